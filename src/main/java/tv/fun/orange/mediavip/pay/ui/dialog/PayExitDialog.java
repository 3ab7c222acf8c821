/*
 * Shows a full-screen dialog after a payment result. When PayEntry.checkType is 1, it inflates a
 * bonus layout with the validity text and a QR code of the bonus URL carrying a logo; otherwise it
 * inflates a plain layout. Back, Enter and D-pad center key presses, onBackPressed and onClick all
 * go through dismissAndFinish.
 */
package tv.fun.orange.mediavip.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.VipPayResult;
import tv.fun.orange.mediavip.pay.ui.PayEntry;

public class PayExitDialog extends Dialog implements View.OnClickListener {
    /**
     * Only one of the two stubs is inflated per bindResult, chosen by checkType.
     */
    private ViewStub withBonusStub;
    private ViewStub commonStub;
    private final VipPayResult payResult;
    private final String packageId;
    private View bonusView;
    private View commonView;
    private final String productName;
    private String contentType;

    public PayExitDialog(Context context, VipPayResult vipPayResult, String packageId, String productName, String contentType) {
        super(context, R.style.FullScreenTheme);
        this.payResult = vipPayResult;
        this.packageId = packageId;
        this.productName = productName;
        this.contentType = contentType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindResult(payResult);
    }

    /**
     * Key-down of Back, Enter or D-pad center is consumed and closes the dialog. Key-up events and
     * all other keys go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                dismissAndFinish();
                result = true;
            }
        }
        if (!result) {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    private void bindResult(VipPayResult vipPayResult) {
        setContentView(R.layout.pay_exit_dialog);

        withBonusStub = findViewById(R.id.exit_with_bonus);
        commonStub = findViewById(R.id.exit_common);

        final Resources res = getContext().getResources();
        // The window is sized to the screen dimensions held in GlobalApplication.
        getWindow().setLayout(GlobalApplication.screenWidth, GlobalApplication.screenHeight);

        final int imageWH = res.getDimensionPixelOffset(R.dimen.dimen_320px);

        // checkType is read from PayEntry at creation time, not from the result passed in.
        if (PayEntry.checkType == 1) {
            bonusView = withBonusStub.inflate();

            String validDate = vipPayResult.getValidEndTime();

            // A "movie" content type gets the film prefix, and an empty product name gets the VIP
            // prefix. Otherwise the text is the end time alone, with no prefix.
            StringBuilder sb = new StringBuilder();
            if ("movie".equals(contentType)) {
                sb.append(res.getString(R.string.pay_film_end));
            } else if (TextUtils.isEmpty(productName)) {
                sb.append(res.getString(R.string.pay_vip_end));
            }

            sb.append(validDate);
            TextView bonusTextView = bonusView.findViewById(R.id.vip_valid_time_info);
            bonusTextView.setText(sb.toString());

            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.wechat_logo_70);

            // Encoded as a square of imageWH with no padding. The callback checks bonusView before
            // setting the image.
            BarcodeEncoder.encode(vipPayResult.getBonusUrl(), bitmap, imageWH, imageWH, 0, new BarcodeEncoder.OnEncodeListener() {
                @Override
                public void onEncodeComplete(Bitmap qrcode) {
                    if (bonusView != null) {
                        ImageView imageView = bonusView.findViewById(R.id.qr_code_image);
                        imageView.setImageBitmap(qrcode);
                    }
                }
            });
        } else {
            commonView = commonStub.inflate();
        }
    }

    @Override
    public void onBackPressed() {
        dismissAndFinish();
    }

    @Override
    public void onClick(View v) {
        Log.d("VipBaseActivity", "packageId = " + packageId);
        dismissAndFinish();
    }

    /**
     * The dialog is dismissed before its owner activity is finished.
     */
    private void dismissAndFinish() {
        dismiss();
        getOwnerActivity().finish();
    }
}
