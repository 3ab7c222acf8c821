/*
 * Builds a tile from a full-size PuzzleImageView with a centred icon above it; loadImages passes
 * the URL list to the puzzle and doOnClickAnimator plays a rotation on the icon.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.R;

public class ChangeLikedContainer extends RelativeLayout {

    private Animation animation;

    private PuzzleImageView puzzle;
    private View icon;

    public ChangeLikedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Padding, background and foreground are all set in code, so the layout needs no child
        // entries.
        puzzle = new PuzzleImageView(context);
        puzzle.setPaddingAround(ResourceCache.getCachedDimension(R.dimen.dimen_8px));
        puzzle.setPaddingInner(ResourceCache.getCachedDimension(R.dimen.dimen_6px));
        puzzle.setBackgroundResource(R.drawable.changelike_image_bg);
        puzzle.setForegroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.changelike_image_fg));
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(puzzle, p);

        icon = new View(context);
        icon.setBackgroundResource(R.drawable.changlike_icon);
        // The icon is a fixed 121px square added after the puzzle, so it draws on top of it.
        p = new LayoutParams(ResourceCache.getCachedDimension(R.dimen.dimen_121px), ResourceCache.getCachedDimension(R.dimen.dimen_121px));
        p.addRule(CENTER_IN_PARENT);
        addView(icon, p);
    }

    public void loadImages(List<String> urls) {
        // An empty list leaves the puzzle's current images unchanged.
        if(null != puzzle && urls.size() > 0) {
            puzzle.loadImages(urls.toArray(new String[urls.size()]));
        }
    }

    public void doOnClickAnimator() {
        // The animation is loaded once and reused for every click.
        if(null == animation) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.changlike_rotate);
        }
        icon.startAnimation(animation);
    }
}
