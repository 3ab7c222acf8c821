/*
 * Callbacks for an episode list item being clicked, gaining selection or losing selection, each
 * given the item view and its position.
 */
package tv.fun.orange.player.uicontroller.episode.listener;

import android.view.View;

/**
 * 选集列表项，焦点上下移动订阅回调
 */
public interface EpisodeDataListener {

    void onEpisodeDataClick(View view, int pos);

    void onItemLostSelected(View view, int pos);

    void onItemSelected(View view, int pos);
}
