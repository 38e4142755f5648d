/*
 * Shows a static FAQ page with a fixed-height title bar and a back button that finishes the
 * activity. In the last answer, the group number is coloured red, underlined and made tappable
 * through a ClickableSpan.
 */
package com.dalnezo.makefont.applysign;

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

public class ActivityApplySignQA extends BaseActivitySupport implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setImmersiveMode(this);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_apply_sign_qa);
        View titleLayout = findViewById(R.id.titleLayout);
        // Forces the title bar height to the width_44 dimension and requests a layout pass so the
        // new height takes effect.
        titleLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.width_44);
        titleLayout.requestLayout();

        TextView head_name_text = (TextView) findViewById(R.id.head_name_text);
        head_name_text.setText("常见问题");
        findViewById(R.id.head_left_layout).setOnClickListener(this);

        TextView tv_last_item = (TextView) findViewById(R.id.tv_last_item);
        final SpannableString ss = new SpannableString("A:您可以通过加入官方的QQ群：123456789联系我们。");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns off the underline a ClickableSpan draws by default; the UnderlineSpan
                // added below draws one instead.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        };
        // The text ends with nine digits followed by five characters, so the range length - 14 to
        // length - 5 covers exactly the digits. Changing the text around them shifts these
        // offsets.
        ss.setSpan(span, ss.length() - 14, ss.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.comm_red));
        ss.setSpan(colorSpan, ss.length() - 14, ss.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), ss.length() - 14, ss.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpan, and a highlight colour of 0 leaves
        // no tint on the pressed span.
        tv_last_item.setMovementMethod(LinkMovementMethod.getInstance());
        tv_last_item.setHighlightColor(0);
        tv_last_item.setText(ss);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_left_layout) {
            finish();
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }
}
