package com.youku.aliplayercore.media.extend;

public class TimedTextData {
    public Object setBounds(Object obj) {
        return null;
    }
}
