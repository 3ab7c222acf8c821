/*
 * Reports playback events to the native library. init gathers a device serial, an app identity and
 * a per-process storage directory, then calls KYinit. Each event call starts a thread that runs
 * one task. The task locks this manager, rebuilds the shared key/value buffers from its map with
 * fillBuffers, and passes them to its native call, so two events never mix buffer contents.
 * getInstance lazily creates one shared manager.
 */
package com.elberio.playback;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cyrelio.jni.JNITools;
import com.elberio.device.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackManager {

	private static volatile PlaybackManager instance = null;
	StringBuffer keyBuffer;
	StringBuffer valueBuffer;
	int keyCount;
	int result;
	private final String separator = "$$$";
	public static boolean debugEnabled = false;
	/**
	 * Sent to KYinit as its mode argument.
	 */
	private int mode =0x02;
	JNITools jni;

	public PlaybackManager() {
		keyCount = 0;
		result = 0;
		mode = 0x02;
		jni = new JNITools();
	}


	public static PlaybackManager getInstance() {

		if (instance == null) {
			synchronized (PlaybackManager.class) {
				if (instance == null) {
					instance = new PlaybackManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Example: {b=2, a=1} gives keyBuffer "$$$a$$$b", valueBuffer "$$$1$$$2" and keyCount 2.
	 * Entries with empty keys are skipped and not counted.
	 */
	final synchronized void fillBuffers(HashMap paramsMap) {
		keyCount = 0;
		keyBuffer = new StringBuffer();
		valueBuffer = new StringBuffer();
		// 对参数按key值，按照字典排序
		List<Map.Entry> paramKeys = DeviceInfo.getInstance().sortedEntries(paramsMap);
		for (Map.Entry entry : paramKeys) {
			if (DeviceInfo.getInstance().isNotEmpty((String) entry.getKey())) {
				keyBuffer.append(separator).append(
						DeviceInfo.getInstance().escapeParam((String) entry.getKey()));
				valueBuffer.append(separator)
						.append(DeviceInfo.getInstance().escapeParam((String) entry
								.getValue()));
				keyCount++;
			}
		}
		if (debugEnabled) {
			Log.i("SDK", "xxx  keyNum== " + keyCount + "  keyBuffer=="
					+ keyBuffer + "  valueBuffer==" + valueBuffer);
		}

	}

	public int init(Context context, String appKey, String channel) {
		int ret = 0;
		if (jni == null) {
			return ret;
		}
		// Tries four serial properties in order and moves to the next while the value is null or
		// empty; if all four fail, the last read is passed on as is.
		String serialno = DeviceInfo.getInstance().getSystemProperty(
				"ro.serialno");
		if (serialno == null || serialno.length() == 0) {
			serialno = DeviceInfo.getInstance().getSystemProperty("ro.stbid");
			if (serialno == null || serialno.length() == 0) {
				serialno = DeviceInfo.getInstance().getSystemProperty(
						"persist.sys.yst.serialno");
				if (serialno == null || serialno.length() == 0) {
					serialno = DeviceInfo.getInstance().getSystemProperty(
							"ro.product.stb.stbid");
				}
			}
		}
		String appid = DeviceInfo.getInstance()
				.getSignatureSha1(context);
		// The appid joins the certificate fingerprint and the process name with ';'.
		appid = appid + ";" + DeviceInfo.getInstance().getProcessName(context);
		String path = Environment.getExternalStorageDirectory().getPath();
		// A per-process directory under external storage, created if absent and passed to KYinit
		// as its file path.
		String mpath = path + "/" + DeviceInfo.getInstance().getProcessName(context);
		File file = new File(mpath);
		if (!file.exists()) {
			if (debugEnabled) {
				Log.i("SDK", "  create file===  " + mpath);
			}
		    file.mkdirs();
		}
		if (debugEnabled) {
			Log.i("SDK", "  appid===  " + appid);
		}
		 ret = jni.KYinit(appKey, serialno, appid, channel, mpath,
					mode, DeviceInfo.getInstance().getModel(), DeviceInfo.getInstance().getOsVersion(), "123");
		return ret;
	}


	public int playStart(HashMap paramsMap) {
		result = 0;
		if (jni == null) {
			return result;
		}
		// Returns without waiting for the thread, so the value returned is read before the task
		// stores its native result.
		Thread st = new Thread(new PlayStartTask(this, paramsMap));
		st.start();
		
		return result;
	}
	
	public int uninit() {
		result = 0;
		if (jni == null) {
			return result;
		}
		// Unlike the event calls, this runs on the caller's thread and returns the native result
		// directly.
		result = jni.KYuninit();
		
		return result;
	}

	public int playEnd(HashMap paramsMap) {
		result = 0;
		if (jni == null) {
			return result;
		}
		Thread st = new Thread(new PlayEndTask(this, paramsMap));
		st.start();
		
		return result;
	}

	public int playPause(HashMap paramsMap) {
		result = 0;
		if (jni == null) {
			return result;
		}
		Thread st = new Thread(new PlayPauseTask(this, paramsMap));
		st.start();
		
		return result;
	}

	public int playResume(HashMap paramsMap) {
		result = 0;
		if (jni == null) {
			return result;
		}
		Thread st = new Thread(new PlayResumeTask(this, paramsMap));
		st.start();
		
		return result;
	}

	public int trackCustom(HashMap paramsMap) {
		result = 0;
		if (jni == null) {
			return result;
		}
		Thread st = new Thread(new TrackCustomTask(this, paramsMap));
		st.start();
		
		return result;
	}

}
