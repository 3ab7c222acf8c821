package com.calbetra.ottsdkwrapper;

import com.yunos.tv.player.videoclip.VideoClipKey;

public class VideoClipParamWrapper {

    private VideoClipKey mParam;

    /**
     * All four fields are passed to VideoClipKey, whose equals decides equality.
     */
    public VideoClipParamWrapper(String from, String vid, String definition, String duration) {
        mParam = new VideoClipKey(from, vid, definition, duration);
    }

    public String getKey() {
        return mParam.buildQueryString();
    }

    public VideoClipKey getClipKey() {
        return mParam;
    }

    @Override
    public boolean equals(Object obj) {
        // Also returns true against a bare VideoClipKey, which is asymmetric. hashCode delegates
        // to the wrapped key, so hashed collections treat equal wrappers as one.
        if (obj instanceof VideoClipParamWrapper) {
            return mParam.equals(((VideoClipParamWrapper) obj).mParam);
        } else if (obj instanceof VideoClipKey) {
            return mParam.equals(obj);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return mParam.hashCode();
    }

}
