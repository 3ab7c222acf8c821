/*
 * Fills in a two-row layout rule for VerticalGridLayoutManager.TwoRowsTemplateFilter, passing 7 to
 * the parent and marking item index 0. Offsets 0 to 3 from getStartPostion() answer as first row,
 * and 4 and beyond as second row. Each second-row item takes 3 of 9 spans.
 */
package tv.fun.orange.waterfall;

import android.support.v7.widget.VerticalGridLayoutManager;

public class TemplateGeneral7Filter extends VerticalGridLayoutManager.TwoRowsTemplateFilter {

  public TemplateGeneral7Filter() {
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
  public int getSpanIndexForSecondRow(int position) {
    // Positions 4, 5 and 6 map to span indexes 3, 6 and 9; any other position gets 0.
    int ret = 0;
    switch (position) {
      case 4:
        ret = 3;
        break;
      case 5:
        ret = 6;
        break;
      case 6:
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
    return (position - getStartPostion()) <= 3;
  }

  @Override
  public boolean inSecondRow(int position) {
    return (position - getStartPostion()) >= 4;
  }
}
