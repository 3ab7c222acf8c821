/*
 * Describes one favorite change by id, action template and an operation code from the three OP_
 * constants; the helper methods classify the code and check that both strings are present.
 */
package tv.fun.orange.event;

import android.text.TextUtils;

/**
 * 收藏数据变化事件
 */
public class MenuFavChangeEvent {
    public static final int OP_LIKED = 1;
    public static final int OP_UNLIKE = 2;
    public static final int OP_CLEAR_ALL = 3;

    /**
     * 操作类型：添加收藏、删除收藏、清空收藏
     */
    private int opType;
    /**
     * 收藏的唯一标识
     */
    private String favId;
    /**
     * 跳转的类型
     */
    private String actionTemplate;


    public MenuFavChangeEvent(String favId, String actionTemplate, int opType) {
        this.favId = favId;
        this.actionTemplate = actionTemplate;
        this.opType = opType;
    }

    public String getFavId() {
        return favId;
    }

    public String getActionTemplate() {
        return actionTemplate;
    }

    public int getOpType() {
        return opType;
    }

    public boolean isDeleteAll() {
        return opType == OP_CLEAR_ALL;
    }

    /**
     * True for both single removal and clearing all, so a receiver can treat either as a deletion;
     * OP_LIKED and any unknown code give false.
     */
    public boolean isDeleteOperator() {
        return opType == OP_CLEAR_ALL || opType == OP_UNLIKE;
    }

    /**
     * False when favId or actionTemplate is null or empty; the operation code is not checked, so
     * even a clear-all event needs both strings to count as valid.
     */
    public boolean isValidEvent() {
        return !TextUtils.isEmpty(favId) && !TextUtils.isEmpty(actionTemplate);
    }
}
