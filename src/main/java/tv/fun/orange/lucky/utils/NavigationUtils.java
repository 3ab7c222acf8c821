/*
 * Navigation helpers for the lottery screens. They swap fragments in a container, check whether an
 * activity is unusable, open the in-app LoadWebView with a URL and title, and launch an external
 * activity described by an ActionPrize. For that launch, extras are parsed from a JSON string into
 * the intent.
 */
package tv.fun.orange.lucky.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.util.Preconditions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.action.LoadWebView;
import tv.fun.orange.lucky.model.ActionPrize;

public class NavigationUtils {

    private static final String TAG = NavigationUtils.class.getSimpleName();

    public static void replaceFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment, int containerViewId) {
        Preconditions.checkNotNull(fm);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerViewId, fragment);
        // Committing with state loss allowed avoids an IllegalStateException after
        // onSaveInstanceState. The replacement may then be missing if the activity's state is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    public static boolean isActivityDead(Activity activity) {
        // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
        // alone.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static void openWebView(Context context, String url) {
        Log.d(TAG, "start inner LoadWebView");
        startWebViewActivity(context, url, "");
    }

    public static void startWebViewActivity(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra(LoadWebView.WEBVIEW_URL, url);
        intent.putExtra("fun.intent.extra.WEB_VIEW_TITLE", title);
        // No new-task flag is set, so context should be an Activity.
        intent.setClass(context, LoadWebView.class);
        context.startActivity(intent);
    }

    public static void startThirdActivity(@NonNull Context context, @NonNull ActionPrize prize) {
        Log.d(TAG, "start ThirdActivity");
        Intent intent = new Intent();
        try {
            // An action string takes priority over an explicit package and class. With neither,
            // the method logs and returns without starting anything.
            if (!TextUtils.isEmpty(prize.getActionType())) {
                intent.setAction(prize.getActionType());
            } else if (!TextUtils.isEmpty(prize.getPackageName()) && !TextUtils.isEmpty(prize.getActionName())) {
                intent.setClassName(prize.getPackageName(), prize.getActionName());
            } else {
                Log.e(TAG, "start Third Activity failed !!! no action");
                return;
            }
            // 设置Extras
            putExtrasFromJson(intent, prize.getUrl());
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "start Third Activity failed !!!");
            GlobalApplication.getInstance().showToastRes(R.string.package_not_found);
        }
    }

    /**
     * Expects a flat JSON object of strings, so {"id":"7"} adds the extra id="7". A null or empty
     * string adds nothing. Malformed JSON throws to the caller, and a JSON null literal leaves the
     * map null before the loop.
     */
    public static void putExtrasFromJson(Intent intent, String extr) {
        if(!TextUtils.isEmpty(extr)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String,String> extrMap = gson.fromJson(extr, type);
            for(Map.Entry<String, String> entry : extrMap.entrySet()){
                intent.putExtra(entry.getKey(), entry.getValue());
                Log.d(TAG, "key= " + entry.getKey() + " and value= " + entry.getValue());
            }
        }
    }
}
