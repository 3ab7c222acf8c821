// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (the native ijk decoder is
// not here): a plain player that decodes through the platform player instead.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AndroidMediaPlayer {
}
