/*
 * Shows a tab page as a RecyclerViewExt that lays the adapter's items on 12 spans and spaces each
 * one by its holder's bounds. inflateRootView must run before applyData, because it creates the
 * views, adapter and layout manager that applyData uses. It leaves the adapter off the list until
 * data arrives. applyData hands the data to the subclass's handleData before the adapter gets it,
 * and resetState scrolls back to the first item.
 */
package tv.fun.orange.ui.home;

import android.annotation.SuppressLint;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import tv.fun.orange.R;
import tv.fun.orange.bean.ListDataObject;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

/**
 * Tab page that shows one list of items, all of one view type, in a grid of 12 spans where every
 * item takes the span given to the constructor.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public abstract class BaseListFragment extends BaseFragment<ListDataObject> {

    private static final String LOG_TAG = "BaseListFragment";

    protected RecyclerViewExt recyclerView;
    protected WaterfallAdapter adapter;
    protected HomeWaterfallLayoutManager layoutManager;
    protected ListItemDecoration itemDecoration;

    private int viewType;
    private int spanSize;

    // viewType and spanSize are only stored here and passed to the WaterfallAdapter that
    // inflateRootView builds.
    public BaseListFragment(String tabType, int viewType, int spanSize) {
        super(tabType, ListDataObject.class);
        this.viewType = viewType;
        this.spanSize = spanSize;
    }

    /**
     * Called with the data before the adapter gets it.
     */
    public abstract void handleData(Object data);

    public abstract void onRelease();

    public abstract void onPreload();

    @Override
    public void inflateRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.app_home_waterfall_fragment_layout, null);
        recyclerView = (RecyclerViewExt) rootView.findViewById(R.id.inner_recyclerview);
        // With no item animator, the notifyDataSetChanged in applyData swaps the items without
        // change animations.
        recyclerView.setItemAnimator(null);
        adapter = new WaterfallAdapter(this, viewType, spanSize);
        adapter.setOnItemClickListener(new ItemClickListener(getActivity()));
        layoutManager = new HomeWaterfallLayoutManager(getContext(), 12);
        // Each position's span comes from the adapter through this lookup, out of the manager's
        // 12; for example, items of span 4 fit three to a row.
        layoutManager.setSpanSizeLookup(new WaterfallAdapter.WaterfallSpanSizeLookup(adapter));
        itemDecoration = new ListItemDecoration();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public boolean applyData(Object data) {
        // A page without its view, either detached or not yet inflated, takes no data and returns
        // false so the caller can tell it was not applied.
        if (isDetached() || rootView == null) {
            Log.d(LOG_TAG, "applyData fragment has no view, return");
            return false;
        }
        if (!(data instanceof ListDataObject)) {
            throw new IllegalArgumentException("BaseListFragment: data type not match, need ListDataObject, but data type is " + data.getClass());
        }
        // handleData runs before setData, so a subclass sees the data before the adapter holds it.
        handleData(data);
        adapter.setData((ListDataObject) data);
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter is attached only when the first data arrives; later data reuses it and
        // redraws every item.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void resetState() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Spaces the items by the bounds their holders give.
     */
    public static class ListItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Holders of other types leave outRect as it was passed.
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (holder instanceof WaterfallItemViewHolder) {
                Rect bounds = ((WaterfallItemViewHolder) holder).getBounds();
                outRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            }
        }
    }
}
