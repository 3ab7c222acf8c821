/*
 * A RecyclerView that dims each child whose top edge lies above a set horizontal line and restores
 * full opacity to children below it. The alpha is adjusted every time a child is drawn.
 */
package tv.fun.orange.ui.special.anchor;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

/**
 * 可设置透明度分割线的RecyclerView
 */
public class AlphaRecyclerView extends RecyclerViewExt {

    /**
     * This is in the parent's pixel coordinates and is compared with child.getTop(). With the
     * default of zero, only children scrolled partly above the top get dimmed.
     */
    private int topEdge = 0;    //透明度分界线，在此线以上为半透明
    private float dimAlpha = 0.3f;  //分界线以上子项的透明度


    public AlphaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int top = child.getTop();
        // A child whose top equals topEdge exactly keeps its current alpha. Alpha is written only
        // when it differs; for example, 0.5 is lowered to 0.3 here.
        if (top < topEdge) {  //在透明度分界线的透明侧
            if (child.getAlpha() > dimAlpha) {
                child.setAlpha(dimAlpha);
            }
        }else if (top > topEdge) {  //不透明侧
            if (child.getAlpha() < 1) {
                child.setAlpha(1f);
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    public int getTopEdge() {
        return topEdge;
    }

    public void setTopEdge(int topEdge) {
        this.topEdge = topEdge;
    }
}
