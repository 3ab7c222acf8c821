package tv.fun.orange.player;

import android.view.View;

import tv.fun.orange.listener.PlayerStatusAdapter;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.waterfall.item.VideoPlayItem;

/**
 * Plays the home page's play list: holds the list, the index that plays and the two players of
 * the item that shows it (the orange player and the Youku player), and plays an index on the
 * player its media needs.
 */
public class PlayerManager {

    private static final PlayerManager sInstance = new PlayerManager();

    private PlayerFrameLayout mPlayerView;
    private YoukuPlayerFrameLayout mYoukuPlayerView;
    private PlayerStatusAdapter mPlayItemListener;
    private SpecialMediaData mMediaData;
    private MediaExtend[] mItems;
    private int mCurrentIndex = 0;

    public static PlayerManager getInstance() {
        return sInstance;
    }

    /**
     * The item is the one that shows the two players: both tell it the index they go to play (its
     * playerToPlay) and their first frame, which fades its poster out. The players hold their
     * listener weakly, so it is kept here.
     */
    public void attachPlayItem(final VideoPlayItem item, PlayerFrameLayout playerView, YoukuPlayerFrameLayout youkuPlayerView) {
        mPlayerView = playerView;
        mYoukuPlayerView = youkuPlayerView;
        mPlayItemListener = new PlayerStatusAdapter("PlayerManager") {
            @Override
            public void playerToPlay(String mediaId, int toPlayIndex, int relative_index) {
                item.playerToPlay(mediaId, relative_index);
            }

            @Override
            public void onFirstFrame() {
                item.fadeOutPoster();
            }
        };
        playerView.setPlayerStatusListener(mPlayItemListener);
        youkuPlayerView.setPlayerStatusListener(mPlayItemListener);
    }

    public void setMediaData(SpecialMediaData mediaData) {
        mMediaData = mediaData;
    }

    public void setMediaItems(MediaExtend[] items) {
        mItems = items;
    }

    /** The media at an index of the list, or null outside it. */
    public MediaExtend getMedia(int index) {
        if (mItems == null || index < 0 || index >= mItems.length) {
            return null;
        }
        return mItems[index];
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    public boolean isYoukuMediaPlaying() {
        MediaExtend media = getMedia(mCurrentIndex);
        return media != null && media.isYouku();
    }

    /** Plays an index of the list on the Youku player or the orange player, hiding the other. */
    public void play(int index) {
        mCurrentIndex = index;
        MediaExtend media = getMedia(index);
        if (media == null || mMediaData == null || mPlayerView == null || mYoukuPlayerView == null) {
            return;
        }
        AbsPlayerFrameLayout player = media.isYouku() ? mYoukuPlayerView : mPlayerView;
        AbsPlayerFrameLayout other = media.isYouku() ? mPlayerView : mYoukuPlayerView;
        other.setVisibility(View.GONE);
        player.setVisibility(View.VISIBLE);
        player.playSpecial(mMediaData, null, 2, index);
    }
}
