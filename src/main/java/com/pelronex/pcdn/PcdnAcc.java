/*
 * Bridges a native library and a Java-side INativeMsgListener held in one static field. Native
 * code calls postFromNative to fetch configuration or the network type, or to pass other messages
 * along. In the other direction, registerAPSLister hands the static mConfigUpdateListener to the
 * listener, and its updates reach native code through notifyAPS. The remaining static methods are
 * native entry points.
 */
package com.pelronex.pcdn;

public class PcdnAcc {
    private static INativeMsgListener mNativeMsgListener;

    public static void setNativeMsgListener(INativeMsgListener listener) {
        mNativeMsgListener = listener;
    }

    public static void clearNativeMsgListener() {
        mNativeMsgListener = null;
    }

    //Java层注册接收Aps配置更新的回调接口
    public static void registerAPSLister(String app) {
        // Does nothing if no listener is set, so setNativeMsgListener must be called first.
        if (mNativeMsgListener != null) {
            mNativeMsgListener.registerConfigUpdateListener(app, mConfigUpdateListener);
        }
    }

    public static INativeMsgListener.IConfigUpdate mConfigUpdateListener = new INativeMsgListener.IConfigUpdate() {
        @Override
        public void onConfigUpdate(String cfgString) {
            try {
                //sdk调用C层JNI接口，通知监听者配置更新
                notifyAPS(cfgString);
            } catch (Throwable e) {
                PcdnLog.e("onConfigUpdate throwable :" + e.toString());
            }
        }
    };
    //调用C层方法,通知aps监听者配置更新
    public static native void notifyAPS(String cfgString);
    //C层配置回调Java层获取配置参数的接口
    public static String postFromNative(String app, String ns, String key,
                                        int dataType, int reason) {
        // Stays empty when no listener is set, when the listener throws, or for data types that
        // only notify.
        String ret = "";

        try {
            if (mNativeMsgListener != null) {
                // dataType 5, 6 and 7 return a value from the listener; any other type is
                // forwarded with reason and returns an empty string.
                if (dataType == 5) {
                    ret = mNativeMsgListener.getConfig(app, ns, key);
                } else if (dataType == 6) {
                    ret = mNativeMsgListener.getConfigString(app);
                } else if (dataType == 7) {
                    ret = mNativeMsgListener.getNetType();
                } else {
                    mNativeMsgListener.onNativeMsgListener(app, ns,dataType,reason);
                }
            }
        } catch (Throwable e) {
            PcdnLog.e("postFromNative throwable :" + e.toString());
        }
        return ret;
    }

    public native static int start(String containerParam, String nslookupIp, String nslookupHost, String vv);
    public native static String PCDNAddress(String channelId, String colUrl);
    public native static String getVersion();
    public native static void exit();
    public native static void stop();

    public native static int PCDNSet(String apahost);

    public native static String PCDNGet(String localaddr);

    public native static String PCDNGetByKV(String key,String value);

    public native static int PCDNSetByHint(int type, String value);

    public native static int PCDNSetByKV(String key, String value);
}
