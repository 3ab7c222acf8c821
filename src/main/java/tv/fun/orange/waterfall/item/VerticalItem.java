package tv.fun.orange.waterfall.item;

import android.view.View;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;

/**
 * 竖版海报item: a vertical poster with its title; its screens treat it as the poster-with-title
 * item it is (VerticalRetrieveActivity sets its focus state).
 */
public class VerticalItem extends PosterTitleItem {

    public VerticalItem(View itemView, int viewType) {
        super(itemView, viewType);
    }

    @Override
    public void initViews() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
        bounds.bottom = cornerSize;
    }
}
