/*
 * Takes numbered ad events from callers, checks them, and sends each one to exposure tracking. The
 * four onAdEvent overloads all end up in the five-argument version. Missing values are filled with
 * null extra data or NO_POSITION (-1). Events 3 and 4 must carry a real position, and empty IDs
 * are ignored. Each handler logs the event and calls one ExposureTracker method. Subclasses can
 * override the protected handlers to change what a single event does.
 */
package com.zalmefen.ad.api;

import android.text.TextUtils;

import com.zalmefen.ad.net.tracking.ExposureTracker;
import com.zalmefen.ad.util.Logger;

import java.security.InvalidParameterException;

public class DefaultAdNotifier implements XAdNotifier {

    /**
     * @param eventType
     * @param id
     * @param adType
     * @param currentTime
     */
    @Override
    public void onAdEvent(int eventType, String id, int adType, int currentTime) {
        // Passes a null extra into the full handler, so the given position still reaches the
        // position checks.
        onAdEvent(eventType, id, adType, currentTime, null);
    }

    /**
     * @param eventType
     * @param id
     * @param adType
     */
    @Override
    public void onAdEvent(int eventType, String id, int adType) {
        // Passes through the four-argument overload with Object extra, which then uses
        // NO_POSITION. So onAdEvent(3, "x", 1) ends in an InvalidParameterException.
        onAdEvent(eventType, id, adType, null);
    }

    /**
     * 具体广告事件处理器
     *
     * @param eventType
     * @param id
     * @param adType
     * @param currentTime
     * @param extra
     */
    @Override
    public void onAdEvent(int eventType, String id, int adType, int currentTime, Object extra) {
        // A null or empty ID returns quietly before any checks, so even an invalid event code does
        // not throw in that case.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // 事件 3 (update) 和 4 (close) 必须带播放位置
        if ((eventType == 3 || eventType == 4) &&
                currentTime == NO_POSITION) {
            throw new InvalidParameterException("cannot call update event without position");
        }

        Logger.debug("DefaultAdNotifier", "eventType = " + eventType + " id == " + id);
        // Only codes 0, 1, 2, 3, 4, 8, 41 and 42 have handlers. Any other code, such as 5, falls
        // to the default branch and throws. Codes 0, 1, 2, 41 and 42 ignore currentTime.
        switch (eventType) {
            case 0:
                onOfflineAdBegin(adType, id, extra);
                break;
            case 1:
                onAdEnd(adType, id, extra);
                break;
            case 2:
                onAdClick(adType, id, extra);
                break;
            case 3:
                onAdUpdate(adType, id, currentTime, extra);
                break;
            case 4:
                onAdClose(adType, id, currentTime, extra);
                break;
            case 8:
                onMarketAdSkip(adType, id, currentTime, extra);
                break;
            case 41:
                onResourceRequestSuccess(adType, id, extra);
                break;
            case 42:
                onResourceRequestFail(adType, id, extra);
                break;
            default:
                throw new InvalidParameterException("Invalid event eventType: " + eventType);
        }
    }

    /**
     * @param eventType
     * @param id
     * @param adType
     * @param extra
     */
    @Override
    public void onAdEvent(int eventType, String id, int adType, Object extra) {
        // The empty-ID check is repeated here so that an empty ID with event 3 or 4 returns
        // instead of throwing below.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Events 3 and 4 are rejected here, before NO_POSITION is filled in, so this overload can
        // never serve them.
        if (eventType == 3 || eventType == 4) {
            throw new InvalidParameterException("cannot call update event without position, please call onAdEvent(int eventType, String resourceID, int adType, int position) instead.");
        }
        onAdEvent(eventType, id, adType, NO_POSITION, extra);
    }

    /**
     * @param type
     * @param id
     * @param extra
     */
    protected void onOfflineAdBegin(int type, String id, Object extra) {
        Logger.debug("DefaultAdNotifier", "on offline Ad Begin");
        // Each handler below passes its arguments on to one ExposureTracker call; which call is
        // used depends only on the event code.
        ExposureTracker.trackById(type, id, extra);
    }

    protected void onAdEnd(int type, String id, Object extra) {
        Logger.debug("DefaultAdNotifier", "on Ad End");
        ExposureTracker.trackStartById(type, id, extra);
    }

    protected void onAdClick(int type, String id, Object extra) {
        Logger.debug("DefaultAdNotifier", "on Ad Click");
        ExposureTracker.trackEndById(type, id, extra);
    }

    protected void onAdUpdate(int type, String id, int currentTime, Object extra) {
        Logger.debug("DefaultAdNotifier", "on Ad Update " + "position = " + currentTime);
        ExposureTracker.trackStepById(type, id, currentTime, extra);
    }

    protected void onAdClose(int type, String id, int currentTime, Object extra) {
        Logger.debug("DefaultAdNotifier", "on Ad Close");
        ExposureTracker.trackTrueViewById(type, id, currentTime, extra);
    }
    /**
     * Event 8 passes the position on to tracking, but this path does not check that a position was
     * given.
     */
    protected void onMarketAdSkip(int type, String id, int currentTime, Object extra) {
        Logger.debug("DefaultAdNotifier", "on Market Ad Skip");
        ExposureTracker.trackMarketSkip(type, id, currentTime, extra);
    }

    protected void onResourceRequestSuccess(int type, String id, Object extra) {
        // The success and failure handlers send fixed step arguments (300 on success, 301 on
        // failure) together with the ID and type; the extra object is not passed on.
        ExposureTracker.trackPreRoleStepById(3, 300, id, type);
        Logger.debug("DefaultAdNotifier", "on ad resource request success");
    }

    protected void onResourceRequestFail(int type, String id, Object extra) {
        ExposureTracker.trackPreRoleStepById(3, 301, id, type);
        Logger.info("DefaultAdNotifier", "on ad resource request fail");
    }
}
