/*
 * Shows a loading indicator and a stop panel over the player, and keeps the player's recorded stop
 * scene in step with that panel. initPlayerStatusView must run before any other method, because it
 * inflates the layout, looks up the child views and stores a weak reference to the player. Loading
 * changes run on the calling thread. Stop-panel changes are wrapped in Runnables and handed to
 * GlobalApplication.postTask. showStopLayout records the scene on the player before it posts its
 * task; hideStopLayout clears the scene inside its posted task.
 */
package tv.fun.orange.player.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerLoadingLayout;

/**
 * 播放器状态视图
 */
@SuppressLint("NewApi")
public class PlayerStatusView extends RelativeLayout {
    private static final String TAG = "PlayerStatusView";

    private Context mContext;

    /**
     * The player is held only weakly, so every use checks get() for null before calling into it.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    private View mPlayerStatusRootView;
    //播放器loading
    private PlayerLoadingLayout mPlayerLoadingLayout;
    //播放停止布局
    private RelativeLayout mStopPlayLayout;
    private ImageView mStopPlayIcon;
    private TextView mStopPlayText;

    public PlayerLoadingLayout getPlayerLoadingLayout() {
        return mPlayerLoadingLayout;
    }

    public PlayerStatusView(Context context) {
        this(context,null);
    }

    public PlayerStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setPlayerLayout(AbsPlayerFrameLayout playerLayout) {
        mPlayerLayout = new WeakReference<AbsPlayerFrameLayout>(playerLayout);
    }

    /**
     * 初始化
     */
    public void initPlayerStatusView(AbsPlayerFrameLayout playerLayout) {
        setPlayerLayout(playerLayout);

        // Clearing the children first means a second init replaces the inflated tree instead of
        // stacking a second copy under the first.
        removeAllViews();

        // Inflating with a null root means the layout's own root layout_ attributes are not
        // applied, and addView then gives it default layout params.
        mPlayerStatusRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_player_status_view,null);
        addView(mPlayerStatusRootView);

        //找到子控件
        mPlayerLoadingLayout = (PlayerLoadingLayout) mPlayerStatusRootView.findViewById(R.id.player_loading_layout);

        // These lookups search from this view rather than from the inflated root; they find the
        // stop views only because addView has already attached the root.
        mStopPlayLayout = (RelativeLayout) findViewById(R.id.stop_play_layout);
        mStopPlayIcon = (ImageView) findViewById(R.id.stop_play_icon);
        mStopPlayText = (TextView) findViewById(R.id.stop_play_text);

    }

    /**
     * 显示加载中
     */
    public void showPlayerLoadingView(){
        Log.i(TAG, "showPlayerLoadingView");
        // The visibility check keeps repeated calls from restarting the loading animation while it
        // is already showing.
        if (mPlayerLoadingLayout.getVisibility() != View.VISIBLE) {
            mPlayerLoadingLayout.setVisibility(View.VISIBLE);
            mPlayerLoadingLayout.startLoadingAni();

        }
    }

    /**
     * 隐藏加载中
     */
    public void hidePlayerLoadingView() {
        Log.i(TAG, "hidePlayerLoadingView");
        if (mPlayerLoadingLayout != null) {
            mPlayerLoadingLayout.setVisibility(View.GONE);
            // Zeros are passed to update while the layout is hidden, before its animation is
            // stopped.
            mPlayerLoadingLayout.update(0,0);
            mPlayerLoadingLayout.stopLodingAni();
        }
    }


    /**
     * 隐藏停止播放布局
     */
    public void hideStopLayout() {
        // Clearing the player's scene and hiding the panel happen in the same posted task, so they
        // take effect together.
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (mPlayerLayout.get() != null) {
                    mPlayerLayout.get().setStopScene(null);
                }
                mStopPlayLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示停止播放布局
     */
    public void showStopLayout(final AbsPlayerFrameLayout.StopScene scene) {
        Log.i(TAG, "showStopLayout, scene:" + scene);
        // The scene is set on the player right away, before the posted UI work runs, so the player
        // reports the new scene even while the panel has not yet changed.
        if (mPlayerLayout.get() != null) {
            mPlayerLayout.get().setStopScene(scene);
        }
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                // Loading is hidden first so that it is never visible at the same time as the stop
                // panel.
                hidePlayerLoadingView();

                if (scene == AbsPlayerFrameLayout.StopScene.PLAYER_COMPLTETE) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_to_more_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_to_more);
                    mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_complete));
                    
                } else if (scene == AbsPlayerFrameLayout.StopScene.PLAYER_ERROR) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_error_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_error);
                    // The error text has two variants, and the DevicesStrategy check chooses which
                    // string resource is used.
                    if (DevicesStrategy.isProvider3148()) {
                        mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_error_sxbc));
                    } else {
                        mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_error));
                    }

                } else if (scene == AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_to_pay_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_to_pay);
                    mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_no_auth));
                } else if (scene == AbsPlayerFrameLayout.StopScene.PLAYER_4K){
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_to_fullscreen_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_to_fullscreen);
                    mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_4k));
                } else {
                    // Any other scene, including null, leaves the panel as it was. The scene has
                    // still been recorded on the player and loading has still been hidden by this
                    // point.
                    return;
                }
                mStopPlayLayout.setVisibility(View.VISIBLE);
            }
        });
    }

}
