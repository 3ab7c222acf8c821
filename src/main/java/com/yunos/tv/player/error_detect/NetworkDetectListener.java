package com.yunos.tv.player.error_detect;

public interface NetworkDetectListener {
    Object onStepEnd(int i, int i2, String str);
    Object onStepUpdate(int i, String str);
    Object onDetectBegin();
    Object onDetectEnd(String str);
    Object onStepBegin(int i, String str);
}
