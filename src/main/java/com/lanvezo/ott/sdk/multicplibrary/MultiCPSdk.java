/*
 * Binds to the remote service identified by the package and action constants, and registers a
 * callback stub with it once the binding connects. Callers then send authorization requests
 * through authItem, and the service's replies are passed on to listener objects that are held only
 * through weak references. The binding is asynchronous, so calls work only in this order:
 * construct, call bindMultiCPService, wait for onServiceConnected to set aidlService, then call
 * authItem. The uuid created by authItem is shared state that the service can read back through
 * the callback's getUUID.
 */
package com.lanvezo.ott.sdk.multicplibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lanvezo.ott.multicp.help.AuthContent;
import com.lanvezo.ott.multicp.help.IMultiCPCallback;
import com.lanvezo.ott.multicp.help.IMultiCPInterface;
import com.lanvezo.ott.multicp.help.OrderContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultiCPSdk {
    private final static String TAG = "MultiCPSdk";
    /**
     * The package and the action are combined into the explicit bind intent in bindMultiCPService.
     */
    public final static String BESTV_MAIN_AIDL_PACKAGENAME = "com.lanvezo.ott.baseservices";
    public final static String BESTV_MAIN_AIDL_ACTION = "com.lanvezo.ott.multicp.help";
    // ************************ 主app传递的参数定义 ************************
    // 终端类型
    public static final String TERMINALTYPE_KEY = "TerminalType";
    public static final String PRODUCTMODEL_KEY = "ProductModel";
    // 固件版本号名
    public static final String FIRMWAREVERSION_KEY = "FirmwareVersion";
    public static final String OSVERSION_KEY = "OSVersion";
    // 终端标识(终端ID)
    public static final String STBID_KEY = "StbID";
    // 序列号
    public static final String SN_KEY = "SN";
    public static final String TVID_KEY = "TVID";
    // MAC地址
    public static final String MAC_KEY = "MAC";
    // 用户ID
    public static final String USERID_KEY = "UserID";
    // 运营商
    public static final String TARGETOEM_KEY = "TargetOEM";
    // 用户账号
    public static final String USERACCOUNT_KEY = "UserAccount";
    // 用户分组
    public static final String USERGROUP_KEY = "UserGroup";

    /**
     * aidlService is null until onServiceConnected runs, and it is reset to null by
     * unbindMultiCPService; authItem checks it before making a call.
     */
    private IMultiCPInterface aidlService;
    private Context context;

    private final List<Object> pendingItems = new ArrayList<>();

    /**
     * Only stores the context and logs; no binding happens until bindMultiCPService is called.
     */
    public MultiCPSdk(Context context) {
        this.context = context;
        Log.i(TAG, "initMultiCPSdk versioncode = MultiCPSdk v1.2");

    }

    /**
     * The intent names both the action and the package, so it targets one app's service.
     * BIND_AUTO_CREATE starts that service if it is not running. The boolean that bindService
     * returns is ignored.
     */
    public void bindMultiCPService() {
        Intent intent = new Intent(BESTV_MAIN_AIDL_ACTION);
        intent.setPackage(BESTV_MAIN_AIDL_PACKAGENAME);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The null check means this unbinds only after onServiceConnected has set aidlService; a
     * repeated call does nothing.
     */
    public void unbindMultiCPService() {
        if (aidlService != null) {
            context.unbindService(serviceConnection);
            aidlService = null;
        }
    }

    /**
     * Each call generates a fresh random uuid, which overwrites the previous one, and installs the
     * given callback in place of any earlier one. Nothing is returned: the result arrives later
     * through getAuthData, and any exception, including a RemoteException, is only logged.
     */
    public void authItem(String itemCode, String episodeNum, int authtype,
                         AuthResultCallback authResultCallback) {
        uuid = UUID.randomUUID().toString();
        Log.i(TAG, "authItem itemCode = " + itemCode + ", episodeNum = " + episodeNum + ", " +
                "itemType = " + authtype + ", uuid = " + uuid);
        // Only a weak reference is kept, so the caller must keep its own strong reference to the
        // callback, or the result may be dropped after garbage collection.
        authResultCallbackRef = new WeakReference<AuthResultCallback>(authResultCallback);
        try {
            if (aidlService != null) {
                aidlService.getAuthItem(itemCode, episodeNum, authtype, uuid);
            } else {
                Log.i(TAG, "authItem myAIDLService is null");
            }
        } catch (Exception e) {
            Log.i(TAG, "authItem exception message = " + e.getMessage());
            e.printStackTrace();
        }
    }

    private WeakReference<AuthResultCallback> authResultCallbackRef;

    /**
     * The service calls these methods on binder threads. Each forwarding method stops if the
     * reference was never set, and skips the call if the referent has already been collected.
     */
    private IMultiCPCallback multiCPCallback = new IMultiCPCallback.Stub
            () {

        @Override
        public void getAuthData(AuthContent outputAuthContent) {
            Log.d(TAG, "getAuthData outputAuthContent = " + outputAuthContent.toString());
            if (authResultCallbackRef == null) {
                Log.d(TAG, "getAuthData callback is null");
                return;
            }
            AuthResultCallback authResultCallback = authResultCallbackRef.get();
            if (authResultCallback != null) {
                Log.d(TAG, "getAuthData authResultCallback is not null");
                authResultCallback.getAuthResult(outputAuthContent);
            }

        }

        @Override
        public void getOrderData(OrderContent outputOrderContent) {
            Log.d(TAG, "getOrderData outputOrderContent = " + outputOrderContent.toString());
            if (orderResultCallbackRef == null) {
                Log.d(TAG, "getOrderData callback is null");
                return;
            }
            OrderResultCallback orderResultCallback = orderResultCallbackRef.get();
            if (orderResultCallback != null) {
                Log.d(TAG, "getOrderData orderResultCallback is not null");
                orderResultCallback.getOrderResult(outputOrderContent);
            }
        }

        // Pull data and user info are only logged; they are not passed to any listener.
        @Override
        public void getPullData(AuthContent outputpullcontext) {
            Log.d(TAG, "getPullData");
        }

        @Override
        public void getUserInfo(int code, String message, String userid) {
            Log.d(TAG, "getUserInfo");
        }

        // Returns the uuid from the most recent authItem call, or null if authItem has not been
        // called.
        @Override
        public String getUUID() {
            return uuid;
        }

        // onInfo, onError and onLoaded all forward to the same loader listener, using the same two
        // null checks.
        @Override
        public void onInfo(int status, String msg) {
            Log.d(TAG, "onInfo status = " + status + ", msg = " + msg);
            if (loaderResultCallbackRef == null) {
                Log.d(TAG, "onInfo callback is null");
                return;
            }
            LoaderResultCallback loaderResultCallback = loaderResultCallbackRef.get();
            if (loaderResultCallback != null) {
                Log.d("MultiCPSdk", "onInfo loaderResultCallback is not null");
                loaderResultCallback.onInfo(status, msg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            Log.d(TAG, "onError errCode = " + errCode + ", errMsg = " + errMsg);
            if (loaderResultCallbackRef == null) {
                Log.d(TAG, "onError callback is null");
                return;
            }
            LoaderResultCallback loaderResultCallback = loaderResultCallbackRef.get();
            if (loaderResultCallback != null) {
                Log.d(TAG, "onError loaderResultCallback is not null");
                loaderResultCallback.onError(errCode, errMsg);
            }
        }

        @Override
        public void onLoaded() {
            Log.d(TAG, "onLoaded");
            if (loaderResultCallbackRef == null) {
                Log.d(TAG, "onLoaded callback is null");
                return;
            }
            LoaderResultCallback loaderResultCallback = loaderResultCallbackRef.get();
            if (loaderResultCallback != null) {
                Log.d(TAG, "onLoaded loaderResultCallback is not null");
                loaderResultCallback.onLoaded();
            }
        }
    };

    private WeakReference<OrderResultCallback> orderResultCallbackRef;

    private WeakReference<LoaderResultCallback> loaderResultCallbackRef;

    private String uuid;

    /**
     * Connection events arrive on the main thread after bindService; registration has to happen
     * here because the interface is not available until the binder is delivered.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

            try {
                Log.d(TAG, "onServiceDisconnected unRegisterListener");
                // Asks the service to remove this SDK's callback stub; a RemoteException is caught
                // and printed.
                aidlService.unRegisterListener(multiCPCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // asInterface turns the raw IBinder into the typed interface. Registering
            // multiCPCallback afterwards is what lets the service deliver the auth, order and
            // loader callbacks.
            aidlService = IMultiCPInterface.Stub.asInterface(service);
            try {
                Log.d(TAG, "onServiceConnected registerListener");
                aidlService.registerListener(multiCPCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

}
