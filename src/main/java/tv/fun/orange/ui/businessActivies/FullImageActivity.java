/*
 * Full-screen viewer for the image URL passed under IMAGE_URL; it finishes itself once stopped, so
 * it never stays behind other screens.
 */
package tv.fun.orange.ui.businessActivies;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.ui.home.BaseUMActivity;

public class FullImageActivity extends BaseUMActivity {

    public static final String IMAGE_URL = "graphic_img_url";
    private ImageView fullImageView;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The literal here equals IMAGE_URL, so senders must use that constant as the key. A
            // missing or empty URL finishes the activity.
            imageUrl = intent.getStringExtra("graphic_img_url");
            if (TextUtils.isEmpty(imageUrl)) {
                finish();
            }
        } else {
            finish();
        }
        setContentView(R.layout.activity_full_image);
        fullImageView = (ImageView) findViewById(R.id.full_img);
        // 设置ImageView的图片
        GlideImageLoader.loadNoCache(this, fullImageView, imageUrl);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that coming back to the app later never lands on this image
        // again.
        finish();
    }
}
