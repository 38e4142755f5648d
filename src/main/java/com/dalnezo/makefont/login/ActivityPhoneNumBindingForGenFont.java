/*
 * Screen where a user attaches a phone number to their account for font generation, by confirming
 * an SMS code and setting a password. On creation it reads the THIRD_BINDING extra, registers a
 * global SMSSDK event handler, builds the views and fetches the user's profile to prefill the
 * number. Sending a code goes through SMSSDK directly for code 86, or after a server device-quota
 * check for other codes. A correct code leads to a server bind call with the hashed password,
 * whose outcome finishes the screen, offers a login dialog, or reports failure. Every exit path
 * calls setResult(10000) before finish.
 */
package com.dalnezo.makefont.login;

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
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import org.json.JSONObject;

public class ActivityPhoneNumBindingForGenFont extends BaseActivitySupport implements
        View.OnClickListener {
    private boolean thirdBinding;  //第三方登录步骤完成绑定时的标志位
    private EditText phoneNumEt, fixNumEt, pwdEt;
    private TextView finishBindingTV;
    private TextView sendFixNumTv;
    private String mPhone; //处理获取验证码部分接口完成的
    private CountDownTimer timer;  //验证码发送后的60秒倒计时计时器
    private RelativeLayout finishBindingRL;
    /**
     * Shared by all three input fields, so any edit re-runs the same rule: the bind button is
     * usable only when phone, code and password are all non-empty after trimming and the password
     * field is enabled. Because changeAllState(false) disables the password field, an edit made
     * while a bind is running (such as the profile prefill) leaves the button disabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneNumEt.getText().toString().trim();
            String fixNUm = fixNumEt.getText().toString().trim();
            String pwd = pwdEt.getText().toString().trim();
            if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(fixNUm)
                    && !TextUtils.isEmpty(pwd) && pwdEt.isEnabled()){
                finishBindingRL.setEnabled(true);
                finishBindingRL.setClickable(true);
            }else{
                finishBindingRL.setEnabled(false);
                finishBindingRL.setClickable(false);
            }
        }
    };

    // 表示获取验证码
    private OnSendMessageHandler osmHandler = new OnSendMessageHandler(){
        // Runs before SMSSDK sends a code; it locks the send button and phone field on the UI
        // thread so the number cannot be changed or resent mid-request.
        @Override
        public boolean onSendMessage(String s, String s1) {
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
     * @name 是否显示密码
     */
    private boolean pwdType  = false;

    /**
     * Single click dispatcher for every view that registers this activity as its listener in
     * initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left_layout:
                onBackPressed();
                break;

            case R.id.pwd_show_type_rl:
                // Each tap flips between plain and masked password; pwdType true means the text is
                // shown.
                pwdType = !pwdType;
                if(pwdType){
                    pwdShowType.setImageResource(R.drawable.eye_open);
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    pwdShowType.setImageResource(R.drawable.eye_close);
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method resets the cursor, so it is put back at the
                // trimmed text length, which is the end unless the text has trailing whitespace.
                pwdEt.setSelection(pwdEt.getText().toString().trim().length());
                break;

            case R.id.binding_send_fix_num_tv:
                clickToSendFixNum();
                break;

            case R.id.binding_finish_rl:
                ensureBinding();
                // The event is reported whether or not ensureBinding passes its checks.
                AnalyticsEvents.reportEvent(this, null, 80);
                break;

            case R.id.btn_jump:
                startActivity(new Intent(this, ActivityMainNew.class));
                AnalyticsEvents.reportEvent(this, null, 76);
                // Skipping also ends with result 10000, the same code as the other exits, after
                // opening the main screen.
                setResult(10000);
                finish();
                break;

            case R.id.activity_login_phone_country_code_layout:
                // Request code 10086 is matched in onActivityResult to read the chosen country.
                startActivityForResult(new Intent(this, ActivityCountryCode.class), 10086);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first because initView reads thirdBinding to decide whether to show
        // the skip button; loadData comes last because its callback writes into phoneNumEt.
        initData();
        initView();
        loadData();
    }

    // 获取验证码结果回调
    private void afterGet(final int result, final Object data) {
        // SMSSDK results are handled on the UI thread since they touch views. On failure the
        // error's message is parsed as JSON and its "detail" text is cut at the first full-width
        // comma, e.g. "A，B" becomes "A". A non-JSON message, a non-Throwable data or an empty
        // detail falls through to the generic failure toast, with exceptions only logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 验证码已经发送
                    LogUtil.logWarning("OauthSecondActivity", "result == SMSSDK.RESULT_COMPLETE");
                    onMessageSent();
                } else {
                    phoneNumEt.setEnabled(true);
                    sendFixNumTv.setEnabled(true);
                    try {
                        final Throwable throwable = (Throwable) data;
                        String c = throwable.getMessage();
                        JSONObject json = new JSONObject(c);
                        String msg = json.optString("detail");
                        if (!TextUtils.isEmpty(msg)) {
                            if (msg.contains("，")) {
                                msg = msg.substring(0, msg.indexOf("，"));
                            }
                            ToastUtils.showText(msg);
                            return;
                        }
                    } catch (Exception e) {
                        cn.smssdk.utils.SMSLog.getInstance().w(e);
                    }
                    ToastUtils.showText("获取验证码失败");
                }
            }
        }); // runOnUiThread
    }

    /**
     * @param result
     * @param data
     * @name 设置完验证码回调结果
     */
    private void afterSubmit(final int result, Object data) {
        // Result of submitVerificationCode from ensureBinding. A correct code moves on to the
        // server bind; a wrong one unlocks the form that ensureBinding locked and reports event
        // 78.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 向服务器绑定
                    finishBindingToServer();
                } else {
                    ((Throwable) data).printStackTrace();
                    changeAllState(true);
                    ToastUtils.showText("验证码不正确");
                    AnalyticsEvents.reportEvent(ActivityPhoneNumBindingForGenFont.this, null, 78);
                }
            }
        });
    }

    /**
     * Locks or unlocks the form as a unit: false is used while a bind is in flight and shows
     * "绑定中", true restores "立即绑定". Enabling sets the button usable directly; the watcher's
     * emptiness rule is only re-applied on the next text change.
     */
    private void changeAllState(boolean isEnable) {
        phoneNumEt.setEnabled(isEnable);
        sendFixNumTv.setEnabled(isEnable);
        pwdEt.setEnabled(isEnable);
        finishBindingRL.setEnabled(isEnable);
        finishBindingRL.setClickable(isEnable);

        if (!isEnable) {
            finishBindingTV.setText("绑定中");
            finishBindingRL.setSelected(false);
            finishBindingRL.setPressed(false);
        } else {
            finishBindingTV.setText("立即绑定");
            finishBindingRL.setSelected(true);
            finishBindingRL.setPressed(true);
        }

    }

    /**
     * Checks network, an empty number, and, only for country code 86, the number format; other
     * country codes skip the format check. The trimmed number is kept in mPhone for the
     * asynchronous send below.
     */
    private void clickToSendFixNum() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad,
                    ToastUtils.defaultDuration);
            return;
        }
        if (TextUtils.isEmpty(phoneNumEt.getText())) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null),
                    ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        mPhone = phoneNumEt.getText().toString().trim();
        if(countryCode == 86){
            if (!StringUtils.isPhoneNumber(mPhone)) {
                ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error),
                        ToastUtils.defaultDuration);
                AnalyticsEvents.reportEvent(this, null, 77);
                return;
            }
        }

        // Locked before any request so a second tap cannot start another send; each failure branch
        // below unlocks them again.
        sendFixNumTv.setEnabled(false);
        phoneNumEt.setEnabled(false);
        if(countryCode == 86){
            //中国
            SMSSDK.getVerificationCode(countryCode+"", mPhone,osmHandler);
        }else{
            //海外
            UserApiClient.getInstance().checkDeviceState(new ResultCallback<Boolean>() {
                // For non-86 codes the server answers whether this device may still receive SMS
                // today: true sends the code, false shows the daily-limit toast and unlocks the
                // fields.
                @Override
                public void onSuccess(Boolean _boolean) {
                    // Skips all work if the activity is already gone by the time the server
                    // replies.
                    if(!ActivityStack.isActivityAlive(ActivityPhoneNumBindingForGenFont.this)){
                        return;
                    }
                    if(_boolean){
                        SMSSDK.getVerificationCode(countryCode+"", mPhone,osmHandler);
                    }else{
                        ToastUtils.showText("今日短信已超上限");
                        sendFixNumTv.setEnabled(true);
                        phoneNumEt.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(String e) {
                    if(!ActivityStack.isActivityAlive(ActivityPhoneNumBindingForGenFont.this)){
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
     * @name 确认绑定
     */
    private void ensureBinding() {
        // Repeats the phone checks from clickToSendFixNum against the current field text, not
        // mPhone, then asks SMSSDK to verify the code. The answer arrives through the handler
        // registered in initData, which calls afterSubmit.
        if (SystemUtil.isFastClick()) {
            return;
        }
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad,
                    ToastUtils.defaultDuration);
            return;
        }
        String fixCode = fixNumEt.getText().toString().trim();
        String phone = phoneNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null),
                    ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 77);
            return;
        }
        if(countryCode == 86){
            //输入的非手机号
            if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error),
                        ToastUtils.defaultDuration);
                AnalyticsEvents.reportEvent(this, null, 77);
                return;
            }
        }
        // The form is locked before submitting and stays locked until afterSubmit or
        // finishBindingToServer unlocks it; an empty code only shows a toast and locks nothing.
        if (!TextUtils.isEmpty(fixCode)) {
            changeAllState(false);
            SMSSDK.submitVerificationCode(countryCode+"", phone, fixCode);
        } else {
            ToastUtils.showText("请输入验证码");
        }

    }

    private void onMessageSent(){
        ToastUtils.showWithDuration(this, "验证码已发送", ToastUtils.defaultDuration);
        // Any running countdown is cancelled first so two timers never write the send button label
        // at once.
        if(timer != null){
            timer.cancel();
        }
        //开启新的倒计时
        timer = new CountDownTimer(1000*60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Sixty one-second ticks; the label uses whole seconds by integer division, e.g.
                // 45300 ms left shows "倒计时45s". The phone field stays locked until onFinish offers
                // "重新获取".
                sendFixNumTv.setText("倒计时"+(millisUntilFinished/1000)+"s");
                sendFixNumTv.setEnabled(false);
                phoneNumEt.setEnabled(false);
            }

            @Override
            public void onFinish() {
                sendFixNumTv.setText("重新获取");
                sendFixNumTv.setEnabled(true);
                phoneNumEt.setEnabled(true);
            }
        };
        timer.start();
    }

    /**
     * Reached only after SMSSDK accepts the code. Every local rejection unlocks the form, since
     * ensureBinding locked it; password rejections also report event 79.
     */
    private void finishBindingToServer() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad,
                    ToastUtils.defaultDuration);
            changeAllState(true);
            return;
        }
        // 向服务器提交绑定
        final String phone = phoneNumEt.getText().toString().trim();
        final String pwd = pwdEt.getText().toString().trim();

        // Password rules, in order: non-empty, alphanumeric per StringUtils, and 6 to 20
        // characters inclusive, so 5 characters are rejected and 20 accepted.
        if(TextUtils.isEmpty(pwd)){
            changeAllState(true);
            ToastUtils.showWithDuration(ActivityPhoneNumBindingForGenFont.this, getString(R.string.login_pwd_null), Toast.LENGTH_LONG);
            AnalyticsEvents.reportEvent(ActivityPhoneNumBindingForGenFont.this, null, 79);
            return;
        }

        if(!StringUtils.isAlphanumeric(pwd)){
            ToastUtils.showResIdWithDuration(ActivityPhoneNumBindingForGenFont.this, R.string.login_pwd_wrong,Toast.LENGTH_LONG);
            changeAllState(true);
            AnalyticsEvents.reportEvent(ActivityPhoneNumBindingForGenFont.this, null, 79);
            return;
        }

        if(pwd.length() < 6 || pwd.length() > 20){
            ToastUtils.showResIdWithDuration(ActivityPhoneNumBindingForGenFont.this, R.string.login_pwd_length_wrong,Toast.LENGTH_LONG);
            changeAllState(true);
            AnalyticsEvents.reportEvent(ActivityPhoneNumBindingForGenFont.this, null, 79);
            return;
        }

        // The bind request is started from a worker thread, and its callback posts back to the UI
        // thread before touching views.
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // Sends the phone, the hashed password (the plain text is not passed), the session
                // user id as a string, a fixed "0", and the country code as a string.
                LoginLogic.getInstance().bindPhoneNumber(phone,
                        HashUtils.hash(pwd), UserSession.getInstance().getUserId()+"", "0", ""+countryCode,
                        new LoginCallback() {
                            @Override
                            public void onBindResult(final boolean success,
                                                     final PhoneBindingResponse response) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The reply can come after the screen is closed, so
                                        // nothing is done then.
                                        if(!ActivityStack.isActivityAlive(ActivityPhoneNumBindingForGenFont.this)){
                                            return;
                                        }
                                        changeAllState(true);
                                        // The && short-circuits, so response is read only when
                                        // success is true. Code 0 means bound: result 10000 and
                                        // finish.
                                        if (success && response.getCode() == 0) {
                                            ToastUtils.showWithDuration(ActivityPhoneNumBindingForGenFont.this, "手机号绑定成功", Toast.LENGTH_LONG);
                                            setResult(10000);
                                            finish();
                                        } else if(success  && response.getCode() == -4){
                                            CommonDialog dialog = new CommonDialog();
                                            dialog.setTitle("绑定失败").setMessage(R.string.banding_third_message1).setPositiveButton(1, "当前号码登录").setNegativeButton(2,"绑定其他号码").setOnClickListener(new BaseDialog.ClickListener() {
                                                @Override
                                                public void onClick(int id) {
                                                    if(id == 1){
                                                        startActivity(new Intent(ActivityPhoneNumBindingForGenFont.this,LoginMainActivity.class).putExtra("phone",phone));
                                                        changeAllState(true);
                                                    }else if(id == 2){
                                                        changeAllState(true);
                                                    }
                                                }
                                            }).setCancelAble(false);
                                            dialog.show(ActivityPhoneNumBindingForGenFont.this);
                                        }else {
                                            changeAllState(true);
                                            ToastUtils.showWithDuration(ActivityPhoneNumBindingForGenFont.this, "手机号绑定失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                });

                            }
                        });
            }
        });


    }

    private ImageView pwdShowType;

    private TextView countryCodeView;
    private int countryCode = 86;
    /**
     * Binds views and listeners; it must run before any callback that touches the fields.
     */
    private void initView() {
        setContentView(R.layout.activity_phone_num_binding);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.head_left_layout);
        TextView jumpBtn = (TextView) findViewById(R.id.btn_jump);
        // The skip button is made visible only for third-party binding; otherwise it keeps the
        // layout's visibility.
        if (thirdBinding) {
            jumpBtn.setVisibility(View.VISIBLE);
        }
        backLayout.setOnClickListener(this);
        jumpBtn.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.head_name_text);
        tv.setText("手机号绑定");

        pwdShowType = (ImageView) findViewById(R.id.pwd_show_type);
        ((RelativeLayout) findViewById(R.id.pwd_show_type_rl)).setOnClickListener(this);

        findViewById(R.id.activity_login_phone_country_code_layout).setOnClickListener(this);
        countryCodeView = (TextView) findViewById(R.id.activity_login_phone_country_code);
        // Formats the current code through R.string.country_code; onActivityResult reuses the same
        // format after a new pick.
        countryCodeView.setText(getString(R.string.country_code, countryCode));
        phoneNumEt = (EditText) findViewById(R.id.binding_phone_num_et);
        phoneNumEt.addTextChangedListener(textWatcher);
        sendFixNumTv = (TextView) findViewById(R.id.binding_send_fix_num_tv);

        fixNumEt = (EditText) findViewById(R.id.binding_fix_num_et);
        fixNumEt.addTextChangedListener(textWatcher);

        pwdEt = (EditText) findViewById(R.id.binding_pwd_et);
        pwdEt.addTextChangedListener(textWatcher);

        finishBindingRL = (RelativeLayout) findViewById(R.id.binding_finish_rl);
        finishBindingTV = (TextView) findViewById(R.id.binding_finish_tv);
        sendFixNumTv.setOnClickListener(this);
        finishBindingRL.setOnClickListener(this);

    }

    private void initData() {
        // Default false when the extra is absent, which keeps the skip button as laid out.
        thirdBinding = getIntent().getBooleanExtra("THIRD_BINDING", false);
        // SMSSDK handlers are global, so any earlier ones are removed first to make this activity
        // the only receiver. Get-code events go to afterGet, submit events to afterSubmit, and all
        // other events are ignored.
        SMSSDK.unregisterAllEventHandlers();
        SMSSDK.registerEventHandler(new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                    afterSubmit(result, data);
                } else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                    afterGet(result, data);
                }
            }

        });
    }

    /**
     * Progress dialog shown while the profile loads; it is created by startWaitingDialog and
     * cleared by closeWaitingDialog.
     */
    private MessageProgressDialog waitingDialog;
    public static final String SYNCHRONIZED = "synchronized";
    private void startWaitingDialog(Context mContext, String tip, boolean enableCancel,
                                    boolean outsideCancel) {
        try {
            // Creates the dialog only once; if one exists but is hidden it is shown again.
            // Exceptions from showing, such as a window already gone, are printed and swallowed.
            synchronized (SYNCHRONIZED) {
                if (null == waitingDialog) {
                    waitingDialog = new MessageProgressDialog(mContext, tip, enableCancel,
                            outsideCancel, null, null);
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

    private void closeWaitingDialog() {
        try {
            synchronized (SYNCHRONIZED) {
                if (null != waitingDialog) {
                    waitingDialog.dismiss();
                }
                // Cleared even when dismiss is skipped, so the next start builds a new dialog.
                waitingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Profile reply for loadData. It returns early if the activity is gone, otherwise closes the
     * waiting dialog on the UI thread.
     */
    private PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onPersonalDetailInfo(final boolean success, final PersonalDetailInfo detail) {
            super.onPersonalDetailInfo(success, detail);
            if(!ActivityStack.isActivityAlive(ActivityPhoneNumBindingForGenFont.this)){
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWaitingDialog();
                    if (success && detail != null) {
                        // A non-empty stored phone prefills the number field, which also runs the
                        // text watcher.
                        if (detail.user_phone != null && detail.user_phone.length() > 0) {
                            phoneNumEt.setText(detail.user_phone);
                        }
                    } else {
                        // On failure the screen cannot continue: a dialog that cannot be cancelled
                        // offers one button that sets result 10000 and finishes.
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.tip_dlg_title)
                                .setMessage("个人信息获取失败，请稍候再进行查看")
                                .setPositiveButton(1, "好的").setOnClickListener(new BaseDialog.ClickListener() {
                            @Override
                            public void onClick(int id) {
                                if(id == 1){
                                    setResult(10000);
                                    finish();
                                }
                            }
                        }).setCancelAble(false);
                        dialog.show(ActivityPhoneNumBindingForGenFont.this);
                    }
                }
            });
        }
    };

    /**
     * 加载个人中心信息
     */
    private void loadData() {
        // The dialog opens before the request so it is on screen when the callback closes it.
        startWaitingDialog(ActivityPhoneNumBindingForGenFont.this, "", true, false);
        PersonalRequests.getInstance().getUserDetailInfo(mListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the global SMS handler so no later event reaches this destroyed activity, and
        // stops the countdown so its ticks stop touching views.
        SMSSDK.unregisterAllEventHandlers();
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never uses the default behaviour; it always returns result 10000.
        setResult(10000);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the country picker's OK result is handled; a missing "country" extra leaves the
        // code unchanged.
        if(requestCode == 10086 && resultCode == RESULT_OK){
            //得到国家区号
            Country country = (Country) data.getSerializableExtra("country");
            if(country != null){
                // The new code decides, from then on, whether number format is checked and whether
                // the device-quota check runs before sending.
                countryCode = country.getCode();
                countryCodeView.setText(getString(R.string.country_code, countryCode));
            }
        }
    }
}
