/*
 * Keeps the player's device ability and cloud configuration in step with a server.
 * loadAbilityFromServer runs a background task that fetches through TopDAO or MtopDao, depending
 * on OTTPlayer.isThirdParty. parseAbility keeps the response's data object and pushes its values
 * into CloudPlayerConfig and PlayerPreferences. The completion callback updates OttAbilityManager,
 * notifies weakly held listeners and schedules the next fetch on OTTPlayer's handler. A loading
 * flag guarded by loadLock stops a second fetch from starting while one is running, and
 * startUpdateInterval and stopUpdateInterval set the period and start or cancel the loop.
 */
package com.yunos.tv.player.config;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.common.common.WorkAsyncTask;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.listener.IConfigUpdateListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.top.MtopDao;
import com.yunos.tv.player.top.TopDAO;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * 云端配置同步
 */
public class CloudConfigManager {
    /**
     * Holds the "data" object of the last successful response; it is static so the key walk and
     * the later lookups in parseAbility all read the same object, and every successful parse
     * replaces it.
     */
    private static JSONObject abilityJson;
    //指定间隔的服务器同步配置
    private static long updateIntervalMs = 1800000;
    /**
     * Set when a fetch is claimed and cleared in onPostResult or onCancel; while it is true, new
     * load requests return at once.
     */
    private boolean loading = false;
    /**
     * Zero-length array used only as a monitor object.
     */
    private final byte[] loadLock = new byte[0];
    private WorkAsyncTask loadTask;
    /**
     * Posted to OTTPlayer's handler, so each periodic refresh is just another
     * loadAbilityFromServer call, and the loading flag drops it if a fetch is still running.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadAbilityFromServer();
        }
    };

    /**
     * Weak references let listeners be collected without unregistering; cleared references stay in
     * the set and are skipped when notifying.
     */
    Set<WeakReference<IConfigUpdateListener>> configListeners = new HashSet<>();

    private CloudConfigManager() {
    }

    /**
     * Holder idiom: the instance is built on the first call, and class initialisation makes that
     * thread-safe.
     */
    public static final CloudConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the ability string that parseAbility saved in an earlier run, without any network
     * access.
     */
    public static String getLocalAbility() {
        String ability = PlayerPreferences.getAbility(OTTPlayer.getAppContext());
        SLog.d("CloudConfigManager", "getLocalAbility ability=" + ability);
        return ability;
    }

    /**
     * The check-and-set of loading under the lock means only the first of several concurrent calls
     * proceeds. The flag must then be cleared by onPostResult or onCancel, or no later fetch can
     * ever start.
     */
    public void loadAbilityFromServer() {
        SLog.d("CloudConfigManager", "loadAbilityFromServer");
        synchronized (loadLock) {
            if (loading) {
                SLog.d("CloudConfigManager", "loadComplianceData() called");
                return;
            }
            loading = true;
        }
        loadTask = new WorkAsyncTask(OTTPlayer.getAppContext()) {
            @Override
            public void onError(Exception exc) {
                super.onError(exc);
            }

            @Override
            public Object doProgress() throws Exception {
                // doProgress runs on a pool thread, so the network request never blocks the
                // caller.
                return fetchAbility();
            }

            @Override
            public void onPost(boolean isLoadData, Object data) throws Exception {
                String result = (String) data;
                onPostResult(isLoadData, result);
            }

            @Override
            public void onPre() throws Exception {
                super.onPre();
            }

            // The request carries the UUID and a device ability JSON; an exception while parsing
            // is logged and becomes a null result, not a task error.
            public String fetchAbility() throws Exception {
                JSONObject out;
                if (OTTPlayer.isThirdParty) {
                    out = TopDAO.getComplianceAbility(OttSystemConfig.getUUID(), DeviceInfoCollector.buildAbilityJson());
                } else {
                    out = MtopDao.getComplianceAbility(OttSystemConfig.getUUID(), DeviceInfoCollector.buildAbilityJson());
                }
                String ability = null;
                try {
                    ability = parseAbility(out);
                    SLog.d("WorkAsyncTask", "loadAbilityFromServer ability=" + ability);
                } catch (Exception e1) {
                    SLog.w("WorkAsyncTask", "loadAbilityFromServer onPost: ", e1);
                }
                return ability;
            }

            public void onPostResult(boolean isLoadData, String result) throws Exception {
                // super.onPost receives the result first, then the flag is cleared so the next
                // scheduled refresh can run.
                super.onPost(isLoadData, result);
                loading = false;
                // A null or empty ability, which parseAbility produces for an unsuccessful
                // response, leaves OttAbilityManager untouched, but listeners are still notified.
                if (!TextUtils.isEmpty(result)) {
                    OttAbilityManager.getInstance().updateAliPlayerAbility(result);
                }
                notifyConfigUpdate();
                //start get ability interval
                if (OTTPlayer.getHandler() != null) {
                    // Removing before posting keeps at most one refresh pending, so repeated
                    // completions do not stack timers.
                    OTTPlayer.getHandler().removeCallbacks(refreshTask);
                    OTTPlayer.getHandler().postDelayed(refreshTask, updateIntervalMs);
                }
            }

            @Override
            public void onCancel(boolean isFromCache) {
                super.onCancel(isFromCache);
                // A cancelled task does not reach onPost here, so the flag is cleared in this
                // method instead, and no refresh is scheduled.
                synchronized (loadLock) {
                    loading = false;
                }
            }
        };
        // Runs on the shared AsyncTask thread pool rather than on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Accepts the response only when its "ability" object has success equal to "true"; otherwise
     * it returns null. The ability string is then ability.model.data.device_media.value, for
     * example {"ability":{"success":"true","model":{"data":{"device_media":{"value":"x"}}}}}
     * yields "x", and a missing device_media entry yields an empty string.
     */
    private String parseAbility(JSONObject out) {
        String ability = null;
        if (out != null && out.has("ability") && out.optJSONObject("ability") != null && "true".equals(out.optJSONObject("ability").optString("success", "false"))) {
            JSONObject model = out.optJSONObject("ability").optJSONObject("model");
            abilityJson = model != null && model.has("data") ? model.optJSONObject("data") : null;
            JSONObject abilityJson = CloudConfigManager.abilityJson.optJSONObject("device_media");
            if (abilityJson == null) {
                ability = "";
            } else {
                ability = abilityJson.optString("value", "");
            }

            // onPCDN
            if (OTTPlayer.isDependentConfigCenter()) {
                try {
                    //add pcdn
                    JSONObject pcdnConfigJson = new JSONObject();
                    JSONObject tmpJsonObject = null;

                    // Collects each entry of the data object whose type is "TEXT" into a flat
                    // key-to-value object. For example, {"k":{"type":"TEXT","value":"v"}} adds
                    // "k":"v", and entries of other types or with empty values are dropped.
                    for (Iterator iterator = CloudConfigManager.abilityJson.keys(); iterator.hasNext(); ) {
                        String configKey = (String) iterator.next();
                        if (!TextUtils.isEmpty(configKey)) {
                            String configValue = "";
                            tmpJsonObject = CloudConfigManager.abilityJson.optJSONObject(configKey);
                            if (tmpJsonObject != null && tmpJsonObject.optString("type", "").equals("TEXT")) {
                                configValue = tmpJsonObject.optString("value", "");
                            }
                            PLg.i("CloudConfigManager", "PCDN_TAG,initWithJson,ergodic abilityJsonObject,"
                                    + "key:" + configKey
                                    + ",value:" + configValue);
                            // These keys are left out of the flat map; ott_player_config is
                            // applied separately below.
                            if (configKey.equals("") || configKey.equals("ott_player_config")) {
                                PLg.i("CloudConfigManager", "PCDN_TAG,initWithJson,find ottsdk_open_dns"
                                        + " or ott_player_config,will pass,process at end");
                                continue;
                            }
                            if (!TextUtils.isEmpty(configValue)) {
                                pcdnConfigJson.put(configKey, configValue);
                            }
                        }
                    }

                    String pcdnConfigJsonString = pcdnConfigJson.toString();
                    // toString of a JSONObject with no entries is "{}", not empty text, so this
                    // branch runs even when nothing was collected.
                    if (!TextUtils.isEmpty(pcdnConfigJsonString)) {
                        CloudPlayerConfig.getInstance().addPropertyMap4Other(pcdnConfigJsonString);
                        PlayerPreferences.setOtherCommonConfig(OTTPlayer.getAppContext(), pcdnConfigJsonString);
                        OTTPlayer.updatePcdnConfig();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The player config value is pushed to CloudPlayerConfig and preferences even when
                // the entry is missing; in that case it is stored as empty text.
                JSONObject value = CloudConfigManager.abilityJson.optJSONObject("ott_player_config");
                String playerConfig;
                if (value == null) {
                    playerConfig = "";
                } else {
                    playerConfig = value.optString("value", "");
                }
                CloudPlayerConfig.getInstance().addPropertyMap(playerConfig);
                PlayerPreferences.setConfig(OTTPlayer.getAppContext(), playerConfig);
                JSONObject openDnsJson = CloudConfigManager.abilityJson.optJSONObject("");
                SLog.i("CloudConfigManager", " value json: " + openDnsJson);
                String openDnsValue;
                if (openDnsJson == null) {
                    // Falls back to "1" only when the entry is absent; an entry that has no value
                    // gives empty text instead.
                    openDnsValue = "1";
                } else {
                    openDnsValue = openDnsJson.optString("value", "");
                }
                CloudPlayerConfig.getInstance().putProperty("", openDnsValue);

                // Only a non-empty ability replaces the saved one, so otherwise getLocalAbility
                // keeps returning the previous value.
                if (!TextUtils.isEmpty(ability)) {
                    PlayerPreferences.setAbility(OTTPlayer.getAppContext(), ability);
                }
            }
        } else {
            SLog.d("CloudConfigManager", "loadComplianceData initWithJson: do nothing, use local compliance data.");
            ability = null;
        }
        return ability;
    }

    /**
     * Reads the interval from CloudPlayerConfig in seconds and converts it to milliseconds, so 600
     * becomes 600000. If a fetch is running, the first refresh waits one full interval; otherwise
     * it is posted to run at once.
     */
    public void startUpdateInterval() {
        SLog.d("CloudConfigManager", "startUpdateIntervel called");
        updateIntervalMs = CloudPlayerConfig.getInstance().getLiveConfigUpdateInterval() * 1000;
        synchronized (loadLock) {
            if (OTTPlayer.getHandler() != null) {
                OTTPlayer.getHandler().removeCallbacks(refreshTask);
                if (loading) {
                    SLog.d("CloudConfigManager", "startUpdateIntervel is loading");
                    OTTPlayer.getHandler().postDelayed(refreshTask, updateIntervalMs);
                } else {
                    OTTPlayer.getHandler().postDelayed(refreshTask, 0);
                }
            }
        }
    }

    /**
     * Cancels any pending refresh and restores the default period; a fetch that is already running
     * still reschedules itself in onPostResult, using that default.
     */
    public void stopUpdateInterval() {
        updateIntervalMs = 1800000;
        if (OTTPlayer.getHandler() != null) {
            OTTPlayer.getHandler().removeCallbacks(refreshTask);
        }
    }

    /**
     * Called when a fetch completes; listeners are invoked in HashSet order, which is unspecified.
     */
    private void notifyConfigUpdate() {
        for (WeakReference<IConfigUpdateListener> listener : configListeners) {
            if (listener != null && listener.get() != null) {
                listener.get().onConfigUpdate();
            }
        }
    }

    /**
     * Matches existing referents by identity, so one listener is registered at most once even
     * though every new WeakReference is a distinct set element.
     */
    public void addConfigUpdateListener(IConfigUpdateListener listener) {
        for (WeakReference<IConfigUpdateListener> configListener : configListeners) {
            if (configListener != null && configListener.get() == listener) {
                SLog.w("CloudConfigManager", "addConfigUpdateListener exist");
                return;
            }
        }
        configListeners.add(new WeakReference<IConfigUpdateListener>(listener));
    }

    /**
     * Removes the first reference whose referent is the listener; the break right after remove
     * ends the loop over the changed set.
     */
    public void removeConfigUpdateListener(IConfigUpdateListener listener) {
        for (WeakReference<IConfigUpdateListener> configListener : configListeners) {
            if (configListener != null && configListener.get() == listener) {
                SLog.w("CloudConfigManager", "addConfigUpdateListener exist");
                configListeners.remove(configListener);
                break;
            }
        }
    }

    private static class SingletonHolder {
        private static final CloudConfigManager instance = new CloudConfigManager();
    }
}
