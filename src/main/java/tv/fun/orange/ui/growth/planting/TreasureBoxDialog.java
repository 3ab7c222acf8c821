/*
 * Full-screen dialog fragment that lists the preloaded treasure boxes from ResourceManager and
 * opens the first unopened one. onCreateView builds the box row and calls refreshOpenState, which
 * picks that box and sets canOpen only when the played video count reaches the box's vv value.
 * While canOpen is true, a click on the root view or the center or enter key calls openBox, which
 * sends the open request. On a response the listener either records the prize points and shows the
 * prize dialog, or shows a failure toast; both paths dismiss this dialog. It stays registered with
 * EventBus from onCreate to onDestroy.
 */
package tv.fun.orange.ui.growth.planting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.bean.BoxPrize;
import tv.fun.orange.growth.event.EventPreloadBoxListDone;
import tv.fun.orange.growth.requests.GrowthRequests;
import tv.fun.orange.growth.requests.response.PreloadBoxListBean.PreloadBoxInfo;
import tv.fun.orange.growth.requests.response.ResOpenBox;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.ui.growth.dialog.BaseDialog;
import tv.fun.orange.ui.growth.dialog.DialogLauncher;
import tv.fun.orange.ui.growth.planting.marquee.TreasureBoxView;

public class TreasureBoxDialog extends BaseDialog implements DialogInterface.OnKeyListener, View.OnClickListener,
        View.OnFocusChangeListener {

    private TextView confirmButton;
    private TextView noBoxHint;
    private LinearLayout boxContainer;
    /**
     * Stays false unless refreshOpenState finds a box whose vv the played count meets.
     */
    private boolean canOpen = false;
    /**
     * The box that openBox requests. refreshOpenState sets it, and it is null when no box has
     * status 0.
     */
    private PreloadBoxInfo selectedBox;

    public static TreasureBoxDialog newInstance() {
        TreasureBoxDialog fragment = new TreasureBoxDialog();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the EventBus subscription follows the
        // fragment lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onPreloadBoxDown(EventPreloadBoxListDone event) {
        if (event.isSuccess()) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is made full screen with no title and the black_70 color as background. Its
        // decor padding is removed so the content covers the whole window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(R.color.black_70);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        View rootView = inflater.inflate(R.layout.dialog_treasure_lists, container, false);
        rootView.setOnClickListener(this);
        getDialog().setOnKeyListener(this);
        boxContainer = (LinearLayout) rootView.findViewById(R.id.treasure_container);
        // addBoxViews calls size() on the list, so it runs only when the list exists.
        if (ResourceManager.getInstance().getPreloadBoxInfos() != null) {
            addBoxViews();
        }
        confirmButton = (TextView) rootView.findViewById(R.id.treasure_btn_confirm);
        noBoxHint = (TextView) rootView.findViewById(R.id.no_box_can_open);
        // Must run after both views are bound, since it styles confirmButton and noBoxHint.
        refreshOpenState();
        return rootView;
    }

    private void refreshOpenState() {
        selectedBox = findUnopenedBox();
        if (selectedBox == null) {
            // Without an openable box the button gets the common default style, and canOpen keeps
            // its previous value, which is false on a fresh dialog.
            confirmButton.setBackgroundResource(R.drawable.btn_common_default_radius_44);
            confirmButton.setTextColor(getResources().getColor(R.color.treasure_box_common_text));
            noBoxHint.setVisibility(View.VISIBLE);
            noBoxHint.setText(getResources().getString(R.string.info_no_box_can_open));
        } else {
            // For example, a box with vv 3 can be opened after 3 played videos and shows the
            // need-more hint after 2.
            if(GrowthManager.getInstance().getPlantingManager().getPlayedVideoCount() >= selectedBox.getVv()) {
                noBoxHint.setVisibility(View.GONE);
                canOpen = true;
            } else {
                confirmButton.setBackgroundResource(R.drawable.btn_common_default_radius_44);
                confirmButton.setTextColor(getResources().getColor(R.color.treasure_box_common_text));
                noBoxHint.setVisibility(View.VISIBLE);
                noBoxHint.setText(getResources().getString(R.string.info_need_more_vv_can_open));
                canOpen = false;
            }
        }
    }

    private PreloadBoxInfo findUnopenedBox() {
        PreloadBoxInfo target = null;
        List<PreloadBoxInfo> boxInfos = ResourceManager.getInstance().getPreloadBoxInfos();
        if (boxInfos != null) {
            for (PreloadBoxInfo box : boxInfos) {
                // Status 0 marks a box not yet opened, and the first such box in list order is
                // chosen. openBox sets status 1 on success.
                if (box.getStatus() == 0) {
                    target = box;
                    break;
                }
            }
        }
        return target;
    }

    private void addBoxViews() {
        int boxCount = ResourceManager.getInstance().getPreloadBoxInfos().size();
        // Only the last five boxes are shown; for example, 8 boxes give i from 3 to 7, and 3 boxes
        // give 0 to 2.
        int i = boxCount < 5 ? 0 : boxCount - 5;
        int w = getResources().getDimensionPixelSize(R.dimen.dimen_218px);
        int h = getResources().getDimensionPixelSize(R.dimen.dimen_334px);
        for (; i < boxCount; i++) {
            PreloadBoxInfo info = ResourceManager.getInstance().getPreloadBoxInfos().get(i);
            // Each box keeps its index in the full list, not its position in the row.
            info.setIndex(i);
            TreasureBoxView view = new TreasureBoxView(getContext(), info);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            if (i > 0) {
                lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_22px);
            }
            view.setLayoutParams(lp);
            boxContainer.addView(view);
            // An arrow divider goes between neighbors, so five boxes get four dividers.
            if (i < boxCount - 1) {
                boxContainer.addView(createDivider());
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down events are handled; every other action returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back always closes the dialog and is consumed.
                dismissAllowingStateLoss();
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) && canOpen) {
                openBox();
                // Opening does not consume the key, so it still reaches the default handling.
                return false;
            }
            return false;
        }
        return false;
    }

    private View createDivider() {
        View v = new View(getContext());
        int w = getResources().getDimensionPixelOffset(R.dimen.dimen_18px);
        int h = getResources().getDimensionPixelOffset(R.dimen.dimen_32px);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_28px);
        v.setBackgroundResource(R.drawable.treasure_dialog_right_arrow);
        v.setLayoutParams(params);
        return v;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View v) {
        // A click on the root view opens the box under the same canOpen rule as the confirm keys.
        if (canOpen) {
            openBox();
        }
    }

    private void openBox() {
        // With no network only a toast is shown, and the dialog stays open.
        if (!DeviceUtil2.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastRes(R.string.toast_invalid_network);
        } else {
            if (selectedBox != null) {
                // The name is read before the request, so the saved point record uses the box
                // chosen at request time.
                final String name = selectedBox.getName();
                // The box id is sent as a string, with its vv value as the second argument.
                GrowthRequests.requestOpenBox("" + selectedBox.getId(), selectedBox.getVv(),
                        new BaseResListener() {
                            @Override
                            protected void onPostResult(Object o) {
                                handleOpenBox((ResOpenBox) o);
                            }

                            protected void handleOpenBox(ResOpenBox response) {
                                List<BoxPrize> gained = response.getData();
                                // Points are summed only from prizes with a positive gain; for
                                // example, gains of 5, 0 and 3 give 8. An empty prize list goes
                                // through onFailHook with its own message.
                                if (gained != null && gained.size() > 0) {
                                    int orangePoints = 0;
                                    for (BoxPrize info : gained) {
                                        if (info.getGainPoints() > 0) {
                                            orangePoints += info.getGainPoints();
                                        }
                                    }
                                    GrowthUtils.saveOrangePointRecord(name, orangePoints);
                                    // Setting status 1 on this box makes findUnopenedBox skip it
                                    // from then on.
                                    selectedBox.setStatus(1);
                                    TreasureBoxDialog.this.dismiss();
                                    // The dialog is dismissed first. The prize dialog needs the
                                    // activity's fragment manager, so it is shown only while
                                    // getActivity is not null.
                                    if (getActivity() != null) {
                                        DialogLauncher.showNewPlantingPrizeDialog(getActivity().getSupportFragmentManager(), response.getData());
                                    }
                                    GrowthManager.getInstance().getPlantingManager().onBoxOpened();
                                } else {
                                    onFailHook(-1, GlobalApplication.getApplication().getString(R.string.growth_toast_no_box_prize));
                                }
                            }

                            @Override
                            protected void onFailHook(int errorCode, String message) {
                                // An empty message falls back to the generic failure text. The box
                                // keeps its status here, so findUnopenedBox can return it
                                // afterwards.
                                message = TextUtils.isEmpty(message) ? GlobalApplication.getApplication().getString(R.string.growth_toast_open_box_fail) : message;
                                // The planting manager is told the box is not opened before the
                                // toast is shown.
                                GrowthManager.getInstance().getPlantingManager().setBoxOpened(false);
                                GlobalApplication.getInstance().showToast(message);
                                TreasureBoxDialog.this.dismiss();
                            }
                        });
            }
        }
    }
}
