/*
 * Base for GL resources that must be remade after an invalidation. The constructor adds each
 * instance to GLObjectManager's set, and the created flag records whether the GL resource exists
 * now.
 */
package com.telledex.vrsdk;

public class GLObject {
	GLObject(){
        GLObjectManager.addObject(this);
    }

    protected boolean mCreated = false;

    public void resetCreated(){
        mCreated = false;
    }

    public void setCreated(){
        mCreated = true;
    }

    public boolean isCreated(){
        return mCreated;
    }

    /**
     * Subclasses call this on release so the manager stops holding a reference to the object.
     */
    public void removeObject(){
        GLObjectManager.removeObject(this);
    }
}
