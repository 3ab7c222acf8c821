/*
 * Loads the child's record from ApiUrls.babyInfoUrl with a JsonLoader that is started in onCreate
 * and cancelled in onDestroy. The reply is accepted only when retCode is "200". A data object then
 * sets the key_child_info_submit preference to true. The main handler then shows the hint when
 * data is absent, or the data's raw JSON when it is present.
 */
package tv.fun.orange.ui.childsetting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.utils.ApiUrls;

/**
 * 宝宝信息: shows the child's information the account has on the server, or asks for it when
 * there is none; a found record is remembered as submitted, as the kids' detail page does.
 */
public class ChildSettingsActivity extends Activity {
    private TextView infoText;
    private JsonLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_settings);
        infoText = (TextView) findViewById(R.id.child_info_text);
        loader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode code) {
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                JSONObject json = JSONObject.parseObject(jsonStr);
                // Any other code, or text that does not parse, rejects the reply and leaves the
                // text unchanged.
                if (json == null || !"200".equals(json.getString("retCode"))) {
                    return false;
                }
                final JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    // Written before the UI post, so the flag is stored even if the screen closes
                    // before the text appears; nothing here ever clears it.
                    PreferenceStore.getInstance().putBoolean("key_child_info_submit", true);
                }
                // The TextView is changed only inside this post to the main handler.
                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null) {
                            infoText.setText(R.string.child_settings_hint);
                        } else {
                            // Shows the record as raw JSON text, not as separate fields.
                            infoText.setText(data.toJSONString());
                        }
                    }
                });
                return true;
            }
        }, ApiUrls.babyInfoUrl());
        loader.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before onCreate set the loader.
        if (loader != null) {
            loader.cancel();
        }
    }
}
