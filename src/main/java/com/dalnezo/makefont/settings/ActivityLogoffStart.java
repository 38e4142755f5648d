/*
 * Runs the first step of account logoff. It shows the notice in a WebView, requires the agreement
 * checkbox, and then asks the server whether the account can be logged off. The check and the
 * logoff request each run on a worker thread and hand their result to the UI thread, which closes
 * the shared waiting dialog and picks the next screen. Accounts with a bound phone go through
 * ActivityPhoneVerifyBeforeLogoff and return through onActivityResult with request code 10101.
 * Accounts without one confirm in a dialog instead, and both paths end in doLogoffRequest.
 */
package com.dalnezo.makefont.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.javaBean.LogOffUserCheckBean;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 注销首页
 */
public class ActivityLogoffStart extends BaseActivitySupport implements View.OnClickListener {

    private WebView webView;
    private CheckBox checkBox;
    private TextView tvAgreement;

    /**
     * At most one dialog at a time: startWaitingDialog creates it lazily, and closeWaitingDialog
     * dismisses it and sets it back to null.
     */
    private MessageProgressDialog waitingDialog;

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注销前手机号验证成功
        if (resultCode == Activity.RESULT_OK && requestCode == 10101) {
            doLogoffRequest();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_logoff_start);
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.activity_settings_logoff_start_agreement));
        checkBox = findViewById(R.id.check_policy_logoff);

        findViewById(R.id.activity_settings_logoff_start_back).setOnClickListener(this);
        findViewById(R.id.activity_settings_logoff_start_next).setOnClickListener(this);
        // Tapping the agreement text toggles the checkbox as well.
        findViewById(R.id.tv_logoff_agree).setOnClickListener(this);

        webView = findViewById(R.id.web_view_show_notice);
        webView.loadUrl("https://help.app.example/logoff_notice.html");
    }

    @Override
    public void onClick(View v) {
        if (SystemUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.activity_settings_logoff_start_back:
                finish();
                break;
            case R.id.activity_settings_logoff_start_next:
                // 检验是否可注销
                if (!checkBox.isChecked()) {
                    ToastUtils.showWithDuration(this, "请先阅读并同意注销须知", ToastUtils.defaultShortDuration);
                    return;
                }
                clickNext();
                break;
            case R.id.tv_logoff_agree:
                checkBox.setChecked(!checkBox.isChecked());
                break;
            default:
                break;
        }
    }

    private void clickNext() {
        // When offline, a toast is shown and no request or dialog is started.
        if (!NetworkState.isNetworkAvailable(this)) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }

        startWaitingDialog(this, "账号检测中...", false, true);
        TaskExecutor.runOnWorkThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                final FontApi fontApi = HttpClient.createService(FontApi.class);
                try {
                    // The check request is sent one second after the worker starts.
                    Thread.sleep(1000);
                    // 1、注销前校验
                    CommonResponse<LogOffUserCheckBean> resp = HttpClient.executeRequest(fontApi.getCancelUserCheck("android"));
                    // Logs the whole response serialised as JSON.
                    Log.e("test", "resp=" + new Gson().toJson(resp));
                    // The response is handled on the UI thread, since that handler touches dialogs
                    // and starts activities.
                    runOnUiThread(() -> handleCheckResponse(resp));
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> handleCheckError(e));
                }
            }

            private void handleCheckResponse(CommonResponse<LogOffUserCheckBean> resp) {
                closeWaitingDialog();
                if (resp == null) {
                    ToastUtils.showWithDuration(ActivityLogoffStart.this, "网络请求异常，resp为空", ToastUtils.defaultShortDuration);
                    return;
                }
                // Code 200 means logoff is allowed. Any other code finishes this screen and opens
                // ActivityLogoffCannot with that code as a string; for example, 540 arrives there
                // as "540".
                if (resp.code == 200) {
                    // A non-null phone number in the data selects the phone-verification path;
                    // missing data or a missing number selects the confirmation dialog.
                    if (resp.data != null && resp.data.phoneNumber != null) {
                        // 已绑定手机号，需要先验证手机号
                        Intent intent = new Intent(ActivityLogoffStart.this, ActivityPhoneVerifyBeforeLogoff.class);
                        intent.putExtra("oldPhoneNum", resp.data.phoneNumber);
                        intent.putExtra("oldCountryCode", resp.data.phoneCode);
                        // The result is handled in onActivityResult, which matches this request
                        // code.
                        startActivityForResult(intent, 10101);
                    } else {
                        // 未绑定手机号，可以直接注销，只需要确认弹框
                        CommonDialog dialog = new CommonDialog();
                        // In this dialog button 1 confirms and button 2 cancels, and only action 1
                        // sends the logoff request.
                        dialog.setTitle("注销确认")
                                .setMessage("您的账号未绑定手机号，确定要注销账号吗?\n注销后，账号数据将无法恢复")
                                .setPositiveButton(1, "确定注销")
                                .setNegativeButton(2, "取消")
                                .setOnClickListener(new BaseDialog.ClickListener() {
                                    @Override
                                    public void onClick(int action) {
                                        // 1：确定注销
                                        if (action == 1) {
                                            // 2、注销请求
                                            doLogoffRequest();
                                        }
                                    }
                                })
                                .setCancelAble(false);
                        dialog.show(getActivity());
                    }
                } else {
                    // 不可注销
                    finish();
                    startActivity(new Intent(ActivityLogoffStart.this, ActivityLogoffCannot.class).putExtra("errorCode", String.valueOf(resp.code)));
                }
            }

            // Shows the exception message in a toast; any exception thrown while doing so is
            // caught and ignored.
            private void handleCheckError(Exception e) {
                try {
                    closeWaitingDialog();
                    ToastUtils.showWithDuration(ActivityLogoffStart.this, "网络请求异常:" + e.getMessage(), ToastUtils.defaultShortDuration);
                } catch (Exception e2) {
                }
            }
        });

    }

    private void doLogoffRequest() {
        if (!NetworkState.isNetworkAvailable(this)) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }

        startWaitingDialog(this, "注销中...", false, true);
        TaskExecutor.runOnWorkThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                final FontApi fontApi = HttpClient.createService(FontApi.class);
                try {
                    // 2、注销请求
                    CommonResponse resp = HttpClient.executeRequest(fontApi.cancelUser("android"));
                    runOnUiThread(() -> handleLogoffResponse(resp));
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> handleLogoffError(e));
                }
            }

            private void handleLogoffResponse(CommonResponse resp) {
                closeWaitingDialog();

                if (resp == null) {
                    ToastUtils.showWithDuration(ActivityLogoffStart.this, "网络请求异常，resp为空", ToastUtils.defaultShortDuration);
                    return;
                }
                // Code 200 opens the success screen; any other code opens the failed screen.
                if (resp.code == 200) {
                    startActivity(new Intent(ActivityLogoffStart.this, ActivityLogoffSuccess.class));
                } else {
                    // 注销失败
                    startActivity(new Intent(ActivityLogoffStart.this, ActivityLogoffFailed.class));
                }
            }

            private void handleLogoffError(Exception e) {
                try {
                    closeWaitingDialog();
                    // Only an exception whose message is exactly "接口返回500" counts as a failed
                    // logoff; any other exception just shows its message.
                    if (e.getMessage() != null && "接口返回500".equals(e.getMessage())) {
                        // 注销失败
                        startActivity(new Intent(ActivityLogoffStart.this, ActivityLogoffFailed.class));
                    } else {
                        ToastUtils.showWithDuration(ActivityLogoffStart.this, "网络请求异常：" + e.getMessage(), ToastUtils.defaultShortDuration);
                    }
                } catch (Exception e2) {
                }
            }
        });
    }

    private void closeWaitingDialog() {
        try {
            // Both dialog helpers lock on the SYNCHRONIZED string, so showing and closing the
            // dialog never interleave.
            synchronized (SYNCHRONIZED) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                // Clearing the reference means the next startWaitingDialog builds a fresh dialog
                // with its own message.
                waitingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String SYNCHRONIZED = "synchronized";

    private void startWaitingDialog(Context context, String msgStr, boolean indeterminate,
                                    boolean cancelable) {
        try {
            synchronized (SYNCHRONIZED) {
                // An existing dialog is reused and only shown again if hidden, so its old message
                // stays.
                if (waitingDialog == null) {
                    waitingDialog = new MessageProgressDialog(context, msgStr,
                            indeterminate, cancelable, null, null);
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
     * Reads an asset line by line and appends "\n" after every line, so non-empty text ends with a
     * newline. On IOException it returns what was read up to that point, which may be empty.
     */
    private String readText(AssetManager assets, String name) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(name)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
