/*
 * Shows a draw result in a centered, untitled dialog. A tip line is chosen by the result's isShare
 * flag and, when the result has a share URL, a square QR image is generated from that URL. The
 * DrawResult arrives through the argument bundle and is unpacked by BasePrizeDialog before the
 * views are built. The only button dismisses the dialog.
 */
package tv.fun.orange.lucky.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.lucky.api.response.DrawResult;

/**
 * 二维码弹出框
 */
public class BarcodeDialog extends BasePrizeDialog implements View.OnClickListener {
    private static final String TAG = BarcodeDialog.class.getSimpleName();

    TextView tipsPrimary; // 主要提示，默认 以及 大标题
    TextView tipsSecondary;
    ImageView barcodeImage;
    Button confirmButton;

    /**
     * Stores the result under "Arg_Luck_Info" without "key_from", so BasePrizeDialog.readArguments
     * falls back to FROM_DRAW and reads it into drawResult.
     */
    public static BarcodeDialog newInstance(DrawResult drawResult) {
        BarcodeDialog fragment = new BarcodeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Arg_Luck_Info", drawResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This runs before DialogFragment installs the returned view as dialog content, while a
        // window feature may still be requested. The transparent background lets the layout's own
        // shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.CENTER);
        View view = inflater.inflate(R.layout.dialog_barcode, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View rootView) {
        tipsPrimary = (TextView) rootView.findViewById(R.id.tv_tips1);
        tipsSecondary = (TextView) rootView.findViewById(R.id.tv_tips2);
        barcodeImage = (ImageView) rootView.findViewById(R.id.iv_barcode);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Gives the button initial focus so key navigation starts there.
        confirmButton.requestFocus();

        if (drawResult != null) {
            // An isShare of 1 shows the second tip, with a primary text built by
            // getDefaultDrawNum; other values show tips_1 alone. A null drawResult leaves both
            // tips as the layout defines them.
            if (drawResult.getIsShare() == 1) {
                tipsSecondary.setVisibility(View.VISIBLE);
                tipsPrimary.setText(drawResult.getDefaultDrawNum(getActivity()));
            }
            else {
                tipsPrimary.setText(R.string.tips_1);
                tipsSecondary.setVisibility(View.GONE);
            }
        }

        if (drawResult != null && !TextUtils.isEmpty(drawResult.getShareUrl())) {
            barcodeImage.setVisibility(View.VISIBLE);
            // 此处显示二维码图片
            showBarcode(drawResult.getShareUrl());
        }
        else {
            barcodeImage.setVisibility(View.GONE);
        }
    }

    private void showBarcode(String url) {
        // The image is square, with both sides taken from the same dimension resource.
        int dimen_235px = getResources().getDimensionPixelSize(R.dimen.dimen_235px);
        BarcodeEncoder.encode(url, null, dimen_235px, dimen_235px, 0, new BarcodeEncoder.OnEncodeListener() {
            @Override
            public void onEncodeComplete(Bitmap bitmap) {
                // The image is set only if both the bitmap and the view exist; otherwise an error
                // is logged.
                Log.d(TAG, "onEncodeComplete");
                if (bitmap != null && barcodeImage != null) {
                    barcodeImage.setImageBitmap(bitmap);
                }
                else {
                    Log.e(TAG, "onEncodeComplete error, bitmap is null");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Dismisses even when the host's state has already been saved, where a plain dismiss
            // would throw.
            dismissAllowingStateLoss();
        }
    }
}
