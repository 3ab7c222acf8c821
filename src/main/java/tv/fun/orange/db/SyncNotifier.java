package tv.fun.orange.db;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import tv.fun.com.funnet.util.HttpClient2;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.utils.ApiUrls;

/**
 * Pushes the favorites that changed on this device to the server. Each change is reported here;
 * the upload runs a little later on the common task thread, so a burst of changes is sent once.
 * After the server accepted the records, the synced and deleted rows are cleaned up.
 */
public class SyncNotifier {
    private static final String TAG = "SyncNotifier";
    private static final long SYNC_DELAY_MS = 5000;
    private static volatile SyncNotifier instance;

    private boolean pending = false;

    public static SyncNotifier getInstance() {
        if (instance == null) {
            synchronized (SyncNotifier.class) {
                if (instance == null) {
                    instance = new SyncNotifier();
                }
            }
        }
        return instance;
    }

    public synchronized void notifyChanged() {
        if (pending) {
            return;
        }
        pending = true;
        GlobalApplication.getInstance().executeCommonTaskDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (SyncNotifier.this) {
                    pending = false;
                }
                sync();
            }
        }, SYNC_DELAY_MS);
    }

    private void sync() {
        String userId = UserStore.getInstance().getPlaceholder();
        JSONArray records = FavoriteDao.getInstance().getUnsyncedFavorites(userId);
        if (records == null || records.isEmpty()) {
            return;
        }
        try {
            String result = HttpClient2.postJson(ApiUrls.favoritesUploadUrl(), records.toJSONString());
            JSONObject json = TextUtils.isEmpty(result) ? null : JSON.parseObject(result);
            if (json != null && "200".equals(json.getString("retCode"))) {
                FavoriteDao.getInstance().cleanupFavorites();
            } else {
                Log.w(TAG, "favorites upload refused: " + result);
            }
        } catch (Exception e) {
            Log.w(TAG, "favorites upload failed", e);
        }
    }
}
