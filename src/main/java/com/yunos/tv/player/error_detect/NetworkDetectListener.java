package com.yunos.tv.player.error_detect;

public interface NetworkDetectListener {
    void onStepEnd(int i, int i2, String str);

    void onStepUpdate(int i, String str);

    void onDetectBegin();

    void onDetectEnd(String str);

    void onStepBegin(int i, String str);
}
