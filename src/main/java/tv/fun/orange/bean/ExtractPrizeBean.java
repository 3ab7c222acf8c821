/*
 * Holds a parsed prize-claim response: a retCode and a retMsg plus one ExtractPrizeData. That
 * payload reuses PrizeBean.PrizeData for the prize and SignResultBean.SignButtonData for its
 * buttons, and adds a prizeDay count. Only getters and setters are present, so no field is checked
 * here and any of them may be null.
 */
package tv.fun.orange.bean;

import java.util.List;

public class ExtractPrizeBean {

    /**
     * retCode :
     * retMsg :
     * data : { //所有参数为空时为领取奖励失败}
     * code :
     * describe :
     * type :
     * buttons : []
     */

    private ExtractPrizeData data;
    private String retCode;
    private String retMsg;

    public ExtractPrizeData getData() {
        return data;
    }

    public void setData(ExtractPrizeData data) {
        this.data = data;
    }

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

    public static class ExtractPrizeData{

        private PrizeBean.PrizeData prize;

        private List<SignResultBean.SignButtonData> buttons;

        /**
         * An int, so a missing value reads as 0.
         */
        private int prizeDay;

        public PrizeBean.PrizeData getPrize() {
            return prize;
        }

        public void setPrize(PrizeBean.PrizeData prize) {
            this.prize = prize;
        }

        public List<SignResultBean.SignButtonData> getButtons() {
            return buttons;
        }

        public void setButtons(List<SignResultBean.SignButtonData> buttons) {
            this.buttons = buttons;
        }

        public int getPrizeDay() {
            return prizeDay;
        }

        public void setPrizeDay(int prizeDay) {
            this.prizeDay = prizeDay;
        }
    }
}
