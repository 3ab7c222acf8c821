/*
 * Pairs a shader uniform's name and declared type with its location, and uploads values through
 * update overloads that throw a RuntimeException when a value does not match the declared type.
 * The location must be set with setLocation before any update, since until then it is 0.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLUniform {

    private static final String TAG = "GLUniform";

    private int mLocation;
    private GLShader.eGLShaderType mType;
    private String mName;

    GLUniform(String name, GLShader.eGLShaderType type) {
        mName = name;
        mType = type;
    }

    /**
     * Copies name and type only, so the copy's location stays 0 until setLocation is called.
     */
    GLUniform(GLUniform source) {
        mName = source.mName;
        mType = source.mType;
    }

    public String getName() {
        return mName;
    }

    public void setLocation(int value) {
        mLocation = value;
    }

    public int getLocation() {
        return mLocation;
    }

    /**
     * Sampler uniforms take a texture unit number here and so are declared INT.
     */
    public void update(int value) {
        if (mType != GLShader.eGLShaderType.INT) {
            throw new RuntimeException("GLUniform type not correct");
        }
        GLES20.glUniform1i(mLocation, value);
   }

    public void update(float value) {
        if (mType != GLShader.eGLShaderType.FLOAT) {
            throw new RuntimeException("GLUniform type not correct");
        }
        GLES20.glUniform1f(mLocation, value);
    }


    public void update(float[] farray) {
        // Dispatches on length: 2, 3 and 16 each allow one type, 4 serves FLOAT4 or MATRIX2, and
        // any other length, including 9, throws.
        switch (farray.length) {
        case 2:
            if (mType != GLShader.eGLShaderType.FLOAT2) {
                throw new RuntimeException("GLUniform type not correct");
            }
            GLES20.glUniform2f(mLocation, farray[0], farray[1]);
            break;
        case 3 :
            if (mType != GLShader.eGLShaderType.FLOAT3) {
                throw new RuntimeException("GLUniform type not correct");
            }
            GLES20.glUniform3f(mLocation, farray[0], farray[1], farray[2]);
            break;
        case 4 :
            if (mType == GLShader.eGLShaderType.FLOAT4) {
                GLES20.glUniform4f(mLocation, farray[0], farray[1], farray[2], farray[3]);
            } else if (mType == GLShader.eGLShaderType.MATRIX2) {
                GLES20.glUniformMatrix2fv(mLocation, 1, false, farray, 0);            
            } else {
                throw new RuntimeException("GLUniform type not correct");
            }
            break;
        case 16 :
            if (mType != GLShader.eGLShaderType.MATRIX4) {
                throw new RuntimeException("GLUniform type not correct");
            }
            // Transpose is false, so the 16 floats must be in column-major order.
            GLES20.glUniformMatrix4fv(mLocation, 1, false, farray, 0);            
            GLError.check(TAG, "glUniformMatrix4fv");
            break;
        default:
            throw new RuntimeException("GLUniform glUniform vec not found");  
        }
    }
}
