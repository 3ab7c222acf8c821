package tv.fun.orange.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.fun.orange.common.GlobalApplication;

/**
 * File helpers: text files in the app's private files folder or anywhere, stream closing and
 * zipping one file.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeOutputStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Reads the private file of that name; null when it is missing or unreadable. */
    public static String readInternalFile(String name) {
        Context context = GlobalApplication.getApplication();
        if (context == null || name == null) {
            return null;
        }
        try {
            return readStreamToString(context.openFileInput(name));
        } catch (IOException e) {
            Log.d(TAG, "readInternalFile " + name + ": " + e.getMessage());
            return null;
        }
    }

    /** Writes the text to the private file of that name; null text deletes the file. */
    public static boolean writeInternalFile(String name, String content) {
        Context context = GlobalApplication.getApplication();
        if (context == null || name == null) {
            return false;
        }
        if (content == null) {
            return context.deleteFile(name);
        }
        try {
            return writeStringToStream(content, context.openFileOutput(name, Context.MODE_PRIVATE));
        } catch (IOException e) {
            Log.d(TAG, "writeInternalFile " + name + ": " + e.getMessage());
            return false;
        }
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    public static String readStreamToString(InputStream in) {
        try {
            return StringUtil.streamToString(in);
        } finally {
            closeInputStream(in);
        }
    }

    /** Writes the text as UTF-8 and closes the stream. */
    public static boolean writeStringToStream(String content, OutputStream out) {
        if (out == null) {
            return false;
        }
        try {
            if (content != null) {
                out.write(content.getBytes("UTF-8"));
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeOutputStream(out);
        }
    }

    public static String readFileToString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return readStreamToString(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Replaces the file's content with the text, making its folder when needed. */
    public static boolean writeStringToFile(String content, File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return writeStringToStream(content, new FileOutputStream(file, false));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Zips the source file into zipFileName; the source is read whole before the zip is written,
     * so both may name the same file.
     */
    public static boolean zipFile(String zipFileName, String srcFileName) {
        File src = new File(srcFileName);
        if (!src.isFile()) {
            return false;
        }
        byte[] data;
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            data = new byte[(int) src.length()];
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeInputStream(in);
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFileName, false));
            zos.putNextEntry(new ZipEntry(src.getName()));
            zos.write(data);
            zos.closeEntry();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeOutputStream(zos);
        }
    }
}
