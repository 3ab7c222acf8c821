/*
 * Fills in a two-row layout rule for VerticalGridLayoutManager.TwoRowsTemplateFilter, passing 5 to
 * the parent and marking item index 1. Offsets 0 to 2 from getStartPostion() answer as first row
 * and later ones as second row. Each second-row item takes 3 of 6 spans.
 */
package tv.fun.orange.waterfall;

import android.support.v7.widget.VerticalGridLayoutManager;

public class TemplateGeneral26Filter extends VerticalGridLayoutManager.TwoRowsTemplateFilter {
    public TemplateGeneral26Filter() {
        super(5);
    }

    @Override
    public void initTwoRowsItemIndexs() {
        setTwoRowsItemIndex(1);
    }

    @Override
    public int getTotalSpanSizeForSecondRow() {
        return 6;
    }

    @Override
    public int getSpanIndexForSecondRow(int position) {
        // Only position 4 gets span index 9; every other position gets 0.
        int ret = 0;
        switch (position) {
            case 4:
                ret = 9;
                break;

        }

        return ret;
    }

    @Override
    public int getSpanSizeForSecondRow(int position) {
        return 3;
    }

    @Override
    public boolean inFirstRow(int position) {
        return (position - getStartPostion()) <= 2;
    }

    @Override
    public boolean inSecondRow(int position) {
        return (position - getStartPostion()) >= 3;
    }
}
