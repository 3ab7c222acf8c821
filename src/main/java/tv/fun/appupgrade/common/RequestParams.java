package tv.fun.appupgrade.common;

/**
 * The body of the upgrade request: which app, which version and which device asks.
 */
public class RequestParams {
    public String channel;
    public String pkgName;
    public int verCode;
    public String verName;
    public String mac;
    public String baseId;
}
