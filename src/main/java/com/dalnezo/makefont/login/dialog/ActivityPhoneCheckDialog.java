/*
 * Runs a dialog-styled screen that checks a phone number by SMS code through SMSSDK and hands the
 * number back to its caller. initData fills the country label and phone field from the bundle, and
 * countryCode, shared by every step, changes only there or in the country picker result. Sending
 * goes clickToSendFixNum then doSendFixNum, which adds a device check first when countryCode is
 * not 86, and confirming goes through loginEnsure. SMSSDK reports both results to the handler
 * registered in onResume, which passes them to afterGet (starts the resend countdown) or
 * afterSubmit (returns the result and finishes). All clicks pass through ThrottledClickListener
 * before onViewClick.
 */
package com.dalnezo.makefont.login.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.Country;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.login.ActivityCountryCodePanel;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

import org.json.JSONObject;

public class ActivityPhoneCheckDialog extends BaseActivitySupport {
    /**
     * Bundle keys read in bindBundleByQsPlugin; afterSubmit writes the same two strings into the
     * result intent.
     */
    public static final String BK_PHONE_COUNTRY = "country";
    public static final String BK_PHONE_NUMBER = "number";
    /**
     * Request code for the country picker, matched again in onActivityResult.
     */
    public static final int RESULT_CODE_COUNTRY_CODE = 10086;
    /**
     * Raw string from the bundle; it may not be numeric, so it only becomes countryCode after a
     * successful parse.
     */
    String mCountryCode;//国家码
    String mPhoneNumber;//手机号

    TextView activity_login_phone_country_code;

    TextView login_ensure_tv;// 确定
    EditText login_phone_num_et;//手机号输入框
    EditText register_fix_num_et;//验证码输入框
    TextView register_send_fix_num_tv;//发送验证码
    ImageView ic_edit_clear_phone;
    View v_line_fix_num;
    View v_line_phone_num;

    /**
     * At most one countdown is kept: onMessageSent cancels the old one before starting a new one,
     * and onDestroy cancels it.
     */
    private CountDownTimer timer;
    /**
     * Used as the SMS region for every send and submit; the 86 case also gets a stricter number
     * format check.
     */
    private int countryCode = 86;

    /**
     * Posts to the UI thread because it touches views. A failure re-enables the send button and
     * looks for a "detail" field in the error message parsed as JSON. If that fails or detail is
     * empty, a generic toast is shown.
     */
    private void afterGet(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    LogUtil.logWarning("OauthSecondActivity", "result == SMSSDK.RESULT_COMPLETE");
                    LogUtil.logWarning("qHp", "验证码已发送");
                    onMessageSent();
                } else {
                    register_send_fix_num_tv.setEnabled(true);
                    // A message that is not JSON, or data that is not a Throwable, lands in the
                    // catch and falls through to the generic toast.
                    try {
                        Throwable throwable = (Throwable) data;
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String detail = object.optString("detail");
                        if (!TextUtils.isEmpty(detail)) {
                            // Keeps the text before the first full-width comma, so "A，B" is shown
                            // as "A".
                            if (detail.contains("，"))
                                detail = detail.substring(0, detail.indexOf("，"));
                            ToastUtils.showText(detail);
                            return;
                        }
                    } catch (Exception e) {
                        cn.smssdk.utils.SMSLog.getInstance().w(e);
                    }
                    ToastUtils.showText("获取验证码失败");
                }
            }
        });

    }

    /**
     * On success the result carries countryCode as text, e.g. 86 becomes "86", plus the trimmed
     * phone field, and then the screen closes.
     */
    private void afterSubmit(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    Intent intent = new Intent();
                    intent.putExtra("country", "" + countryCode);
                    intent.putExtra("number", login_phone_num_et.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // loginEnsure disabled every view before submitting, so a failed check has to
                    // turn them back on here.
                    changeAllViewState(true);
                    ToastUtils.showText("验证码不正确");
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                }
            }
        });

    }


    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_phone_check_dlg;
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) {
            return;
        }
        mCountryCode = ViewBindHelper.getString(bundle, BK_PHONE_COUNTRY);
        mPhoneNumber = ViewBindHelper.getString(bundle, BK_PHONE_NUMBER);
    }

    @Override
    public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        if (view == null) {
            return;
        }
        View countryCodeView = view.findViewById(R.id.activity_login_phone_country_code);
        if (countryCodeView != null) {
            activity_login_phone_country_code = (TextView) countryCodeView;
        }
        View sendFixNumView = view.findViewById(R.id.register_send_fix_num_tv);
        if (sendFixNumView != null) {
            register_send_fix_num_tv = (TextView) sendFixNumView;
        }
        View ensureView = view.findViewById(R.id.login_ensure_tv);
        if (ensureView != null) {
            login_ensure_tv = (TextView) ensureView;
        }
        View phoneNumView = view.findViewById(R.id.login_phone_num_et);
        if (phoneNumView != null) {
            login_phone_num_et = (EditText) phoneNumView;
        }
        View fixNumView = view.findViewById(R.id.register_fix_num_et);
        if (fixNumView != null) {
            register_fix_num_et = (EditText) fixNumView;
        }
        View clearPhoneView = view.findViewById(R.id.ic_edit_clear_phone);
        if (clearPhoneView != null) {
            ic_edit_clear_phone = (ImageView) clearPhoneView;
        }
        View linePhoneNumView = view.findViewById(R.id.v_line_phone_num);
        if (linePhoneNumView != null) {
            v_line_phone_num = linePhoneNumView;
        }
        View lineFixNumView = view.findViewById(R.id.v_line_fix_num);
        if (lineFixNumView != null) {
            v_line_fix_num = lineFixNumView;
        }
        ThrottledClickListener clickListener = new ThrottledClickListener(this);
        if (countryCodeView != null) {
            countryCodeView.setOnClickListener(clickListener);
        }
        if (sendFixNumView != null) {
            sendFixNumView.setOnClickListener(clickListener);
        }
        if (clearPhoneView != null) {
            clearPhoneView.setOnClickListener(clickListener);
        }
        if (ensureView != null) {
            ensureView.setOnClickListener(clickListener);
        }
        // Tapping the lv_main view reaches onViewClick, which closes the dialog.
        View mainView = view.findViewById(R.id.lv_main);
        if (mainView != null) {
            mainView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        login_phone_num_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v_line_phone_num.setSelected(true);
                setViewHeight(v_line_phone_num, ScreenUtils.dpToPx(1.5f));
                v_line_fix_num.setSelected(false);
                setViewHeight(v_line_fix_num, ScreenUtils.dpToPx(1f));
                if (!TextUtils.isEmpty(login_phone_num_et.getText())) {
                    ic_edit_clear_phone.setVisibility(View.VISIBLE);
                }
            }
        });
        register_fix_num_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v_line_phone_num.setSelected(false);
                setViewHeight(v_line_phone_num, ScreenUtils.dpToPx(1f));
                v_line_fix_num.setSelected(true);
                setViewHeight(v_line_fix_num, ScreenUtils.dpToPx(1.5f));

                ic_edit_clear_phone.setVisibility(View.INVISIBLE);
            }
        });

        // One watcher serves both fields and always reads both, whichever field changed.
        login_phone_num_et.addTextChangedListener(textWatcher);
        register_fix_num_et.addTextChangedListener(textWatcher);
        // The label starts from the int default 86 and is then replaced by the passed country
        // string if one was given. A numeric passed country also becomes countryCode.
        activity_login_phone_country_code.setText(getString(R.string.country_code, countryCode));
        if (!TextUtils.isEmpty(mCountryCode)) {
            try {
                // For example "1" makes countryCode 1, while "abc" keeps 86 yet the label still
                // shows "abc".
                countryCode = Integer.parseInt(mCountryCode.trim());
            } catch (NumberFormatException e) {
                LogUtil.logWarning("qHp", "country not numeric: " + mCountryCode);
            }
            activity_login_phone_country_code.setText(getString(R.string.country_code_str, mCountryCode));
        }
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            login_phone_num_et.setText(mPhoneNumber);
            // Puts the cursor after the prefilled number.
            login_phone_num_et.setSelection(mPhoneNumber.length());
        }
    }

    /**
     * Shared by the outside tap and the back key, so both close with the same fade.
     */
    private void back() {
        activityFinish(R.anim.fast_alpha_in, R.anim.fast_alpha_out);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.lv_main:
                // 点击其他位置时关闭
                back();
                break;
            case R.id.activity_login_phone_country_code://选择国家码
                Intent intent = new Intent(this, ActivityCountryCodePanel.class);
                startActivityForResult(intent, RESULT_CODE_COUNTRY_CODE);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
                break;
            case R.id.register_send_fix_num_tv://发送验证码
                LogUtil.logWarning("qHp", "手动发送验证码");
                // false keeps the fast-click guard, which only an edit-driven call would skip.
                clickToSendFixNum(false);
                break;
            case R.id.login_ensure_tv://确定
                loginEnsure();
                break;
            case R.id.ic_edit_clear_phone://清空手机号
                login_phone_num_et.setText("");
                break;
        }
    }

    /**
     * true re-enables both fields and both buttons and clears the confirm button's pressed look.
     * false disables them and shows confirm as selected and pressed while a submit is pending.
     */
    private void changeAllViewState(boolean b) {
        login_phone_num_et.setEnabled(b);
        register_fix_num_et.setEnabled(b);
        register_send_fix_num_tv.setEnabled(b);
        login_ensure_tv.setEnabled(b);
        login_ensure_tv.setClickable(b);
        if (b) {
            login_ensure_tv.setSelected(false);
            login_ensure_tv.setPressed(false);
        } else {
            login_ensure_tv.setSelected(true);
            login_ensure_tv.setPressed(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker counts. The label is rebuilt from the int code,
        // replacing any text that came from the bundle.
        if (requestCode == ActivityPhoneCheckDialog.RESULT_CODE_COUNTRY_CODE && resultCode == RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("country");
            if (country != null) {
                countryCode = country.getCode();
                activity_login_phone_country_code.setText(getString(R.string.country_code, countryCode));
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps a single handler even though onResume runs again on each return.
        // onDestroy clears it again.
        SMSSDK.unregisterAllEventHandlers();
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Events other than submit and get are ignored. Both helpers post to the UI thread
                // themselves.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {

                    afterSubmit(result, data);
                } else {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {

                        afterGet(result, data);
                    }
                }
            }
        });
    }

    private void clickToSendFixNum(boolean isEditChange) {
        LogUtil.logWarning("qHp", "clickToSendFixNum 000");
        // The checks run in a fixed order: fast click, then network, then empty input, then the
        // 86-only format check.
        if (!isEditChange && SystemUtil.isFastClick()) {// 防止重复点击
            return;
        }
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_not_available, ToastUtils.defaultDuration);
            return;
        }
        if (TextUtils.isEmpty(login_phone_num_et.getText())) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            return;
        }
        final String phone = login_phone_num_et.getText().toString().trim();

        if (countryCode == 86) {// 如果是中国地区，需要特别判断手机号码是否正确
            if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
                return;
            }
        }
        // Stays disabled until afterGet fails, the device check fails or says no, or the countdown
        // ends.
        register_send_fix_num_tv.setEnabled(false);
        doSendFixNum(phone);
    }

    private void doSendFixNum(final String phone) {
        LogUtil.logWarning("qHp", "clickToSendFixNum 111");
        // For any other region, UserApiClient.checkDeviceState must answer true before a code is
        // requested. false shows the daily-limit toast.
        if (countryCode != 86) {
            UserApiClient.getInstance().checkDeviceState(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean ok) {
                    // The answer may arrive after the screen is gone, so no views are touched
                    // then.
                    if (!ActivityStack.isActivityAlive(ActivityPhoneCheckDialog.this)) {
                        return;
                    }
                    if (ok) {
                        SMSSDK.getVerificationCode(String.valueOf(countryCode), phone,osmHandler);
                    } else {
                        ToastUtils.showText("今日短信已超上限");
                        register_send_fix_num_tv.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    if (!ActivityStack.isActivityAlive(ActivityPhoneCheckDialog.this)) {
                        return;
                    }
                    ToastUtils.showText("获取验证码失败");
                    register_send_fix_num_tv.setEnabled(true);
                }
            });
        } else {
            // Region 86 requests the code directly, without the device check.
            SMSSDK.getVerificationCode(String.valueOf(countryCode), phone,osmHandler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handler and stopping the timer keeps later SDK events and ticks from
        // reaching this screen's views.
        SMSSDK.unregisterAllEventHandlers();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Passed to each getVerificationCode call. It keeps the send button disabled on the UI thread
     * when the SDK reports that it is sending.
     */
    private OnSendMessageHandler osmHandler = new OnSendMessageHandler() {
        @Override
        public boolean onSendMessage(String iso, String phone) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    register_send_fix_num_tv.setEnabled(false);
                }
            });
            return false;
        }
    };
    /**
     * 输入变化时更新确定按钮和清除按钮的状态
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both values are trimmed, so fields holding only spaces count as empty and keep
            // confirm disabled.
            String phone_num_str = login_phone_num_et.getText().toString().trim();
            String fix_num_str = register_fix_num_et.getText().toString().trim();
            if (TextUtils.isEmpty(phone_num_str) || TextUtils.isEmpty(fix_num_str)) {
                login_ensure_tv.setEnabled(false);
            } else {
                login_ensure_tv.setEnabled(true);
                login_ensure_tv.setClickable(true);
            }
            // The clear icon is only updated while the phone field holds focus, matching the focus
            // listeners.
            if (login_phone_num_et.isFocused()) {
                ic_edit_clear_phone.setVisibility(TextUtils.isEmpty(login_phone_num_et.getText()) ? View.INVISIBLE : View.VISIBLE);
            }
        }
    };

    private void loginEnsure() {
        LogUtil.logWarning("qHp", "1");
        // Disabling before any check means a second tap cannot submit again. Each early return
        // re-enables the views, and afterSubmit does so after a wrong code.
        changeAllViewState(false);
        if (SystemUtil.isFastClick()) {
            changeAllViewState(true);
            return;
        }
        String phone = login_phone_num_et.getText().toString().trim();
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_not_available, ToastUtils.defaultDuration);
            changeAllViewState(true);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            changeAllViewState(true);
            return;
        }
        if (countryCode == 86) {// 如果是中国地区，需要特别判断手机号码是否正确
            if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
                changeAllViewState(true);
                return;
            }
        }
        String fixNum = register_fix_num_et.getText().toString().trim();
        if (TextUtils.isEmpty(fixNum)) {
            changeAllViewState(true);
            ToastUtils.showText("请输入验证码");
            return;
        }

        // The views stay disabled here. The outcome arrives through the onResume handler into
        // afterSubmit.
        SMSSDK.submitVerificationCode(String.valueOf(countryCode), phone, fixNum);
    }

    @SuppressLint("SetTextI18n")
    private void onMessageSent() {
        ToastUtils.showWithDuration(this, "验证码已发送", ToastUtils.defaultDuration);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                register_send_fix_num_tv.setText("重新获取" + "(" + millisUntilFinished / 1000 + "s)");
                register_send_fix_num_tv.setTextColor(0xFFC7C7C7);
                register_send_fix_num_tv.setEnabled(false);
            }

            @Override
            public void onFinish() {
                register_send_fix_num_tv.setText("重新获取");
                register_send_fix_num_tv.setTextColor(0xFFFF762B);
                register_send_fix_num_tv.setEnabled(true);
            }
        }.start();
    }

    /**
     * Bottom padding fills the gap up to 1.5 dp. If dpToPx(1.5f) were 3 and height 2, padding
     * would be 1. At height 3 or more it is 0.
     */
    private void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = height;
        v.requestLayout();
        if (ScreenUtils.dpToPx(1.5f) - height > 0) {
            v.setPadding(0, 0, 0, ScreenUtils.dpToPx(1.5f) - height);
        } else {
            v.setPadding(0, 0, 0, 0);
        }
    }
}
