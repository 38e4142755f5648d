/*
 * Lets a signed-in user attach a phone number to their account. It loads the user's details to
 * prefill the phone field, asks SMSSDK to send a code, and has SMSSDK verify the code the user
 * enters. Only after that does it check the password and send the bind request to the server.
 * SMSSDK results arrive through one registered event handler, which routes them to afterGet or
 * afterSubmit; both move to the UI thread. changeAllState locks the inputs while a verification or
 * bind is running, and the intent flags for third-party login and settings entry decide where the
 * back, skip and success paths go.
 */
package com.dalnezo.makefont.login;

import cn.smssdk.SMSSDK;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.Country;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commbean.PhoneBindingResponse;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;

import org.json.JSONObject;

/**
 * 手机号绑定界面
 */

public class ActivityPhoneNumBinding extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Public string constant used only as the lock object around creating, showing and dismissing
     * waitingDialog.
     */
    public static final String SYNCHRONIZED = "synchronized";
    private EditText phoneNumEt;
    private TextView sendFixNumTv;
    private EditText fixNumEt;
    private EditText pwdEt;
    private RelativeLayout finishBindingRL;
    private TextView finishBindingTV;
    /**
     * Resend countdown; at most one runs, because onMessageSent cancels the previous one before
     * starting another, and onDestroy cancels it.
     */
    private CountDownTimer timer;
    /**
     * Phone number captured when a code is requested; the path for codes other than 86 reads it
     * later, inside the device-check callback.
     */
    private String mPhone;
    private MessageProgressDialog waitingDialog;
    private ImageView pwdShowType;//密码是否明文显示
    private boolean pwdType = false;//true 明文  false 隐藏
    private TextView countryCodeView;
    /**
     * Dialing code of the selected country, default 86; only with 86 is the number checked by
     * StringUtils.isPhoneNumber, and it is passed as a string to SMSSDK and to the bind request.
     */
    private int countryCode = 86;
    private boolean thirdBinding;//是不是第三方登录进来的
    private boolean fromSettingBanding;//是不是从设置页进来绑定的


    /**
     * Splash data received from the caller and passed on to the main screen when the user skips
     * binding.
     */
    private SplashBean splashBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAllowSlidingToClose(true);
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView reads thirdBinding to decide whether
        // to show the skip button.
        initData();
        initView();
        loadData();
    }

    /**
     * Reads the three intent extras and connects SMSSDK events to afterSubmit and afterGet.
     */
    private void initData() {
        Intent intent = getIntent();
        thirdBinding = intent.getBooleanExtra("THIRD_BINDING", false);
        fromSettingBanding = intent.getBooleanExtra("fromSettingBanding", false);
        splashBean = (SplashBean) intent.getSerializableExtra("splashBean");
        // Clearing every handler before registering means only this screen's handler receives
        // SMSSDK events; onDestroy clears them again.
        SMSSDK.unregisterAllEventHandlers();
        SMSSDK.registerEventHandler(new cn.smssdk.EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 3：提交验证码的结果，2：获取验证码的结果
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // Both branches forward to methods that post to the UI thread before touching
                    // any view.
                    afterSubmit(result, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    afterGet(result, data);
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_phone_num_binding);
        RelativeLayout headLeftLayout = (RelativeLayout) findViewById(R.id.head_left_layout);
        TextView jump = (TextView) findViewById(R.id.btn_jump);
        // The skip button is made visible only for third-party logins; otherwise it keeps the
        // visibility set in the layout.
        if (thirdBinding) {
            jump.setVisibility(View.VISIBLE);
        }
        headLeftLayout.setOnClickListener(this);
        jump.setOnClickListener(this);
        TextView headNameText = (TextView) findViewById(R.id.head_name_text);
        headNameText.setText("手机号绑定");
        pwdShowType = (ImageView) findViewById(R.id.pwd_show_type);
        RelativeLayout pwdShowTypeRL = (RelativeLayout) findViewById(R.id.pwd_show_type_rl);
        pwdShowTypeRL.setOnClickListener(this);

        findViewById(R.id.activity_login_phone_country_code_layout).setOnClickListener(this);
        countryCodeView = (TextView) findViewById(R.id.activity_login_phone_country_code);
        // getString formats the int code into the label through R.string.country_code, for example
        // the default 86.
        countryCodeView.setText(getString(R.string.country_code, countryCode));
        phoneNumEt = (EditText) findViewById(R.id.binding_phone_num_et);
        // All three inputs share one watcher, so editing any of them re-evaluates the finish
        // button.
        phoneNumEt.addTextChangedListener(textWatcher);
        sendFixNumTv = (TextView) findViewById(R.id.binding_send_fix_num_tv);
        sendFixNumTv.setOnClickListener(this);
        fixNumEt = (EditText) findViewById(R.id.binding_fix_num_et);
        fixNumEt.addTextChangedListener(textWatcher);
        pwdEt = (EditText) findViewById(R.id.binding_pwd_et);
        pwdEt.addTextChangedListener(textWatcher);
        finishBindingRL = (RelativeLayout) findViewById(R.id.binding_finish_rl);
        // The finish button starts disabled and unclickable until the watcher sees all three
        // fields non-empty.
        finishBindingRL.setEnabled(false);
        finishBindingRL.setClickable(false);
        finishBindingRL.setOnClickListener(this);
        finishBindingTV = (TextView) findViewById(R.id.binding_finish_tv);
    }

    private void loadData() {
        // Non-cancelable waiting dialog; mListener closes it when the user details arrive.
        startWaitingDialog(ActivityPhoneNumBinding.this, "", true, false);
        PersonalRequests.getInstance().getUserDetailInfo(mListener);
    }

    /**
     * Shared watcher that acts only in afterTextChanged; it ignores which field changed and
     * recomputes the button state from all three.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        //输入之前
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        //正在输入
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        //输入完毕
        @Override
        public void afterTextChanged(Editable editable) {
            // Each field is trimmed, so a value of only spaces counts as empty: a filled phone and
            // password with a code of only spaces keeps the button disabled.
            String phone = phoneNumEt.getText().toString().trim();
            String fixNum = fixNumEt.getText().toString().trim();
            String password = pwdEt.getText().toString().trim();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(fixNum) && !TextUtils.isEmpty(password)) {
                finishBindingRL.setEnabled(true);
                finishBindingTV.setEnabled(true);
                finishBindingRL.setClickable(true);
            } else {
                finishBindingRL.setEnabled(false);
                finishBindingTV.setEnabled(false);
                finishBindingRL.setClickable(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_layout:
                // Leaving this screen after a third-party login without binding clears the stored
                // session.
                if (thirdBinding) {
                    UserSession.getInstance().clear();
                }
                ActivityPhoneNumBinding.this.finish();
                break;
            case R.id.btn_jump://跳过
                // isFastClick drops a repeated tap, so the main screen is not started twice.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(ActivityPhoneNumBinding.this, ActivityMainNew.class);
                intent.putExtra("splashBean", splashBean);
                startActivity(intent);
                AnalyticsEvents.reportEvent(ActivityPhoneNumBinding.this, null, 76);
                ActivityPhoneNumBinding.this.finish();
                break;
            case R.id.binding_send_fix_num_tv://获取验证码
                clickToSendFixNum();
                break;
            case R.id.binding_finish_rl:
                // Tapping finish first verifies the SMS code; the password rules are checked only
                // after SMSSDK accepts the code, in finishBindingToServer.
                ensureBinding();
                AnalyticsEvents.reportEvent(ActivityPhoneNumBinding.this, null, 80);
                break;
            case R.id.pwd_show_type_rl:
                pwdType = !pwdType;
                if (pwdType) {   //显示
                    pwdShowType.setImageResource(R.drawable.eye_open);
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else { //隐藏
                    pwdShowType.setImageResource(R.drawable.eye_close);
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //让光标始终在末尾
                pwdEt.setSelection(pwdEt.getText().toString().trim().length());
                break;
            case R.id.activity_login_phone_country_code_layout:
                // Request code 10086 must match the check in onActivityResult, which reads the
                // chosen country.
                startActivityForResult(new Intent(this, ActivityCountryCode.class), 10086);
                break;
        }
    }

    private void ensureBinding() {
        if (SystemUtil.isFastClick()) {
            return;
        }
        //检测是否有网络
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(ActivityPhoneNumBinding.this, R.string.network_bad, ToastUtils.defaultDuration);
            return;
        }

        String fixNum = fixNumEt.getText().toString().trim();
        String phone = phoneNumEt.getText().toString().trim();
        //手机号相关验证，不为空，合法
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showWithDuration(ActivityPhoneNumBinding.this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        } else {
            // Only numbers with code 86 are format-checked; with any other code a non-empty number
            // goes straight to SMSSDK.
            if (countryCode == 86 && !StringUtils.isPhoneNumber(phone)) {
                ToastUtils.showWithDuration(ActivityPhoneNumBinding.this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
                AnalyticsEvents.reportEvent(this, null, 77);
                return;
            }
        }
        if (!TextUtils.isEmpty(fixNum)) {
            // The inputs are locked and the button shows the in-progress state before submitting;
            // afterSubmit or a later failure path unlocks them with changeAllState(true).
            changeAllState(false);
            // Submission is asynchronous; the outcome arrives as EVENT_SUBMIT_VERIFICATION_CODE in
            // the handler registered in initData.
            SMSSDK.submitVerificationCode("" + countryCode, phone, fixNum);
        } else {
            // Only the phone and code are read here, so an empty code just shows a toast without
            // locking anything.
            ToastUtils.showText("请输入验证码");
        }
    }

    private void clickToSendFixNum() {

        //检测是否有网络
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(ActivityPhoneNumBinding.this, R.string.network_bad, ToastUtils.defaultDuration);
            return;
        }
        // This check reads the untrimmed text; mPhone below holds the trimmed value.
        if (TextUtils.isEmpty(phoneNumEt.getText())) {
            ToastUtils.showWithDuration(ActivityPhoneNumBinding.this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        mPhone = phoneNumEt.getText().toString().trim();
        if (countryCode == 86 && !StringUtils.isPhoneNumber(mPhone)) {
            ToastUtils.showWithDuration(ActivityPhoneNumBinding.this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        // Both views are disabled before the request, so the number cannot change or be resent
        // while the request is pending; each failure path re-enables them.
        sendFixNumTv.setEnabled(false);
        phoneNumEt.setEnabled(false);
        if (countryCode == 86) {
            SMSSDK.getVerificationCode("" + countryCode, mPhone, osmHandler);
        } else {
            // For codes other than 86, the server first decides whether this device may request
            // another SMS; SMSSDK is asked to send only when the answer is true.
            UserApiClient.getInstance().checkDeviceState(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean allow) {
                    // The callback may arrive after the screen has closed, so it returns without
                    // touching any view.
                    if (!ActivityStack.isActivityAlive(ActivityPhoneNumBinding.this)) {
                        return;
                    }
                    if (allow) {
                        SMSSDK.getVerificationCode("" + countryCode, mPhone, osmHandler);
                    } else {
                        ToastUtils.showText("今日短信已超上限");
                        sendFixNumTv.setEnabled(true);
                        phoneNumEt.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (!ActivityStack.isActivityAlive(ActivityPhoneNumBinding.this)) {
                        return;
                    }
                    ToastUtils.showText("获取验证码失败");
                    sendFixNumTv.setEnabled(true);
                    phoneNumEt.setEnabled(true);
                }
            });
        }

    }

    /**
     * 发送验证码时回调，禁用获取验证码按钮和手机号输入框
     */
    private cn.smssdk.OnSendMessageHandler osmHandler = new cn.smssdk.OnSendMessageHandler() {
        // Called by SMSSDK around sending; it disables the send button and phone field again on
        // the UI thread and returns false.
        @Override
        public boolean onSendMessage(String res, String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendFixNumTv.setEnabled(false);
                    phoneNumEt.setEnabled(false);
                }
            });
            return false;
        }
    };

    /**
     * 提交验证码后的回调，校验通过则向服务器绑定手机号
     */
    private void afterSubmit(int result, final Object data) {
        // Posted to the UI thread because the result comes through the SMSSDK handler and both
        // branches update views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -1 means the code was
                // accepted, and anything else is treated as a rejection whose payload is a
                // Throwable.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // The code was accepted; the inputs stay locked while finishBindingToServer
                    // checks the password and calls the server.
                    finishBindingToServer();
                } else {
                    ((Throwable) data).printStackTrace();
                    // A rejected code unlocks the inputs so the user can correct it and tap finish
                    // again.
                    changeAllState(true);
                    ToastUtils.showText("验证码不正确");
                    AnalyticsEvents.reportEvent(ActivityPhoneNumBinding.this, null, 78);

                }
            }
        });
    }

    /**
     * Runs after SMSSDK accepts the code. Every early return calls changeAllState(true) to undo
     * the lock taken in ensureBinding. The request itself runs on a worker thread, and its result
     * is posted back to the UI thread.
     */
    private void finishBindingToServer() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(ActivityPhoneNumBinding.this, R.string.network_bad, ToastUtils.defaultDuration);
            changeAllState(true);
            return;
        }
        // The phone is read again from the field, which has been disabled since the code was
        // submitted.
        final String phone = phoneNumEt.getText().toString().trim();
        final String password = pwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            changeAllState(true);
            ToastUtils.showWithDuration(ActivityPhoneNumBinding.this, getString(R.string.login_pwd_null), Toast.LENGTH_LONG);
            AnalyticsEvents.reportEvent(this, null, 79);
            return;
        }

        if (!StringUtils.isAlphanumeric(password)) {
            ToastUtils.showResIdWithDuration(ActivityPhoneNumBinding.this, R.string.login_pwd_wrong, Toast.LENGTH_LONG);
            changeAllState(true);
            AnalyticsEvents.reportEvent(this, null, 79);
            return;
        }

        // Length must be 6 to 20 inclusive, after the letters-and-digits check: a 5-character
        // password fails, 6 and 20 pass, 21 fails.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils.showResIdWithDuration(ActivityPhoneNumBinding.this, R.string.login_pwd_length_wrong, Toast.LENGTH_LONG);
            changeAllState(true);
            AnalyticsEvents.reportEvent(this, null, 79);
            return;
        }
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // Sends the phone, the password passed through HashUtils.hash rather than the
                // plain text, the current user id, the fixed "0" argument and the country code,
                // all as strings.
                LoginLogic.getInstance().bindPhoneNumber(phone, HashUtils.hash(password), "" + UserSession.getInstance().getUserId(), "0", "" + countryCode, new LoginCallback() {
                    @Override
                    public void onBindResult(final boolean success, final PhoneBindingResponse response) {
                        ActivityPhoneNumBinding.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The bind can finish after the screen is gone; the alive check
                                // then stops every view update and navigation.
                                if (!ActivityStack.isActivityAlive(ActivityPhoneNumBinding.this)) {
                                    return;
                                }
                                changeAllState(true);
                                // Response code 0 is treated as success; -4 is treated as the
                                // number already being bound, which matches the message shown for
                                // it.
                                if (success && response.getCode() == 0) {
                                    ToastUtils.showWithDuration(ActivityPhoneNumBinding.this, "手机号绑定成功", Toast.LENGTH_LONG);
                                    // After a third-party login, the main screen is started before
                                    // this one finishes.
                                    if (thirdBinding) {
                                        Intent intent = new Intent(ActivityPhoneNumBinding.this, ActivityMainNew.class);
                                        ActivityPhoneNumBinding.this.startActivity(intent);
                                    }
                                    // From settings, the caller gets RESULT_OK with the new phone
                                    // and the code as a string; any other caller gets result code
                                    // 9.
                                    if (fromSettingBanding) {
                                        Intent intent = new Intent();
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("countryCode", countryCode + "");
                                        ActivityPhoneNumBinding.this.setResult(RESULT_OK, intent);
                                    } else {
                                        ActivityPhoneNumBinding.this.setResult(9);
                                    }
                                    ActivityPhoneNumBinding.this.finish();

                                } else if (success && response.getCode() == -4) {
                                    // For a third-party login the dialog cannot be cancelled.
                                    // Button 1 opens LoginMainActivity prefilled with this phone,
                                    // and button 2 stays here to enter another number; neither
                                    // choice finishes this screen.
                                    if (thirdBinding) {
                                        CommonDialog commonDialog = new CommonDialog();
                                        commonDialog.setTitle("绑定失败")
                                                .setMessage(R.string.banding_third_message1)
                                                .setPositiveButton(1, "当前号码登录")
                                                .setNegativeButton(2, "绑定其他号码")
                                                .setOnClickListener(new BaseDialog.ClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        if (which == 1) {
                                                            Intent intent = new Intent(ActivityPhoneNumBinding.this, LoginMainActivity.class);
                                                            intent.putExtra("phone", phone);
                                                            startActivity(intent);
                                                            changeAllState(true);
                                                        } else if (which == 2) {
                                                            changeAllState(true);
                                                        }
                                                    }
                                                })
                                                .setCancelAble(false);
                                        commonDialog.show(ActivityPhoneNumBinding.this);
                                    } else {
                                        ToastUtils.showWithDuration(ActivityPhoneNumBinding.this, "当前手机号已绑定，请更换其它手机号", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    // Covers both a failed request and any response code other
                                    // than 0 or -4.
                                    changeAllState(true);
                                    ToastUtils.showWithDuration(ActivityPhoneNumBinding.this, "手机号绑定失败", Toast.LENGTH_LONG);
                                }
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * With false, the phone field, send button, password field and finish text are disabled, and
     * the finish layout is marked selected and pressed while its text shows binding in progress;
     * true reverses all of it. The selected state also acts as the in-progress marker that the
     * countdown's onFinish reads.
     */
    private void changeAllState(boolean b) {
        phoneNumEt.setEnabled(b);
        sendFixNumTv.setEnabled(b);
        pwdEt.setEnabled(b);
        finishBindingTV.setEnabled(b);
        if (!b) {
            finishBindingTV.setText("绑定中");
            finishBindingRL.setSelected(true);
            finishBindingRL.setPressed(true);
        } else {
            finishBindingTV.setText("立即绑定");
            finishBindingRL.setSelected(false);
            finishBindingRL.setPressed(false);
        }
    }

    /**
     * 验证码发送成功后，开始倒计时
     */
    private void afterGet(final int result, final Object data) {
        // Posted to the UI thread because it enables views and shows toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    LogUtil.logWarning("OauthSecondActivity", "result == SMSSDK.RESULT_COMPLETE");
                    onMessageSent();
                } else {//获取验证码失败
                    // The views disabled when the code was requested are re-enabled so the user
                    // can retry.
                    phoneNumEt.setEnabled(true);
                    sendFixNumTv.setEnabled(true);
                    try {
                        String errorMsg;
                        Throwable throwable = (Throwable) data;
                        if (throwable.getMessage() != null) {
                            // The exception message is parsed as JSON and its "detail" field used;
                            // a message that is not JSON throws, is logged in the catch, and falls
                            // through to the generic toast.
                            errorMsg = new JSONObject(throwable.getMessage()).optString("detail");
                        } else {
                            errorMsg = "错误消息";
                        }
                        //获取验证码的错误信息
                        if (!TextUtils.isEmpty(errorMsg)) {
                            // Only the part before the first full-width comma is shown, so a
                            // detail of "AB，CD" appears as "AB"; an empty detail, which optString
                            // returns when the key is missing, falls through to the generic toast.
                            ToastUtils.showText(errorMsg.contains("，") ? errorMsg.substring(0, errorMsg.indexOf("，")) : errorMsg);
                            // The return skips the generic failure toast below.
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
     * Called only after SMSSDK reports that the code was sent.
     */
    private void onMessageSent() {  //60秒获取验证码
        ToastUtils.showWithDuration(ActivityPhoneNumBinding.this, "验证码已发送", ToastUtils.defaultDuration);
        if (timer != null) {
            timer.cancel();
        }
        // Sixty seconds with one-second ticks; the label shows whole seconds left by integer
        // division, so 59800 ms reads 59s.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendFixNumTv.setText("倒计时" + millisUntilFinished / 1000 + "s");
                // Disabling on every tick overrides any re-enable made elsewhere, such as
                // changeAllState(true) after a rejected code, until the countdown ends.
                sendFixNumTv.setEnabled(false);
                phoneNumEt.setEnabled(false);
            }

            @Override
            public void onFinish() {
                sendFixNumTv.setText("重新获取");
                // While binding is in progress changeAllState(true) unlocks the views later.
                if (!finishBindingRL.isSelected()) {
                    sendFixNumTv.setEnabled(true);
                    phoneNumEt.setEnabled(true);
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SMSSDK handler and stops the countdown so neither callback touches this
        // screen after it is destroyed.
        SMSSDK.unregisterAllEventHandlers();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Creates the dialog on first use and only shows an existing one again if it is hidden;
     * exceptions from showing are printed and swallowed.
     */
    private void startWaitingDialog(Context context, String message,
                                    boolean indeterminate, boolean cancelable) {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog == null) {
                    waitingDialog = new MessageProgressDialog(context, message, cancelable, cancelable, null, null);
                    waitingDialog.setCancelable(cancelable);
                    waitingDialog.show();
                } else if (!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog and drops it, so the next startWaitingDialog builds a new one.
     */
    private void closeWaitingDialog() {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                waitingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the user details requested in loadData; the alive check runs before posting, and
     * the posted work begins by closing the waiting dialog.
     */
    private PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onPersonalDetailInfo(final boolean success, final PersonalDetailInfo detail) {
            super.onPersonalDetailInfo(success, detail);
            if (!ActivityStack.isActivityAlive(ActivityPhoneNumBinding.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWaitingDialog();
                    if (success && detail != null) {
                        // A known phone number is prefilled; the field stays editable until a code
                        // is requested.
                        if (detail.user_phone != null && detail.user_phone.length() > 0) {
                            phoneNumEt.setText(detail.user_phone);
                        }
                        if (detail.user_tab != null) {
                            // user_tab is stored as the shop id on the shared session.
                            UserSession.getInstance().setShopId(detail.user_tab);
                        }
                    } else {
                        // On failure, a non-cancelable dialog with one button is shown, and that
                        // button finishes the screen.
                        CommonDialog commonDialog = new CommonDialog();
                        commonDialog.setTitle(R.string.tip_dlg_title)
                                .setMessage("个人信息获取失败，请稍候再进行查看")
                                .setPositiveButton(1, "好的")
                                .setOnClickListener(new BaseDialog.ClickListener() {
                                    @Override
                                    public void onClick(int clickCode) {
                                        if (clickCode == 1) {
                                            ActivityPhoneNumBinding.this.finish();
                                        }
                                    }
                                })
                                .setCancelAble(false);
                        commonDialog.show(ActivityPhoneNumBinding.this);
                    }
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the country picker started with request code 10086 is
        // handled; a missing country leaves the current code unchanged.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("country");
            if (country != null) {
                // The new code changes later checks: with anything other than 86, the number is no
                // longer format-checked and SMS requests go through checkDeviceState first.
                countryCode = country.getCode();
                countryCodeView.setText(getString(R.string.country_code, countryCode));
            }
        }
    }
}
