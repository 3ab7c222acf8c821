/*
 * Contract for reporting numbered ad events, with an optional playback position and extra data.
 */
package com.zalmefen.ad.api;

public interface XAdNotifier {

    /**
     * Sentinel for "no playback position". DefaultAdNotifier rejects it for events 3 and 4.
     */
    int NO_POSITION = -1;

    void onAdEvent(int type, String resourceId, int adType);

    void onAdEvent(int type, String resourceId, int adType, Object objExtra);

    void onAdEvent(int type, String resourceId, int adType, int position);

    void onAdEvent(int type, String resourceId, int adType, int position, Object objExtra);
}
