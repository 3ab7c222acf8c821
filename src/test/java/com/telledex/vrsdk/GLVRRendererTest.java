package com.telledex.vrsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.youku.aliplayercore.media.effects.CubicEffect;
import com.youku.aliplayercore.media.gles.VideoFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The VR SDK as the player's 360 degree effect (CubicEffect, chosen by GLVideoView) drives it; GL calls are no-ops here. */
@RunWith(RobolectricTestRunner.class)
public class GLVRRendererTest {

    private static GLCamera camera(CubicEffect effect) throws Exception {
        Field f = CubicEffect.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (GLCamera) f.get(effect);
    }

    private static float[] lookAt(double yaw, double pitch, float upY) {
        float tx = (float) Math.cos(Math.PI * yaw / 180.0) * (float) Math.sin(Math.PI * pitch / 180.0);
        float ty = -(float) Math.cos(Math.PI * pitch / 180.0);
        float tz = (float) Math.sin(Math.PI * yaw / 180.0) * (float) Math.sin(Math.PI * pitch / 180.0);
        float[] m = new float[16];
        Matrix.setLookAtM(m, 0, 0, 0, 0, tx, ty, tz, 0, upY, 0);
        return m;
    }

    /** A sphere video is set up, turned to a view direction and a frame is rendered. */
    @Test
    public void sphereVideoTurnsAndRenders() throws Exception {
        CubicEffect effect = new CubicEffect();
        effect.init(1280, 720, 3840, 1920);
        effect.setVideoType(1);
        assertTrue(effect.isAngleReset());

        effect.setViewDirection(30, -60);
        assertFalse(effect.isAngleReset());
        assertArrayEquals(lookAt(30, -60, 1), camera(effect).getEyeView(), 1e-5f);
        effect.setFovAngle(140);
        effect.apply(new VideoFrame());
        effect.deinit();
    }

    /** Passing over a pole flips the up vector; a NaN angle leaves the view as it was. */
    @Test
    public void viewDirectionPoleFlipAndNaN() throws Exception {
        CubicEffect effect = new CubicEffect();
        effect.init(1280, 720, 3840, 1920);
        effect.setViewDirection(90, -10);
        assertArrayEquals(lookAt(90, -10, 1), camera(effect).getEyeView(), 1e-5f);
        effect.setViewDirection(90, 10);
        assertArrayEquals(lookAt(90, 10, -1), camera(effect).getEyeView(), 1e-5f);
        float[] before = camera(effect).getEyeView().clone();
        effect.setViewDirection(Double.NaN, 0);
        assertArrayEquals(before, camera(effect).getEyeView(), 0f);
    }
}
