/*
 * Paints a grid of rowCount * colCount image cells. When every cell is empty it shows a centered
 * default image instead, and it always draws a foreground stretched over the whole view last.
 * Images come in directly through setImageDrawables, or asynchronously through loadImages, which
 * posts a delayed LoadImagesTask that submits one Glide bitmap request per URL, each with a
 * LoadListener sharing the task's URL-to-bitmap map. When every remaining map entry holds a
 * bitmap, the listener wraps them as drawables and hands them to setImageDrawables, but only if
 * the view still owns that task. onMeasure computes cell sizes and pushes them into any pending
 * task so the requested sizes match the cells.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.R;

/**
 * Draws up to rowCount * colCount images as a grid, with an optional default image
 * shown while no image is set and an optional foreground on top.
 */
public class PuzzleImageView extends View {
    private final static String TAG = "PuzzleImageView";

    private Drawable defaultDrawable = null;
    private Drawable foregroundDrawable = null;
    /**
     * Gap in pixels between the view's own padding and the grid; paddingInner is the gap between
     * neighbouring cells.
     */
    private int paddingAround = 3;
    private int paddingInner = 3;
    private int rowCount = 2;
    private int colCount = 2;
    private int imageCount = 0;
    private int cellWidth;
    private int cellHeight;
    /**
     * Negative means unset, and the constructor then replaces it with
     * ResourceCache.getRoundCornerRadius(); a value above zero makes loaded bitmaps wrap in
     * RoundImageDrawable.
     */
    private int roundCornerRadius = -1;
    private boolean needStroke = true;
    /**
     * Slot i is drawn at column i % colCount and row i / colCount; a null slot leaves its cell
     * blank.
     */
    private Drawable[] imageDrawables;
    private Drawable strokeDrawable;
    /**
     * The most recently posted load; checkAllLoadFinished compares against it so only this task's
     * results reach the view.
     */
    private LoadImagesTask loadTask;

    private Matrix matrix;
    private Paint paint;

    public PuzzleImageView(Context context) {
        this(context, null);
    }

    public PuzzleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PuzzleImageView);
            defaultDrawable = a.getDrawable(R.styleable.PuzzleImageView_defaultImage);
            foregroundDrawable = a.getDrawable(R.styleable.PuzzleImageView_foreground);
            // The attribute defaults match the field initializers, so XML without these attributes
            // behaves like the one-argument constructor.
            paddingAround = a.getDimensionPixelSize(R.styleable.PuzzleImageView_paddingAround, 3);
            paddingInner = a.getDimensionPixelSize(R.styleable.PuzzleImageView_paddingInner, 3);
            rowCount = a.getInt(R.styleable.PuzzleImageView_rowCount, 2);
            colCount = a.getInt(R.styleable.PuzzleImageView_colCount, 2);
            roundCornerRadius = a.getDimensionPixelSize(R.styleable.PuzzleImageView_roundCornerRadius, -1);
            needStroke = a.getBoolean(R.styleable.PuzzleImageView_needStroke, true);

            a.recycle();
        }

        if (roundCornerRadius < 0) {
            roundCornerRadius = ResourceCache.getRoundCornerRadius();
        }

        // Cell sizes are precomputed here only if layout params already carry positive pixel
        // sizes; otherwise onMeasure sets them.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
            updateCellSize(layoutParams.width, layoutParams.height);
        }

        strokeDrawable = GlobalApplication.getApplication().getResources().getDrawable(R.drawable.puzzle_image_stroke);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        // The slot count is fixed here, and no method of this class changes rowCount or colCount
        // afterwards, so the array length and imageCount always agree.
        imageCount = rowCount * colCount;
        imageDrawables = new Drawable[imageCount];

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * New padding values reach the cell sizes only at the next onMeasure; nothing here requests a
     * layout.
     */
    public void setPaddingAround(int padding) {
        paddingAround = padding;
    }

    public void setPaddingInner(int padding) {
        paddingInner = padding;
    }

    public void setForegroundDrawable(Drawable foregroundDrawable) {
        this.foregroundDrawable = foregroundDrawable;
    }

    public void setDefaultImageDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    public int getRoundCornerRadius() {
        return roundCornerRadius;
    }

    /**
     * Passing null clears every cell, and the posted redraw then shows the default image, if one
     * is set.
     */
    public void setImageDrawables(List<Drawable> imageDrawables) {
        Log.d(TAG, "setImageDrawables");
        updateDrawables(imageDrawables, true);
    }

    /**
     * Copies the list into the fixed slots: entries beyond imageCount are dropped and missing ones
     * become null, e.g. three drawables in a 2x2 grid leave slot 3 empty. With invalidate false,
     * the change stays invisible until something else redraws.
     */
    public void updateDrawables(List<Drawable> imageDrawables,boolean invalidate) {
        if (imageDrawables != null) {
            int size = imageDrawables.size();
            for (int i = 0; i < imageCount; i++) {
                if (i < size) {
                    this.imageDrawables[i] = imageDrawables.get(i);
                } else {
                    this.imageDrawables[i] = null;
                }
            }
        } else {
            for (int i = 0; i < imageCount; i++) {
                this.imageDrawables[i] = null;
            }
        }
        if(invalidate) {
            // postInvalidate rather than invalidate lets callers on a non-UI thread trigger the
            // redraw.
            postInvalidate();
        }
    }

    /**
     * A null or empty argument does nothing and keeps the current images.
     */
    public void loadImages(String... urls) {
        Log.d(TAG, "loadImages");
        if (urls != null && urls.length > 0) {
            // Clears the old images without a redraw, so any redraw during the 300 ms delay shows
            // the default image instead of stale pictures.
            updateDrawables(null, false);
            if(loadTask != null) {
                // Cancelling and unposting the old task stops it from submitting requests;
                // callbacks from requests it already submitted are filtered by the ownership check
                // in checkAllLoadFinished.
                loadTask.cancel();
                GlobalApplication.getInstance().getWorkHandler().removeCallbacks(loadTask);
            }
            // cellWidth and cellHeight may still be zero before the first measure; updateCellSize
            // refreshes them in the task, which reads them only when it runs.
            loadTask = new LoadImagesTask(this, cellWidth, cellHeight, urls);
            GlobalApplication.getInstance().getWorkHandler().postDelayed(loadTask,300);
        }
    }

    /**
     * Splits the space left after the view padding, twice paddingAround and the inner gaps equally
     * among cells using integer division. For example, width 400 with no view padding,
     * paddingAround 3, paddingInner 3 and two columns gives (400 - 6 - 3) / 2 = 195. Non-positive
     * sizes are ignored, so the last valid cell size stays.
     */
    private void updateCellSize(int width, int height) {
        if (width > 0 && height > 0) {
            cellWidth = (width - getPaddingLeft() - getPaddingRight() - paddingAround * 2 - (colCount - 1) * paddingInner) / colCount;
            cellHeight = (height - getPaddingTop() - getPaddingBottom() - paddingAround*2 - (rowCount - 1) * paddingInner) / rowCount;
            if (loadTask != null) {
                loadTask.setSize(cellWidth, cellHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateCellSize(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Grid and default-image coordinates below are relative to this inner origin; the matching
        // restore comes before the foreground, which uses the whole view.
        canvas.translate(getPaddingLeft() + paddingAround, getPaddingTop() + paddingAround);

        // The default image shows only when every slot is null; a single loaded image switches to
        // grid drawing and leaves the other cells empty.
        boolean allEmpty = true;
        for (int i = 0; i < imageCount; i++) {
            if (imageDrawables[i] != null) {
                allEmpty = false;
                break;
            }
        }
        if (allEmpty) {
            if (defaultDrawable != null) {
                int intrinsicWidth = defaultDrawable.getIntrinsicWidth();
                int intrinsicHeight = defaultDrawable.getIntrinsicHeight();
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    defaultDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                    canvas.save();
                    matrix.reset();
                    int drawWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - paddingAround *2;
                    int drawHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - paddingAround *2;
                    // Shrinks but never enlarges: the smaller axis ratio keeps the aspect ratio,
                    // then the image is centered. For example, a 600x300 image in a 300x200 area
                    // gets rate min(0.5, 0.667) = 0.5, becoming 300x150 offset by (0, 25).
                    if(intrinsicWidth > drawWidth || intrinsicHeight > drawHeight) {
                        float rate = drawWidth * 1f / intrinsicWidth;
                        float rate2 = drawHeight * 1f / intrinsicHeight;
                        rate = rate < rate2 ? rate : rate2;
                        matrix.setScale(rate, rate);
                        matrix.postTranslate((drawWidth - intrinsicWidth * rate) / 2.0f, (drawHeight - intrinsicHeight * rate) / 2.0f);
                    } else {
                        matrix.postTranslate((drawWidth - intrinsicWidth) * 1f / 2.0f, (drawHeight - intrinsicHeight) * 1f / 2.0f);
                    }
                    canvas.concat(matrix);
                    defaultDrawable.draw(canvas);
                    canvas.restore();
                } else {
                    int drawWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - paddingAround *2;
                    int drawHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - paddingAround *2;

                    defaultDrawable.setBounds(0, 0, drawWidth,drawHeight);
                    defaultDrawable.draw(canvas);
                }
            }
        } else {
            for (int i = 0; i < imageCount; i++) {
                Drawable drawable = imageDrawables[i];
                if (drawable != null) {
                    canvas.save();
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                        matrix.reset();
                        // Each image is stretched independently on both axes to fill its cell, so
                        // its aspect ratio is not kept.
                        float scaleX = cellWidth * 1f / intrinsicWidth;
                        float scaleY = cellHeight * 1f / intrinsicHeight;
                        matrix.setScale(scaleX, scaleY);
                        // For colCount 2, 195x120 cells and gap 3, slot 3 (column 1, row 1) lands
                        // at (198, 123).
                        matrix.postTranslate((i % colCount) * (cellWidth + paddingInner),
                                (i / colCount) * (cellHeight + paddingInner));
                        canvas.concat(matrix);
                        drawable.draw(canvas);
                    } else {
                        drawable.setBounds(0, 0, cellWidth, cellHeight);
                        matrix.reset();
                        matrix.postTranslate((i % colCount) * (cellWidth + paddingInner),
                                (i / colCount) * (cellHeight + paddingInner));
                        canvas.concat(matrix);
                        drawable.draw(canvas);
                    }
                    canvas.restore();

                    // Drawn after the image transform is restored, so the stroke covers the cell's
                    // exact bounds on top of the image, and only for non-null cells.
                    if (needStroke) {
                        canvas.save();
                        strokeDrawable.setBounds(0, 0, cellWidth, cellHeight);
                        matrix.reset();
                        matrix.postTranslate((i % colCount) * (cellWidth + paddingInner), (i / colCount) * (cellHeight + paddingInner));
                        canvas.concat(matrix);
                        strokeDrawable.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
        canvas.restore();

        // Drawn after the outer restore, so it covers the full measured view including padding,
        // stretched non-uniformly to that size.
        if (foregroundDrawable != null) {
            int intrinsicWidth = foregroundDrawable.getIntrinsicWidth();
            int intrinsicHeight = foregroundDrawable.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                foregroundDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                canvas.save();
                matrix.reset();
                float scaleX = getMeasuredWidth() * 1f / intrinsicWidth;
                float scaleY = getMeasuredHeight() * 1f / intrinsicHeight;
                matrix.setScale(scaleX, scaleY);
                canvas.concat(matrix);
                foregroundDrawable.draw(canvas);
                canvas.restore();
            } else {
                foregroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                foregroundDrawable.draw(canvas);
            }
        }
    }

    /**
     * Holds the view weakly so a pending or running task does not keep a discarded view reachable.
     * bitmaps is created lazily in run and shared with every LoadListener the task creates, while
     * cancelled only stops further work inside run.
     */
    private static class LoadImagesTask implements Runnable {
        private WeakReference<PuzzleImageView> viewRef;
        private HashMap<String,Bitmap> bitmaps;
        private int cellWidth;
        private int cellHeight;
        private String[] urls;
        private boolean cancelled = false;

        public LoadImagesTask(PuzzleImageView view, int cellWidth, int cellHeight, String[] urls) {
            viewRef = new WeakReference<>(view);
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
            this.urls = urls;
        }

        /**
         * Called from updateCellSize; it takes effect only before prepareBitmaps runs, since the
         * map keys carry the size.
         */
        public void setSize(int cellWidth, int cellHeight) {
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
        }

        /**
         * Keys are the URLs with size parameters added by GlideImageLoader.appendSizeParams, and
         * null values mark pending loads. Duplicate URLs collapse into one key, so fewer images
         * than URLs may arrive.
         */
        public void prepareBitmaps() {
            int size = urls.length;
            bitmaps = new HashMap<>(size);
            String imageUri;
            for (int i = 0; i < size; i++) {
                imageUri = GlideImageLoader.appendSizeParams(urls[i],cellWidth,cellHeight);
                bitmaps.put(imageUri,null);
            }
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            Log.d(TAG, "LoadImagesTask run");
            try {
                // Returns without loading when the view is gone or
                // DevicesStrategy.isNotRtd299xBox() is false.
                if (viewRef == null || viewRef.get() == null || !DevicesStrategy.isNotRtd299xBox()) return;
                if (cancelled) {
                    bitmaps = null;
                    viewRef = null;
                    return;
                }
                // Built on the first run, so the request size is the cell size current at run
                // time, not at posting time.
                if (bitmaps == null) prepareBitmaps();
                if(bitmaps == null || bitmaps.size() <= 0) {
                    return;
                }
                Set<Map.Entry<String, Bitmap>> entries = bitmaps.entrySet();
                for(Map.Entry<String, Bitmap> entry: entries) {
                    // Checked on each entry so that a cancel arriving during submission stops the
                    // remaining requests.
                    if(cancelled) {
                        bitmaps = null;
                        viewRef = null;
                        return;
                    }
                    if(!TextUtils.isEmpty(entry.getKey()) && entry.getValue() == null) {
                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                        // Bitmaps bypass Glide's memory cache, and they come back only through the
                        // listener; the future returned by submit is not kept.
                        options.skipMemoryCache(true);
                        com.bumptech.glide.Glide.with(GlobalApplication.getApplication())
                                .asBitmap()
                                .load(entry.getKey())
                                .apply(options)
                                .listener(new LoadListener(viewRef,bitmaps))
                                .submit();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "LoadImagesTask run exception:" + e);
            }
        }
    }

    /**
     * Every listener of one task shares that task's bitmaps map, so each callback sees the
     * combined progress. Both callbacks return false, which leaves Glide's normal handling of the
     * target in place.
     */
    private static class LoadListener implements RequestListener<Bitmap> {
        private WeakReference<PuzzleImageView> viewRef;
        private HashMap<String,Bitmap> bitmaps;

        private LoadListener(WeakReference<PuzzleImageView> viewRef, HashMap<String,Bitmap> bitmaps) {
            this.viewRef = viewRef;
            this.bitmaps = bitmaps;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            Log.d(TAG, "onLoadingFailed imageUri:" + model + ", failReason:" + e);
            if(viewRef == null || viewRef.get() == null || bitmaps == null){
                return false;
            }
            // A failed URL is removed rather than marked, so the remaining images can still
            // complete; if every URL fails, the map empties and nothing is delivered.
            if(bitmaps.containsKey(model)) {
                bitmaps.remove(model);
            }

            checkAllLoadFinished();
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            Log.d(TAG, "onLoadingComplete imageUri:" + model );
            if(viewRef == null || viewRef.get() == null || bitmaps == null) {
                return false;
            }
            if(bitmaps.containsKey(model)) {
                bitmaps.put((String)model,resource);
            }
            checkAllLoadFinished();
            return false;
        }

        /**
         * Delivers only when every remaining key has a bitmap. Drawables are built in the map's
         * iteration order, which a HashMap does not tie to the order of the URLs.
         */
        private void checkAllLoadFinished() {
            try {
                if(bitmaps == null || bitmaps.size() <= 0)return;

                boolean finished = true;
                Set<Map.Entry<String, Bitmap>> entries = bitmaps.entrySet();
                for(Map.Entry<String, Bitmap> entry: entries) {
                    if(TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                        finished = false;
                    }
                }

                if(!finished || viewRef == null || viewRef.get() == null)
                    return;

                Log.d(TAG, "checkAllLoadFinished load finished");
                List<Drawable> drawables = new ArrayList<>(bitmaps.size());
                Drawable target;
                for(Map.Entry<String, Bitmap> entry: entries) {
                    if(entry.getValue() != null && !entry.getValue().isRecycled()) {
                        // A positive corner radius on the view yields rounded drawables; otherwise
                        // plain BitmapDrawables are used.
                        target = viewRef.get().getRoundCornerRadius() > 0 ? new RoundImageDrawable(entry.getValue(), 0, viewRef.get().getRoundCornerRadius())
                                : new BitmapDrawable(GlobalApplication.getApplication().getResources(), entry.getValue());
                        drawables.add(target);
                    } else {
                        Log.e(TAG, "checkAllLoadFinished bitmap is recycled");
                    }
                }

                if(viewRef == null || viewRef.get() == null) return;
                // Only the view's current task may deliver its images.
                LoadImagesTask current = viewRef.get().loadTask;
                // Compares map identity: a newer loadImages call replaces loadTask, so late
                // callbacks from an older task stop here.
                if(current == null || current.bitmaps != bitmaps) return;
                viewRef.get().setImageDrawables(drawables);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "checkAllLoadFinished exception:" + e);
            }
        }
    }
}
