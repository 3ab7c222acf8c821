package tv.fun.orange.ui.secondChannel;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Second level channel page, opened for "second_channel" items (extra intent_url_key).
 */
public class SecondChannelActivity extends BaseUMActivity {
}
