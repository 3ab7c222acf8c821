/*
 * Image byte helpers. One opens a file as a buffered ImageStream that is given the file's length.
 * The other decodes a Base64 image string and stores the bytes in the client's image cache under a
 * key built from the image URL. Both catch their exceptions and print the stack trace.
 */
package tv.fun.com.funnet.util;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.com.funnet.imageload.ImageCacheKey;
import tv.fun.com.funnet.imageload.ImageCacheValue;
import tv.fun.com.funnet.imageload.ImageStream;

public class ImageUtil {

    /**
     * Wraps the file in a 32 KiB buffer; if the file cannot be opened, the method returns null
     * instead of throwing.
     */
    public static InputStream openImageStream(File file) {
        InputStream retStream;
        try {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(file), 32 * 1024);
            retStream = new ImageStream(inputStream, (int)file.length());

        } catch (Exception e) {
            retStream = null;
            e.printStackTrace();
        }
        return retStream;
    }

    /**
     * Does nothing when the client has no cache. The key pairs an ObjectKey of the URL with
     * Glide's empty signature, so a lookup only hits this entry if it builds the key the same way.
     * If the string fails to decode, the input is logged and nothing is stored.
     */
    public static void cacheBase64Image(String imgUrl, String imgStr) {
        if (FunNetClient.getInstance().getCache() != null) {
            try {
                byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
                for (int i = 0; i < bytes.length; ++i) {
                    if (bytes[i] < 0) {
                        bytes[i] += 256;
                    }
                }
                ImageCacheKey cacheKey = new ImageCacheKey(new com.bumptech.glide.signature.ObjectKey(imgUrl), com.bumptech.glide.signature.EmptySignature.obtain());

                FunNetClient.getInstance().getCache().put(cacheKey, new ImageCacheValue(bytes));

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ImageUtil", "PorxyClient.getInstance().generateImage：,imgStr:" + imgStr);
            }
        }

    }

}
