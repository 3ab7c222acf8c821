package com.youku.player;

import com.youku.player.manager.VideoPlayType;

/**
 * The Youku player's account listener: told how each video may play (normally, as a trial, not at
 * all) and, by key, an account reason (NO_LOGIN, TOKEN_INVALID ...).
 */
public interface VideoAuthInfo {
    void videoAuthInfo(VideoPlayType type, String key, String msg);
}
