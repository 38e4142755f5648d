/*
 * Tells the user the logoff attempt failed and closes on either button.
 */
package com.dalnezo.makefont.settings;

import android.os.Bundle;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.util.SystemUtil;

/**
 * 注销失败界面
 */
public class ActivityLogoffFailed extends BaseActivitySupport implements View.OnClickListener {
    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_logoff_failed);
        findViewById(R.id.activity_settings_logoff_failed_back).setOnClickListener(this);
        findViewById(R.id.activity_settings_logoff_failed_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the fast-click window are dropped.
        if (SystemUtil.isFastClick()) {
            return;
        }


        switch (v.getId()) {
            case R.id.activity_settings_logoff_failed_back:
            // Both controls only finish this screen.
            case R.id.activity_settings_logoff_failed_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
