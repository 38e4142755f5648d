/*
 * Shows and edits the account's bound phone number, bound email and password from one settings
 * screen. On create it builds the views, then asks PersonalRequests for the user's details; the
 * callback fills the phone, email and password rows and records a load status. Taps on the email
 * and phone rows open editor screens only once that load has succeeded. Results from those
 * screens, and from the password flow, update the shown values in onActivityResult without
 * reloading from the server.
 */
package com.dalnezo.makefont.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.login.ActivityPhoneNumBinding;
import com.dalnezo.makefont.personal.ActivityChangeBinding;
import com.dalnezo.makefont.personal.ActivityEditInfoChangeEmail;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;

/**
 * 手机邮箱设置类
 */

public class ActivitySettingBanding extends BaseActivitySupport implements View.OnClickListener {

    /**
     * Set to true once a phone number is known, either from the server details or from a
     * successful phone binding result; it picks which phone screen opens and whether the password
     * row is shown.
     */
    private boolean isPhoneBanding = false;
    private String oldPhoneNum;
    private TextView emailTV;
    private TextView phoneTV;
    private String oldCountryCode;
    private TextView passwordTitle;
    private TextView passwordContent;
    private View passwordLayout;
    private String oldEmail;
    /**
     * 0 means the request is in flight (and is also the field default), 1 means details loaded, -1
     * means no network or a failed request; the email and phone rows act only on 1.
     */
    private int loadDataStatus;

    /**
     * The password flow does not use these constants; it uses the literal request code 10001.
     */
    public static final int REQUEST_CODE_EMAIL = 1;
    public static final int REQUEST_CODE_PHONE = 2;

    private PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onPersonalDetailInfo(final boolean isSuccess, final PersonalDetailInfo obj) {
            // Drops the result if the activity is no longer alive, then posts the view updates to
            // the UI thread with runOnUiThread.
            if (!ActivityStack.isActivityAlive(ActivitySettingBanding.this)) return;
            ActivitySettingBanding.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess && obj != null) {
                        loadDataStatus = 1;
                        // With no phone number, isPhoneBanding keeps its value and the phone and
                        // password texts are left as the layout set them.
                        if (!TextUtils.isEmpty(obj.user_phone)) {
                            oldPhoneNum = obj.user_phone;
                            oldCountryCode = obj.country_code;
                            // An empty country code falls back to "86", so country_code "" with
                            // user_phone "5551234" shows "+86 5551234".
                            if (TextUtils.isEmpty(oldCountryCode)) {
                                oldCountryCode = "86";
                            }
                            phoneTV.setText("+" + oldCountryCode + " " + oldPhoneNum);
                            isPhoneBanding = true;
                            // The title text chosen here ("change password" versus "set password")
                            // is read back in onClick as the password mode flag.
                            if ("1".equals(obj.is_set_pwd)) {
                                passwordTitle.setText("修改密码");
                                passwordContent.setText("定期修改更安全");
                            } else {
                                passwordTitle.setText("设置密码");
                                passwordContent.setText("设置密码更安全");
                            }
                        }
                        if (!TextUtils.isEmpty(obj.user_email)) {
                            emailTV.setText(obj.user_email);
                            oldEmail = obj.user_email;
                        }
                        // The password row is visible only when a phone is bound, so the password
                        // flow always has oldPhoneNum to pass on.
                        passwordLayout.setVisibility(isPhoneBanding ? View.VISIBLE: View.GONE);
                    } else {
                        // Marks the failure so later taps on the email and phone rows show the
                        // failure toast rather than opening a screen.
                        loadDataStatus = -1;
                        ToastUtils.showResIdWithDuration(ActivitySettingBanding.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    }
                }
            });
        }
    };

    /**
     * Must run before loadData, because the callback writes to the views found here.
     */
    private void initViews() {
        setContentView(R.layout.activity_setting_banding);
        findViewById(R.id.activity_setting_banding_back).setOnClickListener(this);
        findViewById(R.id.phone_banding_rl).setOnClickListener(this);
        findViewById(R.id.email_banding_rl).setOnClickListener(this);
        phoneTV = (TextView) findViewById(R.id.banding_phone_tv);
        emailTV = (TextView) findViewById(R.id.banding_email_tv);
        passwordLayout = findViewById(R.id.activity_setting_banding_password);
        passwordLayout.setOnClickListener(this);
        passwordTitle = (TextView) findViewById(R.id.activity_setting_banding_password_title);
        passwordContent =  (TextView) findViewById(R.id.activity_setting_banding_password_content);
        findViewById(R.id.activity_setting_banding_logoff).setOnClickListener(this);
    }

    private void loadData() {
        // Without network the request is skipped, and loadDataStatus is set to -1 so row taps
        // report failure.
        if (NetworkState.isNetworkAvailable(this)) {
            loadDataStatus = 0;
            PersonalRequests.getInstance().getUserDetailInfo(mListener);
        } else {
            loadDataStatus = -1;
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // A successful password flow means a password now exists, so the row switches to
            // change mode.
            if (requestCode == 10001) {
                passwordTitle.setText("修改密码");
                passwordContent.setText("定期修改更安全");
            } else if (requestCode == REQUEST_CODE_EMAIL && data != null) {
                // The email editor returns the new address under "newlabel"; an empty value leaves
                // the shown email as it was.
                String newEmail = data.getStringExtra("newlabel");
                if (!TextUtils.isEmpty(newEmail)) {
                    emailTV.setText(newEmail);
                    oldEmail = newEmail;
                }
            } else if (requestCode == REQUEST_CODE_PHONE && data != null) {
                String newPhone = data.getStringExtra("phone");
                String countryCode = data.getStringExtra("countryCode");
                // Both the number and the country code must be non-empty, or nothing on screen
                // changes.
                if (!TextUtils.isEmpty(newPhone) && !TextUtils.isEmpty(countryCode)) {
                    oldPhoneNum = newPhone;
                    oldCountryCode = countryCode;
                    if (TextUtils.isEmpty(oldCountryCode)) {
                        oldCountryCode = "86";
                    }
                    phoneTV.setText("+" + oldCountryCode + " " + oldPhoneNum);
                    isPhoneBanding = true;
                    // After a phone is bound, the password row becomes visible and is put in
                    // change mode.
                    passwordTitle.setText("修改密码");
                    passwordContent.setText("定期修改更安全");
                    passwordLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_banding_back:
                finish();
                break;
            case R.id.email_banding_rl:
                // The current email goes to the editor as the "tag" extra.
                if (loadDataStatus == 1) {
                    startActivityForResult(new Intent(this, ActivityEditInfoChangeEmail.class).putExtra("tag", oldEmail), REQUEST_CODE_EMAIL);
                } else if (loadDataStatus == 0) {
                    ToastUtils.showText("数据加载中");
                } else {
                    ToastUtils.showText("数据请求失败");
                }
                break;
            case R.id.phone_banding_rl:
                if (loadDataStatus == 1) {
                    // A bound phone opens the change screen with the old number and country code;
                    // otherwise the binding screen opens with "fromSettingBanding" set.
                    if (isPhoneBanding) {
                        startActivityForResult(new Intent(this, ActivityChangeBinding.class)
                                .putExtra("oldPhoneNum", oldPhoneNum)
                                .putExtra("oldCountryCode", oldCountryCode), REQUEST_CODE_PHONE);
                    } else {
                        startActivityForResult(new Intent(this, ActivityPhoneNumBinding.class).putExtra("fromSettingBanding", true), REQUEST_CODE_PHONE);
                    }
                } else if (loadDataStatus == 0) {
                    ToastUtils.showText("数据加载中");
                } else {
                    ToastUtils.showText("数据请求失败");
                }
                break;
            case R.id.activity_setting_banding_password:
                // Unlike the email and phone rows, this row checks network at tap time instead of
                // loadDataStatus.
                if (!NetworkState.isNetworkAvailable(this)) {
                    ToastUtils.showResIdWithDuration(ActivitySettingBanding.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    return;
                }
                // The mode comes from the title text set by the callback or onActivityResult, so
                // renaming those strings changes this test.
                boolean isModeChange =  "修改密码".equals(passwordTitle.getText().toString());
                // Reports event 219 in change mode and 218 in set mode.
                AnalyticsEvents.reportEvent(this, null, isModeChange ? 219 : 218);
                // hasPassword tells the verify screen which mode applies; a RESULT_OK return lands
                // in the 10001 branch of onActivityResult.
                startActivityForResult(new Intent(this, ActivityPhoneVerify.class)
                        .putExtra("oldPhoneNum", oldPhoneNum).putExtra("oldCountryCode", oldCountryCode)
                        .putExtra("hasPassword", isModeChange), 10001);
                break;
            case R.id.activity_setting_banding_logoff:
                if (!NetworkState.isNetworkAvailable(this)) {
                    ToastUtils.showResIdWithDuration(ActivitySettingBanding.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    return;
                }
                // Started without a request code, so this screen gets no result back.
                startActivity(new Intent(this, ActivityLogoffStart.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up first so the load callback and its toasts can use them.
        initViews();
        loadData();
    }

}
