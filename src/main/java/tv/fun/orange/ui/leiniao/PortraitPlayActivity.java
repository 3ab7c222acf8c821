package tv.fun.orange.ui.leiniao;

import android.os.Bundle;
import android.util.Log;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Portrait player of the vertical retrieve list, opened with the chosen media in its extras
 * (media_id, media_name, ...): plays that short video (its play info from /orange/play); the
 * Leiniao AIDL service asks it what it plays and where.
 */
public class PortraitPlayActivity extends BaseUMActivity {
    private static final String TAG = "PortraitPlayActivity";

    private PlayerFrameLayout playerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_play);
        playerLayout = (PlayerFrameLayout) findViewById(R.id.portrait_player);
        MediaExtend media = getCurrentMedia();
        if (media == null) {
            Log.e(TAG, "no media id");
            finish();
            return;
        }
        playerLayout.playMedia(new AbsPlayerFrameLayout.PlayEpisodeBuilder().setMediaId(media.getMedia_id()).setVideoType(2));
    }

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

    /** The player's position in seconds; -1 while the screen has no player. */
    public int getPlayingPosition() {
        return playerLayout == null ? -1 : playerLayout.getCurrentPosition();
    }

    @Override
    protected void onDestroy() {
        if (playerLayout != null) {
            playerLayout.stopPlayback(false);
        }
        super.onDestroy();
    }
}
