package tv.fun.orange.ui.news;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * News topic group home, opened for "topicgroup" items (extras intent_url_key, intent_name_key,
 * intent_default_tab_id_key, intent_default_media_id_key).
 */
public class NewsHomeActivity extends BaseUMActivity {
    // whether the user paused the news playback, so the play list shows it paused
    private static boolean pausedByUser;

    public static boolean isPausedByUser() {
        return pausedByUser;
    }
}
