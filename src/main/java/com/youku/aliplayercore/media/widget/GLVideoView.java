/*
 * Hosts video on a GL texture surface and manages the stereo, panoramic and other render effects
 * that its GLTextureView base applies to each frame. When the surface texture is created, it
 * builds the effect list, hands it to the base class and then notifies the optional surface
 * listener. When the surface is destroyed, it runs base teardown, releases the effects, restores
 * OSD limits and then notifies the listener. Each applyEffect call first raises OSD size limits on
 * two specific devices before delegating, and teardown lowers them again.
 */
package com.youku.aliplayercore.media.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.youku.aliplayercore.media.effects.CubicEffect;
import com.youku.aliplayercore.media.effects.Effect;
import com.youku.aliplayercore.media.effects.FocusAnimator;
import com.youku.aliplayercore.media.effects.LeftRight2DEffect;
import com.youku.aliplayercore.media.effects.LeftRight3DEffect;
import com.youku.aliplayercore.media.effects.NoEffect;
import com.youku.aliplayercore.media.effects.PanoEffect;
import com.youku.aliplayercore.media.effects.TopBottom2DEffect;
import com.youku.aliplayercore.media.effects.TopBottom3DEffect;
import com.youku.aliplayercore.utils.Logger;
import com.youku.aliplayercore.utils.SubtitleUtils2;

import java.util.ArrayList;
import java.util.List;

public class GLVideoView extends GLTextureView {
    private static final String TAG = "Ap_Core_" + GLVideoView.class.getSimpleName();
    private Uri videoUri;
    /**
     * Null until the first surface texture is created and rebuilt on each creation; deinitEffects
     * tolerates the null case.
     */
    private List<Effect> effects;
    /**
     * Optional; both callbacks are guarded, so a null listener just skips notification.
     */
    private OnSurfaceListener surfaceListener;

    private Context context;

    public interface OnSurfaceListener {
        void onSurfaceCreated(SurfaceTexture surface);
        void onSurfaceDestroyed(SurfaceHolder holder);
    }

    public void setOnSurfaceListener(OnSurfaceListener listener)
    {
        Logger.log(TAG, "setOnSurfaceCreatedListener");
        surfaceListener = listener;
    }

    public GLVideoView(Context context) {
        // Delegates with null attributes; the following assignment repeats what the two-argument
        // constructor already stored.
        this(context, null);

        this.context = context;
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setVideoPath(String path) {
        Logger.log(TAG, "setVideoPath");
        // Goes through setVideoURI so both entry points get the same relayout and redraw.
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        Logger.log(TAG, "setVideoURI");
        this.videoUri = uri;
        // Re-measures and redraws so the view reflects the new source.
        requestLayout();
        invalidate();

    }

    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surface)
    {
        Logger.log(TAG, "onSurfaceTextureCreated.");
        // Effects are installed before the listener hears about the surface, so a listener that
        // applies an effect immediately finds them ready.
        initEffects();
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated(surface);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log(TAG, "GLVideoView surfacedestroyed.");
        // Base teardown runs first, then effect release, and the listener is told last.
        super.surfaceDestroyed(holder);
        deinitEffects();
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroyed(holder);
        }

    }

    private void initEffects() {
        // A fresh list replaces any previous one without calling deinit on it. Insertion order
        // fixes each effect's position in the array passed to applyEffectsArray, with NoEffect
        // first among the eight.
        effects = new ArrayList<Effect>();
        effects.add(new NoEffect());
        effects.add(new LeftRight3DEffect());
        effects.add(new LeftRight2DEffect());
        effects.add(new TopBottom3DEffect());
        effects.add(new TopBottom2DEffect());
        effects.add(new PanoEffect());
        effects.add(new FocusAnimator());
        effects.add(new CubicEffect());

        Logger.log(TAG, "initInterEffect, size = " + effects.size());
        applyEffectsArray(effects.toArray(new Effect[effects.size()]));
    }

    public void deinitEffects() {
        Logger.log(TAG, "deinitEffects");
        try {
            if (effects != null) {
                // Iterates a snapshot array and skips null entries.
                for (Effect effect : effects.toArray(new Effect[effects.size()])) {
                    if (effect != null) {
                        effect.deinit();
                    }
                }
            }
            // Runs even when no effects exist. Any exception from deinit or from property access
            // is caught, so the listener is still notified.
            resetOsdSize();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "deinitEffects before initEffect!");
        }
    }

    @Override
    public void applyEffect(int idx, int lr) {
        // Runs on every call, before the base class switches the effect.
        configureOsdSize();
        Logger.log(TAG, "applyEffectAfterNextFrame, index = " + idx + ", type = " + lr);
        super.applyEffect(idx, lr);
    }

    // Raises the OSD size limits on specific boxes before OpenGL rendering starts.
    private void configureOsdSize() {

        // The two device checks are independent, and a device matching neither keeps its current
        // limits.
        String device = SubtitleUtils2.getSystemProperty("ro.product.device");
        if (device.equals("MagicBox_M16S")) {
            SubtitleUtils2.setSystemProperty("media.omx.osd_maxwidth", "4096");
            SubtitleUtils2.setSystemProperty("media.omx.osd_maxheight", "2048");
        }

        String deviceName2 = SubtitleUtils2.getSystemProperty("ro.build.product");
        Logger.log(TAG, "BeginOpenGLRender, deviceName2: " + deviceName2);
        if (deviceName2.equals("AmlogicGX")) {
            Logger.log(TAG, "BeginOpenGLRender, change osd size to 4096x2048.");
            SubtitleUtils2.setSystemProperty("media.omx.osd_maxwidth", "4096");
            SubtitleUtils2.setSystemProperty("media.omx.osd_maxheight", "2048");
        }
    }

    // Restores the OSD size limits after OpenGL rendering ends.
    private void resetOsdSize() {
        // The restored limits differ by device: 1920x1080 for the first identifier, 1920x1088 for
        // the second.
        String device = SubtitleUtils2.getSystemProperty("ro.product.device");
        if (device.equals("MagicBox_M16S")) {
            SubtitleUtils2.setSystemProperty("media.omx.osd_maxwidth", "1920");
            SubtitleUtils2.setSystemProperty("media.omx.osd_maxheight", "1080");
        }

        String deviceName2 = SubtitleUtils2.getSystemProperty("ro.build.product");
        Logger.log(TAG, "EndOpenGLRender, deviceName2: " + deviceName2);
        if (deviceName2.equals("AmlogicGX")) {
            Logger.log(TAG, "EndOpenGLRender, reset osd size to 1920x1088.");
            SubtitleUtils2.setSystemProperty("media.omx.osd_maxwidth", "1920");
            SubtitleUtils2.setSystemProperty("media.omx.osd_maxheight", "1088");
        }
    }
}
