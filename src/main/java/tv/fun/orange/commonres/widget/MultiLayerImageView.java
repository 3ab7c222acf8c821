/*
 * Stacks two full-width ImageViews, base and then top, inside a group that draws them taller than
 * itself. Both are measured 3% taller, or 9% with isLargeHeight, and bottom-aligned, so the extra
 * height spills above the top edge, which setClipChildren(false) lets show. Each layer's pivot
 * sits on its bottom edge, with the x position chosen by its scale-type string. Gaining or losing
 * focus calls setSelected, which runs the FocusAnimations scale on every visible layer about that
 * pivot.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.fun.orange.commonres.R;

public class MultiLayerImageView extends ViewGroup {
    private final static String TAG = "MultiLayerImageView";

    private String baseScaleType = SCALE_TYPE_CENTER_TOP;
    private String topScaleType = SCALE_TYPE_CENTER_TOP;

    private ImageView baseImage;
    private ImageView topImage;
    private boolean isLargeHeight;

    /**
     * Layer height factors: a 200 px tall group gives layers of (int) 218 px (large) or (int) 206
     * px (normal).
     */
    public static final float LAYER_INIT_HEIGHT_SCALE_LARGE = 1.09F;
    public static final float LAYER_INIT_HEIGHT_SCALE_NORMAL = 1.03F;
    public static final String SCALE_TYPE_LEFT_TOP = "left";
    public static final String SCALE_TYPE_CENTER_TOP = "center";
    public static final String SCALE_TYPE_RIGHT_TOP = "right";

    public MultiLayerImageView(Context context) {
        this(context, null);
    }

    public MultiLayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes that are empty or absent keep the "center" default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLayerImageView);
        String pivotBase = a.getString(R.styleable.MultiLayerImageView_baseLayerScaleType);
        if (!TextUtils.isEmpty(pivotBase)) {
            baseScaleType = pivotBase;
        }

        String pivotTop = a.getString(R.styleable.MultiLayerImageView_topLayerScaleType);
        if (!TextUtils.isEmpty(pivotTop)) {
            topScaleType = pivotTop;
        }
        a.recycle();

        this.setClipChildren(false);
        initChildren();
    }

    private void initChildren() {
        Log.d(TAG, "initChildren");
        baseImage = new ImageView(getContext());
        baseImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        topImage = new ImageView(getContext());
        topImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addViewInLayout with true adds the child without requesting a new layout. Index -1
        // appends, so the top layer is added last and drawn over the base.
        this.addViewInLayout(baseImage, -1, layoutParams, true);

        LayoutParams topParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addViewInLayout(topImage, -1, topParams, true);

    }

    public void setBaseLayerScaleType(String pivot) {
        if (!TextUtils.isEmpty(pivot)) {
            baseScaleType = pivot;
            setLayerPivot(baseImage, baseScaleType);
        }
    }

    public void setTopLayerScaleType(String pivot) {
        if (!TextUtils.isEmpty(pivot)) {
            topScaleType = pivot;
            setLayerPivot(topImage, topScaleType);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this group's own size. The spec sizes are then read directly, so a
        // layer is never measured from its own content.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.d(TAG, "onMeasure measuredWidth:" + measuredWidth + ", measuredHeight:" + measuredHeight);

        int minHeight = isLargeHeight ? (int) (measuredHeight * LAYER_INIT_HEIGHT_SCALE_LARGE)
                : (int) (measuredHeight * LAYER_INIT_HEIGHT_SCALE_NORMAL);
        if (baseImage.getVisibility() != View.GONE) {
            // The layer is forced to the enlarged height at the parent's width spec. Its layout
            // params are then overwritten with the same numbers, because onLayout reads the
            // layer's size back from them.
            baseImage.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY));
            baseImage.getLayoutParams().width = measuredWidth;
            baseImage.getLayoutParams().height = minHeight;
        }
        if (topImage.getVisibility() != View.GONE) {
            topImage.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY));
            topImage.getLayoutParams().width = measuredWidth;
            topImage.getLayoutParams().height = minHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "onLayout changed:" + changed + ", l:" + l + ", t:" + t + ", r:" + r + ", b:" + b);
        if (baseImage.getVisibility() != View.GONE) {
            setLayerPivot(baseImage, baseScaleType);
            // Bottom-aligned: top = measured height - layer height, which is negative (200 - 206 =
            // -6), so the overflow sits above the group.
            baseImage.layout(0, getMeasuredHeight() - baseImage.getLayoutParams().height, baseImage.getLayoutParams().width, getMeasuredHeight());
        }

        if (topImage.getVisibility() != View.GONE) {
            setLayerPivot(topImage, topScaleType);
            topImage.layout(0, getMeasuredHeight() - topImage.getLayoutParams().height, topImage.getLayoutParams().width, getMeasuredHeight());
        }
    }

    /**
     * Pivots are re-applied on every layout because they depend on measured size. "left" pins the
     * bottom-right corner, so scaling grows leftward and upward. "right" pins bottom-left,
     * "center" pins bottom-middle, and any other string behaves like "center". setPivot is only
     * called when the truncated value differs.
     */
    private void setLayerPivot(View layer, String scaleType) {
        Log.d(TAG, "setLayerPivot layer:" + layer + ", scaleType:" + scaleType);
        if (layer == null) {
            return;
        }
        int pivotX = (int) layer.getPivotX();
        int pivotY = (int) layer.getPivotY();
        if (SCALE_TYPE_LEFT_TOP.equals(scaleType)) {
            pivotX = layer.getMeasuredWidth();
            pivotY = layer.getMeasuredHeight();//底部
        } else if (SCALE_TYPE_RIGHT_TOP.equals(scaleType)) {
            pivotX = 0;
            pivotY = layer.getMeasuredHeight();//底部
        } else if (SCALE_TYPE_CENTER_TOP.equals(scaleType)) {
            pivotX = layer.getMeasuredWidth() / 2;
            pivotY = layer.getMeasuredHeight();//底部
        } else {
            pivotX = layer.getMeasuredWidth() / 2;
            pivotY = layer.getMeasuredHeight();//底部
        }
        if (pivotX != (int) layer.getPivotX()) {
            layer.setPivotX(pivotX);
        }
        if (pivotY != (int) layer.getPivotY()) {
            layer.setPivotY(pivotY);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        Log.d(TAG, "setSelected selected:" + selected);

        if (baseImage.getVisibility() != View.GONE) {
            if (isLargeHeight) {
                FocusAnimations.animateMultiLayerLarge(baseImage, selected);
            } else {
                FocusAnimations.animateMultiLayer(baseImage, selected);
            }
        }

        if (topImage.getVisibility() != View.GONE) {
            if (isLargeHeight) {
                FocusAnimations.animateMultiLayerLarge(topImage, selected);
            } else {
                FocusAnimations.animateMultiLayer(topImage, selected);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "onFocusChanged gainFocus:" + gainFocus);
        // Focus and selection are tied together, so focus changes drive the layer animation
        // through setSelected.
        setSelected(gainFocus);
    }

    public ImageView getBaseImageView(){
        return baseImage;
    }

    public ImageView getTopImageView(){
        return topImage;
    }
}
