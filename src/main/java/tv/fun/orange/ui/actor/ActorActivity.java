package tv.fun.orange.ui.actor;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Actor page, opened for "star" items with the extra actor_id.
 */
public class ActorActivity extends BaseUMActivity {
}
