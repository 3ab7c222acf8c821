package tv.fun.orange.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import tv.fun.orange.common.GlobalApplication;

/**
 * Encodes text into a QR code bitmap in the background. The result is handed to the
 * listener on the UI thread and may be null if the encoding failed.
 */
public class BarcodeEncoder {
    public interface OnEncodeListener {
        public void onEncodeComplete(Bitmap resultBitmap);
    }

    /**
     * Static so the task holds no reference to an outer instance; only the listener is kept until
     * delivery.
     */
    private final static class EncodeTask extends AsyncTask<Object, Void, Bitmap> {
        private final OnEncodeListener listener;

        public EncodeTask(OnEncodeListener listener) {
            this.listener = listener;
        }

        /*
         * Runs in a background thread.
         */
        @Override
        protected Bitmap doInBackground(Object... params) {
            return encodeBarcode(params);
        }

        /*
         * When the encoding is done, passes the result to the listener.
         */
        @Override
        protected void onPostExecute(Bitmap encodingResult) {
            deliverResult(encodingResult);
        }

        /*
         * Params: content, logo, width, height, margin.
         */
        protected Bitmap encodeBarcode(Object... params) {
            // Each parameter is cast by position; a null width, height or margin would throw on
            // unboxing.
            return QrCodeUtil.createQrCodeBitmap((String) params[0], (Bitmap) params[1], (Integer) params[2], (Integer) params[3], (Integer) params[4]);
        }

        /**
         * The listener may be null, in which case the bitmap is produced and dropped.
         */
        protected void deliverResult(Bitmap encodingResult) {
            if (listener != null) {
                listener.onEncodeComplete(encodingResult);
            }
        }
    }

    @SuppressLint("NewApi")
    public static void encode(String content, Bitmap logo, int width, int height, int margin, OnEncodeListener listener) {
        // The varargs order must match the casts in encodeBarcode: content, logo, width, height,
        // margin. The ints are boxed to Integer here and unboxed there, so a reordered call fails
        // with ClassCastException on the worker thread.
        new EncodeTask(listener).executeOnExecutor(GlobalApplication.getInstance().getCommonExecutor(), content, logo, width, height, margin);
    }
}
