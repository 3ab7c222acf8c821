/*
 * The constructor builds the whole row in code and styles the window once. The setters then only
 * change the icon's size, image, background and visibility and the text, so a caller can fill the
 * dialog in before showing it or update it while it is shown.
 */
package tv.fun.orange.commonres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A toast-like dialog: an icon and a line of text near the bottom of the screen, which does not
 * take the focus from the screen under it.
 */
public class ToastDialog extends Dialog {
    private final ImageView iconView;
    private final TextView messageView;

    public ToastDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, or Android throws, so this
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setVisibility(ImageView.GONE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        content.addView(iconView);
        content.addView(messageView);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Alpha 0xCC is 204 of 255, so the backdrop is black at about 80% opacity.
            window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Without focus the dialog leaves key events to the screen below. With no dim, that
            // screen stays at full brightness.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setIconSize(int width, int height) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        iconView.setLayoutParams(lp);
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        // Visibility follows the last setter called, so setIcon(null) hides the view even if
        // setIconBackground gave it a background.
        iconView.setVisibility(drawable == null ? ImageView.GONE : ImageView.VISIBLE);
    }

    public void setIconBackground(Drawable drawable) {
        iconView.setBackground(drawable);
        iconView.setVisibility(drawable == null ? ImageView.GONE : ImageView.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
