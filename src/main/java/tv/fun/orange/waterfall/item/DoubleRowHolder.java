/*
 * Builds a two-row grid of FocusGroupCell cells on top of GroupHolder, which does the binding,
 * clicks and image pause and resume. initCells walks the children of the row and row2 layouts,
 * spaces them and numbers positions across both rows. FocusGroupCell adds a focus drawable on some
 * devices. It also puts the channel name or media type in the hot text.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.widget.FocusImageView;
import tv.fun.orange.widget.RoundImageView;
import tv.fun.orange.commonres.widget.TvLinearLayout;

public class DoubleRowHolder extends GroupHolder {
    public static class FocusGroupCell extends GroupCell {
        public FocusGroupCell(View itemRoot, int position) {
            super(itemRoot, position);
            // Only when isMagicBoxModel reports true does the poster get the anchor focus
            // drawable, and only if the poster is a FocusImageView or a RoundImageView.
            if (this.poster != null && DevicesStrategy.isMagicBoxModel()) {
                if (this.poster instanceof FocusImageView) {
                    ((FocusImageView) this.poster).setFocusDrawable(this.poster.getResources().getDrawable(R.drawable.anchor_image_focus_shap));
                } else if (this.poster instanceof RoundImageView) {
                    ((RoundImageView) this.poster).setFocusDrawable(this.poster.getResources().getDrawable(R.drawable.anchor_image_focus_shap));
                }
            }
        }

        @Override
        public void bindMedia(Object context, MediaExtend media) {
            // The base bind has already set the hot text to the formatted view count, or hidden
            // it. A non-empty channel name replaces that text and shows it in white. Otherwise a
            // non-empty mtype does. If both are empty, the base result is kept.
            super.bindMedia(context, media);
            if (media == null) {
                return;
            }
            if (!TextUtils.isEmpty(media.getChannel_name())) {
                this.hotView.setVisibility(View.VISIBLE);
                this.hotView.setTextColor(Color.WHITE);
                this.hotView.setText(media.getChannel_name());
            } else if (!TextUtils.isEmpty(media.getMtype())) {
                this.hotView.setVisibility(View.VISIBLE);
                this.hotView.setTextColor(Color.WHITE);
                this.hotView.setText(media.getMtype());
            }
        }
    }

    public DoubleRowHolder(View itemView, int position) {
        super(itemView, position);
    }

    @Override
    public void initCells() {
        TvLinearLayout cellRow = (TvLinearLayout) this.rootView.findViewById(R.id.row);
        cellRow.setBlockFocusOutDirections(66);
        int i;
        int childCount = cellRow.getChildCount();
        for (i = 0; i < childCount; i++) {
            View childView = cellRow.getChildAt(i);
            // Every child except the last in each row gets a right margin of the cached 94px
            // dimension. Only clickable children send clicks to the holder.
            if (i != childCount - 1) {
                ((ViewGroup.MarginLayoutParams) childView.getLayoutParams()).rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_94px);
            }
            if (childView.isClickable()) {
                childView.setOnClickListener(this);
            }
            this.cells.add(new FocusGroupCell(childView, i));
        }
        TvLinearLayout cellRow2 = (TvLinearLayout) this.rootView.findViewById(R.id.row2);
        cellRow2.setBlockFocusOutDirections(66);
        int childCount2 = cellRow2.getChildCount();
        for (i = 0; i < childCount2; i++) {
            View childView = cellRow2.getChildAt(i);
            if (i != childCount2 - 1) {
                ((ViewGroup.MarginLayoutParams) childView.getLayoutParams()).rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_94px);
            }
            if (childView.isClickable()) {
                childView.setOnClickListener(this);
            }
            // Positions in the second row carry on from the first. For example, with three cells
            // per row, the first row is numbered 0 to 2 and the second row 3 to 5.
            this.cells.add(new FocusGroupCell(childView, childCount + i));
        }
    }
}
