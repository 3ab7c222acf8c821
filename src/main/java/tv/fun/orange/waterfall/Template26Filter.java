/*
 * Defines a two-row card template for the layout manager through the base filter's hooks.
 * Positions up to 2 past the start position count as the first row, and positions 3 or more past
 * it count as the second row. Item index 1 is marked as a two-row item, and second-row items each
 * take 3 of 6 spans.
 */
package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.VerticalGridLayoutManager;

/**
 * Desc:第26种模版 6列
 */

public class Template26Filter extends VerticalGridLayoutManager.TwoRowsTemplateFilter {

    public Template26Filter(){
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
    public int getSpanIndexForSecondRow(int spanIndexFirstRow) {
        // A first-row span index of 4 maps to 9, and any other index maps to 0.
        switch (spanIndexFirstRow){
            case 4:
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
        return position - getStartPostion() <= 2;
    }

    @Override
    public boolean inSecondRow(int position) {
        return position - getStartPostion() >= 3;
    }

}
