/*
 * Fills one news row in bindData: the title, an optional rounded picture and a pay, VIP or feed-ad
 * tag. It also reports the exposure, and it marks the row as playing when its media id equals the
 * owner adapter's channelId. The title colour and play icon depend on focus, on whether the row is
 * current, and on whether playback counts as paused according to
 * NewsTabFragment.loadLocalDefaultData. onFocusChange re-runs refreshPlayingIcon on every focus
 * change. A row that is playing adds a history entry each time it is bound.
 */
package tv.fun.orange.ui.home;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.PlayHistoryManager;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.play.BasePlayItemHolder;

/**
 * View holder for an item of the news play list.
 */

public class NewsPlayListHolder extends BasePlayItemHolder {

    private ImageView playIcon;
    /**
     * Kept so that refreshPlayingIcon can leave an animation that is already running alone, or
     * stop it when the row stops being current.
     */
    private AnimationDrawable iconAnimation;
    private ImageView tagView;
    /**
     * True only when the latest focus callback actually flipped focus; it makes refreshPlayingIcon
     * restart the animation with the drawable for the new focus state.
     */
    private boolean focusChanged = false;
    private boolean lastFocus = false;
    private ImageView picView;
    private RelativeLayout itemLayout;
    private RelativeLayout picLayout;
    /**
     * Static, and reloaded by every constructor, so all rows share the most recently loaded
     * colours.
     */
    private static int colorDim;
    private static int colorFull;
    private static int colorSelected;
    private String mediaId;
    /**
     * The adapter whose channelId decides which row is current; set on every bind.
     */
    private NewsDateAdapter owner;

    public NewsPlayListHolder(View itemView) {
        super(itemView);
        itemLayout = (RelativeLayout)itemView.findViewById(R.id.news_data_item_layout);
        titleView = (TextView)itemView.findViewById(R.id.news_play_title);

        picView = (ImageView)itemView.findViewById(R.id.news_play_pic);
        picLayout = (RelativeLayout)itemView.findViewById(R.id.news_play_pic_layout);
        tagView = (ImageView)itemView.findViewById(R.id.tag);

        playIcon = (ImageView)itemView.findViewById(R.id.iv_news_play_icon);

        colorDim = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_40);
        colorFull = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
        colorSelected = GlobalApplication.getApplication().getResources().getColor(R.color.rank_channel_selected_color);
    }

    /**
     * Must run before any focus or colour update, since isCurrentItem reads owner and mediaId,
     * which are set here.
     */
    public void bindData(MediaExtend item, boolean showPic, String reportSource, NewsDateAdapter owner) {
        this.owner = owner;
        // A null item shows no picture, as the tag branch reads item.
        if (!showPic || item == null) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);

            // Tag priority: a pay tag comes first, then VIP, then a feed ad flagged as VIP.
            if (MediaConstant.isVod(item.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_pay));
            } else if(MediaConstant.isVipType(item.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_vip));
            } else if ("feed_ad".equals(item.getAction_template()) && item.isIs_vip()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.tag_feed_ad));
            } else {
                // INVISIBLE rather than GONE, so the tag's space stays reserved.
                tagView.setVisibility(View.INVISIBLE);
            }
        }
        if (item != null) {
            title = item.getName();
            Log.i("PlayListHolder", "setItem, title:" + title);
            mediaId = item.getMedia_id();
            titleView.setText(title);
            // Binds in the unfocused left-column state, so the current row gets colorSelected and
            // any other row gets colorDim.
            updateTextColor(true, false);
            if (showPic) {
                // Clears the picture left over from a recycled row before the new image loads.
                picView.setImageDrawable(null);
                String img = item.getImg();
                // Falls back to the still image when the item has no img.
                if(TextUtils.isEmpty(img)) {
                    img = item.getStill();
                }
                GlideImageLoader.loadImageWithCorners(GlobalApplication.getApplication(), 14, picView, img);
            }
            ReportUtil.reportRecommendWithType(item, reportSource);
            // Feed-ad view monitors are reported against tagView, and only when the ad has at
            // least one.
            if ("feed_ad".equals(item.getAction_template())) {
                MonitorViewBean[] viewBeans = item.getView();
                if (viewBeans != null && viewBeans.length > 0) {
                    AdFormat.reportViewMonitors(viewBeans, tagView);
                }
            }

            // A row counts as playing when its media id equals the adapter's channel id.
            String channelId = owner.getChannelId();
            if (mediaId.equals(channelId)) {
                refreshPlayingIcon();
                PlayHistoryManager.getInstance().addHistory("news", "news", item.getMedia_id(), item.getCreate_time());
            } else {
                // Restores the plain title, because a recycled row may still have the padded
                // playing title.
                titleView.setText(title);
                playIcon.setVisibility(View.GONE);
            }
        } else {
            Log.e("PlayListHolder", "setItem error");
        }
    }

    @Override
    public void updateTextColor(boolean isLeft, boolean hasFocus) {
        int color = colorDim;
        if(isLeft) {
            if(hasFocus) {
                color = colorFull;
            } else {
                if(isCurrentItem()) {
                    color = colorSelected;
                } else {
                    color = colorDim;
                }
            }
        } else {
            if(isCurrentItem()) {
                color = colorSelected;
            } else {
                color = colorDim;
            }
        }
        titleView.setTextColor(color);
    }

    @Override
    protected boolean isCurrentItem() {
        // An empty media id never counts as current, even when channelId is also empty.
        return !TextUtils.isEmpty(mediaId) && mediaId.equals(owner.channelId);
    }

    @Override
    protected boolean isPlaybackPaused() {
        return NewsTabFragment.loadLocalDefaultData();
    }

    /**
     * Repeated callbacks with the same focus value leave focusChanged false, so a running
     * animation is not restarted.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        focusChanged = (lastFocus != hasFocus);
        lastFocus = hasFocus;
        refreshPlayingIcon();
    }

    @Override
    public void refreshPlayingIcon() {
        if (!isCurrentItem()) {
            titleView.setText(title);
            playIcon.setVisibility(View.GONE);
            if (iconAnimation != null && iconAnimation.isRunning()) {
                iconAnimation.stop();
                iconAnimation = null;
            }
        } else {
            // The leading spaces offset the title while the play icon is shown.
            titleView.setText("     " + title);
            if (isPlaybackPaused()) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setBackgroundResource(R.drawable.videolist_pause);
            } else {
                // Returns early so that re-binding the playing row does not restart an animation
                // that is already running.
                if (iconAnimation != null && iconAnimation.isRunning() && !focusChanged) {
                    Log.d("PlayListHolder", "==mIconAnimationDrawable isrunning:" + iconAnimation.isRunning());
                    return;
                }
                playIcon.setBackgroundResource(itemView.hasFocus() ?
                        R.drawable.unselected_play_icon : R.drawable.selected_play_icon);
                // The cast needs both play-icon drawables to be AnimationDrawables; any other
                // drawable would throw ClassCastException.
                iconAnimation = (AnimationDrawable) playIcon.getBackground();
                iconAnimation.start();
                playIcon.setVisibility(View.VISIBLE);
            }
        }
    }

}
