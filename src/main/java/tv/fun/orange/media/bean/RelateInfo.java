/*
 * Holds the related media reply: a string retCode and an ArrayList of MediaExtend items, either of
 * which may be null when absent.
 */
package tv.fun.orange.media.bean;

import java.util.ArrayList;

import tv.fun.orange.bean.MediaExtend;

/**
 * Response of the related media request.
 */
public class RelateInfo {
    private String retCode;
    private ArrayList<MediaExtend> data;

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
}
