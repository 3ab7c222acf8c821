/*
 * Chooses the media player instance for playback. A debug property forces SystemMediaPlayer.
 * Otherwise a player is taken from the preloader where possible, and DnaPlayer is the fallback,
 * including after any Throwable on that path.
 */
package com.yunos.tv.player.media.model;

import android.content.Context;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.dna.DnaPlayer;
import com.yunos.tv.player.media.dna.PlayerPreloader;
import com.yunos.tv.player.media.dna.SystemMediaPlayer;

public class PlayerFactory {
    public static IMediaPlayer createPlayer(Context context, int playerType, boolean isYouku,
                                            Object player, int txProxy, PlayerPreloader preloader,
                                            AliPlayerType aliPlayerType) {
        IMediaPlayer mediaPlayer = null;
        
        // The debug property defaults to false, so the system player is used only when it is
        // explicitly turned on.
        if (DebugConfig.getBooleanProperty("debug.ottsdk.sys_player", false)) {
            mediaPlayer = new SystemMediaPlayer(context, player);
        } else {
            try {
                // Without a preloader or with multi-player mode off, the preloader is used only if
                // a player object was also supplied. A player that is not an AliPlayer is passed
                // on as null.
                if (preloader == null || !preloader.isMultiPlayerEnabled()) {
                    if (player != null && preloader != null) {
                        AliPlayer player2 = player instanceof AliPlayer ? (AliPlayer) player : null;
                        preloader.setPlayerType(aliPlayerType);
                        mediaPlayer = preloader.getPlayer(context, player2);
                        // After handing out a player, the preloader is told to prepare the next
                        // one.
                        preloader.updateNextPlayer2();
                        if (mediaPlayer instanceof DnaPlayer) {
                            ((DnaPlayer) mediaPlayer).startInjecter(txProxy);
                        }
                    }
                    // Used when the preloader was skipped or returned no player.
                    if(null == mediaPlayer) {
                        mediaPlayer = new DnaPlayer(context, player, txProxy, aliPlayerType);
                    }
                } else {
                    // In multi-player mode the preloader is asked even when no player object was
                    // passed, and its result is returned without the DnaPlayer fallback.
                    preloader.setPlayerType(aliPlayerType);
                    mediaPlayer = preloader.getPlayer(context, player instanceof AliPlayer ? (AliPlayer) player : null);
                    preloader.updateNextPlayer2();
                    if (mediaPlayer instanceof DnaPlayer) {
                        ((DnaPlayer) mediaPlayer).startInjecter(txProxy);
                    }
                }
            } catch (Throwable th) {
                // Any failure while using the preloader falls back to a fresh DnaPlayer after
                // printing the stack trace.
                mediaPlayer = new DnaPlayer(context, player, txProxy, aliPlayerType);
                th.printStackTrace();
            }
        }
        return mediaPlayer;
    }
}
