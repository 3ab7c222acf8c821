/*
 * Exposes the key/value host table through a content provider at URI_HOSTS. Each operation maps
 * the URI to the local_host table through getTableName and delegates to a writable database from
 * the helper built in onCreate, so onCreate must run before any query or write. bulkInsert wraps
 * all rows in one transaction and returns the input count.
 */
package tv.fun.orange.media.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class HostProvider extends ContentProvider
{
    public static final String AUTHORITY = "com.lanvezo.ott.contentprovider.HostProvider";

    public static final Uri URI_HOSTS = Uri.parse("content://" + AUTHORITY + "/hosts");

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static
    {
        uriMatcher.addURI(AUTHORITY, "hosts", 0);
    }

    private HostDbHelper dbHelper;

    public HostProvider()
    {
    }

    @Override
    public boolean onCreate()
    {
        dbHelper = new HostDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Grouping and having clauses are not supported, and the returned cursor is backed by the
        // writable database.
        return dbHelper.getWritableDatabase().query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // SQLiteDatabase.insert returns -1 on failure, so the returned URI then ends in -1.
        return ContentUris.withAppendedId(uri, dbHelper.getWritableDatabase().insert(getTableName(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return dbHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return dbHelper.getWritableDatabase().update(getTableName(uri), values, selection, selectionArgs);
    }

    /**
     * Both the matched "hosts" path and any unmatched URI resolve to the same table, so a wrong
     * URI never fails here.
     */
    private String getTableName(Uri uri)
    {
        String table = null;
        switch (uriMatcher.match(uri))
        {
            case 0:
            {
                table = HostDbHelper.TABLE_HOSTS;
            }
                break;
            default:
            {
                table = HostDbHelper.TABLE_HOSTS;
            }
        }
        return table;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numInserted = 0;
        // If an insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // the whole batch.
        db.beginTransaction();
        try
        {
            String table = "local_host";
            final int len = values.length;
            int sc = 0;
            for (int i = 0; i < len; i++)
            {
                db.insert(table, null, values[i]);
                // Periodically let other threads access the database during long batches
                if (sc >= 20)
                {
                    db.yieldIfContendedSafely();
                    sc = 0;
                }
                sc++;
            }
            // This is the array length, not a count of successful rows, since a failed insert
            // returning -1 is not checked.
            numInserted = len;
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }

        return numInserted;
    }
}
