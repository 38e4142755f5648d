/*
 * Shows a consent dialog whose message turns the two bracketed agreement titles into orange,
 * underline-free links, each opening ActivityLoginAgreementH5Show with its own extras. The nested
 * builder collects the two button callbacks and the cancelable flag, then create() inflates the
 * layout, styles the message and wires the buttons. The dialog's constructor already calls show(),
 * so by the time create() adds content and listeners the dialog is on screen. Buttons only forward
 * to their listeners and never dismiss by themselves.
 */
package com.dalnezo.makefont.commview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.login.ActivityLoginAgreementH5Show;
import com.dalnezo.makefont.util.SystemUtil;

public class ProtocolDialog extends Dialog {

    /**
     * Showing happens here, inside construction, so any dialog built through this constructor is
     * visible before its content view is added.
     */
    public ProtocolDialog(Context context, int theme) {
        super(context, theme);
        showDialog();
    }

    private void showDialog() {
        super.show();
    }

    /**
     * Holds the callbacks and the cancelable flag until create() reads them. The flag defaults to
     * false, so without setCancelable(true) the back key and outside taps do not cancel the
     * dialog.
     */
    public static class ProtocolDialogBuilder {
        private Context context;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable;

        public ProtocolDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Reports BUTTON_POSITIVE to the listener but does not dismiss; closing the dialog is left
         * to the listener. A null listener would throw here, which is why create() wires this only
         * when one is set.
         */
        private void onPositiveClick(ProtocolDialog dialog, View v) {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }

        // The negative button reports its own "which" value, distinct from the positive one
        private void onNegativeClick(ProtocolDialog dialog, View v) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        public ProtocolDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ProtocolDialog dialog = new ProtocolDialog(context, R.style.dialog);

            // Inflated with no parent, so the root's own layout params are dropped; addContentView
            // below supplies full width and wrap-content height instead.
            View layout = inflater.inflate(R.layout.dialog_main_protocol, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tv_message = (TextView) layout.findViewById(R.id.tv_main_protocol_message);
            TextView tv_positive = (TextView) layout.findViewById(R.id.tv_main_protocol_positive);
            TextView tv_negative = (TextView) layout.findViewById(R.id.tv_main_protocol_negative);

            // The spans below are placed by counting back from the end of this text. With 23
            // characters after 《隐私政策》, length-29..length-23 covers its 6 characters and
            // length-38..length-30 covers the 8 of 《用户服务协议》, skipping the 及 between them. Any
            // change to the wording after the titles moves these ranges.
            SpannableString messageText = new SpannableString("欢迎使用手迹造字！手迹造字非常重视您的隐私和个人信息保护。在您使用手迹造字前，请认真阅读《用户服务协议》及《隐私政策》，您同意并接受全部条款后方可开始使用手迹造字。");
            ClickableSpan serviceAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A tap that SystemUtil reports as a fast click is ignored, so no activity is
                    // started for it.
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    // The two links open the same activity and differ only in their extras:
                    // protocol_type 0 here, while the privacy link sends 2 together with is_local.
                    context.startActivity(new Intent(context, ActivityLoginAgreementH5Show.class)
                            .putExtra("protocol_type", 0));
                }

                // Super is not called, so the span neither underlines nor recolours the text; the
                // orange comes from the ForegroundColorSpan added over the same range.
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan privacyPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    context.startActivity(new Intent(context, ActivityLoginAgreementH5Show.class)
                            .putExtra("protocol_type", 2)
                            .putExtra("is_local", true));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the ranges from growing if text is inserted at their
            // edges.
            messageText.setSpan(serviceAgreementSpan, messageText.length() - 38, messageText.length() - 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageText.setSpan(privacyPolicySpan, messageText.length() - 29, messageText.length() - 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each colour span repeats the range of its clickable span exactly, so only the linked
            // titles turn orange.
            messageText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_FF762B)), messageText.length() - 38, messageText.length() - 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_FF762B)), messageText.length() - 29, messageText.length() - 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans;
            // the transparent highlight hides the selection tint a tap would otherwise leave.
            tv_message.setMovementMethod(LinkMovementMethod.getInstance());
            tv_message.setHighlightColor(Color.TRANSPARENT);
            tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The width_24 dimension is added as extra space between lines, with a multiplier of
            // 0.
            tv_message.setLineSpacing(context.getResources().getDimension(R.dimen.width_24), 0);
            tv_message.setText(messageText);
            // 设置文字左右及上边距
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv_message.getLayoutParams();
            layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.width_30);
            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.width_30);
            layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.width_20);
            // The margins were changed in place on the existing params object, so a layout pass is
            // requested to apply them.
            tv_message.requestLayout();

            // Each button gets a click handler only when its listener is set, so an unset button
            // does nothing when tapped.
            if (positiveListener != null) {
                tv_positive.setOnClickListener(v -> onPositiveClick(dialog, v));
            }

            if (negativeListener != null) {
                tv_negative.setOnClickListener(v -> onNegativeClick(dialog, v));
            }
            // Applies the builder's flag; it is false unless setCancelable(true) was called.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public ProtocolDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ProtocolDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public ProtocolDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }
    }

}
