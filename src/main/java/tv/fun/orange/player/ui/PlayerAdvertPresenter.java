/*
 * Declares what the player advert logic needs from the hosting player: the current position,
 * whether the current media is long or titbits, a landing-advert check, advancing to the next
 * advert, saving history and resetting. It also exposes the current episode, episode list, live
 * and short-video data. The static int pairs hold shared sizes that the voice-prompt layout update
 * reads and writes.
 */
package tv.fun.orange.player.ui;

import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.SvideoInfo;

public interface PlayerAdvertPresenter {
    /**
     * 播放层广告在播放中语音提示更新的高度参数
     * int[]=newint[]{原文本height,二维码height}
     */
    static int[] mAdLayoutHeight = new int[]{0, 0};
    /**
     * 播放层广告在播放中语音提示更新的文本大小参数
     * int []=newint[]{原文本大小,二维码大小}
     */
    static int[] mAdTextSize = new int[] {0, 0};
    /**
     * Like the neighbouring arrays, this is a two-element pair. Interface fields are implicitly
     * public static final, so the array reference is fixed but its elements are writable state
     * shared by every user of the interface.
     */
    static int[]  mAdMarkTextSize = new int[]{0,0};
    /**
     * 播放层广告在播放中语音提示更新的二维码大小参数
     * int[]=newint[]{原二维码长宽,二维码长宽}
     */
    static int[] mQrcodeSize = new int[] {0, 0};
    public boolean isCurrentLongMedia();


    public int getmCurrentPos();

    public boolean checkCurrentAdIsLanding();

    public void playNextAdvertise(boolean rePlay, boolean isCallback);

    public void saveHistory(int endFlag);

    public void reset(boolean playing);

    public EpisodeFsp.EpisodeFspData getmEpisodeFsp();

    public EpisodesPageInfo getmEpisodesPageInfo();

    public LiveMediaInfo.LiveMediaData getmLiveMediaData();

    public SvideoInfo.SvideoData getmSvideoData();

    public boolean isWatchTitbits();


}
