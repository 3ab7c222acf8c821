/*
 * Sign-in screen: it loads the sign info (id, rules, title) when it opens and reloads it after any
 * dialog reports success. The five buttons either open SignCodeDialog in a given mode with the
 * current signId, or, for "get code", fetch the user's code first and then open the output dialog
 * with it. Loader results are parsed on the loader's thread and posted to the main handler before
 * any field or view is touched.
 */
package tv.fun.orange.ui.action;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import tv.fun.orange.R;
import tv.fun.orange.bean.SignResultBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.utils.ApiUrls;

/**
 * 签到页: loads the sign info, then signs in, shows the user's sign code, takes a friend's code,
 * shows the rules or draws a prize through SignCodeDialog.
 */
public class SignActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "SignActivity";

    private TextView infoText;
    /**
     * Stays 0 until the first info result is applied, so dialogs or code requests started earlier
     * send 0 as the id.
     */
    private int signId;
    /**
     * Null until the info loads; the rule dialog is then given null.
     */
    private String ruleText;
    private JsonLoader infoLoader;
    private JsonLoader codeLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        infoText = (TextView) findViewById(R.id.sign_info_text);
        findViewById(R.id.sign_in_btn).setOnClickListener(this);
        findViewById(R.id.sign_get_code_btn).setOnClickListener(this);
        findViewById(R.id.sign_input_code_btn).setOnClickListener(this);
        findViewById(R.id.sign_rule_btn).setOnClickListener(this);
        findViewById(R.id.sign_extract_prize_btn).setOnClickListener(this);
        findViewById(R.id.sign_in_btn).requestFocus();
        loadSignInfo();
    }

    private void loadSignInfo() {
        infoLoader = new JsonLoader(new SimpleObserver() {
            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.d(TAG, "sign info:" + jsonStr);
                final JSONObject json = JSON.parseObject(jsonStr);
                // A reply without retCode "200" or without a data object is rejected, and the
                // previous id, rules and title stay in place.
                if (json == null || !"200".equals(json.getString("retCode")) || json.getJSONObject("data") == null) {
                    return false;
                }
                final JSONObject data = json.getJSONObject("data");
                // Fields and the title view are written on the main thread, so onClick always
                // reads them on the same thread that set them.
                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        signId = data.getIntValue("sign_id");
                        ruleText = data.getString("rule");
                        infoText.setText(data.getString("title"));
                    }
                });
                return true;
            }
        }, ApiUrls.signInfoUrl());
        infoLoader.execute();
    }

    /**
     * Uses signId as it stands at the click, so a click before the info has loaded asks for the
     * code of id 0.
     */
    private void loadSignCode() {
        codeLoader = new JsonLoader(new SimpleObserver() {
            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                final JSONObject json = JSON.parseObject(jsonStr);
                if (json == null || !"200".equals(json.getString("retCode"))) {
                    return false;
                }
                // The whole "data" value is shown as the code text; only retCode is checked here,
                // so a missing data gives a null code.
                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Opening a dialog on a finishing activity would fail, so a late result is
                        // dropped.
                        if (!isFinishing()) {
                            SignCodeDialog dialog = openSignDialog(SignCodeDialog.TYPE_OUTPUT_DIALOG);
                            dialog.setCodeText(json.getString("data"));
                        }
                    }
                });
                return true;
            }
        }, ApiUrls.signCodeUrl(signId));
        codeLoader.execute();
    }

    private SignCodeDialog openSignDialog(int type) {
        // Every dialog gets the same callback: a success reloads the sign info, which refreshes
        // signId, ruleText and the title.
        SignCodeDialog dialog = new SignCodeDialog(this, type, signId, new SignCodeDialog.onSuccessCallback() {
            @Override
            public void onSuccess(SignResultBean.SignButtonData newSign) {
                loadSignInfo();
            }
        });
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sign_in_btn) {
            openSignDialog(SignCodeDialog.TYPE_RESTART_DIALOG);
        } else if (id == R.id.sign_get_code_btn) {
            loadSignCode();
        } else if (id == R.id.sign_input_code_btn) {
            openSignDialog(SignCodeDialog.TYPE_INPUT_DIALOG);
        } else if (id == R.id.sign_rule_btn) {
            // The rule text is set after show(), on the dialog that openSignDialog returns.
            openSignDialog(SignCodeDialog.TYPE_RULE_DIALOG).setRuleText(ruleText);
        } else if (id == R.id.sign_extract_prize_btn) {
            openSignDialog(SignCodeDialog.TYPE_EXTRACT_PRIZE_DIALOG);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling both loaders keeps late results from being posted for this screen; one that
        // was already posted still runs.
        super.onDestroy();
        if (infoLoader != null) {
            infoLoader.cancel();
        }
        if (codeLoader != null) {
            codeLoader.cancel();
        }
    }

    /**
     * Leaves start, end and error empty so each loader only supplies OnLoadResult; failed requests
     * therefore change nothing on screen.
     */
    private abstract static class SimpleObserver implements JsonLoadObserver {
        @Override
        public void OnLoadStart() {
        }

        @Override
        public void OnLoadEnd(StateCode code) {
        }

        @Override
        public void OnLoadError(String url) {
        }
    }
}
