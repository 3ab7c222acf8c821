/*
 * Binds one poster tile in a waterfall row. The constructor looks up the child views once, setSize
 * sizes the poster and puts the title container right under it, and updateData resets every child
 * to a default state before it applies the new item. The input is either a recipe ItemsBean,
 * turned into a MediaExtend that carries only the name and cover image, or a MediaExtend. Its
 * action template decides between a normal tile with title and tagline and a "more" entry tile
 * with no title. setFocusState reads flags that updateData sets, so it must run after a bind.
 * pause clears the images, and resume retries loads the image loader recorded as failed.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.foods.bean.RecipeTeachImageBean.DataBean.ItemsBean;

public class PosterItemHolder extends WaterfallItemViewHolder {
    /**
     * When true, setFocusState shows the tagline on focus and makes it INVISIBLE otherwise;
     * setTitleLarge copies its argument here and updateData resets it to true.
     */
    private boolean isDescVisible = true;
    /**
     * Set only for vplay items whose title measures wider than dimen_380px; then focus turns the
     * title into two lines and hides the tagline.
     */
    private boolean isTitleMultiLine = false;
    /**
     * Together with isVipItem, this keeps the play icon hidden on focus when either flag is true;
     * both are taken from the action template on every bind.
     */
    private boolean isVipContent = false;
    /**
     * True for tiles bound as a more entry; setFocusState then only moves the title container and
     * leaves title, tagline and play icon alone.
     */
    private boolean isMoreEntry = false;
    protected boolean isVipItem;
    //图片加载样式
    private int imageStyle = 1;

    private RelativeLayout imageLayout;
    protected ImageView posterView;
    private RelativeLayout morePosterLayout;
    private TextView moreTitleView;

    private View anchorInfo;
    private ImageView anchorIcon;
    private TextView anchorName;
    private ImageView tagIcon;
    private TextView labelView;
    public View titleContainer;
    protected TextView titleView;
    protected TextView awordView;
    private View popularityContainer;
    private TextView popularityView;
    private ImageView playIcon;
    /**
     * 2 means the poster was loaded as a GIF from the item's effects and 0 means a still image;
     * resume reads it to pick the reload path.
     */
    private int effectMode = 0;
    private LinearLayout labelLayout;
    /**
     * titlePaint and textBounds are reused by isTitleTooWide so that measuring a title allocates
     * nothing.
     */
    protected TextPaint titlePaint;
    protected Rect textBounds;
    /**
     * Kept from construction so updateData can put it back after a more_video tile replaced the
     * root background.
     */
    private Drawable rootBackground;

    /**
     * 视频时长
     */
    protected TextView durationView;

    public PosterItemHolder(View v, int viewType) {
        super(v, viewType);
        imageLayout = (RelativeLayout) rootView.findViewById(R.id.image_layout);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        morePosterLayout = (RelativeLayout)rootView.findViewById(R.id.more_poster);
        moreTitleView = (TextView) rootView.findViewById(R.id.more_title);
        anchorInfo = rootView.findViewById(R.id.anchor_info);
        anchorIcon = (ImageView) rootView.findViewById(R.id.anchor_icon);
        anchorName = (TextView) rootView.findViewById(R.id.anchor_name);
        tagIcon = (ImageView) rootView.findViewById(R.id.tag);
        labelView = (TextView)rootView.findViewById(R.id.label);
        titleContainer = rootView.findViewById(R.id.title_container);
        titleView = (TextView) rootView.findViewById(R.id.title);
        // With the fading edge off, the marquee text set in updateData is drawn without a faded
        // side; the tagline gets the same setting.
        titleView.setHorizontalFadingEdgeEnabled(false);
        awordView = (TextView) rootView.findViewById(R.id.aword);
        awordView.setHorizontalFadingEdgeEnabled(false);
        popularityContainer = rootView.findViewById(R.id.popularity_container);
        popularityView = (TextView) rootView.findViewById(R.id.popularity);
        playIcon = (ImageView)rootView.findViewById(R.id.play_icon);
        labelLayout = (LinearLayout)rootView.findViewById(R.id.layout_label) ;

        titlePaint = titleView.getPaint();
        textBounds = new Rect();
        rootBackground = rootView.getBackground();
        // View type 5009 gets the recipe title background and image style 11; adjustTitleMargin
        // also uses a smaller focus shift for this type.
        if (viewType == 5009) {
            titleContainer.setBackgroundResource(R.drawable.recipe_list_item_title_bg);
            imageStyle = 11;
        }

        durationView = (TextView) rootView.findViewById(R.id.play_duration);
    }

    @Override
    public void setSize(int width, int height) {
        // Does nothing if the layout has no image_layout. The title container's top margin equals
        // the poster height, so it starts at the poster's bottom edge.
        if(imageLayout != null) {
            ViewGroup.LayoutParams imageLayoutParams = imageLayout.getLayoutParams();
            imageLayoutParams.width = width;
            imageLayoutParams.height = height;
            imageLayout.setLayoutParams(imageLayoutParams);

            ViewGroup.LayoutParams imageParams = posterView.getLayoutParams();
            imageParams.width = width;
            imageParams.height = height;
            posterView.setLayoutParams(imageParams);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)titleContainer.getLayoutParams();
            titleParams.width = width;
            titleParams.topMargin = height;
            titleContainer.setLayoutParams(titleParams);

            RelativeLayout.LayoutParams playIconParams = (RelativeLayout.LayoutParams) playIcon.getLayoutParams();
            // The icon's top is height minus its own height plus dimen_20px, so its bottom ends
            // dimen_20px below the poster. For example, with height 230, icon height 60 and
            // dimen_20px as 20, the top is 190 and the bottom is 250.
            playIconParams.topMargin = height - playIconParams.height
                    + ResourceCache.getCachedDimension(R.dimen.dimen_20px);
            playIcon.setLayoutParams(playIconParams);
        }
    }

    @Override
    public void initViews() {
        if (viewType == 5003) {
            bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
            bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
        } else {
            bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
            bounds.bottom = cornerSize;
        }
    }

    /**
     * On focus, the title container moves up into the poster by dimen_10px (dimen_3px for type
     * 5009) and grows by the same amount, so its bottom edge stays put. On unfocus the move is
     * undone. Height changes by a step each time, so calls must alternate focus and unfocus, or
     * the height drifts. posterView.getHeight() is the measured height, which is 0 before layout.
     */
    private void adjustTitleMargin(boolean focus) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleContainer.getLayoutParams();
        if (getViewType() != 5009) {
            if (focus) {
                params.topMargin = posterView.getHeight() - ResourceCache.getCachedDimension(R.dimen.dimen_10px);
                params.height += ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            } else {
                params.topMargin = posterView.getHeight();
                params.height -= ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            }
        } else {
            if (focus) {
                params.topMargin = posterView.getHeight() - ResourceCache.getCachedDimension(R.dimen.dimen_3px);
                params.height += ResourceCache.getCachedDimension(R.dimen.dimen_3px);
            } else {
                params.topMargin = posterView.getHeight();
                params.height -= ResourceCache.getCachedDimension(R.dimen.dimen_3px);
            }
        }
        titleContainer.setLayoutParams(params);
    }

    /**
     * Order matters. The tagline's focus visibility is set first, and the multi-line case then
     * overrides it with GONE on focus so the two title lines have room.
     */
    public void setFocusState(boolean focus) {
        adjustTitleMargin(focus);
        if (!isMoreEntry) {
            if (isDescVisible) {
                awordView.setVisibility(focus ? View.VISIBLE : View.INVISIBLE);
            }
            if (isTitleMultiLine) {
                if (focus) {
                    titleView.setSingleLine(false);
                    titleView.setLines(2);
                    awordView.setVisibility(View.GONE);
                } else {
                    titleView.setSingleLine(true);
                    awordView.setVisibility(View.INVISIBLE);
                }
            }

            // The play icon shows only on focus and only when neither VIP flag is set.
            if (focus && !isVipContent && !isVipItem) {
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A large title area (dimen_86px) leaves room for the tagline and a small one (dimen_64px)
     * does not. isDescVisible follows the size, so small titles never show a tagline on focus.
     */
    protected void setTitleLarge(boolean large) {
        isDescVisible = large;
        ViewGroup.LayoutParams titleLayoutParams = titleContainer.getLayoutParams();
        if (large) {
            titleLayoutParams.height = ResourceCache.getCachedDimension(R.dimen.dimen_86px);
        } else {
            titleLayoutParams.height = ResourceCache.getCachedDimension(R.dimen.dimen_64px);
        }
        titleContainer.setLayoutParams(titleLayoutParams);

        // bounds.bottom is dimen_26px or dimen_52px for type 5003. For other types it is
        // dimen_18px or dimen_40px whatever the focus state.
        if (viewType == 5003) {
            if (large) {
                bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_26px);
            } else {
                bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_52px);
            }
        } else {
            if(isFocused()) {
                if (large) {
                    bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_18px);
                } else {
                    bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
                }
            } else {
                if (large) {
                    bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_18px);
                } else {
                    bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
                }
            }
        }
    }

    /**
     * Measures the whole string with the title view's current paint, so the result depends on that
     * view's text size.
     */
    private boolean isTitleTooWide(String title) {
        titlePaint.getTextBounds(title, 0, title.length(), textBounds);
        if (textBounds.width() > ResourceCache.getCachedDimension(R.dimen.dimen_380px)) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean updateData(Object data) {
        //数据更新
        posterView.setTag(R.id.tag_image_state, -1);
        boolean update = super.updateData(data);
        boolean result = false;
        if (update) {
            isDescVisible = true;
            isTitleMultiLine = false;
            isMoreEntry = false;
            // The default scale pivot; the more-entry branch below replaces it with the tile's
            // centre.
            rootView.setPivotX(ResourceCache.getCachedDimension(R.dimen.dimen_204px));
            rootView.setPivotY(ResourceCache.getCachedDimension(R.dimen.dimen_180px));
            posterView.setVisibility(View.VISIBLE);
            // The holder is reused, so the previous item's image and the backgrounds that the more
            // templates set must be cleared here.
            posterView.setImageDrawable(null);
            imageLayout.setBackgroundDrawable(null);
            rootView.setBackgroundDrawable(rootBackground);
            labelLayout.setVisibility(View.GONE);
            tagIcon.setVisibility(View.GONE);
            titleContainer.setVisibility(View.VISIBLE);
            // back under the poster (setTitleLarge applies it): a focused more_history tile, its poster gone, leaves 0
            ((RelativeLayout.LayoutParams) titleContainer.getLayoutParams()).topMargin = posterView.getLayoutParams().height;
            titleView.setVisibility(View.VISIBLE);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Single-line marquee is the default; vplay items switch to an end ellipsis below.
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            awordView.setVisibility(View.INVISIBLE);
            popularityContainer.setVisibility(View.GONE);
            anchorInfo.setVisibility(View.GONE);
            morePosterLayout.setVisibility(View.GONE);

            durationView.setVisibility(View.GONE);

            // Resets bounds before the branch-specific values below.
            initViews();

            MediaExtend mediaExtend = null;
            if (data instanceof ItemsBean) {
                // Only the name and cover image are copied, so the template-based checks below see
                // MediaExtend's default values for an ItemsBean.
                ItemsBean bean = (ItemsBean)data;
                mediaExtend = new MediaExtend();
                mediaExtend.setName(bean.getName());
                mediaExtend.setImg(bean.getCover_img());
            } else if (data instanceof MediaExtend) {
                mediaExtend = (MediaExtend)data;
            }
            if (mediaExtend != null) {
                isVipItem = MediaConstant.isMplayAction(mediaExtend.getAction_template());
                isVipContent = MediaConstant.isNotPlayAction(mediaExtend.getAction_template());
                boolean isVplay = "vplay".equalsIgnoreCase(mediaExtend.getAction_template());

                // A tagtopic item with a tag name shows the label layout with that name.
                if ("tagtopic".equals(mediaExtend.getAction_template())) {
                    String tagName = mediaExtend.getTag_name();
                    if(!TextUtils.isEmpty(tagName)) {
                        labelLayout.setVisibility(View.VISIBLE);
                        labelView.setText("" + tagName);
                    }
                }

                //免费vip角标更新集数
                if (HomeConstant.isFreeAction(mediaExtend.getAction_template())) {
                    // For free-action items, the label texts are written in order: "正片已上线" when
                    // there is a relate id, then the update index, then the duration. Each later
                    // text replaces the earlier one, so the duration wins when present. For
                    // example, index "12" gives "更新至12期" for mtype "variety" and "更新至12集"
                    // otherwise.
                    String index = mediaExtend.getUpdate_index();
                    if (!TextUtils.isEmpty(mediaExtend.getRelate_id())) {
                        labelView.setVisibility(View.VISIBLE);
                        labelView.setText("正片已上线");
                    }
                    if (!TextUtils.isEmpty(index)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("更新至");
                        builder.append(index);
                        if ("variety".equals(mediaExtend.getMtype())) {
                            builder.append("期");
                        } else {
                            builder.append("集");
                        }
                        labelView.setVisibility(View.VISIBLE);
                        labelView.setText(builder.toString());
                    }
                    String duration = mediaExtend.getDuration();
                    if (!TextUtils.isEmpty(duration)) {
                        // 展示时长
                        labelView.setVisibility(View.VISIBLE);
                        labelView.setText(mediaExtend.getDuration());
                    }
                }
                bindText(labelView, mediaExtend);
                // GIF mode needs two things: DevicesStrategy.isProvider338() is false and the
                // effects carry a non-empty gif.
                if (!DevicesStrategy.isProvider338() && mediaExtend.getEffects() != null && !TextUtils.isEmpty(mediaExtend.getEffects().gif)) {
                    effectMode = 2;
                } else {
                    effectMode = 0;
                }

                boolean isHistoryMore = "more_history".equals(mediaExtend.getAction_template());

                boolean isMoreVideo = "more_video".equals(mediaExtend.getAction_template());
                boolean isMore = "more_special".equals(mediaExtend.getAction_template())
                        || "more_video".equals(mediaExtend.getAction_template())
                        || "more_history".equals(mediaExtend.getAction_template());
                // A normal tile is any non-more item that is either view type 5003 or has a name
                // or a tagline. Everything else, including an item with neither, goes to the
                // more-entry branch.
                if (!isMore && (viewType == 5003 ||
                        (!TextUtils.isEmpty(mediaExtend.getName()) ||
                                !TextUtils.isEmpty(mediaExtend.getAword())))) {
                    isMoreEntry = false;
                    isTitleMultiLine = false;
                    String title = mediaExtend.getName();

                    setTitle(mediaExtend);
                    // For vplay, a too-wide title gets the large area, left alignment and two
                    // lines on focus. A title that fits gets the small area with the tagline GONE.
                    if (isVplay) {
                        titleView.setEllipsize(TextUtils.TruncateAt.END);
                        // isTitleTooWide reads title, so a vplay item with a null name is
                        // treated as not too wide.
                        if (title != null && isTitleTooWide(title)) {
                            titleView.setGravity(Gravity.LEFT);
                            isTitleMultiLine = true;
                            setTitleLarge(true);
                            // Needed after the call above, because setTitleLarge(true) has just
                            // set the flag back to true.
                            isDescVisible = false;
                            awordView.setVisibility(View.INVISIBLE);
                        } else {
                            setTitleLarge(false);
                            awordView.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.isEmpty(mediaExtend.getAword())) {
                        awordView.setVisibility(View.GONE);
                        setTitleLarge(false);
                    } else {
                        awordView.setText(mediaExtend.getAword());
                        setTitleLarge(true);
                    }
                } else {
                    // More entry: the title container is hidden, and bounds.bottom depends on
                    // focus, on the row's extra info and on whether the template is a more
                    // template.
                    imageStyle = 1;
                    isMoreEntry = true;
                    if (isFocused()) {
                        if ("general8".equals(getExtraInfo())) {
                            bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
                        } else {
                            bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_64px);
                        }
                    } else {
                        if (isMore) {
                            bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_104px);
                        } else {
                            bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_60px);
                        }
                    }
                    titleContainer.setVisibility(View.GONE);
                    //缩放原点修改
                    rootView.setPivotX(ResourceCache.getCachedDimension(R.dimen.dimen_408px)/2);
                    rootView.setPivotY(ResourceCache.getCachedDimension(R.dimen.dimen_230px)/2);
                }
                // The corner tag and the anchor text are bound for both branches.
                bindCornerTag(tagIcon, mediaExtend);
                if(!"channela_orange".equals("channelb")){
                    bindAnchorText(mediaExtend, popularityContainer, popularityView);
                }

                // The image source is checked in this order: GIF effect first, then the more
                // templates, then the normal poster. A more tile that carries a GIF effect loads
                // the GIF instead of its more layout.
                if (effectMode == 2) {
                    GlideImageLoader.loadGifDefault(getContext2(), posterView, mediaExtend.getEffects().gif);
                } else if (isMore) {
                    // The more_video and more_history tiles show the name their row gives them
                    // (favorite_more) in their box.
                    moreTitleView.setText(mediaExtend.getName());
                    // more_history hides the poster behind a selector background. more_video
                    // replaces the root background, which the next updateData restores from
                    // rootBackground. more_special loads the more_video drawable into the poster.
                    if (isHistoryMore) {
                        imageLayout.setBackgroundResource(R.drawable.entry_all_history_selector);
                        posterView.setVisibility(View.GONE);
                        morePosterLayout.setVisibility(View.VISIBLE);
                    } else if (isMoreVideo) {
                        rootView.setBackgroundResource(R.drawable.more_poster_focus);
                        morePosterLayout.setVisibility(View.VISIBLE);
                    } else {
                        posterView.setVisibility(View.VISIBLE);
                        GlideImageLoader.loadDrawable(posterView, R.drawable.more_video, imageStyle);
                    }
                } else {
                    posterView.setVisibility(View.VISIBLE);
                    loadPoster(mediaExtend);
                }

                // The only place where result becomes true.
                result = update;
            }
        }
        return result;
    }

    /**
     * The title text setter; a subclass can override it to change the title.
     */
    protected void setTitle(MediaExtend item) {
        titleView.setText(item.getName());
    }

    /**
     * The URL comes from img first and falls back to still. Type 5003 reverses this to still
     * first, then img. A non-zero local resource id wins over any URL.
     */
    protected void loadPoster(MediaExtend item) {
        String posterUrl = item.getImg();
        int posterResId = item.getImgResId();
        if (TextUtils.isEmpty(posterUrl)) {
            posterUrl = item.getStill();
        }
        if (getViewType() == 5003) {
            posterUrl = item.getStill();
            if (TextUtils.isEmpty(posterUrl)) {
                posterUrl = item.getImg();
            }
        }
        if (posterResId != 0) {
            GlideImageLoader.loadDrawable(posterView, item.getImgResId(), imageStyle);
        } else {
            GlideImageLoader.loadImageWithCorners(getContext2(), imageStyle, posterView, posterUrl);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (posterView != null) {
            if (posterView.getVisibility() == View.VISIBLE) {
                String posterUrl = GlideImageLoader.getFailedUrl(posterView);
                int resId = GlideImageLoader.getFailedResId(posterView);
                if (effectMode == 2) {
                    if (null != posterUrl) {
                        GlideImageLoader.loadGifDefault(getContext2(), posterView, posterUrl);
                    }
                } else {
                    if (resId != 0) {
                        GlideImageLoader.loadDrawable(posterView, resId, imageStyle);
                    } else if (null != posterUrl) {
                        GlideImageLoader.loadImageWithCorners(getContext2(), imageStyle, posterView, posterUrl);
                    }
                }
                String url = GlideImageLoader.getFailedUrl(tagIcon);
                if (null != url) {
                    GlideImageLoader.loadImageWithFallback(getContext2(), tagIcon, url);
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (posterView != null) {
            if (GlideImageLoader.isContextValid(posterView)) {
                Drawable drawable = posterView.getDrawable();
                if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).stop();
                }
                posterView.refreshDrawableState();
                posterView.setImageDrawable(null);
                GlideImageLoader.clearView(posterView);
            }
        }
        if (tagIcon != null) {
            if (GlideImageLoader.isContextValid(tagIcon)) {
                tagIcon.setImageDrawable(null);
                GlideImageLoader.clearView(tagIcon);
            }
        }
    }
}
