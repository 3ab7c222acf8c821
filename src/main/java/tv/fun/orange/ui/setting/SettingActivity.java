/*
 * Offers two buttons that open bundled asset pages in the web view screen through NavigationUtils;
 * each page is titled with its setting item string.
 */
package tv.fun.orange.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import tv.fun.orange.R;
import tv.fun.orange.lucky.utils.NavigationUtils;

/**
 * 设置: opens the user protocol and the privacy policy, both bundled as asset pages.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_user_protocol).setOnClickListener(this);
        findViewById(R.id.setting_privacy_policy).setOnClickListener(this);
        // The user protocol button takes focus first, so the remote starts on it.
        findViewById(R.id.setting_user_protocol).requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        if (v.getId() == R.id.setting_user_protocol) {
            NavigationUtils.startWebViewActivity(this, "file:///android_asset/UserProtocol.htm",
                    getString(R.string.setting_item_user_protocol));
        } else if (v.getId() == R.id.setting_privacy_policy) {
            NavigationUtils.startWebViewActivity(this, "file:///android_asset/PrivacyPolicy.htm",
                    getString(R.string.setting_item_privacy_policy));
        }
    }
}
