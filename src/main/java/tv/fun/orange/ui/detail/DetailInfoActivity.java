/*
 * Shows a media description full screen, either as text alone or as a text block above a large
 * image downloaded from a URL. onCreate reads the text, URL and education flag from the intent.
 * With a URL, loadImage shows a loading bar and downloads the file through Glide; showImage
 * decodes it on a background task and, once the image is shown, sizes the text to the image width
 * on the UI thread. A timeout offers a reload button that restarts the download, and
 * dispatchKeyEvent scrolls between the text and the image.
 */
package tv.fun.orange.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.AlignTextView;
import tv.fun.orange.commonres.widget.BigImageView;
import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * 详情页剧情简介放大Activity
 */
public class DetailInfoActivity extends BaseUMActivity {

    private BigImageView imageView;
    private TextView fullInfoView;
    private TextView titleView;
    private RelativeLayout descriptionLayout;
    private LinearLayout dialogLayout;
    private View stubView;
    private TextView reloadButton;
    public final static String INTENT_CONTENT_KEY = "intent_content";
    public final static String INTENT_URL_KEY = "intent_url";
    public final static String INTENT_EDUCATION_KEY = "intent_education";
    private String content = "";
    private String url;
    private boolean education;
    private SimpleTarget glideTarget;
    private Context context = null;
    /**
     * Extra gap added to each scroll between the description and the image in dispatchKeyEvent.
     */
    private int scrollOffset = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_20px);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_more_content);

        context = this;
        imageView = (BigImageView)findViewById(R.id.image);
        dialogLayout = (LinearLayout)findViewById(R.id.detail_dialog_layout);
        descriptionLayout = (RelativeLayout)findViewById(R.id.detail_description_layout);
        fullInfoView = (AlignTextView)findViewById(R.id.detail_full_info);

        Intent intent = getIntent();
        content = intent.getStringExtra(INTENT_CONTENT_KEY);
        url = intent.getStringExtra(INTENT_URL_KEY);
        // A missing education extra counts as true and picks the simple_descripe title.
        education = intent.getBooleanExtra(INTENT_EDUCATION_KEY, true);

        titleView = (TextView)findViewById(R.id.detail_description_title);
        if(education) {
            titleView.setText(getResources().getString(R.string.simple_descripe));
        } else {
            titleView.setText(getResources().getString(R.string.media_descripe));
        }

        // Without a URL only the text is shown, and no loading bar or image is involved.
        if(TextUtils.isEmpty(url)) {
            descriptionLayout.setVisibility(View.VISIBLE);
            fullInfoView.setText(content);
        } else {
            loadImage();
        }
    }

    private void loadImage(){
        // Cancelling clears any pending download and closes the page; a timeout clears it and
        // posts showReloadView to the UI thread.
        LoadingBar.getInstance().showWithOptions(context, true, new LoadingBar.LoadingDataObserver() {

            @Override
            public void onCancelListener() {
                if(glideTarget != null) {
                    Glide.with(context).clear(glideTarget);
                }
                finish();
            }

            @Override
            public void onTimeoutListener() {
                if(glideTarget != null) {
                    Glide.with(context).clear(glideTarget);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showReloadView();
                    }
                });
            }
        });
        // The target is kept in a field so the cancel and timeout callbacks can clear it; each
        // call to loadImage replaces it.
        glideTarget = new SimpleTarget<File>(){
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                showImage(resource);
            }
        };
        // downloadOnly delivers the downloaded file rather than a bitmap, and BigImageView then
        // reads that file as a stream.
        Glide.with(context).downloadOnly().load(url).into(glideTarget);
    }

    private void showImage(final File file) {
        showImageView();
        // Opening and decoding the file runs off the UI thread. The stream is closed in finally as
        // soon as imageView.loadImage returns.
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {

            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = new FileInputStream(file);
                    imageView.loadImage(is, new BigImageView.OnImageShowCallback() {
                        @Override
                        public void onImageShow(final int imageWidth) {
                            // View changes after the image shows are posted to the UI thread: the
                            // loading bar hides, the text is widened to the reported image width
                            // so both line up, and focus moves to the text. Example: an image
                            // reported 1600px wide makes the text view 1600px wide.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingBar.getInstance().hide();
                                    descriptionLayout.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullInfoView.getLayoutParams();
                                    layoutParams.width = imageWidth;
                                    fullInfoView.setLayoutParams(layoutParams);
                                    fullInfoView.setText(content);
                                    fullInfoView.requestFocus();
                                }
                            });
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void showReloadView() {
        if(stubView == null) {
            // The stub is inflated only on the first timeout; later timeouts just make it visible
            // again and keep the same button listener.
            stubView = ((ViewStub)findViewById(R.id.stub)).inflate();
            reloadButton = (TextView)stubView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("DetailInfoActivity", "reload data");
                    loadImage();
                }
            });
        } else {
            stubView.setVisibility(View.VISIBLE);
        }
        reloadButton.requestFocus();
    }

    private void showImageView() {
        // Hides the reload view left from an earlier timeout before the image appears.
        if(stubView != null) {
            stubView.setVisibility(View.GONE);
        }
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP only leaves the image once it is scrolled to its top (getRectTop 0). The
                    // dialog then scrolls up by the description height plus scrollOffset. Example:
                    // a 300px description with a 20px offset scrolls by -320.
                    if(imageView.hasFocus() && imageView.getRectTop() == 0) {
                        fullInfoView.requestFocus();
                        dialogLayout.scrollBy(0, -descriptionLayout.getHeight() - scrollOffset);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN moves from the text to the image only when the image is shown,
                    // scrolling by the same amount the other way; otherwise the event goes on to
                    // the image view.
                    if(fullInfoView.hasFocus() && imageView.getVisibility() == View.VISIBLE) {
                        imageView.requestFocus();
                        dialogLayout.scrollBy(0, descriptionLayout.getHeight() + scrollOffset);
                        return true;
                    }
                default:
                    break;
            }
        }
        // All other events, and UP or DOWN not handled above, go to the image view rather than to
        // the default dispatch.
        return imageView.dispatchKeyEvent(event);
    }

}
