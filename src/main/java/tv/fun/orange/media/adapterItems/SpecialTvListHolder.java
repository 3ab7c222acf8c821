/*
 * Shows one entry of a special TV list as a title whose color reflects focus and whether the
 * entry's media id matches the adapter's playingMediaId. bind stores the entry and adapter and
 * paints the unfocused color; resetItem repaints when list or item focus changes.
 */
package tv.fun.orange.media.adapterItems;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.media.adapters.SpecialTvAdapter;

public class SpecialTvListHolder extends TvViewHolder implements PlayerItemHolder {

    private TextView titleView;
    private SpecialTvAdapter adapter;
    private MediaExtend mediaExtend;
    private int normalColor;
    private int focusColor;
    private int playingColor;

    public SpecialTvListHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.media_title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        normalColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_50);
        focusColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_100);
        playingColor = itemView.getResources().getColor(R.color.news_special_playing_status_color);
    }

    /**
     * A playing entry uses the focus color only when both list and item are focused, and the
     * playing color otherwise. A non-playing entry uses the focus color whenever the item is
     * focused, even when isList is false, and the normal color otherwise.
     */
    public void updateFocusColor(boolean isList, boolean isItem) {
        int color = normalColor;

        Log.d("SpecialTvListHolder", "listFocus:" + isList + ", itemFocus:" + isItem);
        if (isPlaying()) {
            if(isItem && isList) {
                color =  focusColor;
            }else {
                color = playingColor;
            }
        } else if (isItem) {
            color = focusColor;
        }
        titleView.setTextColor(color);
    }

    public boolean isPlaying() {
        // False before bind, when the entry has no media id, or when no adapter is set. Ids are
        // compared with equals, so a null playingMediaId never matches.
        if (mediaExtend != null && !TextUtils.isEmpty(mediaExtend.getMedia_id())
                && adapter != null && mediaExtend.getMedia_id().equals(adapter.playingMediaId)) {
            return true;
        }
        return false;
    }

    public void bind(MediaExtend mediaExtend, SpecialTvAdapter adapter, int position) {
        titleView.setText(mediaExtend.getName());
        this.mediaExtend = mediaExtend;
        this.adapter = adapter;
        // List focus true and item focus false paints a playing entry in the playing color and
        // every other entry in the normal color.
        updateFocusColor(true, false);
    }

    @Override
    public void refreshPlayingIcon() {

    }

    @Override
    public void resetItem(boolean listFocus, boolean itemFocus) {
        updateFocusColor(listFocus, itemFocus);
    }

    @Override
    public void setItemPlayStatus() {

    }
}
