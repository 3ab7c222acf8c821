/*
 * Forwards upload requests to one listener held by a singleton. With no listener set, uploads are
 * dropped silently. uploadError logs its arguments and forwards them under a fixed label as
 * alternating key and value strings.
 */
package com.yunos.tv.player.ut;

import com.yunos.tv.player.log.SLog;

public class UtUploadManager {

    private IUtUploadListener listener;

    private UtUploadManager() {
    }

    public static final UtUploadManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {

        /**
         * Created when getInstance first touches Holder. Class initialization makes that creation
         * happen only once.
         */
        private static final UtUploadManager INSTANCE = new UtUploadManager();
    }

    public void setListener(IUtUploadListener listener) {
        this.listener = listener;
    }

    /**
     * Varargs go to the listener in the order given. uploadError passes them as key, value, key,
     * value.
     */
    public void upload2(String label, String... arr) {
        if (listener != null) {
            listener.upload(label, arr);
        }
    }

    public void uploadError(String label, String what, String extra, String errorMsg) {
        SLog.d("UtUploadManager",
            "upload() called with: label = [" + label + "], what = [" + what + "], extra = [" + extra + "], " +
                "errorMsg = [" + errorMsg + "]");
        try {
            // The label argument is only logged, and the upload always uses "DNA_UPS_ERROR". An
            // exception thrown by the listener is logged as a warning instead of reaching the
            // caller.
            upload2("DNA_UPS_ERROR", "what", what, "extra", extra, "errorMsg", errorMsg);
        } catch (Exception ex) {
            SLog.w("UtUploadManager", "upload: ", ex);
        }
    }
}
