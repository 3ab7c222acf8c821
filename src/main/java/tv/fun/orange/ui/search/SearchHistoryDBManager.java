/*
 * Stores search history entries in a local SQLite table and reads the newest ones back as
 * MediaExtend objects. A lazily created singleton holds one SearchHistoryOpenHelper bound to the
 * application, so every caller shares one database. Each write runs in a transaction that is
 * marked successful only after its statement returns, and is ended in finally whenever the
 * database was opened. Exceptions are logged and swallowed. Payment info is stored as a JSON
 * string and the channel id as text, and the read path converts both back.
 */
package tv.fun.orange.ui.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.VipData;
import tv.fun.orange.common.GlobalApplication;

public class SearchHistoryDBManager {
    private static SearchHistoryDBManager instance = null;
    /**
     * Created together with the singleton, so the application object must exist before the first
     * getInstance call.
     */
    private SearchHistoryOpenHelper dbHelper = new SearchHistoryOpenHelper(GlobalApplication.getApplication());

    private SearchHistoryDBManager() {
    }

    public static SearchHistoryDBManager getInstance() {
        // The lock is taken only while no instance exists, and the second check inside it ensures
        // that only one manager is built.
        if (instance == null) {
            synchronized (SearchHistoryDBManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryDBManager();
                }
            }
        }
        return instance;
    }

    public boolean insertMedia(MediaExtend mediaExtend) {
        boolean bSuc = false;
        SQLiteDatabase db = null;

        // Null input returns false before any database is opened.
        if (mediaExtend == null) {
            if (db != null && db.isOpen()) {
                db.endTransaction();
                Log.d("SearchHistoryDBManager", "insertFloationData: submit endTransaction");
            }
            return false;
        }

        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();
            ContentValues cv = new ContentValues();
            Log.d("SearchHistoryDBManager", "insertFloationData: beginTransaction");
            cv.put("media_id", mediaExtend.getMedia_id());
            cv.put("name", mediaExtend.getName());
            cv.put("release_year", mediaExtend.getRelease_year());
            cv.put("anchor_id", mediaExtend.getAnchor_id());
            cv.put("mtype", mediaExtend.getMtype());
            cv.put("action_template", mediaExtend.getAction_template());
            // open_app is always written empty, and queryRecentMedia does not read it back.
            cv.put("open_app", "");
            cv.put("channel_name", mediaExtend.getChannel_name());
            // When there is no payment info the column keeps its empty-string default, and
            // queryRecentMedia reads that back as null.
            if (mediaExtend.getPayment_info() != null) {
                cv.put("payment_info", JSON.toJSONString(mediaExtend.getPayment_info()));
            }

            cv.put("topic_id", mediaExtend.getTopic_id());
            cv.put("title", mediaExtend.getTitle());
            // String concatenation stores the numeric id as text for the varchar column.
            // queryRecentMedia parses it back with Long.parseLong.
            cv.put("channel_id", "" + mediaExtend.getChannel_id());
            cv.put("tag_name", mediaExtend.getTag_name());
            cv.put("tag_id", mediaExtend.getTag_id());
            cv.put("img", mediaExtend.getImg());
            cv.put("still", mediaExtend.getStill());
            // Each call adds a new row, so the same media saved twice gives two rows. The distinct
            // query later merges them only if every selected column matches.
            db.insert("searchhistoryv5", null, cv);

            // Without this mark, endTransaction in finally rolls the insert back. An exception
            // thrown before this point leaves the mark unset.
            db.setTransactionSuccessful();
            bSuc = true;
            Log.d("SearchHistoryDBManager", "insertFloationData: endTransaction");

        } catch (Exception e2) {
            Log.d("SearchHistoryDBManager", "insertFloationData: exception " + e2.getMessage());
            e2.printStackTrace();

        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
                Log.d("SearchHistoryDBManager", "insertFloationData: submit endTransaction");
            }
        }

        // bSuc is true only when the insert was marked successful.
        return bSuc;

    }

    public void deleteAllData() {
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();
            // Null where arguments delete every row but keep the table.
            db.delete("searchhistoryv5", null, null);
            db.setTransactionSuccessful();
            Log.d("SearchHistoryDBManager", "deleteAllData: suc");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (db != null && db.isOpen()) {
                db.endTransaction();
            }
        }

    }

    /**
     * Returns up to count rows, newest first, or null when no row could be read.
     */
    public ArrayList<MediaExtend> queryRecentMedia(int count) {
        Cursor c = null;
        ArrayList<MediaExtend> tmpArray = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The distinct flag drops rows that are identical in all selected columns. Ordering by
            // _id descending puts the newest insert first, and the limit is passed as text, so a
            // count of 10 becomes "10".
            c = db.query(true, "searchhistoryv5", new String[]{"media_id", "name", "release_year", "anchor_id", "mtype", "action_template", "channel_name", "payment_info", "topic_id", "title", "channel_id", "tag_name", "tag_id", "img", "still"}, null, null, null, null, " `_id` DESC", "" + count);

            int nCount = 0;
            while (c.moveToNext()) {
                // A row that fails to convert is skipped by this inner catch, and the following
                // rows are still read. For example, an empty channel_id makes Long.parseLong
                // throw.
                try {

                    MediaExtend mediaExtend = new MediaExtend();

                    mediaExtend.setMedia_id(c.getString(0));
                    mediaExtend.setName(c.getString(1));
                    mediaExtend.setRelease_year(c.getString(2));
                    // anchor_id is the one integer column and defaults to -1 in the schema.
                    mediaExtend.setAnchor_id(c.getInt(3));
                    mediaExtend.setMtype(c.getString(4));
                    mediaExtend.setAction_template(c.getString(5));
                    mediaExtend.setChannel_name(c.getString(6));
                    String paymentInfo = c.getString(7);
                    if (!TextUtils.isEmpty(paymentInfo)) {
                        mediaExtend.setPayment_info((ArrayList<VipData>) JSON.parseArray(paymentInfo, VipData.class));
                    } else {
                        mediaExtend.setPayment_info(null);
                    }

                    mediaExtend.setTopic_id((c.getString(8)));
                    mediaExtend.setTitle(c.getString(9));
                    mediaExtend.setChannel_id(Long.parseLong(c.getString(10)));
                    mediaExtend.setTag_name(c.getString(11));
                    mediaExtend.setTag_id(c.getString(12));
                    mediaExtend.setImg(c.getString(13));
                    mediaExtend.setStill(c.getString(14));
                    nCount++;
                    tmpArray.add(mediaExtend);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.d("SearchHistoryDBManager", "queryVToMPlayData: exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when the query itself throws.
            if (c != null)
                c.close();
        }

        // An empty result becomes null, so callers must check for null rather than for an empty
        // list.
        return tmpArray.size() == 0 ? null : tmpArray;
    }

}
