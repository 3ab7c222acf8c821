/*
 * Shows a prize outcome as a full-screen dialog, built either from a fresh DrawResult or from a
 * stored LuckRecord. Each factory stores its source object under "Arg_Luck_Info" with a "key_from"
 * tag of 1 or 2. bindViews then reads the base-class fields fromType, drawResult and luckRecord,
 * pulls out four strings (type, name, icon URL, prize URL) and makes one of three panels visible.
 * Product and red-packet prizes also get a QR code from loadQrCode, which paints the bitmap into
 * the target ImageView when encoding completes.
 */
package tv.fun.orange.lucky.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.lucky.api.response.DrawResult;
import tv.fun.orange.lucky.model.LuckRecord;

/**
 * 上次抽奖结果
 */

public class DrawResultDialog extends BasePrizeDialog {

    private static final String TAG = DrawResultDialog.class.getSimpleName();

    ImageView topImage;
    RelativeLayout noPrizeLayout;
    RelativeLayout virtualPrizeLayout;
    TextView virtualPrizeTitle;
    TextView virtualPrizeContent;
    ImageView virtualPrizeImage;
    RelativeLayout productPrizeLayout;
    ImageView productPrizeImage;
    TextView productPrizeName;
    ImageView productPrizeQrcode;

    /**
     * Tags the bundle with key_from 1, so bindViews reads the DrawResult getters getType, getName,
     * getIcon and getPrizeUrl.
     */
    public static DrawResultDialog newInstance(DrawResult drawResult) {
        DrawResultDialog drawResultDialog = new DrawResultDialog();

        Bundle args = new Bundle();
        args.putSerializable("Arg_Luck_Info", drawResult);
        args.putInt("key_from", 1);
        drawResultDialog.setArguments(args);

        return drawResultDialog;
    }

    /**
     * Uses the same "Arg_Luck_Info" key as the DrawResult factory. key_from 2 tells bindViews to
     * read the LuckRecord getters instead, so both sources reduce to the same four strings.
     */
    public static DrawResultDialog newInstance(LuckRecord record) {
        DrawResultDialog drawResultDialog = new DrawResultDialog();

        Bundle args = new Bundle();
        args.putSerializable("Arg_Luck_Info", record);
        args.putInt("key_from", 2);
        drawResultDialog.setArguments(args);

        return drawResultDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is set up before inflating: no title bar, transparent background, zero decor
        // padding, and MATCH_PARENT in both directions so the layout fills the screen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;lp.width = ViewGroup.LayoutParams.MATCH_PARENT;lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        final View root = inflater.inflate(R.layout.dialog_last_draw, container, false);
        // bindViews both finds the views and fills them. The content is set once per view
        // creation, from whatever the fields hold at that moment.
        bindViews(root);
        return root;
    }


    private void bindViews(View root) {
        topImage = (ImageView) root.findViewById(R.id.iv_top);

        noPrizeLayout = (RelativeLayout) root.findViewById(R.id.lucky_no_prize_layout);

        productPrizeLayout = (RelativeLayout) root.findViewById(R.id.lucky_product_prize_layout);
        productPrizeImage = (ImageView) root.findViewById(R.id.lucky_product_prize_img);
        productPrizeName = (TextView) root.findViewById(R.id.lucky_product_prize_name);
        productPrizeQrcode = (ImageView) root.findViewById(R.id.lucky_product_prize_qrcode_img);

        virtualPrizeLayout = (RelativeLayout) root.findViewById(R.id.lucky_virtual_prize_layout);
        virtualPrizeTitle = (TextView) root.findViewById(R.id.lucky_virtual_prize_title);
        virtualPrizeContent = (TextView) root.findViewById(R.id.lucky_virtual_prize_content);
        virtualPrizeImage = (ImageView) root.findViewById(R.id.lucky_virtual_prize_img);

        // Every value defaults to an empty string. If fromType matches neither branch, or its
        // object is null, type stays empty and the code falls through to the generic virtual-prize
        // panel with blank text.
        String type = "";
        String name = "";
        String imageUrl = "";
        String qrStr = "";

        // 1: opened with a draw result, 2: opened with a luck record
        if (fromType == 1 && drawResult != null) {
            type = drawResult.getType();
            name = drawResult.getName();
            imageUrl = drawResult.getIcon();
            qrStr = drawResult.getPrizeUrl();
        } else if (fromType == 2 && luckRecord != null) {
            type = luckRecord.getPrizeType();
            name = luckRecord.getPrizeName();
            imageUrl = luckRecord.getPrizeIcon();
            qrStr = luckRecord.getPrizeUrl();
        }


        // Each comparison puts the constant first and ignores case. A null type from a getter
        // therefore does not throw and selects the generic panel.
        if ("nothing".equalsIgnoreCase(type)) {
            noPrizeLayout.setVisibility(View.VISIBLE);
            topImage.setImageResource(R.drawable.lucky_icon_no_prize);
        } else {
            topImage.setImageResource(R.drawable.lucky_icon_luck);

            // Physical prize: shows the prize picture, its name, and a QR code encoded from the
            // prize URL.
            if ("product".equalsIgnoreCase(type)) {

                productPrizeLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.loadPrizeImage(getContext(), productPrizeImage, imageUrl);
                loadQrCode(qrStr, productPrizeQrcode);

                productPrizeName.setText(name);
            } else if ("redPacket".equalsIgnoreCase(type)) {
                // Red packet: the name is inserted into the lucky_draw_money_num format string.
                // The QR code goes into virtualPrizeImage, the same view the generic branch fills
                // with an icon.
                virtualPrizeLayout.setVisibility(View.VISIBLE);
                virtualPrizeTitle.setText(String.format(getString(R.string.lucky_draw_money_num), name));
                virtualPrizeContent.setText(R.string.lucky_draw_money_tip);

                loadQrCode(qrStr, virtualPrizeImage);
            } else {
                // Any other type, including an empty one, uses the virtual panel. It gets a fixed
                // title, the name as its body and the prize icon loaded into the image.
                virtualPrizeLayout.setVisibility(View.VISIBLE);

                virtualPrizeTitle.setText(R.string.lucky_draw_prize);
                virtualPrizeContent.setText(name);

                GlideImageLoader.loadPrizeImage(getContext(), virtualPrizeImage, imageUrl);
            }
        }

    }

    /**
     * Encodes content into a square QR bitmap whose side is the dimen_235px resource converted to
     * pixels for the current screen. The callback captures imageView, so each call fills its own
     * target.
     */
    private void loadQrCode(String content, final ImageView imageView) {
        int qrSize = getResources().getDimensionPixelSize(R.dimen.dimen_235px);
        BarcodeEncoder.encode(content, null, qrSize, qrSize, 0,
                new BarcodeEncoder.OnEncodeListener() {
                    @Override
                    public void onEncodeComplete(Bitmap bitmap) {
                        Log.d(TAG, "onEncodeComplete");
                        // A null bitmap means encoding failed. The view keeps its current image
                        // and the failure is only logged.
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }else {
                            Log.e(TAG, "onEncodeComplete error, bitmap is null");
                        }
                    }
                }
        );

    }


}
