/*
 * Persists upgrade state in a private SharedPreferences file. The state covers a resumable
 * download record, an ignored version code, and markers for an installed full or patch version.
 * getInstance returns the single store, and init must be given a Context before any other call,
 * because every read and write goes through prefs. Each write is its own synchronous commit, so
 * the value is on disk when the call returns. saveDownloadInfo starts a record, the three
 * single-field savers update progress, state and modify time, getDownloadInfo reads the whole
 * record, and clearDownloadInfo resets it to the same defaults getDownloadInfo falls back on.
 */
package tv.fun.appupgrade.core;

import android.content.Context;
import android.content.SharedPreferences;

import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.common.DownloadInfo;

public class PreferenceStore{

    public static final String SHARE_KEY_DOWNLOAD_URL   = "download_url";
    public static final String SHARE_KEY_DOWNLOAD_VERNAME = "download_vername";
    public static final String SHARE_KEY_DOWNLOAD_VERCODE = "download_vercode";
    public static final String SHARE_KEY_DOWNLOAD_TOTALSIZE   = "download_totalsize";
    public static final String SHARE_KEY_DOWNLOAD_CURRPOS   = "download_currpos";
    public static final String SHARE_KEY_DOWNLOAD_MD5       = "download_md5";
    public static final String SHARE_KEY_DOWNLOAD_STATE     = "download_state";
    public static final String SHARE_KEY_DOWNLOAD_FILEPATH  = "download_filepath";
    public static final String SHARE_KEY_DOWNLOAD_FORCE     = "download_force";
    public static final String SHARE_KEY_DOWNLOAD_MODIFYTIME        = "download_modifytime";
    public static final String SHARE_KEY_DOWNLOAD_ISPATCH   = "download_ispatch";

    public static final String SHARE_KEY_IGNORE_VERSION     = "ignore_version";
    public static final String SHARE_KEY_MARK_INSTALL_VERSION = "mark_install_version";
    public static final String SHARE_KEY_MARK_INSTALL_PATCH_VERSION = "mark_install_patch_version";
    public static final String SHARE_KEY_PTACH_CRASH_VERISON    = "key_patch_crash_verison";

    /**
     * Null until init runs; any other method called before then throws a NullPointerException.
     */
    private SharedPreferences prefs;

    private  static PreferenceStore instance;
    private PreferenceStore(){
    }

    public static PreferenceStore getInstance(){
        if(instance == null){
            synchronized (PreferenceStore.class){
                if(instance == null)
                    instance = new PreferenceStore();
            }
        }

        return instance;
    }

    /**
     * Only the first call takes effect; later calls, even with another Context, keep the first
     * preferences object.
     */
    public void init(Context context){
        if(prefs == null)
            prefs = context.getSharedPreferences("orange_share", Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value){
        // commit writes synchronously on the calling thread, unlike apply, so a caller on the main
        // thread waits for disk I/O.
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key){
        // Returns null for a key that was never saved or was saved as null.
        return prefs.getString(key, null);
    }

    public void saveDownloadInfo(BaseUpgradeInfo info, String filepath){
        // Overwrites any earlier record in one commit, so the fields never mix two downloads.
        // Position, state and modify time restart at 0, even for a URL that was saved before.
        prefs.edit()
                .putString(SHARE_KEY_DOWNLOAD_URL, info.downloadUrl())
                .putInt(SHARE_KEY_DOWNLOAD_VERCODE, info.versionCode())
                .putLong(SHARE_KEY_DOWNLOAD_TOTALSIZE, info.fileSize())
                .putLong(SHARE_KEY_DOWNLOAD_CURRPOS, 0)
                .putString(SHARE_KEY_DOWNLOAD_MD5, info.fileMd5())
                .putInt(SHARE_KEY_DOWNLOAD_STATE, 0)
                .putString(SHARE_KEY_DOWNLOAD_FILEPATH, filepath)
                .putLong(SHARE_KEY_DOWNLOAD_MODIFYTIME, 0)
                .putString(SHARE_KEY_DOWNLOAD_VERNAME, info.versionName())
                .putBoolean(SHARE_KEY_DOWNLOAD_FORCE, info.isForceUpgrade())
                .putBoolean(SHARE_KEY_DOWNLOAD_ISPATCH, info.isPatch())
                .commit();
    }

    public void saveDownloadState(int state){
        prefs.edit().putInt(SHARE_KEY_DOWNLOAD_STATE, state).commit();
    }
    /**
     * Each progress update is a separate synchronous commit, so frequent calls during a download
     * each write to storage.
     */
    public void saveDownloadPos(long currpos){
        prefs.edit().putLong(SHARE_KEY_DOWNLOAD_CURRPOS, currpos).commit();
    }
    public void saveDownloadModifyTime(long modifyTime){
        prefs.edit().putLong(SHARE_KEY_DOWNLOAD_MODIFYTIME, modifyTime).commit();
    }

    public DownloadInfo getDownloadInfo(){
        // The defaults match what clearDownloadInfo writes, so a cleared or never-written record
        // reads as url null, vercode 0, currpos 0, state 0 and both flags false.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.url = prefs.getString(SHARE_KEY_DOWNLOAD_URL, null);
        downloadInfo.vercode = prefs.getInt(SHARE_KEY_DOWNLOAD_VERCODE, 0);
        downloadInfo.totalsize = prefs.getLong(SHARE_KEY_DOWNLOAD_TOTALSIZE, 0);
        downloadInfo.currpos = prefs.getLong(SHARE_KEY_DOWNLOAD_CURRPOS, 0);
        downloadInfo.md5 = prefs.getString(SHARE_KEY_DOWNLOAD_MD5, null);
        downloadInfo.state = prefs.getInt(SHARE_KEY_DOWNLOAD_STATE, 0);
        downloadInfo.filepath = prefs.getString(SHARE_KEY_DOWNLOAD_FILEPATH, null);
        downloadInfo.modifytime = prefs.getLong(SHARE_KEY_DOWNLOAD_MODIFYTIME, 0);
        downloadInfo.vername = prefs.getString(SHARE_KEY_DOWNLOAD_VERNAME, null);
        downloadInfo.force = prefs.getBoolean(SHARE_KEY_DOWNLOAD_FORCE, false);
        downloadInfo.ispatch = prefs.getBoolean(SHARE_KEY_DOWNLOAD_ISPATCH, false);
        return downloadInfo;
    }

    public void clearDownloadInfo(){
        // putString with null removes those keys, while the numeric and boolean keys are stored as
        // explicit zeros and false.
        prefs.edit()
                .putString(SHARE_KEY_DOWNLOAD_URL, null)
                .putInt(SHARE_KEY_DOWNLOAD_VERCODE, 0)
                .putLong(SHARE_KEY_DOWNLOAD_TOTALSIZE, 0)
                .putLong(SHARE_KEY_DOWNLOAD_CURRPOS, 0)
                .putString(SHARE_KEY_DOWNLOAD_MD5, null)
                .putInt(SHARE_KEY_DOWNLOAD_STATE, 0)
                .putString(SHARE_KEY_DOWNLOAD_FILEPATH, null)
                .putLong(SHARE_KEY_DOWNLOAD_MODIFYTIME, 0)
                .putString(SHARE_KEY_DOWNLOAD_VERNAME, null)
                .putBoolean(SHARE_KEY_DOWNLOAD_FORCE, false)
                .putBoolean(SHARE_KEY_DOWNLOAD_ISPATCH, false)
                .commit();
    }

    /**
     * Holds a single version code; saving another replaces it.
     */
    public void saveIgnoreVersion(int verCode){
        prefs.edit().putInt(SHARE_KEY_IGNORE_VERSION, verCode).commit();
    }

    public int getIgnoreVersion(){
        // Returns 0 when nothing was saved.
        return prefs.getInt(SHARE_KEY_IGNORE_VERSION, 0);
    }

    public void saveInstallVersion(int verCode){
        prefs.edit().putInt(SHARE_KEY_MARK_INSTALL_VERSION, verCode).commit();
    }
    public int getInstallVersion(){
        return prefs.getInt(SHARE_KEY_MARK_INSTALL_VERSION, 0);
    }
    /**
     * Stores 0, the same value getInstallVersion returns when unset, so a cleared marker and one
     * never set look identical.
     */
    public void clearInstallVersion(){
        prefs.edit().putInt(SHARE_KEY_MARK_INSTALL_VERSION, 0).commit();
    }

    public void saveInstallPatchVersion(String verName){
        prefs.edit().putString(SHARE_KEY_MARK_INSTALL_PATCH_VERSION, verName).commit();
    }

    public String getInstallPatchVersion(){
        return prefs.getString(SHARE_KEY_MARK_INSTALL_PATCH_VERSION, null);
    }

    public void clearInstallPatchVersion(){
        // Putting null removes the key, so getInstallPatchVersion returns null afterwards.
        prefs.edit().putString(SHARE_KEY_MARK_INSTALL_PATCH_VERSION, null).commit();
    }
}
