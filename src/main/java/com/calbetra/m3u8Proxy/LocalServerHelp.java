/*
 * Bridges player requests to the local HLS proxy: getLocalURL rewrites a playlist URL into a
 * loopback URL tagged with an integer key, records the stream's options under that key in M3u8Data
 * and starts M3u8Fetcher tasks, while startPreload registers keys ahead of playback and stop
 * retires them. Keys come from one counter starting at 2, and stopped or superseded keys wait in a
 * delay-clear queue that is drained when a fetcher starts for a later key. Running fetchers are
 * kept per key so stop can drop them. Download and server code report back through the send
 * methods, which post to one user-track thread and forward to one shared NetWorkListener. All
 * state is static and shared by every caller.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbetra.drm.base.DrmBase;
import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PHotShowIdMTop;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PHotVidMTop;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.videoclip.ProxyClipManager;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.VideoClipParamWrapper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalServerHelp {

	private static final String TAG = "LocalServerHelp";
	/**
	 * Source of playlist keys; getAndIncrement hands out 2, 3, 4 and so on, so a key of 0 can mean
	 * "not found" throughout this class. Keys also grow in allocation order, which the delay-clear
	 * drain in initAndStartDownloadM3u8 relies on.
	 */
	private static AtomicInteger M3U8KEY = new AtomicInteger(2);
    public static String rootDir;

    /**
     * Fetchers started for each key, guarded by synchronizing on the array itself. It is filled in
     * initAndStartDownloadM3u8 and emptied by shouldDrop and stop, so the running fetchers of a
     * stopped key can be told to drop.
     */
    private static SparseArray<List<M3u8Fetcher>> mImmediate = new SparseArray<List<M3u8Fetcher>>();

    /**
     * Registers the two runtime-config listeners and starts the p2p test; it takes no key and
     * touches no per-playlist state.
     */
    public static void restore() {
        RuntimeConfig.registerOrangeListener();
        RuntimeConfig.registerAccsListener();
        ProxyP2pUtil.startPp2pTest();
    }

	/**
	 * Resolves the key from the "&m3u8_proxy_key=" parameter, or by fuzzy match, then stops memory
	 * streaming, tells every fetcher of that key to drop and forgets them. Runtime and p2p config
	 * are reset only when this key is the one playing. The playlist data itself is not cleared
	 * here: it is queued for delayed clearing instead.
	 */
	public static void stop(String url) {
        int m3u8key = findM3u8KeyFromLocalUri(url, true);
        TsMemoryManager.stop(m3u8key);

        shouldDrop(m3u8key);
		synchronized (mImmediate) {
			mImmediate.delete(m3u8key);
		}
        // clear run config if stop by key
        if (m3u8key == M3u8Data.getPlayingKey()) {
            RuntimeConfig.resetConfig();
            ProxyP2pUtil.resetConfig();
        }
        // Marking the key not running makes callbacks already posted for it return without
        // reaching the listener when they run.
        M3u8Data.setRunning(m3u8key, false);
        if (ShuttleLog.isPrintI()) PLg.i(TAG, "delay to clear playlist data, info=" + M3u8Data.logString(m3u8key));
        delayClear(m3u8key);
	}

    /**
     * Keys whose data waits to be cleared. It is drained in initAndStartDownloadM3u8 when a later
     * playlist starts, so data outlives stop until a newer stream replaces it.
     */
    private static ArrayList<Integer> DELAY_CLEAR_DATA = new ArrayList<Integer>();
    public static void delayClear(int m3u8key) {
        synchronized (DELAY_CLEAR_DATA) {
            // Remove-then-add moves a key that is already queued to the end instead of holding it
            // twice; e.g. [3, 5] followed by delayClear(3) becomes [5, 3].
            DELAY_CLEAR_DATA.remove(Integer.valueOf(m3u8key));
            DELAY_CLEAR_DATA.add(Integer.valueOf(m3u8key));
        }
    }

    /**
     * Single receiver of every send callback. It is read on the user-track thread when each posted
     * task runs, so a listener set after a post still gets that event, and while it is null events
     * are dropped.
     */
    private static NetWorkListener netWorkListener = null;
    public static void setNetWorkListener(NetWorkListener callback){
        if(netWorkListener != null){
            netWorkListener = null;
        }
        netWorkListener = callback;
    }
	
	/**
	 * Shorthand for the full form with the loopback host, the configured proxy port, no option
	 * map, not an ad and not a preload.
	 */
	public static String getLocalURL(String urlString) {
		return getLocalURL(urlString, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT,true, null, false);
	}

    /**
     * Same defaults as above but passes definitionMap, which carries the DRM, clip, start-time,
     * backup and fake-playlist options read below.
     */
    public static String getLocalURL(String urlString, Map<String, String> definitionMap) {
        return getLocalURL(urlString, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT,true, definitionMap, false);
    }

    /**
     * Lets the caller set startTsProxy; host, port and the other flags keep the defaults of the
     * forms above.
     */
    public static String getLocalURL(String urlString , boolean startTsProxy, Map<String, String> definitionMap) {
        return getLocalURL(urlString, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT,startTsProxy, definitionMap, false);
    }

    /**
     * Forwards with preload set to false, so this form always counts as a real playback start.
     */
    public static String getLocalURL(String urlString , String proxyHost, int proxyPort, boolean startTsProxy, Map<String, String> definitionMap, boolean isAD) {
        return getLocalURL(urlString, proxyHost, proxyPort, startTsProxy, definitionMap, isAD, false);
    }

    /**
     * Creates and starts a DRM instance of the given type through DrmWrapper, but only when DRM is
     * enabled in the inner config. Any failure is logged and swallowed, so URL setup continues
     * without DRM.
     */
    private static void initDrm(String DrmType) {
        try {
            if(ProxyInnerConfig.DRM_ENABLED) {
				DrmBase drmBase = DrmWrapper.getInstance().initDrm(ProxyConfig.sContext, DrmType);
				if(null != drmBase) {
					drmBase.startup();
				}
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) PLg.e(TAG, "error initDrm", e);
        }
    }

    /**
     * Turns a playlist URL into a loopback proxy URL carrying "m3u8_proxy_key", registers the key
     * and its options in M3u8Data and starts downloading. The input comes back unchanged when the
     * server is not ready, HTTPS is switched off, the URL is not a playlist or it is already a
     * loopback URL. A cached clip URL is returned when one exists, the stored local URI when the
     * key was already registered with one, and otherwise a freshly built URL.
     */
    public static String getLocalURL(String urlString , String proxyHost, int proxyPort, boolean startTsProxy, Map<String, String> definitionMap, boolean isAD, boolean preload) {
		String ret = urlString;
		if (ShuttleLog.isPrintI()) {
			PLg.i(TAG, "proxy_getLocalURL "
				+ "urlString : " + urlString
				+ " ,PROXY_LOCAL_HOST : " + proxyHost
				+ " ,PROXY_LOCAL_PORT : " + proxyPort
				+ " ,startTsProxy : " + startTsProxy
				+ " ,extra : " + definitionMap
				+ " isAd : " + isAD
                + ", preload=" + preload);
		}

        // Goes on when a server instance exists or checkServerPrepare is false; only a null server
        // together with a true prepare result returns the untouched URL. When the option map names
        // a hot show id, the hot show-id list is requested as a side effect.
        if (LocalServer.SERVER != null || !RuntimeConfig.checkServerPrepare()) {
            if (definitionMap != null && definitionMap.containsKey("proxy_hot_cache_data_show_id")) {
                P2PHotShowIdMTop.requestHotShowIdList(definitionMap);
            }
        } else {
            return ret;
        }


        // Debug builds may replace the incoming URL with the first line of a file on external
        // storage when a system property is "true". A read error or an empty line leaves the URL
        // as given.
        if (ConstantWrapper.OTTPlayer.isDebug()) {
            if("true".equals(SysProp.get("debug.proxy.testm3u8"))) {
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/sdcard/tttestm3u8")));
                    String ttUrl = br.readLine();
                    br.close();
                    if(!TextUtils.isEmpty(ttUrl)) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "urlString changed to "+ttUrl);
                        }
                        urlString = ttUrl;
                    }
                } catch (Throwable t) {
                }
            }
        }

		// A null URL skips all proxying and comes back as null at the end.
		if(urlString != null) {
            ret = urlString.trim();
            boolean local = false;
            if(ret.startsWith("file://") && ret.endsWith(".m3u8")) {
                local = true;
            }
            if (!local && !ret.startsWith("http://") && !ret.startsWith("https://")) {
                ret = "http://" + ret;
                local = false;
            }
            // When cloud config turns HTTPS support off, the caller's untrimmed original string is
            // returned, not the normalized ret.
            if(ret.startsWith("https://") && !CloudConfigWrapper.getConfigBoolValue("sysplayer.proxy.support.https", true)) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "urlString HTTPS_MATCH return!");
                }
                return urlString;
            }

            //set Drm key start
            String drmParamKey = null;
            String drmType = null;
            boolean disableDrmDecrypt = false;
            // All map reads sit inside try blocks: with a null definitionMap each get throws, is
            // caught, and the value keeps its default of null, 0 or false, so a null map still
            // yields a proxied URL.
            try {
                String key = definitionMap.get("source drm key");
                drmType = definitionMap.get("source drm Type");
                disableDrmDecrypt = "true".equals(definitionMap.get("shuttle_disable_drm_decrypt"));
                if(!disableDrmDecrypt) {
                    initDrm(drmType);
                }

                // The DRM type and key are registered under an MD5 of the normalized URL. That
                // same MD5 is later stored as this key's DRM key, which lets the download side
                // look up the parameters of this stream.
                DrmBase drmBase = DrmWrapper.getInstance().getCurrDrm(drmType);
                if(null != drmBase) {
                    drmParamKey = ProxyUtils.getMd5ValueFromM3U8Url(ret);
                    DrmWrapper.getInstance().putTypeKey(drmParamKey,new DrmWrapper.DrmParams(drmType,key));
                }

                if(ProxyInnerConfig.isDebug()) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "drmKey=" + key + "; type="+drmType);
                    }
                }
            } catch (Throwable t) {
                if (ShuttleLog.isPrintE() && definitionMap != null) {
                    PLg.e(TAG, "error init drm", t);
                }
            }
            //set Drm end

            //set Video Clip Key start
            String videoClipKey = null;
            try {
                String clipCardVideoType = definitionMap.get("card_video_type");
                // For small video clips with a clip id, the clip parameters are registered under
                // an MD5 derived from the URL. If the clip manager already holds a cached URL for
                // them, that URL is returned at once and no proxy key is made.
                if (ProxyConst.isSmallVideoClip(clipCardVideoType)) {
                    String clipId = definitionMap.get("clip_id");
                    String clipServer = definitionMap.get("clip_from");

                    if (!TextUtils.isEmpty(clipId)) {
                        String clipDuration = definitionMap.get("clip_duration");
                        String clipDefinition = definitionMap.get("clip_definition");
                        VideoClipParamWrapper params = new VideoClipParamWrapper(clipServer, clipId, clipDefinition, clipDuration);
                        videoClipKey = ProxyUtils.getMd5ValueFromVid(ret);
                        ProxyClipManager.getInstance().putClipParams(videoClipKey, params);
                        String clipVideoUrl = ProxyClipManager.getInstance().getVideoClipCache(params);
                        if (!TextUtils.isEmpty(clipVideoUrl)) {
                            ret = clipVideoUrl;
                            return ret;
                        }
                    }
                }
            } catch (Throwable t) {
                if (ShuttleLog.isPrintE() && definitionMap != null) {
                    PLg.e(TAG, "error init clip video", t);
                }
            }
            //set Video Clip Key end

			if (!TextUtils.isEmpty(ret)) {
				// The test is a plain substring search, so "m3u" anywhere in host, path or query
				// counts. A miss returns the caller's original string.
				boolean match = false;
				if(ret.indexOf("m3u") != -1) {
					match = true;
				}

				if (!match) {
                    if (ShuttleLog.isPrintI()) PLg.i(TAG, "urlString not M3U8 return!");
                    return urlString;
                }

                // 测试流是否需要截取
                if (ProxyP2pTest.isTestM3u8(ret)) {
                    if (ShuttleLog.isPrintI()) PLg.i(TAG, "TEST STARTED, url=" + ret);
                } else {
                    if(ret.startsWith("http://127.0.0.1")) {
                        if (ShuttleLog.isPrintI()) PLg.i(TAG, "fakeM3u8 startsWith 127 return!");
                        return ret;
                    }
                }

                // BEFORE start M3u8Proxy, check and clear history data
                if (!preload) {
                    resetInitParams();
                }

                // Missing or non-numeric values fall back to 0 through the swallowed parse
                // exception; the same holds for the start time below.
                int firstTsTailMiliSecond = 0;
                try {
                    String tsTailMiliSecond =  definitionMap.get("video_tail_time");
                    firstTsTailMiliSecond = Integer.parseInt(tsTailMiliSecond);
                } catch (Throwable t) {
                }

				int startMiliSecond = 0;
				try {
				    String tsLoadCache = definitionMap.get("datasource_start_time_ms");
                    startMiliSecond = Integer.parseInt(tsLoadCache);
				} catch (Throwable t) {
                }

                boolean disableSlowSend = false;
                try {
                    disableSlowSend = "true".equals(definitionMap.get("shuttle_disable_loading_cache"));
                } catch (Throwable t) {
                }

                // The backup URL gets the same scheme defaulting as the main URL and is dropped
                // when it equals the main URL ignoring case, so no second key is made for the same
                // stream.
                String backup = null;
                if (definitionMap != null && definitionMap.containsKey("m3u8_request_url_backup")) {
                    backup = definitionMap.get("m3u8_request_url_backup");
                    if (!TextUtils.isEmpty(backup) && !backup.startsWith("http://") && !backup.startsWith("https://")) {
                        backup = "http://" + backup;
                    }
                    if (ret.equalsIgnoreCase(backup)) {
                        if (ShuttleLog.isPrintD()) PLg.i(TAG, "backup url is same as main url, ignore");
                        backup = null;
                    }
                }

                // "mid_points_start" is a ';'-separated list, parsed and sorted ascending; e.g.
                // "30;10;20" gives [10, 20, 30]. One bad entry or a missing value makes the whole
                // array null.
                int[] seqs = null;
                try {
                    String tmpStartSeqArray[] = definitionMap.get("mid_points_start").split(";");
                    if (tmpStartSeqArray != null && tmpStartSeqArray.length > 0) {
                        seqs = new int[tmpStartSeqArray.length];
                        for (int m = 0; m < tmpStartSeqArray.length; ++m) {
                            seqs[m] = Integer.parseInt(tmpStartSeqArray[m]);
                        }
                        Arrays.sort(seqs);
                    }
                } catch (Throwable t) {
                    seqs = null;
                }

                // m3u8Key stays 0 until an existing key is found; 0 later triggers allocation of a
                // new key from the counter.
                int m3u8Key = 0;
                String fakeM3u8 = "";
                if(definitionMap == null) {
                    fakeM3u8 = "";
                } else {
                    fakeM3u8 = definitionMap.get("fake_m3u8");
                }
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "fakeM3u8 get fakeM3u8:"+fakeM3u8);
                // "fake_data" is compared ignoring case, so "TRUE" also enables fake mode; a null
                // map leaves it off.
                boolean isFakeData = false;
                if(definitionMap == null) {
                    isFakeData = false;
                } else {
                    isFakeData = "true".equalsIgnoreCase(definitionMap.get("fake_data"));
                }
                try {
                    // the key is only kept once it was found and updated without error
                    int foundKey = 0;
                    // A fake playlist URL that already has a key re-points that key to the real
                    // URL so its data is reused. An unknown fake URL is blanked, so
                    // initAndStartDownloadM3u8 does not treat this start as a fake replacement.
                    if(!TextUtils.isEmpty(fakeM3u8)) {
                        foundKey = M3u8Data.findKey(fakeM3u8);
                        if(foundKey > 0) {
                            M3u8Data.updateM3u8Url(foundKey, ret);
                        } else {
                            fakeM3u8 = "";
                        }
                        if (ShuttleLog.isPrintD()) PLg.i(TAG, "fakeM3u8 get fakeM3u8 m3u8key:"+foundKey+" fakeM3u8:"+fakeM3u8);
                    }
                    // Without a fake match the normalized URL itself is looked up, e.g. a key
                    // registered earlier by startPreload for the same URL.
                    if(foundKey == 0) {
                        foundKey = M3u8Data.findKey(ret);
                    }
                    if (foundKey > 0) {
                        // In fake-data mode the found key is also re-pointed to the real URL
                        // before it is reused.
                        if (isFakeData) {
                            M3u8Data.updateM3u8Url(foundKey, ret);
                        }
                        m3u8Key = foundKey;
                        // check if preload is valid, valid is benifit
                        String localUri = M3u8Data.getLocalUri(m3u8Key);
                        if (ShuttleLog.isPrintD()) PLg.i(TAG, "getLocalURL find preload key="+m3u8Key+" isFake:"+isFakeData);
                        // A registered key with a local URI is reused and that same URI returned,
                        // so a preloaded stream plays through the URL and data already made. A key
                        // found without a local URI, as startPreload registers it, keeps its
                        // number and falls through to build the URL below.
                        if (!TextUtils.isEmpty(localUri)) {
                            if (ShuttleLog.isPrintI()) PLg.i(TAG, "getLocalURL returns preload value: " + localUri);
                            // add backup url to preload m3u8 key
                            String oldBackupUrl = M3u8Data.getBackupUri(m3u8Key);
                            // A new or changed backup URL is attached. When the key has no backup
                            // key yet, the entry is re-added with a freshly allocated backup key;
                            // otherwise the existing backup entry is updated to the new URL.
                            if (!TextUtils.isEmpty(backup) && !backup.equals(oldBackupUrl)) {
                                int backupKey = M3u8Data.getBackupKey(m3u8Key);
                                if (backupKey == 0) {
                                    M3u8Data.addM3u8(m3u8Key, isAD, localUri, ret, startMiliSecond, M3U8KEY.getAndIncrement(), backup);
                                } else {
                                    M3u8Data.addM3u8(backupKey, isAD, null, backup, startMiliSecond, 0, null);
                                }
                            }
                            // update disable decrypt flag
                            M3u8Data.disableDrmDecrypt(m3u8Key, disableDrmDecrypt);
                            M3u8Data.disableSlowSend(m3u8Key, disableSlowSend);
                            M3u8Data.updateMidPoints(m3u8Key, seqs);
                            initAndStartDownloadM3u8(m3u8Key, firstTsTailMiliSecond,startMiliSecond, drmParamKey, drmType, videoClipKey, preload, fakeM3u8, isFakeData, definitionMap);
                            checkAndRemoveDnaBackupUrl(definitionMap);
                            return localUri;
                        }
                    }
                } catch (Throwable t) {
                    // Errors in the reuse path are only logged; the code falls through to building
                    // a fresh URL and keeps any key already found.
                    if (ShuttleLog.isPrintD()) PLg.i(TAG, "getLocalURL step 0 ", t);
                }

				if (ShuttleLog.isPrintD()) PLg.i(TAG, "getLocalURL step 1.");

				// Stays 0 without a backup; otherwise a key is allocated here, from the same
				// counter as the main key.
				int downBackupKey = 0;

				try {
                    if (m3u8Key == 0) {
                        m3u8Key = M3U8KEY.getAndIncrement();
                    }
                    if (!TextUtils.isEmpty(backup)) {
                        downBackupKey = M3U8KEY.getAndIncrement();
                    }
                    String localUrl;
					if (local) { // 本地文件
						String realLocalPath = ret.substring("file://".length()); // 本地文件地址
						localUrl = "http://" + proxyHost + ":" + proxyPort+"/" + realLocalPath + "?a=b&m3u8_proxy_key=" + m3u8Key;
						if (ShuttleLog.isPrintD()) PLg.i(TAG, "getLocalURL step 2.1");
					} else { // 网络文件
                        // 去掉http://
                        String realRemoteUrl = ret;
                        if(realRemoteUrl.indexOf("http://") == 0 && realRemoteUrl.length() > "http://".length()) {
                            realRemoteUrl = realRemoteUrl.substring("http://".length());
                        } else if(realRemoteUrl.indexOf("https://") == 0 && realRemoteUrl.length() > "https://".length()) {
                            realRemoteUrl = realRemoteUrl.substring("https://".length());
                        }
                        // 将origin url中的第一个?换成a=b&m3u8_proxy_key=m3u8Key&
                        localUrl = "http://" + proxyHost + ":" + proxyPort + "/" + realRemoteUrl + "&m3u8_proxy_key=" + m3u8Key;
                        int pos = realRemoteUrl.indexOf("?");
                        if(pos > 0) {
                            localUrl = "http://" + proxyHost + ":" + proxyPort + "/" + realRemoteUrl.substring(0, pos + 1) + "a=b&m3u8_proxy_key=" + m3u8Key + "&" + realRemoteUrl.substring(pos + 1, realRemoteUrl.length());
                        }
                        // When enabled, the first of the three duration spellings that has a value
                        // is removed from the proxy URL together with one adjoining '&'. E.g.
                        // ".../p.m3u8?a=b&m3u8_proxy_key=5&x=1&duration=60" loses "&duration=60";
                        // the loop stops after that first spelling.
                        if (isChangeDurationArg(m3u8Key)) {
                            // delete duration
                            Uri uri = Uri.parse(realRemoteUrl);
                            String[] keys = new String[] { "duration", "Duration", "DURATION"};
                            for (int m = 0; m < keys.length; ++m) {
                                String dValue = uri.getQueryParameter(keys[m]);
                                if (!TextUtils.isEmpty(dValue)) {
                                    String durationString = keys[m] + "=" + dValue;
                                    if (localUrl.contains(durationString + "&")) {
                                        localUrl = localUrl.replace(durationString + "&", "");
                                    } else if (localUrl.contains("&" + durationString)) {
                                        localUrl = localUrl.replace("&" + durationString, "");
                                    }
                                    break;
                                }
                            }
                        }
                        if (ShuttleLog.isPrintD()) PLg.i(TAG, "getLocalURL step 2.2");
					}
                    // Registration comes before initAndStartDownloadM3u8, which reads this key's
                    // original URI, status and playlists from M3u8Data.
                    M3u8Data.addM3u8(m3u8Key, isAD, localUrl, ret, startMiliSecond, downBackupKey, backup);
                    M3u8Data.disableDrmDecrypt(m3u8Key, disableDrmDecrypt);
                    M3u8Data.disableSlowSend(m3u8Key, disableSlowSend);
                    M3u8Data.updateMidPoints(m3u8Key, seqs);
                    initAndStartDownloadM3u8(m3u8Key, firstTsTailMiliSecond,startMiliSecond, drmParamKey, drmType, videoClipKey, preload, fakeM3u8, isFakeData, definitionMap);
                    checkAndRemoveDnaBackupUrl(definitionMap);
					if (ShuttleLog.isPrintI()) PLg.i(TAG, "getLocalURL version : ts_proxy_version ,localUrl: " + localUrl);
                    // urlString is replaced only after every step succeeded; an exception anywhere
                    // above leaves the caller's input, possibly replaced by the debug file, as the
                    // result.
                    urlString = localUrl;
				} catch (Exception e) {
					if(ShuttleLog.isPrintE()) PLg.e(TAG, "getLocalURL error, return old url", e);
				}
			}
		}
		return urlString;
	}

    /**
     * When runtime config disables the secondary data-source URL, that entry is removed from the
     * caller's own map, so the caller sees the change.
     */
    private static void checkAndRemoveDnaBackupUrl(Map<String, String> definitionMap) {
        if (!RuntimeConfig.DISABLE_DNA_BACKUP_URL || definitionMap == null || !definitionMap.containsKey("datasource_url_second")) {
            return;
        }
        definitionMap.remove("datasource_url_second");
        if (ShuttleLog.isPrintD()) PLg.i(TAG, "after remove backup="+definitionMap);
    }

    /**
     * Maps a loopback proxy URL back to its origin. A playlist URL, with "&m3u8_proxy_key=" after
     * index 0, gives the key's original URI; a segment URL gives the original URI of the requested
     * segment number through its "&tpk=" key. Non-loopback input, a failed lookup, an empty result
     * or an exception returns the input.
     */
    public static String getRealUrl(String localUrl) {
        try {
            if (localUrl.startsWith("http://127.0.0.1")) {
                boolean isM3u8 = localUrl.indexOf("&m3u8_proxy_key=") > 0 ? true : false;
                int m3u8Key = findM3u8KeyFromLocalUri(localUrl, isM3u8);
                if (m3u8Key > 0) {
                    String outUrl = "";
                    if (isM3u8) {
                        // m3u8 url
                        outUrl = M3u8Data.getOriginalUri(m3u8Key);
                    } else {
                        // ts url
                        int tsNo = ClientSocketHttpSession.getRequestTsNo(localUrl);
                        // A segment number of 0 or below is treated as not found, so the local URL
                        // comes back.
                        if (tsNo > 0) {
                            outUrl = M3u8Data.getOriginalTsUri(m3u8Key, tsNo);
                        }
                    }
                    if (!TextUtils.isEmpty(outUrl)) {
                        return outUrl;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return localUrl;
    }

    /**
     * Clears preloaded data without sparing any hash when forced clearing is on, then resets the
     * response-side start parameters.
     */
    private static void resetInitParams() {
        if (RuntimeConfig.PROXY_FORCE_CLEAR_IS_OPEN) {
            clearPreload(null);
        }
        ClientSocketHttpResponse.resetInitParams();
    }

    /**
     * Stores the per-key options in M3u8Data, then, for a non-preload start, decides whether
     * downloading can be skipped because the data is already complete or being fetched, and
     * otherwise starts an M3u8Fetcher. A preload call stops after storing the options and starts
     * no fetcher here.
     */
    private static void initAndStartDownloadM3u8(int m3u8Key, int firstTsTailMiliSecond,int startMiliSecond, String DrmKey, String DrmType, String clipKey, boolean preload, String fakeM3u8, boolean isFakeData, Map<String, String> definitionMap) {
        M3u8Data.setTailMiliSecond(m3u8Key, firstTsTailMiliSecond);
        // Marking the key running lets the callbacks posted for it reach the listener.
        M3u8Data.setRunning(m3u8Key, true);
        M3u8Data.setDrmKey(m3u8Key, DrmKey);
        M3u8Data.setStartMiliSecond(m3u8Key, startMiliSecond);
        M3u8Data.setDrmType(m3u8Key, DrmType);
        M3u8Data.setClipKey(m3u8Key, clipKey);
        String fakePlayTs = "";
        String fakeFirstTs = "";
        int fakeTsStartTime = 0;
        // Fake data needs the fake segment names and a numeric position. If parsing fails, fake
        // mode is turned off for this key, though names read before the failure are kept.
        if(isFakeData) {
            try {
                fakePlayTs = definitionMap.get("fake_play_ts");
                fakeFirstTs = definitionMap.get("fake_first_ts");
                fakeTsStartTime = Integer.parseInt(definitionMap.get("fake_position"));
            } catch(Exception e) {
                isFakeData = false;
                e.printStackTrace();
            }
        }
        if (ShuttleLog.isPrintD()) PLg.i(TAG, "fakeM3u8 M3u8Fetcher isFake:"+isFakeData+" fakeM3u8:"+fakeM3u8+" fakePlayTs:"+fakePlayTs+" fakeTsStartTime:"+fakeTsStartTime);
        // A non-empty fakeM3u8 here means getLocalURL matched an existing fake key to this real
        // URL. Such a start skips the reuse checks below and goes straight to creating a fetcher
        // on the fast-play pool.
        boolean isReplaceFake = false;
        if(!TextUtils.isEmpty(fakeM3u8)) {
            isReplaceFake = true;
        }
        M3u8Data.setFakeInfo(m3u8Key, isFakeData, fakePlayTs, fakeTsStartTime,fakeFirstTs);

        try {
            // Stream type and definition are read inside one try. With a null map the definition
            // read throws and is ignored, and a non-numeric definition is ignored the same way;
            // "definition" is the fallback when "video_definition" is empty.
            String streamType = null;
            if (definitionMap != null) {
                streamType = definitionMap.get("internal_stream_type");
            }
            if ("audio".equals(streamType)) {
                M3u8Data.setAudioType(m3u8Key);
            } else if ("subtitle".equals(streamType)) {
                M3u8Data.setSubtileType(m3u8Key);
            }
            String strDefValue = definitionMap.get("video_definition");
            if (strDefValue == null || strDefValue.length() == 0) {
                strDefValue = definitionMap.get("definition");
            }
            if (strDefValue != null) {
                M3u8Data.setDefinition(m3u8Key, Integer.parseInt(strDefValue));
            }
        } catch (Throwable t) {}

        M3u8Data.timeLogAddSplit(m3u8Key, "requireLocalURL");

        // Only a real playback start makes a video key the playing key and may start fetching;
        // everything below is skipped for preload.
        if (!preload) {
            if (M3u8Data.isVideo(m3u8Key)) {
                M3u8Data.setPlayingKey(m3u8Key);
                RuntimeConfig.initCacheConfig();
                P2PHotVidMTop.initHotVideo(M3u8Data.getOriginalUri(m3u8Key));
            }
            M3u8Data.M3U8STATUS status = M3u8Data.getM3u8Status(m3u8Key, false);
            if (!isReplaceFake) {
                // A key that is already downloading is not started twice.
                if (status == M3u8Data.M3U8STATUS.DOWNLOADING) {
                    return;
                }
                HlsMediaPlaylist playlist = null;
                boolean realReplaceFake = M3u8Data.isRealReplaceFake(m3u8Key);
                // When fake data is really being replaced, the stored media playlist is dropped so
                // the real one is fetched. The playlist variable then stays null, and the
                // master-playlist check below decides.
                if(isFakeData && realReplaceFake) {
                    M3u8Data.clearHlsMediaPlaylist(m3u8Key);
                } else {
                    playlist = M3u8Data.getHlsMediaPlaylist(m3u8Key);
                }
                // A complete, end-tagged video playlist needs no refetch; only the first segment
                // at the start sequence number is made ready before returning.
                if (playlist != null && playlist.hasEndTag && M3u8Data.isVideo(m3u8Key)) {
                    //如果已经预加载完，则不需要再次下载
                    String originUrl = M3u8Data.getOriginalUri(m3u8Key);
                    int startSeqNo = M3u8Data.getStartSegNo(m3u8Key);

                    String tsUrl = null;
                    HlsMediaPlaylist.Segment segment = M3u8Data.getTsInfo(m3u8Key,startSeqNo);
                    if (segment != null) {
                        tsUrl = segment.getUrl(originUrl);
                    }
                    // A non-null result from hasPreloadTs means a preload download for that
                    // segment already exists, so nothing new is started.
                    if (tsUrl != null && ProxyPreloadUtil.hasPreloadTs(tsUrl,startSeqNo) != null) {
                        // 已经在预下载中
                        M3u8Data.timeLogAddSplit(m3u8Key, "hasPreloadTs_" + startSeqNo);
                    } else {
                        // In fake mode the stored segment is redirected to the fake play segment
                        // and downloaded as the first segment. For non-file streams the memory
                        // stream for the start segment is opened instead, unless light thread mode
                        // is on; file streams get neither.
                        if(isFakeData) {
                            if(segment != null) {
                                segment.setRelUrl(fakePlayTs);
                                FirstTsDownloader.startDownload(m3u8Key, M3u8Data.getOriginalUri(m3u8Key), segment,null, startSeqNo, startSeqNo);
                            } else {
                                if (ShuttleLog.isPrintW()) PLg.w(TAG, "skip duplicated download m3u8 isFake and seg is null!");
                            }
                        } else if (!M3u8Data.isFile(m3u8Key)) {
                            M3u8Data.timeLogAddSplit(m3u8Key, "createFirstTsDownloaderFromCache_" + startSeqNo);

                            if(!RuntimeConfig.USE_LIGHT_THREAD_MODE) {
                                TsMemoryManager.getMemoryStream(m3u8Key, startSeqNo, false, true);
                            }
                        }
                    }
                    if (ShuttleLog.isPrintD()) PLg.i(TAG, "skip duplicated download m3u8 for key=" + m3u8Key);
                    return;

                } else {
                    HlsMasterPlaylist masterPlaylist = M3u8Data.getMasterPlaylist(m3u8Key);
                    if(ProxyInnerConfig.isDebug()) {
                        if (ShuttleLog.isPrintD()) PLg.i(TAG, "find preload master playlist=" + masterPlaylist);
                    }
                    // A master playlist with variants was already fetched. Its last variant's
                    // local URL identifies the video key to mark as playing, and no new fetcher is
                    // made.
                    if (masterPlaylist != null && masterPlaylist.variants != null && masterPlaylist.variants.size() > 0) {
                        if (ShuttleLog.isPrintD()) PLg.i(TAG, "skip duplicated download master m3u8 for key=" + m3u8Key);
                        // 找到已经下载好的master video m3u8 key
                        int hasDownVideoKey = findM3u8KeyFromLocalUri(masterPlaylist.variants.get(masterPlaylist.variants.size() - 1).localUrl, true);
                        if (hasDownVideoKey > 0) {
                            if(ShuttleLog.isPrintD()) PLg.i(TAG, "set playing status of video=" + hasDownVideoKey);
                            M3u8Data.setPlayingKey(hasDownVideoKey);
                        }
                        return;
                    }
                }
            }
            // A fake first segment is downloaded ahead of the playlist, with -1 passed as its
            // sequence number and range.
            if(!TextUtils.isEmpty(fakePlayTs)) {
                HlsMediaPlaylist.Segment segment = new HlsMediaPlaylist.Segment(fakePlayTs,-1,0,false,0,false,null,null,null,0,0,0,null);
                segment.setRelUrl(fakePlayTs);
                FirstTsDownloader.startDownload(m3u8Key, M3u8Data.getOriginalUri(m3u8Key), segment,null, -1, -1);
            }
            M3u8Data.timeLogAddSplit(m3u8Key, "createM3u8Fetcher");
            if (ShuttleLog.isPrintD()) PLg.i(TAG, "fakeM3u8 M3u8Fetcher create!");
            M3u8Fetcher fetcher = null;
            // A fake replacement resets the downloading flag and runs its fetcher on the fast-play
            // pool; normal starts use the shared thread pool.
            if(!TextUtils.isEmpty(fakeM3u8)) {
                M3u8Data.setDownloading(m3u8Key,false);
                fetcher = M3u8Fetcher.create(m3u8Key, startMiliSecond,true);
                fetcher.setIsRealReplaceFake(isReplaceFake);
                FastPlayThreadPool.execute(fetcher);
            } else {
                fetcher = M3u8Fetcher.create(m3u8Key, startMiliSecond, false);
                ThreadPool.execute(fetcher);
            }
            // Recording the fetcher lets stop and shouldDrop reach it; the list of each key is
            // created on first use.
            synchronized (mImmediate) {
                List<M3u8Fetcher> list = mImmediate.get(m3u8Key);
                if (list == null) {
                    list = new ArrayList<M3u8Fetcher>();
                    mImmediate.put(m3u8Key, list);
                }
                list.add(fetcher);
            }
            // Drains queued keys from the front and clears the data of each key lower than the new
            // one; the loop stops at the first key that is not lower, so keys allocated after this
            // one are not cleared here. E.g. queue [3, 5] with new key 6 clears both.
            synchronized (DELAY_CLEAR_DATA) {
                while (DELAY_CLEAR_DATA.size() > 0) {
                    Integer clearKey = DELAY_CLEAR_DATA.remove(0);
                    if (clearKey == null) {
                        continue;
                    }
                    int key = (int) clearKey;
                    if (key >= m3u8Key) {
                        break;
                    }
                    if (ShuttleLog.isPrintI()) PLg.i(TAG, "playlist data is cleared, info=" + M3u8Data.logString(key));
                    M3u8Data.clearData(key);
                }
            }
            // For video keys, older data is cleared through clearOldDataBefore as well.
            if (M3u8Data.isVideo(m3u8Key)) {
                M3u8Data.clearOldDataBefore(m3u8Key);
            }
        }
    }

    /**
     * Key of the last preload, 0 before the first one; used to queue that preload for clearing
     * when a different one starts.
     */
    private static int PREVIOUS_PRELOAD = 0;

	/**
	 * Registers, or reuses, a key for the URL without a local URI and runs ProxyPreload for it on
	 * the thread pool. A later getLocalURL for the same URL finds this key and builds its local
	 * URL with the same number. A null context throws, and URLs without ".m3u8" are ignored.
	 */
	public static void startPreload(Context context, String preloadUrl, int startMiliSecond) {
		if(context == null){
			throw new NullPointerException("Context is null");
		}

        if (TextUtils.isEmpty(preloadUrl) || preloadUrl.indexOf(".m3u8") == -1) {
            if (ProxyInnerConfig.isDebug()) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "startPreload() - preload url is not m3u8, preloadUrl:"+preloadUrl);
                }
            }
            return;
        }

        // The server is initialized on demand when no root directory has been set, so a preload
        // can run before any playback.
        if (TextUtils.isEmpty(LocalServerHelp.rootDir)) {
            LocalServer.init(context, ProxyConfig.appKey, null);
        }
        ProxyConfig.PROXY_PRELOAD_FUNCTION_IS_VALID = true;

        if (ShuttleLog.isPrintD()) PLg.i(TAG,"startPreload_" + " Url " + preloadUrl + " seekSecond " + startMiliSecond);
        int m3u8key = M3u8Data.findKey(preloadUrl);
        if (m3u8key <= 0) {
            m3u8key = M3U8KEY.getAndIncrement();
            M3u8Data.addM3u8(m3u8key, false, null, preloadUrl, startMiliSecond, 0, null);
        }
        ThreadPool.execute(new ProxyPreload(m3u8key, startMiliSecond));

        // The prior preload is queued for clearing only if it differs from this one and is not
        // playing; e.g. preloads of keys 4 then 7 queue 4 unless 4 is the playing key.
        if (PREVIOUS_PRELOAD != 0 && PREVIOUS_PRELOAD != m3u8key && PREVIOUS_PRELOAD != M3u8Data.getPlayingKey()) {
            if (ShuttleLog.isPrintD()) PLg.i(TAG, "previous preload is not playing, try to clear" + M3u8Data.logString(PREVIOUS_PRELOAD));
            delayClear(PREVIOUS_PRELOAD);
        }
        PREVIOUS_PRELOAD = m3u8key;
	}

	/**
	 * Accepts "ott_player_history:" followed by exactly four '_'-separated fields and hands them,
	 * with the current playing key, to a ProxyHistoryLoad task. E.g. "ott_player_history:a_b_c_d"
	 * passes a, b, c and d. An extra colon or any other field count is ignored.
	 */
	public static void startLoadHistory(String testUrl) {
        if (ShuttleLog.isPrintD()) PLg.i(TAG,"startLoadHistory " + testUrl);
        if (!TextUtils.isEmpty(testUrl) && testUrl.startsWith("ott_player_history:")) {
            try {
                String []temp = testUrl.split(":");
                if (temp != null && temp.length == 2) {
                    String vid_hash_sid_st = temp[1];
                    String []temp2 = vid_hash_sid_st.split("_");
                    if (temp2 != null && temp2.length == 4) {
                        String []hash = {temp2[0], temp2[1], temp2[2], temp2[3]};
                        ThreadPool.execute(new ProxyHistoryLoad(M3u8Data.getPlayingKey(), hash[0], hash[1], hash[2], hash[3]));
                    }
                }
            } catch (Exception e) {
                if (ShuttleLog.isPrintI()) PLg.i(TAG, "error startLoadHistory", e);
            }
        }
    }

	public static void clearPreload(List<String> savingHashList) {
        // The busy flag is set before the clearing task is queued, so it already reads true when
        // this method returns.
        ProxyPreload.clearDataIsBusying.set(true);
        ThreadPool.execute(new ProxyPreload.ClearPreload(savingHashList));
    }

	/**
	 * Tells each fetcher recorded for the key to drop and empties the list, leaving an empty list
	 * in the array; stop deletes that entry afterwards.
	 */
	public static void shouldDrop(int m3u8Key) {
		synchronized (mImmediate) {
			List<M3u8Fetcher> list = mImmediate.get(m3u8Key);
			if (list != null && list.size() > 0) {
				for (M3u8Fetcher f : list) {
					f.shouldDrop();
				}
				list.clear();
			}
		}
	}

    /**
     * Reads "m3u8_proxy_key" for playlists or "tpk" for segments, taking the text after the
     * '&'-prefixed name up to the next '&'; e.g. "...?a=b&m3u8_proxy_key=5&x=1" gives 5. URLs
     * without the parameter go to M3u8Data's fuzzy match. A non-numeric value or any exception
     * gives 0.
     */
    public static int findM3u8KeyFromLocalUri(String localUri, boolean isM3u8) {
        int m3u8Key = 0;
        String strM3u8Key = "";
        try {
            String keyName = "";
            if (localUri != null && localUri.indexOf(isM3u8?"&m3u8_proxy_key=":"&tpk=") >= 0) {
                keyName = isM3u8?"&m3u8_proxy_key=":"&tpk=";
                strM3u8Key = ProxyUtils.findParam(localUri, keyName, "&");
                m3u8Key = Integer.parseInt(strM3u8Key);
            } else {
                m3u8Key = M3u8Data.findKeyFuzzyMatch(localUri);
            }
        } catch (Throwable t) {
        }

        if (ShuttleLog.isPrintD()) PLg.i(TAG, "findM3u8KeyFromLocalUri key string=" + strM3u8Key + "; key value=" + m3u8Key);

        return m3u8Key;
    }

    // server callback section start

    /**
     * Forwards to {@link #sendOnBackupInfo}.
     */
    public static void sendOnNotifyInfo(int taskkey, final ErrorCode type, final String extra, final Map<String,String> extraMap) {
        sendOnBackupInfo(taskkey, type, extra, extraMap);
    }

    /**
     * Copies extraMap, which must not be null since the HashMap copy constructor needs a map, adds
     * the common parameters and posts delivery to the user-track thread. Unlike the other senders
     * it does not check whether the key is still running; test-stream keys are skipped.
     */
    public static void sendOnBackupInfo(int taskkey, final ErrorCode type, final String extra, final Map<String,String> extraMap) {
        if (ProxyP2pTest.isTestM3u8(taskkey)) {
            return;
        }
        final Map<String,String> map = new HashMap<String,String>(extraMap);
        addParams(taskkey, map);
        UserTrackThread.getIntance().commit(new Runnable() {
            @Override
            public void run() {
                try {
                    if(netWorkListener != null) {
                        netWorkListener.onBackupInfo(type, extra, map);
                        if(ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnBackupInfo type="+String.valueOf(type)+", extra="+extra+", extraMap="+String.valueOf(map));
                        }
                    }
                } catch (Throwable t) {}
            }
        });
    }

    /**
     * The running check happens when the task runs, not when it is posted, so events queued before
     * stop are dropped. A key of 0 or below bypasses the check.
     */
    public static void sendOnTsInfo(int taskkey, final ErrorCode type, final String extra, final Map<String,String> extraMap) {
        if (ProxyP2pTest.isTestM3u8(taskkey)) {
            return;
        }
        final int m3u8key = taskkey;
        final Map<String,String> map = new HashMap<String,String>(extraMap);
        addParams(taskkey, map);
        UserTrackThread.getIntance().commit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key)) {
                        if (ShuttleLog.isPrintE()) PLg.e(TAG, "sendOnTsInfo server has stop.");
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onTsInfo(type, extra, map);
                        if(ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnTsInfo type="+String.valueOf(type)+", extra="+extra+", extraMap="+String.valueOf(map));
                        }
                    }
                } catch (Throwable t) {}
            }
        });
    }

    /**
     * Same pattern as sendOnTsInfo: the map copy and common parameters are built on the calling
     * thread, and delivery is skipped for keys stopped by the time the task runs.
     */
    public static void sendOnRunningStatus(int taskkey, final ErrorCode status, final String extra, final Map<String,String> extraMap) {
        if (ProxyP2pTest.isTestM3u8(taskkey)) {
            return;
        }
        final int taskKey = taskkey;
        final Map<String,String> map = new HashMap<String,String>(extraMap);
        addParams(taskkey, map);
        UserTrackThread.getIntance().commit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (taskKey > 0 && !M3u8Data.isRunning(taskKey)) {
                        if (ShuttleLog.isPrintE()) PLg.e(TAG, "sendOnRunningStatus server has stop.");
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onRunningStatus(status, extra, map);
                        if(ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnRunningStatus status="+String.valueOf(status)+", extra="+extra+", extraMap="+String.valueOf(map));
                        }
                    }
                } catch (Throwable t) {}
            }
        });
    }

    /**
     * Same pattern as sendOnTsInfo; the listener receives fixed values true, "" and 0 for its
     * extra arguments.
     */
    public static void sendOnM3u8Info(int taskkey, final ErrorCode type, final String extra, final Map<String,String> extraMap) {
        if (ProxyP2pTest.isTestM3u8(taskkey)) {
            return;
        }
        final int m3u8key = taskkey;
        final Map<String,String> map = new HashMap<String,String>(extraMap);
        addParams(taskkey, map);
        UserTrackThread.getIntance().commit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key)) {
                        if (ShuttleLog.isPrintE()) PLg.e(TAG, "sendOnM3u8Info server has stop.");
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onM3u8Info(type, extra, true, "", 0, map);
                        if(ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnM3u8Info type="+String.valueOf(type)+", extra="+extra+", extraMap="+String.valueOf(map));
                        }
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * The error details are written into the copied map under fixed names, so listeners reading
     * only the map still see them; a null exception gives a placeholder message. The map is built
     * on the calling thread, before posting.
     */
    public static void sendOnNetException(int taskkey, final ErrorCode result, final String extra, final Exception exUseForCompile,
                                          final int resp_code, final String cdn_ip, final int seg_no, final int seg_count,
                                          final int downloaded_seg_count, final int averAgeSpeed, final int currentSpeed,
                                          final int content_length, final int downloaded_length, final String cdn_url, final Map<String, String> extraMap) {
        if (ProxyP2pTest.isTestM3u8(taskkey)) {
            return;
        }
        final int m3u8key = taskkey;
        final Map<String,String> map = new HashMap<String,String>(extraMap);
        addParams(taskkey, map);
        if(map != null) {
            map.put("exp_code", String.valueOf(resp_code));
            map.put("pk_extra", String.valueOf(extra));
            map.put("err_msg", String.valueOf(exUseForCompile != null?PLg.getStackTraceString(exUseForCompile):" exception no data"));
            map.put("ip", String.valueOf(cdn_ip));
            map.put("seg_no", String.valueOf(seg_no));
            map.put("ts_count", String.valueOf(seg_count));
            map.put("downloaded_seg_count", String.valueOf(downloaded_seg_count));
            map.put("average_speed", String.valueOf(averAgeSpeed));
            map.put("current_speed",String.valueOf(currentSpeed));
            map.put("content_length", String.valueOf(content_length));
            map.put("downloaded_length", String.valueOf(downloaded_length));
            map.put("url", String.valueOf(cdn_url));
        }
        if(ShuttleLog.isPrintD()) {
            PLg.i(TAG, "sendOnNetException sendStreamToPlayer >>>> result[" + result +"], extraMap="+map);
        }
        UserTrackThread.getIntance().commit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key) ) {
                        if (ShuttleLog.isPrintE()) PLg.e(TAG, "sendOnNetException server has stop.");
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onNetException(result, extra, exUseForCompile, resp_code, cdn_ip, seg_no,
                                seg_count,downloaded_seg_count, averAgeSpeed, currentSpeed, content_length, downloaded_length, cdn_url, map);
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Passes the raw numbers straight to the listener, without building a map or adding the common
     * parameters.
     */
    public static void sendOnNetSpeedStatus(int taskkey, final int averAgeSpeed, final int currentSpeed,
            final int current_seg_no, final int total_segment_num, final int downloaded_seg_count, final int bad_net_speed) {
        if (ProxyP2pTest.isTestM3u8(taskkey)) {
            return;
        }
        final int m3u8key = taskkey;
        UserTrackThread.getIntance().commit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key) ) {
                        if (ShuttleLog.isPrintE()) PLg.e(TAG, "sendOnNetSpeedStatus server has stop.");
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onNetSpeedStatus(averAgeSpeed, currentSpeed, current_seg_no,total_segment_num,downloaded_seg_count,bad_net_speed);
                        if(ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnNetSpeedStatus averageSpeed=" + averAgeSpeed +
                                    ", currentSpeed=" + currentSpeed +
                                    ", seg_no=" + current_seg_no +
                                    ", seg_count=" + total_segment_num +
                                    ", downloaded_seg_count=" + downloaded_seg_count +
                                    ", downloaded_seg_times=" + bad_net_speed);
                        }
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * report duration time to the listener
     */
    public static void sendOnDuration(int taskkey, final double totalDuration) {
        // Test streams are skipped, and delivery is dropped when the key has stopped by the time
        // the task runs.
        if (ProxyP2pTest.isTestM3u8(taskkey)) {
            return;
        }
        final int m3u8key = taskkey;
        UserTrackThread.getIntance().commit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key) ) {
                        if (ShuttleLog.isPrintE()) PLg.e(TAG, "sendOnDuration server has stop.");
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onDuration(totalDuration);
                        if(ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnDuration totalDuration : " + totalDuration);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a version tag, the fuzzy-match flag as "1" or "0" and, when the key's media playlist
     * has encryption key data, that data; a null map is left alone.
     */
    private static void addParams(int m3u8key, Map<String, String> extraMap) {
        if (extraMap != null) {
            extraMap.put("ts_proxy_version", "5.0.0.5");
            extraMap.put("PROXY_FUZZY_IS_OPEN", RuntimeConfig.PROXY_FUZZY_IS_OPEN ? "1" : "0");
            // add ecm to extra map
            HlsMediaPlaylist playlist = M3u8Data.getHlsMediaPlaylist(m3u8key);
            if (playlist != null && !TextUtils.isEmpty(playlist.encryptionKeyAll)) {
                extraMap.put("PROXY_DRM_ECM", playlist.encryptionKeyAll);
            }
        }
    }
    // server callback section end

    private static int CHANGE_DURATION_ARG = -1;
    /**
     * CHANGE_DURATION_ARG caches the duration-removal decision as 1 or 0, with -1 meaning not yet
     * computed; PREVIOUS_KEY is the key it was computed for.
     */
    private static int PREVIOUS_KEY = -1;
    /**
     * Recomputes the flag when no value is cached or the key differs from the last one. A debug
     * system property is checked first, then runtime config with default "false"; only the exact
     * string "true" enables removal.
     */
    private static boolean isChangeDurationArg(int m3u8key) {
        if (CHANGE_DURATION_ARG == -1 || PREVIOUS_KEY != m3u8key) {
            String changeValue = null;
            if(ConstantWrapper.OTTPlayer.isDebug()) {
                changeValue = SysProp.get("debug.proxy.change.duration");
            }
            if (changeValue == null || changeValue.length() == 0) {
                changeValue = RuntimeConfig.getConfigValue("sysplayer.proxy.change.duration.arg", "false");
            }
            CHANGE_DURATION_ARG = "true".equals(changeValue)?1:0;
            PREVIOUS_KEY = m3u8key;
            if (ShuttleLog.isPrintD()) PLg.i(TAG, "change duration arg=" + changeValue + "/" + CHANGE_DURATION_ARG);
        }
        return CHANGE_DURATION_ARG == 1;
    }

    /**
     * Sets the request type HttpNetTool uses, process-wide, for every later request.
     */
    public static void setProxyUsedNet(int type) {
        HttpNetTool.HTTP_NET_TOOL_REQUEST_TYPE = type;
    }
}
