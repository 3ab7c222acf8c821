/*
 * Downloads one URL over HTTP GET, optionally into a file, and reports start, progress, speed,
 * completion or failure to a listener. download returns the number of bytes read,
 * DOWNLOAD_CODE_ERROR on failure or abort, or DOWNLOAD_CODE_NO_ENOUGH_SPACE when the declared
 * length exceeds the free space. The Server header and response code of the latest call are stored
 * in static fields and read afterwards through the two getters. A partly written file is deleted
 * whenever the result is DOWNLOAD_CODE_ERROR.
 */
package com.yunos.tv.player.error_detect;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    public static final int DOWNLOAD_CODE_ERROR = -1;
    public static final int DOWNLOAD_CODE_NO_ENOUGH_SPACE = -2;

    public interface DownloadListener {
        public void onStart(String url);
        public void onProgress(String url, int percent, long currentSize);
        public boolean shouldAbort(String url);
        public void onError(String url, long code);
        public void onComplete(String url);
        public void onSpeed(int speed, long totalLen);
    }
    
    /**
     * Overwritten by each download call; stays null and 0 until a call gets as far as reading the
     * headers.
     */
    private static String serverHeader = null;
    private static int responseCode = 0;
    /**
     * One buffer for all calls; each read fills at most 4096 bytes of it.
     */
    private static byte[] buffer = new byte[4096];
    /**
     * With an empty destPath nothing is written: the body is only read and counted.
     */
    public static long download(String url, String destPath, DownloadListener listener) {
        Log.i("Downloader", "start download:"+url + " dest:"+destPath);
        long result = 0;
        if (null != listener) {
            listener.onStart(url);
        }
        long contentLength = 0;
        long size = 0;
        long startTime = System.currentTimeMillis();
        boolean shouldAbort = false;
        InputStream is = null;
        FileOutputStream fos = null;
        File file = null;
        // Long.MAX_VALUE lets any length pass the space check when there is no destination file.
        long freeSpace = Long.MAX_VALUE;
        if (!TextUtils.isEmpty(destPath)) {
            file = new File(destPath);
            if (file.exists()) {
                try {
                    // The old file is deleted first, so its bytes count as free space and writing
                    // starts from an absent file; a failed delete is ignored.
                    file.delete();
                } catch (Exception ex) {
                }
            }
            freeSpace = file.getParentFile().getFreeSpace();
            Log.i("Downloader", "freeSpace=" + freeSpace);
        }
        try {
            URL urlInstance = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection)urlInstance.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            String contentLengthStr = urlConnection.getHeaderField("content-length");
            Log.i("Downloader", "contentLength=" + contentLengthStr);
            // unknown length when the header is missing or malformed
            contentLength = -1;
            try {
                // A missing header makes parseLong(null) throw, which leaves contentLength at -1.
                contentLength = Long.parseLong(contentLengthStr);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            serverHeader = urlConnection.getHeaderField("Server");
            responseCode = urlConnection.getResponseCode();

            // An unknown length of -1 is never above freeSpace, so such downloads always proceed.
            if (contentLength <= freeSpace) {
                is = urlConnection.getInputStream();
                if (null != file) {
                    fos = new FileOutputStream(file);
                }
                if (null != listener) {
                    // Asked once before the first read, so an abort can happen before any data
                    // arrives.
                    shouldAbort = listener.shouldAbort(url);
                }
                long totalSize = 0;
                long startSpeedTime = startTime;
                while (!shouldAbort) {
                    size = is.read(buffer);
                    if(size == -1) {
                        break;
                    }
                    if (null != fos) {
                        fos.write(buffer, 0, (int)size);
                    }
                    if (size >= 0) {
                        totalSize += size;
                        result = totalSize;
                        long currentTime = System.currentTimeMillis();
                        // Progress goes out at most once a second and only for a known length; for
                        // example, 500,000 of 2,000,000 bytes gives (int)(0.25*100) = 25 percent.
                        if (contentLength > 0 && (currentTime - startSpeedTime) >= 1 * 1000) {
                            int percent = (int) (totalSize*1.0f/contentLength * 100.0f);
                            if (null != listener) {
                                listener.onProgress(url, percent, totalSize);
                            }
                            startSpeedTime = currentTime;
                        }
                    }
                    if (null != listener) {
                        shouldAbort = listener.shouldAbort(url);
                    }
                }
            } else {
                Log.e("Downloader", "space not enough");
                result = DOWNLOAD_CODE_NO_ENOUGH_SPACE;
                if (null != listener) {
                    listener.onError(url, DOWNLOAD_CODE_NO_ENOUGH_SPACE);
                }
                // The finally block still runs after this return, but -2 neither deletes the file
                // nor reports speed.
                return DOWNLOAD_CODE_NO_ENOUGH_SPACE;
            }
        } catch (Exception ex) {
            Log.e("Downloader", "download failed:" + ex);
            ex.printStackTrace();
            result = DOWNLOAD_CODE_ERROR;
            if (null != listener) {
                listener.onError(url, DOWNLOAD_CODE_ERROR);
            }
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An abort turns any byte count into DOWNLOAD_CODE_ERROR and reports it, so the
            // partial file is removed below.
            if (shouldAbort) {
                result = DOWNLOAD_CODE_ERROR;
                if (null != listener) {
                    listener.onError(url, DOWNLOAD_CODE_ERROR);
                }
            }

            if (result == DOWNLOAD_CODE_ERROR) {
                if (null != file) {
                    try {
                        file.delete();
                    } catch (Exception ex) {
                        
                    }
                }
            } else if (result >= 0) {
                // Speed uses the declared length, not the bytes read: 2,048,000 bytes over 4.0 s
                // gives 2000/4.0 = 500 KiB per second, and an unknown length of -1 gives 0.
                long timeSpan = System.currentTimeMillis() - startTime;
                float duration = timeSpan/1000.f;
                int bandwith = 0;
                int nSize = (int) (contentLength/1024);
                if (duration > 0) {
                    bandwith = (int)(nSize/duration);
                }
                Log.i("Downloader", "download complete content size: " + contentLength + " duration " + duration + "s speed=" + bandwith + "kbps");
                // onSpeed comes before onComplete, and both also fire when zero bytes were read.
                if (null != listener) {
                    listener.onSpeed(bandwith, contentLength);
                    listener.onComplete(url);
                }
            }
        }

        return result;
    }

    public static String getServerHeader() {
        return serverHeader;
    }

    public static int getResponseCode() {
        return responseCode;
    }
}
