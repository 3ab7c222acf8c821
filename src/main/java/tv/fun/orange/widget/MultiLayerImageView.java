/*
 * Stacks two full-width ImageViews, base below and top above, as children of one ViewGroup. The
 * children are made slightly taller than the view and aligned to its bottom edge, and child
 * clipping is off, so the extra height can show above the top. Each layer gets a pivot from a
 * direction string ("left", "right", "center"), read from styled attributes or setters, and
 * onLayout reapplies it once measured sizes exist. Gaining or losing focus sets selection, which
 * runs a FocusAnimations effect on each visible layer.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.widget.FocusAnimations;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.fun.orange.R;

public class MultiLayerImageView extends ViewGroup {
    private ImageView baseImageView, topImageView;
    /**
     * Direction strings that choose each layer's pivot, not an ImageView scale type; both layers
     * always crop to center.
     */
    private String baseScaleType = "center";
    private String topScaleType = "center";
    private boolean enlarged;

    public MultiLayerImageView(Context context) {
        this(context, null);
    }

    public MultiLayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiLayerImageView);
        // Index 0 of the styleable gives the base direction and index 1 the top; empty values keep
        // the "center" default.
        String bScaleType = ta.getString(0);
        if (!TextUtils.isEmpty(bScaleType)) {
            baseScaleType = bScaleType;
        }
        String tScaleType = ta.getString(1);
        if (!TextUtils.isEmpty(tScaleType)) {
            topScaleType = tScaleType;
        }
        ta.recycle();
        setClipChildren(false);
        initChildren();
    }

    private void initChildren() {
        Log.d("MultiLayerImageView", "initChildren");
        baseImageView = new ImageView(getContext());
        baseImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        topImageView = new ImageView(getContext());
        topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // addViewInLayout adds the children without requesting a new layout, which suits the
        // constructor.
        addViewInLayout(baseImageView, -1, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        addViewInLayout(topImageView, -1, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
    }

    public void setBaseLayerScaleType(String scaleType) {
        if (!TextUtils.isEmpty(scaleType)) {
            baseScaleType = scaleType;
            // The pivot is reapplied at once, using the layer's current measured size.
            setLayerPivot(baseImageView, baseScaleType);
        }
    }

    public void setTopLayerScaleType(String scaleType) {
        if (!TextUtils.isEmpty(scaleType)) {
            topScaleType = scaleType;
            setLayerPivot(topImageView, topScaleType);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("MultiLayerImageView", "onMeasure measuredWidth:" + w + ", measuredHeight:" + h);
        // The layer height is 3% more than the given height, or 9% when enlarged. Example: h 200
        // gives 206, or 218 when enlarged.
        int height = (int) ((enlarged ? 1.09F : 1.03F) * h);

        if (baseImageView.getVisibility() != GONE) {
            baseImageView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            LayoutParams lp = baseImageView.getLayoutParams();
            // The computed size is stored in the layout params because onLayout reads the width
            // and height from there.
            lp.width = w;
            lp.height = height;
        }

        if (topImageView.getVisibility() != GONE) {
            topImageView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            LayoutParams lp = topImageView.getLayoutParams();
            lp.width = w;
            lp.height = height;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("MultiLayerImageView", "onLayout changed:" + changed + ", l:" + l + ", t:" + t + ", r:" + r + ", b:" + b);

        if (baseImageView.getVisibility() != GONE) {
            setLayerPivot(baseImageView, baseScaleType);
            // Bottom-aligned: with a measured height of 200 and a layer height of 206, the layer
            // spans y -6 to 200, so the extra part sticks out above.
            baseImageView.layout(0, getMeasuredHeight() - baseImageView.getLayoutParams().height, baseImageView.getLayoutParams().width, getMeasuredHeight());
        }

        if (topImageView.getVisibility() != GONE) {
            setLayerPivot(topImageView, topScaleType);
            topImageView.layout(0, getMeasuredHeight() - topImageView.getLayoutParams().height, topImageView.getLayoutParams().width, getMeasuredHeight());
        }
    }

    /**
     * "left" pins the pivot to the bottom-right corner and "right" to the bottom-left. "center"
     * and any other string pin it to the bottom center. Scaling therefore stays anchored there,
     * and the bottom edge stays fixed in every case.
     */
    private void setLayerPivot(View layer, String direction) {
        Log.d("MultiLayerImageView", "setLayerPivot layer:" + layer + ", scaleType:" + direction);
        if (layer != null) {
            int px, py;
            int ox = (int) layer.getPivotX();
            int oy = (int) layer.getPivotY();

            if ("left".equals(direction)) {
                px = layer.getMeasuredWidth();
                py = layer.getMeasuredHeight();
            } else if ("right".equals(direction)) {
                px = 0;
                py = layer.getMeasuredHeight();
            } else if ("center".equals(direction)) {
                px = layer.getMeasuredWidth() / 2;
                py = layer.getMeasuredHeight();
            } else {
                px = layer.getMeasuredWidth() / 2;
                py = layer.getMeasuredHeight();
            }
            // The pivot is set only when its integer value changes.
            if (px != ox) {
                layer.setPivotX(px);
            }

            if (py != oy) {
                layer.setPivotY(py);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        Log.d("MultiLayerImageView", "setSelected selected:" + selected);
        if (baseImageView.getVisibility() != GONE) {
            if (enlarged) {
                // The enlarged flag selects the larger animation to match the taller layers
                // measured for that mode.
                FocusAnimations.animateMultiLayerLarge(baseImageView, selected);
            } else {
                FocusAnimations.animateMultiLayer(baseImageView, selected);
            }
        }

        if (topImageView.getVisibility() != GONE) {
            if (enlarged) {
                FocusAnimations.animateMultiLayerLarge(topImageView, selected);
            } else {
                FocusAnimations.animateMultiLayer(topImageView, selected);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d("MultiLayerImageView", "onFocusChanged gainFocus:" + gainFocus);
        // Focus drives selection, so focusing the view starts the layer animations.
        setSelected(gainFocus);
    }

    public ImageView getBaseImageView() {
        return baseImageView;
    }

    public ImageView getTopImageView() {
        return topImageView;
    }
}
