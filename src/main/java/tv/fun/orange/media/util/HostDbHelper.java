/*
 * SQLite helper for the database "host.db" at version 1, which holds one key/value table created
 * on first open.
 */
package tv.fun.orange.media.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HostDbHelper extends SQLiteOpenHelper
{
    public static final String TABLE_HOSTS = "local_host";

    public static final String CREATE_HOST_TABLE = "CREATE TABLE IF NOT EXISTS local_host (id INTEGER PRIMARY KEY,key TEXT,value TEXT);";

    public HostDbHelper(Context mContext)
    {
        // onUpgrade does nothing, so raising this version would leave the existing table
        // unchanged.
        super(mContext, "host.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_HOST_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
