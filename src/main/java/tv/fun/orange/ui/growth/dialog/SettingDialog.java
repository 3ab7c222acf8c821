/*
 * Shows a settings dialog for the planting game, with rows for nickname, sex, push switch, hello
 * switch and guide, driven by D-pad keys and clicks. Sex is kept in GrowthManager and the two
 * switches in PreferenceStore under key_setting_push_switch and key_setting_hello_switch. Each
 * change is applied at once and restarts SaveCountdownHandler, which sends all settings through
 * updateSetting about two seconds after the last change. The nickname is set in
 * SetNickNameActivity and comes back as an EventSetNickName on EventBus, which triggers an
 * immediate save. If the view is destroyed while a delayed save is pending, the save runs
 * immediately.
 */
package tv.fun.orange.ui.growth.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.commonres.widget.StringCycler;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.event.EventSetNickName;
import tv.fun.orange.growth.planting.TreeInfo;
import tv.fun.orange.ui.growth.mission.SetNickNameActivity;
import tv.fun.orange.ui.growth.planting.SettingSwitcher;

public class SettingDialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    public interface OnSettingListener {
        void onSexChange(int sex);

        void onGuideClick();

        void onSetNickName(String nickName);
    }

    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private TextView nicknameArrow;

    private RelativeLayout sexLayout;
    private TextView maleText;
    private TextView femaleText;

    private RelativeLayout pushLayout;
    private SettingSwitcher pushSwitcher;

    private RelativeLayout helloLayout;
    private SettingSwitcher helloSwitcher;

    private RelativeLayout guideLayout;
    private TextView guideArrow;

    private OnSettingListener listener;

    private SaveCountdownHandler saveHandler;

    /**
     * Message code used for every countdown tick; countdownStart is the number of one-second ticks
     * before a save.
     */
    private final int messageWhat = 100001;
    private final int countdownStart = 2;


    public static SettingDialog newInstance() {
        SettingDialog dialog = new SettingDialog();
        Bundle args = new Bundle();
        args.putBoolean("key_cancelable", true);
        dialog.setArguments(args);
        return dialog;
    }

    public SettingDialog(){
        // Handler's no-argument constructor binds to the Looper of the constructing thread, so
        // countdown ticks and delayed saves run on that thread.
        saveHandler = new SaveCountdownHandler();
    }

    public void setOnSettingListener(OnSettingListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.black_65);

        View rootView = inflater.inflate(R.layout.dialog_setting, container, false);
        setupViews(rootView);
        // The registration check keeps a repeated onCreateView from registering the same instance
        // twice; onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void setupViews(View rootView) {
        nicknameLayout = (RelativeLayout) rootView.findViewById(R.id.plant_setting_nickname_layout);
        nicknameText = (TextView) rootView.findViewById(R.id.plant_setting_nick_name);
        nicknameArrow = (TextView) rootView.findViewById(R.id.plant_setting_nick_name_arrow);

        nicknameArrow.setTypeface(ResourceCache.getIconTypeface());
        nicknameArrow.setText(" \ue607");

        sexLayout = (RelativeLayout) rootView.findViewById(R.id.plant_setting_sex_layout);
        maleText = (TextView) rootView.findViewById(R.id.plant_setting_male);
        femaleText = (TextView) rootView.findViewById(R.id.plant_setting_female);

        pushLayout = (RelativeLayout) rootView.findViewById(R.id.plant_setting_push_layout);
        pushSwitcher = (SettingSwitcher) rootView.findViewById(R.id.plant_setting_push_switcher);
        // Any stored value other than 0 maps to index 1, and a missing key defaults to 1, so the
        // cycler only ever gets index 0 or 1.
        int index = PreferenceStore.getInstance().getInt("key_setting_push_switch", 1);
        if( index == 0){
            index = 0;
        } else {
            index = 1;
        }
        pushSwitcher.setTextValues(new StringCycler(getResources().getStringArray(R.array.push_switch), index));
        pushSwitcher.setSettingSwitcherListener(new SettingSwitcher.OnSettingSwitcherListener() {
            @Override
            public void onSwitcherClick(View view, int iIndex) {
                togglePush();
            }
        });

        helloLayout = (RelativeLayout) rootView.findViewById(R.id.plant_setting_hello_layout);
        helloSwitcher = (SettingSwitcher) rootView.findViewById(R.id.plant_setting_hello_switcher);
        index = PreferenceStore.getInstance().getInt("key_setting_hello_switch", 1);
        if( index == 0){
            index = 0;
        } else {
            index = 1;
        }
        helloSwitcher.setTextValues(new StringCycler(getResources().getStringArray(R.array.push_switch), index));
        helloSwitcher.setSettingSwitcherListener(new SettingSwitcher.OnSettingSwitcherListener() {
            @Override
            public void onSwitcherClick(View view, int iIndex) {
                toggleHello();
            }
        });

        guideLayout = (RelativeLayout) rootView.findViewById(R.id.plant_setting_guide_layout);
        guideArrow = (TextView) rootView.findViewById(R.id.plant_setting_guide_arrow);
        guideArrow.setTypeface(ResourceCache.getIconTypeface());
        guideArrow.setText(" \ue607");

        // Only the nickname and guide rows get click listeners. Sex, push and hello change through
        // left/right keys in onKey, and all five rows get key listeners.
        nicknameLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);

        nicknameLayout.setOnKeyListener(this);
        sexLayout.setOnKeyListener(this);
        pushLayout.setOnKeyListener(this);
        helloLayout.setOnKeyListener(this);
        guideLayout.setOnKeyListener(this);


        // Focus changes on the push and hello rows are forwarded to their switchers; the sex row
        // has no switcher.
        sexLayout.setOnFocusChangeListener(this);
        pushLayout.setOnFocusChangeListener(this);
        helloLayout.setOnFocusChangeListener(this);

        refreshState();
    }

    private void refreshState() {
        TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTree();
        if (treeInfo != null) {
            nicknameText.setText(treeInfo.getNickName());
        }

        // 1 = male, 2 = female
        int sex = GrowthManager.getInstance().getSex();
        // Any sex value other than 1 or 2 leaves both backgrounds as they are.
        if (1 == sex) {
            maleText.setBackgroundResource(R.drawable.plant_setting_sex_select);
            femaleText.setBackgroundResource(R.drawable.plant_setting_sex_normal);
        } else if (2 == sex) {
            femaleText.setBackgroundResource(R.drawable.plant_setting_sex_select);
            maleText.setBackgroundResource(R.drawable.plant_setting_sex_normal);
        }
    }

    private void toggleSex() {
        int sex = GrowthManager.getInstance().getSex();
        // Alternates between 1 and 2: 1 becomes 2, 2 becomes 1, and an unset 0 becomes 1.
        sex = sex % 2 + 1;
        GrowthManager.getInstance().setSex(sex);

        refreshState();

        // Each change restarts the countdown, so a burst of toggles is saved only once, two ticks
        // after the last one.
        if (saveHandler != null) {
            saveHandler.startCountdown();
        }

        if (listener != null) {
            listener.onSexChange(sex);
        }
    }

    private void togglePush() {
        int pushSwitch = PreferenceStore.getInstance().getInt("key_setting_push_switch", 1);
        // Flips 0 to 1 and 1 to 0. The new value goes both to the preference and to the tip
        // controller, and saveSettings reads it back from the preference later.
        int value = (pushSwitch + 1) % 2;
        PreferenceStore.getInstance().putInt("key_setting_push_switch", value);
        GrowthManager.getInstance().getTipController().setPushSwitchStatus(value);

        refreshState();

        if (saveHandler != null) {
            saveHandler.startCountdown();
        }
    }

    private void openGuide() {
        final TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTree();
        // Without a tree nothing happens. At the maximum level only a toast appears and the dialog
        // stays open.
        if (treeInfo != null) {
            if( GrowthManager.getInstance().getPlantingManager().isLevelReached(treeInfo.getTreeId())){
                GlobalApplication.getInstance().showToastRes(R.string.growth_plant_setting_guide_max_level_toast);
            } else {
                if (listener != null) {
                    listener.onGuideClick();
                }
                dismissAllowingStateLoss();
            }
        }

    }

    /**
     * The chosen nickname is not returned here; it arrives later through onChangeNickName.
     */
    private void openNickName() {
        Intent i = new Intent(getActivity(), SetNickNameActivity.class);
        getActivity().startActivity(i);
    }

    private void toggleHello() {
        int helloSwitch = PreferenceStore.getInstance().getInt("key_setting_hello_switch", 1);
        int value = (helloSwitch + 1) % 2;
        PreferenceStore.getInstance().putInt("key_setting_hello_switch", value);
        GrowthManager.getInstance().getTipController().setHelloSwitchStatus(value);

        refreshState();

        if (saveHandler != null) {
            saveHandler.startCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plant_setting_nickname_layout) {
            openNickName();
        } else if (v.getId() == R.id.plant_setting_sex_layout) {
            toggleSex();
        } else if (v.getId() == R.id.plant_setting_push_layout) {
            togglePush();
        } else if (v.getId() == R.id.plant_setting_guide_layout) {
            openGuide();
        } else if (v.getId() == R.id.plant_setting_hello_layout) {
            toggleHello();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only key-down of left or right is handled. Other keys return false, so up/down focus
        // movement and other keys keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (v.getId() == R.id.plant_setting_sex_layout) {
                    toggleSex();
                } else if (v.getId() == R.id.plant_setting_push_layout) {
                    if (pushSwitcher != null) {
                        pushSwitcher.onKeyDown(keyCode, event);
                    }
                } else if (v.getId() == R.id.plant_setting_hello_layout) {
                    if (helloSwitcher != null) {
                        helloSwitcher.onKeyDown(keyCode, event);
                    }
                } else {
                    // Rows without a value (nickname and guide) act only on right, which opens
                    // them like a click. Left on these rows is consumed and does nothing.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        onClick(v);
                    }
                }
                // left/right key presses are always consumed
                result = true;
            }
        }

        return result;
    }

    private void saveSettings(){
        String nickName = GrowthManager.getInstance().getNickName();
        // All four values are read fresh at save time, so the latest change to each is what gets
        // sent.
        int pushSwitch = PreferenceStore.getInstance().getInt("key_setting_push_switch", 1);
        int sex = GrowthManager.getInstance().getSex();
        int helloSwitch = PreferenceStore.getInstance().getInt("key_setting_hello_switch", 1);
        GrowthManager.getInstance().getPlantingManager().updateSetting(nickName, sex, pushSwitch, helloSwitch);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeNickName(EventSetNickName event) {
        // Only a successful change is applied, and it is saved at once, bypassing the countdown.
        if( event.isSuccess()){
            GrowthManager.getInstance().setNickName(event.getNickName());

            nicknameText.setText(event.getNickName());

            saveSettings();

            if (listener != null) {
                listener.onSetNickName(event.getNickName());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (saveHandler != null) {
            // A countdown above zero means a delayed save has not run yet, so its pending tick is
            // removed and the save happens now, keeping the change from being lost. After a
            // completed save the countdown is 0, so nothing is saved twice.
            if (saveHandler.getCountdown() > 0) {
                saveHandler.removeCallbacksAndMessages(null);
                saveSettings();
            }
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        SettingSwitcher switcher = null;
        if (v.getId() == R.id.plant_setting_sex_layout) {
            switcher = null;
        } else if (v.getId() == R.id.plant_setting_push_layout) {
            switcher = pushSwitcher;
        } else if (v.getId() == R.id.plant_setting_hello_layout) {
            switcher = helloSwitcher;
        }

        if (switcher != null) {
            switcher.onFocusChange(v, hasFocus);
        }
    }

    // Delays saving so that quick successive changes are saved once
    public class SaveCountdownHandler extends Handler{
        /**
         * Remaining ticks before the save; it is 0 before any change and after a save has run.
         */
        private int countdown;

        public void startCountdown(){
            // Removing queued ticks first means only one countdown runs at a time.
            removeCallbacksAndMessages(null);

            countdown = countdownStart;
            sendEmptyMessageDelayed(messageWhat, 1000);
        }

        public int getCountdown(){
            return countdown;
        }

        @Override
        public void handleMessage(Message msg) {
            // Traced from startCountdown: after 1 s the count drops from 2 to 1 and the tick is
            // re-sent; after 2 s it reaches 0 and saveSettings runs.
            countdown--;

            if (countdown <= 0) {
                saveSettings();
            } else {
                sendEmptyMessageDelayed(messageWhat, 1000);
            }
        }
    }
}
