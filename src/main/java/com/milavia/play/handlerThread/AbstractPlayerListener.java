/*
 * Groups seven IMediaPlayer callback interfaces so one object can handle buffering, completion,
 * error, info, prepared, seek-complete and size-change events.
 */
package com.milavia.play.handlerThread;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface AbstractPlayerListener extends IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,  IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {

}
