/*
 * Draws each video frame through a VR renderer library onto either a sphere mesh or a cube-sphere
 * mesh, viewed by a camera at the origin. init must run before setVideoType, because setVideoType
 * configures the camera that init creates and sizes the renderer from the view size that init
 * stores. apply hands the incoming frame to the inner texture wrapper and asks the renderer to
 * draw with the camera. setViewDirection turns yaw and pitch angles into a look-at eye view on
 * that camera. Until setVideoType picks type 1 or 2 no renderer exists, so apply only updates the
 * camera.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.telledex.vrsdk.GLCamera;
import com.telledex.vrsdk.GLObjectManager;
import com.telledex.vrsdk.GLSphere;
import com.telledex.vrsdk.GLSphereCubic;
import com.telledex.vrsdk.GLVRRenderer;
import com.telledex.vrsdk.Texture;
import com.youku.aliplayercore.media.gles.VideoFrame;
import com.youku.aliplayercore.media.sensors.OrientationSensor;
import com.youku.aliplayercore.utils.Logger;

public class CubicEffect extends VideoEffect {

    private static final String TAG = "Ap_Core_" + CubicEffect.class.getSimpleName();

    /**
     * View size, set by init and setSurfaceResolution; apply recomputes the camera aspect from it
     * every frame, so a zero height yields an infinite or NaN aspect.
     */
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Video size; only setVideoResolution passes it on, to rebuild the cube-sphere mesh.
     */
    protected int videoWidth;
    protected int videoHeight;

    // renderer
    private GLCamera camera;
    private GLSphere sphere;
    private GLSphereCubic sphereCubic;
    private GLVRRenderer renderer;
    private CubicTexture texture;

    /**
     * Last accepted view angles in degrees; isAngleReset compares against this initial 90.01 /
     * -90.01 pair.
     */
    private double yaw = 90.01;
    private double pitch = -90.01;

    protected float[] viewMatrix = new float[16];

    // sensor
    private OrientationSensor sensor;

    private boolean ready= true;
    /**
     * Pitch of the previous accepted setViewDirection call, used to detect a sign change of
     * sin(pitch); flipSign is the y component of the up vector and toggles between 1 and -1 at
     * each such change.
     */
    float lastPitch = -90;
    float flipSign = 1;

    protected CubicEffect(String name) {
        super(name);
    }

    /**
     * Registers under the name CubicEffectV2; subclasses pass their own name through the protected
     * constructor.
     */
    public CubicEffect() {
        this("CubicEffectV2");
    }

    /**
     * Builds the mesh, texture and renderer for the given type: 1 uses a unit-scaled sphere, 2 a
     * cube-sphere built at once, and both put the camera at the origin with near clip 1.2, far 100
     * and perspective projection. Types 0, 3, 4 and 5 only log, and other values do nothing.
     * camera is dereferenced without a check, so init must have run first.
     */
    @Override
    public void setVideoType(int type) {
        Logger.i(TAG, "setVideoType, type:" + type);
        if (type == 0) {
            Logger.i(TAG, "Not support this type.");
        } else if (type == 1) {
            sphere = new GLSphere();
            sphere.scale(1.0f, 1.0f, 1.0f);
            texture = new CubicTexture();
            renderer = new GLVRRenderer(viewWidth, viewHeight);
            renderer.setVideo(sphere, texture, GLVRRenderer.eRenderType.NORMAL);
            renderer.setDistortion(false, GLVRRenderer.eRenderType.NORMAL);
            // Moves the camera from the z=-10 set in init to the origin, where the look-at in
            // setViewDirection also places the eye.
            camera.setPosition(0.0f, 0.0f, 0.0f);
            camera.setAspect((float) viewWidth / (float) viewHeight, 1.0f);
            camera.setClip(1.2f, 100.0f);
            camera.setProjection(GLCamera.eProjectionType.PROJECTION);
        } else if (type == 2) {
            sphereCubic = new GLSphereCubic();
            sphereCubic.BuildSphereCubic();
            texture = new CubicTexture();
            renderer = new GLVRRenderer(viewWidth, viewHeight);
            renderer.setVideo(sphereCubic, texture, GLVRRenderer.eRenderType.NORMAL);
            renderer.setDistortion(false, GLVRRenderer.eRenderType.NORMAL);
            camera.setPosition(0.0f, 0.0f, 0.0f);
            camera.setAspect((float) viewWidth / (float) viewHeight, 1.0f);
            camera.setClip(1.2f, 100.0f);
            camera.setProjection(GLCamera.eProjectionType.PROJECTION);
        } else if (type == 3) {
            Logger.i(TAG, "Not support this type.");
        } else if (type == 4) {
            Logger.i(TAG, "Not support this type.");
        } else if (type == 5) {
            Logger.i(TAG, "Not support this type.");
        }
    }

    /**
     * Stores the sizes, clears parameters, resets the library's object registry and creates a
     * fresh camera at z=-10 looking toward +z with the default correction mode. The new camera
     * replaces any earlier one, so clip and projection from an earlier setVideoType are lost until
     * it is called again.
     */
    @Override
    public void init(int width, int height, int videoWidth, int videoHeight) {
        Logger.i(TAG, "init, width=" + width + ",height=" + height + ", videow=" + videoWidth + ", videoh=" + videoHeight);
        viewWidth = width;
        viewHeight = height;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        getParameters().clear();

        GLObjectManager.invalidate();

        camera = new GLCamera();
        camera.setUp(0.0f, 1.0f, 0.0f);
        camera.setViewport(0, 0, width, height);
        camera.setAspect((float) width / (float) height, 1.0f);
        camera.setLookat(0.0f, 0.0f, 10.0f);
        camera.setPosition(0.0f, 0.0f, -10.0f);
        camera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode);

        setInitialized(true);
    }

    /**
     * Releases whichever of renderer, sphere and texture exist, then marks the effect
     * uninitialized; the fields themselves are not cleared.
     */
    @Override
    public void deinit() {
        Logger.i(TAG, "deinit");

        if (renderer != null) {
            renderer.release();
        }

        if (sphere != null) {
            sphere.release();
        }

        if (texture != null) {
            texture.release();
        }

        setInitialized(false);
    }

    /**
     * Viewport and aspect are reapplied every frame, so a size from setSurfaceResolution takes
     * effect on the next frame. The texture is pointed at the frame before rendering so that bind
     * and getMatrix use it.
     */
    @Override
    public void apply(VideoFrame in) {

        if (camera != null) {
            camera.setViewport(0, 0, viewWidth, viewHeight);
            camera.setAspect((float) viewWidth / (float) viewHeight, 1.0f);
        }

        if (texture != null) {
            texture.setSource(in);
        }

        if (renderer != null) {
            renderer.render(camera);
        }
    }

    /**
     * Resets and restarts the orientation sensor if one is present; disable stops it.
     */
    @Override
    public void enable() {
        if (sensor != null) {
            sensor.reset();
            sensor.start();
        }
    }

    @Override
    public void disable() {
        if (sensor != null) {
            sensor.stop();
        }
    }

    /**
     * Only stores the size; apply pushes it to the camera on the next frame.
     */
    @Override
    public void setSurfaceResolution(int width, int height) {
        Logger.i(TAG, "setSurfaceResolution width = " + width + ", height = " + height);

        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Converts degrees to a unit look direction: x = cos(yaw)·sin(pitch), y = -cos(pitch), z =
     * sin(yaw)·sin(pitch). For example yaw 0 and pitch 90 give (1, ~0, 0), and pitch 0 gives (0,
     * -1, 0). Angles are stored only when no component is NaN and a camera exists.
     */
    @Override
    public void setViewDirection(double yaw, double pitch) {
        float tx, ty, tz;
        tx = (float)Math.cos(Math.PI * yaw / 180.0) * (float)Math.sin(Math.PI * pitch / 180.0);
        ty = -(float)Math.cos(Math.PI * pitch / 180.0);
        tz = (float)Math.sin(Math.PI * yaw / 180.0) * (float)Math.sin(Math.PI * pitch / 180.0);
        boolean isNaN = Float.isNaN(tx)||Float.isNaN(ty)||Float.isNaN(tz);
        if(isNaN || camera == null){
            return;
        }


        this.yaw = yaw;
        this.pitch = pitch;

        //如果翻过头，就翻转支撑向量upz
        if(Math.sin(Math.PI * lastPitch / 180.0) * Math.sin(Math.PI * pitch / 180.0) < 0){flipSign *= -1.0f;}

        if (camera != null) {
            float[] eyeView = new float[16];
            Matrix.setLookAtM(eyeView, 0, 0, 0, 0,  tx,ty,tz, 0, flipSign, 0);
            camera.setEyeView(eyeView);
        }
        // Recorded after the look-at, so the next call compares against this pitch; the early
        // return leaves it unchanged.
        lastPitch = (float)pitch;
    }

    /**
     * Accepts only 0.5 <= near < 10; any other value is logged and ignored. Far stays at 100.
     */
    @Override
    public void setProjectionNear(float near) {
        Logger.i(TAG, "setProjectionNear, near = " + near);

        if (near >= 0.5 && near < 10) {
            if (camera != null) {
                camera.setClip(near, 100);
            }
        }
    }

    /**
     * True while the stored angles are within 0.0001 of the initial yaw 90.01 and pitch -90.01.
     */
    @Override
    public boolean isAngleReset() {
        if (Math.abs(pitch - (-90.01)) < 0.0001 && Math.abs(yaw - 90.01) < 0.0001) {
            return true;
        }
        return false;
    }

    /**
     * Stores the size and, only when the cube-sphere mesh exists (type 2), rebuilds it for the new
     * dimensions.
     */
    @Override
    public void setVideoResolution(int width, int height) {
        Logger.i(TAG, "setVideoResolution width = " + width + ", height = " + height);

        this.videoWidth = width;
        this.videoHeight = height;

        if(sphereCubic != null) {
            sphereCubic.rebuildCubic(width, height);
        }
    }

    /**
     * Maps 170, 160, 140, 120 and 100 to a near clip and a matching correction mode; wider angles
     * get a nearer clip, from 0.6 at 170 up to 1.5 at 100. Any other value, such as 90, falls back
     * to clip 1.2 and the same default mode init sets. Far stays at 100.
     */
    @Override
    public void setFovAngle(int degree) {
        Logger.i(TAG, "setFovAngle fov = " + degree);

        if (camera != null) {
            switch (degree) {
                case 170:
                    camera.setClip(0.6f, 100f);
                    camera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_170);
                    break;
                case 160:
                    camera.setClip(0.8f, 100f);
                    camera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_160);
                    break;
                case 140:
                    camera.setClip(1.0f, 100f);
                    camera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_140);
                    break;
                case 120:
                    camera.setClip(1.2f, 100f);
                    camera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_120);
                    break;
                case 100:
                    camera.setClip(1.5f, 100f);
                    camera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_100);
                    break;
                default:
                    camera.setClip(1.2f, 100f);
                    camera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode);
                    break;
            }
        }
    }

    /**
     * Texture adapter that binds the current frame's external OES texture to unit 0 and reports
     * the frame's transform matrix. Before any frame arrives, bind does nothing and getMatrix
     * returns the identity set in the constructor.
     */
    private class CubicTexture extends Texture {
        private final String TAG = CubicTexture.class.getSimpleName();
        /**
         * Set by apply through setSource each frame; null until the first frame.
         */
        private VideoFrame currentFrame = null;

        CubicTexture() {
            Matrix.setIdentityM(mMatrix, 0);
        }

        @Override
        public void bind() {
            if (currentFrame != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, currentFrame.getTextureId());
            }
        }

        @Override
        public void release() {
            removeObject();
        }

        @Override
        public float[] getMatrix() {
            return  currentFrame == null ? mMatrix : currentFrame.getTransformMatrix();
        }

        public void setSource(VideoFrame in) {
            currentFrame = in;
        }
    }
}
