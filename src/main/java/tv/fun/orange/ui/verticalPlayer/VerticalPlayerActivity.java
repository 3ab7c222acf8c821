package tv.fun.orange.ui.verticalPlayer;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Vertical topic player, opened for vertical "vtopic" items (extras url, intent_template).
 */
public class VerticalPlayerActivity extends BaseUMActivity {
}
