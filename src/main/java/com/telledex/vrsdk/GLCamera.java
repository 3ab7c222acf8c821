/*
 * Turns a camera's viewport, position, look-at point, up vector and projection settings into
 * glViewport calls and into view and projection matrices for side-by-side stereo. setActive picks
 * the eye, sets that eye's half of the viewport and decides how getEyeView offsets the matrix
 * given to setEyeView. getView multiplies that eye matrix with the look-at matrix and caches the
 * product in mView. getmLookat refreshes mView, while getUp only reads it. setRenderMode stores an
 * integer mode that getmDebugMode returns.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

public class GLCamera {
	private static final String TAG = "GLCamera";
	/**
	 * Half the eye separation; while it is 0 both eye translations are identity, so LEFT and RIGHT
	 * give the same matrix as mEyeView.
	 */
	float halfInterpupillaryDistance=0f;
	float test=0f;
	enum eCameraType {
		NORMAL,
		LEFT,
		RIGHT
	}
	
	public enum eProjectionType {
		Ortho,
		PROJECTION
	}
	
	public enum eDistorionMode {
		NormalMode,
		CorrectionMode,
		CorrectionMode_100,
		CorrectionMode_120,
		CorrectionMode_140,
		CorrectionMode_160,
		CorrectionMode_170,
	}
	
	private eCameraType mWhich;
	
	private  int mStartx;
	private  int mStarty;
	private  int mWidth;
	private  int mHeight;
	private  float[] mPosition;
	private  float[] mLookat;
	private  float[] mUp;
	private eProjectionType mProjectiontype;
	private float mAspectWidth;
	private float mAspectHeight;
	private float mNear;
	private float mFar;
	private float[] mPupilDist=new float[3];
	private final float[] mEyeView = new float[16];
	private final float[] mView = new float[16];
	private final float[] mLeftEyeTranslate = new float[16];
	
	private final float[] mRightEyeTranslate = new float[16];
	float []mEyeTranslate=new float[16];
	
	private int mDebugMode;
	
	public GLCamera() {
		mPosition = new float[3];
		mLookat = new float[3];
		mUp = new float[3];
		android.opengl.Matrix.setIdentityM(mEyeView, 0);
		android.opengl.Matrix.setIdentityM(mLeftEyeTranslate, 0);
		android.opengl.Matrix.setIdentityM(mRightEyeTranslate, 0);
		android.opengl.Matrix.setIdentityM(mEyeTranslate, 0);
		
		android.opengl.Matrix.setIdentityM(mView, 0);
		mDebugMode = 0;
	}
	
	/**
	 * Copies element by element into mEyeView: an array longer than 16 throws
	 * ArrayIndexOutOfBoundsException, and a shorter one leaves the remaining old entries in place.
	 */
	public void setEyeView(float[] viewport){
		for(int i=0;i<viewport.length;i++){
			mEyeView[i] = viewport[i];
		}
	}
	public float[] getEyeView(){
		// Both translations are rebuilt on each call, so a new halfInterpupillaryDistance applies
		// at once; with 0.03 the left matrix shifts x by +0.03 and the right by -0.03, applied
		// after mEyeView. A NORMAL or unset eye gets mEyeView itself, not a copy, and LEFT and
		// RIGHT both return the shared mEyeTranslate array, which the next call overwrites.
		android.opengl.Matrix.setIdentityM(mLeftEyeTranslate, 0);
		android.opengl.Matrix.setIdentityM(mRightEyeTranslate, 0);
		android.opengl.Matrix.translateM(mLeftEyeTranslate, 0, halfInterpupillaryDistance, 0, 0);
		android.opengl.Matrix.translateM(mRightEyeTranslate, 0, -halfInterpupillaryDistance, 0, 0);
		
		if(mWhich == eCameraType.LEFT){
			android.opengl.Matrix.multiplyMM(mEyeTranslate,0, mLeftEyeTranslate,0, mEyeView,0);
			return mEyeTranslate;
		}else if(mWhich == eCameraType.RIGHT){
			android.opengl.Matrix.multiplyMM(mEyeTranslate,0, mRightEyeTranslate,0, mEyeView,0);
			return mEyeTranslate;
		}else{
			return mEyeView;
		}
	}
	
	public void setViewport(int startx,int starty,int width,int height) {
		mStartx = startx;
		mStarty = starty;
		mWidth = width;
		mHeight = height; 
	
	}
	
	public void setPosition(float x,float y,float z) {
		mPosition[0] = x;
		mPosition[1] = y;
		mPosition[2] = z;
	}
	
	public void setProjection(eProjectionType type) {
		mProjectiontype = type;
	}

	public void setLookat(float x, float y, float z) {
		mLookat[0] = x;
		mLookat[1] = y;
		mLookat[2] = z;
	}
	
	private void computeCameraDirectio() {

	}

	// Rotates the look-at point around the x, y or z axis; other axes are rejected.
	public void Rotate(float a, float b, float c, float angle) {
		// Rotates mLookat about the origin, not about mPosition, by angle in radians; the axis
		// must equal a unit axis exactly, since the floats are compared with ==. Example: look-at
		// (1,0,0) turned about z by pi/2 ends near (0,1,0).
		float sinz = (float) Math.sin(angle);
		float cosz = (float) Math.cos(angle);
		
		float [] position_inv = {mLookat[0],mLookat[1],mLookat[2]};
		if(a == 0.0f && b == 0.0f && c ==1.0f) {
			/*Z axis rotate*/
			mLookat[0] = (position_inv[0] * cosz) - (position_inv[1] * sinz);
			mLookat[1] = (position_inv[0] * sinz) + (position_inv[1] * cosz);
			mLookat[2] = (position_inv[2]);
		} else if(a == 0.0f && b == 1.f && c == 0.0f) {
			/*Y axis rotate*/
			mLookat[0] = (position_inv[0] * cosz) - (position_inv[2] * sinz);
			mLookat[1] = (position_inv[1]);
			mLookat[2] = (position_inv[0] * sinz) + (position_inv[2] * cosz);
		} else if(a == 1.0f && b == 0.f && c == 0.0f) {
			/*X axis rotate*/
			mLookat[0] = (position_inv[0]);
			mLookat[1] = (position_inv[1] * cosz)  - (position_inv[2] * sinz);
			mLookat[2] = (position_inv[1] * sinz) + (position_inv[2] * cosz);
		}else {
			Log.e(TAG, "camera rotate error parameter");
		}
	}

	public void setUp(float x,float y,float z) {
		mUp[0] = x;
		mUp[1] = y;
		mUp[2] = z;
		GLVector.normalize(mUp);
	}
	
	public void setPupilDistance(float distance){
		float []origin_dir = new float[3];
		mPupilDist[0] = mLookat[0] - mPosition[0];
		mPupilDist[1] = mLookat[1] - mPosition[1];
		mPupilDist[2] = mLookat[2] - mPosition[2];
		GLVector.normalize(origin_dir);
		
		GLVector.cross(mPupilDist,mUp,origin_dir);
		GLVector.cross(mUp,origin_dir,mPupilDist);
		mPupilDist[0]*=distance;
		mPupilDist[1]*=distance;
		mPupilDist[2]*=distance;
	}

	/**
	 * Also sets mWhich, which the matrix getters read, so call this before taking this eye's
	 * matrices; glViewport needs a current GL context on the calling thread.
	 */
	public void setActive(eCameraType which) {
		mWhich = which;
		if(which == eCameraType.LEFT) {
			// Integer halving: a 1920x1080 viewport at 0,0 gives the left eye x 0 to 959 and the
			// right eye x 960 to 1919, each 960 wide.
			GLES20.glViewport(mStartx, mStarty, mWidth/2, mHeight);
		} else if (which == eCameraType.RIGHT){
			GLES20.glViewport(mStartx + mWidth/2, mStarty, mWidth/2, mHeight);
		} else {
			GLES20.glViewport(mStartx, mStarty, mWidth, mHeight);
		}
	}

	public eCameraType getActive() {
		return mWhich;
	}
	
	public float[] getViewMatrix() {
		float []f = new float[16];

		if(mWhich == eCameraType.RIGHT){
			android.opengl.Matrix.setLookAtM(f, 0, 
									mPosition[0],
									mPosition[1], 
									mPosition[2], 
									mLookat[0] ,
									mLookat[1], 
									mLookat[2], 
									mUp[0], 
									mUp[1], 
									mUp[2]);
		}else if(mWhich == eCameraType.LEFT){
			android.opengl.Matrix.setLookAtM(f, 0, 
									mPosition[0],
									mPosition[1], 
									mPosition[2], 
									mLookat[0] ,
									mLookat[1] , 
									mLookat[2], 
									mUp[0], 
									mUp[1], 
									mUp[2]);
		}else{
			android.opengl.Matrix.setLookAtM(f, 0, 
									mPosition[0],
									mPosition[1], 
									mPosition[2], 
									mLookat[0] ,
									mLookat[1], 
									mLookat[2], 
									mUp[0], 
									mUp[1], 
									mUp[2]);
		}

		return f;
	}
	
	/**
	 * These are half extents: getProjMatrix spans -width to width and -height to height, so
	 * setAspect(1, 0.5625) gives a near plane 2 by 1.125.
	 */
	public void setAspect(float width, float height) {
		mAspectWidth = width;
		mAspectHeight = height;
	}
	
	public void setClip(float near, float far) {
		mNear = near;
		mFar = far;
	}
	
	public float[] getProjMatrix() {
		float []f = new float[16];
		
		// Only PROJECTION gives a frustum; Ortho and an unset type both use orthoM. frustumM
		// throws IllegalArgumentException on equal bounds or on a non-positive near or far, so
		// call setAspect and setClip first.
		if(mProjectiontype == eProjectionType.PROJECTION) {
			android.opengl.Matrix.frustumM(f, 0, 
										-mAspectWidth, 
										mAspectWidth, 
										-mAspectHeight, 
										mAspectHeight, 
										mNear, 
										mFar);
		} else {
			android.opengl.Matrix.orthoM(f, 0, 
										-mAspectWidth, 
										mAspectWidth, 
										-mAspectHeight, 
										mAspectHeight, 
										mNear, 
										mFar);
		}
		return 	f;
	}

	public float[] getmLookat() {
		float [] lok = new float[4];
		getView();
		// mView is column-major, so these dot products with its first three columns multiply
		// mLookat by the transpose of its 3x3 part and leave translation out; the fourth component
		// is a fixed value.
		lok[0] = mView[0]*mLookat[0]+mView[1]*mLookat[1]+mView[2]*mLookat[2];
		lok[1] = mView[4]*mLookat[0]+mView[5]*mLookat[1]+mView[6]*mLookat[2];
		lok[2] = mView[8]*mLookat[0]+mView[9]*mLookat[1]+mView[10]*mLookat[2];
		lok[3] = 0.1f;
		return lok;
	}

	public float[] getView() {
		android.opengl.Matrix.multiplyMM(mView, 0, getEyeView(), 0, getViewMatrix(), 0);
		return mView;
	}
	
	public float[] getUp() {
		float [] lok = new float[4];
		// Reads mView as the last getView or getmLookat call left it, without refreshing it;
		// before any such call mView is identity and the result equals mUp.
		lok[0] = mView[0]*mUp[0]+mView[1]*mUp[1]+mView[2]*mUp[2];
		lok[1] = mView[4]*mUp[0]+mView[5]*mUp[1]+mView[6]*mUp[2];
		lok[2] = mView[8]*mUp[0]+mView[9]*mUp[1]+mView[10]*mUp[2];
		lok[3] = 0.1f;
		return lok;
	}
    
	public void setRenderMode (eDistorionMode mode) {

		// CorrectionMode and CorrectionMode_120 both map to 3; a null mode matches no branch and
		// keeps the current value.
		if(mode == eDistorionMode.NormalMode) {
			mDebugMode = 0;
		} else if (mode == eDistorionMode.CorrectionMode) {
			mDebugMode = 3;
		} else if (mode == eDistorionMode.CorrectionMode_100) {
			mDebugMode = 2;
		} else if (mode == eDistorionMode.CorrectionMode_120) {
			mDebugMode = 3;
		} else if (mode == eDistorionMode.CorrectionMode_140) {
			mDebugMode = 4;
		} else if (mode == eDistorionMode.CorrectionMode_160) {
			mDebugMode = 5;
		} else if (mode == eDistorionMode.CorrectionMode_170) {
			mDebugMode = 6;
		}
		Log.v(TAG, "setRenderMode : " + mDebugMode);
	}
	
	/*superseded by setRenderMode*/
	public void setDebugMode(int debug_mode) {
		Log.w(TAG, "use new interface setRenderMode,this interface will be abandoned!!" + mDebugMode);
		mDebugMode = debug_mode;
	}
	
	protected int getmDebugMode() {
		return mDebugMode;
	}
}
