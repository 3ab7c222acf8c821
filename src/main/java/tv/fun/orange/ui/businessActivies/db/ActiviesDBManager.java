/*
 * Stores promotional float-layer settings in SQLite and reads them back. The two insert methods
 * take parsed JSON beans. Each writes a frequency row, plus one row per listed id into the
 * matching table, inside a single transaction. The query methods look rows up by trimmed id and
 * wrap each row in an ActivityDataWrapper. Frequency numbers are cached in static fields, where -1
 * means not yet loaded; the getters fill them from the frequency tables on demand. Callers reach
 * everything through the one instance returned by getInstance, whose helper is built from the
 * application context.
 */
package tv.fun.orange.ui.businessActivies.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.jsonbean.ActiviesItemData;
import tv.fun.orange.ui.businessActivies.jsonbean.ActiviesParam;
import tv.fun.orange.ui.businessActivies.jsonbean.FloationActiviesData;
import tv.fun.orange.ui.businessActivies.jsonbean.VplayToMplayData;

/**
 * 促活动数据管理类
 */
public class ActiviesDBManager {

    /**
     * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
     * obtain an instance.
     */
    private static ActiviesDBManager instance = null;
    /**
     * Opens the database for every read and write in this class. It is created once in the
     * constructor from the application context.
     */
    private ActivitiesDbHelper dbHelper;

    /**
     * Cached values from the activiesFreque table. -1 marks a value that is not loaded yet, and
     * the matching getter calls queryFloationFrequency while it is still -1.
     */
    private static int activiesFloatInterval = -1;
    private static int activiesFloatTiming = -1;
    private static int activiesDailyFloatTimes = -1;

    /**
     * Cached values from the vPlayToMplayFreque table, using the same -1 marker.
     * queryVToMFrequency fills them.
     */
    private static int vPlayFloatInterval = -1;
    private static int vPlayFloatTiming = -1;
    private static int vPlayDailyFloatTimes = -1;

    /**
     * Private so that callers must go through getInstance. The helper gets the application context
     * from GlobalApplication.
     */
    private ActiviesDBManager() {
        dbHelper = new ActivitiesDbHelper(GlobalApplication.getApplication());
    }

    /**
     * 获取该实例对象
     *
     * @return 单例对象
     */
    public static ActiviesDBManager getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, makes two threads that both passed the first check create only one
        // instance.
        if (instance == null) {
            synchronized (ActiviesDBManager.class) {
                if (instance == null) {
                    instance = new ActiviesDBManager();
                }
            }
        }
        return instance;
    }

    /**
     * 插入促活动浮层数据
     *
     * @param floationActiviesData 浮层相关数据,json解析后的实体
     * @return 请求结果
     */
    public boolean insertFloationData(FloationActiviesData floationActiviesData) {
        // db stays null when the bean or its data is null, so the finally block then ends no
        // transaction.
        SQLiteDatabase db = null;
        try {
            // A null bean or null data writes nothing at all.
            if (floationActiviesData != null && floationActiviesData.getData() != null) {
                String activiesFloatIntervalStr = floationActiviesData.getData().getFloatInterval();
                String activiesFloatTimingStr = floationActiviesData.getData().getFloatTiming();
                String activiesDailyFloatTimesStr = floationActiviesData.getData().getDailyFloatTimes();
                db = dbHelper.getWritableDatabase();
                // The transaction groups the frequency row and every dimension row. They are
                // committed together, or none of them is kept when anything throws, for example a
                // frequency string that is not a number.
                db.beginTransaction();
                Log.d("ActiviesDBManager", "insertFloationData: beginTransaction");
                // insertFrequency parses the three strings. A parse error throws out of this try
                // block, so the whole transaction is rolled back.
                insertFrequency(db, "activiesFreque", activiesFloatIntervalStr, activiesFloatTimingStr, activiesDailyFloatTimesStr);//插入新配置
                //插入各类型数据
                if (floationActiviesData.getData().getVideoInfos() != null) {
                    // Each item can expand into several rows, one per id, through
                    // buildContentValues. The table name passed there must be the same as the one
                    // inserted into, because it decides which columns get filled.
                    for (ActiviesItemData activiesItemData : floationActiviesData.getData().getVideoInfos()) {
                        List<ContentValues> contentValues = buildContentValues("videoDimension", activiesItemData);
                        for (ContentValues values : contentValues) {
                            db.insert("videoDimension", null, values);
                        }
                    }
                }
                // Anchor items produce rows keyed by anchorId in the same way.
                if (floationActiviesData.getData().getAnchorInfos() != null) {
                    for (ActiviesItemData activiesItemData : floationActiviesData.getData().getAnchorInfos()) {
                        List<ContentValues> contentValues = buildContentValues("anchorDimension", activiesItemData);
                        for (ContentValues values : contentValues) {
                            db.insert("anchorDimension", null, values);
                        }
                    }
                }
                // Channel items produce rows keyed by channelId in the same way.
                if (floationActiviesData.getData().getChannelInfos() != null) {
                    for (ActiviesItemData activiesItemData : floationActiviesData.getData().getChannelInfos()) {
                        List<ContentValues> contentValues = buildContentValues("channelDimension", activiesItemData);
                        for (ContentValues values : contentValues) {
                            db.insert("channelDimension", null, values);
                        }
                    }
                }
                //set suc
                db.setTransactionSuccessful();
                Log.d("ActiviesDBManager", "insertFloationData: endTransaction");
            }
        } catch (Exception e) {
            // The exception is only logged. setTransactionSuccessful was not reached, so the
            // finally block rolls back.
            Log.d("ActiviesDBManager", "insertFloationData: exception " + e.getMessage());
            e.printStackTrace();
            //fail

        } finally {
            // db is assigned right before beginTransaction, so an open, non-null db means a
            // transaction is pending. Ending it commits when it was marked successful and rolls
            // back otherwise.
            if (db != null && db.isOpen()) {
                db.endTransaction();
                Log.d("ActiviesDBManager", "insertFloationData: submit endTransaction");
            }
        }
        return false;
    }

    /**
     * 插入大小屏对应关系数据
     *
     * @param floationActiviesData 大小屏对应关系数据
     * @return 请求结果
     */
    public boolean insertVplayToMplayData(VplayToMplayData floationActiviesData) {
        // Same flow as insertFloationData, but there is one frequency table and one item table.
        // Rows are keyed by each item's vplay ids rather than by its ids.
        SQLiteDatabase db = null;
        try {
            // A null bean or null data leaves db null and writes nothing.
            if (floationActiviesData != null && floationActiviesData.getData() != null) {
                //插入频次数据
                String vPlayFloatIntervalStr = floationActiviesData.getData().getFloatInterval();
                String vPlayFloatTimingStr = floationActiviesData.getData().getFloatTiming();
                String vPlayDailyFloatTimesStr = floationActiviesData.getData().getDailyFloatTimes();
                db = dbHelper.getWritableDatabase();
                Log.d("ActiviesDBManager", "insertVplayToMplayData: beginTransaction");
                db.beginTransaction();

                // This frequency row goes to vPlayToMplayFreque. queryVToMFrequency later reads
                // that table into the vPlay static fields.
                insertFrequency(db, "vPlayToMplayFreque", vPlayFloatIntervalStr, vPlayFloatTimingStr, vPlayDailyFloatTimesStr);//插入新配置

                //插入各类型数据
                if (floationActiviesData.getData().getInfos() != null) {
                    // Each item gives one row per entry in its vplay id list. The rows share the
                    // item's other fields.
                    for (ActiviesItemData activiesItemData : floationActiviesData.getData().getInfos()) {
                        List<ContentValues> contentValues = buildContentValues("vPlayToMplay", activiesItemData);
                        for (ContentValues values : contentValues) {
                            db.insert("vPlayToMplay", null, values);
                        }
                    }
                }
                //set suc
                db.setTransactionSuccessful();
                Log.d("ActiviesDBManager", "insertVplayToMplayData: endTransaction");
            }
        } catch (Exception e) {
            Log.d("ActiviesDBManager", "insertVplayToMplayData: exception " + e.getMessage());
            //fail
            e.printStackTrace();
        } finally {
            // The pending transaction is ended here, and rolled back unless it was marked
            // successful.
            if (db != null && db.isOpen()) {
                db.endTransaction();
                Log.d("ActiviesDBManager", "insertVplayToMplayData: submit endTransaction");
            }
        }
        return false;
    }

    /**
     * 执行删除数据库操作
     */
    public void deleteAllData() {
        // Empties all six tables in one transaction, so either every table is cleared or, on an
        // exception, none is.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("vPlayToMplay", null, null);
            db.delete("videoDimension", null, null);
            db.delete("anchorDimension", null, null);
            db.delete("channelDimension", null, null);
            db.delete("vPlayToMplayFreque", null, null);
            db.delete("activiesFreque", null, null);
            // Only after this call does endTransaction in the finally block keep the deletes.
            db.setTransactionSuccessful();
            Log.d("ActiviesDBManager", "deleteAllData: suc");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 保存频次配置
     *
     * @param aDb                      数据库
     * @param tableName                频次配置对应表名
     * @param activiesFloatIntervalStr 频次配置1
     * @param activiesFloatTimingStr   频次配置2
     * @param dailyFloatTimesStr       频次配置3
     */
    private void insertFrequency(SQLiteDatabase aDb, String tableName, String activiesFloatIntervalStr, String activiesFloatTimingStr, String dailyFloatTimesStr) {
        // The locals start at -1, so a null or empty string is stored as -1, the same marker the
        // getters treat as not loaded. For example, interval "30", timing "" and daily null store
        // 30, -1 and -1. A non-numeric string throws NumberFormatException to the calling insert
        // method.
        int vPlayFloatInterval = -1;
        int vPlayFloatTiming = -1;
        int vPlayDailyFloatTimes = -1;
        if (!TextUtils.isEmpty(activiesFloatIntervalStr)) {
            vPlayFloatInterval = Integer.parseInt(activiesFloatIntervalStr);
        }
        if (!TextUtils.isEmpty(activiesFloatTimingStr)) {
            vPlayFloatTiming = Integer.parseInt(activiesFloatTimingStr);
        }
        if (!TextUtils.isEmpty(dailyFloatTimesStr)) {
            vPlayDailyFloatTimes = Integer.parseInt(dailyFloatTimesStr);
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("floatInterval", vPlayFloatInterval);
        contentValues.put("floatTiming", vPlayFloatTiming);
        contentValues.put("dailyFloatTimes", vPlayDailyFloatTimes);
        // Each call adds a new row to the table. Existing rows are not removed here.
        aDb.insert(tableName, null, contentValues);
    }


    /**
     * 将实体对象转换为插入values
     * @param tableName 表名
     * @param activiesItemData 数据实体
     * @return 构造后的values集合
     */
    private List<ContentValues> buildContentValues(String tableName, ActiviesItemData activiesItemData) {
        // An unknown table name or a null id list returns this empty list, so the caller inserts
        // nothing for that item.
        List<ContentValues> results = new ArrayList<>();
        // vPlayToMplay rows put each vplay id in the mediaId column and carry mPlayId, model,
        // force and apkUrl. The three dimension tables carry priority, p1 to p3, qrType and imgUrl
        // instead.
        if (TextUtils.equals("vPlayToMplay", tableName)) {
            if (activiesItemData.getVplayIds() != null) {
                //遍历截图id集合，对应多个截图id对应一个资源json数据 这种一对多的场景
                for (String vPlayId : activiesItemData.getVplayIds()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("actionType", activiesItemData.getActionType());
                    contentValues.put("floatType", activiesItemData.getFloatType());
                    contentValues.put("icon", activiesItemData.getIcon());
                    contentValues.put("mPlayId", activiesItemData.getMplayId());
                    contentValues.put("model", activiesItemData.getModel());
                    // The boolean is stored as the text "1" or "0". queryVPlayData reads it back
                    // as that string.
                    contentValues.put("force", activiesItemData.getForce() ? "1" : "0");
                    contentValues.put("apkUrl", activiesItemData.getApkUrl());
                    // Ids are trimmed because the lookup methods also trim their argument before
                    // matching. A null id is stored as null.
                    if (vPlayId != null) {
                        vPlayId = vPlayId.trim();
                    }
                    contentValues.put("mediaId", vPlayId);
                    // Params are optional. Without them these columns are left out of the row.
                    if (activiesItemData.getParams() != null) {
                        ActiviesParam ActiviesParam = activiesItemData.getParams();
                        contentValues.put("app_start_uri", ActiviesParam.getApp_start_uri());
                        contentValues.put("app_start_class", ActiviesParam.getApp_start_class());
                        contentValues.put("package_name", ActiviesParam.getPackage_name());
                        contentValues.put("app_start_action", ActiviesParam.getApp_start_action());
                        contentValues.put("app_start_params", ActiviesParam.getApp_start_params());
                    }
                    results.add(contentValues);
                }
            }
        } else if (TextUtils.equals("videoDimension", tableName)) {
            // The video dimension stores each trimmed id in the mediaId column.
            // queryDimensionItems reads that column for this table.
            if (activiesItemData.getIds() != null) {
                //遍历截图id集合，对应多个截图id对应一个资源json数据 这种一对多的场景
                for (String id : activiesItemData.getIds()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("actionType", activiesItemData.getActionType());
                    contentValues.put("floatType", activiesItemData.getFloatType());
                    contentValues.put("icon", activiesItemData.getIcon());
                    // Trimmed so that it matches the trimmed key in queryDimensionItems.
                    if (id != null) {
                        id = id.trim();
                    }
                    contentValues.put("mediaId", id);
                    contentValues.put("priority", activiesItemData.getPriority());

                    if (activiesItemData.getParams() != null) {
                        ActiviesParam ActiviesParam = activiesItemData.getParams();
                        contentValues.put("p1", ActiviesParam.getP1());
                        contentValues.put("p2", ActiviesParam.getP2());
                        contentValues.put("p3", ActiviesParam.getP3());
                        contentValues.put("app_start_uri", ActiviesParam.getApp_start_uri());
                        contentValues.put("app_start_class", ActiviesParam.getApp_start_class());
                        contentValues.put("package_name", ActiviesParam.getPackage_name());
                        contentValues.put("app_start_action", ActiviesParam.getApp_start_action());
                        contentValues.put("app_start_params", ActiviesParam.getApp_start_params());
                        contentValues.put("qrType", ActiviesParam.getQrType());
                        contentValues.put("imgUrl", ActiviesParam.getImgUrl());
                    }
                    results.add(contentValues);
                }
            }
        } else if (TextUtils.equals("anchorDimension", tableName)) {
            // The anchor dimension stores each id in the anchorId column. queryDimensionItems uses
            // that column for this table.
            if (activiesItemData.getIds() != null) {
                //遍历截图id集合，对应多个截图id对应一个资源json数据 这种一对多的场景
                for (String id : activiesItemData.getIds()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("actionType", activiesItemData.getActionType());
                    contentValues.put("floatType", activiesItemData.getFloatType());
                    contentValues.put("icon", activiesItemData.getIcon());
                    if (id != null) {
                        id = id.trim();
                    }
                    contentValues.put("anchorId", id);
                    contentValues.put("priority", activiesItemData.getPriority());

                    if (activiesItemData.getParams() != null) {
                        ActiviesParam ActiviesParam = activiesItemData.getParams();
                        contentValues.put("p1", ActiviesParam.getP1());
                        contentValues.put("p2", ActiviesParam.getP2());
                        contentValues.put("p3", ActiviesParam.getP3());
                        contentValues.put("app_start_uri", ActiviesParam.getApp_start_uri());
                        contentValues.put("app_start_class", ActiviesParam.getApp_start_class());
                        contentValues.put("package_name", ActiviesParam.getPackage_name());
                        contentValues.put("app_start_action", ActiviesParam.getApp_start_action());
                        contentValues.put("app_start_params", ActiviesParam.getApp_start_params());
                        contentValues.put("qrType", ActiviesParam.getQrType());
                        contentValues.put("imgUrl", ActiviesParam.getImgUrl());
                    }
                    results.add(contentValues);
                }
            }
        } else if (TextUtils.equals("channelDimension", tableName)) {
            // The channel dimension stores each id in the channelId column. queryDimensionItems
            // uses that column for this table.
            if (activiesItemData.getIds() != null) {
                //遍历截图id集合，对应多个截图id对应一个资源json数据 这种一对多的场景
                for (String id : activiesItemData.getIds()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("actionType", activiesItemData.getActionType());
                    contentValues.put("floatType", activiesItemData.getFloatType());
                    contentValues.put("icon", activiesItemData.getIcon());
                    if (id != null) {
                        id = id.trim();
                    }
                    contentValues.put("channelId", id);
                    contentValues.put("priority", activiesItemData.getPriority());

                    if (activiesItemData.getParams() != null) {
                        ActiviesParam ActiviesParam = activiesItemData.getParams();
                        contentValues.put("p1", ActiviesParam.getP1());
                        contentValues.put("p2", ActiviesParam.getP2());
                        contentValues.put("p3", ActiviesParam.getP3());
                        contentValues.put("app_start_uri", ActiviesParam.getApp_start_uri());
                        contentValues.put("app_start_class", ActiviesParam.getApp_start_class());
                        contentValues.put("package_name", ActiviesParam.getPackage_name());
                        contentValues.put("app_start_action", ActiviesParam.getApp_start_action());
                        contentValues.put("app_start_params", ActiviesParam.getApp_start_params());
                        contentValues.put("qrType", ActiviesParam.getQrType());
                        contentValues.put("imgUrl", ActiviesParam.getImgUrl());
                    }
                    results.add(contentValues);
                }
            }
        }
        // Holds one ContentValues per id, in the id list's order.
        return results;
    }

    /**
     * Returns the cached value and reads the table only while the value is -1. If the table is
     * empty, the query fails, or the stored value itself is -1, every call queries again.
     */
    public int getActiviesFloatInterval() {
        if (activiesFloatInterval == -1) {
            queryFloationFrequency();
        }
        return activiesFloatInterval;
    }

    /**
     * Same lazy load. Any of the three getters loads all three values at once.
     */
    public int getActiviesFloatTiming() {
        if (activiesFloatTiming == -1) {
            queryFloationFrequency();
        }
        return activiesFloatTiming;
    }

    /**
     * Same lazy load. This value stays -1 when no row has been read.
     */
    public int getActiviesDailyFloatTimes() {
        if (activiesDailyFloatTimes == -1) {
            queryFloationFrequency();
        }
        return activiesDailyFloatTimes;
    }

    /**
     * 查询促活动频次数据
     */
    public void queryFloationFrequency() {
        // Reads the first row the query yields, which has no ORDER BY, and copies its three
        // columns into the static cache.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Logs whether the current thread holds the database lock before querying.
            Log.d("ActiviesDBManager", "queryFloationFrequency: isBlock " + db.isDbLockedByCurrentThread());
            cursor = db.query("activiesFreque", new String[]{
                    "floatInterval",
                    "floatTiming",
                    "dailyFloatTimes"}, null, null,
                    null, null, null);

            Log.d("ActiviesDBManager", "queryFloationFrequency: query end");
            // An empty table leaves the static values unchanged.
            if (cursor.moveToFirst()) {
                activiesFloatInterval = cursor.getInt(0);
                activiesFloatTiming = cursor.getInt(1);
                activiesDailyFloatTimes = cursor.getInt(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads from vPlayToMplayFreque while the cached timing is still -1. queryVToMFrequency fills
     * all three vPlay fields at once.
     */
    public int getVPlayFloatTiming() {
        if (vPlayFloatTiming == -1) {
            queryVToMFrequency();
        }
        return vPlayFloatTiming;
    }

    /**
     * 查询大小屏映射频次数据
     */
    public void queryVToMFrequency() {
        // Same as queryFloationFrequency, but it reads vPlayToMplayFreque into the vPlay static
        // fields.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Log.d("ActiviesDBManager", "queryVToMFrequency: isBlock " + db.isDbLockedByCurrentThread());
            cursor = db.query("vPlayToMplayFreque", new String[]{
                    "floatInterval",
                    "floatTiming",
                    "dailyFloatTimes"}, null, null,
                    null, null, null);

            Log.d("ActiviesDBManager", "queryVToMFrequency: query end");
            // Only the first row is read. With no rows, the fields keep their previous values.
            if (cursor.moveToFirst()) {
                vPlayFloatInterval = cursor.getInt(0);
                vPlayFloatTiming = cursor.getInt(1);
                vPlayDailyFloatTimes = cursor.getInt(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据给定的媒资id查询对应的数据
     *
     * @param mediaId 待查询的媒资id
     * @return 查询结果，无数据时为null
     */
    public List<ActivityDataWrapper> queryVPlayData(String mediaId) {
        // A null or empty id returns null without opening the database.
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        List<ActivityDataWrapper> queryResults = new ArrayList<>();
        //截取移除前后的空格
        String targetVplayId = mediaId.trim();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Several rows can match when more than one item listed the same vplay id. Each
            // matching row becomes its own wrapper.
            cursor = db.query("vPlayToMplay", new String[]{
                    "mediaId", "mPlayId",
                    "icon", "floatType",
                    "actionType", "app_start_uri",
                    "package_name", "app_start_class",
                    "app_start_action", "app_start_params",
                    "model", "force", "apkUrl"
            }, "mediaId=?", new String[]{targetVplayId}, null, null, null, null);

            String mediaIdResult = null;
            String mplayIdResult = null;
            String iconResult = null;
            String floatTypeResult = null;
            String actionTypeResult = null;

            String appStartUri = null;
            String package_name = null;
            String app_start_class = null;
            String app_start_action = null;
            String app_start_params = null;
            String model = null;
            String force = null;
            String apkUrl = null;
            // Each loop pass reads the columns by their position in the projection above, so the
            // indexes 0 to 12 must stay in step with that array.
            while (cursor.moveToNext()) {
                mediaIdResult = cursor.getString(0);
                mplayIdResult = cursor.getString(1);
                iconResult = cursor.getString(2);
                floatTypeResult = cursor.getString(3);
                actionTypeResult = cursor.getString(4);

                appStartUri = cursor.getString(5);
                package_name = cursor.getString(6);
                app_start_class = cursor.getString(7);
                app_start_action = cursor.getString(8);
                app_start_params = cursor.getString(9);
                model = cursor.getString(10);
                // force comes back as the "1" or "0" text written by buildContentValues.
                force = cursor.getString(11);
                apkUrl = cursor.getString(12);

                ActivityDataWrapper queryResult = new ActivityDataWrapper();
                queryResult.setId(mediaIdResult);
                queryResult.setMPlayId(mplayIdResult);
                queryResult.setIcon(iconResult);
                queryResult.setFloatType(floatTypeResult);
                queryResult.setActionType(actionTypeResult);
                queryResult.setAppStartUri(appStartUri);
                queryResult.setPackageName(package_name);
                queryResult.setAppStartClass(app_start_class);
                queryResult.setAppStartAction(app_start_action);
                queryResult.setAppStartParams(app_start_params);

                queryResult.setModel(model);
                queryResult.setForce(force);
                queryResult.setApkUrl(apkUrl);
                Log.d("ActiviesDBManager", "queryVToMPlayData: mediaId has vToMPlay " +
                        targetVplayId + " actionType is " + actionTypeResult + " pkgName is " + package_name);
                queryResults.add(queryResult);
            }
        } catch (Exception e) {
            Log.d("ActiviesDBManager", "queryVToMPlayData: exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Both no matching rows and a caught exception give null, never an empty list.
        return queryResults.size() == 0 ? null : queryResults;
    }


    /**
     * 根据给定的内容id查询关联的所有配置活动项数据
     *
     * @param constantMediaId 媒资id
     * @param constantLiveId  直播id
     * @param constantChannelId 频道id
     * @return 降序排列的查询结果，无数据时为null
     */
    public List<ActivityDataWrapper> queryAllMediaItems(String constantMediaId, String constantLiveId, String constantChannelId) {
        // Merges the lookups of three tables. A null or empty id skips that table, because
        // queryDimensionItems returns null for it.
        List<ActivityDataWrapper> queryResult = new ArrayList<>();
        List<ActivityDataWrapper> v = queryDimensionItems("videoDimension", constantMediaId);
        if (v != null) {
            queryResult.addAll(v);
        }
        List<ActivityDataWrapper> a = queryDimensionItems("anchorDimension", constantLiveId);
        if (a != null) {
            queryResult.addAll(a);
        }
        List<ActivityDataWrapper> c = queryDimensionItems("channelDimension", constantChannelId);
        if (c != null) {
            queryResult.addAll(c);
        }
        // Null is returned when no table produced a row.
        if (queryResult.size() == 0) {
            queryResult = null;
        } else {
            // Sorts with ActivityDataWrapper's natural ordering and then reverses, so the list
            // comes back in descending order of that ordering.
            Collections.sort(queryResult);//升序排序
            Collections.reverse(queryResult);//逆序--得到降序排序的list
        }
        return queryResult;
    }

    /**
     * 查询所有维度+类型+给定的某一个标签内容的所有活动项内容
     *
     * @param targetTable  指定的维度
     * @param targetVplayId 指定的对应维度的id
     * @return 查询结果，id为空时为null
     */
    private List<ActivityDataWrapper> queryDimensionItems(String targetTable, String targetVplayId) {
        // An empty id returns null. An id with no matching rows returns an empty list, and
        // queryAllMediaItems treats both cases alike.
        if (TextUtils.isEmpty(targetVplayId)) {
            return null;
        }
        List<ActivityDataWrapper> queryResult = new ArrayList<>();
        //截取移除前后的空格
        targetVplayId = targetVplayId.trim();
        Cursor cursor = null;
        try {

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String idColumnTag = null;
            // Maps each table to its id column, following the same mapping buildContentValues uses
            // when it writes rows.
            if (TextUtils.equals(targetTable, "videoDimension")) {
                idColumnTag = "mediaId";
            } else if (TextUtils.equals(targetTable, "anchorDimension")) {
                idColumnTag = "anchorId";
            } else if (TextUtils.equals(targetTable, "channelDimension")) {
                idColumnTag = "channelId";
            }
            //活动项的查询条件
            cursor = db.query(targetTable, new String[]{
                    idColumnTag, "priority",
                    "icon", "floatType",
                    "actionType", "app_start_uri",
                    "package_name", "app_start_class",
                    "app_start_action", "app_start_params",
                    "p1", "p2", "p3",
                    "imgUrl", "qrType", "_id"
            }, idColumnTag + "=?", new String[]{targetVplayId}, null, null, null, null);

            String mediaIdResult = null;
            String mPriority = null;
            String iconResult = null;
            String floatTypeResult = null;
            String actionTypeResult = null;

            String appStartUri = null;
            String package_name = null;
            String app_start_class = null;
            String app_start_action = null;
            String app_start_params = null;
            String p1 = null;
            String p2 = null;
            String p3 = null;
            String qrUrl = null;
            String qrType = null;
            // Holds the row's _id column, which is passed to the wrapper through setIndex.
            int index = 0;
            while (cursor.moveToNext()) {
                Log.d("ActiviesDBManager", "queryVToMPlayData: mediaId has vToMPlay " +
                        "idColumnTag " + idColumnTag + " targetVplayId " + targetVplayId);
                // Columns are read by their position in the projection, so indexes 0 to 15 must
                // follow that array's order.
                mediaIdResult = cursor.getString(0);
                // The priority is read as an int and then turned into text, for example 3 becomes
                // "3".
                mPriority = "" + cursor.getInt(1);
                iconResult = cursor.getString(2);
                floatTypeResult = cursor.getString(3);
                actionTypeResult = cursor.getString(4);

                appStartUri = cursor.getString(5);
                package_name = cursor.getString(6);
                app_start_class = cursor.getString(7);
                app_start_action = cursor.getString(8);
                app_start_params = cursor.getString(9);

                p1 = cursor.getString(10);
                p2 = cursor.getString(11);
                p3 = cursor.getString(12);

                qrUrl = cursor.getString(13);
                qrType = cursor.getString(14);
                index = cursor.getInt(15);

                ActivityDataWrapper queryResultItem = new ActivityDataWrapper();
                queryResultItem.setId(mediaIdResult);
                queryResultItem.setPriority(mPriority);
                queryResultItem.setIcon(iconResult);
                queryResultItem.setFloatType(floatTypeResult);
                queryResultItem.setActionType(actionTypeResult);
                queryResultItem.setAppStartUri(appStartUri);
                queryResultItem.setPackageName(package_name);
                queryResultItem.setAppStartClass(app_start_class);
                queryResultItem.setAppStartAction(app_start_action);
                queryResultItem.setAppStartParams(app_start_params);

                queryResultItem.setP1(p1);
                queryResultItem.setP2(p2);
                queryResultItem.setP3(p3);
                queryResultItem.setQrUrl(qrUrl);
                queryResultItem.setIndex(index);
                // The stored qrType text is parsed, so "2" gives 2. Empty or non-numeric text
                // gives -1.
                if (!TextUtils.isEmpty(qrType)) {
                    try {
                        queryResultItem.setQrType(Integer.parseInt(qrType));
                    } catch (Exception e) {
                        e.printStackTrace();
                        queryResultItem.setQrType(-1);
                    }
                } else {
                    queryResultItem.setQrType(-1);
                }
                queryResult.add(queryResultItem);
            }
        } catch (Exception e) {
            // On an exception the rows read so far are still returned, because queryResult is not
            // cleared.
            Log.d("ActiviesDBManager", "queryVToMPlayData: exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Returns an empty list when no row matched.
        return queryResult;
    }


}
