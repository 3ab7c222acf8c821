/*
 * Binds one MediaExtend item into a playlist row: it shows the poster, a corner tag, the title,
 * the aword line and a label, and puts a playing or paused icon in front of the title when the
 * item is the one playing. bindMedia drives the flow. It loads the image and picks the tag from
 * listType and the action template, then stores title and mediaId. It then sizes the title area
 * through updateAword, applies the play state through setItemPlayStatus, and fills the label
 * through bindLabel. setAdapter must be called before bindMedia, because isPlaying reads the
 * adapter. titleExpanded and awordEnabled are shared flags that updateAword, adjustTitleLayout and
 * updateAwordVisibility each rewrite, together with the title container height.
 */
package tv.fun.orange.player.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.AnimatedIconDrawable;
import tv.fun.orange.commonres.widget.AnimationSpan;
import tv.fun.orange.commonres.widget.PlayingIconSpan;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.player.PlayerAdapter;
import tv.fun.orange.report.ReportUtil;

public class PlayerListItemViewHolder extends TvViewHolder implements PlayerItemHolder {

    private ImageView posterView;
    private ImageView tagView;
    private TextView titleView;
    private TextView labelView;

    private View titleContainer;
    private TextView awordView;
    /**
     * Reused by isTitleTooWide on every measurement, together with titlePaint, so that measuring a
     * title allocates nothing.
     */
    protected Rect textBounds;
    protected TextPaint titlePaint;
    private int listType;
    private PlayerAdapter adapter;

    /**
     * Set in bindMedia when the action template equals "vplay", ignoring case; only then does
     * adjustTitleLayout measure the title and possibly switch to the tall layout.
     */
    private boolean isVplay;

    /**
     * Turns the img src attribute written by refreshPlayingIcon, a decimal resource id, into a
     * drawable.
     */
    private Html.ImageGetter imageGetter;
    private String mediaId;

    /**
     * Holds the animated span currently in the title so it can be cancelled before it is replaced
     * or once the item stops playing.
     */
    private PlayingIconSpan playingIcon;
    private String title;

    /**
     * Cleared when a vplay title overflows or no aword is shown; while false,
     * updateAwordVisibility leaves the aword view's visibility as it is.
     */
    private boolean awordEnabled = true;
    private boolean titleExpanded = false;

    /**
     * 刷新播放Icon的资源列表
     */
    private int[] playingFrames = {
        R.drawable.app_videolist_playing_1,
        R.drawable.app_videolist_playing_2,
        R.drawable.app_videolist_playing_3,
        R.drawable.app_videolist_playing_4,
        R.drawable.app_videolist_playing_5,
        R.drawable.app_videolist_playing_6
    };

    private AnimatedIconDrawable.UpdateListener updateListener;

    /**
     * When awordEnabled is true, shouldHide true shows the aword and false makes it INVISIBLE. For
     * an expanded title, true instead wraps the title to two lines and sets the aword to GONE,
     * overriding the first step; false returns the title to one line.
     */
    public void updateAwordVisibility(boolean shouldHide) {
        if (awordEnabled)
            awordView.setVisibility(shouldHide ? View.VISIBLE : View.INVISIBLE);
        if (titleExpanded) {
            if (shouldHide) {
                titleView.setSingleLine(false);
                titleView.setLines(2);
                awordView.setVisibility(View.GONE);
            } else {
                titleView.setSingleLine(true);
                awordView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setAdapter(PlayerAdapter adapter) {
        this.adapter = adapter;
    }

    public PlayerListItemViewHolder(View view, int listtype) {
        super(view);
        // Stores the holder as the view's tag so code that only has the row view can reach it.
        view.setTag(this);
        this.listType = listtype;

        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        posterView = (ImageView) view.findViewById(R.id.poster);
        tagView = (ImageView) view.findViewById(R.id.tag);
        labelView = (TextView) view.findViewById(R.id.label);
        titleContainer = view.findViewById(R.id.title_container);
        awordView = (TextView) view.findViewById(R.id.aword);
        // Stays hidden until updateAword finds aword text for the bound item.
        awordView.setVisibility(View.GONE);
        titlePaint = titleView.getPaint();
        textBounds = new Rect();

        // 初始化Span绘制更新监听器
        updateListener = new AnimatedIconDrawable.UpdateListener() {
            @Override
            public void update() {
                titleView.postInvalidate();
            }
        };

        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The source string must be a numeric resource id; any other value throws
                // NumberFormatException, which the catch in refreshPlayingIcon logs.
                Drawable drawable = GlobalApplication.getApplication().getResources().getDrawable(Integer.parseInt(source));
                // Without bounds the ImageSpan would have zero size and take no space in the
                // title.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }

    public void bindMedia(MediaExtend media, int position) {
        String url = media.getImg();
        if (TextUtils.isEmpty(url)) {
            // The still image is used only when img is null or empty.
            url = media.getStill();
        }
        GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), posterView, url);

        String actionTemplate = media.getAction_template();
        isVplay = "vplay".equalsIgnoreCase(actionTemplate);

        // The tag size is reset on every bind, so a recycled row starts from the same size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
        params.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_110px);
        params.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);

        // For listType 2 the checks run in this order: vplay, then VIP, then VOD, else hidden.
        // listType 3 never shows a tag, and any other type shows it only for "mplay", without
        // setting an image here.
        if (listType == 2) {
            if ("vplay".equalsIgnoreCase(actionTemplate)) {
                tagView.setImageResource(R.drawable.tag_clips);
                tagView.setVisibility(View.VISIBLE);
            } else if (MediaConstant.isVipType(media.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);

                if (HomeConstant.isChildrenMtype(media.getMtype())) {
                    tagView.setImageResource(R.drawable.app_tag_child_vip);
                } else {
                    tagView.setImageResource(R.drawable.app_tag_movie_vip);
                }
            } else if (MediaConstant.isVod(media.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.app_tag_pay);
            } else {
                tagView.setVisibility(View.GONE);
            }
        } else if (listType == 3) {
            tagView.setVisibility(View.GONE);
        } else {
            if ("mplay".equalsIgnoreCase(actionTemplate)) {
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }

        title = media.getName();
        mediaId = media.getMedia_id();

        // title and mediaId must be assigned first, because isPlaying and the title text read
        // them. updateAword runs before setItemPlayStatus so that the vplay height chosen in
        // adjustTitleLayout is the last one applied.
        updateAword(media);
        setItemPlayStatus();

        // 根据类型显示评分、时长或更新信息
        bindLabel(labelView, media);
        ReportUtil.reportRecommendDefault(media);
    }

    /**
     * Uses 90px when an aword line is present and 64px when it is absent, and records the choice
     * in awordEnabled.
     */
    private void applyTitleHeight(boolean hasAword) {
        if (titleContainer != null) {
            awordEnabled = hasAword;
            ViewGroup.LayoutParams params = titleContainer.getLayoutParams();
            if (hasAword)
                params.height = ResourceCache.getCachedDimension(R.dimen.dimen_90px);
            else params.height = ResourceCache.getCachedDimension(R.dimen.dimen_64px);
            titleContainer.setLayoutParams(params);
        }
    }

    /**
     * Measures the whole string with the title's own paint and compares its width with 355px.
     */
    private boolean isTitleTooWide(String text) {
        titlePaint.getTextBounds(text, 0, text.length(), textBounds);
        int maxWide = ResourceCache.getCachedDimension(R.dimen.dimen_355px);
        return textBounds.width() > maxWide;
    }

    /**
     * 更新aword显示
     */
    private void updateAword(MediaExtend media) {
        // An empty title hides the whole container. Otherwise the title is reset to one centred
        // marquee line and titleExpanded is cleared. For vplay items the aword is not touched
        // here, because adjustTitleLayout decides it.
        if (titleContainer != null) {
            titleContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(title)) {
                titleContainer.setVisibility(View.GONE);
            } else {
                titleExpanded = false;
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                if (!isVplay) {
                    String aword = media.getAword();
                    if (TextUtils.isEmpty(aword)) {
                        awordView.setVisibility(View.GONE);
                        applyTitleHeight(false);
                    } else {
                        awordView.setText(aword);
                        applyTitleHeight(true);
                    }
                }
            }
        }
    }

    /**
     * Movies show their score; other items show the duration for vplay or update_to otherwise. An
     * empty value hides the label.
     */
    public void bindLabel(TextView labelview, MediaExtend media) {
        boolean isMovie = "movie".equalsIgnoreCase(media.getMtype());
        // Made visible first so that a label hidden by an earlier bind of this recycled row can
        // reappear.
        labelview.setVisibility(View.VISIBLE);
        if (isMovie) {//电影
            if (TextUtils.isEmpty(media.getScore())) {
                labelview.setVisibility(View.GONE);
            } else {
                labelview.setText(media.getScore());
            }
        } else {
            if ("vplay".equalsIgnoreCase(media.getAction_template())) {
                if (!TextUtils.isEmpty(media.getDuration())) {
                    labelview.setText(media.getDuration());
                } else {
                    labelview.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(media.getUpdate_to())) {
                    labelview.setText(media.getUpdate_to());
                } else {
                    labelview.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 判断是否正在播放视频
     */
    public boolean isPlaying() {
        // TextUtils.equals treats two nulls as equal, so a null mediaId matches when the adapter's
        // playing id is also null.
        return TextUtils.equals(mediaId, adapter.getPlayingMediaId());
    }

    /**
     * 获取当前节目标题
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    public void setTitleText(SpannableStringBuilder spannableStringBuilder) {
        titleView.setText(spannableStringBuilder);
        // The measured string is the plain text of the span builder, so it includes the icon's
        // placeholder character and the trailing spaces.
        adjustTitleLayout(spannableStringBuilder.toString());
    }

    /**
     * Only vplay titles are adjusted. A title wider than 355px is left-aligned, marked expanded
     * and given the 90px container, with the aword disabled and INVISIBLE. A title that fits gets
     * the 64px container and the aword is set to GONE.
     */
    public void adjustTitleLayout(String title) {
        if (isVplay) {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            if (isTitleTooWide(title)) {
                titleView.setGravity(Gravity.LEFT);

                titleExpanded = true;
                applyTitleHeight(true);
                awordEnabled = false;
                awordView.setVisibility(View.INVISIBLE);
            } else {
                applyTitleHeight(false);
                awordView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重置播放item状态
     *
     * @param listFocus 列表是否处于焦点
     * @param itemFocus 当前item是否处于焦点
     */
    @Override
    public void resetItem(boolean listFocus, boolean itemFocus) {
    }

    /**
     * 刷新播放状态
     */
    @Override
    public void setItemPlayStatus() {
        Log.i("PlayerReItemHolder", "setItemPlayStatus, title:" + title);
        // 判断如果是正在播放，则刷新图标状态，否则去除图标状态
        if (isPlaying()) {
            refreshPlayingIcon();
        } else {
            if (playingIcon != null) {
                // The old animation is stopped and released before the plain title replaces the
                // icon, so it no longer redraws the title.
                playingIcon.cancelRefresh(1000);
                playingIcon = null;
            }
            titleView.setText(title);
            adjustTitleLayout(title);
        }
    }

    /**
     * 刷新当前播放图标
     * <p>
     * 通过Html的img标签生成{@link ImageSpan}，再替换为暂停图标或播放动画图标。
     */
    @Override
    public void refreshPlayingIcon() {
        if (isPlaying()) {
            try {
                // Two spaces are added after the title, and the HTML adds one more between the
                // icon and the text.
                String playingTitle = getTitle() + "  ";
                // A paused player shows the static pause icon; otherwise the first animation frame
                // only reserves the span position and is replaced below.
                int source = adapter.isPause() ? R.drawable.videolist_pause : R.drawable.app_videolist_playing_1;
                // For example, with a resource id of 123 the markup becomes <img src="123">
                // followed by the title; imageGetter parses 123 back into the drawable.
                Spanned spanned = Html.fromHtml("<img src=\"" + source + "\"> " + playingTitle, imageGetter, null);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
                ImageSpan[] imageSpanArray = spanned.getSpans(0, spanned.length(), ImageSpan.class);
                if (imageSpanArray != null && imageSpanArray.length > 0) {
                    for (ImageSpan imageSpan : imageSpanArray) {
                        if (R.drawable.videolist_pause == source) {
                            if (playingIcon != null) {
                                playingIcon.cancelRefresh(1000);
                                playingIcon = null;
                            }
                            // When paused, the HTML drawable is wrapped in an AnimationSpan over
                            // the same range, and any running animation is cancelled first.
                            spannableStringBuilder.setSpan(new AnimationSpan(imageSpan.getDrawable()), spanned.getSpanStart(imageSpan), spanned.getSpanEnd(imageSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            if (playingIcon != null) {
                                playingIcon.cancelRefresh(1000);
                                playingIcon = null;
                            }
                            // Each refresh builds a new animated drawable from the six
                            // playingFrames; its updateListener invalidates the title on every
                            // frame change.
                            playingIcon = new PlayingIconSpan(new AnimatedIconDrawable(playingFrames, 128, updateListener));
                            spannableStringBuilder.setSpan(playingIcon, spanned.getSpanStart(imageSpan), spanned.getSpanEnd(imageSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                setTitleText(spannableStringBuilder);
            } catch (Exception e) {
                // On any failure the title keeps its previous text and the error is only logged.
                Log.e("PlayerReItemHolder", "refreshPlayingIcon,error:" + e);
            }
        }
    }
}
