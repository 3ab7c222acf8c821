/*
 * Shows a non-cancellable prompt that lists up to three suggested anchors, each with a name and
 * poster, and asks the user whether to follow them. A caller fills it with setAnchorList. The yes
 * button opens FollowAnchorActivity and passes it the list. The no button, the back key or an
 * empty list closes the dialog instead. Each show and each dismissDialog call posts a
 * DialogShowEvent on the default EventBus, so listeners can track visibility; closes are tagged
 * "auto" or "click".
 */
package tv.fun.orange.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorUpdateObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.widget.FocusImageView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.event.DialogShowEvent;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.follow.FollowAnchorActivity;

public class AnchorGuessDialog extends Dialog implements View.OnClickListener {
    private View mediaListView;
    private TvRelativeLayout mediaOneLayout, mediaTwoLayout, mediaThreeLayout;
    private Button yesButton, noButton;
    private TextView nameOneText, nameTwoText, nameThreeText;
    private FocusImageView posterOne, posterTwo, posterThree;
    /**
     * Holds the list last given to setAnchorList; when it is null or empty, any button closes the
     * dialog without opening the follow screen.
     */
    private ArrayList<AnchorUpdateObject.Data> anchorList;

    /**
     * Binds the three anchor slots and both buttons from the layout and gives yes the initial
     * focus. Framework cancel and outside touches are turned off, so the dialog closes through
     * dismissDialog.
     */
    public AnchorGuessDialog(Context context) {
        super(context, R.style.Anchor_Guess_Dialog_Style);
        setContentView(R.layout.anchor_guess_dialog_layout);

        mediaListView = findViewById(R.id.anchor_guess_media_list);
        mediaOneLayout = (TvRelativeLayout)findViewById(R.id.anchor_guess_media_one);
        mediaTwoLayout = (TvRelativeLayout)findViewById(R.id.anchor_guess_media_two);
        mediaThreeLayout = (TvRelativeLayout)findViewById(R.id.anchor_guess_media_three);
        yesButton = (Button)findViewById(R.id.anchor_guess_app_yes);
        noButton = (Button)findViewById(R.id.anchor_guess_app_no);
        nameOneText = findViewById(R.id.tv_name);
        nameTwoText = findViewById(R.id.tv_name_two);
        nameThreeText = findViewById(R.id.tv_name_three);
        posterOne = findViewById(R.id.poster);
        posterTwo = findViewById(R.id.poster_two);
        posterThree = findViewById(R.id.poster_three);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        yesButton.requestFocus();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.i("AnchorGuessDialog", "onClick, id:" + id);

        // With nothing to show, either button just closes the dialog with the "auto" tag and sends
        // no click report.
        if (anchorList == null || anchorList.size() == 0) {
            dismissDialog(true);
            return ;
        }

        Intent anchorIntent = new Intent(getContext(), FollowAnchorActivity.class);
        // The no button reports choice "2" for dialog "62" and closes with the "auto" tag; any
        // other clicked view counts as yes.
        if (id == R.id.anchor_guess_app_no) {
            ReportUtil.reportDialogClick("62", "2");
            dismissDialog(true);
        } else {
            // Sets the report entry name from the favourite-anchor string before sending click
            // choice "1".
            ReportData.getInstance().setEntryName(GlobalApplication.getApplication().getResources().getString(R.string.favority_anchor));
            ReportUtil.reportDialogClick("62", "1");
            if (anchorList == null) {
                anchorIntent .putExtra("noData", true);
            } else {
                anchorIntent .putExtra("noData", false);
                // The follow screen receives the list under the "list" extra, with "noData" set to
                // false.
                anchorIntent .putParcelableArrayListExtra("list", anchorList);
            }
            getContext().startActivity(anchorIntent);
            // Closing after the activity has started is tagged "click".
            dismissDialog(false);
        }
    }

    /**
     * Callers must pass an ArrayList or null, because the cast throws ClassCastException for other
     * List types. All three slots are hidden first and then shown again by size, so a shorter list
     * after a longer one leaves no stale slot visible. For example, a two-item list shows slots
     * one and two and keeps the third gone. Items past the third are not displayed but are still
     * passed to the follow screen.
     */
    public void setAnchorList(List<AnchorUpdateObject.Data> list) {
        anchorList = (ArrayList<AnchorUpdateObject.Data>) list;
        mediaOneLayout.setVisibility(View.GONE);
        mediaTwoLayout.setVisibility(View.GONE);
        mediaThreeLayout.setVisibility(View.GONE);
        if (null == list || list.size() == 0) {
            mediaListView.setVisibility(View.GONE);
        } else {
            mediaListView.setVisibility(View.VISIBLE);
            if (list.size() >= 1) {
                mediaOneLayout.setVisibility(View.VISIBLE);
                loadAnchor(0);
            }

            if (list.size() >= 2) {
                mediaTwoLayout.setVisibility(View.VISIBLE);
                loadAnchor(1);
            }

            if (list.size() >= 3) {
                mediaThreeLayout.setVisibility(View.VISIBLE);
                loadAnchor(2);
            }
        }
    }

    /**
     * Maps index 0 to the first slot, index 1 to the second and any other index to the third. The
     * empty-string concatenation turns a null name into the text "null" rather than throwing.
     */
    private void loadAnchor(int index) {
        AnchorUpdateObject.Data d = anchorList.get(index);
        if (index == 0) {
            nameOneText.setText(d.getName() + "");
            GlideImageLoader.loadAnchorPlaceholder(getContext(), posterOne, d.getIcon());
        } else if (1 == index) {
            nameTwoText.setText(d.getName() + "");
            GlideImageLoader.loadAnchorPlaceholder(getContext(), posterTwo, d.getIcon());
        } else {
            nameThreeText.setText(d.getName() + "");
            GlideImageLoader.loadAnchorPlaceholder(getContext(), posterThree, d.getIcon());
        }
    }

    public void dismissDialog(boolean packClose) {
        // The event goes out before dismiss(); packClose true tags it "auto" and false tags it
        // "click".
        EventBus.getDefault().post(new DialogShowEvent(false, packClose? "auto" : "click"));
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        EventBus.getDefault().post(new DialogShowEvent(true));
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The back key reports choice "2" and closes the dialog, and the event is still passed on
        // to the default dispatch. Any key the dialog does not consume shakes the window through
        // FocusAnimations. Exceptions from dispatch are printed and the key is reported as
        // unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ReportUtil.reportDialogClick("62", "2");
            dismissDialog(true);
        }
        boolean handled = false;
        try {
            handled = super.dispatchKeyEvent(event);
            if (!handled) {
                FocusAnimations.shake(getWindow().getDecorView(), event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }
}
