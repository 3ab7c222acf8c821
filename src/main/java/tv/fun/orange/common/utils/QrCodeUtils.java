package tv.fun.orange.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * QR codes with a logo of a given size in the middle (the pay codes).
 */
public class QrCodeUtils {

    /** The QR code of the text, width x height, with the logo drawn logoSize square in the centre. */
    public static Bitmap encode(String content, Bitmap logo, int width, int height, int logoSize) {
        Bitmap bitmap = QrCodeUtil.createQrCodeBitmap(content, null, width, height, 0);
        if (bitmap != null && logo != null && logoSize > 0) {
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
