package tv.fun.orange.ui.leiniao;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Portrait player of the vertical retrieve list, opened with the chosen media in its extras
 * (media_id, media_name, ...); the Leiniao AIDL service asks it what it plays.
 */
public class PortraitPlayActivity extends BaseUMActivity {

    /** The media the screen was opened with, or null when it has none. */
    public MediaExtend getCurrentMedia() {
        if (getIntent() == null || getIntent().getStringExtra("media_id") == null) {
            return null;
        }
        MediaExtend media = new MediaExtend();
        media.setMedia_id(getIntent().getStringExtra("media_id"));
        media.setName(getIntent().getStringExtra("media_name"));
        return media;
    }

    /** The play position; -1 while nothing plays. */
    public int getPlayingPosition() {
        return -1;
    }
}
