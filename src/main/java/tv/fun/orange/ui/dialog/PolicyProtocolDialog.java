/*
 * Asks the user to accept the user agreement and privacy policy on behalf of a host activity.
 * Agreeing stores the ORANGE_APP_AGREE flag in PreferenceStore and closes the dialog. Declining or
 * pressing back closes it and finishes the host activity. The two text links open HTML pages
 * bundled in the app assets in a web view screen, while the dialog stays open.
 */
package tv.fun.orange.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.lucky.utils.NavigationUtils;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;

public class PolicyProtocolDialog extends Dialog implements View.OnClickListener {
    private Button agreeButton, noAgreeButton;
    /**
     * The host activity, finished when the user declines or presses back.
     */
    private Activity activity;
    private TextView userProtocolText, privacyPolicyText;

    public PolicyProtocolDialog(@NonNull Context context, Activity activity) {
        super(context, R.style.PolicyProtocolDialog);
        setContentView(R.layout.dialog_policy_protocol);
        this.activity = activity;
        agreeButton = (Button)findViewById(R.id.agree_btn);
        noAgreeButton = (Button)findViewById(R.id.no_agree_btn);
        userProtocolText = (TextView)findViewById(R.id.user_protocol);
        privacyPolicyText = (TextView)findViewById(R.id.privacy_policy);

        userProtocolText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        // Agree starts with focus, so pressing OK right away accepts.
        agreeButton.requestFocus();
        agreeButton.setFocusable(true);
        agreeButton.setOnClickListener(this);
        noAgreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_btn:{
                // Each button choice first sets its action id on the shared ReportData and sends
                // the report: 92 for agree and 93 for decline.
                ReportData.getInstance().setActionId("92");
                ReportUtil.sendActionReport();
                PreferenceStore.getInstance().putBoolean("ORANGE_APP_AGREE", true);
                dismiss();
                break;
            }
            case R.id.no_agree_btn: {
                ReportData.getInstance().setActionId("93");
                ReportUtil.sendActionReport();
                dismiss();
                activity.finish();
                break;
            }
            case R.id.user_protocol: {
                // Opens the bundled asset page in a web view and leaves the dialog open
                // underneath.
                NavigationUtils.startWebViewActivity(getContext(),
                        "file:///android_asset/UserProtocol.htm",
                        GrowthUtils.getStringById(R.string.setting_item_user_protocol));
                break;
            }
            case R.id.privacy_policy: {
                NavigationUtils.startWebViewActivity(getContext(),
                        "file:///android_asset/PrivacyPolicy.htm",
                        GrowthUtils.getStringById(R.string.setting_item_privacy_policy));
                break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean handled = false;
        // Back closes the dialog and finishes the activity on every back event, key-down and
        // key-up alike, and returns false. Other keys go through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            activity.finish();
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
