/*
 * Holds a mesh's raw buffers (vertices, indices, normals, colors, texture coordinates, and one
 * interleaved buffer) plus a 4x4 model matrix and a name-to-attribute map. Subclasses fill the
 * buffers and override draw. Drawables read the matrix each frame and bind attribute locations
 * through getAttribute and resetAttributes. Counts are derived from buffer sizes, and the color
 * buffer is made on demand from a default color.
 */
package com.telledex.vrsdk;

import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Hashtable;
import java.util.Map;

public class GLGeometry {
    private String TAG = "GLGeometry";
    /**
     * Identity matrix used only as a source for clones, so edits to mMatrix never change it.
     */
    private final float[] ORIG_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    protected int mHandle;

    /**
     * Each transform below changes this array in place, and getMatrix returns the same array, so
     * callers see later changes.
     */
    private float[] mMatrix = ORIG_MATRIX.clone();

    protected int vertNum = 0;
    protected ByteBuffer vertBuf = null;
    protected ByteBuffer indicesBuf = null;
    protected ByteBuffer normBuf = null;
    protected ByteBuffer colorBuf = null;
    protected ByteBuffer texCoordsBuf = null;

    protected float[] defaultColor = {1.0f, 1.0f, 1.0f, 1.0f};


    public GLGeometry() {
    }

    /**
     * Left empty here, so getAttribute returns null until a subclass adds entries.
     */
    protected Map<String, GLAttribute> mAttributes = new Hashtable<String, GLAttribute>(16);

    public void release() {
    }

    protected ByteBuffer vntBuf = null;

    public int getHandle() {
        return mHandle;
    }

    public void resetAttributes() {
        for (Map.Entry<String, GLAttribute> item : mAttributes.entrySet()) {
            item.getValue().setLocation(0);
        }

    }

    public GLAttribute getAttribute(String name) {
        return mAttributes.get(name);
    }


    public void draw() {// overridden by subclasses to draw
        Log.i(TAG, "draw");
    }

    public void translate(float x, float y, float z) {
        // translateM post-multiplies, so each new transform is applied in the space left by the
        // earlier ones.
        Matrix.translateM(mMatrix, 0, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(mMatrix, 0, x, y, z);
    }

    public void rotateX(float x) {
        Matrix.rotateM(mMatrix, 0, x, 1, 0, 0);
    }

    public void rotateY(float y) {
        Matrix.rotateM(mMatrix, 0, y, 0, 1, 0);
    }

    public void rotateZ(float z) {
        Matrix.rotateM(mMatrix, 0, z, 0, 0, 1);
    }

    public void resetMatrix() {
        // This swaps in a new array, so a reference taken earlier through getMatrix keeps the old
        // values.
        mMatrix = ORIG_MATRIX.clone();
    }

    public float[] getMatrix() {
        return mMatrix;
    }
     
    /**
     * Counts floats from the buffer's current position: a 36-byte buffer at position 0 holds 9
     * floats, which is 3 vertices.
     */
    public int getVertexCount() { return (vertBuf == null) ? 0 : vertBuf.asFloatBuffer().limit() / 3; }
    public ByteBuffer getIndicesBuffer() {
        return indicesBuf;
    }

    public int getNormalCount() {
        return (normBuf == null) ? 0 : normBuf.asFloatBuffer().limit() / 3;
    }

    public ByteBuffer getNormalBuffer() {
        return normBuf;
    }

    public int getTextureCoordsCount() {
        return (texCoordsBuf == null) ? 0 : texCoordsBuf.asFloatBuffer().limit() / 2;
    }

    public ByteBuffer getTextureCoordsBuffer() {
        return texCoordsBuf;
    }

    public int getColorCount() {
        return (colorBuf == null) ? 0 : colorBuf.asFloatBuffer().limit() / 4;
    }

    public ByteBuffer getColorBuffer() {
        if (colorBuf == null) {
            // one RGBA float color per index
            colorBuf = ByteBuffer.allocateDirect(getIndicesBuffer().limit() * 4 * 4);
            colorBuf.order(ByteOrder.nativeOrder());
            FloatBuffer data = colorBuf.asFloatBuffer();

            for (int i = 0; i < getIndicesBuffer().limit(); i++) {
                data.put(defaultColor);
            }
            ((Buffer) colorBuf).position(0);
        }

        return colorBuf;
    }

    public void setVertexBuffer(ByteBuffer buf) {
        vertBuf = buf;

        if (vertBuf != null) {
            // vertNum uses the same divide-by-3 rule as getVertexCount, taken once when the buffer
            // is set.
            vertNum = vertBuf.asFloatBuffer().limit() / 3;
        } else {
            vertNum = 0;
        }
    }

    public void setNormalBuffer(ByteBuffer buf) {
        normBuf = buf;
    }

    public void setIndicesBuffer(ByteBuffer buf) {
        indicesBuf = buf;
    }

    public void setTextureCoordsBuffer(ByteBuffer coords) {
        texCoordsBuf = coords;
    }

    public void setColorBuffer(ByteBuffer buf) {
        colorBuf = buf;
    }

    public void setDefaultColor(float rgba[]) {
        // Arrays that are not exactly RGBA are ignored and leave the current color in place.
        if (rgba.length != 4) {
            return;
        }

        defaultColor = rgba.clone();
        // Clearing the buffer, including one from setColorBuffer, makes the next getColorBuffer
        // rebuild it in the new color.
        colorBuf = null;
    }

    public void setVNTBuf(ByteBuffer buf) { vntBuf = buf; }
    public ByteBuffer getVNTBuffer() { return vntBuf; }
}
