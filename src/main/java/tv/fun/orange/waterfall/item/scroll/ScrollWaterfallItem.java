/*
 * A waterfall row that hosts a horizontal MiddleRecyclerView of ScrollItemHolder cards, all of the
 * row's own view type. The constructor sets per-type spacing, a GiftRainLayoutManager and a
 * ScrollItemAdapter. Card clicks are forwarded to the row's click listener, and focus changes
 * drive caption display on 2103 cards. updateData passes the row's data, label and span size to
 * the adapter and scrolls back to the first card.
 */
package tv.fun.orange.waterfall.item.scroll;

import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.widget.MiddleRecyclerView;

public class ScrollWaterfallItem extends WaterfallItemViewHolder {
    private MiddleRecyclerView listView;
    private int viewType2;
    private ScrollItemAdapter adapter;

    public ScrollWaterfallItem(View itemView, int viewType) {
        super(itemView, viewType);
        viewType2 = viewType;
        listView = (MiddleRecyclerView) rootView.findViewById(R.id.list_view);
        listView.setHasFixedSize(true);
        // Type 2104 cards get 70px on the right, 56px below and 16px above; all other types get
        // only 14px on the right.
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (viewType2 == 2104) {
                    outRect.right = ResourceCache.getCachedDimension(R.dimen.dimen_70px);
                    outRect.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_56px);
                    outRect.top = ResourceCache.getCachedDimension(R.dimen.dimen_16px);
                } else {
                    outRect.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
                }
            }
        });
        listView.setLayoutManager(new GiftRainLayoutManager(itemView.getContext(), 0, false));
        listView.setLostFocusAtLastPos(false);
        adapter = new ScrollItemAdapter(itemView.getContext(), viewType);

        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, BaseViewHolder h, int pos) {
                // The listener is read at click time, so one set on the row after construction
                // still receives the click.
                BaseViewHolder.OnItemClickListener l = ScrollWaterfallItem.this.getItemClickListener();
                if (l != null) {
                    l.onItemClick(v, h, pos);
                }
            }
        });

        adapter.setOnFocusChangeListener(new BaseViewHolder.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, BaseViewHolder h, boolean focused) {
                // Only 2103 cards have the caption views that setFocusState uses.
                if (h.getItemViewType() == 2103) {
                    ((ScrollItemHolder) h).setFocusState(focused);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        // Extends the inherited bounds per type; 2104's bottom and top match the 56px and 16px
        // decoration offsets.
        if (viewType2 == 2103) {
            bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_12px);
        } else if (viewType2 == 2102) {
            bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_35px);
        } else if (viewType2 == 2104) {
            bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_56px);
            bounds.top = ResourceCache.getCachedDimension(R.dimen.dimen_16px);
        }
    }

    @Override
    public boolean updateData(Object info) {
        if (super.updateData(info)) {
            // The raw cast assumes the superclass stored a list of MediaExtend. The span size is
            // passed as sourceType, which the adapter applies to every card with setSpanSize.
            adapter.setData((ArrayList) data, getLabel(), getSpanSize());
            // New data starts at the first card instead of keeping the old scroll offset.
            listView.scrollToPosition(0);
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }
}
