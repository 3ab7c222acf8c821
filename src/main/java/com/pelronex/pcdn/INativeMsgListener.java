package com.pelronex.pcdn;

/**
 * What the native PCDN layer asks of the app: config values, the network type, and a place to
 * register for config updates.
 */
public interface INativeMsgListener {

    /**
     * Told when the app's PCDN config changes.
     */
    interface IConfigUpdate {
        void onConfigUpdate(String cfgString);
    }

    void registerConfigUpdateListener(String app, IConfigUpdate listener);

    String getConfig(String app, String ns, String key);

    String getConfigString(String app);

    String getNetType();

    void onNativeMsgListener(String app, String ns, int dataType, int reason);
}
