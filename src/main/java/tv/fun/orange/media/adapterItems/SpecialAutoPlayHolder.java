/*
 * Binds one MediaExtend into a list row and shows whether it is the media the shared PlayerAdapter
 * is playing. Items with the vplay template, outside the shoppingmall type, use a single video
 * title line that carries an inline playing or paused icon span. Every other item uses a title and
 * aword layout with a separate status icon. bindData stores the fields that later calls read, then
 * runs updateTitles, updateTextColor and setItemPlayStatus in that order. setPlayerAdapter has to
 * be called first, because the colour and status checks compare mediaId with the adapter's playing
 * media id.
 */
package tv.fun.orange.media.adapterItems;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.AnimatedIconDrawable;
import tv.fun.orange.commonres.widget.AnimationSpan;
import tv.fun.orange.commonres.widget.PlayingIconSpan;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.player.PlayerAdapter;

public class SpecialAutoPlayHolder extends TvViewHolder implements PlayerItemHolder, MediaItemHolder {

    /**
     * Invalidates the video title each time the animated icon changes frame so the span is
     * redrawn; postInvalidate allows this from a non-UI thread.
     */
    private AnimatedIconDrawable.UpdateListener updateListener;
    /**
     * Nine frames, cycled by the AnimatedIconDrawable that refreshPlayingIcon builds.
     */
    private int[] playingFrames = new int[] {R.drawable.playing_1, R.drawable.playing_2,
            R.drawable.playing_3, R.drawable.playing_4, R.drawable.playing_5, R.drawable.playing_6,
            R.drawable.playing_7, R.drawable.playing_8, R.drawable.playing_9
    };
    private int focusColor;
    private int normalColor;
    private int playingColor;
    /**
     * Created only for vplay items; it reads an img tag's src as an integer drawable resource id
     * and gives the drawable its intrinsic size.
     */
    private Html.ImageGetter imageGetter;

    /**
     * The live animated icon span, if any; each replacement cancels the old one first, so at most
     * one animator runs per holder.
     */
    private PlayingIconSpan iconAnimator;
    private PlayerAdapter playerAdapter;

    private TvRelativeLayout parentLayout;
    private ImageView posterView;
    private ImageView tagView;
    private TextView titleView;
    private TextView awordView;
    private RelativeLayout mediaLayout;
    private TextView videoTitleView;
    private ImageView statusIcon;

    public SpecialAutoPlayHolder(View view) {
        super(view);

        parentLayout = (TvRelativeLayout) view.findViewById(R.id.special_auto_layout_parent);
        parentLayout.setNeedScale(false);
        posterView = (ImageView) view.findViewById(R.id.poster);
        tagView = (ImageView) view.findViewById(R.id.tag);
        mediaLayout = (RelativeLayout) view.findViewById(R.id.media);
        titleView = (TextView) view.findViewById(R.id.media_title);
        statusIcon = (ImageView) view.findViewById(R.id.meida_status_icon);
        awordView = (TextView) view.findViewById(R.id.media_aword);
        videoTitleView = (TextView) view.findViewById(R.id.video_title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        awordView.setHorizontalFadingEdgeEnabled(false);
        normalColor = GlobalApplication.getApplication().getResources()
                .getColor(R.color.font_color_alpha_40);
        focusColor = GlobalApplication.getApplication().getResources()
                .getColor(R.color.font_color_alpha_100);
        playingColor = GlobalApplication.getApplication().getResources()
                .getColor(R.color.special_playing_status_color);
        updateListener = new AnimatedIconDrawable.UpdateListener() {

            @Override
            public void update() {
                videoTitleView.postInvalidate();
            }
        };
    }

    public void setPlayerAdapter(PlayerAdapter adapter) {
        playerAdapter = adapter;
    }

    private String mediaName;
    private String aword;
    private String mediaId;
    private String actionTemplate;
    private String mediaType;

    public void bindData(MediaExtend media, int position) {
        // A null media only logs an error; the holder keeps whatever it showed before.
        if (media != null) {
            mediaName = media.getName();
            aword = media.getAword();

            Log.i("SpecialAutoPlayItemHolder", "setData, MediaExtend==" + media.toString());

            mediaId = media.getMedia_id();
            actionTemplate = media.getAction_template();
            mediaType = media.getMtype();

            // Both images are cleared first so a reused row does not show the previous item's
            // pictures while the new ones load.
            posterView.setImageDrawable(null);
            tagView.setImageDrawable(null);

            GlideImageLoader.loadImageToView(media.getStill(), posterView);
            // Tag precedence: a corner tag URL, then the clips tag for vplay, then VIP free (child
            // or movie art by type), then isYoukuVip, then VOD; otherwise the tag is hidden.
            if (!TextUtils.isEmpty(media.getCorner_tag())) {
                tagView.setVisibility(View.VISIBLE);
                GlideImageLoader.loadImageWithFallback(GlobalApplication.getApplication(), tagView,
                        media.getCorner_tag());
            } else if ("vplay".equalsIgnoreCase(actionTemplate) && !"shoppingmall".equals(mediaType)) {
                tagView.setImageResource(R.drawable.tag_clips);
                tagView.setVisibility(View.VISIBLE);
            } else if (MediaConstant.isVipFree(media.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                if (HomeConstant.isChildrenMtype(mediaType)) {
                    tagView.setImageResource(R.drawable.app_tag_child_vip);
                } else {
                    tagView.setImageResource(R.drawable.app_tag_movie_vip);
                }
            } else if (MediaConstant.isYoukuVip(media.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.app_tag_kumiao_vip);
            } else if (MediaConstant.isVod(media.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.app_tag_pay);
            } else {
                tagView.setVisibility(View.GONE);
            }

            if ("vplay".equalsIgnoreCase(actionTemplate) && !"shoppingmall".equals(mediaType)) {
                imageGetter = new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        int resId;
                        // Works because refreshPlayingIcon writes a drawable resource id as the
                        // src.
                        resId = Integer.parseInt(source);
                        Drawable d = GlobalApplication.getApplication().getResources()
                                .getDrawable(resId);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        return d;
                    }
                };

            }

            updateTitles();
            // Colours are first set as if the row is focused and not selected: the playing colour
            // for the current item, the normal colour otherwise.
            updateTextColor(true, false);
            setItemPlayStatus();
        } else {
            Log.e("SpecialAutoPlayItemHolder", "setData error");
        }

    }

    public String getName() {
        return mediaName;
    }

    public void setVideoTitle(SpannableStringBuilder sb) {
        videoTitleView.setText(sb);
    }

    public boolean isCurrentPlaying() {
        // Needs a non-null mediaId and a set player adapter, and compares the bound id with the
        // adapter's playing id.
        return mediaId.equals(playerAdapter.getPlayingMediaId());
    }

    @Override
    public void resetItem(boolean hasFocus, boolean isSelected) {
        updateTextColor(hasFocus, isSelected);
    }

    @Override
    public void setSelectState(boolean hasFocus, boolean isSelected) {
        resetItem(hasFocus, isSelected);
    }

    public void updateTitles() {
        if ("vplay".equalsIgnoreCase(actionTemplate) && !"shoppingmall".equals(mediaType)) {
            videoTitleView.setText(mediaName);
            mediaLayout.setVisibility(View.GONE);
            videoTitleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(mediaName);
            awordView.setText(aword);
            mediaLayout.setVisibility(View.VISIBLE);
            videoTitleView.setVisibility(View.GONE);
        }
    }

    public void updateTextColor(boolean hasFocus, boolean isSelected) {

        // Focused and selected always gets the focus colour. In every other case the playing item
        // gets the playing colour and the rest get the normal colour, e.g. unfocused, selected and
        // playing gives the playing colour.
        int titleColor = normalColor;
        if (hasFocus) {
            if (isSelected) {
                titleColor = focusColor;
            } else {
                if (isCurrentPlaying()) {
                    titleColor = playingColor;
                } else {
                    titleColor = normalColor;
                }
            }
        } else {
            if (isCurrentPlaying()) {
                titleColor = playingColor;
            } else {
                titleColor = normalColor;
            }
        }

        // All three text views share one colour, whichever layout is visible.
        titleView.setTextColor(titleColor);
        awordView.setTextColor(titleColor);
        videoTitleView.setTextColor(titleColor);

    }

    @Override
    public void setItemPlayStatus() {
        Log.i("SpecialAutoPlayItemHolder", "setItemPlayStatus, action_temp:" + actionTemplate
                + ", title:" + mediaName);

        // vplay rows show their status inside the video title; a non-playing one drops any
        // animator and goes back to the plain name.
        if ("vplay".equalsIgnoreCase(actionTemplate) && !"shoppingmall".equals(mediaType)) {
            if (isCurrentPlaying()) {
                refreshPlayingIcon();
            } else {
                if (iconAnimator != null) {
                    iconAnimator.cancelRefresh(1000);
                    iconAnimator = null;
                }
                videoTitleView.setText(mediaName);
            }

        } else {
            // Other rows use statusIcon, and the span animator is cancelled in case the row was
            // bound as a vplay row before.
            if (iconAnimator != null) {
                iconAnimator.cancelRefresh(1000);
                iconAnimator = null;
            }
            if (isCurrentPlaying()) {
                statusIcon.setVisibility(View.VISIBLE);
                // Paused shows the static pause image; playing starts the frame animation of the
                // animated drawable.
                if (playerAdapter.isPause()) {
                    Log.i("SpecialAutoPlayItemHolder", "setItemPlayStatus, pause");
                    statusIcon.setImageResource(R.drawable.special_mini_pause);
                } else {
                    Log.i("SpecialAutoPlayItemHolder", "setItemPlayStatus, playing");
                    statusIcon.setImageResource(R.drawable.special_playing_icon_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) statusIcon
                            .getDrawable();
                    animationDrawable.start();
                }
            } else {
                Log.i("SpecialAutoPlayItemHolder", "setItemPlayStatus, no playing");
                // The animated drawable is set only so it can be stopped, then cleared; INVISIBLE
                // keeps the icon's space in the layout.
                statusIcon.setImageResource(R.drawable.special_playing_icon_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) statusIcon.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                statusIcon.setImageDrawable(null);
                statusIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void refreshPlayingIcon() {

        // Builds the name, two spaces and an img tag as HTML, e.g. "Clip  <img src=\"id\">", so
        // fromHtml yields one ImageSpan through imageGetter at the icon position.
        if (isCurrentPlaying() && "vplay".equalsIgnoreCase(actionTemplate)) {
            try {
                String name = getName() + "  ";
                int currentFlag;
                if (playerAdapter.isPause()) {
                    currentFlag = R.drawable.special_mini_pause;
                } else {
                    currentFlag = R.drawable.playing_1;
                }
                String videoTitle = name + "<img src=\"" + currentFlag + "\">";
                Spanned span = Html.fromHtml(videoTitle, imageGetter, null);
                SpannableStringBuilder sb = new SpannableStringBuilder(span);
                ImageSpan[] imageSpans = span.getSpans(0, span.length(), ImageSpan.class);
                if (imageSpans != null) {
                    int leng = imageSpans.length;
                    for (int i = 0; i < leng; i++) {
                        ImageSpan span2 = imageSpans[i];
                        // Paused: a static AnimationSpan is laid over the image span and any
                        // animator is stopped. Playing: a fresh PlayingIconSpan over playingFrames
                        // takes the same range, after the old animator is cancelled.
                        if (R.drawable.special_mini_pause == currentFlag) {
                            if (iconAnimator != null) {
                                iconAnimator.cancelRefresh(1000);
                                iconAnimator = null;
                            }
                            sb.setSpan(new AnimationSpan(span2.getDrawable()), span.getSpanStart(span2), span.getSpanEnd(span2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            if (iconAnimator != null) {
                                iconAnimator.cancelRefresh(1000);
                                iconAnimator = null;
                            }
                            iconAnimator = new PlayingIconSpan(new AnimatedIconDrawable(playingFrames, 128, updateListener));
                            int spanStart = span.getSpanStart(span2);
                            int spanEnd = span.getSpanEnd(span2);
                            sb.setSpan(iconAnimator, spanStart, spanEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                setVideoTitle(sb);
            } catch (Exception e) {
                // Any failure is only logged, and the video title keeps its previous text.
                Log.e("SpecialAutoPlayItemHolder", "refreshPlayingIcon,error:" + e);
            }

        }
    }
}
