/*
 * Fetches promotional activity data, then shows it once as a dialog over a host FragmentActivity,
 * limiting how often it appears per day. After init, login details and registActivityInfoReceiver,
 * checkActivityInfo asks ActivityDBHelper to refresh and save activity data. A successful save
 * posts a delayed handler message that sends BROADCAST_ACTIVITY_INFO, and the registered receiver
 * loads the activity image. When the drawable is ready on the UI thread, showActivityInfo applies
 * the daily count kept in ShareStoreHelper and shows the dialog. The static flags
 * hasShowedActivity and isHomeFloatAdShowing block that broadcast while a home ad is showing or
 * after an activity was shown.
 */
package tv.fun.funactivity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.funactivity.http.IRequestCallback;
import tv.fun.funactivity.http.response.ActivityInfoResponse;
import tv.fun.funactivity.ui.ActivityDialog;
import tv.fun.funactivity.ui.Downloader;
import tv.fun.funactivity.utils.ActivityDBHelper;
import tv.fun.funactivity.utils.DeviceUtil;
import tv.fun.funactivity.utils.ShareStoreHelper;

public class FunActivity {
    public static final String TAG = "FunActivity";
    /**
     * 31457280 bytes is 30 × 1024 × 1024, passed to FunNetClient as its disk cache size in init.
     */
    public static final int DISK_CACHE_SIZE = 31457280;
    private static final int MSG_SHOW_ACTIVITY = 4097;
    private static final String VERSION = "1.4";
    /**
     * Static, so it holds for the whole process. Only the special-channel receiver branch sets it,
     * after which both the receiver and checkActivityInfo do nothing.
     */
    private static boolean hasShowedActivity = false;
    public static final String BROADCAST_ACTIVITY_INFO = "tv.fun.flashcards.activityinfo";
    public static final String ACTION_PRODUCT_VIEWER = "tv.fun.flashcards.action.product";
    /**
     * Set from outside through setIsHomeFloatAdShowing; while true the receiver ignores the show
     * broadcast.
     */
    private static boolean isHomeFloatAdShowing = false;

    private static FunActivity mInstance;
    private String accountid;
    private String token;
    private String packageName;
    private String appChannel;
    private String hostGet;
    private String hostPost;
    private String mMac;

    /**
     * Becomes true only after a fetched response is saved, so later checkActivityInfo calls skip
     * refetching; a save error resets it to false.
     */
    private boolean loadedActivity;
    /**
     * Created by initHandler and set to null by onDestroy; callbacks copy it to a local and skip
     * work when it is null.
     */
    private Handler mHandler = null;
    private OnActivityClickListener onActivityClickListener;
    /**
     * Handles the broadcast that the handler sends after data is saved. Either branch reads one
     * activity from the database, loads its image, and only then shows the dialog on the UI
     * thread.
     */
    private BroadcastReceiver mActivityInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isHomeFloatAdShowing || hasShowedActivity) {
                Log.e(TAG, "==首页正在展示广告，不显示活动==" + "是否展示过活动不再展示：" + hasShowedActivity);
                return;
            }

            if (intent.getAction().equalsIgnoreCase(BROADCAST_ACTIVITY_INFO)) {
                // Channel "2208" takes the branch that downloads the image file through Glide and
                // records actionUrl; any other channel hands the image URL straight to Downloader.
                if (isHisense()) {
                    ProductActivityBean bean = ActivityDBHelper.INSTANCE.getOneActivity();
                    if (bean == null) {
                        Log.v(TAG, "pre showActivityInfo,no activity info, return!!");
                        return;
                    }
                    // actionUrl is assigned only in this branch; showActivityInfo and onClick pass
                    // it to the listener.
                    actionUrl = bean.getActivityImg();
                    Log.d(TAG, "pre downloadAndShow url:" + actionUrl);
                    try {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Glide fetches the image to a cached File, and Downloader turns
                                // that file into a Drawable whose callback leads to
                                // showActivityInfo.
                                SimpleTarget target = new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File resource, Transition<? super File> transition) {
                                        Log.d(TAG, "onResourceReady0..");
                                        Downloader downloader = new Downloader();
                                        downloader.setDownloadCallback(new Downloader.DownloadCallback() {
                                            @Override
                                            public void onSuccess(final Drawable drawable) {
                                                final FragmentActivity activity = mActivity;
                                                if (activity == null) {
                                                    return;
                                                }
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Checked again on the UI thread because a home ad
                                                        // may have started, or onDestroy run, while the
                                                        // image was loading.
                                                        if (isHomeFloatAdShowing || mActivity == null) {
                                                            return;
                                                        }

                                                        // Set before showing, so further broadcasts are
                                                        // ignored even if the daily limit makes
                                                        // showActivityInfo return without a dialog.
                                                        hasShowedActivity = true;
                                                        showActivityInfo(drawable);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailed(int code, String errorMsg) {

                                            }

                                        });
                                        downloader.getDrawable(resource);
                                    }
                                };
                                // Glide is bound to the stored application context, not the
                                // FragmentActivity.
                                Glide.with(mContext).downloadOnly().load(actionUrl).into(target);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unlike the branch above, this path leaves hasShowedActivity and actionUrl
                    // untouched, so the receiver can show the activity on every broadcast.
                    final ProductActivityBean bean = ActivityDBHelper.INSTANCE.getOneActivity();
                    if (bean == null) {
                        Log.v(TAG, "showActivityInfo,no activity info, return!!");
                        return;
                    }
                    try {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Downloader downloader = new Downloader();
                                downloader.setDownloadCallback(new Downloader.DownloadCallback() {
                                    @Override
                                    public void onSuccess(final Drawable drawable) {
                                        final FragmentActivity activity = mActivity;
                                        if (activity == null) {
                                            return;
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // No isHomeFloatAdShowing check at this point; only
                                                // the check at the top of onReceive applies to this
                                                // branch.
                                                if (mActivity == null) {
                                                    return;
                                                }
                                                Log.v(TAG, " get drawable Success");
                                                showActivityInfo(drawable);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(int code, String errorMsg) {

                                    }

                                });
                                // Downloader loads the image from the URL itself and reports
                                // through the callback set just above.
                                downloader.downloadAndShow(bean.getActivityImg());
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };
    private FragmentActivity mActivity;
    private ActivityDialog dialog;
    private String mAppType;
    private String todayTime;
    /**
     * Package-private; holds the image URL recorded by the special-channel branch and is passed to
     * the listener's onShow and onClick.
     */
    String actionUrl;
    private Context mContext;

    /**
     * Creating the handler here binds it to the Looper of the thread that first calls getInstance.
     */
    public FunActivity() {
        initHandler();
    }

    /**
     * Lazily creates the single shared instance, checking again under the class lock so two
     * threads cannot both construct it.
     */
    public static FunActivity getInstance() {
        if (mInstance == null) {
            synchronized (FunActivity.class) {
                if (mInstance == null) {
                    mInstance = new FunActivity();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before the other calls: getContext, the Glide load and the broadcast sending all
     * depend on the context stored here.
     */
    public void init(Application context, String appType, String packageName,
                     String channel, String mac,String todayTime) {
        mContext = context;
        mAppType = appType;
        this.packageName = packageName;
        appChannel = channel;
        mMac = mac;
        this.todayTime = todayTime;
        Log.v(TAG, "version:" + VERSION);
        // Reads the MAC through getInstance(), which equals this instance's field only when init
        // is called on the singleton.
        FunNetClient.getInstance().init(packageName, DeviceUtil.getAppVersionName(context), FunActivity.getInstance().getMac(),
                context.getCacheDir(), DISK_CACHE_SIZE);
    }

    public void setAccountidAndToken(String accountid, String token) {
        Log.v(TAG, "setAccountidAndToken accountid:" + accountid);
        this.accountid = accountid;
        this.token = token;
    }

    public void setHostGetAndPost(String hostGet, String hostPost) {
        this.hostGet = hostGet;
        this.hostPost = hostPost;
    }

    public String getVersion() {
        return VERSION;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAccountid() {
        return accountid;
    }

    public String getToken() {
        return token;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getHostGet() {
        return hostGet;
    }

    public void setHostGet(String hostGet) {
        this.hostGet = hostGet;
    }

    public String getHostPost() {
        return hostPost;
    }

    public void setHostPost(String hostPost) {
        this.hostPost = hostPost;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        this.mMac = mac;
    }

    private void initHandler() {
        if (mHandler == null) {
            // The only message handled turns MSG_SHOW_ACTIVITY into the broadcast that the
            // registered receiver listens for.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_SHOW_ACTIVITY:
                            Intent intentStartActivity = new Intent(BROADCAST_ACTIVITY_INFO);
                            getContext().sendBroadcast(intentStartActivity);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Does nothing once an activity was shown. Fetching needs both accountid and token to be set,
     * so setAccountidAndToken must come first.
     */
    public void checkActivityInfo() {
        if (!hasShowedActivity) {
            // Recreates the handler if onDestroy cleared it, so the flow can run again on a later
            // screen.
            initHandler();
            if (accountid != null && token != null) {
                loadAndShowActivity();
            } else {
                Log.v(TAG, "updateActivityInfo,failed. login did not finish");
            }
        }
    }

    /**
     * Drops pending show messages and references to the host activity and listener; it does not
     * unregister the receiver, which unregistActivityInfoReceiver does.
     */
    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_ACTIVITY);
            mHandler = null;
        }
        mActivity = null;
        onActivityClickListener = null;
    }

    /**
     * Fetches activity info for mAppType and saves it; only a completed save schedules the show
     * message, while a network failure or null response does nothing.
     */
    private void loadAndShowActivity() {
        if (!loadedActivity) {
            ActivityDBHelper.INSTANCE.updateActivityInfo(mAppType, new IRequestCallback<ActivityInfoResponse>() {
                @Override
                public void onSuccess(ActivityInfoResponse response) {
                    if (response != null) {
                        Log.e(TAG, "==updateActivityInfo==" + response.toString());
                        ActivityDBHelper.INSTANCE.saveData(response.getData(), new ActivityDBHelper.SaveActivityCallBack() {
                            @Override
                            public void onSuccess() {
                                Handler handler = mHandler;
                                if (handler == null) {
                                    return;
                                }
                                // Set only when a handler still exists, so a save finishing after
                                // onDestroy leaves the data eligible to be fetched again.
                                loadedActivity = true;
                                //稍作延迟后展现活动
                                if (handler.hasMessages(MSG_SHOW_ACTIVITY)) {
                                    handler.removeMessages(MSG_SHOW_ACTIVITY);
                                }
                                // The 100 ms delay goes through the handler's Looper before the
                                // broadcast is sent.
                                handler.sendEmptyMessageDelayed(MSG_SHOW_ACTIVITY, 100L);
                            }

                            @Override
                            public void onError() {
                                loadedActivity = false;
                                Handler handler = mHandler;
                                if (handler != null && handler.hasMessages(MSG_SHOW_ACTIVITY)) {
                                    handler.removeMessages(MSG_SHOW_ACTIVITY);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                }
            });
        }
    }

    //注册接收activityinfo的receiver
    public void registActivityInfoReceiver(FragmentActivity activity) {
        // The activity is kept for the receiver callbacks and for the dialog's fragment manager;
        // registering with null only logs.
        mActivity = activity;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTIVITY_INFO);
        if (mActivity != null) {
            mActivity.registerReceiver(mActivityInfoReceiver, filter);
        } else {
            Log.v(TAG, "mActivity == NULL");
        }
    }

    /**
     * Must be paired with registActivityInfoReceiver on the same mActivity; after onDestroy clears
     * mActivity this only logs.
     */
    public void unregistActivityInfoReceiver() {
        if (mActivity != null) {
            mActivity.unregisterReceiver(mActivityInfoReceiver);
        } else {
            Log.v(TAG, "mActivity == NULL");
        }
    }

    public void setOnActivityClickListener(OnActivityClickListener onActivityClickListener) {
        this.onActivityClickListener = onActivityClickListener;
    }

    private boolean isHisense() {
        return TextUtils.equals(getAppChannel(), "2208");
    }

    /**
     * Runs on the UI thread after the image is ready and reads the activity again from the
     * database, returning if none is stored.
     */
    private void showActivityInfo(Drawable drawable) {
        ProductActivityBean bean = ActivityDBHelper.INSTANCE.getOneActivity();
        if (bean == null) {
            Log.v(TAG, "showActivityInfo,no activity info, return!!");
            return;
        }
        //每天有展示次数
        if (bean.getDisplayTimesDay() != null) {
            // Days are compared as the caller-supplied todayTime string against the one stored in
            // ShareStoreHelper, so any change in that string counts as a new day.
            Boolean isNewday = false;
            if (ShareStoreHelper.INSTANCE.getStringValue("activities_time") == null || !this.todayTime.equals(ShareStoreHelper.INSTANCE.getStringValue("activities_time"))) {
                Log.d(TAG, "=====昨天时间=====" + ShareStoreHelper.INSTANCE.getStringValue("activities_time"));
                ShareStoreHelper.INSTANCE.setStringValue("activities_time", this.todayTime);
                isNewday = true;
                Log.d(TAG, "=====当天时间=====" + ShareStoreHelper.INSTANCE.getStringValue("activities_time"));
            }
            //如果是新的一天
            if (isNewday) {
                // On a new day the current showing counts: with displayTimesDay "3", "2" is stored
                // now, then later calls store 1 and 0 while showing, and the next call finds 0 and
                // returns, giving three showings per day.
                int parseInt = Integer.parseInt(bean.getDisplayTimesDay());
                ShareStoreHelper.INSTANCE.setStringValue("activity_remain", String.valueOf(parseInt - 1));
            } else {
                int remainCount = 0;
                // parseInt throws NumberFormatException on null or non-numeric text, so this step
                // needs the stored remaining value from an earlier new-day path.
                remainCount = Integer.parseInt(ShareStoreHelper.INSTANCE.getStringValue("activity_remain"));
                Log.d(TAG, "=====当天剩余显示次数=====" + (remainCount - 1));
                //剩余展示次数已为0
                if (remainCount > 0) {
                    ShareStoreHelper.INSTANCE.setStringValue("activity_remain", String.valueOf(remainCount - 1));
                } else {
                    return;
                }

            }
        }
        Log.v(TAG, "showActivityInfo");
        // A single dialog is reused; it is only shown if not already added, so a repeated
        // broadcast does not stack dialogs.
        if (dialog == null) {
            dialog = new ActivityDialog();
        }
        dialog.setBean(bean);
        dialog.setDrawable(drawable);
        if (!dialog.isAdded()) {
            dialog.show(mActivity.getSupportFragmentManager(), "desc dialog");
            // The display counter and last display time, in whole seconds since the epoch, are
            // updated only when the dialog is actually shown, then written back through saveData.
            bean.setAlreadyDisplayTimes(bean.getAlreadyDisplayTimes() + 1);
            bean.setLastDisplayTime(System.currentTimeMillis() / 1000);
            if (onActivityClickListener != null) {
                onActivityClickListener.onShow(actionUrl);
            }
            ActivityDBHelper.INSTANCE.saveData(bean);
        }
    }

    /**
     * Passes the clicked url as the listener's first argument and the recorded actionUrl as its
     * second.
     */
    public void onClick(String url) {
        if (onActivityClickListener != null) {
            onActivityClickListener.onClick(url, actionUrl);
        }
    }

    /**
     * Static, so it affects every caller in the process; the receiver reads it when a broadcast
     * arrives and, on the special channel, again before showing.
     */
    public static void setIsHomeFloatAdShowing(boolean isShowing) {
        Log.d(TAG, "==setIsHomeFloatAdShowing===" + isShowing);
        isHomeFloatAdShowing = isShowing;
    }

    /**
     * Callbacks for the host app: onShow fires each time the dialog is shown, onClick when
     * onClick(String) is called.
     */
    public interface OnActivityClickListener {
        void onClick(String actionType, String url);

        void onShow(String url);
    }
}
