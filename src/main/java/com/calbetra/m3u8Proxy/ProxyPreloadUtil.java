/*
 * Resolves a proxy request URL to a non-empty cached playlist or segment file on disk, or returns
 * null. For segments, hasPreloadTs first tries an exact file name in
 * ProxyPreload.PRELOAD_FILE_DIR. On a miss it falls back either to a scan matching vid and segment
 * index, or to the same name under ProxyHistoryLoad.HISTORY_FILE_DIR, depending on
 * RuntimeConfig.PROXY_FUZZY_IS_OPEN. Playlists go through an exact lookup and then a scan that
 * also checks quality and a saved timestamp against ProxyConfig.PROXY_M3U8_VALID_TIME. The
 * directories are read from static fields at call time, and errors are logged and turned into
 * null.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.PUtils.StreamTypeUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;

public class ProxyPreloadUtil {
    private static final String TAG = "ProxyPreloadUtil";

    /**
     * An empty file name or empty preload directory ends the lookup with null and runs no
     * fallback. Only a missing or zero-length exact file reaches a fallback.
     */
    public static File hasPreloadTs(String reqUrl,int segNo) {
        try {
            String fileName = ProxyUtils.getDownloadTsFileName(reqUrl, segNo);
            if (TextUtils.isEmpty(fileName)) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "hasPreloadTs getPreloadTsFileName is empty ");
                }
            } else {
                if (TextUtils.isEmpty(ProxyPreload.PRELOAD_FILE_DIR)) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "hasPreloadTs PRELOAD_FILE_DIR is empty ");
                    }
                } else {
                    File targetFile = new File(ProxyPreload.PRELOAD_FILE_DIR, fileName);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "hasPreloadTs file : " + targetFile.getAbsolutePath() + " ,exist : " + targetFile.exists() + " ,file length : " + targetFile.length());
                    }
                    if (targetFile != null && targetFile.exists() && targetFile.length() > 0) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "hasPreloadTs find>>> " + targetFile.getAbsolutePath());
                        }
                        return targetFile;
                    } else {
                        // Exactly one fallback runs on a miss. The fuzzy branch drops segNo and
                        // reads the index from the URL's ts_seg_no parameter instead.
                        if(RuntimeConfig.PROXY_FUZZY_IS_OPEN){
                            return hasPreloadTsFuzzyMatchByTimeDiff(reqUrl);
                        }else{
                            //cache the history ts files.
                            return hasHistoryLoadTs(reqUrl, segNo);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "hasPreloadTs exception", e);
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "hasPreloadTs no find ");
            }
        }
        return null;
    }

    /**
     *
     * cache the history load files.
     */
    public static File hasHistoryLoadTs(String reqUrl,int segNo){
        // Builds the file name with the same helper as the preload lookup, so a segment keeps one
        // name in both directories. A zero-length file counts as absent.
        try {
            String fileName = ProxyUtils.getDownloadTsFileName(reqUrl,segNo);
            if (TextUtils.isEmpty(fileName)) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "hasHistoryLoadTs getHistoryTsFileName is empty ");
                }
            } else {
                if (TextUtils.isEmpty(ProxyHistoryLoad.HISTORY_FILE_DIR)) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "hasHistoryLoadTs HISTORY_FILE_DIR is empty ");
                    }
                } else {
                    File targetFile = new File(ProxyHistoryLoad.HISTORY_FILE_DIR, fileName);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "hasHistoryLoadTs file : " + targetFile.getAbsolutePath() + " ,exist : " + targetFile.exists() + " ,file length : " + targetFile.length());
                    }
                    if (targetFile.exists() && targetFile.length() > 0) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "hasHistoryLoadTs find>>> " + targetFile.getAbsolutePath());
                        }
                        return targetFile;
                    }
                }
            }
        }catch (Throwable e){
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "hasHistoryLoadTs exception", e);
            }
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "hasHistoryLoadTs no find ");
        }
        return null;
    }

    /**
     * Returns the first .ts entry in the preload directory whose path carries the request's vid
     * and a pk_ts_index equal to the request's ts_seg_no. Entries are checked in listFiles order.
     */
    private static File hasPreloadTsFuzzyMatchByTimeDiff(String reqUrl) {
        try {
            String requestVid = ProxyUtils.findParam(reqUrl, "vid=", "&", true);
            int requestTsSegNo = ProxyUtils.strToInt(ProxyUtils.findParam(reqUrl, "ts_seg_no=", "&", true), -1);
            // A null PRELOAD_FILE_DIR makes this constructor throw; the catch below turns that
            // into null.
            File dirFile = new File(ProxyPreload.PRELOAD_FILE_DIR);

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "hasPreloadTsFuzzyMatchByTimeDiff requestVid : " + requestVid + " segNo : " + requestTsSegNo);
            }
            // listFiles gives null when the path is missing or not a directory, which skips the
            // scan and returns null.
            File[] preloadFiles = dirFile.listFiles();
            if (!TextUtils.isEmpty(requestVid)
                    && preloadFiles != null && preloadFiles.length > 0) {
                for (int i = 0; i < preloadFiles.length; i++) {
                    String filePath = preloadFiles[i].getAbsolutePath();
                    // Fields are read from the stored path with '|' as the terminator, while the
                    // request URL uses '&'.
                    String saveVid = ProxyUtils.findParam(filePath, "vid=", "|", true);
                    if (!TextUtils.isEmpty(filePath)
                            && filePath.endsWith(".ts")
                            && requestVid.equals(saveVid)
                            ) {
                        int segNo = -1;
                        String contentNo = ProxyUtils.findParam(filePath, "pk_ts_index=", "|", true);
                        segNo = ProxyUtils.strToInt(contentNo, -1);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "hasPreloadTsFuzzyMatchByTimeDiff filePath : " + filePath + " findVid : " + saveVid + " ,findSegNo : " + segNo);
                        }
                        // An index that is absent or fails to parse becomes -1. Such an index
                        // never matches, even when both sides are -1.
                        if (requestTsSegNo == segNo && requestTsSegNo != -1 && segNo != -1) {
                            File targetFile = new File(filePath);
                            if (targetFile != null && targetFile.exists() && targetFile.length() > 0) {
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "hasPreloadTsFuzzyMatchByTimeDiff find>>> : " + targetFile.getAbsolutePath() + targetFile.length());
                                }
                                return targetFile;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Failures are only printed here and the method reports no match.
            e.printStackTrace();
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "hasPreloadTsFuzzyMatchByTimeDiff no find");
        }
        return null;
    }

    /**
     * Unlike segments, a playlist miss always goes to the fuzzy scan, with no config flag. Only
     * Exception is caught, so Errors propagate to the caller.
     */
    public static File hasPreloadM3U8(String reqUrl) {
        try {
            String fileName = ProxyUtils.getDownloadM3U8FileName(reqUrl);
            if (TextUtils.isEmpty(fileName)) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "hasPreloadM3U8 getPreloadFileName is empty : " + fileName);
                }
            } else {
                if (TextUtils.isEmpty(ProxyPreload.PRELOAD_FILE_DIR)) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "hasPreloadM3U8 PRELOAD_FILE_DIR is empty");
                    }
                } else {
                    File targetFile = new File(ProxyPreload.PRELOAD_FILE_DIR , fileName);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "hasPreloadM3U8 file : " + targetFile.getAbsolutePath() + " ,exist : " + targetFile.exists() + " ,file length : " + targetFile.length());
                    }
                    if (targetFile != null && targetFile.exists() && targetFile.length() > 0) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "hasPreloadM3U8 find>>> " + targetFile.getAbsolutePath());
                        }
                        return targetFile;
                    }
                    return hasPreloadM3U8FuzzyMatchByTimeDiff(reqUrl);
                }
            }

        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "hasPreloadM3U8 exception", e);
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "hasPreloadM3U8 no find. ");
            }
        }
        return null;

    }

    /**
     * Matches a stored .m3u8 by vid and by the quality that StreamTypeUtils derives from the URL
     * against the path's type= field. The match must also be recent enough by its ups_ts save
     * time, and the first hit is returned.
     */
    private static File hasPreloadM3U8FuzzyMatchByTimeDiff(String reqUrl) {
        try {
            // Whole seconds, to compare with the ups_ts value stored in the file path.
            long date = System.currentTimeMillis() / 1000;

            String requestVid = ProxyUtils.findParam(reqUrl, "vid=", "&", true);

            String definition = StreamTypeUtils.getQualityByUrl(reqUrl);
            File dirFile = new File(ProxyPreload.PRELOAD_FILE_DIR);


            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "hasPreloadM3U8FuzzyMatchByTimeDiff requestVid : " + requestVid + " ,definition : " + definition);
            }
            File[] preloadFiles = dirFile.listFiles();
            // If the URL yields no quality, no stored playlist can match and the method returns
            // null.
            if (!TextUtils.isEmpty(requestVid)
                    && !TextUtils.isEmpty(definition)
                    && preloadFiles != null && preloadFiles.length > 0) {
                for (int i = 0; i < preloadFiles.length; i++) {
                    String filePath = preloadFiles[i].getAbsolutePath();
                    String findVid = ProxyUtils.findParam(filePath, "vid=", "|", true);
                    if (!TextUtils.isEmpty(filePath)
                            && filePath.endsWith(".m3u8")
                            && requestVid.equals(findVid)
                            ) {
                        String findDefinition = ProxyUtils.findParam(filePath, "type=", "|", true);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "hasPreloadM3U8FuzzyMatchByTimeDiff filePath : " + filePath + " findVid : " + findVid + " findDefinition : " + findDefinition);
                        }
                        if (!TextUtils.isEmpty(definition)
                                && !TextUtils.isEmpty(findDefinition)
                                && definition.equals(findDefinition)) {

                            String saveTimeStr = ProxyUtils.findParam(filePath, "ups_ts=", "|", true);
                            // A missing or unparsable ups_ts becomes 0, so timeDiff equals the
                            // current epoch seconds and always falls outside the window.
                            long saveTime = ProxyUtils.strToLong(saveTimeStr, 0);

                            long timeDiff = date - saveTime;
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "hasPreloadM3U8FuzzyMatchByTimeDiff saveTimeStr(s) : " + saveTimeStr + "(" + ProxyUtils.dateFormatMSToData(saveTime) + ") ,currentTime(s) : " + date + "(" + ProxyUtils.dateFormatMSToData(date) + ") ,timeDiff(s) : " + timeDiff);
                            }
                            // greater than 0 and less than 6 hours,
                            if (ProxyConfig.PROXY_M3U8_VALID_TIME > 0 && ProxyConfig.PROXY_M3U8_VALID_TIME < 21600){
                                // Example with a valid time of 3600: a file saved 1000 s ago gives
                                // timeDiff 1000 and is returned. One saved 4000 s ago is rejected.
                                // A save time in the future gives a negative diff and is also
                                // rejected.
                                if (timeDiff < ProxyConfig.PROXY_M3U8_VALID_TIME && timeDiff > 0) {
                                    File targetFile = new File(filePath);
                                    if (targetFile != null && targetFile.exists() && targetFile.length() > 0) {
                                        if (ShuttleLog.isPrintI()) {
                                            PLg.i(TAG, "hasPreloadM3U8FuzzyMatchByTimeDiff find>>> : " + targetFile.getAbsolutePath());
                                        }
                                        return targetFile;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "hasPreloadM3U8WithTimeDiff no find.");
        }
        return null;
    }
}
