/*
 * Plays a single Youku item full screen. onCreate reads the MediaExtend extra, wraps it as a
 * one-item SpecialMediaData and starts the player layout, with this activity set as the status
 * listener. After that, the player's callbacks decide when the page ends: completion, error, no
 * authority and the switch to a window all go through playerExit. onDestroy stops playback, so the
 * player is stopped on every way out.
 */
package tv.fun.orange.ui.special;

import android.os.Bundle;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.event.PayAtPhoneDialogShowEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.utils.CommonConfig;

/**
 * Youku video play page: plays the Youku video in the intent_youku_v_media_data extra full
 * screen; without one it closes. It is the player's status listener, as every player page is: the
 * page closes when the play ends, fails or goes back to a window (BACK), and opens the buy step
 * first when it may not play, as FullPlayerActivity does.
 */
public class YoukuVideoPlayActivity extends BaseUMActivity implements AbsPlayerFrameLayout.PlayerStatusListener {
    private YoukuPlayerFrameLayout playerLayout;
    private MediaExtend media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        media = getIntent().getParcelableExtra("intent_youku_v_media_data");
        // Without the media there is nothing to play. Returning before setContentView also leaves
        // playerLayout null, which onDestroy checks for.
        if (media == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_youku_video_play);
        playerLayout = (YoukuPlayerFrameLayout) findViewById(R.id.player_layout);
        playerLayout.setPlayerPage("special");
        playerLayout.setPlayerStatusListener(this);
        // Scaling to a window is turned off here. If the player still asks for it,
        // playerChangeToWindow closes the page.
        playerLayout.setCanScaleToWindow(false);
        // The player takes a list of items, so the one media is wrapped in a one-element array and
        // played with its own action template.
        SpecialMediaData data = new SpecialMediaData();
        data.setItems(new MediaExtend[]{media});
        playerLayout.playSpecial(data, media.getAction_template());
        playerLayout.requestFocus();
    }

    @Override
    public boolean playerComplete() {
        playerExit();
        return false;
    }

    @Override
    public void playerError() {
        playerExit();
    }

    @Override
    public void playerNoAuthority(int noAuthorityCode, String mediaId) {
        // The buy step runs only when the media has an mtype. With VIP buy free on, it opens the
        // VIP purchase for this media id and VIP type; otherwise it posts an event for the
        // pay-at-phone dialog. In every case the page then closes.
        if (!TextUtils.isEmpty(media.getMtype())) {
            if (CommonConfig.isVipBuyFree()) {
                PayEntry.entryVipBuy(this, media.getMtype(), mediaId, PayEntry.getMplayType(true), media.getVip_type());
            } else {
                EventBus.getDefault().post(new PayAtPhoneDialogShowEvent());
            }
        }
        playerExit();
    }

    @Override
    public void playerExit() {
        // Several callbacks end here, and playerNoAuthority calls it right after starting the buy
        // step. The check makes a second call do nothing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void playerWantHighClarity(String hcutdclarity) {
    }

    @Override
    public void playerAdPosition(String mediaName, String mediaId, AbsPlayerFrameLayout.AdIndexState adState) {
    }

    @Override
    public void playerPayToSkipAd(String mDetailPageUrl) {
    }

    @Override
    public void playerChangeToWindow() {
        playerExit();
    }

    @Override
    public void playerToPlay(String mDetailPageUrl, int mEpisodeType, int mEid) {
    }

    @Override
    public void onFirstFrame() {
    }

    @Override
    public void playerOnPrepare() {
    }

    @Override
    protected void onDestroy() {
        // playerLayout is still null when onCreate returned early because the media extra was
        // missing.
        if (playerLayout != null) {
            playerLayout.stopPlayback(false);
        }
        super.onDestroy();
    }
}
