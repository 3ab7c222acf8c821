/*
 * Holds one lottery's configuration as delivered in the lottery-info response, plus the user's
 * remaining draws, points and tickets. Nearly all members are plain accessors. The one derived
 * value is getRemainDrawNumText, which picks which counter to show from drawMethod. Being
 * Serializable, an instance can travel in an Intent or Bundle as a single object. LotteryPresenter
 * checks type and styleImg before handing an instance to the view.
 */
package tv.fun.orange.lucky.model;

import java.io.Serializable;
import java.util.List;

public class LotteryInfo implements Serializable {

    private String name;
    private String title;
    /**
     * Must be non-empty when type is "turntable" or "square", otherwise LotteryPresenter rejects
     * the whole instance with a configuration error.
     */
    private String styleImg;
    private String selectImg;
    private String apngImg;
    private String prizeSelectImg;
    /**
     * Compared ignoring case in LotteryPresenter, so "Square" and "square" are treated alike
     * there.
     */
    private String type;
    private int cyclesNum;
    /**
     * costPoint and remainPoints are stored but never read by getRemainDrawNumText, so they do not
     * appear in the counter text.
     */
    private int costPoint;
    private String beginTime;
    private String endTime;
    private int isUserLimit;
    private int userLimit;
    private int isWinLimit;
    private int winLimit;
    private int fixedNum;
    private int showWinnerList;
    private String winnerListImg;
    private String winMusic;
    private String loseMusic;
    private String bgImg;
    private String bgMusic;
    private String drawNormalImg;
    private String drawFocusImg;
    private String drawClickImg;
    /**
     * Matched case-sensitively against "fixedNum", "cyclesNum" and "raffleTicket" in
     * getRemainDrawNumText. Any other value, including null, yields an empty counter text.
     */
    private String drawMethod;
    private String drawMusic;
    /**
     * The setter stores the given list reference and the getter returns it unchanged, so callers
     * share one list, which may be null if the data had none.
     */
    private List<Prize> prizes;
    /**
     * Shown by getRemainDrawNumText for the "fixedNum" and "cyclesNum" draw methods.
     */
    private int remainDrawNum;
    private int remainPoints;
    /**
     * Shown instead of remainDrawNum when drawMethod is "raffleTicket".
     */
    private int remainTickets;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getBgMusic() {
        return bgMusic;
    }

    public void setBgMusic(String bgMusic) {
        this.bgMusic = bgMusic;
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

    public String getDrawMusic() {
        return drawMusic;
    }

    public void setDrawMusic(String drawMusic) {
        this.drawMusic = drawMusic;
    }

    public String getApngImg() {
        return apngImg;
    }

    public void setApngImg(String apngImg) {
        this.apngImg = apngImg;
    }

    public String getDrawFocusImg() {
        return drawFocusImg;
    }

    public void setDrawFocusImg(String drawFocusImg) {
        this.drawFocusImg = drawFocusImg;
    }

    public String getDrawNormalImg() {
        return drawNormalImg;
    }

    public void setDrawNormalImg(String drawNormalImg) {
        this.drawNormalImg = drawNormalImg;
    }

    public String getDrawClickImg() {
        return drawClickImg;
    }

    public void setDrawClickImg(String drawClickImg) {
        this.drawClickImg = drawClickImg;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getFixedNum() {
        return fixedNum;
    }

    public void setFixedNum(int fixedNum) {
        this.fixedNum = fixedNum;
    }

    public int getIsUserLimit() {
        return isUserLimit;
    }

    public void setIsUserLimit(int isUserLimit) {
        this.isUserLimit = isUserLimit;
    }

    public int getIsWinLimit() {
        return isWinLimit;
    }

    public void setIsWinLimit(int isWinLimit) {
        this.isWinLimit = isWinLimit;
    }

    public int getShowWinnerList() {
        return showWinnerList;
    }

    public void setShowWinnerList(int showWinnerList) {
        this.showWinnerList = showWinnerList;
    }

    public String getLoseMusic() {
        return loseMusic;
    }

    public void setLoseMusic(String loseMusic) {
        this.loseMusic = loseMusic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelectImg() {
        return selectImg;
    }

    public void setSelectImg(String selectImg) {
        this.selectImg = selectImg;
    }

    public String getStyleImg() {
        return styleImg;
    }

    public void setStyleImg(String styleImg) {
        this.styleImg = styleImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUserLimit() {
        return userLimit;
    }

    public void setUserLimit(int userLimit) {
        this.userLimit = userLimit;
    }

    public int getWinLimit() {
        return winLimit;
    }

    public void setWinLimit(int winLimit) {
        this.winLimit = winLimit;
    }

    public String getWinMusic() {
        return winMusic;
    }

    public void setWinMusic(String winMusic) {
        this.winMusic = winMusic;
    }

    public String getWinnerListImg() {
        return winnerListImg;
    }

    public void setWinnerListImg(String winnerListImg) {
        this.winnerListImg = winnerListImg;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }

    public String getPrizeSelectImg() {
        return prizeSelectImg;
    }

    public void setPrizeSelectImg(String prizeSelectImg) {
        this.prizeSelectImg = prizeSelectImg;
    }

    public int getRemainDrawNum() {
        return remainDrawNum;
    }

    public void setRemainDrawNum(int remainDrawNum) {
        this.remainDrawNum = remainDrawNum;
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

    public int getCostPoint() {
        return costPoint;
    }

    public void setCostPoint(int costPoint) {
        this.costPoint = costPoint;
    }

    /**
     * Builds the counter label. With drawMethod "cyclesNum" and remainDrawNum 3 it returns "3次",
     * and with "raffleTicket" and remainTickets 2 it returns "2张". With "FixedNum" (other case) or
     * null it returns "".
     */
    public String getRemainDrawNumText() {
        // The constant is the receiver of equals, so a null drawMethod falls through to the empty
        // result instead of throwing.
        if ("fixedNum".equals(drawMethod) || "cyclesNum".equals(drawMethod)) {
            // String.format uses the default locale here, so the digits follow that locale's
            // number formatting.
            return String.format("%d次", remainDrawNum);
        } else if ("raffleTicket".equals(drawMethod)) {
            return String.format("%d张", remainTickets);
        }

        return "";
    }
}
