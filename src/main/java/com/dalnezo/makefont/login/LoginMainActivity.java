/*
 * Runs the login screen: phone login by password or by SMS code, plus WeChat and QQ authorization,
 * each ending in a profile fetch that fills UserSession and usually opens ActivityMainNew.
 * onCreate first reads push extras and deep-link query parameters into a SplashBean. If a user id
 * is already stored, it forwards straight to the main screen; otherwise it builds the views and
 * may show the navigation page or the privacy dialog. Password login goes through
 * LoginLogic.loginByPhone, while code login goes through SMSSDK, whose events reach afterGet and
 * afterSubmit through the handler registered in onResume. Third-party authorization flows through
 * thirdOauthListener to LoginLogic and then to thirdLoginListener.
 */
package com.dalnezo.makefont.login;

import cn.smssdk.SMSSDK;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.Country;
import com.dalnezo.makefont.commbean.LoginThirdResponse;
import com.dalnezo.makefont.commbean.PhoneRegisterResponse;
import com.dalnezo.makefont.commbean.QQunionIDBean;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ProtocolDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.javaBean.UserItem;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.ActivityNavigation;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.DeviceUtils;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.KeyboardUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainActivity extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Request code for ActivityCountryCodePanel; onActivityResult matches it to read the chosen
     * Country.
     */
    public static final int RESULT_CODE_COUNTRY_CODE = 10086;
    private TextView loginModeTv;
    private LinearLayout loginPwdLl, loginVerifyLl;
    private RelativeLayout pwdAssistRl, verifyAssistRl;
    private View ic_edit_clear_pwd, ic_edit_clear_phone;
    private ImageView pwdShowType;
    private TextView countryCodeView, sendFixNumTv, switchVerifyTv, loginButton;
    private EditText phoneNumEt, verifyEt, pwdNumEt;
    private CountDownTimer timer;
    private CheckBox check_policy;
    private View v_line_phone_num, v_line_fix_num, v_line_pwd;

    private String phoneNumber;
    /**
     * When true, a successful login only finishes this screen instead of also starting
     * ActivityMainNew; read from the "isDoNoting" extra and passed on to ActivityPwdFind.
     */
    private boolean isDoNoting;//是否什么都不做直接关闭。
    /**
     * Jump target built from push extras or deep-link parameters in onCreate, from the intent
     * extra in initData, or from a new intent in initPushData; forwarded to ActivityMainNew after
     * login.
     */
    private SplashBean splashBean;
    /**
     * Deep-link "productId" value, forwarded unchanged to ActivityMainNew; targetUserId below
     * holds the "targetId" value the same way.
     */
    private String productionId;
    private String targetUserId;

    /**
     * Single progress dialog shown during third-party authorization; it is created and cleared
     * only inside the SYNCHRONIZED blocks of startWaitingDialog and closeWaitingDialog.
     */
    private MessageProgressDialog waitingDialog;
    /**
     * QQ SDK instance created in onCreate; onActivityResult uses its presence to send unmatched
     * results to QQ authorization handling.
     */
    private com.tencent.tauth.Tencent mTencent;
    /**
     * Constant string used as the monitor object for the waiting-dialog lock.
     */
    public static final String SYNCHRONIZED = "synchronized";

    /**
     * Current phone login mode: true for password, false for SMS code. The text watcher reads it
     * to decide which field must be non-empty, and loginEnsure reads it to pick the request.
     */
    private boolean loginByPassword = true;
    private boolean pwdType = false;//是否显示密码type,默认隐藏密码.
    /**
     * Set once the navigation page has been launched; changeAllViewState then uses "开启造字之旅"
     * instead of "立即登录" as the idle button label.
     */
    private boolean mNavigation; //启动navigationActivity
    /**
     * Dialing code sent with every SMS and login request; only the value 86 triggers the local
     * phone-format check and direct SMS sending.
     */
    private int countryCode = 86;
    /**
     * Set in onCreate when push extras or a deep-link n_type produced a SplashBean; initData then
     * keeps that bean instead of reading one from the intent.
     */
    private Boolean isPush = false;
    private Boolean isJumpProduction = false;
    private Boolean isJumpHomepage = false;
    /**
     * Raw deep-link query values, copied into the SplashBean when h5_n_type is present.
     */
    private String h5_n_type, h5_adurl, h5_act_type;


    /**
     * Shared by all three inputs, so any edit re-evaluates the login button and the clear icons.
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
            // The button is enabled only when the phone is non-empty and the field for the current
            // mode is too. For example, password mode with a phone and an empty password stays
            // disabled even if a code was typed. Values are trimmed, so whitespace-only input
            // counts as empty.
            String phoneStr = phoneNumEt.getText().toString().trim();
            String pwdStr = pwdNumEt.getText().toString().trim();
            String verifyStr = verifyEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr) || (loginByPassword && TextUtils.isEmpty(pwdStr))
                    || (!loginByPassword && TextUtils.isEmpty(verifyStr))) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
                loginButton.setClickable(true);
            }
            // Clear icons follow only the focused field, so typing into one field does not reveal
            // the other field's icon.
            if (pwdNumEt.isFocused()) {
                ic_edit_clear_pwd.setVisibility(TextUtils.isEmpty(pwdNumEt.getText()) ? View.INVISIBLE : View.VISIBLE);
            }
            if (phoneNumEt.isFocused()) {
                ic_edit_clear_phone.setVisibility(TextUtils.isEmpty(phoneNumEt.getText()) ? View.INVISIBLE : View.VISIBLE);
            }
        }
    };

    /**
     * Called by SMSSDK as the code request is made; it hops to the UI thread to disable the send
     * button so it cannot be tapped again while the request is pending.
     */
    private cn.smssdk.OnSendMessageHandler osmHandler = new cn.smssdk.OnSendMessageHandler() {

        @Override
        public boolean onSendMessage(String country, String phone) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    sendFixNumTv.setEnabled(false);
                }
            });
            return false;
        }
    };

    /**
     * Bridge between the WeChat/QQ authorization steps and the app server: a successful
     * authorization is checked with LoginLogic.checkThirdAccountLogin, whose answer goes to
     * thirdLoginListener, and errors close the waiting dialog.
     */
    private ThirdLoginCallback thirdOauthListener = new ThirdLoginCallback() {
        @Override
        public void onLoginSuccess(String currentOauthType, String openId, String username, String nick,
                                   String unionId) {
            LoginLogic.getInstance().checkThirdAccountLogin(currentOauthType, openId, username, nick, unionId, thirdLoginListener);
        }

        // A null or empty error, as sent when QQ authorization is cancelled, closes the dialog
        // without showing a toast.
        @Override
        public void onLoginError(final String error) {
            runOnUiThread(new SafeRunnable() {
                @Override
                protected void safeRun() {
                    closeWaitingDialog();
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.showText(error);
                    }
                }
            });
        }
    };
    /**
     * Receives the server's answer for a third-party account. A response carrying a user id leads
     * to a profile fetch that fills UserSession and leaves the screen; any other outcome closes
     * the dialog with a failure toast.
     */
    private LoginCallback thirdLoginListener = new LoginCallback() {
        @Override
        public void onThirdLoginResult(boolean result, final LoginThirdResponse thirdResponse, final String loginType) {
            super.onThirdLoginResult(result, thirdResponse, loginType);
            // Callbacks can arrive after the activity is gone, so each stage checks it is still
            // alive before touching views.
            if (!ActivityStack.isActivityAlive(LoginMainActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result && thirdResponse != null && !TextUtils.isEmpty(thirdResponse.user_id)) {
                        UserApiClient.getInstance().fetchUserInfo(thirdResponse.user_id, new ResultCallback<UserItem>() {
                            @Override
                            public void onFailure(String errMsg) {
                                if (!ActivityStack.isActivityAlive(LoginMainActivity.this)) {
                                    return;
                                }
                                thirdLoginFailed();
                            }

                            @Override
                            public void onSuccess(UserItem personInfoResponse) {
                                if (!ActivityStack.isActivityAlive(LoginMainActivity.this)) {
                                    return;
                                }
                                try {
                                    // loginType "1" removes the Wechat account and "2" the QZone
                                    // account through ShareManager.removeAccount2; an exception
                                    // here is logged and does not block the login.
                                    if ("1".equals(loginType)) {
                                        ShareManager.getInstance().removeAccount2(Wechat.NAME);
                                    } else if ("2".equals(loginType)) {
                                        ShareManager.getInstance().removeAccount2(QZone.NAME);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // user_id is converted through string concatenation and parseInt,
                                // e.g. "1024" becomes 1024.
                                UserSession.getInstance().setUserId(Integer.parseInt("" + thirdResponse.user_id));
                                UserSession.getInstance().setUserName(personInfoResponse.userName);
                                UserSession.getInstance().setRealName(personInfoResponse.userHeadImage);
                                UserSession.getInstance().setHeadImage(personInfoResponse.userSign);
                                UserSession.getInstance().setAddress(personInfoResponse.fontCount);
                                UserSession.getInstance().setWechatId(personInfoResponse.productionCount);
                                UserSession.getInstance().setShopId(personInfoResponse.userTab);
                                UserSession.getInstance().setCity(personInfoResponse.userFollowedCount);
                                UserSession.getInstance().setProvince(personInfoResponse.userFollowCount);
                                UserSession.getInstance().setArea(personInfoResponse.userTotalZanCount);
                                UserSession.getInstance().setCardNo(personInfoResponse.totalWriteFontCount);
                                // This path also stores push as disabled, which gainPersonInfo
                                // does not do.
                                UserSession.getInstance().setPushEnabled(false);
                                thirdLoginSuccess();
                            }
                        });


                    } else {
                        // Reached for a false result, a null response or an empty user_id.
                        thirdLoginFailed();
                    }
                }
            });

        }

    };

    /**
     * 获取验证码api结果回调
     *
     * @param result 结果码，-1 表示成功
     * @param data   失败时为异常对象
     */
    private void afterGet(final int result, final Object data) {
        // Switches to the UI thread because views change here. On success the 60-second countdown
        // starts; on failure the send button is re-enabled and the message comes from the error's
        // JSON "detail" field.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    LogUtil.logWarning("OauthSecondActivity", "result == SMSSDK.RESULT_COMPLETE");
                    LogUtil.logWarning("qHp", "验证码已发送");
                    onMessageSent();
                } else {
                    sendFixNumTv.setEnabled(true);
                    try {
                        String text = null;
                        Throwable throwable = (Throwable) data;
                        // The throwable message is parsed as JSON. A detail of "A，B" is cut at the
                        // first full-width comma and shows "A". If parsing fails or detail is
                        // empty, the generic "获取验证码失败" toast is shown instead.
                        JSONObject object = new JSONObject(throwable.getMessage());
                        text = object.optString("detail");
                        if (!TextUtils.isEmpty(text)) {
                            if (text.contains("，"))
                                text = text.substring(0, text.indexOf("，"));
                            ToastUtils.showText(text);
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
     * 验证验证码api结果回调
     *
     * @param result 结果码，-1 表示成功
     * @param data   失败时为异常对象
     */
    private void afterSubmit(final int result, final Object data) {
        // Runs after SMSSDK checks the submitted code. The inputs were disabled by loginEnsure
        // before submitting, so each failure branch re-enables them.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // The code check only proves ownership of the phone; smsLogin then asks the
                    // server for the account, sending the country code as text (86 becomes "86")
                    // and the trimmed phone.
                    UserApiClient.getInstance().smsLogin(countryCode + "", phoneNumEt.getText().toString().trim(), new ResultCallback<String>() {
                        @Override
                        public void onFailure(String errMsg) {
                            changeAllViewState(true);
                            ToastUtils.showWithDuration(LoginMainActivity.this, "登录失败，请稍后尝试", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onSuccess(String user_id) {
                            // The returned id string is parsed to int before the profile fetch,
                            // e.g. "1024" to 1024.
                            gainPersonInfo(Integer.parseInt(user_id));
                        }
                    });
                } else {
                    AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 71);
                    changeAllViewState(true);
                    ToastUtils.showText("验证码不正确");
                    ((Throwable) data).printStackTrace();
                }
            }
        });
    }

    /**
     * 第三方登录失败，关闭进度条
     */
    private void thirdLoginFailed() {
        // Common end of a failed third-party login: the waiting dialog closes and a "登录失败" toast
        // appears.
        closeWaitingDialog();
        ToastUtils.showWithDuration(LoginMainActivity.this, "登录失败", ToastUtils.defaultDuration);
    }

    /**
     * 第三方登录成功
     */
    private void thirdLoginSuccess() {
        closeWaitingDialog();
        ToastUtils.showWithDuration(LoginMainActivity.this, "登录成功", ToastUtils.defaultDuration);
        // Opens ActivityMainNew with the pending splash bean, product id and target id unless
        // isDoNoting is set; finish runs in either case.
        if (!isDoNoting) {
            startActivity(new Intent(LoginMainActivity.this, ActivityMainNew.class).putExtra("splashBean", splashBean).putExtra("production_id", productionId).putExtra("target_id", targetUserId));
        }
        finish();
    }

    /**
     * Locks or unlocks all inputs together so a request in flight cannot be resubmitted. The busy
     * state shows "登录中" and holds the button selected and pressed; the idle state restores the
     * label chosen by mNavigation.
     */
    private void changeAllViewState(boolean canClick) {
        phoneNumEt.setEnabled(canClick);
        pwdNumEt.setEnabled(canClick);
        verifyEt.setEnabled(canClick);
        sendFixNumTv.setEnabled(canClick);
        loginButton.setEnabled(canClick);
        loginButton.setClickable(canClick);
        if (canClick) {
            loginButton.setText(mNavigation ? "开启造字之旅" : "立即登录");
            loginButton.setSelected(false);
            loginButton.setPressed(false);
        } else {
            loginButton.setText("登录中");
            loginButton.setSelected(true);
            loginButton.setPressed(true);
        }

    }

    /**
     * 发送验证码
     * 这个接口有2个入口，一为主动点击此按钮，二为切换到验证码登录模式时，自动调用发送验证码。
     *
     * @param autoSend 是否为自动发送，自动发送时不做防重复点击检查
     */
    private void clickToSendFixNum(boolean autoSend) {
        // Checks run in this order: fast-click guard (skipped for automatic sends), network, empty
        // phone, then phone format only for code 86. Each rejection returns before the send button
        // is disabled.
        LogUtil.logWarning("qHp", "clickToSendFixNum 000");
        if (!autoSend) {
            if (SystemUtil.isFastClick()) return;
        }
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_not_available, ToastUtils.defaultDuration);
            return;
        }
        if (TextUtils.isEmpty(phoneNumEt.getText())) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 70);
            return;
        }
        String mobile = phoneNumEt.getText().toString().trim();
        //区号为86时校验手机号格式
        if (countryCode == 86 && !StringUtils.isPhoneNumber(mobile)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 70);
            return;
        }
        // Disabled before the request so repeated taps cannot send twice. Failure paths re-enable
        // it, and after afterGet reports success the countdown keeps it disabled.
        sendFixNumTv.setEnabled(false);
        LogUtil.logWarning("qHp", "clickToSendFixNum 111");
        //判断是国内还是国外手机号，
        // 如果是国内，直接发送；
        //如果是国外，先检测设备当日是否还能发送短信
        if (countryCode == 86) {
            // For 86 the code is requested at once. For other codes the server first reports
            // whether this device may still send today; false shows "今日短信已超上限" and re-enables the
            // button.
            SMSSDK.getVerificationCode(String.valueOf(countryCode), mobile, osmHandler);
        } else {
            UserApiClient.getInstance().checkDeviceState(new ResultCallback<Boolean>() {
                @Override
                public void onFailure(String errMsg) {
                    if (!ActivityStack.isActivityAlive(LoginMainActivity.this)) {
                        return;
                    }
                    ToastUtils.showText("获取验证码失败");
                    sendFixNumTv.setEnabled(true);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (!ActivityStack.isActivityAlive(LoginMainActivity.this)) {
                        return;
                    }
                    if (aBoolean) {
                        SMSSDK.getVerificationCode(String.valueOf(countryCode), mobile, osmHandler);
                    } else {
                        ToastUtils.showText("今日短信已超上限");
                        sendFixNumTv.setEnabled(true);
                    }
                }
            });
        }


    }

    /**
     * Dismisses and forgets the dialog, so the next startWaitingDialog creates a fresh one; an
     * exception from dismiss is logged and swallowed.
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
     * Last step of phone login. It fetches the profile for the given id, and only when the profile
     * and its userName are present does it record the login in UserConfig and UserSession and
     * leave the screen. Failures re-enable the inputs so the user can retry.
     */
    private void gainPersonInfo(final int user_id) {
        UserApiClient.getInstance().fetchUserInfo(user_id + "", new ResultCallback<UserItem>() {
            @Override
            public void onFailure(String errMsg) {
                if (!ActivityStack.isActivityAlive(LoginMainActivity.this)) {
                    return;
                }
                changeAllViewState(true);
                ToastUtils.showWithDuration(LoginMainActivity.this, "获取个人信息失败", ToastUtils.defaultDuration);
            }

            @Override
            public void onSuccess(UserItem personInfoResponse) {
                if (!ActivityStack.isActivityAlive(LoginMainActivity.this)) {
                    return;
                }
                if (personInfoResponse != null && personInfoResponse.userName != null) {
                    UserConfig.login(user_id + "");
                    UserSession.getInstance().setUserId(user_id);
                    UserSession.getInstance().setUserName(personInfoResponse.userName);
                    UserSession.getInstance().setRealName(personInfoResponse.userHeadImage);
                    UserSession.getInstance().setHeadImage(personInfoResponse.userSign);
                    UserSession.getInstance().setAddress(personInfoResponse.fontCount);
                    UserSession.getInstance().setWechatId(personInfoResponse.productionCount);
                    UserSession.getInstance().setShopId(personInfoResponse.userTab);
                    UserSession.getInstance().setCity(personInfoResponse.userFollowedCount);
                    UserSession.getInstance().setProvince(personInfoResponse.userFollowCount);
                    UserSession.getInstance().setArea(personInfoResponse.userTotalZanCount);
                    UserSession.getInstance().setCardNo(personInfoResponse.totalWriteFontCount);
                    ToastUtils.showWithDuration(LoginMainActivity.this, "登录成功", Toast.LENGTH_LONG);
                    // Same exit as thirdLoginSuccess plus an analytics report; finish runs even
                    // when isDoNoting keeps ActivityMainNew from starting.
                    if (!isDoNoting) {
                        startActivity(new Intent(LoginMainActivity.this, ActivityMainNew.class).putExtra("splashBean", splashBean).putExtra("production_id", productionId).putExtra("target_id", targetUserId));
                        AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 98);
                    }
                    finish();
                } else {
                    changeAllViewState(true);
                    ToastUtils.showWithDuration(LoginMainActivity.this, "无法登录，获取个人信息失败", ToastUtils.defaultDuration);
                }
            }
        });
    }

    private void initData(Intent intent) {
        // Resets the phone and dialing code to their defaults, so countryCode starts at 86 before
        // setDataToView shows it.
        phoneNumber = "";
        countryCode = 86;
        // The intent's splashBean is read only when onCreate found no push or deep-link data, so a
        // bean built there is not replaced; a failing extra read is logged and ignored.
        if (intent != null && !isPush) {
            try {
                splashBean = (SplashBean) intent.getSerializableExtra("splashBean");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析新Intent中的推送参数，已登录时直接跳转首页
     */
    private void initPushData() {
        // Called from onNewIntent after setIntent, so getIntent returns the new intent. A missing
        // n_type becomes -1, and the bean is adopted only when both adurl and n_type were
        // supplied; a non-numeric n_type makes parseInt throw.
        String n_type = getIntent().getStringExtra("n_type");
        String adurl = getIntent().getStringExtra("adurl");

        LogUtil.logError("LoginMainActivity  dealWithNotificationMessage", "n_type=" + n_type + "   adurl=" + adurl);
        SplashBean bean = new SplashBean();
        if (adurl != null) {
            bean.setAdurl(adurl);
        }
        if (n_type != null) {
            bean.setN_type(Integer.parseInt(n_type));
        } else {
            bean.setN_type(-1);
        }
        if (bean.getAdurl() != null && bean.getN_type() != -1) {
            splashBean = bean;
            // A logged-in user is sent straight to ActivityMainNew in a new task; otherwise the
            // bean waits in splashBean and is forwarded after login.
            if (UserSession.getInstance().getUserId() > 0) {
                startActivity(new Intent(this, ActivityMainNew.class).putExtra("splashBean", bean).putExtra("production_id", productionId).putExtra("target_id", targetUserId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
                overridePendingTransition(R.anim.fast_alpha_in, R.anim.fast_alpha_out);
            }
        }
    }

    private void initViews() {
        // Binds every clickable control to this activity's onClick, attaches the shared text
        // watcher to the three inputs, and sets the focus styling of each field.
        findViewById(R.id.weixin_login_ll).setOnClickListener(this);
        findViewById(R.id.qq_login_ll).setOnClickListener(this);
        findViewById(R.id.text_loginmain_agreement).setOnClickListener(this);
        findViewById(R.id.text_privacy_agreement).setOnClickListener(this);

        loginModeTv = findViewById(R.id.tv_phone_login_mode);
        loginModeTv.setText(getResources().getString(R.string.login_by_password_str));

        loginPwdLl = findViewById(R.id.ll_login_pwd);
        loginVerifyLl = findViewById(R.id.ll_login_verify);

        pwdAssistRl = findViewById(R.id.rl_login_pwd_assist);
        verifyAssistRl = findViewById(R.id.rl_login_verify_assist);

        pwdShowType = findViewById(R.id.pwd_show_type);

        countryCodeView = findViewById(R.id.activity_login_phone_country_code);
        phoneNumEt = (EditText) findViewById(R.id.login_phone_num_et);
        verifyEt = (EditText) findViewById(R.id.register_fix_num_et);
        pwdNumEt = (EditText) findViewById(R.id.login_pwd_num_et);
        sendFixNumTv = (TextView) findViewById(R.id.register_send_fix_num_tv);
        switchVerifyTv = findViewById(R.id.login_by_verification_code_tv);
        loginButton = (TextView) findViewById(R.id.login_ensure_tv);
        v_line_phone_num = findViewById(R.id.v_line_phone_num);
        v_line_fix_num = findViewById(R.id.v_line_fix_num);
        v_line_pwd = findViewById(R.id.v_line_pwd);
        check_policy = findViewById(R.id.check_policy);

        findViewById(R.id.login_by_password_tv).setOnClickListener(this);
        findViewById(R.id.login_cannot_receive_tv).setOnClickListener(this);
        findViewById(R.id.pwd_show_type).setOnClickListener(this);

        ic_edit_clear_pwd = findViewById(R.id.ic_edit_clear_pwd);
        ic_edit_clear_phone = findViewById(R.id.ic_edit_clear_phone);

        findViewById(R.id.login_forgot_pwd_tv).setOnClickListener(this);

        countryCodeView.setOnClickListener(this);
        switchVerifyTv.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sendFixNumTv.setOnClickListener(this);
        ic_edit_clear_phone.setOnClickListener(this);
        ic_edit_clear_pwd.setOnClickListener(this);

        phoneNumEt.addTextChangedListener(textWatcher);
        verifyEt.addTextChangedListener(textWatcher);
        pwdNumEt.addTextChangedListener(textWatcher);

        // Focus styling: this field's underline is selected and drawn 1.5dp high while the other
        // two drop to 1dp. The phone clear icon shows only if the field has text, and the password
        // clear icon is hidden.
        phoneNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v_line_phone_num.setSelected(true);
                setViewHeight(v_line_phone_num, ScreenUtils.dpToPx(1.5f));
                v_line_fix_num.setSelected(false);
                setViewHeight(v_line_fix_num, ScreenUtils.dpToPx(1f));
                v_line_pwd.setSelected(false);
                setViewHeight(v_line_pwd, ScreenUtils.dpToPx(1f));
                if (!TextUtils.isEmpty(phoneNumEt.getText())) {
                    ic_edit_clear_phone.setVisibility(View.VISIBLE);
                }
                ic_edit_clear_pwd.setVisibility(View.INVISIBLE);
            }
        });
        // The code field has no clear icon of its own, so both icons are hidden when its focus
        // changes.
        verifyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v_line_phone_num.setSelected(false);
                setViewHeight(v_line_phone_num, ScreenUtils.dpToPx(1f));
                v_line_fix_num.setSelected(true);
                setViewHeight(v_line_fix_num, ScreenUtils.dpToPx(1.5f));
                v_line_pwd.setSelected(false);
                setViewHeight(v_line_pwd, ScreenUtils.dpToPx(1f));
                ic_edit_clear_phone.setVisibility(View.INVISIBLE);
                ic_edit_clear_pwd.setVisibility(View.INVISIBLE);

            }
        });
        // Mirror of the phone field's styling, with the password underline raised and the password
        // clear icon shown only when there is text.
        pwdNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v_line_phone_num.setSelected(false);
                setViewHeight(v_line_phone_num, ScreenUtils.dpToPx(1f));
                v_line_fix_num.setSelected(false);
                setViewHeight(v_line_fix_num, ScreenUtils.dpToPx(1f));
                v_line_pwd.setSelected(true);
                setViewHeight(v_line_pwd, ScreenUtils.dpToPx(1.5f));
                ic_edit_clear_phone.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(pwdNumEt.getText())) {
                    ic_edit_clear_pwd.setVisibility(View.VISIBLE);
                }
            }
        });
        // Restricts password typing to the characters of the digits_number_eng resource and
        // reports a text-password input type so the keyboard treats the field as a password.
        pwdNumEt.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getString(R.string.digits_number_eng).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    /**
     * Disables all inputs before any check, so each validation failure must call
     * changeAllViewState(true) before returning. Password mode sends the hashed password through
     * LoginLogic, and code mode submits the code to SMSSDK and waits for afterSubmit.
     */
    private void loginEnsure() {
        LogUtil.logWarning("qHp", "1");
        changeAllViewState(false);//第一步改变控件状态
        // The fast-click guard runs after disabling, so a rejected double tap restores the views
        // immediately.
        if (SystemUtil.isFastClick()) {
            changeAllViewState(true);
            return;
        }
        String phoneNum = phoneNumEt.getText().toString().trim();
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_not_available, ToastUtils.defaultDuration);
            changeAllViewState(true);
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_null), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 68);
            changeAllViewState(true);
            return;
        }
        //区号为86时校验手机号格式
        if (countryCode == 86 && !StringUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.showWithDuration(this, getString(R.string.oauth_phone_error), ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(this, null, 68);
            changeAllViewState(true);
            return;
        }
        if (loginByPassword) {
            String pwdStr = pwdNumEt.getText().toString().trim();
            if (TextUtils.isEmpty(pwdStr)) {
                changeAllViewState(true);
                ToastUtils.showWithDuration(this, getString(R.string.login_pwd_null), Toast.LENGTH_LONG);
                AnalyticsEvents.reportEvent(this, null, 69);
                return;
            }

            //校验密码是否是大小写加数字组成
            if (!StringUtils.isAlphanumeric(pwdStr)) {
                ToastUtils.showResIdWithDuration(this, R.string.login_pwd_wrong, Toast.LENGTH_LONG);
                AnalyticsEvents.reportEvent(this, null, 69);
                changeAllViewState(true);
                return;
            }

            //校验密码长度 是否是6-20位
            if (pwdStr.length() < 6 || pwdStr.length() > 20) {
                ToastUtils.showResIdWithDuration(this, R.string.login_pwd_length_wrong, Toast.LENGTH_LONG);
                AnalyticsEvents.reportEvent(this, null, 69);
                changeAllViewState(true);
                return;
            }
            LogUtil.logWarning("qHp", "调用登录接口");
            // Only the HashUtils.hash value of the password is sent, together with the country
            // code as text.
            LoginLogic.getInstance().loginByPhone(phoneNum, HashUtils.hash(pwdStr), countryCode + "", new LoginCallback() {
                @Override
                public void onRegisterResult(boolean result, final PhoneRegisterResponse response) {
                    //界面回到主线程处理
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Response codes: 0 with a non-empty user_id goes on to
                            // gainPersonInfo; -1 offers code login; -2 offers registration by
                            // code; -4 shows a wrong-credentials toast; anything else, including a
                            // null response, shows a generic failure. Each non-success branch
                            // re-enables the views.
                            if (!ActivityStack.isActivityAlive(LoginMainActivity.this)) {
                                return;
                            }
                            LogUtil.logWarning("qHp", "登录完成 = " + String.valueOf(response));
                            if (response != null && response.getCode() == 0 && response.getData().user_id != null && response.getData().user_id.length() > 0) {
                                //登录成功了，第一步，要获取个人信息
                                gainPersonInfo(Integer.parseInt(response.getData().user_id));
                            } else if (response != null && response.getCode() == -1) {
                                //密码错误，提示改用验证码登录
                                changeAllViewState(true);
                                showVerifyLoginDialog();
                            } else if (response != null && response.getCode() == -2) {
                                //此手机号未注册，提示使用验证码注册
                                changeAllViewState(true);
                                showRegisterDialog();
                            } else if (response != null && response.getCode() == -4) {
                                //用户名或密码错误
                                changeAllViewState(true);
                                ToastUtils.showWithDuration(LoginMainActivity.this, "用户名或密码错误", Toast.LENGTH_LONG);
                            } else {
                                //其他错误
                                changeAllViewState(true);
                                ToastUtils.showWithDuration(LoginMainActivity.this, "登录失败，请稍后尝试", Toast.LENGTH_LONG);
                            }
                        }
                    });

                }
            });
        } else {
            String verifyCode = verifyEt.getText().toString().trim();
            if (!TextUtils.isEmpty(verifyCode)) {
                // The result comes back through the SMSSDK event handler registered in onResume,
                // which calls afterSubmit; the inputs stay disabled until then.
                SMSSDK.submitVerificationCode(String.valueOf(countryCode), phoneNum, verifyCode);
            } else {
                changeAllViewState(true);
                ToastUtils.showText("请输入验证码");
            }
        }
    }


    /**
     * 验证码发送成功
     */
    private void onMessageSent() {
        ToastUtils.showWithDuration(this, "验证码已发送", ToastUtils.defaultDuration);
        // Cancels an earlier countdown so two timers do not write the label at the same time.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down 60 s in 1 s ticks. The label shows whole seconds by integer division, so
        // 59400 ms left shows "重新获取(59s)". The button stays disabled and grey until onFinish
        // re-enables it in orange.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendFixNumTv.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                sendFixNumTv.setTextColor(0xffc7c7c7);
                sendFixNumTv.setEnabled(false);
            }

            @Override
            public void onFinish() {
                sendFixNumTv.setText("重新获取");
                sendFixNumTv.setTextColor(0xffff762b);
                sendFixNumTv.setEnabled(true);
            }
        }.start();
    }

    private void setDataToView() {
        //手机号不为空时填入手机号输入框
        countryCodeView.setText(getString(R.string.country_code, countryCode));
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumEt.setText(phoneNumber);
        }
    }

    /**
     * Sets the line's height and pads its bottom by the gap to 1.5dp. With 2 px per dp, a 1dp line
     * of 2 px gets 3 - 2 = 1 px of bottom padding, and a 1.5dp line gets none.
     */
    private void setViewHeight(View lineView, int height) {
        ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
        layoutParams.height = height;
        // requestLayout is needed because the LayoutParams object was changed in place and would
        // not be applied otherwise.
        lineView.requestLayout();
        if (ScreenUtils.dpToPx(1.5f) - height > 0) {
            lineView.setPadding(0, 0, 0, ScreenUtils.dpToPx(1.5f) - height);
        } else {
            lineView.setPadding(0, 0, 0, 0);

        }
    }

    /**
     * Clears underline selection, then swaps the rows: true slides the code row and its assist row
     * away and reveals the password ones, and false does the reverse.
     */
    private void showAnimation(boolean loginByVerify) {
        v_line_fix_num.setSelected(false);
        v_line_pwd.setSelected(false);
        if (loginByVerify) {
            showLoginAnimation(loginVerifyLl, loginPwdLl, verifyAssistRl, pwdAssistRl);
        } else {
            showLoginAnimation(loginPwdLl, loginVerifyLl, pwdAssistRl, verifyAssistRl);
        }


    }

    /**
     * Slides the first row and first assist row up by the width_60 dimension over 400 ms. When
     * each animation ends, that view's offset is reset to 0, it is hidden, and its partner is
     * shown and faded in over 300 ms. The assist animation's end also resets both lower underlines
     * to 1dp.
     */
    private void showLoginAnimation(final View loginLl1, final View loginLl2, final View rl_assist1, final View rl_assist2) {
        ObjectAnimator loginLL1 = ObjectAnimator.ofFloat(loginLl1, "translationY", 0f, -(getResources().getDimension(R.dimen.width_60)));
        loginLL1.setDuration(400);
        loginLL1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting the translation puts the hidden view back at its layout position, so
                // it appears in place when it is shown again.
                loginLl1.setTranslationY(0f);
                loginLl1.setVisibility(View.GONE);
                loginLl2.setVisibility(View.VISIBLE);

                ObjectAnimator loginLL2 = ObjectAnimator.ofFloat(loginLl2, "alpha", 0, 1);
                loginLL2.setDuration(300);
                loginLL2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        loginLL1.start();

        final ObjectAnimator rlAssist1 = ObjectAnimator.ofFloat(rl_assist1, "translationY", 0f, -(getResources().getDimension(R.dimen.width_60)));
        rlAssist1.setDuration(400);
        rlAssist1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rl_assist1.setTranslationY(0f);
                rl_assist1.setVisibility(View.GONE);
                rl_assist2.setVisibility(View.VISIBLE);
                setViewHeight(v_line_pwd, ScreenUtils.dpToPx(1f));
                setViewHeight(v_line_fix_num, ScreenUtils.dpToPx(1f));

                ObjectAnimator rlAssist2 = ObjectAnimator.ofFloat(rl_assist2, "alpha", 0, 1);
                rlAssist2.setDuration(300);
                rlAssist2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rlAssist1.start();
    }

    /**
     * 展示navigation页面
     */
    private void showNavigation() {
        // Shows at most one of two first-run screens per call: the navigation page if its flag is
        // unset, otherwise the privacy dialog if that flag is unset. Both flags live in
        // PersonalFontConfig.
        if (!PersonalFontConfig.getInstance().isPersonalNavigationShown()) {
            PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
            Intent intent = new Intent(this, ActivityNavigation.class);
            intent.putExtra("check_privacy", "yes");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slowly_alpha_out);
            mNavigation = true;
            loginButton.setText("开启造字之旅");
        } else if (!PersonalFontConfig.getInstance().isPersonalPrivacyPolicyShown()) {
            ProtocolDialog.ProtocolDialogBuilder protocolDialogBuilder = new ProtocolDialog.ProtocolDialogBuilder(this);
            // The dialog cannot be dismissed by cancelling: accepting stores the privacy flag, and
            // declining calls ActivityStack.finishAll.
            protocolDialogBuilder.setCancelable(false);
            protocolDialogBuilder.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PersonalFontConfig.getInstance().setPersonalPrivacyPolicyShown(true);
                    dialog.dismiss();
                }
            });
            protocolDialogBuilder.setNegativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityStack.finishAll();
                }
            });
            protocolDialogBuilder.create().show();
        }
    }

    /**
     * Shown for server code -2. The positive button (id 1) switches to code mode and sends a code;
     * the other button only closes the dialog.
     */
    private void showRegisterDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(R.string.tip_dlg_title)
                .setMessage("该手机号未注册，\n快使用验证码注册吧～")
                .setPositiveButton(1, "获取验证码")
                .setNegativeButton(2, "下次再说")
                .setOnClickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onClick(int button) {
                        if (button == 1) {
                            switchVerifyAndSendVerifyNum();
                        }
                    }
                }).setCancelAble(false);
        dialog.show(this);
    }

    /**
     * Shown for server code -1, with the same button handling as the register dialog.
     */
    private void showVerifyLoginDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(R.string.tip_dlg_title)
                .setMessage("密码错误，\n快试试验证码登录吧～")
                .setPositiveButton(1, "获取验证码")
                .setNegativeButton(2, "我再想想")
                .setOnClickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onClick(int button) {
                        if (button == 1) {
                            switchVerifyAndSendVerifyNum();
                        }
                    }
                }).setCancelAble(false);
        dialog.show(this);
    }

    /**
     * 打开等候数据对话框。
     */
    private void startWaitingDialog(Context context) {
        // Reuses an existing dialog and only re-shows it when hidden, so repeated calls do not
        // stack dialogs; creation or show errors are logged and swallowed.
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog == null) {
                    waitingDialog = new MessageProgressDialog(context, "", true, true, null, null);
                    waitingDialog.setCancelable(true);
                    waitingDialog.show();
                } else {
                    if (!waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used from the two prompt dialogs. It switches to code mode the same way the
     * login_by_verification_code_tv click does, then sends a code automatically.
     */
    private void switchVerifyAndSendVerifyNum() {
        AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 213);
        loginByPassword = false;
        showAnimation(false);
        loginModeTv.setText(getResources().getString(R.string.login_by_verification_code_str));
        // The send is posted 100 ms later with autoSend set to true, so the fast-click guard in
        // clickToSendFixNum does not reject it.
        switchVerifyTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.logWarning("qHp", "自动发送验证码");
                clickToSendFixNum(true);
            }
        }, 100);
    }

    /**
     * Routes results by request code: the country picker, password recovery (10001), and, while
     * mTencent is set, any other result goes to QQ authorization handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CODE_COUNTRY_CODE && resultCode == RESULT_OK) {
            //选择国家区号
            Country country = (Country) data.getSerializableExtra("country");
            // A null country leaves the current dialing code unchanged.
            if (country != null) {
                countryCode = country.getCode();
                countryCodeView.setText(getString(R.string.country_code, countryCode));
            }
        } else if (requestCode == 10001 && resultCode == RESULT_OK) {
            //修改密码成功返回
            String phone = data.getStringExtra("phone");
            // Both extras must be non-empty. The code string is parsed, e.g. "852" becomes 852,
            // then the phone is filled with the cursor at its end and the keyboard is opened on
            // the password field.
            String countryCodeStr = data.getStringExtra("countryCode");
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(countryCodeStr)) {
                countryCode = Integer.parseInt(countryCodeStr);
                countryCodeView.setText(getString(R.string.country_code, countryCode));
                phoneNumEt.setText(phone);
                phoneNumEt.setSelection(phoneNumEt.getText().length());
                KeyboardUtils.showKeyboardDelayed(this, pwdNumEt);
            }
        } else if (mTencent != null) {
            //QQ授权结果回调
            com.tencent.tauth.Tencent.handleResultData(data, new BaseAuthListener() {

                // Cancelling reports a null error, which closes the waiting dialog without a
                // toast.
                @Override
                protected void notifyCancel() {
                    super.notifyCancel();
                    thirdOauthListener.onLoginError(null);
                }

                @Override
                protected void notifyComplete(Object o) {
                    String openId, accessToken, expiresIn;
                    // All three fields must be present in the authorization JSON; a missing one
                    // aborts with "QQ登录授权失败".
                    try {
                        openId = new JSONObject(o.toString()).getString("openid");
                        accessToken = new JSONObject(o.toString()).getString("access_token");
                        expiresIn = new JSONObject(o.toString()).getString("expires_in");
                    } catch (Exception e) {
                        e.printStackTrace();
                        //返回异常，关闭进度对话框
                        thirdOauthListener.onLoginError("QQ登录授权失败");
                        return;
                    }
                    // The openid and token are set on mTencent before getQQToken, whose token the
                    // profile request then uses.
                    mTencent.setOpenId(openId);
                    mTencent.setAccessToken(accessToken, expiresIn);
                    com.tencent.connect.auth.QQToken info = mTencent.getQQToken();
                    new com.tencent.connect.UserInfo(LoginMainActivity.this, info).getUserInfo(new BaseAuthListener() {

                        @Override
                        protected void notifyComplete(Object o) {
                            try {
                                JSONObject jsonObject = new JSONObject(o.toString());
                                final String name = jsonObject.getString("nickname");
                                final String headURL = jsonObject.getString("figureurl_qq_2");
                                // Nickname, avatar URL and openid must all be non-empty; otherwise
                                // the network_bad message is reported.
                                if (name == null || name.length() <= 0 || headURL == null || headURL.length() <= 0 || openId == null || openId.length() <= 0) {
                                    thirdOauthListener.onLoginError(getResources().getString(R.string.network_bad));
                                    return;
                                }
                                // The access token is exchanged through LoginLogic for a union id.
                                // Only a non-empty union id leads to onLoginSuccess with type "1";
                                // any other outcome reports the network_bad error, which closes
                                // the dialog.
                                LoginLogic.getInstance().updateNickAndMail(accessToken, new LoginCallback() {
                                    @Override
                                    public void onQQUnionIdResult(boolean result, QQunionIDBean qqunionIDBean) {
                                        if (result && qqunionIDBean != null) {
                                            String unionid = qqunionIDBean.unionid;
                                            if (unionid != null && unionid.length() > 0) {
                                                thirdOauthListener.onLoginSuccess("1", openId, name, headURL, qqunionIDBean.unionid);
                                                return;
                                            }
                                        }
                                        thirdOauthListener.onLoginError(getResources().getString(R.string.network_bad));
                                    }
                                });
                            } catch (JSONException e) {
                                thirdOauthListener.onLoginError(getResources().getString(R.string.network_bad));
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            // A result arriving without a QQ instance only closes any waiting dialog.
            closeWaitingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_phone_country_code://选择区号
                startActivityForResult(new Intent(this, ActivityCountryCodePanel.class), RESULT_CODE_COUNTRY_CODE);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
                break;
            case R.id.ic_edit_clear_phone:
                phoneNumEt.setText("");
                break;
            case R.id.ic_edit_clear_pwd:
                pwdNumEt.setText("");
                break;
            case R.id.pwd_show_type://密码显示方式
                // Toggles between plain and masked text and swaps the eye icon; the cursor is then
                // placed at the end of the trimmed text.
                pwdType = !pwdType;
                if (pwdType) {
                    pwdShowType.setImageResource(R.drawable.eye_open_new);
                    pwdNumEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdShowType.setImageResource(R.drawable.eye_close_new);
                    pwdNumEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwdNumEt.setSelection(pwdNumEt.getText().toString().trim().length());
                break;
            case R.id.text_loginmain_agreement://用户协议
                if (SystemUtil.isFastClick()) return;
                // Both agreement links open ActivityLoginAgreementH5Show with request 10000;
                // protocol_type 0 is used here and 2 in the next case.
                startActivityForResult(new Intent(this, ActivityLoginAgreementH5Show.class).putExtra("protocol_type", 0), 10000);
                break;
            case R.id.text_privacy_agreement://隐私政策
                if (SystemUtil.isFastClick()) return;
                startActivityForResult(new Intent(this, ActivityLoginAgreementH5Show.class).putExtra("protocol_type", 2), 10000);
                break;
            case R.id.register_send_fix_num_tv:
                LogUtil.logWarning("qHp", "手动发送验证码");
                clickToSendFixNum(false);//手动请求验证码
                break;
            case R.id.login_by_verification_code_tv://切换到验证码登录
                AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 213);
                if (SystemUtil.isFastClick()) return;
                // Switches mode without sending a code; showAnimation(false) reveals the code row.
                loginByPassword = false;
                showAnimation(false);
                loginModeTv.setText(getResources().getString(R.string.login_by_verification_code_str));
                break;
            case R.id.login_by_password_tv://切换到密码登录
                AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 214);
                if (SystemUtil.isFastClick()) return;
                loginByPassword = true;
                showAnimation(true);
                loginModeTv.setText(getResources().getString(R.string.login_by_password_str));
                break;
            case R.id.login_cannot_receive_tv://收不到验证码
                AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 215);
                Intent intentVerifyTip = new Intent(this, ActivityVerificationTip.class);
                startActivity(intentVerifyTip);
                break;
            case R.id.login_forgot_pwd_tv://忘记密码
                AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 220);
                // Passes the current phone, dialing code, splash bean and isDoNoting; a successful
                // reset returns through request 10001.
                Intent intent = new Intent(this, ActivityPwdFind.class).putExtra("phone", phoneNumEt.getText().toString().trim())
                        .putExtra("countryCode", countryCode + "").putExtra("splashBean", splashBean).putExtra("isDoNoting", isDoNoting);
                startActivityForResult(intent, 10001);
                break;
            case R.id.login_ensure_tv://登录按钮
                // The policy checkbox must be ticked before loginEnsure runs; the analytics event
                // is reported after loginEnsure returns.
                if (!check_policy.isChecked()) {
                    ToastUtils.showText("如阅读并同意《用户服务协议》《隐私政策》，请勾选相关选项");
                } else {
                    loginEnsure();
                    AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 100);
                }
                break;
            case R.id.weixin_login_ll://微信登录
                // WeChat checks run in this order: installed, policy, network. The waiting dialog
                // opens before authorization and is closed here if the platform is unavailable;
                // otherwise WeChatAuthListener is given thirdOauthListener to report the outcome.
                if (SystemUtil.isFastClick()) return;
                if (!DeviceUtils.isPackageInstalled("com.tencent.mm")) {
                    CommonDialog dlg = new CommonDialog();
                    dlg.setTitle(R.string.tip_dlg_title)
                            .setMessage("无法使用微信登录，请确保您已经安装微信客户端。")
                            .setPositiveButton(1, "好的")
                            .setCancelAble(false);
                    dlg.show(this);
                } else if (!check_policy.isChecked()) {
                    ToastUtils.showText("如阅读并同意《用户服务协议》《隐私政策》，请勾选相关选项");
                } else if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    ToastUtils.showResIdWithDuration(this, R.string.network_not_available, ToastUtils.defaultDuration);
                } else {
                    startWaitingDialog(this);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    if (wechat == null) {
                        closeWaitingDialog();
                        ToastUtils.showText("暂时无法使用微信登录");
                        return;
                    } else {
                        //授权监听
                        wechat.setPlatformActionListener(new WeChatAuthListener(thirdOauthListener));
                        wechat.authorize();
                    }
                    AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 66);
                }
                break;
            case R.id.qq_login_ll://QQ登录
                // QQ checks network before installation, unlike WeChat. This listener only closes
                // the dialog; the authorization data itself is processed in onActivityResult.
                if (SystemUtil.isFastClick()) return;
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    ToastUtils.showResIdWithDuration(this, R.string.network_not_available, ToastUtils.defaultDuration);
                } else if (!DeviceUtils.isPackageInstalled("com.tencent.mobileqq")) {
                    CommonDialog dlg = new CommonDialog();
                    dlg.setTitle(R.string.tip_dlg_title)
                            .setMessage("无法使用QQ登录，请确保您已经安装QQ客户端。")
                            .setPositiveButton(1, "好的")
                            .setCancelAble(false);
                    dlg.show(this);
                } else if (!check_policy.isChecked()) {
                    ToastUtils.showText("如阅读并同意《用户服务协议》《隐私政策》，请勾选相关选项");
                } else {
                    startWaitingDialog(this);
                    mTencent.login(this, "all", new BaseAuthListener() {
                        @Override
                        protected void notifyCancel() {
                            super.notifyCancel();
                            closeWaitingDialog();
                        }

                        @Override
                        protected void notifyComplete(Object obj) {
                            super.notifyComplete(obj);
                            closeWaitingDialog();
                        }
                    });
                    AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 65);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this);
        Intent intent = getIntent();
        // Push extras arrive as strings. n_status keeps only "0", and anything else becomes "-1";
        // n_type and act_type go through parseInt, so a non-numeric value throws.
        isDoNoting = intent.getBooleanExtra("isDoNoting", false);
        String n_type = getIntent().getStringExtra("n_type");
        String adurl = getIntent().getStringExtra("adurl");
        String act_type = getIntent().getStringExtra("act_type");
        String n_status = getIntent().getStringExtra("n_status");
        LogUtil.logWarning("LoginMainActivity", "n_type=" + n_type + "   adurl=" + adurl);
        SplashBean bean = new SplashBean();
        if (adurl != null) {
            bean.setAdurl(adurl);
        }
        if ("0".equalsIgnoreCase(n_status)) {
            bean.setN_status(n_status);
        } else {
            bean.setN_status("-1");
        }
        if (n_type != null) {
            bean.setN_type(Integer.parseInt(n_type));
        } else {
            bean.setN_type(-1);
        }
        if (act_type != null) {
            bean.setAct_type(Integer.parseInt(act_type));
        }
        // A push counts only with both adurl and n_type present. It is marked jumpType 1, and an
        // n_type of 11 is stored as 6.
        if (bean.getAdurl() != null && bean.getN_type() != -1) {
            bean.setJumpType(1);
            splashBean = bean;
            if (bean.getN_type() == 11) {
                splashBean.setN_type(6);
            }
            LogUtil.logWarning("qHp", "splashBean2 = " + splashBean);
            isPush = true;
        }

        // Deep-link query parameters: productId and targetId mark a jump to a production or user
        // page. An n_type turns the same bean into a jumpType 2 event with status "0" and act_id
        // as its adurl, overriding push data.
        Uri uri = getIntent().getData();
        if (uri != null) {
            productionId = uri.getQueryParameter("productId");
            targetUserId = uri.getQueryParameter("targetId");
            h5_n_type = uri.getQueryParameter("n_type");
            h5_adurl = uri.getQueryParameter("act_id");
            h5_act_type = uri.getQueryParameter("act_type");
            LogUtil.logWarning("qHp", "productionId: " + productionId + "   targetUserId = " + targetUserId + "   h5_n_type = " + h5_n_type + "   h5_adurl = " + h5_adurl + "   h5_act_type = " + h5_act_type);
        }
        if (productionId != null) {
            isJumpProduction = true;
        }
        if (targetUserId != null) {
            isJumpHomepage = true;
        }
        if (h5_n_type != null) {
            bean.setAdurl(h5_adurl);
            bean.setN_type(NumberUtils.parseIntOrZero(h5_n_type));
            bean.setN_status("0");
            bean.setJumpType(2);
            splashBean = bean;
            try {
                if (h5_act_type != null) {
                    bean.setAct_type(NumberUtils.parseIntOrZero(h5_act_type));
                }
                isPush = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A stored positive user id skips the login UI. The forward carries one target, chosen in
        // the order push bean, production id, target id, none.
        if (UserSession.getInstance().getUserId() > 0) {
            if (isPush) {
                startActivity(new Intent(this, ActivityMainNew.class).putExtra("splashBean", bean));
            } else if (isJumpProduction) {
                startActivity(new Intent(this, ActivityMainNew.class).putExtra("production_id", productionId));
            } else if (isJumpHomepage) {
                startActivity(new Intent(this, ActivityMainNew.class).putExtra("target_id", targetUserId));
            } else {
                startActivity(new Intent(this, ActivityMainNew.class));
            }
            finish();
            overridePendingTransition(R.anim.fast_alpha_in, R.anim.fast_alpha_out);
        } else {
            // Views must exist before setDataToView and showNavigation, which write to them.
            setContentView(R.layout.activity_login_main);
            AnalyticsEvents.reportEvent(LoginMainActivity.this, null, 97);
            initData(intent);
            initViews();
            setDataToView();
            showNavigation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the SMS handler registered in onResume and stops the countdown so no tick
        // touches views after destroy.
        SMSSDK.unregisterAllEventHandlers();//注销短信事件回调
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first because initPushData reads getIntent.
        setIntent(intent);
        initPushData();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first keeps a single handler even when onResume runs repeatedly. Events
        // are routed by type to afterSubmit or afterGet, and both of those switch to the UI
        // thread.
        SMSSDK.unregisterAllEventHandlers();
        SMSSDK.registerEventHandler(new cn.smssdk.EventHandler() {
            @Override
            public void afterEvent(final int event, final int result,
                          final Object data) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码
                    afterSubmit(result, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码
                    afterGet(result, data);
                }
            }
        });
    }
}
