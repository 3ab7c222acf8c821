package tv.fun.orange.ui.special.group;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Full screen topic group, opened for "fulltopicgroup" items (extras intent_url_key, intent_name_key, intent_default_tab_id_key, intent_default_media_id_key).
 */
public class FullScreenGroupActivity extends BaseUMActivity {
}
