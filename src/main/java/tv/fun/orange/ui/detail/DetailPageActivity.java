package tv.fun.orange.ui.detail;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;

/**
 * The detail page opened to play a film or series by its id ("intent_id"), e.g. from a web page;
 * an episode picked in its episode strip plays the way the page's own episode list plays it.
 */
public class DetailPageActivity extends CommonPlayActivity {

    public void playEpisode(int index, EpisodesPageInfo.EpisodeData.Episode episode) {
        if (episode.getDisable() == 1) {
            GlobalApplication.getInstance().showToastRes(R.string.player_episode_lack);
            return;
        }
        ((EpisodeView) findViewById(R.id.common_episode_layout)).userSelectedPlay(index, episode, true, true);
    }
}
