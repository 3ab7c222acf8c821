/*
 * Reports app launch, app exit, play start and play end events through the bi SdkConfig.report
 * call. It also keeps duration records in shared preferences that survive a process death, so a
 * session cut short without a clean exit is still reported on the next launch. A private
 * HandlerThread runs two 20-second heartbeats: what 1 stores elapsed app seconds and what 2 stores
 * elapsed play seconds. reportAppStart first flushes any app and play records left by the previous
 * process, then starts a new app heartbeat. A clean exit or a play end reports the live duration,
 * stops the matching heartbeat and clears the stored record so it is not sent twice.
 */
package tv.fun.orange.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import bi.com.tcl.bi.ReportCallBack;

import java.util.HashMap;

import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.common.GlobalApplication;

public class PlayFailureReporter
{
    /**
     * Background thread for the singleton's whole lifetime; it is started in the constructor and
     * never quit, so the heartbeat writes run off the caller's thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Written on the caller's thread by reportAppStart and read by the what-1 heartbeat and by
     * reportAppExit(false); elapsedRealtime keeps counting through deep sleep, so standby time is
     * included in the duration.
     */
    private long appStartTime;
    /**
     * Written by reportMediaPlayStart and read only by the what-2 heartbeat; reportMediaPlayEnd
     * takes its duration from its caller instead.
     */
    private long mediaStartTime;
    
    private PlayFailureReporter()
    {
        handlerThread = new HandlerThread("tcl-report", 4);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                int length;
                // Each heartbeat rewrites its duration and then reposts itself, so the stored
                // value lags the real one by at most 20 seconds and is what the next launch
                // reports if the process dies.
                switch (msg.what)
                {
                    case 1:
                        // The cast applies to the millisecond difference before dividing, so
                        // 45,800 ms gives 45 s; anything under one second gives 0 and is raised to
                        // 1, keeping the stored value positive so the next launch treats it as an
                        // unreported session.
                        length = (int)(SystemClock.elapsedRealtime() - appStartTime) / 1000;
                        length = length > 0 ? length : 1;
                        SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareInt(tv.fun.orange.report.PlayFailureReporter.TempData.Key.APP_EXIT_TIME, length);
                        sendEmptyMessageDelayed(1, 20000);
                        break;
                    
                    case 2:
                        // Same rounding for play time; a positive stored value is what makes
                        // reportUnfinishedMediaPlay send the record on the next launch.
                        length = (int)(SystemClock.elapsedRealtime() - mediaStartTime) / 1000;
                        length = length > 0 ? length : 1;
                        SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareInt(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_TIME, length);
                        sendEmptyMessageDelayed(2, 20000);
                    
                    default:
                        break;
                }
            }
        };
    }
    
    /**
     * The instance and its handler thread are created when InstanceHolder is first loaded, which
     * happens on the first call here.
     */
    public static tv.fun.orange.report.PlayFailureReporter getInstance()
    {
        return tv.fun.orange.report.PlayFailureReporter.InstanceHolder.INSTANCE;
    }
    
    /**
     * APP启动时上报启动
     */
    public void reportAppStart()
    {
        // Order matters: the previous process's stored records must be read and sent before this
        // method overwrites APP_EXIT_TIME and restarts the heartbeat.
        reportAppExit(true);
        reportUnfinishedMediaPlay(true);
        try
        {
            Log.d("TclReport", "reportAppStart");
            appStartTime = SystemClock.elapsedRealtime();
            // Pending ticks are removed before scheduling, so repeated starts do not run two
            // heartbeat chains at once.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 20000);
            // Seeds the record with 30 seconds, so a process that dies before the first 20-second
            // tick still reports a session on the next launch instead of being skipped by the
            // length <= 0 check.
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareInt(tv.fun.orange.report.PlayFailureReporter.TempData.Key.APP_EXIT_TIME, 30);
            
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "3JSZNBTSY0");
            params.put("bootType", "manual");
            // The SDK result only reaches the log through onSuccess or onFail; nothing is retried.
            bi.com.tcl.bi.SdkConfig.report(params, new ReportCallBack()
            {
                @Override
                public void onSuccess(String report)
                {
                    Log.d("TclReport", "reportAppStart success:" + report);
                }
                
                @Override
                public void onFail(String report)
                {
                    Log.d("TclReport", "reportAppStart onFail:" + report);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * APP退出时上报
     */
    public void onAppExit()
    {
        // Reports the live duration since appStartTime, stops the app heartbeat and clears the
        // stored record.
        reportAppExit(false);
    }
    
    /**
     * APP 真正退出时上报
     * @isFromLastExit 是否为上次APP或进程退出后的数据上报
     */
    public void reportAppExit(boolean isFromLastExit)
    {
        try
        {
            int length;
            // Removing pending ticks first keeps a queued heartbeat from writing APP_EXIT_TIME
            // back after it is cleared at the end of this method.
            handler.removeMessages(1);
            if (isFromLastExit)
            {
                length = SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareInt(tv.fun.orange.report.PlayFailureReporter.TempData.Key.APP_EXIT_TIME);
                // Zero or below is what a clean exit leaves behind (the save of 0 further down),
                // so nothing is sent for that case.
                if (length <= 0)
                {
                    return;
                }
                Log.d("TclReport", "reportAppExit last app exit useTime:" + length);
            }
            else
            {
                length = (int)(SystemClock.elapsedRealtime() - appStartTime) / 1000;
                length = length > 0 ? length : 1;
                Log.d("TclReport", "reportAppExit useTime:" + length);
            }
            
            
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "3JSZNI71O8");
            params.put("appUseTime", String.valueOf(length));
            bi.com.tcl.bi.SdkConfig.report(params, new ReportCallBack()
            {
                @Override
                public void onSuccess(String report)
                {
                    Log.d("TclReport", "reportAppExit success:" + report);
                }
                
                @Override
                public void onFail(String report)
                {
                    Log.d("TclReport", "reportAppExit onFail:" + report);
                }
            });
            // Clearing the record marks the session as reported, so the next launch's
            // reportAppExit(true) returns early; this runs right after report is called without
            // waiting for the callback, so a failed send is not sent again.
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareInt(tv.fun.orange.report.PlayFailureReporter.TempData.Key.APP_EXIT_TIME, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 播放开始时上报
     */
    public void reportMediaPlayStart(final String mediaId, final String mediaName, final String mediaType)
    {
        Log.d("TclReport", "reportMediaPlayStart mediaId:" + mediaId + ", mediaName:" + mediaName + ", mediaType:" + mediaType);
        try
        {
            // Restarts the what-2 heartbeat and persists the media identity, so an interrupted
            // play can be reported after a restart.
            mediaStartTime = SystemClock.elapsedRealtime();
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 20000);
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareString(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_ID, mediaId);
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareString(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_NAME, mediaName);
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareString(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_TYPE, mediaType);
            // Unlike the app record, play time starts at 0, so a process that dies within the
            // first 20 seconds of play leaves a record that reportUnfinishedMediaPlay skips.
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareInt(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_TIME, 0);
            
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "3JSZR6U3C3");
            params.put("mediaId", mediaId);
            params.put("mediaName", mediaName);
            params.put("mediaType", mediaType);
            bi.com.tcl.bi.SdkConfig.report(params, new ReportCallBack()
            {
                @Override
                public void onSuccess(String report)
                {
                    Log.d("TclReport", "reportMediaPlayStart mediaId:" + mediaId + " success:" + report);
                }
                
                @Override
                public void onFail(String report)
                {
                    Log.d("TclReport", "reportMediaPlayStart mediaId:" + mediaId + " onFail:" + report);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 上一次播放视频结束时上报
     * @isFromLastExit 是否为上次APP或进程退出上报的数据
     */
    public void reportUnfinishedMediaPlay(boolean isFromLastExit)
    {
        // With false nothing happens; with true the stored play is sent only when an id is present
        // and at least one heartbeat tick stored a positive time.
        if (isFromLastExit)
        {
            String mediaId = SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareString(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_ID);
            if (!TextUtils.isEmpty(mediaId))
            {
                int playTime = SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareInt(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_TIME);
                if (playTime > 0)
                {
                    String mediaName = SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareString(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_NAME);
                    String mediaType = SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareString(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_TYPE);
                    Log.d("TclReport", "reportMediaPlayEnd last play exit:");
                    // reportMediaPlayEnd clears the stored media fields afterwards, so the same
                    // play is sent at most once.
                    reportMediaPlayEnd(mediaId, mediaName, mediaType, playTime);
                }
            }
        }
    }
    
    /**
     * 视频真正结束时上报
     */
    public void reportMediaPlayEnd(final String mediaId, final String mediaName, final String mediaType, final int playTime)
    {
        Log.d("TclReport", "reportMediaPlayEnd mediaId:" + mediaId + ", mediaName:" + mediaName + ", mediaType:" + mediaType + ", playTime:" + playTime);
        try
        {
            // Stops the play heartbeat so a queued tick cannot write PLAY_MEDIA_TIME back after
            // the clear below; playTime comes from the caller, not from mediaStartTime.
            handler.removeMessages(2);
        
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "3JSZR92E80");
            params.put("mediaId", mediaId);
            params.put("mediaName", mediaName);
            params.put("mediaType", mediaType);
            params.put("playTime", String.valueOf(playTime));
            bi.com.tcl.bi.SdkConfig.report(params, new ReportCallBack()
            {
                @Override
                public void onSuccess(String report)
                {
                    Log.d("TclReport", "reportMediaPlayEnd mediaId:" + mediaId + " success:" + report);
                }
            
                @Override
                public void onFail(String report)
                {
                    Log.d("TclReport", "reportMediaPlayEnd mediaId:" + mediaId + " onFail:" + report);
                }
            });
            // Clearing the id is what keeps reportUnfinishedMediaPlay from sending this play again
            // on the next launch.
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareString(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_ID, null);
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareString(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_NAME, null);
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareString(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_TYPE, null);
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareInt(tv.fun.orange.report.PlayFailureReporter.TempData.Key.PLAY_MEDIA_TIME, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Holder idiom: INSTANCE is built when this class is first touched, which only getInstance
     * does.
     */
    private static class InstanceHolder {
        static tv.fun.orange.report.PlayFailureReporter INSTANCE = new tv.fun.orange.report.PlayFailureReporter();
    }
    
    private static class TempData
    {
        /**
         * Preference keys for the records that survive a process death: one app duration, plus the
         * id, name, type and duration of the current play.
         */
        private static class Key
        {
            static final String APP_EXIT_TIME = "app_exit_time";
            static final String PLAY_MEDIA_ID = "play_media_id";
            static final String PLAY_MEDIA_NAME = "play_media_name";
            static final String PLAY_MEDIA_TYPE = "play_media_type";
            static final String PLAY_MEDIA_TIME = "play_media_time";
        }
    }
}
