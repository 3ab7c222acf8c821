/*
 * Holds a shader attribute's name and declared type plus the location given later through
 * setLocation; the copy constructor copies only name and type, so a copy keeps location 0 until it
 * gets its own setLocation.
 */
package com.telledex.vrsdk;

public class GLAttribute {
	
	private static final String TAG = "GLAttribute";
	
	private int mLocation;
    private String mName;
    private GLShader.eGLShaderType mType;
    
    public GLAttribute(String name, GLShader.eGLShaderType type) {
        mName = name;
        mType = type;
    }
    
    public GLAttribute(GLAttribute attr) {
    	mName = attr.mName;
    	mType = attr.mType;
    }
    
    public String getName() {
    	return mName;
    }
    
    public void setLocation(int location) {
    	mLocation = location;
    }
    
    public int getLocation() {
    	return mLocation;
    }

}
