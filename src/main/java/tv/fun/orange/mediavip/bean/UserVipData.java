/*
 * Holds the parsed user VIP reply and derives from it a bit mask of held VIP types, a no-VIP check
 * and a date string for end times. The nested Data carries one end time per service, and any value
 * above zero counts as held. The mask also depends on the vip flag, and an orangeku end time
 * overrides the other three services.
 */
package tv.fun.orange.mediavip.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserVipData implements IJsonDataObject {
    public static final String VIP_TYPE_NO_VIP = "noVip";
    public static final String VIP_TYPE_VIP = "hasVip";
    /**
     * Bit flags combined by getUserVipType: each is a distinct power of two, so several can be set
     * in one int and tested with a bitwise AND.
     */
    public static final int USER_VIP_CHILD = 1;
    public static final int USER_VIP_MOVIE = 2;
    public static final int USER_VIP_KUMIAO = 4;
    public static final int USER_VIP_ORANGE_KUMIAO = 8;
    private String retCode;
    private String retMsg;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * True only when data exists and payType is exactly "noVip". Missing data gives false.
     */
    public boolean isNoVip() {
        return data != null && (VIP_TYPE_NO_VIP.equals(data.payType));
    }

    @Override
    public boolean isDataValid(Object extra) {
        return "200".equals(retCode) && data != null;
    }

    /**
     * Returns 0 unless data says vip. A positive orangeku end time wins on its own and yields 8,
     * hiding the other services. Otherwise the flag of each service with a positive end time is
     * ORed in, e.g. child and movie alone give 1|2 = 3, and all three give 7.
     */
    public int getUserVipType() {
        int type = 0;
        if (data != null && data.isVip()) {
            if (data.getOrangekuValidEndTime() > 0) {
                type |= USER_VIP_ORANGE_KUMIAO;
            } else {
                if (data.getKumiaoValidEndTime() > 0) {
                    type |= USER_VIP_KUMIAO;
                }
                if (data.getChildValidEndTime() > 0) {
                    type |= USER_VIP_CHILD;
                }
                if (data.getMoivieValidEndTime() > 0) {
                    type |= USER_VIP_MOVIE;
                }
            }
        }
        return type;
    }

    /**
     * Treats time as milliseconds since the epoch and formats it as year-month-day in the default
     * locale and time zone. It returns null if formatting throws.
     */
    public static String parseVipEndTime(long time) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String endTime = null;
        try {
            endTime = simpleFormat.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endTime;
    }

    public static class Data {
        private String accountId;
        private String accountName;
        private String bonusUrl;
        private boolean isLogin;
        /**
         * The end times are only compared with zero in this file, and a positive value marks the
         * service as held.
         */
        private long childValidEndTime;
        private long moivieValidEndTime;
        private long kumiaoValidEndTime;
        private long orangekuValidEndTime;
        private int userLevel;
        private String payType;
        /**
         * Gates getUserVipType: when this is false, the mask is 0 whatever the end times are.
         */
        private boolean vip;

        /**
         * An id of "0" is returned as an empty string, and any other value, including null, is
         * returned unchanged.
         */
        public String getAccountId() {
            if ("0".equals(accountId)) {
                return "";
            }
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getBonusUrl() {
            return bonusUrl;
        }

        public void setBonusUrl(String bonusUrl) {
            this.bonusUrl = bonusUrl;
        }

        public long getChildValidEndTime() {
            return childValidEndTime;
        }

        public void setChildValidEndTime(long childValidEndTime) {
            this.childValidEndTime = childValidEndTime;
        }

        public long getMoivieValidEndTime() {
            return moivieValidEndTime;
        }

        public void setMoivieValidEndTime(long moivieValidEndTime) {
            this.moivieValidEndTime = moivieValidEndTime;
        }

        public long getKumiaoValidEndTime() {
            return kumiaoValidEndTime;
        }

        public void setKumiaoValidEndTime(long kumiaoValidEndTime) {
            this.kumiaoValidEndTime = kumiaoValidEndTime;
        }

        public long getOrangekuValidEndTime() {
            return orangekuValidEndTime;
        }

        public void setOrangekuValidEndTime(long orangekuValidEndTime) {
            this.orangekuValidEndTime = orangekuValidEndTime;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setLogin(boolean login) {
            isLogin = login;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }
    }
}
