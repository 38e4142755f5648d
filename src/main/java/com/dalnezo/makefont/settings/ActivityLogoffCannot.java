/*
 * Explains why the account cannot be logged off, picking the message from the errorCode extra, and
 * closes on either button.
 */
package com.dalnezo.makefont.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.util.SystemUtil;

/**
 * 无法注销界面
 */
public class ActivityLogoffCannot extends BaseActivitySupport implements View.OnClickListener {
    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_logoff_cannot);
        findViewById(R.id.activity_setting_logoff_cannot_back).setOnClickListener(this);
        findViewById(R.id.activity_settings_logoff_cannot_btn).setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.tv_logoff_cannot_title);
        TextView tvContent = findViewById(R.id.tv_logoff_cannot_content);
        Intent intent = getIntent();
        // ActivityLogoffStart puts the check response code here as a string; it is null when the
        // extra is absent.
        String errorCode = intent.getStringExtra("errorCode");
        // Code "539" gets the account-balance message and "540" the font revenue-share message;
        // any other value, null included, gets the generic text.
        if ("539".equals(errorCode)) {
            tvContent.setText("您的账户仍有余额，无法直接在线注销。");
        } else if ("540".equals(errorCode)) {
            tvContent.setText("您的账户存在字体分成，无法直接在线注销。");
        } else {
            tvContent.setText("无法直接在线注销");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive within SystemUtil's fast-click window are ignored.
        if (SystemUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.activity_setting_logoff_cannot_back:
            // Both the back arrow and the main button just finish this screen.
            case R.id.activity_settings_logoff_cannot_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
