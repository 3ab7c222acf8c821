/*
 * Serves one request per connection: execute reads the raw header block, takes the method and path
 * from the request line, and sends urls that carry the segment marker and a non-negative segment
 * number to serveTs, and everything else to serveM3u8. Every reply goes out through sendHeader,
 * which adds Connection: close, so when no length is sent the body ends where the connection ends.
 * HEAD requests get the same status and headers with the body left out. After a segment is
 * written, its number is stored in ClientSocketHttpResponse.sLastServedTsNo, which is shared by
 * all sessions.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One http exchange of the local server: reads the player's request and answers a playlist
 * request with the proxied playlist (its segments pointing back at this server) and a segment
 * request with the segment's bytes from its preload or history file, else from memory, else from
 * its real url.
 */
public class ClientSocketHttpSession {

    private static final String TAG = "ClientSocketHttpSession";
    /**
     * readHead gives up past 16 KiB of headers and returns null, and execute then answers nothing.
     */
    private static final int MAX_HEADER_SIZE = 16 * 1024;
    /**
     * How long a playlist request waits for the playlist download.
     */
    private static final int M3U8_WAIT_MS = 10 * 1000;

    /**
     * The session never closes these two streams; the only stream it closes itself is a segment's
     * memory stream, in serveMemory.
     */
    private final InputStream mInputStream;
    private final OutputStream mOutputStream;

    public ClientSocketHttpSession(InputStream inputStream, OutputStream outputStream) {
        mInputStream = inputStream;
        mOutputStream = outputStream;
    }

    /**
     * The segment number (&psn=) of a local segment url, -1 when it has none.
     */
    public static int getRequestTsNo(String localUrl) {
        String seg = ProxyUtils.findParam(localUrl, ProxyInnerConfig.PROXY_ACTION_TS_SEG_NO, "&", true);
        // A missing or empty number gives -1, which execute reads as "not a segment request".
        if (TextUtils.isEmpty(seg)) {
            return -1;
        }
        return ProxyUtils.strToInt(seg, -1);
    }

    /**
     * The local url of segment tsNo of the playlist with key m3u8Key.
     */
    static String getLocalTsUrl(int m3u8Key, int tsNo) {
        // buildMediaPlaylist writes these urls into the served playlist, and execute recognises
        // them again by the TS_MATCH marker and the number getRequestTsNo parses back.
        return "http://127.0.0.1:" + ProxyConfig.PROXY_LOCAL_PORT + "/ts?a=b" + ProxyInnerConfig.PROXY_ACTION_TS_MATCH
                + m3u8Key + ProxyInnerConfig.PROXY_ACTION_TS_SEG_NO + tsNo;
    }

    /**
     * Serves one request of the connection.
     */
    public void execute(Socket socket) throws IOException {
        // Null means the stream ended before any byte or the head was too large.
        String head = readHead();
        if (head == null) {
            return;
        }
        // "GET /a.m3u8 HTTP/1.1" splits into three tokens, so method is "GET" and uri "/a.m3u8";
        // the header lines below the request line are read off the socket but not examined.
        String[] lines = head.split("\r\n");
        String[] requestLine = lines[0].split(" ");
        if (requestLine.length < 2) {
            sendStatus(ClientSocketHttpResponse.Status.BAD_REQUEST);
            return;
        }
        String method = requestLine[0];
        String uri = requestLine[1];
        if (ShuttleLog.isPrintI()) PLg.i(TAG, "request " + method + " " + uri);
        // HEAD gets the same status and headers as GET, with the body skipped.
        boolean headOnly = "HEAD".equalsIgnoreCase(method);
        // Both checks are needed: a url with the marker but no valid number is handled as a
        // playlist request.
        if (uri.contains(ProxyInnerConfig.PROXY_ACTION_TS_MATCH) && getRequestTsNo(uri) >= 0) {
            serveTs(uri, headOnly);
        } else {
            serveM3u8(uri, headOnly);
        }
    }

    private String readHead() throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // matched counts how much of "\r\n\r\n" has just been read: 0 to 4.
        int matched = 0;
        int b;
        while ((b = mInputStream.read()) != -1) {
            head.write(b);
            // Stops after the blank line "\r\n\r\n" that ends the headers.
            if ((matched % 2 == 0 && b == '\r') || (matched % 2 == 1 && b == '\n')) {
                matched++;
                if (matched == 4) {
                    break;
                }
            } else {
                // A stray '\r' may begin a new terminator: in "\r\r\n\r\n" the second '\r' sets
                // matched to 1, not 0, and the following three bytes still reach 4.
                matched = b == '\r' ? 1 : 0;
            }
            // Checked after the write, so a head of exactly 16384 bytes is accepted and one of
            // 16385 is rejected.
            if (head.size() > MAX_HEADER_SIZE) {
                return null;
            }
        }
        // A head cut off without the blank line is still returned as long as it has some bytes.
        if (head.size() == 0) {
            return null;
        }
        // ISO-8859-1 maps each byte to exactly one char, so no byte of the head is lost or
        // rejected.
        return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private void serveM3u8(String uri, boolean headOnly) throws IOException {
        // A key of zero or below counts as not found.
        int m3u8Key = LocalServerHelp.findM3u8KeyFromLocalUri(uri, true);
        if (m3u8Key <= 0 || !M3u8Data.exist(m3u8Key)) {
            sendStatus(ClientSocketHttpResponse.Status.NOT_FOUND);
            return;
        }
        // The fetcher starts on a pool thread, so a quick request may come before it is running.
        // A playlist kept from a preload has no fetcher and is served at once.
        long notStartedEnd = System.currentTimeMillis() + M3U8_WAIT_MS;
        while (M3u8Data.getM3u8Status(m3u8Key, false) == M3u8Data.M3U8STATUS.NOT_INITIALIZED
                && M3u8Data.getHlsMediaPlaylist(m3u8Key) == null && M3u8Data.getMasterPlaylist(m3u8Key) == null
                && System.currentTimeMillis() < notStartedEnd) {
            try {
                // Polls every 20 ms until the fetcher has a status or a playlist appears, or until
                // M3U8_WAIT_MS passes; an interrupt only ends the polling early.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // M3U8_WAIT_MS is passed here as well, after the polling above has spent its own share of
        // time.
        M3u8Data.waitM3u8Finished(m3u8Key, false, M3U8_WAIT_MS);
        String body;
        HlsMasterPlaylist master = M3u8Data.getMasterPlaylist(m3u8Key);
        HlsMediaPlaylist media = M3u8Data.getHlsMediaPlaylist(m3u8Key);
        // A key that holds both a media and a master playlist is served as the media playlist.
        if (media != null) {
            body = buildMediaPlaylist(m3u8Key, media);
        } else if (master != null) {
            body = buildMasterPlaylist(master);
        } else {
            if (ShuttleLog.isPrintE()) PLg.e(TAG, "no playlist for key=" + m3u8Key);
            // A key that still has neither playlist after both waits gets 502.
            sendStatus(ClientSocketHttpResponse.Status.BAD_GATEWAY);
            return;
        }
        // Content-Length is the UTF-8 byte count, which is larger than the character count when a
        // url holds non-ASCII text.
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", ClientSocketHttpResponse.MIME_TYPES.get("m3u8"));
        headers.put("Content-Length", String.valueOf(data.length));
        sendHeader(ClientSocketHttpResponse.Status.OK, headers);
        if (!headOnly) {
            mOutputStream.write(data);
        }
        // The flush also runs for HEAD, so the headers leave even when no body is written.
        mOutputStream.flush();
    }

    private static String buildMasterPlaylist(HlsMasterPlaylist master) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (HlsMasterPlaylist.HlsUrl audio : master.audios) {
            if (audio.localUrl != null) {
                // Only an exact URI="<url>" in the tag is swapped for the local url; any other
                // form of the attribute leaves the tag as it was.
                sb.append(audio.format.orginalContent.replace("URI=\"" + audio.url + "\"", "URI=\"" + audio.localUrl + "\""));
            } else {
                sb.append(audio.format.orginalContent);
            }
            sb.append('\n');
        }
        for (HlsMasterPlaylist.HlsUrl variant : master.variants) {
            sb.append(variant.format.orginalContent).append('\n');
            // A variant with no local url is written with the url checkRelativeUrl gives for the
            // master's real url and the variant's url.
            sb.append(variant.localUrl != null ? variant.localUrl : ProxyUtils.checkRelativeUrl(master.getRealUrl(), variant.url)).append('\n');
        }
        return sb.toString();
    }

    private static String buildMediaPlaylist(int m3u8Key, HlsMediaPlaylist media) {
        // A version of zero or below is written as 3.
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:").append(media.version > 0 ? media.version : 3).append("\n");
        // Rounds microseconds up to whole seconds: 9500000 gives (9500000 + 999999) / 1000000 =
        // 10, 6000000 gives 6, and an unset value gives 10.
        long targetSeconds = media.targetDurationUs > 0 ? (media.targetDurationUs + 999999L) / 1000000L : 10;
        sb.append("#EXT-X-TARGETDURATION:").append(targetSeconds).append('\n');
        sb.append("#EXT-X-MEDIA-SEQUENCE:").append(media.mediaSequence).append('\n');
        if (media.hasEndTag) {
            sb.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        }
        String keyLine = null;
        List<HlsMediaPlaylist.Segment> segments = media.segments;
        for (int i = 0; i < segments.size(); i++) {
            HlsMediaPlaylist.Segment segment = segments.get(i);
            // A key line is written only when it differs from the last one written, so a run of
            // segments sharing a key shares one line; a segment with no key line writes none.
            if (segment.encryptionKeyAll != null && !segment.encryptionKeyAll.equals(keyLine)) {
                keyLine = segment.encryptionKeyAll;
                sb.append(keyLine).append('\n');
            }
            // Locale.US keeps '.' as the decimal separator whatever the device's locale.
            sb.append(String.format(Locale.US, "#EXTINF:%.3f,", segment.durationUs)).append('\n');
            // Live segments are numbered by media sequence, vod segments by their index.
            int tsNo = media.hasEndTag ? i : segment.segmentMediaSequence;
            // For a vod playlist of three segments these urls end in segment numbers 0, 1 and 2,
            // which serveTs uses to look the segments up again.
            sb.append(getLocalTsUrl(m3u8Key, tsNo)).append('\n');
        }
        if (media.hasEndTag) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        return sb.toString();
    }

    private void serveTs(String uri, boolean headOnly) throws IOException {
        int m3u8Key = LocalServerHelp.findM3u8KeyFromLocalUri(uri, false);
        int tsNo = getRequestTsNo(uri);
        HlsMediaPlaylist media = M3u8Data.getHlsMediaPlaylist(m3u8Key);
        // A missing media playlist or a missing segment both end in 404.
        HlsMediaPlaylist.Segment segment = media == null ? null : M3u8Data.getTsInfo(m3u8Key, tsNo);
        if (segment == null) {
            sendStatus(ClientSocketHttpResponse.Status.NOT_FOUND);
            return;
        }
        String tsUrl = segment.getUrl(media.getRealUrl());
        // A segment kept on disk by a preload or a history load is served from its file.
        File cached = ProxyPreloadUtil.hasPreloadTs(tsUrl, tsNo);
        // The preload file is looked up first, and the history-load file only when no preload file
        // is found.
        if (cached == null) {
            cached = ProxyPreloadUtil.hasHistoryLoadTs(tsUrl, tsNo);
        }
        if (cached != null) {
            serveFile(cached, headOnly);
            // The number is stored only after the whole body is written; an IOException from
            // serveFile skips this step.
            ClientSocketHttpResponse.sLastServedTsNo = tsNo;
            return;
        }
        // A segment the playback's download thread keeps in memory is served from there.
        TsMemoryStream memory = TsMemoryManager.getMemoryStream(m3u8Key, tsNo, false);
        // When serveMemory returns false, nothing has been sent yet, so the request falls through
        // to the network fetch below.
        if (memory != null && serveMemory(m3u8Key, tsNo, memory, headOnly)) {
            ClientSocketHttpResponse.sLastServedTsNo = tsNo;
            return;
        }
        HttpNetTool.HttpWrapper wrapper = null;
        try {
            // The request is sent with an empty header map, so none of the player's headers are
            // passed on.
            wrapper = HttpNetTool.sendHttpRequest(tsUrl, new HashMap<String, String>(), false, HttpNetTool.SRC_TYPE.OTHER);
            if (!HttpNetTool.connIsSuccessful(wrapper)) {
                if (ShuttleLog.isPrintE()) PLg.e(TAG, "ts request failed, code=" + HttpNetTool.getResponseCode(wrapper) + "; url=" + tsUrl);
                sendStatus(ClientSocketHttpResponse.Status.BAD_GATEWAY);
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", ClientSocketHttpResponse.MIME_TYPES.get("ts"));
            // When the length is zero or below, no Content-Length is sent, and the closed
            // connection marks the end of the body.
            long length = HttpNetTool.getLengthFromInputStream(wrapper);
            if (length > 0) {
                headers.put("Content-Length", String.valueOf(length));
            }
            sendHeader(ClientSocketHttpResponse.Status.OK, headers);
            if (!headOnly) {
                InputStream in = HttpNetTool.getInputStream(wrapper);
                byte[] buffer = new byte[ProxyConfig.IO_BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    mOutputStream.write(buffer, 0, read);
                }
            }
            mOutputStream.flush();
            ClientSocketHttpResponse.sLastServedTsNo = tsNo;
        } finally {
            // Runs on every path out, including the 502 return and any exception thrown while
            // streaming.
            HttpNetTool.cancel(wrapper);
        }
    }

    /**
     * Sends the segment from its memory stream; false, with nothing sent, when the stream has no
     * data for it (its download failed), so that it is read from its url.
     */
    private boolean serveMemory(int m3u8Key, int tsNo, TsMemoryStream stream, boolean headOnly) throws IOException {
        try {
            // The size is whatever available reports at this moment; Content-Length promises that
            // many bytes, and the loop below sends at most that many.
            int size = stream.available();
            if (size <= 0) {
                return false;
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", ClientSocketHttpResponse.MIME_TYPES.get("ts"));
            headers.put("Content-Length", String.valueOf(size));
            sendHeader(ClientSocketHttpResponse.Status.OK, headers);
            int sent = 0;
            if (!headOnly) {
                byte[] buffer = new byte[ProxyConfig.IO_BUFFER_SIZE];
                while (sent < size) {
                    int read = stream.read(buffer, 0, buffer.length);
                    // A negative read ends the body early, so fewer bytes than Content-Length
                    // reach the player, and the result reported below is false.
                    if (read < 0) {
                        break;
                    }
                    // Zero bytes means the data is not there yet: the loop sleeps 5 ms and tries
                    // again, and an interrupt ends the body early.
                    if (read == 0) {
                        // not downloaded yet
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            break;
                        }
                        continue;
                    }
                    mOutputStream.write(buffer, 0, read);
                    sent += read;
                }
            }
            mOutputStream.flush();
            // Reports success only when the whole size was sent; a HEAD request always reports
            // false.
            TsMemoryManager.sendStreamResult(m3u8Key, tsNo, !headOnly && sent >= size);
            return true;
        } finally {
            // Closes the stream on every exit, including the false return when available gave zero
            // or less.
            stream.close();
        }
    }

    private void serveFile(File file, boolean headOnly) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", ClientSocketHttpResponse.MIME_TYPES.get("ts"));
        // The length is read before the file is opened, and Content-Length promises that number of
        // bytes.
        headers.put("Content-Length", String.valueOf(file.length()));
        sendHeader(ClientSocketHttpResponse.Status.OK, headers);
        if (!headOnly) {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[ProxyConfig.IO_BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    mOutputStream.write(buffer, 0, read);
                }
            } finally {
                ProxyUtils.safeClose(in);
            }
        }
        mOutputStream.flush();
    }

    /**
     * Sends a reply that is only a status line and headers, with a zero-length text body.
     */
    private void sendStatus(ClientSocketHttpResponse.Status status) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", ClientSocketHttpResponse.MIME_TYPES.get("txt"));
        headers.put("Content-Length", "0");
        sendHeader(status, headers);
        mOutputStream.flush();
    }

    private void sendHeader(ClientSocketHttpResponse.Status status, Map<String, String> headers) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
        // Every reply gets these two headers, and they replace any the caller put under the same
        // names; the HashMap gives no fixed header order.
        headers.put("Connection", "close");
        headers.put("Server", ProxyUtils.getProxyUA());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        sb.append("\r\n");
        // Encoded as ISO-8859-1, the same charset readHead decodes with.
        mOutputStream.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
