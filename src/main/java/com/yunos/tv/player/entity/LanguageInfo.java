/*
 * Groups one audio language's definition list with a map from definition level to that level's
 * H.264 and H.265 stream info.
 */
package com.yunos.tv.player.entity;

import com.youku.ups.response.DvdInfo;
import com.youku.ups.response.StreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ups返回的视频信息：包括定义、地址、drm等信息.
 *
 */
public class LanguageInfo {

    /**
     * Both streams start null and stay null until assigned.
     */
    public static class LanguageStreamInfo{
        public StreamInfo mH264StreamInfo = null;
        public StreamInfo mH265StreamInfo = null;
    }

    public List<Definition> definitions  = new ArrayList<Definition>(); //这里只存储当前语言的定义列表
    public DvdInfo.AudioLang audiolang;
    public Map<Integer, LanguageStreamInfo> definitionUrlMap  = new HashMap<Integer, LanguageInfo.LanguageStreamInfo>();//保存当前清晰度的流信息

}
