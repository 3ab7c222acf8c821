/*
 * Shows a small dialog at the bottom-right corner with an activity's icon; clicking the icon
 * reports a click, passes the activity data to ActivityUtils.handleClick and closes the dialog.
 * Each show() reloads the icon and posts a DismissTask on the main handler to cancel the dialog
 * after 5000 ms, and detaching from the window removes that pending task. DismissTask holds the
 * dialog only through a WeakReference, so the queued runnable does not by itself keep the dialog
 * reachable.
 */
package tv.fun.orange.ui.businessActivies;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.widget.RoundImageView;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;

public class FloatingActivityDialog extends Dialog implements View.OnClickListener{
    private RoundImageView imageView ;
    private ActivityDataWrapper activityData ;
    private Runnable dismissTask ;

    public FloatingActivityDialog(@NonNull Context context, ActivityDataWrapper data) {
        super(context, R.style.action_custom_diloag);
        getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        setContentView(R.layout.vvdialog);
        imageView = (RoundImageView) findViewById(R.id.activity_img);
        activityData = data ;
        GlideImageLoader.loadNoCache(context,imageView,data.getIcon());
        imageView.setOnClickListener(this);
        dismissTask = new DismissTask(this) ;
    }

    @Override
    public void show() {
        super.show();
        if(activityData != null){
            // The icon is reloaded on every show, so data replaced through setActivityData appears
            // the next time the dialog opens.
            GlideImageLoader.loadNoCache(GlobalApplication.getApplication(),imageView,activityData.getIcon());
        }
        // 5秒后自动关闭
        GlobalApplication.getInstance().getMainHandler().postDelayed(dismissTask,5000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the task here stops a delayed cancel from reaching a dialog that has already
        // gone away.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(dismissTask);
    }

    @Override
    public void onClick(View v) {
        ReportData reportData = new ReportData();
        reportData.setTitle("运营活动");
        reportData.setType("49");
        ReportUtil.reportClick(reportData);
        ActivityUtils.handleClick(activityData);
        dismiss();
    }

    public static class DismissTask implements Runnable{

        WeakReference<FloatingActivityDialog> dialogRef ;

        DismissTask (FloatingActivityDialog dialog) {
            dialogRef = new WeakReference<FloatingActivityDialog>(dialog) ;
        }

        @Override
        public void run() {
            // The reference is null once the dialog has been collected, and the isShowing check
            // skips a dialog the user already closed.
            if(dialogRef.get() != null){
                FloatingActivityDialog dialog = dialogRef.get() ;
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }
    }

    public void setActivityData(ActivityDataWrapper data) {
        // The new data is used by the next click at once, but its icon appears only on the next
        // show().
        activityData = data ;
    }
}
