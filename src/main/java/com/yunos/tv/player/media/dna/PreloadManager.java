/*
 * Process-wide registry of PlayerPreloader instances keyed by string, plus state for an attached
 * PlayerWrapper. getInstance lazily builds the singleton with double-checked locking. The
 * preloader-map methods are synchronized, and releaseAll frees every preloader's players before
 * clearing the map. attachVideoPlayer holds the wrapper weakly and may deliver a pending prepared
 * player. detachVideoPlayer drops the reference and resets index and count.
 */
package com.yunos.tv.player.media.dna;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.video.PlayerWrapper;
import com.yunos.tv.player.top.PlaybackInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PreloadManager {
    public static final String MEDIA_PRELOAD_KEY = "media_preload_key";
    public static final String MEDIA_BRAND_VIDEO_URL = "media_brand_video_url";
    public static final String MEDIA_BRAND_VIDEO = "media_brand_video";
    public static final String MEDIA_SWITCH_DATA_SOURCE = "switch_data_source";
    private int counter = 0;
    private static PreloadManager instance;
    private WeakReference<PlayerWrapper> videoRef;
    private android.os.Handler mainHandler = new Handler(Looper.getMainLooper());
    private int videoIndex;
    private int videoCount;
    private ArrayList<String> videoInfos = new ArrayList<>();
    private boolean videoAttached = false;
    private boolean playbackReady = false;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private PlayerPreloader preloader;
    private AliPlayerType playerType = null;
    /**
     * ConcurrentHashMap iteration is weakly consistent, so releaseAll's loop does not throw if the
     * map changes during it.
     */
    private ConcurrentHashMap<String, PlayerPreloader> preloaders = new ConcurrentHashMap();
    private ConcurrentHashMap<String, PlaybackInfo> playbackInfos = new ConcurrentHashMap();
    private ConcurrentHashMap<String, OttVideoInfo> keys = new ConcurrentHashMap();
    private String currentKey = null;
    private int retryCount = 0;
    private boolean released = false;

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads from both creating one.
     */
    public static PreloadManager getInstance() {
        if(instance == null) {
            synchronized(PreloadManager.class) {
                if(instance == null) {
                    instance = new PreloadManager();
                }
            }
        }

        return instance;
    }

    public synchronized PlayerPreloader getPreloader(String key) {
        return this.preloaders != null?this.preloaders.get(key):null;
    }

    /**
     * An empty key is ignored. The current preloader is cleared only when it is the same instance
     * being removed.
     */
    public synchronized void removePreloader(String key, PlayerPreloader preloader) {
        if(!TextUtils.isEmpty(key)) {
            if(preloader == this.preloader) {
                this.preloader = null;
            }

            if(this.preloaders != null) {
                this.preloaders.remove(key);
            }

            if(this.preloaders != null && preloader != null) {
                this.preloaders.remove(key, preloader);
            }
        }

    }

    /**
     * Each preloader releases its players before the map is cleared, so no cores are left without
     * an owner.
     */
    public synchronized void releaseAll() {
        Set<Map.Entry<String, PlayerPreloader>> set = this.preloaders.entrySet();
        if(set != null) {
            for (Map.Entry<String, PlayerPreloader> entry : set) {
                if(entry != null) {
                    PlayerPreloader preloader = entry.getValue();
                    if(preloader != null) {
                        preloader.releasePlayers();
                    }
                }
            }
        }

        if(this.preloaders != null) {
            this.preloaders.clear();
        }

    }

    public void attachVideoPlayer(PlayerWrapper videoPlayer) {
        // A weak reference lets the wrapper be collected even if detachVideoPlayer is never
        // called.
        this.videoRef = new WeakReference(videoPlayer);
        this.videoAttached = true;
        // The prepared listener fires only when the player is attached, playback is ready, and a
        // current preloader exists. It is then nulled so it fires once.
        if(this.videoAttached && this.playbackReady && this.preparedListener != null && this.preloader != null) {
            this.preparedListener.onPrepared(this.preloader.getPreparedPlayer());
            this.preparedListener = null;
        }

    }

    /**
     * Clearing the reference and resetting index and count to 0 returns the manager to its
     * unattached state.
     */
    public void detachVideoPlayer() {
        if(this.videoRef != null) {
            this.videoRef.clear();
        }

        this.videoAttached = false;
        this.videoRef = null;
        this.videoIndex = 0;
        this.videoCount = 0;
    }

    public synchronized int getPreloaderCount() {
        return this.preloaders.size();
    }

    public synchronized DnaPlayer getPreparedPlayer() {
        return this.preloader != null?this.preloader.getPreparedPlayer():null;
    }

    public int getVideoIndex() {
        return this.videoIndex;
    }

    public int getVideoCount() {
        return this.videoCount;
    }

    public void setPlayerType(AliPlayerType playerType) {
        this.playerType = playerType;
    }
}
