/*
 * Holds the three focus states a layout can be in.
 */
package tv.fun.orange.widget;

public interface FocusbleLayout {

    public enum FocusState {
        NONE,     // 没有
        SELECTED, // 选中
        FOCUSED   // 获取焦点
    }
}
