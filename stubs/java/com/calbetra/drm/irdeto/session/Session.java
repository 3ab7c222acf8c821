// Stand-in for the Irdeto DRM client SDK's session.Session (the SDK is not here): a DRM session
// handle.
package com.calbetra.drm.irdeto.session;

public class Session {
}
