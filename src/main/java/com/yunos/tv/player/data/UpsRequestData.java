package com.yunos.tv.player.data;

import com.youku.ups.model.UpsParams;

/**
 * The ups parameters of one video, handed to the ad and ups data sources.
 */
public class UpsRequestData extends BaseVideoDataParams<UpsParams> {
    public UpsRequestData(UpsParams upsParams) {
        super(upsParams);
    }

    /** One entry per video (its vid travels as appKey), language and definition. */
    @Override
    public String cacheKey() {
        UpsParams p = getVideoDataParams();
        return p == null ? "" : p.appKey + "_" + p.lang + "_" + p.resolution;
    }
}
