/*
 * Tab placement that episode item layouts use to choose spacing and margins.
 */
package tv.fun.orange.player.uicontroller.episode;

public enum EpisodeDisplayType {
    TAB_UP,// 选集顶部（tab在上，episode在下）
    TAB_DOWN//选集顶部（episode在左，tab在右）
}
