/*
 * View holder for fixed recommendation tiles, whose poster comes from a local set of six drawables
 * chosen by sort index, with the title and corner tag taken from a MediaExtend. Views are refilled
 * only when the base bindData reports a new object.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;

/**
 * 瀑布流中FixRecommend类型数据的Item的ViewHolder
 */
public class FixRecommendItem extends BaseItem {
    private ImageView poster;
    private ImageView tag;
    private TextView title;
    private View light;

    /**
     * Posters are picked by sort index, and any index past the end falls back to the first one.
     */
    private static final int[] fixImages = {
            R.drawable.recommend_fix_01,
            R.drawable.recommend_fix_02,
            R.drawable.recommend_fix_03,
            R.drawable.recommend_fix_04,
            R.drawable.recommend_fix_05,
            R.drawable.recommend_fix_06
    };

    public FixRecommendItem(View itemView, int position) {
        super(itemView, position);
        poster = (ImageView) itemView.findViewById(R.id.poster);
        tag = (ImageView) itemView.findViewById(R.id.tag);
        title = (TextView) itemView.findViewById(R.id.title);
        light = itemView.findViewById(R.id.light);
    }

    @Override
    public void setupPadding() {
        padding.right = DimenUtils.getDimen(R.dimen.dimen_14px);
        padding.bottom = DimenUtils.getDimen(R.dimen.dimen_60px);
    }

    /**
     * Sizes the poster and the light overlay rather than the item view, since the base setSize is
     * not called.
     */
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
    public boolean bindData(Object data) {
        boolean dataChanged = super.bindData(data);

        // Non-MediaExtend data is still stored by the base class but leaves the views unchanged.
        if (dataChanged) {
            if (data instanceof MediaExtend) {
                MediaExtend item = (MediaExtend) data;
                bindCornerTag(tag, item);
                // An empty name hides the title, so text from a previous item does not stay
                // visible.
                if (TextUtils.isEmpty(item.getName())) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(item.getName());
                }
                // Example: a sort index of 3 picks recommend_fix_04, and an index of 6 or more is
                // reset to 0.
                int index = getSortIndex();
                if (index >= fixImages.length) {
                    index = 0;
                }
                poster.setImageResource(fixImages[index]);
            }
        }

        return dataChanged;
    }
}
