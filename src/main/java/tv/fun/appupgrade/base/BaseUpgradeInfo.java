package tv.fun.appupgrade.base;

/**
 * What the upgrade module reads from a server's upgrade answer, whatever its JSON form.
 */
public interface BaseUpgradeInfo {

    boolean hasUpgrade();

    boolean isForceUpgrade();

    String channel();

    String pkgName();

    String versionName();

    int versionCode();

    String upgradeMsg();

    String downloadUrl();

    long fileSize();

    String fileMd5();

    String publishTime();

    boolean isPatch();
}
