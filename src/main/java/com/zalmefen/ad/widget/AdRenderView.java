/*
 * Shows one ad image in an inner view that fills this layout and is stretched to its bounds.
 * prepareAsync starts loading a resource through ImageRender. When the bitmap arrives, it is kept
 * together with its pixel size, drawn at once if auto-render is on, and the listener is given the
 * item index. render, clear and hasAdContent read or reset that kept bitmap, so content counts as
 * present only after a successful load and before clear.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmefen.ad.util.ImageRender;

public class AdRenderView extends RelativeLayout {

    private ImageView imageView;
    private Bitmap imgBitmap;
    private int inx;

    private String rs;
    private String rst;


    private AdRenderListener adRenderListener;
    private boolean autoRender;
    private int rsWidth;
    private int rsHeight;
    private ImageRender imageRender;
    private boolean hasprepare;

    public AdRenderView(Context context) {
        super(context);
        autoRender = false;
        hasprepare = false;
        init(context);
    }

    public AdRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        // -1 is MATCH_PARENT for width and height; FIT_XY stretches the bitmap to those bounds
        // without keeping its aspect ratio.
        addView(imageView, -1, -1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 预加载
     *
     * @param inx
     * @param rs
     * @param rst
     * @param listener
     */
    public void prepareAsync(int inx, String rs, String rst, AdRenderListener listener) {
        adRenderListener = listener;
        this.rs = rs;
        this.rst = rst;
        this.inx = inx;
        // Only the "img" type loads anything. For any other rst the fields are updated, but no
        // load starts and the listener is never called.
        if ("img".equals(rst)) {
            if (imageRender != null) {
                // The previous loader is released before a new one replaces it. The size is reset
                // so hasAdContent stays false until the new bitmap arrives.
                imageRender.release();
            }
            this.rsWidth = 0;
            this.rsHeight = 0;
            this.imageRender = new ImageRender(getContext(), rs, new ImageRender.ImageRenderListener() {
                @Override
                public void onPrepared(Bitmap bitmap) {
                    imgBitmap = bitmap;
                    if (imgBitmap != null) {
                        rsWidth = imgBitmap.getWidth();
                        rsHeight = imgBitmap.getHeight();
                    }

                    if (autoRender) {
                        render();
                    }


                    if (AdRenderView.this.adRenderListener != null) {
                        AdRenderView.this.adRenderListener.onPrepared(AdRenderView.this.inx);
                    }
                }

                @Override
                public void onFail(String code) {
                    hasprepare = false;
                    if (AdRenderView.this.adRenderListener != null) {
                        AdRenderView.this.adRenderListener.onFail(code);
                    }
                }
            });
        }

    }

    /**
     * 渲染
     */
    public void render() {
        // Does nothing until a bitmap has been loaded.
        if (imgBitmap != null && imageView != null) {
            imageView.setImageBitmap(imgBitmap);
        }
    }

    /**
     * 清除
     */
    public void clear() {
        // Drops the bitmap and the size but keeps the ImageRender, so a new prepareAsync is needed
        // before anything can be shown again.
        if (imageView != null) {
            imageView.setImageBitmap(null);
            imgBitmap = null;
            rsWidth = 0;
            rsHeight = 0;
            hasprepare = false;
        }
    }


    public boolean hasAdContent() {
        // A null bitmap or a zero size, as after clear or after a restarted load, counts as no
        // content.
        return imgBitmap != null && rsWidth > 0 && rsHeight > 0;
    }

    public void setAutoRender(boolean autoRender) {
        this.autoRender = autoRender;
    }

    public int getRsWidth() {
        return rsWidth;
    }

    public int getRsHeight() {
        return rsHeight;
    }

    public interface AdRenderListener {
        void onPrepared(int inx);

        void onFail(String code);
    }

}
