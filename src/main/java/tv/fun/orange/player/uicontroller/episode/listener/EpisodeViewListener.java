package tv.fun.orange.player.uicontroller.episode.listener;

import tv.fun.orange.bean.EpisodesPageInfo;

/**
 * 选集View暴露给外部的事件
 */
public interface EpisodeViewListener {
    /**
     * 选集View 关闭
     */
    void onEpisodeHide();

    /**
     * 选集View 按键事件
     */
    void onEpisodeKeyDown();

    /**
     * 选集View 失去焦点
     */
    void onEpisodeLostFocus();


    /**
     * @param index    点击项标签对应下标
     * @param position 点击项在当前标签数据的位置（当前显示页）
     * @param isVip    列表数据内容是否VIP
     * @param episode  点击的单集数据
     */
    void onEpisodeDataClick(int index, int position, boolean isVip, EpisodesPageInfo.EpisodeData.Episode episode);
}
