/*
 * Draws every drawable registered with one program, once or twice per frame depending on the
 * render type. addDrawable and removeDrawable only queue packets under a fair lock. On each frame
 * drawInternal swaps the queue out and applies each packet by binding or unbinding the program and
 * updating the live set. It then draws that set with the camera set to normal, or to the left eye
 * and then the right eye.
 */
package com.telledex.vrsdk;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GLProgramPass extends GLPass {

    private String TAG = "GLProgramPass";

    private GLVRRenderer.eRenderType mRendertype;

    private class DrawablePacket {
        /**
         * 0 adds the drawable; any other value removes it.
         */
        public int mType;
        public GLDrawable mDrawable;

        DrawablePacket(int type, GLDrawable drawable) {
            mType = type;
            mDrawable = drawable;
        }
    }

    ;

    private Lock mLock;
    private GLProgram mProgram;
    /**
     * This is a HashSet, so adding the same drawable twice keeps one entry, and the drawing order
     * is not fixed.
     */
    private Set<GLDrawable> mDrawable;
    /**
     * New requests go into mPackets, while mPackets2 holds the batch being applied during a frame.
     */
    private Vector<DrawablePacket> mPackets;
    private Vector<DrawablePacket> mPackets2;

    public GLProgramPass(GLProgram program) {
        mProgram = program;
        mDrawable = new HashSet<GLDrawable>();
        mPackets = new Vector<DrawablePacket>();
        mPackets2 = new Vector<DrawablePacket>();
        mLock = new ReentrantLock(true);
    }

    public GLProgramPass(GLProgram program, String passname) {
        mProgram = program;
        mDrawable = new HashSet<GLDrawable>();
        mPackets = new Vector<DrawablePacket>();
        mPackets2 = new Vector<DrawablePacket>();
        mLock = new ReentrantLock(true);
        setName(passname);
    }


    public void addDrawable(GLDrawable drawable) {
        mLock.lock();
        mPackets.add(new DrawablePacket(0, drawable));
        mLock.unlock();
    }

    // 或者外部设置
    public void setRenderType(GLVRRenderer.eRenderType type) {
        mRendertype = type;
    }

    public void removeDrawable(GLDrawable drawable) {
        mLock.lock();
        mPackets.add(new DrawablePacket(1, drawable));
        mLock.unlock();
    }

    /**
     * The lock covers only the exchange of list references, so callers queuing requests never wait
     * while packets are processed or drawn.
     */
    private void swap() {
        mPackets2.clear();
        mLock.lock();
        Vector<DrawablePacket> temp = mPackets2;
        mPackets2 = mPackets;
        mPackets = temp;
        mLock.unlock();
    }

    @Override
    public void drawInternal(GLCamera camera) {
        // The validity check comes before the swap, so requests made while the program is invalid
        // wait in the queue for a valid frame.
        if (!mProgram.isValid()) {
            return;
        }
        swap();

        mProgram.use();

        // Packets apply in arrival order, so an add followed by a remove of the same drawable in
        // one frame leaves it out. Null drawables are skipped.
        for (DrawablePacket d : mPackets2) {
            if (d.mDrawable != null) {
                if (d.mType == 0) {
                    Log.i(TAG,"drawInternal bindProgram");
                    d.mDrawable.bindProgram(mProgram);
                    mDrawable.add(d.mDrawable);
                } else {
                    Log.i(TAG,"drawInternal resetUniforms");
                    d.mDrawable.resetUniforms();
                    mDrawable.remove(d.mDrawable);
                }
            }
        }


        // Any type other than NORMAL, including an unset null, takes the stereo branch and draws
        // every drawable twice.
        if (mRendertype == GLVRRenderer.eRenderType.NORMAL) {
            camera.setActive(GLCamera.eCameraType.NORMAL);
            for (GLDrawable d : mDrawable) {
                d.draw(camera);
            }
        } else {
            camera.setActive(GLCamera.eCameraType.LEFT);
            for (GLDrawable d : mDrawable) {
                d.draw(camera);
            }


            camera.setActive(GLCamera.eCameraType.RIGHT);
            for (GLDrawable d : mDrawable) {
                d.draw(camera);
            }

        }
    }
}
