/*
 * Turns the rank tab's data into a single rank row. instantRefreshData lets the superclass refresh
 * first, then rewrites the row list in place. It first shapes exactly three source rows of equal
 * width, then replaces them with one merged row: three row headers followed by the items, column
 * by column. inflateRootView sets the recycler's left margin and right padding after the base
 * inflation.
 */
package tv.fun.orange.ui.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.resource.ResourceCache;

public class RankWaterfallFragment extends CommonWaterfallFragment {
    
    public RankWaterfallFragment() {
        super("rank");
    }
    
    @Override
    public void inflateRootView(LayoutInflater inflater) {
        super.inflateRootView(inflater);
        // Keeps the inflated paddings except the right one.
        ViewGroup.MarginLayoutParams layParam = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        layParam.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_38px);
        recyclerView.setLayoutParams(layParam);
        int padding_left = recyclerView.getPaddingLeft();
        int padding_top = recyclerView.getPaddingTop();
        int padding_bottom = recyclerView.getPaddingBottom();
        recyclerView.setPadding(padding_left, padding_top, ResourceCache.getCachedDimension(R.dimen.dimen_28px), padding_bottom);
    }
    
    @Override
    public void instantRefreshData(Object data) {
        super.instantRefreshData(data);
        WaterfallDataObject dataObject = (WaterfallDataObject) data;
        List<WaterfallRowObject> rows = dataObject.getData().getRows();
        int row = rows.size();
        if (row > 3) { // 防止数据错误或字段改变导致的崩溃
            for (int i = row - 1; i >= 3; i--) {
                rows.remove(i);
            }
            row = 3;
        }
        // col becomes the shortest row's item count and serves as every row's width; with no rows
        // it is 0. Example: rows of 5, 4 and 6 items give col 4.
        int col = row == 0 ? 0 : Integer.MAX_VALUE;
        for (int i = 0; i < row; i++) {
            int count = rows.get(i).getRowData().size();
            col = count < col ? count : col;
        }
        // 如果少于三行，填充
        if (row < 3) {
            // Padding rows hold col blank MediaExtend items; with no rows at all, the merged row
            // ends up with only the three headers.
            for (int i = row; i < 3; i++) {
                WaterfallRowObject emptyRow = new WaterfallRowObject();
                List<MediaExtend> emptyExtends = new ArrayList<MediaExtend>(col);
                for (int j = 0; j < col; j++) {
                    emptyExtends.add(new MediaExtend());
                }
                emptyRow.setData(emptyExtends);
                rows.add(i, emptyRow);
            }
        }

        WaterfallRowObject row0 = new WaterfallRowObject();
        row0.setStyle_template("rank");

        List<MediaExtend> extendList = new ArrayList<MediaExtend>((col + 1) * 3);
        // Each header uses its row's img when set, otherwise a bundled drawable.
        MediaExtend extend = new MediaExtend();
        String soar_img = rows.get(0).getImg();
        if(TextUtils.isEmpty(soar_img)) {
            extend.setImgResId(R.drawable.rank_soar);
        } else {
            extend.setImg(soar_img);
        }
        extendList.add(extend);
        
        MediaExtend extend2 = new MediaExtend();
        String hot_img = rows.get(1).getImg();
        if(TextUtils.isEmpty(hot_img)) {
            extend2.setImgResId(R.drawable.rank_hot);
        } else {
            extend2.setImg(hot_img);
        }
        extendList.add(extend2);
        
        MediaExtend extend3 = new MediaExtend();
        String star_img = rows.get(2).getImg();
        if(TextUtils.isEmpty(star_img)) {
            extend3.setImgResId(R.drawable.rank_star);
        } else {
            extend3.setImg(star_img);
        }
        extendList.add(extend3);
        // Interleaves by column. With col 4 the list holds 3 headers, then row0[0], row1[0],
        // row2[0], row0[1] and so on, 15 items in all; items beyond col in longer rows are
        // dropped.
        for (int i = 0; i < col; i++) {
            extendList.add(rows.get(0).getData().get(i));
            extendList.add(rows.get(1).getData().get(i));
            extendList.add(rows.get(2).getData().get(i));
        }
        row0.setData(extendList);
        rows.clear();
        rows.add(row0);
    }
}
