package com.yunos.tv.player.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.RetryEventCallBack;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.top.PlaybackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** OTTVideoView loads a video by uri onto the platform decoder and plays it once prepared. */
@RunWith(RobolectricTestRunner.class)
public class OTTVideoViewTest {
    private static final String URI = "http://vod.example.com/v/a.m3u8";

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

    private static OTTVideoView load(Activity activity, String uri, IMediaPlayer.OnErrorListener errors,
                                     RetryEventCallBack retries) throws Exception {
        OTTPlayer.init(activity.getApplicationContext(), new OTTPlayerConfig(), true, null);
        OTTVideoView view = new OTTVideoView(activity);
        view.setOnErrorListener(errors);
        view.setRetryEventCallBack(retries);
        activity.setContentView(view, new FrameLayout.LayoutParams(640, 360));

        PlaybackInfo info = new PlaybackInfo();
        info.putValue("video_type", 3);
        info.putValue("uri", uri);
        view.setVideoInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        // The platform creates the surface; here the view's surface callbacks are told directly.
        List<SurfaceView> views = surfaces(view);
        assertEquals(1, views.size());
        SurfaceHolder holder = views.get(0).getHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(views.get(0)).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 640, 360);
        }
        return view;
    }

    @Test
    public void loadsAUriAndPlaysIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI), new ShadowMediaPlayer.MediaInfo(40000, 0));
        OTTVideoView view = load(activity, URI, null, null);
        long end = System.currentTimeMillis() + 10000;
        while (!view.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the video does not play", view.isPlaying());
        assertEquals(3, view.getCurrentState());
    }

    @Test
    public void aVideoThatCannotOpenIsRetriedThenReportedAndKeptForTheErrorScreen() throws Exception {
        String bad = "http://vod.example.com/v/broken.m3u8";
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("cannot open"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<IMediaError> errors = new ArrayList<>();
        final List<Integer> retries = new ArrayList<>();
        OTTVideoView view = load(activity, bad, new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaError error) {
                errors.add(error);
                return true;
            }
        }, new RetryEventCallBack() {
            @Override
            public void onRetry(int i, int times) {
                retries.add(times);
            }

            @Override
            public boolean onNeedRetry(int code) {
                return true;
            }
        });
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertEquals(1, errors.size());
        assertEquals(-1, view.getCurrentState());
        // Each retry is told when it is planned and again when it starts; three are allowed.
        assertEquals("[1, 1, 2, 2, 3, 3]", retries.toString());
        String saved = activity.getSharedPreferences("err_msg", 0).getString("err_msg", "");
        assertTrue(saved, saved.contains("\"err_code\":" + errors.get(0).getCode()));
    }
}
