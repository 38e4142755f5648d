/*
 * Lets a user replace the phone number bound to their account. It shows the old number from the
 * launching intent, has SMSSDK send a verification code to the new number, checks the entered code
 * with SMSSDK, and then asks LoginLogic to bind the number on the server. SMSSDK reports both the
 * send and the submit through the one event handler registered in initData, which routes them to
 * afterGet and afterSubmit, and both of those move to the UI thread. While a bind is in progress,
 * finishBindingRL is marked selected, and the countdown timer reads that state. On success the new
 * phone and country code go back to the caller as the activity result.
 */
package com.dalnezo.makefont.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.dalnezo.makefont.commbean.Country;
import com.dalnezo.makefont.commbean.PhoneBindingResponse;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.login.ActivityCountryCode;
import com.dalnezo.makefont.login.LoginCallback;
import com.dalnezo.makefont.login.LoginLogic;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;

import org.json.JSONObject;

/**
 * 绑定手机号页面
 */
public class ActivityChangeBinding extends BaseActivitySupport implements View.OnClickListener {

    /**
     * The old number and its country code, read from the intent extras. They are shown for display
     * only, and the code also seeds countryCode.
     */
    private String oldPhoneNum;
    private String oldCountryCode;

    private TextView countryCodeView;
    private EditText phoneNumEt;
    private TextView sendFixNumTv;
    private EditText fixNumEt;
    private RelativeLayout finishBindingRL;
    private TextView finishBindingTV;

    /**
     * Dialing code used for sending, submitting and binding. It defaults to 86 and may be replaced
     * by the intent extra or by the country picker. Only when it equals 86 is the number checked
     * with StringUtils.isPhoneNumber and the SMS sent without the server quota check.
     */
    private int countryCode = 86;
    /**
     * Number captured when a code is requested; ensureBinding and finishBindingToServer reread the
     * text field instead of using this.
     */
    private String mPhone;
    /**
     * Countdown started after a code is sent, kept here so a resend and onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Data is read before the views are built because initView uses oldCountryCode,
        // oldPhoneNum and countryCode.
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        oldPhoneNum = getIntent().getStringExtra("oldPhoneNum");
        oldCountryCode = getIntent().getStringExtra("oldCountryCode");
        if (!TextUtils.isEmpty(oldCountryCode)) {
            // The extra must hold digits only, such as "86"; Integer.valueOf throws
            // NumberFormatException on anything else.
            countryCode = Integer.valueOf(oldCountryCode);
        }
        // Every handler registered before is removed, which leaves the one below as the only
        // receiver of SMSSDK events until onDestroy clears it again.
        SMSSDK.unregisterAllEventHandlers();
        SMSSDK.registerEventHandler(new cn.smssdk.EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 3: 提交验证码, 2: 获取验证码
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    afterSubmit(result, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    afterGet(result, data);
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_change_binding);
        RelativeLayout titleLeftLayout =(RelativeLayout) findViewById(R.id.head_left_layout);
        TextView jumpTv=(TextView)findViewById(R.id.btn_jump);
        titleLeftLayout.setOnClickListener(this);
        jumpTv.setOnClickListener(this);
        TextView oldPhone = (TextView) findViewById(R.id.old_phone_num_tv);
        // Shows the old number as "+<code> <number>"; for example "86" and "12345" give "+86
        // 12345".
        oldPhone.setText("+" + oldCountryCode + " " + oldPhoneNum);
       TextView text= (TextView) findViewById(R.id.head_name_text);
       text.setText("手机号绑定");
        ((RelativeLayout) findViewById(R.id.pwd_show_type_rl)).setOnClickListener(this);
        findViewById(R.id.activity_login_phone_country_code_layout).setOnClickListener(this);
        countryCodeView = (TextView) findViewById(R.id.activity_login_phone_country_code);
        countryCodeView.setText(getString(R.string.country_code, countryCode));
        phoneNumEt = (EditText) findViewById(R.id.binding_phone_num_et);
        // The same watcher listens to both fields, because whether the finish button is enabled
        // depends on both.
        phoneNumEt.addTextChangedListener(textWatcher);
        sendFixNumTv = (TextView) findViewById(R.id.binding_send_fix_num_tv);
        fixNumEt = (EditText) findViewById(R.id.binding_fix_num_et);
        fixNumEt.addTextChangedListener(textWatcher);
        finishBindingRL = (RelativeLayout) findViewById(R.id.binding_finish_rl);
        // The finish button starts disabled, and textWatcher turns it on once both fields hold
        // text.
        finishBindingRL.setEnabled(false);
        finishBindingRL.setClickable(false);
        finishBindingTV = (TextView) findViewById(R.id.binding_finish_tv);
        sendFixNumTv.setOnClickListener(this);
        finishBindingRL.setOnClickListener(this);
    }

    /**
     * Recomputes the finish button after every edit in either field. It is enabled and clickable
     * only when the trimmed phone and the trimmed code are both non-empty, so a field of only
     * spaces keeps it off. Formats are not checked here; ensureBinding does that.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phoneNum = phoneNumEt.getText().toString().trim();
            String fixNum = fixNumEt.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(fixNum)) {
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

    /**
     * Passed to SMSSDK.getVerificationCode. When called, it relocks the send button and phone
     * field, posting the change to the UI thread with runOnUiThread.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left_layout:
                finish();
                break;
            case R.id.binding_send_fix_num_tv: // 点击发送验证码
                clickToSendFixNum();
                break;
            case R.id.binding_finish_rl: // 点击完成绑定
                // Analytics event 80 is reported on every tap, even when ensureBinding returns
                // early.
                ensureBinding();
                AnalyticsEvents.reportEvent(this, null, 80);
                break;
            case R.id.activity_login_phone_country_code_layout:
                Intent intent = new Intent(this, ActivityCountryCode.class);
                // 10086 is the request code that onActivityResult matches to read the picked
                // Country.
                startActivityForResult(intent, 10086);
                break;
            case R.id.btn_jump:
                // Skipping opens the main screen and closes this one without setting a result.
                Intent newIntent=new Intent(this,ActivityMainNew.class);
                startActivity(newIntent);
                AnalyticsEvents.reportEvent(this,null,76);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker updates countryCode; a cancel or a null country extra
        // keeps the current code.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("country");
            if (country != null) {
                countryCode = country.getCode();
                countryCodeView.setText(getString(R.string.country_code, countryCode));
            }
        }
    }

    private void clickToSendFixNum() {
        // Checks run in this order: network, empty field, then the format rule for code 86. Each
        // failure shows a toast and returns before anything is locked.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
            return;
        }
        if (TextUtils.isEmpty(phoneNumEt.getText())) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null),
                    ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        mPhone = phoneNumEt.getText().toString().trim();
        if (countryCode == 86 && !StringUtils.isPhoneNumber(mPhone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error),
                    ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        // The send button and phone field are locked before the request so a second tap cannot
        // send again. The failure paths below unlock them, and a success keeps them locked through
        // the countdown.
        sendFixNumTv.setEnabled(false);
        phoneNumEt.setEnabled(false);
        if (countryCode == 86) {
            SMSSDK.getVerificationCode(String.valueOf(countryCode), mPhone, osmHandler);
        } else {
            // 先向服务器确认今日是否还能发送短信
            UserApiClient.getInstance().checkDeviceState(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (!ActivityStack.isActivityAlive(ActivityChangeBinding.this)) {
                        return;
                    }
                    if (data) {
                        SMSSDK.getVerificationCode(String.valueOf(countryCode), mPhone, osmHandler);
                    } else {
                        ToastUtils.showText("今日短信已超上限");
                        sendFixNumTv.setEnabled(true);
                        phoneNumEt.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (!ActivityStack.isActivityAlive(ActivityChangeBinding.this)) {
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
     * The work is posted with runOnUiThread so the view changes happen on the UI thread, whatever
     * thread delivered the event.
     */
    private void afterGet(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -1 表示操作成功
                if (result == SMSSDK.RESULT_COMPLETE) {
                    LogUtil.logWarning("OauthSecondActivity", "result == SMSSDK.RESULT_COMPLETE");
                    onMessageSent();
                } else {
                    // On failure the views are unlocked, and the error text is taken from the
                    // Throwable's message, parsed as JSON. Its "detail" field is cut at the first
                    // full-width comma "，", so "X，Y" shows just "X". Any exception while parsing,
                    // or a missing detail, falls through to the generic failure toast.
                    phoneNumEt.setEnabled(true);
                    sendFixNumTv.setEnabled(true);
                    try {
                        Throwable throwable = (Throwable) data;
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");// 错误描述
                        if (!TextUtils.isEmpty(des)) {
                            des = des.contains("，")?des.substring(0,des.indexOf("，")):des;
                            ToastUtils.showText(des);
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

    private void onMessageSent() {
        ToastUtils.showWithDuration(ActivityChangeBinding.this, "验证码已发送", ToastUtils.defaultDuration);
        // A resend during a countdown cancels the old timer before the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        // Runs 60 s in total with a tick each second. The label shows whole seconds left, so 45300
        // ms remaining reads 45s. Each tick also relocks the views.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendFixNumTv.setText("倒计时" + (millisUntilFinished / 1000) + "s");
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
        };
        timer.start();
    }

    /**
     * Steps run in order: a fast-click guard, the network check, the same phone checks as sending,
     * then a non-empty code. Only after all of these are the views locked with
     * changeAllState(false) and the code submitted. The outcome comes back through the event
     * handler to afterSubmit.
     */
    private void ensureBinding() {
        if (SystemUtil.isFastClick()) {
            return;
        }
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
            return;
        }
        String fixNum = fixNumEt.getText().toString().trim();
        String phone = phoneNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null),
                    ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        if (countryCode == 86 && !StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error),
                    ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        if (!TextUtils.isEmpty(fixNum)) {
            changeAllState(false);
            SMSSDK.submitVerificationCode(String.valueOf(countryCode), phone, fixNum);
        } else {
            ToastUtils.showText("请输入验证码");
        }
    }

    private void afterSubmit(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A completed submit moves on to the server bind. Otherwise the views are
                // unlocked, the wrong-code toast is shown and event 78 is reported.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    finishBindingToServer();
                } else {
                    ((Throwable) data).printStackTrace();
                    changeAllState(true);
                    ToastUtils.showText("验证码不正确");
                    AnalyticsEvents.reportEvent(ActivityChangeBinding.this, null, 78);
                }
            }
        });
    }

    private void finishBindingToServer() {
        // Without a network the views are unlocked here, because ensureBinding left them locked
        // while the code was checked.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
            changeAllState(true);
            return;
        }
        // The phone is read on the UI thread before the work thread starts. changeAllState(false)
        // disabled the field, so it still holds the number that was just verified.
        final String phone = phoneNumEt.getText().toString().trim();
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // bindPhoneNumber runs on a work thread, and its callback posts back to the UI
                // thread before touching any view.
                LoginLogic.getInstance().bindPhoneNumber(phone, "", "" + UserSession.getInstance().getUserId(),
                        "1", countryCode + "", new LoginCallback() {
                            @Override
                            public void onBindResult(final boolean success, final PhoneBindingResponse response) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlocking happens before the alive check, so it runs
                                        // even if the activity is gone.
                                        changeAllState(true);
                                        if (!ActivityStack.isActivityAlive(ActivityChangeBinding.this)) {
                                            return;
                                        }
                                        // Code 0 means success: the phone and the country code (as
                                        // a string) are returned with RESULT_OK and the screen
                                        // closes. Code -4 shows the already-bound message and
                                        // keeps the screen open. Any other outcome shows a generic
                                        // failure.
                                        if (success && response.getCode() == 0) {
                                            ToastUtils.showWithDuration(ActivityChangeBinding.this,
                                                    "手机号绑定成功", 1);
                                            Intent intent = new Intent();
                                            intent.putExtra("phone", phone);
                                            intent.putExtra("countryCode", countryCode + "");
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        } else if (success && response.getCode() == -4) {
                                            ToastUtils.showWithDuration(ActivityChangeBinding.this,
                                                    "当前手机号已绑定，请更换其它手机号", 1);
                                        } else {
                                            changeAllState(true);
                                            ToastUtils.showWithDuration(ActivityChangeBinding.this,
                                                    "手机号绑定失败", 1);
                                        }
                                    }
                                });
                            }
                        });
            }
        });

    }

    /**
     * Locks or unlocks the phone field, send button and finish label together. While locked, the
     * label shows the in-progress text and finishBindingRL is marked selected and pressed. The
     * countdown's onFinish reads the selected state so it does not unlock the views in the middle
     * of a bind.
     */
    private void changeAllState(boolean enable) {
        phoneNumEt.setEnabled(enable);
        sendFixNumTv.setEnabled(enable);
        finishBindingTV.setEnabled(enable);
        if (!enable) {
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
    protected void onDestroy() {
        super.onDestroy();
        // Removing the SMSSDK handler and cancelling the timer keeps late events and ticks from
        // touching the views of a destroyed activity.
        SMSSDK.unregisterAllEventHandlers();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

}
