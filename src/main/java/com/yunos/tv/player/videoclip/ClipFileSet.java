package com.yunos.tv.player.videoclip;

import android.content.Context;
import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Keeps the clip files of one video and merges them into a single cached file.
 */

class ClipFileSet
{
    ArrayList<File> cacheFiles = new ArrayList<File>();
    VideoClipKey clipSource;
    /**
     * Static and shared by all instances; each constructor overwrites it with the same derived
     * directory.
     */
    public static String cachePath;
    private static String clipSuffix = ".ts" ;

    public ClipFileSet(VideoClipKey clipsource){
        this.clipSource = clipsource;
        initCachePath();
    }

    private void initCachePath() {
        Context context = OTTPlayer.getAppContext();
        String path = HttpNetTool.CommonUtils.getProxyCacheDir(context);
        if (!TextUtils.isEmpty(path)) {
            // Builds "<proxy cache dir>/clip" without doubling the slash.
            if (path.endsWith("/")) {
                cachePath = path + "clip";
            } else {
                cachePath = path + File.separator + "clip";
            }
        }
        PLg.d("ClipCache", "ClipCache init path " + cachePath);
        HttpNetTool.FileUtils2.ensureDirectoryPath(cachePath);
    }

    public String getMergedFilePath() {
        if (clipSource == null)
            return "";

        File f = null;
        // Merged and clip file names derive from the md5 of the query string, so equal keys share
        // the same files.
        String name = HttpNetTool.CommonUtils.md5Safe(clipSource.buildQueryString());
        StringBuilder sb = new StringBuilder(cachePath);
        sb.append(File.separator).append(name);

        f = new File(sb.toString());
        if (f != null) {
            // A missing or empty merged file counts as not cached and returns "".
            if (!f.exists() || f.length() <= 0) {
                return "";
            } else {
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * @param clipIndex
     * @return
     */
    public File getClipFile(int clipIndex) {
        File f = null;
        if (clipSource != null && clipIndex >= 0) {
            String name = HttpNetTool.CommonUtils.md5Safe(clipSource.buildQueryString());
            StringBuilder sb = new StringBuilder(cachePath);
            // Clip parts are named "<md5>_<index>" next to the merged "<md5>" file.
            sb.append(File.separator).append(name).append("_").append(clipIndex);

            f = new File(sb.toString());
        }

        return f;
    }

    /**
     * Record the clip to cache sharding folder.
     * */
    public void addCacheFile(int clipIndex, File file) {
        // Order of addition is the merge order, not clipIndex.
        if(cacheFiles == null || file == null)
            return ;
        cacheFiles.add(file);
        SLog.d("ClipCache", "addCacheFile :  index : "+clipIndex +
                (file==null ? "null" : file.getPath()));
    }

    /**
     * After successful download, to merge clip file.
     * */
    public File mergeFiles(int clipCount)
    {
        File f = null;
        if(!cacheFiles.isEmpty())
        {
            String name = HttpNetTool.CommonUtils.md5Safe(clipSource.buildQueryString());
            StringBuilder sb = new StringBuilder(cachePath);
            sb.append(File.separator).append(name);

            f = new File(sb.toString());
            FileOutputStream fos = null;
            try {
                // Any previous merged file is replaced rather than appended to.
                if(f.exists())
                    f.delete();
                fos = new FileOutputStream(f);
                FileInputStream fis = null;
                for(int index = 0; index < cacheFiles.size(); index++)
                {
                    File temp = cacheFiles.get(index);
                    fis = new FileInputStream(temp);
                    // The buffer is sized from available(), which for local files is normally the
                    // whole remaining length; each read writes only the bytes read, and an empty
                    // clip ends the loop at once.
                    byte[] bytes = new byte[fis.available()];
                    int len;
                    while ((len = fis.read(bytes)) > 0) {
                        fos.write(bytes, 0, len);
                    }
                    fos.flush();
                    fis.close();
                    // stop once clipCount files are merged
                    if(index + 1 >= clipCount)
                    	break;
                }
                fos.close();
                SLog.i("ClipCache", "mergeFile\uFF1A" + f.getName() + " has saved on path \uFF1A" + f.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the partial merged file is removed and null returned.
                f.delete();
                f = null;
            }
            for(File file :cacheFiles)
            {
                if(file.exists())
                    file.delete();
            }
            cacheFiles.clear();
        }
        return f;
    }

    public int getCacheFileCount(){
        return cacheFiles == null ? 0 : cacheFiles.size();
    }
    /** The merged file's path, or "" while it is not cached. */
    public String getFileName() {
        return getMergedFilePath();
    }
    // The clip manager's names for the methods above.
    public File getSegmentFile(int index) {
        return getClipFile(index);
    }

    public void putSegmentFile(int index, File file) {
        addCacheFile(index, file);
    }

    /** Merges the first count clip files into the cached file (see mergeFiles). */
    public File getCachedSegmentFile(int count) {
        return mergeFiles(count);
    }

    public int getSegmentCount() {
        return cacheFiles == null ? 0 : cacheFiles.size();
    }
}
