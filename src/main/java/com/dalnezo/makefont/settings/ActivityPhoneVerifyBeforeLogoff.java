/*
 * Confirms, by an SMS code sent to the account's phone, that the user wants to cancel the account.
 * No code is requested on open; tapping the send button calls sendCode, which goes straight to
 * SMSSDK for prefix 86 and otherwise first runs a device check through UserApiClient. SMSSDK
 * results arrive through the single handler registered in initData and are moved to the main
 * thread by afterGet and afterSubmit. A correct code opens a final confirmation dialog, and only
 * its confirm button sets RESULT_OK before finishing, so a caller sees OK only for a confirmed
 * cancellation. Back navigation during the resend countdown asks before leaving.
 */
package com.dalnezo.makefont.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.KeyboardUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.login.ActivityVerificationTip;

import org.json.JSONObject;

/**
 * 密保手机验证
 */

public class ActivityPhoneVerifyBeforeLogoff extends BaseActivitySupport implements View.OnClickListener {
    public static final int RESULT_SUCCESS_CODE = 10101;
    private String oldPhoneNum;
    /**
     * Dialling prefix from the "oldCountryCode" extra, 86 when the extra is absent or empty;
     * sendCode skips the device check only for 86.
     */
    private int countryCode;
    private TextView nextButton;
    private EditText codeEdit;
    private TextView codeSend;
    private CountDownTimer timer;
    /**
     * True while the resend countdown runs; onBackPressed checks it to decide whether to ask
     * before leaving.
     */
    private boolean isTimerStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // No code is requested here; the first request happens when the user taps the send button.
        initView();
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    private void initData() {
        oldPhoneNum = getIntent().getStringExtra("oldPhoneNum");
        String oldCountryCode = getIntent().getStringExtra("oldCountryCode");
        // Null or "" gives 86 and "1" gives 1; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        countryCode = Integer.valueOf(TextUtils.isEmpty(oldCountryCode) ? "86" : oldCountryCode);

        // Clears every handler held by SMSSDK before adding this screen's, so request and submit
        // results come only here.
        SMSSDK.unregisterAllEventHandlers();
        SMSSDK.registerEventHandler(new cn.smssdk.EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    afterSubmit(result, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    afterGet(result, data);
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_phone_verify_before_logoff);
        findViewById(R.id.activity_phone_verify_before_logoff_back).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.activity_phone_verify_before_logoff_number);
        // Displayed as "+" plus prefix plus number, with no separator between them.
        textView.setText("+" + countryCode + oldPhoneNum);
        codeEdit = (EditText) findViewById(R.id.activity_phone_verify_before_logoff_edit);
        codeEdit.addTextChangedListener(textWatcher);
        codeSend = (TextView) findViewById(R.id.activity_phone_verify_before_logoff_send);
        codeSend.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.activity_phone_verify_before_logoff_tip);
        textView.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.activity_phone_verify_before_logoff_next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        KeyboardUtils.showKeyboardDelayed(this, codeEdit);
    }

    /**
     * Keeps the next button enabled and dark only while the trimmed code is non-empty.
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
            String oldCode = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(oldCode)) {
                nextButton.setTextColor(Color.parseColor("#B2B2B2"));
                nextButton.setEnabled(false);
            } else {
                nextButton.setTextColor(Color.parseColor("#666666"));
                nextButton.setEnabled(true);
            }
        }
    };

    /**
     * Runs on the main thread after SMSSDK confirms the code went out.
     */
    private void onMessageSent() {
        ToastUtils.showWithDuration(ActivityPhoneVerifyBeforeLogoff.this, "验证码已发送", ToastUtils.defaultDuration);
        if (timer != null) {
            // Replaces the countdown from an earlier request so only one timer updates codeSend.
            timer.cancel();
        }
        timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeSend.setTextColor(Color.parseColor("#B2B2B2"));
                // Remaining time in whole seconds by integer division: 30999 ms shows "(30s)".
                codeSend.setText("重新获取" + "(" + millisUntilFinished / 1000L + "s)");
                codeSend.setEnabled(false);

            }

            @Override
            public void onFinish() {
                codeSend.setTextColor(getResources().getColor(R.color.gray_666666));
                codeSend.setText("重新获取");
                codeSend.setEnabled(true);
                isTimerStart = false;
            }
        }.start();
        // Cleared again by onFinish when the 60 seconds run out.
        isTimerStart = true;
    }

    /**
     * Handler passed to SMSSDK.getVerificationCode. It disables codeSend on the UI thread and returns false.
     */
    private cn.smssdk.OnSendMessageHandler osmHandler = new cn.smssdk.OnSendMessageHandler() {
        @Override
        public boolean onSendMessage(String countryCode, String phoneNum) {
            // Posted to the main thread because views are changed only there, not on the SDK's
            // calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    codeSend.setEnabled(false);
                }
            });
            return false;
        }
    };

    private void afterGet(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    onMessageSent();
                } else {
                    // On failure, resend becomes available again at once, with no countdown.
                    codeSend.setEnabled(true);
                    try {
                        // Tries to show the JSON "detail" text from the error message; any failure
                        // in the cast or the parse is logged and falls through to the generic
                        // toast.
                        String detail = ((Throwable) data).getMessage();
                        JSONObject object = new JSONObject(detail);
                        detail = object.optString("detail");
                        if (!TextUtils.isEmpty(detail)) {
                            // Keeps only the text before the first full-width comma: "X，Y" becomes
                            // "X".
                            if (detail.contains("，")) {
                                detail = detail.substring(0, detail.indexOf("，"));
                            }
                            ToastUtils.showText(detail);
                            // Skips the generic toast because a specific message was already
                            // shown.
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

    private void afterSubmit(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the waiting dialog shown when the code was submitted, for both outcomes.
                closeWaitingDialog();
                // A correct code leads to the final cancellation prompt; a wrong one only shows a
                // toast and leaves the screen open for another attempt.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 提交验证码成功
                    verifySuccess();
                } else {
                    closeWaitingDialog();
                    ToastUtils.showText("验证码不正确");
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                }
            }
        });
    }

    private void sendCode() {
        // Without a network nothing is requested and the send button keeps its state.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(ActivityPhoneVerifyBeforeLogoff.this, R.string.network_bad, ToastUtils.defaultDuration);
            return;
        }
        // Locked before the request goes out; the failure paths below and in afterGet unlock it.
        codeSend.setEnabled(false);
        if (countryCode == 86) {
            SMSSDK.getVerificationCode(String.valueOf(countryCode), oldPhoneNum, osmHandler);
        } else {
            // For prefixes other than 86 the server is asked first whether this device may still
            // send SMS; a false answer shows the daily-limit toast instead of requesting a code.
            UserApiClient.getInstance().checkDeviceState(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean canSend) {
                    // Ignores the reply if the activity has already closed, so no views of a
                    // finished screen are touched.
                    if (!ActivityStack.isActivityAlive(ActivityPhoneVerifyBeforeLogoff.this)) {
                        return;
                    }
                    if (canSend) {
                        SMSSDK.getVerificationCode(String.valueOf(countryCode), oldPhoneNum, osmHandler);
                    } else {
                        ToastUtils.showText("今日短信已超上限");
                        codeSend.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Same liveness check as in onSuccess before touching the views.
                    if (!ActivityStack.isActivityAlive(ActivityPhoneVerifyBeforeLogoff.this)) {
                        return;
                    }
                    ToastUtils.showText("验证码获取失败，请重试");
                    codeSend.setEnabled(true);
                }
            });
        }
    }

    private void startWaitingDialog() {
        PdfUrlLoadingDialog.getInstance().show(ActivityPhoneVerifyBeforeLogoff.this, "", false, false, null, null);
    }

    private void closeWaitingDialog() {
        PdfUrlLoadingDialog.getInstance().dismiss();
    }

    /**
     * 验证通过
     */
    private void verifySuccess() {
        // The dialog cannot be dismissed without a choice; both buttons finish the screen, but
        // only button 1 sets RESULT_OK first.
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setTitle("注销确认").setMessage("确定要注销账号吗?\n注销后，账号数据将无法恢复").setPositiveButton(1, "确定注销").setNegativeButton(2, "取消").setOnClickListener(new BaseDialog.ClickListener() {
            @Override
            public void onClick(int which) {
                if (which == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            }
        }).setCancelAble(false);
        commonDialog.show(getActivity());
    }

    @Override
    public void onBackPressed() {
        // While the countdown runs, a non-cancellable dialog makes the user choose; only button 2
        // finishes, button 1 keeps the screen.
        if (isTimerStart) {
            CommonDialog commonDialog = new CommonDialog();
            commonDialog.setTitle(R.string.tip_dlg_title).setMessage("验证码短信可能略有延迟，\n确认返回？").setPositiveButton(1, "等待").setNegativeButton(2, "返回").setOnClickListener(new BaseDialog.ClickListener() {
                @Override
                public void onClick(int which) {
                    if (which == 2) {
                        finish();
                    }
                }
            }).setCancelAble(false);
            commonDialog.show(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_phone_verify_before_logoff_back:
                onBackPressed();
                break;
            case R.id.activity_phone_verify_before_logoff_next:
                //判断网络
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    ToastUtils.showResIdWithDuration(ActivityPhoneVerifyBeforeLogoff.this, R.string.network_bad, ToastUtils.defaultDuration);
                    return;
                }
                // The code is trimmed and checked again even though the next button is disabled
                // for empty input.
                String oldCode = codeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(oldCode)) {
                    //请求验证接口
                    startWaitingDialog();
                    // The answer comes back later through the handler registered in initData,
                    // which calls afterSubmit.
                    SMSSDK.submitVerificationCode(String.valueOf(countryCode), oldPhoneNum, oldCode);
                } else {
                    // 提示填写验证码
                    ToastUtils.showText("请输入验证码");
                }
                break;
            case R.id.activity_phone_verify_before_logoff_send:
                sendCode();
                break;
            case R.id.activity_phone_verify_before_logoff_tip:
                // Opens the help screen without finishing this one, so the countdown keeps running
                // meanwhile.
                startActivity(new Intent(this, ActivityVerificationTip.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the SDK handler so late results do not call into this destroyed screen.
        SMSSDK.unregisterAllEventHandlers();
        if(timer!=null){
            // Stops the countdown so it no longer writes to codeSend after destruction.
            timer.cancel();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard shown by initView whenever the screen is no longer visible.
        KeyboardUtils.hideKeyboard(codeEdit, this);
    }
}
