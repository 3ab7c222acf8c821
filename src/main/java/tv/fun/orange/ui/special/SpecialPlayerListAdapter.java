/*
 * Adapts an array of MediaExtend items into title rows for the special player list, inflating each
 * row once and reusing it through a holder stored in the row's tag. getView either recovers a
 * recycled holder or creates one, then onBindViewHolder hands the item to ItemViewHolder.bindItem,
 * which sets the title, text colour and play icon. The three text colours and the playing media id
 * are static, so every adapter instance and holder shares them. setPlayingId has to be called
 * before rows are bound, because the colour and icon logic calls equals on that id.
 */
package tv.fun.orange.ui.special;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.vlongsearch.TVListAdapter;

public class SpecialPlayerListAdapter extends TVListAdapter {

    public static final String TAG = "SpecialListAdapter";

    private LayoutInflater mInflater;
    private MediaExtend[] mData;

    // play state
    private static int color_gray = 0;
    private static int color_selected = 0;
    private static int color_playing = 0;

    /**
     * Shared by every holder: updateTextColor, setItemPlayStatus and isPlaying all compare a row's
     * mediaId against this single value.
     */
    private static String playingMediaId = null;

    public SpecialPlayerListAdapter(SpecialPlayerBaseActivity act, MediaExtend[] data) {
        mData = data;
        mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The colours go into static fields, so building another adapter replaces them for the
        // holders of every adapter.
        color_gray = act.getResources().getColor(R.color.font_color_alpha_40);
        color_selected = act.getResources().getColor(R.color.font_color_alpha_100);
        color_playing = act.getResources().getColor(R.color.video_playing_txt);
    }

    public static void setPlayingId(String mediaId) {
        playingMediaId = mediaId;
    }

    public void setData(MediaExtend[] data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // An unset data array counts as an empty list, so the list shows nothing instead of
        // failing.
        return mData != null ? mData.length : 0;
    }

    @Override
    public MediaExtend getItem(int position) {
        return mData != null ? mData[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so the id of a row changes whenever setData swaps the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView position=" + position);
        BaseViewHolder2 holder = null;
        if (convertView != null) {
            // Only ItemViewHolder is ever created here, so the cast holds; the stale title is
            // cleared before the row is rebound.
            holder = (BaseViewHolder2) convertView.getTag();
            ((ItemViewHolder) holder).setTextViewTitle("");
        } else {
            holder = onCreateViewHolder(parent);
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private BaseViewHolder2 onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        View itemView = mInflater.inflate(R.layout.app_special_player_list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    protected void onBindViewHolder(BaseViewHolder2 holder, int position) {
        Log.d(TAG, "onBindViewHolder position=" + position);
        MediaExtend item = getItem(position);
        ((ItemViewHolder) holder).bindItem(item);
    }

    protected abstract static class BaseViewHolder2 {

        public View itemView;

        public BaseViewHolder2(View itemView) {
            this.itemView = itemView;
            // Storing the holder as the view's tag is what lets getView recover it from a recycled
            // convertView.
            itemView.setTag(this);
        }
    }

    public static class ItemViewHolder extends BaseViewHolder2 implements SpecialPlayerItemBaseHolder {

        private String title;
        private String mediaId;

        private TextView titleView;
        private ImageView statusIcon;

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTextViewTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void setTextViewTitle(SpannableStringBuilder title) {
            titleView.setText(title);
        }

        @Override
        public boolean isPlaying() {
            // mediaId is set only by bindItem with a non-null item, so this is meant for rows that
            // have been bound.
            return this.mediaId.equals(playingMediaId);
        }

        @Override
        public void resetItem(boolean isFocused, boolean hasFocus) {
            // Restores the plain bound title, replacing any styled text such as a
            // SpannableStringBuilder set through setTextViewTitle.
            titleView.setText(title);
            updateTextColor(isFocused, hasFocus);
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.special_player_list_item_title);
            titleView.setHorizontalFadingEdgeEnabled(false);
            statusIcon = (ImageView) itemView.findViewById(R.id.special_player_list_item_status_icon);
        }

        @Override
        public void setBackgaroud(boolean isFocused) {

        }

        /**
         * A null item is only logged, and the holder keeps whatever title and mediaId it had
         * before.
         */
        public void bindItem(MediaExtend item) {
            if (item != null) {
                title = item.getName();
                Log.i(TAG, "setItem, title:" + title);
                this.mediaId = item.getMedia_id();
                titleView.setText(title);
                // Binds as if the list is focused but this row is not, so a fresh row shows the
                // playing colour when its id matches and grey otherwise.
                updateTextColor(true, false);
                setItemPlayStatus();// 设置状态显示图标
                // Runs on every bind, so a recycled row reports again each time it is rebound.
                ReportUtil.reportRecommendDefault(item);
            } else {
                Log.e(TAG, "setItem error");
            }
        }

        /**
         * The selected colour appears only when both flags are true; otherwise the row is
         * playing-coloured or grey. For example, (true, false) on the playing row gives
         * color_playing, and (false, true) ignores the item flag and gives grey on a row that is
         * not playing.
         */
        public void updateTextColor(boolean isListFocused, boolean hasItemFocused) {
            int color = color_gray;
            if (isListFocused) {
                if (hasItemFocused) {
                    // list item 获得焦点
                    color = color_selected;
                } else {
                    // list item 没获得焦点
                    if (playingMediaId.equals(this.mediaId)) {
                        color = color_playing;
                    } else {
                        color = color_gray;
                    }
                }
            } else {
                // list 失去了焦点。
                if (playingMediaId.equals(this.mediaId)) {
                    color = color_playing;
                } else {
                    color = color_gray;
                }
            }
            titleView.setTextColor(color);
        }

        @Override
        public void setItemPlayStatus() {
            // A playing row shows the static pause image while the activity reports it is paused,
            // and otherwise shows the animated icon and starts it.
            if (playingMediaId.equals(this.mediaId)) {
                statusIcon.setVisibility(View.VISIBLE);
                if(SpecialPlayerActivity.isPaused()){
                    statusIcon.setImageResource(R.drawable.videolist_pause);
                }else
                {
                    statusIcon.setImageResource(R.drawable.app_special_playing_icon_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable)statusIcon.getDrawable();
                    animationDrawable.start();
                }
            } else {
                // Loads the animated drawable so that any running animation can be stopped before
                // the image is cleared; INVISIBLE hides the icon but keeps its space, so titles
                // stay aligned.
                statusIcon.setImageResource(R.drawable.app_special_playing_icon_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable)statusIcon.getDrawable();
                if(animationDrawable!=null){
                    animationDrawable.stop();
                }
                statusIcon.setImageDrawable(null);
                statusIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
