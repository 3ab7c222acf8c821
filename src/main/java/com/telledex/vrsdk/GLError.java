/*
 * Turns a pending OpenGL error flag into a logged RuntimeException that names the tag and the
 * operation.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

public class GLError {
    public static void check(String tag, String op) {
        // glGetError returns and clears one flag per call, so other pending flags stay for later
        // checks.
        int error = GLES20.glGetError();

        if (error != GLES20.GL_NO_ERROR) {
            Log.e(tag, op + ": glError=" + error);
            throw new RuntimeException(tag + ": glError=" + error);
        }
    }
}
