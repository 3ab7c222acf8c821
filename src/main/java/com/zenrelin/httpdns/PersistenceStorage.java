/*
 * Keeps one text blob in a single file under the app's files directory. setContext must be called
 * first, because read and write both return without touching the disk while no context is set.
 * Both are synchronized on the one shared instance, so a write never interleaves with a read.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The DNS answers kept in one file of the app's files directory between runs.
 */
public class PersistenceStorage {
    private static final String FILE_NAME = "httpdns_cache";
    private static final PersistenceStorage sInstance = new PersistenceStorage();
    private Context mContext;

    public static PersistenceStorage getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        // Stores the application context instead of the given one, so the long-lived singleton
        // holds no shorter-lived context. Passing null turns storage off again.
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The stored text, or null when there is none.
     */
    public synchronized String read() {
        if (mContext == null) {
            return null;
        }
        File file = new File(mContext.getFilesDir(), FILE_NAME);
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // Loops because one read may return fewer bytes than asked. It stops at the expected
            // length or when the stream ends early, and only the off bytes actually read are
            // decoded.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            HttpDnsLog.Loge("httpdns", "read storage failed " + e);
            return null;
        }
    }

    public synchronized void write(String content) {
        if (mContext == null || content == null) {
            return;
        }
        // FileOutputStream truncates the existing file, so each write replaces the whole stored
        // text.
        try (FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), FILE_NAME))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            HttpDnsLog.Loge("httpdns", "write storage failed " + e);
        }
    }
}
