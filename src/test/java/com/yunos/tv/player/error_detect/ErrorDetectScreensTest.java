package com.yunos.tv.player.error_detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.R;
import com.yunos.tv.player.data.TopAdDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.TestWaits;
import tv.fun.orange.mediavip.login.YoukuLoginRequest;

/**
 * The player's error-detect and network-diagnose screens: they open in the "detecting" state and,
 * half a second after resume, show the local network step; without a network they stop there
 * with the network tip (no ping is started).
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorDetectScreensTest {

    private void checkScreen(Class<? extends Activity> screen) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        TextView network = activity.findViewById(R.id.network_status_txt);
        assertEquals("内网连接状态检测中", network.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_status_dot).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("内网连接异常", network.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.network_status_dot).getVisibility());
        assertEquals(activity.getText(R.string.network_error_action_tip).toString(),
                ((TextView) activity.findViewById(R.id.error_tip_action)).getText().toString());
    }

    @Test
    public void playerErrorDetectShowsTheNetworkStep() {
        checkScreen(PlayerErrorDetectActivity.class);
    }

    @Test
    public void networkDiagnoseShowsTheNetworkStep() {
        checkScreen(NetworkDiagnoseActivity.class);
    }

    /**
     * Diagnoses of two videos in turn: each asks ups for its own vid (the ping of the DNS step
     * fails at once on a host without the ping program, which the screen takes as passed).
     */
    @Test
    public void eachVideosDiagnoseAsksUpsForItsOwnVid() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/player"));
        TestWaits.waitFor(() -> YoukuLoginRequest.pid.equals(OTTPlayer.getPid()));
        try {
            for (String vid : new String[] {"XV1", "XV2"}) {
                // the video the player last played, as the player records it
                new ErrorDetector(RuntimeEnvironment.getApplication()).setVideoSource(vid, "youku");
                StubServer.clearRequests();
                ActivityController<NetworkDiagnoseActivity> c = Robolectric.buildActivity(NetworkDiagnoseActivity.class).setup();
                TestWaits.waitFor(100, () -> ups() != null);
                c.pause().stop().destroy();
                assertTrue(vid + ": " + ups(), ups() != null && ups().contains("&vid=" + vid + "&"));
            }
        } finally {
            // the ups answers the diagnoses cached
            TopAdDataManager.getInstance().clearUpsData();
        }
    }

    private static String ups() {
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith("http://video-api.example/ups/get.json?")) {
                return r[1];
            }
        }
        return null;
    }
}
