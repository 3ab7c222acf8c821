/*
 * Shows one landing-page advertisement, either as a video in one of two player views or as an
 * image, with a rotating buffer spinner and a countdown text. Callers set the ad fields through
 * chained setters and then call playAdvertise, which picks the branch from the ad format and shows
 * only the views for that branch. A MessageHandler holds the view through a weak reference and
 * drives the spinner, a delayed toast and the countdown refresh. Both player views report to this
 * view as their callback, and of the callbacks only onPrepared does anything: it hides the
 * spinner.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.milavia.player.play.funshionplayer.TextureVideoViewPlayer;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.widget.FocusTextView;
import tv.fun.orange.player.PlayerConstants;
import tv.fun.orange.player.advert.AdFormat;

public class LandingPageView extends RelativeLayout implements IplayerCallback {


    private static final String TAG = "LandingPageView";

    private IPlayerInterface mVideoViewPlayer;

    private static final int VT_VIDEO = 0X1;
    private static final int VT_IMAGE = 0X2;

    /**
     * Video formats take the video branch and other formats take the image branch.
     * The spinner is shown first and is hidden only on the image path, or later by
     * onPrepared. If the needed URL is null, nothing loads and the spinner stays visible.
     */
    public void playAdvertise() {
        showBuffer();
        // The same flag decides which views initAdLayout shows, so the layout always matches the
        // branch taken below.
        boolean isVideo = AdFormat.isVideoFormat(adFormat);
        initAdLayout(isVideo);
        if (!isVideo) {
            if (adImageUrl != null) {
                hideBuffer();
                GlideImageLoader.loadAltImage(GlobalApplication.getApplication(), imgLandAd, adImageUrl);
            }
        } else {
            if (adVideoUrl != null) {
                // A new PlayerData is built on each call, so a later playAdvertise uses the URL
                // and position set at that time.
                PlayerData xmlPlayerData = new PlayerData();
                xmlPlayerData.setmPlayUrl(adVideoUrl);
                // adPosition becomes the playback start position and stays 0 unless setAdPosition
                // was called.
                xmlPlayerData.setmHistoryPosition(adPosition);

                this.setAdPlayerData(xmlPlayerData);
                // The value 3 becomes the what of a message on lpHandler, posted after the proxy
                // timeout or at once when there is no network.
                sendTimeOutMessage(3);
            }

        }
    }

    /**
     * Passes the data straight to whichever player view useTexture selects, in the same way init
     * picks mVideoViewPlayer. With useTexture true the VideoViewPlayer gets the data, otherwise
     * the TextureVideoViewPlayer does.
     */
    public void setAdPlayerData(PlayerData playerData){

        if (useTexture) {
            videoVp.setMediaData(playerData);
        } else {
            textureVp.setMediaData(playerData);
        }
    }


    /**
     * Keeps only a WeakReference to the view, so a message that is still queued does not hold a
     * detached view in memory. Once the view is collected, every message is dropped.
     */
    public static class MessageHandler extends Handler {

        public WeakReference<LandingPageView> viewRef;

        public static MessageHandler create(LandingPageView playerView) {
            MessageHandler messageHandler = new MessageHandler();
            messageHandler.viewRef = new WeakReference<LandingPageView>(playerView);
            return messageHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            LandingPageView fragment = viewRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Showing the spinner also restarts a 10-second countdown to message 14.
                    // Removing message 14 first means repeated 9s push the toast back instead of
                    // queuing several toasts.
                    case 9:
                        fragment.showBuffer();
                        removeMessages(14);
                        sendEmptyMessageDelayed(14, 10000L);
                        break;
                    // Hiding the spinner cancels the pending toast, so buffering that ends within
                    // 10 seconds shows no toast.
                    case 10:
                        fragment.hideBuffer();
                        removeMessages(14);
                        break;
                    case 14:
                        GlobalApplication.getInstance().showToastRes(R.string.app_switch_clarity);
                        break;
                    // Each 1007 shows the current remaining time and then lowers it by one, so the
                    // caller must post it once per tick.
                    case 1007:
                        fragment.refreshAdTime();
                        break;
                    case 1002:
                        fragment.hideAdTime();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public LandingPageView(Context context) {
        this(context, null);
    }

    public LandingPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Timer adHideTimer;
    private TimerTask adHideTask;
    private Handler lpHandler;

    private boolean useTexture;
    private boolean needShowAdQrImage;
    private boolean isEPrAd;

    private VideoViewPlayer videoVp;
    private TextureVideoViewPlayer textureVp;
    private ImageView imgLandAd;
    private TextView tvLandLeftAdMark;
    private RelativeLayout rlLandAdTime;
    private TextView tvLandTime;
    private FocusTextView tvLandRight;


    /**
     * Without attrs, useTexture keeps its default false, so the TextureVideoViewPlayer is used.
     */
    public LandingPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayerView);
            // Reads index 1 of the PlayerView styleable. The line below then turns it into the
            // final flag: for example, attribute false on a device not in the strategy list gives
            // !(false || false), which is true.
            useTexture = array.getBoolean(1, false);
            // true only when the attribute is off and the device is not in the strategy list
            useTexture = !(DevicesStrategy.isSupportedModel() || useTexture);
            array.recycle();
        }
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.land_page_layout, this, true);
        videoVp = (VideoViewPlayer) findViewById(R.id.vp_land_page);
        textureVp = (TextureVideoViewPlayer) findViewById(R.id.texture_vp_land_page);
        imgLandAd = (ImageView) findViewById(R.id.img_land_ad);
        tvLandLeftAdMark = (TextView) findViewById(R.id.tv_land_left_ad_mark);
        rlLandAdTime = (RelativeLayout) findViewById(R.id.rl_land_ad_time);
        tvLandTime = (TextView) findViewById(R.id.tv_land_time);
        tvLandRight = (FocusTextView) findViewById(R.id.tv_land_right);
        mBufferView = (ImageView) findViewById(R.id.player_buffer_view);
        mBufferText = (TextView) findViewById(R.id.player_buffer_txt);

        // With useTexture true the VideoViewPlayer becomes the active player interface, and
        // otherwise the texture player does. The same mapping is used in initAdLayout and
        // setAdPlayerData.
        mVideoViewPlayer = useTexture?(IPlayerInterface)videoVp:(IPlayerInterface)textureVp;

        mOperatingAnim = AnimationUtils.loadAnimation(GlobalApplication.getApplication(), R.anim.buffer_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);

        // Both players report to this view, so the player view that stays hidden still delivers
        // its callbacks here.
        videoVp.setPlayerListener(this);
        textureVp.setPlayerListener(this);
        // Must run after the views are found, because handler messages call showBuffer and
        // hideBuffer, which read mBufferView.
        lpHandler = MessageHandler.create(this);
    }

    /**
     * Exactly one of the two player views can be visible, and only for video. The image view is
     * visible only for image ads, and the ad mark and time area are shown in both cases.
     */
    public void initAdLayout(boolean showVideo) {
        if (useTexture) {
            videoVp.setVisibility(showVideo ? VISIBLE : GONE);
            textureVp.setVisibility(GONE);
        } else {
            videoVp.setVisibility(GONE);
            textureVp.setVisibility(showVideo ? VISIBLE : GONE);
        }
        imgLandAd.setVisibility(showVideo ? GONE : VISIBLE);
        tvLandLeftAdMark.setVisibility(VISIBLE);
        rlLandAdTime.setVisibility(VISIBLE);
    }

    /**
     * The task body is empty, so the timer only ticks. Any running timer is stopped first, because
     * a task and timer that were already scheduled cannot be scheduled again.
     */
    public void startAdTimer() {
        stopAdTimer();
        adHideTimer = new Timer();
        adHideTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        // No initial delay and a period of 1000 ms, run on the Timer's own background thread
        // rather than the main thread.
        adHideTimer.schedule(adHideTask, 0, 1000);
    }

    /**
     * Can be called when no timer exists. Both fields end up null, so startAdTimer always builds
     * new objects.
     */
    public void stopAdTimer() {
        if (adHideTimer != null) {
            adHideTimer.cancel();
        }
        if (adHideTask != null) {
            adHideTask.cancel();
        }
        adHideTimer = null;
        adHideTask = null;
    }


    /***
     ***********setter****************
     */
    private int adPosition;
    private String adVideoUrl;//视频广告链接
    private String adImageUrl;//图片广告链接
    private String adFormat;
    private int adRemainTime;
    private String adDescRight;
    private String fsAdDesc;
    private String adMark;
    private int skipTime;

    public LandingPageView setAdPosition(int adPosition) {
        this.adPosition = adPosition;
        return this;
    }

    /**
     * Only stores the video URL. playAdvertise later wraps it into PlayerData, unlike the
     * PlayerData overload, which hands data to a player at once.
     */
    public LandingPageView setAdPlayerData(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
        return this;
    }

    public LandingPageView setAdFormat(String adFormat) {
        this.adFormat = adFormat;
        return this;
    }

    public LandingPageView setAdRemainTime(int adRemainTime) {
        this.adRemainTime = adRemainTime;
        return this;
    }

    public LandingPageView setAdDescRight(String adDescRight) {
        this.adDescRight = adDescRight;
        return this;
    }

    public LandingPageView setFsAdDesc(String fsAdDesc) {
        this.fsAdDesc = fsAdDesc;
        return this;
    }

    public LandingPageView setAdMark(String adMark) {
        this.adMark = adMark;
        return this;
    }

    public LandingPageView setSkipTime(int skipTime) {
        this.skipTime = skipTime;
        return this;
    }

    public LandingPageView setEPrAd(boolean ePrAd) {
        isEPrAd = ePrAd;
        return this;
    }

    /**
     * Overwrites adImageUrl, the URL that the image branch of playAdvertise loads. A null argument
     * leaves the earlier image URL in place.
     */
    public LandingPageView setQrCodeUrl(String adQrCodeOl) {
        if(adQrCodeOl != null){
            StringBuilder builder = new StringBuilder(adQrCodeOl);
            // Picks the separator so the URL stays well formed. For example, "img?id=7" becomes
            // "img?id=7&localTime=" plus the current seconds, and "img" becomes "img?localTime="
            // plus the seconds.
            if(adQrCodeOl.contains("?")){
                builder.append("&localTime=");
            }else{
                builder.append("?localTime=");
            }
            // Whole seconds since the Unix epoch, so two calls within the same second give the
            // same URL.
            builder.append(System.currentTimeMillis()/1000);
            adImageUrl = builder.toString();
        }
        return this;
    }

    /**
     * Displays the value and then decrements it. For example, adRemainTime 5 shows "5" and leaves
     * 4. Nothing stops it at zero, so further calls show negative numbers.
     */
    public void refreshAdTime() {
        tvLandTime.setText(String.valueOf(adRemainTime));
        adRemainTime--;
    }

    public void hideAdTime() {
    }

    /**
     * errorFormat is used as the message what, so the handler's switch decides what, if anything,
     * happens when it arrives.
     */
    public void sendTimeOutMessage(int errorFormat) {
        if (DeviceUtil2.isNetworkAvailable()) {
            lpHandler.sendEmptyMessageDelayed(errorFormat, PlayerConstants.proxyTimeout);
        } else {
            lpHandler.sendEmptyMessage(errorFormat);
        }
    }

    private ImageView mBufferView;
    private TextView mBufferText;
    private Animation mOperatingAnim;

    public void hideBuffer() {
        // The visibility check makes repeated calls do nothing, and it only stops the animation
        // that showBuffer started.
        if (mBufferView != null && mBufferView.getVisibility() == VISIBLE) {
            mBufferView.clearAnimation();
            mBufferView.setVisibility(View.GONE);
            mBufferText.setVisibility(View.GONE);
        }
    }

    public void showBuffer() {
        // Acts only from GONE, so a second call while visible does not restart the rotation. A
        // spinner that is INVISIBLE is left as it is.
        if (mBufferView != null && mBufferView.getVisibility() == View.GONE) {
            mBufferView.setVisibility(View.VISIBLE);
            mBufferText.setVisibility(View.VISIBLE);
            mBufferView.startAnimation(mOperatingAnim);
        }
    }


    /**
     * The only place, besides the image branch and message 10, where the spinner is hidden after a
     * video ad loads.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        hideBuffer();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int precent) {

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

    }

    @Override
    public void onSeekToComplete(IMediaPlayer mp) {

    }

    /**
     * Returning false reports the info and error events as not handled.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, Object extra) {
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {

    }

    @Override
    public void adRemainTime(int mCurrentPosition) {

    }
}
