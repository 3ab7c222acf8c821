/*
 * Builds a sphere from six cube faces and draws it as one indexed triangle strip textured from a
 * single atlas. BuildSphereCubic first stores an inset texture rectangle for each face. buildFace
 * then fills a 21×21 grid of points per face, pushes each point out to the sphere of radius 10,
 * and appends positions, texture coordinates and strip indices in the fixed order front, right,
 * back, left, bottom, top. draw() copies those lists into direct buffers whenever a buffer is
 * missing and issues the strip. rebuildCubic(w, h) clears the lists and rebuilds when the texture
 * size changes, and draw and the rebuild lock on the same object.
 */
package com.telledex.vrsdk;

import android.opengl.GLES11;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

//
//  a cube mapped onto a sphere, the six faces read from one texture
//
//  Layout of the texture:
//  -------------------------------
//     BACK     |   FRONT    | TOP
//  -------------------------------
//     BOTTOM   |   LEFT     | RIGHT
//  -------------------------------
// 
//  texture 0  --------► x
//          |
//          | 
//          |
//          ▼
//          y

public class GLSphereCubic extends GLGeometry {
	
    private static final String TAG = "GLSphereCubic";

	// Cube faces.
    public enum eFace {
        FRONT,
        BACK,
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    };

    /**
     * Normalized atlas rectangle for one face. left may exceed right and top may exceed bottom,
     * which reverses that face's sampling direction, because buildFace interpolates from mleft to
     * mright and from mtop to mbottom.
     */
    public class TexturePostion {
        public eFace mId;		// face number
        public float mleft; 	// x = x / width
        public float mright;	// x = x / width
        public float mtop;  	// y = y / height
        public float mbottom;  	// y = y /height

        TexturePostion(eFace pos, float left, float top, float right, float bottom) {
            mId = pos;
            mleft = left;
            mright = right;
            mtop = top;
            mbottom = bottom;
        }
    };

    float Pi = 3.1415927F;
    /**
     * Strip indices for all six faces, sized with room to spare; only the first totalIndex entries
     * are drawn.
     */
    int indices[];

    /**
     * One float[3] per vertex, appended face by face; entry n of texture_coords belongs to entry n
     * here.
     */
    Vector< float[] > vertices = null; 		// < vertex[3] >  x y z
    Vector< float[] > normals = null;
    Vector< float[] > colors = null;
    Vector< float[] > texture_coords = null; // < texture[2] >  s t

    Vector< TexturePostion > texturePostions = null; 
    /**
     * Count of strip indices buildFace writes, 9631 for the 20×20 grids; draw() passes it to
     * glDrawElements as the element count.
     */
    private int totalIndex;

    private GLAttribute mPosition;
    private GLAttribute mUv;

    // default texture size
    private int width = 2880 ;
    /**
     * width and height are the texture size in pixels, used only to turn the 4-pixel face inset
     * into normalized units.
     */
    private int height = 1920;



    /**
     * Registers the two vertex attributes in the inherited attribute map under "position" (three
     * floats) and "uv" (two floats); draw() later reads their locations from these same objects.
     */
    public GLSphereCubic() {
        vertices = new Vector< float[] >();
        normals = new Vector< float[] >();
        colors = new Vector< float[] >();
        texture_coords = new Vector< float[] >();
        texturePostions = new Vector< TexturePostion >();

        mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
        mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);
        
        mAttributes.put("position", mPosition);
        mAttributes.put("uv", mUv);
}

    /**
     * Drops any earlier entry for the face before appending, so getFace, which returns the first
     * match, finds this rectangle.
     */
    public void setFaceTexturePostion(eFace id, float left, float top, float right, float bottom) {
        Log.v(TAG, "left " + left + "top " + top + "right " + right + " bottom " + bottom);
        for (int i = 0; i < texturePostions.size(); i++) {
            if (texturePostions.get(i).mId == id) {
                texturePostions.remove(i);
            }
        }

        texturePostions.add(new TexturePostion(id, left, top, right, bottom));
    }

    //
    // get the texture position of the given face
    //
    public TexturePostion getFace(eFace id) {
        for (int i = 0; i < texturePostions.size(); i++) {
            if (texturePostions.get(i).mId == id) {
                return texturePostions.get(i);
            }
        }
        // Null when the face was never set; buildFace dereferences the result, so all six
        // rectangles must be stored before it runs.
        return null;
    }


    /**
     * Only stores the size; unlike rebuildCubic(w, h) it does not rebuild, so the new inset
     * applies at the next BuildSphereCubic.
     */
    public void setDefaultSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Expects the vertex lists to be empty, because buildFace appends and its index offsets assume
     * the front face starts at vertex 0.
     */
    public void BuildSphereCubic() {
        //
        // setFaceTexturePostion(, normalized texture [0,1][0,1], inset by a few pixels);
        //
        // texture_cord range width [0,1]  sample_coords range width[-1,1]

        float deltaw = 4.0F/ width;
        // A 4-pixel inset in normalized units keeps samples off neighbouring faces; with the
        // default 2880×1920 this is about 0.00139 across and 0.00208 down.
        float deltah = 4.0F/ height;

        Log.v(TAG, "BuildSphereCubic begin w:" + width + " h: " + height + "  " + deltaw + " " + deltah);
        // Each call passes left, top, right, bottom; FRONT runs from u ≈ 0.665 at the first column
        // to u ≈ 0.335 at the last, so it is read mirrored horizontally.
        setFaceTexturePostion(eFace.FRONT, 2.0F / 3 - deltaw, 0.5F - deltah, 1.0F / 3 + deltaw, 0.0F + deltah);
        setFaceTexturePostion(eFace.BACK, 0.0F + deltaw, 0.5F - deltah, 1.0F / 3 - deltaw, 0.0F + deltah);
        setFaceTexturePostion(eFace.LEFT, 2.0F / 3 - deltaw, 1.0F - deltah, 1.0F / 3 + deltaw, 0.5F + deltah);
        setFaceTexturePostion(eFace.RIGHT, 2.0F / 3 + deltaw, 1.0F - deltah, 1.0F - deltaw, 0.5F + deltah);
        setFaceTexturePostion(eFace.TOP, 1 - deltaw, 0.5F - deltah, 2.0F / 3 + deltaw, 0.0F + deltah);
        setFaceTexturePostion(eFace.BOTTOM, 1.0F / 3 - deltaw, 0.5F + deltah, 0.0F + deltaw, 1.0F - deltah);

        // Radius 10 puts every vertex at distance 10 from the origin, and this one call builds all
        // six faces.
        buildFace(eFace.FRONT, 10);
        Log.v(TAG, "BuildSphereCubic end ");

        // Dropping the texture-coordinate buffer makes the next draw() rebuild it from the new
        // texture_coords, so a changed inset reaches the GPU.
        if (this.texCoordsBuf != null) {
            this.texCoordsBuf.clear();
            this.texCoordsBuf = null;
        }
    }

    // build the vertices and one triangle strip index list for all six faces
    private void buildFace(eFace id, int radius) {
        // Each face is a 21×21 grid of 441 vertices, and faceSize is the offset between
        // consecutive faces' first vertices.
        int slices = 20, stacks = 20; // stacks 0~20 for y , slices 0~20 for x
        int faceSize = (slices + 1) * (stacks + 1); // vertices per face
        // Grid point (row k, column j) gets vertex index k * (slices + 1) + j plus the face's
        // offset.
        TexturePostion texRect = getFace(eFace.FRONT);

        int i = 0;

        indices = new int[10596];

        for (int k = 0; k <= stacks; k++) {
            float top = texRect.mtop + (texRect.mbottom - texRect.mtop) * k / stacks;
            // Row k sets hh and column j sets ww, each from -1 to 1 in steps of 0.1, giving the
            // point (ww, hh, 1) on the cube face z = 1.
            float hh = -1 + 2 * k / (stacks + 0.0f);
            for (int j = 0; j <= slices; j++) {
                float left = (texRect.mleft + (texRect.mright - texRect.mleft) * j / slices);
                float ww = -1 + 2 * j / (slices + 0.0f);
                
                // Dividing by numda, the length of (ww, hh, 1), projects the cube point onto the
                // sphere: the corner (-1, -1) has numda = √3 ≈ 1.732 and maps to about (-5.77,
                // -5.77, 5.77), while the centre maps to (0, 0, 10).
                float numda = (float) Math.sqrt(ww * ww + hh * hh + 1.0F);

				//x y z
                float[] v = new float[3];
                float[] tex = new float[2];

                v[0] = radius * ww / numda;
                v[1] = radius * hh / numda;
                v[2] = radius * 1.0f / numda;
                vertices.add(v);

                // u follows the column and v the row inside the face rectangle, and appending here
                // keeps texture_coords index-aligned with vertices.
                tex[0] = left;
                tex[1] = top;
                texture_coords.add(tex);

            }
        }

        // Each quad adds four indices, two corners of one grid line then the matching two of the
        // next, so neighbouring quads join into one strip; odd bands run in reverse so each band
        // starts where the previous one ended.
        for (int k = 0; k < stacks; k++) {
            if (k % 2 == 0) {
                for (int j = 0; j < slices; j++, i += 4) {
                    indices[i + 0] = j * (slices + 1) + k;
                    indices[i + 1] = j * (slices + 1) + k + 1;
                    indices[i + 3] = (j + 1) * (slices + 1) + k + 1;
                    indices[i + 2] = (j + 1) * (slices + 1) + k;
                }
            } else {
                for (int j = slices - 1; j >= 0; j--, i += 4) { 
                    indices[i + 3] = j * (slices + 1) + k; 
                    indices[i + 2] = j * (slices + 1) + k + 1;
                    indices[i + 0] = (j + 1) * (slices + 1) + k + 1;
                    indices[i + 1] = (j + 1) * (slices + 1) + k;
                }
            }
        }

        //==================== add connect indexs ===================

        indices[i] = indices[i - 1];
        // With the previous line the last index appears twice more, adding zero-area triangles at
        // the jump to the next face and keeping the count added here even.
        indices[i + 1] = indices[i - 1];
        i += 2;

        {
            // This face's vertices start at index faceSize, so the blocks must be appended in the
            // same order their partK multiples assume.
            eFace face = eFace.RIGHT;
            texRect = getFace(face);
            int partK = 1 * faceSize;

            for (int k = 0; k <= stacks; k++) {
                float hh = -1 + 2 * k / (stacks + 0.0f);
                float top_ = texRect.mtop + (texRect.mbottom - texRect.mtop) * k / stacks;
                for (int j = 0; j <= slices; j++) {
                    float ww = -1 + 2 * j / (slices + 0.0f);
                    float left = (texRect.mleft + (texRect.mright - texRect.mleft) * j / slices);
                    float numda = (float) Math.sqrt(ww * ww + hh * hh + 1.0F);
					//x y z
                    float[] v = new float[3];
                    float[] tex = new float[2];

                    // On the x = +1 face the column runs along z and the row along y.
                    v[0] = radius * 1.0f / numda;
                    v[1] = radius * hh / numda;
                    v[2] = radius * ww / numda;
                    vertices.add(v);

                    tex[0] = left;
                    tex[1] = top_;
                    texture_coords.add(tex);
                }
            }

            // Same four-index quad pattern, with bands taken from 19 down to 0 and every other
            // band reversed.
            for (int j = stacks - 1; j >= 0; j--) {
                if (j % 2 != 0) {
                    for (int k = 0; k < slices; k++, i += 4) {
                        indices[i + 0] = k * (slices + 1) + partK + j;
                        indices[i + 1] = k * (slices + 1) + partK + j + 1;
                        indices[i + 3] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 2] = (k + 1) * (slices + 1) + partK + j;
                    }
                } else { 
                    for (int k = slices - 1; k >= 0; k--, i += 4) { 
                        indices[i + 3] = k * (slices + 1) + partK + j;
                        indices[i + 2] = k * (slices + 1) + partK + j + 1;
                        indices[i + 0] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 1] = (k + 1) * (slices + 1) + partK + j;
                    }
                }
            }

            indices[i] = indices[i - 1];
            indices[i + 1] = indices[i - 1];
            i += 2;
        }

        {

            // On z = -1 the column maps to x and the row to y, as on the front face.
            eFace face = eFace.BACK;
            texRect = getFace(face);
            int partK = 2 * faceSize;

            for (int k = 0; k <= stacks; k++) {
                float hh = -1 + 2 * k / (stacks + 0.0f);
                float top_ = texRect.mtop + (texRect.mbottom - texRect.mtop) * k / stacks;
                for (int j = 0; j <= slices; j++) {
                    float ww = -1 + 2 * j / (slices + 0.0f);
                    float left = (texRect.mleft + (texRect.mright - texRect.mleft) * j / slices);
                    float numda = (float) Math.sqrt(ww * ww + hh * hh + 1.0F);
                    float[] v = new float[3];
                    float[] tex = new float[2];

                    v[0] = radius * ww / numda;
                    v[1] = radius * hh / numda;
                    v[2] = radius * -1.0f / numda;
                    vertices.add(v);

                    tex[0] = left;
                    tex[1] = top_;
                    texture_coords.add(tex);
                }
            }

            for (int j = stacks - 1; j >= 0; j--) {
                if (j % 2 != 0) {
                    for (int k = 0; k < slices; k++, i += 4) {
                        indices[i + 0] = k * (slices + 1) + partK + j;
                        indices[i + 1] = k * (slices + 1) + partK + j + 1;
                        indices[i + 3] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 2] = (k + 1) * (slices + 1) + partK + j;
                    }
                } else { 
                    for (int k = slices - 1; k >= 0; k--, i += 4) {
                        indices[i + 3] = k * (slices + 1) + partK + j;
                        indices[i + 2] = k * (slices + 1) + partK + j + 1;
                        indices[i + 0] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 1] = (k + 1) * (slices + 1) + partK + j;
                    }
                }
            }

            indices[i] = indices[i - 1];
            indices[i + 1] = indices[i - 1];
            i += 2;
        }

        {

            // On x = -1 the column maps to z as on the right face, and bands are walked upward
            // from 0.
            eFace face = eFace.LEFT;
            texRect = getFace(face);
            int partK = 3 * faceSize;

            for (int k = 0; k <= stacks; k++) {
                float hh = -1.0f + 2 * k / (stacks + 0.0f);
                float top_ = texRect.mtop + (texRect.mbottom - texRect.mtop) * k / stacks;
                for (int j = 0; j <= slices; j++) {
                    float ww = -1 + 2 * j / (slices + 0.0f);
                    float left = (texRect.mleft + (texRect.mright - texRect.mleft) * j / slices);
                    float numda = (float) Math.sqrt(ww * ww + hh * hh + 1.0F);
                    float[] v = new float[3];
                    float[] tex = new float[2];

                    v[0] = radius * -1.0f / numda;
                    v[1] = radius * hh / numda;
                    v[2] = radius * ww / numda;
                    vertices.add(v);

                    tex[0] = left;
                    tex[1] = top_;
                    texture_coords.add(tex);
                }
            }

            for (int j = 0; j < stacks; j++) {
                if (j % 2 == 0) {
                    for (int k = 0; k < slices; k++, i += 4) {
                        indices[i + 0] = k * (slices + 1) + partK + j;
                        indices[i + 1] = k * (slices + 1) + partK + j + 1;
                        indices[i + 3] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 2] = (k + 1) * (slices + 1) + partK + j;
                    }
                } else { 
                    for (int k = slices - 1; k >= 0; k--, i += 4) {
                        indices[i + 3] = k * (slices + 1) + partK + j;
                        indices[i + 2] = k * (slices + 1) + partK + j + 1;
                        indices[i + 0] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 1] = (k + 1) * (slices + 1) + partK + j;
                    }
                }
            }

            {
                indices[i] = indices[i - 1];
                indices[i + 1] = indices[i - 1];
                i += 2;
            }
        }

        {
            // On y = -1, and on the top face, x follows the column and z the row.
            eFace face = eFace.BOTTOM;
            texRect = getFace(face);
            int partK = 4 * faceSize;

            for (int k = 0; k <= stacks; k++) {
                float hh = -1.0f + 2 * k / (stacks + 0.0f);
                // The row steps through the rectangle's horizontal range and the column through
                // its vertical range, and the results are stored as u and v, so this face's
                // texture mapping is transposed relative to the first four faces.
                float top_ = texRect.mleft + (texRect.mright - texRect.mleft) * k / stacks;
                for (int j = 0; j <= slices; j++) {
                    float ww = -1 + 2 * j / (slices + 0.0f);
                    float left = (texRect.mtop + (texRect.mbottom - texRect.mtop) * j / slices);
                    float numda = (float) Math.sqrt(ww * ww + hh * hh + 1.0F);
					//x y z
                    float[] v = new float[3];
                    float[] tex = new float[2];
                    
                    v[0] = radius * ww / numda;
                    v[1] = radius * -1.0f / numda;
                    v[2] = radius * hh / numda;
                    vertices.add(v);

                    tex[0] = top_;
                    tex[1] = left;
                    texture_coords.add(tex);
                }
            }

            for (int j = 0; j < stacks; j++) {
                if (j % 2 != 0) {
                    for (int k = 0; k < slices; k++, i += 4) {
                        indices[i + 0] = k * (slices + 1) + partK + j;
                        indices[i + 1] = k * (slices + 1) + partK + j + 1;
                        indices[i + 3] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 2] = (k + 1) * (slices + 1) + partK + j;
                    }
                } else {
                    for (int k = slices - 1; k >= 0; k--, i += 4) {
                        indices[i + 3] = k * (slices + 1) + partK + j;
                        indices[i + 2] = k * (slices + 1) + partK + j + 1;
                        indices[i + 0] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 1] = (k + 1) * (slices + 1) + partK + j;
                    }
                }
            }

            // last two points
            indices[i] = indices[i - 1];
            indices[i + 1] = indices[i - 1];
            i += 2;
        }

        {
            // append the last column of the front face's vertices
            for (int k = 0; k <= stacks; k++, i++) {
                // These 21 entries are front-face vertices 20, 41, …, 440, the points of its last
                // column, and they sit in the strip between the bottom and top faces.
                indices[i] = k * (slices + 1) + slices;
            }
        }

        {
            // Built like the bottom face but on y = +1 with the same transposed mapping; no
            // repeated index follows because it is the last face.
            eFace face = eFace.TOP;
            texRect = getFace(face);
            int partK = 5 * faceSize;

            for (int k = 0; k <= stacks; k++) {
                float hh = -1.0f + 2 * k / (stacks + 0.0f);
                float top_ = texRect.mleft + (texRect.mright - texRect.mleft) * k / stacks;
                for (int j = 0; j <= slices; j++) {
                    float ww = -1 + 2 * j / (slices + 0.0f);
                    float left = (texRect.mtop + (texRect.mbottom - texRect.mtop) * j / slices);
                    float numda = (float) Math.sqrt(ww * ww + hh * hh + 1.0F);

                    float[] v = new float[3];
                    float[] tex = new float[2];

                    v[0] = radius * ww / numda;
                    v[1] = radius * 1.0f / numda;
                    v[2] = radius * hh / numda;
                    vertices.add(v); 

                    tex[0] = top_;
                    tex[1] = left;
                    texture_coords.add(tex);
                }
            }

            // 2---
            // |\ |
            // | \|
            // 2---
            // rows alternate direction
            for (int j = stacks - 1; j >= 0; j--) {
                if (j % 2 == 0) {
                    for (int k = 0; k < slices; k++, i += 4) {
                        indices[i + 0] = k * (slices + 1) + partK + j;
                        indices[i + 1] = k * (slices + 1) + partK + j + 1;
                        indices[i + 3] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 2] = (k + 1) * (slices + 1) + partK + j;
                    }
                } else {
                    for (int k = slices - 1; k >= 0; k--, i += 4) {
                        indices[i + 3] = k * (slices + 1) + partK + j;
                        indices[i + 2] = k * (slices + 1) + partK + j + 1;
                        indices[i + 0] = (k + 1) * (slices + 1) + partK + j + 1;
                        indices[i + 1] = (k + 1) * (slices + 1) + partK + j;
                    }
                }
            }
        }

        // Entries past totalIndex stay zero; they are copied into the index buffer but not drawn.
        totalIndex = i;
    }


    @Override
    public void release() {
        // Only the CPU-side lists are emptied; buffers already built for draw() are kept.
        vertices.clear();
        normals.clear();
        colors.clear();
        texture_coords.clear();
    }

    @Override
    public void draw() {
        // Shares the lock with rebuildCubic, so buffers are never built from half-filled lists.
        synchronized (this) {
            if (vertBuf == null) {
                // Three 4-byte floats per vertex, so 2646 vertices need 31,752 bytes; a direct,
                // native-order buffer is what glVertexAttribPointer reads as client memory.
                ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.size() * 3 * 4);
                vbb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order
                FloatBuffer vfb = vbb.asFloatBuffer();
                for (int i = 0; i < vertices.size(); i++) {
                    vfb.put(vertices.get(i));
                }
                ((Buffer) vbb).position(0);
                vertBuf = vbb;
            }

            if (texCoordsBuf == null) {
                // Two floats per vertex, so the uv buffer holds 21,168 bytes for 2646 vertices.
                ByteBuffer tbb = ByteBuffer.allocateDirect(texture_coords.size() * 2 * 4);
                tbb.order(ByteOrder.nativeOrder());
                FloatBuffer tfb = tbb.asFloatBuffer();

                for (int i = 0; i < texture_coords.size(); i++) {
                    tfb.put(texture_coords.get(i));
                }
                ((Buffer) tbb).position(0);
                texCoordsBuf = tbb;
            }

            if (indicesBuf == null) {
                // Two bytes per index as unsigned shorts; the largest index, 2645, fits in 16
                // bits.
                ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
                ibb.order(ByteOrder.nativeOrder());
                ShortBuffer sfb = ibb.asShortBuffer();
                for (int i = 0; i < indices.length; i++) {
                    sfb.put((short)indices[i]);
                }
                ((Buffer) ibb).position(0);
                indicesBuf = ibb;
            }

			// position
            int vPosition2Loc = mPosition.getLocation();
            ((Buffer) vertBuf).position(0);

            // Prepare the sphere coordinate data
            GLES20.glVertexAttribPointer(vPosition2Loc, 3,
										 GLES20.GL_FLOAT, false,
											12, vertBuf);
            GLError.check(TAG, "glVertexAttribPointer: position");
            GLES20.glEnableVertexAttribArray(vPosition2Loc);
            GLError.check(TAG, "glEnableVertexAttribArray: position");

			// uv
            int vUv2Loc = mUv.getLocation();
            ((Buffer) texCoordsBuf).position(0);
            // Stride 8 is one packed uv pair, just as stride 12 above is one packed position.
            GLES20.glVertexAttribPointer(vUv2Loc, 2, GLES20.GL_FLOAT, 
										 false, 
											8, texCoordsBuf);
            GLError.check(TAG, "glVertexAttribPointer: uv");
            GLES20.glEnableVertexAttribArray(vUv2Loc);
            GLError.check(TAG, "glEnableVertexAttribArray: uv");


            // Sets the colour used by later glClear calls and does not affect this draw; the strip
            // below uses totalIndex indices, not the whole array.
            GLES11.glClearColor(1.0f, 1.0f, 0.0f, 0.6f);
            // Draw the sphere
            GLES20.glDrawElements(
								  GLES20.GL_TRIANGLE_STRIP, 
									totalIndex, 
									GLES20.GL_UNSIGNED_SHORT, 
									indicesBuf);

        }
    }

    /**
     * Holds the same lock as draw() while the lists are emptied and refilled.
     */
    private void rebuildCubic() {
        synchronized (this) {
            Log.v(TAG, "rebuildCubic ");
            vertices.clear();
            normals.clear();
            colors.clear();
            texture_coords.clear();

            BuildSphereCubic();
        }
    }

    /**
     * Rebuilds only when the size differs, because the size only changes the inset: at 3840 wide
     * deltaw becomes 4/3840 ≈ 0.00104.
     */
    public void rebuildCubic(int w, int h) {
        if ( width != w || height != h) {
            width = w;
            height = h;
            rebuildCubic();
        }
    }
}
