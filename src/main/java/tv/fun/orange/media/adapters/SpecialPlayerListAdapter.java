/*
 * Backs a list of MediaExtend titles in the special player screen and reuses row views through a
 * holder stored in each view's tag. getView either takes the holder from convertView, blanking its
 * title, or inflates a new one. bindItem then sets the title, media id, title color and
 * play-status icon. The playing id and the three colors are static and shared by every instance
 * and holder: setPlayingId changes which row reads as playing everywhere, and each construction
 * reloads the colors. Holders compare their media id with that static id, and read the paused
 * state from SpecialPlayerFragment.
 */
package tv.fun.orange.media.adapters;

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
import tv.fun.orange.media.ui.SpecialActivity;
import tv.fun.orange.media.ui.SpecialPlayerFragment;
import tv.fun.orange.ui.special.SpecialPlayerItemBaseHolder;
import tv.fun.orange.ui.vlongsearch.TVListAdapter;

public class SpecialPlayerListAdapter extends TVListAdapter {
    public static final String TAG = "SpecialPlayerListAdapter";

    private MediaExtend[] mData;
    /**
     * Starts as null. setPlayingId must supply a value before any holder binds, because
     * updateTitleColor and setItemPlayStatus call equals on it.
     */
    private static String playingMediaId;
    private LayoutInflater mInflater;
    private static int color_gray, color_selected, color_playing;

    /**
     * A null activity leaves the data, the inflater and the colors unset.
     */
    public SpecialPlayerListAdapter(SpecialActivity act, MediaExtend[] data) {
        if (act != null) {
            mData = data;
            mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            color_gray = act.getResources().getColor(R.color.font_color_alpha_40);
            color_selected = act.getResources().getColor(R.color.font_color_alpha_100);
            color_playing = act.getResources().getColor(R.color.special_playing_status_color);
        }
    }

    public static void setPlayingId(String id) {
        playingMediaId = id;
    }

    /**
     * Only replaces the array; the caller triggers the refresh.
     */
    public void setData(MediaExtend[] data) {
        mData = data;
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
        ListBaseHolder vh;
        if (convertView != null) {
            // A recycled view carries its holder in the tag, which ListBaseHolder set. The title
            // is blanked before the view is rebound.
            vh = (ListBaseHolder) convertView.getTag();
            ((ListItemHolder) vh).setTextViewTitle("");
        } else {
            vh = onCreateViewHolder(parent);
        }
        onBindViewHolder(vh, position);
        return vh.itemView;
    }

    private ListBaseHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        View view = mInflater.inflate(R.layout.special_player_list_item, parent, false);
        return new ListItemHolder(view);
    }

    protected void onBindViewHolder(ListBaseHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position=" + position);
        final MediaExtend mdata = getItem(position);
        ListItemHolder vh = (ListItemHolder) holder;
        vh.bindItem(mdata);
    }

    /**
     * Stores the row view and tags it with this holder, which is how getView recovers the holder
     * from convertView.
     */
    protected abstract static class ListBaseHolder {
        public View itemView;

        public ListBaseHolder(View view) {
            itemView = view;
            view.setTag(this);
        }
    }

    public static class ListItemHolder extends ListBaseHolder implements SpecialPlayerItemBaseHolder {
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
            // mediaId is null until bindItem has run with non-null data.
            return mediaId.equals(SpecialPlayerListAdapter.playingMediaId);
        }

        @Override
        public void resetItem(boolean isListSelected, boolean isSelected) {
            // Puts back the plain stored title, replacing any text set through setTextViewTitle,
            // then recolors the row.
            titleView.setText(title);
            updateTitleColor(isListSelected, isSelected);
        }

        @Override
        public void setBackgaroud(boolean isSelect) {

        }

        public ListItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.special_player_list_item_title);
            titleView.setHorizontalFadingEdgeEnabled(false);
            statusIcon = (ImageView) itemView.findViewById(R.id.special_player_list_item_status_icon);
        }

        /**
         * Null data is only logged, so the holder keeps its previous title and id.
         */
        public void bindItem(MediaExtend data) {
            if (data != null) {
                title = data.getName();
                Log.i(TAG, "setItem, title:" + title);
                mediaId = data.getMedia_id();
                titleView.setText(title);
                updateTitleColor(true, false);
                setItemPlayStatus();
            } else {
                Log.e(TAG, "setItem error");
            }
        }

        /**
         * Inside the focused list, the selected row gets full-alpha white. Every other row gets
         * the playing color when its id matches the static playing id, and gray otherwise.
         * Example: list not selected, isSelected true, row playing gives the playing color.
         */
        public void updateTitleColor(boolean isListSelected, boolean isSelected) {
            int textColor = color_gray;
            if (isListSelected) {
                if (isSelected) {
                    textColor =color_selected;
                } else {
                    textColor = playingMediaId.equals(mediaId) ? color_playing : color_gray;
                }
            } else {
                textColor = playingMediaId.equals(mediaId) ? color_playing : color_gray;
            }
            titleView.setTextColor(textColor);

        }

        @Override
        public void setItemPlayStatus() {
            if (playingMediaId.equals(mediaId)) {
                statusIcon.setVisibility(View.VISIBLE);
                if (SpecialPlayerFragment.isPaused()) {
                    statusIcon.setImageResource(R.drawable.special_mini_pause);
                } else {
                    statusIcon.setImageResource(R.drawable.special_playing_icon_anim);
                    AnimationDrawable drawable= ( AnimationDrawable)statusIcon.getDrawable();
                    drawable.start();
                }
            } else {
                // For any other row the animation resource is set only so its drawable can be
                // stopped. The image is then cleared and the icon made invisible, which keeps its
                // layout space.
                statusIcon.setImageResource(R.drawable.special_playing_icon_anim);
                AnimationDrawable drawable = (AnimationDrawable) statusIcon.getDrawable();
                if (drawable != null) {
                    drawable.stop();
                }
                statusIcon.setImageDrawable(null);
                statusIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
