/*
 * Records statistics events into a local SQLite table and uploads pending rows when the network is
 * up. report and reportWithMode pack service, func and values into an Intent and start this
 * IntentService. onHandleIntent stores the event through saveIntent, then calls
 * StatisticHelper.uploadRecords if a network is connected. The statistic id kept here is read by
 * StatisticHelper as the base URL of a second server.
 */
package com.obrilor.statistic;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class StatisticService extends IntentService {
    /**
     * Shared through static accessors with StatisticHelper, which sends requests through this
     * value when it is non-empty.
     */
    private static String statisticId = null;

    public static void setStatisticId(String sid) {
        statisticId = sid;
    }

    public static String getStatisticId() {
        return statisticId;
    }

    public StatisticService() {
        super("Statistic");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later, a service started with startForegroundService must call
        // startForeground shortly after it starts, so the notification is posted here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundChannel();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            SQLiteDatabase db = StatisticDbHelper.getInstance(this).getWritableDatabase();
            saveIntent(db, intent);
            // Rows saved while offline are sent later, when an intent arrives with a network
            // connected.
            boolean isConnected = StatisticHelper.isNetworkConnected(this);
            if(isConnected) {
                StatisticHelper.uploadRecords(this, db);
            }
        }
    }

    public static void report(Context context, String service, String func, ContentValues values) {
       // Passes mode 1 as the default.
       reportWithMode(context, service, func, values, 1);//1 is default mode
    }


    private static void saveIntent(SQLiteDatabase db, Intent intent) {
        String service = intent.getStringExtra("service");
        String func = intent.getStringExtra("func");
        ContentValues values = intent.getParcelableExtra("values");
        //remove mac field
        if (values != null) {
            // mac is removed before the emptiness check, so values holding only mac produce no
            // row; the upload adds its own mac parameter.
            values.remove("mac");
        }
        if (TextUtils.isEmpty(service) ||
            TextUtils.isEmpty(func)) {
            return;
        }
        // Events without service, func or any values are dropped without being stored.
        if(values == null || values.size() <= 0) {
            return;
        }
        StringBuilder dataBuilder = new StringBuilder();
        // Each entry becomes "key=value&"; for example {a=1, b=x} gives "a=1&b=x&", with order
        // following the value set.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            StatisticHelper.appendParam(dataBuilder, entry.getKey(), entry.getValue());
        }
        ContentValues saveValues = new ContentValues();
        // The current time in milliseconds is the primary key. SQLiteDatabase.insert reports a key
        // conflict by returning -1 rather than throwing.
        saveValues.put("_date", System.currentTimeMillis());
        saveValues.put("service", service);
        saveValues.put("func", func);
        saveValues.put("_data", dataBuilder.toString());
        db.insert("statistics", null, saveValues);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void reportWithMode(Context context, String service, String func, ContentValues values, int mode) {
        Intent intent = new Intent(context, StatisticService.class);
        intent.putExtra("service", service);
        intent.putExtra("func", func);
        intent.putExtra("values", values);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // startForegroundService pairs with the startForeground call made in onCreate.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startForegroundChannel() {
        try {
            final String ID = "1";
            // Uses channel id "1" and notification id 1.
            NotificationChannel channel = new NotificationChannel(ID, "channel_name",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification
                    .Builder(this, ID);
            builder.setChannelId(ID);
            // Any Throwable is swallowed, and the service keeps running without a notification.
            startForeground(1, builder.build());
        } catch (Throwable e) {

        }
    }

    private static final class StatisticDbHelper extends SQLiteOpenHelper {
        private static StatisticDbHelper instance;
        /**
         * The helper is created once under a lock from the application context, so it does not
         * keep an Activity alive.
         */
        public static synchronized StatisticDbHelper getInstance(Context c) {
            if(instance == null) {
                instance = new StatisticDbHelper(c.getApplicationContext());
            }
            return instance;
        }
        private StatisticDbHelper(Context c) {
            // Schema version 1; onUpgrade does nothing.
            super(c, "statistic.db", null, 1);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS statistics " +
                "(_date INTEGER PRIMARY KEY," +
                "service TEXT," +
                "func TEXT," +
                "_data TEXT)");
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
