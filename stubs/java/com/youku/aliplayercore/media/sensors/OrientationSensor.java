// Stand-in for the Youku player core's orientation sensor (com.youku.aliplayercore.media.sensors; the
// device's rotation sensor is not here): the head never turns, so the eye view is the identity.
package com.youku.aliplayercore.media.sensors;

import android.content.Context;

public class OrientationSensor {
    private static final OrientationSensor INSTANCE = new OrientationSensor();

    public static OrientationSensor getInstance(Context context) {
        return INSTANCE;
    }

    public void stop() {
    }

    public void getEyeView(float[] eyeView, int offset) {
        android.opengl.Matrix.setIdentityM(eyeView, offset);
    }

    public void reset() {
    }

    public void start() {
    }
}
