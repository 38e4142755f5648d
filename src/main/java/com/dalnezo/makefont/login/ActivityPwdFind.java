/*
 * Lets a user recover a password by phone: it checks that the number is registered, asks the SMS
 * SDK to send a verification code, submits the code the user types, and on success opens the
 * set-password screen. The outcomes of both SDK requests arrive at one event handler, which is
 * registered in initData and removed in onDestroy; afterGet and afterSubmit then move the work
 * onto the UI thread. The send button and phone field stay disabled from a send attempt until it
 * fails or the 60-second countdown ends. While that countdown runs, isTimerStart makes the back
 * action ask for confirmation. The entered number and country code go back to the caller as this
 * screen's result.
 */
package com.dalnezo.makefont.login;

import cn.smssdk.SMSSDK;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.Country;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.settings.ActivitySetPassword;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.KeyboardUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;

import org.json.JSONObject;

public class ActivityPwdFind extends BaseActivitySupport implements View.OnClickListener {
    private EditText phoneNumEt;
    private RelativeLayout finishRL;
    private TextView finishTV;
    private EditText fixNumEt;
    private TextView sendFixNumTv, countryCodeView;
    /**
     * mPhone is the number captured when a code is requested, and the asynchronous request
     * callbacks read it later; oldPhone is the number passed in to prefill the field.
     */
    private String mPhone, oldPhone;
    private CountDownTimer timer;
    /**
     * Set to true once the countdown starts and back to false in onFinish; onBackPressed reads it
     * to decide whether to confirm before leaving.
     */
    private boolean isTimerStart;
    /**
     * Defaults to 86. Only this code gets the local number-format check, and only this code skips
     * the device-state check before sending.
     */
    private int countryCode = 86;
    private SplashBean splashBean;
    /**
     * Not read here; it is only forwarded unchanged to ActivitySetPassword.
     */
    private boolean isDoNoting;
    /**
     * Kept in a field so that onDestroy can unregister this exact instance.
     */
    private cn.smssdk.EventHandler eventHandler;

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setImmersiveMode(this);
        // initData must run first, because initView reads oldPhone and countryCode when it fills
        // the fields.
        initData();
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyboardUtils.hideKeyboard(phoneNumEt, this);
    }

    private void initData() {
        oldPhone = getIntent().getStringExtra("phone");
        String code = getIntent().getStringExtra("countryCode");
        // A missing or empty extra falls back to "86". Non-numeric text would make Integer.valueOf
        // throw NumberFormatException.
        countryCode = Integer.valueOf(TextUtils.isEmpty(code) ? "86" : code);
        splashBean = (SplashBean) getIntent().getSerializableExtra("splashBean");
        isDoNoting = getIntent().getBooleanExtra("isDoNoting", false);
        // Clears any handler previously registered with SMSSDK, so only the handler below receives
        // the results of this screen's requests.
        SMSSDK.unregisterAllEventHandlers();
        eventHandler = new cn.smssdk.EventHandler() {
            // Routes by event type only. afterSubmit and afterGet post their view work with
            // runOnUiThread, so the views are never touched from this callback directly.
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // 3: verification code submitted, 2: verification code requested
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    afterSubmit(result, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    afterGet(result, data);
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void initView() {
        setContentView(R.layout.activity_pwd_find);
        findViewById(R.id.activity_pwd_find_back).setOnClickListener(this);
        findViewById(R.id.activity_login_phone_country_code_layout).setOnClickListener(this);
        countryCodeView = (TextView) findViewById(R.id.activity_login_phone_country_code);
        countryCodeView.setText(getString(R.string.country_code, countryCode));

        phoneNumEt = (EditText) findViewById(R.id.find_phone_num_et);
        phoneNumEt.setText(oldPhone);
        // Moves the cursor to the end only when the field was prefilled.
        if (!TextUtils.isEmpty(oldPhone)) {
            phoneNumEt.setSelection(phoneNumEt.getText().length());
        }
        phoneNumEt.addTextChangedListener(textWatcher);
        fixNumEt = (EditText) findViewById(R.id.find_fix_num_et);
        fixNumEt.addTextChangedListener(textWatcher);
        sendFixNumTv = (TextView) findViewById(R.id.find_send_fix_num_tv);
        sendFixNumTv.setOnClickListener(this);
        findViewById(R.id.activity_pwd_find_tip).setOnClickListener(this);
        finishRL = (RelativeLayout) findViewById(R.id.find_finish_rl);
        // The finish button starts disabled; textWatcher enables it once both fields hold text.
        finishRL.setClickable(false);
        finishRL.setEnabled(false);
        finishTV = (TextView) findViewById(R.id.find_finish_tv);
        finishRL.setOnClickListener(this);
        // If a number was passed in, focus goes straight to the code field; otherwise it goes to
        // the phone field.
        KeyboardUtils.showKeyboardDelayed(this, TextUtils.isEmpty(oldPhone) ? phoneNumEt : fixNumEt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_pwd_find_back:
                onBackPressed();
                break;
            case R.id.activity_login_phone_country_code_layout:
                Intent intent = new Intent(this, ActivityCountryCode.class);
                // Request code 10086 is matched in onActivityResult to read the chosen country.
                startActivityForResult(intent, 10086);
                break;
            case R.id.find_send_fix_num_tv:
                clickToSendFixNum();
                break;
            case R.id.find_finish_rl:
                testPhoneAndFixNum();
                break;
            case R.id.activity_pwd_find_tip:
                startActivity(new Intent(this, ActivityVerificationTip.class));
                break;
            default:
                break;
        }
    }

    /**
     * Both fields share this watcher, and it re-reads both fields on every change. The finish
     * button is enabled only when both trimmed values are non-empty, so input like "  " still
     * counts as empty.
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
            String phoneNum = phoneNumEt.getText().toString().trim();
            String passsword = fixNumEt.getText().toString().trim();
            if (TextUtils.isEmpty(passsword) ||
                    TextUtils.isEmpty(phoneNum)) {
                finishRL.setEnabled(false);
                finishTV.setEnabled(false);
                finishRL.setClickable(false);
            } else {
                finishRL.setEnabled(true);
                finishTV.setEnabled(true);
                finishRL.setClickable(true);
            }
        }
    };

    /**
     * Validates the number, then chains checkPhoneRegistered, then checkDeviceState (codes other
     * than 86 only), then SMSSDK.getVerificationCode. The send result reaches afterGet through
     * eventHandler.
     */
    private void clickToSendFixNum() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
            return;
        }
        mPhone = phoneNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 73);
            return;
        }

        // Codes other than 86 accept any non-empty text here.
        if (countryCode == 86 && !StringUtils.isPhoneNumber(mPhone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 73);
            return;
        }

        // Locks the number while the request chain is in flight. Each failure branch below
        // re-enables both views; a successful send keeps them locked through the countdown.
        sendFixNumTv.setEnabled(false);
        phoneNumEt.setEnabled(false);
        // 先验证手机号是否被注册过
        UserApiClient.getInstance().checkPhoneRegistered(String.valueOf(countryCode), mPhone, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Only registered numbers continue. +86 numbers go straight to SMSSDK.getVerificationCode,
                // while other codes first need checkDeviceState to report true.
                if (data) {
                    if (countryCode == 86) {
                        SMSSDK.getVerificationCode(String.valueOf(countryCode), mPhone, osmHandler);
                    } else {
                        UserApiClient.getInstance().checkDeviceState(new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean canSend) {
                                // The network callback can arrive after the screen has closed, so
                                // the views are touched only while the activity is still alive.
                                if (!ActivityStack.isActivityAlive(ActivityPwdFind.this)) {
                                    return;
                                }

                                if (canSend) {
                                    SMSSDK.getVerificationCode(String.valueOf(countryCode), mPhone, osmHandler);
                                } else {
                                    ToastUtils.showText("今日短信已超上限");
                                    sendFixNumTv.setEnabled(true);
                                    phoneNumEt.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure(String errorInfo) {
                                if (!ActivityStack.isActivityAlive(ActivityPwdFind.this)) {
                                    return;
                                }
                                ToastUtils.showText("验证码获取失败，请重试");
                                sendFixNumTv.setEnabled(true);
                                phoneNumEt.setEnabled(true);
                            }
                        });
                    }
                } else {
                    if (!ActivityStack.isActivityAlive(ActivityPwdFind.this)) {
                        return;
                    }
                    ToastUtils.showText("该用户未注册");
                    sendFixNumTv.setEnabled(true);
                    phoneNumEt.setEnabled(true);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!ActivityStack.isActivityAlive(ActivityPwdFind.this)) {
                    return;
                }
                ToastUtils.showText("验证码获取失败，请重试");
                sendFixNumTv.setEnabled(true);
                phoneNumEt.setEnabled(true);
            }
        });

    }

    /**
     * Passed to SMSSDK.getVerificationCode. When called back, it keeps the number and the send button
     * disabled, switching to the UI thread to do so.
     */
    private cn.smssdk.OnSendMessageHandler osmHandler = new cn.smssdk.OnSendMessageHandler() {

        @Override
        public boolean onSendMessage(String tips, final String completePhone) {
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
     * Repeats the network and number checks on the current field text, then submits the typed
     * code. The outcome arrives at afterSubmit.
     */
    private void testPhoneAndFixNum() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
            return;
        }
        String phone = phoneNumEt.getText().toString().trim();
        String fixNum = fixNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            return;
        }

        if (countryCode == 86 && !StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
            return;
        }

        if (!TextUtils.isEmpty(fixNum)) {
            // The waiting dialog is shown before the submit call, and afterSubmit closes it
            // whatever the result.
            startWaitingDialog();
            SMSSDK.submitVerificationCode(String.valueOf(countryCode), phone, fixNum);
        } else {
            ToastUtils.showText("请输入验证码");
        }
    }

    private void startWaitingDialog() {
        PdfUrlLoadingDialog.getInstance().show(this, "", false, false, null, null);
    }

    /**
     * On success it continues to setPassword. On failure it shows an incorrect-code toast and
     * reports analytics event 74.
     */
    private void afterSubmit(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeWaitingDialog();
                if (result == SMSSDK.RESULT_COMPLETE) {
                    setPassword();
                } else {
                    ToastUtils.showText("验证码不正确");
                    AnalyticsEvents.reportEvent(ActivityPwdFind.this, null, 74);
                    ((Throwable) data).printStackTrace();
                }
            }
        });
    }

    /**
     * A success starts the countdown. A failure unlocks the number and shows either the SDK's
     * error detail or a generic retry message.
     */
    private void afterGet(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    onMessageSent();
                } else {
                    phoneNumEt.setEnabled(true);
                    sendFixNumTv.setEnabled(true);
                    try {
                        Throwable throwable = (Throwable) data;
                        // The SDK error's message is parsed as JSON and its "detail" field is
                        // shown, cut at the first full-width comma: "A，B" becomes "A". If parsing
                        // fails or detail is empty, the code falls through to the generic toast.
                        String exmsg = new JSONObject(throwable.getMessage()).optString("detail");
                        if (!TextUtils.isEmpty(exmsg)) {

                            if (exmsg.contains("，")) {
                                exmsg = exmsg.substring(0, exmsg.indexOf("，"));
                            }
                            ToastUtils.showText(exmsg);
                            return;
                        }
                    } catch (Exception e) {
                        cn.smssdk.utils.SMSLog.getInstance().w(e);
                    }
                    ToastUtils.showText("验证码获取失败，请重试");
                }
            }
        });
    }

    private void closeWaitingDialog() {
        PdfUrlLoadingDialog.getInstance().dismiss();
    }

    /**
     * Replaces any running countdown with a fresh one, so repeated successful sends never leave
     * two timers updating the button.
     */
    private void onMessageSent() {
        ToastUtils.showWithDuration(this, "验证码已发送", ToastUtils.defaultDuration);
        // Cancels the previous countdown before a new timer replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // Runs 60 s with 1 s ticks. The label shows millisUntilFinished / 1000 rounded down, so
        // 59999 ms shows as 59s. Each tick re-disables both views.
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                sendFixNumTv.setTextColor(Color.parseColor("#B2B2B2"));
                sendFixNumTv.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                sendFixNumTv.setEnabled(false);
                phoneNumEt.setEnabled(false);
            }

            public void onFinish() {
                // Restores the label, color and both views, and clears isTimerStart so back
                // navigation no longer asks for confirmation.
                sendFixNumTv.setTextColor(getResources().getColor(R.color.gray_666666));
                sendFixNumTv.setText("重新获取");
                sendFixNumTv.setEnabled(true);
                phoneNumEt.setEnabled(true);
                isTimerStart = false;
            }
        }.start();
        isTimerStart = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from updating views after the screen is
        // gone.
        if (null != timer) {
            timer.cancel();
        }
        // Removes the handler registered in initData, so SMS results no longer call into this
        // destroyed activity.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * Passes the verified number and country code to ActivitySetPassword and forwards splashBean
     * and isDoNoting. Request 10001 is matched in onActivityResult.
     */
    private void setPassword() {
        String phone = phoneNumEt.getText().toString().trim();
        Intent intent = new Intent(this, ActivitySetPassword.class)
                .putExtra("oldPhoneNum", phone)
                .putExtra("oldCountryCode", "" + countryCode)
                .putExtra("hasPassword", true)
                .putExtra("fromFindPassword", true)
                .putExtra("splashBean", splashBean)
                .putExtra("isDoNoting", isDoNoting);
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a country is picked, the stored code and its label change; a null country leaves
        // both as they were.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("country");
            if (country != null) {
                countryCode = country.getCode();
                countryCodeView.setText(getString(R.string.country_code, countryCode));
            }
        } else if (requestCode == 10001 && resultCode == RESULT_OK) {
            setBackData();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before either exit path, so the caller gets the number even if the
        // user backs out. While the countdown runs, choice 1 ("等待") only reports event 217 and
        // stays, and choice 2 ("返回") reports 216 and finishes.
        setBackData();
        if (!isTimerStart) {
            super.onBackPressed();
        } else {
            CommonDialog dialog = new CommonDialog();
            dialog.setTitle(R.string.tip_dlg_title).setMessage("验证码短信可能略有延迟，\n确认返回？")
                    .setPositiveButton(1, "等待").setNegativeButton(2, "返回")
                    .setOnClickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (which == 1) {
                                AnalyticsEvents.reportEvent(ActivityPwdFind.this, null, 217);
                            } else if (which == 2) {
                                AnalyticsEvents.reportEvent(ActivityPwdFind.this, null, 216);
                                finish();
                            }
                        }
                    }).setCancelAble(false);
            dialog.show(ActivityPwdFind.this);
        }
    }

    /**
     * An empty phone field leaves the activity result as it was; otherwise the number and the
     * country code, as a string, are returned with RESULT_OK.
     */
    private void setBackData() {
        String phone = phoneNumEt.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            Intent data = new Intent();
            data.putExtra("phone", phone);
            data.putExtra("countryCode", "" + countryCode);
            setResult(RESULT_OK, data);
        }
    }
}
