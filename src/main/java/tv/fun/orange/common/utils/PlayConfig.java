package tv.fun.orange.common.utils;

/**
 * Playback settings that depend on the device.
 */
public class PlayConfig {

    /** Ask the play server for TS streams instead of mp4 on devices that play TS. */
    public static boolean useTsPlayType() {
        return DevicesStrategy.isTsPlaybackSupported();
    }
}
