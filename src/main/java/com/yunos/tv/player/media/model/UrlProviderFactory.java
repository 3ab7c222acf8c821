/*
 * Maps a player type to its URL provider: types 0 and 1 get a TaotvUrlProvider, types 7 and 9 a
 * YoukuUrlProvider, and any other type returns null, which callers must handle.
 */
package com.yunos.tv.player.media.model;

import android.content.Context;

import com.yunos.tv.player.media.dna.TaotvUrlProvider;
import com.yunos.tv.player.media.dna.YoukuUrlProvider;

public class UrlProviderFactory {
    public static IUrlProvider createUrlProvider(Context context, int playerType) {
        IUrlProvider player = null;
        switch (playerType) {
            case 0:
            case 1:
                player = new TaotvUrlProvider(context);
                break;
            case 7:
            case 9:
                player = new YoukuUrlProvider(context);
                break;
        }
        return player;
    }
}
