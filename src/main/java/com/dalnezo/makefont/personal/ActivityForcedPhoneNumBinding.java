/*
 * Forces the user to bind a phone number: it loads the user's details to prefill the phone field,
 * requests an SMS code through SMSSDK, submits the typed code to SMSSDK, and on acceptance sends
 * phone, hashed password, user id and country code to the server. The send button runs
 * clickToSendFixNum, whose result reaches the event handler registered in initData and then
 * afterGet, which starts the resend countdown. The bind button runs ensureBinding, whose result
 * reaches afterSubmit and then finishBindingToServer. changeAllState(false) locks the form during
 * binding and the failure paths call changeAllState(true). On success and on back, static
 * bPhoneNumHasVerified flags on two font-creation activities are set true or false.
 */
package com.dalnezo.makefont.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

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
import com.dalnezo.makefont.commview.EditTextView;
import com.dalnezo.makefont.commview.KeyboardVisibilityWatcher;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.cameraevent.ActivityPersonalFontCreateActiveDetailNew;
import com.dalnezo.makefont.createrttf.cameraevent.ActivityPersonalFontCreateActiveTakePic;
import com.dalnezo.makefont.login.ActivityCountryCode;
import com.dalnezo.makefont.login.LoginCallback;
import com.dalnezo.makefont.login.LoginLogic;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;

import org.json.JSONObject;

/**
 * 强制手机绑定
 */
public class ActivityForcedPhoneNumBinding extends BaseActivitySupport implements View.OnClickListener {

    /**
     * Send-code button; during the countdown its text shows the remaining seconds.
     */
    private TextView sendFixNumTv;
    /**
     * True while the password is shown as plain text; flipped on each tap of the eye icon in
     * onClick.
     */
    private boolean pwdType = false;
    private EditTextView pwdEt, fixNumEt, phoneNumEt;
    /**
     * Resend countdown; onMessageSent cancels any previous one before starting a new one, so at
     * most one runs, and onDestroy cancels it so ticks stop touching views.
     */
    private CountDownTimer timer;
    /**
     * Trimmed phone captured when the code is requested, read later by the asynchronous
     * checkDeviceState callback.
     */
    private String mPhone;
    private RelativeLayout finishBindingRL;
    private TextView finishBindingTV;
    private ImageView pwdShowType;
    private TextView countryCodeView;
    /**
     * Defaults to 86 and is replaced by the country picked in ActivityCountryCode. Only with 86 is
     * the number checked by StringUtils.isPhoneNumber and the code requested directly; other codes
     * first pass checkDeviceState.
     */
    private int countryCode = 86;
    private LinearLayout bandingForcedDescLL;
    private View bandingForcedView;
    /**
     * Created lazily by startWaitingDialog and set back to null by closeWaitingDialog, so the next
     * start builds a new dialog.
     */
    private MessageProgressDialog waitingDialog;
    /**
     * Lock for the waiting dialog methods; being a string literal constant it is the same interned
     * object as any other "synchronized" literal in the process.
     */
    public static final String SYNCHRONIZED = "synchronized";

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes every SMSSDK handler, including the one from initData, so no SMS result is
        // posted to a destroyed screen.
        super.onDestroy();
        SMSSDK.unregisterAllEventHandlers();
        if (null != timer) timer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the SMS handler is registered before any request, and views exist before
        // loadData's callback writes the phone field and dismisses the dialog.
        super.onCreate(savedInstanceState);
        ScreenUtils.setImmersiveMode(this);

        initData();
        initView();
        loadData();
    }

    /**
     * Shared by all three inputs: the first focus hides the description and its separator to make
     * room; the back listener and keyboard watcher later show only the description again.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && bandingForcedDescLL.getVisibility() == View.VISIBLE) {
                bandingForcedDescLL.setVisibility(View.GONE);
                bandingForcedView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * 监听输入框的内容
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // One watcher serves three fields, so all are re-read on any change. Example: phone
            // and code filled, password "abc12" (5 chars) keeps the button off; "abc123" turns it
            // on. Letters-and-digits is checked only later, in finishBindingToServer.
            String phoneNumStr = phoneNumEt.getText().toString().trim();
            String fixNumStr = fixNumEt.getText().toString().trim();
            String pwdStr = pwdEt.getText().toString().trim();

            // The button is enabled when the trimmed phone and code are non-empty and the trimmed
            // password is 6 to 20 characters long. The layout and its text are toggled together.
            if (!TextUtils.isEmpty(phoneNumStr) && !TextUtils.isEmpty(fixNumStr)
                    && pwdStr.length() >= 6 && pwdStr.length() <= 20) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10086 is the request code used in onClick to open ActivityCountryCode; only a RESULT_OK
        // carrying a "country" extra updates the code and its label.
        if (requestCode == 10086 && RESULT_OK == resultCode) {
            Country country = (Country) data.getSerializableExtra("country");
            if (null != country) {
                countryCode = country.getCode();
                countryCodeView.setText(getString(R.string.country_code, countryCode));
            }
        }
    }

    /**
     * Called by EditTextView on a back press in any of the three inputs; brings the description
     * back without the separator.
     */
    private EditTextView.OnBackListener backListener = new EditTextView.OnBackListener() {
        @Override
        public void onBack(TextView v) {
            if (null != bandingForcedDescLL)
                bandingForcedDescLL.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        // Clearing first leaves only this handler registered. afterGet and afterSubmit both post
        // to the UI thread, so afterEvent may arrive on another thread.
        SMSSDK.unregisterAllEventHandlers();
        SMSSDK.registerEventHandler(new cn.smssdk.EventHandler() {
            @Override
            public void afterEvent(int event, int resultCode, Object data) {
                // 3: 提交验证码, 2: 获取验证码
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    afterSubmit(resultCode, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    afterGet(resultCode, data);
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_forced_phone_num_binding);

        // The back area and the skip button are both handled in onClick; only the back area clears
        // the verified flags.
        RelativeLayout headLeftLay = (RelativeLayout) this.findViewById(R.id.head_left_layout);
        TextView jumpTV = (TextView) this.findViewById(R.id.btn_jump);
        headLeftLay.setOnClickListener(this);
        jumpTV.setOnClickListener(this);

        TextView headTitleTv = (TextView) findViewById(R.id.head_name_text);
        headTitleTv.setText("手机号绑定");

        pwdShowType = (ImageView) findViewById(R.id.pwd_show_type);
        RelativeLayout pwdShowTypeLay = (RelativeLayout) findViewById(R.id.pwd_show_type_rl);
        pwdShowTypeLay.setOnClickListener(this);

        findViewById(R.id.activity_login_phone_country_code_layout).setOnClickListener(this);
        countryCodeView = (TextView) findViewById(R.id.activity_login_phone_country_code);
        // Initial label uses the default code 86 until a country is picked.
        countryCodeView.setText(getString(R.string.country_code, countryCode));

        phoneNumEt = (EditTextView) findViewById(R.id.binding_phone_num_et);
        phoneNumEt.setOnFocusChangeListener(onFocusChangeListener);
        phoneNumEt.addTextChangedListener(textWatcher);
        phoneNumEt.setBackListener(backListener);

        sendFixNumTv = (TextView) findViewById(R.id.binding_send_fix_num_tv);
        fixNumEt = (EditTextView) findViewById(R.id.binding_fix_num_et);
        fixNumEt.setOnFocusChangeListener(onFocusChangeListener);
        fixNumEt.addTextChangedListener(textWatcher);
        fixNumEt.setBackListener(backListener);

        pwdEt = (EditTextView) findViewById(R.id.binding_pwd_et);
        pwdEt.setOnFocusChangeListener(onFocusChangeListener);
        pwdEt.addTextChangedListener(textWatcher);
        pwdEt.setBackListener(backListener);

        finishBindingRL = (RelativeLayout) findViewById(R.id.binding_finish_rl);
        // The bind button starts disabled; textWatcher is what enables it.
        finishBindingRL.setEnabled(false);
        finishBindingRL.setClickable(false);
        finishBindingTV = (TextView) findViewById(R.id.binding_finish_tv);

        sendFixNumTv.setOnClickListener(this);
        finishBindingRL.setOnClickListener(this);

        bandingForcedDescLL = (LinearLayout) findViewById(R.id.banding_forced_desc_ll);
        bandingForcedView = findViewById(R.id.banding_forced_spit_view);

        // Watches the root layout for keyboard changes: the description is hidden while the
        // keyboard is up and shown when it goes down.
        new KeyboardVisibilityWatcher(findViewById(R.id.forced_banding_whole_rl)).addListener(new KeyboardVisibilityWatcher.OnKeyboardStateListener() {
            @Override
            public void onKeyboardShown(int heightIncrease) {
                if (null != bandingForcedDescLL)
                    bandingForcedDescLL.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                if (null != bandingForcedDescLL)
                    bandingForcedDescLL.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Receives the result of loadData's getUserDetailInfo. It returns if the activity is gone,
     * then posts to the UI thread, where the waiting dialog is closed first on every outcome.
     */
    private PersonalCallback mListener = new PersonalCallback() {

        @Override
        public void onPersonalDetailInfo(final boolean success, final PersonalDetailInfo detail) {
            super.onPersonalDetailInfo(success, detail);
            if (!ActivityStack.isActivityAlive(ActivityForcedPhoneNumBinding.this)) return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWaitingDialog();
                    if (success && detail != null) {

                        // A non-empty stored phone is put in the field, which also runs
                        // textWatcher; an empty or null one leaves the field blank.
                        if (!(null == detail.user_phone || detail.user_phone.length() <= 0)) {
                            phoneNumEt.setText(detail.user_phone);
                        }
                    } else {
                        // Failure, or success with a null detail, shows a non-cancelable dialog
                        // whose only button closes the screen, so the form can't be used without
                        // the user details.
                        final CommonDialog cdlg = new CommonDialog();
                        cdlg.setTitle(R.string.tip_dlg_title).setMessage("个人信息获取失败，请稍候再进行查看").setPositiveButton(1, "好的").setOnClickListener(new BaseDialog.ClickListener() {
                            @Override
                            public void onClick(int ID) {
                                if (ID == 1) {
                                    finish();
                                }
                            }
                        }).setCancelAble(false);
                        cdlg.show(ActivityForcedPhoneNumBinding.this);
                    }
                }
            });
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key marks the phone as unverified for both font-creation screens before
        // closing; the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityPersonalFontCreateActiveDetailNew.bPhoneNumHasVerified = false;
            ActivityPersonalFontCreateActiveTakePic.bPhoneNumHasVerified = false;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On failure the send button and phone field are unlocked, then the Throwable's message is
     * parsed as JSON and its "detail" text is cut at the first full-width comma. Example: detail
     * "A，B" shows "A". If parsing fails or detail is empty, the generic failure toast is shown.
     */
    private void afterGet(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    LogUtil.logWarning("OauthSecondActivity", "result == SMSSDK.RESULT_COMPLETE");
                    onMessageSent();
                } else {
                    phoneNumEt.setEnabled(true);
                    sendFixNumTv.setEnabled(true);
                    String detail = "";
                    try {
                        Throwable t = (Throwable) data;
                        JSONObject ob = new JSONObject(t.getMessage());
                        detail = ob.optString("detail");
                        if (!TextUtils.isEmpty(detail)) {
                            if (detail.contains("，")) {
                                detail = detail.substring(0, detail.indexOf("，"));
                            }

                            ToastUtils.showText(detail);
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception here, including a data object that isn't a Throwable, is
                        // only logged and falls through to the generic toast.
                        cn.smssdk.utils.SMSLog.getInstance().w(e);
                    }

                    ToastUtils.showText("获取验证码失败");
                }
            }
        });
    }


    /**
     * An accepted code goes straight to the server step with the form still locked; a rejected one
     * unlocks the form via changeAllState(true).
     */
    private void afterSubmit(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    finishBindingToServer();
                } else {
                    ((Throwable) data).printStackTrace();
                    changeAllState(true);
                    ToastUtils.showText("验证码不正确");
                }
            }
        });
    }

    /**
     * Runs only after SMSSDK reports the code as sent, via afterGet.
     */
    private void onMessageSent() {
        ToastUtils.showWithDuration(this, "验证码已发送", ToastUtils.defaultDuration);
        if (timer != null) timer.cancel();
        // 60000 ms with 1000 ms ticks. Example: at 59987 ms left, integer division shows "倒计时59s".
        // Each tick disables the send button and phone field again, overriding any unlock during
        // the countdown.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendFixNumTv.setText("倒计时" + millisUntilFinished / 1000 + "s");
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

    /**
     * 获取数据
     */
    private void loadData() {
        // Cancelable dialog that doesn't close on an outside touch; closeWaitingDialog in
        // mListener dismisses it.
        startWaitingDialog(this, "", true, false);
        PersonalRequests.getInstance().getUserDetailInfo(mListener);
    }

    /**
     * Creates the dialog once and reuses it: a later call only re-shows it if hidden. Any
     * exception is printed and ignored.
     */
    private void startWaitingDialog(Context context, String msg, boolean bCancelAble, boolean bCancelOnTouchOutside) {
        try {
            synchronized (SYNCHRONIZED) {
                if (null == waitingDialog) {
                    waitingDialog = new MessageProgressDialog(context, msg, bCancelAble, bCancelOnTouchOutside, null, null);
                    waitingDialog.setCancelable(true);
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
     * 关闭加载数据
     */
    private void closeWaitingDialog() {
        // Both branches leave the field null, so the next startWaitingDialog creates a fresh
        // dialog.
        try {
            synchronized (SYNCHRONIZED) {
                if (null != waitingDialog) {
                    waitingDialog.dismiss();
                    waitingDialog = null;
                } else {
                    waitingDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击发送验证码
     */
    private void clickToSendFixNum() {
        // Checks run in order: network, non-empty phone, then number format for 86 only. Each
        // failure shows a toast and returns with the inputs still enabled.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
            return;
        }

        if (TextUtils.isEmpty(phoneNumEt.getText())) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }

        mPhone = phoneNumEt.getText().toString().trim();
        if (countryCode == 86 && !StringUtils.isPhoneNumber(mPhone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        // Locked before the request so repeat taps send nothing. They unlock on afterGet failure,
        // at countdown end, or on a negative or failed device check.
        sendFixNumTv.setEnabled(false);
        phoneNumEt.setEnabled(false);

        if (countryCode == 86) {
            SMSSDK.getVerificationCode(String.valueOf(countryCode), mPhone, osmHandler);
        } else {
            // Non-86 numbers first ask the server whether sending is still allowed today; false
            // shows the daily-limit toast and unlocks the inputs.
            UserApiClient.getInstance().checkDeviceState(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean available) {
                    if (!ActivityStack.isActivityAlive(ActivityForcedPhoneNumBinding.this)) return;
                    if (available) {
                        SMSSDK.getVerificationCode(String.valueOf(countryCode), mPhone, osmHandler);
                    } else {
                        ToastUtils.showText("今日短信已超上限");
                        sendFixNumTv.setEnabled(true);
                        phoneNumEt.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (!ActivityStack.isActivityAlive(ActivityForcedPhoneNumBinding.this)) return;
                    ToastUtils.showText("获取验证码失败");
                    sendFixNumTv.setEnabled(true);
                    phoneNumEt.setEnabled(true);
                }
            });
        }
    }

    /**
     * Called with the country and phone passed to SMSSDK.getVerificationCode. It keeps the inputs disabled on the UI
     * thread and returns false.
     */
    private cn.smssdk.OnSendMessageHandler osmHandler = new cn.smssdk.OnSendMessageHandler() {
        @Override
        public boolean onSendMessage(String country, String phone) {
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
     * 确保绑定
     */
    private void ensureBinding() {
        // Ignores rapid repeat taps, then repeats the phone checks from clickToSendFixNum on the
        // current field text.
        if (SystemUtil.isFastClick()) return;

        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
            return;
        }
        String code = fixNumEt.getText().toString().trim();
        final String phone = phoneNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        if (countryCode == 86 && !StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        // The form is locked before the code is submitted; SMSSDK reports the result through the
        // handler to afterSubmit.
        if (!TextUtils.isEmpty(code)) {
            changeAllState(false);
            SMSSDK.submitVerificationCode(String.valueOf(countryCode), phone, code);
        } else {
            ToastUtils.showText("请输入验证码");
        }
    }

    /**
     * Runs after SMSSDK accepts the code. Network and password are checked again (empty, letters
     * and digits only, 6 to 20 chars), and each failure unlocks the form.
     */
    private void finishBindingToServer() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
            changeAllState(true);
            return;
        }

        final String phone = phoneNumEt.getText().toString().trim();
        final String pwd = pwdEt.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            changeAllState(true);
            ToastUtils.showWithDuration(this, getString(R.string.login_pwd_null), ToastUtils.DURATION_LONG);
            AnalyticsEvents.reportEvent(this, null, 79);
        } else if (!StringUtils.isAlphanumeric(pwd)) {
            ToastUtils.showResIdWithDuration(this, R.string.login_pwd_wrong, ToastUtils.DURATION_LONG);
            changeAllState(true);
            AnalyticsEvents.reportEvent(this, null, 79);
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            ToastUtils.showResIdWithDuration(this, R.string.login_pwd_length_wrong, ToastUtils.DURATION_LONG);
            changeAllState(true);
            AnalyticsEvents.reportEvent(this, null, 79);
        } else {
            // The bind call runs on a worker thread with the password passed through
            // HashUtils.hash; its callback is posted back to the UI thread.
            TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    LoginLogic.getInstance().bindPhoneNumber(phone, HashUtils.hash(pwd),
                            "" + UserSession.getInstance().getUserId(), "0", countryCode + "", new LoginCallback() {
                                @Override
                                public void onBindResult(final boolean success, final PhoneBindingResponse response) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!ActivityStack.isActivityAlive(ActivityForcedPhoneNumBinding.this))
                                                return;

                                            // The form is unlocked on every callback outcome, as
                                            // long as the activity is still alive.
                                            changeAllState(true);
                                            // Code 0 means bound: both verified flags are set,
                                            // RESULT_OK is returned and the screen closes. Code -4
                                            // means the number is already bound. Anything else is
                                            // a general failure.
                                            if (success && response.getCode() == 0) {
                                                ToastUtils.showWithDuration(ActivityForcedPhoneNumBinding.this, "手机号绑定成功", ToastUtils.DURATION_LONG);
                                                ActivityPersonalFontCreateActiveDetailNew.bPhoneNumHasVerified = true;
                                                ActivityPersonalFontCreateActiveTakePic.bPhoneNumHasVerified = true;

                                                ActivityForcedPhoneNumBinding.this.setResult(RESULT_OK);
                                                finish();
                                            } else {
                                                if (success && response.getCode() == -4) {
                                                    ToastUtils.showWithDuration(ActivityForcedPhoneNumBinding.this, "当前手机号已绑定，请更换其它手机号", ToastUtils.DURATION_LONG);

                                                } else {
                                                    changeAllState(true);
                                                    ToastUtils.showWithDuration(ActivityForcedPhoneNumBinding.this, "手机号绑定失败", ToastUtils.DURATION_LONG);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                }
            });
        }
    }

    /**
     * 使整个页面都不能操作
     */
    private void changeAllState(boolean state) {
        // Toggles only the phone field, send button, password field and button label. The code
        // field and the button layout's enabled state stay under textWatcher.
        phoneNumEt.setEnabled(state);
        sendFixNumTv.setEnabled(state);
        pwdEt.setEnabled(state);
        finishBindingTV.setEnabled(state);

        // Selected and pressed mark the bind as in progress; the countdown's onFinish reads
        // isSelected to leave the inputs locked while binding.
        if (!state) {
            finishBindingTV.setText("绑定中");
            finishBindingRL.setSelected(true);
            finishBindingRL.setPressed(true);
        } else {
            finishBindingTV.setText("立即绑定");
            finishBindingRL.setSelected(false);
            finishBindingRL.setPressed(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView by view id.
        switch (v.getId()) {
            case R.id.head_left_layout://点击返回键
                ActivityPersonalFontCreateActiveDetailNew.bPhoneNumHasVerified = false;
                ActivityPersonalFontCreateActiveTakePic.bPhoneNumHasVerified = false;

                finish();
                break;
            // Skip closes without touching the verified flags.
            case R.id.btn_jump://跳过
                finish();
                break;
            case R.id.binding_send_fix_num_tv://发送验证码
                clickToSendFixNum();
                break;
            case R.id.pwd_show_type_rl:
                // HideReturnsTransformationMethod shows the password as plain text and
                // PasswordTransformationMethod masks it. The cursor is then moved to the end of
                // the trimmed text.
                pwdType = !pwdType;
                if (pwdType) {
                    pwdShowType.setImageResource(R.drawable.eye_open);
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdShowType.setImageResource(R.drawable.eye_close);
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwdEt.setSelection(pwdEt.getText().toString().trim().length());
                break;
            case R.id.binding_finish_rl://完成绑定
                ensureBinding();
                break;
            case R.id.activity_login_phone_country_code_layout:
                // Its result is handled in onActivityResult under the same request code.
                startActivityForResult(new Intent(this, ActivityCountryCode.class), 10086);
                break;
        }
    }
}
