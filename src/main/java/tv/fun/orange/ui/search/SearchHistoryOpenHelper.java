/*
 * Defines and migrates the SQLite schema that SearchHistoryDBManager uses: one table in
 * searchhistoryv5.db at schema version 2. The constants name the columns, but the manager writes
 * the same names as string literals, so a rename has to change both places. The column defaults
 * mean a value that is simply not supplied is stored as an empty string rather than null.
 */
package tv.fun.orange.ui.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryOpenHelper extends SQLiteOpenHelper {
    public static final String NAME = "name";
    public static final String RELEASE_YEAR = "release_year";
    public static final String ACTION_TEMPLATE = "action_template";
    public static final String OPEN_APP = "open_app";
    public static final String PAYMENT_INFO = "payment_info";
    public static final String TOPIC_ID = "topic_id";
    public static final String TITLE = "title";
    public static final String ANCHOR_ID = "anchor_id";
    public static final String MTYPE = "mtype";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String CHANNEL_ID = "channel_id";
    public static final String TAG_NAME = "tag_name";
    public static final String TAG_ID = "tag_id";
    public static final String IMG = "img";
    public static final String STILL = "still";
    public static final String MEDIA_ID = "media_id";
    public static final String TABLE_SEARCHHISTORY = "searchhistoryv5";

    SearchHistoryOpenHelper(Context context) {
        // No cursor factory is passed. A fresh install runs only onCreate, whose table already has
        // img and still; a version 1 database runs onUpgrade instead.
        super(context, "searchhistoryv5.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The autoincrement _id gives newer rows larger ids, which is what the history query
            // sorts on. mtype is NOT NULL, so a row whose mtype is explicitly null is rejected.
            db.execSQL("CREATE TABLE IF NOT EXISTS searchhistoryv5 (" + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " + MEDIA_ID + " varchar default '', " + NAME + " varchar default '', " + RELEASE_YEAR + " varchar default '', " + ANCHOR_ID + " int default -1, " + MTYPE + " varchar(15) NOT NULL default '', " + ACTION_TEMPLATE + " varchar default '', " + OPEN_APP + " varchar default '', " + CHANNEL_NAME + " varchar default '', " + PAYMENT_INFO + " varchar default '', " + TOPIC_ID + " varchar default '', " + TITLE + " varchar default '', " + CHANNEL_ID + " varchar default '', " + TAG_NAME + " varchar default '', " + TAG_ID + " varchar default '', " + IMG + " varchar default '', " + STILL + " varchar default '')");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than version 2 get the img and still columns added. These added
        // columns have no default, so older rows read null there, and the read path then falls
        // back from img to still.
        if (oldVersion < 2) {
            db.execSQL("Alter table searchhistoryv5 add column img varchar ");
            db.execSQL("Alter table searchhistoryv5 add column still varchar ");
        }
    }
}
