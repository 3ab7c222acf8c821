/*
 * Shows one loading dialog at a time through a lazily created singleton, with a timeout that hides
 * it and optional observer callbacks for cancel and timeout. Every public show method ends in
 * showOnActivity, which posts createAndShow to the Activity's UI thread. createAndShow replaces
 * any old dialog, sets isShowing, starts a java.util.Timer and shows one of three Dialog
 * subclasses. hide dismisses the dialog, and each subclass's dismiss override clears isShowing and
 * stops the timer, so the flag, timer, observer and dialog fields are shared across all these
 * methods.
 */
package tv.fun.orange.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tv.fun.orange.common.R;
import tv.fun.orange.common.graphics.FrameAnimator;

public class LoadingBar {

    /**
     * Set in createAndShow and cleared by a dialog's dismiss, or by hide when no dialog exists;
     * while it is true, further show calls are ignored.
     */
    private boolean isShowing = false;
    private static LoadingBar instance = null;
    private Timer timer;
    private TimerTask timeoutTask;
    private Dialog dialog;
    private LoadingDataObserver observer;
    /**
     * In milliseconds, as passed to Timer.schedule: 19 seconds.
     */
    private static int DEFAULT_TIMEOUT = 19000;
    private int timeout = DEFAULT_TIMEOUT;
    /**
     * createAndShow treats 0 as the empty dialog, 1 as the animated one and any other value as the
     * round one.
     */
    public static final int EMPTY_DIALOG = 0;
    public static final int NORMAL_DIALOG = 1;
    public static final int ROUND_DIALOG = 2;

    /**
     * Held weakly so that a pending show or hide does not keep the Activity alive; hide always
     * clears it in its finally block.
     */
    private WeakReference<Context> contextRef = null;

    private static String TAG = "LoadingBar";

    private LoadingBar() {
        ;
    }

    public static LoadingBar getInstance() {
        if (instance == null) {
            instance = new LoadingBar();
        }
        return instance;
    }

    private void startTimer() {
        Log.d(TAG, "dialog startTimer");
        // The task runs on the Timer's own thread; it notifies the observer, clears the field,
        // then calls hide, which dismisses the dialog.
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "dialog timeout");
                try {
                    if (observer != null) {
                        observer.onTimeoutListener();
                        observer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hide();
            }
        };
        timer = new Timer();
        // One-shot: the task fires once after timeout milliseconds unless stopTimer cancels it
        // first.
        timer.schedule(timeoutTask, timeout);
    }

    private void stopTimer() {
        Log.d(TAG, "dialog stopTimer");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        // Clearing the observer here means a dialog that was dismissed normally never reports a
        // timeout.
        observer = null;
    }

    public void show(Context context){
        showWithTimeout(context, false, null, DEFAULT_TIMEOUT);
    }

    public void showWithOptions(Context context, boolean cancelable, LoadingDataObserver observer) {
        showWithTimeout(context, cancelable, observer, DEFAULT_TIMEOUT);
    }

    /**
     * @param context 当前activity
     * @param cancelable 是否可取消
     * @param observer
     * @param timeout 超时时间
     * @param dialogType 对话框类型 0-空白 1-带图标的dialog 2-圆形加载dialog
     */
    public void showOnActivity(Context context, boolean cancelable, LoadingDataObserver observer, int timeout, int dialogType) {
        final int timer;
        // A second show while a dialog is visible is dropped, not queued.
        if (isShowing || context == null) {
            Log.e(TAG, "mIsShow:" + isShowing + ",context:" + context);
            return;
        }
        contextRef = new WeakReference<>(context);

        // Only an Activity context leads to a dialog; for any other context the reference is
        // stored and the method returns without showing anything.
        if (context instanceof Activity) {
            Log.i(TAG, "dialog show by activity");
            Activity activity = (Activity) context;

            if (activity.isFinishing()) {
                Log.e(TAG, "dialog show by activity, activity is finished");
                return;
            }
            // -1 selects the default here, and createAndShow later maps other non-positive values
            // to the default as well, so 0 becomes 19000.
            timer = (timeout == -1 ? DEFAULT_TIMEOUT : timeout);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The context is read again from contextRef, so if hide ran before this task,
                    // its finally block has cleared the reference and nothing is shown.
                    createAndShow(contextRef != null ? contextRef.get() : null, cancelable, observer, timer, dialogType);
                }
            });
        }
    }

    /**
     * 可取消的加载dialog：对话框拥有图片loading效果,默认超时19s
     * @param context
     * @param observer
     */
    public void showCancelable(Context context, LoadingDataObserver observer) {
        showOnActivity(context, true, observer, DEFAULT_TIMEOUT, ROUND_DIALOG);
    }

    /**
     * 以默认类型展示，可指定超时时间
     * @param context
     * @param cancelable
     * @param observer
     * @param timeout
     */
    public void showWithTimeout(Context context, boolean cancelable, LoadingDataObserver observer, int timeout) {
        showOnActivity(context, cancelable, observer, timeout, NORMAL_DIALOG);
    }

    private void createAndShow(Context context, boolean cancelable, LoadingDataObserver observer, int timeout, int type){
        if (context == null) return;
        // The old dialog must be dismissed first, because its dismiss override clears isShowing
        // and stops the old timer, so the flag has to be set after this.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        isShowing = true;

        if(type == EMPTY_DIALOG) {
            dialog = new EmptyLoadingDialog(context);
        } else if(1 == type){
            dialog = new AnimatedLoadingDialog(context);
        } else {
            dialog = new RoundLoadingDialog(context);
        }

        // The field keeps this observer for timeout reporting, while the cancel listener below
        // uses the parameter directly.
        this.observer = observer;
        if (timeout > 0) {
            this.timeout = timeout;
        } else {
            this.timeout = DEFAULT_TIMEOUT;
        }
        startTimer();

        dialog.setCancelable(cancelable);

        if (cancelable) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling also dismisses the dialog, and its override stops the timer and
                    // clears the observer field.
                    if (observer != null) {
                        observer.onCancelListener();
                        LoadingBar.this.observer = null;
                    }
                }
            });
        } else {
            dialog.setOnCancelListener(null);
        }

        dialog.show();
    }

    public void hide() {
        Log.d(TAG, "dialog hide");

        try {
            Context context = null;
            if (contextRef != null) {
                context = contextRef.get();
            }

            // For a finishing Activity the dialog is dismissed directly and its reference dropped,
            // and the flag and timer are reset.
            if (context != null && context instanceof Activity) {
                Log.i(TAG, "dialog hide by activity");
                if (((Activity) context).isFinishing()) {
                    Log.e(TAG, "dialog hide by activity, activity is finished");
                    contextRef = null;
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (!isShowing) {
                        return;
                    }
                    isShowing = false;
                    stopTimer();
                    return;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        } else {
                            // With no dialog there is no dismiss override to reset the flag, so it
                            // is cleared directly, which lets the next show proceed.
                            isShowing = false;
                        }
                    }
                });
            } else {
                // For a non-Activity or collected context, the dialog is dismissed on the calling
                // thread.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                } else {
                    isShowing = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the state is reset so that later show calls are not blocked.
            dialog = null;
            isShowing = false;
        } finally {
            contextRef = null;
        }
    }

    /**
     * Callbacks from the timeout task and the cancel listener; onTimeoutListener runs on the Timer
     * thread.
     */
    public interface LoadingDataObserver {
        public void onCancelListener();

        public void onTimeoutListener();
    }

    class EmptyLoadingDialog extends Dialog {
        LinearLayout container;
        public EmptyLoadingDialog(Context context) {
            super(context, R.style.loadingDialogStyle);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading_dialog);
            // Uses the same layout as the round dialog but sets its container to GONE.
            container = findViewById(R.id.dialog_container);
            container.setVisibility(View.GONE);
        }
        @Override
        public void dismiss() {
            Log.d(TAG, "dialog dismiss");

            // The isShowing guard makes repeated dismiss calls harmless, and each dialog subclass
            // follows the same pattern.
            if (isShowing) {
                isShowing = false;
                stopTimer();
                try {
                    super.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    class AnimatedLoadingDialog extends Dialog {
        private FrameAnimator animator;
        public AnimatedLoadingDialog(Context context) {
            super(context, R.style.loadingDialogStyle);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.app_loading_animator_dialog);
            SurfaceView surfaceView = findViewById(R.id.surface);
            surfaceView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            animator = new FrameAnimator(getContext());
            animator.init(surfaceView,loadFrameIds());
            animator.start2();
        }
        private int[] loadFrameIds() {
            // Frame ids come from a resource array, and an entry that is not a resource reference
            // becomes -1; recycle releases the TypedArray.
            TypedArray resourceIds = getContext().getResources().obtainTypedArray(R.array.loading_animator_res);
            int len = resourceIds.length();
            int[] ids = new int[len];
            for (int i=0; i<len; i++) {
                ids[i] = resourceIds.getResourceId(i, -1);
            }
            resourceIds.recycle();
            return ids;
        }
        @Override
        public void dismiss() {
            Log.d(TAG, "dialog dismiss");

            // The animation is stopped even when the dialog is no longer marked as showing.
            if(animator!=null) animator.stop();

            if (isShowing) {
                isShowing = false;
                stopTimer();
                try {
                    super.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    class RoundLoadingDialog extends Dialog {
        public RoundLoadingDialog(Context context) {
            super(context, R.style.loadingDialogStyle);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading_dialog);
        }

        @Override
        public void dismiss() {
            Log.d(TAG, "dialog dismiss");

            if (isShowing) {
                isShowing = false;
                stopTimer();
                try {
                    super.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public enum LoadingState {
        INIT, TIME_OUT, CANCELED, INTERCEPT, ERROR, SOLD_OUT, ANCHOR_SOLD_OUT, VIDEO_SOLD_OUT, QRCODE_OUT, SUCCESS, FREE
    }

}
