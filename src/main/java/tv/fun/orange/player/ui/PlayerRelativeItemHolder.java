/*
 * Binds one related-media card in the player UI: poster, corner tag, title, a secondary "aword"
 * line and a label, and marks the card whose media is currently playing. bindExtend stores the
 * title and mediaId, resets the title layout, then calls refreshPlayStatus, which compares mediaId
 * with the controller's playing id, so setController must come before any bind. For the playing
 * card, refreshPlayingIcon builds HTML whose img source is a drawable resource id; imageGetter
 * parses it back into a Drawable. That image span is then replaced either by a static pause icon
 * or by an AnimationSpan cycling nine frames. In clip mode a title too wide for one line switches
 * the card to a two-line layout, and setTitleExpanded reads that flag later.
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
import android.widget.TextView;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.player.PlayerControl;
import tv.fun.orange.player.PlayStatusListener;
import tv.fun.orange.widget.AnimationSpan;
import tv.fun.orange.widget.DrawableSpan;
import tv.fun.orange.widget.FrameAnimation;
import tv.fun.orange.widget.TvRecyclerViewHolder;

public class PlayerRelativeItemHolder extends TvRecyclerViewHolder implements PlayStatusListener{

    private ImageView posterView ;
    private TextView titleView ;
    private View titleContainer;
    private TextView awordView;
    private ImageView tagView ;
    private TextView labelView ;
    /**
     * True for "vplay" items; in this mode updateTitleEllipsis, not updateTitleLayout, decides the
     * aword visibility and the container height.
     */
    private boolean clipMode;
    /**
     * Records whether the container was sized for the aword line; setTitleExpanded only toggles
     * the aword when this is true.
     */
    private boolean awordVisible = true;
    /**
     * Set only by an overflowing clip-mode title and cleared on every rebind in updateTitleLayout.
     */
    private boolean titleTwoLines = false;

    private String title ;
    private String mediaId ;
    private int style = 2;
    private PlayerControl controller ;
    private FrameAnimation.FrameCallback frameCallback ;
    private AnimationSpan playingAnimation ;
    private Html.ImageGetter imageGetter ;
    /**
     * Frames of the animated "playing" icon, in playback order; playing_1 also serves as the img
     * placeholder id in refreshPlayingIcon.
     */
    private int[] playingFrames = {R.drawable.playing_1, R.drawable.playing_2, R.drawable.playing_3,
            R.drawable.playing_4,R.drawable.playing_5, R.drawable.playing_6, R.drawable.playing_7,
            R.drawable.playing_8, R.drawable.playing_9};
    protected TextPaint titlePaint;
    protected Rect textBounds;


    public PlayerRelativeItemHolder(View view, int style) {
        super(view);
        // Storing the holder as the view's tag lets code that has only the view get back to this
        // holder.
        view.setTag(this);
        this.style = style;
        titleView = (TextView)view.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        posterView = (ImageView)view.findViewById(R.id.poster);
        tagView = (ImageView)view.findViewById(R.id.tag);
        labelView = (TextView) view.findViewById(R.id.label);
        titleContainer = view.findViewById(R.id.title_container);
        awordView = (TextView) view.findViewById(R.id.aword);
        // The aword starts hidden; updateTitleLayout shows it only for non-clip items that have
        // text.
        awordView.setVisibility(View.GONE);
        titlePaint = titleView.getPaint();
        textBounds = new Rect();
        frameCallback = new FrameAnimation.FrameCallback(){
            @Override
            public void onFrame(){
                // Each animation frame redraws the title so the AnimationSpan inside it shows the
                // next image.
                titleView.postInvalidate();
            }
        };
        imageGetter = new Html.ImageGetter(){
            @Override
            public Drawable getDrawable(String source){
                // The img source is a resource id written as decimal text; a non-numeric source
                // throws NumberFormatException, which the try block in refreshPlayingIcon catches.
                Drawable drawable = titleView.getResources().getDrawable(Integer.parseInt(source));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }

    public void setTitleExpanded(boolean isExpand) {
        // When expanded, a card sized for the aword shows it; when collapsed, INVISIBLE hides it
        // but keeps its space, so the card height does not jump.
        if (awordVisible) {
            awordView.setVisibility(isExpand ? View.VISIBLE : View.INVISIBLE);
        }
        if (titleTwoLines) {
            // A two-line title takes both lines when expanded and removes the aword entirely
            // (GONE) to make room. On collapse it returns to one line and the aword goes back to
            // INVISIBLE.
            if (isExpand) {
                titleView.setSingleLine(false);
                titleView.setLines(2);
                awordView.setVisibility(View.GONE);
            }
            else {
                titleView.setSingleLine(true);
                awordView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setController(PlayerControl controller){
        this.controller = controller ;
    }

    public void bindExtend(MediaExtend extend, int position){
        /*海报*/
        String poster = extend.getImg() ;
        // An empty image falls back to the still.
        poster = TextUtils.isEmpty(poster) ? extend.getStill() : poster;
        ImageLoader.load(OrangeApplication.getInstance(), posterView, poster);

        /*角标*/
        String ttype = extend.getAction_template();
        clipMode = "vplay".equalsIgnoreCase(ttype);
        // With style 2, "vplay" gets the clips tag and a VIP "mplay" gets the pay tag. Style 3
        // never shows a tag. Any other style shows the tag for "mplay" without setting an image
        // here, so the tag shows whatever image the view already has.
        if (style == 2) {
            if ("vplay".equalsIgnoreCase(ttype)) {
                tagView.setImageResource(R.drawable.tag_clips);
                tagView.setVisibility(View.VISIBLE);
            } else if ("mplay".equalsIgnoreCase(ttype) && MediaConstant.isVipType(extend.getVip_type())) {
                tagView.setImageResource(R.drawable.tag_pay);
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        } else if (style == 3) {
            tagView.setVisibility(View.GONE);
        } else {
            if ("mplay".equalsIgnoreCase(ttype)) {
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE) ;
            }
        }

        // Title and mediaId must be set before updateTitleLayout and refreshPlayStatus, which both
        // read them.
        title = extend.getName() ;
        mediaId = extend.getMedia_id() ;

        updateTitleLayout(extend);

        refreshPlayStatus() ;

        bindLabel(labelView, extend) ;

        ReportUtil.reportRecommendDefault(extend);

    }

    private void setContainerHeight(boolean has) {
        if (titleContainer != null) {
            // Also records whether the aword row is in use, so every height change keeps
            // awordVisible in step.
            awordVisible = has;
            ViewGroup.LayoutParams lp = titleContainer.getLayoutParams();
            if (has) {
                // The taller height makes room for the aword line or a second title line; the
                // shorter one fits a single title line.
                lp.height = DimenUtils.getPixelSize(R.dimen.dimen_90px);
            }
            else {
                lp.height = DimenUtils.getPixelSize(R.dimen.dimen_64px);
            }
            titleContainer.setLayoutParams(lp);
        }
    }

    private boolean isTitleOverflowing(String titleText) {
        // Measures the raw text with the title's own paint and compares it with the width limit.
        // For example, text measuring 400 px against a 355 px limit counts as overflowing.
        titlePaint.getTextBounds(titleText, 0, titleText.length(), textBounds);
        return (textBounds.width() > DimenUtils.getPixelSize(R.dimen.dimen_355px));
    }

    private void updateTitleLayout(MediaExtend extend) {
        if (titleContainer != null) {
            titleContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(title)) {
                titleContainer.setVisibility(View.GONE);
            }
            else {
                // Holders are reused, so the single-line, centered marquee layout is restored on
                // every bind before clip mode can change it.
                titleTwoLines = false;
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // Clip-mode items skip this; their aword and height are set later in
                // updateTitleEllipsis through refreshPlayStatus.
                if (!clipMode) {
                    String aword = extend.getAword();
                    if (TextUtils.isEmpty(aword)) {
                        awordView.setVisibility(View.GONE);
                        setContainerHeight(false);
                    }
                    else {
                        awordView.setText(aword);
                        setContainerHeight(true);
                    }
                }
            }
        }
    }

    public void bindLabel(TextView labelView, MediaExtend medieExtend){

        boolean isMovie = "movie".equalsIgnoreCase(medieExtend.getMtype());
        // Visibility is reset first because a reused view may have been hidden by an earlier bind.
        // Each branch hides the label again when its text is empty.
        labelView.setVisibility(View.VISIBLE);
        if (isMovie) {
            //显示评分
            String scoreStr = medieExtend.getScore();
            if (TextUtils.isEmpty(scoreStr)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setText(scoreStr);
            }
        } else {
            //显示剧集合, 短剧显示时长
            String action_template = medieExtend.getAction_template();
            if ("vplay".equalsIgnoreCase(action_template)) {
                String duration = medieExtend.getDuration();
                if (!TextUtils.isEmpty(duration)) {
                    labelView.setText(duration);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            } else {
                String update_to = medieExtend.getUpdate_to();
                if (TextUtils.isEmpty(update_to)) {
                    labelView.setVisibility(View.GONE);
                } else {
                    labelView.setText(update_to);
                }
            }
        }
    }

    public boolean isCurrentPlaying() {
        // TextUtils.equals counts two nulls as equal, so an item with no media id matches when the
        // controller reports no playing id.
        boolean result = TextUtils.equals(this.mediaId,controller.getPlayingId()) ;
        return result ;
    }

    public String getTitle(){
        return title ;
    }

    public void setTitleSpanned(SpannableStringBuilder stringBuilder) {
        titleView.setText(stringBuilder);
        // The plain string includes the icon's placeholder character and the trailing spaces, so
        // the playing-title measurement is slightly wider than for the bare title.
        updateTitleEllipsis(stringBuilder.toString());
    }

    public void updateTitleEllipsis(String titleText) {
        if (clipMode) {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            if (isTitleOverflowing(titleText)) {
                // An overflowing clip title goes left-aligned and two lines tall.
                // setContainerHeight(true) sets awordVisible to true, so the line after it must
                // set it back to false or setTitleExpanded would show the aword.
                titleView.setGravity(Gravity.LEFT);
                titleTwoLines = true;
                setContainerHeight(true);
                awordVisible = false;
                awordView.setVisibility(View.INVISIBLE);
            }
            else {
                // A short clip title uses the single-line height, and setContainerHeight(false)
                // also marks the aword as unused.
                setContainerHeight(false);
                awordView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshPlayStatus(){
        Log.i("PlayerReItemHolder","setItemPlayStatus, title:"+title) ;
        if(isCurrentPlaying()){
            refreshPlayingIcon();
        }else{
            if(null != playingAnimation){
                // The running animation is stopped and dropped before the plain title replaces the
                // spanned one, so a card that stopped playing no longer animates.
                playingAnimation.stop(1000) ;
                playingAnimation = null ;
            }
            titleView.setText(title);
            updateTitleEllipsis(title);
        }
    }

    public void refreshPlayingIcon(){
        if(isCurrentPlaying()){
            try{
                String newTitle = getTitle() + "  " ;
                int iconId = R.drawable.playing_1 ;
                // While playback runs the card shows the static pause icon; when it is paused or
                // stopped, the animated frames start from playing_1.
                if(controller.isPlaying()){
                    iconId = R.drawable.special_mini_pause ;
                }
                // The one img tag gives one ImageSpan; the space after it and the two after the
                // title keep the icon apart from the text.
                String titleHtml = "<img src=\"" + iconId + "\"> "  + newTitle;
                Spanned spanned = Html.fromHtml(titleHtml,imageGetter,null);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);

                ImageSpan[] localObjects = spanned.getSpans(0, spanned.length(), ImageSpan.class);
                int spanStart ;
                int spanEnd ;
                int totalCount;
                if (null != localObjects && (totalCount = localObjects.length) > 0){
                    for (int i = 0; i < totalCount; i++){
                        ImageSpan imageSpan = localObjects[i];
                        if(R.drawable.special_mini_pause == iconId){
                            // Any earlier animation is stopped before a span is replaced, so each
                            // holder runs at most one frame animation.
                            if(null != playingAnimation){
                                playingAnimation.stop(1000) ;
                                playingAnimation = null ;
                            }
                            DrawableSpan mDrawableSpan = new DrawableSpan(imageSpan.getDrawable());
                            spanStart = spanned.getSpanStart(imageSpan);
                            spanEnd = spanned.getSpanEnd(imageSpan);
                            spannableStringBuilder.setSpan(mDrawableSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else{
                            if(null != playingAnimation){
                                playingAnimation.stop(1000) ;
                                playingAnimation = null ;
                            }
                            // The frames cycle at an interval of 128 through frameCallback, which
                            // redraws the title on each frame.
                            playingAnimation = new AnimationSpan(new FrameAnimation(playingFrames, 128, frameCallback));
                            spanStart = spanned.getSpanStart(imageSpan);
                            spanEnd = spanned.getSpanEnd(imageSpan);
                            spannableStringBuilder.setSpan(playingAnimation, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                setTitleSpanned(spannableStringBuilder);
            }catch(Exception e){
                Log.e("PlayerReItemHolder","refreshPlayingIcon,error:"+e) ;
            }
        }
    }



}
