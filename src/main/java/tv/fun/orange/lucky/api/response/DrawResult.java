/*
 * Holds the outcome of one draw as returned by the server, passed between screens as a
 * Serializable; BarcodeDialog reads it from its arguments. Besides plain fields and accessors, it
 * turns the draw method and the remaining counters into display text and into the can-draw-again
 * decision. Each such helper switches on drawMethod, and that value decides which counter is read:
 * remainDrawNum, remainTickets or none.
 */
package tv.fun.orange.lucky.api.response;

import android.content.Context;

import java.io.Serializable;

import tv.fun.orange.R;

public class DrawResult implements Serializable {
    /**
     * Values for the type field. raffleTicket and bonusPoints are the same strings as
     * DRAW_METHOD_RAFFLE and DRAW_METHOD_BONUS below.
     */
    public static final String TYPE_TICKET = "raffleTicket";
    public static final String TYPE_VIP = "vip";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_NOTHING = "nothing";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_BONUS = "bonusPoints";
    public static final String TYPE_PRODUCT = "product";
    public static final String TYPE_RED_PACKET = "redPacket";
    public static final String TYPE_THIRD_PARTY = "thirdparty";

    /**
     * Values for drawMethod; they decide which remaining counter the helper methods below read.
     */
    public static final String DRAW_METHOD_CYCLES = "cyclesNum";
    public static final String DRAW_METHOD_FIXED = "fixedNum";
    public static final String DRAW_METHOD_RAFFLE = "raffleTicket";
    public static final String DRAW_METHOD_BONUS = "bonusPoints";

    private int id;
    private String name;
    private String icon;
    private String type;
    private String prizeId;
    private String prizeUrl;
    /**
     * Draws left; read for the fixed and cycles methods and as the fallback in canDrawAgain.
     */
    private int remainDrawNum;
    /**
     * BarcodeDialog treats 1 as set and any other value as not set.
     */
    private int  isShare;
    private String shareUrl;

    private int winId;

    // raffle info
    private int cyclesNum;
    private int fixedNum;
    private String drawMethod;

    // 随机发放奖品最后剩余的数量
    private int remainPoints;  //	剩余积分
    private int remainTickets; // 剩余奖券

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getFixedNum() {
        return fixedNum;
    }

    public void setFixedNum(int fixedNum) {
        this.fixedNum = fixedNum;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }

    public void setPrizeUrl(String prizeUrl) {
        this.prizeUrl = prizeUrl;
    }

    public int getRemainDrawNum() {
        return remainDrawNum;
    }

    public void setRemainDrawNum(int remainDrawNum) {
        this.remainDrawNum = remainDrawNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getCyclesNum() {
        return cyclesNum;
    }

    public void setCyclesNum(int cyclesNum) {
        this.cyclesNum = cyclesNum;
    }

    public String getDrawMethod() {
        return drawMethod;
    }

    public void setDrawMethod(String drawMethod) {
        this.drawMethod = drawMethod;
    }

    public int getWinId() {
        return winId;
    }

    public void setWinId(int winId) {
        this.winId = winId;
    }

    public int getRemainPoints() {
        return remainPoints;
    }

    public void setRemainPoints(int remainPoints) {
        this.remainPoints = remainPoints;
    }

    public int getRemainTickets() {
        return remainTickets;
    }

    public void setRemainTickets(int remainTickets) {
        this.remainTickets = remainTickets;
    }

    /**
     * Matches case-sensitively, unlike the other helpers. Fixed or cycles gives remainDrawNum with
     * its suffix (3 gives "3次"), raffle gives remainTickets with its own suffix (2 gives "2张"),
     * and bonus, null or unknown methods give "".
     */
    public String getRemainDrawNumText() {
        String ret = "";
        if (DRAW_METHOD_FIXED.equals(drawMethod) || DRAW_METHOD_CYCLES.equals(drawMethod)) {
            ret = String.format("%d次", remainDrawNum);
        }
        else if (DRAW_METHOD_RAFFLE.equals(drawMethod)) {
            ret = String.format("%d张", remainTickets);
        }


        return ret;
    }

    /**
     * 获取剩余抽奖次数提示文字
     *
     * @return String
     */
    public String getRemainTips() {
        // Calling equalsIgnoreCase on the constant lets a null drawMethod fall through to "". %s
        // prints the int in decimal, e.g. fixed with remainDrawNum 2 gives "还有2次抽奖机会".
        if (DRAW_METHOD_FIXED.equalsIgnoreCase(getDrawMethod())) {
            return String.format("还有%s次抽奖机会", getRemainDrawNum());
        }

        if (DRAW_METHOD_CYCLES.equalsIgnoreCase(getDrawMethod())) {
            return String.format("今天还有%s次抽奖机会", getRemainDrawNum());
        }

        return "";
    }

    // 给定次数的抽奖类型
    public String getDefaultDrawNum(Context context) {
        if (DRAW_METHOD_CYCLES.equalsIgnoreCase(getDrawMethod())) {
            return String.format(context.getResources().getString(R.string.cycle_num_tips), getCyclesNum());
        }
        if (DRAW_METHOD_FIXED.equalsIgnoreCase(getDrawMethod())) {
            return String.format(context.getResources().getString(R.string.fixed_num_tips), getFixedNum());
        }
        return "";
    }

    // 返回是否可以继续抽奖
    public boolean canDrawAgain() {
         // Bonus draws always allow another, and raffle needs remainTickets > 0. Every other
         // value, including fixed, cycles, null or unknown, falls to remainDrawNum > 0; e.g.
         // drawMethod null with remainDrawNum 1 gives true.
         boolean ret = false;
        if (DRAW_METHOD_BONUS.equalsIgnoreCase(drawMethod)) {
            // 积分抽奖总是可以继续
            ret = true;
        }
        else if (DRAW_METHOD_RAFFLE.equalsIgnoreCase(drawMethod)) {
            ret = remainTickets > 0;
        }
        else {
            ret = remainDrawNum > 0;
        }
        return ret;
    }
}
