/*
 * Lottery event payload that adds a click type, lottery id, lottery type, prize id and user id to
 * the BaseReport fields. All added fields start as null and are set only through their setters. By
 * default Gson leaves null fields out of toJson. ReportManager creates one of these only to read
 * the inherited version and mode.
 */
package tv.fun.orange.lucky.report;

/**
 * 抽奖事件上报数据实体类
 */

public class ReportLottery extends BaseReport {
    private String click_type; //事件类型
    private String l_id;  //抽奖id
    private String l_type;   //抽奖类型
    private String p_id; //奖品id
    private String user_id;   //用户id

    public String getClick_type() {
        return click_type;
    }

    public void setClick_type(String click_type) {
        this.click_type = click_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getL_id() {
        return l_id;
    }

    public void setL_id(String l_id) {
        this.l_id = l_id;
    }

    public String getL_type() {
        return l_type;
    }

    public void setL_type(String l_type) {
        this.l_type = l_type;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }
}
