/*
 * A single dialog class serves six sign-in screens, chosen by the dialogType passed to the
 * constructor: entering a code, showing a code, confirming a restart, showing rules, drawing a
 * prize and showing a prize to collect. onCreate inflates the layout for that type and binds only
 * the views that type uses, so callers must use only the setters that match the type. The input,
 * restart and draw actions each show a LoadingBar, send a request through JsonLoader, and post
 * their view changes to the main handler after checking isShowing. A successful restart or draw
 * reports a SignButtonData through onSuccessCallback. The draw flow then moves between the
 * extract, win, lose and receive panels inside one layout.
 */
package tv.fun.orange.ui.action;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.ExtractPrizeBean;
import tv.fun.orange.bean.PrizeBean;
import tv.fun.orange.bean.SignResultBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.utils.ApiUrls;

public class SignCodeDialog extends Dialog implements View.OnClickListener {
    /**
     * Values for dialogType; each selects one layout and one set of bound views in onCreate.
     */
    public static final int TYPE_INPUT_DIALOG = 1;
    public static final int TYPE_OUTPUT_DIALOG = 2;
    public static final int TYPE_RESTART_DIALOG = 3;
    public static final int TYPE_RULE_DIALOG = 4;
    public static final int TYPE_EXTRACT_PRIZE_DIALOG = 5;
    public static final int TYPE_RECEIVE_DIALOG = 6;

    private int dialogType;
    /**
     * Identifier passed to every URL builder here: useSignCodeUrl, signInUrl and lotteryDrawUrl.
     */
    private int signId;
    /**
     * Host for the LoadingBar; layout inflation uses the application context instead.
     */
    private Context context;

    private TextView codeText;
    private LinearLayout inputCodeLayout;
    private LinearLayout successInputLayout;
    private EditText inputCodeEdit;
    private TvRelativeLayout inputSubmitButton;
    private TextView ruleText;
    private TvRelativeLayout restartSubmitButton;
    private TvRelativeLayout restartCancelButton;
    private RelativeLayout rootLayout;
    private TextView titleText;
    private LinearLayout extractLayout;
    private ImageView prizeIcon;
    private TextView winPrizeText;
    private LinearLayout winPrizeLayout;
    private ImageView losePrizeIcon;
    private RelativeLayout losePrizeQrcodeLayout;
    private TextView losePrizeText;
    private LinearLayout losePrizeLayout;
    private TvRelativeLayout receivePrizeButton;
    private LinearLayout receivePrizeLayout;
    private TextView receivePrizeText;
    private ImageView prizeQrcode;
    /**
     * Checked for null before each use.
     */
    private onSuccessCallback successCallback;

    /**
     * Kept in fields so the LoadingBar cancel and timeout handlers can cancel the request in
     * flight; each new submission replaces the earlier loader.
     */
    private JsonLoader inputLoader;
    private JsonLoader restartLoader;
    private JsonLoader extractLoader;

    /**
     * Receives the sign button state from a successful restart, or the first button of a draw
     * result.
     */
    public interface onSuccessCallback {
        void onSuccess(SignResultBean.SignButtonData newSign);
    }

    public SignCodeDialog(Context context, int dialogType, int signId, onSuccessCallback callback) {
        // The window takes its look from the Custom_Dialog style resource.
        super(context, R.style.Custom_Dialog);
        this.context = context;
        this.dialogType = dialogType;
        this.signId = signId;
        this.successCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = null;
        // Each type maps to exactly one layout, and the second switch binds views from that same
        // layout, so the two switches must stay in step when a type is added.
        switch (dialogType) {
            case TYPE_INPUT_DIALOG:
                contentView = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_input_code_layout, null);
                break;
            case TYPE_OUTPUT_DIALOG:
                contentView = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_get_code_layout, null);
                break;
            case TYPE_RESTART_DIALOG:
                contentView = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_restart_sign_layout, null);
                break;
            case TYPE_RULE_DIALOG:
                contentView = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_rule_layout, null);
                break;
            case TYPE_EXTRACT_PRIZE_DIALOG:
                contentView = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_extract_prize_layout, null);
                break;
            case TYPE_RECEIVE_DIALOG:
                contentView = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_receive_prize_layout, null);
                break;
        }
        setContentView(contentView);
        switch (dialogType) {
            case TYPE_INPUT_DIALOG:
                inputCodeLayout = (LinearLayout) contentView.findViewById(R.id.sign_input_code_layout);
                // Shows the entry form; after an accepted code, successInputLayout takes its
                // place.
                inputCodeLayout.setVisibility(View.VISIBLE);
                successInputLayout = (LinearLayout) contentView.findViewById(R.id.success_input_layout);
                inputCodeEdit = (EditText) contentView.findViewById(R.id.sign_input_code_edit);
                inputSubmitButton = (TvRelativeLayout) contentView.findViewById(R.id.input_sign_submit_btn);
                // Clicks go to onClick, which dispatches on view id.
                inputSubmitButton.setOnClickListener(this);
                break;
            case TYPE_OUTPUT_DIALOG:
                codeText = (TextView) contentView.findViewById(R.id.sign_code_data);
                break;
            case TYPE_RESTART_DIALOG:
                restartSubmitButton = (TvRelativeLayout) contentView.findViewById(R.id.restart_sign_submit_btn);
                restartCancelButton = (TvRelativeLayout) contentView.findViewById(R.id.restart_sign_cancel_btn);
                restartSubmitButton.setOnClickListener(this);
                restartCancelButton.setOnClickListener(this);
                break;
            case TYPE_RULE_DIALOG:
                ruleText = (TextView) contentView.findViewById(R.id.sign_rule_aword);
                break;
            case TYPE_EXTRACT_PRIZE_DIALOG:
                rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
                titleText = (TextView) contentView.findViewById(R.id.extract_prize_title);
                // Starts with the draw title; showExtractResult and showWinPrize overwrite it as
                // the flow advances.
                titleText.setText(GlobalApplication.getApplication().getResources().getString(R.string.extract_prize_title));
                extractLayout = (LinearLayout) contentView.findViewById(R.id.extract_layout);
                winPrizeLayout = (LinearLayout) contentView.findViewById(R.id.win_prize_layout);
                losePrizeLayout = (LinearLayout) contentView.findViewById(R.id.lose_prize_layout);
                receivePrizeLayout = (LinearLayout) contentView.findViewById(R.id.receive_prize_layout);
                receivePrizeText = (TextView) contentView.findViewById(R.id.receive_prize_aword);
                prizeQrcode = (ImageView) contentView.findViewById(R.id.prize_qrcode);
                winPrizeText = (TextView) contentView.findViewById(R.id.win_prize_aword);
                prizeIcon = (ImageView) contentView.findViewById(R.id.prize_icon);
                receivePrizeButton = (TvRelativeLayout) contentView.findViewById(R.id.receive_prize_btn);
                receivePrizeButton.setOnClickListener(this);
                losePrizeText = (TextView) contentView.findViewById(R.id.lose_prize_aword);
                losePrizeQrcodeLayout = (RelativeLayout) contentView.findViewById(R.id.lose_prize_qrcode);
                losePrizeIcon = (ImageView) contentView.findViewById(R.id.lose_prize_icon);
                // Adds the three prize tiles and resets the panels to the draw stage before the
                // dialog is first shown.
                addPrizeViews();
                break;
            case TYPE_RECEIVE_DIALOG:
                // Binds the same fields that showWinPrize uses (titleText, receivePrizeText,
                // prizeQrcode), so showWinPrize also works on this type when called from outside.
                titleText = (TextView) contentView.findViewById(R.id.receive_prize_title);
                receivePrizeText = (TextView) contentView.findViewById(R.id.receive_prize_aword);
                prizeQrcode = (ImageView) contentView.findViewById(R.id.prize_qrcode);
                break;
        }
    }

    /**
     * Shows only the draw panel and appends three inflated prize tiles to extractLayout; each tile
     * shares one click handler.
     */
    private void addPrizeViews() {
        extractLayout.setVisibility(View.VISIBLE);
        winPrizeLayout.setVisibility(View.GONE);
        losePrizeLayout.setVisibility(View.GONE);
        receivePrizeLayout.setVisibility(View.GONE);
        for (int i = 0; i < 3; i++) {
            // Inflating against the parent with attachToRoot false gives the tile
            // LinearLayout.LayoutParams without attaching it, which the cast below depends on.
            View prizeItem = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_prize, extractLayout, false);
            // every prize item shares id 8, which onClick treats as "draw a prize"
            prizeItem.setId(8);
            prizeItem.setOnClickListener(this);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) prizeItem.getLayoutParams();
            // Only tiles 0 and 1 get a right margin of dimen_90px, so space falls between tiles
            // and not after the last one.
            if (i < 2) {
                lp.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_90px);
            }
            extractLayout.addView(prizeItem, lp);
        }
    }

    /**
     * Valid only for TYPE_OUTPUT_DIALOG after onCreate has bound codeText; a null or empty string
     * keeps the layout's own text.
     */
    public void setCodeText(String codeText) {
        if (!TextUtils.isEmpty(codeText)) {
            this.codeText.setText(codeText);
        }
    }

    /**
     * Valid only for TYPE_RULE_DIALOG after onCreate; a null or empty string keeps the layout's
     * text.
     */
    public void setRuleText(String ruleText) {
        if (!TextUtils.isEmpty(ruleText)) {
            this.ruleText.setText(ruleText);
        }
    }

    /**
     * Fills the receive panel from a PrizeData. Its URL is shown as an image for thirdparty
     * prizes, or encoded into a QR bitmap for any other type.
     */
    public void showWinPrize(final PrizeBean.PrizeData prizeData) {
        titleText.setText(GlobalApplication.getApplication().getResources().getString(R.string.win_prize_name));
        // A thirdparty prize's URL is loaded directly as an image, with the matching message text.
        if ("thirdparty".equals(prizeData.getPrizeType())) {
            receivePrizeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.win_fictitiou_prize_aword));
            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), prizeQrcode, prizeData.getPrizeUrl());
        } else {
            // The QR bitmap is built on a common background task, and only the finished bitmap is
            // handed back to the main handler.
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    // Width and height both read dimen_285px, so the QR image is square, with
                    // dimen_7px of padding.
                    int width = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_285px);
                    int height = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_285px);
                    int padding = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_7px);
                    final Bitmap bitmap = QrCodeUtil.createQrCodeBitmap(prizeData.getPrizeUrl(), null, width, height, padding);
                    // When encoding yields no bitmap, the QR view keeps whatever it showed before.
                    if (bitmap != null) {
                        GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog may close while the bitmap is being built, so the
                                // view is updated only if it is still showing.
                                if (isShowing()) {
                                    Log.d("SignCodeDialog", "run: showQrCodeImg");
                                    prizeQrcode.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the prize tiles all share id 8, so any of the three starts the
        // same draw.
        switch (v.getId()) {
            case R.id.input_sign_submit_btn:
                submitInputCode();
                break;
            case R.id.restart_sign_submit_btn:
                submitRestartCode();
                break;
            case R.id.restart_sign_cancel_btn:
                dismiss();
                break;
            case 8: // prize item, see addPrizeViews
                extractPrize();
                break;
            case R.id.receive_prize_btn:
                // Hides the other panels and shows the receive panel, then fills it from the
                // PrizeData that showExtractResult stored on the button's tag.
                extractLayout.setVisibility(View.GONE);
                winPrizeLayout.setVisibility(View.GONE);
                losePrizeLayout.setVisibility(View.GONE);
                receivePrizeLayout.setVisibility(View.VISIBLE);
                showWinPrize((PrizeBean.PrizeData) receivePrizeButton.getTag(R.integer.prize_url_key));
                break;
        }
    }

    private void submitInputCode() {
        // An empty code shows a toast and sends no request.
        String code = inputCodeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            GlobalApplication.getInstance().showToastRes(R.string.input_code_empty);
            return;
        }
        String url = ApiUrls.useSignCodeUrl(signId, code);
        // The observer cancels inputLoader when the loading bar is cancelled or times out, and a
        // timeout also shows the network toast.
        LoadingBar.getInstance().showWithOptions(context, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (inputLoader != null) {
                    inputLoader.cancel();
                }
            }

            @Override
            public void onTimeoutListener() {
                if (inputLoader != null) {
                    inputLoader.cancel();
                }
                OrangeApplication.instance().showNetInvalidToast();
            }
        });
        // View changes from OnLoadResult are posted to the main handler rather than applied inside
        // the callback.
        inputLoader = new JsonLoader(new JsonLoadObserver() {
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
            public boolean OnLoadResult(String urlStr, String strResult) {
                Log.d("SignCodeDialog", "OnLoadResult, url:" + urlStr + ", jsonStr:" + strResult);
                // A result that arrives after the dialog has closed is dropped.
                if (!isShowing()) {
                    return false;
                }
                // retCode is compared as the string "200". On success the form is swapped for the
                // success layout; otherwise the server's retMsg is shown as a toast.
                final JSONObject json = JSON.parseObject(strResult);
                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            LoadingBar.getInstance().hide();
                            if ("200".equals(json.getString("retCode"))) {
                                inputCodeLayout.setVisibility(View.GONE);
                                successInputLayout.setVisibility(View.VISIBLE);
                            } else {
                                GlobalApplication.getInstance().showToast(json.getString("retMsg"));
                            }
                        }
                    }
                });
                return true;
            }
        }, url);
        inputLoader.execute();
    }

    private void submitRestartCode() {
        // Calls the sign-in endpoint for signId. On success the new sign state goes to the
        // callback and the dialog closes.
        String url = ApiUrls.signInUrl(signId);
        // Same loading pattern as the input flow, but it cancels restartLoader instead.
        LoadingBar.getInstance().showWithOptions(context, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (restartLoader != null) {
                    restartLoader.cancel();
                }
            }

            @Override
            public void onTimeoutListener() {
                if (restartLoader != null) {
                    restartLoader.cancel();
                }
                OrangeApplication.instance().showNetInvalidToast();
            }
        });
        restartLoader = new JsonLoader(new JsonLoadObserver() {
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
            public boolean OnLoadResult(String urlStr, String strResult) {
                Log.d("SignCodeDialog", "OnLoadResult, url:" + urlStr + ", jsonStr:" + strResult);
                if (!isShowing()) {
                    return false;
                }
                SignResultBean bean = null;
                // A parse failure is logged and leaves bean null, which the next check treats like
                // an error response.
                try {
                    bean = JSON.parseObject(strResult, SignResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Three failures share one path: a body that will not parse, a retCode other than
                // "200", or a missing data object.
                if (bean == null || !"200".equals(bean.getRetCode()) || bean.getData() == null) {
                    // The server message is preferred; when there is no bean or the message is
                    // empty, the generic network toast is shown instead.
                    final String msg = bean == null ? null : bean.getRetMsg();
                    GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing()) {
                                LoadingBar.getInstance().hide();
                                if (!TextUtils.isEmpty(msg)) {
                                    GlobalApplication.getInstance().showToast(msg);
                                } else {
                                    OrangeApplication.instance().showNetInvalidToast();
                                }
                            }
                        }
                    });
                    return false;
                }

                if (successCallback != null) {
                    final SignResultBean result = bean;
                    GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing()) {
                                LoadingBar.getInstance().hide();
                                // The callback runs before dismiss, while the dialog is still
                                // showing.
                                successCallback.onSuccess(result.getData());
                                dismiss();
                            }
                        }
                    });
                }
                return true;
            }
        }, url);
        restartLoader.execute();
    }

    private void extractPrize() {
        // Requests a lottery draw for signId; any of the three prize tiles triggers it.
        String url = ApiUrls.lotteryDrawUrl(signId);
        LoadingBar.getInstance().showWithOptions(context, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (extractLoader != null) {
                    extractLoader.cancel();
                }
            }

            @Override
            public void onTimeoutListener() {
                if (extractLoader != null) {
                    extractLoader.cancel();
                }
                OrangeApplication.instance().showNetInvalidToast();
            }
        });
        extractLoader = new JsonLoader(new JsonLoadObserver() {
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
            public boolean OnLoadResult(String urlStr, String strResult) {
                Log.d("SignCodeDialog", "OnLoadResult, url:" + urlStr + ", jsonStr:" + strResult);
                if (!isShowing()) {
                    return false;
                }
                ExtractPrizeBean bean = null;
                try {
                    bean = JSON.parseObject(strResult, ExtractPrizeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A body that will not parse ends the callback without posting anything to the UI.
                if (bean == null) {
                    return false;
                }

                // A retCode other than "200" shows the server's retMsg as a toast.
                if (!"200".equals(bean.getRetCode())) {
                    final String msg = bean.getRetMsg();
                    GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing()) {
                                LoadingBar.getInstance().hide();
                                GlobalApplication.getInstance().showToast(msg);
                            }
                        }
                    });
                    return false;
                }

                // A success code with no data also ends without posting anything.
                if (bean.getData() == null) {
                    return false;
                }

                final ExtractPrizeBean.ExtractPrizeData extractData = bean.getData();
                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            LoadingBar.getInstance().hide();
                            if (successCallback != null) {
                                // Only the first button of the result is reported, and only when
                                // the list is non-empty; a list of two buttons passes index 0.
                                if (extractData.getButtons() != null && extractData.getButtons().size() != 0) {
                                    successCallback.onSuccess(extractData.getButtons().get(0));
                                }
                            }
                            // The result panel is shown whether or not a callback is set.
                            showExtractResult(extractData);
                        }
                    }
                });
                return true;
            }
        }, url);
        extractLoader.execute();
    }

    /**
     * A prize type of "nothing" shows the lose panel; any other type shows the win panel with the
     * prize name and image.
     */
    private void showExtractResult(ExtractPrizeBean.ExtractPrizeData extractData) {
        if ("nothing".equals(extractData.getPrize().getPrizeType())) {
            titleText.setText(GlobalApplication.getApplication().getResources().getString(R.string.lose_prize_title));
            extractLayout.setVisibility(View.GONE);
            winPrizeLayout.setVisibility(View.GONE);
            losePrizeLayout.setVisibility(View.VISIBLE);
            receivePrizeLayout.setVisibility(View.GONE);
            // prizeDay 3 shows the 3-day text with the icon and no QR background. Every other
            // value, such as 7, shows the 7-day text over the wechat_qrcode drawable and hides the
            // icon.
            if (3 == extractData.getPrizeDay()) {
                losePrizeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.lose_prize_3_day_aword));
                losePrizeQrcodeLayout.setBackgroundDrawable(null);
                losePrizeIcon.setVisibility(View.VISIBLE);
            } else {
                losePrizeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.lose_prize_7_day_aword));
                losePrizeQrcodeLayout.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.wechat_qrcode));
                losePrizeIcon.setVisibility(View.GONE);
            }
        } else {
            extractLayout.setVisibility(View.GONE);
            winPrizeLayout.setVisibility(View.VISIBLE);
            losePrizeLayout.setVisibility(View.GONE);
            receivePrizeLayout.setVisibility(View.GONE);
            titleText.setText(GlobalApplication.getApplication().getResources().getString(R.string.win_prize_title));
            // win_prize_aword is a format string filled with the prize name.
            winPrizeText.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.win_prize_aword), extractData.getPrize().getPrizeName()));
            // Focus moves to the receive button as soon as the win panel appears.
            receivePrizeButton.requestFocus();
            // Stores the PrizeData under prize_url_key so the receive click can pass it to
            // showWinPrize.
            receivePrizeButton.setTag(R.integer.prize_url_key, extractData.getPrize());
            // Loads the prize image with the application instance as the Glide context, not the
            // dialog's context.
            GlideImageLoader.loadPlainImage(OrangeApplication.getInstance(), prizeIcon, extractData.getPrize().getPrizeImg());
        }
    }
}
