/*
 * Keeps one process-wide client that binds to a silent-install service in another package and
 * forwards APK install requests to it over Binder. Binding is asynchronous: bindService only asks
 * the system to connect, and the ISilentInstall proxy appears later, when the ServiceConnection
 * callback stores it in silentInstallService. installApk reads that shared field. While the field
 * is null, installApk starts a bind and returns false, so a caller has to retry after the
 * connection arrives. A RemoteException or a disconnect clears the field, which makes the next
 * installApk bind again.
 */
package com.belsato.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tv.icntv.aidl.ISilentInstall;

/**
 * 静默安装客户端
 */
public class SilentInstallClient
{
    /**
     * Log tag shared by every message of this client, including the connection callbacks.
     */
    private static final String TAG = "InstallClient";

    /**
     * Created lazily by getInstance and never replaced, so the Context from the first non-null
     * call is the one used for all later binds.
     */
    private static SilentInstallClient instance = null;

    // 上下文实例
    private Context context = null;

    //获取静默安装的服务
    private ISilentInstall silentInstallService = null;

    /**
     * Set to false before each bind request and to true by the connection callbacks.
     */
    private boolean connected = false;

    /**
     * @brief 私有构造
     */
    private SilentInstallClient(Context context)
    {
        this.context = context;
    }

    /**
     * @brief 获取单例实例
     * @return SilentInstallClient 对象
     */
    public static synchronized SilentInstallClient getInstance(Context context)
    {
        // A null context returns null without creating or touching the singleton. Any other
        // context returns the existing instance, and on later calls its context argument is
        // ignored.
        SilentInstallClient ret = null;

        if (context == null)
        {
            Log.e(TAG, "getInstance context is NULL!");
            ret = null;
        }
        else
        {
            if (null == instance)
            {
                instance = new SilentInstallClient(context);
            }

            ret = instance;
        }

        return ret;
    }

    /**
     * 连接服务端
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {

        /**
         * @brief service断开连接时调用该函数
         * @param name ComponentName
         */
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.d(TAG, "onServiceDisconnected");
            // Dropping the proxy here lets ensureServiceBound see null and start a new bind on the
            // next installApk.
            silentInstallService = null;
            connected = true;
        }

        /**
         * @brief service连接时调用该函数
         * @param name ComponentName
         * @param service IBinder
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.d(TAG, "onServiceConnected");
            // asInterface gives the service object itself when it lives in this process and a
            // Binder proxy otherwise.
            silentInstallService = ISilentInstall.Stub.asInterface(service);
            connected = true;
            Log.d(TAG, "onServiceConnected");
        }
    };

    /**
     * @brief 绑定静默安装服务
     * @return true：成功， false：失败
     */
    private boolean bindSilentInstallService()
    {
        boolean ret = false;

        if (null == context)
        {
            Log.d(TAG, "Not found context.");
            ret = false;
        }
        else
        {
            connected = false;
            //参数：1. Intent：指定要启动的目标Service
            //2. ServiceConnection：代表客户端与服务端的连接，该方法的调用不会阻塞，会立即返回
            //3. int：BIND_AUTO_CREATE指定只要绑定存在就自动创建Service
            Intent intent = new Intent("com.ysten.action.silent_installex");
            // Naming the package makes the intent explicit; Android 5.0 and later reject
            // bindService with an implicit service intent.
            intent.setPackage("com.tv.icntv");
            Log.d(TAG, "bindService: startTime ");
            // Returns at once. True only means the system accepted the request and will call
            // onServiceConnected later; it does not mean silentInstallService is set yet.
            ret = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "bindService: endTime ");
            Log.d(TAG, "bindService: ret "+ret);
        }
        return ret;
    }

    /**
     * 绑定服务
     * @return 绑定结果 true成功，false失败
     */
    public synchronized boolean bindService()
    {
        // Lets a caller start binding before the first installApk, which gives the connection time
        // to arrive.
        return bindSilentInstallService();
    }

    /**
     * 确认服务是否绑定，未绑定则发起绑定
     * @return true已绑定，false未绑定（已发起绑定）
     */
    private boolean ensureServiceBound()
    {
        // Reports true only when a proxy is already stored. On null it fires a bind request,
        // discards that request's result and reports false.
        boolean ret = false;

        if (silentInstallService == null)
        {
            bindSilentInstallService();
            ret = false;
        }
        else
        {
            ret = true;
        }

        return ret;
    }

    /**
     * 静默安装
     * @param path apk路径
     * @return 安装结果
     */
    public synchronized boolean installApk(String path)
    {
        boolean ret = false;

        Log.d(TAG, "installApk: path " + path);
        // The return value is not used, and the field is checked again below. bindService does not
        // wait for the connection, so right after a bind request this check normally still sees
        // null and the call returns false.
        ensureServiceBound();
        if (silentInstallService == null)
        {
            Log.e(TAG, "installApk: mSilentInstallService is NULL!");
            ret = false;
        }
        else
        {
            try
            {
                // A synchronous Binder call: this thread waits for the service's boolean result.
                ret = silentInstallService.installApk(path);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                // Clearing the proxy after a failed call forces a rebind on the next installApk
                // instead of reusing a dead connection.
                silentInstallService = null;
                ret = false;
            }
        }

        return ret;
    }


}
