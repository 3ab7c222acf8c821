/*
 * Binds one MediaExtend into a card with a poster, title, relative update time, anchor avatar and
 * name, a zan button and a more button, and passes clicks and focus to the listeners the adapter
 * installs. The zan state lives in HandleDbManager, keyed by media id plus action template.
 * isZaned reads it again on bind, on the zan click, when the zan button loses focus and in
 * refreshZanStatus, while the giveLike field only caches the last value read. Playback goes
 * through the adapter's PlayerControlDispatch: startPlay hands over the one-item playData and
 * hides the poster, stopPlay shows the poster again, and playerComplete reports the adapter
 * position to the EnjoyStatusListener. recyclePoster and reloadPoster release and restore the
 * poster image.
 */
package tv.fun.orange.ui.home.enjoy;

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

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.widget.FocusImageView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.ui.special.AnchorPlayerActivity;

public class EnjoyHolder extends TvViewHolder implements AbsPlayerFrameLayout.PlayerStatusListener {

    private MediaExtend mediaExtend;
    /**
     * Single-item play list handed to the dispatcher in startPlay; bind replaces its items with
     * the bound media, or leaves them null when bind gets null.
     */
    private SpecialMediaData playData = new SpecialMediaData();
    /**
     * Stays null until setPlayerControlDispatch is called, and while it is null startPlay does
     * nothing.
     */
    private EnjoyAdapter.PlayerControlDispatch playerControlDispatch;

    /**
     * Set by recyclePoster and cleared by reloadPoster; no other code in this class reads it.
     */
    private boolean posterRecycled = false;
    private TvRelativeLayout playerContainer;
    private ImageView posterView;
    private TextView titleView;
    private TextView updateTimeView;

    private TvRelativeLayout anchorFocusLayout;
    private FocusImageView anchorIconView;
    private TextView anchorNameView;
    private String anchorIconUrl;

    private TvRelativeLayout giveLikeLayout;
    private ImageView giveLikeIcon;
    private RelativeLayout zanContentLayout;
    private TextView giveLikeText;

    private TvRelativeLayout moreLayout;
    private ImageView moreIcon;
    private TextView moreText;

    /**
     * Cached copy of the database state; each decision that matters calls isZaned again instead of
     * trusting this value.
     */
    private boolean giveLike;
    private String anchorName;
    private String channelUrl;
    private String mediaName;
    private String mediaId;
    /**
     * mediaId and actionTemplate together form the database key; anchorId is also sent to the
     * anchor screen as a string extra.
     */
    private int anchorId;
    private String actionTemplate;
    private String still;

    /**
     * Kept here as well as passed to super, so onClick and onFocusChange can call them directly.
     */
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    private EnjoyStatusListener statusListener;

    public EnjoyHolder(View view) {
        super(view);
        playerContainer = (TvRelativeLayout) view.findViewById(R.id.player_container);
        posterView = (ImageView) view.findViewById(R.id.poster);
        titleView = (TextView) view.findViewById(R.id.title);
        updateTimeView = (TextView) view.findViewById(R.id.aword);

        anchorFocusLayout = (TvRelativeLayout) view.findViewById(R.id.anchor_focus_layout);
        anchorIconView = (FocusImageView) view.findViewById(R.id.anchor_icon);
        anchorNameView = (TextView) view.findViewById(R.id.anchor_name);
        giveLikeLayout = (TvRelativeLayout) view.findViewById(R.id.give_like);
        giveLikeIcon = (ImageView) view.findViewById(R.id.give_like_icon);
        zanContentLayout = (RelativeLayout) view.findViewById(R.id.rl_zan_content);
        giveLikeText = (TextView) view.findViewById(R.id.give_txt);
        moreLayout = (TvRelativeLayout) view.findViewById(R.id.more);
        moreIcon = (ImageView) view.findViewById(R.id.more_icon);
        moreText = (TextView) view.findViewById(R.id.more_txt);

        // The holder is the click listener for all four targets, and onClick tells them apart by
        // view id.
        playerContainer.setOnClickListener(this);
        anchorFocusLayout.setOnClickListener(this);
        giveLikeLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        // While focused, the zan button always shows the focus icon whatever the stored state; on
        // blur the database is read again to choose between the zaned icon and the plain icon.
        giveLikeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zan);
                    zanContentLayout.setBackgroundResource(R.drawable.enjoy_zan_focus_bg);

                }else {
                    if (isZaned()) {
                        giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
                    }else {
                        giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_zan);
                    }
                    zanContentLayout.setBackgroundResource(R.drawable.enjoy_zan_unfocus_bg);
                }
            }
        });

        // Focus on the root view is turned into item selection events in onFocusChange below.
        view.setOnFocusChangeListener(this);
    }

    public void setPlayerControlDispatch(EnjoyAdapter.PlayerControlDispatch playerControlDispatch) {
        this.playerControlDispatch = playerControlDispatch;
    }

    /**
     * Every field and view is overwritten on each non-null bind, because holders are reused for
     * other items. With null data only playData is cleared, and the other fields and views keep
     * the values of the previous bind.
     */
    public void bind(MediaExtend data) {
        playData.setItems(null);
        if(data != null) {
            mediaExtend = data;
            playData.setItems(new MediaExtend[] {data});
            mediaId = data.getMedia_id();
            actionTemplate = data.getAction_template();
            anchorId = data.getAnchor_id();
            mediaName = data.getName();
            anchorIconUrl = data.getAnchor_icon();
            channelUrl = data.getChannel_url();
            titleView.setText(mediaName);
            still = data.getStill();
            anchorName = data.getAnchor_name();

            // The label is hidden when the create time is missing, and also when getTimesBefore
            // returns an empty string for a create time that is present.
            if (!TextUtils.isEmpty(data.getCreate_time())) {
                String updateTime = FunDateTimer.getTimesBefore(data.getCreate_time());
                updateTimeView.setText("更新时间：" + updateTime);
                updateTimeView.setVisibility(TextUtils.isEmpty(updateTime) ? View.GONE : View.VISIBLE);
            } else {
                updateTimeView.setText("");
                updateTimeView.setVisibility(View.GONE);
            }

            // Falls back to the still image when the item has no img.
            String poster = data.getImg();
            if (TextUtils.isEmpty(poster)) {
                poster = data.getStill();
            }

            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), posterView, poster);
            GlideImageLoader.loadAnchorPlaceholder(GlobalApplication.getApplication(), anchorIconView, anchorIconUrl);
            anchorNameView.setText(anchorName);

            // Reads the database so a reused holder shows the state for the newly bound media and
            // not for the last one.
            giveLike = isZaned();
            if(giveLike) {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
                giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));
            }else {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_zan);
                giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
            }
        }
    }

    /**
     * Gaining focus reports onItemSelected and losing it reports onItemLostSelected, both with the
     * layout position; when no listener is set, nothing happens.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus && itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(v, getLayoutPosition());
        }else if(!hasFocus && itemSelectedListener != null){
            itemSelectedListener.onItemLostSelected(v, getLayoutPosition());
        }
    }

    /**
     * Sets the cache and the label from the caller's value without touching the database. The icon
     * changes only when the zan button does not have focus, so the focus icon of a focused button
     * is left in place.
     */
    public void updateFavStatus(boolean favor) {
        Log.d("EnjoyHolder", "updateFavBtnStatus giveLike=" + favor + " mediaId=" + mediaId);
        giveLike = favor;
        if (!giveLike) {
            if(!giveLikeLayout.hasFocus()) {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zan);
            }
            giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
        } else {
            if(!giveLikeLayout.hasFocus()) {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
            }
            giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));

        }
    }


    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        if (viewId == R.id.player_container) {
            Log.d("EnjoyHolder", "onClick: player_container");
            // Clicks report the adapter position, while focus events report the layout position.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        } else if (viewId == R.id.anchor_focus_layout) {
            Log.d("EnjoyHolder", "onClick: anchor_focus_layout");

            // Launched from the application context, which has no activity task of its own, hence
            // FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("anchor_id", "" + anchorId);
            GlobalApplication.getApplication().startActivity(intent);

        } else if (viewId == R.id.give_like) {
            Log.d("EnjoyHolder", "onClick: give_like");

            // Reads the database at click time, so the toggle follows the stored state even if it
            // changed elsewhere. If no record exists, the record is saved and the zaned label and
            // toast are shown; otherwise the record is removed and the plain label is restored.
            giveLike = isZaned();

            if (!giveLike) {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zan);
                saveZanToDb();
                giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));
                GlobalApplication.getInstance().showToastRes(R.string.zan_zaned);
            } else {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zan);
                giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
                GlobalApplication.getInstance().showToastRes(R.string.cancel_zan);
                removeZanFromDb();
            }
            // The animation plays after either branch, so adding and removing both animate.
            playZanAnimation(giveLikeIcon);
        } else if (viewId == R.id.more) {
            Log.d("EnjoyHolder", "onClick: more");
            MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), mediaExtend);
        }
    }

    /**
     * Scales both axes together through 1.0, 0.0, 1.6 and back to 1.0 over 750 ms, so the icon
     * shrinks away, overshoots and settles. The AnimatorSet is not kept, so repeated clicks each
     * start a new one.
     */
    @SuppressLint("NewApi")
    private void playZanAnimation(View view) {

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX;

        scaleX = ObjectAnimator.ofFloat(view, "scaleX",1.0f, 0.0f,1.6f,1.0f);
        scaleX.setDuration(750);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,"scaleY",1.0f, 0.0f,1.6f,1.0f);
        scaleY.setDuration(750);

        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();

    }

    /**
     * Does nothing without a dispatcher, and then the poster stays visible. The request carries
     * the tag "enjoy".
     */
    public void startPlay() {
        if(playerControlDispatch != null) {
            playerControlDispatch.startToPlay( playData, "enjoy");
            posterView.setVisibility(View.INVISIBLE);
            Log.d("EnjoyHolder", "==startPlay: AnchorName " + anchorName + " media is " + mediaId);
        }
    }

    /**
     * Checks isFocused on the container itself, so focus held by one of its children does not
     * count.
     */
    public boolean hasPlayerFocus() {
        return playerContainer.isFocused();
    }

    /**
     * Only makes the poster visible again; it makes no call to the dispatcher.
     */
    public void stopPlay() {
        Log.d("EnjoyHolder", "==stopPlay: AnchorName "+ anchorName + " media is " + mediaId);
        posterView.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the adapter position of the finished item to the status listener when one is set,
     * and returns true in either case.
     */
    @Override
    public boolean playerComplete() {
        Log.d("EnjoyHolder", "playerComplete: ");
        if(statusListener != null) {
            statusListener.playComplete(getAdapterPosition());
        }
        return true;
    }

    /**
     * This callback and the player callbacks after it only log or are empty.
     */
    @Override
    public void playerError() {
        Log.d("EnjoyHolder", "playerError: ");

    }

    @Override
    public void playerOnPrepare() {
        Log.d("EnjoyHolder", "playerOnPrepare: ");
    }

    @Override
    public void onFirstFrame() {
        Log.d("EnjoyHolder", "onFirstFrame: ");
    }

    @Override
    public void playerNoAuthority(int Type, String id) {
        Log.d("EnjoyHolder", "playerNoAuthority: ");
    }

    @Override
    public void playerPayToSkipAd(String info) {

    }

    @Override
    public void playerToPlay(String mediaId, int continuePlay, int relativeIndex) {

    }

    @Override
    public void playerWantHighClarity(String id) {

    }

    @Override
    public void playerExit() {
        Log.d("EnjoyHolder", "playerExit: ");
    }

    @Override
    public void playerChangeToWindow() {

    }

    @Override
    public void playerAdPosition(String season, String change, AbsPlayerFrameLayout.AdIndexState adIndexState) {

    }

    public void setStatusListener(EnjoyStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        this.itemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
        this.itemSelectedListener = listener;
    }

    /**
     * Stores the record under mediaId and actionTemplate together with the name, anchor icon,
     * anchor name, anchor id and still from the last bind.
     */
    private void saveZanToDb() {
        HandleDbManager.getInstance().addZan(mediaId,actionTemplate,mediaName,anchorIconUrl,anchorName,anchorId,still);
    }

    private void removeZanFromDb() {
        HandleDbManager.getInstance().removeZan(mediaId,actionTemplate);
    }

    /**
     * Database lookup on every call, using the key from the last bind.
     */
    private boolean isZaned() {
        return HandleDbManager.getInstance().hasZan(mediaId,actionTemplate);
    }

    /**
     * Skipped entirely while the zan button has focus, so the focus icon is not overwritten; the
     * blur handler brings the icon in line with the database afterwards.
     */
    public void refreshZanStatus(){
        if(!giveLikeLayout.hasFocus()) {
            //do refresh
            Log.d("EnjoyHolder", "refreshZanStatus: ");
            giveLike = isZaned();
            if (giveLike) {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
                giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));
            } else {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_zan);
                giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
            }
        }
    }

    /**
     * Reloads the URL that GlideImageLoader recorded as failed for the poster; when none is
     * recorded, the current image is left as it is.
     */
    public void reloadPoster() {
        posterRecycled = false;
        String path = GlideImageLoader.getFailedUrl(posterView);
        if(path != null){
            GlideImageLoader.loadPlainImage(posterView.getContext(), posterView, path);
        }
    }

    /**
     * The drawable and the Glide request are cleared only when checkAndReload returns true for the
     * poster, but the recycled flag is set in every case.
     */
    public void recyclePoster() {
        posterRecycled = true;
        if(posterView != null) {
            if(GlideImageLoader.checkAndReload(posterView)) {
                posterView.setImageDrawable(null);
                GlideImageLoader.clearView(posterView);
            }
        }
    }
}
