package tv.fun.orange.growth.download;

/**
 * What a DownloadLoader fetches: the url and file name, the resource type, whether it is the app's
 * own resource pack, and whether it replaces what is already there (force).
 */
public class DownloadReq {
    private String url;
    private String name;
    private int type;
    private boolean selfRes;
    private boolean force;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelfRes() {
        return selfRes;
    }

    public boolean isForce() {
        return force;
    }
}
