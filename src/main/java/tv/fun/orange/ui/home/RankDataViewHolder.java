/*
 * Binds one ranked media entry to a list row. bindItem fills in the title, view count, rank badge
 * and rounded cover, reports the item, saves a record through PlayHistoryManager, and then either
 * marks the row as playing or shows it plain. A row is current when its media id equals the
 * channel id of the RankTabAdapter given to bindItem, so bindItem must run before isCurrentItem,
 * updateTextColor or refreshPlayingIcon. Focus changes go through onFocusChange into
 * refreshPlayingIcon.
 */
package tv.fun.orange.ui.home;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.db.PlayHistoryManager;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.play.BasePlayItemHolder;

public class RankDataViewHolder extends BasePlayItemHolder {

    private static final String TAG = "RankDataViewHolder";
    /**
     * These static colors are reloaded from resources by every constructor, so all holders share
     * the values read last.
     */
    private static int normalColor;
    private static int focusedColor;
    private RelativeLayout picLayout;
    private LinearLayout hotContent;
    private ImageView topLevelIcon;
    private ImageView hotIcon;
    private AnimationDrawable iconAnimation;
    private TextView hotText;
    private ImageView picView;
    private ImageView playIcon;
    private String mediaId;
    private RankTabAdapter listener;
    private boolean focused = false;
    /**
     * True when the last onFocusChange flipped the focus state; it lets refreshPlayingIcon restart
     * a running animation so that its drawable matches the new focus.
     */
    private boolean focusChanged = false;
    private static int defaultFlag = 1;
    private static int selectedColor;

    /**
     * Returns the count unchanged below 10000; otherwise it divides by 10000 or by 100000000 and
     * formats one decimal with the matching unit suffix. For example, 15000 gives 15000*1.0f/10000
     * = 1.5, shown as "1.5万", and 9999 stays "9999". Negative counts return null.
     */
    public static String formatCount(long count) {
        String text = null;

        long w = 10000;
        long y = 100000000;

        if (count < 0) {
            return text;
        } else if (count < w) {
            text = String.valueOf(count);
        } else if (count < y) {
            text = String.format("%.1f万", count*1.0f/w);
        } else { // count >= y
            text = String.format("%.1f亿", count*1.0f/y);
        }
        return text;
    }

    public RankDataViewHolder(View view) {
        super(view);
        playIcon = (ImageView) view.findViewById(R.id.iv_rank_play_icon);
        titleView = (TextView) view.findViewById(R.id.tv_rank_play_title);
        picView = (ImageView) view.findViewById(R.id.rank_play_pic);
        picLayout = (RelativeLayout) view.findViewById(R.id.rank_play_pic_layout);
        topLevelIcon = (ImageView) view.findViewById(R.id.rank_top_level);
        hotContent = (LinearLayout) view.findViewById(R.id.ll_rank_data_hot_content);
        hotIcon = (ImageView) view.findViewById(R.id.iv_rank_hot_icon);
        hotText = (TextView) view.findViewById(R.id.tv_rank_hot);
        Resources res = GlobalApplication.getApplication().getResources();
        normalColor = res.getColor(R.color.font_color_alpha_40);
        focusedColor = res.getColor(R.color.font_color_alpha_100);
        selectedColor = res.getColor(R.color.rank_channel_selected_color);
    }

    public void bindItem(MediaExtend extend, RankTabAdapter mListener, int rankLevel) {
        this.listener = mListener;
        if (extend != null) {
            this.title = extend.getName();
            this.mediaId = extend.getMedia_id();

            if (extend.getTotal_vv() == 0) {
                hotContent.setVisibility(View.GONE);
            } else {
                hotContent.setVisibility(View.VISIBLE);
                hotText.setText(formatCount(extend.getTotal_vv()));
            }
            // Colors are reset as if the list had focus and this row did not, so a recycled row
            // loses any focused color.
            updateTextColor(true, false);
            String url = extend.getImg();
            // Clearing the old drawable first keeps a recycled row from showing the previous cover
            // while the new one loads.
            this.picView.setImageDrawable(null);

            if (TextUtils.isEmpty(url)) {
                url = extend.getStill();
            }

            // rankLevel is used directly as a drawable resource id, and -1 means no badge.
            if (rankLevel != -1) {
                topLevelIcon.setVisibility(View.VISIBLE);
                topLevelIcon.setBackgroundResource(rankLevel);
            } else {
                topLevelIcon.setVisibility(View.GONE);
            }

            GlideImageLoader.loadImageWithCorners(GlobalApplication.getApplication(), 14, picView, url);
            if ("feed_ad".equals(extend.getAction_template())) {
                MonitorViewBean[] views = extend.getView();
                if (views != null && views.length > 0) {
                    AdFormat.reportViewMonitors(views, picView);
                }
            }
            // The current item takes the play-icon path. Any other row gets the plain title and no
            // icon, which also clears the padding and icon left on a recycled row that was
            // current.
            if (mediaId.equals(listener.getChannelId()))
                refreshPlayingIcon();
            else {
                titleView.setText(title);
                playIcon.setVisibility(View.GONE);
            }
            ReportUtil.reportRecommendDefault(extend);
            PlayHistoryManager.getDatabaseManager().saveRecord("rank", "rank",
                    extend.getMedia_id(), extend.getCreate_time());
        } else {
            Log.e(TAG, "setItem error");
        }
    }

    @Override
    public void updateTextColor(boolean listFocus, boolean itemFocus) {
        int color;
        int iconId = R.drawable.rank_hot_status_selector;

        // itemFocus matters only when listFocus is true, and then it gives the focused color. In
        // every other case the current item gets the selected color and the playing hot icon, and
        // any other row gets the normal color with the selector icon.
        if (listFocus) {
            if (itemFocus) {
                color = focusedColor;
            } else if (isCurrentItem()) {
                color = selectedColor;
                iconId = R.drawable.rank_item_hot_playing;
            } else {
                color = normalColor;
            }
        } else {
            if (isCurrentItem()) {
                color = selectedColor;
                iconId = R.drawable.rank_item_hot_playing;
            } else {
                color = normalColor;
            }
        }
        titleView.setTextColor(color);
        hotText.setTextColor(color);
        hotIcon.setBackgroundResource(iconId);
    }

    @Override
    protected boolean isCurrentItem() {
        return !TextUtils.isEmpty(mediaId) && mediaId.equals(listener.channelId);
    }

    @Override
    protected boolean isPlaybackPaused() {
        return NewRankFragment.loadLocalDefaultData();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // This is computed before focused is overwritten, so it compares the old state with the
        // new one.
        focusChanged = focused != hasFocus;
        focused = hasFocus;
        refreshPlayingIcon();
    }

    @Override
    public void refreshPlayingIcon() {
        if (!isCurrentItem()) {
            titleView.setText(title);
            playIcon.setVisibility(View.GONE);
            if (iconAnimation != null && iconAnimation.isRunning()) {  //停止播放动画
                iconAnimation.stop();
                iconAnimation = null;
            }
        } else {
            // The title of the current item is padded with five leading spaces, and the other
            // branch restores the plain title.
            titleView.setText("     " + title);

            if (isPlaybackPaused()) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setBackgroundResource(R.drawable.videolist_pause);
            } else if (iconAnimation != null && iconAnimation.isRunning() && !focusChanged) {
                Log.d(TAG, "==mIconAnimationDrawable isrunning:" + iconAnimation.isRunning());
                return;
            } else {
                // The background is swapped for a drawable that depends on focus, and the cast
                // needs both drawables to be animation lists.
                playIcon.setBackgroundResource(itemView.hasFocus() ? R.drawable.unselected_play_icon : R.drawable.selected_play_icon);
                iconAnimation = (AnimationDrawable) playIcon.getBackground();
                iconAnimation.start();
                playIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
