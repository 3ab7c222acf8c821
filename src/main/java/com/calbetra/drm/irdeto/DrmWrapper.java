/*
 * Process-wide singleton that creates and remembers one DRM engine per type code, and keeps a
 * small in-memory map from TS keys to DRM parameters. initDrm must run for a type before
 * getCurrDrm returns anything but null for it. The map is bounded by clearing it completely rather
 * than by evicting single entries.
 */
package com.calbetra.drm.irdeto;

import android.content.Context;
import android.text.TextUtils;

import com.calbetra.drm.ali.AliDrm;
import com.calbetra.drm.base.DrmBase;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.HashMap;

public class DrmWrapper {

    /**
     * Widevine variant codes; isDrmWideVine matches against these same literal values.
     */
    public static final String DRM_WIDEVINE = "8";
    public static final String DRM_WIDEVINE_CBCS = "16";
    public static final String DRM_WIDEVINE_CENC = "32";

    private static final String TAG = "DrmWrapper";

    public final static String TS_DRM_KEY = "&pk_drm_param=";

    /**
     * Type codes are compared as strings, so "4" selects Irdeto and "2" selects Ali in initDrm and
     * getCurrDrm.
     */
    public static final String DRM_NONE = String.valueOf(1);
    public static final String DRM_ALI = String.valueOf(2);
    public static final String DRM_IRDETOD = String.valueOf(4);

    /**
     * 保存tskey和drm类型的键值对
     */
    private HashMap<String,DrmParams> drmTypeKey = new HashMap<String,DrmParams>();

    private  DrmBase mAliDrm;
    private  DrmBase mChinaDrm;


    private static DrmWrapper ourInstance = null;
    /**
     * Lazily builds the one instance; the null check is repeated inside the lock so two threads
     * that both pass the first check do not each create one.
     */
    public static DrmWrapper getInstance() {
        if (null == ourInstance) {
            synchronized (Config.class) {
                if (null == ourInstance) {
                    ourInstance = new DrmWrapper();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Fetches the engine's own shared instance and stores it in a field so that getCurrDrm can
     * return it later; for any other type, including null, it logs a warning, returns null and
     * leaves both fields unchanged.
     */
    public DrmBase initDrm(Context context, String type) {
        DrmBase drmBase;
        if(DRM_IRDETOD.equals(type)){
            if(ShuttleLog.isPrintD()) PLg.i(TAG, "initDrm Type DRM_IRDETOD");
            mChinaDrm = ChinaDrm.getInstance(context);
            drmBase = mChinaDrm;
        } else if(DRM_ALI.equals(type)) {
            if(ShuttleLog.isPrintD()) PLg.i(TAG, "initDrm Type DRM_ALI");
            mAliDrm = AliDrm.getInstance(context);
            drmBase = mAliDrm;
        } else {
            if(ShuttleLog.isPrintW()) PLg.w(TAG, "initDrm Type NULL");
            drmBase = null;
        }

        return drmBase;
    }

    /**
     * Returns only what an earlier initDrm call stored, so the result is null before
     * initialisation or for an unknown type.
     */
    public DrmBase getCurrDrm(String type){
        if(DRM_IRDETOD.equals(type)){
            return mChinaDrm;
        } else if(DRM_ALI.equals(type)){
            return mAliDrm;
        } else {
            return null;
        }
    }

    public static boolean isDrmWideVine(String drmType) {
        // A null type yields false, because the literal is the receiver of equals.
        return "8".equals(drmType) || "16".equals(drmType) || "32".equals(drmType);
    }

    /**
     * 将tsKey和drmtype放入内存
     */
    public void putTypeKey(String tsKey, DrmParams drmParams) {
        // A null or empty key, or null params, is ignored without any error.
        if(!TextUtils.isEmpty(tsKey) && drmParams!=null) {
            // The check runs before the insert, so the map never holds more than six entries: at
            // six entries the next put clears the map and leaves one. This happens even if the key
            // being put is already present.
            if(drmTypeKey.size()> 5) {
                drmTypeKey.clear();
                if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "serveTs clear : "+tsKey
                            + " type : " + drmParams.drmType
                            + " value : " + drmParams.drmValue);
            }
            drmTypeKey.put(tsKey,drmParams);
            // The stack trace comes from an exception that is never thrown; it only records which
            // caller stored the key.
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD())
                PLg.i(TAG, "serveTs putTypeKey : "+tsKey
                        + " type : " + drmParams.drmType
                        + " value : " + drmParams.drmValue
                        + " path : " + PLg.getStackTraceString(new NullPointerException()));
        }
    }

    /*
     * tskey无对应的drm参数时返回null, 否则返回对应的DrmParams
     */
    public DrmParams getTypeKey(String tskey) {
        // Because putTypeKey never stores an empty key, a null or empty tskey returns null.
        return drmTypeKey.get(tskey);
    }

    public boolean isContains(String tsKey) {
        return drmTypeKey.containsKey(tsKey);
    }


   /**
    * Pairs a DRM type code with its value string; both fields are public and can be changed after
    * construction.
    */
   public static class DrmParams {
       public String drmType;
       public String drmValue;


       public DrmParams(String drmType ,String drmValue){
           this.drmType = drmType;
           this.drmValue = drmValue;
       }
   }

}
