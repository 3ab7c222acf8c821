/*
 * List adapter that shows a MediaExtend array as poster rows with a title, a corner badge and a
 * title color that reflects focus and playing state. getView reuses a convertView through the
 * holder stored in its tag, or inflates a new PlayerItemHolder2, and then binds the item. The
 * playing state is static and shared by every instance: a row counts as playing when its media id
 * equals playingMediaId and playingSpecialData equals showSpecialData. The three title colors are
 * static too, and each constructor overwrites them.
 */
package tv.fun.orange.ui.special;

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

import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.vlongsearch.TVListAdapter;

public class SpecialPlayerPicListAdpter extends TVListAdapter{
    private MediaExtend[] mData;
    /**
     * Static so the static setters can update every list at once; holders read it in isPlaying.
     */
    private static String playingMediaId;
    public static final String TAG = "SpecialListAdapter";
    private static int color_gray;
    private static int color_selected;
    private static int color_playing;
    /**
     * Both strings start as "" so equals can be called on them before any setter runs. Passing
     * null to setPlayingSpecialData would make isPlaying throw.
     */
    private static String showSpecialData = "";
    private static String playingSpecialData = "";

    private LayoutInflater mInflater;

    //constructor
    public SpecialPlayerPicListAdpter(Activity activity, MediaExtend[] mData){
        this.mData = mData;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        color_gray = activity.getResources().getColor(R.color.font_color_alpha_40);
        color_selected = activity.getResources().getColor(R.color.font_color_alpha_100);
        color_playing = activity.getResources().getColor(R.color.video_playing_txt);
    }

    public static void setPlayingId(String playingMediaId){
        SpecialPlayerPicListAdpter.playingMediaId = playingMediaId;
    }

    public static void setPlayingSpecialData(String specialData){
        playingSpecialData = specialData;
    }

    public static void setShowSpecialData(String specialData){
        showSpecialData = specialData;
    }

    public void setData(MediaExtend[] mData){
        this.mData = mData;
        // Unlike the constructor, this asks the list to redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return mData != null ? mData.length : 0;
    }

    @Override
    public MediaExtend getItem(int position){
        // Only a null array is checked. A position outside the array throws.
        return mData != null ? mData[position] : null;
    }

    @Override
    public long getItemId(int position){
        // Positions double as ids, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        Log.d(TAG, "getView position=" + position);
        BaseHolder holder;

        if (convertView != null) {
            // The tag was set by the BaseHolder constructor. The title is cleared before rebinding
            // so the old text does not show if bind gets a null item.
            holder = (BaseHolder) convertView.getTag();
            ((PlayerItemHolder2)holder).setTextViewTitle("");
        } else {
            holder = onCreateViewHolder(parent);
        }
        onBindViewHolder(holder, position);

        return holder.itemView;
    }

    private BaseHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        int layoutId = R.layout.app_special_player_pic_list_item;
        View view = mInflater.inflate(layoutId, parent, false);

        return new PlayerItemHolder2(view);
    }

    protected void onBindViewHolder(BaseHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position=" + position);
        MediaExtend item = getItem(position);
        ((PlayerItemHolder2)holder).bind(item);
    }


    /**
     * The constructor stores the holder as the view's tag, which is what getView reads back on
     * reuse.
     */
    protected static abstract class BaseHolder {
        public View itemView;

        public BaseHolder(View view) {
            itemView = view;
            view.setTag(this);
        }
    }

    /**
     * Row holder that implements the shared player-item interface. Playing state shows only
     * through the title color chosen in updateTextColor.
     */
    public static class PlayerItemHolder2 extends BaseHolder implements SpecialPlayerItemBaseHolder {
        private String mediaId;
        private String title;
        private TextView titleView;
        private ImageView posterView;
        private ImageView tagView;

        /**
         * Does nothing here.
         */
        @Override
        public void setItemPlayStatus() {
        }

        @Override
        public String getTitle(){
            return title;
        }

        @Override
        public void setTextViewTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void setTextViewTitle(SpannableStringBuilder builder) {
            titleView.setText(builder);
        }

        @Override
        public boolean isPlaying() {
            // Requires bind to have set mediaId. If it runs before bind, or the item had no media
            // id, mediaId is null and the equals call throws.
            return mediaId.equals(playingMediaId) && playingSpecialData.equals(showSpecialData);
        }

        @Override
        public void setBackgaroud(boolean hasFocus) {
        }

        @Override
        public void resetItem(boolean isListFocus, boolean hasFocus){
            // Restores the plain title, which setTextViewTitle may have replaced, and recomputes
            // the color.
            titleView.setText(title);
            updateTextColor(isListFocus, hasFocus);
        }

        public PlayerItemHolder2(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.special_play_title);
            posterView = (ImageView) itemView.findViewById(R.id.special_play_pic);
            tagView = (ImageView) itemView.findViewById(R.id.tag);
        }

        public void bind(MediaExtend item) {
            // A null item is only logged, so the row keeps whatever a previous bind showed.
            if (item != null) {
                title = item.getName();
                Log.i(TAG, "setItem, title:" + title);
                mediaId = item.getMedia_id();

                titleView.setText(title);
                // A fresh binding is colored as if the list has focus and the item does not.
                updateTextColor(true, false);

                String url = item.getImg();
                if (TextUtils.isEmpty(url)) {
                    url = item.getStill();
                }

                GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(),posterView, url);
                // Badge precedence: VOD pay, then VIP, then a feed ad flagged as VIP, and
                // otherwise INVISIBLE so the badge keeps its space.
                if (MediaConstant.isVod(item.getVip_type())){
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_pay));
                }else if (MediaConstant.isVipType(item.getVip_type())){
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_vip));
                } else if ("feed_ad".equals(item.getAction_template()) && item.isIs_vip()) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.tag_feed_ad));
                } else {
                    tagView.setVisibility(View.INVISIBLE);
                }
                ReportUtil.reportRecommendDefault(item);

                // 广告监测
                if ("feed_ad".equals(item.getAction_template())) {
                    // View monitors are reported only when present, with the tag view passed as
                    // the view being watched.
                    MonitorViewBean[] viewBeans = item.getView();
                    if (viewBeans != null && viewBeans.length > 0) {
                        AdFormat.reportViewMonitors(viewBeans, tagView);
                    }
                }
            } else {
                Log.e(TAG, "setItem error");
            }
        }

        // 1. 列表获得焦点, 焦点项文字用选中色, 其余项若是播放项用播放色, 否则用灰色
        // 2. 列表失去焦点, 播放项用播放色, 否则用灰色
        public void updateTextColor(boolean isListFocus, boolean isItemFocus) {

            // isItemFocus only counts while the list has focus. With the list unfocused, a focused
            // playing row is colored as playing and a focused non-playing row is gray.
            int textColor = color_gray;

            if (isListFocus) {

                if (isItemFocus) {
                    // item获得焦点
                    textColor = color_selected;
                } else {

                    if (isPlaying()) {
                        textColor = color_playing;
                    } else {
                        textColor = color_gray;
                    }
                }
            } else {

                if (isPlaying()) {
                    textColor = color_playing;
                } else {
                    textColor = color_gray;
                }
            }

            titleView.setTextColor(textColor);
        }
    }

}
