/*
 * Builds round poster cells from two row views, numbering the second row's cells after the first,
 * so bindData fills the first row and then the second from one list. Children are spaced by a
 * fixed margin, and only clickable ones get this item as click listener.
 */
package tv.fun.orange.waterfall.item;

import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;

/**
 * 圆形海报，两行
 */
public class AnchorRowRoundItem extends AnchorRowItem {

    public AnchorRowRoundItem(View view, int pageType) {
        super(view, pageType);
    }

    @Override
    public void buildCells() {
        ViewGroup row = (ViewGroup) itemView.findViewById(R.id.row);
        int startIdx = 0;
        int count = row.getChildCount();
        for (int i = 0; i < count; i++) {
            View poster = row.getChildAt(i);
            // The last child in each row gets no extra right margin.
            if (i != count - 1) {
                ((ViewGroup.MarginLayoutParams) poster.getLayoutParams()).rightMargin = DimenUtils.getDimen(R.dimen.dimen_94px);
            }
            if (poster.isClickable()) {
                poster.setOnClickListener(this);
            }
            cells.add(new RoundCell(poster, i));
        }
        // Second-row positions start at the first row's child count; e.g. 4 children in each row
        // give the second row positions 4 to 7, which receive list elements 4 to 7.
        startIdx = count;

        row = (ViewGroup) itemView.findViewById(R.id.row2);
        count = row.getChildCount();
        for (int i = 0; i < count; i++) {
            View poster = row.getChildAt(i);
            if (i != count - 1) {
                ((ViewGroup.MarginLayoutParams) poster.getLayoutParams()).rightMargin = DimenUtils.getDimen(R.dimen.dimen_94px);
            }
            if (poster.isClickable()) {
                poster.setOnClickListener(this);
            }
            cells.add(new RoundCell(poster, startIdx + i));
        }
    }

    public static class RoundCell extends RowCell {
        public RoundCell(View child, int pos) {
            super(child, pos);
        }

        @Override
        public void bindData(Object host, MediaExtend data) {
            super.bindData(host, data);
        }
    }
}
