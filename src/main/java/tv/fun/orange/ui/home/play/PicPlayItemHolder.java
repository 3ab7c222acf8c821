/*
 * Play list row that shows a poster, a title, an optional pay, VIP or feed-ad tag and a duration
 * label for one MediaExtend, and reports the item through ReportUtil each time it is bound. The
 * row counts as current when its media id equals the adapter's source field, and its paused state
 * comes from AutoPlayFragment.
 */
package tv.fun.orange.ui.home.play;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.VerticalCenterTextView;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.AutoPlayFragment;

public class PicPlayItemHolder extends BasePlayItemHolder {

    private ImageView picView;
    private PlayListAdapter adapter;

    private String mediaId;

    private VerticalCenterTextView totalTimeView;
    private ImageView tagView;

    public PicPlayItemHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.special_play_title);
        picView = (ImageView) view.findViewById(R.id.special_play_pic);

        tagView = (ImageView) view.findViewById(R.id.tag);
        totalTimeView = (VerticalCenterTextView) view.findViewById(R.id.label_total_time);
    }

    /**
     * Keeps the adapter for isCurrentItem; with null data only the adapter is stored, and the
     * views keep their previous contents.
     */
    public void bind(MediaExtend data, PlayListAdapter adapter) {
        this.adapter = adapter;

        if (data != null) {
            this.mediaId = data.getMedia_id();
            title = data.getName();
            titleView.setText(data.getName());

            // Colours the title as if the list has focus and this row does not.
            updateTextColor(true, false);

            String poster = data.getImg();
            if (TextUtils.isEmpty(poster)) {
                poster = data.getStill();
            }

            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), picView, poster);

            // The tag order decides which one wins when more than one applies. The feed-ad check
            // treats a null action template as no match.
            if (MediaConstant.isVod(data.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_pay));
            } else if (MediaConstant.isVipType(data.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_vip));
            } else if ("feed_ad".equals(data.getAction_template()) && data.isIs_vip()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.tag_feed_ad));
            } else {
                tagView.setVisibility(View.INVISIBLE);
            }


            // The duration label is removed from layout when the item has no duration text.
            if (!TextUtils.isEmpty(data.getDuration())) {
                totalTimeView.setVisibility(View.VISIBLE);
                totalTimeView.setText(data.getDuration());
            } else {
                totalTimeView.setVisibility(View.GONE);
            }

            // Runs on every bind, so a row that is bound again is reported again.
            ReportUtil.reportRecommendDefault(data);
        }
    }

    /**
     * Needs mediaId from a bind with non-null data, or equals is called on null; a null source
     * simply compares false.
     */
    @Override
    protected boolean isCurrentItem() {
        return mediaId.equals(adapter.source);
    }

    @Override
    protected boolean isPlaybackPaused() {
        return AutoPlayFragment.isPaused();
    }
}
