/*
 * Holds the ECM string that a session was created with, plus a native handle value that starts at
 * 0; destroy drops the ECM string and sets the handle back to 0, and toString prints the object
 * hash and the handle in hex.
 */
package com.calbetra.drm.irdeto;

import com.calbetra.drm.base.DrmJni;

public final class DrmSession extends DrmJni {
    private long mNativeHandle = 0;
    private String ecmData;

    public DrmSession(String ecmData) {
        this.ecmData = ecmData;
    }

    public String getEcmData() {
        return ecmData;
    }

    public long getNativeHandle() {
        return this.mNativeHandle;
    }

    public void destroy() {
        this.ecmData = null;
        this.mNativeHandle = 0;
    }

    @Override
    public String toString() {
        return "DrmSession(this=0x" + Integer.toHexString(hashCode())
                + ", handle=0x" + Long.toHexString(this.mNativeHandle)
                + ")";
    }
}
