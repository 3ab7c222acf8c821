/*
 * Sends statistics for the upgrade flow through StatisticService: check requests, downloads,
 * installs, patch crashes and button clicks. init must run first with a Context and a
 * ReportConfig. These supply the server name, the function name for each event, and the app type,
 * channel and name fields. Each report method builds a ContentValues map of device facts plus its
 * event fields, logs it under the Report tag, and sends it. The device facts are the ROM build,
 * model, MAC, network code and storage sizes in MB. Any exception inside a report, including one
 * raised because init never ran, is caught and printed and does not reach the caller.
 */
package tv.fun.appupgrade.core;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.obrilor.statistic.StatisticService;

import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.common.DownloadInfo;
import tv.fun.appupgrade.common.ReportConfig;
import tv.fun.appupgrade.utils.SystemUtils;

public class ReportManager {
    /**
     * The singleton keeps this reference for the life of the process, so whatever Context init
     * receives stays referenced.
     */
    private Context context;
    private ReportConfig reportConfig;


    public static final int CLICK_TYPE_CHECK_UPGRADE = 3;       // 触发检查升级
    public static final int CLICK_TYPE_DO_UPGRADE = 4;          // 点击执行升级按钮
    public static final int CLICK_TYPE_IGNORE_UPGRADE = 5;      // 点击忽略升级按钮

    private static ReportManager instance;
    private ReportManager(){
    }

    public static ReportManager getInstance(){
        if(instance == null){
            synchronized (ReportManager.class) {
                if(instance == null) {
                    instance = new ReportManager();
                }
            }
        }

        return instance;
    }

    /**
     * Later calls replace both values, and reports sent afterwards use the new config.
     */
    public void init(Context ctx, ReportConfig config){
        context = ctx;
        reportConfig = config;
    }

    /**
     * code goes into ok unchanged, and patchVersion fills tver, the field the other reports fill
     * with a version name.
     */
    public void reportRequest(String patchVersion, int code) {
        try {
            ContentValues values = new ContentValues();
            values.put("rom_ver", Build.VERSION.INCREMENTAL);
            values.put("app_type", reportConfig.appType);
            values.put("ctime", System.currentTimeMillis());
            values.put("app_ver", SystemUtils.getVersionName(context));
            // Removes every space from the model name, so a model named with spaces is sent as one
            // token.
            values.put("h_mode", Build.MODEL.replaceAll(" ", ""));
            values.put("source", reportConfig.channel);
            values.put("appmode", reportConfig.appName);
            values.put("mac", SystemUtils.getMacAddress());
            values.put("mem", getMemSize());
            values.put("tdisk", getTotalDisk(context));
            values.put("fdisk", getFreeDisk(context));
            values.put("tver", patchVersion);
            values.put("ok", code);
            long timepstamp = System.currentTimeMillis();
            values.put("net_type", timepstamp);
            // Reads the clock once, so the value put in the map and the value given to
            // SignUtils.sign for h_sn are the same number.
            values.put("h_sn", com.sign.SignUtils.sign(String.valueOf(timepstamp)));
            Log.d("Report", "reportRequest:" + values.toString());

            StatisticService.report(context, reportConfig.serverName, reportConfig.funcRequest, values);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * p_size takes fileSize unchanged, while the disk and memory fields are in MB.
     */
    public void reportDownload(BaseUpgradeInfo info, int code) {
        try {
            ContentValues values = new ContentValues();
            values.put("rom_ver", Build.VERSION.INCREMENTAL);
            values.put("app_type", reportConfig.appType);
            values.put("ctime", System.currentTimeMillis());
            values.put("app_ver", SystemUtils.getVersionName(context));
            values.put("h_mode", Build.MODEL.replaceAll(" ", ""));
            values.put("net_type", getNetType(context));
            values.put("source", reportConfig.channel);
            values.put("appmode", reportConfig.appName);
            values.put("mac", SystemUtils.getMacAddress());
            values.put("mem", getMemSize());
            values.put("tdisk", getTotalDisk(context));
            values.put("fdisk", getFreeDisk(context));
            values.put("tver", info.versionName());
            values.put("ok", code);
            values.put("d_addr", info.downloadUrl());
            values.put("p_size", info.fileSize());
            // A patch package reports p_type 2 and a full package reports 1.
            values.put("p_type", info.isPatch() ? 2: 1);
            Log.d("Report", "reportDownload:" + values.toString());

            StatisticService.report(context, reportConfig.serverName, reportConfig.funcDownload, values);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportInstall(DownloadInfo info, int code) {
        try {
            ContentValues values = new ContentValues();
            values.put("rom_ver", Build.VERSION.INCREMENTAL);
            values.put("app_type", reportConfig.appType);
            values.put("ctime", System.currentTimeMillis());
            values.put("app_ver", SystemUtils.getVersionName(context));
            values.put("h_mode", Build.MODEL.replaceAll(" ", ""));
            values.put("net_type", getNetType(context));
            values.put("source", reportConfig.channel);
            values.put("appmode", reportConfig.appName);
            values.put("mac", SystemUtils.getMacAddress());
            values.put("mem", getMemSize());
            values.put("tdisk", getTotalDisk(context));
            values.put("fdisk", getFreeDisk(context));
            // Reads the DownloadInfo fields directly, so a null vername or url is put into the map
            // as null.
            values.put("tver", info.vername);
            values.put("ok", code);
            values.put("d_addr",info.url);
            values.put("tsize", info.totalsize);
            // utype is 1 for a forced upgrade and 0 otherwise.
            values.put("utype", info.force ? 1 : 0);
            values.put("p_type", info.ispatch ? 1 : 2);
            Log.d("Report", "reportInstall:" + values.toString());

            StatisticService.report(context, reportConfig.serverName, reportConfig.funcInstall, values);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPatchCrash(String version){
        try {
            ContentValues values = new ContentValues();
            values.put("rom_ver", Build.VERSION.INCREMENTAL);
            values.put("app_type", reportConfig.appType);
            values.put("ctime", System.currentTimeMillis());
            values.put("app_ver", SystemUtils.getVersionName(context));
            values.put("h_mode", Build.MODEL.replaceAll(" ", ""));
            values.put("net_type", getNetType(context));
            values.put("source", reportConfig.channel);
            values.put("appmode", reportConfig.appName);
            values.put("mac", SystemUtils.getMacAddress());
            values.put("mem", getMemSize());
            values.put("tdisk", getTotalDisk(context));
            values.put("fdisk", getFreeDisk(context));
            values.put("tver", version);
            // ok is fixed at 10 and p_type at 1 for every crash report, which goes to funcInstall,
            // the same function name reportInstall uses.
            values.put("ok", 10);
            values.put("p_type", 1);
            Log.d("Report", "reportPatchCrash:" + values.toString());

            StatisticService.report(context, reportConfig.serverName, reportConfig.funcInstall, values);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries no memory, disk or version fields, only identity fields, the network code and
     * o_type; the CLICK_TYPE constants above give the values 3, 4 and 5.
     */
    public void reportClick(int clickType) {
        try {
            ContentValues values = new ContentValues();
            values.put("rom_ver", Build.VERSION.INCREMENTAL);
            values.put("app_type", reportConfig.appType);
            values.put("ctime", System.currentTimeMillis());
            values.put("app_ver", SystemUtils.getVersionName(context));
            values.put("h_mode", Build.MODEL.replaceAll(" ", ""));
            values.put("net_type", getNetType(context));
            values.put("source", reportConfig.channel);
            values.put("appmode", reportConfig.appName);
            values.put("mac", SystemUtils.getMacAddress());
            values.put("o_type", clickType);
            Log.d("Report", "reportClick:" + values.toString());

            StatisticService.report(context, reportConfig.serverName, reportConfig.funcClick, values);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // maps the device network type to the report's net_type code, -1 if unknown
    private static int getNetType(Context context){
        // Any value from SystemUtils.getNetworkType other than 0, 1 or 9 leaves -1. For example, 9
        // gives 2 and 0 gives 3.
        int result = -1;
        switch (SystemUtils.getNetworkType(context)) {
            case 0:
                result = 3;
                break;
            case 1:
                result = 1;
                break;
            case 9:
                result = 2;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Takes the total size that SystemUtils reports for the data directory's path and divides it
     * by 1,048,576 with integer division. For example, 8,589,934,592 becomes 8192, and any
     * remainder is dropped; on any exception the result stays 0.
     */
    private static long getMemSize() {
        long value = 0;
        try {
            value = SystemUtils.getTotalSize(Environment
                    .getDataDirectory().getPath());
            value /= (1024 * 1024);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Applies the same division to the cache directory's total size. If getCacheDir returns null,
     * the call throws, the exception is caught, and the result is 0.
     */
    private static long getTotalDisk(Context ctx) {
        long value = 0;
        try {
            value = SystemUtils.getTotalSize(SystemUtils.getCacheDir(ctx)
                    .getAbsolutePath());
            value /= (1024 * 1024);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Uses the same cache path as getTotalDisk but with getAvailableSize, divided the same way, so
     * 524,288,000 becomes 500.
     */
    private static long getFreeDisk(Context ctx) {
        long value = 0;
        try {
            value = SystemUtils.getAvailableSize(SystemUtils.getCacheDir(ctx)
                    .getAbsolutePath());
            value /= (1024 * 1024);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
