/*
 * Binds one media item to a card showing an anchor avatar and name, a play count, a title, an
 * update-time label and a poster. bindData first clears both images and hides the update label,
 * then fills each view from the MediaExtend and starts image loads through ImageLoader. onRecycle
 * drops finished images and cancels their loads as the card leaves view. onRestore reloads them
 * from the URL ImageLoader reports for each view.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;

public class AnchorPosterItem extends BaseItem {

    private ImageView anchorIcon;
    private TextView anchorTitle;
    private TextView hot;
    private ImageView poster;
    private TextView title;
    private TextView update;

    public AnchorPosterItem(View view, int pageType) {
        super(view, pageType);

        anchorIcon = (ImageView) itemView.findViewById(R.id.anchor_icon);
        anchorTitle = (TextView) itemView.findViewById(R.id.anchor_title);
        hot = (TextView) itemView.findViewById(R.id.hot);
        poster = (ImageView) itemView.findViewById(R.id.poster);
        title = (TextView) itemView.findViewById(R.id.title);
        update = (TextView) itemView.findViewById(R.id.update);

        // Fading edges are turned off on these three text views, so long text is drawn without a
        // faded edge.
        anchorTitle.setHorizontalFadingEdgeEnabled(false);
        title.setHorizontalFadingEdgeEnabled(false);
        update.setHorizontalFadingEdgeEnabled(false);
    }

    @Override
    public void setupPadding() {
        padding.right = DimenUtils.getDimen(R.dimen.dimen_50px);
        padding.bottom = DimenUtils.getDimen(R.dimen.dimen_70px);
    }

    @Override
    public boolean bindData(Object data) {
        // When the base class declines the bind, nothing here changes and the same flag goes back
        // to the caller.
        boolean performBind = super.bindData(data);
        if (performBind) {
            // Clearing first keeps a reused card from showing the previous item's images or update
            // text while new loads run, or when the data is not a MediaExtend.
            anchorIcon.setImageDrawable(null);
            poster.setImageDrawable(null);
            update.setVisibility(View.GONE);

            if (data instanceof MediaExtend) {
                MediaExtend mediaExtend = (MediaExtend) data;
                String atName = mediaExtend.getName();
                if (TextUtils.isEmpty(atName)) {
                    // GONE takes the anchor name out of the layout, while the play count and title
                    // below use INVISIBLE and keep their space.
                    anchorTitle.setVisibility(View.GONE);
                } else {
                    anchorTitle.setVisibility(View.VISIBLE);
                    anchorTitle.setText(atName);
                }

                // A null result from formatCount hides the count but keeps its space.
                String hotCount = formatCount(mediaExtend.getTotal_vv());
                if (hotCount != null) {
                    hot.setVisibility(View.VISIBLE);
                    hot.setText(hotCount);
                } else {
                    hot.setVisibility(View.INVISIBLE);
                }

                ImageLoader.loadAnchorImage(getHost(), anchorIcon, mediaExtend.getImg());

                String mediaName = mediaExtend.getMedia_name();
                if (TextUtils.isEmpty(mediaName)) {
                    title.setVisibility(View.INVISIBLE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(mediaName);
                }

                // update_time is treated as seconds: it is multiplied by 1000 before being set as
                // milliseconds.
                long uploadTime = mediaExtend.getUpdate_time();
                if (uploadTime > 0) {
                    // One calendar is reused, so after the second setTimeInMillis it holds the
                    // upload time, which the formatting below relies on; only day of year is
                    // compared, not year.
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int todayDay = calendar.get(Calendar.DAY_OF_YEAR);

                    calendar.setTimeInMillis(uploadTime * 1000);
                    int uploadDay = calendar.get(Calendar.DAY_OF_YEAR);

                    // An upload day of year later than today's leaves the label hidden. Example:
                    // today day 120 and upload day 118 give diff 2 and the month-day form; diff 1
                    // gives the yesterday prefix and diff 0 the today prefix, both followed by
                    // hour and minute.
                    if (todayDay >= uploadDay) {
                        int diff = todayDay - uploadDay;
                        String uploadTxt;
                        if (diff > 1) {
                            uploadTxt = DateFormat.format("M月d日更新 kk:mm", calendar).toString();
                        } else {
                            String timeTxt = DateFormat.format("kk:mm", calendar).toString();
                            if (todayDay == uploadDay) {
                                uploadTxt = "今天更新 " + timeTxt;
                            } else {
                                uploadTxt = "昨天更新 " + timeTxt;
                            }
                        }
                        update.setText(uploadTxt);
                        update.setVisibility(View.VISIBLE);
                    }
                }

                // Falls back to the still image when no media image is set; an empty result is
                // still passed to loadImage.
                String url = mediaExtend.getMedia_img();
                if (TextUtils.isEmpty(url)) {
                    url = mediaExtend.getStill();
                }
                ImageLoader.loadImage(getHost(), poster, url);
            }
        }
        return performBind;
    }

    @Override
    public void onRestore() {
        super.onRestore();
        // Each image is reloaded from the URL ImageLoader reports for its view; a null URL skips
        // the reload.
        if (anchorIcon != null) {
            String url = ImageLoader.getImageUrl(anchorIcon);
            if (url != null) {
                ImageLoader.loadAnchorImage(getHost(), anchorIcon, url);
            }
        }
        if (poster != null) {
            String url = ImageLoader.getImageUrl(poster);
            if (url != null) {
                ImageLoader.loadImage(getHost(), poster, url);
            }
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Only images that finished loading are cleared and have their loads cancelled.
        if (anchorIcon != null && ImageLoader.isLoaded(anchorIcon)) {
            anchorIcon.setImageDrawable(null);
            ImageLoader.cancelLoad((View) anchorIcon);
        }
        if (poster != null && ImageLoader.isLoaded(poster)) {
            poster.setImageDrawable(null);
            ImageLoader.cancelLoad((View) poster);
        }
    }
}
