/*
 * Decides whether playback history may be saved: full-screen playback always qualifies, while
 * windowed playback needs at least one minute since the start time given at construction.
 */
package tv.fun.orange.media.util;

import android.util.Log;

public class PlayerHistoryTool
{
    private static String TAG = "FunPlayerHistoryTool";

    private static long minSaveInterval = 60*1000;

    private boolean mFullScreen;

    private long mPlayerStartTime;

    public PlayerHistoryTool(long starttime, boolean fullscreen)
    {
        mPlayerStartTime = starttime;
        mFullScreen = fullscreen;
        Log.d(TAG, "init mFullScreen:" + mFullScreen + ",mPlayerStartTime:" + mPlayerStartTime);
    }

    public void setFullScreen(boolean fullscreen)
    {
        mFullScreen = fullscreen;
    }

    public boolean canSaveHistory()
    {
        Log.d(TAG, "canSaveHistory mFullScreen:" + mFullScreen);
        if (!mFullScreen)
        {
            // Elapsed time uses the wall clock, so starttime must be in System.currentTimeMillis()
            // units; windowed, 45 s after the start returns false and 60 s returns true.
            long time = System.currentTimeMillis() - mPlayerStartTime;
            Log.d(TAG, "canSaveHistory time:" + time);
            if (time < minSaveInterval)
            {
               return false;
            }
        }
        return true;
    }
}
