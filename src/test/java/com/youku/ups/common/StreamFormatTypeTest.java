package com.youku.ups.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yunos.tv.player.ad.YkAdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stream_type names of a ups answer: their type, codec and the definition the player gives them. */
@RunWith(RobolectricTestRunner.class)
public class StreamFormatTypeTest {

    @Test
    public void namesGiveTheTypeCodecAndDefinition() {
        assertSame(StreamFormatType.MP4, StreamFormatType.getTypeByName("mp4hd"));
        assertSame(StreamFormatType.HD2, StreamFormatType.getTypeByName("MP4HD2"));
        assertSame(StreamFormatType.CMAF5HD3, StreamFormatType.getTypeByName("cmaf5hd3"));
        assertSame(StreamFormatType.MP5HD3V3_VISION_ATMOS, StreamFormatType.getTypeByName("mp5hd3v3visiontv_atmos"));
        assertNull(StreamFormatType.getTypeByName("nostream"));
        assertNull(StreamFormatType.getTypeByName(null));

        assertEquals(1, YkAdUtils.getDefenitionFromStreamInfo(StreamFormatType.getTypeByName("mp4hd")));
        assertEquals(2, YkAdUtils.getDefenitionFromStreamInfo(StreamFormatType.getTypeByName("mp4hd2")));
        assertEquals(3, YkAdUtils.getDefenitionFromStreamInfo(StreamFormatType.getTypeByName("mp5hd3")));
        assertEquals(-1, YkAdUtils.getDefenitionFromStreamInfo(StreamFormatType.getTypeByName("nostream")));

        // The digit after mp/cmaf/hls tells the codec; 3gp is H.263, an unknown type has none.
        assertTrue(StreamFormatType.isH264(StreamFormatType.MP4));
        assertTrue(StreamFormatType.isH264(StreamFormatType.HLS4HD3_SDR));
        assertTrue(StreamFormatType.isH265(StreamFormatType.MP5HD2));
        assertTrue(StreamFormatType.isH265(StreamFormatType.HLS5HD4_HDR_HBR));
        assertFalse(StreamFormatType.isH265(StreamFormatType.CMAF4HD));
        assertSame(CodecType.H263, StreamFormatType.getCodecType(StreamFormatType.F3GP));
        assertSame(CodecType.UNDEFINED, StreamFormatType.getCodecType(null));
    }
}
