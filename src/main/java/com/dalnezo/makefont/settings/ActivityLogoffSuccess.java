/*
 * Shown after a successful logoff. It clears the saved user config and session when created, and
 * on leaving opens the login screen, then finishes every other activity a second later. logout
 * sets loggedOut before it does anything else, and onDestroy runs logout only while that flag is
 * false, so the button path and onDestroy run it once between them.
 */
package com.dalnezo.makefont.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.SystemUtil;

/**
 * 注销成功
 */
public class ActivityLogoffSuccess extends BaseActivitySupport implements View.OnClickListener {
    /**
     * True once logout has run, so onDestroy does not run it a second time.
     */
    private boolean loggedOut;

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_logoff_success);
        findViewById(R.id.activity_settings_logoff_success_back).setOnClickListener(this);
        findViewById(R.id.activity_settings_logoff_success_btn).setOnClickListener(this);
        // Account state is cleared as soon as this screen appears, before the user taps anything;
        // exceptions are only printed.
        try {
            UserConfig.logout();
            UserSession.getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (SystemUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.activity_settings_logoff_success_back:
            case R.id.activity_settings_logoff_success_btn:
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by any other path, including the system finishing this activity, still routes
        // to the login screen. After the button, the finish that logout posted ends here.
        if (!loggedOut) {
            logout();
        }
    }

    /**
     * Clears config and session again, starts LoginMainActivity, and after 1000 ms finishes every
     * stacked activity except the login one; any exception here is caught and ignored.
     */
    private void logout() {
        loggedOut = true;
        try {
            UserConfig.logout();
            UserSession.getInstance().clear();
            startActivity(new Intent(this, LoginMainActivity.class));
            // A Handler built with no arguments posts to the current thread's looper, which here
            // is the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityStack.finishAllExcept(LoginMainActivity.class);
                }
            }, 1000);

        } catch (Exception e) {
        }
    }
}
