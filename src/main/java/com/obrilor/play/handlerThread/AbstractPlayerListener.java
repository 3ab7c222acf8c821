/*
 * Groups the seven IMediaPlayer listener interfaces into one type, so a single object can receive
 * every player event.
 */
package com.obrilor.play.handlerThread;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface AbstractPlayerListener extends IMediaPlayer.OnBufferingUpdateListener,
										IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
										IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {

}
