/*
 * Holds the parsed pay level reply, with a validity check and helpers that look up or join the
 * list of free channels in its data block.
 */
package tv.fun.orange.mediavip.bean;

import android.text.TextUtils;

import java.util.List;

public class PayLevelBean implements IJsonDataObject {

    private String retCode;
    private String retMsg;
    private VipData data;

    @Override
    public boolean isDataValid(Object extra) {
        return "200".equals(retCode) && data != null;
    }

    /**
     * Returns true only on an exact, case-sensitive match in freeChannels. It returns false when
     * the data or the list is null or empty.
     */
    public boolean containsType(String channel) {
        if (data == null || data.freeChannels == null || data.freeChannels.size() <= 0) {
            return false;
        }
        for (String str : data.freeChannels) {
            if (TextUtils.equals(channel, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the free channels with "|" for reporting, e.g. [a, b, c] gives "a|b|c" and a single
     * entry gives just that entry. It returns an empty string when there is nothing to join.
     */
    public String getFreeChannelsForReport() {
        if (data != null && data.getFreeChannels() != null && data.getFreeChannels().size() > 0) {
            List<String> tempFreeChannels = data.getFreeChannels();
            StringBuilder sb = new StringBuilder(tempFreeChannels.get(0));
            // The first entry seeds the builder, so only the entries after it get a leading
            // separator.
            for (String channel : tempFreeChannels.subList(1, tempFreeChannels.size())) {
                sb.append("|").append(channel);
            }
            return sb.toString();
        }
        return "";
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

    public VipData getData() {
        return data;
    }

    public void setData(VipData data) {
        this.data = data;
    }

    public static class VipData {
        private String adfree;
        private String isvip;  //是否是会员
        private String clarity;
        private List<String> freeChannels;

        public String getAdfree() {
            return adfree;
        }

        public void setAdfree(String adfree) {
            this.adfree = adfree;
        }

        public String getIsvip() {
            return isvip;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        public String getClarity() {
            return clarity;
        }

        public void setClarity(String clarity) {
            this.clarity = clarity;
        }

        public List<String> getFreeChannels() {
            return freeChannels;
        }

        public void setFreeChannels(List<String> freeChannels) {
            this.freeChannels = freeChannels;
        }
    }
}
