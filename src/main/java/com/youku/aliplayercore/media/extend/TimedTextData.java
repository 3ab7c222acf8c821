package com.youku.aliplayercore.media.extend;

public class TimedTextData {
    public void setBounds(Object obj) {
    }

    public Object getText() {
        return null;
    }

    public void setText(Object obj) {
    }
}
