/*
 * Downloads a URL into a local file, with up to three attempts. downloadResource deletes any
 * existing file at the path and reads the free space in its parent directory. Each attempt opens a
 * direct or proxied connection and checks the reported content length against that space. It then
 * hands the response stream to writeStream, which copies it into the file and reports whether at
 * least the announced number of bytes arrived. The result is true only when one attempt finishes
 * such a copy.
 */
package tv.fun.orange.growth.resource;

import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.growth.download.DownloadFiles;

public class ResourceLoader {
    public static boolean downloadResource(String loadUrl, String path) {
        boolean result = false;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(loadUrl)) {
            Log.d("ResourceLoader", "imageUrl or path is null");
        } else {
            Log.d("ResourceLoader", "loadUrl=" + loadUrl + " path=" + path);
            // Deleting first means a download that never succeeds leaves no older copy at the
            // path.
            DownloadFiles.deleteFile(path);
            int index = path.lastIndexOf("/");
            // A parent directory is required: "/a.png" gives index 0 and "a.png" gives -1, and
            // both are rejected.
            if (index > 0) {
                int i;
                long allLeft = DownloadFiles.getAvailableSpace(path.substring(0, index));

                // Counts down from 3, so there are at most three attempts. An exception or a short
                // copy moves on to the next attempt, while success or the space check ends the
                // loop.
                for (i = 3; i > 0; i--) {
                    try {
                        Log.d("ResourceLoader", "path=" + path + " num=" + i);
                        URL url = new URL(loadUrl);
                        HttpURLConnection connection;
                        if (ProxyHost.getProxyEnabled()) {
                            connection = ProxyHost.getProxyConnection(loadUrl);
                        } else {
                            connection = (HttpURLConnection) url.openConnection();
                        }
                        connection.setConnectTimeout(5000);
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("Range", "bytes=0-");
                        long len = (long) connection.getContentLength();
                        // Requires 10% headroom, so a 1000-byte body needs at least 1100 bytes
                        // free. If the server reports no length, len is -1 and this check passes.
                        if (((double) len) * 1.1d > ((double) allLeft)) {
                            // Not enough free space: give up without retrying
                            Log.d("ResourceLoader", "path=" + path + " err: 存储空间不足");
                            break;
                        } else if (writeStream(connection.getInputStream(), path, len)) {
                            result = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ResourceLoader", "path=" + path + " err: " + e.getMessage());
                    }
                }
            } else {
                Log.d("ResourceLoader", "path=" + path + " err: 存储路径错误");
            }
        }
        return result;
    }

    /**
     * Copies in 8 KB chunks from position 0. Success means at least len bytes were read, so a len
     * of -1 accepts any body, even an empty one.
     */
    private static boolean writeStream(InputStream in, String outputPath, long len) {
        boolean result = false;
        RandomAccessFile outputStream = null;
        try {
            try {
                outputStream = new RandomAccessFile(outputPath, "rw");
                outputStream.seek(0);
                byte[] buffer = new byte[8192];
                int temp = 0;
                int load = 0;
                while (true) {
                    temp = in.read(buffer);
                    if (temp == -1) {
                        break;
                    } else if (outputStream != null) {
                        load += temp;
                        outputStream.write(buffer, 0, temp);
                    }
                }
                // Fewer bytes than announced counts as failure, and downloadResource then tries
                // again if attempts remain.
                if (((long) load) < len) {
                    Log.d("ResourceLoader", "path=" + outputPath + " err: 下载失败");
                } else {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ResourceLoader", "path=" + outputPath + " err: " + e.getMessage());
            }
        } catch (Throwable th) {
            // Non-exception throwables report the resource as not loaded
            FileUtil.closeInputStream(in);
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d("ResourceLoader", "path=" + outputPath + " err: " + th);
            return false;
        }
        // The streams are closed here on the normal path and after a caught exception. The
        // Throwable branch closes them itself before it returns.
        FileUtil.closeInputStream(in);
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result) {
            Log.d("ResourceLoader", "path=" + outputPath + " load success");
        }
        return result;
    }
}
