/*
 * Wraps one GL buffer object filled from a FloatBuffer, keeping the handle in a one-element array
 * because glGenBuffers and glDeleteBuffers write to and read from arrays. release acts only when
 * isCreated reports true: it deletes the buffer, zeroes the handle, then calls resetCreated and
 * removeObject.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

public class GLBuffer extends GLObject {
	private static final String TAG = "GLBuffer";
	private int [] mHandle;
	private FloatBuffer mBufferData;
	
	GLBuffer(FloatBuffer buffer) {
		mBufferData = buffer;
		mHandle = new int[1];
	}
	private void create() {
		mBufferData.position(0);
		GLES20.glGenBuffers(1, mHandle, 0);
		GLES20.glBindBuffer(34962, mHandle[0]);
		GLError.check("GLBuffer", "glGenBuffers");
		Log.i("GLBuffer", "mBufferData " + mBufferData.capacity());
		GLES20.glBufferData(34962, mBufferData.capacity(), mBufferData, 35044);
		GLError.check("GLBuffer", "glBufferData");
		this.setCreated();
	}

	public void bind() {
		
	}
	public void release() {
		if(this.isCreated()) {
			GLES20.glDeleteBuffers(1, mHandle, 0);
			GLError.check("GLBuffer", "glDeleteBuffers");
			mHandle[0] = 0;
			this.resetCreated();
			this.removeObject();
		}
	}
}
