/*
 * Shows one loading dialog at a time through a shared, lazily created instance, and dismisses it
 * when hide() is called or a timeout expires. show() keeps a weak reference to the context and
 * posts dialog creation to the Activity's UI thread; for other context types nothing is shown.
 * showDialog replaces any current dialog and starts a Timer whose task calls the listener's
 * onTimeout and then hide(). Both dialog subclasses override dismiss() to clear the shared
 * isShowing flag and stop the timer, so every dismissal path resets the singleton's state.
 */
package tv.fun.orange.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tv.fun.orange.R;
import tv.fun.orange.common.graphics.FrameAnimator;

/**
 * 加载工具类
 */

public class LoadingBar {

    /**
     * 加载的状态
     */
    public enum LoadingState {
        INIT,               //初始化
        TIME_OUT,           //加载超时
        CANCELED,           //用户取消加载
        INTERCEPT,          //被其他界面打断
        ERROR,              //加载出错
        SOLD_OUT,           //直播间已下架
        ANCHOR_SOLD_OUT,    //直播主播已下架
        VIDEO_SOLD_OUT,     //回看已下架
        QRCODE_OUT,         //缺少加密url信息
        SUCCESS,            //加载成功
        FREE                //免费看
    }

    /**
     * 加载监听
     */
    public interface LoadingListener {
        /**
         * 加载超时
         */
        void onTimeout();

        /**
         * 取消加载
         */
        void onCancelled();
    }

    /**
     * Current dialog, created in showDialog and set to null after it is dismissed.
     */
    private Dialog dialog;
    private Timer timer;
    private TimerTask timeoutTask;
    private LoadingListener listener;
    /**
     * Set in showDialog and cleared by the dialogs' dismiss() or by hide(); while it is true,
     * show() returns without doing anything.
     */
    private boolean isShowing = false;
    /**
     * Delay in milliseconds used by startTimer; showDialog replaces a non-positive value with the
     * default.
     */
    private int timeout = DEFAULT_TIMEOUT;
    /**
     * A weak reference, so the bar does not keep the Activity alive; hide() always clears it.
     */
    private WeakReference<Context> contextRef;

    /**
     * 19000 ms, so a dialog with the default timeout closes itself after 19 seconds.
     */
    private static int DEFAULT_TIMEOUT = 19000;
    private static String TAG = "LoadingBar";
    private static LoadingBar sInstance = null;

    private LoadingBar() {
        contextRef = null;
    }

    /**
     * Returns the same object after the first call, so all callers share one dialog, flag and
     * timer.
     */
    public static LoadingBar getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingBar();
        }
        return sInstance;
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        Log.d(TAG, "dialog startTimer");
        // The task runs on the Timer's background thread. It clears the listener after onTimeout
        // so the callback fires at most once, then calls hide() to close the dialog.
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "dialog timeout");
                try {
                    if (listener != null) {
                        listener.onTimeout();
                        listener = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hide();
            }
        };
        // A new Timer is created for each dialog; schedule fires the task once after this.timeout
        // ms.
        timer = new Timer();
        timer.schedule(timeoutTask, timeout);
    }

    /**
     * Cancelling the Timer drops its pending task; clearing the listener stops any later callback
     * once the dialog is gone.
     */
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
        listener = null;
    }


    /**
     * Not cancellable, no listener, default timeout, full animated dialog.
     */
    public void show(Context context) {
        show(context, false, null, DEFAULT_TIMEOUT);
    }

    public void show(Context context, boolean cancelable, LoadingListener listener) {
        show(context, cancelable, listener, DEFAULT_TIMEOUT);
    }

    /**
     * Cancellable, default timeout, and isSimple=true, which selects the static-layout dialog.
     */
    public void show(Context context, LoadingListener listener) {
        show(context, true, listener, DEFAULT_TIMEOUT, true);
    }

    /**
     * 显示加载对话框
     *
     * @param context    上下文，仅当为Activity时在主线程显示对话框
     * @param cancelable 是否支持返回关闭
     * @param listener   加载监听
     * @param timeout    超时时间
     */
    public void show(Context context, boolean cancelable, LoadingListener listener, int timeout) {
        show(context, cancelable, listener, timeout, false);
    }

    /**
     * 显示加载对话框
     *
     * @param context    上下文，仅当为Activity时在主线程显示对话框
     * @param cancelable 是否支持返回关闭
     * @param listener   加载监听
     * @param timeout    超时时间
     * @param isSimple   是否是简单的加载
     */
    public void show(Context context, final boolean cancelable, final LoadingListener listener, final int timeout, final boolean isSimple) {
        // isShowing is only set when the posted runnable runs, so two calls made before then both
        // get past this check; showDialog then dismisses the earlier dialog.
        if (isShowing || context == null) {
            Log.e(TAG, "mIsShow:" + isShowing + ",context:" + context);
            return;
        }
        // Stored before the Activity check, so a non-Activity context shows nothing but stays
        // referenced until hide().
        contextRef = new WeakReference<Context>(context);
        if (context instanceof Activity) {
            Log.i(TAG, "dialog show by activity");
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                Log.e(TAG, "dialog show by activity, activity is finished");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The weak reference is read when the runnable runs; if hide() has cleared it,
                    // or the Activity was collected, the context is null and showDialog does
                    // nothing.
                    showDialog(contextRef != null ? contextRef.get() : null, cancelable, listener, timeout, isSimple);
                }
            });
        }
    }

    private void showDialog(Context context, final boolean cancelable, final LoadingListener listener,
                            int timeout, boolean isSimple) {
        if (context != null) {
            // The overridden dismiss() of the old dialog stops its timer and clears the listener
            // field, so it must run before the new listener and timer are set below.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            isShowing = true;
            if (isSimple) {
                dialog = new SimpleLoadingDialog(context);
            } else {
                dialog = new LoadingDialog(context);
            }
            this.listener = listener;
            // For example, a timeout of 0 or -1 becomes 19000.
            if (timeout > 0) {
                this.timeout = timeout;
            } else {
                this.timeout = DEFAULT_TIMEOUT;
            }
            startTimer();
            // With cancelable false, pressing back does not close the dialog; only hide() or the
            // timeout does.
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Uses the captured parameter, then clears the field so the timer task, if
                        // it fires first, cannot also call onTimeout.
                        if (listener != null) {
                            listener.onCancelled();
                            LoadingBar.this.listener = null;
                        }
                    }
                });
            } else {
                dialog.setOnCancelListener(null);
            }
            dialog.show();
        }
    }

    /**
     * May run on the Timer thread (from the timeout task) or on any caller thread.
     */
    public void hide() {
        Log.d(TAG, "dialog hide");
        try {
            Context context = null;
            if (contextRef != null) {
                context = contextRef.get();
            }
            if (context != null && context instanceof Activity) {
                Log.i(TAG, "dialog hide by activity");
                // For a finishing Activity the dialog is dismissed directly and its reference
                // dropped, and the flag and timer are reset.
                if (((Activity) context).isFinishing()) {
                    Log.e(TAG, "dialog hide by activity, activity is finished");
                    contextRef = null;
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // A dismiss() above has already cleared the flag and stopped the timer, so
                    // this only acts when no dialog existed but the flag was still set.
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
                            isShowing = false;
                        }
                    }
                });
            } else {
                // The context is gone or is not an Activity, so the dialog is dismissed on the
                // calling thread.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                } else {
                    isShowing = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
            isShowing = false;
        } finally {
            // Clearing the reference here means a show runnable that is still pending finds a null
            // context and shows nothing.
            contextRef = null;
        }
    }

    /**
     * 简单加载对话框
     */
    class SimpleLoadingDialog extends Dialog {

        public SimpleLoadingDialog(Context context) {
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
            // The flag makes repeated dismiss calls no-ops; this inner class resets the outer
            // bar's flag and timer.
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

    /**
     * 加载对话框
     */
    class LoadingDialog extends Dialog {

        private FrameAnimator animator;

        public LoadingDialog(Context context) {
            super(context, R.style.loadingDialogStyle);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.app_loading_animator_dialog);
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface);
            // Software layer for the SurfaceView that the FrameAnimator draws frames into.
            surfaceView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            animator = new FrameAnimator(getContext());
            animator.init(surfaceView, loadFrameIds());
            animator.start2();
        }

        /**
         * Reads frame resource IDs from the loading_animator_res array; an entry that is not a
         * resource gives -1.
         */
        private int[] loadFrameIds() {
            TypedArray array = getContext().getResources().obtainTypedArray(R.array.loading_animator_res);
            int len = array.length();
            int frameIds[] = new int[len];
            for (int i = 0; i < len; i++) {
                frameIds[i] = array.getResourceId(i, -1);
            }
            // The TypedArray is recycled only after every ID has been copied out.
            array.recycle();
            return frameIds;
        }

        @Override
        public void dismiss() {
            Log.d(TAG, "dialog dismiss");
            // The animator is stopped on every call, even when isShowing is already false.
            if (animator != null) {
                animator.stop();
            }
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
}
