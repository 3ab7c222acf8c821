/*
 * Base for play list rows whose title shows a playing or paused icon in front of the text when the
 * row is the current one. Subclasses set titleView and title and answer isCurrentItem and
 * isPlaybackPaused. refreshPlayingIcon and updateTextColor use those answers to build the title
 * and to pick one of three text colours. The counter for the playing frames is static, so all rows
 * share one cycle.
 */
package tv.fun.orange.ui.home.play;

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

public abstract class BasePlayItemHolder extends TvViewHolder implements PlayerItemHolder {

    protected TextView titleView;
    protected String title;
    protected Spanned spannedTitle;
    protected Html.ImageGetter imageGetter;

    /**
     * Static colours loaded again by every constructor, and shared by all instances.
     */
    private static int alpha40Color;
    private static int alpha80Color;
    private static int alpha100Color;

    /**
     * Shared frame index from 1 to 6, advanced by each call to either icon getter.
     */
    private static int playingFrame = 1;

    public BasePlayItemHolder(View view) {
        super(view);
        alpha40Color = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_40);
        alpha100Color = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
        alpha80Color = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_80);

        // Reads the img src as a drawable resource id, as written by refreshPlayingIcon, and sizes
        // the drawable to a square of dimen_28px; a non-numeric src makes parseInt throw, and
        // refreshPlayingIcon catches that.
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String name) {
                int resId = Integer.parseInt(name);
                Drawable drawable = GlobalApplication.getApplication().getResources().getDrawable(resId);
                int size = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_28px);
                drawable.setBounds(0, 0, size, size);
                return drawable;
            }
        };
    }

    protected abstract boolean isCurrentItem();

    protected abstract boolean isPlaybackPaused();

    @Override
    public void resetItem(boolean listFocused, boolean isFocus) {
        titleView.setText(title);
        updateTextColor(listFocused, isFocus);
    }

    @Override
    public void setItemPlayStatus() {

    }

    /**
     * A row that is not current gets the plain title. The current row gets an img tag for the next
     * playing frame, or the pause drawable when paused, then a non-breaking space and the title.
     * Each ImageSpan the HTML produces is covered by an AnimationSpan over the same range. Any
     * exception is printed and the title stays as it was.
     */
    @Override
    public void refreshPlayingIcon() {

        if (!isCurrentItem()) {
            titleView.setText(title);
        } else {
            try {

                // Called before the pause check, so the shared frame counter advances even when
                // the pause icon is shown.
                int res = getPlayingVideoListIconRes();
                if (isPlaybackPaused()) {
                    res = R.drawable.videolist_pause;
                }
                spannedTitle = Html.fromHtml("<img src=\"" + res + "\">" + "&#160;" + title, imageGetter, null);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spannedTitle);
                ImageSpan imageSpanArray[] = spannedTitle.getSpans(0, spannedTitle.length(), ImageSpan.class);
                if (imageSpanArray != null) {
                    for (ImageSpan target : imageSpanArray) {
                        stringBuilder.setSpan(new AnimationSpan(target.getDrawable()), spannedTitle.getSpanStart(target),
                                spannedTitle.getSpanEnd(target), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                titleView.setText(stringBuilder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the frame for the current index, then advances it, wrapping after 6: a call at index
     * 6 returns icon_playing_6 and resets the index to 1. It shares the counter with
     * getPlayingVideoListIconRes, so calls to both skip frames in each sequence.
     */
    public int getPlayingIconRes() {
        int resId = R.drawable.icon_playing_1;
        switch (playingFrame) {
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
        ++playingFrame;
        if (playingFrame > 6) {
            playingFrame = 1;
        }
        return resId;
    }

    /**
     * Same stepping as getPlayingIconRes, over the app_videolist_playing frames.
     */
    public int getPlayingVideoListIconRes() {
        int resId = R.drawable.app_videolist_playing_1;
        switch (playingFrame) {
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
        ++playingFrame;
        if (playingFrame > 6) {
            playingFrame = 1;
        }
        return resId;
    }


    /**
     * Full alpha only for the focused row inside a focused list; otherwise the current row gets
     * alpha 80 and the others alpha 40. Example: list focused, row not focused but current, gives
     * alpha80Color.
     */
    public void updateTextColor(boolean listFocused, boolean isFocus) {
        int color = alpha40Color;
        if (listFocused) {
            if (isFocus) {
                color = alpha100Color;
            } else {
                color = isCurrentItem() ? alpha80Color : alpha40Color;
            }
        } else {
            color = isCurrentItem() ? alpha80Color : alpha40Color;
        }
        titleView.setTextColor(color);
    }

}
