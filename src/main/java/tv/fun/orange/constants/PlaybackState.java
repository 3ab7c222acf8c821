/*
 * Keeps process-wide playback flags and counters in static fields that any caller reads and sets.
 * allowRetry and resetRetryCount limit error retries through one atomic counter. setPlaying and
 * setPendingSwitch update their flags and switchCount and can push a P2P mode into the
 * PlayModeHelper singleton. Only the two counters and the enabled flag are atomic.
 */
package tv.fun.orange.constants;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.utils.CommonConfig;

/**
 * 播放相关的全局状态
 */
public class PlaybackState {

    public static final int MAX_PLAY_ERROR_COUNT = 3;
    private static String defaultDefinition = "高清"; // 默认切换高清
    private static AtomicInteger playErrorCount = new AtomicInteger(0);
    public static AtomicInteger retryCount = new AtomicInteger(0);
    public static int modeIndex = 0;

    private static boolean ready = false;
    private static AtomicBoolean enabled = new AtomicBoolean(true);
    private static boolean playing = false;
    private static boolean pendingSwitch = false;
    public static int switchCount = 0;

    /**
     * 多清晰度时，默认选择的清晰度
     */
    public static String getDefinition() {
        if ("ffalcon_orange".equals("dangbei")) {
            defaultDefinition = "1080P";
        }
        return defaultDefinition;
    }

    /**
     * The count is compared before it is incremented. With the limit of 3, the first three calls
     * return true and every later call returns false until resetRetryCount runs. The public
     * retryCount is a separate counter and is not touched here.
     */
    public static boolean allowRetry() {
        return playErrorCount.getAndIncrement() < MAX_PLAY_ERROR_COUNT;
    }

    public static void resetRetryCount() {
        playErrorCount.set(0);
    }

    public static boolean isEnabled() {
        return enabled.get();
    }

    public static void setEnabled(boolean enabled) {
        PlaybackState.enabled.set(enabled);
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static void setPlaying(boolean playing) {
        PlaybackState.playing = playing;
        pendingSwitch = false;
        // Stopping clears switchCount and sets P2P config 0, while starting leaves both alone.
        // Either call clears pendingSwitch.
        if (!playing) {
            switchCount = 0;
            PlayModeHelper.getInstance().setP2pConfig(0);
        }
    }

    public static boolean isPendingSwitch() {
        return pendingSwitch;
    }

    public static void setPendingSwitch(boolean pendingSwitch) {
        PlaybackState.pendingSwitch = pendingSwitch;
        switchCount = 0;
        if (pendingSwitch) {
            // For example, a pause mode of -1 or 7 becomes 3, while values 0 to 3 pass through
            // unchanged.
            int mode = CommonConfig.getPauseMode();
            // out-of-range values fall back to mode 3
            mode = (mode < 0 || mode > 3) ? 3 : mode;
            if ("jsyx_orange".equals("dangbei")) {
                mode = 0;
            }
            PlayModeHelper.getInstance().setP2pConfig(mode);
        }
    }
}
