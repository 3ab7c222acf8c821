/*
 * Fills in a two-row layout rule for VerticalGridLayoutManager.TwoRowsTemplateFilter, passing 6 to
 * the parent and marking item indexes 0 and 3. Offsets 0 to 3 from getStartPostion() answer as
 * first row, and 4 and beyond as second row. Each second-row item takes 3 of 6 spans.
 */
package tv.fun.orange.waterfall;

import android.support.v7.widget.VerticalGridLayoutManager;

public class TemplateGeneral9Filter extends VerticalGridLayoutManager.TwoRowsTemplateFilter {
    public TemplateGeneral9Filter() {
        super(6);
    }

    @Override
    public void initTwoRowsItemIndexs() {
        setTwoRowsItemIndex(0);
        setTwoRowsItemIndex(3);
    }

    @Override
    public int getTotalSpanSizeForSecondRow() {
        return 6;
    }

    @Override
    public int getSpanIndexForSecondRow(int position) {
        // Position 4 maps to span index 3 and position 5 to 6; any other position gets 0.
        int ret = 0;
        switch (position) {
            case 4:
                ret = 3;
                break;
            case 5:
                ret = 6;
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
        // This test and inSecondRow split at offset 4 with no gap or overlap, so each position
        // answers true to exactly one of them.
        return (position - getStartPostion()) <= 3;
    }

    @Override
    public boolean inSecondRow(int position) {
        return (position - getStartPostion()) >= 4;
    }
}
