/*
 * Waterfall list item that shows a poster for one entry of a media list and plays the entries in
 * an embedded small player window, moving on as each clip finishes, fails or is refused.
 * updateData copies the bound item's children into specialMediaData and preselects an entry
 * through getToPlayIndex, which also shows that entry's poster. startToPlay later reads that
 * preselected index once and hands it to the player. Player callbacks fade the poster, advance
 * playback and keep playIndex in step, while a click opens a full-screen activity or a detail page
 * at the entry currently playing.
 */
package tv.fun.orange.waterfall.item;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.home.GlobalDataManager;
import tv.fun.orange.ui.home.RecommendWaterfallFragment;
import tv.fun.orange.ui.special.SpecialPlayerActivity;
import tv.fun.orange.ui.special.VideoPlayerActivity;
import tv.fun.orange.widget.EntryManager;

/**
 * Auto play video item, display poster, title and then play video inside.
 */
public class AutoPlayItem extends WaterfallItemViewHolder implements View.OnClickListener, AbsPlayerFrameLayout.PlayerStatusListener, IPlaySupportItem {

    private static final String TAG = "AutoPlayItem";

    protected LinearLayout titleContainer;
    protected TextView mainTitle;
    private ImageView tag;

    private TvRelativeLayout container;

    private ImageView poster;

    /**
     * Array copy of the bound item's child list; it is handed to the player and indexed by
     * getToPlayIndex and startToPlay.
     */
    private SpecialMediaData specialMediaData = new SpecialMediaData();

    private MediaExtend mediaExtend;

    /**
     * When it lies between 1 and the list length minus one, random picks are limited to the first
     * operateNum entries; for example, 10 items with num 4 gives indices 0 to 3.
     */
    private int operateNum = 0;

    /**
     * Media id requested from outside; the next getToPlayIndex call with a negative index consumes
     * it and resets it to the empty string.
     */
    private String toPlayMediaId = "";

    /**
     * Last index chosen by getToPlayIndex, or -1 before any pick; the random pick reads it to
     * avoid choosing the same entry twice in a row.
     */
    private volatile int playIndex = -1;

    /**
     * Index preselected by updateData or stopToPlay for the next startToPlay, which reads it and
     * then resets it to -1.
     */
    private int toPlayIndex = -1;

    private PlayerFrameLayout playerView;

    /**
     * Starts true and is not reassigned in this class; when false, startToPlay only shows a
     * poster.
     */
    private boolean autoPlay = true;

    public AutoPlayItem(View itemView, int viewType) {
        super(itemView, viewType);
        container = (TvRelativeLayout) rootView.findViewById(R.id.container);
        container.setOnClickListener(this);

        poster = (ImageView) rootView.findViewById(R.id.poster);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.title_container);
        mainTitle = (TextView) rootView.findViewById(R.id.maintitle);
        mainTitle.setHorizontalFadingEdgeEnabled(false);
        tag = (ImageView) rootView.findViewById(R.id.tag);
        playerView = (PlayerFrameLayout) rootView.findViewById(R.id.auto_player_view);
        playerView.setPlayerStatusListener(this);
        // setPlayerView repeats these layout, page and listener settings for a replacement player
        // view, so the two places must stay in step.
        playerView.setParentLayout(1.08f, ResourceCache.getCachedDimension(R.dimen.dimen_838px), ResourceCache.getCachedDimension(R.dimen.dimen_478px));
        playerView.setPlayerPage("home");
        playerView.setWahuPlayPage("funorange-homepage");
        playerView.setHideLoadingPage(true);

    }

    @Override
    public void initViews() {
        // Sets the right and bottom values of the inherited bounds from cached dimensions.
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_42px);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean updateData(Object data) {
        // Nothing below runs unless the parent accepts the new data.
        boolean result = super.updateData(data);

        if (result) {
            // Clears the previous item's image so it does not show while the new poster loads.
            poster.setImageDrawable(null);
            if (null != data && data instanceof MediaExtend) {
                MediaExtend bean = (MediaExtend) data;
                if (null != bean && null != bean.getItems() && 0 != bean.getItems().size()) {
                    mediaExtend = bean;
                    MediaExtend[] mediaExtends = new MediaExtend[bean.getItems().size()];
                    specialMediaData.setItems(bean.getItems().toArray(mediaExtends));
                    Log.i(TAG, "bindData, items.size:" + bean.getItems().size());
                    // Once the player already holds a list, it is given the new entries here;
                    // otherwise startToPlay passes the whole data through playSpecial later.
                    if (null != playerView && playerView.hasInitRelative()) {
                        playerView.refreshSpecialData(specialMediaData.getItems(), -1);
                    }

                    operateNum = bean.getNum();
                    MediaExtend mg = (MediaExtend) bean.getItems().get(0);
                    // Picks the requested entry or a random one and loads its poster, then stores
                    // that pick so startToPlay plays the entry whose poster is shown.
                    getToPlayIndex(-1);
                    toPlayIndex = playIndex;
                }
            } else {
                // Data that is not a MediaExtend leaves no title to show.
                titleContainer.setVisibility(View.GONE);
            }
        }
        return result;
    }

    @Override
    public void setToPlayMediaId(String mediaId) {
        // Empty ids are ignored, so an earlier request stays pending.
        if (!TextUtils.isEmpty(mediaId)) {
            toPlayMediaId = mediaId;
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public void resume() {
        super.resume();

        // GlideImageLoader keeps the URL of a failed load, and a non-null result means that image
        // is loaded again on resume.
        String posterUrl = GlideImageLoader.getFailedUrl(poster);
        if (null != posterUrl) {
            GlideImageLoader.loadPlainImage(getContext2(), poster, posterUrl);
        }
        String tagUrl = GlideImageLoader.getFailedUrl(tag);
        if (null != tagUrl) {
            GlideImageLoader.loadImageWithFallback(getContext2(), tag, tagUrl);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (null != poster) {
            if(GlideImageLoader.checkAndReload(poster)) {
                poster.setImageDrawable(null);
            }
            GlideImageLoader.clearView((View) poster);
        }
        if (null != tag) {
            if(GlideImageLoader.checkAndReload(tag)) {
                tag.setImageDrawable(null);
            }
            GlideImageLoader.clearView((View) tag);
        }
    }

    /**
     * Takes the entry at the player's current index, then follows one of three paths: the special
     * player for the recommend fragment, the video player for entries without related content, or
     * the related media's play page.
     */
    @Override
    public void onClick(View v) {
        boolean isYouku = false;

        if (v.getId() == R.id.container) {
            MediaExtend startExtend = mediaExtend.getItems().get(playerView.getCurrentPlayIndex());
            if (fragment instanceof RecommendWaterfallFragment) {
                ReportData.getInstance().reset();
                ReportManager.getInstance().reset();
                ReportData.getInstance().setEntryType("1");
                ReportData.getInstance().setSection(getReportSection());
                ReportData.getInstance().setPosition(String.valueOf(getReportPosition()));
                ReportData.getInstance().setTopicId(mediaExtend.getTopic_id());
                // The flag comes from the parent item, not from the clicked child entry.
                isYouku = mediaExtend.isYouku() || mediaExtend.isYouKuActionTemplate();
                ReportData.getInstance().setYouku(isYouku);

                Intent intent = new Intent();
                intent.setClass(GlobalApplication.getApplication(), SpecialPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The full list, current index and playback position let the new activity continue
                // from where the small window is.
                intent.putParcelableArrayListExtra("media_list_data", mediaExtend.getItems());
                intent.putExtra("is_from_home", true);
                intent.putExtra("is_sp", "2");
                if (playerView != null) {
                    intent.putExtra("media_index", playerView.getCurrentPlayIndex());
                    intent.putExtra("media_position", playerView.getCurrentPosition());
                    Log.i(TAG, "currentIndex:" + playerView.getCurrentPlayIndex() + ", currentPosition:" + playerView.getCurrentPosition());
                    ReportData.getInstance().setMediaId(startExtend.getMedia_id());
                    ReportData.getInstance().setMediaType(startExtend.getMtype());
                }

                GlobalApplication.getApplication().startActivity(intent);
                ReportData.getInstance().setAction("5");
                ReportUtil.reportClick(ReportData.getInstance());
            } else {
                ReportData.getInstance().reset();
                ReportManager.getInstance().reset();
                ReportData.getInstance().setEntryType("1");
                ReportData.getInstance().setSection(getReportSection());
                ReportData.getInstance().setPosition(String.valueOf(getReportPosition()));
                isYouku = mediaExtend.isYouku() || mediaExtend.isYouKuActionTemplate();
                ReportData.getInstance().setYouku(isYouku);
                StringBuffer refer = new StringBuffer();
                refer.append("vplay").append("_").append(startExtend.getMedia_id());
                ReportData.getInstance().setRefer(refer.toString());


                Log.d(TAG, "==点击自动播放模板,判断是否有绑定媒体详情==" +
                        startExtend.toString());
                // With no related content media id, the list is replayed in VideoPlayerActivity
                // with report action 5; otherwise the related media is opened through EntryManager
                // with action 105.
                if (startExtend == null || startExtend.getRelate_content() == null ||
                        TextUtils.isEmpty(startExtend.getRelate_content().getMedia_id())) {

                    Intent intent = new Intent();
                    intent.setClass(GlobalApplication.getApplication(), VideoPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putParcelableArrayListExtra("media_list_data", mediaExtend.getItems());
                    intent.putExtra("is_sp", "2");
                    if (playerView != null) {
                        intent.putExtra("media_index", playerView.getCurrentPlayIndex());
                        intent.putExtra("media_position", playerView.getCurrentPosition());
                        Log.i(TAG, "currentIndex:" + playerView.getCurrentPlayIndex() + ", currentPosition:" + playerView.getCurrentPosition());
                        ReportData.getInstance().setMediaId(startExtend.getMedia_id());
                        ReportData.getInstance().setMediaType(startExtend.getMtype());
                    }
                    GlobalApplication.getApplication().startActivity(intent);
                    ReportData.getInstance().setAction("5");
                    ReportUtil.reportClick(ReportData.getInstance());
                } else {
                    ReportData.getInstance().setSection(getReportSection());
                    int rows = getAdapterPosition();
                    int cols = playerView.getCurrentPlayIndex();
                    // Position is the adapter position and the play index joined as text; for
                    // example, position 3 and index 2 give "32".
                    ReportData.getInstance().setPosition(String.valueOf(rows) + String.valueOf(cols));
                    ReportData.getInstance().setMediaId(startExtend.getMedia_id());
                    ReportData.getInstance().setMediaType(startExtend.getMtype());
                    ReportData.getInstance().setAction("105");
                    ReportUtil.reportClick(ReportData.getInstance());

                    EntryManager.getInstance().openCommonPlay(startExtend.getRelate_content().getMedia_id(), null, GlobalApplication.getApplication(), startExtend.getRelate_content().isYouku());
                }
            }
        }
    }

    /**
     * Resets the report singletons and sets section, position and play type "2" before each clip
     * this item starts or advances to.
     */
    private void reportPlayStart() {
        ReportData.getInstance().reset();
        ReportData.getInstance().setSection(getReportSection());
        ReportData.getInstance().setPosition(String.valueOf(getReportPosition()));
        ReportManager.getInstance().reset();
        ReportData.getInstance().setPlayType("2");
    }

    @Override
    public boolean isPlaying() {
        if (null != playerView) {
            return playerView.isPlaying();
        }
        return false;
    }

    /**
     * Plays the preselected entry, or a fresh pick when there is none. It returns early, with only
     * the poster shown, when the device check or autoPlay refuses playback or the network is down.
     */
    @Override
    public void startToPlay() {
        Log.i(TAG, "startToplay");
        int toTempPlayIndex = toPlayIndex;
        if (toTempPlayIndex == -1) {
            toTempPlayIndex = getToPlayIndex(-1);
        }
        // The preselected index is used only once, so a later call picks again unless updateData
        // or stopToPlay sets a new one.
        toPlayIndex = -1;
        Log.d(TAG, "toPlayIndex:" + toTempPlayIndex);

        if (!DevicesStrategy.isNotRtd299xDevice() || !autoPlay) {
            // Still updates playIndex and loads the poster for the chosen entry, so the item shows
            // the same picture it would have played.
            getToPlayIndex(toTempPlayIndex);
            Log.d(TAG, "startToPlay: autoplay is false, loadImg");
            return;
        }

        if (!DeviceUtil2.isNetworkAvailable()) {
            Log.i(TAG, "network invalid, can not play in small window");
            return;
        }

        reportPlayStart();
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
            // A player that already holds the list can choose a random entry itself or jump
            // straight to an index.
            if (playerView.hasInitRelative()) {
                if (-1 == toTempPlayIndex) {
                    playerView.playSpecialRandom();
                } else {
                    playerView.playSpecialIndexVideo(toTempPlayIndex);
                }
                return;
            } else {
                if (-1 == toTempPlayIndex) {
                    //get the max length, Math.random*maxlength,
                    int length = specialMediaData.getItems().length;
                    Log.i(TAG, "startToplay, length:" + length + ", mOperateNum:" + operateNum);
                    int firstPlayIndex = 0;
                    if (operateNum > 0 && operateNum < length) {
                        firstPlayIndex = (int) (operateNum * (Math.random()));
                    } else {
                        firstPlayIndex = (int) (length * (Math.random()));
                    }
                    Log.i(TAG, "startToplay, firstPlayIndex:" + firstPlayIndex);
                    playerView.playSpecial(specialMediaData, null, 2, firstPlayIndex);
                    return;
                } else {
                    playerView.playSpecial(specialMediaData, null, 2, toTempPlayIndex);
                    return;
                }
            }
        }

    }

    /**
     * A non-negative index is taken as is. A negative one uses the requested media id, matched
     * without regard to case, or else a random index that avoids repeating playIndex. The poster
     * is reset to fully visible first and then loaded for the chosen entry. Exceptions are caught,
     * so the return value is playIndex, which keeps its earlier value if the failure came before
     * it was assigned.
     */
    private int getToPlayIndex(int index) {
        int toPlayIndex = -1;
        showPoster();
        try {
            if (index < 0) {
                toPlayIndex = index;

                if (!TextUtils.isEmpty(toPlayMediaId) && null != specialMediaData) {
                    for (int i = 0; i < specialMediaData.getItems().length; i++) {
                        if (toPlayMediaId.equalsIgnoreCase(specialMediaData.getItems()[i].getMedia_id())) {
                            toPlayIndex = i;
                            break;
                        }
                    }
                    Log.i(TAG, "getToPlayIndex, mToPlayMediaId:" + toPlayMediaId + ", index:" + toPlayIndex);
                    // The request is one-shot: it is cleared whether or not an entry matched.
                    toPlayMediaId = "";
                }
                if (toPlayIndex == -1) {
                    int length = specialMediaData.getItems().length;
                    if (operateNum > 0 && operateNum < length) {
                        length = operateNum;
                    }
                    int lastPlayIndex = (int) (length * (Math.random()));

                    // avoid picking the same index as the previous one
                    if (lastPlayIndex == playIndex) {
                        if (playIndex + 1 < length - 1) {
                            lastPlayIndex = playIndex + 1;
                        } else {
                            lastPlayIndex = 0;
                        }
                    }
                    playIndex = lastPlayIndex;
                } else {
                    playIndex = toPlayIndex;
                }

            } else {
                playIndex = index;
            }

            // A negative index has no entry to load a poster for.
            if (playIndex >= 0) {
                setImage(specialMediaData.getItems()[playIndex]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playIndex;
    }

    /**
     * Uses the first non-empty of the focus image, the img image and the still, in that order.
     */
    private void setImage(MediaExtend mediaExtend) {

        String str = mediaExtend.getFocus();

        if (TextUtils.isEmpty(str)) {
            str = mediaExtend.getImg();
        }
        if (TextUtils.isEmpty(str)) {
            str = mediaExtend.getStill();
        }

        Log.d(TAG, "setImage: " + str + ",name:" + mediaExtend.getName());

        GlideImageLoader.loadImageWithFallback(getContext2(), poster, str);
    }

    @Override
    public boolean playerComplete() {
        Log.i(TAG, "playerComplete");
        reportPlayStart();
        playerView.playSpecialNext();
        return true;
    }

    @Override
    public void playerError() {
        Log.i(TAG, "playerError");
        // Without a permitted retry the player is left where it failed and no further clip is
        // started here.
        if (PlaybackState.allowRetry()) {
            reportPlayStart();
            playerView.playSpecialNext();
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
        // The poster covers the player until video is actually drawn, then fades out over 500 ms.
        hidePoster();
    }

    private Animator.AnimatorListener hideAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hiding the faded poster stops it from drawing; showPoster restores both alpha and
            // visibility.
            poster.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public void hidePoster() {
        poster.animate().alpha(0).setDuration(500).setListener(hideAnimListener).start();
    }

    public void showPoster() {
        // Cancels a pending fade so its end listener cannot hide a poster that has just been shown
        // again.
        poster.animate().cancel();
        poster.setAlpha(1);
        poster.setVisibility(View.VISIBLE);
    }

    @Override
    public void playerOnPrepare() {
        Log.i(TAG, "playerOnPrepare");
        // Skipped while an ad is playing. The activity comes from the holder or, failing that,
        // from its fragment.
        if (!playerView.isAdverting()) {

            Activity activity = getActivity();
            if (activity == null) {
                Fragment fragment = getFragment();
                if (fragment != null) {
                    activity = fragment.getActivity();
                }
            }
            if (activity != null && activity instanceof BaseUMActivity) {

                // The hosting activity can ask for playback to pause; otherwise it shows a trigger
                // window chosen by the current retry count.
                if (((BaseUMActivity) activity).isNeedPause()) {
                    playerView.pause();
                } else {

                    int actionType = PlaybackState.retryCount.get();

                    ((BaseUMActivity) activity).showTriggerWindow(GlobalDataManager.getInstance().getTriggerWindowData(actionType));
                }
            }

        }
    }

    @Override
    public void playerPayToSkipAd(String errMsg) {
        Log.d(TAG, "playerPayToSkipAd");
    }

    @Override
    public void playerWantHighClarity(String errMsg) {
        Log.d(TAG, "playerWantHighClarity");
    }

    @Override
    public void playerNoAuthority(int errcode, String errMsg) {
        Log.i(TAG, "playerNoAuthority");
        // An entry the player may not play is skipped in favour of the next one.
        reportPlayStart();
        playerView.playSpecialNext();
    }

    @Override
    public void playerToPlay(String mediaId, int toPlayIndex, int relative_index) {
        Log.i(TAG, "playerToPlay, relative_index:" + relative_index);
        // Keeps playIndex and the poster matched to the index the player moves to; a negative
        // relative_index leads to a fresh pick instead.
        getToPlayIndex(relative_index);
    }

    @Override
    public void playerExit() {
        Log.d(TAG, "playerExit");
    }

    @Override
    public void playerAdPosition(String mediaId, String vid, AbsPlayerFrameLayout.AdIndexState adIndexState) {
    }

    @Override
    public void playerChangeToWindow() {
        Log.i(TAG, "playerChangeToWindow");
    }

    @Override
    public AbsPlayerFrameLayout getPlayerView() {
        return getPlayerFrame();
    }

    public PlayerFrameLayout getPlayerFrame() {
        return playerView;
    }

    @Override
    public View getPlayListView() {
        return null;
    }

    /**
     * Picks the next entry and shows its poster before stopping, so the poster stays visible once
     * the player view is gone and the next startToPlay resumes with that entry.
     */
    @Override
    public void stopToPlay(boolean isFullScrean) {
        Log.i(TAG, "stopToPlay");
        getToPlayIndex(-1);
        toPlayIndex = playIndex;
        if (playerView != null) {
            playerView.stopPlayback(true);
            playerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlayerView(AbsPlayerFrameLayout playerView) {
        // The view must be a PlayerFrameLayout or the cast throws; the listener and layout values
        // are registered again to match the constructor.
        this.playerView = (PlayerFrameLayout) playerView;
        this.playerView.setPlayerStatusListener(this);
        this.playerView.setParentLayout(1.08f, ResourceCache.getCachedDimension(R.dimen.dimen_838px), ResourceCache.getCachedDimension(R.dimen.dimen_478px));
        this.playerView.setPlayerPage("home");
        this.playerView.setWahuPlayPage("funorange-homepage");

    }

}
