package tv.fun.orange.ui.follow;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Followed anchors, opened from the home top entry, the navigation bar and the anchor guess dialog.
 */
public class FollowAnchorActivity extends BaseUMActivity {
}
