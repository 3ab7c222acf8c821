/*
 * Stores message-center items in the orange_message table and reads them back. queryMessages
 * returns rows whose end time has not passed a given time, newest show time first. insertMessage
 * writes one row through a task handed to the application, batchInsertMessages writes a list in
 * one transaction, markMessageRead sets status to 1, and deleteExpiredMessages removes rows whose
 * end time is before now. Every method gets its database from the OrangeDbHelper singleton. End
 * times are text in the eighth column (index 7), parsed with the pattern "yyyy-MM-dd HH:mm:ss".
 */
package tv.fun.orange.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.ui.messageCenter.jsonBean.MessageItemData;

public class MessageDao {
    private static volatile MessageDao instance = null;
    private static Lock lock = new ReentrantLock(false);
    /**
     * Double-checked creation under the class-wide lock; because the field is volatile, a thread
     * that already sees a non-null instance returns it without locking.
     */
    public static MessageDao getInstance(){

        if (instance == null){
            try {
                lock.lock();
                if (instance == null){
                    instance = new MessageDao();
                }
                lock.unlock();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * Keeps a row when show_time, in epoch milliseconds, is at or before its parsed end time; a
     * row whose end time parses to 5000 is kept for show_time 5000 and dropped for 5001. Any
     * exception stops the scan, and the rows collected until then are returned.
     */
    public List<MessageItemData> queryMessages(final long show_time) {
        List<MessageItemData> list = new ArrayList();
        SQLiteDatabase mDb = null;
        Cursor cursor = null;
        try {
            mDb = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            // Columns are read by position: index 1 msg_id, 2 status, 3 action_param, 4
            // action_type, 5 message, 6 show_time, 7 end_time, the same order as the insert
            // columns; index 0 is not read.
            cursor = mDb.rawQuery("select * from orange_message order by show_time desc", null);
            while (cursor.moveToNext()) {
                String endTimeStr = cursor.getString(7);
                // A new local formatter for each row, so no SimpleDateFormat instance is shared
                // between threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = sdf.parse(endTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (show_time <= date.getTime()) {
                    MessageItemData msgData = new MessageItemData();
                    msgData.setMsgId(cursor.getInt(1));
                    msgData.setStatus(cursor.getInt(2));
                    msgData.setActionParam(cursor.getString(3));
                    msgData.setActionType(cursor.getString(4));
                    msgData.setMessage(cursor.getString(5));
                    msgData.setShowTime(cursor.getString(6));
                    msgData.setEndTime(cursor.getString(7));
                    list.add(msgData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the scan ended normally or by an
            // exception.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public void insertMessage(final MessageItemData data) {
        Log.i("MessageDao", "insertOneMessage");
        // The write is passed as a Runnable to executeCommonTask, and failures inside it are only
        // printed, so the caller gets no result or error back.
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            public void run() {
                try {
                    // The table has no unique key on msg_id, so INSERT OR REPLACE adds a row for
                    // a message already stored; callers store a message once.
                    OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase().execSQL("INSERT OR REPLACE INTO orange_message(msg_id, status, action_param, action_type, message, show_time, end_time)values(?,?,?,?,?,?,?)", new Object[]{
                            Integer.valueOf(data.getMsgId()), Integer.valueOf(data.getStatus()), data.getActionParam(), data.getActionType(), data.getMessage(), data.getShowTime(), data.getEndTime()
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void batchInsertMessages(List<MessageItemData> list) {
        Log.i("MessageDao", "batchInsertMessage");
        SQLiteDatabase mDb = null;
        // The database is opened outside the try, so a failure to open reaches the caller, while
        // failures inside the loop are only printed.
        mDb = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            // Either all rows commit or none do: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the batch back. An empty list commits an empty
            // transaction.
            mDb.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                MessageItemData data = list.get(i);
                mDb.execSQL("INSERT OR REPLACE INTO orange_message(msg_id, status, action_param, action_type, message, show_time, end_time)values(?,?,?,?,?,?,?)", new Object[]{
                        Integer.valueOf(data.getMsgId()), Integer.valueOf(data.getStatus()), data.getActionParam(), data.getActionType(), data.getMessage(), data.getShowTime(), data.getEndTime()
                });
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Status 1 marks the message read. If msgId is not stored, no row changes, and failures are
     * only printed.
     */
    public void markMessageRead(int msgId) {
        SQLiteDatabase mDb = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            mDb.execSQL("UPDATE orange_message SET status=1 where msg_id=?", new Object[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteExpiredMessages() {
        Log.i("MessageDao", "delExpiredMessage");
        Cursor cursor = null;
        SQLiteDatabase mDBDb = null;
        try {
            mDBDb = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            // Scans every row, not only the expired ones, and deletes by msg_id, so every row
            // sharing an expired row's msg_id is removed with it.
            cursor = mDBDb.rawQuery("select * from orange_message", null);
            while (cursor.moveToNext()) {
                String endTimeStr = cursor.getString(7);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = sdf.parse(endTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long endTime = date.getTime();
                long nowTime = System.currentTimeMillis();
                // The comparison is strict: a row whose end time equals the current millisecond
                // stays.
                if (nowTime > endTime) {
                    mDBDb.execSQL("delete from orange_message where msg_id=?", new Object[]{Integer.valueOf(cursor.getInt(1))});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
