/*
 * Draws video on a sphere mesh through SphereRenderer, combining drag rotation (from touch or
 * setViewDirection) with the orientation sensor's eye view. init builds the mesh and renderer,
 * fixes the model rotation, camera and frustum, and takes the shared sensor. apply folds the yaw
 * and pitch offsets gathered since the last frame into an accumulated rotation, then draws with
 * the sensor's eye view and the projection. enable resets that accumulated rotation and the touch
 * state; deinit stops the sensor and frees the mesh.
 */
package com.youku.aliplayercore.media.effects;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.youku.aliplayercore.media.gles.SphereRenderer;
import com.youku.aliplayercore.media.gles.VertexBuffer;
import com.youku.aliplayercore.media.gles.VideoFrame;
import com.youku.aliplayercore.media.sensors.OrientationSensor;
import com.youku.aliplayercore.media.widget.PlayerContext;
import com.youku.aliplayercore.utils.Logger;

public final class PanoEffect extends VideoEffect {

    private static String TAG = "Ap_Core_" + PanoEffect.class.getSimpleName();
    /**
     * Display density, read once when the class loads, turns pixel drag distances into
     * density-independent units.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    protected SphereRenderer renderer;
    protected VertexBuffer mesh;

    protected int viewWidth;
    protected int viewHeight;
    protected int videoWidth;
    protected int videoHeight;

    protected float[] eyeView = new float[16];
    protected float[] projection = new float[16];

    // sensor
    private OrientationSensor sensor;

    /**
     * Previous touch position, or previous yaw/pitch in setViewDirection; the next delta is
     * measured from it.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Degrees gathered since the last frame; apply consumes them and zeroes them.
     */
    private float yawOffset;
    private float pitchOffset;

    private float cameraDistance = 12.5f; //观察者到原点的距离
    private float modelRotate = 0; //模型顺时针旋转的角度
    private float zoom = 1.5f;     //投影矩阵中透视视锥的边界
    private float nearPlane = 1.2f; //投影近端到观察者的距离

    /**
     * rotation and tempMatrix are per-frame scratch; tempMatrix exists because multiplyMM's result
     * must not overlap its inputs.
     */
    private float[] rotation = new float[16];
    private float[] viewProjection = new float[16]; //到目前为止的累积变换
    private float[] tempMatrix = new float[16];


    protected PanoEffect(String name) {
        super(name);
    }

    public PanoEffect() {
        this("PanoEffect");
    }

    /**
     * Order matters: the renderer must exist before setModelRotate writes into its modelMatrix,
     * and resetProjection sets zoom to 1 before building the frustum. The sensor is the instance
     * returned by OrientationSensor.getInstance.
     */
    @Override
    public void init(int width, int height, int videoWidth, int videoHeight) {
        Logger.i(TAG, "init");

        viewWidth = width;
        viewHeight = height;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        getParameters().clear();

        // Initialize mesh
        mesh = new VertexBuffer();

        // Initialize renderer
        renderer = new SphereRenderer();

        Matrix.setIdentityM(viewProjection, 0);
        setModelRotate(modelRotate);   //模型的绕Y转动的固定旋转角度
        setCameraDistance(cameraDistance);   //相机沿Z轴的位置，也就是观察者的位置和视线方向

        resetProjection(videoWidth, videoHeight);

        GLES20.glViewport(0, 0, width, height);
        sensor = OrientationSensor.getInstance(PlayerContext.getContext());
        setInitialized(true);
    }

    /**
     * Stops and drops the sensor and frees the mesh; the renderer reference is only dropped, with
     * no release call.
     */
    @Override
    public void deinit() {
        Logger.i(TAG, "deinit");

        if (sensor != null) {
            sensor.stop();
            sensor = null;
        }

        if (mesh != null) {
            mesh.release();
            mesh = null;
        }
        setInitialized(false);
        renderer = null;
    }

    @Override
    public void apply(VideoFrame in) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        mesh.bind();
        renderer.prepare();

        // 构建最终的变换矩阵
        Matrix.setIdentityM(rotation, 0);
        // Yaw about y, then pitch about x, in degrees; the result is premultiplied onto
        // viewProjection, so each frame's drag adds to all earlier ones. For example, two frames
        // each with yawOffset 3 leave it rotated 6 degrees about y.
        Matrix.rotateM(rotation, 0, yawOffset, 0.0f, 1.0f, 0f);
        Matrix.rotateM(rotation, 0, pitchOffset, 1.0f, 0.0f, 0f);
        // Zeroed right after use, so a frame with no new input adds no rotation.
        yawOffset=0;
        pitchOffset=0;
        Matrix.multiplyMM(tempMatrix, 0, rotation, 0, viewProjection, 0);
        System.arraycopy(tempMatrix, 0, viewProjection, 0, 16);
        renderer.setRotation(viewProjection);

        // The sensor's view replaces eyeView every frame.
        sensor.getEyeView(eyeView, 0);
        renderer.setMatrices(eyeView, projection);

        renderer.draw(mesh);

    }



    /**
     * Sets zoom to 1 and rebuilds the frustum with the current near plane.
     */
    public void resetProjection(int videoWidth, int videoHeight) {
        zoom = 1.0f;
        updateProjectionNear(nearPlane); //这个地方会调用updateProjection
    }

    /**
     * Called when the finger moves across the screen. This affects surface scrolling.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent descriptor) {
        // On a move, the pixel delta since the previous event is divided by density and 5 to give
        // degrees; for example, a 100-pixel rightward drag at density 2 subtracts 10 from
        // yawOffset. Every event, including a press, records its position for the next move, and
        // any non-null event returns true.
        Logger.e(TAG, "handleTouchEvent");
        if (descriptor != null) {
            float x = descriptor.getX();
            float y = descriptor.getY();

            if (descriptor.getAction() == MotionEvent.ACTION_MOVE) {
                float offsetX = (x - lastTouchX) / density / 5f;
                float offsetY = (y - lastTouchY) / density / 5f;
                yawOffset -= offsetX;
                pitchOffset -= offsetY;
            }

            lastTouchX = x;
            lastTouchY = y;
            return true;
        }

        return false;
    }

    /**
     * Clears the accumulated rotation, pending offsets and last touch position; the sensor is not
     * restarted here.
     */
    @Override
    public void enable() {
        Logger.i(TAG, "enable");
        Matrix.setIdentityM(viewProjection, 0);
        yawOffset = 0;
        pitchOffset = 0;
        lastTouchX = 0;
        lastTouchY = 0;
    }

    @Override
    public void disable() {
        sensor.stop();
    }

    /**
     * Updates the camera distance,就是设置了ModelView矩阵
     * param float z .
     */
    private void setCameraDistance(float z) {
        Logger.i(TAG, "updateCameraDistance, z=" + z);
        cameraDistance = z;

        float x = 0f;
        float y = 0f;


        // Set the camera matrix
        Matrix.setIdentityM(eyeView, 0);
        // Eye on the z axis at cameraDistance, looking at the origin with y up; apply later
        // overwrites eyeView with the sensor's view.
        Matrix.setLookAtM(eyeView, 0, x, y, cameraDistance, 0f, 0f, 0f, 0.0f, 1.0f, 0.0f);
    }

    /**
     * Updates the near plane of the frustum.
     *
     * 设置投影矩阵
     */
    private void updateProjectionNear(float near) {
        // The frustum spans x from -zoom to zoom and y from -0.5 to 0.5 at the near plane, with
        // far at 500, so with zoom 1 it is 2:1 whatever the view size. A smaller near widens the
        // field of view for the same bounds.
        Logger.i(TAG, "updateProjectionNear, near=" + near);

        nearPlane = near;

        float nearPlane = this.nearPlane;
        float farPlane = 500.0f;

        float left = -zoom;
        float right = zoom;
        float bottom = -0.5f;
        float top = 0.5f;


        Matrix.frustumM(projection, 0, left, right, bottom, top, nearPlane, farPlane);
    }

    /**
     * Set the model rotate angle.
     */
    private void setModelRotate(float angle) {
        // renderer must already exist, because this writes renderer.modelMatrix directly.
        Logger.i(TAG, "updateModelRotate, rotate = " + angle);
        modelRotate = angle;  //记录当前模型需要旋转的角度

        // 构造一个绕Y轴旋转的变换
        Matrix.setIdentityM(renderer.modelMatrix, 0);
        Matrix.setRotateM(renderer.modelMatrix, 0, angle, 0.0f, 1.0f, 0.0f);
    }

    /**
     * Treats yaw and pitch like touch coordinates and shares lastTouchX/Y with touch handling: the
     * change from the previous value, divided by density and 5, is subtracted from the offsets.
     * For example, yaw going from 0 to 50 at density 2 subtracts 5 degrees.
     */
    @Override
    public void setViewDirection(double yaw, double pitch) {
        float tx = (float)yaw;
        float ty = (float)pitch;

        // Offset the yaw
        float offsetX = (tx - lastTouchX) / density / 5f;
        float offsetY = (ty - lastTouchY) / density / 5f;
        yawOffset -= offsetX;
        pitchOffset -= offsetY;

        lastTouchX = tx;
        lastTouchY = ty;
    }

    @Override
    public boolean isAngleReset() {
        Logger.d(TAG, "Not support in PanoEffect.");
        return false;
    }

    /**
     * No range check here; any value becomes the new near plane.
     */
    @Override
    public void setProjectionNear(float near) {
        Logger.i(TAG, "setProjectionNear, near = " + near);
        updateProjectionNear(near);
    }

}
