package com.calbetra.m3u8Proxy.playlist;

import java.util.List;

/**
 * A master playlist: the variant streams and the alternative audio renditions it lists.
 */
public class HlsMasterPlaylist extends HlsPlaylist {

    /**
     * The tag line that described an entry, kept as read.
     */
    public static final class Format {
        public final String orginalContent;

        public Format(String orginalContent) {
            this.orginalContent = orginalContent == null ? "" : orginalContent;
        }
    }

    /**
     * One variant or rendition: its url as listed, the local proxy url that replaces it, and the
     * tag that described it.
     */
    public static final class HlsUrl {
        public final String url;
        public final Format format;
        public String localUrl;

        public HlsUrl(String url, Format format) {
            this.url = url;
            this.format = format;
        }
    }

    public final List<HlsUrl> variants;
    public final List<HlsUrl> audios;

    public HlsMasterPlaylist(String baseUri, String redirectUri, List<HlsUrl> variants, List<HlsUrl> audios) {
        super(baseUri, redirectUri);
        this.variants = variants;
        this.audios = audios;
    }
}
