/*
 * Keeps a static set of every live GLObject so that invalidate can clear all their created flags
 * together, forcing each one to remake its resource on next use.
 */
package com.telledex.vrsdk;

import java.util.HashSet;
import java.util.Set;

public class GLObjectManager {
    /**
     * Holds strong references until removeObject, and has no synchronization, so calls are
     * expected from one thread.
     */
    private static Set<GLObject> mObjects = new HashSet<GLObject>();

    public static void addObject(GLObject obj){
        mObjects.add(obj);
    }

    public static void removeObject(GLObject obj){
        mObjects.remove(obj);
    }

    public static void invalidate(){
        for(GLObject obj : mObjects){
            obj.resetCreated();
        }
    }
}
