/*
 * Switches the display's 3D-to-2D conversion through a vendor SystemControlManager class, which it
 * reaches only by reflection. The constructor checks a system property for 3D support and then, if
 * supported, builds the vendor object and resolves its methods. startPlugin and stopPlugin act
 * only when both supported and initialized are true, so any failure leaves the plugin inert
 * instead of throwing. Reflection and invocation errors are logged and swallowed.
 */
package com.yunos.tv.player.manager;

import android.content.Context;

import com.yunos.tv.common.utils.HostIpLookup;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.listener.IPlayPlugin;
import com.yunos.tv.player.log.SLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Ott3DPlayPlugin implements IPlayPlugin{

    /**
     * Format codes passed to setDisplay3DTo2DFormat: 0 turns conversion off, 13 forces left-right
     * and 14 forces top-bottom.
     */
    public static final int FORMAT_3D_OFF = 0;
    public static final int FORMAT_3D_LR_FORCE = 13;
    public static final int FORMAT_3D_TB_FORCE = 14;

    private Object pluginTarget = null;
    private Method init3DSettingsMethod = null;
    private Method setDisplay3DTo2DFormatMethod = null;

    private boolean supported = false;
    private boolean initialized = false;

    /**
     * isSupport must run first because initPlugin reads the supported flag it sets.
     */
    public Ott3DPlayPlugin(){
        isSupport();
        initPlugin();
    }

    private void initPlugin() {
        try {
            if (!supported) {
                SLog.i("Ott3DPlayPlugin", "initPlugin isSupport=false");
                initialized = false;
            } else {
                // Builds the vendor manager with the application context and resolves both methods
                // up front, so a missing method ends setup in the catch blocks.
                Class manager = Class.forName("com.droidlogic.app.SystemControlManager");
                Class params[] = new Class[1];
                params[0] = Context.class;
                pluginTarget = manager.getDeclaredConstructor(params).newInstance(OTTPlayer.getAppContext());
                init3DSettingsMethod = manager.getDeclaredMethod("init3DSettings");
                setDisplay3DTo2DFormatMethod = manager.getDeclaredMethod("setDisplay3DTo2DFormat", int.class);
                // init3DSettings is invoked before initialized is set, so an exception from it
                // leaves the plugin disabled.
                init3DSettingsMethod.invoke(pluginTarget);
                if (init3DSettingsMethod != null && setDisplay3DTo2DFormatMethod != null) {
                    initialized = true;
                } else {
                    initialized = false;
                }
            }
        } catch (ClassNotFoundException e) {
            SLog.w("Ott3DPlayPlugin", "initPlugin ClassNotFoundException ", e);
            initialized = false;
        } catch (NoSuchMethodException e) {
            SLog.w("Ott3DPlayPlugin", "initPlugin NoSuchMethodException ", e);
            initialized = false;
        } catch (InvocationTargetException e) {
            SLog.w("Ott3DPlayPlugin", "initPlugin InvocationTargetException ", e);
            initialized = false;
        } catch (IllegalAccessException e) {
            SLog.w("Ott3DPlayPlugin", "initPlugin IllegalAccessException ", e);
            initialized = false;
        } catch (Throwable e) {
            SLog.w("Ott3DPlayPlugin", "initPlugin Throwable ", e);
            initialized = false;
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Supported only when the property "media.ability.3d.support" equals "true" ignoring
            // case; a public call later re-reads the property and overwrites the flag.
            supported = "true".equalsIgnoreCase(HostIpLookup.getSystemProperty("media.ability.3d.support"));
        } catch (Exception e) {
            SLog.w("Ott3DPlayPlugin","isSupport error ", e);
            supported = false;
        }
        SLog.i("Ott3DPlayPlugin","isSupport="+supported);
        return supported;
    }

    private boolean isEnabled() {
        SLog.d("Ott3DPlayPlugin", "isSupport="+supported+",initSucces="+initialized);
        return supported && initialized;
    }

    @Override
    public void startPlugin(Object param) {
        SLog.d("Ott3DPlayPlugin", "startPlugin param="+param);
        if(isEnabled()) {
            // Only an Integer equal to 14 selects top-bottom; any other value, null or non-Integer
            // parameter falls back to left-right, 13.
            int orientation = FORMAT_3D_LR_FORCE;
            if(param instanceof Integer) {
                orientation = ((Integer) param).intValue() == FORMAT_3D_TB_FORCE ? FORMAT_3D_TB_FORCE : FORMAT_3D_LR_FORCE;
            }
            SLog.d("Ott3DPlayPlugin", "startPlugin orientation=" + orientation);
            try {
                setDisplay3DTo2DFormatMethod.invoke(pluginTarget, orientation);
            } catch (IllegalAccessException e) {
                SLog.w("Ott3DPlayPlugin", "stopPlugin IllegalAccessException ", e);
            } catch (InvocationTargetException e) {
                SLog.w("Ott3DPlayPlugin", "stopPlugin InvocationTargetException ", e);
            } catch (Throwable e) {
                SLog.w("Ott3DPlayPlugin", "stopPlugin Throwable ", e);
            }
        }
    }

    @Override
    public void stopPlugin(Object param) {
        SLog.d("Ott3DPlayPlugin", "stopPlugin param="+param);
        if(isEnabled()) {
            try {
                // Turns conversion off by passing 0, whatever parameter was given.
                setDisplay3DTo2DFormatMethod.invoke(pluginTarget, FORMAT_3D_OFF);
            } catch (IllegalAccessException e) {
                SLog.w("Ott3DPlayPlugin", "stopPlugin IllegalAccessException ", e);
            } catch (InvocationTargetException e) {
                SLog.w("Ott3DPlayPlugin", "stopPlugin InvocationTargetException ", e);
            } catch (Throwable e) {
                SLog.w("Ott3DPlayPlugin", "stopPlugin Throwable ", e);
            }
        }
    }

    /**
     * Does nothing, since this plugin needs no permission step.
     */
    @Override
    public void requestPermission(Object param) {
    }

}
