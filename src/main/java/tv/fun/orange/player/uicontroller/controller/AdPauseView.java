/*
 * Pause-advert overlay shown over a player layout. initAdPauseView inflates the overlay and looks
 * up the image, QR, text and container views. On devices flagged by DevicesStrategy it also sets
 * up a muted, looping video view. showPauseAd asks the player layout to show the ad, and
 * displayPauseAd fills the image from an AdItemBean and may start the video. hidePauseAd hides
 * every piece, stops the video and clears the layout's isPauseAdShowing flag. initAdPauseView must
 * run before the other methods, because they use the views it looks up.
 */
package tv.fun.orange.player.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.player.play.funshionplayer.FunVideoView;

import java.lang.ref.WeakReference;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.player.AbsPlayerFrameLayout;

@SuppressLint("NewApi")
public class AdPauseView extends RelativeLayout {
    private static final String TAG = "AdPauseView";
    /**
     * A weak reference, so the overlay does not keep the player layout alive.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;
    private Context mContext;

    /** 暂停广告相关 **/
    private View mAdPauseRootView;
    private RelativeLayout mAdContentLayout;
    /**
     * Remains null on devices that are not flagged; playVideo and hidePauseAd check for this.
     */
    public FunVideoView adPlayer;
    public RelativeLayout psLayoutContainer;
    public ImageView mAdPsImage = null;
    public ImageView mAdPsQr  = null;
    public TextView  mAdPsText;
    public boolean mPauseViewIsShow = false;



    public AdPauseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AdPauseView(Context context) {
        this(context, null);
    }


    public AdPauseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setPlayerLayout(AbsPlayerFrameLayout layout){
        mPlayerLayout = new WeakReference<>(layout);
    }

    public void initAdPauseView(AbsPlayerFrameLayout layout) {
        setPlayerLayout(layout);
        // Clearing first keeps a repeated init from stacking a second copy of the overlay.
        removeAllViews();
        mAdPauseRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_ad_pause_view, null);
        addView(mAdPauseRootView);
        // These lookups search the tree that was just added, so they must follow addView.
        mAdContentLayout = (RelativeLayout) findViewById(R.id.ps_img_parent);
        psLayoutContainer = (RelativeLayout)findViewById(R.id.control_ps_bg_rl);
        mAdPsImage = (ImageView) findViewById(R.id.advertise_ps);
        mAdPsQr  =  (ImageView) findViewById(R.id.advertise_ps_qr);
        mAdPsText = (TextView) findViewById(R.id.advertise_ps_text);

        if(DevicesStrategy.isDeviceFlagged()) {
            adPlayer = (FunVideoView) findViewById(R.id.adPlayer);
            // Puts the ad video's surface above the main player's surface so that it is visible.
            adPlayer.setZOrderMediaOverlay(true);
            adPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Once the first video frame renders, the fallback image is hidden so the
                    // video shows through.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        mAdPsImage.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
            adPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The ad video loops silently for as long as the overlay stays up.
                    adPlayer.setLooping(true);
                    adPlayer.setVolume(0);
                }
            });
        }
    }

    public void hidePauseAd(){
        // If the player layout has been collected, nothing is hidden and mPauseViewIsShow keeps
        // its value.
        if((mPlayerLayout != null) && (mPlayerLayout.get() != null)){
            mPlayerLayout.get().isPauseAdShowing = false;
            mAdPsImage.setVisibility(View.GONE);
            mAdPsQr.setVisibility(View.GONE);
            mAdPsText.setVisibility(View.GONE);
            psLayoutContainer.setVisibility(View.GONE);
            Log.d(TAG, "hidePauseAd");
            if(adPlayer != null){
                adPlayer.stopPlayback();
                adPlayer.setVisibility(View.GONE);
            }
            mPauseViewIsShow = false;
        }
    }

    public void showPauseAd(){
        Log.i(TAG, "showPauseAd");
        // mPlayerLayout is set only by setPlayerLayout or initAdPauseView, so one of them must
        // have run.
        if(mPlayerLayout.get() != null) {
            mPlayerLayout.get().showPauseAd();
            mPauseViewIsShow = true;
        }
    }

    public void displayPauseAd(AdItemBean adItemBean) {
        mAdPsImage.setVisibility(View.VISIBLE);
        // For a video ad, the default image is always loaded as a placeholder, and the video plays
        // only on flagged devices. A GIF ad is loaded with loadGifDefault, and any other ad shows
        // its material as a still image.
        if(adItemBean.isVideoAd()){
            if(DevicesStrategy.isDeviceFlagged()) {
                GlideImageLoader.loadAltImage(GlobalApplication.getApplication(), mAdPsImage, adItemBean.getDefault_image());
                playVideo(adItemBean.getMaterial());
            }else{
                GlideImageLoader.loadAltImage(GlobalApplication.getApplication(), mAdPsImage, adItemBean.getDefault_image());
            }
        }else if(adItemBean.isGifAd()) {
            GlideImageLoader.loadGifDefault(GlobalApplication.getApplication(), mAdPsImage, adItemBean.getMaterial());
        }else{
            GlideImageLoader.loadAltImage(GlobalApplication.getApplication(), mAdPsImage, adItemBean.getMaterial());
        }
        mPauseViewIsShow = true;
    }

    /**
     * Does nothing on devices without the ad video view.
     */
    public void playVideo(String path){
        if(adPlayer != null){
            adPlayer.setVisibility(View.VISIBLE);
            adPlayer.setVideoPath(path);
            adPlayer.start();
        }
    }
}
