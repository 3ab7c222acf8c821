package tv.fun.orange.waterfall.layout;

import android.funsupport.v7.widget.GridLayoutManager;

import tv.fun.orange.waterfall.BaseSectionAdapter;

/**
 * Span sizes of a sectioned waterfall: headers and footers fill the row, items take the span
 * their template gives.
 */
public class WaterfallSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private BaseSectionAdapter<?, ?, ?> adapter;
    private GridLayoutManager layoutManager;

    public WaterfallSpanSizeLookup(BaseSectionAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemSpanSize(position, layoutManager.getSpanCount());
    }
}
