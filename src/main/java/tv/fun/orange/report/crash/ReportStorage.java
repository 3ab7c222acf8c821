/*
 * Installs the crash handler once and uploads the crash files it leaves under the app's
 * files/crash directory to a fixed HTTP endpoint. init must run before uploadCrashLogs, because
 * the upload name is built from the directory stored by init. uploadCrashLogs walks the directory,
 * zips each non-empty .log file and passes each file to uploadFile. uploadFile posts the file as a
 * hand-built multipart/form-data body and reports success only on HTTP 200. Files are deleted only
 * after a successful upload.
 */
package tv.fun.orange.report.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.utils.FileUtil;

public class ReportStorage
{
    
    /**
     * Guards init, so after the first successful call later calls register nothing more.
     */
    private static boolean initialized = false;
    private static String uploadUrlPrefix = "http://service-log.vendor.example/app/index.php?type=";
    private static String crashUploadUrl = uploadUrlPrefix + "crash";
    /**
     * Set only by init; getCrashDir reads it, so it throws a NullPointerException if init has not
     * run.
     */
    private static Context appContext;
    
    public static void init(Context context)
    {
        if (context != null && !initialized)
        {
            appContext = context;
            CrashHandler.getInstance(context).register();
            initialized = true;
        }
    }
    
    public static void uploadCrashLogs(Context context)
    {
        
        // Files are listed through the context passed here, while stripCrashDirPrefix uses the one
        // stored by init; both must point to the same files directory, or the upload name keeps
        // its full path.
        String crashFileDir = context.getFilesDir().getAbsolutePath() + "/crash";
        File dir = new File(crashFileDir);
        File[] files;
        if (dir != null && dir.exists())
        {
            files = dir.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory, and both
            // cases are skipped.
            if (files != null && files.length > 0)
            {
                for (int i = 0; i < files.length; i++)
                {
                    String fileName = files[i].getName();
                    boolean isCrashLog = hasSuffix(fileName, ".log");
                    String srcfile = crashFileDir + "/" + files[i].getName();
                    Log.e("OrangeCrashManager", "fileName=" + srcfile);
                    Log.e("OrangeCrashManager", "isCrashLog=" + isCrashLog);
                    // Empty logs are not zipped; they go straight to uploadFile, which returns
                    // true for them, so they are deleted without a request.
                    if (isCrashLog && files[i].length() > 0)
                    {
                        try
                        {
                            // The log is zipped beside it under a .zip name and removed, so a zip
                            // whose upload fails is sent as it is on the next call.
                            String zipFileName = srcfile.substring(0, srcfile.length() - 4) + ".zip";
                            // Cutting the last four characters drops .log, so crash/a.log becomes
                            // crash/a.zip; if zipping or the delete fails, srcfile stays the .log
                            // and that file is uploaded instead.
                            if (FileUtil.zipFile(zipFileName, srcfile) && files[i].delete())
                            {
                                srcfile = zipFileName;
                            }
                            Log.e("OrangeCrashManager", "srcfile=" + srcfile + " fileName=" + zipFileName);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    // Every listed file reaches this upload, not only logs, and each has its own
                    // try, so one failed upload or delete does not stop the loop.
                    try
                    {
                        // The form's filename is the path relative to the crash directory, for
                        // example a.zip.
                        if (uploadFile(srcfile, stripCrashDirPrefix(srcfile), crashUploadUrl))
                        {
                            Log.i("OrangeCrashManager", "delfile fileName:" + srcfile);
                            File delfile = new File(srcfile);
                            if (!delfile.delete())
                            {
                                Log.e("OrangeCrashManager", "upLoadCrashLog delfile.delete error");
                            }
                        }
                        
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * A plain string replace of the directory plus slash; a path outside that directory comes back
     * unchanged.
     */
    public static String stripCrashDirPrefix(String filePath)
    {
        return filePath.replace(getCrashDir() + "/", "");
    }
    
    public static String getCrashDir()
    {
        return appContext.getFilesDir().getAbsolutePath() + "/crash";
    }
    
    private static boolean hasSuffix(String filename, String suffix)
    {
        return filename.endsWith(suffix);
    }
    
    public static boolean uploadFile(String srcfile, String fileName, String reportUrl) throws Exception
    {
        String boundary = "---------------------------7db1c523809b2";
        Log.i("OrangeCrashManager", "uploadFile, srcPath:" + srcfile + ", fileName:" + fileName);
        
        File srcFile = new File(srcfile);
        long size = srcFile.length();
        // A missing or empty file has length 0 and counts as uploaded, so the caller deletes it
        // without sending a request.
        if (size <= 0)
            return true;
        
        StringBuilder sb = new StringBuilder();
        sb.append("--");
        sb.append(boundary);
        sb.append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");

        sb.append("Content-Type: application/octet-stream\r\n\r\n");
        // PREFIX opens the single part named file and SUFFIX closes the body with the boundary
        // followed by --; both are encoded up front because Content-Length needs their byte
        // counts.
        byte[] PREFIX = sb.toString().getBytes("UTF-8");
        
        sb = new StringBuilder();
        sb.append("\r\n--");
        sb.append(boundary);
        sb.append("--\r\n");
        byte[] SUFFIX = sb.toString().getBytes("UTF-8");
        
        URL url = new URL(reportUrl);
        HttpURLConnection urlConn = null;
        // When the proxy is enabled, its connection is used in place of a direct one to the same
        // URL.
        if (ProxyHost.getProxyEnabled())
        {
            urlConn = ProxyHost.getProxyConnection(reportUrl);
        }
        else
        {
            urlConn = (HttpURLConnection)url.openConnection();
        }
        // 设置URL请求方法为POST
        urlConn.setRequestMethod("POST");
        
        String contentType = "multipart/form-data; boundary=" + boundary;
        urlConn.setRequestProperty("Content-Type", contentType);
        
        // Must equal the bytes written below: a 1000-byte zip gives PREFIX.length + 1000 +
        // SUFFIX.length, using the size read earlier, so the file must not change in between.
        long contentLength = PREFIX.length + size + SUFFIX.length;
        urlConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
        urlConn.setRequestProperty("HOST", url.getHost());
        urlConn.setDoOutput(true);
        
        Log.e("OrangeCrashManager", "--uploadFile--" + reportUrl);
        
        OutputStream os = urlConn.getOutputStream();
        InputStream is = new FileInputStream(srcFile);
        os.write(PREFIX);
        int bytes = -1;
        byte[] buffer = new byte[1024];
        // Copies the file in 1 KB chunks between the two framing blocks.
        while ((bytes = is.read(buffer)) != -1)
            os.write(buffer, 0, bytes);
        os.write(SUFFIX);
        
        is.close();
        os.close();
        // Only status 200 counts as success; any other status leaves the file in place for the
        // next run.
        return urlConn.getResponseCode() == 200;
    }
}
