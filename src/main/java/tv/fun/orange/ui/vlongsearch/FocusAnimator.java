/*
 * Animates an ImageView from one position and size to another with an exponential ease-out.
 * FocusFrame holds a position and size, and start() builds a ValueAnimator over two frames whose
 * evaluator blends them. Each update moves the view, and rewrites its layout width and height only
 * when the two sizes differ. setDuration and setListener must be called before start() to take
 * effect, and isRunning and cancel act on the animator made by the latest start().
 */
package tv.fun.orange.ui.vlongsearch;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FocusAnimator {
	/**
	 * Mutable value holder for a focus frame: x and y go to setX and setY, while width and height
	 * become layout-parameter sizes.
	 */
	public static class FocusFrame {
		public int width;
		
		public int height;
		
		public float x;
		
		public float y;

		public FocusFrame(float x, float y, int width, int height) {
			super();
			this.width = width;
			this.height = height;
			this.x = x;
			this.y = y;
		}
		
		public String toString() {
			return "x:" + x + ",y:" + y + ",width:" + width + ",height:" + height;
		}
	}
	
	private FocusFrame startFrame;
	private FocusFrame endFrame;
	private ImageView target;
	private long duration = 500;
	private ValueAnimator animator;
	/**
	 * Computed once in the constructor. When false, the update listener leaves the layout size
	 * alone and only moves the view.
	 */
	private boolean sizeChanged;
	private Animator.AnimatorListener listener;
	
	public FocusAnimator(FocusFrame startFrame, FocusFrame endFrame, ImageView target) {
		super();
		this.startFrame = startFrame;
		this.endFrame = endFrame;
		this.target = target;
		Log.d("TVListFocusAnimator", "TVListFocusAnimator from=" + startFrame.toString() + "," + "to=" + endFrame.toString());
		if (startFrame.width == endFrame.width && startFrame.height == endFrame.height) {
			sizeChanged = false;
		} else {
			sizeChanged = true;
		}
		Log.d("TVListFocusAnimator", "TVListFocusAnimator mSizeChanged=" + sizeChanged);
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public void setListener(Animator.AnimatorListener listener) {
		this.listener = listener;
	}
	
	public void start() {
		animator = ValueAnimator.ofObject(
				new TypeEvaluator() {

					@Override
					public Object evaluate(float fraction, Object startValue, Object endValue) {
						return interpolate(fraction, (FocusFrame)startValue, (FocusFrame)endValue);
					}
					
					public FocusFrame interpolate(float fraction, FocusFrame startValue, FocusFrame endValue) {
						// exponential ease-out
						double factor = - Math.pow(2, -10 * fraction) + 1;
						// The factor is 1 - 2^(-10 * fraction), which is 0 at fraction 0 and about
						// 0.969 at 0.5, so most of the travel happens early. For example, x going
						// from 0 to 100 is about 96.9 halfway through.
						float x = startValue.x + (endValue.x - startValue.x) * (float)factor;
						float y = startValue.y + (endValue.y - startValue.y) * (float)factor;
						// Sizes are blended as floats and then truncated toward zero. For example,
						// 100 to 200 at factor 0.969 gives 196.
						int width = (int) (startValue.width + (endValue.width - startValue.width) * (float)factor);
						int height = (int) (startValue.height + (endValue.height - startValue.height) * (float)factor);

						FocusFrame frame = new FocusFrame(x, y, width, height);
						
						return frame;
					}
			
				}, startFrame, endFrame
		);
		
		animator.setTarget(target);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				FocusFrame frame = (FocusFrame) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
				if (sizeChanged) {
					layoutParams.width = frame.width;
					layoutParams.height = frame.height;
				}
				target.setX(frame.x);
				target.setY(frame.y);
				// Layout params are written back on every frame, and setLayoutParams requests a
				// new layout pass even when only the position moved.
				target.setLayoutParams(layoutParams);
			}
		});
		
		// The listener is attached only when it was set; setListener must be called before
		// start to take effect.
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.setDuration(duration);
		animator.start();
	}
	
	public boolean isRunning() {
		// False until start() has been called.
		return animator != null ? animator.isRunning() : false;
	}
	
	public void cancel() {
		if (animator != null)
			animator.cancel();
	}
}
