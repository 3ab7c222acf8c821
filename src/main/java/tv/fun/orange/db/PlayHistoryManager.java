package tv.fun.orange.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;

/**
 * Remembers which items of a list the user has already played (orange_content_id), so that the
 * lists (news, rank, enjoy, retrieve, topics) can leave them out next time. A list is named by its
 * type and type id; an item is kept with its create time.
 */
public class PlayHistoryManager {
    private static volatile PlayHistoryManager instance;

    public static PlayHistoryManager getInstance() {
        if (instance == null) {
            synchronized (PlayHistoryManager.class) {
                if (instance == null) {
                    instance = new PlayHistoryManager();
                }
            }
        }
        return instance;
    }

    public static PlayHistoryManager getDatabaseManager() {
        return getInstance();
    }

    private SQLiteDatabase getDb() {
        return OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
    }

    /**
     * Marks an item of the list as played; played again, its row is refreshed.
     */
    public void saveRecord(final String type, final String typeId, final String mediaId, final String createTime) {
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        final long now = System.currentTimeMillis() / 1000L;
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = getDb();
                    db.execSQL("DELETE FROM orange_content_id WHERE type=? and type_id=? and media_id=?",
                            new Object[]{type, typeId, mediaId});
                    db.execSQL("INSERT INTO orange_content_id(operation_time, type, media_id, type_id, update_time) values(?,?,?,?,?)",
                            new Object[]{now, type, mediaId, typeId, createTime == null ? "" : createTime});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addHistory(String type, String typeId, String mediaId, String createTime) {
        saveRecord(type, typeId, mediaId, createTime);
    }

    public void saveSpecialHistory(String type, String typeId, String mediaId, String createTime) {
        saveRecord(type, typeId, mediaId, createTime);
    }

    /**
     * The ids of the items of the list that were played before (each id once).
     */
    public List<String> queryPlayedIds(String type, String typeId, List<MediaExtend> items) {
        List<String> played = new ArrayList<String>();
        if (items == null || items.isEmpty()) {
            return played;
        }
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("SELECT media_id FROM orange_content_id WHERE type=? and type_id=?",
                    new String[]{type, typeId});
            List<String> saved = new ArrayList<String>();
            while (cursor.moveToNext()) {
                saved.add(cursor.getString(0));
            }
            for (MediaExtend item : items) {
                String id = item == null ? null : item.getMedia_id();
                if (id != null && saved.contains(id) && !played.contains(id)) {
                    played.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return played;
    }

    public List<String> queryExistingIds(String type, String typeId, List<MediaExtend> items) {
        return queryPlayedIds(type, typeId, items);
    }

    public List<String> getPlayedIds(String type, String typeId, List<MediaExtend> items) {
        return queryPlayedIds(type, typeId, items);
    }
}
