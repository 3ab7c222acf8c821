/*
 * Sets up and queries a player-ability configuration held on the native side. `init` picks two
 * file paths under the app files directory. When a fixed test file exists it is used as the update
 * file. Otherwise, on the first run of an app version, a bundled asset is copied to a versioned
 * update file and the persisted file is deleted. It then hands both paths to native `_init` and
 * pushes hardware codec capabilities found on the device through `updateConfig`. Reads go through
 * `_get_config`, and `getAliPlayerType` parses the player type from the full config JSON.
 */
package com.youku.aliplayercore.config.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.codec.CodecQuery;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.exception.ConfigManagerException;
import com.youku.aliplayercore.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManagerImpl implements ConfigManager {

    private static final String LOG_TAG = "Ap_Core_" + ConfigManagerImpl.class.getSimpleName();

    /**
     * Only `ABILITY_PERSIST_SUFFIX` and `ABILITY_UPDATE_SUFFIX` are whole file names.
     * `ABILITY_UPDATE_PERFIX` is joined with the app version to build the update file name.
     */
    private static final String ABILITY_PERSIST_SUFFIX = "aliplayer_player_ability.json";
    private static final String ABILITY_UPDATE_PERFIX = "aliplayer_player_ability_update_";
    private static final String ABILITY_UPDATE_SUFFIX = "aliplayer_player_ability_update.json";
    private static final String TEST_ABILITY_UPDATE_FILE = "/data/local/tmp/player_ability.json";
    private static final String SYSTEM_MEDIA_PLAYER_TYPE = "system_media_player_type";

    static {
        // Native `_create` runs once, when the class is loaded, before any instance method can
        // call the other natives.
        _create();
    }

    private native static void _create();
    private native void _init(String persistFile, String updateFile);
    private native void _finalize();
    private native int _update_config(String config);
    private native String _get_config(String key);


    @Override
    public void init(Context context) {
        Logger.info(LOG_TAG, "init config path dir ", context.getFilesDir().getAbsolutePath());
        String persistFile = context.getFilesDir().getAbsolutePath() + File.separator + ABILITY_PERSIST_SUFFIX;
        // The name depends on the app version, so installing a new version gives a path that does
        // not exist yet, and that triggers a fresh asset copy below.
        String updateFile = getUpdateFilePath(context);

        //如果存在测试文件，则直接使用（能力验证apk）
        File testFile = new File(TEST_ABILITY_UPDATE_FILE);
        if (testFile.exists()) {
            Logger.info(LOG_TAG, "use test config");
            File update = new File(updateFile);
            // A leftover versioned update file is removed while the test file is in use. Once the
            // test file is gone, the next `init` copies the asset again.
            if (update.exists() && update.isFile()) {
                update.delete();
            }
            updateFile=TEST_ABILITY_UPDATE_FILE;
        } else {
            InputStream bis = null;
            FileOutputStream bos = null;
            try {
                File updateTempFile = new File(updateFile);
                // The copy happens only when the update file is missing, so a file written in an
                // earlier run of the same version is kept as it is.
                if (!updateTempFile.exists()) {
                    bis = context.getAssets().open("player_ability.json");
                    bos = new FileOutputStream(updateTempFile);
                    // The 100 KB buffer is reused on each read, and only the first `length` bytes
                    // of each chunk are written and logged.
                    final byte[] buffer = new byte[1024 * 100];
                    int length;
                    while ((length = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, length);
                        byte[] sub_buffer = new byte[length];
                        System.arraycopy(buffer, 0, sub_buffer, 0, length);
                        Logger.info(LOG_TAG, "buffer ", new String(sub_buffer));
                    }
                    //从assets拷贝配置文件成功后，删除持久化配置文件
                    File persistFileTest = new File(persistFile);
                    // The persisted file is deleted only after a complete copy. An `IOException`
                    // skips this step, is only logged, and `init` still goes on to `_init` with
                    // the same paths.
                    if (persistFileTest.exists() && persistFileTest.isFile()) {
                        persistFileTest.delete();
                    }
                } else {
                    //更新文件已存在，不再写入
                    Logger.info(LOG_TAG, "file exits , ignore write update file ", updateTempFile.getAbsolutePath());
                }
            } catch (IOException e) {
                Logger.info(LOG_TAG, "read and write " + context.getFilesDir().getAbsolutePath() + " dir failed ", e);
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Logger.info(LOG_TAG, " persistFilePath ", persistFile, ", updateFilePath ", updateFile);
        // `_init` runs before `applyLocalConfig`, so the codec entries sent through `updateConfig`
        // are applied on top of the configuration loaded from these files.
        _init(persistFile, updateFile);
        applyLocalConfig();
    }

    @Override
    public void release() {
        Logger.info(LOG_TAG, "release");
        _finalize();
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        // This stays 0 when the key is absent or the JSON fails to parse, so
        // `AliPlayerType.from(0)` is the fallback.
        int configType = 0;
        // A null key is passed, and the returned text is parsed as a whole JSON object that may
        // contain `system_media_player_type`.
        String config = getConfig(null);
        try {
            JSONObject jsonObject = new JSONObject(config);
            if (jsonObject.has(SYSTEM_MEDIA_PLAYER_TYPE)) {
                configType = jsonObject.getInt(SYSTEM_MEDIA_PLAYER_TYPE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "getAliPlayerType failed");
        }
        Logger.info(LOG_TAG, "getAliPlayerType type " , String.valueOf(configType));
        return AliPlayerType.from(configType);
    }

    @Override
    public int updateConfig(String config) throws ConfigManagerException {
        Logger.info(LOG_TAG, "updateConfig");
        int ret = _update_config(config);
        // Any nonzero native result is rethrown, with the native code as `excerrcode` and the
        // rejected config in the description. On success the method always returns 0.
        if (ret != 0) {
            throw new ConfigManagerException(
                    ConfigManagerException.ErrorCode.AliPlayerCore_Ability_Internal_Error,
                    ret,
                    "playerAbility=" + config);
        }
        return 0;
    }

    @Override
    public String getConfig(String config) {
        Logger.info(LOG_TAG, "getConfig ", config);
        String res = _get_config(config);
        return res;
    }

    private String getUpdateFilePath(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "2.1" with versionCode 7 gives
            // `files/aliplayer_player_ability_update_2.1_7.json`. If the package lookup fails, the
            // fixed unversioned name is used instead.
            return context.getFilesDir().getAbsolutePath() + File.separator + ABILITY_UPDATE_PERFIX + pi.versionName + "_" + pi.versionCode + ".json";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return context.getFilesDir().getAbsolutePath() + File.separator + ABILITY_UPDATE_SUFFIX;
        }
    }

    private void applyLocalConfig() {
        if (Build.VERSION.SDK_INT >= 16) {
            String config = "";
            String dts = "";
            String dolby = "";
            String h265 = "";
            try {
                CodecQuery.CodecInfo dtsCodec = CodecQuery.query("audio/dts");
                if (dtsCodec != null) {
                    // Each fragment ends with a comma so the fragments can be joined in any
                    // combination. The last comma is removed later.
                    dts = "\"hw_audio_dec_dts\":\"enable:1\",";
                }
                CodecQuery.CodecInfo dolbyCodec = CodecQuery.query("audio/dolby");
                if (dolbyCodec != null) {
                    dolby = "\"hw_audio_dec_ac3\":\"enable:1\",";
                }
                CodecQuery.CodecInfo h265Codec = CodecQuery.query("video/hevc");
                if (h265Codec != null) {
                    // Only widths of exactly 3840 or 1920 produce an H.265 entry, and any frame
                    // rate other than 60 is recorded as 30. Other widths add nothing.
                    if (h265Codec.width == 3840) {
                        if (h265Codec.frameRate == 60) {
                            h265 = "\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160,framerate:60\",";
                        } else {
                            h265 = "\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160,framerate:30\",";
                        }
                    } else if (h265Codec.width == 1920) {
                        if (h265Codec.frameRate == 60) {
                            h265 = "\"hw_video_dec_h265\":\"enable:1,width:1920,height:1080,framerate:60\",";
                        } else {
                            h265 = "\"hw_video_dec_h265\":\"enable:1,width:1920,height:1080,framerate:30\",";
                        }
                    }
                }
            } catch (Exception e) {
                // Fragments gathered before the exception are still applied below.
                Logger.warn(LOG_TAG, "read local config fail", e.getMessage());
            }
            config += dts;
            config += dolby;
            config += h265;
            // With DTS present and H.265 at 1920 and 60 fps, the joined text loses its final comma
            // and becomes
            // `{"hw_audio_dec_dts":"enable:1","hw_video_dec_h265":"enable:1,width:1920,height:1080,framerate:60"}`.
            // When no codec is found, no update is sent.
            if (config.length() > 0) {
                config = config.substring(0, config.length() - 1);
                config = "{" + config + "}";
                Logger.info(LOG_TAG, "local config: ", config);
                try {
                    updateConfig(config);
                } catch (ConfigManagerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
