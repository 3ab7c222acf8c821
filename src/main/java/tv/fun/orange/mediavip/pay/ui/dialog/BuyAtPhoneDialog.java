/*
 * Shows a dialog with a QR code for opening a page on a phone. The code encodes a URL built from
 * mid, eid and text. The common type shows a title. The WeChat type swaps the background, styles
 * the info line and passes a logo to the encoder. The QR bitmap is set on the image view from the
 * encoder's completion callback.
 */
package tv.fun.orange.mediavip.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.mediavip.R;

public class BuyAtPhoneDialog extends Dialog implements View.OnClickListener {

    @IntDef({PhoneDialogType.TYPE_COMMON, PhoneDialogType.TYPE_WECHAT})
    public @interface PhoneDialogType {
        int TYPE_COMMON = 0;
        int TYPE_WECHAT = 1;
    }

    /**
     * buildUrl fills the empty mid= and eid= slots and replaces the default text=1.
     */
    private String urlTemplate = "https://m.media.example/mediapage?eid=&mid=&text=1";

    private String mid;
    private String eid;
    private String text;
    private String title;
    private String info;

    /**
     * The default is always overwritten by the constructor.
     */
    private int type = PhoneDialogType.TYPE_COMMON;

    public BuyAtPhoneDialog(@NonNull Context context, @PhoneDialogType int type, String baseUrl, String mid,
                            String eid, String text, String title, String info) {
        super(context, R.style.PaySuccDialogTheme);
        this.mid = mid;
        this.eid = eid;
        this.text = text;
        this.title = title;
        this.info = info;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_phone_qrcode_dialog);

        Resources res = getContext().getResources();
        // The dialog width uses the same dimension as the square QR image below.
        getWindow().setLayout(res.getDimensionPixelOffset(R.dimen.dimen_440px),
                res.getDimensionPixelOffset(R.dimen.dimen_578px));

        if (type == PhoneDialogType.TYPE_WECHAT) {
            LinearLayout containerWechat = findViewById(R.id.container);
            containerWechat.setBackgroundDrawable(res.getDrawable(R.drawable.phone_wechat_scan_qrcode));
        }

        TextView titleText = findViewById(R.id.phone_qr_code_title);
        // The title shows only for the common type and only when it is non-empty.
        if (type == PhoneDialogType.TYPE_COMMON && !TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        // The info view becomes visible whenever info is non-empty. Its text and color are set
        // only for the WeChat type, so the common type shows whatever the layout holds.
        if (!TextUtils.isEmpty(info)) {
            TextView infoText = findViewById(R.id.second_title);
            infoText.setVisibility(View.VISIBLE);

            if (type == PhoneDialogType.TYPE_WECHAT) {
                infoText.setTextColor(Color.parseColor("#B3743E33"));
                infoText.setText(info);
            }
        }

        int imageWH = res.getDimensionPixelOffset(R.dimen.dimen_440px);
        int padding = res.getDimensionPixelOffset(R.dimen.dimen_32px);

        // The logo is decoded only for the WeChat type; the common type passes null.
        Bitmap bitmap = null;
        if (type == PhoneDialogType.TYPE_WECHAT) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wechat_logo);
        }

        // The code is imageWH pixels on each side with dimen_32px padding. The image view is
        // looked up inside the callback, once encoding completes.
        BarcodeEncoder.encode(buildUrl(), bitmap, imageWH, imageWH, padding, new BarcodeEncoder.OnEncodeListener() {
            @Override
            public void onEncodeComplete(Bitmap qrcode) {
                ImageView imageView = findViewById(R.id.phone_qr_code_image);
                imageView.setImageBitmap(qrcode);
            }
        });
    }

    private String buildUrl() {
        // replaceAll takes regular expressions and a replacement string in which '$' and '\' are
        // special, so values containing them change the result. The text replaces the template's
        // default 1, so text "A" gives "...text=A".
        return urlTemplate.replaceAll("mid=", "mid=" + mid)
                .replaceAll("eid=", "eid=" + eid)
                .replaceAll("text=1", "text=" + text);
    }

    @Override
    public void onClick(View v) {
        close();
    }

    private void close() {
        dismiss();
    }
}
