/*
 * Copies cloud-pushed settings into CloudPlayerConfig and reads the ACCS switches from it. On
 * class load a static block subscribes to the "AccsPlayer" message topic and copies each map entry
 * with a non-empty key into CloudPlayerConfig. The static getters then read those values with
 * defaults, and two of them let a debug property override the cloud value.
 */
package com.yunos.tv.player.accs;

import android.text.TextUtils;

import com.yunos.tv.common.common.Logger;
import com.yunos.tv.common.common.message.MessageCenter;
import com.yunos.tv.common.common.message.MessageListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.Map;

public class AccsConfig {
    public static final String TAG = AccsConfig.class.getSimpleName();
    public AccsConfig() {
    }

    /**
     * 初始化消息监听，主要是订阅oss，获取对应配置
     */
    static {
        MessageCenter.getInstance().subscribe("AccsPlayer", new MessageListener() {
                @Override
                public void onReceive(Object o) {
                    // Only HashMap payloads are handled; anything else is ignored, and entries
                    // with an empty key are skipped.
                    if (o != null && o instanceof HashMap) {
                        HashMap<String, String> p = (HashMap<String, String>) o;
                        for (final Map.Entry<String, String> n : p.entrySet()) {
                            if (n != null && !TextUtils.isEmpty(n.getKey())) {
                                CloudPlayerConfig.getInstance().putProperty(n.getKey(), n.getValue());
                                Logger.log(TAG, "onConfigUpdate oss-key:" + n.getKey() + ", oss-value:" + n.getValue());
                            }
                        }
                    }
                }
        });
    }

    /**
     * 是否需要上传ups心跳
     * @return
     */
    public static boolean needUploadUpsBeatHeart() {
        boolean b = CloudPlayerConfig.getInstance().getConfigBooleanValue("accs_need_upload_ups_beat_heart", true);
        SLog.i(TAG, "s need upload ups : " + b);
        // The debug property wins when set; otherwise the cloud value, which defaults to true, is
        // returned.
        return DebugConfig.getBooleanProperty("debug_accs_need_upload_ups", b);
    }

    /**
     * 获取上传心跳的事件间隔
     * @return
     */
    public static long getHeartBeatInterval() {
        // Milliseconds; 60000 is used when the cloud config has no "ups_accs_heart_beat_interval"
        // value.
        long accsBeatHeart = 60000l;
        accsBeatHeart = CloudPlayerConfig.getInstance().getConfigLongValue("ups_accs_heart_beat_interval", accsBeatHeart);
        SLog.i(TAG, " heat beat interval: " + accsBeatHeart);
        return accsBeatHeart;
    }

    /**
     * 是否执行命令
     * @return
     */
    public static boolean needExecuteUpsCmd() {
        // Same pattern as the upload switch: the cloud value defaults to true and the
        // "debug_need_execute_cmd" property overrides it.
        boolean b = CloudPlayerConfig.getInstance().getConfigBooleanValue("accs_need_execute_ups_cmd", true);
        SLog.i(TAG, " need execute command: " + b);
        return DebugConfig.getBooleanProperty("debug_need_execute_cmd", b);
    }
}
