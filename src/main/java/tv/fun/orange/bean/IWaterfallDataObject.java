package tv.fun.orange.bean;

/**
 * Row-based data source; rows are read by index up to getRowCount.
 */
public interface IWaterfallDataObject<WaterallRow> extends IJsonDataObject {
    WaterallRow getRowData(int row);

    int getRowCount();
}
