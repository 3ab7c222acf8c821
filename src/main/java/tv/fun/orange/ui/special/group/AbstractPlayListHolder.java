/*
 * Base holder for play-list rows that draws the title with a playing or paused icon in front of it
 * and colours the text by focus and playing state. Subclasses assign titleView and title and
 * answer isCurrentlyPlaying and isPlayerPaused. refreshPlayingIcon builds an HTML string whose img
 * source is a drawable resource id, and imageGetter parses that id back into a square Drawable.
 * The animation frame counter is static, so all instances step through one shared six-frame cycle,
 * and each call to either icon getter advances it by one.
 */
package tv.fun.orange.ui.special.group;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.AnimationSpan;
import tv.fun.orange.commonres.widget.TvViewHolder;

public abstract class AbstractPlayListHolder extends TvViewHolder implements PlayerItemHolder {

    /**
     * Static and shared by all holders; each constructor reloads the same resource values into
     * them.
     */
    private static int normalColor;
    private static int selectedColor;
    private static int highlightColor;
    /**
     * Frame number from 1 to 6, shared by every instance and by both icon getters.
     */
    private static int playingIconFrame = 1;
    protected Spanned spannedTitle;
    protected TextView titleView;
    protected String title;
    protected Html.ImageGetter imageGetter;
    private boolean playingFlag = false;

    public AbstractPlayListHolder(View itemView) {
        super(itemView);
        itemView.setOnFocusChangeListener(this);
        normalColor = itemView.getContext()
                .getResources().getColor(R.color.font_color_alpha_70);

        selectedColor = itemView.getContext()
                .getResources().getColor(R.color.font_color_alpha_100);

        highlightColor = itemView.getResources().getColor(
                R.color.recommend_play_list_tv_selected_color);

        imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {

                // source is the resource id that refreshPlayingIcon wrote into the img tag. A
                // non-numeric source throws here, inside refreshPlayingIcon's try block.
                int id = Integer.parseInt(source);

                // 根据id从资源文件中获取图片对象
                Drawable d = GlobalApplication.getApplication().getResources().getDrawable(id);

                int w = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_28px);
                // Sets square bounds of dimen_28px per side, which gives the icon its size inside
                // the text line.
                d.setBounds(0, 0, w, w);

                return d;
            }
        };
    }

    @Override
    public void resetItem(boolean searchFocus, boolean itemFocus) {
        // Restores the plain title with no icon, then recolours it. searchFocus is passed as the
        // list-focus flag.
        titleView.setText(title);
        updateTextColor(searchFocus, itemFocus);
    }

    @Override
    public void setItemPlayStatus() {

    }

    protected abstract boolean isCurrentlyPlaying();

    protected abstract boolean isPlayerPaused();

    @Override
    public void refreshPlayingIcon() {
        // A row that is not playing shows only its plain title.
        if (!isCurrentlyPlaying()) {
            titleView.setText(title);
        } else {

            try {
                // Icon choice: a focused row gets the videolist frame and an unfocused row gets
                // the playing frame, so exactly one getter runs and the shared frame advances once
                // per refresh. A paused player then overrides either choice with the pause icon,
                // but the frame still advances.
                int playingIcon = 0;
                if (isCurrentlyPlaying() && itemView.hasFocus()) {
                    playingIcon = getVideoListPlayingRes();
                } else if (!itemView.hasFocus()) {
                    playingIcon = getPlayingIconRes();
                }

                if (isPlayerPaused()) {
                    playingIcon = R.drawable.videolist_pause;
                }

                // &#160; is a non-breaking space, keeping the icon and the title apart.
                String source = "<img src=\"" + playingIcon + "\">&#160;" + title;
                // fromHtml calls imageGetter for the img tag and turns it into an ImageSpan.
                spannedTitle = Html.fromHtml(source, imageGetter, null);
                SpannableStringBuilder builder = new SpannableStringBuilder(spannedTitle);
                ImageSpan[] imageSpans = spannedTitle.getSpans(0, spannedTitle.length(), ImageSpan.class);
                if (imageSpans != null) {
                    for (ImageSpan span : imageSpans) {
                        // Each ImageSpan is wrapped in an AnimationSpan over the same range and
                        // added to the copy in builder. The copy also keeps the spans it took from
                        // spannedTitle.
                        AnimationSpan animationSpan = new AnimationSpan(span.getDrawable());
                        builder.setSpan(animationSpan, spannedTitle.getSpanStart(span), spannedTitle.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                titleView.setText(builder);
            } catch (Exception e) {
                // On any failure the title keeps whatever text it showed before.
                e.printStackTrace();
            }


        }
    }

    /**
     * Returns the resource id for the current frame, then advances the shared counter. Example: at
     * frame 6 it returns icon_playing_6 and wraps the counter back to 1.
     */
    public int getPlayingIconRes() {
        int resId = R.drawable.icon_playing_1;
        switch (playingIconFrame) {
            case 1:
                resId = R.drawable.icon_playing_1;
                break;
            case 2:
                resId = R.drawable.icon_playing_2;
                break;
            case 3:
                resId = R.drawable.icon_playing_3;
                break;
            case 4:
                resId = R.drawable.icon_playing_4;
                break;
            case 5:
                resId = R.drawable.icon_playing_5;
                break;
            case 6:
                resId = R.drawable.icon_playing_6;
                break;
        }
        playingIconFrame++;
        if (playingIconFrame > 6) {
            playingIconFrame = 1;
        }

        return resId;
    }

    /**
     * Same six-frame cycle and shared counter as getPlayingIconRes, using the videolist drawables.
     */
    public int getVideoListPlayingRes() {
        int resId = R.drawable.app_videolist_playing_1;
        switch (playingIconFrame) {
            case 1:
                resId = R.drawable.app_videolist_playing_1;
                break;
            case 2:
                resId = R.drawable.app_videolist_playing_2;
                break;
            case 3:
                resId = R.drawable.app_videolist_playing_3;
                break;
            case 4:
                resId = R.drawable.app_videolist_playing_4;
                break;
            case 5:
                resId = R.drawable.app_videolist_playing_5;
                break;
            case 6:
                resId = R.drawable.app_videolist_playing_6;
                break;
        }
        playingIconFrame++;
        if (playingIconFrame > 6) {
            playingIconFrame = 1;
        }

        return resId;
    }

    public void updateTextColor(boolean listFocus, boolean itemFocus) {
        // Colour rule: when the list has focus, a focused item gets selectedColor. Otherwise a
        // playing item gets highlightColor and anything else gets normalColor. When the list lacks
        // focus, itemFocus is ignored. Example: list unfocused, item focused and playing gives
        // highlightColor.
        int color = normalColor;
        if (listFocus) {
            if (itemFocus) {
                color = selectedColor;
            } else if (isCurrentlyPlaying()) {
                color = highlightColor;
            }
        } else if (isCurrentlyPlaying()) {
            color = highlightColor;
        }

        titleView.setTextColor(color);
    }
}
