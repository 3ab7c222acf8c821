/*
 * Adapts a list of rank tabs to a RecyclerView. onCreateViewHolder and onBindViewHolder delegate
 * to createTabHolder and bindTabHolder, which inflate a RankTabViewHolder and bind it to its tab
 * and to this adapter. Each holder compares its own tab url with the public tabUrl field, set
 * through setTabUrl, to decide whether it is the playing tab. getTabUrl and getTabName return null
 * for a position past the end.
 */
package tv.fun.orange.ui.home;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.utils.ApiUrls;

public class RankTabAdapter2 extends RecyclerView.Adapter {
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private LayoutInflater inflater;
    /**
     * setItems replaces this list by reference, so the caller's later changes show up here. It may
     * become null, and getItemCount then treats it as empty.
     */
    private List<RetrieveTabData.RetrieveTabItem> items = new ArrayList<>();

    public String tabUrl;

    public RankTabAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<RetrieveTabData.RetrieveTabItem> items) {
        this.items = items;
    }


    /**
     * This only clears the flags on the items; rows already on screen keep their colors until they
     * are rebound.
     */
    public void clearSelection() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i ++) {
                items.get(i).setSelected(false);
            }
        }
    }

    public RankTabViewHolder createTabHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rank_home_tab_item_layout, parent, false);
        RankTabViewHolder result = new RankTabViewHolder(view);
        // The listener is copied into each holder when the holder is created, so
        // setOnItemSelectedListener must run before the first holders are made.
        result.setOnItemSelectedListener(itemSelectedListener);
        view.setTag(result);
        return result;
    }

    public void bindTabHolder(RankTabViewHolder holder, int position) {
        holder.bind(items.get(position), this);
    }

    public void setTabUrl(String url) {
        this.tabUrl = url;
    }

    public String getTabUrl(int position) {
        String url = null;
        if (items != null && items.size() > position) {
            url = items.get(position).getUrl();
            // Query parameters are appended first, and page parameters are then stripped from the
            // result.
            url = ApiUrls.appendParams(url, false, false);
            url = MediaConstant.removePageParams(url);
        }
        return url;
    }

    public String getTabName(int position) {
        String name = null;
        if (items != null && items.size() > position) {
            name = items.get(position).getName();
        }
        return name;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabHolder((RankTabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener mOnItemSelectedListener) {
        this.itemSelectedListener = mOnItemSelectedListener;
    }

}
