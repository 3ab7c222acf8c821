// Stand-in for the Irdeto DRM client SDK's URLHandler (the SDK is not here): receives the answer
// of a licence-server request.
package com.calbetra.drm.irdeto;

public interface URLHandler {
}
