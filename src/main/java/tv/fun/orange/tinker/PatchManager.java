/*
 * Keeps process-wide static state for Tinker hot patching: the ApplicationLike, a once-installed
 * default uncaught-exception handler and a once-only install flag. installTinker wires Tinker to
 * the sample load and patch reporters, the patch listener, SampleResultService and an
 * UpgradePatch. A boolean in a multi-process shared preferences file records whether a patch is
 * installed. stopTinkerServices halts both patch services and their process.
 */
package tv.fun.orange.tinker;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.service.TinkerPatchForeService;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.tinker.reporter.SampleLoadReporter;
import tv.fun.orange.tinker.reporter.SamplePatchListener;
import tv.fun.orange.tinker.reporter.SamplePatchReporter;

/**
 * 热更新SDK管理类
 */
public class PatchManager {
    /**
     * Null until setApplicationLike runs, so setTinkerEnabled throws if called before it.
     */
    private static ApplicationLike applicationLike;

    public static void setApplicationLike(ApplicationLike applicationLike) {
        PatchManager.applicationLike = applicationLike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }


    private static UncaughtExceptionHandler exceptionHandler;

    public static void installExceptionHandler() {
        // Keeps repeated calls from replacing the handler already set as the thread default.
        if (exceptionHandler != null) {
            return;
        }
        exceptionHandler = new UncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }


    public static void setTinkerEnabled(boolean enabled){
        // Toggles upgrade-patch retry through the retry singleton bound to the stored application.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enabled);

    }

    /**
     * Per process, so a second installTinker call in the same process logs a warning and returns.
     */
    private static boolean installed = false;

    public static void installTinker(ApplicationLike likes) {
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(likes,
                new SampleLoadReporter(likes.getApplication()),
                new SamplePatchReporter(likes.getApplication()),
                new SamplePatchListener(likes.getApplication()),
                SampleResultService.class,
                new UpgradePatch());

        // Set only after install returns, so an exception from install leaves it false and a later
        // call tries again.
        installed = true;
    }

    /**
     * 是否已经安装热更新补丁
     */
    public static void setPatchInstalled(boolean installed){
    	// commit writes synchronously, so the value is on disk before this method returns.
    	GlobalApplication.getApplication().getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS)
    								.edit()
    								.putBoolean("tinker_patch_installed", installed)
    								.commit();
    }
    
    /**
     * Same effect as setPatchInstalled(false).
     */
    public static void clearPatchInstalled(){
    	GlobalApplication.getApplication().getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS)
    								.edit()
    								.putBoolean("tinker_patch_installed", false)
    								.commit();
    }
    
    /**
     * 是否已经安装热更新补丁
     */
    public static boolean isPatchInstalled(){
    	// Defaults to false when the key was never written.
    	return GlobalApplication.getApplication().getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS)
    								.getBoolean("tinker_patch_installed", false);
    }
    
    
    public static void stopTinkerServices(Context context) {
        context.stopService(new Intent(context, TinkerPatchService.class));
        context.stopService(new Intent(context, TinkerPatchForeService.class));
        // Ends the separate patch service process after both stop requests are sent.
        TinkerServiceInternals.killTinkerPatchServiceProcess(context);
    }
}
