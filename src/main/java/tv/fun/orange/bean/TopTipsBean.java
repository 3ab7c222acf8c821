/*
 * Parsed top-tips reply: a return code and message, plus TipsData listing the days on which the
 * tip is shown. Nothing here checks the code or the list, so callers must handle a null data or
 * days.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * The top tips (wake-up) configuration: on which days the tip shows.
 */
public class TopTipsBean {
    private String retCode;
    private String retMsg;
    private TipsData data;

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

    public TipsData getData() {
        return data;
    }

    public void setData(TipsData data) {
        this.data = data;
    }

    public static class TipsData {
        /**
         * The entries are boxed, so unboxing a null entry throws a NullPointerException.
         */
        private List<Integer> days;

        public List<Integer> getDays() {
            return days;
        }

        public void setDays(List<Integer> days) {
            this.days = days;
        }
    }
}
