/*
 * Binds one anchor video card in a TV list: it shows the poster and title, keeps the like button
 * in step with the favorites database, and handles D-pad focus and clicks on the player area,
 * like, share and more buttons. Every child view reports clicks and focus to this holder, and the
 * handlers choose what to do by view id. Playback starts through the PlayerControlDispatch the
 * adapter sets, and completion is passed on to the EnjoyStatusListener with the adapter position.
 * postLoadAnchors looks up activity data after a delay; when any exists, the share button becomes
 * an activity button.
 */
package tv.fun.orange.ui.special.anchor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.LinearLayoutFocusExt;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.ui.businessActivies.db.ActiviesDBManager;
import tv.fun.orange.ui.dialog.MiniProgramQrDialog;
import tv.fun.orange.ui.home.enjoy.EnjoyStatusListener;
import tv.fun.orange.ui.special.AnchorPlayerActivity;

public class AnchorEnjoyHolder extends TvViewHolder implements AbsPlayerFrameLayout.PlayerStatusListener {
    private static final String TAG = "EnjoyHolder";

    /**
     * Last non-null item bound. The more, share and report paths read it, so it keeps its old
     * value when bindMedia gets null.
     */
    private MediaExtend mediaExtend;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private LinearLayoutFocusExt container;
    private TvRelativeLayout playerContainer;
    private ImageView poster;
    private TextView title;
    private TextView aword;
    private TvRelativeLayout shareOrVtm;
    private ImageView shareOrVtomIcon;
    private TextView shareOrVtomText;
    private TvRelativeLayout giveLike;
    private ImageView giveLikeIcon;
    private RelativeLayout zanContent;
    private TextView giveText;
    private TvRelativeLayout anchorInfoContainer;
    private TvRelativeLayout moreButton;

    private String mediaId;
    private String actionTemplate;
    private String name;
    private String anchorIcon;
    private String anchorName;
    private String imageUrl;
    private int anchorId;
    private boolean zaned;
    private String channelUrl;
    /**
     * Wraps the current item as a one-element array, or holds null items after a reset.
     */
    private SpecialMediaData mediaData = new SpecialMediaData();
    private AnchorNewVideoAdapter.PlayerControlDispatch playerControlDispatch;
    private EnjoyStatusListener statusListener;
    /**
     * Non-null only once activity data was found for mediaId. It decides whether the share button
     * runs the activity or shows the QR dialog.
     */
    private ActivityDataWrapper anchorPlayable;

    /**
     * Reads mediaId when it runs, not when it is scheduled. If the holder is rebound during the
     * delay, the lookup uses the new item's id.
     */
    private Runnable loadAnchorsTask = new Runnable() {
        @Override
        public void run() {
            List<ActivityDataWrapper> list = ActiviesDBManager.getInstance().queryVPlayData(mediaId);
            if (list != null && list.size() > 0) {
                showAnchorList(list);
            }
        }
    };

    public AnchorEnjoyHolder(View itemView) {
        super(itemView);
        container = (LinearLayoutFocusExt) itemView.findViewById(R.id.container);
        playerContainer = itemView.findViewById(R.id.player_container);
        poster = itemView.findViewById(R.id.poster);
        title = itemView.findViewById(R.id.title);
        aword = itemView.findViewById(R.id.aword);
        shareOrVtm = (TvRelativeLayout) itemView.findViewById(R.id.anchor_share_or_vtm);
        giveLike = (TvRelativeLayout) itemView.findViewById(R.id.give_like);
        giveLikeIcon = itemView.findViewById(R.id.give_like_icon);
        zanContent = itemView.findViewById(R.id.rl_zan_content);
        giveText = itemView.findViewById(R.id.give_txt);
        moreButton = (TvRelativeLayout) itemView.findViewById(R.id.more);
        shareOrVtomIcon = itemView.findViewById(R.id.share_or_vtom_icon);
        shareOrVtomText = itemView.findViewById(R.id.share_or_vtom_text);
        anchorInfoContainer = (TvRelativeLayout) itemView.findViewById(R.id.anchor_info_container);
        // The holder is the listener for all of these views. onClick and onFocusChange then tell
        // the sources apart by view id.
        playerContainer.setOnClickListener(this);
        shareOrVtm.setOnClickListener(this);
        giveLike.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreButton.setOnFocusChangeListener(this);
        zanContent.setOnFocusChangeListener(this);
        playerContainer.setOnFocusChangeListener(this);
        container.setOnFocusChangeListener(this);
        giveLike.setOnFocusChangeListener(this);
    }

    public void setPlayerControlDispatch(AnchorNewVideoAdapter.PlayerControlDispatch dispatch) {
        playerControlDispatch = dispatch;
    }

    public void bindMedia(MediaExtend mediaExtend) {
        // Resets poster, activity and share-button state before the null check. A reused holder
        // then never shows the previous item's activity button, even when mediaExtend is null.
        poster.setVisibility(View.VISIBLE);
        anchorPlayable = null;
        mediaData.setItems(null);
        shareOrVtomIcon.setSelected(false);
        shareOrVtomIcon.setBackgroundResource(R.drawable.anchor_play_share_icon);
        shareOrVtomText.setText(GlobalApplication.getApplication().getText(R.string.share_weixin));
        if (mediaExtend != null) {
            this.mediaExtend = mediaExtend;
            mediaData.setItems(new MediaExtend[]{mediaExtend});
            mediaId = mediaExtend.getMedia_id();
            actionTemplate = mediaExtend.getAction_template();
            anchorId = mediaExtend.getAnchor_id();
            name = mediaExtend.getName();
            anchorIcon = mediaExtend.getAnchor_icon();
            channelUrl = mediaExtend.getChannel_url();
            title.setText(name);
            anchorName = mediaExtend.getAnchor_name();
            // Falls back to the still image when the main image URL is empty. The chosen URL is
            // also saved as imageUrl for the favorite record.
            String url = mediaExtend.getImg();
            if (TextUtils.isEmpty(url)) {
                url = mediaExtend.getStill();
            }
            imageUrl = url;
            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), poster, url);
            // Like state is read from the database, keyed by mediaId and actionTemplate, rather
            // than carried over from the previous binding.
            zaned = isZaned();
            if (zaned) {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
                giveText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));
            } else {
                giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_default);
                giveText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the container and give_like ids have cases. Focus changes on the other registered
        // views (more, zan content, player) fall through and do nothing.
        switch (view.getId()) {
            case R.id.container:
                // Forwards selection to the listener along with the current adapter position.
                if (hasFocus && itemSelectedListener != null) {

                    itemSelectedListener.onItemSelected(view, getAdapterPosition());
                } else if (!hasFocus && itemSelectedListener != null) {
                    itemSelectedListener.onItemLostSelected(view, getAdapterPosition());
                }
                break;
            case R.id.give_like:
                if (hasFocus) {
                    giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_focus);
                    zanContent.setBackgroundResource(R.drawable.enjoy_zan_focus_bg);
                } else {
                    // On focus loss the database is queried again, so the icon matches the saved
                    // state after a click toggled it while focused.
                    if (isZaned()) {
                        giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
                    }else {
                        giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_default);
                    }

                    zanContent.setBackgroundResource(R.drawable.anchor_detail_icon_common_back);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.player_container) {
            Log.d(TAG, "onClick: player_container");
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        } else if (id == R.id.anchor_focus_layout) {
            Log.d(TAG, "onClick: anchor_focus_layout");
            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("anchor_id", anchorId + "");
            GlobalApplication.getApplication().startActivity(intent);
        } else if (id == R.id.give_like) {
            Log.d(TAG, "onClick: give_like");
            // Re-reads the saved state instead of trusting the field, then toggles it. Both
            // branches show the focus heart because the button still has focus; onFocusChange
            // restores the liked or default icon when focus leaves.
            zaned = isZaned();
            if (!zaned) {
                giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_focus);
                saveFavorite();
                giveText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));
                GlobalApplication.getInstance().showToastRes(R.string.zan_zaned);
            } else {
                giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_focus);
                giveText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
                GlobalApplication.getInstance().showToastRes(R.string.cancel_zan);
                removeFavorite();
            }
            playScaleAnimation(giveLikeIcon);
        } else if (id == R.id.anchor_share_or_vtm) {
            Log.d(TAG, "onClick: more");
            // Activity path: sets action code 80 on the shared ReportData, reports the current
            // click, then hands the activity entry to ActivityUtils.
            if (anchorPlayable != null) { //有活动，走播放

                ReportData.getInstance().setActionCode("80");
                ReportUtil.reportCurrentClick();

                ActivityUtils.handleClick(anchorPlayable);
            } else {
                // The QR dialog is posted through postTask instead of being shown inline during
                // the click.
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        MiniProgramQrDialog.showQr(itemView.getContext(), mediaExtend);
                    }
                });

                ReportManager.getInstance().reportAnchorShare();
                //report  zhubo
                ReportData reportData = new ReportData();
                reportData.setPageId(ReportData.getInstance().getPageId());//本页面id
                reportData.setPageName(ReportData.getInstance().getPageName());//本页面名称
                reportData.setMediaType(ReportData.getInstance().getMediaType());//当前页面类型
                reportData.setRefActionCode(ReportData.getInstance().getActionCode());//上个行为code
                reportData.setSourceId(ReportData.getInstance().getSourceId());//是否有来源
                reportData.setSourceName(ReportData.getInstance().getSourceName());//是否有来源
                reportData.setMediaId(mediaExtend.getMedia_id());
                reportData.setActionCode("29");
                ReportUtil.reportClick(reportData);
            }
        } else if (id == R.id.more) {
            Log.d(TAG, "onClick: more");
            MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), mediaExtend);
        }
    }


    @SuppressLint("NewApi")
    private void playScaleAnimation(final View target) {
        // Pulse on the like icon, about 650 ms in total: shrink to 0 in 200 ms, grow to 1.6 in 250
        // ms, settle back to 1.0 in 200 ms.
        target.clearAnimation();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.0f);
        animator.setDuration(200);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.0f);
        animator1.setDuration(200);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleX", 0.0f, 1.6f);
        animator2.setDuration(250);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(target, "scaleY", 0.0f, 1.6f);
        animator3.setDuration(250);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(target, "scaleX", 1.6f, 1.0f);
        animator4.setDuration(200);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(target, "scaleY", 1.6f, 1.0f);
        animator5.setDuration(200);
        // play().with() runs scaleX and scaleY of each phase together. after() chains each phase
        // to the end of the previous scaleY animator.
        set.play(animator1).with(animator);
        set.play(animator3).with(animator2).after(animator1);
        set.play(animator5).with(animator4).after(animator3);
        set.start();
    }

    public void startPlay() {
        // The poster is hidden only when a dispatcher exists to start playback. Without one the
        // card keeps showing its still image.
        if (playerControlDispatch != null) {
            playerControlDispatch.startToPlay(getAdapterPosition(), "enjoy");
            poster.setVisibility(View.INVISIBLE);
            Log.d(TAG, "==startPlay: AnchorName " + anchorName + " media is " + mediaId);
        }
    }

    public void postLoadAnchors() {
        // Schedules the activity lookup with a 160 ms delay. The task does nothing when the query
        // returns null or an empty list.
        GlobalApplication.getInstance().executeCommonTaskDelayed(loadAnchorsTask, 160);
    }

    private void showAnchorList(List<ActivityDataWrapper> tops) {
        // The entry chosen by filterFixedActivity becomes the target of the share button's click.
        // The button's icon and text are then changed through a posted task.
        anchorPlayable = ActivityUtils.filterFixedActivity(tops);
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                shareOrVtomIcon.setBackgroundResource(R.drawable.selector_anchor_play_v_to_m);
                shareOrVtomText.setText(GlobalApplication.getApplication().getText(R.string.text_view_real_movie));
            }
        });

    }


    @Override
    public boolean playerComplete() {
        Log.d(TAG, "playerComplete: ");
        if (statusListener != null) {
            statusListener.playComplete(getAdapterPosition());
        }
        return true;
    }

    @Override
    public void playerError() {
        Log.d(TAG, "playerError: ");
    }

    @Override
    public void playerOnPrepare() {
        Log.d(TAG, "playerOnPrepare: ");
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    @Override
    public void playerToPlay(String mediaId, int toPlayIndex, int relative_index) {

    }

    @Override
    public void playerNoAuthority(int anchorId, String mediaId) {
        Log.d(TAG, "playerNoAuthority: ");
    }

    @Override
    public void playerChangeToWindow() {

    }

    @Override
    public void playerExit() {
        Log.d(TAG, "playerExit: ");
    }

    @Override
    public void playerPayToSkipAd(String mediaId) {

    }

    @Override
    public void playerWantHighClarity(String mediaId) {

    }

    @Override
    public void playerAdPosition(String mediaId, String episodeId, AbsPlayerFrameLayout.AdIndexState adIndexState) {

    }

    public void setStatusListener(EnjoyStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener l) {
        super.setOnItemClickListener(l);
        this.itemClickListener = l;
    }

    @Override
    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener l) {
        super.setOnItemSelectedListener(l);
        this.itemSelectedListener = l;
    }

    private void saveFavorite() {
        // Stores everything the favorites list needs to show the item without reloading it. The
        // key is mediaId plus actionTemplate, the same pair used by the delete and lookup calls.
        HandleDbManager.getInstance().addFavorite(mediaId, actionTemplate, name, anchorIcon, anchorName, anchorId, imageUrl);
    }

    private void removeFavorite() {
        HandleDbManager.getInstance().deleteFavorite(mediaId, actionTemplate);
    }

    private boolean isZaned() {
        return HandleDbManager.getInstance().isFavorite(mediaId, actionTemplate);
    }

    public void requestGiveLikeFocus() {
        // Lets the adapter or page move D-pad focus straight onto the like button.
        if (giveLike != null) {
            giveLike.requestFocus();
        }
    }
}
