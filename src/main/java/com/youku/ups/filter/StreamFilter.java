/*
 * Narrows a list of streams to those allowed by a list of FormatAbility rules, and for H265
 * streams strips the segment list or the m3u8 url when the deciding rule disallows it. setRules
 * must be called first; filterStreams maps each stream's type name to a codec, then walks the
 * rules in list order. Kept streams are the same objects as the input, changed in place.
 */
package com.youku.ups.filter;

import com.youku.ups.common.CodecType;
import com.youku.ups.common.StreamFormatType;
import com.youku.ups.common.UpsLog;
import com.youku.ups.response.StreamInfo;

import java.util.ArrayList;
import java.util.List;

public class StreamFilter {

    private List<FormatAbility> rules;

    public void setRules(List<FormatAbility> rules) {
        this.rules = rules;
    }

    public List<StreamInfo> filterStreams(List<StreamInfo> streams) {
        List<StreamInfo> remainedStreams = new ArrayList<>();
        // Missing streams or rules give an empty list rather than null.
        if (streams == null || rules == null) {
            return remainedStreams;
        }

        for (StreamInfo stream : streams) {
            StreamFormatType type = StreamFormatType.getTypeByName(stream.streamType);
            CodecType codecType = StreamFormatType.getCodecType(type);
            // the first matching rule decides whether the stream is kept
            for (FormatAbility rule : rules) {
                if (rule.codecType == codecType && rule.enabled) {
                    // A rule whose width limit is too small does not end the search: with H265
                    // rules of maxWidth 1280 then -1, a 1920-wide stream skips the first and is
                    // kept by the second. A stream that no rule accepts is left out.
                    if (rule.maxWidth >= stream.width || rule.maxWidth == -1) {
                        //如果是h265 但是ability不支持m3u8 或者 文件传递视频段 而删除这两者中的某一个
                        if (codecType == CodecType.H265) {
                            if (!rule.m5vEnabled && !rule.hlsEnabled) {
                                break;
                            }
                            if (!rule.m5vEnabled) {
                                UpsLog.infoMulti("M5V disable, type:", type.name);
                                stream.segs = null;
                            }
                            if (!rule.hlsEnabled) {
                                UpsLog.infoMulti("HLS disable, type:", type.name);
                                stream.m3u8Url = null;
                            }
                        }

                        UpsLog.infoMulti("keep type name:", type.name);
                        remainedStreams.add(stream);
                        break;
                    }
                }
            }
        }
        return remainedStreams;
    }
}
