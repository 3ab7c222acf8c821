/*
 * Builds a two-stage render pipeline: a video pass draws into the offscreen texture tex through
 * fb_tex, then a distortion pass samples tex and draws into fb. Passes live in mPasses and are
 * found by name. setVideo and setDistortion attach drawables to them, and render draws them in
 * list order. setDistortion can drop the distortion pass so the video pass writes straight to fb.
 * release sets mRenderingReady to false, which makes later render calls do nothing, then frees the
 * GL objects.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Vector;

public class GLVRRenderer {
	public  enum eRenderType{
		NORMAL,
		SIDEBYSIDE,
		UPDOWN,
	}
	
	private Vector<GLPass> mPasses;
	private GLDrawEnvironment mEnv = null;
	private GLDrawVideo mVideo = null;
	private GLDrawDistortion mDistortion = null;
	private String TAG = "GLVRRENDER";
	boolean mDistortionEnable = true;
	boolean mRenderingReady = true;
	/**
	 * Two distortion coefficients, 0.2 and 0.4 by default; they are kept here so a
	 * GLDrawDistortion created later by setDistortion starts with the latest values.
	 */
	private float[] mDistortationFactor;
    
    private GLTexture tex;
    private GLFramebuffer fb_tex = null;
    private GLFramebuffer fb = null;
    private GLProgram mVideoProgram = null;
    private GLProgram mDistormationProgram = null;
    
    
    public GLVRRenderer(int width, int height) {
		Log.i("SDK VERSION", "2016.1025  V1.2.7_for contoso test");
    	mPasses = new Vector<GLPass>();
    	
    	// The video pass renders into this width by height RGBA texture, and GLDrawDistortion
    	// reads it back as its input, so both passes share it.
    	tex=new GLTexture(width, height, GLES20.GL_RGBA);
    	fb_tex=new GLFramebuffer(tex);
    	
    	mVideoProgram = GLProgramFactory.create("Video");
    	GLProgramPass pass = new GLProgramPass(mVideoProgram, "glpass_Video");
    	pass.setFrameBuffer(fb_tex);
    	mPasses.add(pass);
    	
    	// fb is built without a texture and is the target of whichever pass runs last.
    	fb=new GLFramebuffer();
    	
    	mDistormationProgram = GLProgramFactory.create("Distortion");
    	pass = new GLProgramPass(mDistormationProgram, "glpass_distortion");
    	pass.setFrameBuffer(fb);
    	mPasses.add(pass);
    	mRenderingReady = true;
    	
    	mDistortationFactor = new float[2];
		mDistortationFactor[0] = 0.2f;
		mDistortationFactor[1] = 0.4f;
	}
    
    public void release()
    {
    	// Cleared first, so render skips drawing while the GL objects below are being freed.
    	mRenderingReady = false;
    	Log.i(TAG, "release renderer");
    	if(mDistormationProgram != null){
    		mDistormationProgram.release();
    	}
    	
    	if(mVideoProgram != null){
    		mVideoProgram.release();
    	}
    	fb_tex.release();
    	fb.release();
    	tex.release();
    	mPasses.clear();
    	GLProgramFactory.clear();
    }

    /**
     * Linear scan that returns the list index of the first pass with a matching name, or -1; with
     * the constructor's two passes, "glpass_distortion" gives 1.
     */
    private int findPass(String name)
	{
		int res = 0;
		for( GLPass pass : mPasses){
			if (pass.name().equals(name))
			{
				return res;
			}
			res++;
		}
		return -1;
	}
    
    /**
     * The factors are always stored; they reach a drawable now only if one exists, otherwise
     * setDistortion applies them when it creates one.
     */
    public void setDistortionFactor(float factor0, float factor1)
	  {
			mDistortationFactor[0] = factor0;
			mDistortationFactor[1] = factor1;
			if (mDistortion != null) {
				mDistortion.setFactor(mDistortationFactor);
			}
	  }
    
    public void setDistortion(Boolean enable, eRenderType type)
	{
		// Runs only when the flag changes. When disabling, the video pass is pointed at fb and the
		// distortion pass is taken out of the list; when enabling, the pass is added back.
		if( mDistortionEnable != enable)
		{
			mDistortionEnable = enable;
			int pos_video = findPass("glpass_Video");
			if(pos_video < 0)
			{
				return;
			}
			GLProgramPass videofb = (GLProgramPass)mPasses.get(pos_video);
			if(enable)
			{
				// The pass is appended, so it comes after the video pass in mPasses and render
				// draws it after the video frame is in tex.
				videofb.setFrameBuffer(fb_tex);
				GLProgramPass distortionPass = new GLProgramPass(mDistormationProgram, "glpass_distortion");
				distortionPass.setFrameBuffer(fb);
				mPasses.add(distortionPass);
			}
			else
			{
				videofb.setFrameBuffer(fb);
				int pos_distortion = findPass("glpass_distortion");
				mPasses.remove(pos_distortion);
			}
		}
		
		// Whenever the distortion pass is present, a new GLDrawDistortion over tex is created with
		// the stored factors and attached together with the render type.
		int pos_distortion = findPass("glpass_distortion");
		if( pos_distortion >= 0)
		{
			mDistortion =new GLDrawDistortion(tex);
			mDistortion.setFactor(mDistortationFactor);
			GLProgramPass renderfb = (GLProgramPass)mPasses.get(pos_distortion);
			renderfb.addDrawable(mDistortion);
			renderfb.setRenderType(type);
		}
	}
    
    public void setEnvironment(String path, GLDrawEnvironment.eEnvFormat format) {
		int pass = findPass("glpass_Env");
		if (pass >= 0) {
			Log.i(TAG, "setEnvironment " + path);
			GLProgramPass envfb =(GLProgramPass)mPasses.get(pass);
			envfb.removeDrawable(mEnv);
			mEnv = new GLDrawEnvironment(path);
			float factor[] = { 0.3f, 0.f, 0.f, 0.3f };
			mEnv.setTexMatrix(factor);
			mEnv.setFormat(format);
			envfb.addDrawable(mEnv);
		}
	}

	/**
	 * The previous mVideo is removed before the new one is added, so the video pass keeps a single
	 * video drawable.
	 */
	public void setVideo(GLGeometry geome, Texture tex, eRenderType type) {
		int pass = findPass("glpass_Video");
		if (pass >= 0) {
			GLProgramPass videofb =(GLProgramPass)mPasses.get(pass);
			videofb.removeDrawable(mVideo);
			Log.i(TAG, "addDrawable to pass " + pass);
			mVideo = new GLDrawVideo(geome, tex);
			videofb.addDrawable(mVideo);
			videofb.setRenderType(type);
		}
	}
	
	/**
	 * Passes draw in mPasses order, and glFinish blocks until the GL commands are complete before
	 * returning.
	 */
	public void render(GLCamera cam)
	{
		if( mRenderingReady){
			GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
	        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);	
	        int i = 0;
	        //对每个pass做处理
	        for( GLPass pass : mPasses){
	        	pass.draw(cam);
	        	++i;
	        }
	        //等待GPU指令执行完成
	        GLES20.glFinish();
		}
	}
}
