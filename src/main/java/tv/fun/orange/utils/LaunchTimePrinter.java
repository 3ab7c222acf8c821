/*
 * Records home-screen launch milestones as milliseconds since markAppStart, using
 * SystemClock.elapsedRealtime. Logging happens only when DEBUG is true, a value fixed once at
 * class load from TestLogUtil. markAppStart must run first; until then appStartTime is 0 and each
 * mark holds the raw uptime. The load-data, tab, page, play-item and first-item marks keep only
 * their first call in the process because their flags are never cleared, and markFirstItemShow
 * then prints the whole list. Times are recorded even when DEBUG is false; only the logging is
 * skipped.
 */
package tv.fun.orange.utils;

import android.os.SystemClock;
import android.util.Log;

import tv.fun.orange.common.utils.TestLogUtil;

public class LaunchTimePrinter {
    private static final boolean DEBUG = TestLogUtil.isLaunchTimeEnabled();
    private static long homeOnCreateTime,homeInflateCost,homeLoadDataTime;
    private static long refreshTabTime,refreshPageTime,findPlayItemTime,firstItemShowTime;
    private static long appStartTime;
    private static long multidexCost;
    private static boolean loadDataRecorded=false;
    private static boolean tabRecorded=false;
    private static boolean pageRecorded=false;
    private static boolean playItemRecorded=false;
    private static boolean firstItemRecorded=false;
    public static void markAppStart(){
        if (DEBUG){
            Log.d("LaunchTimePrinter","app_new_instance");
        }
        appStartTime = SystemClock.elapsedRealtime();
    }
    public static void markMultidexInstalled(){
        // The offset since markAppStart is used directly as the multidex cost.
        multidexCost =SystemClock.elapsedRealtime()-appStartTime;
        if (DEBUG){
            Log.d("LaunchTimePrinter", "multidex_intall cost time:"+multidexCost);
        }
    }
    public static void markHomeOnCreate(){
        homeOnCreateTime =SystemClock.elapsedRealtime()-appStartTime;
        if (DEBUG){
            Log.d("LaunchTimePrinter", "home_activity_oncreate");
        }
    }
    public static void markHomeLoadData(){
        if (!loadDataRecorded){
            loadDataRecorded=true;
            homeLoadDataTime =SystemClock.elapsedRealtime()-appStartTime;
            if (DEBUG){
                Log.d("LaunchTimePrinter", "home_activity_load_data");
            }
        }
    }
    public static void markHomeInflate(){
        // Subtracts the onCreate offset, so markHomeOnCreate must run first. For example, onCreate
        // at 400 and inflate at 650 give a cost of 250.
        homeInflateCost =SystemClock.elapsedRealtime()-appStartTime- homeOnCreateTime;
        if (DEBUG){
            Log.d("LaunchTimePrinter", "home_activity_inflate cost time:"+ homeInflateCost);
        }
    }

    public static void markRefreshTab(){
        if (!tabRecorded){
            tabRecorded=true;
            refreshTabTime =SystemClock.elapsedRealtime()-appStartTime;
            if (DEBUG){
                Log.d("LaunchTimePrinter", "home_activity_refresh_tabdata");
            }
        }
    }
    public static void markRefreshPage(){
        if (!pageRecorded){
            pageRecorded=true;
            refreshPageTime =SystemClock.elapsedRealtime()-appStartTime;
            if (DEBUG){
                Log.d("LaunchTimePrinter", "home_activity_refresh_pagedata");
            }
        }
    }
    public static void markPlayItemInflate(){
        if (!playItemRecorded){
            playItemRecorded=true;
            findPlayItemTime =SystemClock.elapsedRealtime()-appStartTime;
            if (DEBUG){
                Log.d("LaunchTimePrinter", "home_activity_find_playitem");
            }
        }
    }
    public static void markFirstItemShow(){
        if (!firstItemRecorded){
            firstItemRecorded=true;
            firstItemShowTime=SystemClock.elapsedRealtime()-appStartTime;
            if (DEBUG){
                Log.d("LaunchTimePrinter", "home_activity_first_item_show");
            }
            printAllTimes();
        }
    }
    /**
     * Logs a tab-separated line and then a labeled block; any milestone that was never reached
     * shows 0.
     */
    public static void printAllTimes(){
        if (DEBUG){
            Log.d("LaunchTimePrinter","time list:["+multidexCost+"\t"+ homeOnCreateTime +"\t"+ homeInflateCost +"\t"+ homeLoadDataTime +"\t"+ refreshTabTime +"\t"+ refreshPageTime +"\t"+ findPlayItemTime +"\t"+ firstItemShowTime +"]");
            StringBuilder sb=new StringBuilder();
            sb.append("AppLaunchCostTime[\n");
            sb.append("multidex_intall:");sb.append(multidexCost);
            sb.append("\nhome_activity_oncreate:");sb.append(homeOnCreateTime);
            sb.append("\nhome_activity_inflate:");sb.append(homeInflateCost);
            sb.append("\nhome_activity_load_data:");sb.append(homeLoadDataTime);
            sb.append("\nhome_activity_refresh_tabdata:");sb.append(refreshTabTime);
            sb.append("\nhome_activity_refresh_pagedata:");sb.append(refreshPageTime);
            sb.append("\nhome_activity_find_playitem:");sb.append(findPlayItemTime);
            sb.append("\nhome_activity_first_item_show:");sb.append(firstItemShowTime);
            sb.append("]");
            Log.d("LaunchTimePrinter",sb.toString());
        }
    }
}
