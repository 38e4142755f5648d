/*
 * Shows a single push-message switch. On each resume the checkbox is reloaded from the
 * PersonalFontConfig singleton. Tapping the switch row flips that stored value, updates the
 * checkbox, and enables or disables the PushAgent to match. Tapping the header's left area
 * finishes the activity.
 */
package com.dalnezo.makefont.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.util.SystemUtil;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

/*
*推送消息开关 设置
 */
public class ActivitySettingsPush extends BaseActivitySupport implements View.OnClickListener {

    private CheckBox mSwitchPushMsg;
    private PushAgent mPushAgent;

    /**
     * Passed to both enable and disable; it ignores success and failure, so a failed push toggle
     * leaves the stored setting already flipped.
     */
    public IUmengCallback uMengCallback = new IUmengCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String s, String s1) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings_push);
        ((TextView) findViewById(R.id.head_name_text)).setText(R.string.str_settingsPushActivity_news_notice);
        mSwitchPushMsg = findViewById(R.id.checkbox_settings_push_switch);
        findViewById(R.id.layout_settings_push_switch).setOnClickListener(this);
        findViewById(R.id.head_left_layout).setOnClickListener(this);
        mPushAgent = PushAgent.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume along with the checkbox refresh, so both are restored when
        // returning to this screen.
        SystemUtil.setFlymeLightStatusBar(this);
        refresh();
    }

    private void refresh() {
        mSwitchPushMsg.setChecked(PersonalFontConfig.getInstance().isPushMsgsOn());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_layout:
                finish();
                break;
            case R.id.layout_settings_push_switch:
                // The checkbox is the source of the previous state; refresh keeps it in step with
                // the config, so true here turns push off.
                boolean bePreState = mSwitchPushMsg.isChecked();
                LogUtil.logWarning("", "pre state = " + bePreState);
                boolean aft = !bePreState;
                // The config is written before the agent call, so the saved choice does not depend
                // on the agent's callback.
                PersonalFontConfig.getInstance().setPushMsgsOn(aft);
                mSwitchPushMsg.setChecked(aft);
                //友盟推送开关
                if (aft) {
                    mPushAgent.enable(uMengCallback);
                } else {
                    mPushAgent.disable(uMengCallback);
                }
                break;
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }
}
