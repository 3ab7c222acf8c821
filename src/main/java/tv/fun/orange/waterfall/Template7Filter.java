/*
 * Defines a two-row card template. Positions 0 to 3 past the start position count as the first
 * row, and positions 4 or more past it count as the second row, which has 9 spans. Item index 0 is
 * marked as a two-row item, and each second-row item spans 3.
 */
package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.VerticalGridLayoutManager;

/**
 * Desc:第7种模版 9列
 */

public class Template7Filter extends VerticalGridLayoutManager.TwoRowsTemplateFilter {

    public Template7Filter(){
        super(7);
    }

    @Override
    public void initTwoRowsItemIndexs() {
        setTwoRowsItemIndex(0);
    }

    @Override
    public int getTotalSpanSizeForSecondRow() {
        return 9;
    }

    @Override
    public int getSpanIndexForSecondRow(int spanIndexFirstRow) {
        // First-row indices 4, 5 and 6 map to second-row starts 3, 6 and 9, each 3 spans apart;
        // every other index maps to 0.
        switch (spanIndexFirstRow){
            case 4:
                return 3;
            case 5:
                return 6;
            case 6:
                return 9;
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
        return position - getStartPostion() >= 4;
    }

}
