/*
 * Draws a textured quad spanning -1 to 1 in X and Y at Z=0, with UV running 0 to 1 across it. Each
 * constructor fills a direct, native-order float buffer with interleaved position and UV data. It
 * also registers the "position" and "uv" attributes, whose locations a linked program assigns
 * later. draw points both attributes into that one buffer at different offsets and issues a
 * four-vertex triangle strip, and release undoes construction through a counter.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class GLPlane extends GLGeometry {

    private static final String TAG = "GLPlane";
    /**
     * Each vertex takes three position floats plus two UV floats at 4 bytes each, 20 bytes in
     * total.
     */
    private static final int STRIDE = (3 + 2) * 4;
    private FloatBuffer buffer;
    /**
     * The vertex order is bottom-left, bottom-right, top-left, top-right, so a four-vertex strip
     * covers the quad with two triangles.
     */
    private static final float[] VERTEX = {
            // X, Y, Z, U, V
            -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
            1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f, 1.0f,
    };

    private AtomicInteger mRefCount = new AtomicInteger(0);
    private GLBuffer mBuffer;
    private GLAttribute mPosition;
    private GLAttribute mUv;

    public GLPlane() {
        super();

        if (mRefCount.incrementAndGet() == 1) {

            // The buffer is filled only when the counter goes from 0 to 1; for the built-in data
            // this is 20 floats * 4 = 80 bytes.
            buffer = ByteBuffer.allocateDirect(VERTEX.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(VERTEX);

            mBuffer = new GLBuffer(buffer);
        }

        mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
        mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);

        mAttributes.put("position", mPosition);
        mAttributes.put("uv", mUv);
    }

    /**
     * buffer_len counts floats, not bytes or vertices, and put throws BufferOverflowException if
     * Vertex holds more than buffer_len floats; the data must use the same X,Y,Z,U,V layout, since
     * draw always reads four vertices.
     */
    public GLPlane(float[] Vertex, int buffer_len) {
        super();

        if (mRefCount.incrementAndGet() == 1) {

            buffer = ByteBuffer.allocateDirect(buffer_len * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(Vertex);

            mBuffer = new GLBuffer(buffer);
        }

        mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
        mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);

        mAttributes.put("position", mPosition);
        mAttributes.put("uv", mUv);
    }

    @Override
    public void release() {
        // The GL buffer is freed only when the counter drops to zero, and the field is nulled so
        // it is not freed twice.
        if (mRefCount.decrementAndGet() == 0) {
            mBuffer.release();
            mBuffer = null;
            Log.e(TAG, "release mBuffer");
        }
    }

    @Override
    public void draw() {

        // The buffer's position sets each attribute's start: float 0 for position and float 3
        // (byte 12) for uv. Both use STRIDE, so each one advances 20 bytes per vertex.
        int loc = mPosition.getLocation();
        ((Buffer) buffer).position(0);
        GLES20.glVertexAttribPointer(loc, 3, GLES20.GL_FLOAT, false, STRIDE, buffer);
        GLError.check(TAG, "glVertexAttribPointer: position");
        GLES20.glEnableVertexAttribArray(loc);
        GLError.check(TAG, "glEnableVertexAttribArray: position");


        loc = mUv.getLocation();
        ((Buffer) buffer).position(3);
        GLES20.glVertexAttribPointer(loc, 2, GLES20.GL_FLOAT, false, STRIDE, buffer);
        GLError.check(TAG, "glVertexAttribPointer: uv");
        GLES20.glEnableVertexAttribArray(loc);
        GLError.check(TAG, "glEnableVertexAttribArray: uv");

        // Four strip vertices form the triangles (0,1,2) and (1,2,3).
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLError.check(TAG, "glDrawArrays end");

    }
}
