/*
 * Builds a single row of rectangular poster cells, one RectCell per child of the row view, with
 * positions taken from child order and spacing between neighbours.
 */
package tv.fun.orange.waterfall.item;

import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;

/**
 * 矩形海报，单行
 */
public class AnchorRowRectItem extends AnchorRowItem {

    public AnchorRowRectItem(View view, int pageType) {
        super(view, pageType);
    }

    @Override
    public void buildCells() {
        ViewGroup row = (ViewGroup) itemView.findViewById(R.id.row);
        int count = row.getChildCount();
        for (int i = 0; i < count; i++) {
            View poster = row.getChildAt(i);
            // The margin goes on every child but the last, so spacing appears only between
            // posters.
            if (i != count - 1) {
                ((ViewGroup.MarginLayoutParams) poster.getLayoutParams()).rightMargin = DimenUtils.getDimen(R.dimen.dimen_56px);
            }
            // A non-clickable child still gets a cell and receives data, but ignores clicks.
            if (poster.isClickable()) {
                poster.setOnClickListener(this);
            }
            cells.add(new RectCell(poster, i));
        }
    }

    public static class RectCell extends RowCell {

        public RectCell(View child, int pos) {
            super(child, pos);
        }
        @Override
        public void bindData(Object host, MediaExtend data) {
            super.bindData(host, data);
        }
    }
}
