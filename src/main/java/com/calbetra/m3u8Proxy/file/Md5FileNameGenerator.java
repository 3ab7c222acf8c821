/*
 * Builds a cache file name from the url's md5 returned by ProxyCacheUtils.computeMD5, adding a dot
 * and the url's extension when getExtension finds one.
 */
package com.calbetra.m3u8Proxy.file;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.videocache.ProxyCacheUtils;

/**
 * Names a cache file by the md5 of its url, keeping the url's extension.
 */
public class Md5FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    public String generate(String url) {
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMD5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private String getExtension(String url) {
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        int dotIndex = path.lastIndexOf('.');
        int slashIndex = path.lastIndexOf('/');
        // The query is cut off first, and only a dot after the last slash with at most four
        // characters after it counts; "/v/seg.ts" has length 9 and its dot at 6, and 6+2+4 > 9
        // gives "ts".
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > path.length()
                ? path.substring(dotIndex + 1) : "";
    }
}
