/*
 * Displays a title and a QR code encoded from a content string, in a full-screen dialog.
 * newInstance stores both strings in the bundle under key_title and key_content. onCreateView
 * reads the base-class title and content fields, sets the title only when it is non-empty and
 * encodes the content only when it is non-empty.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.utils.BarcodeEncoder;

public class RedPacketFragment extends BaseDialogFragment {

    private static final String TAG = RedPacketFragment.class.getSimpleName();
    TextView titleText;
    ImageView barcodeImage;


    /**
     * Strings are Serializable, so putSerializable accepts them. The keys are the same ones
     * RuleDialog uses.
     */
    public static RedPacketFragment newInstance(String title, String content) {
        RedPacketFragment fragment = new RedPacketFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_title", title);
        args.putSerializable("key_content", content);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // As in the other dialogs, the layout params applied below replace this gravity with
        // BOTTOM.
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;lp.width = ViewGroup.LayoutParams.MATCH_PARENT;lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        final View root = inflater.inflate(R.layout.fragment_red_packet, container, false);
        titleText = (TextView) root.findViewById(R.id.dialog_title);
        barcodeImage = (ImageView) root.findViewById(R.id.iv_barcode);

        // An empty title leaves the layout's own text in place. An empty content skips encoding,
        // so barcodeImage keeps its layout image.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            loadBarcode(content);
        }

        return root;
    }

    /**
     * Same asynchronous QR encoding as DrawResultDialog.loadQrCode, but always into barcodeImage.
     * The side length is the dimen_235px resource in pixels.
     */
    private void loadBarcode(String content) {
        int qrSize = getResources().getDimensionPixelSize(R.dimen.dimen_235px);
        BarcodeEncoder.encode(content, null, qrSize, qrSize, 0,
                new BarcodeEncoder.OnEncodeListener() {
                    @Override
                    public void onEncodeComplete(Bitmap bitmap) {
                        Log.d(TAG, "onEncodeComplete");
                        // On a null result the image is left unchanged and the failure is only
                        // logged.
                        if (bitmap != null) {
                            barcodeImage.setImageBitmap(bitmap);
                        }else {
                            Log.e(TAG, "onEncodeComplete error, bitmap is null");
                        }
                    }
                }
        );

    }

}
