package com.yunos.tv.player.videoclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * A short clip (card video type "1") that played once is kept by the clip cache, and the next
 * time the player is given it, it plays the kept file instead of asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoClipManagerTest {

    private static List<SurfaceView> surfaces(View v) {
        List<SurfaceView> out = new ArrayList<>();
        if (v instanceof SurfaceView) {
            out.add((SurfaceView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(surfaces(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static OTTVideoView play(Activity activity) throws Exception {
        OTTVideoView view = new OTTVideoView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(640, 360));
        PlaybackInfo info = new PlaybackInfo();
        info.putValue("video_type", 1);
        info.putValue("filed_id", "XC1");
        info.putValue("definition", 1);
        info.putValue("card_video_type", "1");
        view.setVideoInfo(info);
        for (SurfaceView sv : surfaces(view)) {
            SurfaceHolder holder = sv.getHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks())) {
                cb.surfaceCreated(holder);
                cb.surfaceChanged(holder, 0, 640, 360);
            }
        }
        return view;
    }

    @Test
    public void aPlayedClipIsKeptAndPlayedFromTheCacheNextTime() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/player/clip"));
        StubServer.clearRequests();
        final List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            opened.add(ds);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OTTPlayer.init(activity.getApplicationContext(), new OTTPlayerConfig(), true, null);
        OTTVideoView first = play(activity);
        VideoClipKey key = new VideoClipKey("7", "XC1", "1", "");
        waitFor(100, () -> !VideoClipManager.getInstance().getKeyString(key).isEmpty());
        String kept = VideoClipManager.getInstance().getKeyString(key);
        assertEquals(1880, new File(kept).length());
        first.release();

        StubServer.clearRequests();
        OTTVideoView second = play(activity);
        waitFor(100, () -> second.isPlaying());
        assertTrue(second.isPlaying());
        assertEquals(DataSource.toDataSource(kept), opened.get(opened.size() - 1));
        for (String[] r : StubServer.requests()) {
            assertTrue(r[1], !r[1].contains("video-api.example") && !r[1].contains("vod.example.com"));
        }
    }
}
