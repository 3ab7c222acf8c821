/*
 * Collects a phone number through an on-screen digit pad and checks it with the account service.
 * It then turns the same form into a code-and-password step for one of three modules: register,
 * bind or reset password. onCreate restores the module and number from the fragment arguments,
 * onCreateView builds the views, and onClick drives both steps by reading two tags on the first
 * button: a plain tag naming the current step by string resource id, and a keyed tag holding the
 * number's state. The check and the final requests answer through callbacks that post UI work to
 * the activity's main thread and recheck that the fragment is still attached, and the host
 * activity is cast to BaseActivity for the loading indicator and the next screen.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.internal.IRequestCallback;
import tv.fun.orange.mediabuy.internal.bean.request.Common1Request;
import tv.fun.orange.mediabuy.internal.bean.request.Common2Request;
import tv.fun.orange.mediabuy.internal.bean.response.Common2Response;
import tv.fun.orange.mediabuy.internal.bean.response.FunStateResponse;
import com.obrilor.sdk.internal.task.ISdkInterfaceImpl;
import tv.fun.funactivity.utils.DeviceUtil;
import tv.fun.appupgrade.utils.SystemUtils;
import com.obrilor.sdk.utils.ReportHelper;
import com.obrilor.sdk.utils.ResendTimer;
import com.obrilor.sdk.utils.TypefaceUtil;
import com.obrilor.sdk.utils.Utils;

/**
 * Handles clicks for every dial key and both action buttons itself, so one onClick method
 * dispatches on the view id.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Values stored under the R.integer.btn_tag_state tag of mButton1. INVALID is set by
     * initViews, by the watcher whenever the number is shorter than eleven characters, and by the
     * delete key. CLICKABLE, REGISTERED and UNREGISTERED are set only by a reply to
     * checkPhoneNumberState, and onClick reads them on the get-code step.
     */
    private static final int BTN_STATE_CLICKABLE = 1;
    private static final int BTN_STATE_INVALID = 2;
    private static final int BTN_STATE_REGISTERED = 3;

    private static final int BTN_STATE_UNREGISTERED = 4;
    /**
     * Module codes passed to the constructors and saved under "module". They pick the title, the
     * report calls, which number states block a code request, which code request is sent and which
     * final request the first button runs.
     */
    public static final int RIGISTER = 1;
    public static final int BOUND = 2;
    public static final int FIND_PWD = 3;

    private int mModule;
    /**
     * Phone number the requests use. The watcher and the delete key keep it equal to the first
     * field during the number step; the watcher is detached when the code step starts, so the
     * number survives while the same field takes the verification code.
     */
    private String mPhoneNumber = "";
    /**
     * Last state value returned by the registration check, or -1 after the number drops below
     * eleven characters.
     */
    private int mPhoneState = -1;

    /**
     * Shows under the number field whether the number is already taken or unknown; the check reply
     * sets it and the delete key hides it.
     */
    private TextView mRegisteredTipsView;
    private TextView mPwdTipsView;

    private EditText mEditText1;
    private EditText mEditText2;
    private Button mButton1;
    private Button mButton2;
    /**
     * Container for the digit buttons built in initDialView; it is hidden once the code step
     * begins.
     */
    private RelativeLayout mDialView;
    /**
     * Created when a code is first requested and replaced on each resend; the register and bind
     * success handlers cancel it before leaving.
     */
    private ResendTimer mResendTimer;
    /**
     * Kept in a field so the switch to the code step can remove this exact listener before
     * clearing the field.
     */
    private TextWatcher mEditText1Watcher;

    /**
     * The default module is RIGISTER with a null phone number, which skips the prefill step. A
     * fragment the system makes again this way gets its module and number back from its arguments.
     */
    public RegisterFragment() {
        this(RIGISTER);
    }

    /**
     * Builds with a null number, so initViews sends no check until the user enters eleven digits.
     */
    public RegisterFragment(int module) {
        this(module, null);
    }

    /**
     * Stores module and number both in fields and in the arguments bundle. onCreate reads them
     * back from the bundle, which is what lets a fragment rebuilt through the no-argument
     * constructor regain them; a null number stays null and skips the prefill.
     */
    public RegisterFragment(int module, String phoneNumber) {
        mModule = module;
        mPhoneNumber = phoneNumber;
        Bundle args = new Bundle();
        args.putInt("module", module);
        args.putString("phone_number", phoneNumber);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null here because every constructor calls setArguments.
        mModule = getArguments().getInt("module");
        mPhoneNumber = getArguments().getString("phone_number");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View root = inflater.inflate(R.layout.fragment_register, container,
                false);
        initViews(root);
        //埋点
        if (mModule == RIGISTER) {
            ReportHelper.reportRigister(getActivity());
        } else {
            if (mModule == FIND_PWD) {
                ReportHelper.reportResetPwd(getActivity());
            }
        }
        return root;
    }

    /**
     * Sets up the first step: number field fed only by the dial, password field and password tips
     * hidden, first button in the get-code step with state INVALID. The tags and views must exist
     * before the prefill and the watcher below, since both write to them.
     */
    private void initViews(View root) {
        TextView title = (TextView) root.findViewById(R.id.setting_title);
        if (mModule == RIGISTER)
            title.setText(R.string.label_account_register);
        else if (mModule == BOUND)
            title.setText(R.string.label_account_bound);
        else if (mModule == FIND_PWD)
            title.setText(R.string.label_find_pwd);

        TextView subtitle = (TextView) root.findViewById(R.id.setting_subtitle);

        String brand = null;

        if (null != brand && brand.contains("cvte")) {
            subtitle.setText("");
        } else if (Utils.isFunTVPlatform(getActivity())) {
            brand = DeviceUtil.getDeviceBrand(getActivity());
            if (null != brand && brand.contains("obrilor")) {
                subtitle.setText(R.string.label_login_subtitle_fun);
            }
        }

        mEditText1 = (EditText) root.findViewById(R.id.edittext_1);
        mEditText2 = (EditText) root.findViewById(R.id.edittext_2);
        mRegisteredTipsView = (TextView) root.findViewById(R.id.edittext_1_tips);
        mPwdTipsView = (TextView) root.findViewById(R.id.pwd_tips);

        mDialView = (RelativeLayout) root.findViewById(R.id.dial_container);

        mButton1 = (Button) root.findViewById(R.id.button_1);
        mButton2 = (Button) root.findViewById(R.id.button_2);

        Resources res = this.getResources();
        // The hint gets an AbsoluteSizeSpan over its whole length, with the false flag meaning the
        // size is in pixels, and is then copied into an immutable SpannedString before being set.
        int hintTextSize = res.getDimensionPixelSize(R.dimen.common_32px_text_size);
        SpannableString hint1 = new SpannableString(res.getString(R.string.hint_register_input_username));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(hintTextSize, false);
        hint1.setSpan(ass, 0, hint1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditText1.setHint(new SpannedString(hint1));

        SpannableString hint2 = new SpannableString(res.getString(R.string.hint_input_password));
        ass = new AbsoluteSizeSpan(hintTextSize, false);
        hint2.setSpan(ass, 0, hint2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditText2.setHint(new SpannedString(hint2));

        // Not focusable, so digits arrive only through the dial buttons; initial focus goes to the
        // "1" key in initDialView.
        mEditText1.setFocusable(false);
        mEditText2.setVisibility(View.GONE);

        mPwdTipsView.setVisibility(View.GONE);

        // The plain tag holds the string resource id of the current step, which onClick compares
        // with label_get_verifycode, label_register, label_bound and label_set_password. The keyed
        // tag holds one BTN_STATE value.
        mButton1.setTag(R.string.label_get_verifycode);
        mButton1.setOnClickListener(this);
        mButton1.setTag(R.integer.btn_tag_state, BTN_STATE_INVALID);
        mButton2.setOnClickListener(this);

        initDialView();


        // The prefill runs before the watcher is attached, so setText here fires no check and one
        // is sent explicitly for exactly eleven characters. Example: a prefilled ten-digit number
        // leaves the state INVALID until one more digit is typed, which reaches eleven through the
        // watcher and sends the check.
        if (null != mPhoneNumber) {
            mEditText1.setText(mPhoneNumber);
            if (mPhoneNumber.length() == 11) {
                checkPhoneNumberState();
            }
        }

        // Every edit copies the text into mPhoneNumber. Under eleven characters the state resets
        // to INVALID; at exactly eleven a check is sent. Longer text cannot come from the dial,
        // which appends only below eleven.
        mEditText1Watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPhoneNumber = s.toString();
                int len = s.length();
                // Example: deleting from eleven to ten digits marks the state INVALID again, and
                // any late reply for the old number is then dropped by the equality test in
                // checkPhoneNumberState.
                if (len < 11) {
                    mButton1.setTag(R.integer.btn_tag_state, BTN_STATE_INVALID);
                    mPhoneState = -1;
                } else if (len == 11) {
                    checkPhoneNumberState();
                }
                Log.i("jdoe", "1,mPhoneNumber = " + s);
            }
        };

        mEditText1.addTextChangedListener(mEditText1Watcher);
    }

    /**
     * Builds the dial in code as two rows: keys 1 to 6 on top, then 7, 8, 9, 0 and delete below,
     * each placed RIGHT_OF its predecessor with dimen_012px as the gap. Digit keys use
     * editbox_height for both width and height, so they are square; the delete key takes its width
     * from del_btn_width.
     */
    private void initDialView() {
        Resources res = getResources();

        int dialViewHeight = res.getDimensionPixelSize(R.dimen.editbox_height);
        int dialViewWidth = res.getDimensionPixelSize(R.dimen.editbox_height);
        int dialViewMargin = res.getDimensionPixelSize(R.dimen.dimen_012px);
        int dialViewTextSize = res.getDimensionPixelSize(R.dimen.common_48px_text_size);
        ColorStateList btnTextColor = res.getColorStateList(R.drawable.selector_btn_color);

        // Key 1 has no position rules, so it sits at the container's top-left and anchors both
        // rows.
        Button dial1 = createButton(R.id.digital_1, "1", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(
                dialViewWidth, dialViewHeight);
        rlLayout.alignWithParent = true;
        mDialView.addView(dial1, rlLayout);
        // Focus starts on the dial because the number field cannot take focus.
        dial1.requestFocus();

        Button dial2 = createButton(R.id.digital_2, "2", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        rlLayout = new RelativeLayout.LayoutParams(dialViewWidth, dialViewHeight);
        rlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.digital_1);
        rlLayout.leftMargin = dialViewMargin;
        mDialView.addView(dial2, rlLayout);

        Button dial3 = createButton(R.id.digital_3, "3", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        rlLayout = new RelativeLayout.LayoutParams(dialViewWidth, dialViewHeight);
        rlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.digital_2);
        rlLayout.leftMargin = dialViewMargin;
        mDialView.addView(dial3, rlLayout);

        Button dial4 = createButton(R.id.digital_4, "4", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        rlLayout = new RelativeLayout.LayoutParams(dialViewWidth, dialViewHeight);
        rlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.digital_3);
        rlLayout.leftMargin = dialViewMargin;
        mDialView.addView(dial4, rlLayout);

        Button dial5 = createButton(R.id.digital_5, "5", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        rlLayout = new RelativeLayout.LayoutParams(dialViewWidth, dialViewHeight);
        rlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.digital_4);
        rlLayout.leftMargin = dialViewMargin;
        mDialView.addView(dial5, rlLayout);

        Button dial6 = createButton(R.id.digital_6, "6", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        rlLayout = new RelativeLayout.LayoutParams(dialViewWidth, dialViewHeight);
        rlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.digital_5);
        rlLayout.leftMargin = dialViewMargin;
        mDialView.addView(dial6, rlLayout);

        Button dial7 = createButton(R.id.digital_7, "7", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        rlLayout = new RelativeLayout.LayoutParams(dialViewWidth, dialViewHeight);
        // The second row starts under key 1 and left-aligned with it; keys 8, 9, 0 and delete then
        // follow with ALIGN_TOP to stay on that row.
        rlLayout.addRule(RelativeLayout.BELOW, R.id.digital_1);
        rlLayout.addRule(RelativeLayout.ALIGN_LEFT, R.id.digital_1);
        rlLayout.topMargin = dialViewMargin;
        mDialView.addView(dial7, rlLayout);

        Button dial8 = createButton(R.id.digital_8, "8", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        rlLayout = new RelativeLayout.LayoutParams(dialViewWidth, dialViewHeight);
        rlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.digital_7);
        rlLayout.addRule(RelativeLayout.ALIGN_TOP, R.id.digital_7);
        rlLayout.leftMargin = dialViewMargin;
        mDialView.addView(dial8, rlLayout);

        Button dial9 = createButton(R.id.digital_9, "9", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        rlLayout = new RelativeLayout.LayoutParams(dialViewWidth, dialViewHeight);
        rlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.digital_8);
        rlLayout.addRule(RelativeLayout.ALIGN_TOP, R.id.digital_8);
        rlLayout.leftMargin = dialViewMargin;
        mDialView.addView(dial9, rlLayout);

        Button dial0 = createButton(R.id.digital_0, "0", dialViewTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        rlLayout = new RelativeLayout.LayoutParams(dialViewWidth, dialViewHeight);
        rlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.digital_9);
        rlLayout.addRule(RelativeLayout.ALIGN_TOP, R.id.digital_9);
        rlLayout.leftMargin = dialViewMargin;
        mDialView.addView(dial0, rlLayout);

        int dialDelTextSize = res
                .getDimensionPixelSize(R.dimen.common_64px_text_size);
        int dialDelWidth = res
                .getDimensionPixelSize(R.dimen.del_btn_width);
        // The label is a glyph drawn with the typeface TypefaceUtil returns, sized by its own text
        // size resource; its tag is never appended, because onClick handles dial_delete
        // separately.
        Button dialDel = createButton(R.id.dial_delete, "\ue7f4", dialDelTextSize,
                btnTextColor, R.drawable.selector_number_bg, this);
        dialDel.setTypeface(TypefaceUtil.getFont(getActivity()));
        rlLayout = new RelativeLayout.LayoutParams(dialDelWidth,
                dialViewHeight);
        rlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.digital_0);
        rlLayout.addRule(RelativeLayout.ALIGN_TOP, R.id.digital_0);
        rlLayout.leftMargin = dialViewMargin;
        mDialView.addView(dialDel, rlLayout);
    }

    /**
     * Tags each button with its label so onClick can append the digit by reading the tag, and sets
     * the id that onClick and the RIGHT_OF rules refer to. The size uses COMPLEX_UNIT_PX because
     * callers pass values already converted by getDimensionPixelSize.
     */
    private Button createButton(int id, String text, int textSize,
                                ColorStateList textColor, int btnBgId, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTextColor(textColor);
        button.setTag(text);
        button.setId(id);
        button.setOnClickListener(listener);
        button.setBackgroundResource(btnBgId);
        return button;
    }

    /**
     * Dispatches by view id: digit keys, the delete key, the first button (whose step tag selects
     * get-code, register, bind or set-password), and the second button, which resends the code.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        //数字键盘
        if (R.id.digital_0 == id || R.id.digital_1 == id
                || R.id.digital_2 == id || R.id.digital_3 == id
                || R.id.digital_4 == id || R.id.digital_5 == id
                || R.id.digital_6 == id || R.id.digital_7 == id
                || R.id.digital_8 == id || R.id.digital_9 == id) {

                // Appends only below eleven characters. The append fires the watcher, so the
                // eleventh digit is what triggers the registration check.
                String dstStr = mEditText1.getEditableText().toString();
                if (null == dstStr || dstStr.length() < 11) {
                    mEditText1.append((String) view.getTag());
                }
                Log.i("jdoe", "2,mPhoneNumber = " + mPhoneNumber);

        } else if (R.id.dial_delete == id) {
                // Deletes the last character in place, and setText then fires the watcher, which
                // syncs mPhoneNumber. The result has at most ten characters, so the tip is hidden
                // and the state reset to INVALID; an empty field does nothing.
                Editable text = mEditText1.getEditableText();
                if (!TextUtils.isEmpty(text)) {
                    text.delete(text.length() - 1,
                            text.length());
                    mEditText1.setText(text);
                    mPhoneNumber = text.toString();
                    mRegisteredTipsView.setVisibility(View.GONE);
                    mButton1.setTag(R.integer.btn_tag_state,BTN_STATE_INVALID);
                    mPhoneState = -1;
                }

        } else if (R.id.button_1 == id) {
            // Every tap on the first button needs a network first; without one a short toast shows
            // and the form stays as it is.
            if(!SystemUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_invalid_network, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_network));
                return;
            }

            // The plain tag is an Integer string resource id, set by initViews or by the switch to
            // the code step below.
            int currButtonTag = (Integer) view.getTag();
            if (currButtonTag == R.string.label_get_verifycode) {//获取验证码
                int currTagState = (Integer) view.getTag(R.integer.btn_tag_state);
                // The order of tests matters. INVALID comes first, so a short or still-unchecked
                // number never requests a code. REGISTERED blocks register and bind, UNREGISTERED
                // blocks reset, and CLICKABLE passes. Example: in BOUND a number whose reply was
                // state 2 is CLICKABLE and gets a code.
                if (currTagState == BTN_STATE_INVALID) {
                    Toast.makeText(getActivity(), R.string.tips_phone_invalid, Toast.LENGTH_LONG).show();
                } else if ((mModule == RIGISTER || mModule == BOUND) && currTagState == BTN_STATE_REGISTERED) {//提示手机已注册
                    // The toast drops the first character of the tip string through substring(1),
                    // while the tips view shows the same string whole.
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.tips_phone_registered).substring(1),
                            Toast.LENGTH_LONG).show();
                } else if (mModule == FIND_PWD && currTagState == BTN_STATE_UNREGISTERED) {//提示该手机号未注册
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.tips_phone_unregistered).substring(1),
                            Toast.LENGTH_LONG).show();
                } else {
                    //请求获取验证码
                    requestMsgCode(mPhoneNumber);

                    //改变UI
                    Resources res = getResources();
                    // Switches the form to the code step. The dial is hidden, the number field
                    // becomes focusable and is cleared for the verification code, and its hint is
                    // rebuilt with the phone number passed into hint_input_funcode.
                    mDialView.setVisibility(View.GONE);
                    // The watcher must be removed before setText(""); otherwise it would copy the
                    // empty text into mPhoneNumber, and every later request, and the hint below,
                    // would carry an empty number.
                    mEditText1.removeTextChangedListener(mEditText1Watcher);
                    mEditText1.setFocusable(true);
                    mEditText1.setText("");
                    mEditText1.requestFocus();
                    int hintTextSize = res.getDimensionPixelSize(R.dimen.common_32px_text_size);
                    SpannableString hint1 = new SpannableString(res.getString(R.string.hint_input_funcode, mPhoneNumber));
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(hintTextSize, false);
                    hint1.setSpan(ass, 0, hint1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEditText1.setHint(new SpannedString(hint1));

                    // The password hint asks for an existing password in BOUND and for a new one
                    // in the other modules.
                    mEditText2.setVisibility(View.VISIBLE);
                    mEditText2.setText("");
                    SpannableString hint2;
                    if (mModule == BOUND) {
                        hint2 = new SpannableString(res.getString(R.string.hint_input_password));
                    } else {
                        hint2 = new SpannableString(res.getString(R.string.hint_set_password));
                    }
                    ass = new AbsoluteSizeSpan(hintTextSize, false);
                    hint2.setSpan(ass, 0, hint2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEditText2.setHint(new SpannedString(hint2));

                    // Text and step tag change together, so the next tap on the first button runs
                    // the branch that matches the module.
                    if (mModule == RIGISTER) {
                        mButton1.setText(R.string.label_register);
                        mButton1.setTag(R.string.label_register);
                    } else if (mModule == BOUND) {
                        mButton1.setText(R.string.label_bound);
                        mButton1.setTag(R.string.label_bound);
                    } else {
                        mButton1.setText(R.string.label_set_password);
                        mButton1.setTag(R.string.label_set_password);
                    }

                    // The second button is shown for resending, and a timer is started on it.
                    mButton2.setVisibility(Button.VISIBLE);

                    mResendTimer = new ResendTimer(getActivity(), mButton2);
                    mResendTimer.start();
                }
            } else if (currButtonTag == R.string.label_register) {//请求注册
                if(!SystemUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_invalid_network, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_network));
                    return;
                }

                // In the code step the first field holds the verification code and the second the
                // password. An empty code, or a password rejected by Utils.isPwdLenValid, stops
                // with a toast before any request is sent.
                String strVerifyCode = mEditText1.getText().toString();
                String newPwd = mEditText2.getText().toString();
                if (TextUtils.isEmpty(strVerifyCode)) {
                    Toast.makeText(getActivity(), R.string.toast_invalid_register_code, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_register_code));
                    return;
                } else if (!Utils.isPwdLenValid(newPwd)) {
                    Toast.makeText(getActivity(), R.string.toast_invalid_register_pwd, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_register_pwd));
                    return;
                }

                // The request carries number, password and code in that order; bind and reset
                // build the same shape.
                Common2Request collection = new Common2Request(mPhoneNumber, newPwd, strVerifyCode);
                // The handlers post their UI work through runOnUiThread; the report call after
                // each handler runs directly on the callback's thread.
                ISdkInterfaceImpl.getInstance().register(collection, new IRequestCallback<Common2Response>() {
                    @Override
                    public void onSuccess(Common2Response result) {
                        onRegisterSuccess();
                        ReportHelper.reportRegisterSuccess(getActivity(), mPhoneNumber);
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        onRegisterFailed(errCode, msg);
                        ReportHelper.reportRegisterFailed(getActivity(), mPhoneNumber, errCode);
                    }
                });

                ((BaseActivity) getActivity()).showLoading(true);
            } else if(currButtonTag == R.string.label_bound) {
                if(!SystemUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_invalid_network, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_network));
                    return;
                }

                String strVerifyCode = mEditText1.getText().toString();
                String newPwd = mEditText2.getText().toString();
                if (TextUtils.isEmpty(strVerifyCode)) {
                    Toast.makeText(getActivity(), R.string.toast_invalid_register_code, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_register_code));
                    return;
                } else if (!Utils.isPwdLenValid(newPwd)) {
                    Toast.makeText(getActivity(), R.string.toast_invalid_register_pwd, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_register_pwd));
                    return;
                }

                Common2Request collection = new Common2Request(mPhoneNumber, newPwd, strVerifyCode);
                // Same validation as register. Success opens the pay screen through the activity,
                // and failure hides the loading indicator and toasts the error code. This path
                // makes no report calls.
                ISdkInterfaceImpl.getInstance().boundTransfer(collection, new IRequestCallback<Common2Response>() {
                    @Override
                    public void onSuccess(Common2Response result) {
                        onBoundSuccess();
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        onBoundFailed(errCode, msg);
                    }
                });

                ((BaseActivity) getActivity()).showLoading(true);
            } else if (currButtonTag == R.string.label_set_password) {//找回密码
                if(!SystemUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_invalid_network, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_network));
                    return;
                }

                String strVerifyCode = mEditText1.getText().toString();
                String newPwd = mEditText2.getText().toString();
                if (TextUtils.isEmpty(strVerifyCode)) {
                    Toast.makeText(getActivity(), R.string.toast_invalid_register_code, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_register_code));
                    return;
                } else if (!Utils.isPwdLenValid(newPwd)) {
                    Toast.makeText(getActivity(), R.string.toast_invalid_register_pwd, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_register_pwd));
                    return;
                }

                Common2Request collection = new Common2Request(mPhoneNumber, newPwd, strVerifyCode);
                // Success returns to LoginFragment with the same number and a toast; failure maps
                // the error code to a message.
                ISdkInterfaceImpl.getInstance().resetPassword(collection, new IRequestCallback<Common2Response>() {
                    @Override
                    public void onSuccess(Common2Response result) {
                        onFindPwdSuccess();
                        ReportHelper.reportResetPwdSuccess(getActivity(), mPhoneNumber);
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        onFindPwdFailed(errCode, msg);
                        ReportHelper.reportResetPwdFailed(getActivity(), mPhoneNumber, errCode);
                    }
                });

                ((BaseActivity) getActivity()).showLoading(true);
            }
        } else if (R.id.button_2 == id) {
            // Resend needs a network, sends a new code request for the stored number, and then
            // replaces the running timer with a fresh one on the same button.
            if(!SystemUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_invalid_network, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onClick(), " + getActivity().getString(R.string.toast_invalid_network));
                return;
            }
            //请求重新获取验证码
            requestMsgCode(mPhoneNumber);

            mResendTimer.cancel();

            mResendTimer = new ResendTimer(getActivity(), mButton2);
            mResendTimer.start();
        }
    }

    /**
     * The number is captured before the request so the reply can be compared with the number it
     * was sent for.
     */
    private void checkPhoneNumberState() {//判断手机号是否已经被注册
        Log.i("jdoe", "mPhoneNumber = " + mPhoneNumber);
        // Each call sends a new check. A reply for a number that has since been edited is dropped,
        // so only the reply for the number in the field decides the state.
        final String checkedNumber = mPhoneNumber;
        ISdkInterfaceImpl.getInstance().isRegistered(new Common1Request(checkedNumber), new IRequestCallback<FunStateResponse>() {
            @Override
            public void onSuccess(final FunStateResponse result) {
                // A reply arriving after the fragment has detached is logged and dropped.
                final Activity activity = getActivity();
                if (null == activity) {
                    Log.i(TAG, "checkPhoneNumberState(), getActivity() is null.");
                    return;
                }

                // The tips view and tags are written only inside runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!checkedNumber.equals(mPhoneNumber)) {
                            return;
                        }
                        Log.i("jdoe", "mModule = " + mModule + ", state = " +
                                result.getState());
                        mPhoneState = result.getState();

                        // The mapping depends on the module. RIGISTER blocks states 2 and 3 with
                        // the registered tip. BOUND blocks only state 3, so 2 is CLICKABLE.
                        // FIND_PWD accepts 2 and 3 and blocks any other value with the
                        // unregistered tip. Example: state 2 gives REGISTERED in register but
                        // CLICKABLE in bind and reset.
                        if (mModule == RIGISTER) {
                            if (result.getState() == 3 || result.getState() == 2 ) {//2、3 视为已注册
                                mRegisteredTipsView.setText(R.string.tips_phone_registered);
                                mRegisteredTipsView.setVisibility(View.VISIBLE);
                                mButton1.setTag(R.integer.btn_tag_state, BTN_STATE_REGISTERED);
                            } else {
                                mRegisteredTipsView.setVisibility(View.GONE);
                                mButton1.setTag(R.integer.btn_tag_state, BTN_STATE_CLICKABLE);
                            }
                        } else if (mModule == BOUND) {
                            if (result.getState() == 3) {
                                mRegisteredTipsView.setText(R.string.tips_phone_registered);
                                mRegisteredTipsView.setVisibility(View.VISIBLE);
                                mButton1.setTag(R.integer.btn_tag_state, BTN_STATE_REGISTERED);
                            } else {
                                mRegisteredTipsView.setVisibility(View.GONE);
                                mButton1.setTag(R.integer.btn_tag_state, BTN_STATE_CLICKABLE);
                            }
                        } else if (mModule == FIND_PWD) {
                            if (result.getState() == 3 || result.getState() == 2) {
                                mRegisteredTipsView.setVisibility(View.GONE);
                                mButton1.setTag(R.integer.btn_tag_state, BTN_STATE_CLICKABLE);
                            } else {
                                mRegisteredTipsView.setText(R.string.tips_phone_unregistered);
                                mRegisteredTipsView.setVisibility(View.VISIBLE);
                                mButton1.setTag(R.integer.btn_tag_state, BTN_STATE_UNREGISTERED);
                            }
                        }
                    }
                });
            }

            // A failed check changes nothing, so the state stays INVALID from initViews or the
            // last edit below eleven characters, and a get-code tap keeps showing the
            // invalid-number toast.
            @Override
            public void onFailure(int errCode, String msg) {
            }
        });
    }

    /**
     * Register and bind call requestFunCode, reset calls requestVerifyCode, and any other module
     * value sends nothing. The callback is null, so the outcome of the code request is not
     * observed here.
     */
    private void requestMsgCode(String phoneNum) {
        if (mModule == RIGISTER || mModule == BOUND) {
            Common1Request collection = new Common1Request(phoneNum);
            ISdkInterfaceImpl.getInstance().requestFunCode(collection,null);
        } else if (mModule == FIND_PWD) {
            Common1Request collection = new Common1Request(phoneNum);
            ISdkInterfaceImpl.getInstance().requestVerifyCode(collection,null);
        }
    }


    /**
     * Each result handler checks the activity before posting and again inside the runnable,
     * because the fragment can detach between posting and running.
     */
    private void onBoundSuccess() {
        final Activity activity = getActivity();
        if (null == activity) {
            Log.i(TAG, "onBoundSuccess(), getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The resend timer is cancelled before the activity moves to the pay screen.
                if (mResendTimer != null)
                    mResendTimer.cancel();

                FragmentActivity activity = getActivity();
                if (null == activity) {
                    Log.i(TAG, "onBoundSuccess(), run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity)activity).showLoading(false);
                ((BaseActivity)activity).showPayFragment();
            }

        });
    }

    private void onBoundFailed(final int errCode, final String msg) {
        final Activity activity = getActivity();
        if (null == activity) {
            Log.i(TAG, "onBoundFailed(), getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    Log.i(TAG, "onBoundFailed(), run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity)activity).showLoading(false);
                // Shows the raw error code; the server message goes only to the log.
                Toast.makeText(activity, "reguster failed, errCode=" + errCode, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onBoundFailed(), errCode=" + errCode + ", msg=" + msg);
            }

        });
    }

    /**
     * Cancels the resend timer, hides the loading indicator, and replaces this form with
     * LoginFragment for the same number.
     */
    private void onRegisterSuccess() {
        final Activity activity = getActivity();
        if (null == activity) {
            Log.i(TAG, "onRegisterSuccess(), getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResendTimer != null)
                    mResendTimer.cancel();

                FragmentActivity activity = getActivity();
                if (null == activity) {
                    Log.i(TAG, "onRegisterSuccess(), run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity)activity).showLoading(false);
                ((BaseActivity)activity).replaceFragment(new LoginFragment(mPhoneNumber));
            }

        });
    }

    private void onRegisterFailed(final int errCode, final String msg) {
        final Activity activity = getActivity();
        if (null == activity) {
            Log.i(TAG, "onRegisterFailed(), getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    Log.i(TAG, "onRegisterFailed(), run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity)activity).showLoading(false);
                // The error code selects the message. Example: errCode 439 shows
                // toast_register_failed_registered, 428 shows toast_register_failed_code_err, and
                // any other value shows toast_register_failed.
                int msgId = R.string.toast_register_failed;
                if (errCode == 439) {
                    msgId = R.string.toast_register_failed_registered;
                } else if (errCode == 428) {
                    msgId = R.string.toast_register_failed_code_err;
                }
                Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onRegisterFailed(), errCode=" + errCode + ", msg=" + msg);
            }

        });
    }

    /**
     * Hides the loading indicator, returns to LoginFragment with the same number, and shows a long
     * success toast.
     */
    private void onFindPwdSuccess() {
        final Activity activity = getActivity();
        if (null == activity) {
            Log.i(TAG, "onFindPwdSuccess(), getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    Log.i(TAG, "onFindPwdSuccess(), run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity)activity).showLoading(false);
                ((BaseActivity)activity).replaceFragment(new LoginFragment(mPhoneNumber));
                Toast.makeText(activity, R.string.toast_reset_password_success, Toast.LENGTH_LONG).show();
            }

        });
    }

    private void onFindPwdFailed(final int errCode, final String msg) {
        final Activity activity = getActivity();
        if (null == activity) {
            Log.i(TAG, "onFindPwdFailed(), getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    Log.i(TAG, "onFindPwdFailed(), run(), getActivity() is null.");
                    return;
                }
                ((BaseActivity)activity).showLoading(false);
                // The error code selects the message. Example: 427 shows
                // toast_reset_password_failed_unregister, 400 shows
                // toast_reset_password_failed_code_err, and other values show
                // toast_reset_password_failed.
                int msgId = R.string.toast_reset_password_failed;
                if (errCode == 427) {
                    msgId = R.string.toast_reset_password_failed_unregister;
                } else if (errCode == 400) {
                    msgId = R.string.toast_reset_password_failed_code_err;
                }
                Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onRegisterFailed(), errCode=" + errCode + ", msg=" + msg);
            }

        });
    }
}
