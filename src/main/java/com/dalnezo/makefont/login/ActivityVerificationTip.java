/*
 * Shows a help screen about verification SMS that do not arrive. Part of a string resource becomes
 * a tappable, colored and underlined link that opens a QQ chat.
 */
package com.dalnezo.makefont.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;

public class ActivityVerificationTip extends BaseActivitySupport implements View.OnClickListener {

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setImmersiveMode(this);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_verification_tip);
        TextView name = (TextView) findViewById(R.id.head_name_text);
        name.setText("为什么收不到短信验证码？");
        findViewById(R.id.lv_back).setOnClickListener(this);
        TextView tvTwo = (TextView) findViewById(R.id.tv_verification_tip_two);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.font_verify_tips_two));

        ClickableSpan clickableSpanQQ = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Ignores rapid repeated taps so the chat is not opened several times.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                SystemUtil.openQqChat(ActivityVerificationTip.this, "YOUR_SERVICE_KEY");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default without calling super, so ClickableSpan's own link color
                // and underline are not applied; the other two spans supply the color and
                // underline.
                ds.setUnderlineText(false);
            }
        };
        // All three spans cover nine characters, from length - 14 to length - 5, counted from the
        // end of the resource text. For a 40-character string that is indices 26 to 35, so
        // rewording the resource's ending moves the link.
        spannableString.setSpan(clickableSpanQQ, spannableString.length() - 14, spannableString.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFFF762B);
        spannableString.setSpan(foregroundColorSpan, spannableString.length() - 14, spannableString.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加下划线
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, spannableString.length() - 14, spannableString.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tvTwo.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the highlight that is otherwise drawn over a link while it is pressed.
        tvTwo.setHighlightColor(Color.TRANSPARENT);
        tvTwo.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_back:
                finish();
                break;
        }
    }
}
