/*
 * Feeds a RecyclerView with news-tab items, inflating one row layout per item and passing each
 * item, plus this adapter, to SpecialListViewHolder for binding. Every item gets a string key:
 * items whose action template is a topic action are keyed by the topic URL built from their topic
 * id, and all others by their URL after ApiUrls.appendParams, with page parameters removed by
 * MediaConstant. selectItem stores one such key in selectedKey, which holders compare with their
 * own key to pick a text color, and findPosition maps a key back to a position counted from one.
 */
package tv.fun.orange.ui.news;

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

public class SpecialListAdapter extends RecyclerView.Adapter {
    public static final String TAG = "SpecialListAdapter";
    private LayoutInflater inflater;
    /**
     * Read by each bound holder's isCurrentItem; stays null until selectItem is called.
     */
    public String selectedKey;
    private List<NewsTabBean.NewsTabData.NewsTabItem> items = new ArrayList<NewsTabBean.NewsTabData.NewsTabItem>();
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SpecialListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SpecialListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<NewsTabBean.NewsTabData.NewsTabItem> items) {
        // Keeps the caller's list itself and sends no change notification, so the caller must
        // refresh the view; a null list makes getItemCount report zero.
        this.items = items;
    }

    public void selectItem(int position) {
        // An index at or beyond the list size yields a null key, which no holder treats as
        // current.
        selectedKey = getItemKey(position);
    }

    public String getActionTemplate(int position) {
        if (items == null || items.size() <= position) return null;
        return items.get(position).getAction_template();
    }

    public String getItemKey(int position) {
        if (items == null || items.size() <= position) return null;
        String itemKey = null;
        String actionTemplate = items.get(position).getAction_template();
        if (!TextUtils.isEmpty(actionTemplate)
                && MediaConstant.isTopicAction(actionTemplate)) {
            itemKey = ApiUrls.topicUrl(items.get(position).getTopic_id());
        } else {
            String itemUrl = items.get(position).getUrl();
            itemUrl = ApiUrls.appendParams(itemUrl, false, false);
            itemKey = MediaConstant.removePageParams(itemUrl);
        }
        return itemKey;
    }

    public int findPosition(String key) {
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < items.size(); i++) {
                // Results are shifted by one: a key matching index 0 returns 1 and one matching
                // index 4 returns 5, while an empty key and an unmatched key both also return 1.
                if (key.equals(getItemKey(i))) return i + 1; // 返回的位置整体加一
            }
            return 1;
        } else {
            return 1;
        }

    }

    public SpecialListViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.app_news_special_list_item_layout, parent, false);
        SpecialListViewHolder holder = new SpecialListViewHolder(view);
        // Listeners are copied into each holder when it is created, so they must be set before the
        // list first builds its rows.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        view.setTag(holder);
        return holder;
    }

    public void bindHolder(SpecialListViewHolder holder, int position) {
        holder.bind(items.get(position), this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String getItemName(int position) {
        // A negative position is read as the first item.
        if (position < 0) position = 0;
        if (items == null || items.size() <= position) return null;
        return items.get(position).getName();
    }


    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }
}
