/*
 * Adapter for tab items drawn by SpecialItemHolder. It turns an item into a template key string:
 * topic actions map to a topic URL built from the item's topic id, and other actions map to the
 * item URL with parameters appended and page parameters removed. selectItem records the key of a
 * chosen position, and findPosition maps a key back to a one-based position.
 */
package tv.fun.orange.ui.special.group;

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
    private List<NewsTabBean.NewsTabData.NewsTabItem> items = new ArrayList<>();
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    /**
     * Key of the last selectItem call, or null when that position was past the end of the list.
     */
    public String selectedTemplate;

    public SpecialListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<NewsTabBean.NewsTabData.NewsTabItem> itemList) {
        items = itemList;
    }

    public void selectItem(int pos) {
        selectedTemplate = getTemplateKey(pos);
    }

    public String getActionTemplate(int position) {
        return  (items == null || items.size() <= position) ? null : items.get(position).getAction_template();
    }

    public String getTemplateKey(int pos) {
        String key = null;
        if (items != null && items.size() > pos) {
            String action = items.get(pos).getAction_template();
            // An empty action, or any action that is not a topic action, falls back to the item
            // URL path.
            if (TextUtils.isEmpty(action) || !MediaConstant.isTopicAction(action)) {
                key = MediaConstant.removePageParams(
                        ApiUrls.appendParams(items.get(pos).getUrl(), false, false));
            } else {
                key = ApiUrls.topicUrl(items.get(pos).getTopic_id());
            }

        }

        return key;
    }

    /**
     * The result is one-based: a match at index 0 returns 1. An empty key or no match also returns
     * 1. Each iteration recomputes the key for that index.
     */
    public int findPosition(String key) {
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < items.size(); i++) {
                if (key.equals(getTemplateKey(i))) {
                    return i + 1;
                }
            }
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((SpecialItemHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public SpecialItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_full_news_special_list, parent, false);
        SpecialItemHolder holder = new SpecialItemHolder(itemView);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        itemView.setTag(holder);
        return holder;
    }

    public void bindItem(SpecialItemHolder viewHolder, int position) {
        // Each holder gets this adapter so it can read adapter state.
        viewHolder.bindData(items.get(position), this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String getItemName(int index) {
        // A negative index is clamped to 0, so -3 gives the first item's name. An index past the
        // end, or a null list, gives null.
        if(index < 0){
            index = 0;
        }
        return items == null || items.size() <= index ? null : items.get(index).getName();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

}
