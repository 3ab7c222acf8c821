/*
 * Holds one tab cell: it shows a tab's title, keeps the EpisodeTabItem for EpisodeTabAdapter to
 * read when the tab is selected, and switches the text between a highlighted and a plain colour on
 * request.
 */
package tv.fun.orange.player.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.player.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.player.uicontroller.episode.model.EpisodeTabItem;

public class EpisodeTabViewHolder extends TvViewHolder {
    private TextView tabText;
    private EpisodeTabItem tabItem;

    public EpisodeTabItem getTabItem() {
        return tabItem;
    }

    /**
     * Both tab layouts must contain the tv_episode_tab view.
     */
    public EpisodeTabViewHolder(View itemView, EpisodeDisplayType displayType) {
        super(itemView);
        tabText = (TextView) itemView.findViewById(R.id.tv_episode_tab);
    }


    public void hide() {
        itemView.setVisibility(View.GONE);
    }

    public void bindTabItem(EpisodeTabItem tabItem) {
        // A null item changes nothing; an empty title leaves the earlier text in place, since text
        // is set only when non-empty.
        if (tabItem != null) {
            itemView.setVisibility(View.VISIBLE);
            this.tabItem = tabItem;
            if (!TextUtils.isEmpty(tabItem.getTitle())) {
                tabText.setText(tabItem.getTitle());
            }
        }
    }

    /**
     * Changes colour only; the stored tab item and visibility stay as they are, so the adapter can
     * call this on any live holder.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            tabText.setTextColor(tabText.getResources().getColorStateList(R.color.rank_channel_selected_color));
        } else {
            tabText.setTextColor(tabText.getResources().getColorStateList(R.color.more_menu_item_unselected_color));
        }
    }
}
