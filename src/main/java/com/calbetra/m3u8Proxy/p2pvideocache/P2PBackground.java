/*
 * Detects whether the manifest runs BackgroundProxyService in a process whose name contains
 * "background" and, if so, binds to it and talks to it through raw Binder transactions. init must
 * run first: it stores the application context, settles the feature flag once and starts the bind.
 * On connection the service's IBinder goes into mBgService, which setRemoteLocationInfo and
 * nofityConfigUpdated read; each sends a parcel headed by the same interface token and does
 * nothing when that binder is null or dead. A death recipient clears mBgService and rebinds after
 * 5000 ms, so the link comes back without another init call.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;

public class P2PBackground {

    private static final String TAG = "BackgroundProxy";
    private static Context mAppContext;
    /**
     * Tri-state result of the manifest check: -1 not yet checked, 1 a matching service was found,
     * 0 none found or the lookup threw. Once it leaves -1 it never returns there, so later init
     * calls skip the PackageManager query.
     */
    private static int mHasBackgroundP2p = -1;
    /**
     * Null before the first connection, after binderDied, and at the start of each rebind.
     */
    private static IBinder mBgService;

    /**
     * Sent to the remote service as a strong binder in transaction 1; its onTransact only defers
     * to the default Binder handling.
     */
    private static Binder mBinder = new Binder(){
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    public static void init(Context context){
        // Stored before the third-party check, so the context is set even on the early return.
        mAppContext = context.getApplicationContext();
        if(ConstantWrapper.OTTPlayer.isThirdParty()){
            return;
        }
        /** 是否有双进程模式 */
        if(mHasBackgroundP2p == -1){
            // Checked again under the class lock so concurrent init calls scan the package's
            // services only once.
            synchronized (P2PBackground.class){
                if(mHasBackgroundP2p == -1){
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
                        if(packageInfo !=null && packageInfo.services != null) {
                            int len = packageInfo.services.length;
                            for(int i=0;i<len;i++){
                                ServiceInfo info = packageInfo.services[i];
                                // Both the exact class name and a process name containing
                                // "background" must match; the same service in the main process
                                // leaves the flag at 0.
                                if(info.name.equals(BackgroundProxyService.class.getName())
                                        && info.processName.contains("background")){
                                    mHasBackgroundP2p = 1;
                                    break;
                                }
                            }
                        }
                        if(mHasBackgroundP2p == -1){
                            mHasBackgroundP2p = 0;
                        }
                    }catch (Throwable e){
                        mHasBackgroundP2p = 0;
                    }
                }
            }
        }
        if(ShuttleLog.isPrintI()){
            PLg.i(TAG,"background feature available="+mHasBackgroundP2p);
        }
        // Runs on every init call while the flag is 1; bindBgService returns early if a live
        // binder already exists.
        if(mHasBackgroundP2p == 1){
            bindBgService();
        }
    }

    /** 设置定位信息 */
    public static void setRemoteLocationInfo(){
        // Without a live binder the call only logs and nothing is queued; location known at
        // connect time is pushed from onServiceConnected instead.
        if(mBgService != null && mBgService.isBinderAlive()){
            String info = P2PLocationInfo.getLocal();
            if(!TextUtils.isEmpty(info)){
                Parcel data=null,reply=null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    // Transaction 2 carries the token, then the location string; the service must
                    // read them in that order.
                    data.writeInterfaceToken("com.shuttle.bgservice");
                    data.writeString(info);
                    boolean setO = mBgService.transact(2,data,reply,0);
                    // Rethrows any exception the service wrote into the reply; the catch below
                    // only logs it, so callers never see a failure.
                    reply.readException();
                    if(ShuttleLog.isPrintD()){
                        PLg.i(TAG,"set location result="+setO);
                    }
                }catch (Throwable e){
                    if(ShuttleLog.isPrintE()){
                        PLg.e(TAG,"error set location",e);
                    }
                }finally {
                    // Parcels are pooled, so both are recycled whether the call succeeded or
                    // threw.
                    if(data != null)
                        data.recycle();
                    if(reply!=null)
                        reply.recycle();
                }
            }else{
                if(ShuttleLog.isPrintD()){
                    PLg.i(TAG,"no location info, skip");
                }
            }
        }else{
            if(ShuttleLog.isPrintD()){
                PLg.i(TAG,"background service is not started, skip set");
            }
        }
    }

    /** 设置更新配置 */
    public static void nofityConfigUpdated(){
        if(mBgService != null && mBgService.isBinderAlive()){
            Parcel data=null,reply=null;
            try {
                data = Parcel.obtain();
                reply = Parcel.obtain();
                data.writeInterfaceToken("com.shuttle.bgservice");
                // Transaction 3 sends only the interface token, with no payload.
                boolean setO = mBgService.transact(3,data,reply,0);
                reply.readException();
                if(ShuttleLog.isPrintD()){
                    PLg.i(TAG,"update configs result="+setO);
                }
            }catch (Throwable e){
                if(ShuttleLog.isPrintE()){
                    PLg.e(TAG,"error update configs",e);
                }
            }finally {
                if(data != null)
                    data.recycle();
                if(reply!=null)
                    reply.recycle();
            }
        }else{
            if(ShuttleLog.isPrintD()){
                PLg.i(TAG,"background service is not started, skip update");
            }
        }
    }

    private static void bindBgService(){
        if (P2PProxyCacheUtils.checkYingshiIsExist()){
            if(ShuttleLog.isPrintD()){
                PLg.i(TAG,"yingshi exist, do not start background service");
            }
            return;
        }
        if(mBgService != null && mBgService.isBinderAlive()){
            if(ShuttleLog.isPrintD()){
                PLg.i(TAG,"service already binded");
            }
            return;
        }
        // Cleared so a dead binder is not used while the new bind is pending.
        mBgService = null;
        Intent intent = new Intent(mAppContext,BackgroundProxyService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; BIND_ABOVE_CLIENT ranks the
        // service above this app. The connection object is not kept, so nothing here unbinds.
        boolean result = mAppContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if(ShuttleLog.isPrintD()){
                    PLg.i(TAG,"onServiceConnected="+name);
                }
                mBgService = service;
                Parcel data=null,reply=null;
                try {
                    // Registered before the first transaction, so a death during setup still
                    // triggers the delayed rebind on the main looper; each later death repeats the
                    // cycle.
                    mBgService.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            if(ShuttleLog.isPrintI()) {
                                PLg.i(TAG, "binderDied");
                            }
                            mBgService = null;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bindBgService();
                                }
                            },5000);
                        }
                    },0);
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken("com.shuttle.bgservice");
                    data.writeStrongBinder(mBinder);
                    boolean setO = mBgService.transact(1,data,reply,0);
                    reply.readException();
                    if(ShuttleLog.isPrintD()){
                        PLg.i(TAG,"set remote binder result="+setO);
                    }
                    /** 有定位信息时同步到后台服务 */
                    if(!TextUtils.isEmpty(P2PLocationInfo.getReal())){
                        setRemoteLocationInfo();
                    }
                }catch (Throwable e){
                    if(ShuttleLog.isPrintE()){
                        PLg.e(TAG,"error",e);
                    }
                }finally {
                    if(data != null)
                        data.recycle();
                    if(reply!=null)
                        reply.recycle();
                }
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                if(ShuttleLog.isPrintD()){
                    PLg.i(TAG,"onServiceDisconnected="+name);
                }
            }
        }, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);
        if(ShuttleLog.isPrintD()){
            PLg.i(TAG,"bindService result="+result);
        }
    }
}
