package com.yunos.tv.player.media.view;

import android.graphics.Canvas;

public interface ISurfaceView {
    void setIgnoreDestroy(boolean b);

    void dispatchDraw(Canvas canvas);

    void onWindowVisibilityChanged(int visibility);

    void onDetachedFromWindow();

    boolean getIgnoreDestroy();
}
