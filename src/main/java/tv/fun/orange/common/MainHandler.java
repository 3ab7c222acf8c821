/*
 * Main-looper handler that shows toasts and runs runnables carried in messages; GlobalApplication
 * creates it and sends it both kinds.
 */
package tv.fun.orange.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

public class MainHandler extends Handler {
    /**
     * Keeps the last toast so that a new message cancels it first; rapid messages replace the
     * visible text instead of queueing long toasts.
     */
    private Toast toast = null;

    public static final int MSG_SHOW_TOAST              = 0;
    public static final int MSG_WHAT_MAIN_RUNNABLE      = 1000;
    public static final int MSG_WHAT_MAIN_BACKPRESS     = 1001;

    public MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_SHOW_TOAST:
                // obj must be a String. An empty or null string shows nothing, and a toast failure
                // is only printed.
                String toastString = (String)msg.obj;
                if (!TextUtils.isEmpty(toastString)) {
                    try {
                        if (toast != null) {
                            toast.cancel();
                            toast = null;
                        }
                        toast = Toast.makeText(GlobalApplication.getApplication(), toastString, Toast.LENGTH_LONG);
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MSG_WHAT_MAIN_RUNNABLE:
                // Only a Runnable in obj is run, on this handler's looper; any other obj is
                // ignored.
                if (msg.obj != null && msg.obj instanceof Runnable) {
                    ((Runnable)msg.obj).run();
                }
                break;
            default:
                break;
        }
    }
}
