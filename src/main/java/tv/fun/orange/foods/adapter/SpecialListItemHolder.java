/*
 * Holds one title row of the tab list. bind sets the text, builds the row's url through
 * ApiUrls.appendParams and resets the focus look. updateSelection switches the background and runs
 * the focus animation based on itemFocus alone. resetItem, from PlayerItemHolder, routes to
 * updateSelection, while setItemPlayStatus and refreshPlayingIcon do nothing. Colors are resolved
 * once, when the holder is constructed.
 */
package tv.fun.orange.foods.adapter;

import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.utils.ApiUrls;

/**
 * list item holder.
 */
public class SpecialListItemHolder extends TvViewHolder implements PlayerItemHolder {
    private SpecialListAdapter adapter;
    private TextView titleView;
    private String title;
    private String url;

    private int normalColor;
    private int selectedColor;

    private int whiteColor;

    public SpecialListItemHolder(View itemView) {
        super(itemView);
        titleView = (TextView)itemView.findViewById(R.id.news_special_list_item_title);

        // Fading edges are turned off, so long titles end without a fade.
        titleView.setHorizontalFadingEdgeEnabled(false);
        

        normalColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_30);
        selectedColor = itemView.getContext().getResources().getColor(
                R.color.recipe_title_tv_selected_color);
        whiteColor = itemView.getResources().getColor(R.color.white_255);
    }

    public void bind(NewsTabBean.NewsTabData.NewsTabItem item, SpecialListAdapter adapter) {
        title = item.getName();
        url = ApiUrls.appendParams(item.getUrl(), false, false);
        this.adapter = adapter;
        titleView.setText(title);
        // Passing false for itemFocus makes every rebind show the unselected background and run
        // animateFocus(false), so a recycled view never keeps a focused look from an earlier row.
        updateSelection(true, false);
        // Only the title view carries a background; the row's own background is cleared.
        itemView.setBackgroundDrawable(null);
    }

    @Override
    public void setItemPlayStatus() {
        // do nothing.
    }

    @Override
    public void resetItem(boolean focus, boolean hasFocus) {
        updateSelection(focus, hasFocus);
    }

    @Override
    public void refreshPlayingIcon() {
        // do nothing.

    }

    /**
     * listFocus is not read, so only itemFocus chooses between the selected and unselected
     * backgrounds and drives FocusAnimations.
     */
    public void updateSelection(boolean listFocus, boolean itemFocus) {
        titleView.setBackgroundResource(
                itemFocus
                        ? R.drawable.recipe_title_selected_bg
                        : R.drawable.recipe_title_unselected_bg);
        FocusAnimations.animateFocus(titleView, itemFocus);
    }
}
