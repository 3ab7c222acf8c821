/*
 * Runs as an unbound Android service whose only job is to initialize the shared PlayerProxyImpl
 * singleton on creation and again on every start command, first storing the "accsTag" extra from
 * the start intent when it is non-empty.
 */
package com.calbetra.m3u8Proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

public class PlayerProxyService extends Service {
	private static final String TAG = "PlayerProxyService";
	private static final boolean isHuaweiChannel = false;
	private static final int NOTIFY_ID = 0x800;

	@Override
	public void onCreate() {
		if (ShuttleLog.isPrintI()) {
			PLg.i(TAG, "onCreate()");
		}

		super.onCreate();

		PlayerProxyImpl.getInstance().init(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any failure while reading the intent extras is swallowed, so the init call below still
		// runs.
		try {
			if (null != intent) {
				String p2pTag = intent.getStringExtra("accsTag");
				if (!TextUtils.isEmpty(p2pTag)) {
					// p2pTag有值的时候才更新
					ProxyP2pUtil.setAccsTag(p2pTag);
				}
			}
		} catch (Throwable e)  {
		}

		PlayerProxyImpl.getInstance().init(getApplicationContext());
		if (ShuttleLog.isPrintD()) {
			PLg.i(TAG, "onStartCommand");
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// a new start intent arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (ShuttleLog.isPrintD()) {
			PLg.i(TAG, "onDestroy()");
		}

		super.onDestroy();
	}

}
