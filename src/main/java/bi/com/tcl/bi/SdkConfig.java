/*
 * Static entry point of the reporting SDK. The caller first passes a context to init, then calls
 * init on the returned builder. The builder posts a one-time setup to the worker handler: it
 * resolves the server URL, fills the shared baseInfo, checks whether the BI service is installed,
 * creates the NetReporter and starts the scheduler. report and reportCustom copy their maps and
 * post work to the same handler. That work either sends immediately with a callback, queues for
 * later upload, or hands the data to the installed service. The public static flags at the end
 * steer server choice and are read when the setup runs.
 */
package bi.com.tcl.bi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import bi.com.tcl.bi.net.NetReporter;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

    public static final int REGULAR_MODEL = 0;
    public static final int TEST_MODEL = 1;

    public static final int CN_MODEL = 0;
    public static final int OVERSEA_MODEL = 1;

    private static boolean initialized = false;
    public static Context appContext;
    public static ReportInfo baseInfo = new ReportInfo();
    public static boolean biInstalled = false;
    public static int biVersionCode = 0;
    private static NetReporter netReporter; // For sending
    private static DataReportBuilder builder;

    public static Handler handler;

    private static Handler getHandler() {
        if (handler == null) {
            // The handler is created on first use from the ThreadManager worker, so every runnable
            // this class posts goes to that one handler.
            handler = ThreadManager.getInstance().getWorker().getHandler();
        }
        return handler;
    }

    public static String reportUrl;

    /**
     * Each call replaces the stored context, while the builder is created only once and then
     * reused.
     */
    public static DataReportBuilder init(Context context) {
        appContext = context;
        if (builder == null) {
            builder = new DataReportBuilder();
        }
        return builder;
    }

    public static void report(HashMap<String, String> map, ReportCallBack callBack) {
        if (map == null) {
            Logger.logError("map is null");
            return;
        }
        // Shallow copy, so the caller can change its map after this call without affecting the
        // posted work.
        final HashMap<String, String> copy = (HashMap<String, String>) map.clone();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("custReport callBack");
                // ut-type reports are refused on this path; as the error log says, they cannot be
                // sent with a callback.
                if (!ReportHelper.isUtReport(copy)) {
                    ReportHelper.fillDefaults(copy);
                    // netReporter is assigned only by the builder's setup runnable, so this path
                    // needs DataReportBuilder.init to have been posted first.
                    netReporter.sendMessage(ReportHelper.buildParams(copy), callBack);
                    ReportHelper.scheduleReport(appContext);
                } else {
                    Logger.logError("ut type can not be report with callBack");
                }
            }
        });
    }

    public static void reportCustom(HashMap<String, String> params) {
        if (params == null) {
            Logger.logError("map is null");
            return;
        }
        final HashMap<String, String> copy = (HashMap<String, String>) params.clone();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("custReport");
                // A ut-type report is dropped unless the BI service is installed at version 30000
                // or later. For example, with the service installed and biVersionCode 29999, the
                // report is logged and discarded. Non-ut reports always continue to the routing
                // below.
                if (ReportHelper.isUtReport(copy) && (!biInstalled || biVersionCode < BI_MIN_ERROR_VERSION)) {
                    Logger.logError("ut type can not be report and BI is not installed or BI version < " + BI_MIN_ERROR_VERSION);
                } else {
                    ReportHelper.fillDefaults(copy);
                    // With the service installed, data goes to it directly; otherwise it is queued
                    // through NetReporter and an upload is scheduled.
                    if (biInstalled) {
                        reportToService(copy);
                    } else {
                        netReporter.queueMessage(ReportHelper.buildParams(copy));
                        ReportHelper.scheduleReport(appContext);
                    }
                }
            }
        });
    }

    public static final int BI_MIN_ERROR_VERSION = 30000;

    /**
     * Sends the report to the installed BI service.
     */
    private static void reportToService(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        // The map is cloned again before its keys are read, even though reportCustom already
        // passes in a private copy.
        HashMap<String, String> map = (HashMap<String, String>) params.clone();
        Set<String> keys = map.keySet();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", baseInfo.getUserId());
            jsonObject.put("projectId", baseInfo.getProjectId());
            jsonObject.put("channel", baseInfo.getChannel());
            jsonObject.put("packageNm", baseInfo.getAppPackage());
            jsonObject.put("appNm", baseInfo.getAppName());
            jsonObject.put("appVersionName", baseInfo.getAppVersionName());
            jsonObject.put("appVersionCode", baseInfo.getAppVersionCode());
            // type becomes a top-level JSON field. Every other non-empty key goes into extra_map
            // as a key/value object, so type=a and x=1 give type a and extra_map [{key x, value
            // 1}].
            jsonObject.put("type", map.get("type"));

            JSONArray extra_map = new JSONArray();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key) && !key.equals("type")) {
                    JSONObject obj = new JSONObject();
                    obj.put("key", key);
                    obj.put("value", map.get(key));
                    extra_map.put(obj);
                }
            }
            jsonObject.put("extra_map", extra_map);
            Intent intent = new Intent();
            intent.putExtra("reportData", jsonObject.toString());
            ComponentName name = new ComponentName("com.tcl.bi",
                    "com.tcl.bi.service.BiReportService");
            intent.setComponent(name);
            // An explicit component name targets the BI report service. Any failure to start it is
            // caught below and only printed.
            appContext.startService(intent);
            Logger.logInfo("start Service message : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class DataReportBuilder {

        public DataReportBuilder() {
            Logger.logDebug("init DataReportBuilder");
        }

        public void init() {
            if (appContext == null) {
                Logger.logError("DataReport context is null");
                // Requires SdkConfig.init(context) to have been called first. This check runs on
                // the caller's thread, before anything is posted.
                throw new AndroidRuntimeException(" DataReport must be init by setContext() first ");
            }

            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // reportUrl is recomputed on every init call, while the block below runs only
                    // on the first.
                    reportUrl = resolveServerUrl();
                    if (!initialized) {
                        // The collector is constructed with the shared baseInfo and the context.
                        // baseInfo is then logged and turned into NetReporter's parameters.
                        new ReportInfoCollector(baseInfo, appContext);
                        Logger.logDebug("init getBaseDataInfo");
                        Logger.logDebug("baseInfo : " + baseInfo.toString());
                        biInstalled = ReportHelper.isBiInstalled(appContext);
                        // The base parameter string is built once here, so later changes to
                        // baseInfo don't reach this NetReporter.
                        netReporter = new NetReporter(appContext, baseInfo.toParams());
                        ReportScheduler.setMode(1);
                        ReportScheduler.start();
                        initialized = true;
                    }
                }
            });
        }

        public boolean isOverseasModel(String deviceType) {
            boolean isOverseasModel = true;
            if (!TextUtils.isEmpty(deviceType)) {
                // Returns false only when the second dash-separated part is exactly CN. AB-CN
                // counts as not overseas; AB, AB-US and an empty value count as overseas.
                String[] model = deviceType.split("-");
                if (model != null && model.length > 1 && !TextUtils.isEmpty(model[1])
                        && "CN".equals(model[1])) {
                    isOverseasModel = false;
                } else {
                    isOverseasModel = true;
                }
            }
            return isOverseasModel;
        }

        private String resolveServerUrl() {
            String deviceType;
            String serverUrl = "";

            // A device type already set on baseInfo takes precedence; otherwise it is read through
            // DeviceUtils under devicemodel.
            if (baseInfo != null && !TextUtils.isEmpty(baseInfo.getDeviceType())) {
                deviceType = baseInfo.getDeviceType();
            } else {
                deviceType = DeviceUtils.getDeviceValue(appContext, "devicemodel");
            }
            // -1: choose by device model, 0: dc servers, 1: hweu servers
            switch (serverModel) {
                case 1:
                    serverUrl = getHweuServerUrl(regionModel);
                    break;
                // Any serverModel other than -1, 0 or 1 leaves the URL empty. The position of
                // default doesn't matter, since every case breaks.
                default:
                    serverUrl = "";
                    break;
                case -1:
                    if (isOverseasModel(deviceType)) {
                        serverUrl = getHweuServerUrl(regionModel);
                    } else {
                        // isRegularServer is updated only on case 0 and the non-overseas branch of
                        // -1; the other paths leave its previous value.
                        isRegularServer = isNonUoModel(deviceType);
                        serverUrl = isRegularServer ? getRegularServerUrl(regionModel)
                                : getUtServerUrl(regionModel);
                    }
                    break;
                case 0:
                    isRegularServer = isNonUoModel(deviceType);
                    serverUrl = isRegularServer ? getRegularServerUrl(regionModel)
                            : getUtServerUrl(regionModel);
                    break;
            }

            return serverUrl;
        }

        private String getUtServerUrl(int region) {
            String utServerUrl = "";
            // Callers pass regionModel here, but it is compared with REGULAR_MODEL and TEST_MODEL.
            // The default CN_MODEL (0) matches REGULAR_MODEL, and OVERSEA_MODEL (1) matches
            // TEST_MODEL. Any other value logs an error and yields an empty URL.
            if (TEST_MODEL == region) {
                utServerUrl = "https://dc-ut.api.example";
            } else if (REGULAR_MODEL == region) {
                utServerUrl = "https://dc-uo.api.example";
            } else {
                Logger.logError("init bi.jar error");
            }
            return utServerUrl;
        }

        private String getRegularServerUrl(int region) {
            String testServerUrl = "";
            if (TEST_MODEL == region) {
                testServerUrl = "https://dc-t.api.example";
            } else if (REGULAR_MODEL == region) {
                testServerUrl = "https://dc-o.api.example";
            } else {
                Logger.logError("init bi.jar error");
            }
            return testServerUrl;
        }

        private String getHweuServerUrl(int region) {
            String hweuServerUrl = "";
            if (TEST_MODEL == region) {
                hweuServerUrl = "https://hweudc-t.api.example";
            } else if (REGULAR_MODEL == region) {
                hweuServerUrl = "https://hweudc-o.api.example";
            } else {
                Logger.logError("init bi.jar error");
            }
            return hweuServerUrl;
        }

        private boolean isNonUoModel(String deviceType) {
            // Device types starting with UO select the ut server; an empty value or anything else
            // selects the regular one.
            return TextUtils.isEmpty(deviceType) || !deviceType.startsWith("UO");
        }

    }

    public static boolean serverFlag = false;
    public static int regionModel = CN_MODEL;
    /**
     * The default -1 makes resolveServerUrl choose the server from the device type.
     */
    public static int serverModel = -1;
    public static boolean sdkFlag = false;
    public static boolean debugFlag = false;
    /**
     * Firmware version from the TCL device info class instead of the system property.
     */
    public static boolean useSoftwareVersion = false;
    /**
     * Written only by resolveServerUrl; it stays true when the overseas or empty-URL paths are
     * taken.
     */
    public static boolean isRegularServer = true;
}
