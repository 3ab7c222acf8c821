/*
 * Builds a player configuration from fixed values and the pid and client code held by
 * YoukuLoginRequest, then starts YoukuVideoPlayer on a separate background thread. The caller does
 * not wait for start-up, and the only result is a log line reporting success or failure.
 */
package tv.fun.orange.player.youku;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.youku.player.YoukuVideoPlayer;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;

import tv.fun.orange.mediavip.login.YoukuLoginRequest;

public class YoukuSdkHelper {
    /**
     * Returns at once; init finishes later on the background thread, so callers cannot assume the
     * player is ready when this method returns.
     */
    public static void init(final Application application) {
        final OTTPlayerConfig ottPlayerConfig = new OTTPlayerConfig();
        ottPlayerConfig.setDebug(false);
        ottPlayerConfig.setPid(YoukuLoginRequest.pid);
        ottPlayerConfig.setCcode(YoukuLoginRequest.clientCode);
        ottPlayerConfig.setEnableAsyncStop(false);
        ottPlayerConfig.setShowAdUI(false);
        ottPlayerConfig.setEnableTsProxy(true);
        ottPlayerConfig.setSupportVideoFrom("7");
        ottPlayerConfig.setNeed4K(false);
        ottPlayerConfig.setNeedHttpDns(true);
        ottPlayerConfig.setForceUseH265(false);
        ottPlayerConfig.setPhoneStreamMaxDefinition(2);
        ottPlayerConfig.setOnlyShowStreamDefinition(true);

        // Each call creates and starts its own HandlerThread, and the Handler bound to its Looper
        // runs the init task there rather than on the caller's thread.
        HandlerThread initThread = new HandlerThread("YoukuInitThread", 1);
        initThread.start();
        Handler initHandler = new Handler(initThread.getLooper());
        initHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener only logs the outcome, so a failed init leaves just a log line and
                // nothing here tries again.
                YoukuVideoPlayer.init(application, ottPlayerConfig, true, new OTTPlayer.InitListener() {
                    @Override
                    public void onInitComplete(boolean success) {
                        Log.d("YoukuSdkHelper", "Youku sdk init complete:" + success);
                    }
                });
            }
        });
    }
}
