/*
 * Collects payee details and an SMS code, then submits a withdrawal. Tapping the hint view checks
 * the phone field, starts a 60-second resend countdown and asks SMSSDK for a code. Tapping the
 * title view checks every field, stores the name, ID and bank data, shows loading and submits the
 * code. The SMSSDK handler, registered in onCreate and unregistered in onDestroy, reacts to both
 * results; a successful check calls applyCarry, which sends the stored fields and the amounts from
 * the fragment arguments to WithdrawApi.
 */
package com.dalnezo.makefont.applysign.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dalnezo.makefont.api.WithdrawApi;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.CarryNextStepBinding;
import com.dalnezo.makefont.model.SettingsBean;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHelper;

public class CarryNextStepFragment extends SuperFragment {
    /**
     * Seconds left before another code can be requested; while this is positive, the hint view
     * stays disabled and the one-second tick keeps running.
     */
    private int countDown;
    private CarryNextStepBinding contentBinding;
    private String userName;
    private String uid;
    private String bankNum;
    private String bankName;
    private String canWithdrawAmount;
    private String realAmount;
    private String taxAmount;
    /**
     * SMSSDK result callback: a failed code request resets the countdown, and a failed code check
     * closes the loading dialog and leaves the user on the form.
     */
    private final EventHandler handler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            initTag();
            String text = "afterEvent------>>>" + event + ", " + result + ", " + data.toString();

            // event 2: verification code requested
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                //回调完成
                if (result == SMSSDK.RESULT_COMPLETE) {
                    ToastUtils.showText("验证码已发送");
                } else {
                    ToastUtils.showText("验证码发送失败，请重试");
                    // Zeroing ends the countdown at the next tick: 0 becomes -1, and
                    // applyCountDown re-enables the view with "获取验证码" and posts nothing more.
                    countDown = 0;
                }
            // event 3: verification code submitted
            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    applyCarry();
                } else {
                    loadingClose();
                    ToastUtils.showText("验证码错误");
                }
            }
        }
    };

    /**
     * Any server answer, good or bad, shows a toast and finishes the activity, and a success also
     * posts a SettingsBean event. Only onFailed keeps the screen open, closing the loading dialog
     * so the user can retry.
     */
    private void applyCarry() {
        HttpClient.enqueueRequest(HttpClient.createService(WithdrawApi.class)
                .applyWithdraw(bankName, bankNum, canWithdrawAmount
                        , uid, realAmount, taxAmount, userName), new HttpCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse t) {
                if (t != null && t.isResponseOK()) {
                    ToastUtils.showText("申请成功");
                    EventHelper.eventPost(new SettingsBean());
                } else if (t != null && !CharSequenceUtil.isEmpty(t.msg)) {
                    ToastUtils.showText(t.msg);
                } else {
                    ToastUtils.showText("申请失败");
                }
                activityFinish();
            }

            @Override
            public void onFailed(String msg) {
                loadingClose();
                ToastUtils.showText(msg);
            }
        });
    }

    /**
     * Renders the current countdown and schedules the next tick. For example, 60 shows "重新发送（60s）"
     * with the view disabled; after 60 ticks it reaches 0, shows "获取验证码" enabled and stops
     * posting.
     */
    private void applyCountDown() {
        String text;
        if (countDown > 0) {
            text = "重新发送（" + countDown + "s）";
        } else {
            text = "获取验证码";
        }
        contentBinding.tvStepHint.setEnabled(countDown <= 0);
        contentBinding.tvStepHint.setText(text);
        if (countDown > 0) {
            postDelayed(() -> tickCountDown(), 1000L);
        }
    }

    private void tickCountDown() {
        countDown--;
        applyCountDown();
    }

    @Override
    public void initData(Bundle arguments) {
        super.initData(arguments);
        Bundle args = getArguments();
        if (args != null) {
            canWithdrawAmount = args.getString("canWithdrawAmount");
            realAmount = args.getString("realAmount");
            taxAmount = args.getString("taxAmount");
        }
        initTag();
        String text = "initData....canWithdrawAmount:"
                + canWithdrawAmount
                + ", realAmount:" + realAmount
                + ", taxAmount:" + taxAmount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy, so SMS results reach the
        // handler for the fragment's whole lifetime.
        SMSSDK.registerEventHandler(handler);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        contentBinding = CarryNextStepBinding.inflate(inflater, parent, false);
        contentBinding.setHandler(this);
        return contentBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(handler);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == contentBinding.tvStepHint) {
            //申请验证码
            CheckResult numResult = checkText(contentBinding.etPhone, "请输入手机号");
            // checkText has already shown the hint; the request stops when the phone field is
            // empty.
            if (numResult.valid) return;
            sendVerifyCode(numResult.text);
        } else if (v == contentBinding.tvStepTitle) {
            //申请
            // 持卡人 银行卡号 身份证 银行名称 手机号验证码
            CheckResult nameResult = checkText(contentBinding.etName, "请输入姓名");
            if (nameResult.valid) return;
            CheckResult uidResult = checkText(contentBinding.etIdNumber, "请输入身份证号");
            if (uidResult.valid) return;

            CheckResult bankNumResult = checkText(contentBinding.etBankNum, "请输入银行卡号");
            if (bankNumResult.valid) return;
            CheckResult bankNameResult = checkText(contentBinding.etBankName, "请输入开户行名称");
            if (bankNameResult.valid) return;

            CheckResult phoneResult = checkText(contentBinding.etPhone, "请输入手机号");
            if (phoneResult.valid) return;
            CheckResult codeResult = checkText(contentBinding.etCode, "请输入验证码");
            if (codeResult.valid) return;

            userName = nameResult.text;
            uid = uidResult.text;
            bankNum = bankNumResult.text;
            bankName = bankNameResult.text;
            // The loading dialog stays up until the code check fails, the request fails or the
            // activity finishes.
            loading("加载中", false);
            SMSSDK.submitVerificationCode("86", phoneResult.text, codeResult.text);
        }
    }

    // valid is set when the field is empty; the hint is shown then
    private CheckResult checkText(TextView editText, String whenInvalid) {
        // Only emptiness is checked; text made only of spaces passes and is sent unchanged.
        CharSequence text = editText.getText();
        boolean valid = false;
        if (text == null || text.length() == 0) {
            valid = true;
        }
        if (valid) {
            ToastUtils.showText(whenInvalid);
        }
        // Empty fields yield "" so callers never get a null text.
        return new CheckResult(valid, valid ? "" : text.toString());
    }

    private static class CheckResult {

        public CheckResult(boolean valid, String val) {
            this.valid = valid;
            this.text = val;
        }

        boolean valid;
        String text;

    }

    /**
     * Sets the countdown before requesting so the hint view is disabled at once, which blocks
     * repeat requests while SMSSDK works.
     */
    private void sendVerifyCode(String text) {
        countDown = 60;
        applyCountDown();
        SMSSDK.getVerificationCode("86", text);
    }

    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }
}
