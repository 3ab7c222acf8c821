/*
 * Draws one news tab and decides whether it is selected. bindData records the tab's key, which is
 * the topic id for topic tabs and the url otherwise, together with the owning adapter;
 * isTabSelected compares that key with the adapter's selectedId. There are two colouring paths:
 * updateSelected, driven by the bean's selected flag at bind, and updateFocus through resetItem,
 * driven by whether the tab column has focus. The PlayerItemHolder play-status hooks do nothing
 * here.
 */
package tv.fun.orange.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.constants.MediaConstant;

public class NewsTabHolder extends TvViewHolder implements PlayerItemHolder {
    private TextView titleView;
    /**
     * Holds the raw topic id or url, which is what selectedId must equal for this tab to count as
     * selected.
     */
    private String topicKey;
    private String title;
    private NewsTabAdapter tabAdapter;
    private TvRelativeLayout background;
    private int selectedColor;
    private int normalColor;
    private int selectedTextColor;
    private int focusBgColor;

    public NewsTabHolder(View itemView) {
        super(itemView);
        titleView = (TextView)itemView.findViewById(R.id.tv_news_home_tab_item);
        background = (TvRelativeLayout)itemView.findViewById(R.id.rl_new_home_tab_content);
        background.setFocus(null);

        selectedColor = itemView.getContext().getResources().getColor(R.color.rank_channel_selected_color);
        normalColor = itemView.getResources().getColor(R.color.font_color_alpha_70);
        selectedTextColor = itemView.getResources().getColor(R.color.white_255);
        focusBgColor = itemView.getResources().getColor(R.color.font_color_alpha_8);
    }

    /**
     * Stores the key and adapter before updateSelected runs, because isTabSelected reads both.
     */
    public void bindData(NewsTabBean.NewsTabData.NewsTabItem tabItem, NewsTabAdapter tabAdapter) {
        this.title = tabItem.getName();
        if (MediaConstant.isTopicAction(tabItem.getAction_template())) {
            this.topicKey = tabItem.getTopic_id();
        }
        else {
            this.topicKey = tabItem.getUrl();
        }
        this.tabAdapter = tabAdapter;

        titleView.setText(title);
        updateSelected(tabItem.isSelected());
    }

    /**
     * With imitateFocus true, every tab gets white text and the selector background, whether or
     * not it is selected. Otherwise the selected tab gets selectedColor text, other tabs get
     * normalColor, and neither gets a background.
     */
    public void updateSelected(boolean imitateFocus) {
        int textColor = normalColor;
        if(isTabSelected()) {
            if(imitateFocus) {
                textColor = selectedTextColor;
                background.setBackgroundResource(R.drawable.news_left_tab_selector);
            } else {
                textColor = selectedColor;
                background.setBackgroundDrawable(null);
            }
        } else {
            if(imitateFocus) {
                textColor = selectedTextColor;
                background.setBackgroundResource(R.drawable.news_left_tab_selector);
            } else {
                textColor = normalColor;
                background.setBackgroundDrawable(null);
            }
        }
        titleView.setTextColor(textColor);
    }

    @Override
    public void setItemPlayStatus() {

    }

    @Override
    public void refreshPlayingIcon() {

    }

    @Override
    public void resetItem(boolean newsTabHasFocus, boolean leftTabHasFocus) {
        updateFocus(newsTabHasFocus, leftTabHasFocus);
    }

    /**
     * The selected tab always gets white text on focusBgColor; other tabs get the same only while
     * leftTabHasFocus is true, and otherwise normal text with no background.
     */
    public void updateFocus(boolean newsTabHasFocus, boolean leftTabHasFocus) {
        int textColor = normalColor;
        if(isTabSelected()) {
            textColor = selectedTextColor;
            background.setBackgroundColor(focusBgColor);
        } else {
            if(leftTabHasFocus) {
                textColor = selectedTextColor;
                background.setBackgroundColor(focusBgColor);
            } else {
                textColor = normalColor;
                background.setBackgroundDrawable(null);
            }
        }
        titleView.setTextColor(textColor);
    }

    public boolean isTabSelected() {
        // False until bindData has supplied a non-empty key and an adapter.
        return !TextUtils.isEmpty(topicKey) && tabAdapter != null && topicKey.equals(tabAdapter.selectedId);
    }
}
