package tv.fun.orange.ui.special;

import android.os.Bundle;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Youku video play page: plays the Youku video in the intent_youku_v_media_data extra full
 * screen; without one it closes.
 */
public class YoukuVideoPlayActivity extends BaseUMActivity {
    private YoukuPlayerFrameLayout playerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaExtend media = getIntent().getParcelableExtra("intent_youku_v_media_data");
        if (media == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_youku_video_play);
        playerLayout = (YoukuPlayerFrameLayout) findViewById(R.id.player_layout);
        playerLayout.setPlayerPage("special");
        SpecialMediaData data = new SpecialMediaData();
        data.setItems(new MediaExtend[]{media});
        playerLayout.playSpecial(data, media.getAction_template());
        playerLayout.requestFocus();
    }

    @Override
    protected void onDestroy() {
        if (playerLayout != null) {
            playerLayout.stopPlayback(false);
        }
        super.onDestroy();
    }
}
