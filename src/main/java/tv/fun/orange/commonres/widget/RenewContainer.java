/*
 * Stacks a full-size PuzzleImageView, with fixed padding, background and foreground, under a 121px
 * icon centered on top. Image loading and clearing are forwarded to the puzzle, and the icon plays
 * a rotation animation on request.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.R;

/**
 *  换 图标 和 显示
 *  
 */
public class RenewContainer extends RelativeLayout {
    private Animation animation;
    private PuzzleImageView puzzle;
    private View icon;

    public RenewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        puzzle = new PuzzleImageView(context);
        puzzle.setPaddingAround(GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_8px));
        puzzle.setPaddingInner(GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_6px));
        puzzle.setBackgroundResource(R.drawable.changelike_image_bg);
        puzzle.setForegroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.changelike_image_fg));
        addView(puzzle, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        icon = new View(context);
        icon.setBackgroundResource(R.drawable.changlike_icon);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_121px), GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_121px));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(icon, lp);
    }

    public void loadImages(List<String> pics){
        // An empty list does nothing, leaving any current images in place.
        if(null != puzzle && pics.size() > 0){
            puzzle.loadImages(pics.toArray(new String[pics.size()]));
        }
    }

    public void clearImages(){
        if(null != puzzle){
            // Null empties every puzzle cell and posts a redraw.
            puzzle.setImageDrawables(null);
        }
    }

    public void doOnClickAnimator(){
        // The rotation is loaded once and reused on every later call.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.changlike_rotate);
        }
        icon.startAnimation(animation);
    }

}
