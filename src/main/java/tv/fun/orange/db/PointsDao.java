/*
 * Keeps points records in the orange_points table through one writable database, opened when the
 * singleton is first built. savePoint adds a record only if no row has the same idx. queryPoints
 * reads one account's records, newest first, inside a Runnable given to postWorkTask, and hands
 * the list to the callback through postTask. deletePointsBefore removes records older than a
 * cut-off. queryPoints treats stored times as seconds and multiplies them by 1000 before
 * formatting.
 */
package tv.fun.orange.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.growth.bean.PointInfo;

/**
 * 积分Dao
 */
public class PointsDao {
    private final String TAG = "OrangePointsDao";
    private static PointsDao instance;
    private SQLiteDatabase database;

    /**
     * Private, so instances come only from getInstance; the database handle opened here is reused
     * by every call.
     */
    private PointsDao() {
        database = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
    }

    public static PointsDao getInstance() {
        if (instance == null) {
            synchronized (PointsDao.class) {
                if (instance == null) {
                    instance = new PointsDao();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized, so the idx check and the insert run as one step against other savePoint calls
     * on this instance. A second call with the same index is skipped even if its name, points or
     * time differ.
     */
    public synchronized void savePoint(String account_id, int index, String name, int points, long createTime) {
        Log.d(TAG, "index=" + index + " name=" + name + " points=" + points +
                " createTime=" + createTime + " accountId=" + account_id);
        try {
            String sql = "SELECT * FROM orange_points WHERE idx=? ";
            Cursor cursor = database.rawQuery(sql, new String[]{index + ""});
            try {
                // If a row already has this idx, nothing is written; only an empty result leads to
                // the insert.
                if (cursor != null && !cursor.moveToNext()) {
                    sql = "INSERT OR REPLACE INTO orange_points(idx, name, points, time, account_id) VALUES(?,?,?,?,?)";
                    database.execSQL(sql, new Object[]{index, name,
                            points, createTime, account_id});
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null callback nothing is queried. If the query fails, the callback still gets
     * onSuccess with the rows read so far, which may be an empty list.
     */
    public void queryPoints(final String accountId, final OnComCallback<List<PointInfo>> callback) {
        if (callback != null) {
            GlobalApplication.getInstance().postWorkTask(new Runnable() {
                @Override
                public void run() {
                    List<PointInfo> pointsList = new ArrayList<>();
                    try {
                        // A null account id and an empty one both query account_id = "", so they
                        // share one set of records.
                        String ssoid = TextUtils.isEmpty(accountId) ? "" : accountId;
                        String sql = "SELECT * FROM orange_points where account_id=? ORDER BY time DESC ";
                        Cursor cursor = database.rawQuery(sql, new String[]{ssoid});
                        if (cursor != null) {
                            try {
                                while (cursor.moveToNext()) {
                                    PointInfo pointInfo = new PointInfo();
                                    pointInfo.setId(cursor.getInt(1));
                                    pointInfo.setName(cursor.getString(2));
                                    pointInfo.setPoints(cursor.getInt(3));
                                    // time is in seconds: a stored 1 becomes new Date(1000), then
                                    // is formatted in the default locale and time zone.
                                    long time = cursor.getLong(4);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    String createTime = sdf.format(new Date(time * 1000));
                                    pointInfo.setCreateTime(createTime);
                                    pointsList.add(pointInfo);
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(pointsList);
                        }
                    });
                }
            });
        }
    }

    /**
     * A cut-off of zero or less deletes nothing. Rows whose time equals deleteTime are kept, and
     * deleteTime must be in the same unit as the stored times.
     */
    public void deletePointsBefore(long deleteTime) {
        if (deleteTime <= 0) {
            return;
        }
        try {
            // The long is formatted straight into the SQL text; %d writes only digits and an
            // optional minus sign.
            String sql = String.format(Locale.getDefault(), "DELETE FROM %s WHERE time < %d", "orange_points",
                    deleteTime);
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
