/*
 * Binds one special-list row, showing the item name in one of three colors that are loaded once
 * per holder. bind caches the row's key and the adapter, and updateFocus then compares that key
 * with the adapter's selectedKey to tell the selected row from the rest. The play-status hooks
 * required by PlayerItemHolder do nothing here.
 */
package tv.fun.orange.ui.news;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.TvViewHolder;

public class SpecialListViewHolder extends TvViewHolder implements PlayerItemHolder {
    private int selectedColor;
    private int focusColor;
    private int normalColor;
    private TextView titleText;
    private String itemName;
    private String itemKey;
    private SpecialListAdapter adapter;

    public SpecialListViewHolder(View view) {
        super(view);
        titleText = itemView.findViewById(R.id.news_special_list_item_title);
        titleText.setHorizontalFadingEdgeEnabled(false);

        normalColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_40);
        focusColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_100);
        selectedColor = itemView.getResources().getColor(R.color.font_color_alpha_80);
    }

    public void bind(NewsTabBean.NewsTabData.NewsTabItem item, SpecialListAdapter adapter) {
        itemName = item.getName();
        // Keyed as the adapter keys its selectedKey, by the position being bound.
        itemKey = adapter.getItemKey(getLayoutPosition());
        this.adapter = adapter;
        titleText.setText(itemName);
        // Colors the row as if the list had focus but this row did not: the selected row gets
        // selectedColor, and any other row gets normalColor.
        updateFocus(true, false);
        itemView.setBackgroundDrawable(null);
    }

    public void updateFocus(boolean isFocus, boolean isFocused) {
        Log.d("SpecialListHolder", "listFocus:" + isFocus + ", itemFocus:" + isFocused);
        int color = normalColor;
        // The selected row uses focusColor only when both the list and the row are focused, and
        // selectedColor otherwise; other rows depend on row focus alone, so a focused row in an
        // unfocused list still uses focusColor.
        if (isCurrentItem())
            color = isFocused && isFocus ? focusColor : selectedColor;
        else
            color = isFocused ? focusColor : normalColor;
        titleText.setTextColor(color);
    }

    public boolean isCurrentItem() {
        // An empty key, or a holder not yet bound to an adapter, never counts as current.
        return !TextUtils.isEmpty(itemKey) && adapter != null && itemKey.equals(adapter.selectedKey);
    }

    @Override
    public void resetItem(boolean isFocus, boolean isFocused) {
        updateFocus(isFocus, isFocused);
    }

    @Override
    public void setItemPlayStatus() {

    }

    @Override
    public void refreshPlayingIcon() {

    }
}
