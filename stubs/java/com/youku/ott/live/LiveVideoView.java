// Stand-in for the live-video SDK's com.youku.ott.live.LiveVideoView (the SDK and its live service
// are not here): a live room's play url cannot be fetched, so every request fails.
package com.youku.ott.live;

import android.content.Context;

import java.util.HashMap;

public class LiveVideoView {

    public interface LiveUrlResult {
        void onSuccess(String url, HashMap<String, String> utInfo, long start, long end);

        void onFail(String reason);
    }

    public static void getLiveUrl(String liveId, String token, int quality, Context context, LiveUrlResult result) {
        if (result != null) {
            result.onFail("live service not available");
        }
    }
}
