/*
 * Shows a full-screen share dialog with a QR code for a media item. When a MediaExtend is given,
 * it also shows the item's title, image and anchor. The static showQr methods check the network,
 * then build and show the dialog. onCreate binds the views, and setupQrCode either schedules QR
 * generation or, when CommonConfig disables QR codes, switches to a follow panel with a fixed QR
 * image. The QR bitmap is built on the work handler's thread and placed on the image only while
 * the dialog is showing; onStop removes a pending generation.
 */
package tv.fun.orange.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.utils.CommonConfig;

public class MiniProgramQrDialog extends Dialog {
    /**
     * The configured QR prefix followed by the media id; stays null when QR codes are disabled.
     */
    private String qrUrl;
    private String mediaId;
    private String mediaName;
    /**
     * Source of the title, image and anchor details that onCreate fills in.
     */
    public MediaExtend mediaExtend;

    private ImageView qrImage;
    private ImageView videoImage;
    private ImageView anchorImage;
    private TextView videoTitleText;
    private TextView anchorNameText;
    private TextView anchorHotText;
    private RelativeLayout anchorContent;
    private RelativeLayout videoContent;
    private RelativeLayout attentionLayout;
    private TextView qrTitleText;
    private ImageView logoImage;

    /**
     * Body of the QR generation job. setupQrCode posts this object to the work handler as a
     * Runnable, so run executes on that handler's thread rather than on a new thread. It renders a
     * 482px by 482px code for qrUrl, posts the image update to the main thread and hides the
     * shared LoadingBar. Any exception is printed and the image stays empty.
     */
    private Thread qrLoadThread = new Thread() {
        @Override
        public void run() {
            try {
                final Bitmap bitmap = QrCodeUtil.createQrCodeBitmap(qrUrl, null,
                        ResourceCache.getCachedDimension(R.dimen.dimen_482px),
                        ResourceCache.getCachedDimension(R.dimen.dimen_482px), 0);
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update if the dialog was closed while the code was being
                        // built.
                        if (isShowing() ) {
                            qrImage.setImageBitmap(bitmap);
                        }
                    }
                });
                LoadingBar.getInstance().hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The third argument becomes the media name; with QR codes disabled, qrUrl stays null.
     */
    public MiniProgramQrDialog(@NonNull Context context, String mediaId, String mediaName) {
        super(context, R.style.Transparent_Dialog_Fullscreen);
        StringBuilder sb = new StringBuilder();
        Log.i("MiniProgramQR", "isQrCode:" + CommonConfig.isQrcodeEnabled());
        if (CommonConfig.isQrcodeEnabled()) {
            qrUrl = sb.append(CommonConfig.getQrcodeUrl()).append(mediaId).toString();
        }
        this.mediaId = mediaId;
        this.mediaName = mediaName;
        Log.d("MiniProgramQR", "MiniProgramQR: url=" + qrUrl);
    }

    /**
     * Reads the id and name from the MediaExtend; me must not be null, because its getters are
     * called directly.
     */
    public MiniProgramQrDialog(@NonNull Context context, MediaExtend me) {
        super(context, R.style.Transparent_Dialog_Fullscreen);
        StringBuilder sb = new StringBuilder();
        if (CommonConfig.isQrcodeEnabled()) {
            qrUrl = sb.append(CommonConfig.getQrcodeUrl()).append(me.getMedia_id()).toString();
        }
        this.mediaExtend = me;
        this.mediaName = me.getMedia_name();
        this.mediaId = me.getMedia_id();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which is why it comes
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.miniprogramqr);

        videoContent = findViewById(R.id.share_video_content);
        anchorContent = findViewById(R.id.share_anchor_content);
        attentionLayout = (RelativeLayout)findViewById(R.id.miniprogram_attention_connect);

        Log.d("MiniProgramQR", JSON.toJSONString(mediaExtend));
        videoTitleText = (TextView) findViewById(R.id.share_video_title);
        // mediaExtend is set only by the MediaExtend constructor and stays null otherwise.
        if (mediaExtend != null) {
            videoTitleText.setText(mediaExtend.getName());
        }
        videoImage = (ImageView)findViewById(R.id.share_video_img);

        // A non-empty img is used first; otherwise the still is used whenever it is non-null. With
        // neither, the video image is left unset.
        if (mediaExtend != null && mediaExtend.getImg() != null && !"".equals(mediaExtend.getImg())) {
            GlideImageLoader.loadPlainImage(getContext(), videoImage, mediaExtend.getImg());
        } else if (mediaExtend != null && mediaExtend.getStill() != null) {
            GlideImageLoader.loadPlainImage(getContext(), videoImage, mediaExtend.getStill());
        }
        anchorImage = (ImageView)findViewById(R.id.share_anchor_img);

        anchorNameText = (TextView)findViewById(R.id.share_anchor_name);
        anchorHotText = (TextView)findViewById(R.id.share_anchor_hot);
        qrTitleText = (TextView)findViewById(R.id.miniprogram_qr_title);

        if (mediaExtend != null) {
            GlideImageLoader.loadAnchorPlaceholder(getContext(), anchorImage, mediaExtend.getAnchor_icon());
            anchorNameText.setText(mediaExtend.getAnchor_name());
        }
        qrImage = (ImageView) findViewById(R.id.miniprogram_qr);
        logoImage = (ImageView) findViewById(R.id.mini_logo);
        setupQrCode();
    }

    private void setupQrCode() {
        if (CommonConfig.isQrcodeEnabled()) {
            // The job is scheduled at an absolute uptime of 150 ms, which has normally passed
            // already, so it runs as soon as the work handler reaches it.
            GlobalApplication.getInstance().getWorkHandler().postAtTime(qrLoadThread, 150);
            logoImage.setBackgroundResource(R.drawable.miniprogramqr_orange_logo);
        } else {
            // Without QR codes, the logo and the video and anchor sections are hidden, and the
            // follow panel shows a fixed QR image under the follow title.
            logoImage.setVisibility(View.GONE);
            videoContent.setVisibility(View.GONE);
            anchorContent.setVisibility(View.GONE);
            attentionLayout.setVisibility(View.VISIBLE);
            qrTitleText.setText(GlobalApplication.getApplication().getString(R.string.about_wechat_attention));
            qrImage.setBackgroundResource(R.drawable.orange_qr_code_icon);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending job keeps a closed dialog from generating a code later;
        // removeCallbacks does not stop a run already in progress.
        GlobalApplication.getInstance().getWorkHandler().removeCallbacks(qrLoadThread);
        if (qrLoadThread.isAlive()) {
            qrLoadThread.interrupt();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        super.cancel();
    }

    public static void showQr(Context context, String mediaId, String key) {
        // Without a network only a toast is shown, and no dialog is created.
        if (!DeviceUtil2.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastRes(R.string.toast_invalid_network);
            return;
        }
        (new MiniProgramQrDialog(context, mediaId, key)).show();
    }

    public static void showQr(Context context, MediaExtend mediaExtend) {
        if (!DeviceUtil2.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastRes(R.string.toast_invalid_network);
            return;
        }
        (new MiniProgramQrDialog(context, mediaExtend)).show();
    }
}
