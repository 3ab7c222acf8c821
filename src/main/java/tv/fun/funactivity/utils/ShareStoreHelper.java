/*
 * Keeps small app settings in one private SharedPreferences file, using an enum singleton. The
 * single constant builds itself on first use and opens the file through the context that
 * FunActivity's instance returns. Every getter and setter then goes straight to that one handle.
 * Setters write with commit(), so each call blocks until the value is on disk, and the returned
 * success flag is dropped. Getters fall back to fixed defaults when a key was never written.
 */
package tv.fun.funactivity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import tv.fun.funactivity.FunActivity;

public enum ShareStoreHelper {
    INSTANCE;

    private SharedPreferences sharedPref;
    public static final String LABEL_CUR_PACKAGE_BEAN = "cur_package_bean";
    public static final String LABEL_OLD_ACTIVITY_URL = "activity_img_url";
    public static final String LABEL_OLD_IMG_NAME = "activity_img_name";
    public static final String LABEL_ACTIVITIES_TIME = "activities_time";
    public static final String LABEL_REPEAT_TIMES = "repeat_times";
    public static final String LABEL_AUTOPLAY_TIME = "autoplay_time";
    public static final String LABEL_ACTIVITY_REMAIN = "activity_remain";


    ShareStoreHelper() {
        init(FunActivity.getInstance().getContext());
    }

    /**
     * Only the first call opens the file; later calls, even with another context, keep the
     * existing handle.
     */
    public void init(Context context) {
        if (sharedPref == null) {
            sharedPref = context.getSharedPreferences("flashcards_share", Context.MODE_PRIVATE);
        }
    }

    /**
     * 设置自动播放时间
     */
    public void setAutoPlayTime(int playTime) {
        sharedPref.edit().putInt(LABEL_AUTOPLAY_TIME, playTime).commit();
    }

    /**
     * 读取自动播放时间
     */
    public int getAutoPlayTime() {
        // Returns 5 until setAutoPlayTime has stored a value.
        return sharedPref.getInt(LABEL_AUTOPLAY_TIME, 5);
    }

    /**
     * 设置重复播放次数
     */
    public void setRepeatTimes(int times) {
        sharedPref.edit().putInt(LABEL_REPEAT_TIMES, times).commit();
    }

    /**
     * 读取重复播放次数
     */
    public int getRepeatTimes() {
        // Returns 1 until setRepeatTimes has stored a value.
        return sharedPref.getInt(LABEL_REPEAT_TIMES, 1);
    }

    /**
     * 写入boolean数据到SharePreferences
     */
    public void setBooleanValue(String label, boolean data) {
        sharedPref.edit().putBoolean(label, data).commit();
    }

    /**
     * 读取boolean数据从SharePreferences
     */
    public boolean getBooleanValue(String label) {
        return sharedPref.getBoolean(label, false);
    }

    /**
     * 写入String数据到SharePreferences
     */
    public void setStringValue(String label, String data) {
        sharedPref.edit().putString(label, data).commit();
    }

    /**
     * 读取String数据从SharePreferences
     */
    public String getStringValue(String label) {
        // Returns null for a label never written; setStringValues and getStringValues use the same
        // keys, so either pair reads what the other wrote.
        return sharedPref.getString(label, null);
    }

    /**
     * 写入String数据到SharePreferences
     */
    public void setStringValues(String label, String data) {
        sharedPref.edit().putString(label, data).commit();
    }

    /**
     * 读取String数据从SharePreferences
     */
    public String getStringValues(String label) {
        return sharedPref.getString(label, null);
    }

}
