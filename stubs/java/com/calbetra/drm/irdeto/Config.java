// Stand-in for the Irdeto DRM client SDK's Config (the SDK and its licence server are not here):
// the one settings object of the DRM client.
package com.calbetra.drm.irdeto;

public class Config {
    private static final Config INSTANCE = new Config();

    public static Config getInstance() {
        return INSTANCE;
    }
}
