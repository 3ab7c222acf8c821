package tv.fun.orange.bean;

import java.util.List;

/**
 * 瀑布流返回的一行数据格式
 *
 * @param <WaterfallItemData>
 */
public interface IWaterfallRowObject<WaterfallItemData> {
    String getTemplateStyle();

    String getRowTitle();

    String getRowImg();

    String getRowIcon();

    String getRowName();

    Object getRowDataExtra();

    List<WaterfallItemData> getRowData();

    boolean isLiked();
}
