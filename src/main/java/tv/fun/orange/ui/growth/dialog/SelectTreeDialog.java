/*
 * Shows a centred, cancelable dialog with a horizontal list of the trees that can be planted,
 * built from ResourceManager's planting resources plus one trailing placeholder. Clicking a
 * selectable tree passes its resource id to OnSelectTreeListener and dismisses the dialog.
 * Clicking the placeholder only shows a toast. The listener field is read at click time, so it
 * only has to be set before the first selection.
 */
package tv.fun.orange.ui.growth.dialog;

import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.bean.PlantingResource;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.ui.growth.list.model.TreeItem;
import tv.fun.orange.ui.growth.list.binder.TreeAdapter;
import tv.fun.orange.ui.growth.recyclerview.FocusLinearLayoutManager;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.ItemsAdapter;

public class SelectTreeDialog extends BaseDialog {

    private GrowthRecyclerView recyclerView;
    private ItemsAdapter adapter;

    private OnSelectTreeListener listener;


    public static SelectTreeDialog newInstance() {
        SelectTreeDialog dialog = new SelectTreeDialog();

        Bundle args = new Bundle();
        args.putBoolean("key_cancelable", true);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's window content is set up,
        // which is why it happens here before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.black_70);

        View rootView = inflater.inflate(R.layout.dialog_select_tree, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        recyclerView = (GrowthRecyclerView) rootView.findViewById(R.id.plant_tree_list);

        adapter = new ItemsAdapter();
        // orientation 0 = horizontal
        FocusLinearLayoutManager layoutManager = new FocusLinearLayoutManager(getActivity(), 0, false);

        // Items are spaced by the 60px dimension. One page step is a divider plus a
        // 240px-dimension item, for example 60 + 240 = 300 pixels if both resolve unscaled, and
        // that width is used for both page offsets.
        final int dividerWidth = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_60px);
        int itemWidth = dividerWidth+ GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_240px);
        recyclerView.setNeedRefreshNoScrap(true);
        recyclerView.setPageOffsets(itemWidth, itemWidth);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only items after the first get a left gap, so the list starts flush and every
                // gap sits between two items.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.set(dividerWidth, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        adapter = new ItemsAdapter();
        TreeAdapter treeAdapter = new TreeAdapter(getActivity());
        treeAdapter.setOnItemClickListener(new GrowthRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The lookup goes through the adapter field, which by click time holds the adapter
                // that received the item list below.
                TreeItem item = (TreeItem) adapter.getItem(position);
                if (item != null) {
                    // type 1 is a selectable tree, anything else is not yet available
                    if( 1 == item.getState()){
                        if( listener != null){
                            // Sends the tree's planting resource id, then dismisses the dialog
                            // whether or not a listener is set.
                            listener.onSelectTree(item.getPlantingResource().getId());
                        }
                        dismissAllowingStateLoss();
                    } else {
                        GlobalApplication.getInstance().showToastRes(R.string.growth_mission_future_toast);
                    }
                }
            }
        });
        adapter.register(TreeItem.class, treeAdapter);
        recyclerView.setAdapter(adapter);

        // A null or empty resource list leaves the adapter with no items, so the dialog opens with
        // an empty list and no placeholder.
        List<PlantingResource> list = ResourceManager.getInstance().getPlantingResources();
        if (list != null && list.size() > 0) {
            List<TreeItem> items = new ArrayList<TreeItem>();
            for (PlantingResource resource : list) {
                TreeItem item = new TreeItem();
                item.setPlantingResource(resource);
                // Every real resource is marked state 1, so each one is selectable.
                item.setState(1);
                items.add(item);
            }
            // trailing placeholder item
            TreeItem item = new TreeItem();
            // This item has no resource, so it must never be type 1, or the click handler would
            // call getPlantingResource() on null.
            item.setState(2);
            items.add(item);

            adapter.setList(items);
        }
    }

    /**
     * The listener is stored here and only read on click, so it can be set any time before the
     * user selects a tree.
     */
    public void setOnSelectTreeListener(OnSelectTreeListener listener) {
        this.listener = listener;
    }

    public interface OnSelectTreeListener {
        void onSelectTree(String treeId);
    }
}
