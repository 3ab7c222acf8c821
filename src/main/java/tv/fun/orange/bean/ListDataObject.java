/*
 * Wraps a tab list answer whose items sit one level down, in data.items, and implements
 * IJsonDataObject so generic loading code can ask whether it fits a tab and is usable.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * A tab's list of media (list pages of the home tabs).
 */
public class ListDataObject implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    private ListData data;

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

    public ListData getData() {
        return data;
    }

    public void setData(ListData data) {
        this.data = data;
    }

    @Override
    public boolean isTabTypeMatch(String type) {
        // Accepts every tab type, so the type argument is never looked at.
        return true;
    }

    @Override
    public boolean isDataValid(Object args) {
        // Usable only with code "200" and at least one item; for example code "200" with an empty
        // items list gives false, and args is ignored.
        return "200".equals(retCode) && data != null && data.getItems() != null && data.getItems().size() > 0;
    }

    public static class ListData {
        private List<MediaExtend> items;

        public List<MediaExtend> getItems() {
            return items;
        }

        public void setItems(List<MediaExtend> items) {
            this.items = items;
        }
    }
}
