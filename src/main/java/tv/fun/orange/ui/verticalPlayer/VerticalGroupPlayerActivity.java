package tv.fun.orange.ui.verticalPlayer;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Vertical topic group player, opened for "verticaltopicgroup" items (extra intent_tab_url).
 */
public class VerticalGroupPlayerActivity extends BaseUMActivity {
}
