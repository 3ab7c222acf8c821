/*
 * A plain SurfaceView with the same optional red debug outline and the same ignore-destroy switch.
 * When the switch is set, window-visibility and detach events stop at this class instead of
 * reaching SurfaceView. It implements the SurfaceHolder callbacks with empty bodies. It reports
 * every touch event as unhandled without passing it to SurfaceView.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

public class OttSurfaceView extends SurfaceView implements SurfaceHolder.Callback,ISurfaceView {

    public OttSurfaceView(Context context) {
        super(context);
    }

    public OttSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OttSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Paint debugPaint;
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Checked on every dispatch, so turning surface debugging on or off takes effect on the
        // next frame without recreating the view.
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
	
	/**
	 * When true, onWindowVisibilityChanged and onDetachedFromWindow return without calling super,
	 * so SurfaceView does not run its own handling for those events.
	 */
	private boolean ignoreDestroy = false;
	/**
	 * Does nothing: surface creation, resize and destruction cause no action in this class.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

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
    /**
     * Returns false without calling super, so no touch listener on this view runs. A parent that
     * gets false for a down event looks for another target and sends the rest of that gesture
     * elsewhere.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        SLog.e("OttSurfaceView", "dispatchTouchEvent,event="+event.getAction()+",return:false");
        return false;
    }
}
