/*
 * Keeps activity and floating-prompt settings in a local SQLite database through the platform's
 * SQLiteOpenHelper, which calls onCreate once for a new file and onUpgrade when an older file is
 * opened. Three tables hold float entries keyed by media, anchor or channel id. One holds
 * playback-redirect entries, and two hold frequency settings. A fresh install gets every column
 * straight from onCreate, while older files gain the newer vPlayToMplay columns through onUpgrade.
 * onUpgrade uses a private helper that first checks the stored table SQL, so a column is not added
 * twice.
 */
package tv.fun.orange.ui.businessActivies.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The public name constants are the same strings used in the CREATE and ALTER statements below, so
 * renaming one changes the schema of newly created files but not of existing ones.
 */
public class ActivitiesDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_VPLAYTOMPLAY = "vPlayToMplay";
    public static final String TABLE_VIDEO_DIMENSION = "videoDimension";
    public static final String TABLE_ANCHOR_DIMENSION = "anchorDimension";
    public static final String TABLE_CHANNEL_DIMENSION = "channelDimension";
    public static final String TABLE_VPLAYTOMPLAY_FREQUE = "vPlayToMplayFreque";
    public static final String TABLE_ACTIVITES_FREQUE = "activiesFreque";

    /**
     * These three columns exist only in vPlayToMplay, and they are the ones onUpgrade may add to
     * files older than version 4.
     */
    public static final String COLUMN_MODEL = "model";
    public static final String COLUMN_IS_FORCE = "force";
    public static final String COLUMN_APK_URL = "apkUrl";

    /**
     * Each id column keys different tables: mediaId appears in vPlayToMplay and videoDimension,
     * anchorId in anchorDimension, channelId in channelDimension, and mPlayId only in
     * vPlayToMplay.
     */
    public static final String COLUMN_MEDIAID = "mediaId";
    public static final String COLUMN_ANCHORID = "anchorId";
    public static final String COLUMN_CHANNEL = "channelId";
    public static final String COLUMN_MPLAYID = "mPlayId";

    public static final String COLUMN_PRIORITY = "priority";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_FLOATTYPE = "floatType";
    public static final String COLUMN_ACTIONTYPE = "actionType";
    public static final String COLUMN_P1 = "p1";
    public static final String COLUMN_P2 = "p2";
    public static final String COLUMN_P3 = "p3";
    public static final String COLUMN_QR_URL = "imgUrl";
    public static final String COLUMN_QR_TYPE = "qrType";
    public static final String COLUMN_TAG = "tag";

    public static final String COLUMN_START_URI = "app_start_uri";
    public static final String COLUMN_START_PACKAGE = "package_name";
    public static final String COLUMN_START_CLASS = "app_start_class";
    public static final String COLUMN_START_ACTION = "app_start_action";
    public static final String COLUMN_START_PARAMS = "app_start_params";

    //时间
    public static final String COLUMN_INTERVAL = "floatInterval";
    /**
     * Interval, timing and daily count are stored as int columns defaulting to 0 in both frequency
     * tables.
     */
    public static final String COLUMN_TIMING = "floatTiming";
    public static final String COLUMN_DAILYTIME = "dailyFloatTimes";

    /**
     * Opens or creates activiesdata.db at schema version 4 with the default cursor factory.
     * Raising this number is what triggers onUpgrade on existing installs, so a new column needs
     * both an onCreate entry and a version-guarded step there.
     */
    ActivitiesDbHelper(Context context) {
        super(context, "activiesdata.db", null, 4);
    }

    /**
     * Builds all six tables with IF NOT EXISTS. Text columns default to an empty string except
     * force and the last app_start_params column of anchorDimension, both of which default to '0'.
     * priority defaults to -1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // floatType and actionType are NOT NULL in the four entry tables, so an insert must
            // give them a non-null value or omit them to get the empty default.
            String createVplayToMPlay = "CREATE TABLE IF NOT EXISTS " + TABLE_VPLAYTOMPLAY
                    + " (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_MEDIAID + " varchar default '', "
                    + COLUMN_MPLAYID + " varchar default '', "
                    + COLUMN_ICON + " varchar default '', "
                    + COLUMN_FLOATTYPE + " varchar(15) NOT NULL default '', "
                    + COLUMN_ACTIONTYPE + " varchar(15) NOT NULL default '', "
                    + COLUMN_START_URI + " varchar default '', "
                    + COLUMN_START_PACKAGE + " varchar default '', "
                    + COLUMN_START_CLASS + " varchar default '', "
                    + COLUMN_START_ACTION + " varchar default '', "
                    + COLUMN_START_PARAMS + " varchar default '',"
                    + COLUMN_MODEL + " varchar default '',"
                    + COLUMN_IS_FORCE + " varchar default '0',"
                    + COLUMN_APK_URL + " varchar default '')";
            db.execSQL(createVplayToMPlay);

            String createVideoDimension = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_DIMENSION
                    + " (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_MEDIAID + " varchar default '', "
                    + COLUMN_PRIORITY + " int default -1, "
                    + COLUMN_ICON + " varchar default '', "
                    + COLUMN_FLOATTYPE + " varchar(15) NOT NULL default '', "
                    + COLUMN_ACTIONTYPE + " varchar(15) NOT NULL default '', "
                    + COLUMN_P1 + " varchar default '', "
                    + COLUMN_P2 + " varchar default '', "
                    + COLUMN_P3 + " varchar default '', "
                    + COLUMN_QR_URL + " varchar default '', "
                    + COLUMN_QR_TYPE + " varchar(2) default '', "
                    + COLUMN_START_URI + " varchar default '', "
                    + COLUMN_START_PACKAGE + " varchar default '', "
                    + COLUMN_START_CLASS + " varchar default '', "
                    + COLUMN_START_ACTION + " varchar default '', "
                    + COLUMN_START_PARAMS + " varchar default '')";
            db.execSQL(createVideoDimension);//视频悬浮维度

            String createAnchorDimension = "CREATE TABLE IF NOT EXISTS " + TABLE_ANCHOR_DIMENSION
                    + " (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_ANCHORID + " varchar default '', "
                    + COLUMN_PRIORITY + " int default -1, "
                    + COLUMN_ICON + " varchar default '', "
                    + COLUMN_FLOATTYPE + " varchar(15) NOT NULL default '', "
                    + COLUMN_ACTIONTYPE + " varchar(15) NOT NULL default '', "
                    + COLUMN_P1 + " varchar default '', "
                    + COLUMN_P2 + " varchar default '', "
                    + COLUMN_P3 + " varchar default '', "
                    + COLUMN_QR_URL + " varchar default '', "
                    + COLUMN_QR_TYPE + " varchar(2) default '', "
                    + COLUMN_START_URI + " varchar default '', "
                    + COLUMN_START_PACKAGE + " varchar default '', "
                    + COLUMN_START_CLASS + " varchar default '', "
                    + COLUMN_START_ACTION + " varchar default '', "
                    + COLUMN_START_PARAMS + " varchar default '0')";//主播悬浮维度
            db.execSQL(createAnchorDimension);

            String createChannelDimension = "CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL_DIMENSION
                    + " (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_CHANNEL + " varchar default '', "
                    + COLUMN_PRIORITY + " int default -1, "
                    + COLUMN_ICON + " varchar default '', "
                    + COLUMN_FLOATTYPE + " varchar(15) NOT NULL default '', "
                    + COLUMN_ACTIONTYPE + " varchar(15) NOT NULL default '', "
                    + COLUMN_P1 + " varchar default '', "
                    + COLUMN_P2 + " varchar default '', "
                    + COLUMN_P3 + " varchar default '', "
                    + COLUMN_QR_URL + " varchar default '', "
                    + COLUMN_QR_TYPE + " varchar(2) default '', "
                    + COLUMN_START_URI + " varchar default '', "
                    + COLUMN_START_PACKAGE + " varchar default '', "
                    + COLUMN_START_CLASS + " varchar default '', "
                    + COLUMN_START_ACTION + " varchar default '', "
                    + COLUMN_START_PARAMS + " varchar default '')";//频道维度
            db.execSQL(createChannelDimension);

            // The two frequency tables share one layout and differ only by name, one for
            // recommended content and one for marketing activities.
            String createFreqVPlayToMplay = "CREATE TABLE IF NOT EXISTS " + TABLE_VPLAYTOMPLAY_FREQUE
                    + " (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_INTERVAL + " int default 0, "
                    + COLUMN_TIMING + " int default 0, "
                    + COLUMN_DAILYTIME + " int default 0)";//推荐内容 频次
            db.execSQL(createFreqVPlayToMplay);

            String createFreqActivites = "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITES_FREQUE
                    + " (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_INTERVAL + " int default 0, "
                    + COLUMN_TIMING + " int default 0, "
                    + COLUMN_DAILYTIME + " int default 0)";//营销活动 频次
            db.execSQL(createFreqActivites);
        } catch (Exception e) {
            // A failure is only printed, so a statement that throws leaves the tables after it
            // uncreated while the file is still stamped as version 4, and onUpgrade will not run
            // for it.
            e.printStackTrace();
        }
    }

    /**
     * Each step is guarded by oldVersion alone, so the steps run cumulatively. Upgrading from
     * version 2 skips the model step and adds force and apkUrl, while from version 1 all three run
     * in order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newDbVersion) {
        if (oldVersion < 2) {
            addColumnIfMissing(db, TABLE_VPLAYTOMPLAY, COLUMN_MODEL, "''");
        }

        if (oldVersion < 3) {
            addColumnIfMissing(db, TABLE_VPLAYTOMPLAY, COLUMN_IS_FORCE, "'0'");
        }

        if (oldVersion < 4) {
            addColumnIfMissing(db, TABLE_VPLAYTOMPLAY, COLUMN_APK_URL, "''");
        }
    }

    // 如果指定表的列不存在则添加
    private void addColumnIfMissing(SQLiteDatabase db, String tableName, String columnName, String columnDefault) {
        // Decides presence by asking sqlite_master for the table's row whose stored CREATE text
        // contains the column name. SQLite's LIKE is case-insensitive for ASCII and the pattern is
        // a plain substring, so any occurrence of the name in that text counts as present.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            // No matching row means the column is absent. It also happens when the table itself is
            // missing, and in that case the ALTER below throws and is caught.
            if (cursor != null && !cursor.moveToNext()) {
                // Added columns are always varchar. columnDefault is spliced in as a SQL literal,
                // which is why callers pass quoted values such as "''" or "'0'".
                db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " varchar default " + columnDefault);
            }
        } catch (SQLiteException e) {
            // The error is printed and swallowed, so onUpgrade goes on with its remaining steps.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether or not the query or the ALTER threw.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
