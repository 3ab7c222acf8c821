/*
 * Holds the shared state and flow for showing an activity dialog in a FragmentActivity. init
 * stores the app details and sets up FunNetManager. checkActivityInfo refreshes activity data
 * through ActivityDBHelper when an account id and token are set, and always schedules
 * MSG_SHOW_ACTIVITY 3000 ms later, which the Handler turns into a BROADCAST_ACTIVITY_INFO
 * broadcast. The receiver added by registActivityInfoReceiver reads one ProductActivityBean and
 * turns its image into a Drawable through Downloader. On the UI thread, showActivityInfo then
 * opens an ActivityDialog and records the display. Call order: init, registActivityInfoReceiver,
 * checkActivityInfo, then unregistActivityInfoReceiver before onDestroy.
 */
package tv.fun.flashcards.funactivity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.e.a.g;
import com.bumptech.glide.e.b.b;
import com.bumptech.glide.e_2;

import java.io.File;

import tv.fun.com.funnet.FunNetManager;
import tv.fun.flashcards.funactivity.bean.ProductActivityBean;
import tv.fun.flashcards.funactivity.ui.ActivityDialog;
import tv.fun.flashcards.funactivity.ui.Downloader;
import tv.fun.flashcards.funactivity.utils.ActivityDBHelper;
import tv.fun.flashcards.funactivity.utils.DeviceUtil;

public class FunActivity {
    public static final String TAG = "FunActivity";
    /**
     * Created on the first getInstance call inside a lock on the class; the second null check
     * keeps two racing threads from both creating it.
     */
    private static FunActivity mInstance;
    public static final String BROADCAST_ACTIVITY_INFO = "tv.fun.flashcards.activityinfo";
    public static final String ACTION_PRODUCT_VIEWER = "tv.fun.flashcards.action.product";
    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes, passed to FunNetManager.init together with the app
     * cache directory.
     */
    public static final int DISK_CACHE_SIZE = 30 * 1024 * 1024; // Cache buf is 30M
    private static final String VERSION = "1.4";

    //app基本信息
    private String mAppType;
    private String packageName;
    private String appChannel;// for hisense
    private String hostGet;
    private String hostPost;
    private String mMac;// device mac

    private Context mContext = null;
    private FragmentActivity mActivity;

    /**
     * Null after onDestroy; initHandler creates a new one when needed.
     */
    private Handler mHandler = null;
    private static final int MSG_SHOW_ACTIVITY = 0x1001;

    /**
     * Both this and token must be non-null for checkActivityInfo to refresh activity data.
     */
    private String accountid; // accountid
    private String token; // token

    public FunActivity() {
        initHandler();
    }

    public static FunActivity getInstance() {
        if (mInstance == null) {
            synchronized (FunActivity.class) {
                if (mInstance == null) mInstance = new FunActivity();
            }
        }

        return mInstance;
    }

    public void init(Application application, String appType, String packageName,
                     String appChannel, String mac) {
        // The application becomes the Context used later for the broadcast and for the e_2 call.
        this.mContext = application;
        this.mAppType = appType;
        this.packageName = packageName;
        this.appChannel = appChannel;
        this.mMac = mac;
        Log.v(TAG, "VERSION:" + VERSION);
        // The mac is read through getInstance().getMac(), so FunNetManager gets the singleton's
        // mac, which matches the mac just stored only when init is called on the singleton.
        FunNetManager.getInstance().init(packageName, DeviceUtil.getAppVersionName(application),getInstance().getMac(),
                application.getCacheDir(), DISK_CACHE_SIZE);
    }

    //setting accountid and token to funactivity
    public void setAccountidAndToken(String accountid,String token){
        Log.v(TAG,"setAccountidAndToken accountid:"+ accountid);
        this.accountid = accountid;
        this.token = token;
    }

    public void setHostGetAndPost(String strGet, String strPost) {
        hostGet = strGet;
        hostPost = strPost;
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

    public void setPackageName(String name) {
        packageName = name;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String channel) {
        appChannel = channel;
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
            // The no-argument Handler binds to the Looper of the creating thread, so the
            // constructor and checkActivityInfo must run on a thread that has a Looper. The null
            // check above keeps an existing Handler and its pending messages.
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_SHOW_ACTIVITY:
                            Intent intent = new Intent(BROADCAST_ACTIVITY_INFO);
                            // init must have run first, since mContext stays null until then.
                            getContext().sendBroadcast(intent);
                            break;
                    }
                }
            };
        }
    }

    /* activity dialog operation */
    public void checkActivityInfo() {
        // Recreates the Handler if onDestroy cleared it.
        initHandler();
        // The message is posted whether or not login has finished, and each call adds another one,
        // so two calls within 3000 ms produce two broadcasts.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_ACTIVITY, 3000);

        // With either value null, only a log line is written and no refresh happens.
        if(accountid != null && token != null){
            ActivityDBHelper.INSTANCE.updateActivityInfo(mAppType);
        }else {
            Log.v(TAG,"updateActivityInfo,failed. login did not finish");
        }
    }

    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        // Removing pending messages cancels a broadcast still inside its 3000 ms delay. Clearing
        // mActivity below makes any Downloader callback still in flight return early. The receiver
        // is not unregistered here, and afterwards unregistActivityInfoReceiver only logs, so
        // unregister first.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_ACTIVITY);
            mHandler = null;
        }
        mActivity = null;
        onActivityClickListener = null;
    }

    public void registActivityInfoReceiver(FragmentActivity activity) {
        // The activity is stored even when null; in that case no receiver is registered.
        mActivity = activity;
        IntentFilter it = new IntentFilter();
        it.addAction(FunActivity.BROADCAST_ACTIVITY_INFO);
        if (mActivity != null) {
            mActivity.registerReceiver(mActivityInfoReceiver, it);
        } else {
            Log.v(TAG, "mActivity == NULL");
        }
    }

    public void unregistActivityInfoReceiver() {
        if (mActivity != null) {
            // This must be the activity that registered; calling it a second time makes
            // unregisterReceiver throw IllegalArgumentException.
            mActivity.unregisterReceiver(mActivityInfoReceiver);
        } else {
            Log.v(TAG, "mActivity == NULL");
        }
    }


    private BroadcastReceiver mActivityInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action, and the comparison ignores case.
            if (intent.getAction().equalsIgnoreCase(BROADCAST_ACTIVITY_INFO)) {
                // Channel "2208" takes the File route below; any other channel passes the image
                // URL straight to Downloader.downloadAndShow.
                if (isHisense()) {
                    // hiSense activity get
                    ProductActivityBean bean = ActivityDBHelper.INSTANCE.getOneActivity();

                    // With no activity in the database, no image is fetched and no dialog is
                    // shown.
                    if (bean == null) {
                        Log.v(TAG, "pre showActivityInfo,no activity info, return!!");
                        return;
                    }
                    String url = bean.getActivityImg();
                    Log.d(TAG, "pre downloadAndShow url:" + url);

                    // The target's onResourceReady receives a File for url and hands it to
                    // Downloader.getDrawable; the Drawable then reaches showActivityInfo the same
                    // way as in the other branch.
                    g target = new g<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource,
                                                    @Nullable b<? super File> transition) {
                            // resource is the cached file
                            Log.d(TAG, "onResourceReady0..");
                            Downloader downloader = new Downloader();

                            downloader.setDownloadCallback(new Downloader.DownloadCallback() {
                                @Override
                                public void onSuccess(final Drawable drawabler) {
                                    // The field is copied to a local so it cannot turn null
                                    // between the check and runOnUiThread. run checks the field
                                    // again because onDestroy may clear it before the Runnable
                                    // executes.
                                    final FragmentActivity activity = mActivity;
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mActivity == null) {
                                                return;
                                            }
                                            showActivityInfo(drawabler);
                                        }
                                    });
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                }
                            });
                            downloader.getDrawable(resource);
                        }
                    };

                    // Passes mContext, url and target along the e_2 call chain.
                    e_2.b(mContext).a(url).b(target);

                } else {// All product activity get
                    ProductActivityBean bean = ActivityDBHelper.INSTANCE.getOneActivity();

                    if (bean == null) {
                        Log.v(TAG, "showActivityInfo,no activity info, return!!");
                        return;
                    }

                    Downloader downloader = new Downloader();

                    downloader.setDownloadCallback(new Downloader.DownloadCallback() {
                        @Override
                        public void onSuccess(final Drawable drawable) {
                            // Same two-step null check as the other branch.
                            final FragmentActivity activity = mActivity;
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mActivity == null) {
                                        return;
                                    }
                                    Log.v(TAG," get drawable Success");
                                    showActivityInfo(drawable);
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                        }
                    });
                    // Takes the image URL directly, unlike the File handed to getDrawable in the
                    // other branch.
                    downloader.downloadAndShow(bean.getActivityImg());
                }
            }
        }
    };

    public interface OnActivityClickListener {
        void onClick(String url);
    }


    /**
     * Set by setOnActivityClickListener and cleared by onDestroy.
     */
    private OnActivityClickListener onActivityClickListener;

    public void setOnActivityClickListener(OnActivityClickListener onActivityClickListener) {
        this.onActivityClickListener = onActivityClickListener;
    }
    private boolean isHisense(){
        // TextUtils.equals treats a null channel as not matching.
        return TextUtils.equals(getAppChannel(),"2208");
    }

    /**
     * Runs on the UI thread from the Downloader callbacks, which confirm mActivity is non-null
     * just before calling it.
     */
    private void showActivityInfo(Drawable drawable) {
        // The bean is read again rather than passed in from the receiver; if the database now
        // returns null, no dialog is shown.
        ProductActivityBean bean = ActivityDBHelper.INSTANCE.getOneActivity();
        if (bean == null) {
            Log.v(TAG, "showActivityInfo,no activity info, return!!");
            return;
        } else {
            Log.v(TAG, "showActivityInfo");
        }

        ActivityDialog activityDialog = new ActivityDialog();
        activityDialog.setBean(bean);
        activityDialog.setDrawable(drawable);
        activityDialog.show(mActivity.getSupportFragmentManager(), "desc dialog");

        // update activity
        bean.setAlreadyDisplayTimes(bean.getAlreadyDisplayTimes() + 1);
        // The count goes up by one per dialog shown, for example 2 becomes 3, and the time is
        // stored in whole seconds, so 5,250 ms becomes 5.
        bean.setLastDisplayTime((System.currentTimeMillis() / 1000));
        // Both updated fields are saved after the dialog is shown.
        ActivityDBHelper.INSTANCE.saveData(bean);
    }

    public void onClick(String url) {
        // With no listener set, including after onDestroy, the click is dropped.
        if(onActivityClickListener != null){
            onActivityClickListener.onClick(url);
        }
    }


}
