/*
 * Builds a textured sphere of radius 10 and draws it as indexed triangle strips. The constructor
 * computes positions and UVs for 50 latitude rows of 91 longitude columns, plus strip indices that
 * join each row to the next. The first draw packs these into direct native-order buffers that
 * later draws reuse, then points "position" and "uv" at them. V runs from 1 at the bottom pole to
 * 0 at the top, and U wraps once around.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

public class GLSphere extends GLGeometry {

    private static final String TAG = "GLSphere";
    float Pi = 3.1415926535897932384626433832795f;
    Vector<float[]> vertices = null;
    Vector<float[]> normals = null;
    Vector<float[]> colors = null;
    Vector<float[]> texture_coords = null;
    private GLAttribute mPosition;
    int indexCount = 0;
    int[] indices;
    private GLAttribute mUv;

    public GLSphere() {
        super();
        vertices = new Vector<float[]>();
        normals = new Vector<float[]>();
        colors = new Vector<float[]>();
        texture_coords = new Vector<float[]>();

        mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
        mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);

        mAttributes.put("position", mPosition);
        mAttributes.put("uv", mUv);

        BuildSphere();
    }

    /**
     * The index order is fixed in the constructor, so setting this afterwards only switches the
     * primitive used in draw to line strips.
     */
    boolean drawLineDebug = false;

    private void BuildSphere() {
        for (int r = 0; r <= 49; r++) {
            // latitude fraction; the three rows next to each pole are a third of a regular step
            float currTex;
            // currTex values: r=1 gives 1/135, r=3 gives 1/45, r=46 gives 44/45, r=48 gives
            // (44+2/3)/45, and r=49 gives exactly 1.
            if (r <= 2) {
                currTex = (float) r / 3 / 45;
            } else if (r >= 47) {
                currTex = (44 + (float) (r - 46) / 3) / 45;
            } else {
                currTex = (float) (r - 2) / 45;
            }
            // Maps currTex 0 to 1 onto latitude -π/2 to π/2; r0 scales the ring radius and is 0 at
            // the poles.
            float currRad = (currTex - 0.5f) * Pi;
            float r0 = (float) Math.cos(currRad);
            for (int s = 0; s <= 90; ++s) {
                float ratio = (float) s / 90;
                // The longitude angle starts at π/2 when ratio is 0 and ends at 5π/2 when ratio is
                // 1, one full turn.
                float currRadS = 2.0f * ((0.25f + ratio) * Pi);
                // vertex
                int index = r * 91 + s;
                float[] vertex_buff = new float[3];
                // The last column reuses column 0's array, which is already added for this row, so
                // the seam closes exactly while its U is 1 instead of 0.
                if (s == 90) {
                    vertex_buff = vertices.get(r * 91 + 0);
                } else {
                    vertex_buff[0] = (float) Math.cos(currRadS) * 10.0f * r0;
                    vertex_buff[1] = (float) Math.sin(currRad) * 10.0f;
                    vertex_buff[2] = (float) Math.sin(currRadS) * 10.0f * r0;
                }
                vertices.add(vertex_buff);

                // texture
                float[] st = new float[2];
                // At the poles all 91 vertices coincide, so U is pinned to the middle of the
                // texture.
                if ((r == 0) || (r == 49))
                    st[0] = 0.5f;
                else
                    st[0] = ratio;

                st[1] = 1.0f - currTex;
                texture_coords.add(st);
            }
        }
        // The rows give 50*91 = 4550 vertices, which fit the unsigned short indices used in draw.
        // Only the first 49*91*2 = 8918 entries are filled and drawn.
        indices = new int[22050];
        int indexLen = 0;
        for (int r = 0; r < (49); r++)
            for (int s = 0; s <= 90; s++) {
                if (!drawLineDebug) {
                    // Each column adds the vertex on row r and then the one on row r+1,
                    // zig-zagging between the two rings; every row pair follows the previous one
                    // in the same list.
                    indices[indexLen + 0] = r * 91 + s;
                    indices[indexLen + 1] = (r + 1) * 91 + s;
                } else {
                    if (s % 2 == 0) {
                        indices[indexLen + 0] = r * 91 + s;
                        indices[indexLen + 1] = (r + 1) * 91 + s;
                    } else {
                        // In line mode odd columns swap the pair's order, so consecutive line
                        // segments alternate direction between the two rings.
                        indices[indexLen + 1] = r * 91 + s;
                        indices[indexLen + 0] = (r + 1) * 91 + s;
                    }
                }
                indexLen += 2;
            }
        indexCount = indexLen;

    }

    @Override
    public void release() {
        vertices.clear();
        normals.clear();
        colors.clear();
        texture_coords.clear();
    }

    @Override
    public void draw() {
        // Each buffer is built only while its field is null, so the packing happens on the first
        // draw and later draws reuse the result.
        if (vertBuf == null) {
            ByteBuffer vertByteBuf = ByteBuffer.allocateDirect(vertices.size() * 3 * 4);
            vertByteBuf.order(ByteOrder.nativeOrder());
            FloatBuffer buf = vertByteBuf.asFloatBuffer();
            for (int i = 0; i < vertices.size(); i++) {
                buf.put(vertices.get(i));
            }
            ((Buffer) vertByteBuf).position(0);
            vertBuf = vertByteBuf;
        }

        if (texCoordsBuf == null) {
            ByteBuffer txtByteBuf = ByteBuffer.allocateDirect(texture_coords.size() * 2 * 4);
            txtByteBuf.order(ByteOrder.nativeOrder());
            FloatBuffer buf = txtByteBuf.asFloatBuffer();
            for (int i = 0; i < texture_coords.size(); i++) {
                buf.put(texture_coords.get(i));
            }
            ((Buffer) txtByteBuf).position(0);
            texCoordsBuf = txtByteBuf;
        }

        if (indicesBuf == null) {
            // Each index takes 2 bytes, and the cast to short keeps values up to 4549 unchanged.
            ByteBuffer idxByteBuf = ByteBuffer.allocateDirect(indices.length * 2);
            idxByteBuf.order(ByteOrder.nativeOrder());
            ShortBuffer buf = idxByteBuf.asShortBuffer();
            for (int i = 0; i < indices.length; i++) {
                buf.put((short) indices[i]);
            }
            ((Buffer) idxByteBuf).position(0);
            indicesBuf = idxByteBuf;
        }

        int loc = mPosition.getLocation();
        ((Buffer) vertBuf).position(0);
        // The buffers are tightly packed and separate: a 12-byte stride for three floats and 8
        // bytes for two.
        GLES20.glVertexAttribPointer(loc, 3, GLES20.GL_FLOAT, false, 12, vertBuf);
        GLError.check(TAG, "glVertexAttribPointer: position");
        GLES20.glEnableVertexAttribArray(loc);
        GLError.check(TAG, "glEnableVertexAttribArray: position");

        loc = mUv.getLocation();
        ((Buffer) texCoordsBuf).position(0);
        GLES20.glVertexAttribPointer(loc, 2, GLES20.GL_FLOAT, false, 8, texCoordsBuf);
        GLError.check(TAG, "glVertexAttribPointer: uv");
        GLES20.glEnableVertexAttribArray(loc);
        GLError.check(TAG, "glEnableVertexAttribArray: uv");

        // Only indexCount indices are drawn, not the whole array.
        if (!drawLineDebug)
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, indicesBuf);
        else
            GLES20.glDrawElements(GLES20.GL_LINE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, indicesBuf);
    }

}
