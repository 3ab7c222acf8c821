/*
 * Draws up to rowCount x columnCount images as a grid of equal cells, and falls back to a centered
 * default drawable while every cell is empty, with an optional foreground stretched over the whole
 * view. loadImages clears the cells and posts a delayed LoadImagesTask to the application's work
 * handler. That task turns each URL into a cell-sized key in a shared HashMap and starts one Glide
 * request per key, each with a BitmapLoadListener. Each listener writes its bitmap into that map
 * (or drops the key on failure), and once every remaining entry has a bitmap it hands the
 * drawables back through setImageDrawables, which redraws. Measuring recomputes the cell size and
 * pushes it into the pending task, so the keys use the size known when the task runs.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.widget.RoundImageDrawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.imageloader.ImageLoader;

/**
 * 图片由四方格拼接组成的自定义控件; 可配置图片间隔、倒角半径、描边, 可使用四张图(多了不显示, 少了不显示相应位置的图)
 */

public class PuzzleImageView extends View {
    /**
     * Reusing the view's LoadImagesTask reference in the listener makes sure late results from a
     * replaced task are ignored.
     */
    private final static String TAG = "PuzzleImageView";
    private Drawable defaultDrawable = null;
    private Drawable foregroundDrawable = null;
    private LoadImagesTask loadTask;
    // 整体图与视图边框间距
    private int paddingAround = 3;
    // 内部图之间间距
    private int paddingInner = 3;
    private int rowCount = 2;
    private int columnCount = 2;
    /**
     * cellCount and the imageDrawables array are sized once in the constructor from rowCount and
     * columnCount; later changes to either count are not reflected.
     */
    private int cellCount = 0;
    /**
     * -1 means "not set"; the constructor then replaces any negative value with
     * ResourceCache.getRoundCornerRadius().
     */
    private int roundCornerRadius = -1;
    private int cellWidth, cellHeight;
    private boolean showStroke = true;
    private Drawable strokeDrawable;
    private Matrix matrix;
    private Paint paint;
    private Drawable[] imageDrawables;

    /**
     * One listener is created per requested key, and every listener from a task shares that task's
     * map, so whichever callback finishes last sees the full set and delivers it. The view is held
     * weakly, so a pending load does not keep a discarded view alive.
     */
    private static class BitmapLoadListener implements RequestListener<Bitmap> {
        private WeakReference<PuzzleImageView> viewRef;
        private HashMap<String, Bitmap> bitmapMap;

        private BitmapLoadListener(WeakReference<PuzzleImageView> viewRef, HashMap<String, Bitmap> bitmapMap) {
            this.viewRef = viewRef;
            this.bitmapMap = bitmapMap;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            Log.d(TAG, "onLoadingFailed imageUri:" + model + ", failReason:" + e);
            if (null != viewRef && null != viewRef.get() && null != bitmapMap) {
                // A failed key is removed rather than left null, so checkAllLoaded can still
                // complete with fewer images; if every key fails the map becomes empty and nothing
                // is delivered, leaving the default drawable.
                if (bitmapMap.containsKey(model)) {
                    bitmapMap.remove(model);
                }
                checkAllLoaded();
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            Log.d(TAG, "onLoadingComplete imageUri:" + model);
            if (null != viewRef && null != viewRef.get() && null != bitmapMap) {
                String key = (String) model;
                // Only keys the task created are filled, so a result for an unknown model does not
                // add a new entry that would then count toward completion.
                if (bitmapMap.containsKey(key)) {
                    bitmapMap.put(key, resource);
                }
                checkAllLoaded();
            }
            return false;
        }

        /**
         * This does nothing until every entry has a non-empty key and a bitmap. Drawables then
         * follow HashMap iteration order, not the order of the URLs, and duplicate URLs collapse
         * into one key and so fill one cell.
         */
        private void checkAllLoaded() {
            try {
                if (bitmapMap != null && bitmapMap.size() > 0) {
                    boolean allLoaded = true;
                    Set<Map.Entry<String, Bitmap>> entries = bitmapMap.entrySet();
                    for (Map.Entry<String, Bitmap> entry : entries) {
                        allLoaded = allLoaded && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null;
                    }
                    if (allLoaded && null != viewRef && null != viewRef.get()) {
                        Log.d(TAG, "checkAllLoadFinished load finished");
                        List<Drawable> imageDrawables = new ArrayList<>(bitmapMap.size());
                        entries = bitmapMap.entrySet();
                        for (Map.Entry<String, Bitmap> entry : entries) {
                            // Recycled bitmaps are skipped, so the delivered list can be shorter
                            // than the map, and the cells after it stay empty.
                            if (entry.getValue() != null && !entry.getValue().isRecycled()) {
                                // A positive corner radius wraps each bitmap in a
                                // RoundImageDrawable; otherwise a plain BitmapDrawable is used.
                                imageDrawables.add((viewRef.get().getRoundCornerRadius() > 0) ?
                                        new RoundImageDrawable(entry.getValue(), 0, viewRef.get().getRoundCornerRadius()) :
                                        new BitmapDrawable(GlobalApplication.getApplication().getResources(), entry.getValue()));
                            } else {
                                Log.e(TAG, "checkAllLoadFinished bitmap is recycled");
                            }
                        }
                        // Only the view's current task may deliver its images.
                        if (null != viewRef && null != viewRef.get() && null != viewRef.get().loadTask
                                && viewRef.get().loadTask.loadedBitmaps == bitmapMap) {
                            // setImageDrawables ends in postInvalidate, which can be called from
                            // whichever thread delivers the Glide callback.
                            viewRef.get().setImageDrawables(imageDrawables);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "checkAllLoadFinished exception:" + e);
            }
        }
    }

    /**
     * This runs on the work handler after the delay set in loadImages. cancel only sets a flag,
     * which run checks before it starts and again before each request; requests that have already
     * started still complete, but their listener results are filtered out in checkAllLoaded.
     */
    private static class LoadImagesTask implements Runnable {
        private WeakReference<PuzzleImageView> viewRef;
        private int cellWidth;
        private int cellHeight;
        private String[] urls;
        private boolean cancelled = false;
        private HashMap<String, Bitmap> loadedBitmaps;

        public LoadImagesTask(PuzzleImageView view, int cellWidth, int cellHeight, String[] urls) {
            viewRef = new WeakReference<>(view);
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
            this.urls = urls;
        }

        /**
         * loadImages constructs the task with the cell size known at that time; onMeasure may
         * later update it through this method, before run builds the keys.
         */
        public void setCellSize(int cellWidth, int cellHeight) {
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
        }

        /**
         * Each key is the URL sized to one cell by ImageLoader.getSizedUrl, and it starts mapped
         * to null to mark it as pending. For example, urls of length 4 give a map of up to 4
         * pending entries.
         */
        public void buildImageKeys() {
            int length = urls.length;
            loadedBitmaps = new HashMap<>(length);
            for (int i = 0; i < length; i++) {
                String imageName = ImageLoader.getSizedUrl(urls[i], cellWidth, cellHeight);
                loadedBitmaps.put(imageName, null);
            }
        }

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void run() {
            Log.d(TAG, "LoadImagesTask run");
            try {
                // The task returns without loading anything if the view is gone or if
                // isNotRtd299xBox() returns false.
                if (null == viewRef || viewRef.get() == null || !DevicesStrategy.isNotRtd299xBox()) {
                    return;
                }
                if (cancelled) {
                    loadedBitmaps = null;
                    viewRef = null;
                } else {
                    // Keys are built lazily here, not in the constructor, so they use the cell
                    // size in effect when the task runs.
                    if (null == loadedBitmaps) {
                        buildImageKeys();
                    }
                    if (null != loadedBitmaps && loadedBitmaps.size() > 0) {
                        for (Map.Entry<String, Bitmap> entry : loadedBitmaps.entrySet()) {
                            if (cancelled) {
                                loadedBitmaps = null;
                                viewRef = null;
                                return;
                            }
                            // Only entries that are still pending and have a non-empty key get a
                            // request.
                            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() == null) {
                                RequestOptions options = new RequestOptions();
                                options.c(true);
                                // Each request receives a listener that holds the task's viewRef
                                // and the same loadedBitmaps map, which is what checkAllLoaded
                                // later compares against the view's current task.
                                Glide.b(GlobalApplication.getApplication()).c().a(entry.getKey()).a(options).a(new BitmapLoadListener(viewRef, loadedBitmaps)).c();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "LoadImagesTask run exception:" + e);
            }
        }
    }

    public PuzzleImageView(Context context) {
        this(context, null);
    }

    public PuzzleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Style attributes are read by their index in R.styleable.PuzzleImageView, and each
            // one keeps its field's default when it is absent.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PuzzleImageView);
            defaultDrawable = a.getDrawable(1);
            foregroundDrawable = a.getDrawable(2);
            paddingAround = a.getDimensionPixelSize(4, paddingAround);
            paddingInner = a.getDimensionPixelSize(5, paddingInner);
            rowCount = a.getInt(7, rowCount);
            columnCount = a.getInt(0, columnCount);
            roundCornerRadius = a.getDimensionPixelSize(6, roundCornerRadius);
            showStroke = a.getBoolean(3, showStroke);
            a.recycle();
        }
        if (roundCornerRadius < 0) {
            roundCornerRadius = ResourceCache.getRoundCornerRadius();
        }
        // This applies only when layout params with a positive size already exist; otherwise the
        // cell size is first computed in onMeasure.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(null != layoutParams && layoutParams.width > 0 && layoutParams.height > 0) {
            updateCellSize(layoutParams.width, layoutParams.height);
        }
        strokeDrawable = GlobalApplication.getApplication().getResources().getDrawable(R.drawable.puzzle_image_stroke);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        // cellCount is computed after the attributes are read, so the grid uses the row and column
        // counts given in XML.
        cellCount = rowCount * columnCount;
        imageDrawables = new Drawable[cellCount];
        // Software rendering is set for this view's drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setPaddingAround(int padding) {
        paddingAround = padding;
    }

    public void setPaddingInner(int padding) {
        paddingInner = padding;
    }

    public void setForegroundDrawable(Drawable foreground) {
        foregroundDrawable = foreground;
    }

    public void setDefaultImageDrawable(Drawable defaultImage) {
        defaultDrawable = defaultImage;
    }

    public int getRoundCornerRadius() {
        return roundCornerRadius;
    }

    /**
     * This is the entry point the loader uses to show images; unlike loadImages, it redraws at
     * once.
     */
    public void setImageDrawables(List<Drawable> imageDrawables) {
        Log.d(TAG, "setImageDrawables");
        fillDrawables(imageDrawables, true);
    }

    /**
     * Cell i receives element i of the list; any cells beyond the list's size, or all cells when
     * the list is null, are cleared. Elements past cellCount are ignored.
     */
    public void fillDrawables(List<Drawable> imageDrawables, boolean invalidate) {
        if (null != imageDrawables) {
            int inputLength = imageDrawables.size();
            for (int i = 0; i < cellCount; i++) {
                if (i < inputLength) {
                    this.imageDrawables[i] = imageDrawables.get(i);
                } else {
                    this.imageDrawables[i] = null;
                }
            }
        } else {
            for (int i = 0; i < cellCount; i++) {
                this.imageDrawables[i] = null;
            }
        }
        if (invalidate) {
            postInvalidate();
        }
    }

    /**
     * A null or empty argument leaves the current images and any pending task untouched. Otherwise
     * the cells are cleared without a redraw, the previous task is cancelled and removed from the
     * handler, and a new task is posted after 300 ms.
     */
    public void loadImages(String... urls) {
        Log.d(TAG, "loadImages");
        if (null != urls && urls.length > 0) {
            fillDrawables(null, false);
            if (null != loadTask) {
                loadTask.cancel();
                GlobalApplication.getInstance().getWorkHandler().removeCallbacks(loadTask);
            }
            loadTask = new LoadImagesTask(this, cellWidth, cellHeight, urls);
            GlobalApplication.getInstance().getWorkHandler().postDelayed(loadTask, 300);
        }
    }

    /**
     * Space is split evenly after the view padding, paddingAround on each side, and paddingInner
     * between cells: width 400 with no view padding, paddingAround 3, paddingInner 3 and 2 columns
     * gives (400 - 6 - 3) / 2 = 195.
     */
    private void updateCellSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        cellWidth = (width - getPaddingLeft() - getPaddingRight() - paddingAround * 2 - (columnCount - 1) * paddingInner) / columnCount;
        cellHeight = (height - getPaddingTop() - getPaddingBottom() - paddingAround * 2 - (rowCount - 1) * paddingInner) / rowCount;
        if(null != loadTask) {
            loadTask.setCellSize(cellWidth, cellHeight);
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
        // Everything up to the matching restore is drawn inside the paddingAround inset; the
        // foreground below is drawn outside it.
        canvas.translate(getPaddingLeft() + paddingAround, getPaddingTop() + paddingAround);
        boolean allNull = true;
        for(int i = 0; i < cellCount; i++) {
            if(imageDrawables[i] != null) {
                allNull = false;
                break;
            }
        }
        // The default drawable is drawn only when no cell has an image.
        if(allNull) {
            if(null != defaultDrawable) {
                int width = defaultDrawable.getIntrinsicWidth();
                int height = defaultDrawable.getIntrinsicHeight();
                if(width > 0 && height > 0) {
                    defaultDrawable.setBounds(0, 0, width, height);
                    canvas.save();
                    matrix.reset();
                    int containerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - paddingAround * 2;
                    int containerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - paddingAround * 2;
                    // A default drawable larger than the container is scaled uniformly to fit and
                    // then centered: 200x100 in a 100x100 container gives a scale of 0.5 and an
                    // offset of (0, 25). A smaller one is only centered.
                    if(width > containerWidth || height > containerHeight) {
                        float scale;
                        float scaleX = containerWidth * 1.0f / width;
                        float scaleY = containerHeight * 1.0f / height;
                        scale = scaleX < scaleY ? scaleX : scaleY;
                        matrix.setScale(scale, scale);
                        matrix.postTranslate((containerWidth - width * scale) / 2.0f, (containerHeight - height * scale) / 2.0f);
                    } else {
                        matrix.postTranslate((containerWidth - width) * 1.0f / 2.0f, (containerHeight - height) * 1.0f / 2.0f);
                    }
                    canvas.concat(matrix);
                    defaultDrawable.draw(canvas);
                    canvas.restore();
                } else {
                    // A drawable without an intrinsic size fills the whole container.
                    int containerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - paddingAround * 2;
                    int containerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - paddingAround * 2;
                    defaultDrawable.setBounds(0, 0, containerWidth, containerHeight);
                    defaultDrawable.draw(canvas);
                }
            }
        } else {
            for (int i = 0; i < cellCount; i++) {
                Drawable drawable = imageDrawables[i];
                if (drawable != null) {
                    canvas.save();
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    if(width > 0 && height > 0) {
                        drawable.setBounds(0, 0, width, height);
                        matrix.reset();
                        // Each image is stretched to the cell on each axis independently, so its
                        // aspect ratio is not kept.
                        matrix.setScale(cellWidth * 1.0f / width, cellHeight * 1.0f / height);
                        // Index i maps to column i % columnCount and row i / columnCount; with 2
                        // columns, i = 3 lands at (cellWidth + paddingInner, cellHeight +
                        // paddingInner).
                        matrix.postTranslate((i % columnCount) * (cellWidth + paddingInner), (i / columnCount) * (cellHeight + paddingInner));
                        canvas.concat(matrix);
                        drawable.draw(canvas);
                    } else {
                        drawable.setBounds(0, 0, cellWidth, cellHeight);
                        matrix.reset();
                        matrix.postTranslate((i % columnCount) * (cellWidth + paddingInner), (i / columnCount) * (cellHeight + paddingInner));
                        canvas.concat(matrix);
                        drawable.draw(canvas);
                    }
                    canvas.restore();
                    // The stroke is drawn after the cell's restore, with its own translate, so it
                    // is not affected by the image's scale.
                    if(showStroke) {
                        canvas.save();
                        strokeDrawable.setBounds(0, 0, cellWidth, cellHeight);
                        matrix.reset();
                        matrix.postTranslate((i % columnCount) * (cellWidth + paddingInner), (i / columnCount) * (cellHeight + paddingInner));
                        canvas.concat(matrix);
                        strokeDrawable.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
        canvas.restore();
        // The foreground is stretched to the full measured size, ignoring padding, and it is drawn
        // over both the default drawable and the images.
        if(null != foregroundDrawable) {
            int width = foregroundDrawable.getIntrinsicWidth();
            int height = foregroundDrawable.getIntrinsicHeight();
            if(width > 0 && height > 0) {
                foregroundDrawable.setBounds(0, 0, width, height);
                canvas.save();
                matrix.reset();
                float scaleX = getMeasuredWidth() * 1.0f / width;
                float scaleY = getMeasuredHeight() * 1.0f / height;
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
}
