/*
 * A bottom-anchored, full-screen dialog listing contact options for sign applications.
 * Builder.build creates the dialog, and its constructor already shows it. build then sets the
 * content, window animation and size, and turns the trailing characters of two contact lines into
 * underlined clickable spans. It wires the cancel button and the back key to dismiss, calls show,
 * and returns the dialog. Only the phone span acts on a tap, dialling the number unless SystemUtil
 * reports a fast repeat click.
 */
package com.dalnezo.makefont.applysign.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.SystemUtil;

public class ApplySignDialog extends Dialog {

    // The dialog is shown as soon as it is created.
    public ApplySignDialog(Context context, int themeResId) {
        // Because show runs here, the window is already visible when build later sets its content
        // view and layout attributes.
        super(context, themeResId);
        showNow();
    }

    private void showNow() {
        super.show();
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ApplySignDialog build() {
            LayoutInflater inflater = LayoutInflater.from(context);
            final ApplySignDialog dialog = new ApplySignDialog(context, R.style.dialog_theme);
            // Inflated with a null parent, so the root's XML layout params are not applied; the
            // window's MATCH_PARENT sizes set the dialog's extent.
            View layout = inflater.inflate(R.layout.apply_sign_dialog_layout, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();

            if (window != null) {
                window.setWindowAnimations(R.style.dialog_theme_main);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }

            // 设置布局中的控件
            TextView tv_contact_qq_group = layout.findViewById(R.id.tv_contact_qq_group);
            TextView tv_contact_phone = layout.findViewById(R.id.tv_contact_phone);

            SpannableString qq = new SpannableString("【QQ群】000000000");
            ClickableSpan qqClick = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super skips the default link colour and
                    // underline; the separate UnderlineSpan below puts the underline back.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            };
            // The bracketed label takes 5 characters and the digits 9, for a length of 14, so the
            // span runs from index 5 to 14 and covers exactly the digits.
            qq.setSpan(qqClick, qq.length() - 9, qq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置下划线
            UnderlineSpan underlineSpan = new UnderlineSpan();
            qq.setSpan(underlineSpan, qq.length() - 9, qq.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for ClickableSpan taps to reach onClick. The
            // transparent highlight hides the press colour.
            tv_contact_qq_group.setMovementMethod(LinkMovementMethod.getInstance());
            tv_contact_qq_group.setHighlightColor(Color.TRANSPARENT);
            tv_contact_qq_group.setText(qq);

            SpannableString phone = new SpannableString("【咨询电话】000-00000000");
            ClickableSpan phoneClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Quick repeated taps are dropped so the dialler is not launched twice.
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    SystemUtil.dialPhone(context, "000-00000000");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // The bracketed label takes 6 characters and the number 12, hyphen included, for a
            // length of 18, so the span covers indices 6 to 18.
            phone.setSpan(phoneClick, phone.length() - 12, phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置下划线
            UnderlineSpan pu = new UnderlineSpan();
            phone.setSpan(pu, phone.length() - 12, phone.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_contact_phone.setMovementMethod(LinkMovementMethod.getInstance());
            tv_contact_phone.setHighlightColor(Color.TRANSPARENT);
            tv_contact_phone.setText(phone);



            //设置Button控件
            layout.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.show();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key dismisses the dialog. Returning false leaves the event
                    // unconsumed, so the default handling still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 返回键的处理代码块
                        dialog.dismiss();
                    }

                    return false;
                }
            });
            return dialog;
        }
    }
}
