/*
 * Binds one MediaExtend to a card whose views depend on the view type. Types 2102 and 2103 show a
 * label, a corner tag and a title, and 2103 adds an aword caption and a playing indicator; 2104
 * shows a name and a formatted hot count over an image. updateData clears the poster, fills the
 * type-specific views, then loads the image through GlideImageLoader. For 2103, setItemPlayStatus
 * compares this card's media id with the PlayerAdapter's playing id and either draws an icon
 * before the title or restores the plain title. layoutTitle, setCoverHeight and setFocusState
 * share the multiLine and awordEnabled flags to decide title lines, caption visibility and title
 * container height.
 */
package tv.fun.orange.waterfall.item.scroll;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.text.SpannableString;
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
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.AnimatedIconDrawable;
import tv.fun.orange.commonres.widget.AnimationSpan;
import tv.fun.orange.commonres.widget.PlayingIconSpan;
import tv.fun.orange.commonres.widget.RoundBackgroundSpan;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.VerticalCenterTextView;
import tv.fun.orange.player.PlayerAdapter;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class ScrollItemHolder extends WaterfallItemViewHolder implements PlayerItemHolder {
    /**
     * Found only for view type 2104; it stays null for the others.
     */
    private TextView hotView;

    /**
     * titleContainer and awordView exist only for view type 2103, so every caption and height
     * method assumes that type.
     */
    private RelativeLayout titleContainer;
    private TextView awordView;
    private boolean awordEnabled = true;

    private TextView titleView;
    private ImageView tagView;
    private ImageView poster;
    private VerticalCenterTextView label2;
    protected Rect textBounds;
    protected TextPaint titlePaint;
    /**
     * Set by layoutTitle when the title is wider than 355px; setFocusState then switches between
     * one and two title lines.
     */
    private boolean multiLine = false;

    /**
     * These six frames are cycled by the AnimatedIconDrawable behind the playing icon.
     */
    private int[] playingFrames = new int[]{R.drawable.app_videolist_playing_1
            , R.drawable.app_videolist_playing_2
            , R.drawable.app_videolist_playing_3
            , R.drawable.app_videolist_playing_4
            , R.drawable.app_videolist_playing_5
            , R.drawable.app_videolist_playing_6};
    /**
     * Holds the current animated span so it can be cancelled before it is replaced or dropped.
     */
    private PlayingIconSpan iconAnimator;
    private String title;
    private Html.ImageGetter imageGetter;
    private PlayerAdapter playerAdapter;
    private String mediaId;
    /**
     * A copy of the view type, used to choose which views to look up and how to bind them.
     */
    private int viewType3;

    public ScrollItemHolder(View itemView, int viewType) {
        super(itemView, viewType);
        viewType3 = viewType;
        // Stores the holder on its view so the holder can be recovered from the view.
        itemView.setTag(this);
        switch (viewType) {
            case 2102:
                label2 = (VerticalCenterTextView) itemView.findViewById(R.id.label);
                tagView = (ImageView) itemView.findViewById(R.id.tag);
                break;
            case 2103:
                label2 = (VerticalCenterTextView) itemView.findViewById(R.id.label);
                tagView = (ImageView) itemView.findViewById(R.id.tag);
                titleContainer = (RelativeLayout) itemView.findViewById(R.id.title_container);
                awordView = (TextView) itemView.findViewById(R.id.aword);
                awordView.setHorizontalFadingEdgeEnabled(false);
                break;
            case 2104:
                // Anchor cards turn off TvRelativeLayout scaling on devices for which
                // isMagicBoxModel returns true.
                if (DevicesStrategy.isMagicBoxModel()) {
                    if (itemView instanceof TvRelativeLayout) {
                        ((TvRelativeLayout) itemView).setNeedScale(false);
                    }
                }
                hotView = (TextView) itemView.findViewById(R.id.hot);
                break;
        }
        titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        // Uses the title view's own paint so that isTitleTooLong measures with the font that is
        // actually drawn.
        this.titlePaint = titleView.getPaint();
        this.textBounds = new Rect();

        poster = (ImageView) itemView.findViewById(R.id.poster);

        // Each animation frame calls update, and postInvalidate redraws the title so the span
        // shows the new frame; postInvalidate may be called from off the UI thread.
        this.updateListener = new AnimatedIconDrawable.UpdateListener() {
            @Override
            public void update() {
                titleView.postInvalidate();
            }
        };
    }

    /**
     * Only called for 2103 cards, the only ones with awordView. While awordEnabled is set, the
     * caption appears on focus and is INVISIBLE otherwise, keeping its space. In multiLine mode,
     * layoutTitle has already cleared awordEnabled, so only the second branch acts: focus expands
     * the title to two lines and removes the caption, and losing focus returns the title to one
     * line.
     */
    public void setFocusState(boolean isfocus) {
        if (awordEnabled) {
            awordView.setVisibility(isfocus ? View.VISIBLE : View.INVISIBLE);
        }
        if (multiLine) {
            if (isfocus) {
                titleView.setSingleLine(false);
                titleView.setLines(2);
                awordView.setVisibility(View.GONE);
            } else {
                titleView.setSingleLine(true);
                awordView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setPlayerAdapter(PlayerAdapter adapter) {
        this.playerAdapter = adapter;
    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean updateData(Object object) {
        // The superclass decides whether the item is shown; when it returns false, nothing here is
        // rebound.
        boolean showed = super.updateData(object);
        if (!showed) {
            return false;
        }
        // Clears the recycled view's old image so it does not show while the new one loads.
        poster.setImageDrawable(null);
        if (hotView != null) {
            hotView.setVisibility(View.GONE);
        }
        String imgUrl = null;
        // A null item skips all binding and falls through to return false.
        MediaExtend mediaExtend = (MediaExtend) object;
        if (mediaExtend != null) {
            this.mediaId = mediaExtend.getMedia_id();
            switch (viewType3) {
                case 2102:
                    bindText(label2, mediaExtend);
                    bindCornerTag(tagView, mediaExtend);
                    imgUrl = mediaExtend.getPoster();

                    bindTitle(mediaExtend, false);
                    break;
                case 2103:
                    bindText(label2, mediaExtend);
                    bindCornerTag(tagView, mediaExtend);
                    imgUrl = mediaExtend.getStill();

                    bindTitle(mediaExtend, true);
                    // This runs after bindTitle so the icon and title layout are computed once the
                    // caption text is already set.
                    setItemPlayStatus();
                    break;
                case 2104:
                    String name = mediaExtend.getName();
                    if (TextUtils.isEmpty(name)) {
                        titleView.setVisibility(View.INVISIBLE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(name);
                    }
                    String hot = null;
                    if (!"huantvchanghong_orange".equals("dangbei")) {
                        // formatCount comes from the superclass; a null result leaves hotView
                        // GONE, as set above.
                        hot = formatCount(mediaExtend.getTotal_vv());
                    }
                    if (hot != null) {
                        hotView.setVisibility(View.VISIBLE);
                        SpannableString ss = new SpannableString(hot);
                        // Wraps the whole count in a rounded background span with the hot icon, a
                        // translucent fill, an opaque border colour and white text.
                        RoundBackgroundSpan span = new RoundBackgroundSpan(hotView.getContext(), R.drawable.hot_icon_1,
                                Color.parseColor("#33FFD928")
                                , Color.parseColor("#FFD928")
                                , 0, Color.WHITE);
                        // The padding values are cached dimensions of 10px and 3px.
                        span.setPadding(0, ResourceCache.getCachedDimension(R.dimen.dimen_10px), ResourceCache.getCachedDimension(R.dimen.dimen_3px));
                        ss.setSpan(span, 0, hot.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hotView.setText(ss);
                    }
                    // Falls back to the still image when img is empty.
                    imgUrl = mediaExtend.getImg();
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUrl = mediaExtend.getStill();
                    }
                    break;
            }
            // Anchor cards load through the loader with an anchor placeholder, and the other types
            // load a plain image.
            if (viewType3 == 2104) {
                GlideImageLoader.loadAnchorPlaceholder(rootView.getContext(), poster, imgUrl);
            } else {
                GlideImageLoader.loadPlainImage(rootView.getContext(), poster, imgUrl);
            }
            return showed;
        }
        return false;
    }

    /**
     * True sets the title container to 90px and enables the caption; false sets it to 64px and
     * disables it.
     */
    private void setCoverHeight(boolean h) {
        awordEnabled = h;
        ViewGroup.LayoutParams lp = titleContainer.getLayoutParams();
        if (h) {
            lp.height = ResourceCache.getCachedDimension(R.dimen.dimen_90px);
        } else {
            lp.height = ResourceCache.getCachedDimension(R.dimen.dimen_64px);
        }
        titleContainer.setLayoutParams(lp);
    }

    /**
     * Measures the unwrapped width of the title with the title paint. For example, a title
     * measuring 400px exceeds 355px and counts as too long, while a null title never does.
     */
    private boolean isTitleTooLong(String title) {
        if (title == null) {
            return false;
        }
        titlePaint.getTextBounds(title, 0, title.length(), textBounds);
        return textBounds.width() > ResourceCache.getCachedDimension(R.dimen.dimen_355px);
    }

    /**
     * With showAword, used for 2103, multiLine is reset so a previous item's two-line mode does
     * not carry over. An empty aword hides the caption and shrinks the container to 64px. Without
     * showAword, only the text is set.
     */
    private void bindTitle(MediaExtend mediaExtend, boolean showAword) {
        this.title = mediaExtend.getName();
        if (showAword) {
            multiLine = false;
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setText(title);
            String aword = mediaExtend.getAword();
            if (TextUtils.isEmpty(aword)) {
                awordView.setText(null);
                awordView.setVisibility(View.GONE);
                setCoverHeight(false);
            } else {
                awordView.setText(aword);
                setCoverHeight(true);
            }
        } else {
            titleView.setText(title);
        }
    }

    /**
     * A long title is left-aligned and turns on multiLine; the container stays at 90px for two
     * lines, but the caption is disabled and hidden. Otherwise the height follows whether the
     * caption has text, and an empty caption leaves awordEnabled false, so the caption is GONE.
     */
    private void layoutTitle(String title) {
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (isTitleTooLong(title)) {
            titleView.setGravity(Gravity.LEFT);
            multiLine = true;
            setCoverHeight(true);
            awordEnabled = false;
            awordView.setVisibility(View.INVISIBLE);
        } else {
            setCoverHeight(!TextUtils.isEmpty(awordView.getText()));
            if (!awordEnabled) {
                awordView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void resetItem(boolean hasFocus, boolean switchFocus) {

    }

    /**
     * An empty media id or a missing adapter counts as not playing, so the equals call never runs
     * on a null id.
     */
    public boolean isPlaying() {
        if (TextUtils.isEmpty(this.mediaId) || this.playerAdapter == null) {
            return false;
        }
        return this.mediaId.equals(playerAdapter.getPlayingMediaId());
    }

    @Override
    public void setItemPlayStatus() {
        Log.i("ScrollItemHolder", "setItemPlayStatus, title:" + this.title);
        if (isPlaying()) {
            refreshPlayingIcon();
        } else {
            // Stops the old animation before the plain title replaces the text that held its span.
            if (iconAnimator != null) {
                iconAnimator.cancelRefresh(1000);
                iconAnimator = null;
            }
            titleView.setText(this.title);
            layoutTitle(this.title);
        }
    }

    private AnimatedIconDrawable.UpdateListener updateListener;

    @Override
    public void refreshPlayingIcon() {
        if (!isPlaying()) {
            return;
        }
        int iconResId;
        try {
            // The two trailing spaces separate the title from whatever follows in the view.
            String targetStr = this.title + "  ";
            if (playerAdapter.isPause()) {
                iconResId = R.drawable.videolist_pause;
            } else {
                //设置正在播放前的图标
                iconResId = R.drawable.app_videolist_playing_1;
            }
            // The img tag carries the drawable resource id as its src. Html.fromHtml turns the tag
            // into an ImageSpan at the start of the text, and the loop below replaces that span.
            String tag = "<img src=\"" + iconResId + "\">" + " ";
            Spanned spanned = Html.fromHtml(tag + targetStr, this.imageGetter, null);
            SpannableStringBuilder txtToSet = new SpannableStringBuilder(spanned);
            ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            if (spans != null) {
                for (ImageSpan span : spans) {
                    // Pause shows a still AnimationSpan around the parsed drawable and drops any
                    // running animator. Playing builds a new PlayingIconSpan from playingFrames
                    // and updateListener.
                    if (R.drawable.videolist_pause == iconResId) {
                        if (iconAnimator != null) {
                            iconAnimator.cancelRefresh(1000);
                            iconAnimator = null;
                        }
                        AnimationSpan animationSpan = new AnimationSpan(span.getDrawable());
                        txtToSet.setSpan(animationSpan, spanned.getSpanStart(span), spanned.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // The old animator is cancelled first so only one span keeps refreshing
                        // the title.
                        if (iconAnimator != null) {
                            iconAnimator.cancelRefresh(1000);
                            iconAnimator = null;
                        }
                        iconAnimator = new PlayingIconSpan(new AnimatedIconDrawable(this.playingFrames, 128, updateListener));
                        int start = spanned.getSpanStart(span);
                        int end = spanned.getSpanEnd(span);
                        txtToSet.setSpan(iconAnimator, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            titleView.setText(txtToSet);
            // Measures the text including the icon and padding spaces, so adding the icon can push
            // a near-limit title into multiLine mode.
            layoutTitle(txtToSet.toString());
        } catch (Exception e) {
            // On any exception the title keeps its previous text.
            Log.e("ScrollItemHolder", "refreshPlayingIcon,error:" + e);
        }
    }
}
