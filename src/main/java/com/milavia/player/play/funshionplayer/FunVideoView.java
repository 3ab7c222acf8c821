package com.milavia.player.play.funshionplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that keeps its prepared MediaPlayer, so looping and volume can be set on it. It takes
 * no focus (the pause advert's player is no key target): VideoView's constructor makes it focusable
 * and focuses it while it has no parent, and the window it is added to would then hold a focus
 * chain that its own focus does not know.
 */
public class FunVideoView extends VideoView {
    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    public FunVideoView(Context context) {
        this(context, null);
    }

    public FunVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
        clearFocus();
        super.setOnPreparedListener(mp -> {
            mMediaPlayer = mp;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setLooping(boolean looping) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }
}
