/*
 * Single callback reporting which episode tab item was selected and its index.
 */
package tv.fun.orange.player.uicontroller.episode.listener;

import tv.fun.orange.player.uicontroller.episode.model.EpisodeTabItem;

public interface EpisodeTabListener {

    void onEpisodeTabSelected(EpisodeTabItem item, int index);

}
