/*
 * Shows the full-screen boot advertisement image with a seconds countdown and closes it when the
 * count runs out or the user presses right. One shared dialog comes from getInstance. Its show()
 * calls loadAndShowAd, which reads the ad length from AdvertApi, builds the view, takes the bitmap
 * from the launch ad task and starts a one-second message loop on the shared CountdownHandler.
 * dismissAd stops that loop, dismisses the shared dialog and clears the static reference, so the
 * next getInstance builds a new dialog. Display and click reports are sent as background tasks
 * through executeCommonTask.
 */
package tv.fun.orange.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.advert.api.AdvertApi;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.task.LaunchTaskManager;

public class BootAdvertDialog extends Dialog {
    /**
     * The single static dialog; dismissAd resets it to null.
     */
    private static BootAdvertDialog instance;
    private Handler countdownHandler;
    private RelativeLayout adLayout;
    private ImageView adImage;
    private TextView adTimeText;
    /**
     * Message code for one countdown tick, sent every 1000 ms.
     */
    public static final int CAD_SEND_MSG_TIME_DOWN = 1;
    /**
     * Seconds still to show; set from AdvertApi.getAdTime and lowered by the handler on each tick.
     */
    private int remainingSeconds;

    /**
     * Returns the held dialog while one exists, so a different context passed later is ignored
     * until dismissAd clears the instance.
     */
    public static BootAdvertDialog getInstance(Context context) {
        if (instance == null) {
            instance = new BootAdvertDialog(context);
        }
        return instance;
    }

    private BootAdvertDialog(@NonNull Context context) {
        super(context, R.style.NetDialog);
    }

    /**
     * Builds a fresh content view on each call and rebinds the shared handler to this dialog. The
     * window is forced to match its parent in both directions so the ad fills the screen, and
     * cancel by back or outside touch is turned off.
     */
    public void setupView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_home_ad_layout, null);

        countdownHandler = CountdownHandler.bind(this);

        adLayout = view.findViewById(R.id.ad_layout);
        adImage = view.findViewById(R.id.ad_img);
        adTimeText = view.findViewById(R.id.ad_time);

        if ("jsyd_orange".equals("dangbei")) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adTimeText.getLayoutParams();
            lp.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_12px);
            lp.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_16px);
            adTimeText.setPadding(
                    ResourceCache.getCachedDimension(R.dimen.dimen_30px),
                    ResourceCache.getCachedDimension(R.dimen.dimen_12px),
                    ResourceCache.getCachedDimension(R.dimen.dimen_30px),
                    ResourceCache.getCachedDimension(R.dimen.dimen_12px));
            adTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_32px));
            adTimeText.setBackgroundResource(R.drawable.app_player_ad_time_bg_jsyd);
        }

        adLayout.setVisibility(View.VISIBLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        setContentView(view, lp);
    }

    @Override
    public void show() {
        super.show();
        loadAndShowAd();
    }

    public void loadAndShowAd() {
        //启动广告
        remainingSeconds = AdvertApi.getAdTime(getContext());
        // A length of zero means no ad is shown, so the dialog closes before any view is built.
        if ( remainingSeconds == 0) {
            dismissAd();
            return;
        }

        setupView();
        // The cached bitmap is preferred, and decoding it again is only the fallback.
        Bitmap bitmap = LaunchTaskManager.getInstance().getAdTask().getCachedBitmap();
        if (bitmap == null) {
            bitmap = LaunchTaskManager.getInstance().getAdTask().decodeAdvertBitmap();
        }

        if (bitmap == null) {
            Log.d("CommonAdvertDialog", "==启动广告图不存在==");
            // dismissAd hides the dialog and clears the static instance.
            dismissAd();
        } else {
            adImage.setImageBitmap(bitmap);
            String adCntdStr;
            if ("jsyd_orange".equals("dangbei")) {
                adCntdStr = String.format(getContext().getResources().getString(R.string.app_boot_advert_time_jsyd), remainingSeconds);
            } else {
                adCntdStr = String.format(getContext().getResources().getString(R.string.app_boot_advert_time), remainingSeconds);
            }
            adTimeText.setText(adCntdStr);
            // Starts the countdown one second out; each later tick is queued by the handler. For
            // example, with 3 seconds the text shows 3, then 2 after one second and 1 after two.
            // The third tick finds remainingSeconds at 1 and closes the ad, so it stays up about
            // three seconds.
            countdownHandler.sendEmptyMessageDelayed(CAD_SEND_MSG_TIME_DOWN, 1000L);
            // The display report is sent off the UI thread, with the image view passed along.
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    AdvertApi.sendBootAdShowReport(GlobalApplication.getApplication(), adImage);
                }
            });
        }
    }

    /**
     * Clears every pending tick first so that no message reaches a dismissed dialog. It dismisses
     * the static instance rather than this object; the two are the same when the dialog came from
     * getInstance.
     */
    public void dismissAd() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        if (null != instance ) {
            instance.dismiss();
            instance = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // While the dialog is showing, every key is consumed, and only a right press on key-down
        // closes the ad and sends the click report in the background. Keys reach the normal
        // dispatch only when the dialog is not showing.
        boolean handled = true;
        if (isShowing()) {
            if (!"jsyd_orange".equals("dangbei")) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        dismissAd();
                        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                            @Override
                            public void run() {
                                AdvertApi.sendBootAdClickReport(GlobalApplication.getApplication());
                            }
                        });
                    }
                }
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * A single static handler shared across dialogs. It holds its dialog only weakly, so a pending
     * tick does not keep a dismissed dialog in memory.
     */
    public static class CountdownHandler extends Handler {
        private static CountdownHandler instance;

        WeakReference<BootAdvertDialog> dialogRef;
        public void setDialogRef(WeakReference<BootAdvertDialog> ref) {
            dialogRef = ref;
        }

        /**
         * Each bind replaces the weak target, so ticks act on the dialog that was bound last.
         */
        public static CountdownHandler bind(BootAdvertDialog dialog) {
            if (instance == null) {
                instance = new CountdownHandler();
            }
            instance.setDialogRef(new WeakReference<BootAdvertDialog>(dialog));
            return instance;
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef == null) {
                return;
            }
            BootAdvertDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            if (!dialog.isShowing()) {
                return;
            }

            switch (msg.what) {
                case CAD_SEND_MSG_TIME_DOWN:
                    if (dialog.remainingSeconds <= 1) {
                        dialog.dismissAd();
                    } else {
                        dialog.remainingSeconds--;

                        String adCntdStr;
                        if ("jsyd_orange".equals("dangbei")) {
                            adCntdStr = String.format(dialog.getContext().getResources().getString(R.string.app_boot_advert_time_jsyd), dialog.remainingSeconds);
                        } else {
                            adCntdStr = String.format(dialog.getContext().getResources().getString(R.string.app_boot_advert_time), dialog.remainingSeconds);
                        }

                        dialog.adTimeText.setText(adCntdStr);
                        sendEmptyMessageDelayed(CAD_SEND_MSG_TIME_DOWN, 1000L);
                    }
                    break;
            }
        }
    }
}
