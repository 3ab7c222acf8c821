/*
 * Shows a full-screen card for the first prize in a list. newInstance stores the list under
 * "key_prizes", readArguments reads it back, and bindPrize, called from onCreateView, inflates one
 * of two view stubs by prize type: a red packet gets its name and a QR code for its url, and any
 * other prize gets an image and a name. Center, Enter and Back close the dialog through the
 * dialog-level key listener.
 */
package tv.fun.orange.ui.growth.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.growth.bean.BoxPrize;
import tv.fun.orange.growth.bean.PlantingPrize;

public class NewPlantingPrizeDialog extends BaseDialog implements DialogInterface.OnKeyListener, View.OnClickListener {
    private List<PlantingPrize> prizes;
    private PlantingPrize prize;

    /**
     * The list is cast to Serializable, so the caller's list implementation must be serializable
     * or this throws ClassCastException.
     */
    public static <T extends PlantingPrize> NewPlantingPrizeDialog newInstance(List<T> prizes) {
        Bundle args = new Bundle();
        args.putSerializable("key_prizes", (Serializable) prizes);
        NewPlantingPrizeDialog fragment = new NewPlantingPrizeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // The later black_70 call replaces this transparent background, so black_70 is the
        // background that shows.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogWindow.setBackgroundDrawableResource(R.color.black_70);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        // Width and height are set to the stored screen size so the dimmed background covers the
        // whole screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = GlobalApplication.screenWidth;
        getDialog().setOnKeyListener(this);
        lp.height = GlobalApplication.screenHeight;
        dialogWindow.setAttributes(lp);

        View view = inflater.inflate(R.layout.dialog_new_treasure_box_layout, container, false);
        bindPrize(view);
        return view;
    }

    private void bindPrize(final View view) {
        // With null prizes the dialog asks to dismiss itself, but the inflated view is still
        // returned. A non-null list must hold at least one entry, because only index 0 is read and
        // any other entries are ignored.
        if (prizes == null) {
            dismiss();
        } else {
            prize = prizes.get(0);

            // Only the exact type string "redPacket" selects the money layout; every other type,
            // including null, gets the points layout.
            boolean isMoney = "redPacket".equals(prize.getPrizeType());
            final View inflatedView;
            if (isMoney) {
                inflatedView = ((ViewStub) view.findViewById(R.id.money_bonus)).inflate();
            } else {
                inflatedView = ((ViewStub) view.findViewById(R.id.points_bonus)).inflate();
            }
            if (isMoney) {
                bindRedPacket(inflatedView);
            } else {
                bindPointsBonus(inflatedView);
            }
        }
    }

    private void bindPointsBonus(View inflatedView) {
        ImageView bonusImage = (ImageView) inflatedView.findViewById(R.id.bonus_img);
        // Prizes that are not red packets must be BoxPrize instances for this cast; an empty icon
        // falls back to the prize image.
        String icon = ((BoxPrize) prize).getIcon();
        if (TextUtils.isEmpty(icon)) {
            icon = prize.getPrizeImg();
        }
        GlideImageLoader.loadPlainImage(getContext(), bonusImage, icon);
        TextView bonusName = (TextView) inflatedView.findViewById(R.id.bonus_name);
        bonusName.setText(prize.getPrizeName());
    }

    private void bindRedPacket(final View inflatedView) {
        TextView bonusText = (TextView) inflatedView.findViewById(R.id.bonus_text);
        bonusText.setText(prize.getPrizeName());
        // The QR code is a square bitmap codeSize wide with the logo passed to the encoder and an
        // 8px margin; the listener puts the finished bitmap into the image view.
        final int codeSize = getResources().getDimensionPixelSize(R.dimen.dimen_338px);
        final int margin = getResources().getDimensionPixelSize(R.dimen.dimen_8px);
        final Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.wechat_logo);
        BarcodeEncoder.encode(prize.getUrl(), logoBmp, codeSize, codeSize, margin, new BarcodeEncoder.OnEncodeListener() {
            @Override
            public void onEncodeComplete(Bitmap bitmap) {
                ImageView imageView = (ImageView) inflatedView.findViewById(R.id.money_qr_code_view);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        final Bundle args = getArguments();
        // There is no null check on args, so the dialog must be created with arguments, as
        // newInstance does.
        prizes = (List<PlantingPrize>) args.getSerializable("key_prizes");
    }


    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down events act, so one press does not dismiss twice; any other key returns
        // false and passes on.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BACK:
                dismissAllowingStateLoss();
                return true;
        }
        return false;
    }

}
