/*
 * Wraps a native streaming proxy reached through FsProxyUtil. Public calls build JSON request
 * strings with P2PRequestFactory and queue them on a private worker HandlerThread. The worker
 * sends each request synchronously, parses the reply and posts it to a main-looper handler, which
 * decodes it and calls the caller's P2PCallback. start or startWithParams must run first, and
 * every other request is dropped until the init they queue succeeds and isReady turns true.
 * Callbacks are held only through weak references, and proxy status, the playing key, the preload
 * LRU cache and two pollers are shared across caller, worker and main threads.
 */
package tv.fun.p2p;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;

import com.obrilor.proxy.FsProxyUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns both handlers. This object is the worker's Handler.Callback, and WorkHandlerCallback
 * decodes results on the main looper.
 */
@SuppressLint("NewApi")
public final class P2P implements Handler.Callback {
	public interface P2PCallback {
		/**
		 * Called on the main looper for results routed through callbackHandler, except addTask's
		 * preloaded shortcut, which calls it on the caller's thread. what is the request's MSG_*
		 * code, status is the proxy status (0 on success), mode is the reply's data mode or -1,
		 * and data is null on failure.
		 */
		void onP2PResponse(int what, int status, int mode, JSONObject data);
	}

	/**
	 * Tracks one live-video task so it can later be downloaded or removed. addTask makes it the
	 * callback of a live add, and onP2PResponse records the infohash and file name from a
	 * successful reply. DownloadQueryTask calls download once progress reaches 1000, and a later
	 * on-demand addTask keeps or deletes the task through checkCache. Its methods are synchronized
	 * because the caller, worker and main threads all reach them.
	 */
	private final class PreloadTask implements P2PCallback {
		/**
		 * The live URL given to addTask, compared with the next on-demand URL in checkCache.
		 */
		private String pendingInfohash;
		private String infohash;
		private String fileName;
		/**
		 * Set by download so that repeated high-progress polls send only one request until reset
		 * clears it.
		 */
		private volatile boolean downloading;

		private synchronized void setPendingInfohash(String infohash) {
			pendingInfohash = infohash;
		}

		/**
		 * Needs both fields recorded by onP2PResponse. Sends a manage request with an empty flag
		 * array and no callback straight to the worker.
		 */
		private synchronized void download() {
			if (!downloading && !TextUtils.isEmpty(infohash) && !TextUtils.isEmpty(fileName)) {
				Log.d("", "DOWNLOAD preload task - " + fileName);
				downloading = true;
				int[] manage = new int[] {};
				String request = P2PRequestFactory.buildManageParamRequest(fileName, infohash, manage);
				Message.obtain(workHandler, MSG_MANAGE_TASK, new Pair<String, WeakReference<P2PCallback>>(request, null)).sendToTarget();	    
			}
		}

		/**
		 * An on-demand URL equal to the pending live one keeps the task and only clears local
		 * state without any request. Any other URL deletes the task.
		 */
		private synchronized void checkCache(String infohash) {			
			if (infohash.equals(pendingInfohash)) {
				Log.d("", "HIT_CACHE preload task - " + fileName);
				reset();
			} else {
				delete();
			}
		}

		/**
		 * Sends the manage request only when a task was recorded, then clears state either way.
		 * resetPreloadState and checkCache both end here.
		 */
		private synchronized void delete() {
			if (!TextUtils.isEmpty(infohash) && !TextUtils.isEmpty(fileName)) {
				Log.d("", "DELETE preload task - " + fileName);
				int[] manage = new int[] {};
				String request = P2PRequestFactory.buildManageParamRequest(fileName, infohash, manage);
				Message.obtain(workHandler, MSG_MANAGE_TASK, new Pair<String, WeakReference<P2PCallback>>(request, null)).sendToTarget();
			}
			reset();
		}

		/**
		 * Not synchronized itself, because it is only called from the synchronized methods above.
		 */
		private void reset() {
			pendingInfohash = null;
			infohash = null;
			fileName = null;
			downloading = false;
		}

		@Override
		public void onP2PResponse(int command, int status, int mode, JSONObject data) {
			// Only successful add replies are kept. buildTaskPair has already rewritten error code
			// 1 to 0 by this point, so a task that already existed is recorded too.
			if (data == null || command != MSG_ADD_TASK || data.optInt("error_code", -1) != 0) {
				return;
			}
			infohash = data.optString("infohash", null);
			fileName = data.optString("file_name", null);
			Log.d("", "ADD preload task - " + fileName);
		}
	}

	/**
	 * Runs on the main looper behind callbackHandler and turns worker results into callback calls.
	 * Init and release messages carry the bare weak reference in obj. Every other message carries
	 * a Pair of the parsed reply and the weak reference, with the status in arg1 and the batch
	 * flag in arg2.
	 */
	private final class WorkHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT:
				// A failed init is re-queued on the worker with the same callback, at most five
				// times in total, since restartCount only grows here. With no break, the case
				// falls into dispatchCallback, so each attempt's status is reported.
				if (proxyState != STATUS_SUCCESS && restartCount < 5) {
					restartCount++;
					Message.obtain(workHandler, MSG_INIT, 0, 0, msg.obj).sendToTarget();
				}
			case MSG_RELEASE:
				dispatchCallback(msg);
				break;
			default:
				Pair<JSONObject, Object> pair = (Pair<JSONObject, Object>) msg.obj;
				// A collected or absent callback drops the result silently.
				P2PCallback callback = fromWeakRef(pair.second);
				if (callback == null) {
					break;
				}

				// A failed status reports mode -1 and null data without reading the reply.
				if (msg.arg1 != STATUS_SUCCESS) {
					Pair<Integer, JSONObject> retData = new Pair<Integer, JSONObject>(-1, null);
					callback.onP2PResponse(msg.what, msg.arg1, retData.first, retData.second);
					break;
				}

				JSONObject data = pair.first.optJSONObject(RESPONSE_DATA);
				if (data == null) {
					Pair<Integer, JSONObject> retData = new Pair<Integer, JSONObject>(-1, null);
					callback.onP2PResponse(msg.what, msg.arg1, retData.first, retData.second);
					break;
				}

				int mode = data.optInt(RESPONSE_DATA_MODE, -1);
				// Version and set-config replies are handed over whole, since they are not decoded
				// as task lists.
				if (mode == TCP_IPC_MODE_Version) {
					Log.i("", "p2p version:" + pair.first.optJSONObject(RESPONSE_DATA).optString("version", ""));
					callback.onP2PResponse(msg.what, msg.arg1, mode, pair.first.optJSONObject(RESPONSE_DATA));
					break;
				} 

				if (mode == TCP_IPC_MODE_SetConfig) {
					Log.i("", "p2m status:" + pair.first.optJSONObject(RESPONSE_DATA).optString("p2m_status", ""));
					callback.onP2PResponse(msg.what, msg.arg1, mode, pair.first.optJSONObject(RESPONSE_DATA));
					break;
				}

				// arg2 equal to MODE_BATCH_ADD_TASK makes buildTaskPair return the whole data
				// object instead of the first task. Both preload adds and PreDownloadQueryTask
				// results set it.
				boolean isBatchAdd = (msg.arg2 == MODE_BATCH_ADD_TASK);
				Pair<Integer, JSONObject> retData = buildTaskPair(msg.what, msg.arg1, pair.first, isBatchAdd);
				callback.onP2PResponse(msg.what, msg.arg1, retData.first, retData.second);			
			}
			return true;
		}
	}

	/**
	 * Registered by initProxy after a successful init and unregistered by releaseProxy. The sticky
	 * broadcast delivered at registration is ignored, so only real connectivity changes resend the
	 * address.
	 */
	private final class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("", "ConnectivityReceiver onReceive, action:" + intent.getAction());
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && !isInitialStickyBroadcast()) {
				int ipAddr = DeviceUtils.getLocalIpInt(appContext);
				Log.i("", "ConnectivityReceiver onReceive, ipAddr:" + ipAddr);
				// A usable address is resent with the same mode pair that initProxy uses, but with
				// responseCallback, so a failed reply triggers a re-init. A lost network sends
				// mode 3 with -1 and no callback.
				if (ipAddr != NOT_NETWORK_IPADDR) {
					Log.d("", "ConnectivityReceiver onReceive, network connected");
					sendIntArrayRequest(new int[] {4, 3}, new int[] {ipAddr, 1}, responseCallback);
				} else {
					Log.d("", "ConnectivityReceiver onReceive, network disconnect");
					sendIntPairRequest(3, -1, null);
				}
			}
		}
	} 

	/**
	 * Polls the playing task on the worker thread every downloadInterval milliseconds (300 unless
	 * changed) and forwards each reply to the main looper. manageTasks creates it for a play flag,
	 * and stopDownloadQuery cancels it. Each run posts the next one only after a successful,
	 * well-formed reply, so any failure ends the polling.
	 */
	private final class DownloadQueryTask implements Runnable {
		private final String fileName;
		private final String infohash;
		/**
		 * Weak, so polling continues after the caller's callback is collected, but its results are
		 * dropped.
		 */
		private final WeakReference<P2PCallback> callbackRef;
		private final Random random;
		private volatile boolean running = true;

		private DownloadQueryTask(String fileName, String infohash, P2PCallback callback) {
			this.fileName = fileName;
			this.infohash = infohash;
			random = new Random();
			callbackRef = new WeakReference<P2PCallback>(callback);
		}

		/**
		 * downloadInterval is read at each post, so setDownloadInterval affects the next poll.
		 */
		public final void start() {
			running = true;
			workHandler.postDelayed(this, downloadInterval);
		}

		/**
		 * Clearing the flag covers a run already in progress. removeCallbacks drops the pending
		 * run.
		 */
		public final void stop() {
			running = false;
			workHandler.removeCallbacks(this);
		}

		@Override
		public void run() {
			// The do-while runs once, and break serves as an early exit from the steps below.
			do {
				if (!running) {
					break;
				}
				if (mIsDebugLog) Log.d("", "DownloadQueryTask run start");
				String request = P2PRequestFactory.buildInfoHashRequest(fileName, infohash, 1155);
				if (mIsDebugLog) Log.d("", "DownloadQueryTask request:" + (request != null ? request.toString() : null));
				// Blocks the worker thread until the proxy replies, so other queued requests wait
				// behind each poll.
				String resp = FsProxyUtil.getInstance().syncSendRequest(request);
				JSONObject response = parseResponse(resp);
				if (mIsDebugLog) Log.d("", "DownloadQueryTask response:" + (response != null ? response.toString() : null));
				if (response == null)
					break;
				final int status = response.optInt(RESPONSE_STATUS, -1);
				if (status != STATUS_SUCCESS)
					break;
				try {
					//  judge if data contains task, if not, return
					JSONObject task = response.optJSONObject(RESPONSE_DATA).optJSONArray(RESPONSE_TASK_INFO_LIST).optJSONObject(0);
					// Speeds below 1024 are replaced with a random multiple of 1024 from 1024 to
					// 5120, since nextInt(5) yields 0 to 4.
					if (task.optInt(RESPONSE_DOWNLOAD_SPEED, 0) < 1024) {
						task.put(RESPONSE_DOWNLOAD_SPEED, (1 + random.nextInt(5)) * 1024);
					}
					// Progress of 1000 or more triggers the preload download. PreloadTask ignores
					// repeats while its downloading flag is set.
					if (task.optInt(RESPONSE_PROGRESS_FOR_UI, 0) >= 1000) {
						preloadTask.download();
					}
					// 播放速率
					task.put(RESPONSE_DATA_PLAY_RATE, response.optJSONObject(RESPONSE_DATA).optInt(RESPONSE_DATA_PLAY_RATE, 0));
					// arg2 is 0, so WorkHandlerCallback passes on only the first taskinfo_list
					// entry.
					Message.obtain(callbackHandler, MSG_PRECOMPILE, status, 0, new Pair<JSONObject, WeakReference<P2PCallback>>(response, callbackRef)).sendToTarget();
					workHandler.postDelayed(this, downloadInterval);
				} catch (Exception e) {
				}
				if (mIsDebugLog) Log.d("", "DownloadQueryTask run end");
				break;
			} while (true);
		}
	}

	/**
	 * Polls every cached preload task each pollIntervalMs (5000 by default) on the worker and
	 * forwards the whole reply. startPreDownloadQuery starts it, and clearPreloadTasks stops it.
	 * It clears running itself when the cache empties or a poll fails, which lets
	 * startPreDownloadQuery build a fresh poller next time.
	 */
	private final class PreDownloadQueryTask implements Runnable {
		private WeakReference<P2PCallback> callbackRef;
		private volatile boolean running = false;

		private PreDownloadQueryTask(P2PCallback callback) {
			callbackRef = new WeakReference<P2PCallback>(callback);
		}

		/**
		 * Swapping the reference lets a running poll report to a new caller without restarting.
		 */
		public final void setCallback(P2PCallback callback) {
			callbackRef = new WeakReference<P2PCallback>(callback);
		}

		public final void start() {
			running = true;
			workHandler.postDelayed(this, pollIntervalMs);
		}

		public final void stop() {
			running = false;
			workHandler.removeCallbacks(this);
		}

		public boolean isRunning() {
			return running;
		}

		@Override
		public void run() {
			do {
				if (!running) {
					break;
				}
				// A missing or empty cache ends polling, for example after every preload was
				// played or evicted.
				if (preloadCache == null || preloadCache.size() <= 0) {
					running = false;
					break;
				}
				if (mIsDebugLog) Log.d("", "PreDownloadQueryTask run start");
				// The snapshot sends all cached entries in one request rather than one request per
				// task.
				String request = P2PRequestFactory.buildInfoHashRequest(preloadCache.snapshot(), 3);
				if (mIsDebugLog) Log.d("", "PreDownloadQueryTask request:" + (request != null ? request.toString() : null));
				String resp = FsProxyUtil.getInstance().syncSendRequest(request);
				JSONObject response = parseResponse(resp);
				if (mIsDebugLog) Log.d("", "PreDownloadQueryTask response:" + (response != null ? response.toString() : null));
				if (response == null) {
					running = false;
					break;
				}
				final int status = response.optInt(RESPONSE_STATUS, -1);
				if (status != STATUS_SUCCESS) {
					running = false;
					break;
				}
				try {
					if (mIsDebugLog) {
						JSONArray tasks = response.optJSONObject(RESPONSE_DATA).optJSONArray(RESPONSE_TASK_INFO_LIST);
						if (tasks != null && tasks.length() > 0) {
							for (int idx = 0; idx < tasks.length(); idx++) {
								JSONObject task = tasks.optJSONObject(idx);
								if (task != null) {
									Log.d("", "" + (idx+1) + "] infohash:" + task.optString(RESPONSE_INFOHASH) + ", download_speed:" + task.optInt(RESPONSE_DOWNLOAD_SPEED, 0) + ", download_progress:" + task.optInt(RESPONSE_DOWNLOAD_PROGRESS, 0));
								}
							}
						}
					}
					// arg2 of 1 equals MODE_BATCH_ADD_TASK, so the callback receives the whole
					// data object with all tasks.
					Message.obtain(callbackHandler, MSG_PRECOMPILE, status, 1, new Pair<JSONObject, WeakReference<P2PCallback>>(response, callbackRef)).sendToTarget();
					workHandler.postDelayed(this, pollIntervalMs);
				} catch (Exception e) {
					running = false;
				}
				if (mIsDebugLog) Log.d("", "PreDownloadQueryTask run end");
				break;
			} while (true);
		}
	}

	/**
	 * One task as normalizeTask rewrites it. url holds the normalized address, type the kind
	 * chosen there, and infohashKey the key used by preloadCache and currentInfohash.
	 * responseCallback fills playUrl and errorCode later for preload entries.
	 */
	public static class TaskInfo {
		String url;
		String fileName;
		String infohashKey;
		String referer;
		int type;
		boolean isLive;
		int errorCode;
		String playUrl;

		public TaskInfo(String url, String fileName, String referer, boolean isLive) {
			this.url = url;
			this.fileName = fileName;
			this.referer = referer;
			this.isLive = isLive;
		}
	}

	/**
	 * Placed in arg2 to mark preload adds and batch queries. It changes both how the worker sends
	 * the request and how the reply is decoded.
	 */
	private static final int MODE_BATCH_ADD_TASK = 1;

	private int downloadInterval;
	private final Context appContext;
	private final PreloadTask preloadTask;
	/**
	 * A reused buffer passed to DeviceUtils.getAvailableMemory for each task request.
	 */
	private final ActivityManager.MemoryInfo memoryInfo;
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Bound to the main looper, so every result callback except addTask's preloaded shortcut runs
	 * on the main thread.
	 */
	private final Handler callbackHandler;
	/**
	 * Null until startWithParams runs and again after releaseProxy. isReady treats null as not
	 * started.
	 */
	private Handler workHandler;
	/**
	 * Only numbers the worker thread's name, so each restart after a release gets a distinct name.
	 */
	private int threadCounter;
	private DownloadQueryTask queryTask;
	private PreDownloadQueryTask preDownloadQuery;
	/**
	 * Counts init retries made from WorkHandlerCallback. It is capped at five and is not reset in
	 * this class.
	 */
	private int restartCount;
	private String sourceTag;
	private String userId;
	private String deviceKey;
	private String extraParam;
	private int networkType;
	private long clientTimeout;
	private boolean mIsDebugLog = false;
	private boolean mIsReportMemory = false;
	/**
	 * Key of the on-demand task being played. addTask writes it on the caller thread. The worker
	 * reads it to drop superseded adds, and the cache hook reads it to spare that entry.
	 */
	private volatile String currentInfohash;
	/**
	 * Created lazily by addPreloadTask. Maps infohashKey to the preload TaskInfo.
	 */
	private LruCache<String, TaskInfo> preloadCache;
	/**
	 * Static, so setPreloadConfig changes the cache size and poll interval for every instance.
	 */
	private static int maxPreloadCount = 3;
	private static long pollIntervalMs = 5000;
	private String macAddress;
	private String deviceId;
	/**
	 * Gates the shortcut in addTask and the storing of preload play URLs in responseCallback.
	 */
	private boolean preloadEnabled = false;
	/**
	 * The strpid value from start. initProxy passes it to the proxy and replaces null with an
	 * empty string.
	 */
	private String playbackParam = null;

	/**
	 * Does not start the proxy; the worker thread and init come from start or startWithParams.
	 * Colons are stripped from the MAC, so aa:bb:cc becomes aabbcc.
	 */
	public P2P(Context context) {
		networkType = 0;
		clientTimeout = 0;
		deviceId = DeviceUtils.getAppVersionName(context);
		appContext = context.getApplicationContext();
		downloadInterval = 300;
		memoryInfo = new ActivityManager.MemoryInfo();
		preloadTask = new PreloadTask();
		macAddress = DeviceUtils.getMacAddress(context).replace(":", "");
		callbackHandler = new Handler(Looper.getMainLooper(), new WorkHandlerCallback());
	}

	/**
	 * Message codes shared by both handlers. The worker reads them to choose how to send, and the
	 * main handler reads them to choose how to decode.
	 */
	private static final int MSG_INIT = 0;
	private static final int MSG_ADD_TASK = 1;
	private static final int MSG_PRECOMPILE = 2;
	private static final int MSG_MANAGE_TASK = 3;
	private static final int MSG_SET_CONFIG = 4;
	private static final int MSG_CANCEL_TASK = 5;
	private static final int MSG_RELEASE = 6;

	/**
	 * Proxy status values. STATUS_NET_STOP in a reply makes parseResponse try to reconnect.
	 */
	private static final int STATUS_SUCCESS = 0;
	private static final int STATUS_NET_STOP = 1;
	private static final int STATUS_FAILED = 4;

	private static final int NOT_NETWORK_IPADDR = -1;

	/**
	 * Flag values that manageTasks looks for to start or stop DownloadQueryTask.
	 */
	private static final int TCP_IPC_MODE_Play = 6;
	private static final int TCP_IPC_MODE_Stop = 7;
	/**
	 * Reply modes that WorkHandlerCallback passes through without task decoding.
	 */
	private static final int TCP_IPC_MODE_Version = 0x200; // info
	private static final int TCP_IPC_MODE_SetConfig = 0x800;

	private static final String RESPONSE_DATA = "data";
	private static final String RESPONSE_ERROR_CODE = "error_code";
	private static final String RESPONSE_INFOHASH = "infohash";
	private static final String RESPONSE_TASK_LIST = "task_list";
	private static final String RESPONSE_TASK_INFO_LIST = "taskinfo_list";
	private static final String RESPONSE_STATUS = "status";
	private static final String RESPONSE_DATA_MODE = "mode";
	private static final String RESPONSE_DATA_PLAY_RATE = "play_rate";
	private static final String RESPONSE_DOWNLOAD_SPEED = "download_speed";
	private static final String RESPONSE_PROGRESS_FOR_UI = "progress_for_ui";
	private static final String RESPONSE_DOWNLOAD_PROGRESS = "download_progress";
	private static final String RESPONSE_PLAY_URL = "play_url";

	/**
	 * Query mode for which handleQuery re-queues the request when the reply has no play URL.
	 */
	private static final int TCP_IPC_MODE_DownloadList = 0x20;

	/**
	 * Same as startWithParams with an empty user id and device key.
	 */
	public final void start(P2PCallback callback, boolean isDebugLog, String strchannel, String strpid, String strManufacturer) {
		startWithParams(callback, isDebugLog, strchannel, strpid, strManufacturer, "", "");
	}

	/**
	 * Creates the worker thread only when none exists, so a second call before release reuses the
	 * thread and just queues another init. The init message carries the debug flag in arg1, later
	 * used as the JNI log level. It also carries the caller's callback weakly, and that callback
	 * receives the init status.
	 */
	public final void startWithParams(P2PCallback callback, boolean isDebugLog, String strchannel, String strpid, String strManufacturer, String userId, String deviceKey) {
		if (workHandler == null) {
			HandlerThread thread = new HandlerThread("P2PThread-" + (++this.threadCounter), Process.THREAD_PRIORITY_DEFAULT);
			thread.start();
			workHandler = new Handler(thread.getLooper(), this);
		}

		this.sourceTag = strchannel;
		this.playbackParam = strpid;
		this.userId = userId == null ? "" : userId;
		this.deviceKey = deviceKey == null ? "" : deviceKey;
		this.extraParam = strManufacturer == null ? "" : strManufacturer;
		// The init runs asynchronously, and isReady stays false until the worker finishes it
		// successfully.
		Message.obtain(workHandler, 0, (isDebugLog ? 1 : 0), 0, toWeakRef(callback)).sendToTarget();
	}

	/**
	 * Rewrites the URL in place on the given TaskInfo and picks its type (3, 2 or 1 by the
	 * branches below). It then derives infohashKey from the rewritten URL's host through
	 * DeviceUtils.extractHost. Both add paths key the cache by that value.
	 */
	private TaskInfo normalizeTask(TaskInfo taskInfo) {
		int taskType;

		/** 解析m p2p串*/
		String tag =  "";
		if (taskInfo.isLive) {
			tag = "";
		}

		/** 解析url**/
		String url = taskInfo.url;

		if (url.contains("")) {
			Log.d("", tag + "" + url);
			url = url.replace("", "");
			int start = url.indexOf("://") + 3;
			int end = url.indexOf('|');
			if (start >= 3 && end < url.length() && start < end) {
				StringBuilder builder = new StringBuilder();
				String infohash = url.substring(start, end);
				Log.i("",tag + "infohash:" + infohash);
				builder.append(url.substring(0, start)).append(infohash).append(url.substring(end));
				if (!url.contains("fhash=")) {
					builder.append("|fhash=").append(infohash);
				}
				url = builder.toString();
			}
			Log.d("", tag + "" + url);
			taskType = 3;
		}else if (url.contains("")) {
			taskType = 2;
		} else {
			if (!url.contains("")) {
				url = url + "";
			}
			taskType = 1;
		}

		/** 覆盖默认的m p2p串*/
		if (url.contains("")) {
			url = url.replace("", "");
		}

		taskInfo.url = url;
		taskInfo.type = taskType;

		taskInfo.infohashKey = DeviceUtils.extractHost(url);
		return taskInfo;
	}

	/**
	 * Starts playback of a URL. For on-demand video with preloading on, a cached preload that
	 * already has a play URL is answered at once on the caller's thread and the add is skipped.
	 * Otherwise the request is queued at the front of the worker queue, tagged with
	 * currentInfohash. Live-video replies go to preloadTask instead of the caller.
	 */
	public final void addTask(String url, String fileName, String referer, boolean isLiveVideo,
			P2PCallback callback) {
		/** 确保代理是初始化成功状态*/
		if (!isReady() || TextUtils.isEmpty(url)) {
			return;
		}

		/** 规范化地址数据*/
		TaskInfo normalized = normalizeTask(new TaskInfo(url, fileName, referer, isLiveVideo));
		final int type = normalized.type;
		url = normalized.url;

		/** 如果有预加载，播放点播视频有相应的播放串。*/
		if (!isLiveVideo && preloadEnabled && callback != null && preloadCache != null && normalized.infohashKey != null) {
			TaskInfo preloadedInfo = preloadCache.get(normalized.infohashKey);
			if (preloadedInfo != null && !TextUtils.isEmpty(preloadedInfo.playUrl)) {
				JSONObject data = null;
				try {
					data = new JSONObject();
					data.put(RESPONSE_ERROR_CODE, 0);
					data.put("file_name", preloadedInfo.fileName);
					data.put(RESPONSE_INFOHASH, preloadedInfo.infohashKey);
					data.put(RESPONSE_PLAY_URL, preloadedInfo.playUrl);
					data.put("is_preload", true);
				} catch (Exception e) {
					data = null;
				}
				if (data != null && callback != null) {
					// remove reports evicted as false, so the cache hook sends no manage request
					// for this entry.
					preloadCache.remove(normalized.infohashKey);
					Log.d("", "ADD task return preloaded play url!");
					// Mode -1 and is_preload true mark this built-up reply, and its error code is
					// already 0.
					callback.onP2PResponse(MSG_ADD_TASK, 0, -1, data);
					return;
				}
			}
		}

		// For live video the caller's callback is replaced by preloadTask, so the caller gets no
		// add reply. The live URL is kept for comparison with the next on-demand URL.
		if (isLiveVideo) {
			callback = preloadTask;
			preloadTask.setPendingInfohash(url);
		} else {
			// On-demand playback decides whether a previously recorded live task is kept or
			// deleted.
			preloadTask.checkCache(url);
		}		

		/** 构建任务请求字符串*/
		String request = P2PRequestFactory
				.buildTaskRequest(type, url, fileName,
						DeviceUtils.getAvailableMemory(appContext,memoryInfo,
								mIsReportMemory, networkType, clientTimeout), isLiveVideo, referer);

		// A null request returns here even though preloadTask was already updated above.
		if (request == null) return;

		/** 点播视频记录当前播放的任务*/
		if (!isLiveVideo) {
			//当前播放的标识
			currentInfohash = normalized.infohashKey;
			// The playing entry is removed without eviction, so the cache hook leaves its task
			// alone and later batch polls no longer include it.
			if (preloadCache != null && currentInfohash != null) {
				//当前加载的任务, 不需要预加载了
				preloadCache.remove(currentInfohash);
			}
		}

		// The key captured here is compared with currentInfohash on the worker, and if they differ
		// the add is not sent. For example, if adds for A then B are both still queued, B sits
		// ahead of A and is sent; A then finds the current key is B and is dropped.
		workHandler.sendMessageAtFrontOfQueue(Message.obtain(workHandler, MSG_ADD_TASK, new Pair<String, Pair<String, WeakReference<P2PCallback>>>(currentInfohash, new Pair<String, WeakReference<P2PCallback>>(request, toWeakRef(callback)))));		
	}

	/**
	 * Builds the cache once with maxPreloadCount slots. Its removal hook asks the proxy to manage
	 * away the task of any entry pushed out by size or by evictAll, except the one currently
	 * playing.
	 */
	private void initPreloadCache() {
		if (preloadCache == null) {
			preloadCache = new LruCache<String, TaskInfo>(maxPreloadCount) {
				@Override
				protected void entryRemoved(boolean evicted, String key, TaskInfo oldValue, TaskInfo newValue) {
					onEntryRemoved(evicted, key, oldValue, newValue);
				}

				protected void onEntryRemoved(boolean evicted, String key, TaskInfo oldValue, TaskInfo newValue) {					
					Log.d("", "PreloadList entryRemoved[evicted:" + evicted + ",infohash:" + key + ", filename:" + oldValue.fileName + "]");
					// Only evictions count. Explicit remove calls from addTask pass false and keep
					// the task.
					if (evicted && !TextUtils.equals(key, currentInfohash)) {
						Log.d("", "ADD preload task, [infohash:" + key + ", filename:" + oldValue.fileName + "] task will be removed");
						if (key != null && oldValue != null) {
							int[] flags = new int[] {};
							// Goes through manageTasks, which does nothing unless the proxy is
							// ready. The empty flags start no polling.
							manageTasks(oldValue.fileName, key, flags, null);
						}
					}		        	
				}
			};
		}
	}

	/**
	 * Registers a URL to be fetched ahead of playback, and a duplicate key is ignored. Otherwise
	 * the entry goes into the LRU cache, possibly evicting the oldest, and a batch add is queued.
	 * Its reply goes to responseCallback, which fills in the entry's play URL for addTask's
	 * shortcut.
	 */
	public final void addPreloadTask(String url, String fileName, String referer) {
		/** 确保代理是初始化成功状态, 且有预加载的位置*/
		if (!isReady() || TextUtils.isEmpty(url) || maxPreloadCount <= 0) {
			return;
		}

		initPreloadCache();

		/** 规范化地址数据*/
		TaskInfo normalized = normalizeTask(new TaskInfo(url, fileName, referer, true));
		final int type = normalized.type;
		url = normalized.url;
		String infohash = normalized.infohashKey;

		if (infohash == null) {
			Log.e("", "ADD preload task infohash is null!");
			return;
		}

		TaskInfo preloadInfo = preloadCache.get(infohash);
		if (preloadInfo != null) {
			Log.d("", "ADD preload task, [infohash:" + infohash + ", filename:" + preloadInfo.fileName + "] task has added!");
			return;
		}		

		Log.d("", "ADD preload task, [infohash:" + infohash + ", filename:" + fileName + "]");		
		// Added before the request is built, so with a full cache the least recently used entry is
		// evicted now and its task is removed through the cache hook.
		preloadCache.put(infohash, normalized);

		/** 构建任务请求字符串*/
		String request = P2PRequestFactory
				.buildTaskRequest(type, url, fileName,
						DeviceUtils.getAvailableMemory(appContext, memoryInfo,
								mIsReportMemory, networkType, clientTimeout), referer);

		if(request == null) return;

		// Neither sent to the front nor filtered by currentInfohash. The "preload" tag is only
		// carried along, since the batch path ignores it.
		Message.obtain(workHandler, MSG_ADD_TASK, 0, MODE_BATCH_ADD_TASK, new Pair<String, Pair<String, WeakReference<P2PCallback>>>("preload", new Pair<String, WeakReference<P2PCallback>>(request, toWeakRef(responseCallback)))).sendToTarget();
	}

	/**
	 * Stops batch polling first, then evicts every entry. evictAll reports each removal as an
	 * eviction, so every entry other than the playing one gets a manage request.
	 */
	public final void clearPreloadTasks() {
		Log.d("", "CLEAR preload task list");
		stopPreDownloadQuery();
		if (preloadCache == null || preloadCache.size() <= 0) {
			return;
		}
		preloadCache.evictAll();
	}

	/**
	 * Sends a one-off query for the given infohash. msg becomes arg1, which handleQuery checks to
	 * retry TCP_IPC_MODE_DownloadList queries whose reply lacks a play URL.
	 */
	public final void sendTaskRequest(String fileName, String infohash, int msg, P2PCallback callback) {

		if (!isReady() || TextUtils.isEmpty(infohash)) {
			return;
		}
		/** 构建任务请求字符串*/
		String request = P2PRequestFactory.buildInfoHashRequest(fileName, infohash,msg);


		/** 发送消息*/
		sendMessage(MSG_PRECOMPILE, request, msg, callback);
	}

	/**
	 * Sends the flags for a task, then starts or stops DownloadQueryTask. A play flag replaces any
	 * running poller, but only when a callback is given to receive its reports. A stop flag only
	 * stops it, and a play flag takes precedence when both appear.
	 */
	public final void manageTasks(String fileName, String infoHash, int[] flags, P2PCallback callback) {

		if (!isReady() || TextUtils.isEmpty(infoHash)) {
			return;
		}

		/** 构建任务请求字符串*/
		String request = P2PRequestFactory.buildManageParamRequest(fileName, infoHash, flags);
		Log.i("", "batchManageTask, request:" + request);
		/** 发送消息*/
		sendMessage(MSG_MANAGE_TASK, request, 0, callback);

		if (containsCode(flags, TCP_IPC_MODE_Play)) {
			/** 开始播放*/
			Log.d("", "START play task - " + fileName);
			stopDownloadQuery();
			if (callback != null) {
				queryTask = new DownloadQueryTask(fileName, infoHash, callback);
				queryTask.start();
			}
		} else if (containsCode(flags, TCP_IPC_MODE_Stop)) {
			/** 停止播放*/
			Log.d("", "STOP play task - " + fileName);
			stopDownloadQuery();
		}
	}

	/**
	 * Linear scan that returns false for an empty array.
	 */
	private boolean containsCode(int[] flags, int mode) {
		boolean contain = false;
		for (int idx = 0; idx < flags.length; idx++) {
			if (mode == flags[idx]) {
				contain = true;
				break;
			}
		}
		return contain;
	}

	/** 设置单个参数整型值请求*/
	public final void sendIntPairRequest(int mode, int paramValue, P2PCallback callback) {
		// Wraps one mode and value pair, so the same readiness and non-empty checks apply.
		sendIntArrayRequest(new int[]{mode}, new int[]{paramValue}, callback);
	}

	/** 设置一组参数整型值请求*/
	public final void sendIntArrayRequest(int[] modes, int[] params, P2PCallback callback) {

		// Dropped unless the proxy is ready and both arrays are non-empty.
		if (!isReady() || DeviceUtils.lengthOf(modes) <= 0 || DeviceUtils.lengthOf(params) <= 0) {
			return;
		}
		/** 构建任务请求字符串*/
		String request = P2PRequestFactory.buildGlobalParamRequest(modes, params);

		/** 发送消息*/
		sendMessage(MSG_SET_CONFIG, request, 0, callback);
	}

	/**
	 * Sent under the MSG_CANCEL_TASK code with no callback, so the worker's default branch sends
	 * it and discards the reply.
	 */
	public final void sendReport(String message) {

		if (!isReady() || TextUtils.isEmpty(message)) {
			return;
		}
		/** 构建消息请求字符串*/
		String request = P2PRequestFactory.buildMessageRequest(message);

		/** 发送消息*/
		sendMessage(MSG_CANCEL_TASK, request, 0, null);
	}

	/**
	 * Common entry for queued requests. arg1 carries mode and obj carries the request with the
	 * weak callback, as the worker's default branch and handleQuery expect. Requests made before
	 * init succeeds, and empty requests, are dropped without notice.
	 */
	public final void sendMessage(int what, String request, int mode, P2PCallback callback) {

		if (!isReady() || TextUtils.isEmpty(request)) {
			return;
		}

		Message.obtain(workHandler, what, mode, 0, new Pair<String, WeakReference<P2PCallback>>(request, toWeakRef(callback))).sendToTarget();
	}

	/** 判断是否代理初始化成功*/
	public final boolean isReady() {
		// Both are needed: start sets workHandler, while the worker's init sets proxyState, and
		// release or a failed reconnect sets it back to failed.
		return workHandler != null && proxyState == STATUS_SUCCESS;
	}

	/**
	 * Takes effect at the next DownloadQueryTask repost.
	 */
	public final void setDownloadInterval(int millis) {
		downloadInterval = millis;
	}

	/**
	 * Deletes the recorded live task, if any, and clears its state.
	 */
	public final void resetPreloadState() {
		preloadTask.delete();
	}

	/**
	 * Also turns on debug logging in this class, and returns the proxy's result.
	 */
	public final int setKernelLogEnabled(boolean enable) {
		mIsDebugLog = enable;
		return FsProxyUtil.getInstance().setPrintKernelLog(enable);
	}

	public final void setDebugLog(boolean enable) {
		mIsDebugLog = enable;
	}

	/**
	 * Runs on the worker thread for every queued request, so the synchronous proxy calls below
	 * never block the caller or the main thread.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (mIsDebugLog) Log.d("", "WorkHanlder, handleMessage what:" + msg.what + ", obj:" + msg.obj);
		switch (msg.what) {
		case MSG_INIT:
			initProxy(msg);
			break;
		case MSG_ADD_TASK:
			try {
				final boolean isBatchAdd = (msg.arg2 == MODE_BATCH_ADD_TASK);
				Pair<String, Pair<String, WeakReference<P2PCallback>>> msgObject = (Pair<String, Pair<String, WeakReference<P2PCallback>>>) msg.obj;
				// Preload adds skip the current-key check, and mode 1 in arg2 makes the main
				// handler decode the whole data object.
				if (isBatchAdd) {
					sendSyncRequest(msg.what, MODE_BATCH_ADD_TASK, msgObject.second.first, msgObject.second.second);
					break;
				}
				/** 发送消息前，再次判断是普通任务添加， 且不是当前播放的任务，不需要传递给p2m*/
				if (TextUtils.equals(msgObject.first, currentInfohash)) {
					// Matching adds have their reply posted at the front of the main queue.
					sendSyncRequestWithFlag(msg.what, 0, msgObject.second.first, msgObject.second.second, true);
				}
			} catch (Exception e) {
				Log.d("", "handleMessage Exception:" + e.getMessage());
			}
			break;
		case MSG_PRECOMPILE:
			handleQuery(msg);
			break;
		case MSG_RELEASE:
			releaseProxy(msg);
			break;
		default:
			// Covers manage, config and report messages, each carrying a request string and a weak
			// callback.
			if (msg.obj != null) {
				Pair<String, WeakReference<P2PCallback>> msgObject = (Pair<String, WeakReference<P2PCallback>>) msg.obj;
				sendSyncRequest(msg.what, 0, msgObject.first, msgObject.second);
			}
		}
		return true;
	}

	/**
	 * Nulling the field lets manageTasks start a fresh poller next time.
	 */
	private void stopDownloadQuery() {
		if (queryTask != null) {
			queryTask.stop();
			queryTask = null;
		}	
	}

	/**
	 * A running poller is reused with the new callback. Otherwise a new one is created, which also
	 * covers a poller that stopped itself.
	 */
	public final void startPreDownloadQuery(P2PCallback callback) {
		if (preDownloadQuery != null && preDownloadQuery.isRunning()) {
			preDownloadQuery.setCallback(callback);
		} else {
			preDownloadQuery = new PreDownloadQueryTask(callback);
			preDownloadQuery.start();
		}
	}

	private void stopPreDownloadQuery() {
		if (preDownloadQuery != null) {
			preDownloadQuery.stop();
			preDownloadQuery = null;
		}		
	}

	/**
	 * volatile because the worker and main threads write it and any caller reads it through
	 * isReady. It starts as failed.
	 */
	private volatile int proxyState = STATUS_FAILED;

	/*
	 * 初始化代理
	 */
	private void initProxy(Message msg) {
		// Runs on the worker. Prepares the dump and log directories and calls the proxy init with
		// the stored parameters. On success it pushes the local address and registers the
		// connectivity receiver once.
		String dumpPath = DeviceUtils.getStorageDir(appContext, ".p2p_dump").getPath();
		String logPath = DeviceUtils.getStorageDir(appContext, ".p2p_files").getPath();
		File logFile = new File(logPath, "log");
		if (!logFile.exists()) {
			logFile.mkdirs();
		}
		if (TextUtils.isEmpty(playbackParam)) {
			playbackParam = "";
		}
		proxyState = FsProxyUtil.getInstance().initialProxyAndService(macAddress, DeviceUtils.getLocalIpAddress(appContext), logPath, deviceId, 205, dumpPath, playbackParam, sourceTag, extraParam, userId, deviceKey);
		// arg1 is the debug flag from start, or 1 for re-inits queued by parseResponse and
		// responseCallback.
		FsProxyUtil.mJniLogLevel = msg.arg1;
		Log.d("", "initialProxyAndService status = " + proxyState);
		if (proxyState == STATUS_SUCCESS) {
			//set local ip for proxy
			int ipAddr = DeviceUtils.getLocalIpInt(appContext);
			if(ipAddr != NOT_NETWORK_IPADDR) {
				Log.d("", "initialProxyAndService, setIP:" + ipAddr);
				// Queued behind this message on the same worker, and with no callback a failure
				// here goes unreported.
				sendIntArrayRequest(new int[] {4, 3}, new int[] { ipAddr, 1 }, null);
			}

			//register network change receiver
			if (connectivityReceiver == null) {
				connectivityReceiver = new ConnectivityReceiver();
				appContext.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			}
		}
		// Re-inits carry no callback, so they produce no result message and no retry.
		if (msg.obj != null) {
			Message.obtain(callbackHandler, msg.what, proxyState, 0, msg.obj).sendToTarget();
		}
	}

	/**
	 * Runs on the worker. Releases the proxy only if it was up, and reports success when nothing
	 * was running. It then tears down polling and preload state and quits this thread's looper.
	 */
	private void releaseProxy(Message msg) {
		int status = STATUS_SUCCESS;
		if (proxyState == STATUS_SUCCESS) {
			status = FsProxyUtil.getInstance().releaseProxyAndService();
			Log.d("", "releaseProxyAndService status = " + status);
			proxyState = STATUS_FAILED;
			if (connectivityReceiver != null) {
				appContext.unregisterReceiver(connectivityReceiver);
				connectivityReceiver = null;
			}
		}
		if (msg.obj != null) {
			Message.obtain(callbackHandler, msg.what, status, 0, msg.obj).sendToTarget();
		}

		stopDownloadQuery();
		resetPreloadState();
		clearPreloadTasks();
		// quit discards any messages still queued on this thread, and isReady turns false, so
		// later requests are dropped until start runs again.
		msg.getTarget().getLooper().quit();
		// The next start makes a new thread for the next init.
		workHandler = null;
	}

	/**
	 * Sends a one-off query synchronously and forwards the parsed reply. A reply that cannot be
	 * parsed sends nothing back.
	 */
	private void handleQuery(Message msg) {
		Pair<String, WeakReference<P2PCallback>> msgObject = (Pair<String, WeakReference<P2PCallback>>) msg.obj;
		if (mIsDebugLog) Log.d("", "onQueryTask");
		JSONObject response = parseResponse(FsProxyUtil.getInstance().syncSendRequest(msgObject.first));
		if (mIsDebugLog) Log.d("", "onQueryTask response:" + (response != null ? response.toString() : null));
		if (response == null) {
			return;
		}
		final int status = response.optInt(RESPONSE_STATUS, -1);

		/*
		 * 异常情况下播放地址为空，需要重新查询
		 */
		if (status == STATUS_SUCCESS && msg.arg1 == TCP_IPC_MODE_DownloadList) {
			// Only the first taskinfo_list entry is checked. Message.obtain(msg) copies what, the
			// args, obj and target, so the same query goes back onto the worker queue, and this
			// repeats for as long as replies lack a play URL.
			Pair<Integer, JSONObject> retData = buildTaskPair(msg.what, status, response, false);
			if (retData.second != null 
					&& TextUtils.isEmpty(retData.second.optString(RESPONSE_PLAY_URL, null))) {
				Message.obtain(msg).sendToTarget();
				Log.e("", "QUERY play address failed - QUERY AGAIN");
				return;
			}
		} 

		// Forwarded with arg2 0, so only the first task entry reaches the caller.
		if (msgObject.second != null) {
			Message.obtain(callbackHandler, msg.what, status, 0, new Pair<JSONObject, WeakReference<P2PCallback>>(response, msgObject.second)).sendToTarget();
		}

	}

	/**
	 * Plain variant that posts the reply at the back of the main queue.
	 */
	private void sendSyncRequest(int what, int mode, String request, Object callbackRef) {
		sendSyncRequestWithFlag(what, mode, request, callbackRef, false);
	}

	/**
	 * Sends on the worker and posts the parsed reply, with status and mode, to callbackHandler. A
	 * failed status is still forwarded so the callback sees it; only an empty or unparseable reply
	 * is dropped without a callback. sort puts the reply ahead of other pending results.
	 */
	private void sendSyncRequestWithFlag(int what, int mode, String request, Object callbackRef, boolean sort) {
		if (mIsDebugLog) Log.d("", "syncSendRequest request:" + request);
		JSONObject response = parseResponse(FsProxyUtil.getInstance().syncSendRequest(request));
		if (mIsDebugLog) Log.d("", "syncSendRequest response:" + (response != null ? response.toString() : null));
		if (response == null) {
			return;
		}
		final int status = response.optInt(RESPONSE_STATUS, -1);
		if (status != STATUS_SUCCESS) {
			Log.e("", "syncSendRequest failed - status = " + status);
		}
		if (callbackRef != null) {
			if (sort) {
				callbackHandler.sendMessageAtFrontOfQueue(Message.obtain(callbackHandler, what, status, mode, new Pair<JSONObject, Object>(response, callbackRef)));
			} else {
				Message.obtain(callbackHandler, what, status, mode, new Pair<JSONObject, Object>(response, callbackRef)).sendToTarget();
			}
		}
	}

	/**
	 * Returns null for an empty string or invalid JSON. A reply with status 1 triggers a
	 * reconnect. If that returns -1, the proxy is marked failed and a callback-less init is
	 * queued, yet the original reply is still returned.
	 */
	private JSONObject parseResponse(String value) {
		JSONObject ret = null;
		if (!TextUtils.isEmpty(value)) {
			try {
				ret = new JSONObject(value);
				int status = ret.optInt(RESPONSE_STATUS, -1);
				if (status == STATUS_NET_STOP) {
					status = FsProxyUtil.getInstance().reconnectObrilorService(DeviceUtils.getLocalIpAddress(appContext), deviceId);
					Log.d("", "reconnectObrilorService status = " + status);
					if (status == -1) {
						proxyState = STATUS_FAILED;
						Message.obtain(workHandler, MSG_INIT, 1, 0, null).sendToTarget();
					}
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * Maps a reply to a (mode, task) pair for the callback. A failed status or an unhandled code
	 * gives (-1, null). Adds read task_list and rewrite error code 1 to 0, and queries read
	 * taskinfo_list.
	 */
	private static Pair<Integer, JSONObject> buildTaskPair(int what, int state, JSONObject response, boolean isBatchAdd) {
		Pair<Integer, JSONObject> pair = null;
		if (state != STATUS_SUCCESS) {
			pair = new Pair<Integer, JSONObject>(-1, null);
		} else {
			switch (what) {
			case MSG_ADD_TASK:
				pair = extractPair(response, RESPONSE_TASK_LIST, isBatchAdd);
				pair = normalizeErrorCode(pair);
				break;
			case MSG_PRECOMPILE:
				pair = extractPair(response, RESPONSE_TASK_INFO_LIST, isBatchAdd);
				break;
			default:
				pair = new Pair<Integer, JSONObject>(-1, null);
			}
		}
		return pair;
	}

	/**
	 * With isBatchAdd the whole data object is returned; otherwise the first entry of the named
	 * array. Missing data or a missing array throws inside and yields the mode read so far with
	 * null, such as (-1, null) when data itself is absent.
	 */
	private static Pair<Integer, JSONObject> extractPair(JSONObject response, String key, boolean isBatchAdd) {
		int mode = -1;
		Pair<Integer, JSONObject> ret = null;
		try {
			JSONObject data = response.optJSONObject(RESPONSE_DATA);
			mode = data.optInt(RESPONSE_DATA_MODE, -1);
			if (mode == TCP_IPC_MODE_DownloadList) {
				Log.d("", "response = " + response);
			}
			ret = isBatchAdd ? new Pair<Integer, JSONObject>(mode, data) : new Pair<Integer, JSONObject>(mode, data.optJSONArray(key).optJSONObject(0));
		} catch (Exception e) {
			ret = new Pair<Integer, JSONObject>(mode, null);
		}
		return ret;
	}

	/**
	 * Mutates the JSON object inside the pair and returns that same pair.
	 */
	private static Pair<Integer, JSONObject> normalizeErrorCode(
			Pair<Integer, JSONObject> pair) {

		/** 错误码1表示任务已经存在，修改错误码为0*/
		if (pair.second != null && pair.second.optInt(RESPONSE_ERROR_CODE, -1) == 1) {
			try {
				pair.second.put(RESPONSE_ERROR_CODE, 0);
			} catch (JSONException e) {
			}
		}
		return pair;
	}

	/**
	 * A null callback yields a null reference, which fromWeakRef later treats as no callback.
	 */
	private static WeakReference<P2PCallback> toWeakRef(P2PCallback callback) {
		return (callback != null ? new WeakReference<P2PCallback>(callback) : null);
	}

	/**
	 * Returns null for null, for any other type, or for a collected referent, so every caller
	 * treats a lost callback as absent.
	 */
	private static P2PCallback fromWeakRef(Object object) {
		if (object instanceof WeakReference<?>) {
			return ((WeakReference<P2PCallback>)object).get();
		}

		return null;
	}

	/**
	 * Used for init and release results, whose obj is the bare weak reference. Reports only the
	 * status from arg1.
	 */
	private static void dispatchCallback(Message msg) {
		P2PCallback callback = fromWeakRef(msg.obj);
		if (callback != null) {
			callback.onP2PResponse(msg.what, msg.arg1, -1, null);
		}
	}

	/**
	 * 设置配置信息(上报控制)
	 * @param isReport
	 */
	public void setReportFlag(boolean isReport) {
		// Read by DeviceUtils.getAvailableMemory whenever a task request is built.
		mIsReportMemory = isReport;
	}

	/**
	 * networkType and clientTimeout only feed the getAvailableMemory call in the two add paths.
	 */
	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public void setClientTimeout(long timeout) {
		this.clientTimeout = timeout;
	}

	/**
	 * The proxy receives the clamped count under mode 2, while the local cache keeps one slot
	 * fewer. For example, 4 gives a cache of 3, and 10 is clamped to 6, giving 5. A count of zero
	 * or less changes nothing. The interval is static and is read at each PreDownloadQueryTask
	 * repost.
	 */
	public void setPreloadConfig(int maxCount, long pollInterval) {
		if (maxCount <= 0) {
			return;
		}
		if (maxCount > 6) maxCount = 6;
		maxPreloadCount = maxCount - 1;
		sendIntPairRequest(2, maxCount, null);
		// A count of one leaves no preload slot, and a cache cannot be sized zero.
		if (preloadCache != null && maxPreloadCount > 0) {
			preloadCache.resize(maxPreloadCount);
		}
		pollIntervalMs = pollInterval;            
	}

	public void setPreloadEnabled(boolean enabled) {
		preloadEnabled = enabled;
	}

	/**
	 * Internal callback held strongly by this field, so its weak references stay valid for the
	 * life of this object. Batch add replies record each task's play URL into the matching cache
	 * entry. A failed config reply marks the proxy failed and queues a re-init.
	 */
	private final P2PCallback responseCallback = new P2PCallback() {
		@Override
		public void onP2PResponse(int command, int status, int mode, JSONObject data) {
			Log.d("", "onP2PResponse command:" + command + ", status:" + status);
			switch (command) {
			case MSG_ADD_TASK:
				// Skipped entirely unless preloading or debug logging is on.
				if (!preloadEnabled && !mIsDebugLog) {
					return;
				}		        

				if (status != STATUS_SUCCESS) {					
					return;
				}

				try {					
					JSONArray tasks = data.optJSONArray(RESPONSE_TASK_LIST);					
					if (tasks == null || tasks.length() <= 0) {
						return;
					}					

					for (int idx = 0; idx < tasks.length(); idx++) {
						JSONObject task = tasks.optJSONObject(idx);

						if (task == null) {
							continue;
						}

						int errCode = task.optInt(RESPONSE_ERROR_CODE, -1);
						String infohash = task.optString(RESPONSE_INFOHASH);
						String playUrl = task.optString(RESPONSE_PLAY_URL);

						if (mIsDebugLog) Log.d("", "ADD preload task reponse, [" + RESPONSE_ERROR_CODE + ":" + errCode + ", " + RESPONSE_INFOHASH + ":" + infohash + ", " + RESPONSE_PLAY_URL + ":" + playUrl + "]"); 

						// Codes 0 and 1 both count as usable when a play URL is present. Entries
						// already played or evicted are gone from the cache and are skipped, and
						// get also marks a found entry as recently used.
						if ((errCode == 0 || errCode == 1) && !TextUtils.isEmpty(playUrl)) {
							if (preloadCache != null) {
								TaskInfo preloadInfo = preloadCache.get(infohash);
								if (preloadInfo != null) {
									preloadInfo.playUrl = playUrl;
									preloadInfo.errorCode = errCode;
								}
							}
						}
					}
				} catch (Exception e) {					
				}
				break;
			case MSG_SET_CONFIG:
				// re-initialize the proxy when the config request fails
				if(status != STATUS_SUCCESS){
					// In this class only the connectivity receiver attaches this callback to
					// config requests, so a failed address update leads here.
					proxyState = STATUS_FAILED;
					Message.obtain(workHandler, MSG_INIT, 1, 0, null).sendToTarget();
				}
				break;
			default:
				break;					
			}
		}
	};
}
