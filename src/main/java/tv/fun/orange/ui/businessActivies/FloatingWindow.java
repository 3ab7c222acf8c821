/*
 * Shows an activity entry as a full-screen dialog anchored top-left, with the content offset by
 * left and top padding so the icon lands at the given margins. Type 1 (graphic) inflates a layout
 * with a second QR panel, which a background task fills and a click can flip to. Any other type
 * uses vtomplay_pop_window, and type 2 also closes itself after 6000 ms. Clicks set a clicked flag
 * and hand the entry to ActivityUtils.handleClick, and dismiss later tells the listener whether a
 * click happened.
 */
package tv.fun.orange.ui.businessActivies;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.widget.RoundImageView;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.action.PreloadWebView;

public class FloatingWindow extends Dialog implements View.OnClickListener {

    public static final int TYPE_FLOATION_GRAPHC = 1;
    public static final int TYPE_FLOATION_VTOMPLAY = 2;

    private int windowType;
    private View layoutView = null;
    private FloatingStatusListener statusListener;
    private boolean clicked = false;
    private boolean qrAnimating = false;
    private ActivityDataWrapper data;

    private RoundImageView imageView, imageView2;
    private RelativeLayout qrLayout;
    private RoundImageView qrImageView;


    /**
     * The window attributes make the dialog fill the screen with no decor padding. margin_left and
     * margin_top then become content padding, so 100 and 60 place the icon 100 px from the left
     * and 60 px from the top.
     */
    public FloatingWindow(@NonNull Context context, int type, int margin_left, int margin_top, ActivityDataWrapper data) {
        super(context, R.style.action_custom_diloag);
        this.windowType = type;
        int layout_id = 0;
        if (type == TYPE_FLOATION_GRAPHC) {
            layout_id = R.layout.floation_pop_window;
        } else {
            layout_id = R.layout.vtomplay_pop_window;
        }
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        layoutView = LayoutInflater.from(context).inflate(layout_id, null);
        imageView = (RoundImageView) layoutView.findViewById(R.id.activity_img);
        this.data = data;
        // Non-graphic windows load the icon only when it is non-empty. The graphic window loads it
        // whenever data is set.
        if (windowType != TYPE_FLOATION_GRAPHC) {
            if (data != null && !TextUtils.isEmpty(data.getIcon())) {
                GlideImageLoader.loadNoCache(context, imageView, data.getIcon());
            }
        } else {
            qrLayout = (RelativeLayout) layoutView.findViewById(R.id.qrLatyout);
            imageView2 = (RoundImageView) layoutView.findViewById(R.id.activity_img2);
            qrImageView = (RoundImageView) layoutView.findViewById(R.id.qrImg);
            // 展示icon的url
            if (data != null) {
                GlideImageLoader.loadNoCache(context, imageView, data.getIcon());
                String actionType = data.getActionType();
                int qrType = data.getQrType();
                if (TextUtils.equals(actionType, ActivityDataWrapper.ACTION_GRAPHIC)) {
                    // Only qrType 2 needs the QR panel, so only then is a bitmap built from qrUrl,
                    // and it is handed to executeCommonTask rather than built inline.
                    if (qrType == 2) {
                        // 生成对应的二维码
                        imageTask = new FloatingImageTask(this, data.getQrUrl());
                        GlobalApplication.getInstance().executeCommonTask(imageTask);
                    }
                } else if (TextUtils.equals(actionType, ActivityDataWrapper.ACTION_H5)) {
                    // For h5 entries, p1 is preloaded before any click that would open it in a web
                    // view.
                    PreloadWebView.getInstance().preload(data.getP1());
                }
            }
        }
        int left = margin_left;
        int top = margin_top;
        layoutView.setPadding(left, top, 0, 0);
        imageView.setOnClickListener(this);
        this.setContentView(layoutView);
        clicked = false;
    }

    /**
     * Ignored for non-graphic windows, whose qrImageView is never looked up and stays null.
     */
    public void setQrBitmap(Bitmap qrBitmap) {
        if (windowType == TYPE_FLOATION_GRAPHC) {
            if (qrImageView != null)
                qrImageView.setImageBitmap(qrBitmap);
        }
    }

    public void setLayoutPadding(int left, int top) {
        layoutView.setPadding(left, top, 0, 0);
    }

    public ActivityDataWrapper getData() {
        return data;
    }

    /**
     * Holds the window weakly, so a dismissed window can be collected while the bitmap is built;
     * if the window is gone by then, the bitmap is dropped. Any exception from building or setting
     * the bitmap is printed and swallowed, which leaves the QR panel empty.
     */
    public static class FloatingImageTask implements Runnable {
        private WeakReference<FloatingWindow> windowRef;
        private String url;

        FloatingImageTask(FloatingWindow window, String qrUrl) {
            this.windowRef = new WeakReference<>(window);
            this.url = qrUrl;
        }

        @Override
        public void run() {
            try {
                int qrImageWidth = ResourceCache.getCachedDimension(R.dimen.dimen_264px);
                int qrImageBorderRaduis = ResourceCache.getCachedDimension(R.dimen.dimen_8px);
                Bitmap qrBitmap = QrCodeUtil.createQrCodeBitmap(url, null, qrImageWidth, qrImageWidth, qrImageBorderRaduis);
                if (windowRef.get() != null) {
                    windowRef.get().setQrBitmap(qrBitmap);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private FloatingImageTask imageTask;

    @Override
    public void show() {
        super.show();
        // Only type 2 schedules the auto-close, posted to the main handler.
        if (getWindowType() == TYPE_FLOATION_VTOMPLAY) {
            GlobalApplication.getInstance().getMainHandler().postDelayed(dismissRunnable, 6000);
        }
    }

    @Override
    public void dismiss() {
        // Runs for clicks, for cancel and for the auto-close, so the listener hears about every
        // way the window closes. clicked stays false unless onClick ran first.
        super.dismiss();
        if (statusListener != null) {
            Log.d(TAG, "dismiss: statusListener!= null ");
            statusListener.hide(clicked);
        }
        Log.d(TAG, "dismiss: ");
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener fires before dismiss runs.
     */
    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            FloatingWindow.this.cancel();
        }
    };

    private static final String TAG = "FloatingWindow";

    @Override
    public void onClick(View v) {
        // 上报
        Log.d(TAG, "onClick: mWindowType " + windowType);
        // clicked is set first so that the dismiss inside each branch reports true. The type-2
        // branch reads data without a null check, so that window must be constructed with an
        // entry.
        this.clicked = true;
        if (windowType == TYPE_FLOATION_VTOMPLAY) {
            ActivityUtils.handleClick(data);
            dismiss();
            ReportData reportData = new ReportData();
            reportData.setModuleName("短带长");
            reportData.setActionCode("31");
            reportData.setMplayId(data.getMPlayId());
            reportData.setActivityId(data.getId());  //普通活动的记录id
            ReportUtil.reportClick(reportData);
        } else {
            String actionType = data.getActionType();
            int qrType = data.getQrType();
            Log.d(TAG, "onClick: actionType " + actionType + " qrType " + qrType);
            if (TextUtils.equals(actionType, ActivityDataWrapper.ACTION_GRAPHIC)) {
                if (qrType == 1) {
                    // nothing to do
                    Log.d(TAG, "onClick: qrType == 1 nothing to do ");
                } else if (qrType == 2) {
                    // 旋转
                    if (!qrAnimating)
                        flipViews(imageView, qrLayout, 500);
                    // qrAnimating stays true after the first flip, so later clicks neither replay
                    // the flip nor close the window, though the report below is still sent.
                    qrAnimating = true;
                } else if (qrType == 3) {
                    // 展示大图
                    ActivityUtils.handleClick(data);
                    dismiss();
                }
            } else {
                ActivityUtils.handleClick(data);
                dismiss();
            }
            ReportData reportData = new ReportData();
            reportData.setModuleName("运营活动");
            reportData.setActionCode("39");
            ReportUtil.reportClick(reportData);
        }
    }

    public void clearStatusListener() {
        this.statusListener = null;
    }

    public void setStatusListener(FloatingStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public interface FloatingStatusListener {
        void hide(boolean clicked);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
        // Removes any pending auto-close so it can't cancel a detached window, then drops the
        // runnable.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(dismissRunnable);
        dismissRunnable = null;
    }

    public int getWindowType() {
        return windowType;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void flipViews(final View fromView, final View toView, final long duration) {
        final ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(fromView, "rotationY", 0, 90);
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(toView, "rotationY", 270, 360);

        objectAnimator1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fromView.setVisibility(View.GONE);
                if (toView != null) {
                    objectAnimator2.setDuration(duration).start();
                    toView.setVisibility(View.VISIBLE);
                    toView.requestFocus();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        objectAnimator1.setDuration(duration).start();
    }
}
