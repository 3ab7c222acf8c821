/*
 * Catches uncaught exceptions process-wide, writes a plain-text crash report with app and device
 * details to CrashLogStore, and then hands the exception to the default handler that was installed
 * before it. getInstance builds one instance from the application context and precomputes the
 * labelled device lines. register must then be called to install it. On a crash, uncaughtException
 * builds the report, logs it, saves it, prints the trace and chains to the previous handler.
 */
package tv.fun.orange.report.crash;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.milavia.player.utils.LogHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.fun.logreporter.utils.LogReporterUtils;
import tv.fun.orange.common.utils.DeviceUtil2;

/**
 * 用于捕获未处理的异常信息
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getName();

    /**
     * Created by the first getInstance call with a non-null context; contexts passed in later
     * calls are ignored.
     */
    private static CrashHandler instance;

    /**
     * The handler in place before register ran, kept so the standard crash handling still runs
     * after the report is saved.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context appContext;

    /**
     * These label-prefixed lines are computed once at construction, so the crash path only appends
     * strings.
     */
    String versionName;
    String versionCode;
    String channel;
    String mac;
    String brand;
    String chipId;
    String chipModel;
    /**
     * Returns -1 when the package info cannot be read or is null.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pi != null ? pi.versionCode : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    private CrashHandler(Context context) {
        // Keeping the application context rather than the caller's avoids holding an activity
        // after it is destroyed.
        appContext = context.getApplicationContext();
        versionName = "appVersionName:" + LogReporterUtils.getAppVersionName(appContext);
        versionCode = "appVersionCode:" + getVersionCode(appContext);
        channel = "appChannel:" + "dangbei";
        mac = "mac:" + DeviceUtil2.getDeviceId();
        brand = "brand:" + DeviceUtil2.getChannelString();
        chipId = "chipId:" +DeviceUtil2.getChannelValue();
        chipModel = "chipId:" + DeviceUtil2.getChipType();
    }

    public void register() {
        if (appContext != null) {
            // Captured before this handler is installed, so uncaughtException can chain to it.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public static CrashHandler getInstance(Context context) {
        // A null context returns null, so a caller that chains register() must pass a non-null
        // one; ReportStorage.init checks this first.
        if (context == null) {
            LogHelper.e(TAG, "Context is null");
            return null;
        }

        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is saved before delegating, because the default handler normally ends the
        // process.
        saveCrashLog(ex);

        ex.printStackTrace();

        // 自己操作完成后，把线程传递给之前的线程，这样可以进行系统标准异常处理
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Throwable ex) {
        String report = buildCrashReport(ex);
        LogHelper.d(TAG, report);
        CrashLogStore.getInstance(appContext).saveLog(report);
    }

    /**
     * Each report is a block opened by &start--- and closed by &end---, with CRLF line ends and
     * two blank lines after it, so consecutive reports can be told apart.
     */
    private String buildCrashReport(Throwable ex) {
        StringBuilder sb = new StringBuilder();

        String logTime = "logTime:" +getLogTime();
        String mException = "exception:" + ex.toString();
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        ex.printStackTrace(pWriter);
        String crashDump = "crashDump:{" + sWriter.toString() + "}";
        pWriter.close();

        sb.append("&start---").append("\r\n");
        sb.append(logTime).append("\r\n");
        sb.append(versionName).append("\r\n");
        sb.append(versionCode).append("\r\n");
        sb.append(channel).append("\r\n");
        sb.append(mac).append("\r\n");

        sb.append(brand).append("\r\n");
        sb.append(chipModel).append("\r\n");
        sb.append(chipId).append("\r\n");


        //错误信息
        sb.append(mException).append("\r\n");
        //堆栈
        sb.append(crashDump).append("\r\n");
        sb.append("&end---").append("\r\n");
        sb.append("\r\n").append("\r\n");
        return sb.toString();
    }

    /**
     * Formats the current wall-clock time to the second in the device's default locale and time
     * zone.
     */
    public static String getLogTime() {
        long timestamps = System.currentTimeMillis();
        Date d = new Date(timestamps);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date = sdf.format(d);

        return date;
    }
}
