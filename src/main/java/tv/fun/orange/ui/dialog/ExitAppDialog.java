/*
 * Shows an exit confirmation that can also promote up to three media items; picking an item opens
 * it through MediaClickHelper. bindMediaList fills the media row, and the tags it sets carry the
 * MediaExtend that onClick reads back. The listener's exitApp() is reached from the yes button
 * and, in the default branch, from cancelling the dialog. Every click ends in dismiss(), and
 * showing the dialog, yes and no each send a click report with its own action code.
 */
package tv.fun.orange.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.widget.ExitAppMediaItem;

public class ExitAppDialog extends Dialog implements View.OnClickListener{
    private ExitAppMediaItem mediaOne;
    private ExitAppMediaItem mediaTwo;
    private ExitAppMediaItem mediaThree;
    private Button noButton;
    private Button yesButton;
    private ExitAppDialogListener listener;
    private View mediaContainer;
    /**
     * Kept as a field and installed in the constructor with setCancelable(true).
     */
    private OnCancelListener cancelListener;

    public ExitAppDialog(Context context) {
        super(context, R.style.Exit_App_Dialog);
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.exit_app_dialog_layout);
        mediaContainer = findViewById(R.id.exit_media_list);
        mediaOne = (ExitAppMediaItem) findViewById(R.id.exit_app_media_one);
        mediaTwo = (ExitAppMediaItem) findViewById(R.id.exit_app_media_two);
        mediaThree = (ExitAppMediaItem) findViewById(R.id.exit_app_media_three);
        yesButton = (Button) findViewById(R.id.exit_app_yes);
        noButton = (Button) findViewById(R.id.exit_app_no);
        mediaOne.setOnClickListener(this);
        mediaTwo.setOnClickListener(this);
        mediaThree.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // These branches choose alternative title or button strings by comparing fixed string
        // constants.
        if ("partner_one".equals("market_main")) {
            ((TextView)findViewById(R.id.exit_app_title)).setText(R.string.exit_app_dialog_title_changhong);
        } else if ("partner_two".equals("market_main") || "partner_three".equals("market_main")) {
            ((TextView)findViewById(R.id.exit_app_title)).setText(R.string.exit_app_dialog_title_lntv);
        } else if ("partner_four".equals("market_main")) {
            yesButton.setText(R.string.exit_app_dialog_bjyd_yes);
            noButton.setText(R.string.exit_app_dialog_bjyd_no);
        }
        // Cancelling, for example with the back key, asks the listener to exit in every branch
        // except partner_four, the same as the yes button.
        cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!"partner_four".equals("market_main")) {
                    if (listener != null) {
                        listener.exitApp();
                    }
                }
            }
        };
        this.setCancelable(true);
        this.setOnCancelListener(cancelListener);
    }

    @Override
    public void show() {
        // super.show() runs first so the window exists before a button requests focus.
        super.show();

        if ("partner_four".equals("market_main")) {
            noButton.requestFocus();
        } else {
            yesButton.requestFocus();
        }
        // Sends action 8 under the do_not_exit name each time the dialog is shown.
        ReportData data = new ReportData();
        data.setName(GlobalApplication.getApplication().getResources().getString(R.string.do_not_exit));
        data.setAction("8");
        ReportUtil.reportClick(data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.i("ExitAppDialog", "onClick, id:"+id);
        if (id == R.id.exit_app_media_one) {
            // Resets the shared ReportData singleton and stamps it with this dialog's name before
            // MediaClickHelper runs; the other two media branches do the same.
            ReportData.getInstance().reset();
            ReportData.getInstance().setName(GlobalApplication.getApplication().getResources().getString(R.string.do_not_exit));
            // This is the MediaExtend stored by bindMediaList; if the row was never bound the tag
            // is null and nothing opens.
            Object object = mediaOne.getTag();
            if (object != null) {
                MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), (MediaExtend)object);
            }
            if ("partner_four".equals("market_main")) {
                noButton.requestFocus();
            } else {
                yesButton.requestFocus();
            }
        } else if (id == R.id.exit_app_media_two) {
            ReportData.getInstance().reset();
            ReportData.getInstance().setName(GlobalApplication.getApplication().getResources().getString(R.string.do_not_exit));
            Object object = mediaTwo.getTag();
            if (object != null) {
                MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), (MediaExtend)object);
            }
            if ("partner_four".equals("market_main")) {
                noButton.requestFocus();
            } else {
                yesButton.requestFocus();
            }
        } else if (id == R.id.exit_app_media_three) {
            ReportData.getInstance().reset();
            ReportData.getInstance().setName(GlobalApplication.getApplication().getResources().getString(R.string.do_not_exit));
            Object object = mediaThree.getTag();
            if (object != null) {
                MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), (MediaExtend)object);
            }
            if ("partner_four".equals("market_main")) {
                noButton.requestFocus();
            } else {
                yesButton.requestFocus();
            }
        } else if (id == R.id.exit_app_yes) {
            // exitApp() runs before the action-10 report and the final dismiss.
            if (listener != null) {
                listener.exitApp();
            }
            if ("partner_four".equals("market_main")) {
                noButton.requestFocus();
            } else {
                yesButton.requestFocus();
            }
            ReportData data = new ReportData();
            data.setName(GlobalApplication.getApplication().getResources().getString(R.string.do_not_exit));
            data.setAction("10");
            ReportUtil.reportClick(data);
        } else if (id == R.id.exit_app_no) {
            // The no button only reports action 9; closing is left to the shared dismiss below.
            ReportData data = new ReportData();
            data.setName(GlobalApplication.getApplication().getResources().getString(R.string.do_not_exit));
            data.setAction("9");
            ReportUtil.reportClick(data);
        }
        // Every path dismisses, including ids that match no branch.
        dismiss();
    }

    /**
     * Shows at most three items in list order, and later entries are ignored. A null or empty list
     * hides the whole container. Example: with two items, rows one and two show and row three
     * stays GONE.
     */
    public void bindMediaList(List<MediaExtend> mediaList) {
        // Hides all rows first so rows from an earlier, longer list do not stay visible.
        mediaOne.setVisibility(View.GONE);
        mediaTwo.setVisibility(View.GONE);
        mediaThree.setVisibility(View.GONE);
        if (mediaList == null || mediaList.size() == 0 ) {
            mediaContainer.setVisibility(View.GONE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
            if (mediaList.size() >= 1) {
                mediaOne.setVisibility(View.VISIBLE);
                mediaOne.setData(mediaList.get(0));
                mediaOne.setTag(mediaList.get(0));
            }
            if (mediaList.size() >= 2) {
                mediaTwo.setVisibility(View.VISIBLE);
                mediaTwo.setData(mediaList.get(1));
                mediaTwo.setTag(mediaList.get(1));
            }
            if(mediaList.size() >= 3){
                mediaThree.setVisibility(View.VISIBLE);
                mediaThree.setData(mediaList.get(2));
                mediaThree.setTag(mediaList.get(2));
            }
        }
    }

    public void setExitAppDialogListener(ExitAppDialogListener listener) {
        this.listener = listener;
    }


    public interface ExitAppDialogListener{
        void exitApp();
    }
}
