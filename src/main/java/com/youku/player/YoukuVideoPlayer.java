// The Youku OTT player SDK's player facade com.youku.player.YoukuVideoPlayer, written from its
// callers, tv.fun.orange.player.youku.YoukuPlayerFrameLayout and YoukuSdkHelper (init), over the
// SDK's classes: it hands the play item to the YoukuScreenView (an OTTVideoView), the account to
// the ups requests, and tells the PlayerMonitor and the VideoAuthInfo what the view reports. Only
// the members the callers use.
package com.youku.player;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.youku.aliplayer.ups.params.RequestParams2;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.ad.DefinitionChangingInfo;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.ad.VideoEvent;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.data.IMediaMTopInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.manager.UpsManager;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.top.PlaybackInfo;

import java.util.ArrayList;
import java.util.List;

public class YoukuVideoPlayer {
    private final Context context;
    private YoukuScreenView screenView;
    private PlayerMonitor monitor;
    private VideoAuthInfo authInfo;
    /** The item given by setPlayItem(PlayItemBuilder) and not yet handed to the view. */
    private PlayItemBuilder pendingItem;
    private PlayItemBuilder playItem;
    private int definition = -1;
    /** Whether the monitor is told the buffering (setBufferingNotices) and each item's start of loading (setLoadingNotices). */
    private boolean bufferingNotices;
    private boolean loadingNotices;
    private boolean buffering;
    private int bufferPercent;

    public YoukuVideoPlayer(Context context) {
        this.context = context;
    }

    /** Initialises the SDK (the project's own OTTPlayer.init does the work). */
    public static void init(Application application, OTTPlayerConfig config, boolean thirdParty, OTTPlayer.InitListener listener) {
        OTTPlayer.init(application, config, thirdParty, listener);
    }

    /** The view the videos play on; what it reports goes to the monitor. */
    public void setScreenView(YoukuScreenView view) {
        this.screenView = view;
        view.setOnVideoStateChangeListener(new IVideo.VideoStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (monitor == null) {
                    return;
                }
                if (state == 1) {
                    monitor.onPreparing();
                } else if (state == 2) {
                    monitor.onPrepared();
                } else if (state == 3) {
                    monitor.onPlay();
                } else if (state == 4) {
                    monitor.onPause();
                } else if (state == 0) {
                    monitor.onStop();
                }
            }
        });
        view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaError error) {
                if (monitor != null) {
                    monitor.onError(error);
                }
                return true;
            }
        });
        view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(Object mp) {
                if (monitor != null) {
                    monitor.onComplete();
                }
            }
        });
        view.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(Object mp, int what, int extra) {
                if (what == OTTPlayer.bufferingStart || what == OTTPlayer.bufferingEnd) {
                    buffering = what == OTTPlayer.bufferingStart;
                    if (bufferingNotices && monitor != null) {
                        monitor.onBuffering(buffering ? 0 : 2, OTTPlayer.getCurPlayerType() == PlayerType.SYSTEM,
                                bufferPercent);
                    }
                }
                return false;
            }
        });
        view.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(Object mp, int percent) {
                bufferPercent = percent;
                if (bufferingNotices && monitor != null) {
                    monitor.onBufferingSize(percent);
                    if (buffering) {
                        monitor.onBuffering(1, OTTPlayer.getCurPlayerType() == PlayerType.SYSTEM, percent);
                    }
                }
            }
        });
        view.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (monitor != null) {
                    monitor.onSeekComplete();
                }
            }
        });
        view.setOnFirstFrameListener(new IBaseVideo.OnFirstFrameListener() {
            @Override
            public void onFirstFrame() {
                if (monitor != null) {
                    monitor.onFirstFrame();
                }
            }
        });
        view.setOnPositionChangedListener(new IMediaPlayer.OnCurrentPositionChanged() {
            @Override
            public void onPositionChanged(int position, int duration) {
                if (monitor != null) {
                    monitor.onProgressUpdated(position, duration, 0);
                }
            }
        });
        view.setOnDefinitionChangedListener(new OnDefinitionChangedListener() {
            @Override
            public void onDefinitionChange(boolean changed, int def) {
                if (changed) {
                    definition = def;
                }
                if (monitor != null) {
                    monitor.onDefinitionChanged(def);
                }
            }
        });
        view.setOnAdRemainTimeListener(new IBaseVideo.OnAdRemainTimeListener() {
            @Override
            public void onAdRemainTime(int remainTime) {
                if (monitor != null) {
                    monitor.onAdRemainTime(remainTime);
                }
            }
        });
        view.setVideoListener(new IVideoListener() {
            @Override
            public void onVideoEvent(IMediaMTopInfo info, VideoEvent event) {
            }

            @Override
            public void onPauseAdShow() {
                if (monitor != null) {
                    monitor.onShowPauseAdvert();
                }
            }

            @Override
            public void onPauseAdHide() {
                if (monitor != null) {
                    monitor.onDismissPauseAdvert();
                }
            }

            @Override
            public void onVideoStart(boolean isAd, int adType) {
                if (isAd && monitor != null) {
                    monitor.onAdvertPlay(advertType(), AdvertShow.AD_SHOW_START);
                }
            }

            @Override
            public void onVideoStop(boolean isAd, int adType) {
                if (isAd && monitor != null) {
                    monitor.onAdvertPlay(advertType(), AdvertShow.AD_SHOW_COMPLETE);
                }
            }

            @Override
            public void onInsertAdPlay() {
            }

            @Override
            public void onInsertAdWillPlay() {
                if (monitor != null) {
                    monitor.onMidAdvertWillPlay();
                }
            }

            @Override
            public void onDefinitionChanging(DefinitionChangingInfo info) {
            }
        });
    }

    /** An ad while the content has not started yet is the pre-roll, else a mid-roll. */
    private AdvertType advertType() {
        return screenView.getPlayingType() == 2 ? AdvertType.ADVERT_MID : AdvertType.ADVERT_PRE;
    }

    public void setPlayerType(PlayerType type) {
        OTTPlayer.setPlayerType(type);
    }

    public void setPlayerMonitor(PlayerMonitor monitor) {
        this.monitor = monitor;
    }

    /** Whether the monitor is told when the view buffers (onBuffering) and how much (onBufferingSize). */
    public void setBufferingNotices(boolean enabled) {
        this.bufferingNotices = enabled;
    }

    /** Whether the monitor is told when a new item starts loading (onStartLoading). */
    public void setLoadingNotices(boolean enabled) {
        this.loadingNotices = enabled;
    }

    /**
     * Each video's ups answer goes to the listener, then the monitor is told how the video may play
     * (from its trial info); the auth listener is told the same, and TOKEN_INVALID when the answer
     * says the account's token is not valid.
     */
    public void setOnVideoInfoListener(final OnVideoInfoListener listener) {
        screenView.setOnVideoInfoListener(new OnVideoInfoListener() {
            @Override
            public void onVideoInfoReady(OttVideoInfo info) {
                VideoPlayType type = !info.isPreview() ? VideoPlayType.VIDEO_NORMAL
                        : info.getPreviewTime() > 0 ? VideoPlayType.VIDEO_TRY : VideoPlayType.VIDEO_CANNOT_TRY;
                if (authInfo != null) {
                    authInfo.videoAuthInfo(type, info.isTokenExpired() ? "TOKEN_INVALID" : null, null);
                }
                listener.onVideoInfoReady(info);
                if (monitor != null) {
                    monitor.onVideoType(type);
                }
            }
        });
    }

    public void setVideoAuthInfo(VideoAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /** The signed-in account: the ups requests carry it as their user (utid), with the app's sign key. */
    public void setAccount(String accountId, String signKey) {
        RequestParams2 config = UpsManager.getInstance().getUpsConfig();
        config.setUserId(accountId);
        config.setAppKey(signKey);
    }

    /** The item to play on the next play(). */
    public void setPlayItem(PlayItemBuilder builder) {
        this.pendingItem = builder;
    }

    /** The scale mode of the picture. */
    public void setScaleMode(int scaleMode) {
        screenView.setDimensionMode(scaleMode);
    }

    /** Full screen in the given container. */
    public void fullScreen(ViewGroup container, int width, int height) {
        screenView.fullScreen(container, width, height);
    }

    /** Back from full screen. */
    public void unFullScreen() {
        screenView.unFullScreen();
    }

    /** The definition the next item starts in. */
    public void setDefaultDefinition(int definition) {
        this.definition = definition;
    }

    /** Changes the definition of the playing item, at its position. */
    public void changeDefinition(int definition) {
        screenView.setDefinition(definition, screenView.getCurrentPosition());
    }

    /** Seeks, in milliseconds. */
    public void seekTo(int position) {
        screenView.seekTo(position);
    }

    /** Plays: a newly given item is loaded, else the paused one goes on. */
    public void play() {
        if (pendingItem == null) {
            screenView.start();
            return;
        }
        playItem = pendingItem;
        pendingItem = null;
        if (loadingNotices && monitor != null) {
            monitor.onStartLoading();
        }
        try {
            PlaybackInfo info = new PlaybackInfo();
            if (playItem.getPlayType() == PlayItemBuilder.TYPE_URI || playItem.getPlayType() == PlayItemBuilder.TYPE_LIVE_URI) {
                info.putValue(PlaybackInfo.TAG_VIDEO_TYPE, 3);
                info.putValue(PlaybackInfo.TAG_VIDEO_URI, playItem.getUri());
            } else {
                info.putValue(PlaybackInfo.TAG_VIDEO_TYPE, 1);
                info.putValue(PlaybackInfo.TAG_FILED_ID, playItem.getVid());
            }
            int def = playItem.getPreferDefinition() != -1 ? playItem.getPreferDefinition() : definition;
            if (def != -1) {
                info.putValue(PlaybackInfo.TAG_DEFINITION, def);
            }
            if (playItem.getStartPosition() > 0) {
                info.putValue(PlaybackInfo.TAG_POSITION, playItem.getStartPosition());
            }
            info.putValue(PlaybackInfo.TAG_NEED_AD, playItem.getNeedAd());
            screenView.setVideoInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Pauses. */
    public void pause() {
        screenView.pause();
    }

    /** Stops. */
    public void stop() {
        screenView.stop(true);
    }

    /** Releases the decoder. */
    public void release() {
        screenView.release();
    }

    /** Forgets the item, so that the next play() needs a new one. */
    public void clearPlayItem() {
        playItem = null;
        pendingItem = null;
    }

    /** The position, in milliseconds. */
    public int getCurrentPosition() {
        return screenView.getCurrentPosition();
    }

    /** The duration, in milliseconds. */
    public int getDuration() {
        return screenView.getDuration();
    }

    /** The current definition. */
    public int getCurrentDefinition() {
        int current = screenView.getCurrentDefinition();
        return current != -1 ? current : definition;
    }

    /** The definitions the playing item offers. */
    public List<Integer> getDefinitions() {
        List<Integer> list = new ArrayList<Integer>();
        OttVideoInfo info = screenView.getVideoInfo();
        if (info != null && info.getDefinitions() != null) {
            for (Definition d : info.getDefinitions()) {
                list.add(d.getDefinition());
            }
        }
        return list;
    }
}
