/*
 * Edits the user's nickname: the field opens with the name GrowthManager holds, a click sends the
 * trimmed text through the mission manager, and onSetNickName takes the EventSetNickName reply on
 * the main thread. Only a successful reply stores the returned name and closes the screen; a
 * failed one leaves the screen open and toasts the error. The activity stays registered with
 * EventBus from onCreate until onDestroy.
 */
package tv.fun.orange.ui.growth.mission;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.event.EventSetNickName;

/**
 * Lets the user type a nickname and sends it; the screen closes once the server has taken it
 * (EventSetNickName), or shows the reason it failed.
 */
public class SetNickNameActivity extends FragmentActivity implements View.OnClickListener {

    private EditText nickNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nick_name);
        nickNameInput = (EditText) findViewById(R.id.nick_name_input);
        nickNameInput.setText(GrowthManager.getInstance().getNickName());
        findViewById(R.id.nick_name_confirm).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming first means text made only of spaces, such as "   ", becomes empty and is
        // refused with a toast instead of being sent.
        String nickName = nickNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            GlobalApplication.getInstance().showToastRes(R.string.growth_nick_name_empty);
        } else {
            GrowthManager.getInstance().getMissionManager().setNickName(nickName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetNickName(EventSetNickName event) {
        if (event.isSuccess()) {
            // The stored name is the one carried back by the event, not the text typed in the
            // field.
            GrowthManager.getInstance().setNickName(event.getNickName());
            finish();
        } else {
            GlobalApplication.getInstance().showToast(event.getErrMsg());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ends delivery of EventSetNickName to this activity once it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
