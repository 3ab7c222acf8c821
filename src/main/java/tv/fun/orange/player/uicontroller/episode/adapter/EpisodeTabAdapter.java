/*
 * Shows the range tabs of an episode list in one of two layouts, TAB_UP or TAB_DOWN. In TAB_UP the
 * row is padded to a multiple of seven cells and the extra cells are hidden; TAB_DOWN shows
 * exactly the tabs. Each created holder is kept in holders so refreshSelection can recolour tabs
 * by adapter position without a rebind. When a tab gains selection, its highlight is cleared and
 * its EpisodeTabItem and position go to the EpisodeTabListener. setSelectedPosition and
 * setCurrentPosition only store values, and refreshSelection applies them.
 */
package tv.fun.orange.player.uicontroller.episode.adapter;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.player.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.player.uicontroller.episode.model.EpisodeTabItem;
import tv.fun.orange.player.uicontroller.episode.viewholder.EpisodeTabViewHolder;
import tv.fun.orange.player.uicontroller.episode.listener.EpisodeTabListener;

public class EpisodeTabAdapter extends RecyclerView.Adapter implements TvRecyclerView.OnItemSelectedListener {
    private List<EpisodeTabItem> tabs;
    private Context context;
    private EpisodeTabListener tabListener;
    /**
     * Every holder created, in creation order and never removed; refreshSelection searches it by
     * getAdapterPosition, which follows each holder as it is rebound.
     */
    private List<EpisodeTabViewHolder> holders;
    /**
     * Tab last highlighted as playing; -1 means none, so refreshSelection has nothing to
     * unhighlight.
     */
    private int selectedPosition = -1;
    /**
     * Tab that refreshSelection highlights; starts at the first tab.
     */
    private int currentPosition = 0;
    private EpisodeDisplayType displayType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabViewHolder((EpisodeTabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    public EpisodeTabAdapter(Context context, List<EpisodeTabItem> tabs, EpisodeDisplayType displayType) {
        this.context = context;
        this.tabs = tabs;
        this.displayType = displayType;
        holders = new ArrayList<>();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public EpisodeTabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // displayType must be TAB_UP or TAB_DOWN; the inflated layout is the only difference
        // between them here.
        if (displayType == EpisodeDisplayType.TAB_UP) {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_episode_tab_up_item, parent, false);
        } else if (displayType == EpisodeDisplayType.TAB_DOWN) {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_episode_tab_down_item, parent, false);
        }
        EpisodeTabViewHolder viewHolder = new EpisodeTabViewHolder(itemView, displayType);
        viewHolder.setOnItemSelectedListener(this);
        // The tag lets onItemSelected get the holder back from the View the listener receives.
        itemView.setTag(viewHolder);
        holders.add(viewHolder);
        return viewHolder;
    }

    public void bindTabViewHolder(EpisodeTabViewHolder viewHolder, int position) {
        if (displayType == EpisodeDisplayType.TAB_UP) {
            // Only TAB_UP pads the count, so only it needs the bounds check; with 9 tabs,
            // positions 9 to 13 are hidden.
            if (position < tabs.size()) {
                viewHolder.bindTabItem(tabs.get(position));
            } else {
                viewHolder.hide();
            }
        } else if (displayType == EpisodeDisplayType.TAB_DOWN) {
            // TAB_DOWN's count equals tabs.size(), so position is always in range.
            viewHolder.bindTabItem(tabs.get(position));
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (tabs != null) {
            if (displayType == EpisodeDisplayType.TAB_UP) {
                // pad the upper tab row to multiples of 7; the extra slots are bound as hidden items
                int episodeItemCount = tabs.size();
                // For example 9 tabs: remainder 2, oneRowNum 1, count 14; 14 tabs stay 14; 0 tabs
                // give 0.
                int remainder = episodeItemCount % 7;
                int oneRowNum = episodeItemCount / 7;
                if (remainder != 0) {
                    itemCount = (oneRowNum + 1) * 7;
                } else {
                    itemCount = tabs.size();
                }
            } else if (displayType == EpisodeDisplayType.TAB_DOWN) {
                itemCount = tabs.size();
            }
        }
        return itemCount;
    }

    public void setTabListener(EpisodeTabListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public void onItemSelected(View view, int position) {
        if (tabListener != null) {
            // The holder comes from the tag set in createTabViewHolder; nothing happens without a
            // listener or a tag.
            EpisodeTabViewHolder viewHolder = (EpisodeTabViewHolder) view.getTag();
            if (viewHolder != null) {
                // The focused tab's highlight is cleared before the listener runs;
                // refreshSelection can set it again on the current tab.
                viewHolder.setHighlighted(false);
                tabListener.onEpisodeTabSelected(viewHolder.getTabItem(), position);
            }
        }
    }

    @Override
    public void onItemLostSelected(View view, int position) {
    }

    /**
     * If selectedPosition equals currentPosition nothing changes. For example with
     * selectedPosition 2 and currentPosition 5, the holder at adapter position 5 is highlighted,
     * the one at 2 is unhighlighted, and selectedPosition becomes 5. A tab with no created holder
     * is not touched.
     */
    public void refreshSelection() {
        if (selectedPosition != currentPosition) {
            // 清除上次播放进入tab选项的高亮，设置当前播放tab的高亮
            if (holders != null && holders.size() > 0) {
                for (int i = 0; i < holders.size(); i++) {
                    EpisodeTabViewHolder episodeTabViewHolder = holders.get(i);
                    // Only the first holder whose adapter position matches is changed.
                    if (currentPosition == episodeTabViewHolder.getAdapterPosition()) {
                        episodeTabViewHolder.setHighlighted(true);
                        break;
                    }
                }
            }
            // Skipped on the first refresh, when no tab has been highlighted yet.
            if (selectedPosition != -1) {
                // Matched on adapter position, because holders is in creation order.
                for (int i = 0; i < holders.size(); i++) {
                    EpisodeTabViewHolder tabViewHolder = holders.get(i);
                    if (tabViewHolder != null && selectedPosition == tabViewHolder.getAdapterPosition()) {
                        tabViewHolder.setHighlighted(false);
                        break;
                    }
                }
            }
            // Recording the position makes a repeat call with the same currentPosition do nothing.
            selectedPosition = currentPosition;
        }


    }
}
