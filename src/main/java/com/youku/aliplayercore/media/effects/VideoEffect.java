package com.youku.aliplayercore.media.effects;

import com.youku.aliplayercore.media.gles.VideoFrame;
import android.view.MotionEvent;

public class VideoEffect extends Effect {
    public VideoEffect() {
    }

    public VideoEffect(String str) {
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
