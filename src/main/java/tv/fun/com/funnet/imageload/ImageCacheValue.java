/*
 * Glide DiskCache.Writer that writes a fixed byte array into the file the cache supplies,
 * returning true on success and false on any exception.
 */
package tv.fun.com.funnet.imageload;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageCacheValue implements DiskCache.Writer {
    private byte[] data;

    public ImageCacheValue(byte[] data) {
        this.data = data;
    }

    /**
     * A null array makes write throw, which is caught and gives false.
     */
    public boolean write(@NonNull File file) {
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(this.data);
            stream.flush();
            // Closing inside the try makes a close failure count as a write failure; the close in
            // finally repeats it, which FileOutputStream ignores once closed.
            stream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                }catch (Exception e) {}
            }
        }
        return false;
    }
}
