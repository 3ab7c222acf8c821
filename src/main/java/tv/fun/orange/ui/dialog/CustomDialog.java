/*
 * Builds a modal dialog in code each time show() is called. A full-screen shaded layer holds a
 * rounded card with an optional title, an optional message and one focusable row per map entry;
 * the key is the row label and the value is its click handler. One Dialog is created in the
 * constructor and reused across show() calls until dismiss() releases it, after which show() does
 * nothing. Every dismissal is forwarded to the optional DialogStateListener.
 */
package tv.fun.orange.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.RoundDrawable;

/**
 * 在代码中构建布局的通用弹窗，按钮由调用方传入
 */

public class CustomDialog {

    /**
     * Must be an Activity: show() casts it and checks isFinishing(), so nothing is shown over a
     * closing screen.
     */
    private Context context;
    /**
     * dismiss() sets this to null, which leaves the instance spent; show() then returns early and
     * isShowing() reports false.
     */
    private Dialog dialog;
    private DialogStateListener listener;
    private boolean iconVisible = false;

    public CustomDialog(Context context, boolean cancelable) {
        this.context = context;
        if (dialog == null) {
            dialog = new Dialog(context,R.style.Custom_Dialog);
            dialog.setCancelable(cancelable);
            // The listener is read at dismiss time, so it can be set after construction. This also
            // covers cancels by the back key when the dialog is cancelable.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
    }

    public void setDialogStateListener(DialogStateListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the whole view tree on every call. Rows follow the map's iteration order, so pass
     * an ordered map such as LinkedHashMap to control their order. tag is the label of the row to
     * focus. A context that is not an Activity throws ClassCastException at the cast below.
     */
    public void show(String title, String message, Map<String, View.OnClickListener> buttons, String tag) {
        if (dialog == null || context == null || ((Activity) context).isFinishing()) {
            return;
        }
        int displayWidth = GlobalApplication.screenWidth;
        int displayHeight = GlobalApplication.screenHeight;
        int dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_1205px);
        int mTopMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_margin_vertical_68px);
        int mBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_margin_vertical_48px);
        // Uses the global screen size so the shaded parent covers the whole display.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(displayWidth,displayHeight);
        contentLayoutParams.gravity = Gravity.CENTER;

        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.removeAllViews();
        parentLayout.setBackgroundColor(context.getResources().getColor(R.color.dialog_shadow_color));

        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(dialogWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The card has a fixed width and is offset by a left margin rather than centred
        // horizontally.
        rootLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_358px);
        RoundDrawable roundDrawable = new RoundDrawable(RoundDrawable.Type.ALL_CORNER, 8);
        roundDrawable.setColor(GlobalApplication.getApplication().getResources().getColor(R.color.dialog_area_color));
        rootLayout.setBackgroundDrawable(roundDrawable);
        // With exactly one button the bottom padding equals the top (68px dimen); otherwise the
        // smaller 48px dimen is used.
        if (buttons!= null && buttons.size() == 1) {
            rootLayout.setPadding(0,mTopMargin,0,mTopMargin);
        } else {
            rootLayout.setPadding(0,mTopMargin,0,mBottomMargin);
        }

        parentLayout.addView(rootLayout,rootLayoutParams);


        if (!TextUtils.isEmpty(title)) {
            int titleLeft = context.getResources().getDimensionPixelSize(R.dimen.dimen_20px);
            int titleRight = context.getResources().getDimensionPixelSize(R.dimen.dimen_20px);
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.gravity = Gravity.CENTER_HORIZONTAL;
            int titleSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_size_44px);
            final TextView titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.dialog_title_color));
            // When a message follows, the title is drawn with the icon typeface, the 90px size and
            // a fixed orange colour, replacing the size and colour set above. It also gets a
            // bottom margin equal to its side padding.
            if (message != null && !message.isEmpty()) {
                titleLp.bottomMargin = titleLeft;
                titleView.setTypeface(ResourceCache.getIconTypeface());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dimen_90px));
                titleView.setTextColor(Color.parseColor("#ffa900"));
            }
            titleView.setText(title);
            titleView.setPadding(titleLeft, 0, titleRight, 0);
            rootLayout.addView(titleView, titleLp);
        }

        if (message != null && !message.isEmpty()) {
            int msgSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_size_44px);
            LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            msgLp.bottomMargin = 0;
            TextView msgView = new TextView(context);
            msgView.setGravity(Gravity.CENTER);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgSize);
            msgView.setText(message);
            rootLayout.addView(msgView, msgLp);
        }

        if (buttons != null && buttons.size() > 0) {
            // Keys are copied to an array so the index t can choose margins: the first row gets a
            // gap from the text, the second a 10px gap, later rows none.
            final String[] keySet = buttons.keySet().toArray(new String[0]);
            int dialogButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.dialog_btn_width_620px);
            int dialogButtonHeight = context.getResources().getDimensionPixelSize(R.dimen.dialog_btn_height_90px);
            int dialogMarginVertical = context.getResources().getDimensionPixelSize(R.dimen.dialog_margin_vertical_80px);
            for (int t = 0; t < keySet.length; t++) {
                LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(dialogButtonWidth,dialogButtonHeight);
                btnLp.gravity = Gravity.CENTER_HORIZONTAL;
                final String key = keySet[t];
                final View.OnClickListener value = buttons.get(key);
                // Empty labels are skipped but still use up an index, so if the first key is empty
                // the next row gets the t == 1 margin.
                if (!TextUtils.isEmpty(key)) {
                    final View itemView = LayoutInflater.from(context).inflate(R.layout.app_custom_btn_item,null);
                    final TextView nameView = (TextView) itemView.findViewById(R.id.custom_btn_item_name);
                    final TextView iconView = (TextView) itemView.findViewById(R.id.custom_btn_item_icon);
                    nameView.setText(key);
                    itemView.setTag(key);

                    // Only the row whose label equals tag requests focus; a null or empty tag
                    // focuses none here.
                    if (!TextUtils.isEmpty(tag) && key.equals(tag)) {
                        itemView.requestFocus();
                        if (iconVisible) {
                            iconView.setVisibility(View.VISIBLE);
                        }
                    }

                    itemView.setOnClickListener(value);
                    // A focused row shows full-alpha text and an unfocused one 40% alpha; the icon
                    // toggles as well when iconVisible is set.
                    itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                if (iconVisible) {
                                    iconView.setVisibility(View.VISIBLE);
                                }
                                nameView.setTextColor(context.getResources().getColor(R.color.font_color_alpha_100));
                            } else {
                                if (iconVisible) {
                                    iconView.setVisibility(View.INVISIBLE);
                                }
                                nameView.setTextColor(context.getResources().getColor(R.color.font_color_alpha_40));
                            }
                        }
                    });
                    // The test uses message != null, so an empty non-null message also counts.
                    // Example: a title plus keys OK and Cancel gives OK the 80px gap and Cancel
                    // the 10px gap, while a single key gets the 68px gap.
                    if (t == 0 && (!TextUtils.isEmpty(title) || message != null)) {
                        if (keySet.length == 1) {
                            btnLp.topMargin = mTopMargin;
                        } else {
                            btnLp.topMargin = dialogMarginVertical;
                        }
                        // The first row starts with full-alpha text even before it takes focus.
                        nameView.setTextColor(context.getResources().getColor(R.color.font_color_alpha_100));
                    } else if (t == 1) {
                        btnLp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_margin_vertical_10px);
                    }
                    rootLayout.addView(itemView,btnLp);
                }
            }
        }
        // The first show sets the content after dialog.show(); a later call on a showing dialog
        // replaces the whole content, so calling show() again rebuilds the layout.
        if (!isShowing()) {
            dialog.show();
        }
        dialog.setContentView(parentLayout, contentLayoutParams);

    }

    /**
     * Fires the OnDismissListener, then drops the dialog so later show() calls do nothing; a
     * second call is a no-op.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns false once dismiss() has released the dialog.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }


    /**
     * Single callback, invoked from the dialog's dismiss listener.
     */
    public interface DialogStateListener {
        void onDismiss();
    }
}
