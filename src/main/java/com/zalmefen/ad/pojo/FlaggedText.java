/*
 * A mutable text paired with an enabled flag. Both are given at construction and can be changed
 * later through the setters.
 */
package com.zalmefen.ad.pojo;

public class FlaggedText {
    private String text;
    private boolean enabled;

    public FlaggedText(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
