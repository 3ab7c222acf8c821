/*
 * Base for anything drawn with a shader program: it pairs one geometry with a map from uniform
 * name to GLUniform. bindProgram copies the locations of a linked program into that map and into
 * the geometry's attributes. draw then calls the subclass's bindUniforms and draws the geometry,
 * so uniforms are set first. setHidden lets a drawable skip both steps without being removed.
 */
package com.telledex.vrsdk;

import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

public class GLDrawable {
    private boolean mHidden = false;
    private String TAG = "GLDrawable";

    protected GLGeometry mGeometry;	// geometry
    /**
     * Subclasses fill this map in their constructors, and its names must cover every uniform the
     * program reports or bindProgram fails.
     */
    protected Map<String, GLUniform> mUniforms;

    public GLDrawable(GLGeometry geometry) {
        mGeometry = geometry;
        mUniforms = new Hashtable<String, GLUniform>(64);
    }

    public void setHidden(boolean hidden){
    	mHidden = hidden;
    }

    public void resetUniforms() {
        Log.i(TAG,"resetuniforms");
        for (Map.Entry<String, GLUniform> item: mUniforms.entrySet()){
            item.getValue().setLocation(0);
        }
    }

    // Copies the program's uniform and attribute locations; if a uniform is unknown,
    // resets all locations and returns false.
    public boolean bindProgram(GLProgram program) {
        int i;

        for (i = 0; i < program.getUniformCount(); i++) {
            Log.i(TAG," getuniform  "+i);
            GLUniform uniform = program.getUniform(i);

            // A null entry ends the scan early, and the method still goes on to the attributes.
            if (uniform == null) {
                break;
            }

            Log.i(TAG," getuniform  "+uniform.getName());
            GLUniform puni = mUniforms.get(uniform.getName());
            if (puni == null) {
                // On an unknown name, both attributes and uniforms go back to location 0 so that
                // none are left with half-bound locations.
                mGeometry.resetAttributes();
                Log.v(TAG,"bindProgram resetUniforms");
                resetUniforms();
                return false;
            } else {
                puni.setLocation(uniform.getLocation());
            }
        }

        for (i = 0; i < program.getAttributeCount(); i++) {
            GLAttribute attrib = program.getAttribute(i);

            if (attrib == null) {
                break;
            }

            GLAttribute pattr = mGeometry.getAttribute(attrib.getName());

            // Attributes the geometry lacks are skipped and do not cause failure.
            if (pattr != null) {
                pattr.setLocation(attrib.getLocation());
            }
        }

        return true;
    }

    public void release() {

    }

    public void draw(GLCamera camera) {
        if(!mHidden)
       		drawInternal(camera);
    }

    private void drawInternal(GLCamera camera) {
        // Uniforms are bound before the geometry draws, so the draw call sees this frame's values.
        bindUniforms(camera);

        mGeometry.draw();
    }

    // Bind program's uniforms to drawable uniforms
    protected void bindUniforms(GLCamera camera) {

    }
}
