/*
 * Broadcast receiver that turns P2P kernel logging on or off according to the received action. It
 * records the choice in a static flag and applies it through PlayModeHelper on a worker task. The
 * flag changes at once on the receiving thread, while the kernel call runs later on the worker.
 */
package tv.fun.orange.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tv.fun.orange.common.GlobalApplication;

public class P2pLogBroadcast extends BroadcastReceiver {
    /**
     * Static and written from onReceive; it holds the last requested state, not whether the kernel
     * accepted it.
     */
    public static boolean p2pLogEnabled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Log.i("P2pLogBroadcast", "onReceive, action:" + action);

            if ("".equals(action)) {
                // The kernel call is posted off the receiver thread. If PlayModeHelper has no P2P
                // instance yet, the call only stores the wish and returns -2.
                GlobalApplication.getInstance().postWorkTask(new Runnable() {
                    @Override
                    public void run() {
                        int eventOpen = PlayModeHelper.getInstance().setP2pLogEnabled(true);
                        Log.i("P2pLogBroadcast", "open p2p log, result:" + eventOpen);
                    }
                });
                p2pLogEnabled = true;

            }
            else if ("".equals(action)){
                GlobalApplication.getInstance().postWorkTask(new Runnable() {
                    @Override
                    public void run() {
                        int eventOpen = PlayModeHelper.getInstance().setP2pLogEnabled(false);
                        Log.i("P2pLogBroadcast", "close p2p log, result:" + eventOpen);
                    }
                });
                p2pLogEnabled = false;
            }
        }
    }
}
