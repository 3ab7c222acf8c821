/*
 * Defines a two-row card template with the same row split as the 7-style filter: offsets 0 to 3
 * are the first row and offsets 4 and up are the second row. The second row totals 6 spans, with
 * each item spanning 3. Item indices 0 and 3 are both marked as two-row items.
 */
package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.VerticalGridLayoutManager;

/**
 * Desc:第9种模版 6列
 */

public class Template9Filter extends VerticalGridLayoutManager.TwoRowsTemplateFilter {

    public Template9Filter(){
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
    public int getSpanIndexForSecondRow(int spanIndexFirstRow) {
        // First-row indices 4 and 5 map to second-row starts 3 and 6; any other index maps to 0.
        switch (spanIndexFirstRow){
            case 4:
                return 3;
            case 5:
                return 6;
            default:
                return 0;
        }
    }

    @Override
    public int getSpanSizeForSecondRow(int spanIndexFirstRow) {
        return 3;
    }

    @Override
    public boolean inFirstRow(int position) {
        return position - getStartPostion() <= 3;
    }

    @Override
    public boolean inSecondRow(int position) {
        return position - getStartPostion() >= 4 ;
    }
}
