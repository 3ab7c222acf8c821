package com.calbetra.drm.base;

/**
 * Base of the classes whose methods are implemented in the native DRM libraries.
 */
public class DrmJni {
}
