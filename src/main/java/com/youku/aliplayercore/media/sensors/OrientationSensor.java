package com.youku.aliplayercore.media.sensors;

import android.content.Context;

public class OrientationSensor {
    public static OrientationSensor getInstance(Context context) {
        return null;
    }

    public void stop() {
    }

    public void getEyeView(float[] floats, int i) {
    }

    public void reset() {
    }

    public void start() {
    }
}
