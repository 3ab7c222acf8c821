/*
 * Renders one poster in a scrolling row and keeps its title in step with playback and focus. Type
 * 2102 shows a label, tag, poster and plain title. Type 2103 adds a title container and an aword
 * line, and after binding it runs refreshPlayStatus. That method either prefixes the title with a
 * pause icon or an animated playing icon, or restores the plain title and calls layoutTitle.
 * layoutTitle measures the title and sets multiLine, awordVisible and the container height, which
 * updateFocus reads later when focus moves.
 */
package tv.fun.orange.waterfall.item.scroll;

import android.graphics.Rect;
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
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.player.PlayStatusListener;
import tv.fun.orange.player.PlayerControl;
import tv.fun.orange.waterfall.item.BaseItem;
import tv.fun.orange.widget.AnimationSpan;
import tv.fun.orange.widget.DrawableSpan;
import tv.fun.orange.widget.FrameAnimation;
import tv.fun.orange.widget.VerticalCenterTextView;

import static tv.fun.orange.constants.DimenUtils.getDimen;

public class ScrollWaterfullItemHolder extends BaseItem implements PlayStatusListener {
    private static final String TAG = "ScrollItemHolder";
    //角标
    private VerticalCenterTextView labelView;
    private ImageView tagView;
    //图片
    private ImageView poster;
    //单行标题版海报的标题
    private TextView titleView;
    //用于测量标题宽度
    protected TextPaint titlePaint;
    protected Rect textBounds;
    //带标题,暂位简介
    private RelativeLayout titleContainer;
    //简介(aword)
    private TextView awordView;
    //判断aword是否显示
    private boolean awordVisible = true;
    //判断标题换行显示
    private boolean multiLine = false;
    //Item类型
    private int viewType;
    private PlayerControl playerControl;
    private Html.ImageGetter imageGetter;
    //播放动画帧
    private int[] playingFrames =  {
            R.drawable.playing_1,R.drawable.playing_2,
            R.drawable.playing_3,R.drawable.playing_4,
            R.drawable.playing_5,R.drawable.playing_6,
            R.drawable.playing_7,R.drawable.playing_8,
            R.drawable.playing_9,
    };
    private AnimationSpan frameAnimator;
    private String name;
    private String mediaId;
    /**
     * Posts an invalidate of the title on each frame callback, so the AnimationSpan inside its
     * text is redrawn. postInvalidate may be called off the UI thread.
     */
    private FrameAnimation.FrameCallback invalidateCallback;


    public ScrollWaterfullItemHolder(View itemView,int viewType) {
        super(itemView,viewType);
        this.viewType = viewType;
        // Stores the holder on its own view, so code holding only the view can reach it.
        itemView.setTag(this);
        switch (viewType) {
            case 2102:
                //垂直的海报
                labelView = itemView.findViewById(R.id.label);
                tagView = itemView.findViewById(R.id.tag);
                break;
            case 2103:
                //横向的海报
                labelView = itemView.findViewById(R.id.label);
                tagView = itemView.findViewById(R.id.tag);
                // titleContainer and awordView are found only for type 2103. updateFocus,
                // setCompactHeight, layoutTitle and the 2103 branch of bindData depend on them, so
                // those must run only for this type.
                titleContainer = itemView.findViewById(R.id.title_container);
                awordView = itemView.findViewById(R.id.aword);
                awordView.setHorizontalFadingEdgeEnabled(false);
                break;
        }
        titleView = itemView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        // The title's own paint is used for measuring, so measured widths match the font and size
        // the TextView draws with.
        titlePaint = titleView.getPaint();
        textBounds = new Rect();
        poster = itemView.findViewById(R.id.poster);
        invalidateCallback = new FrameAnimation.FrameCallback() {

            @Override
            public void onFrame() {
                titleView.postInvalidate();
            }
        };
    }

    /**
     * 获取焦点时设置aword可见
     * 标题需要换行时,获取焦点显示两行标题并隐藏aword,失去焦点恢复单行标题
     */
    public void updateFocus(boolean hasFocus) {
        // awordVisible is false when there is no aword, or when layoutTitle gave the aword's space
        // to a two-line title. In both cases the aword is left untouched here.
        if(awordVisible) {
            awordView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }

        // A long title takes over the aword's space. When focused, it expands to two lines and the
        // aword is removed. When unfocused, it returns to one line, and the aword regains its
        // space but stays hidden.
        if(multiLine) {
            if(hasFocus) {
                titleView.setSingleLine(false);
                titleView.setLines(2);
                awordView.setVisibility(View.GONE);
            } else {
                titleView.setSingleLine(true);
                awordView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setupPadding() {

    }

    public void setItemFocusListener(PlayerControl listener) {
        playerControl = listener;
    }

    @Override
    public boolean bindData(Object data) {
        boolean bindSuc = super.bindData(data);
        if(bindSuc) {
            MediaExtend mediaExtend = (MediaExtend)data;
            // This local shadows the poster ImageView field, which is why the load below names
            // this.poster.
            String poster = null;
            mediaId = mediaExtend.getMedia_id();
            switch (viewType) {
                case 2102:
                    bindTopText(labelView, mediaExtend);
                    bindCornerTag(tagView, mediaExtend);
                    poster = mediaExtend.getPoster();
                    bindTitle(mediaExtend,false);
                    break;
                case 2103:
                    bindTopText(labelView, mediaExtend);
                    bindCornerTag(tagView, mediaExtend);
                    // Type 2103 loads the still instead of the poster. refreshPlayStatus runs
                    // after bindTitle, so the title layout it chooses replaces the one bindTitle
                    // set.
                    poster = mediaExtend.getStill();
                    bindTitle(mediaExtend,true);
                    refreshPlayStatus();
                    break;
            }
            ImageLoader.load(getHost(),this.poster,poster);
        }
        return bindSuc;
    }

    /**
     * 设置简介的可见
     */
    private void setCompactHeight(boolean visible) {
        // awordVisible is recorded here because updateFocus reads it. The container is 90 tall
        // when the aword line has room and 64 otherwise.
        awordVisible = visible;
        ViewGroup.LayoutParams params = titleContainer.getLayoutParams();
        if (visible) {
            params.height = getDimen(R.dimen.dimen_90px);
        } else {
            params.height = getDimen(R.dimen.dimen_64px);
        }
        titleContainer.setLayoutParams(params);
    }

    private boolean isTitleOverflow(String str) {
        if (str == null) {
            return false;
        }
        // getTextBounds returns the tight glyph bounds. A title wider than dimen_355px counts as
        // overflow: a measured 400 against 355 switches to two lines, while 300 does not.
        titlePaint.getTextBounds(str, 0, str.length(), textBounds);
        return textBounds.width() > getDimen(R.dimen.dimen_355px);
    }

    /**
     * 绑定标题
     */
    private void bindTitle(MediaExtend param, boolean isHType) {
        name = param.getName();
        if(isHType) {
            // multiLine is cleared on every bind because layoutTitle only ever sets it and never
            // resets it.
            multiLine = false;
            //设置横海报的标题居中
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setText(name);
            String aword = param.getAword();
            // An empty aword is hidden with GONE and the container shrinks. This leaves
            // awordVisible false, so focus never shows the aword.
            if(TextUtils.isEmpty(aword)) {
                awordView.setText(aword);
                awordView.setVisibility(View.GONE);
                setCompactHeight(false);
            } else {
                awordView.setText(aword);
                setCompactHeight(true);
            }
        } else {
            titleView.setText(name);
        }

    }
    private void layoutTitle(String title) {
        // END replaces the MARQUEE set in bindTitle whenever the title is laid out again.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (isTitleOverflow(title)) {
            //标题过长,切换为多行显示
            titleView.setGravity(Gravity.LEFT);
            multiLine = true;
            // setCompactHeight(true) sets awordVisible to true, so it has to be cleared after the
            // call. The tall container then holds the two-line title instead of the aword.
            setCompactHeight(true);
            awordVisible = false;
            awordView.setVisibility(View.INVISIBLE);
        } else {
            boolean hasAword = !TextUtils.isEmpty(awordView.getText());
            setCompactHeight(hasAword);
            // INVISIBLE keeps the aword's space so updateFocus can reveal it on focus. GONE
            // removes that space when the aword text is empty.
            awordView.setVisibility(hasAword ? View.INVISIBLE : View.GONE);
        }
    }

    /**
     * 判断当前的mediaId是否是当前播放的Id
     */
    public boolean isCurrentlyPlaying() {
        boolean tag = false;
        // An empty media id or a missing PlayerControl means this item is not playing.
        if(!TextUtils.isEmpty(mediaId) && playerControl != null) {
            if(mediaId.equals(playerControl.getPlayingId())) {
                tag = true;
            }
        }
        return tag;
    }


    @Override
    public void refreshPlayStatus() {
        Log.i(TAG, "setItemPlayStatus, title:" + name);
        if(isCurrentlyPlaying()) {
            refreshPlayingIcon();
        } else {
            if(null != frameAnimator) {
                // Any frame animation from an earlier playing state is stopped and released before
                // the plain name replaces the spanned title.
                frameAnimator.stop(1000);
                frameAnimator = null;
            }
            titleView.setText(name);
            layoutTitle(name);
        }
    }

    public void refreshPlayingIcon() {
        if(isCurrentlyPlaying()) {
            try {
                // The name gets two trailing spaces; the HTML below puts the image tag and one
                // more space in front of it.
                String tempTitle = name + "  ";
                int id;
                // While the player reports playing, the static pause icon is shown. Otherwise the
                // first playing frame serves as the placeholder that becomes an animation.
                if(playerControl.isPlaying()) {
                    //id是drawable的资源id
                    id = R.drawable.special_mini_pause;
                } else {
                    id = playingFrames[0];
                }

                // The drawable id is written as the img src, so Html.fromHtml hands it to
                // imageGetter as a string. Each resulting ImageSpan is then covered by a span set
                // on the builder over the same range.
                Spanned span = Html.fromHtml("<img src=\"" + id + "\"> " + tempTitle, imageGetter, null);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(span);
                Object spans[] = span.getSpans(0, span.length(), ImageSpan.class);
                if(spans != null) {
                    for (Object obj : spans) {
                        ImageSpan imgSpan = (ImageSpan) obj;
                        if(R.drawable.special_mini_pause == id) {
                            //暂停图标使用DrawableSpan
                            if(null != frameAnimator) {
                                frameAnimator.stop(1000);
                                frameAnimator = null;
                            }
                            DrawableSpan selector = new DrawableSpan(imgSpan.getDrawable());
                            spanBuilder.setSpan(selector,
                                    span.getSpanStart(imgSpan),
                                    span.getSpanEnd(imgSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            //播放状态的小图标,使用AnimationSpan
                            if(null != frameAnimator) {
                                frameAnimator.stop(1000);
                                frameAnimator = null;
                            }
                            // All nine frames go to FrameAnimation together with
                            // invalidateCallback, which redraws the title.
                            frameAnimator = new AnimationSpan(new FrameAnimation(playingFrames,128,invalidateCallback));
                            int start = span.getSpanStart(imgSpan);
                            int end = span.getSpanEnd(imgSpan);
                            spanBuilder.setSpan(frameAnimator, start, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                //设置最后的样式
                titleView.setText(spanBuilder);
                // The builder's plain-text form is measured, so the image's replacement character
                // and the trailing spaces count toward overflow.
                layoutTitle(spanBuilder.toString());
            } catch (Exception e) {
                // Failures are logged and swallowed, so a bind or play-status refresh never throws
                // from here.
                Log.e(TAG, "refreshPlayingIcon,error:" + e);
            }
        }
    }
}
