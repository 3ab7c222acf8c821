/*
 * Downloads one URL on whatever thread runs it, into a sibling file named path plus ".tmp", then
 * verifies that file and renames it onto path. When resume is true, a Range request continues a
 * partial temp file, and a 200 reply restarts the file from zero. After the transfer, a non-empty
 * checkcode must equal the temp file's MD5 hex, ignoring case. cancel() only sets a flag that the
 * copy loop checks between reads. Whatever happens, run clears running, removes taskId from
 * Downloader and then calls onFinish on each listener.
 */
package tv.fun.orange.media.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.fun.orange.media.download.DownloadListener;

/**
 * One Downloader download: fetches url into a ".tmp" file beside the target (going on from its end
 * when resume is set), checks it against checkcode (the file's md5, when given) and renames it to
 * the target.
 */
public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";

    private final String taskId;
    private final String url;
    private final String path;
    private final boolean resume;
    private final String checkcode;
    /**
     * Copy-on-write, so addListener can be called from another thread while run iterates the list,
     * without a concurrent modification error.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private volatile boolean cancelled;

    public DownloadTask(String taskId, String url, String path, boolean resume, String checkcode,
                        DownloadListener listener) {
        this.taskId = taskId;
        this.url = url;
        this.path = path;
        this.resume = resume;
        this.checkcode = checkcode;
        addListener(listener);
    }

    public void addListener(DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        running = true;
        File dst = new File(path);
        File tmp = new File(path + ".tmp");
        boolean success = false;
        try {
            if (!resume && tmp.exists()) {
                tmp.delete();
            }
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            // The temp file's length is the resume offset; for example, 4096 bytes on disk asks
            // for "bytes=4096-".
            long start = tmp.exists() ? tmp.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0; // the server sends the whole file
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("http " + code);
            }
            try (InputStream in = conn.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(tmp, "rw")) {
                // setLength truncates the temp file to the offset, so a 200 reply (start 0)
                // overwrites the old bytes instead of writing after them.
                out.setLength(start);
                out.seek(start);
                byte[] buf = new byte[8192];
                int n;
                // A cancel is noticed only between reads, so a read that blocks can hold the loop
                // for up to the 15 s read timeout.
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            // A cancelled download keeps its temp file, so a later run with resume continues from
            // its end.
            if (!cancelled) {
                if (TextUtils.isEmpty(checkcode) || checkcode.equalsIgnoreCase(md5(tmp))) {
                    // Any older target is removed first so the rename can put the verified file in
                    // its place; success is the result of the rename.
                    dst.delete();
                    success = tmp.renameTo(dst);
                } else {
                    Log.d(TAG, "checkcode mismatch, url:" + url);
                    tmp.delete();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "download failed, url:" + url + ", " + e);
        }
        // Reached after failures too, because they are caught above, so listeners get onFinish
        // with existed false in every case.
        running = false;
        Downloader.INSTANCE.removeTaskId(taskId);
        for (DownloadListener listener : listeners) {
            listener.onFinish(success, false, url, checkcode, dst);
        }
    }

    /**
     * Hashes the whole file in 8 KB chunks and returns lowercase hex, two digits per byte, 32
     * characters in all; for example, a byte 0x0a becomes "0a".
     */
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
