/*
 * Builds a cube from six faces that sample a 3x2 texture atlas, and draws it as one indexed
 * triangle strip through the position and uv attributes it registers. addCubicFace unpacks rows of
 * x, y, z, u, v into the vertex, texture-coordinate and index lists. draw turns each list into a
 * native-order direct buffer the first time that buffer is missing. rebuildCubic recomputes the
 * texel inset when the size changes; it and draw both lock on this object, so a rebuild never
 * interleaves with a draw.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

public class GLCubic extends GLGeometry {

	private static final String TAG = "GLCubic";
	Vector<float[]> vertices = null;
	Vector<float[]> normals = null;
	Vector<float[]> colors = null;
	Vector<float[]> texture_coords = null;
	Vector<Integer> indices = null;
	
	/**
	 * Default size used for the texel inset until rebuildCubic(int, int) is called with a
	 * different size.
	 */
	private int width = 1920;
	private int height = 1080;
	private GLAttribute mPosition;
	private GLAttribute mUv;
	
	public GLCubic() {

		vertices = new Vector<float[]>();
		normals = new Vector<float[]>();
		colors = new Vector<float[]>();
		texture_coords = new Vector<float[]>();

		mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
        mUv= new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);

        // The attributes are stored under "position" and "uv"; each GLAttribute starts at location
        // 0, so setLocation must give them their real locations before draw reads them.
        mAttributes.put("position", mPosition);
        mAttributes.put("uv", mUv);
        indices = new Vector<Integer>();
		BuildCubic();
	}

	/**
	 * Reads pointsSet five floats per vertex, so size should be a multiple of 5. Positions are
	 * scaled by 10, so the cube spans -10 to 10, and each vertex gets the next sequential index.
	 * Example: the first 20-float face adds vertices 0 to 3, and the next face adds 4 to 7.
	 */
	public void addCubicFace(float[] pointsSet, int size) {
		float vertice[] ;
		float texture[];
		Log.i("GLCubic","size " + size);
		for (int i = 0; i < size; ) {
			vertice = new float[3];
			texture = new float[2];
			vertice[0] = 10*pointsSet[i++];
			vertice[1] = 10*pointsSet[i++];
			vertice[2] = 10*pointsSet[i++];
			texture[0] = pointsSet[i++];
			texture[1] = pointsSet[i++];
			vertices.add(vertice);
			texture_coords.add(texture);
			Log.i("GLCubic","add indices: " + indices.size());
			indices.add(indices.size());
		}

	}

	public void rebuildCubic(int width, int height) {
		
		Log.v(TAG, "onVideoSizeChanged width " + this.width + " height" + this.height);
		// Returns early when the size is unchanged, so calling this on every size report costs
		// only a comparison.
		if(this.width == width && this.height == height) {
			return;
		} else {
			this.width = width;
			this.height = height;
		}
		rebuildCubic();
	}
	
	private void rebuildCubic() {
		
		// Refills all lists under the same lock that draw takes. Only texCoordsBuf is dropped,
		// which forces draw to rebuild it. Positions and the 28 indices do not depend on the size,
		// so vertBuf and indicesBuf stay valid.
		synchronized(this) {
			Log.v(TAG, "rebuildCubic ");
			vertices.clear();
			normals.clear();
			colors.clear();
			texture_coords.clear();
			indices.clear();
			
			BuildCubic();
			if(texCoordsBuf != null) {
				texCoordsBuf.clear();
				texCoordsBuf = null;
			}
		}
	}
	
	private void BuildCubic() {

		// The texture holds the six faces in a 3x2 grid; coordinates are inset
		// by a few texels so neighbouring faces do not bleed into each other.
		float pixel_width = 4.0f / width;
		// Example: at 1920x1080 the inset is about 0.0021 in u and 0.0037 in v, which is 4 texels
		// of a texture of that size.
		float pixel_height = 4.0f / height;

		//--------------------------------- y = +1 -------------------------------------------------
		float[] pointsSetYPos = { //x,y,z , tx,ty
								 1.0f,  1.0f,  1.0f, 0.6666667f + pixel_width, pixel_height,
								 1.0f,  1.0f, -1.0f, 1.0f - pixel_width, pixel_height,
								-1.0f,  1.0f,  1.0f, 0.6666667f + pixel_width, 0.5f - pixel_height,
								-1.0f,  1.0f, -1.0f, 1.0f - pixel_width, 0.5f - pixel_height,
								};
        addCubicFace(pointsSetYPos, pointsSetYPos.length);

		//--------------------------------- z = +1 -------------------------------------------------
		float[] pointsSetZPos = {-1.0f, -1.0f,  1.0f, 0.6666667f - pixel_width, 0.5f - pixel_height,
								 -1.0f,  1.0f,  1.0f, 0.6666667f - pixel_width, pixel_height,
								  1.0f, -1.0f,  1.0f, 0.33333334f + pixel_width, 0.5f - pixel_height,
								  1.0f,  1.0f,  1.0f, 0.33333334f + pixel_width, pixel_height,
		};
        addCubicFace(pointsSetZPos, pointsSetZPos.length);

		//--------------------------------- x = +1 -------------------------------------------------
		float[] pointsSetXPos = { 1.0f,  1.0f,  1.0f, 1.0f - pixel_width, 0.5f + pixel_height,
								  1.0f, -1.0f,  1.0f, 1.0f - pixel_width, 1.0f - pixel_height,
								  1.0f,  1.0f, -1.0f, 0.6666667f + pixel_width, 0.5f + pixel_height,
								  1.0f, -1.0f, -1.0f, 0.6666667f + pixel_width, 1.0f - pixel_height,
		};
        addCubicFace(pointsSetXPos, pointsSetXPos.length);

		//--------------------------------- z = -1 -------------------------------------------------
		float[] pointsSetZNeg = { 1.0f, -1.0f, -1.0f, 0.33333334f - pixel_width, 0.5f - pixel_height,
								  1.0f,  1.0f, -1.0f, 0.33333334f - pixel_width, pixel_height,
								 -1.0f, -1.0f, -1.0f, pixel_width, 0.5f - pixel_height,
								 -1.0f,  1.0f, -1.0f, pixel_width, pixel_height,
		};
        addCubicFace(pointsSetZNeg, pointsSetZNeg.length);

		//--------------------------------- x = -1 -------------------------------------------------
		// the repeated last vertex adds degenerate triangles that join the strip to the next face
		float[] pointsSetXNeg = {-1.0f, -1.0f, -1.0f, 0.6666667f - pixel_width, 1.0f - pixel_height,
								 -1.0f,  1.0f, -1.0f, 0.6666667f - pixel_width, 0.5f + pixel_height,
								 -1.0f, -1.0f,  1.0f, 0.33333334f + pixel_width, 1.0f - pixel_height,
								 -1.0f,  1.0f,  1.0f, 0.33333334f + pixel_width, 0.5f + pixel_height,
								 -1.0f,  1.0f,  1.0f, 0.33333334f + pixel_width, 0.5f + pixel_height,
								 -1.0f,  1.0f,  1.0f, 0.33333334f + pixel_width, 0.5f + pixel_height,
		};
        addCubicFace(pointsSetXNeg, pointsSetXNeg.length);

		//--------------------------------- y = -1 -------------------------------------------------
		// the repeated first vertex adds degenerate triangles that join the strip from the previous face
		float[] pointsSetYNeg = {-1.0f, -1.0f, -1.0f, 0.33333334f - pixel_width, 0.5f + pixel_height,
								 -1.0f, -1.0f, -1.0f, 0.33333334f - pixel_width, 0.5f + pixel_height,
								 -1.0f, -1.0f, -1.0f, 0.33333334f - pixel_width, 0.5f + pixel_height,
								  1.0f, -1.0f, -1.0f, 0.33333334f - pixel_width, 1.0f - pixel_height,
								 -1.0f, -1.0f,  1.0f, pixel_width, 0.5f + pixel_height,
								  1.0f, -1.0f,  1.0f, pixel_width, 1.0f - pixel_height,
		};
		addCubicFace(pointsSetYNeg, pointsSetYNeg.length);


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
		synchronized(this) {
	        // Each buffer is built once from the lists at 4 bytes per float: the 28 vertices give
	        // 336 bytes of positions and 224 bytes of texture coordinates.
	        if(vertBuf == null) {
	            ByteBuffer vertibb = ByteBuffer.allocateDirect(vertices.size() * 3 * 4);
	            // Native byte order is needed so that GL reads the floats with the device's own
	            // layout.
	            vertibb.order(ByteOrder.nativeOrder());
	            FloatBuffer vertbuf = vertibb.asFloatBuffer();
	            for(int i= 0; i < vertices.size(); i++)
	            vertbuf.put(vertices.get(i));
	            vertibb.position(0);
	            vertBuf = vertibb;
	        }
	        
	        if(texCoordsBuf == null) {
	            ByteBuffer texibb = ByteBuffer.allocateDirect(texture_coords.size() * 2 * 4);
	            texibb.order(ByteOrder.nativeOrder());
	            FloatBuffer texbuf = texibb.asFloatBuffer();
	            for(int i= 0; i < texture_coords.size(); i++)
	            texbuf.put(texture_coords.get(i));
	            texibb.position(0);
	            texCoordsBuf = texibb;
	        }
	        
	        if(indicesBuf == null) {
	            // Indices are sent as 16-bit shorts of 2 bytes each, 56 bytes for 28 indices,
	            // which is well inside the short range.
	            ByteBuffer indibb = ByteBuffer.allocateDirect(indices.size() * 2);
	            indibb.order(ByteOrder.nativeOrder());
	            ShortBuffer indibuf = indibb.asShortBuffer();
	            for(int i= 0; i < indices.size(); i++)
	            indibuf.put(indices.get(i).shortValue());
	            indibb.position(0);
	            indicesBuf = indibb;
	        }
	        // Locations are read on every draw, so a setLocation made after construction still
	        // takes effect; strides 12 and 8 are the byte sizes of 3 and 2 tightly packed floats.
	        final int position_attr = this.mPosition.getLocation();
	        // Rewinds before handing the buffer to GL, so the pointer starts at the first vertex.
	        vertBuf.position(0);
	        GLES20.glVertexAttribPointer(position_attr, 3, GLES20.GL_FLOAT, false, 12,
	        	     	vertBuf);
	        GLError.check(TAG,"glVertexAttribPointer: position");
	        GLES20.glEnableVertexAttribArray(position_attr);
            GLError.check(TAG,"glEnableVertexAttribArray: position");
	        
	        final int uv_attr = this.mUv.getLocation();
	        texCoordsBuf.position(0);
	        GLES20.glVertexAttribPointer(uv_attr,  2, GLES20.GL_FLOAT, false,
	        		8, texCoordsBuf);
	        GLError.check(TAG,"glVertexAttribPointer: uv");
            GLES20.glEnableVertexAttribArray(uv_attr);
            GLError.check(TAG,"glEnableVertexAttribArray: uv");
	        
            indicesBuf.position(0);
            // The count is indices.size(), 28 after BuildCubic, so all six faces go out in this
            // single call.
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.size(), GLES20.GL_UNSIGNED_SHORT, indicesBuf);
		}

	}
	

	

}
