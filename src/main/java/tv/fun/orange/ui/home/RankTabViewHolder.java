/*
 * Colors the title of one rank tab from two states. A tab is selected when its item says so or the
 * caller passes it in, and it is playing when its url equals the tabUrl of the adapter given in
 * bind. bind must run before isPlaying can be true, because it stores both the url and the
 * adapter. setTabStatus and setTabStatusWithPlaying share one color table: the first works out the
 * playing state itself and the second takes it as an argument. updateTabStatus and resetItem react
 * to focus.
 */
package tv.fun.orange.ui.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.TvViewHolder;

public class RankTabViewHolder extends TvViewHolder implements PlayerItemHolder {

    private int selectedColor;
    private int dimColor;
    private int whiteColor;

    private RankTabAdapter2 tabAdapter;
    private String url;
    private String name;
    private TextView titleView;
    private View itemView;
    private TvRelativeLayout contentLayout;


    public RankTabViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.tv_rank_home_tab_item);
        contentLayout = (TvRelativeLayout) itemView.findViewById(R.id.rl_rank_home_tab_content);

        selectedColor = itemView.getResources().getColor(R.color.rank_channel_selected_color);
        dimColor = Color.parseColor("#4DFFFFFF");
        whiteColor = itemView.getResources().getColor(R.color.white);
    }

    public void bind(RetrieveTabData.RetrieveTabItem tab, RankTabAdapter2 tabAdapter) {
        name = tab.getName();
        url = tab.getUrl();
        this.tabAdapter = tabAdapter;

        titleView.setText(name);
        setTabStatus(tab.isSelected());
    }

    public void setTabStatus(boolean tabSelected) {
        Log.e("==RankTabViewHolder==", "==setTabStatus==" + "tabSelected:"+ tabSelected + " ," +"isPlaying:" + isPlaying());
        // A selected, playing tab uses the state-list color when focused and the fixed selected
        // color otherwise. A selected tab that is not playing is plain white. An unselected tab
        // uses the selected color while playing and the state-list color otherwise.
        if (tabSelected) {
            if (isPlaying()) {
                if (itemView.isFocused()) {
                    titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
                } else {
                    titleView.setTextColor(selectedColor);
                }
            } else {
                titleView.setTextColor(whiteColor);
            }
        } else {
            if (isPlaying()) {
                titleView.setTextColor(selectedColor);
            } else {
                titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
            }
        }
    }
    /**
     * Uses the same table as setTabStatus, but the caller supplies the playing state instead of it
     * being read from the adapter.
     */
    public void setTabStatusWithPlaying(boolean tabSelected, boolean tabPlaying) {
        Log.e("==RankTabViewHolder==", "==setTabStatus==" + "tabSelected:"+ tabSelected + " ," +"tabPlaying:" + tabPlaying);
        if (tabSelected) {
            if (tabPlaying) {
                if (itemView.isFocused()) {
                    titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
                } else {
                    titleView.setTextColor(selectedColor);
                }
            } else {
                titleView.setTextColor(whiteColor);
            }
        } else {
            if (tabPlaying) {
                titleView.setTextColor(selectedColor);
            } else {
                titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
            }
        }
    }
    /**
     * A selected tab changes color only when unfocused, and a selected, focused tab keeps its
     * current color. For an unselected tab both focus branches apply the same rule: the selected
     * color when playing, the state-list color otherwise.
     */
    public void updateTabStatus(boolean focused, boolean tabSelected) {
        if (tabSelected) {
            if (!focused) {
                titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
            }
        } else {
            if (focused) {
                if (isPlaying()) {
                    titleView.setTextColor(selectedColor);
                } else {
                    titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
                }
            } else {
                if (isPlaying()) {
                    titleView.setTextColor(selectedColor);
                } else {
                    titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
                }
            }
        }
    }

    @Override
    public void resetItem(boolean listFocus, boolean itemFocus) {
        // The list-focus flag is passed as focused, and the item-focus flag is passed as
        // tabSelected.
        updateTabStatus(listFocus, itemFocus);
    }

    @Override
    public void refreshPlayingIcon() {
        // do nothing here
    }

    @Override
    public void setItemPlayStatus() {
        // do nothing here
    }

    public boolean isPlaying() {
        // Compares the raw url from bind with the adapter's tabUrl. A tab with an empty url, or
        // one not yet bound, is never playing.
        return !TextUtils.isEmpty(url) && (tabAdapter != null) && url.equals(tabAdapter.tabUrl);
    }

}
