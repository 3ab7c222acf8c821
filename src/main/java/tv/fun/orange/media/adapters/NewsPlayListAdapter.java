/*
 * Shows a news media list inside the player. Each MediaExtend becomes a row with a title and, when
 * pictures are enabled, a thumbnail loaded through Glide. getView reuses the holder kept in the
 * row tag, and onBindViewHolder hands the item to NewsPlayItemHolder.bindItem. Which row counts as
 * playing is decided from static state shared by all instances: the playing media id and two
 * special-data strings set by the static setters. The colors and title widths are also static,
 * loaded by the most recent constructor.
 */
package tv.fun.orange.media.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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

/**
 *  新闻列表在播放界面的展示
 * */
public class NewsPlayListAdapter extends TVListAdapter {
    public static final String TAG = "SpecialPlayerListAdapter";
    /**
     * Shared by every instance and holder, and compared against each row's media id in isPlaying.
     */
    private static String playingMediaId;//播放的媒资id

    /**
     * A row is marked playing only while this equals playingSpecialData. As a result, the same
     * media id in a different special's list is not highlighted.
     */
    private static String showSpecialData = "";//窗口展现时的专题数据
    private static String playingSpecialData = "";//播放中的专题数据

    private MediaExtend[] mData;
    private LayoutInflater mInflater;
    private boolean needPic = true;

    /**
     * These are static so the static holder class can read them. Each constructor call overwrites
     * them for all instances.
     */
    private static int color_gray;
    private static int color_selected;
    private static int color_playing;
    private static int textLength_hasPic; //news_playing_list_item_text_width
    private static int textLength_noPic; //dimen_444px

    public NewsPlayListAdapter(Activity act, MediaExtend[] data) {
        mData = data;
        mInflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        color_gray = act.getResources().getColor(R.color.font_color_alpha_50);
        color_selected = act.getResources().getColor(R.color.font_color_alpha_100);
        color_playing = act.getResources().getColor(R.color.news_special_playing_status_color);
        textLength_noPic = act.getResources().getDimensionPixelSize(R.dimen.dimen_444px);
        textLength_hasPic = act.getResources().getDimensionPixelSize(R.dimen.news_playing_list_item_text_width);
    }
    public static void setPlayingId(String id) {
        playingMediaId = id;
    }

    public static void setPlayingSpecialData(String specialData) {
        playingSpecialData = specialData;
    }

    public static void setShowSpecialData(String specialData) {
        showSpecialData = specialData;
    }

    public void setNeedPic(boolean needPic) {
        this.needPic = needPic;
    }

    /**
     * With needInvalid false, observers are not notified, so visible rows keep their old binding
     * until the list next asks for views.
     */
    public void setData(MediaExtend[] data, boolean needInvalid) {
        this.mData = data;
        if (needInvalid) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.length : 0;
    }

    @Override
    public MediaExtend getItem(int position) {
        return mData != null ? mData[position]: null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG,"getView position="+position);
        final NewsPlayBaseHolder holder;
        if (convertView != null) {
            // A recycled row's title is cleared before rebinding, so a title set through
            // setTextViewTitle for the previous position is not left behind.
            holder = (NewsPlayBaseHolder)convertView.getTag();
            ((NewsPlayItemHolder)holder).setTextViewTitle("");
        } else {
            holder = onCreateViewHolder(parent);
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private NewsPlayBaseHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        View view = mInflater.inflate(R.layout.news_play_list_item_layout,
                parent, false);
        return new NewsPlayItemHolder(view);
    }

    protected void onBindViewHolder(NewsPlayBaseHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position="+position);
        MediaExtend item = getItem(position);

        ((NewsPlayItemHolder)holder).bindItem(item, needPic);
    }

    /**
     * The constructor stores the holder as the view's tag, which is how getView recovers it from a
     * recycled convertView.
     */
    protected static abstract class NewsPlayBaseHolder {
        public View itemView;

        public NewsPlayBaseHolder(View view) {
            this.itemView = view;
            this.itemView.setTag(this);
        }
    }

    public static class NewsPlayItemHolder extends NewsPlayBaseHolder implements SpecialPlayerItemBaseHolder {
        private TextView titleView;
        private ImageView picView;

        private String title;
        private String mediaId;

        @Override
        public void setItemPlayStatus() {

        }

        @Override
        public String getTitle() {
            return title;
        }

        public NewsPlayItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.news_play_title);
            picView = (ImageView) view.findViewById(R.id.news_play_pic);
        }

        /**
         * The title width follows the picture setting. With no picture, the thumbnail is GONE and
         * the title widens to dimen_444px; otherwise the title uses the narrower list-item width.
         * This runs before the null check, so a null item still gets it.
         */
        public void bindItem(MediaExtend data, boolean needPic) {
            if (!needPic) {
                picView.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = titleView.getLayoutParams();
                params.width = textLength_noPic;
                titleView.setLayoutParams(params);
            } else {
                picView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = titleView.getLayoutParams();
                params.width = textLength_hasPic;
                titleView.setLayoutParams(params);
            }

            if (data != null) {
                title = data.getName();

                Log.i(TAG, "setItem, title:" + title);
                mediaId = data.getMedia_id();

                titleView.setText(title);
                // Binding always starts as list focused and item unfocused, so a playing row shows
                // the playing color and every other row shows gray.
                updateTextColor(true, false);
                String pic;
                if (needPic) {
                    // The old drawable is cleared first so a recycled row does not show the
                    // previous item's picture while loading. The still image is used, and img is
                    // the fallback when still is empty.
                    picView.setImageDrawable(null);
                    pic = TextUtils.isEmpty(data.getStill()) ? data.getImg() : data.getStill();
                    GlideImageLoader.loadImageToView(pic, picView);
                }
            } else {
                Log.e(TAG, "setItem error");
            }
        }

        @Override
        public void setTextViewTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void setTextViewTitle(SpannableStringBuilder ssb) {
            titleView.setText(ssb);
        }

        @Override
        public boolean isPlaying() {
            // Example: mediaId "a" and playingMediaId "a", but showSpecialData differs from
            // playingSpecialData, gives false because the list on screen is not the special being
            // played.
            return !TextUtils.isEmpty(mediaId) && mediaId.equals(playingMediaId) && playingSpecialData.equals(showSpecialData);
        }

        @Override
        public void setBackgaroud(boolean isListFocused) {
        }

        /**
         * List and item both focused gives the selected color. Otherwise a playing row gets the
         * playing color and every other row gets gray, so item focus without list focus has no
         * effect.
         */
        public void updateTextColor(boolean listFocus, boolean itemFocus) {
            int textColor = color_gray;
            if (listFocus) {
                if (itemFocus) {
                    textColor = color_selected;
                } else if (isPlaying()) {
                    textColor = color_playing;
                }
            } else if (isPlaying()) {
                textColor = color_playing;
            }
            titleView.setTextColor(textColor);
        }

        @Override
        public void resetItem(boolean listFocus, boolean itemFocus) {
            titleView.setText(title);
            updateTextColor(listFocus, itemFocus);
        }
    }
}
