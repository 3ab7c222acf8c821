package com.yunos.tv.player.accs;

/**
 * Implementations receive UPS commands that passed the duplicate and vid checks.
 */
public interface AccsCmdListener {
    /**
     * ups 通知播放的变换
     * @param cmd
     */
    void upsChanged(final UpsCmd cmd);

}
