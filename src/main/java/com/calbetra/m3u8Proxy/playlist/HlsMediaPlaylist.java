package com.calbetra.m3u8Proxy.playlist;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;

import java.util.Collections;
import java.util.List;

/**
 * A media playlist: its segments in order, whether it ends (#EXT-X-ENDLIST, a vod stream) and the
 * key line of its encryption.
 */
public class HlsMediaPlaylist extends HlsPlaylist {

    /**
     * One media segment. Its duration and start time are in seconds, as the playlist gives them.
     */
    public static final class Segment {
        private String url;
        public final float durationUs;
        public final int relativeDiscontinuitySequence;
        public final boolean hasRelativeDiscontinuitySequence;
        public final float relativeStartTimeUs;
        public final boolean isEncrypted;
        public final String encryptionKeyUri;
        public final String encryptionIV;
        /**
         * The whole #EXT-X-KEY line that applies to this segment.
         */
        public final String encryptionKeyAll;
        public final long byterangeOffset;
        public final long byterangeLength;
        public final int segmentMediaSequence;
        public final String title;

        public Segment(String url, float durationUs, int relativeDiscontinuitySequence,
                       boolean hasRelativeDiscontinuitySequence, float relativeStartTimeUs, boolean isEncrypted,
                       String encryptionKeyUri, String encryptionIV, String encryptionKeyAll, long byterangeOffset,
                       long byterangeLength, int segmentMediaSequence, String title) {
            this.url = url;
            this.durationUs = durationUs;
            this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
            this.hasRelativeDiscontinuitySequence = hasRelativeDiscontinuitySequence;
            this.relativeStartTimeUs = relativeStartTimeUs;
            this.isEncrypted = isEncrypted;
            this.encryptionKeyUri = encryptionKeyUri;
            this.encryptionIV = encryptionIV;
            this.encryptionKeyAll = encryptionKeyAll;
            this.byterangeOffset = byterangeOffset;
            this.byterangeLength = byterangeLength;
            this.segmentMediaSequence = segmentMediaSequence;
            this.title = title;
        }

        /**
         * The segment's absolute url, resolving a relative entry against the playlist url.
         */
        public String getUrl(String playlistUrl) {
            return ProxyUtils.checkRelativeUrl(playlistUrl, url);
        }

        /**
         * Replaces the segment's url as listed.
         */
        public void setRelUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The #EXT-X-VERSION of the playlist, 0 when it gives none.
     */
    public final int version;
    public final int mediaSequence;
    public final long targetDurationUs;
    public final boolean hasEndTag;
    public final Segment initializationSegment;
    public final List<Segment> segments;
    /**
     * The first #EXT-X-KEY line of the playlist, or null when it is not encrypted.
     */
    public final String encryptionKeyAll;
    private final long durationUs;

    public HlsMediaPlaylist(String baseUri, String redirectUri, int version, int mediaSequence, long targetDurationUs,
                            boolean hasEndTag, Segment initializationSegment, List<Segment> segments,
                            String encryptionKeyAll) {
        super(baseUri, redirectUri);
        this.version = version;
        this.mediaSequence = mediaSequence;
        this.targetDurationUs = targetDurationUs;
        this.hasEndTag = hasEndTag;
        this.initializationSegment = initializationSegment;
        this.segments = segments == null ? Collections.<Segment>emptyList() : segments;
        this.encryptionKeyAll = encryptionKeyAll;
        float seconds = 0;
        for (Segment segment : this.segments) {
            seconds += segment.durationUs;
        }
        durationUs = (long) (seconds * 1000000L);
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    /**
     * The playlist's total duration in microseconds.
     */
    public long getDurationUs() {
        return durationUs;
    }

    public int getPlayListTsCount() {
        return segments.size();
    }

    /**
     * How many segments start after a discontinuity.
     */
    public int getPlayListDiscontinueCount() {
        int count = 0;
        for (int i = 1; i < segments.size(); i++) {
            if (segments.get(i).relativeDiscontinuitySequence != segments.get(i - 1).relativeDiscontinuitySequence) {
                count++;
            }
        }
        return count;
    }

    public List<Segment> getSegments() {
        return segments;
    }
}
