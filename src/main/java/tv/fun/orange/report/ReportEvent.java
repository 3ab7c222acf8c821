/*
 * Names report events for the TAB_SETTING and PIANO groups (pop-up, delete, add and select
 * actions) and carries one event's labels. Each setter's name differs from the field it fills, so
 * matching a caller's setter to the getter that later reads the value needs the pairs noted below.
 */
package tv.fun.orange.report;

public class ReportEvent {
    public static final String TAB_SETTING = "桌面频道";
    public static final String TAB_SETTING_POP = "桌面频道弹出";
    public static final String TAB_SETTING_SELECT = "桌面频道操作";

    public static final String PIANO = "七巧板";
    public static final String PIANO_POP = "七巧板弹出";
    public static final String PIANO_DEL = "七巧板删除";
    public static final String PIANO_ADD_POP = "添加弹出";
    public static final String PIANO_ADD_SELECT = "添加操作";

    /**
     * 标签
     */
    private String label;

    /**
     * 弹出按钮
     */
    private String popLabel;

    /**
     * 增加按钮
     */
    private String addLabel;

    /**
     * 删除按钮
     */
    private String deleteLabel;

    /**
     * 选择按钮
     */
    private String selectLabel;

    public String getLabel() {
        return label;
    }

    /**
     * Fills label, which getLabel reads back.
     */
    public void setCategory(String label) {
        this.label = label;
    }

    public String getPopLabel() {
        return popLabel;
    }

    /**
     * Fills popLabel; setAddList, setDelList and setTabList likewise fill addLabel, deleteLabel
     * and selectLabel.
     */
    public void setAction(String popLabel) {
        this.popLabel = popLabel;
    }

    public String getAddLabel() {
        return addLabel;
    }

    public void setAddList(String addLabel) {
        this.addLabel = addLabel;
    }

    public String getDeleteLabel() {
        return deleteLabel;
    }

    public void setDelList(String deleteLabel) {
        this.deleteLabel = deleteLabel;
    }

    public String getSelectLabel() {
        return selectLabel;
    }

    public void setTabList(String selectLabel) {
        this.selectLabel = selectLabel;
    }
}
