// Stand-in for the Youku OTT player SDK's com.youku.player.VideoAuthInfo (the SDK is not here):
// told when the SDK refuses to play a video for an account reason (key NO_LOGIN, TOKEN_INVALID ...).
package com.youku.player;

import com.youku.player.manager.VideoPlayType;

public interface VideoAuthInfo {
    void videoAuthInfo(VideoPlayType type, String key, String msg);
}
