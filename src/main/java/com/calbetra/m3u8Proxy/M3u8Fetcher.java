/*
 * Loads one HLS playlist for an m3u8 key, parses it, stores the result in M3u8Data and reports the
 * outcome through LocalServerHelp. run() picks the source: a local file URL, a previously
 * preloaded file, or an HTTP request made in httpM3U8Action2. It skips the network when another
 * fetch for the key is DOWNLOADING or a playlist with an end tag is already stored. After
 * fetching, run() may start the first segment download in TsMemoryManager and may reschedule
 * itself for PCDN retries. The static parseM3U8Stream cuts a master playlist down to one variant
 * with local proxy URLs and opens DRM sessions for media playlists; httpM3U8Action2 ends by
 * setting mFinished and calling notifyAll on the instance, so another thread can wait on it.
 */
package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;

import com.calbetra.drm.base.DrmBase;
import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsPlaylistParser;
import com.calbetra.m3u8Proxy.upstream.ParserException;
import com.calbetra.m3u8Proxy.upstream.UnrecognizedInputFormatException;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches and parses a single m3u8 playlist request.
 */
public final class M3u8Fetcher implements Runnable {
  private static final String TAG = "M3u8Fetcher";
  /**
   * Key for every M3u8Data lookup; for backup fetches it is the backup key derived from the
   * caller's key, not the caller's key itself.
   */
  private final int mM3u8Key;
  /**
   * Seek position in milliseconds, used to choose the first segment when starting a segment
   * download early.
   */
  private final int mSeekMiliSecond;
  private final boolean mUsePcdn;
  // preload fetches only download the m3u8 and never trigger ts downloads
  private final boolean mIsPreload;
  private final boolean mIsBackup;
  private final boolean mIsFileUrl;
  private final boolean mForceDownload;

  /**
   * Set by shouldDrop() or when a preload gets an unusable playlist; while true the response body
   * is not parsed, and nothing is stored or reported as success.
   */
  private boolean mShouldDrop = false;

  /**
   * Set only at the end of httpM3U8Action2, so it stays false when run() returns early on the
   * file, preload or skip paths.
   */
  private boolean mFinished = false;

  /**
   * 0 means success, 1 means a non-success response or no media playlist in a local file, 2 means
   * an exception; any non-zero value allows the PCDN retry in run().
   */
  private int mFailOrException = 0;

  /**
   * HTTP response code of the last non-successful request; stays 0 after exceptions.
   */
  private int mFailCode = 0;

  /**
   * Returned by getHistoryRequest; reset to null at the start of each HTTP fetch.
   */
  private HttpNetTool.HttpWrapper mWrapper = null;

  private String mM3u8RequestUrl;

  /**
   * Remaining PCDN retries; only createPcdn sets it above 0, and each scheduled retry takes one.
   */
  private int mPcdnConnectRetryCount = 0;

  // whether to start fetching the first ts right after the m3u8 is ready
  private boolean mImmeStartTs = false;

  /**
   * Passed to the parser and to updatePlaylist; it also lets a forced fetch start the first
   * segment early in run().
   */
  private boolean mIsRealReplaceFake = false;
  // whether the current m3u8 request is a fake one
  private boolean mIsFake = false;

  /**
   * A backup fetch swaps the key before any lookup, so the URI, file flag and fake flag all come
   * from the backup key's entry.
   */
  private M3u8Fetcher(int m3u8key, int seekMiliSecond, boolean usePcdn, boolean useBackup, boolean isPreload, boolean forceOrHistory) {
    if (useBackup) {
      mM3u8Key = M3u8Data.getBackupKey(m3u8key);
    } else {
      mM3u8Key = m3u8key;
    }
    mSeekMiliSecond = seekMiliSecond;
    mUsePcdn = usePcdn;
    mIsBackup = useBackup;
    mIsPreload = isPreload;
    mForceDownload = forceOrHistory;
    mM3u8RequestUrl = M3u8Data.getOriginalUri(mM3u8Key);
    mIsFileUrl = M3u8Data.isFile(mM3u8Key);
    mIsFake = M3u8Data.getIsFake(mM3u8Key);
  }

  /**
   * Plain fetch; forceOrHistory bypasses the preloaded file and the DOWNLOADING and end-tag checks
   * in run().
   */
  public static M3u8Fetcher create(int m3u8key, int seekMiliSecond, boolean forceOrHistory) {
    return new M3u8Fetcher(m3u8key, seekMiliSecond, false, false, false, forceOrHistory);
  }

  /**
   * PCDN fetch; the retry count controls how many times run() reschedules itself when the PCDN
   * address or download fails.
   */
  public static M3u8Fetcher createPcdn(int m3u8key, int connectRetryCount) {
    M3u8Fetcher fetcher = new M3u8Fetcher(m3u8key, 0, true, false, false, false);
    fetcher.mPcdnConnectRetryCount = connectRetryCount;
    return fetcher;
  }

  /**
   * Preload fetch: it only downloads and stores the playlist and rejects live or empty playlists.
   */
  public static M3u8Fetcher createPreload(int m3u8key) {
    return new M3u8Fetcher(m3u8key, 0, false, false, true, false);
  }

  /**
   * Backup fetch; it reports through the backup info and backup exception codes.
   */
  public static M3u8Fetcher createBackup(int m3u8key) {
    return new M3u8Fetcher(m3u8key, 0, false, true, false, false);
  }

  public void setIsRealReplaceFake(boolean realReplaceFake) {
    mIsRealReplaceFake = realReplaceFake;
  }

  /**
   * Asks a running fetch to discard its response; it only has effect if called before
   * httpM3U8Action2 checks the flag after connecting.
   */
  public void shouldDrop() {
    mShouldDrop = true;
  }

  public boolean isFinished() {
    return mFinished;
  }

  public int getFailOrException() {
    return mFailOrException;
  }

  public int getFailCode() {
    return mFailCode;
  }

  public HttpNetTool.HttpWrapper getHistoryRequest() {
    return mWrapper;
  }

  /**
   * Picks one source in order: local file, preloaded file, then HTTP, with early returns when a
   * fetch is already running or a VOD playlist is already stored. The finally block runs on every
   * return, including the early ones.
   */
  @Override
  public void run() {
    M3u8Data.timeLogAddSplit(mM3u8Key, "startM3u8Download_" + mForceDownload);
    if (ShuttleLog.isPrintD()) {
      PLg.i(TAG, "MSG_FIRST_FRAME " + mM3u8Key + " startM3u8Download:" + System.currentTimeMillis());
    }
    try {
      if (ShuttleLog.isPrintI()) {
        PLg.i(TAG, "M3u8Fetcher force=" + mForceDownload + "; pcdn=" + mUsePcdn + "; preload=" + mIsPreload + "; isfile=" + mIsFileUrl + "; m3u8=" + mM3u8RequestUrl);
      }
      if (mIsFileUrl) {
        try {
          String filePath = mM3u8RequestUrl.substring("file://".length());
          if (filePath.length() > 0 && filePath.charAt(0) != '/') {
            filePath = "/" + filePath;
          }
          FileInputStream fis = new FileInputStream(new File(filePath));
          HlsPlaylist playlist = parseM3U8Stream(mM3u8Key, fis, mM3u8RequestUrl, mIsRealReplaceFake);
          HlsMediaPlaylist media = null;
          if (playlist instanceof HlsMediaPlaylist) {
            media = (HlsMediaPlaylist) playlist;
          }
          // Stores the result even when it is null, so a master playlist or a failed parse leaves
          // no media playlist for the key.
          M3u8Data.updatePlaylist(mM3u8Key, media, null);
          if (media == null) {
            // no media playlist in the local file
            mFailOrException = 1;
          }
        } catch (Throwable e) {
          mFailOrException = 2;
          if (ShuttleLog.isPrintE()) {
            PLg.e(TAG, "M3u8Fetcher error parse local m3u8 file: " + mM3u8RequestUrl, e);
          }
          // Clears the playlist for the key so readers see the failure rather than older data.
          M3u8Data.updatePlaylist(mM3u8Key, null, null);
        }
        // The file path reports through the same M3u8 info channel as HTTP fetches, with exp_code
        // set to 1 or 2 on failure.
        Map<String, String> requestInfo = new HashMap<String, String>();
        requestInfo.put("url", mM3u8RequestUrl);
        if (mFailOrException != 0) {
          requestInfo.put("pk_extra", "100100");
          requestInfo.put("succ", "0");
          requestInfo.put("exp_code", String.valueOf(mFailOrException));
          LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_REQ_RES_NO_OK,
              "100100", requestInfo);
        } else {
          requestInfo.put("pk_extra", "99300");
          requestInfo.put("succ", "1");
          LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_OK,
              "99300", requestInfo);
        }
        // Returning here skips the HTTP fetch; the finally block still runs, but the early segment
        // start is skipped because mIsFileUrl is true.
        return;
      } else if (mForceDownload || mUsePcdn || mIsBackup) {
        // nothing to do
      } else {
        // try a previously preloaded m3u8 first
        File preloadM3u8 = ProxyPreloadUtil.hasPreloadM3U8(mM3u8RequestUrl);
        if (ShuttleLog.isPrintI()) {
          PLg.i(TAG, "fakeM3u8Debug M3u8Fetcher run, hasPreloadM3U8:" + preloadM3u8);
        }
        // A preloaded file is used only when it parses to a media playlist; any parse error is
        // logged and the code falls through to the HTTP fetch.
        if (preloadM3u8 != null) {
          try {
            FileInputStream fis = new FileInputStream(preloadM3u8);
            HlsPlaylist playlist = parseM3U8Stream(mM3u8Key, fis, mM3u8RequestUrl, mIsRealReplaceFake);
            HlsMediaPlaylist media = null;
            if (playlist instanceof HlsMediaPlaylist) {
              media = (HlsMediaPlaylist) playlist;
            }
            // Checks only the first segment: if its resolved URL already targets the local
            // loopback proxy, the cached file is deleted and the HTTP fetch is used instead.
            if (media != null && media.getPlayListTsCount() > 0) {
              String url = media.segments.get(0).getUrl(mM3u8RequestUrl);
              if (url.startsWith("http://127.0.0.1:")) {
                // segments already point to a local proxy address, discard the preloaded file
                preloadM3u8.delete();
                media = null;
              }
            }
            if (media != null) {
              M3u8Data.updatePlaylist(mM3u8Key, media, null);
              if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "M3u8Fetcher use preload " + M3u8Data.logString(mM3u8Key));
              }
              // The finally block still runs after this return, but mImmeStartTs is still false
              // here, so no early segment download is started.
              return;
            }
          } catch (Throwable throwable) {
            if (ShuttleLog.isPrintE()) {
              PLg.e(TAG, "M3u8Fetcher error parse preload", throwable);
            }
          }
        }
      }

      // Read before the status checks so the finally block sees it even when run() returns early
      // below; it defaults to true when the config value is absent.
      mImmeStartTs = CloudConfigWrapper.isEnableValue("sysplayer.proxy.start.tscache.changeurl",
          true);

      if (!mForceDownload) {
        M3u8Data.M3U8STATUS status = M3u8Data.getM3u8Status(mM3u8Key, mUsePcdn);
        if (ShuttleLog.isPrintD()) {
          PLg.i(TAG, "download status for key=" + mM3u8Key + ": " + status);
        }
        // Another fetcher for the same key and channel is already downloading, so this one does
        // nothing.
        if (status == M3u8Data.M3U8STATUS.DOWNLOADING) {
          return;
        }
        HlsMediaPlaylist playlist;
        if (mUsePcdn) {
          playlist = M3u8Data.getPcdnMediaPlaylist(mM3u8Key);
        } else {
          playlist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
        }
        // A stored playlist with an end tag is complete VOD and is not fetched again; live
        // playlists without an end tag pass through so they can be refreshed.
        if (playlist != null && playlist.hasEndTag) {
          if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "skip duplicated download m3u8 for key=" + mM3u8Key);
          }
          return;
        }
      }

      httpM3U8Action();
    } catch (Exception e) {
      // Exceptions thrown by run's own steps are only printed; httpM3U8Action2 catches its own
      // Throwables and reports them.
      e.printStackTrace();
    } finally {
      boolean isVideo = M3u8Data.isVideo(mM3u8Key);
      if (ShuttleLog.isPrintI()) {
        PLg.i(TAG, "M3u8Fetcher immeStartTsCache mIsFileUrl:" + mIsFileUrl + " mUsePcdn:" + mUsePcdn + " mIsBackup:"
            + mIsBackup + " mIsPreload:" + mIsPreload + " mForceDownload:" + mForceDownload + " mImmeStartTs:" + mImmeStartTs
            + " mIsRealReplaceFake:" + mIsRealReplaceFake + " isVideo=" + isVideo);
      }

      // Starts the first segment early only for a plain, video, non-preload fetch that went
      // through this path, and for a forced fetch only when it replaces a fake playlist.
      if (!mIsFileUrl && !mUsePcdn && !mIsBackup && !mIsPreload && (!mForceDownload || mIsRealReplaceFake) && mImmeStartTs && isVideo) {
        // start fetching the first ts right away
        try {
          HlsMediaPlaylist mediaPlaylist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
          if (mediaPlaylist != null && mediaPlaylist.hasEndTag) {
            // A negative segment number means no segment matches the seek position, so the
            // download starts from segment 0.
            int segNo = M3u8Data.getStartSegNo(mSeekMiliSecond, mediaPlaylist);
            if (segNo < 0) {
              if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "M3u8Fetcher cannot find start segment=" + segNo + "; seek ms=" + mSeekMiliSecond);
              }
              segNo = 0;
            }
            // first segment in the preload window that is not cached yet
            int findIndex = segNo;
            // Finds the first segment in the preload window that has no cached file. With segNo 3
            // and a window of 3, if segment 3 is cached and 4 is not, findIndex becomes 4; if all
            // are cached it stays 3.
            for (int i = segNo; i < segNo + ProxyPreload.PRELOAD_CONTINUE_TS_COUNT; i++) {
              if (ProxyPreloadUtil.hasPreloadTs(mediaPlaylist.segments.get(i).getUrl(mediaPlaylist.getRealUrl()), i) == null) {
                findIndex = i;
                break;
              }
            }
            if (ShuttleLog.isPrintD()) {
              PLg.i(TAG, "M3u8Fetcher findIndex=" + findIndex + "; segNo=" + segNo +
                  "USING_NEW_CACHE_MEMORY_LOGIC:" + RuntimeConfig.USING_NEW_CACHE_MEMORY_LOGIC +
                  ",USE_LIGHT_THREAD_MODE:" + RuntimeConfig.USE_LIGHT_THREAD_MODE);
            }
            // The early download is requested only when the new memory cache logic is on and light
            // thread mode is off; otherwise findIndex is only logged.
            if (RuntimeConfig.USING_NEW_CACHE_MEMORY_LOGIC && !RuntimeConfig.USE_LIGHT_THREAD_MODE) {
              TsMemoryManager.getMemoryStream(mM3u8Key, findIndex, false, true);
            }
          } else {
            if (ShuttleLog.isPrintD()) {
              PLg.i(TAG, "live stream doesn't support download first TS immediately");
            }
            // Returning inside finally ends run() here for live playlists or when no playlist is
            // stored, so the fetchM3u8Result time split below is not logged on this path.
            return;
          }
        } catch (Throwable e) {
          if (ShuttleLog.isPrintE()) {
            PLg.e(TAG, "error handle start download", e);
          }
        }
      }
      // Retries only a failed fetch that still has retries, is for the key being played, and has
      // no PCDN playlist yet. The same instance runs again after 15 seconds with its flags
      // unchanged.
      if (mFailOrException != 0 && mPcdnConnectRetryCount > 0 && mM3u8Key == M3u8Data.getPlayingKey() &&
          M3u8Data.getPcdnMediaPlaylist(mM3u8Key) == null) {
        if (ShuttleLog.isPrintD()) {
          PLg.i(TAG, "Error download pcdn m3u8, retry");
        }
        mPcdnConnectRetryCount--;
        ThreadPool.schedule(new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            if (ShuttleLog.isPrintI()) {
              PLg.i(TAG, "try connect pcdn again2, left retry count=" + mPcdnConnectRetryCount);
            }
            M3u8Fetcher.this.run();
            return null;
          }
        }, 15, TimeUnit.SECONDS);
      }
    }
    // Logs whether a main media playlist exists after the attempt; this does not look at the PCDN
    // playlist.
    boolean hasPlaylist = M3u8Data.getHlsMediaPlaylist(mM3u8Key) != null;
    M3u8Data.timeLogAddSplit(mM3u8Key, "fetchM3u8Result_" + hasPlaylist);
  }

  /**
   * markFinished runs even when httpM3U8Action2 throws, so the key never stays marked as
   * downloading.
   */
  private void httpM3U8Action() {
    try {
      httpM3U8Action2();
    } finally {
      M3u8Data.markFinished(mM3u8Key, mUsePcdn);
    }
  }

  /**
   * Runs the HTTP request, optionally buffers and parses the body, stores the playlist by mode,
   * and sends one success or failure report. The PCDN branch first decides the URL or returns
   * before anything is marked as downloading.
   */
  private void httpM3U8Action2() {
    if (ShuttleLog.isPrintI()) {
      PLg.i(TAG, "PCDN_TAG,httpM3U8Action2 enter. usePcdn=" + mUsePcdn + "; preload=" + mIsPreload);
    }
    String realRequestUrl = mM3u8RequestUrl;
    // PCDN has three cases: a live PCDN playlist is refreshed from its own base URI, a VOD PCDN
    // playlist needs nothing, and with no PCDN playlist a PCDN address is derived from the main
    // playlist.
    if (mUsePcdn) {
      if (mIsPreload) {
        return;
      }
      HlsMediaPlaylist pcdnPlaylist = M3u8Data.getPcdnMediaPlaylist(mM3u8Key);
      if (pcdnPlaylist != null && !pcdnPlaylist.hasEndTag) {
        // live stream: refresh from the pcdn playlist address
        realRequestUrl = pcdnPlaylist.baseUri;
        // The 4-second age check only picks the log message; both cases go on to download.
        long lastUpdate = M3u8Data.getPcdnLastUpdate(mM3u8Key);
        if (System.currentTimeMillis() - lastUpdate > TimeUnit.SECONDS.toMillis(4)) {
          if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "httpM3U8Action use live stream");
          }
        } else {
          if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "httpM3U8Action use cached live stream");
          }
        }
      } else if (pcdnPlaylist != null) {
        if (ShuttleLog.isPrintI()) {
          PLg.i(TAG, "httpM3U8Action already has pcdn, return");
        }
        return;
      } else {
        HlsMediaPlaylist mediaPlaylist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
        if (mediaPlaylist != null) {
          // The main playlist's end tag tells getPCDNAddr whether the stream is live. A null
          // result or the unchanged original URL means no PCDN address is available.
          realRequestUrl = ProxyP2pUtil.getPCDNAddr(mM3u8RequestUrl, !mediaPlaylist.hasEndTag);
          if (realRequestUrl == null || realRequestUrl.equals(mM3u8RequestUrl)) {
            // Clears any PCDN playlist and schedules a retry in 5 seconds if retries remain; the
            // scheduled run() repeats the whole decision.
            M3u8Data.updatePcdnPlaylist(mM3u8Key, null);
            if (ShuttleLog.isPrintW()) {
              PLg.w(TAG, "error start pcdn");
            }
            if (mPcdnConnectRetryCount > 0) {
              mPcdnConnectRetryCount--;
              ThreadPool.schedule(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                  if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "try connect pcdn again, left retry count=" + mPcdnConnectRetryCount);
                  }
                  M3u8Fetcher.this.run();
                  return null;
                }
              }, 5, TimeUnit.SECONDS);
            }
            return;
          }
        } else {
          if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "httpM3U8Action no main play list, return");
          }
          return;
        }
      }
      if (ShuttleLog.isPrintD()) {
        PLg.i(TAG, "httpM3U8Action use p2p url: " + realRequestUrl);
      }
    }
    // Marked before the request so that a concurrent run() for this key sees DOWNLOADING and
    // returns.
    M3u8Data.setDownloading(mM3u8Key, mUsePcdn);
    mWrapper = null;
    Map<String, String> map = new HashMap<>();
    String extra = "";
    HttpNetTool.HttpWrapper wrapper = null;
    try {
      // Non-preload fetches signal network activity to ProxyPreload; the finally block always
      // clears it with a matching false.
      if (!mIsPreload) {
        ProxyPreload.httpNetworking(true);
      }
      long begin = System.currentTimeMillis();
      HttpNetTool.SRC_TYPE type = HttpNetTool.SRC_TYPE.OTHER;

      try {
        // A host with a configured next m3u8 domain switches the request to a different source
        // type; a parse failure here leaves the type as OTHER.
        if (!TextUtils.isEmpty(RuntimeConfig.getNextM3u8Domain(Uri.parse(realRequestUrl).getHost()))) {
          type = HttpNetTool.SRC_TYPE.YOUKU;
          PLg.i(TAG, "PCDN_TAG,httpM3U8Action2,getNextM3u8Domain success:mM3u8Key: " + mM3u8Key + " m3u8DownloadConnected:" + System.currentTimeMillis());
        }
      } catch (Throwable e) {
        PLg.i(TAG, "PCDN_TAG,httpM3U8Action2,getNextM3u8Domain failed");
      }
      PLg.i(TAG, "PCDN_TAG,httpM3U8Action2,will send http request,url:" + realRequestUrl);
      // getRequestHeader(null) sends no Range header, so the whole playlist is requested.
      wrapper = HttpNetTool.sendHttpRequest(realRequestUrl, getRequestHeader(null), true, type);
      int respCode = HttpNetTool.getResponseCode(wrapper);
      PLg.i(TAG, "PCDN_TAG,httpM3U8Action2,http request response code is:" + respCode);
      long finishTime = System.currentTimeMillis();
      // Code derived from the response code; it becomes exp_code and pk_extra on failure reports.
      extra = String.valueOf(ProxyConst.convertCode(1, respCode));

      M3u8Data.timeLogAddSplit(mM3u8Key, "m3u8DownloadConnected");
      if (ShuttleLog.isPrintD()) {
        PLg.i(TAG, "MSG_FIRST_FRAME " + mM3u8Key + " m3u8DownloadConnected:" + System.currentTimeMillis());
      }

      Map headFields = HttpNetTool.getConnHeadFields(wrapper);

      if (ShuttleLog.isPrintI()) {
        PLg.i(TAG, "httpM3U8Action responseCode : " + respCode);
      }
      // Request statistics collected before the outcome is known; later steps add fields and the
      // same map goes into the final report.
      map.put("pk_stat_type", "pk_m3m8");
      map.put("url", realRequestUrl);
      map.put("bk_url", String.valueOf(false));
      map.put("res_code", String.valueOf(respCode));
      map.put("ip", HttpNetTool.getIP(wrapper));
      map.put("req_time", String.valueOf(finishTime - begin));
      map.put("header_str", ProxyUtils.convertHeaderInfoToStr(headFields));
      map.put("res_info", HttpNetTool.getResponseInfo(wrapper));
      map.put("psid", ProxyUtils.findParam(realRequestUrl, "psid=", "&", true));
      if (HttpNetTool.connIsSuccessful(wrapper)) {
        PLg.i(TAG, "PCDN_TAG,httpM3U8Action connIsSuccessful RequestDataDrop : " + mShouldDrop);
        if (ShuttleLog.isPrintD()) {
          PLg.i(TAG, "httpM3U8Action connIsSuccessful RequestDataDrop : " + mShouldDrop);
        }
        HlsPlaylist playlist = null;
        HlsMediaPlaylist mediaPlaylist = null;
        long parseTime = 0;
        // A drop request at this point skips reading and parsing; the second mShouldDrop check
        // then skips storing and the success report.
        if (!mShouldDrop) {
          String redirectUrl = wrapper.getRedirectUrl();
          InputStream in = HttpNetTool.getInputStream(wrapper);
          // Reads the whole body into memory before parsing so the download time and a real-time
          // speed sample can be measured.
          if (RuntimeConfig.DOWNLOAD_M3U8_BEFORE_PARSE) {
            // read the whole m3u8 into memory first, sampling the download speed
            long m3u8DownloadStart = System.nanoTime();
            byte[] m3u8Data = null;
            int readLen = 0;
            int dataLen = HttpNetTool.getLengthFromInputStream(wrapper);
            int m3u8Len;
            // With a known length, reads exactly dataLen bytes; the loop ends when read returns 0
            // (buffer full) or -1 (end of stream).
            if (dataLen >= 0) {
              m3u8Data = new byte[dataLen];
              int totalReadLen = 0;
              while (((readLen = in.read(m3u8Data, totalReadLen, dataLen - totalReadLen)) > 0)) {
                totalReadLen += readLen;
                long elapsed = System.nanoTime() - m3u8DownloadStart;
                if (elapsed > 100000000L || totalReadLen > 200 * 1024 || totalReadLen == dataLen) {
                  // Speed in bits per second: bytes times 8e9 divided by nanoseconds. For example,
                  // 102400 bytes in 50 ms (5e7 ns) gives 102400 * 8e9 / 5e7 = 16,384,000.
                  TsMemoryThread.REAL_TIME_SPEED = totalReadLen * 8000000000L / elapsed;
                }
              }
              // The parsed length is the declared length, not the number of bytes actually read.
              m3u8Len = dataLen;
            } else {
              // With an unknown length, the buffer starts at 50 KB and grows by 50 KB each time it
              // fills: a 120 KB body grows it from 50 to 100 to 150 KB, and m3u8Len ends at 120
              // KB.
              dataLen = 50 * 1024;
              m3u8Data = new byte[dataLen];
              int totalReadLen = 0;
              while (((readLen = in.read(m3u8Data, totalReadLen, dataLen - totalReadLen)) > 0)) {
                totalReadLen += readLen;
                if (totalReadLen >= dataLen) {
                  dataLen += 50 * 1024;
                  byte[] tmpData = new byte[dataLen];
                  System.arraycopy(m3u8Data, 0, tmpData, 0, totalReadLen);
                  m3u8Data = tmpData;
                }
                long elapsed = System.nanoTime() - m3u8DownloadStart;
                // Unlike the known-length loop, the sample is taken only after 100 ms or 200 KB,
                // so a small, fast body never updates the speed.
                if (elapsed > 100000000L || totalReadLen > 200 * 1024) {
                  TsMemoryThread.REAL_TIME_SPEED = totalReadLen * 8000000000L / elapsed;
                }
              }
              m3u8Len = totalReadLen;
            }
            long parseM3u8Len = System.nanoTime() - m3u8DownloadStart;
            if (ShuttleLog.isPrintD()) {
              PLg.i(TAG, "download m3u8 cost=" + parseM3u8Len + "ns");
            }
            M3u8Data.timeLogAddSplit(mM3u8Key, "finishDownloadM3u8");
            if (ShuttleLog.isPrintD()) {
              PLg.i(TAG, "MSG_FIRST_FRAME " + mM3u8Key + " finishDownloadM3u8:" + System.currentTimeMillis());
            }
            in = new ByteArrayInputStream(m3u8Data, 0, m3u8Len);
          }
          int firstTsTime = -1;
          HlsMediaPlaylist curMediaPlaylist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
          // Whether the stream is live is judged from the playlist already stored for the key, not
          // from the response being parsed.
          boolean isLive = curMediaPlaylist != null && !curMediaPlaylist.hasEndTag;
          if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "M3u8Fetcher: file=" + mIsFileUrl + "; pcdn=" + mUsePcdn + "; back=" + mIsBackup + "; preload=" + mIsPreload + "; force=" + mForceDownload + "; live=" + isLive + "; url=" + realRequestUrl);
          }
          // let the parser start the first ts download at the seek position
          if (!mIsFileUrl && !mUsePcdn && !mIsBackup && !mIsPreload && !mForceDownload && mImmeStartTs && RuntimeConfig.DOWNLOAD_TS_BEFORE_M3U8_READY && !isLive) {
            // -1 tells the parser not to start any segment; the seek time is passed only for a
            // plain, non-forced, non-live fetch with both early-start flags on.
            firstTsTime = mSeekMiliSecond;
          }

          playlist = parseM3U8Stream(mM3u8Key, in, realRequestUrl, redirectUrl, firstTsTime, mIsRealReplaceFake);

          if (playlist instanceof HlsMediaPlaylist) {
            mediaPlaylist = (HlsMediaPlaylist) playlist;
          }

          parseTime = System.currentTimeMillis();
          // A preload accepts only a non-empty VOD playlist; anything else sets mShouldDrop so
          // nothing is stored, and a notify report with zero counts is sent instead.
          if ((mediaPlaylist == null || mediaPlaylist.isEmpty() || !mediaPlaylist.hasEndTag) && mIsPreload) {
            // preload only handles non-empty VOD playlists
            mShouldDrop = true;
            if (mediaPlaylist == null || mediaPlaylist.isEmpty()) {
              if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "httpM3U8Action no media play list for preload");
              }
            } else {
              if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "httpM3U8Action live media should not use preload");
              }
            }
            map.put("ts_count", String.valueOf(0));
            map.put("ts_dis_count", String.valueOf(0));
            map.put("parse_time", String.valueOf(parseTime - finishTime));
            map.put("succ", String.valueOf(0));
            map.put("pk_extra_sub", "34902");
            if (mediaPlaylist != null && mediaPlaylist.isEmpty()) {
              map.put("pk_extra", ProxyUtils.getM3U8DurationUSFormatStr(mediaPlaylist.getDurationUs()));
            }
            LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO,
                "34902", map);
          }
        }
        long saveTime = 0;
        // mShouldDrop is re-checked here, so a preload rejected above skips storing and the
        // success report.
        if (!mShouldDrop) {
          if (mUsePcdn) {
            // PCDN results go to their own slot; a master playlist is stored with the response
            // headers; anything else, including null, is stored as the main media playlist.
            M3u8Data.updatePcdnPlaylist(mM3u8Key, mediaPlaylist);
          } else if (playlist instanceof HlsMasterPlaylist) {
            M3u8Data.updateMasterPlaylist(mM3u8Key, (HlsMasterPlaylist) playlist, headFields);
          } else {
            // A fake fetch that completes after the real playlist has already replaced it is
            // discarded, so it cannot overwrite the real one.
            if (!mIsRealReplaceFake && mIsFake && M3u8Data.isRealReplaceFake(mM3u8Key)) {
              // the real m3u8 already replaced this fake one
              if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "httpM3U8Action fake M3u8 come after real M3u8, drop! mM3u8Key:" + mM3u8Key);
              }
            } else {
              M3u8Data.updatePlaylist(mM3u8Key, mediaPlaylist, headFields, mIsRealReplaceFake);
            }
          }
          if (mediaPlaylist != null && !mediaPlaylist.hasEndTag) {
            if (ShuttleLog.isPrintD()) {
              PLg.i(TAG, "httpM3U8Action: live stream start=" + mediaPlaylist.mediaSequence + ", count=" + mediaPlaylist.getPlayListTsCount());
            }
            // Per-segment logging of live playlists runs only in debug builds with debug printing
            // on.
            if (ProxyInnerConfig.isDebug()) {
              for (HlsMediaPlaylist.Segment segment : mediaPlaylist.getSegments()) {
                if (ShuttleLog.isPrintD()) {
                  PLg.i(TAG, "httpM3U8Action: live stream segment[" + segment.segmentMediaSequence + "]=" + segment.getUrl(mediaPlaylist.getRealUrl()));
                }
              }
            }
          }
          if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "httpM3U8Action hlsMediaPlaylist parse finished.");
          }
          saveTime = System.currentTimeMillis();
          int playListTsCount = 0;
          int playListDiscontinueCount = 0;
          if (mediaPlaylist != null) {
            playListTsCount = mediaPlaylist.getPlayListTsCount();
            playListDiscontinueCount = mediaPlaylist.getPlayListDiscontinueCount();
          }
          // play_preload_time counts from the key's start time; parse_time counts from connection
          // to the end of parsing, so it includes the body download when
          // DOWNLOAD_M3U8_BEFORE_PARSE is on.
          map.put("play_preload_time", String.valueOf((saveTime - M3u8Data.getStartTime(mM3u8Key))));
          map.put("ts_count", String.valueOf(playListTsCount));
          map.put("ts_dis_count", String.valueOf(playListDiscontinueCount));
          map.put("parse_time", String.valueOf(parseTime - finishTime));
          map.put("save_time", String.valueOf(saveTime - parseTime));
          map.put("succ", String.valueOf(1));
          // Backup, preload and normal fetches each report success through a different channel and
          // code.
          if (mIsBackup) {
            map.put("pk_extra", "99300");
            LocalServerHelp.sendOnBackupInfo(mM3u8Key, ErrorCode.PROXY_M3U8_BACKUP_OK,
                "99300", map);
          } else if (mIsPreload) {
            map.put("pk_extra", "99601");
            LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO,
                "99601", map);
          } else {
            map.put("pk_extra", "99300");
            LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_OK,
                "99300", map);
          }
        }
      } else {
        PLg.e(TAG, "PCDN_TAG,httpM3U8Action responseCode : " + respCode + " ,extra : " + extra);
        // Failure state set here is what makes run() consider a PCDN retry.
        mFailOrException = 1;
        mFailCode = respCode;
        if (ShuttleLog.isPrintE()) {
          PLg.e(TAG, "httpM3U8Action responseCode : " + respCode + " ,extra : " + extra);
        }
        map.put("succ", String.valueOf(0));
        map.put("exp_code", TextUtils.isEmpty(extra) ? "" : extra);
        map.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_M3U8_FAILED " + respCode);
        // Backup and normal failures use the converted response code as their code; preloads use a
        // fixed notify code.
        if (mIsBackup) {
          map.put("pk_extra", TextUtils.isEmpty(extra) ? "" : extra);
          LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_BACKUP_EXCEPTION,
              extra, map);
        } else if (mIsPreload) {
          map.put("pk_extra", "99602");
          LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO,
              "99602", map);
        } else {
          map.put("pk_extra", TextUtils.isEmpty(extra) ? "" : extra);
          LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_REQ_RES_NO_OK,
              extra, map);
        }
        HttpNetTool.cancel(wrapper);
      }
    } catch (Throwable throwable) {
      // Marks the fetch as an exception. A backup fetch sends its backup exception report and then
      // also the normal request exception report below, because it is not a preload.
      mFailOrException = 2;
      PLg.e(TAG, "PCDN_TAG,httpM3U8Action exception:" + M3u8Data.logString(mM3u8Key), throwable);
      if (ShuttleLog.isPrintE()) {
        PLg.e(TAG, "httpM3U8Action exception:" + M3u8Data.logString(mM3u8Key), throwable);
      }
      map.put("succ", String.valueOf(0));
      map.put("exp_code", TextUtils.isEmpty(extra) ? "" : extra);
      if (mIsBackup) {
        map.put("err_msg", "M3U8_EXP_CODE 99110 ," + "m3u8_serve_exception " + throwable.getMessage());
        map.put("pk_extra", "99110");
        LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_BACKUP_EXCEPTION,
            "99110", map);
      }

      if (mIsPreload) {
        map.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_M3U8_EXCEPTION exception : " + throwable.getMessage());
        map.put("pk_extra", "99610");
        LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO,
            "99610", map);
      } else {
        map.put("err_msg", "M3U8_EXP_CODE 34906 ,m3u8_serve_exception " + throwable.getMessage());
        map.put("pk_extra", "34906");
        LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_REQUEST_EXCEPTION,
            "34906", map);
      }

      HttpNetTool.cancel(wrapper);
    } finally {
      // The finally block cancels the wrapper on every path, including success after the body has
      // been read, so the connection is always released.
      HttpNetTool.cancel(wrapper);
      if (!mIsPreload) {
        ProxyPreload.httpNetworking(false);
      }
      // Set before notifyAll inside the monitor, so a thread woken on this instance sees
      // isFinished() as true.
      mFinished = true;
      synchronized (this) {
        try {
          if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "serveM3u8 m3u8ImmediateRequest notifyAll");
          }
          this.notifyAll();
        } catch (Throwable e) {
          // ignore
        }
      }
    }
  }

  /**
   * Used for local and preloaded files: no redirect URL and a start time of -1, so the parser
   * starts no segment download.
   */
  public static HlsPlaylist parseM3U8Stream(int m3u8Key, InputStream in, String m3u8RequestUrl, boolean isRealReplaceFake) {
    return parseM3U8Stream(m3u8Key, in, m3u8RequestUrl, null, -1, isRealReplaceFake);
  }

  /**
   * Parses the stream and adjusts the result before returning it. On any exception it sends one
   * report whose code depends on the exception type and returns null.
   */
  public static HlsPlaylist parseM3U8Stream(int m3u8Key, InputStream in, String m3u8RequestUrl, String redirectUrl, int startMiliSecond, boolean isRealReplaceFake) {
    if (ShuttleLog.isPrintD()) {
      PLg.i(TAG, "parseM3U8Stream enter");
    }
    HlsPlaylist hlsPlaylist = null;
    try {
      HlsPlaylistParser playlistParser = new HlsPlaylistParser();
      hlsPlaylist = playlistParser.parse(Uri.parse(m3u8RequestUrl), in, redirectUrl, m3u8Key, startMiliSecond, isRealReplaceFake);

      // An empty media playlist is reported as a parse exception, but it is still returned and its
      // DRM session is still set up.
      if (hlsPlaylist instanceof HlsMediaPlaylist) {
        if (((HlsMediaPlaylist) hlsPlaylist).isEmpty()) {
          if (ShuttleLog.isPrintE()) {
            PLg.e(TAG, "parseM3U8Stream list is empty 34902");
          }

          Map<String, String> map = new HashMap<String, String>();
          map.put("34902", "34902");
          map.put("pk_extra_sub", "34902");
          map.put("pk_extra", ProxyUtils.getM3U8DurationUSFormatStr(((HlsMediaPlaylist) hlsPlaylist).getDurationUs()));
          LocalServerHelp.sendOnM3u8Info(m3u8Key, ErrorCode.PROXY_M3U8_PARSE_EXCEPTION, "34902", map);
        }
      }

      if (hlsPlaylist instanceof HlsMediaPlaylist) {
        setDrmSession(m3u8RequestUrl, (HlsMediaPlaylist) hlsPlaylist, m3u8Key);
        return hlsPlaylist;
      } else if (hlsPlaylist instanceof HlsMasterPlaylist) {
        HlsMasterPlaylist masterPlayList = (HlsMasterPlaylist) hlsPlaylist;
        // A master playlist without variants is returned unchanged, with no local URLs.
        if (masterPlayList.variants == null || masterPlayList.variants.isEmpty()) {
          return hlsPlaylist;
        }
        // keep a single variant, counted from the last one
        int selectedIndex = masterPlayList.variants.size() - 1 - RuntimeConfig.SELECTED_INDEX_FOR_MASTER;
        if (selectedIndex < 0) {
          selectedIndex = 0;
        }
        HlsMasterPlaylist.HlsUrl media = masterPlayList.variants.get(selectedIndex);
        // Resolves the variant URL against the master playlist's real URL before it is wrapped in
        // a local proxy URL.
        String absolutUrl = ProxyUtils.checkRelativeUrl(masterPlayList.getRealUrl(), media.url);

        // Per-key settings are carried as parameters in the local URL so that the request made
        // later for this variant can read them.
        Map<String, String> extraParams = new HashMap<String, String>();
        if (M3u8Data.getDisableDrmDecrypt(m3u8Key)) {
          extraParams.put("shuttle_disable_drm_decrypt", "true");
        }
        int tailTime = M3u8Data.getTailMiliSecond(m3u8Key);
        if (tailTime > 0) {
          extraParams.put("video_tail_time", String.valueOf(tailTime));
        }
        // Always present, and -1 when no start time was given.
        extraParams.put("datasource_start_time_ms", String.valueOf(startMiliSecond));
        if (M3u8Data.getDisableSlowSend(m3u8Key)) {
          extraParams.put("shuttle_disable_loading_cache", "true");
        }
        String drmType = M3u8Data.getDrmType(m3u8Key);
        if (!TextUtils.isEmpty(drmType)) {
          extraParams.put("source drm Type", drmType);
        }
        int videoDefinition = M3u8Data.getDefinition(m3u8Key);
        if (videoDefinition >= 0) {
          extraParams.put("video_definition", String.valueOf(videoDefinition));
        }
        // The variants list is reduced to the selected one, whose localUrl points at the proxy.
        media.localUrl = LocalServerHelp.getLocalURL(absolutUrl, extraParams);
        masterPlayList.variants.clear();
        masterPlayList.variants.add(media);
        if (ShuttleLog.isPrintW()) {
          PLg.w(TAG, "selected index=" + selectedIndex + " for master playlist");
        }

        if (DrmWrapper.isDrmWideVine(drmType)) {
          // for audio group
          String audioGroup = "";
          try {
            // Non-greedy match of the first AUDIO attribute: a line containing
            // AUDIO="aac",CODECS=... yields "aac".
            final Matcher matcher = Pattern.compile("AUDIO=\"(.+?)\"").matcher(media.format.orginalContent);
            if (matcher.find() && matcher.groupCount() == 1) {
              audioGroup = matcher.group(1);
            }
            if (ShuttleLog.isPrintD()) {
              PLg.i(TAG, "find audio group id=" + audioGroup);
            }
          } catch (Throwable e) {
            // nothing
          }
          int audioCount = masterPlayList.audios.size();
          // Audio URLs get a copy of the variant parameters marked as an audio stream, so the
          // variant's own map is unchanged.
          Map<String, String> audioExtraParams = new HashMap<String, String>(extraParams);
          audioExtraParams.put("internal_stream_type", "audio");
          for (int i = 0; i < audioCount; i++) {
            HlsMasterPlaylist.HlsUrl audio = masterPlayList.audios.get(i);
            if (audio != null && audio.url != null) {
              String audioUrl = ProxyUtils.checkRelativeUrl(masterPlayList.getRealUrl(), audio.url);
              // audio of the selected group goes through the default local url
              if (audio.format.orginalContent.contains(audioGroup)) {
                audio.localUrl = LocalServerHelp.getLocalURL(audioUrl, audioExtraParams);
              } else {
                audio.localUrl = LocalServerHelp.getLocalURL(audioUrl, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT, true, audioExtraParams, false, true);
              }
            }
          }
        }

        return hlsPlaylist;
      } else {
        return hlsPlaylist;
      }
    } catch (UnrecognizedInputFormatException throwable) {
      String error = throwable != null ? throwable.getMessage() : "";
      if (ShuttleLog.isPrintE()) {
        PLg.e(TAG, "parseM3U8Stream UnrecognizedInputFormatException : ", throwable);
      }
      // The reported code depends on the exception message: two marker strings each select their
      // own code, and any other message keeps the default.
      String extra = "34907";
      if (error.contains("yk_web_anti_flow_limit_captcha_20171111")) {
        extra = "34908";
      } else if (error.contains("yk_web_anti_flow_limit_wait_20171111")) {
        extra = "34909";
      }
      // The stack trace, the line in HlsPlaylistParser and the exception class are sent with the
      // report.
      String errorLog = PLg.getStackTraceString(throwable) + "line : " + ProxyUtils.getExceptionLine(throwable, HlsPlaylistParser.class.getName()) + ",class:" + ProxyUtils.getExceptionClz(throwable);
      Map<String, String> map = new HashMap<String, String>();
      map.put("34907", "parseM3U8Stream UnrecognizedInputFormatException " + errorLog);
      map.put("pk_extra", extra);
      LocalServerHelp.sendOnM3u8Info(m3u8Key, ErrorCode.PROXY_M3U8_PARSE_EXCEPTION,
          extra, map);
    } catch (ParserException e) {
      String errorLog = PLg.getStackTraceString(e) + "line : " + ProxyUtils.getExceptionLine(e, HlsPlaylistParser.class.getName()) + ",class:" + ProxyUtils.getExceptionClz(e);
      if (ShuttleLog.isPrintE()) {
        PLg.e(TAG, "parseM3U8Stream ParserException : ", e);
      }
      Map<String, String> map = new HashMap<String, String>();
      map.put("34903", "parseM3U8Stream ParserException " + errorLog);
      map.put("pk_extra", "34903");
      LocalServerHelp.sendOnM3u8Info(m3u8Key, ErrorCode.PROXY_M3U8_PARSE_EXCEPTION,
          "34903", map);
    } catch (Throwable throwable) {
      String errorLog = PLg.getStackTraceString(throwable) + "line : " + ProxyUtils.getExceptionLine(throwable, HlsPlaylistParser.class.getName()) + ",class:" + ProxyUtils.getExceptionClz(throwable);
      if (ShuttleLog.isPrintE()) {
        PLg.e(TAG, "parseM3U8Stream IOException : ", throwable);
      }
      Map<String, String> map = new HashMap<String, String>();
      map.put("99105", "parseM3U8Stream IOException " + errorLog);
      map.put("pk_extra", "99105");
      LocalServerHelp.sendOnRunningStatus(m3u8Key, ErrorCode.PROXY_RUNNING_M3U8_ERROR,
          "99105", map);
    }
    // Reached only after an exception has been reported; callers then treat the result as having
    // no playlist.
    return null;
  }

  /**
   * Disables caching and keeps no connection open; the User-Agent comes from the caller's headers,
   * and Range is copied only when the caller sent one, so a null map gives no Range.
   */
  private static Map<String, String> getRequestHeader(Map<String, String> requestH) {
    Map<String, String> map = new HashMap<String, String>();
    map.put("Cache-Control", "no-cache,no-store");
    map.put("Pragma", "no-cache");
    map.put("Connection", "close");
    map.put("User-Agent", ProxyUtils.getRequestUA(requestH));
    if (requestH != null && requestH.containsKey("Range")) {
      map.put("Range", requestH.get("Range"));
    }
    return map;
  }

  /**
   * Looks up DRM parameters by the MD5 key of the playlist URL. A DRM_IRDETOD session is opened
   * from the playlist's encryptionKeyAll, and a DRM_ALI session from the stored drmValue. Neither
   * is opened when decryption is disabled for the key or when the value is empty.
   */
  private static void setDrmSession(String m3u8RequestUrl, HlsMediaPlaylist hlsMediaPlaylist, int m3u8Key) {
    String md5Key = ProxyUtils.getMd5ValueFromM3U8Url(m3u8RequestUrl);
    if (DrmWrapper.getInstance().isContains(md5Key)) {
      DrmWrapper.DrmParams drmParams = DrmWrapper.getInstance().getTypeKey(md5Key);
      String drmType = "";
      if (drmParams != null) {
        drmType = drmParams.drmType;
      }
      if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD()) {
        PLg.i(TAG, "setDrmSession drmType : " + drmType);
      }
      if (DrmWrapper.DRM_IRDETOD.equals(drmType) && !M3u8Data.getDisableDrmDecrypt(m3u8Key)) {
        if (hlsMediaPlaylist != null &&
            !TextUtils.isEmpty(hlsMediaPlaylist.encryptionKeyAll)) {
          DrmBase drmBase = DrmWrapper.getInstance().getCurrDrm(drmType);
          if (drmBase != null) {
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD()) {
              PLg.i(TAG, "setDrmSession drmValue : " + hlsMediaPlaylist.encryptionKeyAll);
            }
            drmBase.createSession(hlsMediaPlaylist.encryptionKeyAll, null);
          }
        }
      } else if (DrmWrapper.DRM_ALI.equals(drmType) && !M3u8Data.getDisableDrmDecrypt(m3u8Key)) {
        DrmBase drmBase = DrmWrapper.getInstance().getCurrDrm(drmType);
        String drmValue = "";
        if (drmParams != null) {
          drmValue = drmParams.drmValue;
        }
        if (drmBase != null && !TextUtils.isEmpty(drmValue)) {
          if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "setDrmSession drmValue : " + drmValue);
          }
          drmBase.createSession(drmValue, null);
        }
      }
    }
  }
}
