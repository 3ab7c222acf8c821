/*
 * Shows a recommendation tile whose poster is one of six bundled drawables, chosen by the item's
 * index, with the item's name as its title and its corner tag. setSize gives the poster and the
 * light overlay the same size. updateData fills the views only for MediaExtend data.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;

public class RecommendFixItem extends WaterfallItemViewHolder {
    private static final int[] RECOMMEND_ICONS = {
            R.drawable.recommend_fix_01,
            R.drawable.recommend_fix_02,
            R.drawable.recommend_fix_03,
            R.drawable.recommend_fix_04,
            R.drawable.recommend_fix_05,
            R.drawable.recommend_fix_06
    };

    private ImageView poster = (ImageView) rootView.findViewById(R.id.poster);
    private ImageView tag = (ImageView) rootView.findViewById(R.id.tag);
    private TextView title = (TextView) rootView.findViewById(R.id.title);
    private View light = rootView.findViewById(R.id.light);

    public RecommendFixItem(View view, int viewType) {
        super(view, viewType);
    }

    @Override
    public void initViews() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_60px);
    }

    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = poster.getLayoutParams();
        params.width = width;
        params.height = height;
        poster.setLayoutParams(params);

        params = light.getLayoutParams();
        params.width = width;
        params.height = height;
        light.setLayoutParams(params);
    }

    @Override
    public boolean updateData(Object data) {
        boolean ok = super.updateData(data);
        // Data that is not a MediaExtend leaves the views unchanged while ok is still returned.
        if (ok && data instanceof MediaExtend) {
            MediaExtend item = (MediaExtend) data;
            bindCornerTag(tag, item);
            if (TextUtils.isEmpty(item.getName())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(item.getName());
            }

            int index = getIndex();
            // An index past the table falls back to the first icon rather than wrapping: index 5
            // gives recommend_fix_06, and index 6 or 9 gives recommend_fix_01.
            if (index >= RECOMMEND_ICONS.length) {
                index = 0;
            }
            poster.setImageResource(RECOMMEND_ICONS[index]);
        }
        return ok;
    }
}
