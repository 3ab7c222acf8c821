/*
 * Shows one media entry as a dimmed poster with a title, and hands playback to a dispatcher
 * supplied by the adapter. bindMedia fills the one-element SpecialMediaData that startPlay later
 * passes to the dispatcher, so bindMedia must run before startPlay for a real item to play. The
 * poster moves between three states: dimmed to 0.16 alpha while idle, hidden once playback is
 * requested, and dimmed again when playback stops or completes. Of the player status callbacks,
 * only playerComplete acts; it dims the poster and tells the status listener which adapter
 * position finished.
 */
package tv.fun.orange.ui.special.anchor;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.ui.home.enjoy.EnjoyStatusListener;

public class AnchorVerticalVideoHolder extends TvViewHolder implements AbsPlayerFrameLayout.PlayerStatusListener {
    public TvRelativeLayout playerContainer;
    public TvRelativeLayout playerParent;
    public ImageView poster;
    private EnjoyStatusListener statusListener;
    private AnchorVerticalVideoAdapter.PlayerControlDispatch controlDispatch;
    /**
     * Reused across binds: bindMedia clears its items and then sets a one-element array, and
     * startPlay passes this object to the dispatcher.
     */
    private SpecialMediaData mediaData = new SpecialMediaData();
    private String mediaId;
    private String mediaName;
    private MediaExtend currentMedia;
    private TextView titleView;
    private int landscapeWidth;
    private int portraitWidth;

    public AnchorVerticalVideoHolder(View itemView) {
        super(itemView);
        playerParent = itemView.findViewById(R.id.player_parent);
        playerContainer = itemView.findViewById(R.id.player_container);
        poster = itemView.findViewById(R.id.poster);
        // Starts in the same dimmed idle state that bindMedia and dimPoster restore.
        poster.setAlpha(0.16f);
        titleView = itemView.findViewById(R.id.tv_name);
        landscapeWidth = ResourceCache.getCachedDimension(R.dimen.dimen_1280px);
        // portraitWidth is the width applyPlayerContainerWidth gives the player container.
        portraitWidth = ResourceCache.getCachedDimension(R.dimen.dimen_416px);
    }

    public TvRelativeLayout getPlayerContainer() {
        return playerContainer;
    }

    public void setControlDispatch(AnchorVerticalVideoAdapter.PlayerControlDispatch controlDispatch) {
        this.controlDispatch = controlDispatch;
    }

    public void bindMedia(MediaExtend item) {

        // A null item or an item with a non-empty media id shows the player frame and poster. A
        // non-null item with an empty media id takes the else branch and hides the frame. For a
        // null item, mediaData is left with no items, so a later startPlay dispatches an empty
        // play list.
        if (item == null || !TextUtils.isEmpty(item.getMedia_id())) {
            // Vertical width is the default here; for a real item it is chosen again below from
            // is_vertical.
            applyVerticalPosterWidth();
            mediaData.setItems(null);
            playerParent.setVisibility(View.VISIBLE);
            poster.setVisibility(View.VISIBLE);
            playerParent.setFocusable(true);
            poster.setAlpha(0.16f);

            applyPlayerContainerWidth();

            if (item != null) {
                currentMedia = item;
                MediaExtend[] playItem = new MediaExtend[1];
                playItem[0] = item;
                mediaData.setItems(playItem);
                mediaId = item.getMedia_id();
                mediaName = item.getName();
                titleView.setText(mediaName);
                // Width rule: is_vertical == 1 gets the dimen_416px width, and any other value
                // gets the dimen_1280px width.
                if (item.getIs_vertical() == 1)
                    applyVerticalPosterWidth();
                else
                    applyHorizontalPosterWidth();
                String posterUrl = item.getImg();
                // Vertical items keep img unless it is empty. Non-vertical items prefer still
                // whenever it is non-empty. Example: is_vertical 0, img "a", still "b" gives "b".
                // is_vertical 1 with both empty passes an empty URL to the loader.
                if (TextUtils.isEmpty(posterUrl) || item.getIs_vertical() != 1) {
                    if (!TextUtils.isEmpty(item.getStill())) {
                        posterUrl = item.getStill();
                    }
                }
                GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), poster, posterUrl);
            }
        } else {
            // INVISIBLE keeps the row's layout space, and dropping focusability stops D-pad focus
            // from landing on an empty entry.
            playerParent.setVisibility(View.INVISIBLE);
            playerParent.setFocusable(false);
        }
    }

    private void applyVerticalPosterWidth() {
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) poster.getLayoutParams();
        layoutparams.width = ResourceCache.getCachedDimension(R.dimen.dimen_416px);
        poster.setLayoutParams(layoutparams);
    }

    private void applyHorizontalPosterWidth() {
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) poster.getLayoutParams();
        layoutparams.width = ResourceCache.getCachedDimension(R.dimen.dimen_1280px);
        poster.setLayoutParams(layoutparams);
    }

    /**
     * Always applies portraitWidth, whatever the bound item's is_vertical value. Nothing happens
     * if the container view was not found.
     */
    public void applyPlayerContainerWidth() {

        if (playerContainer != null) {
            ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
            params.width = portraitWidth;
            playerContainer.setLayoutParams(params);
        }
    }

    /**
     * Without a dispatcher nothing happens and the poster stays visible. The poster is hidden only
     * after the play request is dispatched, so the player underneath becomes visible.
     */
    public void startPlay() {
        if (controlDispatch != null) {
            controlDispatch.startToPlay(mediaData, "enjoy");
            hidePoster();
            Log.d("AnchorVtlVideoHolder", "==startPlay: media is " + mediaId);
        }
    }

    public void hidePoster() {
        poster.setVisibility(View.INVISIBLE);
    }

    public void dimPoster() {
        poster.setVisibility(View.VISIBLE);
        poster.setAlpha(0.16f);
    }

    public void showPoster() {
        poster.setVisibility(View.VISIBLE);
        poster.setAlpha(1f);
    }

    /**
     * The poster is dimmed before the dispatcher is told to stop, and it is dimmed even when no
     * dispatcher is set.
     */
    public void stopPlay(int reason) {
        Log.d("AnchorVtlVideoHolder", "==stopPlay: media is " + mediaId);
        dimPoster();
        if (controlDispatch != null) {
            controlDispatch.stopToPlay(reason);
        }
    }

    @Override
    public void playerWantHighClarity(String ad_position) {
    }

    @Override
    public void playerPayToSkipAd(String ad_position) {

    }

    @Override
    public void playerToPlay(String mediaId, int toPlayIndex, int relative_index) {
    }

    /**
     * Reports this holder's current adapter position to the status listener, if one is set, after
     * restoring the dimmed poster.
     */
    @Override
    public boolean playerComplete() {
        Log.d("AnchorVtlVideoHolder", "playerComplete: ");
        dimPoster();
        if (statusListener != null) {
            statusListener.playComplete(getAdapterPosition());
        }
        return true;
    }

    @Override
    public void playerExit() {
        Log.d("AnchorVtlVideoHolder", "playerExit: ");
    }

    @Override
    public void playerError() {
        Log.d("AnchorVtlVideoHolder", "playerError: ");
    }

    @Override
    public void playerOnPrepare() {
        Log.d("AnchorVtlVideoHolder", "playerOnPrepare: ");
    }

    @Override
    public void onFirstFrame() {
        Log.d("AnchorVtlVideoHolder", "onFirstFrame: ");
    }

    @Override
    public void playerNoAuthority(int body, String msg) {
        Log.d("AnchorVtlVideoHolder", "playerNoAuthority: ");
    }

    @Override
    public void playerChangeToWindow() {

    }

    @Override
    public void playerAdPosition(String media_id, String episode_id, AbsPlayerFrameLayout.AdIndexState adIndexState) {

    }

    /**
     * The listener is read only by playerComplete.
     */
    public void setStatusListener(EnjoyStatusListener listener) {
        statusListener = listener;
    }
}
