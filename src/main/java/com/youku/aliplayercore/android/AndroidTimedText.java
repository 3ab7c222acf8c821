package com.youku.aliplayercore.android;

public class AndroidTimedText {
    public AndroidTimedText() {
    }

    public AndroidTimedText(String str) {
    }
}
