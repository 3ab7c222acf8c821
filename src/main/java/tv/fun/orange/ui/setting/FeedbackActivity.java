/*
 * Shows the installed app version and the about text, joining every line of about_info_arr with
 * newlines.
 */
package tv.fun.orange.ui.setting;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import tv.fun.orange.R;

/**
 * 关于: shows the app version and the about lines.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TextView versionText = (TextView) findViewById(R.id.about_version);
        TextView infoText = (TextView) findViewById(R.id.about_info);
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText(getString(R.string.about_version, versionName));
        infoText.setText(TextUtils.join("\n", getResources().getStringArray(R.array.about_info_arr)));
    }
}
