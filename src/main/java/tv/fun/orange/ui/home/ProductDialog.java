/*
 * Shows one image from a URL in a full-screen dialog. The constructor sizes the window to match
 * its parent, inflates the layout, and starts an asynchronous Glide bitmap load into the image
 * view, with a placeholder shown until it completes. onStart and onStop toggle the stopped flag,
 * which the load callback checks before setting the bitmap, so a result that arrives while the
 * dialog is stopped is dropped.
 */
package tv.fun.orange.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;

import tv.fun.orange.R;

public class ProductDialog extends Dialog {

    private ImageView imageView;
    private TextView loadingText;
    /**
     * Set in onStop and cleared in onStart, and read by the Glide callback, which runs after the
     * constructor has returned.
     */
    private boolean stopped;

    public ProductDialog(@NonNull Context context, String url) {
        super(context, R.style.AppTheme);

        Window dialogWindow = getWindow();
        // The width and height are changed on the window attributes and written back before the
        // content is set, so the dialog fills its parent instead of wrapping its content.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);

        setContentView(R.layout.product_activity_layout);

        imageView = (ImageView) findViewById(R.id.activity_img);
        loadingText = (TextView) findViewById(R.id.txt_loading);
        loadingText.setVisibility(View.GONE);
        imageView.setAdjustViewBounds(true);
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.icon_default)
                .fitCenter();

        com.bumptech.glide.Glide.with(context).asBitmap()
                .load(url)
                .apply(options)
                .into(new com.bumptech.glide.request.target.SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        // The raw target hands back an Object, but asBitmap makes it a Bitmap, so
                        // the cast holds and the typed helper does the work.
                        onBitmapReady((Bitmap) resource, transition);
                    }

                    public void onBitmapReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is applied unless the dialog has been stopped, so a load that
                        // finishes after dismissal does not touch the view.
                        if (!stopped)
                            imageView.setImageBitmap(resource);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
