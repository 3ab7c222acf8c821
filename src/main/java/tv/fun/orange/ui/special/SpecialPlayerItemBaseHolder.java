package tv.fun.orange.ui.special;

import android.text.SpannableStringBuilder;

/**
 * An item of a special topic's play list; the list keeps one as the holder tag of each row and
 * uses it to mark the playing item and its focus.
 */
public interface SpecialPlayerItemBaseHolder {
    void setItemPlayStatus();

    String getTitle();

    void setTextViewTitle(String title);

    void setTextViewTitle(SpannableStringBuilder ssb);

    boolean isPlaying();

    void setBackgaroud(boolean isListFocused);

    void resetItem(boolean listFocus, boolean itemFocus);
}
