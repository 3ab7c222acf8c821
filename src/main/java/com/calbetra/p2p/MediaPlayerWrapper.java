package com.calbetra.p2p;

/**
 * Holds the device's network location for the p2p engine: the location name and the location
 * details as the location service returned them.
 */
public class MediaPlayerWrapper {
    private static final LocationHolder HOLDER = new LocationHolder();

    public static LocationHolder getSurfaceHolder() {
        return HOLDER;
    }

    public static class LocationHolder {
        private volatile String location;
        private volatile String locationInfo;

        public void setLocation(String location) {
            this.location = location;
            P2pManager.getInstance().setValue("location", location);
        }

        public String getLocation() {
            return location;
        }

        public void setLocationInfo(String locationInfo) {
            this.locationInfo = locationInfo;
        }

        public String getLocationInfo() {
            return locationInfo;
        }
    }
}
