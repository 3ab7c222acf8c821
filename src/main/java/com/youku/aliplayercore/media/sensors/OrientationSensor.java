package com.youku.aliplayercore.media.sensors;
import android.content.Context;

public class OrientationSensor {
    public static OrientationSensor getInstance(Context context) {
        return null;
    }
    public Object stop() {
        return null;
    }
    public Object getEyeView(float[] floats, int i) {
        return null;
    }
    public Object reset() {
        return null;
    }
    public Object start() {
        return null;
    }
}
