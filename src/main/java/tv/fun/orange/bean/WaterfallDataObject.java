/*
 * Holds one waterfall page response, with a return code, a message and rows plus an optional
 * background config. It exposes the rows through the row-count and row-access interface only while
 * the response passes its validity check. A lazily built shared blank object supplies two empty
 * rows with preset style templates.
 */
package tv.fun.orange.bean;

import java.util.ArrayList;

public class WaterfallDataObject implements IRetrieveDataObject,IWaterfallDataObject<WaterfallRowObject> {

    private String retCode;
    private String retMsg;
    private WaterfallData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public WaterfallData getData() {
        return data;
    }

    public void setData(WaterfallData data) {
        this.data = data;
    }

    @Override
    public boolean isWatefall() {
        return true;
    }

    @Override
    public boolean isDataValid(Object args) {
        // The argument is ignored. The response counts as valid only when retCode is exactly "200"
        // and data and rows are present with at least one row.
        if (!"200".equals(getRetCode()) || getData() == null || getData().getRows() == null || getData().getRows().size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isTabTypeMatch(String tabType) {
        // Accepts every tab type.
        return true;
    }

    @Override
    public int getRowCount() {
        // Invalid data yields 0 rows, so callers looping to this count never touch the row list.
        return isDataValid(null) ? getData().getRows().size() : 0;
    }

    @Override
    public WaterfallRowObject getRowData(int row) {
        // Returns null when invalid. When valid, an index outside the rows still throws from
        // ArrayList.get.
        return isDataValid(null) ? getData().getRows().get(row) : null;
    }

    public static WaterfallDataObject getCommonBlankObject() {
        // Built on first call and then reused, so every caller gets the same instance, and
        // changing it changes it for all.
        if (sCommonBlankObject == null) {
            sCommonBlankObject = new WaterfallDataObject();
            sCommonBlankObject.setRetCode("200");
            sCommonBlankObject.setData(new WaterfallData());

            ArrayList<WaterfallRowObject> list = new ArrayList<>();
            WaterfallRowObject row = new WaterfallRowObject();
            row.setStyle_template("fixed");
            // The 6 and 11 are only initial capacities: both rows start with empty data lists.
            row.setData(new ArrayList<>(6));
            list.add(row);

            row = new WaterfallRowObject();
            row.setStyle_template("general4");
            row.setData(new ArrayList<>(11));
            list.add(row);
            sCommonBlankObject.getData().setRows(list);
        }
        return sCommonBlankObject;
    }
    private static WaterfallDataObject sCommonBlankObject;


    public static class WaterfallData {

        private WaterfallConfig config;
        private ArrayList<WaterfallRowObject> rows;

        public ArrayList<WaterfallRowObject> getRows() {
            return rows;
        }

        public void setRows(ArrayList<WaterfallRowObject> rows) {
            this.rows = rows;
        }

        public WaterfallConfig getConfig() {
            return config;
        }

        public void setConfig(WaterfallConfig config) {
            this.config = config;
        }
    }

    public static class WaterfallConfig {

        private String bg_img;
        private String bg_color;

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }
    }
}
