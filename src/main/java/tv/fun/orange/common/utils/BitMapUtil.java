/*
 * Decodes image files and raw resources into bitmaps, downsampled so they are not decoded much
 * larger than the screen. buildOptions reads only the image bounds, turns the ratio of screen size
 * to image size into a sample size through calcSampleSize, and returns options that decodeSampled
 * and decodeFile then use on a fresh stream. Both of those return null for an empty path, a
 * missing file or a failed decode. The resource decoders hand their result to a DecodeCallback,
 * either synchronously or on the common executor. A lazily created singleton also carries the path
 * of an "images" folder in the cache directory.
 */
package tv.fun.orange.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import tv.fun.orange.common.GlobalApplication;

public class BitMapUtil {
	
    private File imageDir;
    
    public File getImageDir(){
    	return imageDir;
    }
    
    private static BitMapUtil instance;
    
    private BitMapUtil(){
    	// Only builds the path; nothing here creates the folder.
    	imageDir= resolveImageDir("images");
    }
    
    /**
     * Created on the first call; later calls return the same object.
     */
    public static BitMapUtil getInstance(){
    	if(instance==null)
    		instance=new BitMapUtil();
    	return instance;
    }
    
    /**
     * Returns the named subdirectory of the cache directory.
     */
    private File resolveImageDir(String name) {
    	 File cacheDir = DeviceUtil2.getCacheDirectory( GlobalApplication.getApplication());
    	 return new File(cacheDir, name);
    }
    
    public interface LoadBgBitmapCallback{
        public void onLoadResult(Bitmap result);
    }
    
    public interface DecodeCallback{
    	void OnDecode(Bitmap bm);
    }
    
    public static final int UNCONSTRAINED = -1;
    
    /**
     * Works like decodeFile except for the optional doubling below. The file is read twice: once
     * for its bounds inside buildOptions and once through this stream.
     */
    public static Bitmap decodeSampled(String filename, boolean isDouble) {
        if (TextUtils.isEmpty(filename)){
            return null;
        }
        File file = new File(filename);
        if (!file.exists()){
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            Options op = buildOptions(file);
            // Doubling halves each dimension once more, so a sample size of 2 becomes 4. It
            // happens only when isDouble is set and DevicesStrategy.isProvider338() holds.
            if(isDouble && DevicesStrategy.isProvider338()){
            	op.inSampleSize = op.inSampleSize * 2;
			}
            return BitmapFactory.decodeStream(is, null, op);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * The smaller of the two ratios is used, so the tighter axis decides. For example, a 3840x2160
     * image on a 1920x1080 screen gives 0.5 on both axes and a sample size of 2.
     */
    public static Options buildOptions(File file) {
        Options options = new Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        float widthScale = (float) GlobalApplication.screenWidth / imageWidth;
        float heightScale = (float) GlobalApplication.screenHeight / imageHeight;
        float scale = Math.min(widthScale, heightScale);
        options.inSampleSize = calcSampleSize(scale);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Reset so that the next decode with these options returns pixels instead of only bounds.
        options.inJustDecodeBounds = false;
        return options;
    }
    
    /**
     * floor(1/scale) is how far the image may shrink. A value up to 1, meaning the image is no
     * larger than the screen, returns 1. Values 2 to 8 round down to a power of two, so 6 gives 4
     * and 8 gives 8. Values above 8 round down to a multiple of 8, so 13 gives 8 and 20 gives 16.
     */
    public static int calcSampleSize(float scale) {
        int result = (int) Math.floor(1F / scale);
        if (result <= 1) {
            return 1;
        }
        if (result <= 8) {
            final double base = 2.0;
            final double ceilExponent = Math.floor(Math.log(result) / Math.log(base));
            final int safeCeil = (int) Math.pow(base, ceilExponent);
            return safeCeil;
        }

        return (result / 8) * 8;
    }
    
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Closes the stream whatever happens, and any exception from decoding yields null instead of
     * being thrown.
     */
    public static Bitmap decodeStream(InputStream is, Options op) {
        Bitmap result = null;

        try {
            result = BitmapFactory.decodeStream(is, null, op);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }

        return result;
    }
    
    /**
     * The callback runs on the calling thread and gets null when decoding fails. An exception
     * while opening the resource, such as one for an unknown id, is caught, and the callback is
     * not called.
     */
    public static void decodeResource(int resId, Options op, DecodeCallback dc){
    	
         try {
             InputStream is = GlobalApplication.getApplication().getResources().openRawResource(resId);
             if(dc!=null)
            	 dc.OnDecode(decodeStream(is, op));
         } catch (Exception e) {
             e.printStackTrace();
         }

    }
    
    /**
     * The callback therefore runs on an executor thread, not on the UI thread.
     */
    public static void decodeResourceAsync(final int resId, final Options op,final  DecodeCallback dc){
    	 GlobalApplication.getInstance().executeCommonTask(new Runnable() {
             @Override
             public void run() {
            	 decodeResource(resId,op,dc);
             }
         });
    }

    /**
     * Follows the same path as decodeSampled without the doubling. A file that exists but cannot
     * be opened logs the exception and returns null.
     */
    public static Bitmap decodeFile(String filename) {
        if (filename == null || filename.length() == 0)
            return null;
        File file = new File(filename);
        if (!file.exists())
            return null;
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = new FileInputStream(file);
            Options op = buildOptions(file);
            bitmap = BitmapFactory.decodeStream(is, null, op);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }
}
