package tv.fun.orange.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import tv.fun.orange.common.GlobalApplication;

/**
 * Draws QR codes (black on white, with an optional logo in the middle) and keeps them as PNG
 * files in the app's cache folder.
 */
public class QrCodeUtil {
    private static final String QR_DIR = "qrcode";

    /** The QR code of the text, width x height, with a white margin in modules; null on failure. */
    public static Bitmap createQrCodeBitmap(String content, Bitmap logo, int width, int height, int margin) {
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                int logoSize = Math.min(width, height) / 5;
                int left = (width - logoSize) / 2;
                int top = (height - logoSize) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Path of a QR code file saved before under that name, or null. */
    public static String getQrCodePath(String fileName) {
        File file = new File(getQrDir(), fileName);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** Draws the QR code and saves it as a PNG under that name; returns its path, or null. */
    public static String generateQrCodeFile(String content, Bitmap logo, String fileName, int width, int height, int margin) {
        Bitmap bitmap = createQrCodeBitmap(content, logo, width, height, margin);
        if (bitmap == null) {
            return null;
        }
        File dir = getQrDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtil.closeOutputStream(out);
        }
    }

    private static File getQrDir() {
        return new File(GlobalApplication.getApplication().getCacheDir(), QR_DIR);
    }
}
