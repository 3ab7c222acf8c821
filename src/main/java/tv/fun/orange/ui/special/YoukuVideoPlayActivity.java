package tv.fun.orange.ui.special;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Youku video play page (extras intent_youku_v_media_data, intent_youku_v_media_id).
 */
public class YoukuVideoPlayActivity extends BaseUMActivity {
}
