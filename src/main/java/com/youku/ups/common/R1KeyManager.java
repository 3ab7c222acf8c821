/*
 * Produces a random six-digit value, R1, and caches its form encrypted by the static data encrypt
 * component under a key index. The key index is read once from shared preferences, with key01 if
 * none is saved, and then held in memory. saveKeyIndex replaces and persists the index and drops
 * the cached ciphertext, so the next getEncryptedR1 call builds and encrypts a fresh R1. All state
 * is static and shared across the process.
 */
package com.youku.ups.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

import java.security.SecureRandom;

public class R1KeyManager {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * Plaintext of the latest generated R1; it stays empty until getEncryptedR1 first has to
     * generate one.
     */
    private static String r1 = "";
    private static String cachedKeyIndex = "";
    /**
     * Empty means there is no usable ciphertext yet: it was never computed, was cleared by
     * saveKeyIndex, or the encryption failed.
     */
    private static String cachedEncryptedR1 = "";
    public static final String INIT_KEY_INDEX = "key01";

    public static String getR1() {
        return r1;
    }

    /**
     * Returns the cached ciphertext when present; otherwise it generates a new R1, overwriting r1,
     * and encrypts it. A failed encryption caches "", so the next call tries again with yet
     * another R1.
     */
    public synchronized static String getEncryptedR1(Context context, String authCode) {
        if (!TextUtils.isEmpty(cachedEncryptedR1)) {
            UpsLog.info("[lanxi] encrypt R1: " + cachedEncryptedR1);
            return cachedEncryptedR1;
        } else {
            r1 = generateR1();
            // cachedKeyIndex starts as "", so this lookup loads the saved or default index when
            // none is cached yet.
            if (TextUtils.isEmpty(cachedKeyIndex)) {
                cachedKeyIndex = getKeyIndex(context);
            }
            long startTime = SystemClock.elapsedRealtime();
            UpsLog.info("[lanxi]======R1 generated");
            cachedEncryptedR1 = encryptAesByWsg(context, r1, cachedKeyIndex, authCode);
            UpsLog.infoMulti("[lanxi] cost time:", String.valueOf(SystemClock.elapsedRealtime() - startTime));
            UpsLog.info("[lanxi] for the first time， encrypt R1: " + cachedEncryptedR1);
            return cachedEncryptedR1;
        }
    }

    public synchronized static String getKeyIndex(Context context) {
        if (!TextUtils.isEmpty(cachedKeyIndex)) {
            UpsLog.infoMulti("[lanxi] get latestKeyIndex:", cachedKeyIndex);
            return cachedKeyIndex;
        } else {
            //本地缓存为空，读取本地保存的key_index值
            SharedPreferences pref = context.getSharedPreferences("com.youku.youkuups.prefkey", Context.MODE_PRIVATE);
            // Falls back to key01 when no index has been saved yet.
            cachedKeyIndex = pref.getString("key_index", INIT_KEY_INDEX);
            UpsLog.infoMulti("[lanxi] getKeyIndex:", cachedKeyIndex);
            return cachedKeyIndex;
        }
    }

    public static void saveKeyIndex(Context context, String keyIndex) {
        UpsLog.infoMulti("[lanxi] save key_index:", keyIndex);
        cachedKeyIndex = keyIndex;
        // Clearing the ciphertext forces the next getEncryptedR1 to generate and encrypt a new R1
        // under the new index.
        cachedEncryptedR1 = "";
        SharedPreferences pref = context.getSharedPreferences("com.youku.youkuups.prefkey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // apply() writes to storage in the background; the in-memory index above is already
        // updated.
        editor.putString("key_index", keyIndex).apply();
    }

    public static String encryptAesByWsg(Context context, String data, String keyIndex, String authCode) {
        UpsLog.info("[lanxi] encryptAesByWsg, key: " + keyIndex);
        String encrypted = "";
        // Any exception from the component is caught and logged, and the "" set above is returned.
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            IStaticDataEncryptComponent staticDataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
            encrypted = staticDataEncryptComp.staticSafeEncrypt(16, keyIndex, data, authCode);
            UpsLog.info("[lanxi] encryptAesByWsg:" + encrypted);
        } catch (Exception e) {
            UpsLog.info("encryptRSAByWsg fail:" + e.getMessage());
            e.printStackTrace();
            UpsLog.info("[lanxi] encryptAesByWsg return blank");
        }
        return encrypted;
    }

    public static String generateR1() {
        // nextDouble() lies in [0, 1), so the scaled value lies in [100000, 1000000) and
        // truncation gives 100000 to 999999; 0.5 gives 5.5 * 100000 = 550000.
        int num1 = (int) ((SECURE_RANDOM.nextDouble() * 9 + 1) * 100000);
        String r1 = String.valueOf(num1);
        UpsLog.info("[lanxi] generateR1 done");
        return r1;
    }

}
