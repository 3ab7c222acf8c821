/*
 * Shows a full-screen, transparent-backed dialog with an activity image for a ProductActivityBean.
 * The caller sets the bean and drawable through the setters before the dialog is shown.
 * onCreateView installs the key and touch handlers, registers the home broadcast receiver and
 * looks up the views. onResume starts an auto-dismiss timer of the bean's duration in seconds and
 * plays the image if it is an AnimationDrawable, and onPause cancels both. Confirming with Enter
 * or the D-pad centre sends the bean as JSON to FunActivity's onClick; touch release, the home
 * broadcast or the timer only dismiss the dialog.
 */
package tv.fun.flashcards.funactivity.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.Timer;
import java.util.TimerTask;

import tv.fun.flashcards.funactivity.FunActivity;
import tv.fun.flashcards.funactivity.R;
import tv.fun.flashcards.funactivity.bean.ProductActivityBean;

@SuppressLint("ValidFragment")
public class ActivityDialog extends DialogFragment {
    private final static String TAG = "FunActivity";
    /**
     * Image shown in onResume; while null, the loading text stays visible and both animation
     * methods do nothing.
     */
    private Drawable drawable;
    /**
     * Gives the timer duration in seconds and is the payload on confirm; when null, initData looks
     * up no views and no timer is started.
     */
    private ProductActivityBean bean;
    /**
     * Assigned only in initData when bean is non-null; onResume dereferences this and txtLoad
     * whenever drawable is set.
     */
    private ImageView imgIcon;
    private TextView txtLoad;
    /**
     * A new timer is created on every onResume, and onPause cancels it and sets it to null, so at
     * most one is pending.
     */
    private Timer timer;

    /**
     * Registered on the host activity in onCreateView and unregistered in onDestroyView, so both
     * calls must stay paired.
     */
    private BroadcastReceiver mHomeReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The long-press extra is only logged; short and long presses both dismiss.
            if (action.equalsIgnoreCase("android.intent.action.KEYCODE_HOME")) {
                Log.d(TAG, "receive home key + " + intent.getBooleanExtra("isLongPressed", false) + " finish!!");
                ActivityDialog.this.dismiss();
            }
            // For close-system-dialogs broadcasts the reason is only logged; both reason branches
            // are empty, so nothing is dismissed here.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String r = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (r != null) {
                    Log.e(TAG, "action:" + action + ",reason:" + r);
                    if (r.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    } else if (r.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Colour 0 is fully transparent, so only the inflated layout is visible over the screen
        // behind.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // The bean is serialized with fastjson before being handed to the
                        // FunActivity singleton, and the dialog closes after the click.
                        FunActivity.getInstance().onClick(JSON.toJSONString(bean));
                        ActivityDialog.this.dismiss();
                        break;
                    default:
                        break;
                }
                // Returning false for every key leaves default handling, such as Back closing the
                // dialog, in place.
                return false;
            }
        });
        View view = inflater.inflate(R.layout.product_activity_layout, container);
        // Returning true consumes every touch event on the root view, and the dialog closes when
        // the finger is lifted.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ActivityDialog.this.dismiss();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Needs getActivity() to be non-null, which holds while the view is being created.
        registHomeReceiver();
        initData(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen no-title theme makes the dialog cover the whole screen instead of a
        // framed window.
        setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    private void initData(View view) {
        if (null != bean) {
            Log.v(TAG, "initData:" + bean.toString());
            imgIcon = (ImageView) view.findViewById(R.id.activity_img);
            txtLoad = (TextView) view.findViewById(R.id.txt_loading);
        }
    }

    private void initTimer(final ProductActivityBean bean) {
        if (null != bean) {
            Log.v(TAG, "initTimer:" + bean.toString());
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.v(TAG, "activity show finished.dimiss!");
                    ActivityDialog.this.dismiss();
                }
            }, bean.getDuration() * 1000L);
        }
    }

    /**
     * Clearing the field lets the next onResume create a fresh timer, because a cancelled Timer
     * cannot schedule again.
     */
    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public void setBean(ProductActivityBean bean) {
        this.bean = bean;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        cancelTimer();
        stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        initTimer(bean);
        startPlayAnimation();
        // When an image is set, the loading text is hidden and the image replaces it; this relies
        // on the views having been found in initData.
        if (null != drawable) {
            txtLoad.setVisibility(View.GONE);
            imgIcon.setImageDrawable(drawable);
            startPlayAnimation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, while getActivity() is still available.
        getActivity().unregisterReceiver(mHomeReceiver);
        super.onDestroyView();
    }

    /**
     * Only an AnimationDrawable is started; any other drawable is just shown as a still image.
     */
    public void startPlayAnimation() {
        if (null == drawable) {
            Log.v(TAG, "startPlayAnimation failed: null == drawable");
            return;
        }

        Log.v(TAG, "startPlayAnimation");
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * Called from onPause; only an AnimationDrawable is affected, and the last call leaves it
     * stopped.
     */
    public void stopAnimation() {
        if (null != drawable) {
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                ((AnimationDrawable) drawable).start();
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    private void registHomeReceiver() {
        IntentFilter homeFilter = new IntentFilter();
        // Custom home-key action plus the platform close-system-dialogs action, both handled by
        // mHomeReceiver.
        homeFilter.addAction("android.intent.action.KEYCODE_HOME");
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(mHomeReceiver, homeFilter);
    }
}
