/*
 * Handles log commands sent as intents, one at a time on the worker thread. It can trim the log
 * directory to a size limit, dump the current logcat buffer into a gzip file and queue it for
 * upload, or start, stop and cancel a capture. Capture commands are handed on to LogcatService, or
 * to TcpdumpService when verbose logging is on; the non-launch ones also set the shared capture
 * state to 1 or 0. Device model and app version are read once in onCreate and written into the
 * header of each dumped file. Log files live in the app's external files directory under "log".
 */
package tv.fun.logreporter.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import tv.fun.logreporter.upload.UploadProvider;
import tv.fun.logreporter.utils.LogReporterUtils;
import tv.fun.logreporter.utils.States;

public class LogCollectorService extends IntentService {
    private static String logTag = LogCollectorService.class.getSimpleName();
    /**
     * Default size limit for the clean command, 50 MiB: 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private long defaultCleanThreshold = 50 * 1024 * 1024L;
    private String[] singlePathBuffer = new String[1];
    String deviceModel = "unknown";
    String appVersion = "unknown";

    public LogCollectorService() {
	super(logTag);
    }

    public void onCreate() {
	super.onCreate();
	initDeviceInfo();
    }

    protected void onHandleIntent(Intent intent) {
	try {
	    String cmd = intent.getStringExtra("cmd");
	    String tag = intent.getStringExtra("src");

            boolean backup = intent.getBooleanExtra("for_launch", false);
            boolean copy_to_usb = intent.getBooleanExtra("copy_to_usb",false);
            String dst = buildLogPath(tag);
            Log.d(logTag, "onHandleIntent cmd:" + cmd + ", src:" + tag + ", logPath:" + dst);

	    if ("clean".equalsIgnoreCase(cmd)) {
		long threshold = intent.getLongExtra("threshold",
			defaultCleanThreshold);
		LogReporterUtils.trimFilesToSize(getLogDir(), threshold);
	    } else if ("dump_log_cache".equalsIgnoreCase(cmd)) {
		dumpLogcatToFile(dst);
                String upload_url = intent.getStringExtra("upload_url");
                insertUploadRecord(dst,upload_url);
                // Only a non-empty dump is copied to USB; a copy failure is logged and does not
                // undo the upload record already inserted.
                if (copy_to_usb && new File(dst).length() > 0) {
                    try {
                        LogReporterUtils.copyToUsb(this,dst);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
	    } else if ("capture_start".equalsIgnoreCase(cmd)) {
                // for_launch captures go straight to logcat and leave the shared state and the
                // logcat buffer alone.
                if (backup) {
                    startLogcatCapture(intent,dst);
                }else {
                    // The state is set to 1 and the logcat buffer is cleared, so the capture holds
                    // only lines logged after this request.
                    States.setState(1);
                    clearLogcatBuffer();
                    if (LogReporterUtils.isVerboseLogEnabled()) {
                        startTcpdumpCapture(intent);
                    } else {
                        startLogcatCapture(intent,dst);
                    }
                }
	    } else if ("capture_stop".equalsIgnoreCase(cmd)) {
                if (backup) {
                    stopLogcatCapture();
                } else if (LogReporterUtils.isVerboseLogEnabled()) {
                    startTcpdumpCapture(intent);
                } else {
                    stopLogcatCapture();
                    States.setState(0);
                }
	    } else if ("capture_cancel".equalsIgnoreCase(cmd)) {
	        if (backup) {
                    cancelLogcatCapture();
                } else if (LogReporterUtils.isVerboseLogEnabled()) {
                    startTcpdumpCapture(intent);
                } else {
                    cancelLogcatCapture();
                    States.setState(0);
                }
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Forwards the original cmd, tag, upload URL and USB flag unchanged, so TcpdumpService decides
     * what the command means.
     */
    private void startTcpdumpCapture(Intent intent) {
        Intent startIntent = new Intent(this, TcpdumpService.class);
        startIntent.putExtra("cmd", intent.getStringExtra("cmd"));
        startIntent.putExtra("src", intent.getStringExtra("src"));
        String upload_url = intent.getStringExtra("upload_url");
        startIntent.putExtra("upload_url",upload_url);
        startIntent.putExtra("copy_to_usb",intent.getBooleanExtra("copy_to_usb",false));
        startService(startIntent);
    }

    private void clearLogcatBuffer() {
        try {
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * capture_timeout is passed through as given, or as 0 when absent; LogcatService turns 0 or
     * less into its own default.
     */
    private void startLogcatCapture(Intent intent,String dst) {
        Intent startIntent = new Intent(this, LogcatService.class);
        startIntent.putExtra("cmd", intent.getStringExtra("cmd"));
        startIntent.putExtra("log_filepath", dst);
        String upload_url = intent.getStringExtra("upload_url");
        startIntent.putExtra("upload_url",upload_url);
        startIntent.putExtra("copy_to_usb",intent.getBooleanExtra("copy_to_usb",false));
        long timeout = intent.getLongExtra("capture_timeout",0);
        startIntent.putExtra("capture_timeout",timeout);
        startService(startIntent);
    }

    private void stopLogcatCapture() {
        Intent startIntent = new Intent(this, LogcatService.class);
        startIntent.putExtra("cmd", "capture_stop");
        startService(startIntent);
    }

    private void cancelLogcatCapture() {
        Intent startIntent = new Intent(this, LogcatService.class);
        startIntent.putExtra("cmd", "capture_cancel");
        startService(startIntent);
    }

    private void dumpLogcatToFile(String filePath) {
	Process process = null;
	InputStream inStream = null;
	GZIPOutputStream gzipOutStream = null;
	// Verbose logging is switched on only for the length of the dump. The -d flag makes logcat
	// print its buffer and exit, so copyStream ends once the buffer is written.
	LogReporterUtils.enableVerboseLog(true);
	try {
	    String command = "logcat -v time -d";
	    process = Runtime.getRuntime().exec(command);
	    inStream = process.getInputStream();
	    gzipOutStream = new GZIPOutputStream(new FileOutputStream(filePath));
	    // The header goes into the same gzip stream first, so it appears at the top of the
	    // decompressed file.
	    writeLogHeader(gzipOutStream);
	    LogReporterUtils.copyStream(inStream, gzipOutStream);
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    LogReporterUtils.closeQuietly(inStream);			
	    LogReporterUtils.closeQuietly(gzipOutStream);
	}
	LogReporterUtils.enableVerboseLog(false);

    }

    private void writeLogHeader(OutputStream stream) {
	PrintWriter pw = new PrintWriter(stream);
	pw.println("*********** LOG HEADER *************");
	pw.println(" -- VERSION: " + appVersion);
	pw.println(" -- MODEL: " + deviceModel);
	pw.println("*********** LOG START:\n\n");
	// Flushes rather than closes, since closing the PrintWriter would also close the gzip stream
	// before the log is copied.
	pw.flush();
    }

    private void initDeviceInfo() {
	try {
	    appVersion  = "5.1.7.1";
	    deviceModel = Build.MODEL;
	} catch (Exception e) {
	    e.printStackTrace();
	}		
    }

    /**
     * 在数据库中插入一条上传记录
     * @param logPath
     * @param defaultUrlString
     */
    private void insertUploadRecord(String logPath, String defaultUrlString) {
        try {
            if (TextUtils.isEmpty(defaultUrlString)) {
                // An empty or missing URL extra falls back to the built-in upload endpoint. Insert
                // failures are ignored, so a dump file can exist without a queued record.
                defaultUrlString = "http://logs.example/api/v1/log-upload";
            }
            ContentValues cv = new ContentValues();
            cv.put("path", logPath);
            cv.put("url", defaultUrlString);
            getContentResolver().insert(UploadProvider.contentUri, cv);
        } catch (Exception e) {
        }
    }

    public String buildLogPath(String src) {
        String macAddr = LogReporterUtils.getDeviceMacAddress(this);
        String timeOfLog = LogReporterUtils.getTimestamp();
        String tagString = sanitizeTag(src);

        // Example: a MAC of aa:bb and a tag of " my-tag " give aabb_<timestamp>.mytag.log.gz;
        // without a tag the name is aabb_<timestamp>.log.gz.
        String fileName = macAddr.replaceAll(":", "") + "_" + timeOfLog;
        if (!TextUtils.isEmpty(tagString)) {
            fileName = fileName + "." + tagString;
        }
        fileName = fileName + ".log.gz";

        File logDir = getLogDir();
        File logFile = new File(logDir, fileName);
        return logFile.toString();
    }

    private File getLogDir() {        
        return getExternalFilesDir("log");
    }

    private String sanitizeTag(String origin) {
	String ret = "";
	if(TextUtils.isEmpty(origin)) {
	    return ret;
	} else {
	    origin = origin.trim();
	}
	char[] chars = origin.toCharArray();
	StringBuilder sb = new StringBuilder();
	// Only letters and digits survive, so "a b-1" becomes "ab1"; Character.isLetterOrDigit also
	// keeps non-ASCII letters.
	for (char c : chars) {
	    if (Character.isLetterOrDigit(c)) {
		sb.append(c);
	    }
	}
	ret = sb.toString();
	return ret;
    }
}
