/*
 * Shows one topic name in the full screen group's topic list and colours it by two things: whether
 * its key matches the adapter's selectedTemplate, and whether the list and the item have focus.
 * bindData works out the key and stores the adapter; resetItem, called with the focus state, picks
 * one of three colours.
 */
package tv.fun.orange.ui.special.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.utils.ApiUrls;

/**
 * One topic entry of the full screen group list; the entry whose template key is the adapter's
 * selected one is shown as current.
 */
public class SpecialItemHolder extends TvViewHolder implements PlayerItemHolder {
    private final TextView titleText;
    private final int normalColor;
    private final int selectedColor;
    private final int focusColor;
    /**
     * Compared with the adapter's selectedTemplate to find the current topic. A null or empty key
     * never matches.
     */
    private String itemKey;
    private SpecialListAdapter adapter;

    public SpecialItemHolder(View view) {
        super(view);
        titleText = (TextView) view.findViewById(R.id.news_special_list_item_title);
        normalColor = view.getResources().getColor(R.color.font_color_alpha_40);
        selectedColor = view.getResources().getColor(R.color.font_color_alpha_80);
        focusColor = view.getResources().getColor(R.color.font_color_alpha_100);
    }

    public void bindData(NewsTabBean.NewsTabData.NewsTabItem item, SpecialListAdapter adapter) {
        this.adapter = adapter;
        // built as SpecialListAdapter.getTemplateKey builds it
        String action = item.getAction_template();
        if (TextUtils.isEmpty(action) || !MediaConstant.isTopicAction(action)) {
            // Non-topic items, or items with no action, are keyed by their url with params
            // appended and page params removed. Topic items are keyed by the topic url for their
            // id.
            itemKey = MediaConstant.removePageParams(ApiUrls.appendParams(item.getUrl(), false, false));
        } else {
            itemKey = ApiUrls.topicUrl(item.getTopic_id());
        }
        titleText.setText(item.getName());
        // Drawn as if the list has focus and the item does not, until resetItem is called again
        // with the real focus state.
        resetItem(true, false);
    }

    private boolean isCurrentItem() {
        return !TextUtils.isEmpty(itemKey) && adapter != null && itemKey.equals(adapter.selectedTemplate);
    }

    @Override
    public void resetItem(boolean listFocus, boolean itemFocus) {
        int color;
        if (isCurrentItem()) {
            // The current item takes the brightest colour only when both the list and the item
            // have focus, otherwise the middle one. This keeps the selected topic marked after
            // focus leaves the list.
            color = listFocus && itemFocus ? focusColor : selectedColor;
        } else {
            // Other items are brightest when focused and dimmest otherwise.
            color = itemFocus ? focusColor : normalColor;
        }
        titleText.setTextColor(color);
    }

    @Override
    public void setItemPlayStatus() {
    }

    @Override
    public void refreshPlayingIcon() {
    }
}
