/*
 * Offers, in a small bottom-right popup, to go and pick pests. Center or Enter confirms: it
 * reports true to the tip controller, closes the popup and starts PlantingActivity. Any other key,
 * or five seconds passing after showAllowingStateLoss, reports false and closes it.
 */
package tv.fun.orange.ui.growth.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.ui.growth.planting.PlantingActivity;

public class PickPestDialog extends BaseDialog {

    public static PickPestDialog newInstance() {
        return new PickPestDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With this gravity, x and y act as offsets from the right and bottom edges: 30px in from
        // the right and 20px up from the bottom.
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.y = ResourceCache.getCachedDimension(R.dimen.dimen_20px);
        lp.x = ResourceCache.getCachedDimension(R.dimen.dimen_30px);
        dialogWindow.setAttributes(lp);

        dialogWindow.setBackgroundDrawableResource(R.color.transparent);

        View view = inflater.inflate(R.layout.dialog_pick_pest, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view) {

        // The root view is made focusable and focused at the end of setupView so that its key
        // listener receives every key.
        view.setFocusable(true);
        view.setClickable(true);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The listener gets both down and up events and always consumes them, so the first
                // event of any key decides the outcome.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        confirmPick();
                        break;
                    default:
                        GrowthManager.getInstance().getTipController().triggerPickPest(false);
                        dismissAllowingStateLoss();
                        break;
                }
                return true;
            }
        });

        view.requestFocus();
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        super.showAllowingStateLoss(manager, tag);
        // Posted on the main handler right after showing; when it runs it reports false and
        // dismisses.
        GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GrowthManager.getInstance().getTipController().triggerPickPest(false);
                dismissAllowingStateLoss();
            }
        }, 5000);
    }

    private void confirmPick() {
        GrowthManager.getInstance().getTipController().triggerPickPest(true);
        dismissAllowingStateLoss();
        // The activity is started with getContext() after dismissAllowingStateLoss has already
        // been called.
        PlantingActivity.start(getContext());
    }

}
