/*
 * Carries one page of a retrieve-list reply: return code, the page's media, the total count over
 * all pages and a poster orientation flag. As an IRetrieveDataObject it reports itself as not a
 * waterfall, matches every tab type, and counts as valid only when the code is "200" and the page
 * holds at least one media.
 */
package tv.fun.orange.bean;

import java.util.ArrayList;

/**
 * Response of a retrieve list request: one page of media (totalnum in all), shown as horizontal or vertical posters.
 */
public class RetrieveListObject implements IRetrieveDataObject {
    private String retCode;
    private ArrayList<MediaExtend> data;
    private int totalnum;
    private boolean horizontal;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public ArrayList<MediaExtend> getData() {
        return data;
    }

    public void setData(ArrayList<MediaExtend> data) {
        this.data = data;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    public boolean isWatefall() {
        return false;
    }

    @Override
    public boolean isTabTypeMatch(String type) {
        // The type argument is ignored, so every tab type matches.
        return true;
    }

    @Override
    public boolean isDataValid(Object args) {
        // A "200" reply whose page is null or empty still fails this check, the same as a failed
        // request.
        return "200".equals(retCode) && data != null && data.size() > 0;
    }
}
