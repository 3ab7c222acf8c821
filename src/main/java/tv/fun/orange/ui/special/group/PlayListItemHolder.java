/*
 * Play-list row that shows a media item's title and, optionally, a poster with a pay, VIP or ad
 * tag. On every bind it reports the item, fires ad view monitors for feed ads and saves a
 * play-history record. Playing state comes from the adapter's public fields and paused state from
 * NewsHomeActivity.isPausedByUser(). Both drive the icon and colour logic of the base holder.
 */
package tv.fun.orange.ui.special.group;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.PlayHistoryManager;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.news.NewsHomeActivity;

public class PlayListItemHolder extends AbstractPlayListHolder {


    private ImageView poster;
    private ImageView tagIcon;
    private ImageView adIcon;
    private RelativeLayout posterLayout;
    private String mediaId;
    private PlayListAdapter adapter;
    /**
     * normalWidth is the title width without a poster, and textWidth is the narrower width used
     * beside a poster.
     */
    private int normalWidth;
    private int textWidth;

    public PlayListItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.news_play_title);
        poster = itemView.findViewById(R.id.news_play_pic);
        posterLayout = itemView.findViewById(R.id.news_play_pic_layout);
        tagIcon = itemView.findViewById(R.id.tag);
        adIcon = itemView.findViewById(R.id.player_ad_text);
        normalWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_444px);
        textWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.news_playing_list_item_text_width);
    }

    /**
     * item is used when hasPoster is true and again in the history save at the end; a null item
     * skips those uses and is logged as an error.
     */
    public void bindMedia(MediaExtend item, boolean hasPoster, String title, String topic, String extraField, String extraField2, PlayListAdapter adapter) {
        // Stored on every bind. isCurrentlyPlaying reads the adapter's fields, so a bind must
        // happen before the base class asks for playing state.
        this.adapter = adapter;

        if (!hasPoster) {
            posterLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            params.width = normalWidth;
            titleView.setLayoutParams(params);
        } else {
            posterLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            params.width = textWidth;
            titleView.setLayoutParams(params);

            // Reset on every bind because holders are recycled; only the feed-ad branch shows it
            // again.
            adIcon.setVisibility(View.GONE);
            if (item == null) {
                tagIcon.setVisibility(View.INVISIBLE);
            } else if (MediaConstant.isVod(item.getVip_type())) {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageBitmap(ResourceCache.getCachedBitmap(
                        R.drawable.app_tag_pay));
            } else if (MediaConstant.isVipType(item.getVip_type())) {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageBitmap(ResourceCache.getCachedBitmap(
                        R.drawable.app_tag_vip));
            } else if ("feed_ad".equals(item.getAction_template())
                    && item.isIs_vip()) {
                tagIcon.setVisibility(View.INVISIBLE);
                adIcon.setVisibility(View.VISIBLE);
            } else {
                tagIcon.setVisibility(View.INVISIBLE);
            }
        }

        if (item != null) {
            // Sets the inherited title used by refreshPlayingIcon and resetItem to the item name.
            // The title parameter is the list title and is used only for reporting.
            this.title = item.getName();
            Log.i("PlayListHolder", "setItem, title:" + this.title);
            mediaId = item.getMedia_id();
            titleView.setText(this.title);
            // Treated as list focused and item unfocused, so the row starts highlighted if playing
            // and normal otherwise.
            updateTextColor(true, false);
            if (hasPoster) {
                // Cleared before loading so a recycled row does not briefly show the previous
                // poster.
                poster.setImageDrawable(null);
                String posterUrl = item.getImg();
                if (TextUtils.isEmpty(posterUrl)) {
                    posterUrl = item.getStill();
                }

                GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), poster, posterUrl);
            }

            // Reports with the list-level title and topic passed in, not the item's own name.
            ReportUtil.reportRecommendWithSource(item, title, topic);
            if ("feed_ad".equals(item.getAction_template())) {
                MonitorViewBean[] list = item.getView();
                if (list != null && list.length > 0) {
                    AdFormat.reportViewMonitors(list, adIcon);
                }
            }

            // Playlist key: the MD5 of extraField2 when it is non-empty, otherwise extraField
            // itself. Example: an empty extraField2 gives extraField for both arguments.
            String playlist = TextUtils.isEmpty(extraField2) ? extraField : Md5Util.md5String(extraField2);

            // Runs on every bind, so scrolling a row back into view saves its record again.
            PlayHistoryManager.getInstance().saveRecord(extraField,
                    playlist,
                    item.getMedia_id(),
                    item.getCreate_time()
            );
        } else {
            Log.e("PlayListHolder", "setItem error");
        }
    }

    @Override
    protected boolean isCurrentlyPlaying() {
        // Playing only when the row has a media id equal to the adapter's sourceTag and the
        // adapter's tabName equals its extraInfo.
        return !TextUtils.isEmpty(mediaId) && mediaId.equals(adapter.sourceTag)
                && adapter.tabName.equals(adapter.extraInfo);
    }

    @Override
    protected boolean isPlayerPaused() {
        return NewsHomeActivity.isPausedByUser();
    }
}
