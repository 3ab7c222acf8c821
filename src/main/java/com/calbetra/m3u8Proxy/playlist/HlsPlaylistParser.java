/*
 * Reads an m3u8 playlist from a UTF-8 stream and turns it into a master or a media playlist. The
 * header line is checked first, and the remaining trimmed, non-blank lines are kept in memory. If
 * any of those lines is a #EXT-X-STREAM-INF tag, the lines are read as a master playlist;
 * otherwise they are read as a media playlist. The media parser walks the tags in order, keeping
 * pending values that apply to the next url line. Values that persist, such as the key and the
 * discontinuity count, carry over to later segments, while per-segment values are reset after each
 * url.
 */
package com.calbetra.m3u8Proxy.playlist;

import android.net.Uri;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.upstream.ParserException;
import com.calbetra.m3u8Proxy.upstream.UnrecognizedInputFormatException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an m3u8 playlist from a stream into a master or a media playlist.
 */
public final class HlsPlaylistParser {

    private static final String PLAYLIST_HEADER = "#EXTM3U";
    private static final String TAG_STREAM_INF = "#EXT-X-STREAM-INF";
    private static final String TAG_MEDIA = "#EXT-X-MEDIA";
    private static final String TAG_VERSION = "#EXT-X-VERSION";
    private static final String TAG_TARGET_DURATION = "#EXT-X-TARGETDURATION";
    private static final String TAG_MEDIA_SEQUENCE = "#EXT-X-MEDIA-SEQUENCE";
    private static final String TAG_DISCONTINUITY_SEQUENCE = "#EXT-X-DISCONTINUITY-SEQUENCE";
    private static final String TAG_DISCONTINUITY = "#EXT-X-DISCONTINUITY";
    private static final String TAG_MEDIA_DURATION = "#EXTINF";
    private static final String TAG_KEY = "#EXT-X-KEY";
    private static final String TAG_BYTERANGE = "#EXT-X-BYTERANGE";
    private static final String TAG_INIT_SEGMENT = "#EXT-X-MAP";
    private static final String TAG_ENDLIST = "#EXT-X-ENDLIST";

    /**
     * Group 1 is the duration and group 2 is the optional title after the comma; for example,
     * "#EXTINF:9.96,intro" yields "9.96" and "intro".
     */
    private static final Pattern REGEX_MEDIA_DURATION = Pattern.compile(TAG_MEDIA_DURATION + ":([\\d\\.]+)\\b(?:,(.*))?");
    private static final Pattern REGEX_VERSION = Pattern.compile(TAG_VERSION + ":(\\d+)\\b");
    private static final Pattern REGEX_TARGET_DURATION = Pattern.compile(TAG_TARGET_DURATION + ":(\\d+)\\b");
    private static final Pattern REGEX_MEDIA_SEQUENCE = Pattern.compile(TAG_MEDIA_SEQUENCE + ":(\\d+)\\b");
    private static final Pattern REGEX_DISCONTINUITY_SEQUENCE = Pattern.compile(TAG_DISCONTINUITY_SEQUENCE + ":(\\d+)\\b");
    /**
     * Captures "length" or "length@offset" as one string; for example, "#EXT-X-BYTERANGE:1000@500"
     * yields "1000@500", which the media parser then splits.
     */
    private static final Pattern REGEX_BYTERANGE = Pattern.compile(TAG_BYTERANGE + ":(\\d+(?:@\\d+)?)\\b");
    /**
     * The lazy match stops at the first closing quote, so other quoted attributes later on the
     * line are not swallowed.
     */
    private static final Pattern REGEX_URI = Pattern.compile("URI=\"(.+?)\"");
    private static final Pattern REGEX_IV = Pattern.compile("IV=([^,.*]+)");
    private static final Pattern REGEX_METHOD = Pattern.compile("METHOD=(NONE|AES-128|SAMPLE-AES|[A-Z0-9-]+)");
    private static final Pattern REGEX_TYPE = Pattern.compile("TYPE=(AUDIO|VIDEO|SUBTITLES|CLOSED-CAPTIONS)");

    public HlsPlaylist parse(Uri uri, InputStream inputStream, String redirectUrl, int m3u8Key, int startMiliSecond)
            throws IOException {
        // Delegates with isRealReplaceFake set to false.
        return parse(uri, inputStream, redirectUrl, m3u8Key, startMiliSecond, false);
    }

    /**
     * @param redirectUrl the url the playlist was finally read from, or null
     * @param m3u8Key the proxy task the playlist belongs to, -1 for none
     * @param startMiliSecond the requested start position, -1 for none
     */
    public HlsPlaylist parse(Uri uri, InputStream inputStream, String redirectUrl, int m3u8Key, int startMiliSecond,
                             boolean isRealReplaceFake) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        List<String> lines = new ArrayList<String>();
        String line;
        String first = null;
        while ((line = reader.readLine()) != null) {
            // Lines are trimmed and blank lines are dropped, so tag prefix checks work even on
            // indented input.
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (first == null) {
                first = line;
                // A byte order mark may precede the header.
                if (first.charAt(0) == '\uFEFF') {
                    first = first.substring(1);
                }
                // A wrong header fails here, before any more of the stream is read.
                if (!first.startsWith(PLAYLIST_HEADER)) {
                    throw new UnrecognizedInputFormatException("Input does not start with the #EXTM3U header: " + first);
                }
                continue;
            }
            lines.add(line);
        }
        // Reached when the stream had no non-blank line at all.
        if (first == null) {
            throw new UnrecognizedInputFormatException("Input is empty.");
        }
        String baseUri = uri == null ? null : uri.toString();
        // A single #EXT-X-STREAM-INF anywhere makes the whole playlist a master, even if it also
        // lists segments.
        for (String l : lines) {
            if (l.startsWith(TAG_STREAM_INF)) {
                return parseMasterPlaylist(lines, baseUri, redirectUrl);
            }
        }
        return parseMediaPlaylist(lines, baseUri, redirectUrl);
    }

    /**
     * A variant's url is the first non-tag line after a #EXT-X-STREAM-INF. Resetting streamInf
     * means a url line without a tag before it is skipped. If two STREAM-INF tags appear in a row,
     * only the later one is used. Only #EXT-X-MEDIA lines of TYPE=AUDIO are kept, and one with no
     * URI gets a null url.
     */
    private static HlsMasterPlaylist parseMasterPlaylist(List<String> lines, String baseUri, String redirectUrl) {
        List<HlsMasterPlaylist.HlsUrl> variants = new ArrayList<HlsMasterPlaylist.HlsUrl>();
        List<HlsMasterPlaylist.HlsUrl> audios = new ArrayList<HlsMasterPlaylist.HlsUrl>();
        String streamInf = null;
        for (String line : lines) {
            if (line.startsWith(TAG_MEDIA)) {
                if ("AUDIO".equals(parseOptional(line, REGEX_TYPE))) {
                    audios.add(new HlsMasterPlaylist.HlsUrl(parseOptional(line, REGEX_URI), new HlsMasterPlaylist.Format(line)));
                }
            } else if (line.startsWith(TAG_STREAM_INF)) {
                streamInf = line;
            } else if (streamInf != null && !line.startsWith("#")) {
                variants.add(new HlsMasterPlaylist.HlsUrl(line, new HlsMasterPlaylist.Format(streamInf)));
                streamInf = null;
            }
        }
        return new HlsMasterPlaylist(baseUri, redirectUrl, variants, audios);
    }

    /**
     * targetDurationUs stays -1 when there is no #EXT-X-TARGETDURATION tag; otherwise the whole
     * seconds become microseconds, so 10 becomes 10000000.
     */
    private static HlsMediaPlaylist parseMediaPlaylist(List<String> lines, String baseUri, String redirectUrl)
            throws ParserException {
        int version = 0;
        int mediaSequence = 0;
        long targetDurationUs = -1;
        boolean hasEndTag = false;
        HlsMediaPlaylist.Segment initializationSegment = null;
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<HlsMediaPlaylist.Segment>();
        String playlistKeyLine = null;

        float segmentDuration = 0;
        String segmentTitle = null;
        int discontinuitySequence = 0;
        boolean hasDiscontinuitySequence = false;
        float startTime = 0;
        String keyLine = null;
        String keyUri = null;
        String keyIV = null;
        boolean encrypted = false;
        long byterangeOffset = 0;
        long byterangeLength = -1;
        try {
            for (String line : lines) {
                if (line.startsWith(TAG_VERSION)) {
                    version = Integer.parseInt(parseRequired(line, REGEX_VERSION));
                } else if (line.startsWith(TAG_TARGET_DURATION)) {
                    targetDurationUs = Long.parseLong(parseRequired(line, REGEX_TARGET_DURATION)) * 1000000L;
                } else if (line.startsWith(TAG_MEDIA_SEQUENCE)) {
                    mediaSequence = Integer.parseInt(parseRequired(line, REGEX_MEDIA_SEQUENCE));
                } else if (line.startsWith(TAG_DISCONTINUITY_SEQUENCE)) {
                    discontinuitySequence = Integer.parseInt(parseRequired(line, REGEX_DISCONTINUITY_SEQUENCE));
                    hasDiscontinuitySequence = true;
                } else if (line.startsWith(TAG_DISCONTINUITY)) {
                    discontinuitySequence++;
                } else if (line.startsWith(TAG_INIT_SEGMENT)) {
                    // The initialization segment has a byterange length of -1 and a sequence of
                    // -1, and it is not added to the segment list.
                    initializationSegment = new HlsMediaPlaylist.Segment(parseRequired(line, REGEX_URI), 0, 0, false,
                            0, false, null, null, null, 0, -1, -1, null);
                } else if (line.startsWith(TAG_KEY)) {
                    String method = parseOptional(line, REGEX_METHOD);
                    // A missing or NONE method clears the key state, which otherwise stays on
                    // every following segment until the next key tag.
                    encrypted = method != null && !"NONE".equals(method);
                    keyLine = encrypted ? line : null;
                    keyUri = encrypted ? parseOptional(line, REGEX_URI) : null;
                    keyIV = encrypted ? parseOptional(line, REGEX_IV) : null;
                    // The playlist's key line is the first encrypted one; an earlier METHOD=NONE
                    // tag leaves it null, so a later encrypted key can still set it.
                    if (playlistKeyLine == null) {
                        playlistKeyLine = keyLine;
                    }
                } else if (line.startsWith(TAG_BYTERANGE)) {
                    // The offset persists between segments: "1000@500" gives offset 500 and length
                    // 1000, and a following "800" gives offset 1500, continuing from where the
                    // previous range ended.
                    String[] range = parseRequired(line, REGEX_BYTERANGE).split("@");
                    byterangeLength = Long.parseLong(range[0]);
                    if (range.length > 1) {
                        byterangeOffset = Long.parseLong(range[1]);
                    }
                } else if (line.startsWith(TAG_MEDIA_DURATION)) {
                    Matcher matcher = REGEX_MEDIA_DURATION.matcher(line);
                    if (!matcher.find()) {
                        throw new ParserException("Cannot parse duration of: " + line);
                    }
                    segmentDuration = Float.parseFloat(matcher.group(1));
                    segmentTitle = matcher.group(2);
                } else if (line.startsWith(TAG_ENDLIST)) {
                    hasEndTag = true;
                } else if (!line.startsWith("#")) {
                    // Sequence numbers run on from #EXT-X-MEDIA-SEQUENCE; with a media sequence of
                    // 100, the third segment gets 102.
                    int sequence = mediaSequence + segments.size();
                    segments.add(new HlsMediaPlaylist.Segment(line, segmentDuration, discontinuitySequence,
                            hasDiscontinuitySequence, startTime, encrypted, keyUri, keyIV, keyLine, byterangeOffset,
                            byterangeLength, sequence, segmentTitle));
                    // Start times accumulate in seconds; after two 10-second segments, the third
                    // starts at 20.
                    startTime += segmentDuration;
                    if (byterangeLength != -1) {
                        byterangeOffset += byterangeLength;
                    }
                    // Only per-segment values are reset here, so a url line with no #EXTINF before
                    // it gets a duration of 0 and a null title. The key and discontinuity values
                    // carry over.
                    byterangeLength = -1;
                    segmentDuration = 0;
                    segmentTitle = null;
                }
            }
        } catch (NumberFormatException e) {
            // Covers values too large for int or long, as well as unparsable durations, so callers
            // see only ParserException.
            throw new ParserException(e);
        }
        return new HlsMediaPlaylist(baseUri, redirectUrl, version, mediaSequence, targetDurationUs, hasEndTag,
                initializationSegment, segments, playlistKeyLine);
    }

    private static String parseOptional(String line, Pattern pattern) {
        Matcher matcher = pattern.matcher(line);
        // Returns group 1 of the first match found anywhere on the line, or null when nothing
        // matches.
        return matcher.find() && matcher.groupCount() >= 1 ? matcher.group(1) : null;
    }

    private static String parseRequired(String line, Pattern pattern) throws ParserException {
        String value = parseOptional(line, pattern);
        // A missing or empty capture counts as a malformed tag.
        if (TextUtils.isEmpty(value)) {
            throw new ParserException("Couldn't match " + pattern.pattern() + " in " + line);
        }
        return value;
    }
}
