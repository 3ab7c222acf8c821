package tv.fun.appupgrade.common;

/**
 * The upgrade package being downloaded, as PreferenceStore keeps it across restarts. state: 0 none,
 * 1 downloading, 2 completed.
 */
public class DownloadInfo {
    public String url;
    public int vercode;
    public String vername;
    public long totalsize;
    public long currpos;
    public String md5;
    public int state;
    public String filepath;
    public long modifytime;
    public boolean force;
    public boolean ispatch;
}
