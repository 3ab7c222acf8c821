/*
 * Rebuilds the layout manager's template filters from the adapter's sections. Each section's row
 * object supplies a style string, and that string picks one of three filter classes. The chosen
 * filter is anchored at the section's first adapter position and registered. Any exception,
 * including a failed cast of the section data, is printed and logged instead of thrown.
 */
package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.VerticalGridLayoutManager;
import android.util.Log;

import tv.fun.orange.bean.IWaterfallRowObject;

/**
 * 设置卡片layout属性的工具类
 */

public class WaterfallBinder {

    public static void bind(BaseSectionAdapter<?, ?, ?> adapter, WaterfallLayoutManager layoutManager) {
        Exception exception = null;
        try {
            adapter.setupIndices(true);
            // Old filters are cleared before the loop, so a repeated bind does not stack filters
            // on top of earlier ones.
            layoutManager.clearTwoRowsTemplateFilters();
            int sectionCount = adapter.getSectionCount();
            for (int i = 0; i < sectionCount; i++) {
                IWaterfallRowObject rowObject = (IWaterfallRowObject) adapter.getDataForSection(i);
                VerticalGridLayoutManager.TwoRowsTemplateFilter filter = null;
                // Styles other than the three listed get no filter, so those sections keep the
                // default grid layout.
                if ("general7".equals(rowObject.getTemplateStyle())) {
                    filter = new Template7Filter();
                } else if ("general9".equals(rowObject.getTemplateStyle())) {
                    filter = new Template9Filter();
                } else if ("general26".equals(rowObject.getTemplateStyle())) {
                    filter = new Template26Filter();
                }
                if (filter != null) {
                    filter.setPosition(adapter.getPositionForSection(i));
                    layoutManager.addTwoRowsTemplateFilter(filter);
                }
            }
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        }
        // If a section fails partway through, the filters already added for earlier sections stay
        // registered.
        if (exception != null) {
            Log.e("TemplateFilterHelper ", "addFilterForLayoutManager exception:" + exception);
        }
    }

}
