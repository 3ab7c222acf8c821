/*
 * Base class for one GL shader. Subclasses fill in the name, GL shader type, source and uniform
 * and attribute descriptors, and compile turns the source into a GL handle once. GLProgram reads
 * the handle and the descriptor lists while attaching. release deletes the handle and clears the
 * created flag, so a later compile builds the shader again.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Vector;

public class GLShader extends GLObject {

    private static final String TAG = "GLShader";

    public enum eGLShaderType {
        INT, FLOAT, FLOAT2, FLOAT3, FLOAT4, MATRIX2, MATRIX4
    }

    ;

    protected String mName;
    /**
     * Stays -1 until a subclass sets GL_VERTEX_SHADER or GL_FRAGMENT_SHADER.
     */
    protected int mType = -1;
    protected String mSource = null;

    private int mHandle = 0;
    protected Vector<GLUniform> mUniforms = new Vector<GLUniform>();
    protected Vector<GLAttribute> mAttributes = new Vector<GLAttribute>();


    GLShader() {
    }

    ;

    public void release() {
        if (mHandle != 0) {
            GLES20.glDeleteShader(mHandle);
            mHandle = 0;
            resetCreated();
        }

        mUniforms.clear();
        mAttributes.clear();
        removeObject();
    }

    /**
     * Work is done only while not created, so several programs sharing this shader reuse one
     * handle. A failed compile logs the info log, deletes and zeroes the handle, and throws,
     * leaving the shader uncreated so the next call tries again.
     */
    public void compile() {
        if (!isCreated()) {
            mHandle = GLES20.glCreateShader(mType);
            GLError.check(TAG, "glCreateShader");

            GLES20.glShaderSource(mHandle, mSource);
            GLES20.glCompileShader(mHandle);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(mHandle, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + mType + ":");
                Log.e(TAG, " " + GLES20.glGetShaderInfoLog(mHandle));
                GLES20.glDeleteShader(mHandle);
                mHandle = 0;
                throw new RuntimeException("GLShader glCompileShader failed");
            }
            Log.i(TAG, "compile shader " + mHandle);
            setCreated();
        }
    }

    public int getHandle() {
        return mHandle;
    }

    public GLUniform getUniform(int index) {
        return mUniforms.elementAt(index);
    }

    public int getUniformCount() {
        return mUniforms.size();
    }

    public GLAttribute getAttribute(int index) {
        return mAttributes.elementAt(index);
    }

    public int getAttributesCount() {
        return mAttributes.size();
    }
}
