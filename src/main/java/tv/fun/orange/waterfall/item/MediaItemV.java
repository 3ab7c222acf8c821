/*
 * Shows a vertical poster tile. The constructor sets scale pivots by position, with special values
 * for 5002 and 4002. bindData resets the views, then fills the title, anchor, top label, corner
 * tag and view count from a MediaExtend and loads a GIF or a static poster. Bottom padding comes
 * from setupPadding at position 4003 and from selection elsewhere. onRestore and onRecycle reload
 * and release the poster and tag images.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.utils.DeviceUtils;
import tv.fun.orange.widget.TvRelativeLayout;

/**
 * 竖切海报
 */
public class MediaItemV extends BaseItem {
    /**
     * 0 static, 2 GIF; recomputed only while position is 4002, so elsewhere it stays at its
     * initial 0.
     */
    private int gifMode = 0;

    private ImageView poster;
    private View anchorInfo;
    private ImageView anchorIcon;
    private TextView anchorName;
    private View rankView;
    private ImageView tag;
    private TextView label;  // 角标Label文字
    private TextView title;
    private View lightView;
    private View popularityContainer;
    private TextView popularity;


    public MediaItemV(View view, int position) {
        super(view, position);
        this.position = position;
        poster = (ImageView) itemView.findViewById(R.id.poster);
        anchorInfo = itemView.findViewById(R.id.anchor_info);
        anchorIcon = (ImageView) itemView.findViewById(R.id.anchor_icon);
        anchorName = (TextView) itemView.findViewById(R.id.anchor_name);
        rankView = itemView.findViewById(R.id.rank);
        tag = (ImageView) itemView.findViewById(R.id.tag);
        label = (TextView) itemView.findViewById(R.id.label);
        title = (TextView) itemView.findViewById(R.id.title);
        title.setHorizontalFadingEdgeEnabled(false);
        lightView = itemView.findViewById(R.id.light);
        popularityContainer = itemView.findViewById(R.id.popularity_container);
        popularity = (TextView) itemView.findViewById(R.id.popularity);

        // Default pivot; positions 5002 and 4002 override it below, and 4002 changes only X.
        itemView.setPivotX(DimenUtils.toPx(R.dimen.dimen_135px));
        itemView.setPivotY(DimenUtils.toPx(R.dimen.dimen_160px));
        if (this.position == 5002) {
            itemView.setPivotX(DimenUtils.toPx(R.dimen.dimen_206px));
            itemView.setPivotY(DimenUtils.toPx(R.dimen.dimen_300px));
            ((TvRelativeLayout)itemView).setScaleType(3);
        } else if (this.position == 4002) {
            itemView.setPivotX(DimenUtils.toPx(R.dimen.dimen_276px));
        }
    }

    @Override
    public void setupPadding() {
        // Position 4003 gets a 30px bottom padding, other positions 36px.
        if (position == 4003) {
            padding.right = DimenUtils.toPx(R.dimen.dimen_14px);
            padding.bottom = DimenUtils.toPx(R.dimen.dimen_30px);
        } else {
            padding.right = DimenUtils.toPx(R.dimen.dimen_14px);
            padding.bottom = DimenUtils.toPx(R.dimen.dimen_36px);
        }
    }

    /**
     * Position 4003 keeps the padding from setupPadding. Others use 28px when selected and 36px
     * otherwise.
     */
    private void updateBottomMargin() {
        if (position == 4003) {
            return;
        } else if (isSelected()) {
            padding.bottom = DimenUtils.toPx(R.dimen.dimen_28px);
        } else {
            padding.bottom = DimenUtils.toPx(R.dimen.dimen_36px);
        }

    }

    @Override
    public void setSize(int width, int height) {
        // Poster and light overlay get the full size, the title only the width, so the title
        // matches the poster's width and keeps its own height.
        ViewGroup.LayoutParams lp = poster.getLayoutParams();
        lp.width = width;
        lp.height = height;
        poster.setLayoutParams(lp);

        lp = title.getLayoutParams();
        lp.width = width;
        title.setLayoutParams(lp);

        ViewGroup.LayoutParams lightLp = lightView.getLayoutParams();
        lightLp.width = width;
        lightLp.height = height;
        lightView.setLayoutParams(lightLp);
    }

    @Override
    public boolean bindData(Object data) {
        boolean changed = super.bindData(data);
        if (changed) {
            // Padding follows the current selection on every changed bind.
            updateBottomMargin();
            poster.setVisibility(View.VISIBLE);
            poster.setImageDrawable(null);
            label.setVisibility(View.GONE);
            this.rankView.setVisibility(View.GONE);
            tag.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            popularityContainer.setVisibility(View.GONE);

            if (data instanceof MediaExtend) {
                this.rankView.setVisibility(View.GONE);
                MediaExtend media = (MediaExtend) data;
                bindAnchor(media, anchorInfo, anchorIcon, anchorName);
                bindTopText(label, media);
                if (!TextUtils.isEmpty(media.getName())) {
                    title.setText(media.getName());
                } else {
                    title.setVisibility(View.GONE);
                }
                // The tag is made visible before bindCornerTag fills it, whereas MediaItemH leaves
                // it GONE at this point.
                tag.setVisibility(View.VISIBLE);
                bindCornerTag(tag, media);
                bindViewCount(media, popularityContainer, popularity);

                if (getPosition() == 4002) {
                    // GIFs are used only at position 4002, and not on low-end devices or without a
                    // GIF in effects.
                    if (DeviceUtils.isLowEndDevice() || media.getEffects() == null || TextUtils.isEmpty(media.getEffects().gif)) {
                        gifMode = 0;
                    } else {
                        gifMode = 2;
                    }
                }

                // 加载海报图片
                if (gifMode == 2) {
                    ImageLoader.displayGif(getHost(), poster, media.getEffects().gif);
                } else {
                    // Uses img, falling back to the vertical poster URL; position 4003 always uses
                    // the poster URL.
                    String posterUrl = media.getImg();
                    posterUrl = TextUtils.isEmpty(posterUrl) ? media.getPoster() : posterUrl;
                    if (getPosition() == 4003) {
                        posterUrl = media.getPoster();
                    }
                    ImageLoader.display(getHost(), poster, posterUrl);
                }
            }
        }
        return changed;
    }

    @Override
    public void onRestore() {
        super.onRestore();
        if (poster != null && poster.getVisibility() == View.VISIBLE) {
            String url = ImageLoader.currentUrl(poster);
            if (gifMode == 2) {
                //加载动图
                if (url != null) {
                    ImageLoader.displayGif(getHost(), poster, url);
                }
            } else {
                //加载海报图片
                if (url != null) {
                    ImageLoader.display(getHost(), poster, url);
                }
            }
            //加载角标图片
            String tagUrl = ImageLoader.currentUrl(tag);
            if (tagUrl != null) {
                ImageLoader.displayIcon(getHost(), tag, tagUrl);
            }
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        if (poster != null && ImageLoader.isLoaded(poster)) {
            poster.setImageDrawable(null);
            ImageLoader.clear(poster);
        }
        if (tag != null && ImageLoader.isLoaded(tag)) {
            tag.setImageDrawable(null);
            ImageLoader.clear(tag);
        }
    }
}
