// Stand-in for the Irdeto DRM client SDK's EventListener (the SDK is not here): receives the DRM
// client's events.
package com.calbetra.drm.irdeto;

public interface EventListener {
    void onEvent(int msgType, String info, String description, String detail);
}
