/*
 * Lets the user enter a password, either to set one for an existing phone number or to reset it in
 * a forgotten-password flow. The confirm button is enabled only when the trimmed text is 6 to 20
 * characters long. On confirm, the network and the alphanumeric rule are checked, the password is
 * hashed with HashUtils, and either resetPassword or setPassword is called, chosen by the
 * fromFindPassword extra. A reset signs the user in by filling UserSession and may open the main
 * screen. A plain set returns RESULT_OK to the caller. A shared waiting dialog covers each request
 * and is dismissed on failure or in onDestroy.
 */
package com.dalnezo.makefont.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.KeyboardUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.login.ActivityPwdFind;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.dalnezo.makefont.main.ActivityMainNew;

public class ActivitySetPassword extends BaseActivitySupport implements View.OnClickListener
{
    private EditText passwordEdit;

    /**
     * From intent extras: hasPassword picks the title and hides the tips, and fromFindPassword
     * chooses the reset call over the set call.
     */
    private boolean hasPassword, fromFindPassword;
    /**
     * Passed on to ActivityMainNew after a successful reset.
     */
    private SplashBean splashBean;
    private String oldPhoneNum, oldCountryCode;

    /**
     * Eye icon that reflects whether the password is shown in plain text.
     */
    private ImageView pwdShowType;

    /**
     * true means the password is shown in plain text; it starts hidden.
     */
    private boolean pwdType = false;

    private TextView confirmButton;
    /**
     * When true, a successful reset does not open the main screen or report the analytics event;
     * it only closes the login screens and this one.
     */
    private boolean isDoNoting;

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Length counts the trimmed text. For example, 5 characters leaves the button
            // disabled, 6 or 20 enables it, and 21 disables it again.
            int len = passwordEdit.getText().toString().trim().length();
            if (len >= 6 && len <= 20)
            {
                confirmButton.setTextColor(getResources().getColor(R.color.gray_666666));
                confirmButton.setEnabled(true);
            }
            else
            {
                confirmButton.setTextColor(Color.parseColor("#B2B2B2"));
                confirmButton.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ScreenUtils.setImmersiveMode(this);
        // initData must run first because initView reads hasPassword for the title and tips.
        initData();
        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The waiting dialog is a shared instance shown over this screen, so it is dismissed here.
        // This also covers the reset success path, which finishes without dismissing it.
        closeWaitingDialog();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Hides the soft keyboard opened by initView so it does not stay up once the screen is no
        // longer visible.
        KeyboardUtils.hideKeyboard(passwordEdit, this);
    }

    private void initData()
    {
        oldPhoneNum = getIntent().getStringExtra("oldPhoneNum");
        oldCountryCode = getIntent().getStringExtra("oldCountryCode");
        // An empty or absent country code falls back to "86". The boolean extras default to false
        // when absent.
        if (TextUtils.isEmpty(oldCountryCode))
            oldCountryCode = "86";
        hasPassword = getIntent().getBooleanExtra("hasPassword", false);
        fromFindPassword = getIntent().getBooleanExtra("fromFindPassword", false);
        splashBean = (SplashBean) getIntent().getSerializableExtra("splashBean");
        isDoNoting = getIntent().getBooleanExtra("isDoNoting", false);
    }

    private void initView()
    {
        // Inflates the layout here, so every findViewById below depends on this call coming first.
        setContentView(R.layout.activity_set_password);
        findViewById(R.id.activity_set_password_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_set_password_title)).setText(hasPassword ? "设置新密码" : "设置密码");
        findViewById(R.id.activity_set_password_tip1).setVisibility(hasPassword ? View.GONE : View.VISIBLE);
        findViewById(R.id.activity_set_password_tip2).setVisibility(hasPassword ? View.GONE : View.VISIBLE);
        passwordEdit = (EditText) findViewById(R.id.activity_set_password_edit);
        passwordEdit.addTextChangedListener(textWatcher);
        pwdShowType = (ImageView) findViewById(R.id.activity_set_password_show_type);
        findViewById(R.id.activity_set_password_eye).setOnClickListener(this);

        confirmButton = (TextView) findViewById(R.id.activity_set_password_confirm);
        confirmButton.setOnClickListener(this);
        // Starts disabled until the text watcher sees a valid length.
        confirmButton.setEnabled(false);

        KeyboardUtils.showKeyboardDelayed(this, passwordEdit);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_set_password_back:
            {
                onBackPressed();
            }
            break;
            case R.id.activity_set_password_confirm:
            {
                // The network is checked before validation so no dialog is shown for a request
                // that cannot be sent.
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2()))
                {
                    ToastUtils.showResIdWithDuration(ActivitySetPassword.this, R.string.network_bad, ToastUtils.defaultDuration);
                    return;
                }
                // Trimmed, matching the watcher, so leading and trailing spaces are neither
                // counted nor hashed.
                String pwd = passwordEdit.getText().toString().trim();
                if (!StringUtils.isAlphanumeric(pwd))
                {
                    ToastUtils.showResIdWithDuration(ActivitySetPassword.this, R.string.login_pwd_wrong, Toast.LENGTH_LONG);
                    return;
                }
                // Only a hash of the password is sent to the server, never the plain text.
                startWaitingDialog();
                if (fromFindPassword)
                {//找回密码
                    UserApiClient.getInstance().resetPassword(oldCountryCode, oldPhoneNum, HashUtils.hash(pwd), new ResultCallback<PersonalDetailInfo>()
                    {
                        @Override
                        public void onSuccess(PersonalDetailInfo obj)
                        {
                            if (!ActivityStack.isActivityAlive(ActivitySetPassword.this))
                            {
                                return;
                            }
                            // Copies the returned fields into UserSession using the pairing shown,
                            // which signs the user in.
                            UserSession.getInstance().setUserId(Integer.valueOf(obj.user_id));
                            UserSession.getInstance().setSessionToken(obj.login_name);
                            UserSession.getInstance().setRealName(obj.user_img_url);
                            UserSession.getInstance().setUserName(obj.user_name);
                            UserSession.getInstance().setHeadImage(obj.user_sign);
                            UserSession.getInstance().setPushToken(obj.country_code);
                            UserSession.getInstance().setAddress(obj.ziku_totalcount);
                            UserSession.getInstance().setWechatId(obj.pro_totalcount);
                            UserSession.getInstance().setShopId(obj.user_tab);
                            ToastUtils.showWithDuration(ActivitySetPassword.this, "登录成功", Toast.LENGTH_LONG);
                            if (!isDoNoting)
                            {
                                startActivity(new Intent(ActivitySetPassword.this, ActivityMainNew.class).putExtra("splashBean", splashBean));
                                AnalyticsEvents.reportEvent(ActivitySetPassword.this, null, 98);
                            }
                            // Closes the forgotten-password and login screens so Back does not
                            // lead back to them after signing in.
                            ActivityStack.finishActivity(ActivityPwdFind.class);
                            ActivityStack.finishActivity(LoginMainActivity.class);
                            finish();
                        }

                        @Override
                        public void onFailure(String error)
                        {
                            closeWaitingDialog();
                            ToastUtils.showText("设置失败");
                        }
                    });
                    return;
                }
                // resultCode 0 means success and returns RESULT_OK to the caller. -2 shows that
                // the user is not registered. Any other code, or a failed call, shows that setting
                // the password failed.
                UserApiClient.getInstance().setPassword(oldCountryCode, oldPhoneNum, HashUtils.hash(pwd), new ResultCallback<Integer>()
                {
                    @Override
                    public void onSuccess(Integer resultCode)
                    {
                        if (resultCode == 0)
                        {
                            closeWaitingDialog();
                            ToastUtils.showText("设置成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                        else if (resultCode == -2)
                        {
                            closeWaitingDialog();
                            ToastUtils.showText("该用户未注册");
                        }
                        else
                        {
                            closeWaitingDialog();
                            ToastUtils.showText("设置失败");
                        }
                    }

                    @Override
                    public void onFailure(String error)
                    {
                        closeWaitingDialog();
                        ToastUtils.showText("设置失败");
                    }
                });
            }
            break;
            case R.id.activity_set_password_eye:
            {
                // Toggles between plain and masked text and swaps the eye icon to match.
                pwdType = !pwdType;
                if (pwdType)
                {
                    pwdShowType.setImageResource(R.drawable.eye_open);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    pwdShowType.setImageResource(R.drawable.eye_close);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end after the change of transformation method.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
            break;
        }
    }

    @Override
    public boolean isOpenSlidingToClose()
    {
        return true;
    }

    private void startWaitingDialog()
    {
        // Shows the shared loading dialog with an empty message while a request is in flight.
        PdfUrlLoadingDialog.getInstance().show(this, "", false, false, null, null);
    }

    private void closeWaitingDialog()
    {
        PdfUrlLoadingDialog.getInstance().dismiss();
    }

}
