/*
 * Downloads the media segment at a seek position, plus the segments that follow it, into a local
 * "history" directory. run first resolves and creates that directory, then reads the cached
 * playlist for the key. It picks the starting segment for the seek time and fetches it and
 * PRELOAD_CONTINUE_TS_COUNT more. Each segment is streamed into a ".tmp" file and renamed to its
 * final name only when the byte count matches the reported content length. Outcomes are reported
 * through LocalServerHelp.sendOnNotifyInfo and HistoryCacheMgr.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyHistoryLoad implements Runnable {
	private static String TAG = "ProxyHistoryLoad";
	/**
	 * Static and shared by all instances; each init overwrites it, and loadTs returns early while
	 * it is empty.
	 */
	public static String HISTORY_FILE_DIR;
	private static String HISTORY_TS_FILE_TEMP = ".tmp";
	private String mM3u8RequestUrl;
	private int mM3u8Key;
	private int mSeekMiliSecond; // 历史拉取时间(毫秒)

	private String mShowId;
	private String mVideoId;
	private String mQuality;
	private M3u8Fetcher mFetcher;
	public static int PRELOAD_CONTINUE_TS_COUNT = 1; // 起始分片之后继续预加载的ts分片数
	private boolean initIsSuccess = false;

	/**
	 * The original URL is looked up from M3u8Data once, here; historyTime is parsed as
	 * milliseconds, with 0 passed to strToInt as the fallback.
	 */
	public ProxyHistoryLoad(int m3u8Key, String mShowId, String mVideoId, String mQuality, String historyTime) {
		this.mM3u8Key = m3u8Key;
		this.mM3u8RequestUrl = M3u8Data.getOriginalUri(m3u8Key);
		this.mSeekMiliSecond = ProxyUtils.strToInt(historyTime, 0);
		this.mShowId = mShowId;
		this.mVideoId = mVideoId;
		this.mQuality = mQuality;
	}

	@Override
	public void run() {
		if(ShuttleLog.isPrintI()) {
			PLg.i(TAG, "ProxyHistoryLoad enter preloadM3U8 url=" + this.mM3u8RequestUrl);
		}
		// init must come first: loadTs builds every path from HISTORY_FILE_DIR and needs the
		// directory to exist.
		init();
		if(this.initIsSuccess){
			saveM3u8AndloadTs();
		}
	}

	private void init() {
		if (!TextUtils.isEmpty(LocalServerHelp.rootDir)) {
			// Avoids a doubled separator: root "/a/" gives "/a/history" and root "/a" gives "/a" +
			// separator + "history", the same path.
			if (LocalServerHelp.rootDir.endsWith("/")) {
				HISTORY_FILE_DIR = LocalServerHelp.rootDir + "history";
			} else {
				HISTORY_FILE_DIR = LocalServerHelp.rootDir + File.separator + "history";
			}
		} else {
			HISTORY_FILE_DIR = ProxyUtils.getCacheDir(ProxyConfig.sContext) + File.separator + "history";
		}
		if (ShuttleLog.isPrintD()) {
			PLg.i(TAG, "startProxyHistoryLoad_ init path " + HISTORY_FILE_DIR);
		}
		// If the directory cannot be made, run skips all downloading.
		this.initIsSuccess = FileUtils.makesureMkdir(HISTORY_FILE_DIR);
	}

	/**
	 * Mutates the map passed in and returns that same map, so callers can pass a fresh one inline.
	 */
	private Map<String, String> getRequestHeader(Map<String, String> requestHeader) {
		requestHeader.put("Cache-Control", "no-cache,no-store");
		requestHeader.put("Pragma", "no-cache");
		requestHeader.put("Connection", "close");
		return requestHeader;
	}

	private void saveM3u8AndloadTs() {
		try {
			HlsMediaPlaylist playlist = M3u8Data.getHlsMediaPlaylist(this.mM3u8Key);
			// A playlist without a positive target duration or without segments cannot be mapped
			// to a seek position, so nothing is fetched.
			if (playlist == null || playlist.targetDurationUs <= 0 || playlist.segments == null || playlist.segments.size() == 0) {
				if(ShuttleLog.isPrintI()) {
					PLg.i(TAG, "saveM3u8: no valid playlist");
				}
				return;
			}
			// A negative result means no segment was found for the seek time.
			int segSeqNo = M3u8Data.getStartSegNo(this.mSeekMiliSecond, playlist);
			if(segSeqNo < 0){
				return;
			}

			// The bound is inclusive: with PRELOAD_CONTINUE_TS_COUNT = 1 and a start of 5,
			// segments 5 and 6 are fetched. If an index passes the end of the list, List.get
			// throws, the catch below logs it, and the remaining iterations are skipped.
			for (int count = 0; count <= PRELOAD_CONTINUE_TS_COUNT; count++) {
				int fileId = segSeqNo + count;
				// The segment number is used directly as an index into the segments list, resolved
				// against the playlist's real URL.
				String tsUrl = playlist.segments.get(fileId).getUrl(playlist.getRealUrl());
				if(ShuttleLog.isPrintD()) {
					PLg.i(TAG, "saveM3u8AndPreloadTs: continue preload ts segment("+fileId+")");
				}
				if (TextUtils.isEmpty(tsUrl)) {
					continue;
				}
				String saveTsFileName = ProxyUtils.getDownloadTsFileName(tsUrl, fileId);
				loadTs(tsUrl, saveTsFileName, fileId);
			}

		} catch (Throwable x) {
			if (ShuttleLog.isPrintE()) {
				PLg.e(TAG, "error download ts", x);
			}
		}
	}


	public static class ClearHistory implements Runnable {
		private List<String> mList;

		public ClearHistory(List<String> list) {
			this.mList = list;
		}

		public void run() {
			clearHistoryProcess(mList);
		}
	}

	public static void clearHistoryProcess(List<String> removeFile) {

	}

	private void loadTs(String preLoadTsUrl, String saveTsFileName, final int segNo) {
		if(ShuttleLog.isPrintI()) {
			PLg.i(TAG, "loadTs enter preLoadTsUrl : " + preLoadTsUrl + " ,saveTsFileName : " + saveTsFileName);
		}
		HttpNetTool.HttpWrapper connHolder = null;
		OutputStream preLoadTsOSTemp = null;
		InputStream preloadTsInput = null;
		File preloadTsFile = null;
		boolean isRename = false;
		String tipInfo = "";
		int responseCode;
		long saveStartTiem;
		long saveEndtime;
		long startTime;
		long endTime;
		long recLength = 0;
		long contentLength = 0;
		Map<String, String> extraMap = new HashMap<String, String>();
		if(TextUtils.isEmpty(saveTsFileName)) {
			if(ShuttleLog.isPrintE()) {
				PLg.e(TAG, "loadTs enter saveTsFileName is empty ");
			}
			return ;
		}
		if (TextUtils.isEmpty(HISTORY_FILE_DIR)) {
			if(ShuttleLog.isPrintE()) {
				PLg.e(TAG, "loadTs File Dir is empty.");
			}
			return ;
		}

		File saveTSFile = new File(HISTORY_FILE_DIR, saveTsFileName);
		// An existing non-empty file counts as already downloaded; a zero-length file is fetched
		// again.
		if(saveTSFile != null && saveTSFile.exists() && saveTSFile.length() > 0){
			if(ShuttleLog.isPrintI()) {
				PLg.i(TAG, "loadTs file has exist.");
			}
			return ;
		}

		try {
			startTime = System.currentTimeMillis();
			connHolder = HttpNetTool.sendHttpRequest(preLoadTsUrl, getRequestHeader(new HashMap<String, String>()), false, HttpNetTool.SRC_TYPE.YOUKU);
			responseCode = HttpNetTool.getResponseCode(connHolder);
			endTime = System.currentTimeMillis();
			if (ShuttleLog.isPrintI()) {
				PLg.i(TAG, "loadTs  responseCode : " + responseCode);
			}
			// tipInfo is reused as exp_code both on a failed response and in the outer catch.
			tipInfo = String.valueOf(ProxyConst.convertCode(2, responseCode));
			// 上报接收到回包信息
			extraMap.put("pk_stat_type", "pk_preload_ts");
			extraMap.put("url", preLoadTsUrl);
			extraMap.put("ip", HttpNetTool.getIP(connHolder));
			extraMap.put("seg_no", String.valueOf(segNo));
			extraMap.put("req_time", String.valueOf(endTime - startTime));
			extraMap.put("header_str", ProxyUtils.convertHeaderInfoToStr(HttpNetTool.getConnHeadFields(connHolder)));
			extraMap.put("psid", ProxyUtils.findParam(preLoadTsUrl, "psid=", "&", true));
			String msg = "";
			// A non-success response reports 99604 and returns, but the finally block still closes
			// the streams and cancels the connection.
			if (!HttpNetTool.connIsSuccessful(connHolder)) {
				extraMap.put("succ", String.valueOf(0));
				extraMap.put("exp_code", !TextUtils.isEmpty(tipInfo) ? tipInfo : "");
				msg = "ProxyConst.PROXY_EXTRA_PRELOAD_TS_FAILED response : " + responseCode;
				extraMap.put("err_msg", msg);
				extraMap.put("pk_extra", "99604");
				LocalServerHelp.sendOnNotifyInfo(this.mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO,
						"99604", extraMap);
				return ;
			}

			try {
				// Save time is measured from the end of the request, so it covers creating the
				// file and streaming the body.
				saveStartTiem = endTime;
				// Writing under a ".tmp" name keeps a partial download from ever appearing under
				// the final name that the existence check above looks for.
				String tempFileName = saveTsFileName + HISTORY_TS_FILE_TEMP;
				preloadTsFile = FileUtils.createNewFile(HISTORY_FILE_DIR, tempFileName);
				if (preloadTsFile == null) {
					if(ShuttleLog.isPrintE()) {
						PLg.e(TAG, "preloadTs preloadTsFile create file failed.");
					}
					return ;
				}
				if(ShuttleLog.isPrintD()) {
					PLg.i(TAG, "loadTs preloadTsFile : " + preloadTsFile.getAbsolutePath());
				}
				preLoadTsOSTemp = new FileOutputStream(preloadTsFile);
				contentLength = HttpNetTool.getLengthFromInputStream(connHolder);
				preloadTsInput = new BufferedInputStream(HttpNetTool.getInputStream(connHolder), ProxyConfig.IO_BUFFER_SIZE);
				byte[] databuffer= new byte[ProxyConfig.IO_BUFFER_SIZE];
				int bufferSize;

				// read returns -1 at end of stream, which ends the loop; each chunk is counted in
				// recLength for the length check below.
				while ((bufferSize = preloadTsInput.read(databuffer)) > 0) {
					recLength += bufferSize;
					preLoadTsOSTemp.write(databuffer,0,bufferSize);
				}

				preLoadTsOSTemp.flush();
				// Content length 1000 with 1000 bytes received renames the file and reports 99603.
				// 800 bytes received, or an unknown length (0 or less), leaves isRename false, so
				// finally deletes the temp file and no success is reported.
				if ((contentLength > 0) & (recLength > 0) && recLength == contentLength) {
					isRename = preloadTsFile.renameTo(new File(preloadTsFile.getParentFile().getAbsolutePath(), saveTsFileName));
					if (ShuttleLog.isPrintD()) {
						PLg.i(TAG, "loadTs saveTsFileName : " + saveTsFileName + " ,isRename : " + isRename);
					}
					saveEndtime = System.currentTimeMillis();
					extraMap.put("save_time", String.valueOf(saveEndtime - saveStartTiem));
					extraMap.put("succ", String.valueOf(1));
					extraMap.put("pk_extra", "99603");
					LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO,
							"99603", extraMap);
				}
			} catch (IOException e) {
				if(ShuttleLog.isPrintE()) {
					PLg.e(TAG, "loadTs getPreloadOutputStream", e);
				}
				// Rethrown so the outer catch reports it as 99609.
				throw e;
			}
		} catch(Throwable x){
			// Forces the temp file to be deleted in finally, even if the rename had already
			// succeeded.
			isRename = false;
			if(ShuttleLog.isPrintE()) {
				PLg.e(TAG, "loadTs exception", x);
			}
			extraMap.put("succ", String.valueOf(0));
			extraMap.put("exp_code", TextUtils.isEmpty(tipInfo) ? "" : tipInfo);
			String msg = "ProxyConst.PROXY_EXTRA_PRELOAD_TS_EXCEPTION exception : " +x.getMessage();
			extraMap.put("err_msg", msg);
			extraMap.put("pk_extra", "99609");
			LocalServerHelp.sendOnNotifyInfo(this.mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO,
					"99609", extraMap);
		} finally{
			// Runs on every exit from the try, including the early returns for a failed response
			// or file creation.
			ProxyUtils.safeClose(preLoadTsOSTemp);
			ProxyUtils.safeClose(preloadTsInput);
			HttpNetTool.cancel(connHolder);
			if(!isRename){
				ProxyUtils.deleteFile(preloadTsFile);
			}
			// preloadTsFile still holds the ".tmp" path even after a successful rename, because
			// renameTo does not change the File object; it is null if the request failed before
			// the file was created.
			HistoryCacheMgr.getInstance().onComplete(preloadTsFile);
		}
	}

	public static void deleteFileByUrl(final String sHistoryFile) {

	}


	public static void deleteFileByType(final String deleteType) {

	}

}
