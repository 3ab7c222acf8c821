/*
 * Shows a horizontal poster tile. bindData first resets every view to a default state. It then
 * builds one of two forms from a MediaExtend: a full form with a title area, or a compact form
 * with the title area hidden. The full form holds a one-line title, a two-line title, or a title
 * plus a one-line aword. The compact form is used for "more" entries and for items with neither
 * name nor aword. Bottom padding is recomputed from position, selection and the chosen form. The
 * flags set while binding drive updateAwordVisibility on selection changes, and gifMode tells
 * onRestore how to reload the poster.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.utils.DeviceUtils;

/**
 * 横切海报
 */
public class MediaItemH extends BaseItem {
    /**
     * Set while binding; when false, selection changes leave aword's visibility alone.
     */
    private boolean awordEnabled = true;
    /**
     * True only for a vplay item whose name is too wide for one line; selection then expands the
     * title to two lines.
     */
    private boolean titleMultiLine = false;
    /**
     * True for the compact form, where updateAwordVisibility does nothing.
     */
    private boolean compactLayout = false;

    /**
     * 2 means the poster is a GIF from media effects, 0 a static image; set by bindData and read
     * by onRestore.
     */
    private int gifMode = 0;

    private RelativeLayout imageLayout;
    protected ImageView poster;
    private View anchorInfo;
    private ImageView anchorIcon;
    private TextView anchorName;
    private ImageView tag;
    private TextView label;  // 角标Label文字
    private View titleContainer;
    protected TextView title;
    private TextView aword;
    private View popularityContainer;
    private TextView popularity;
    /**
     * The title's own paint, so text is measured with the title's font and size.
     */
    protected TextPaint textPaint;
    protected Rect textBounds;

    public MediaItemH(View view, int position) {
        super(view, position);

        imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_layout);
        poster = (ImageView) itemView.findViewById(R.id.poster);
        anchorInfo = itemView.findViewById(R.id.anchor_info);
        anchorIcon = (ImageView) itemView.findViewById(R.id.anchor_icon);
        anchorName = (TextView) itemView.findViewById(R.id.anchor_name);
        tag = (ImageView) itemView.findViewById(R.id.tag);
        label = (TextView) itemView.findViewById(R.id.label);
        titleContainer = itemView.findViewById(R.id.title_container);
        title = (TextView) itemView.findViewById(R.id.title);
        title.setHorizontalFadingEdgeEnabled(false);
        aword = (TextView) itemView.findViewById(R.id.aword);
        aword.setHorizontalFadingEdgeEnabled(false);
        popularityContainer = itemView.findViewById(R.id.popularity_container);
        popularity = (TextView) itemView.findViewById(R.id.popularity);

        textPaint = title.getPaint();
        textBounds = new Rect();
    }

    @Override
    public void setSize(int width, int height) {
        // Layouts without image_layout skip resizing, leaving both the container and the poster at
        // their layout size.
        if (imageLayout != null) {
            ViewGroup.LayoutParams lp = imageLayout.getLayoutParams();
            lp.width = width;
            lp.height = height;
            imageLayout.setLayoutParams(lp);

            lp = poster.getLayoutParams();
            lp.width = width;
            lp.height = height;
            poster.setLayoutParams(lp);
        }
    }

    @Override
    public void setupPadding() {
        // Position 5003 gets a larger base bottom padding (26px dimen) than other positions (12px
        // dimen).
        if (position == 5003) {
            padding.right = DimenUtils.toPx(R.dimen.dimen_14px);
            padding.bottom = DimenUtils.toPx(R.dimen.dimen_26px);
        } else {
            padding.right = DimenUtils.toPx(R.dimen.dimen_14px);
            padding.bottom = DimenUtils.toPx(R.dimen.dimen_12px);
        }
    }

    /**
     * In the full form, a bound aword shows only while the tile is selected. INVISIBLE rather than
     * GONE keeps its space, so the tile does not change height. A multi-line title takes two lines
     * when selected and removes aword to make room. When not selected it goes back to one line,
     * with aword INVISIBLE to keep the size.
     */
    public void updateAwordVisibility(boolean selected) {
        if (!compactLayout) {
            if (awordEnabled) {
                aword.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
            if (titleMultiLine) {
                if (selected) {
                    title.setSingleLine(false);
                    title.setLines(2);
                    aword.setVisibility(View.GONE);
                } else {
                    title.setSingleLine(true);
                    aword.setVisibility(View.INVISIBLE); // for layout size
                }
            }
        }
    }

    /**
     * Sets the title area height (86px dimen with aword, 64px without) and records whether aword
     * is enabled. It then sets the matching bottom padding, checking position 5003 first and then
     * selection. For example, selected with aword gives 0, and unselected without aword gives
     * 36px. A taller title area therefore pairs with less padding.
     */
    private void updateTitleHeight(boolean hasAword) {
        awordEnabled = hasAword;
        ViewGroup.LayoutParams lp = titleContainer.getLayoutParams();
        if (hasAword) {
            lp.height = DimenUtils.toPx(R.dimen.dimen_86px);
        } else {
            lp.height = DimenUtils.toPx(R.dimen.dimen_64px);
        }
        titleContainer.setLayoutParams(lp);

        if (position == 5003) {
            if (hasAword) {
                padding.bottom = DimenUtils.toPx(R.dimen.dimen_26px);
            } else {
                padding.bottom = DimenUtils.toPx(R.dimen.dimen_52px);
            }
        } else if (isSelected()) {
            if (hasAword) {
                padding.bottom = 0;
            } else {
                padding.bottom = DimenUtils.toPx(R.dimen.dimen_22px);
            }
        } else {
            if (hasAword) {
                padding.bottom = DimenUtils.toPx(R.dimen.dimen_14px);
            } else {
                padding.bottom = DimenUtils.toPx(R.dimen.dimen_36px);
            }
        }
    }

    /**
     * Measures the tight text bounds with the title paint against the 380px dimen. title must be
     * non-null, which the caller checks before calling.
     */
    private boolean isTitleTooLong(String title) {
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        return (textBounds.width() > DimenUtils.toPx(R.dimen.dimen_380px));
    }

    @Override
    public boolean bindData(Object data) {
        boolean changed = super.bindData(data);
        if (changed) {
            awordEnabled = true;
            titleMultiLine = false;
            compactLayout = false;
            // Default scale pivots for the full form; the compact branch replaces them with the
            // centre of a 412 by 232 dimen tile.
            itemView.setPivotX(DimenUtils.toPx(R.dimen.dimen_206px));
            itemView.setPivotY(DimenUtils.toPx(R.dimen.dimen_180px));

            poster.setVisibility(View.VISIBLE);
            poster.setImageDrawable(null);
            label.setVisibility(View.GONE);
            tag.setVisibility(View.GONE);
            titleContainer.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setSingleLine(true);
            title.setEllipsize(TruncateAt.MARQUEE);
            aword.setVisibility(View.INVISIBLE);
            popularityContainer.setVisibility(View.GONE);
            // Restores the base padding before the branches below override the bottom value.
            setupPadding();

            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;
                // vplay is matched ignoring case, while the more_* templates must match exactly.
                boolean vplay = "vplay".equalsIgnoreCase(media.getAction_template());
                boolean moreItem = "more_video".equals(media.getAction_template())
                        || "more_special".equals(media.getAction_template())
                        || "more_history".equals(media.getAction_template());

                bindAnchor(media, anchorInfo, anchorIcon, anchorName);
                bindTopText(label, media);
                // Low-end devices and media with no GIF in effects get a static poster.
                if (DeviceUtils.isLowEndDevice() || media.getEffects() == null || TextUtils.isEmpty(media.getEffects().gif)) {
                    gifMode = 0;
                } else {
                    gifMode = 2;
                }
                // The full form is used when the item is not a "more" entry and either has a name
                // or an aword, or sits at position 5003. Everything else, including every "more"
                // entry, is compact.
                if (!moreItem && (position == 5003 || !TextUtils.isEmpty(media.getName()) || !TextUtils.isEmpty(media.getAword()))) {
                    compactLayout = false;
                    titleMultiLine = false;
                    String titleText = media.getName();
                    bindTitle(media);
                    // vplay items never show aword. A too-long name wraps to two left-aligned
                    // lines in the taller 86px title area. Otherwise they get the short area with
                    // aword GONE.
                    if (vplay) {
                        //如果名字太长，titleMultiLine
                        title.setEllipsize(TruncateAt.END);
                        if (!TextUtils.isEmpty(titleText) && isTitleTooLong(titleText)) {
                            title.setGravity(Gravity.LEFT);
                            titleMultiLine = true;
                            updateTitleHeight(true);
                            // This must follow updateTitleHeight(true), because that call sets
                            // awordEnabled back to true.
                            awordEnabled = false;
                            aword.setVisibility(View.INVISIBLE);
                        } else {
                            updateTitleHeight(false);
                            aword.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.isEmpty(media.getAword())) {
                        aword.setVisibility(View.GONE);
                        updateTitleHeight(false);
                    } else {
                        aword.setText(media.getAword());
                        updateTitleHeight(true);
                    }
                } else {
                    // With no title area, bottom padding alone sets the spacing. Selected tiles
                    // use 34px for subtitle general8 and 86px otherwise. Unselected tiles use
                    // 100px for "more" entries and 60px otherwise.
                    compactLayout = true;
                    if (isSelected()) {
                        if ("general8".equals(getSubtitle())) {
                            padding.bottom = DimenUtils.toPx(R.dimen.dimen_34px);
                        } else {
                            padding.bottom = DimenUtils.toPx(R.dimen.dimen_86px);
                        }
                    } else {
                        if (moreItem) {
                            padding.bottom = DimenUtils.toPx(R.dimen.dimen_100px);
                        } else {
                            padding.bottom = DimenUtils.toPx(R.dimen.dimen_60px);
                        }
                    }
                    titleContainer.setVisibility(View.GONE);
                    itemView.setPivotX(DimenUtils.toPx(R.dimen.dimen_412px) / 2);
                    itemView.setPivotY(DimenUtils.toPx(R.dimen.dimen_232px) / 2);
                }
                bindCornerTag(tag, media);
                bindViewCount(media, popularityContainer, popularity);

                //加载海报图片
                if (gifMode == 2) {
                    ImageLoader.displayGif(getHost(), poster, media.getEffects().gif);
                } else if (moreItem) {
                    ImageLoader.displayResource(poster, R.drawable.more_video, 1);
                } else {
                    bindPoster(media);
                }
            }
        }
        return changed;
    }

    protected void bindTitle(MediaExtend media) {
        title.setText(media.getName());
    }

    /**
     * Uses img, or still when img is empty; position 5003 always uses still, even if it is empty.
     * Subclasses can override this to choose another image.
     */
    protected void bindPoster(MediaExtend media) {
        String posterUrl = media.getImg();
        posterUrl = TextUtils.isEmpty(posterUrl) ? media.getStill() : posterUrl;
        if (getPosition() == 5003) {
            posterUrl = media.getStill();
        }
        ImageLoader.display(getHost(), poster, posterUrl);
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
