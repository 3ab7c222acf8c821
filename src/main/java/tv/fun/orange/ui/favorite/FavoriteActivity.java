package tv.fun.orange.ui.favorite;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Favorites and play history, opened for "collect" and "history" items (extra user_type).
 */
public class FavoriteActivity extends BaseUMActivity {
}
