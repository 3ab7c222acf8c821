package com.youku.aliplayercore.media.extend;

import android.graphics.Rect;

/**
 * A subtitle line the player shows: its text and where it goes.
 */
public class TimedTextData {
    private String text;
    private Rect bounds;

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
