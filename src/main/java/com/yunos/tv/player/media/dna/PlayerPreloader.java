/*
 * Keeps up to two DnaPlayer wrappers around AliPlayer cores: a current one and, when multi-player
 * mode is allowed, a spare next one built ahead of time. preload fills both slots. getPlayer
 * matches a caller's core against them: it reuses the current player, promotes the spare and
 * builds a new spare, or releases everything and rebuilds. releasePlayer stops, resets and frees a
 * player, swallowing any error. isPreloadEnable decides from config, uptime and a device-model
 * blacklist whether preloading runs. setPlayerType overrides the PlayerTypeManager type for
 * players created afterwards.
 */
package com.yunos.tv.player.media.dna;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.ConfigManager;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.LibraryLoadManager;
import com.yunos.tv.player.manager.PlayerTypeManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.PlaybackStats;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.util.regex.Pattern;

public class PlayerPreloader {
    private final static boolean debug=OTTPlayer.isDebug();
    public static int playerCount = 0;
    public static int maxPlayerCount = 10;
    DnaPlayer firstPlayer = null;
    DnaPlayer nextPlayer = null;
    DnaPlayer preparedPlayer=null;

    private AliPlayerType playerType;

    public void preload (Context context,AliPlayer aliPlayer) {
        // The current slot wraps the given core when one is passed; with null a new core is
        // created. The spare is always a fresh core.
        firstPlayer = createPlayer(context,aliPlayer,playerType != null ? playerType : PlayerTypeManager.getInstance().getPlayerType());
        if (isMultiPlayerEnabled()) {
            nextPlayer = createPlayer(context,null, playerType != null ? playerType : PlayerTypeManager.getInstance().getPlayerType());
        }
    }

    /**
     * Multi-player mode needs the Android player type, playerCount below maxPlayerCount (10 by
     * default), and SDK_INT at least the configured API level (16 by default). The check reads the
     * global player type, not the playerType override.
     */
    public boolean isMultiPlayerEnabled() {
        boolean result = false;
        if ((PlayerTypeManager.getInstance().getPlayerType() == AliPlayerType.AliPlayerType_Android) && (playerCount < maxPlayerCount)) {
            int api = ConfigManager.getInstance().getIntValue("sys.player.multi.api",/*Build.VERSION_CODES.JELLY_BEAN*/16);
            if (Build.VERSION.SDK_INT >= api) {
                String switchSetting = DebugConfig.getStringProperty("debug.player.multi");
                boolean configSetting = ConfigManager.getInstance().isEnabled("sys.player.multi",0);
                // The debug property "false" vetoes everything, and "true" forces it on. Any other
                // value defers to the config flag. Example: the property is unset and
                // sys.player.multi is disabled, so the result is false.
                if(!"false".equals(switchSetting) && (configSetting || "true".equals(switchSetting))) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Wraps an existing core without touching the factory. Only when aliPlayer is null does it set
     * the factory type and build a new core with a P2P callback attached.
     */
    private DnaPlayer createPlayer(Context context,AliPlayer aliPlayer, AliPlayerType playerType) {
        DnaPlayer player = aliPlayer == null ? null : new DnaPlayer(aliPlayer);
        if (player == null) {
            // The factory type is set just before createAliPlayer so the new core uses this
            // playerType.
            AliPlayerFactory.setAliPlayerType(playerType);
            if(debug) {
                SLog.d("MediaPreload", "<==========debugStackTrace========> createAliPlayer type=" + playerType+" loadSo="+LibraryLoadManager.getInstance().soLoadSucceeded
                        +" path = "+ SLog.getStackTraceString(new Exception()));
            } else {
                SLog.d("MediaPreload", "createAliPlayer type=" + playerType+" loadSo="+LibraryLoadManager.getInstance().soLoadSucceeded);
            }
            // The callback records the P2P version and flag in PlaybackStats. It adds isCDN=1 to
            // the VPM log only when isProtocol is true.
            aliPlayer = AliPlayerFactory.createAliPlayer(context, new AliPlayerCallback() {
                @Override
                public void onP2PInfo(String p2pVersion, String cdnUrl, boolean isProtocol) {
                    SLog.d("MediaPreload", "onP2PInfo:p2pVersion=" + p2pVersion + " cdnUrl=" + cdnUrl + " isP2p=" + isProtocol);
                    PlaybackStats.getInstance().isP2p = isProtocol;
                    PlaybackStats.getInstance().p2pVersion = p2pVersion;
                    if(isProtocol) {
                        VpmLogManager.getInstance().addValue("isCDN", (Object) "1");
                    }
                }
            });
            player = new DnaPlayer(aliPlayer);
        }
        return player;
    }

    /**
     * Both slots are nulled after release so a later getPlayer cannot match a freed core.
     */
    public void releasePlayers() {
        SLog.d("MediaPreload", "releasePlayer");
        releasePlayer(firstPlayer);
        firstPlayer=null;
        releasePlayer(nextPlayer);
        nextPlayer=null;
    }

    /**
     * stop and reset run only for a ready player. releaseCore, recycle and unlinking the next
     * player run for any non-null player. Any Throwable is logged and dropped, so callers never
     * see a release failure.
     */
    public static void releasePlayer(DnaPlayer player){
    	if(player!=null) {
            try {
                if(player.isPlayerReady()) {
                    SLog.d("MediaPreload", "player.isInPlaybackState()");
                    player.stop();
                    player.reset();
                }
                player.releaseCore(false);
                player.recycle();
                player.setNextPlayer(null);
                SLog.d("MediaPreload", "release player success core ： "+player.getCorePlayer());
            } catch(Throwable e) {
                SLog.d("MediaPreload", "release player error");
            }
    	} else {
            SLog.d("MediaPreload", "release player is null");
    	}
    }

    /**
     * Release must come before preload so old cores are freed before the slots are overwritten.
     */
    private void resetPlayers(Context context,AliPlayer corePlayer) {
        releasePlayers();
        preload(context,corePlayer);
    }

    /**
     * Returns the player bound to corePlayer and keeps the spare slot filled where multi-player is
     * enabled.
     */
    public DnaPlayer getPlayer(Context context,AliPlayer corePlayer) {
        DnaPlayer player=null;
        // A null core always discards both players and builds a fresh current one.
        if(corePlayer==null) {
            resetPlayers(context,corePlayer);
            player = firstPlayer;
        } else {
            // Same core as the current player: listeners are reattached. A spare is created only
            // if none exists.
            if((firstPlayer != null) && (firstPlayer.getCorePlayer() == corePlayer)) {
                firstPlayer.attachListeners();
                if(nextPlayer != null) {
                    nextPlayer.attachListeners();
                } else if(isMultiPlayerEnabled()){
                    nextPlayer = createPlayer(context,null, playerType != null ? playerType : PlayerTypeManager.getInstance().getPlayerType());
                }
                player = firstPlayer;
            } else if((nextPlayer != null) && (nextPlayer.getCorePlayer() == corePlayer)) {
                DnaPlayer tmpPlayer = nextPlayer;
                nextPlayer = null;
                if(firstPlayer != null) {
                    releasePlayer(firstPlayer);
                    firstPlayer=null;
                }
                firstPlayer=tmpPlayer;
                firstPlayer.attachListeners();
                if(isMultiPlayerEnabled()) {
                    nextPlayer = createPlayer(context,null, playerType != null ? playerType : PlayerTypeManager.getInstance().getPlayerType());
                }
                player = firstPlayer;
            } else {
                // Unknown core: both slots are released and rebuilt, with the current slot
                // wrapping the given core.
                resetPlayers(context,corePlayer);
                player = firstPlayer;
            }
        }
        return player;
    }

    /**
     * Links the spare to the current player through setNextPlayer and clears the spare's info
     * listener. Without a spare the link is cleared. firstPlayer must be set before calling.
     */
    public void updateNextPlayer2() {
        if(nextPlayer != null) {
            Log.d("MediaPreload", "updateNextPlayer() called"+" mFirstPlayer = "+firstPlayer+" next = "+ nextPlayer);
            firstPlayer.setNextPlayer(nextPlayer);
            nextPlayer.setOnInfoListener(null);

        } else {
            firstPlayer.setNextPlayer(null);
        }
    }

    public boolean isPreloadEnable() {
        boolean isEnable = true;
        try {
            // The threshold comes from getDeviceConfigValue. The default -1 never blocks because
            // uptime is not negative. A blacklisted model gets Long.MAX_VALUE, so preloading stays
            // off. Otherwise preloading is off until uptime passes the configured milliseconds.
            if (SystemClock.elapsedRealtime() < getDeviceConfigValue("player.preload.cpu.time", -1L)) {
                isEnable = false;
            } else {
                isEnable = ConfigManager.getInstance().getBooleanValue("player.preload.video","true");
                // In debug builds a system property can override the config value.
                if(debug) isEnable=DebugConfig.getBooleanProperty("debug.player.preload.video",isEnable);
            }
        } catch (Exception e) {
            // On an exception isEnable keeps its last value, which is true unless the uptime check
            // already cleared it.
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * Reads a long config value. The value is replaced by Long.MAX_VALUE when the device model
     * matches the regex stored under key + "_blacklist". Example:
     * "player.preload.cpu.time_blacklist".
     */
    private long getDeviceConfigValue(String key, long defaultValue) {
        String model = SystemProUtils.getDeviceName();
        long configValue = ConfigManager.getInstance().getLongValue(key, defaultValue);
        SLog.d("MediaPreload", "isPreloadEnable configValue="+configValue);
        String black = ConfigManager.getInstance().getStringValue(key + "_blacklist", "");
        if(model!=null)
        if (model.length() > 0 && black != null && black.length() > 0) {
            try {
                // Pattern.matches needs the whole model string to match, not a substring.
                if (Pattern.matches(black, model)) {
                    configValue = Long.MAX_VALUE;
                    SLog.d("MediaPreload", "isTsProxyEnable=false, model='" + model + "', black='" + black+"'");
                }
            } catch (Throwable e) {
                // an invalid blacklist pattern is ignored
            }
        }
        return configValue;
    }

    public DnaPlayer getPreparedPlayer() {
        return preparedPlayer;
    }

    public void setPlayerType(AliPlayerType playerType) {
        this.playerType = playerType;
    }
}
