/*
 * Builds and fires an Android Intent that opens another installed app, either at its launcher
 * entry or at a page chosen by URI, component class or action, and attaches typed extras decoded
 * from a compact command string. startApp does the work and startAppDefault calls it with no
 * download URL. addExtrasFromString runs only after an Intent exists. When the target activity
 * cannot be found and a download URL is given, the shared static downloadTask is cancelled and
 * replaced by a new ApkDownloadTask. The result is false when there is nothing to launch, or the
 * activity is missing and no URL is given; otherwise it is true, including when a download starts
 * instead.
 */
package tv.fun.orange.ui.businessActivies;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;

public class AppLauncher {
    /**
     * 启动应用
     */
    public static boolean startApp(Context context, String pkgName, String uri, String startClass,
                                   String action, String cmd, boolean autoDownload, final String downloadUrl) {
        Log.d("LaunchApp", "==startApp==uri:" + uri+ " ,startClass:" + startClass + " ,action:" + action + " ,pkgName:" + pkgName);
        boolean isSuc = false;
        Intent intent = null;
        // The package's default launcher intent is used only when uri, startClass and action are
        // all empty; if any one of them is set, an explicit intent is built instead.
        if (TextUtils.isEmpty(uri)
                && TextUtils.isEmpty(startClass)
                && TextUtils.isEmpty(action)) {
            // 如果没有对应的页面与uri,直接启动该应用的main launch页
            if (TextUtils.isEmpty(pkgName)) {
                // With nothing to launch at all, the user sees the no-resource toast and false is
                // returned before any Intent exists.
                Toast.makeText(context, GlobalApplication.getApplication().getString(R.string.no_video_resource), Toast.LENGTH_LONG).show();
                return false;
            } else {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity; that null is caught by the check below, which logs it and
                // returns false.
                intent = GlobalApplication.getApplication().getPackageManager().getLaunchIntentForPackage(pkgName);
            }
        } else {
            intent = new Intent();
            intent.setPackage(pkgName);
            if (!TextUtils.isEmpty(uri)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
            }
            if (!TextUtils.isEmpty(startClass))
                intent.setClassName(pkgName, startClass);
            if (!TextUtils.isEmpty(action))
                intent.setAction(action);
        }
        if (intent == null) {
            Log.e("LaunchApp", "startApp intent is null!");
        } else {
            //添加自定义参数
            addExtrasFromString(intent, cmd);
            // The flag is needed because the caller may pass a non-Activity context, such as the
            // application context, from which starting an activity without a new task fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // isSuc is set before the call, so it stays true when startActivity throws anything
            // other than ActivityNotFoundException, which the last catch only prints.
            isSuc = true;
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Log.d("LaunchApp", "doOnClick: qrType == 3 exception " + e.getMessage());
                // A missing activity with a download URL becomes a download instead, and the
                // method still returns true.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    if ("jsyd_orange".equals("dangbei")) {
                        //单独处理当贝市场安装逻辑
                        Intent dbIntent = new Intent("com.jscmcc.tvstore.action.TVSTORE_APPS_INSTALL");
                        dbIntent.putExtra("packageName", pkgName);
                        dbIntent.putExtra("downloadUrl", downloadUrl);
                        if (!TextUtils.isEmpty(startClass) && !TextUtils.isEmpty(pkgName)) {
                            Intent launchIntent = new Intent();
                            launchIntent.setClassName(pkgName, startClass);
                            dbIntent.putExtra("intent", launchIntent);
                        }
                        dbIntent.putExtra("senderPackageName", "tv.fun.orange");
                        context.sendBroadcast(dbIntent);
                    } else {
                        // Inside the task, any earlier download is cancelled and its pending
                        // runnable removed from the work handler before the new one is posted, so
                        // repeated clicks do not leave a stale task queued.
                        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadTask != null) {
                                    downloadTask.cancelDownload();
                                    GlobalApplication.getInstance().getWorkHandler().removeCallbacks(downloadTask);
                                }
                                downloadTask = new ApkDownloadTask(downloadUrl);
                                GlobalApplication.getInstance().postWorkTask(downloadTask);
                            }
                        });
                    }
                    // The toast appears as soon as the download is scheduled, not when it
                    // completes.
                    GlobalApplication.getInstance().showToast("正在下载应用，请稍后安装...");
                } else {
                    Toast.makeText(context, "没有找到应用!", Toast.LENGTH_LONG).show();
                    // Only this failure path, and the empty-package path above, return false.
                    isSuc = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return isSuc;
    }

    public static boolean startAppDefault(Context context, String pkgName, String uri, String startClass,
                                   String action, String cmd) {
        // Passing an empty download URL means a missing activity always ends in the "app not
        // found" toast and false.
        return startApp(context, pkgName, uri, startClass, action, cmd, false, "");
    }

    /**
     * Static, so it is shared by every startApp call and lets the next download request cancel the
     * previous one.
     */
    private static ApkDownloadTask downloadTask;
    /**
     * 解析自定义参数
     */
    private static void addExtrasFromString(Intent intent, String cmds) {
        // The format is entries joined by "&&", each "key::value::type". For example,
        // "id::42::1&&tags::a||b::12" adds int id=42 and String[] tags={"a","b"}.
        if (TextUtils.isEmpty(cmds)) { return; }

        String[] cmdEntries = cmds.split("&&");
        for (int i = 0; i < cmdEntries.length; i++) {
            String cmd = cmdEntries[i];
            if (TextUtils.isEmpty(cmd)) { continue;}
            String[] entry = cmd.split("::");
            // Each entry needs exactly three non-empty parts; "k::::2" splits into ["k","","2"]
            // and "k::v::2::x" into four parts, so both are skipped.
            if (entry.length != 3
                    || TextUtils.isEmpty(entry[0])
                    || TextUtils.isEmpty(entry[1])
                    || TextUtils.isEmpty(entry[2])) { continue; }

            String key = entry[0];
            String value = entry[1];
            // An unparsable type stays 0 and is skipped at the check below. Type 10, types above
            // 19, and type 0 or below match no case, so they add nothing.
            int type = 0;
            try {
                type = Integer.parseInt(entry[2]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (type <= 0) { continue; }

            try {
                if (type > 10) {
                    // The pipes are escaped because split takes a regex in which a bare "|" means
                    // alternation; trailing empty items are dropped by split.
                    String[] subValues = value.split("\\|\\|");
                    int len = subValues.length;
                    switch (type) {
                        case 11:
                            int[] subInt = new int[len];
                            for (int j = 0; j < len; j++) {
                                // One bad item throws NumberFormatException, which the outer catch
                                // turns into skipping this whole entry while the loop goes on to
                                // the next.
                                subInt[j] = Integer.parseInt(subValues[j]);
                            }
                            intent.putExtra(key, subInt);
                            break;
                        case 12:
                            intent.putExtra(key, subValues);
                            break;
                        case 13:
                            boolean[] subBoolean = new boolean[len];
                            for (int j = 0; j < len; j++) {
                                // parseBoolean never throws: any item other than "true", ignoring
                                // case, becomes false.
                                subBoolean[j] = Boolean.parseBoolean(subValues[j]);
                            }
                            intent.putExtra(key, subBoolean);
                            break;
                        case 14:
                            long[] subLong = new long[len];
                            for (int j = 0; j < len; j++) {
                                subLong[j] = Long.parseLong(subValues[j]);
                            }
                            intent.putExtra(key, subLong);
                            break;
                        case 15:
                            float[] subFloat = new float[len];
                            for (int j = 0; j < len; j++) {
                                subFloat[j] = Float.parseFloat(subValues[j]);
                            }
                            intent.putExtra(key, subFloat);
                            break;
                        case 16:
                            double[] subDouble = new double[len];
                            for (int j = 0; j < len; j++) {
                                subDouble[j] = Double.parseDouble(subValues[j]);
                            }
                            intent.putExtra(key, subDouble);
                            break;
                        case 17:
                            short[] subShort = new short[len];
                            for (int j = 0; j < len; j++) {
                                subShort[j] = Short.parseShort(subValues[j]);
                            }
                            intent.putExtra(key, subShort);
                            break;
                        case 18:
                            char[] subChar = new char[len];
                            for (int j = 0; j < len; j++) {
                                // Only the first character of each item is kept. An empty item,
                                // such as one from "a||||b", throws
                                // StringIndexOutOfBoundsException, which the outer catch handles
                                // by dropping the whole entry.
                                subChar[j] = subValues[j].charAt(0);
                            }
                            intent.putExtra(key, subChar);
                            break;
                        case 19:
                            byte[] subByte = new byte[len];
                            for (int j = 0; j < len; j++) {
                                subByte[j] = Byte.parseByte(subValues[j]);
                            }
                            intent.putExtra(key, subByte);
                            break;
                    }
                } else {
                    switch (type) {
                        case 1:
                            try {
                                // Type 1 alone falls back to storing the raw string when parsing
                                // fails; the other numeric types drop the entry instead.
                                intent.putExtra(key, Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                                intent.putExtra(key, value);
                            }
                            break;
                        case 2:
                            intent.putExtra(key, value);
                            break;
                        case 3:
                            intent.putExtra(key, Boolean.parseBoolean(value));
                            break;
                        case 4:
                            intent.putExtra(key, Long.parseLong(value));
                            break;
                        case 5:
                            intent.putExtra(key, Float.parseFloat(value));
                            break;
                        case 6:
                            intent.putExtra(key, Double.parseDouble(value));
                            break;
                        case 7:
                            intent.putExtra(key, Short.parseShort(value));
                            break;
                        case 8:
                            // value was checked non-empty above, so charAt(0) succeeds here, and
                            // only its first character is kept.
                            intent.putExtra(key, value.charAt(0));
                            break;
                        case 9:
                            intent.putExtra(key, Byte.parseByte(value));
                            break;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
