package com.hisense.himediaplayer;

import com.yunos.tv.player.error.IMediaError;
import com.youku.ups.request.client.RequestClient;

/*
 * Stand-in for com.hisense.himediaplayer.HiMediaPlayerFactory from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class HiMediaPlayerFactory {
    public static IMediaError create() {
        return null;
    }
}
