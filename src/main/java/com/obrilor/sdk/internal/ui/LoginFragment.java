/*
 * Shows the phone-and-password login form and carries a login request through to its result.
 * onCreateView inflates the form, and initViews sets the hints, the optional prefilled user name
 * and click handling. The login button runs doLogin: it reports the attempt, checks network, phone
 * and password, shows the host's loading indicator and sends a LoginRequest through
 * ISdkInterfaceImpl. The success and failure paths notify the shared login callback held by
 * InnerInstanceHolder, hide the loading indicator and toast the outcome; success also finishes the
 * host activity. The host activity is cast to BaseActivity throughout.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.GameAccount;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.InnerInstanceHolder;
import tv.fun.orange.mediabuy.internal.bean.request.LoginRequest;
import tv.fun.orange.mediabuy.internal.bean.response.Common2Response;
import com.obrilor.sdk.internal.task.ISdkInterfaceImpl;
import tv.fun.funactivity.utils.DeviceUtil;
import tv.fun.appupgrade.utils.SystemUtils;
import com.obrilor.sdk.utils.ReportHelper;
import com.obrilor.sdk.utils.Utils;

public class LoginFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = LoginFragment.class.getSimpleName();
    private EditText mUserNameView;
    private EditText mPwdView;
    private Button mLoginBtn;
    private Button mRegisterBtn;
    private Button mPwdForgetBtn;
    /**
     * User name to prefill into the form. A null or empty value leaves the field blank.
     */
    private String userName;

    public LoginFragment() {
        this(null);
    }
    
    /**
     * The value is kept only in this field, not in fragment arguments, so an instance that the
     * system recreates through the no-argument constructor starts with null.
     */
    public LoginFragment(String userName) {
        this.userName = userName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container,
                false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        mUserNameView = (EditText) view.findViewById(R.id.edittext_username);
        mPwdView = (EditText) view.findViewById(R.id.edittext_password);
        mLoginBtn = (Button) view.findViewById(R.id.login);
        mRegisterBtn = (Button) view.findViewById(R.id.register);
        mPwdForgetBtn = (Button) view.findViewById(R.id.pwd_forget);

        // The subtitle is replaced only when the Utils platform check passes and the device brand
        // contains the given text. Otherwise the layout's own subtitle text stays.
        TextView subTitle = (TextView) view.findViewById(R.id.setting_subtitle);
        String oemid = null;
        if (oemid != null && oemid.contains("cvte")) {
            subTitle.setText("");
        } else if (Utils.isFunTVPlatform(getActivity())) {
            String deviceBrand = DeviceUtil.getDeviceBrand(getActivity());
            if (deviceBrand != null && deviceBrand.contains("obrilor")) {
                subTitle.setText(R.string.label_login_subtitle_fun);
            }
        }
        
        // Each hint is wrapped in an AbsoluteSizeSpan covering the whole string. It therefore
        // renders at the common 32px dimension, in pixels because dip is false, whatever the
        // field's own text size.
        Resources res = getResources();
    	int textSize = res.getDimensionPixelSize(R.dimen.common_32px_text_size);
		SpannableString usernameHintText = new SpannableString(res.getString(R.string.hint_login_input_username));
		usernameHintText.setSpan(new AbsoluteSizeSpan(textSize, false), 0, usernameHintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mUserNameView.setHint(new SpannedString(usernameHintText));
		
		SpannableString pwdHintText = new SpannableString(res.getString(R.string.hint_input_password));
		pwdHintText.setSpan(new AbsoluteSizeSpan(textSize, false), 0, pwdHintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPwdView.setHint(new SpannedString(pwdHintText));
		
		if (!TextUtils.isEmpty(userName)) {
			mUserNameView.setText(userName);
		}
		
        /*
         * 手机号注册读秒期间，而后进入到密码登录界面，
         * 此时需自动回显该手机号
         */
        mUserNameView.requestFocus();

        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mPwdForgetBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.login == id) {
            doLogin();
        } else if (R.id.register == id) {
            doRegister();
        } else if (R.id.pwd_forget == id) {
            doPwdForget();
        }
    }

    /**
     * The attempt is reported before any check, so rejected taps are counted too. Network, phone
     * length and password length are then checked in that order. The first failure toasts, logs
     * and returns before loading is shown, so no request is sent.
     */
    private void doLogin() {
        ReportHelper.reportLogin(getActivity(), mUserNameView.getText().toString(), 3);

        if (!SystemUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.toast_invalid_network, Toast.LENGTH_SHORT).show();
            Log.i(TAG, "doLogin(), " + getActivity().getString(R.string.toast_invalid_network));
            return;
        }

        String loginRegisterPhone = mUserNameView.getText().toString();
        if (!Utils.isPhoneLenValid(loginRegisterPhone)) {
        	Toast.makeText(getActivity(), R.string.toast_invalid_login_phone, Toast.LENGTH_SHORT).show();
        	Log.i(TAG, "doLogin(), " + getActivity().getString(R.string.toast_invalid_login_phone));
        	return;
        }

        String loginRegisterPwd = mPwdView.getText().toString();
        if (!Utils.isPwdLenValid(loginRegisterPwd)) {
        	Toast.makeText(getActivity(), R.string.toast_invalid_register_pwd, Toast.LENGTH_SHORT).show();
        	Log.i(TAG, "doLogin(), " + getActivity().getString(R.string.toast_invalid_register_pwd));
        	return;
        }
        
        ((BaseActivity) getActivity()).showLoading(true);

        // The leading 3 is the same value passed to every ReportHelper call in this class. The
        // last argument is left null.
        LoginRequest request = new LoginRequest(3,
        		loginRegisterPhone,
        		loginRegisterPwd, null);

        // Both result handlers below move their UI work onto the main thread themselves, so they
        // do not depend on which thread delivers the callback.
        ISdkInterfaceImpl.getInstance().login(request,
                new IRequestCallback<Common2Response>() {
                    @Override
                    public void onSuccess(Common2Response result) {
                        onLoginSuccess(result);

                        // The report reads the user name field at callback time, so edits made
                        // while waiting change what is reported. The report is skipped once the
                        // fragment is detached.
                        if (getActivity() != null) {
                            ReportHelper.reportLoginSuccess(getActivity(), 
                                    mUserNameView.getText().toString(), 3);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        onLoginFailed(errCode, msg);

                        if (getActivity() != null) {
                            ReportHelper.reportLoginFailed(getActivity(), 
                                    mUserNameView.getText().toString(), 3, errCode);
                        }
                    }
                });
    }

    /**
     * A missing activity is only logged here. The main-looper post still goes ahead, so the shared
     * login callback is notified even after the fragment detaches.
     */
    private void onLoginSuccess(final Common2Response result) {
        Activity a = getActivity();
        if (a == null) {
            Log.i(TAG, "onLoginSuccess, getActivity() is null.");
        }

        // A Handler on the main looper needs no activity, unlike the runOnUiThread call used in
        // onLoginFailed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The GameAccount is built from four response fields: user name, user type, game
                // login id and game login password.
                if (InnerInstanceHolder.INSTANCE.getFunLoginCallback() != null) {
                    InnerInstanceHolder.INSTANCE.getFunLoginCallback()
                            .onLoginSuccess(
                            new GameAccount(result.getFunUserName(),
                                    result.getFunUserType(),
                                    result.getGameLoginId(),
                                    result.getGameLoginPwd()));
                }

                // The activity is fetched again because it can be gone by the time this posted
                // task runs, and the views and the finish call need it.
                Activity a1 = getActivity();
                if (a1 == null) {
                    Log.i(TAG, "onLoginSuccess, run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity) a1).showLoading(false);
                Toast.makeText(a1, R.string.toast_login_success,
                        Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onLoginSuccess(), login success");

                a1.finish();
            }
        });
    }

    /**
     * Unlike the success path, a detached fragment returns early here, so the shared callback is
     * not told about the failure.
     */
    private void onLoginFailed(final int errCode, final String msg) {
        Activity a = getActivity();
        if (a == null) {
            Log.i(TAG, "onLoginFailed, getActivity() is null.");
            return;
        }

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (InnerInstanceHolder.INSTANCE.getFunLoginCallback() != null) {
                    InnerInstanceHolder.INSTANCE.getFunLoginCallback()
                            .onLoginFailed(errCode, msg);
                }

                Activity a1 = getActivity();
                if (a1 == null) {
                    Log.i(TAG, "onLoginFailed, run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity) a1).showLoading(false);
                // Error codes 1403 and 1304 each select their own toast string. Every other code
                // shows the generic failure toast, and the raw code and message go only to the
                // log.
                int toastId = R.string.toast_login_failed;
                if (errCode == 1403) {
                    toastId = R.string.toast_login_failed_unregister;
                } else if (errCode == 1304) {
                    toastId = R.string.toast_login_failed_incorrect_pwd; 
                }
                Toast.makeText(a1, toastId, Toast.LENGTH_SHORT)
                        .show();
                Log.i(TAG, "onLoginFailed(), login failed, errCode=" + errCode
                        + ", msg=" + msg);
            }
        });
    }

    /**
     * Opens RegisterFragment with 1 and no prefill. doPwdForget passes 3 together with the current
     * user name text.
     */
    private void doRegister() {
        RegisterFragment f = new RegisterFragment(1);
        ((BaseActivity) getActivity()).replaceFragment(f);
    }

    private void doPwdForget() {
        RegisterFragment f = new RegisterFragment(
                3, mUserNameView.getText().toString());
        ((BaseActivity) getActivity()).replaceFragment(f);
    }
}
