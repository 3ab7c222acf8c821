/*
 * A plain RecyclerView adapter that shows tab items as title rows using a single layout. The click
 * and selection listeners stored on the adapter are handed to each holder when it is created. A
 * listener set after holders already exist therefore does not reach those holders. setItems swaps
 * the list reference without notifying the adapter.
 */
package tv.fun.orange.foods.adapter;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class SpecialListAdapter extends RecyclerView.Adapter {
    public static final String TAG = "SpecialListAdapter";

    /**
     * Starting with an empty list makes the count 0 before setItems is called.
     */
    private List<NewsTabBean.NewsTabData.NewsTabItem> items = new ArrayList<>();
    private LayoutInflater inflater;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public SpecialListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<NewsTabBean.NewsTabData.NewsTabItem> items) {
        // The caller's list itself is kept, so later changes the caller makes to it show up in the
        // count and in binding. Passing null gives a count of 0.
        this.items = items;
    }

    public SpecialListItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.app_recipe_title_list_item_layout, parent, false);
        SpecialListItemHolder holder = new SpecialListItemHolder(view);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        // The view's tag holds its holder, so code that has only the view can reach the holder.
        view.setTag(holder);
        return holder;
    }

    public void bindViewHolder(SpecialListItemHolder holder, int position) {
        // The adapter is passed along so the holder keeps a reference to it.
        holder.bind(items.get(position), this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SpecialListItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same layout.
        return createItemHolder(parent, viewType);
    }
}
