/*
 * No-op base for the player status listener, so subclasses override only the events they need.
 * Only completion and error do anything, and both write an error-level log under the tag passed to
 * the constructor.
 */
package tv.fun.orange.listener;

import android.util.Log;

import tv.fun.orange.player.AbsPlayerFrameLayout;

public class PlayerStatusAdapter implements AbsPlayerFrameLayout.PlayerStatusListener {
    private String logTag;

    public PlayerStatusAdapter(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public void playerOnPrepare() {
    }

    @Override
    public void onFirstFrame()  {
    }

    @Override
    public void playerToPlay(String mediaId, int toPlayIndex, int relative_index) {
    }

    @Override
    public void playerNoAuthority(int anchorId, String mediaId) {
    }

    @Override
    public void playerPayToSkipAd(String mediaId) {
    }

    @Override
    public void playerWantHighClarity(String mediaId) {
    }

    /**
     * Logs and returns false. The caller gets no other handling from this class.
     */
    @Override
    public boolean playerComplete() {
        Log.e(logTag, "==playerComplete==");
        return false;
    }

    @Override
    public void playerError() {
        Log.e(logTag, "==playerError==");
    }

    @Override
    public void playerExit() {
    }

    @Override
    public void playerChangeToWindow() {
    }

    @Override
    public void playerAdPosition(String mediaId, String episodeId, AbsPlayerFrameLayout.AdIndexState ad) {
    }
}
