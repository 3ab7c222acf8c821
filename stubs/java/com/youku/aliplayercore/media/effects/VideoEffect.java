// Stand-in for the Youku player core's video effect base (com.youku.aliplayercore.media.effects; the
// core's GL renderer is not here): keeps the effect's parameters and whether it is initialised; the
// drawing members are the subclasses' to give.
package com.youku.aliplayercore.media.effects;

import com.youku.aliplayercore.media.gles.VideoFrame;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

public class VideoEffect extends Effect {
    private final String name;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private boolean initialized;

    public VideoEffect() {
        this("VideoEffect");
    }

    public VideoEffect(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void init(int width, int height, int videoWidth, int videoHeight) {
    }

    public void deinit() {
    }

    public void apply(VideoFrame in) {
    }

    public boolean handleTouchEvent(MotionEvent descriptor) {
        return false;
    }

    public void enable() {
    }

    public void disable() {
    }

    public void setViewDirection(double yaw, double pitch) {
    }

    public boolean isAngleReset() {
        return false;
    }

    public void setProjectionNear(float near) {
    }

    public void updateViewport(int width, int height) {
    }

    public void setVideoType(int type) {
    }

    public void setSurfaceResolution(int width, int height) {
    }

    public void setVideoResolution(int width, int height) {
    }

    public void setFovAngle(int degree) {
    }
}
