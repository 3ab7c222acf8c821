package tv.fun.orange.ui.detail;

import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;

/**
 * The detail page opened to play a film or series by its id ("intent_id"), e.g. from a web page;
 * an episode picked in its episode strip plays the way the page's own episode list plays it.
 */
public class DetailPageActivity extends CommonPlayActivity {

    public void playEpisode(int index, EpisodesPageInfo.EpisodeData.Episode episode) {
        episodeListener.onEpisodeDataClick(index, currentPlayIndex, playNoAuthority, episode);
    }
}
