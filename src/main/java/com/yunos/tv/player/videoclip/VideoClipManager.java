/*
 * Downloads an HLS playlist and its segment files to disk and tracks the files per VideoClipKey
 * through one shared instance. cachePlaylist first checks whether the key already has a file name,
 * then parsePlaylist fetches the playlist and resolves each non-comment line against the playlist
 * URL. It recurses into nested playlists and hands segment URLs to downloadSegments, which fetches
 * them one by one in playlist order. Each finished segment is written to the file that the key's
 * ClipFileSet assigns to its index, then registered back into that set. cancel sets a shared flag
 * that the loops check between steps, and closes the two stored responses.
 */
package com.yunos.tv.player.videoclip;

import android.net.Uri;
import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoClipManager {
    /**
     * Created lazily by getInstance under a double-checked lock on the class.
     */
    private static VideoClipManager instance = null;

    /**
     * Both fields hold the latest response of their kind so cancel can close it; each new request
     * overwrites the stored one.
     */
    HttpNetTool.HttpResult segmentCall; // 正在通信的连接;
    HttpNetTool.HttpResult playlistCall; // 正在通信的连接;
    private DiskUsage diskUsage = null;
    /**
     * One ClipFileSet per key; getFileSet adds entries and removeFileSet drops them.
     */
    private ConcurrentHashMap<VideoClipKey, ClipFileSet> keyFileSets = new ConcurrentHashMap<VideoClipKey, ClipFileSet>();

    public static VideoClipManager getInstance() {
        if (instance == null) {
            synchronized (VideoClipManager.class) {
                if (instance == null)
                    instance = new VideoClipManager();
            }
        }
        return instance;
    }

    private VideoClipManager() {
        initDiskUsage();
    }

    private void initDiskUsage() {
        // 根据远端配置项目，设置cache的size;
        int maxSize = CloudPlayerConfig.getInstance().getConfigIntValue("video_clip_cache_size", 0);
        // A configured value of 0, or one below maxDiskCache, falls back to maxDiskCache;
        // otherwise it is taken as megabytes, so 200 becomes 209715200.
        if (maxSize == 0 || maxSize < HttpNetTool.ProxyConfig2.maxDiskCache) {
            maxSize = HttpNetTool.ProxyConfig2.maxDiskCache;
        } else {
            maxSize = maxSize * 1024 * 1024;
        }
        diskUsage = new SizeBoundDiskUsage(maxSize);
    }

    /**
     * 文件更新使用时间
     */
    public void touchFile(File fileToFile) {
        try {
            if (fileToFile != null) {
                if (diskUsage != null)
                    diskUsage.touch(fileToFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and stores a ClipFileSet the first time a key is seen, so later calls with an equal
     * key share that set; a null key yields null and adds no entry.
     */
    protected ClipFileSet getFileSet(VideoClipKey clipKey) {
        ClipFileSet clipFileSet = null;
        if (keyFileSets != null && clipKey != null) {
            clipFileSet = keyFileSets.get(clipKey);
            if (clipFileSet == null) {
                clipFileSet = new ClipFileSet(clipKey);
                keyFileSets.put(clipKey, clipFileSet);
            }
        }
        return clipFileSet;
    }

    /**
     * Returns "" for a null key; cachePlaylist treats a non-empty name as an already cached clip.
     * Calling this also creates the key's set if it is absent.
     */
    public String getKeyString(VideoClipKey clipKey) {
        String fileName = "";
        ClipFileSet clipFileSet = getFileSet(clipKey);
        if (clipFileSet != null)
            fileName = clipFileSet.getFileName();
        return fileName;
    }

    /**
     * Delegates to the key's ClipFileSet and returns null when clipKey is null.
     */
    public File getSegmentFile(VideoClipKey clipKey, int index) {
        ClipFileSet clipFileSet = getFileSet(clipKey);
        File segFile = null;
        if (clipFileSet != null)
            segFile = clipFileSet.getSegmentFile(index);
        return segFile;
    }

    /**
     * Any throwable, including one from a null path, is caught and printed.
     */
    public void deleteFile(String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists())
                file.delete();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * key缓存的文件
     */
    public void putSegmentFile(final VideoClipKey clipKey, int index, final File file) {
        ClipFileSet clipFileSet = getFileSet(clipKey);
        if (clipFileSet != null)
            clipFileSet.putSegmentFile(index, file);
    }

    /**
     * key获取缓存的文件
     */
    public File getCachedSegmentFile(VideoClipKey clipKey, int index) {
        ClipFileSet clipFileSet = getFileSet(clipKey);
        File segFile = null;
        if (clipFileSet != null)
            segFile = clipFileSet.getCachedSegmentFile(index);
        return segFile;
    }

    public int getSegmentCount(VideoClipKey clipKey) {
        ClipFileSet clipFileSet = getFileSet(clipKey);
        // A null key counts as 0 segments.
        return clipFileSet != null ? clipFileSet.getSegmentCount() : 0;
    }

    /**
     * After removal, the next lookup with an equal key gets a new ClipFileSet object.
     */
    public void removeFileSet(VideoClipKey clipKey) {
        if (keyFileSets != null)
            keyFileSets.remove(clipKey);
    }

    /**
     * Set by cancel and cleared at the start of every cachePlaylist call; the parse and download
     * loops check it between steps and stop early.
     */
    private boolean cancelled = false;

    /**
     * 根据m3u8文件预缓存切片文件
     */
    public void cachePlaylist(String requestUrl, Map<String, String> headers, VideoClipKey clipKey) {
        // Cleared first so a cancel from an earlier run does not stop this one.
        cancelled = false;
        final String keyStr = getKeyString(clipKey);
        if (!TextUtils.isEmpty(keyStr)) {
            SLog.d("VideoClipManager", "File already exits");
            return;
        }

        ArrayList<String> tsList = parsePlaylist(requestUrl, headers, clipKey);
        if (tsList != null && tsList.size() > 0) {
            int segCount = getSegmentCount(clipKey);
            // Once at least as many segments are registered as the playlist lists, the file at
            // index tsList.size() is touched and the key's set is dropped. With 5 segments at
            // indexes 0 to 4, that is index 5, one past the last segment.
            if (segCount >= tsList.size()) {
                File mergedFile = getCachedSegmentFile(clipKey, tsList.size());
                if (mergedFile != null) {
                    touchFile(mergedFile);
                    removeFileSet(clipKey);
                }
            }
        }
    }

    /**
     * Returns only the segment URLs listed directly in this playlist; segments of nested playlists
     * are downloaded during recursion but not returned. A failed request or read yields an empty
     * list.
     */
    public ArrayList<String> parsePlaylist(String requestUrl, Map<String, String> headers, VideoClipKey clipKey) {
        // 获取playlist内容;
        String line;
        ArrayList<String> playUrls = new ArrayList<String>();
        ArrayList<String> tsUrls = new ArrayList<String>();
        // Stored before the cancel check so a concurrent cancel can close this response.
        playlistCall = HttpNetTool.sendRequest(requestUrl, headers);
        if (cancelled) {
            HttpNetTool.closeResponseBody(playlistCall);
            return tsUrls;
        }
        if (HttpNetTool.isResponseSuccessful(playlistCall)) {
            InputStream responseBody = HttpNetTool.getResponseStream(playlistCall);
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseBody));
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines starting with "#" are tags. Lines containing neither ".m3u8?" nor
                    // ".ts?" are skipped as well, so URLs without a query part are ignored.
                    if (line.startsWith("#"))
                        continue;
                    else {
                        // line may be a PlayList url or a ts segment url
                        if (line.length() > 0 && line.contains(".m3u8?")) {
                            // resolveUrl returns only a prefix, empty for an absolute line, so
                            // prefix plus line gives the full URL.
                            playUrls.add(resolveUrl(requestUrl, line) + line);
                        } else if (line.length() > 0 && line.contains(".ts?")) {
                            tsUrls.add(resolveUrl(requestUrl, line) + line);
                        }
                    }
                }
                responseBody.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A playlist that lists nested playlists gets none of its own segment lines downloaded
        // here; each nested playlist is fetched in order and downloads its own segments.
        if (playUrls != null && playUrls.size() > 0) {
            // 递归获取里面的PlayUrls;
            for (int i = 0; i < playUrls.size(); i++) {
                if (cancelled) {
                    return tsUrls;
                }
                final String url = playUrls.get(i);
                parsePlaylist(url, headers, clipKey);
            }
        } else if (tsUrls != null && tsUrls.size() != 0) {
            // 最终获取里面的tsUrls并下载;
            downloadSegments(tsUrls, headers, clipKey);
        }
        return tsUrls;
    }

    /**
     * Entry i is downloaded as index i, so file indexes follow playlist order; a cancel stops
     * before the next segment.
     */
    public void downloadSegments(final ArrayList<String> urlList, final Map<String, String> headers, final VideoClipKey clipKey) {
        // 下载list中所有的TS片断;
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        for (int i = 0; i < urlList.size(); i++) {
            if (cancelled) {
                return;
            }
            downloadSegment(i, urlList.get(i), headers, clipKey);
        }
    }

    /**
     * Writes only when headers is non-null and the key's file for this index does not exist yet;
     * otherwise it returns early, and finally still touches and registers an existing file because
     * lastGetSuccess stays true.
     */
    public void downloadSegment(final int index, final String requestUrl, final Map<String, String> headers, final VideoClipKey clipKey) {
        FileOutputStream fos = null;
        File svrFile = null;
        // 在下载失败或请求后即取消时删除文件，未下载时保留并登记文件
        boolean lastGetSuccess = true;
        try {
            if (headers != null) {
                svrFile = getSegmentFile(clipKey, index);
                // A missing file reports length 0, so this reduces to the file not existing.
                if (svrFile != null && svrFile.exists() == false && svrFile.length() <= 0) {
                    fos = new FileOutputStream(svrFile);
                }
            }
            if (fos == null) {
                return;
            }

            segmentCall = HttpNetTool.sendRequest(requestUrl, headers);
            if (cancelled) {
                HttpNetTool.closeResponseBody(segmentCall);
                lastGetSuccess = false;
                return;
            }
            // From here, any early return, exception or unsuccessful status leaves the flag false,
            // so finally deletes the empty or partly written file.
            lastGetSuccess = false;
            if (HttpNetTool.isResponseSuccessful(segmentCall)) {
                final InputStream responseBody = HttpNetTool.getResponseStream(segmentCall);
                final byte[] data = new byte[4096];
                int count;
                while ((count = responseBody.read(data)) >= 0) {
                    // Returning here leaves lastGetSuccess false, so the partial file is deleted.
                    if (cancelled) {
                        return;
                    }
                    fos.write(data, 0, count);
                }
                responseBody.close();
                lastGetSuccess = true;
            }
        } catch (Throwable e) {
            lastGetSuccess = false;
            e.printStackTrace();
        } finally {
            // Flushing, closing, deleting and registering all run only for a non-null clipKey.
            if (clipKey != null) {
                try {
                    if (fos != null) {
                        fos.flush();
                        try {
                            // Forces the written bytes to the device before the file is
                            // registered; a failure here is printed and the close still runs.
                            fos.getFD().sync();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        HttpNetTool.CommonUtils.closeQuietly(fos);
                    }
                    if (lastGetSuccess == false) {
                        HttpNetTool.CommonUtils.deleteQuietly(svrFile);
                    } else if (svrFile != null) {
                        HttpNetTool.FileUtils2.touchFile(svrFile);
                        putSegmentFile(clipKey, index, svrFile);
                    }
                    PLg.d("VideoClipManager", index + " save file success : " + (svrFile == null ? "null" : svrFile.getPath()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    String resolveUrl(String baseUrl, String urlFile) {
        try {
            String urlPath = "";
            if (TextUtils.isEmpty(baseUrl))
                return urlPath;
            if (TextUtils.isEmpty(urlFile))
                return urlPath;
            if (urlFile.startsWith("http://") || urlFile.startsWith("https://")) {
                return urlPath;
            }
            if (baseUrl.startsWith("http://") || baseUrl.startsWith("https://")) {
                Uri originUri = Uri.parse(baseUrl);
                String host = originUri.getScheme() + "://" + originUri.getEncodedAuthority();
                String path = originUri.getPath();
                if (urlFile.startsWith("/")) {
                    urlPath = host;
                } else if (urlFile.startsWith("?")) {
                    urlPath = host + path;
                } else if (urlFile.startsWith("../")) {
                    // "../" gets the same directory prefix as a plain relative name, and the "../"
                    // stays in the appended line.
                    int index = path.lastIndexOf("/");
                    // An index of 0 means the path is at the root, so only the host and "/" are used.
                    if (index > 0) {
                        urlPath = host + path.substring(0, index + 1);
                    } else {
                        urlPath = host + "/";
                    }
                } else {
                    int index = path.lastIndexOf("/");
                    if (index > 0) {
                        urlPath = host + path.substring(0, index + 1);
                    } else {
                        urlPath = host + "/";
                    }
                }
            }
            return urlPath;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public void cancel() {
        // Set before closing so every loop stops at its next check.
        this.cancelled = true;
        if (this.segmentCall != null) {
            HttpNetTool.closeResponseBody(this.segmentCall);
        }
        if (this.playlistCall != null) {
            HttpNetTool.closeResponseBody(this.playlistCall);
        }
    }
}
