/*
 * A full-screen DialogFragment that shows a ProductActivityBean's image; the bean and drawable are
 * set before it is shown. Releasing a touch or a home-key broadcast dismisses it, and so does a
 * Timer that runs for the bean's duration. onResume starts the timer and animation, and onPause
 * stops them, so each resume restarts the full countdown. The views are looked up in onCreateView,
 * and onResume then fills them with the drawable.
 */
package tv.fun.funactivity.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.Timer;
import java.util.TimerTask;

import tv.fun.funactivity.FunActivity;
import tv.fun.funactivity.R;
import tv.fun.funactivity.bean.ProductActivityBean;

/**
 * In onKey, Enter or DPAD_CENTER sends the JSON to onClick and dismisses; back sends "back" and
 * dismisses.
 */
@SuppressLint("ValidFragment")
public class ActivityDialog extends DialogFragment {

	private static final String TAG = "FunActivity";
	/**
	 * Null whenever no countdown is pending; initTimer sets it and cancelTimer clears it.
	 */
	private Timer timer;
	private ProductActivityBean bean;
	private ImageView imgIcon;
	private TextView txtLoad;
	/**
	 * Shown in imgIcon and animated when it is an AnimationDrawable; while it is null, onResume
	 * leaves the loading text visible.
	 */
	private Drawable drawable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A ColorDrawable of color 0 is fully transparent, so only the inflated layout is visible
		// over the full-screen theme.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					FunActivity.getInstance().onClick(JSON.toJSONString(bean));
					ActivityDialog.this.dismiss();
					break;
				case KeyEvent.KEYCODE_BACK:
					FunActivity.getInstance().onClick("back");
					ActivityDialog.this.dismiss();
					break;
				default:
					break;
				}
				// Returning false leaves the key unconsumed, so the dialog still runs its own
				// default handling, including for back.
				return false;
			}
		});
		View view = inflater.inflate(R.layout.product_activity_layout, container);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					ActivityDialog.this.dismiss();
					break;

				default:
					break;
				}
				// Every touch event is consumed, but only ACTION_UP dismisses; down and move
				// events do nothing.
				return true;
			}
		});

		// The receiver is registered on every onCreateView and unregistered in onDestroyView.
		registHomeReceiver();
		initData(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	/**
	 * 初始化数据
	 * 
	 * @param view
	 *            :当前布局
	 */
	private void initData(View view) {
		// The views are found only when a bean is set. onResume uses txtLoad and imgIcon whenever
		// drawable is set, so any caller that sets a drawable must also set the bean before the
		// view is created.
		if (bean != null) {
			Log.v(TAG, "initData:" + bean.toString());
			imgIcon = (ImageView) view.findViewById(R.id.activity_img);
			txtLoad = (TextView) view.findViewById(R.id.txt_loading);
		}
	}

	/**
	 * 初始化定时器
	 * 
	 * @param bean
	 *            :广告详情
	 */
	private void initTimer(ProductActivityBean bean) {
		if (bean != null) {
			Log.v(TAG, "initTimer:" + bean.toString());
			// A fresh Timer is needed because a cancelled Timer cannot schedule again. For
			// example, a duration of 5 schedules the dismiss after 5000 ms.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.v(TAG, "activity show finished.dimiss!");
					// This runs on the Timer's own background thread, not the main thread.
					ActivityDialog.this.dismiss();
				}
			}, bean.getDuration() * 1000L);
		}
	}

	/**
	 * 关闭定时器
	 */
	private void cancelTimer() {
		if (timer != null) {
			// Nulling the field after cancel lets the next initTimer create a new Timer and keeps
			// a second cancel harmless.
			timer.cancel();
			timer = null;
		}
	}

	public void setBean(ProductActivityBean bean) {
		this.bean = bean;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		cancelTimer();
		stopAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		initTimer(bean);
		startPlayAnimation();

		// 初始化加载成功的图片显示
		if (drawable != null) {
			// Hides the loading text and shows the preloaded image.
			txtLoad.setVisibility(View.GONE);
			imgIcon.setImageDrawable(drawable);
			startPlayAnimation();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the receiver registered in onCreateView, so each view holds exactly one
		// registration on the Activity.
		getActivity().unregisterReceiver(mHomeReceiver);
	}

	public void startPlayAnimation() {
		if (drawable == null) {
			Log.v(TAG, "startPlayAnimation failed: null == drawable");
		} else {
			Log.v(TAG, "startPlayAnimation");
			// Only AnimationDrawable frames are started; any other drawable is shown as a still
			// image.
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}
		}
	}

	public void stopAnimation() {
		if ((drawable != null) && (drawable instanceof AnimationDrawable)) {
			((AnimationDrawable) drawable).stop();
			((AnimationDrawable) drawable).start();
			((AnimationDrawable) drawable).stop();
		}
	}

	/**
	 * 重写home广播接收器
	 */
	private BroadcastReceiver mHomeReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is compared case-insensitively, and the dialog is dismissed whether or
			// not the press was long; the flag is only logged.
			if (action.equalsIgnoreCase("android.intent.action.KEYCODE_HOME")) {
				Log.d(TAG, "receive home key + " + intent.getBooleanExtra("isLongPressed", false) + " finish!!");
				ActivityDialog.this.dismiss();
			}
			// For close-system-dialogs the reason is only logged; the home and recent-apps reasons
			// return early, and neither path dismisses the dialog.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					Log.e(TAG, "action:" + action + ",reason:" + reason);
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) || reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS))
						return;
				}
			}
		}
	};

	private void registHomeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.KEYCODE_HOME");
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered on the hosting Activity, so getActivity must be non-null here, which holds
		// while onCreateView runs.
		getActivity().registerReceiver(mHomeReceiver, intentFilter);
	}

}
