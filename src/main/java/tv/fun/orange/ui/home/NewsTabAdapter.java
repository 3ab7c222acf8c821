/*
 * Backs the news tab list with NewsTabItem beans. Each NewsTabHolder gets this adapter on bind and
 * compares its own key with selectedId to decide whether it is the selected tab. getTabKey derives
 * a key for each tab: topic tabs get ApiUrls.topicUrl of their topic id, and other tabs get their
 * url with parameters appended by ApiUrls.appendParams and page parameters removed.
 */
package tv.fun.orange.ui.home;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.utils.ApiUrls;

public class NewsTabAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, but setTabItems may replace it with null, which getItemCount and the lookups
     * handle.
     */
    private List<NewsTabBean.NewsTabData.NewsTabItem> tabItems = new ArrayList<NewsTabBean.NewsTabData.NewsTabItem>();
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private LayoutInflater inflater;
    public String selectedId;

    public NewsTabAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setTabItems(List<NewsTabBean.NewsTabData.NewsTabItem> tabItems) {
        this.tabItems = tabItems;
    }

    /**
     * Only resets each bean's selected flag; a holder shows the change when it is rebound, because
     * bindData reads isSelected.
     */
    public void clearSelection() {
        if (tabItems != null && tabItems.size() > 0) {
            for (int i = 0; i < tabItems.size(); ++i) {
                tabItems.get(i).setSelected(false);
            }
        }
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Returns null when the position is at or past the end; for example, position 3 with 3 tabs
     * gives null.
     */
    public String getTabKey(int position) {
        if (tabItems != null && tabItems.size() > position) {
            String action_type = tabItems.get(position).getAction_template();
            String key = null;
            // Tabs with an empty action template always take the url branch.
            if(!TextUtils.isEmpty(action_type) && MediaConstant.isTopicAction(action_type)) {
                key = ApiUrls.topicUrl(tabItems.get(position).getTopic_id());
            } else {
                key = tabItems.get(position).getUrl();
                // Page parameters are removed after appendParams, so any page parameters that
                // appendParams adds are removed as well.
                key = MediaConstant.removePageParams(ApiUrls.appendParams(key, false, false));
            }
            return key;
        }
        return null;
    }

    public String getTabName(int position) {
        if (tabItems != null && tabItems.size() > position) {
            return tabItems.get(position).getName();
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((NewsTabHolder)holder, position);
    }

    /**
     * The selection listener is copied into the holder at creation, so set it before the list is
     * laid out.
     */
    public NewsTabHolder createItemHolder(ViewGroup parent, int index) {
        View view = inflater.inflate(R.layout.news_home_tab_item_layout, parent, false);
        NewsTabHolder viewHolder = new NewsTabHolder(view);
        viewHolder.setOnItemSelectedListener(itemSelectedListener);
        view.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Passes the adapter so the holder can read selectedId whenever it recolours.
     */
    public void bindItemHolder(NewsTabHolder itemViewHolder, int index) {
        itemViewHolder.bindData(tabItems.get(index), this);
    }

    @Override
    public int getItemCount() {
        if (tabItems == null) {
            return 0;
        } else {
            return tabItems.size();
        }
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

}
