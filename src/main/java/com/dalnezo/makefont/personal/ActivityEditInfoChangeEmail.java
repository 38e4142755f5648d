/*
 * Lets the user replace the account email. The current email arrives in the TAG_LABEL extra and
 * fills the field, a save tap validates the new text and hands it to the presenter, and the result
 * comes back through onRestResult. A successful change returns the new email to the caller as
 * "newlabel" with RESULT_OK. Back or the header button hides the keyboard and returns
 * RESULT_CANCELED.
 */
package com.dalnezo.makefont.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.model.CacheBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.personal.presenter.ActivityEditInfoChangeEmailPresenter;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改邮箱
 */
public class ActivityEditInfoChangeEmail extends BaseActivitySupport<ActivityEditInfoChangeEmailPresenter> implements View.OnClickListener{

    /**
     * Intent extra key under which the caller passes the current email.
     */
    public static final String TAG_LABEL = "tag";
    public static final String SYNCHRONIZED = "synchronized";
    /**
     * Email passed in by the caller. It stays empty when none was given, so any non-empty valid
     * entry counts as a change.
     */
    private String mOldLabel = "";

    private EditText mEditLabel;

    private void initViews() {
        findViewById(R.id.email_change_save_tv).setOnClickListener(this);
        findViewById(R.id.head_left_layout).setOnClickListener(this);
        mEditLabel = (EditText)findViewById(R.id.edit_change_email_new);
        ((TextView)findViewById(R.id.head_name_text)).setText(R.string.persinal_change_email_title);

    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_layout:
                SystemUtil.hideSoftInput(this);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.email_change_save_tv:
                // Checks run in order: empty after trimming, same as the old email, then isEmail.
                // Only a value passing all three shows the loading dialog and starts the change
                // through the presenter.
                if (mEditLabel.getText().toString().trim().equals("")) {
                    ToastUtils.showResIdWithDuration(this, R.string.persinal_change_email_null, ToastUtils.defaultShortDuration);
                } else {
                    String newEmail = mEditLabel.getText().toString().trim();
                    if (newEmail.equals(mOldLabel)) {
                        ToastUtils.showResIdWithDuration(this, R.string.persinal_change_email_same, ToastUtils.defaultShortDuration);
                    } else {
                        if (isEmail(newEmail)) {
                            loading(R.string.persinal_change_email_changing,false);
                            getPresenter().changeEmailAsync(newEmail);
                        } else {
                            ToastUtils.showResIdWithDuration(this,R.string.persinal_change_email_errorformat, ToastUtils.defaultShortDuration);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_change_email);
        initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String label = bundle.getString(TAG_LABEL);
            if (label != null && !label.equals("")) {
                // Prefills the field with the old email and puts the cursor after it, so typing
                // appends.
                mOldLabel = label;
                ((EditText)findViewById(R.id.edit_change_email_new)).setText(mOldLabel);
                int len = mOldLabel.length();
                ((EditText)findViewById(R.id.edit_change_email_new)).setSelection(len);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUtil.setFlymeLightStatusBar(this);
    }

    @Override
    public void onBackPressed() {
        SystemUtil.hideSoftInput(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override public Object createPresenter() {
        ActivityEditInfoChangeEmailPresenter presenter = new ActivityEditInfoChangeEmailPresenter();
        // attachView links the presenter to this activity before it is returned.
        presenter.attachView(this);
        return presenter;
    }

    /**
     * 通过 ChangeEmailResultRunnable 回调 onRestResult_QsThread_0 处理修改结果
     */
    public void onRestResult(final CommonResponse<Object> response, final String newLabel) {
        QsThreadPollHelper.post(new ChangeEmailResultRunnable(this, response,newLabel));
    }


    public void onRestResult_QsThread_0(CommonResponse response, String newLabel) {
        // The loading dialog is closed first on both paths. On success the keyboard is hidden, the
        // new email goes back as "newlabel", the activity finishes and a CacheBean event is
        // posted. On failure the response's msg is shown, or a generic text when the response is
        // null.
        loadingClose();
        if (response!= null && response.isResponseOK()) {
            SystemUtil.hideSoftInput(this);
            ToastUtils.showResIdWithDuration(this, R.string.persinal_change_email_success, ToastUtils.defaultDuration);
            Intent intent=new Intent();
            intent.putExtra("newlabel",newLabel);
            setResult(RESULT_OK, intent);
            finish();
            EventHelper.eventPost(new CacheBean());
        } else {
            ToastUtils.showText(response == null ? "服务异常，请重试" : String.valueOf(response.msg));
        }
    }

    public static  boolean isEmail(String email){
        String emailRegex="^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
        Pattern p =Pattern.compile(emailRegex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

}
