/*
 * Abstract base for textures that carries a SurfaceTexture, a 16-float matrix and a layout type;
 * subclasses supply bind and release.
 */
package com.telledex.vrsdk;

import android.graphics.SurfaceTexture;

public abstract class Texture extends GLObject {

	public SurfaceTexture mSurfaceTexture;
	/**
	 * getMatrix returns this array itself, so writes through the returned array change this
	 * texture's matrix.
	 */
	public float[] mMatrix = new float[16];
	private eTextureType mTextureType;

	public SurfaceTexture getSurfaceTexture() {
		return mSurfaceTexture;
	}

	public float[] getMatrix() {
		return mMatrix;
	}

	public eTextureType getTextureType() {
		return this.mTextureType;
	}

	public void setTextureType(eTextureType type) {
		this.mTextureType = type;
	}
	
	public enum eTextureType{
		NORMAL,  
		NORMAL_SPHERE,
		SIDEBYSIDE,
		SIDEBYSIDE_SPHERE,
		UPDOWN,
		UPDOWN_SPHERE,
		CUBIC,
	}

	public abstract void bind();

	public abstract void release();
}
