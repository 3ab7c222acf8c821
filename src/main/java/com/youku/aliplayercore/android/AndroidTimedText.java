package com.youku.aliplayercore.android;

import com.youku.aliplayercore.media.extend.TimedTextData;

/**
 * A subtitle line from a system player.
 */
public class AndroidTimedText extends TimedTextData {
    public AndroidTimedText() {
    }

    public AndroidTimedText(String text) {
        setText(text);
    }
}
