/*
 * Carries one tab-operation report as five string fields: operation type, source, value, and the
 * added and deleted entries. The static constants are fixed Chinese labels grouped under the
 * LAUNCHER_SETTING and PIANO prefixes. The class never assigns them itself, so the caller decides
 * which field each constant goes into.
 */
package tv.fun.orange.media.bean;

public class TabSelectReportInfo {
    public static final String LAUNCHER_SETTING = "桌面频道";
    public static final String LAUNCHER_SETTING_POP = "桌面频道弹出";
    public static final String LAUNCHER_SETTING_SELECT = "桌面频道操作";

    public static final String PIANO = "七巧板";
    public static final String PIANO_POP = "七巧板弹出";
    public static final String PIANO_ADD_POP = "添加弹出";
    public static final String PIANO_ADD_SELECT = "添加操作";
    public static final String PIANO_DEL = "七巧板删除";

    /**
     * Each field is null until set. Nothing restricts a field to one of the constants above, so
     * any text is accepted.
     */
    private String opera_type;
    private String opera_souse;
    private String oper_value;
    private String oper_add;
    private String oper_del;

    public String getOpera_type() {
        return opera_type;
    }

    public void setOpera_type(String opera_type) {
        this.opera_type = opera_type;
    }

    public String getOpera_souse() {
        return opera_souse;
    }

    public void setOpera_souse(String opera_souse) {
        this.opera_souse = opera_souse;
    }

    public String getOper_value() {
        return oper_value;
    }

    public void setOper_value(String oper_value) {
        this.oper_value = oper_value;
    }

    public String getOper_add() {
        return oper_add;
    }

    public void setOper_add(String oper_add) {
        this.oper_add = oper_add;
    }

    public String getOper_del() {
        return oper_del;
    }

    public void setOper_del(String oper_del) {
        this.oper_del = oper_del;
    }
}
