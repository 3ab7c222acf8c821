/*
 * Adapts an OTTVideoView to the ad SDK's IAdMediaPlayer interface. It answers the SDK's questions
 * about position, duration, screen mode and playback state by reading the view directly. Ad
 * parameters come from the view's ad request JSON string: getDE wraps its "de" field with a
 * site-type value, and getVideoInfo maps its short keys into a VideoInfo. Events flow the other
 * way through internalListener, which getInternalListener hands out so playback events can be fed
 * in. It forwards each event to whatever listener was registered with setPlayerListener. Several
 * queries return fixed values instead of consulting the view.
 */
package com.yunos.tv.player.ad;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.util.DeviceIdUtil;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.YkAdTopParams;

import java.util.Map;

import org.json.JSONObject;

public class OttAdMediaPlayer implements IAdMediaPlayer {
    /**
     * Set once in the constructor without a null check. Only isFloatScreen and buildAdParamsDe
     * guard against null, so the other view-backed queries throw if the adapter was built with a
     * null view.
     */
    private OTTVideoView videoView;

    /**
     * Null until setPlayerListener is called. While it is null, the internal listener still logs
     * events in debug mode but drops them. The field is read on every event, so a replacement
     * takes effect from the next event on.
     */
    private IAdPlayerListener playerListener;

    /**
     * Created together with the adapter and never replaced. Each callback logs only when
     * OTTPlayer.isDebug() is true, but forwards regardless of debug mode. It catches any Exception
     * from the registered listener and logs it as a warning, so a failing listener never
     * propagates an error back to whoever fired the event.
     */
    private IAdPlayerListener internalListener = new IAdPlayerListener() {
        
        @Override
        public void onAdBegin(int adType, int index) {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onAdBegin adType=" + adType + " index=" + index);
                if (playerListener != null) {
                    playerListener.onAdBegin(adType, index);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onAdBegin ", ex);
            }
        }


        @Override
        public void onAdCountUpdate(int i) {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onAdCountUpdate i=" + i);
                // Counts of zero or below are dropped. For example, a count of 0 is logged in
                // debug mode but the registered listener never sees it.
                if (playerListener != null && i > 0) {
                    playerListener.onAdCountUpdate(i);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onAdCountUpdate ", ex);
            }
        }


        @Override
        public void onAdEnd(int adType, int index) {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onAdEnd adType=" + adType + " index=" + index);
                if (playerListener != null) {
                    playerListener.onAdEnd(adType, index);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onAdEnd ", ex);
            }
        }


        @Override
        public void onCurrentPositionChanged(int i) {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onCurrentPositionChanged i=" + i);
                // Same filter as the count update: position 0 or a negative position is not
                // forwarded, so the listener first hears of a position once it reaches 1 or more.
                if (playerListener != null && i > 0) {
                    playerListener.onCurrentPositionChanged(i);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onCurrentPositionChanged ", ex);
            }
        }


        @Override
        public void onComplete() {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onComplete ");
                if (playerListener != null) {
                    playerListener.onComplete();
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onComplete ", ex);
            }
        }


        @Override
        public void onError(int i, String s) {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onError i=" + i + ", s=" + s);
                if (playerListener != null) {
                    playerListener.onError(i, s);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onError ", ex);
            }
        }


        @Override
        public void onLoaded() {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onLoaded");
                if (playerListener != null) {
                    playerListener.onLoaded();
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onLoaded ", ex);
            }
        }


        @Override
        public void onLoading() {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onLoading");
                if (playerListener != null) {
                    playerListener.onLoading();
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onLoading ", ex);
            }
        }


        @Override
        public void onPrepared() {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onPrepared");
                if (playerListener != null) {
                    playerListener.onPrepared();
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onPrepared ", ex);
            }
        }


        @Override
        public void onRealVideoStart() {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onRealVideoStart");
                if (playerListener != null) {
                    playerListener.onRealVideoStart();
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onRealVideoStart ", ex);
            }
        }


        @Override
        public void onSeekComplete() {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onSeekComplete");
                if (playerListener != null) {
                    playerListener.onSeekComplete();
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onSeekComplete ", ex);
            }
        }


        @Override
        public void onVideoStart() {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onVideoStart");
                if (playerListener != null) {
                    playerListener.onVideoStart();
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onVideoStart ", ex);
            }
        }


        @Override
        public void onVideoPause() {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onVideoPause");
                if (playerListener != null) {
                    playerListener.onVideoPause();
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onVideoPause ", ex);
            }
        }


        @Override
        public void onVideoQualityChanged() {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onVideoQualityChanged");
                if (playerListener != null) {
                    playerListener.onVideoQualityChanged();
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onVideoQualityChanged ", ex);
            }
        }


        @Override
        public void onOrientationChanged(boolean b) {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onOrientationChanged b=" + b);
                if (playerListener != null) {
                    playerListener.onOrientationChanged(b);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onOrientationChanged ", ex);
            }
        }


        @Override
        public void onPlayerSizeChange(boolean b, int width, int height) {
            try {
                // Only the flag is logged; width and height are forwarded but do not appear in the
                // debug line.
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onPlayerSizeChange b=" + b);
                if (playerListener != null) {
                    playerListener.onPlayerSizeChange(b, width, height);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onPlayerSizeChange ", ex);
            }
        }


        @Override
        public void onRequestVideo(String s) {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onRequestVideo s=" + s);
                if (playerListener != null) {
                    playerListener.onRequestVideo(s);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onRequestVideo ", ex);
            }
        }


        @Override
        public void onVideoInfoGetted(VideoInfo videoInfo, String s) {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onVideoInfoGetted videoinfo=" + videoInfo + ", s=" + s);
                if (playerListener != null) {
                    playerListener.onVideoInfoGetted(videoInfo, s);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onVideoInfoGetted ", ex);
            }
        }


        @Override
        public void onControllerBarVisibleChanged(boolean b) {
            try {
                if (OTTPlayer.isDebug())
                    SLog.d("AdMediaPlayer", "onControllerBarVisibleChanged b=" + b);
                if (playerListener != null) {
                    playerListener.onControllerBarVisibleChanged(b);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "onControllerBarVisibleChanged ", ex);
            }
        }


        @Override
        public boolean dispatchKeyEvent(KeyEvent keyEvent) {
            try {
                if (playerListener != null) {
                    return playerListener.dispatchKeyEvent(keyEvent);
                }
            } catch (Exception ex) {
                SLog.w("AdMediaPlayer", "dispatchKeyEvent ", ex);
            }
            // Reached when no listener is registered or when the listener threw. Either way the
            // key event is reported as not consumed.
            return false;
        }

    };

    /**
     * The view must outlive this adapter, because every query reads its live state rather than a
     * snapshot.
     */
    public OttAdMediaPlayer(OTTVideoView vv) {
        videoView = vv;
    }

    /**
     * Whoever drives the video view must route playback events into this object. Events sent
     * anywhere else never reach the listener registered through setPlayerListener.
     */
    public IAdPlayerListener getInternalListener() {
        return internalListener;
    }

    @Override
    public void setPlayerListener(IAdPlayerListener iAdPlayerListener) {
        // Passing null stops forwarding; events are then only logged.
        playerListener = iAdPlayerListener;
    }

    @Override
    public int getCurrentPosition() {
        // Like getDuration, isFullScreen, isPlaying and the other view-backed queries, this
        // dereferences videoView without a check.
        return videoView.getCurrentPosition();
    }

    @Override
    public String getDE(int siteType) {
        // May return null; see buildAdParamsDe for the cases.
        return buildAdParamsDe(siteType);
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public boolean isFullScreen() {
        return videoView.isFullScreen();
    }

    @Override
    public String getPlayerVersion() {
        return "5.0.0.11";
    }

    @Override
    public Map<String, String> getAdParamsMap(int adType) {
        // Returns null for every ad type, so callers must not expect a map here.
        return null;
    }

    @Override
    public VideoInfo getVideoInfo() {
        // The request string is re-read and re-parsed on each call with no caching. The result is
        // null when the string is empty or not valid JSON.
        String videoInfo = videoView.getAdReqParams();
        VideoInfo vi = parseVideoInfo(videoInfo);
        return vi;
    }

    @Override
    public int getVideoQuality() {
        // Shifts the view's definition index up by one. For example, a current definition of 0 is
        // reported as quality 1, and 2 is reported as 3.
        return videoView.getCurrentDefinition() + 1;
    }

    @Override
    public boolean isControllerBarVisible() {
        // Reports the bar as hidden regardless of the view, which matches the fixed answers from
        // isVip and getUk.
        return false;
    }

    @Override
    public boolean isFloatScreen() {
        // The only query here that tolerates a null view; it answers false in that case.
        return videoView != null ? videoView.isVideoFloat() : false;
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return videoView.isPrepared();
    }

    @Override
    public boolean isPreparing() {
        // state 1: preparing
        return videoView.getCurrentState() == 1;
    }

    @Override
    public boolean isLoading() {
        // state 6: loading
        return videoView.getCurrentState() == 6;
    }

    @Override
    public boolean isRealVideoStarted() {
        // playing type 3: the real video (not an ad) is playing
        return videoView.getPlayingType() == 3;
    }

    @Override
    public boolean isReleased() {
        return videoView.isReleased();
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public String getUk() {
        return null;
    }

    /**
     * Returns null in four cases: the view is null, its request string is empty, the "de" field is
     * missing or empty, or parsing or building throws. Otherwise it hands the "de" string to a
     * SystemInfoBuilder, adds a "siteTypes" int derived by DeviceIdUtil.getSiteTypes from the int
     * passed to getDE, and returns the builder's string form.
     */
    private String buildAdParamsDe(int mAdType) {
        String adParamDE = null;
        if (null != videoView) {
            String adParams;
            adParams = videoView.getAdReqParams();
            if (!TextUtils.isEmpty(adParams)) {
                try {
                    JSONObject json = new JSONObject(adParams);
                    // optString yields an empty string for a missing key, so the isEmpty check
                    // below covers both an absent and a blank "de".
                    String de = json.optString("de");
                    if (!TextUtils.isEmpty(de)) {
                        YkAdTopParams.SystemInfoBuilder systemInfoBuilder = new YkAdTopParams.SystemInfoBuilder(de);
                        systemInfoBuilder.putInt("siteTypes", DeviceIdUtil.getSiteTypes(mAdType));
                        if (OTTPlayer.isDebug())
                            SLog.d("AdMediaPlayer", "de = " + systemInfoBuilder.toString());
                        adParamDE = systemInfoBuilder.toString();
                    }
                } catch (Exception e) {
                    // A malformed request string or a builder failure is logged and swallowed,
                    // leaving the result null.
                    SLog.w("AdMediaPlayer", "getAdParamsDe exception ", e);
                }
            }
        }
        return adParamDE;
    }

    /**
     * Returns null when the input is empty or not valid JSON. Otherwise it returns a VideoInfo
     * whose fields are always non-null strings.
     */
    private VideoInfo parseVideoInfo(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject != null) {
                    VideoInfo videoInfo = new VideoInfo();
                    // optInt gives 0 for a missing key or a non-numeric value, so numeric fields
                    // become "0" rather than empty. For example, an absent "v" yields vid "0". It
                    // also accepts numeric strings: a "v" of "123" yields "123".
                    videoInfo.vid = String.valueOf(jsonObject.optInt("v"));

                    // optString fields fall back to an empty string when the key is absent.
                    videoInfo.title = jsonObject.optString("ti");
                    videoInfo.videoLength = String.valueOf(jsonObject.optInt("vl"));
                    videoInfo.contentType = jsonObject.optString("ct");

                    videoInfo.contentSource = jsonObject.optString("cs");
                    videoInfo.definition = jsonObject.optString("d");
                    videoInfo.paid = String.valueOf(jsonObject.optInt("paid"));

                    videoInfo.source = String.valueOf(jsonObject.optInt("s"));
                    videoInfo.sessionId = jsonObject.optString("sid");
                    // Not read from the JSON; flag is fixed at "0" and extra further down is fixed
                    // at an empty string.
                    videoInfo.flag = "0";

                    videoInfo.key = jsonObject.optString("k");
                    videoInfo.user = String.valueOf(jsonObject.optInt("u"));
                    videoInfo.videoRate = String.valueOf(jsonObject.optInt("vr"));

                    videoInfo.vertical = String.valueOf(jsonObject.optInt("isvert"));
                    videoInfo.extra = "";
                    videoInfo.uk = jsonObject.optString("uk");

                    videoInfo.vip = String.valueOf(jsonObject.optInt("vip"));
                    videoInfo.ptoken = jsonObject.optString("ptoken");
                    videoInfo.stoken = jsonObject.optString("stoken");

                    videoInfo.atoken = jsonObject.optString("atoken");
                    videoInfo.clientId = jsonObject.optString("client_id");
                    videoInfo.appCode = jsonObject.optString("appc");

                    videoInfo.vit = jsonObject.optString("vit");
                    videoInfo.site = jsonObject.optString("site");
                    videoInfo.adExt = jsonObject.optString("adext");
                    // Logged even when debug mode is off, unlike the other debug lines in this
                    // class.
                    SLog.d("AdMediaPlayer", "adExt=" + videoInfo.adExt);
                    return videoInfo;
                }
            } catch (Exception e) {
                // The failure goes to the standard stack-trace output rather than SLog, then
                // control falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }
}
