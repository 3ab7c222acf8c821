/*
 * Like the plain special list, this recycles row views through tagged holders, but each row shows
 * a still image loaded through GlideImageLoader as well as a title. A row counts as playing only
 * when two things hold: its media id equals the static playing id, and the static playing-special
 * value equals the static shown-special value. The same media shown under a different special is
 * therefore not colored as playing. All of these values, and the colors, are static and shared by
 * every instance. setData refreshes the list itself.
 */
package tv.fun.orange.media.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.ui.special.SpecialPlayerItemBaseHolder;
import tv.fun.orange.ui.vlongsearch.TVListAdapter;

public class SpecialPlayerPicListAdpter extends TVListAdapter {
    /**
     * Same tag value as SpecialPlayerListAdapter, so log lines from both adapters share one tag.
     */
    public static final String TAG = "SpecialPlayerListAdapter";

    private MediaExtend[] mData;
    private static String playingMediaId;
    /**
     * Both start empty so the equals check in isPlaying works before either setter runs. Two unset
     * values count as the same special.
     */
    private static String showSpecialData = "";
    private static String playingSpecialData = "";
    private LayoutInflater mInflater;
    private static int color_gray, color_selected, color_playing;

    /**
     * act must be non-null. The colors are static, so the adapter constructed last sets them for
     * all holders.
     */
    public SpecialPlayerPicListAdpter(Activity act, MediaExtend[] data) {
        mData = data;
        mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        color_gray = act.getResources().getColor(R.color.font_color_alpha_40);
        color_selected = act.getResources().getColor(R.color.font_color_alpha_100);
        color_playing = act.getResources().getColor(R.color.special_playing_status_color);
    }

    public static void setPlayingId(String id) {
        playingMediaId = id;
    }

    public static void setPlayingSpecialData(String id) {
        playingSpecialData = id;
    }

    public static void setShowSpecialData(String id) {
        showSpecialData = id;
    }

    public void setData(MediaExtend[] data) {
        mData = data;

        // Unlike the plain list's setData, this one refreshes the list at once.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.length : 0;
    }

    @Override
    public MediaExtend getItem(int index) {
        return mData != null ? mData[index] : null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView position=" + position);
        PicBaseHolder vh;
        if (convertView != null) {
            vh = (PicBaseHolder) convertView.getTag();
            ((PicItemHolder) vh).setTextViewTitle("");
        } else {
            vh = onCreateViewHolder(parent);
        }
        onBindViewHolder(vh, position);
        return vh.itemView;
    }

    private PicBaseHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        View view = mInflater.inflate(R.layout.special_player_pic_list_item, parent, false);
        return new PicItemHolder(view);
    }

    protected void onBindViewHolder(PicBaseHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position=" + position);
        final MediaExtend mdata = getItem(position);
        PicItemHolder vh = (PicItemHolder) holder;
        vh.bindItem(mdata);
    }

    protected abstract static class PicBaseHolder {
        public View itemView;

        public PicBaseHolder(View view) {
            itemView = view;
            view.setTag(this);
        }
    }

    public static class PicItemHolder extends PicBaseHolder implements SpecialPlayerItemBaseHolder {
        private String title;
        private String mediaId;

        private TextView titleView;
        private ImageView picView;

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
            // Example: the media id matches the playing id, but setPlayingSpecialData and
            // setShowSpecialData received different values, so the result is false.
            return mediaId.equals(SpecialPlayerPicListAdpter.playingMediaId) && SpecialPlayerPicListAdpter.playingSpecialData.equals(SpecialPlayerPicListAdpter.showSpecialData);
        }

        @Override
        public void resetItem(boolean isListSelected, boolean isSelected) {
            // Puts back the stored plain title over any text set through setTextViewTitle, then
            // recolors the row.
            titleView.setText(title);
            updateTitleColor(isListSelected, isSelected);
        }

        @Override
        public void setItemPlayStatus() {

        }

        @Override
        public void setBackgaroud(boolean isSelect) {

        }

        public PicItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.special_play_title);
            picView = (ImageView) itemView.findViewById(R.id.special_play_pic);
        }

        /**
         * Null data is only logged and the row keeps its old contents. The image comes from the
         * item's still.
         */
        public void bindItem(MediaExtend data) {
            if (data != null) {
                title = data.getName();
                Log.i(TAG, "setItem, title:" + title);
                mediaId = data.getMedia_id();
                titleView.setText(title);
                updateTitleColor(true, false);
                GlideImageLoader.loadImageToView(data.getStill(), picView);
            } else {
                Log.e(TAG, "setItem error");
            }
        }

        /**
         * Same rules as the plain list, but "playing" goes through isPlaying and so also requires
         * the special values to match. Example: list selected and row not selected gives the
         * playing color only when both checks in isPlaying pass, otherwise gray.
         */
        public void updateTitleColor(boolean isListSelected, boolean isSelected) {
            int textColor = color_gray;
            if (isListSelected) {
                if (isSelected) {
                    textColor =color_selected;
                } else {
                    textColor = isPlaying() ? color_playing : color_gray;
                }
            } else {
                textColor = isPlaying() ? color_playing : color_gray;
            }
            titleView.setTextColor(textColor);

        }
    }
}
