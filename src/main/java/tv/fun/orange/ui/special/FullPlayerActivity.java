/*
 * Full-screen, single-episode player screen driven by intent extras. onCreate and onNewIntent copy
 * the extras into fields; playMedia builds a PlayEpisodeBuilder from those fields and starts the
 * PlayerFrameLayout. The lifecycle pairs onStart with playMedia and onStop with releasePlayer, and
 * the stopped flag keeps a new intent from playing while the screen is stopped. Player callbacks
 * drive the rest: errors show a retry/back dialog, completion finishes the screen, and missing
 * rights or paid features open VIP purchase flows. A PayEndEvent arriving through EventBus can
 * restart playback. For on-demand video, releasePlayer broadcasts the last played position.
 */
package tv.fun.orange.ui.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.event.PayAtPhoneDialogShowEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.PayReporter;
import tv.fun.orange.ui.dialog.CustomDialog;
import tv.fun.orange.utils.CommonConfig;

@SuppressLint("NewApi")
public class FullPlayerActivity extends Activity implements AbsPlayerFrameLayout.PlayerStatusListener {

    /**
     * Intent extra keys that callers use to describe what to play. onCreate and onNewIntent read
     * them back under the same names.
     */
    public static final String INTENT_MEDIA_KEY = "intent_media_key";
    public static final String INTENT_VIDEO_TYPE_KEY = "intent_video_type_key";
    public static final String INTENT_POSITION_KEY = "intent_position_key";
    public static final String INTENT_EPISODE_KEY = "intent_episode_key";
    public static final String INTENT_NEXT_KEY = "intent_next_key";
    public static final String INTENT_TITLE_NAME = "intent_title_name";
    public static final String INTENT_CAN_PLAY = "intent_can_play";
    public static final  String INTENT_AD_TIME_KEY = "intent_ad_time_key";
    public static final String INTENT_VIP_TYPE = "intent_vip_type";
    public static final String INTENT_EPISODE_PAY_MODE = "intent_episode_pay_mode";
    public static final String INTENT_EPISODE_PAY_NUM = "intent_episode_pay_num";

    public static final String INTENT_MTYPE = "intent_mtype";
    public static final String INTENT_SHOPPING_KEY = "intent_shopping_key";

    private PlayerFrameLayout playerLayout;
    private String mediaId;

    /**
     * The -1 defaults mean the extra was absent; onNewIntent rejects an intent whose video type is
     * -1.
     */
    private int videoType = -1;
    private String episodeId;
    private int position = -1;
    private boolean playNext = false;
    private boolean canPlay;
    /**
     * Used in two ways: PayEndEvent reads it to decide whether to continue past an ad, and it is
     * cleared whenever new content starts.
     */
    private AbsPlayerFrameLayout.AdIndexState adInfo = null;    //广告信息

    /**
     * Selects the continue-play flag in playMedia: playNext from the intent when true, the hasAd
     * argument otherwise. It is true after onCreate and after onNewIntent switches content.
     */
    private boolean firstPlay = true;
    /**
     * Prevents a second error dialog from stacking on one already shown.
     */
    private boolean dialogShowing = false;
    private CustomDialog errorDialog = null;
    private String titleName;
    /**
     * Time of the last back press that only showed the exit toast, in milliseconds; 0 until the
     * first press.
     */
    private long lastBackTime = 0l;
    private String episodePayMode;
    private int episodePayNum;
    private String vipType;
    private String mediaType;
    /**
     * Set when the player reports missing rights. While true, playMedia does nothing, until an
     * OK/Enter key press or a PayEndEvent clears it.
     */
    private boolean noAuthority = false;
    //是否已调用onStop
    private boolean stopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.util.Log.i("FullPlayerActivity", "onCreate");

        // Missing extras fall back to null, -1 or false.
        Intent intent = getIntent();
        if(intent != null) {
            mediaId = intent.getStringExtra(INTENT_MEDIA_KEY);
            videoType = intent.getIntExtra(INTENT_VIDEO_TYPE_KEY, -1);
            position = intent.getIntExtra(INTENT_POSITION_KEY, -1);
            episodeId = intent.getStringExtra(INTENT_EPISODE_KEY);
            playNext = intent.getBooleanExtra(INTENT_NEXT_KEY, false);
            titleName = intent.getStringExtra(INTENT_TITLE_NAME);
            canPlay = intent.getBooleanExtra(INTENT_CAN_PLAY, false);
            episodePayMode = intent.getStringExtra(INTENT_EPISODE_PAY_MODE);
            episodePayNum = intent.getIntExtra(INTENT_EPISODE_PAY_NUM, -1);
            vipType = intent.getStringExtra(INTENT_VIP_TYPE);
            mediaType = intent.getStringExtra(INTENT_MTYPE);
        }

        android.util.Log.i("FullPlayerActivity", "onCreate, mMediaId:" + mediaId
                + ", mVideoType:" + videoType);
        android.util.Log.i("FullPlayerActivity", "onCreate, mMediaId:" + mediaId
                + ", mVideoType:" + videoType + ", mPosition:" + position + ", mEpisodeId:"
                + episodeId + ", mPlayNext:" + playNext);

        // Without a media id the screen finishes at once; the layout is not inflated and no
        // EventBus subscription is made.
        if (TextUtils.isEmpty(mediaId)) {
            finish();
        } else {
            setContentView(R.layout.app_full_player_activity_layout);

            playerLayout = (PlayerFrameLayout) findViewById(R.id.player_layout);
            playerLayout.setPlayerStatusListener(this);
            // Keeps the player in full screen; this screen has no windowed mode.
            playerLayout.setCanScaleToWindow(false);
            playerLayout.setVideoTitle(titleName, false);

            // EventBus rejects registering the same subscriber twice, so the check keeps a
            // repeated registration from throwing.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        android.util.Log.i("FullPlayerActivity", "onNewIntent");
        if (intent != null) {
            String mediaId = intent.getStringExtra(INTENT_MEDIA_KEY);
            int videoType = intent.getIntExtra(INTENT_VIDEO_TYPE_KEY, -1);
            int position = intent.getIntExtra(INTENT_POSITION_KEY, -1);
            String episodeId = intent.getStringExtra(INTENT_EPISODE_KEY);
            boolean playNext = intent.getBooleanExtra(INTENT_NEXT_KEY, false);
            String titleName = intent.getStringExtra(INTENT_TITLE_NAME);
            boolean canPlay = intent.getBooleanExtra(INTENT_CAN_PLAY, false);
            String episodePayMode = intent.getStringExtra(INTENT_EPISODE_PAY_MODE);
            int episodePayNum = intent.getIntExtra(INTENT_EPISODE_PAY_NUM, -1);
            String vipType = intent.getStringExtra(INTENT_VIP_TYPE);
            // An incomplete intent is ignored and the current playback keeps running.
            if (TextUtils.isEmpty(mediaId) || (-1 == videoType)) {
                android.util.Log.e("FullPlayerActivity", "onNewIntent invalidData, mediaId:" + mediaId
                        + ", videoType:" + videoType);
                return;
            }

            android.util.Log.i("FullPlayerActivity", "onNewIntent, mediaId:" + mediaId
                    + ", videoType:" + videoType + ", position:" + position + ", episodeId:"
                    + episodeId + ", playNext:" + playNext);

            // Playback restarts only when the media, video type, episode or position differs.
            // Relaunching the exact same item leaves the running playback alone.
            boolean differentPlay = isDifferentPlay(mediaId, videoType, episodeId, position);
            if (differentPlay) {
                // Set back to true so the new intent's playNext flag is used by the next
                // playMedia.
                firstPlay = true;
                // Stored so later getIntent calls return the latest request rather than the one
                // from onCreate.
                setIntent(intent);
                this.mediaId = mediaId;
                this.videoType = videoType;
                this.position = position;
                this.episodeId = episodeId;
                this.playNext = playNext;
                this.canPlay = canPlay;
                this.episodePayMode = episodePayMode;
                this.episodePayNum = episodePayNum;
                this.vipType = vipType;
                this.mediaType = intent.getStringExtra(INTENT_MTYPE);

                // Ad and rights state belong to the previous item, so both are cleared before the
                // new one plays.
                adInfo = null;
                noAuthority = false;
                this.titleName = titleName;
                playerLayout.setVideoTitle(this.titleName, false);
                //如果已停止不能播放
                if (!stopped) {
                    // When stopped, playback waits for onStart, which calls playMedia with these
                    // new fields.
                    playMedia(false);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        android.util.Log.i("FullPlayerActivity", "onStart");
        // Called on every start because onStop releases the player. This covers both the first
        // launch and coming back from the background.
        playMedia(false);
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        android.util.Log.i("FullPlayerActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        android.util.Log.i("FullPlayerActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        android.util.Log.i("FullPlayerActivity", "onStop");
        // The player is released on stop rather than paused, so it does not keep playing in the
        // background. The stopped flag then holds new intents until the next onStart.
        releasePlayer();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        android.util.Log.i("FullPlayerActivity", "onDestroy");
        // Paired with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = false;
        // While rights are missing, only the key-down of OK/Enter is taken as a retry. It clears
        // the flag, replays and consumes the event; every other key goes through the normal
        // dispatch.
        if(noAuthority && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            noAuthority = false;
            playMedia(false);
            handle = true;
        } else {
            handle = super.dispatchKeyEvent(event);
        }

        return handle;
    }

    private boolean isDifferentPlay(String mediaId, int videoType, String episodeId, int position) {
        // this.mediaId is non-null here because onCreate finishes when it is empty.
        // TextUtils.equals treats two null episode ids as equal. Example: same media, type and
        // episode but position 5 against 3 counts as different.
        return videoType != this.videoType || !this.mediaId.equals(mediaId)
                || (position != this.position)
                || !TextUtils.equals(episodeId, this.episodeId);
    }


    private void playMedia(boolean hasAd) {
        android.util.Log.i("FullPlayerActivity", "playMedia, isFirstPlay:" + firstPlay
                + ", continuePlay:" + hasAd +",mPlayNext:" + playNext);
        // Short-circuits every play path while rights are missing.
        if (noAuthority) {
            android.util.Log.i("FullPlayerActivity", "playMedia, mPlayNoAuthority:" + noAuthority);
            return;
        }

        AbsPlayerFrameLayout.PlayEpisodeBuilder builder = null;
        // Both builders are the same (controls hidden, single mode, the same pay and VIP fields)
        // except for continue-play. The first play uses playNext from the intent; later plays such
        // as a retry or a post-payment restart use hasAd.
        if (firstPlay) {
            builder = new AbsPlayerFrameLayout.PlayEpisodeBuilder().setMediaId(mediaId).setVideoType(videoType)
                    .setContinuePlay(playNext).setEpisodeId(episodeId).setCanWatch(canPlay)
                    .setShowControls(false).setEpisodesPayMode(episodePayMode).setEpisodesPayMums(episodePayNum)
                    .setVipType(vipType).setSingle(true);

            // Cleared so a retry after an error does not reuse the intent's playNext flag.
            firstPlay = false;
        } else {
            builder = new AbsPlayerFrameLayout.PlayEpisodeBuilder().setMediaId(mediaId).setVideoType(videoType)
                    .setContinuePlay(hasAd).setEpisodeId(episodeId).setCanWatch(canPlay)
                    .setShowControls(false).setEpisodesPayMode(episodePayMode).setEpisodesPayMums(episodePayNum)
                    .setVipType(vipType).setSingle(true);
            if(adInfo != null){
                android.util.Log.d("FullPlayerActivity", "ad index:" + adInfo.getIndex() + ", ad position:" + adInfo.getLastAdPosition());
            }
        }

        playerLayout.playMedia(builder);
    }

    /**
     * 停止播放，点播时广播最近播放信息
     */
    private void releasePlayer() {
        if(playerLayout != null) {
            // The broadcast happens only for video type 0 and only while the player is not yet
            // released. It sends the episode, position and media id under action
            // com.orange.tv.open.media. The time is sent as -1 when mPlayerStatus equals 3.
            if(videoType == 0 && !playerLayout.isRelease()) {
                // 保存上次播放信息
                Intent intent = new Intent();
                intent.putExtra("media_play_episode", playerLayout.getCurrentEpisodeId());
                intent.putExtra("media_play_time", playerLayout.mPlayerStatus == 3 ? -1 : playerLayout.getCurrentPosition());
                intent.putExtra("media_play_id", mediaId);
                intent.setAction("com.orange.tv.open.media");
                sendBroadcast(intent);
            }
            // The playback stop runs whether or not the broadcast was sent.
            playerLayout.stopPlayback(false);
        }
    }

    private void showErrorDialog() {
        android.util.Log.e("FullPlayerActivity", "showErrorDialog");
        // Posted to the UI thread so the dialog is built and shown on the main thread whichever
        // thread reports the error.
        FullPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogShowing) {
                    android.util.Log.e("FullPlayerActivity", "onError, dialog is shown, return");
                    return;
                }
                errorDialog = new CustomDialog(FullPlayerActivity.this, true);

                String title = GlobalApplication.getApplication().getString(R.string.no_net_tip);
                String[] keys = new String[]{GlobalApplication.getApplication()
                        .getString(R.string.error_retry), GlobalApplication.getApplication()
                        .getString(R.string.error_back)};
                // A LinkedHashMap keeps insertion order, so the buttons stay in the order retry,
                // back.
                Map<String, View.OnClickListener> contents = new LinkedHashMap<String, View.OnClickListener>();

                View.OnClickListener key1Listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            android.util.Log.i("FullPlayerActivity", "error_retry onClick");
                            // The dismiss listener is detached before dismissing, because that
                            // listener finishes the activity; without this, retry would close the
                            // screen.
                            if (errorDialog != null) {
                                errorDialog.setDialogStateListener(null);
                                errorDialog.dismiss();
                                dialogShowing = false;
                            }
                            playMedia(false);
                        } catch (Exception e) {
                            android.util.Log.e("FullPlayerActivity", "key1 onClick error:" + e);
                        }
                    }
                };
                View.OnClickListener key2Listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        android.util.Log.i("FullPlayerActivity", "error_back onClick");
                        // Detached for the same reason; this button calls finish itself.
                        errorDialog.setDialogStateListener(null);
                        dialogShowing = false;
                        finish();
                    }
                };
                contents.put(keys[0], key1Listener);
                contents.put(keys[1], key2Listener);

                // Any dismissal that does not go through the two buttons also ends the screen.
                errorDialog.setDialogStateListener(new CustomDialog.DialogStateListener() {

                    @Override
                    public void onDismiss() {
                        dialogShowing = false;
                        finish();
                    }
                });

                errorDialog.show(title, null, contents, keys[0]);
                dialogShowing = true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        android.util.Log.i("FullPlayerActivity", "onBackPress");
        long currentTime = System.currentTimeMillis();
        // Exit needs two back presses within 3000 ms. Example: presses at 0 and 2500 ms exit;
        // presses at 0 and 3500 ms each just show the toast, and the second resets the window.
        if (currentTime - lastBackTime < 3000) {
            // Released before finishing so the last-position broadcast is sent right away.
            releasePlayer();

            if (!isFinishing()) {
                finish();
            }
        } else {
            GlobalApplication.getInstance().showToastRes(R.string.player_exit_tip);
            lastBackTime = currentTime;
        }
    }

    /**
     * Delivered on the main thread. After a payment the rights flag is cleared, but playback
     * restarts only if the player was released, as happens on missing rights or on stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        android.util.Log.i("FullPlayerActivity", "onEventMainThread");
        noAuthority = false;

        if(playerLayout.isRelease()) {
            android.util.Log.d("FullPlayerActivity", "PayEndEvent playWindow");
            // Continue-play is true only when the stored ad info has ad type 3. The ad info is
            // then cleared so it is not reused.
            boolean hasAd = FullPlayerActivity.this.adInfo != null
                    && FullPlayerActivity.this.adInfo.getAdType() == 3;
            FullPlayerActivity.this.adInfo = null;
            playMedia(hasAd);
        }
    }
    @Override
    public boolean playerComplete() {
        android.util.Log.i("FullPlayerActivity", "playerComplete");
        // When playback completes, the screen releases the player and closes instead of playing
        // on.
        releasePlayer();

        if (!isFinishing()) {
            finish();
        }
        return false;
    }

    @Override
    public void playerError() {
        android.util.Log.e("FullPlayerActivity", "playerError");
        // Each player error shows the retry/back dialog; repeated errors are absorbed by the
        // dialogShowing guard.
        showErrorDialog();
    }

    @Override
    public void playerOnPrepare() {

    }


    @Override
    public void onFirstFrame() {
        android.util.Log.d("FullPlayerActivity", "onFirstFrame: ");
    }

    @Override
    public void playerNoAuthority(int anchorId, String mediaId) {
        android.util.Log.i("FullPlayerActivity", "playerNoAuthority anchorId:" + anchorId);
        // Set before leaving, so playMedia stays blocked if it runs before the screen finishes.
        noAuthority = true;

        // A purchase flow starts only when the media type is known. With VIP buying enabled in
        // config, the purchase screen opens; otherwise an event asks for the pay-at-phone dialog.
        // The screen exits either way.
        if(!TextUtils.isEmpty(mediaType)){
            if(CommonConfig.isVipBuyFree()){
                PayEntry.entryVipBuy(this, mediaType, mediaId, PayEntry.getMplayType(false), vipType);
            }else{
                EventBus.getDefault().post(new PayAtPhoneDialogShowEvent());
            }
        }
        playerExit();
    }

    @Override
    public void playerPayToSkipAd(String mediaId) {
        android.util.Log.d("FullPlayerActivity", "playerPayToSkipAd");
        // The purchase request runs on the UI thread. A non-VIP type starts a direct purchase;
        // otherwise the purchase goes through the checked entry. The final argument is 2 here,
        // against 1 for the high-clarity request.
        if(!TextUtils.isEmpty(mediaType) ){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!MediaConstant.isVipType(vipType)){
                        PayEntry.launchVipBuyForMedia(FullPlayerActivity.this, mediaType, mediaId,
                                PayEntry.getMplayType(false), vipType, 2);
                    }else{
                        PayEntry.entryVipBuyWithCheck(FullPlayerActivity.this, mediaType, mediaId,
                                PayEntry.getMplayType(false), vipType, 2);
                    }

                    // The reporter is reset before its entrance and source are set, so values from
                    // an earlier purchase do not leak into this one.
                    PayReporter.getInstance().reset();
                    PayReporter.getInstance().setEntrance(PayReporter.ENTRANCE_SKIP_AD);
                    PayReporter.getInstance().setPaySource(PayReporter.SOURCE_PLAYER);
                    playerExit();
                }
            });
        }
    }

    @Override
    public void playerToPlay(String mediaId, int to_play_index, int state) {

    }

    @Override
    public void playerWantHighClarity(String mediaId) {
        android.util.Log.d("FullPlayerActivity", "playerWantHighClarity");
        // Same VIP branching as for skipping ads, but with argument 1. It has no media-type check,
        // runs on the calling thread and keeps the screen open.
        if(!MediaConstant.isVipType(vipType)){
            PayEntry.launchVipBuyForMedia(FullPlayerActivity.this, mediaType, mediaId,
                    PayEntry.getMplayType(false), vipType, 1);
        }else{
            PayEntry.entryVipBuyWithCheck(FullPlayerActivity.this, mediaType, mediaId,
                    PayEntry.getMplayType(false), vipType, 1);
        }

    }

    @Override
    public void playerChangeToWindow() {

    }

    @Override
    public void playerAdPosition(String mediaId, String episodeId, AbsPlayerFrameLayout.AdIndexState ad) {

    }

    @Override
    public void playerExit() {
        android.util.Log.d("FullPlayerActivity", "playerExit");
        // Guards against calling finish a second time while the screen is already closing.
        if (!isFinishing()) {
            finish();
        }
    }
}
