/*
 * A GL-based video view that can outline its bounds for debugging and can be told to ignore two
 * window lifecycle callbacks. After setIgnoreDestroy(true), onWindowVisibilityChanged and
 * onDetachedFromWindow no longer reach GLVideoView. Whatever the base view does on those events is
 * then skipped until the flag is cleared.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.youku.aliplayercore.media.widget.GLVideoView;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

public class OttGLVideoView extends GLVideoView implements ISurfaceView {

    public OttGLVideoView(Context context) {
        super(context);
    }

    public OttGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created on the first debug draw and reused on every later frame.
     */
    Paint debugPaint;
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The outline is drawn after the children so it sits on top of the video content.
        super.dispatchDraw(canvas);
        if(OTTPlayer.isDebugSurface()) {
            if(debugPaint == null) {
                debugPaint = new Paint();
            }
            int width = getWidth();
            int height =getHeight();
            SLog.d("OttSurfaceView", "dispatchDraw width=" + width + " height=" + height);
            debugPaint.setColor(Color.RED);
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setStrokeWidth(5);
            canvas.drawRect(0,0,width,height,debugPaint);
        }

    }

    private boolean ignoreDestroy = false;
    @Override
    public void setIgnoreDestroy(boolean ignore) {
        ignoreDestroy = ignore;
    }
    @Override
    public boolean getIgnoreDestroy() {
        return ignoreDestroy;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // While ignoreDestroy is true the visibility change is swallowed, so the base view never
        // learns the window was hidden or shown.
        if(!ignoreDestroy) {
            super.onWindowVisibilityChanged(visibility);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(!ignoreDestroy) {
            super.onDetachedFromWindow();
        }
    }
}
