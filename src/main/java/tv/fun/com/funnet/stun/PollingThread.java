package tv.fun.com.funnet.stun;

import android.util.Log;

/**
 * Keeps asking the stun server for a binding, one request every few seconds, until the stun
 * exchange has succeeded, the thread is interrupted or the attempts are used up (ProxyManager
 * itself stops sending after its own limit).
 */
public class PollingThread extends Thread {
    private static final long POLL_INTERVAL_MS = 3000;
    private static final int MAX_POLLS = 20;

    public PollingThread() {
        super("StunPolling");
    }

    @Override
    public void run() {
        for (int i = 0; i < MAX_POLLS && !isInterrupted() && !StunConfig.isStunSuccess(); i++) {
            ProxyManager.getInstance().sendBindingRequest();
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                Log.d("Proxy", "stun polling stopped");
                return;
            }
        }
    }
}
