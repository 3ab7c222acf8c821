/*
 * Wraps one GL program object built from a vertex shader and a pixel shader. create makes the
 * program and compiles both shaders. It attaches them while copying each shader's uniform and
 * attribute descriptors into this program's own lists, links, and then asks GL for the location of
 * every copied descriptor. The shaders are stored and the object is marked created only after all
 * of that succeeds. release undoes this and clears the created flag, after which recreate rebuilds
 * from the stored shaders.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Vector;

public class GLProgram extends GLObject {
    private static final String TAG = "GLProgram";

    public static final int MAX_UNIFORMS = 64;
    public static final int MAX_ATTRIBUTES = 16;

    private int mProgram;

    private GLShader mVS;
    private GLShader mPS;

    private Vector<GLUniform> mUniforms;
    private Vector<GLAttribute> mAttributes;

    private String name;

    /**
     * mProgram 0 means no GL program object exists yet.
     */
    GLProgram() {
        mProgram = 0;

        mUniforms = new Vector<GLUniform>();
        mAttributes = new Vector<GLAttribute>();

        name = "uname";
    }


    public void use() {
        GLES20.glUseProgram(mProgram);
        GLError.check(TAG, "glUseProgram");
    }

    public void setName(String pname) {
        this.name = pname;
    }

    public String name() {
        return name;
    }

    /**
     * Shaders are detached before the program is deleted. They are released only if create
     * finished, so a program that failed midway leaves its shaders untouched.
     */
    public void release() {
        if (mProgram != 0) {
            if (mVS != null) GLES20.glDetachShader(mProgram, mVS.getHandle());
            if (mPS != null) GLES20.glDetachShader(mProgram, mPS.getHandle());
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        if (isCreated()) {
            mVS.release();
            mPS.release();
        }
        mUniforms.clear();
        mAttributes.clear();

        removeObject();
        resetCreated();
    }

    /**
     * glIsProgram is false for 0 and for deleted names, so this returns false after release and
     * logs a warning on each call.
     */
    public boolean isValid() {
        if (!GLES20.glIsProgram(mProgram)) {
            Log.w(TAG, "program is not valid");
            return false;
        }
        return true;
    }

    /**
     * The descriptors are copied, so the locations set during link land in this program's copies
     * and not in the shader's own lists.
     */
    private void attachShader(GLShader s) {
        GLES20.glAttachShader(mProgram, s.getHandle());
        GLError.check(TAG, "glAttachShader");

        Log.i(TAG, "13 "+s.getUniformCount() + "  "+ s.getAttributesCount());

        for (int i = 0; i < s.getUniformCount(); i++) {

            GLUniform u = new GLUniform(s.getUniform(i));
            if (u == null) {
                break;
            }
            mUniforms.add(u);
        }

        for (int i = 0; i < s.getAttributesCount(); i++) {

            GLAttribute a = new GLAttribute(s.getAttribute(i));
            if (a == null) {
                break;
            }
            mAttributes.add(a);
        }

    }

    /**
     * Allocation is skipped while already created; a 0 handle from GL throws.
     */
    private void create() {
        Log.i(TAG, "mProgram create");
        if (!isCreated()) {
            mProgram = GLES20.glCreateProgram();
            Log.i(TAG, "mProgram=" + mProgram);
            GLError.check(TAG, "glCreateProgram");

            if (mProgram == 0) {
                throw new RuntimeException("Could not create program");
            }
        }
    }

    /**
     * A link failure logs GL's info log and throws, leaving mProgram allocated for the caller to
     * release. Names that GL cannot find get location -1.
     */
    private void link() {
        GLES20.glLinkProgram(mProgram);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: ");
            Log.e(TAG, GLES20.glGetProgramInfoLog(mProgram));
            throw new RuntimeException("GLProgram: glLinkProgram failed");
        }

        for (GLUniform u : mUniforms) {
            String name = u.getName();
            int loc = GLES20.glGetUniformLocation(mProgram, name);
            GLError.check(TAG, "glGetUniformLocation: " + name);

            u.setLocation(loc);
        }

        for (GLAttribute a : mAttributes) {
            String name = a.getName();
            int loc = GLES20.glGetAttribLocation(mProgram, name);
            Log.i(TAG, name + " loc= " + loc);
            GLError.check(TAG, "glGetAttribLocation");
            a.setLocation(loc);
        }

    }

    /**
     * The order is required: shaders are compiled before they are attached, and locations can be
     * queried only after a successful link. Any throw happens before mVS, mPS and the created flag
     * are set.
     */
    public void create(GLShader vs, GLShader ps) {
        Log.i(TAG, "mProgram create");
        if (isCreated()) {
            return;
        }

        create();

        vs.compile();
        ps.compile();

        attachShader(vs);
        attachShader(ps);

        link();

        mVS = vs;
        mPS = ps;
        setCreated();
    }

    /**
     * Rebuilds from the shaders kept by an earlier successful create, and does nothing while still
     * created.
     */
    public void recreate() {
        if (isCreated()) {
            return;
        }
        create(mVS, mPS);
    }

    public int getUniformCount() {
        return mUniforms.size();
    }


    public int getAttributeCount() {
        return mAttributes.size();
    }


    /**
     * elementAt throws ArrayIndexOutOfBoundsException for indexes outside 0 to
     * getUniformCount()-1.
     */
    public GLUniform getUniform(int index) {
        return mUniforms.elementAt(index);
    }

    public GLAttribute getAttribute(int index) {
        return mAttributes.elementAt(index);
    }

}
