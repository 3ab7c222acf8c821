/*
 * Mutable record of one download range: its id, start and end byte positions, downloaded byte
 * count, and url, name and temp path. getRangeSize gives the byte count the range spans.
 */
package tv.fun.orange.growth.download;

public class DownloadInfo {
    private int id;                 // 线程id
    private long startPos;          // 开始位置
    private long endPos;            // 结束位置
    private long downloadedBytes;   // 已下载字节
    private String url;
    private String name;
    private String tempPath;

    public DownloadInfo(int id, long startPosition, long endPosition, long downloadedBytes, String url, String name, String tempPath) {
        setId(id);
        setStartPos(startPosition);
        setEndPos(endPosition);
        setDownloadedBytes(downloadedBytes);
        setUrl(url);
        setName(name);
        setTempPath(tempPath);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    /**
     * Inclusive span, so start 400 and end 999 give 600. Equal ends give 0, not 1, and an end
     * before the start is clamped to 0. For example, end -1 with start 0 gives 0.
     */
    public long getRangeSize() {
        return (endPos == startPos ? 0 : Math.max(0, (endPos - startPos + 1)));
    }
}
