/*
 * Builds a titled dialog with a message, a positive and a negative button, and an optional close
 * icon, all from a fixed layout. Builder collects the settings through chained setters, and
 * create() reads them all at once, so settings made after create() do not change that dialog. When
 * showAgreement is set, a fixed agreement text replaces the message, and its two bracketed names
 * become red clickable links that open ActivityLoginAgreementH5Show with different protocol_type
 * extras.
 */
package com.dalnezo.makefont.commview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.login.ActivityLoginAgreementH5Show;
import com.dalnezo.makefont.util.SystemUtil;

public class TwoButtonDialog extends Dialog {
    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    @Override
    public void setCancelable(boolean flag)
    {
        super.setCancelable(flag);
    }

    @Override
    public void show()
    {
        super.show();
    }

    private void init() {

    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private CharSequence subMessage;
        private String positiveText;
        private String negativeText;
        private int gravity = Gravity.CENTER;
        /**
         * -1 marks messageColor and messageSize as unset. Because -1 is also opaque white as an
         * ARGB int, white cannot be chosen through messageColor.
         */
        private int messageColor = -1;
        private int messageSize = -1;
        private View customView;

        private boolean showAgreement = false;
        private int messageMargin = -1; //margin左右相等
        /**
         * Controls the close icon's visibility and Dialog.setCancelable, and decides whether the
         * back-key listener can be installed.
         */
        private boolean cancelable;
        /**
         * Takes effect only when cancelable is false: the back key then still dismisses the dialog
         * through a key listener.
         */
        private boolean dismissOnBack = false;
        private boolean positiveRed = false;
        private boolean negativeRed = false;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public TwoButtonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // R.style.dialog supplies the theme, and the layout is added with full width and
            // wrapped height.
            final TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_two_button, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RelativeLayout layoutDialogNormal = (RelativeLayout) layout.findViewById(R.id.layout_dialog_normal);
            View titleLayoutLayout = layout.findViewById(R.id.title_layout_ll);
            titleLayoutLayout.setVisibility(View.VISIBLE);
            // A null or empty title falls back to a fixed default title text.
            if (title != null && !title.equalsIgnoreCase("")) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            } else {
                ((TextView) layout.findViewById(R.id.title)).setText("温馨提示");
            }

            // With null text the button keeps the layout's own text and gets no listener here. A
            // given listener is the only click handling, and the dialog is not dismissed
            // automatically, so the listener must call dismiss itself.
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.tv_positive)).setText(positiveText);

                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
                if (positiveRed) {
                    ((TextView) layout.findViewById(R.id.tv_positive)).setTextColor(context.getResources().getColor(R.color.comm_red));
                }
            }
            // The same rules as the positive button apply, with BUTTON_NEGATIVE reported instead.
            if ( negativeText != null) {
                ((TextView)layout.findViewById(R.id.tv_negative)).setText(negativeText);

                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
                if (negativeRed) {
                    ((TextView)layout.findViewById(R.id.tv_negative)).setTextColor(context.getResources().getColor(R.color.comm_red));
                }
            }
            // The close icon is shown only for cancelable dialogs, but its dismiss listener is
            // attached either way.
            if (cancelable) {
                layout.findViewById(R.id.dialog_font_close).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.dialog_font_close).setVisibility(View.GONE);
            }
            layout.findViewById(R.id.dialog_font_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // set the message
            TextView messages = (TextView)layout.findViewById(R.id.message);
            // A null message hides the text view. Otherwise gravity always applies, while colour,
            // size in dip and the equal left and right margins apply only when they are not -1.
            if(message != null) {
                messages.setText(message);
                messages.setGravity(gravity);
                if(messageColor != -1) {
                    messages.setTextColor(messageColor);
                }
                if(messageSize != -1) {
                    messages.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
                }

                if (messageMargin != -1) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) messages.getLayoutParams();
                    layoutParams.leftMargin = layoutParams.rightMargin = messageMargin;
                    messages.requestLayout();
                }

                // The agreement text replaces message, and its fixed size, line spacing and
                // margins override messageSize and messageMargin set above.
                if (showAgreement) {
                    String agreementMessage = "欢迎使用手迹造字！手迹造字非常重视您的隐私和个人信息保护。在您使用手迹造字前，请认真阅读《用户服务协议》及《隐私政策》，您同意并接受全部条款后方可开始使用手迹造字。";
                    SpannableString spanString = new SpannableString(agreementMessage);
                    ClickableSpan serviceAgreementSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {

                            // Taps that SystemUtil.isFastClick reports as too quick are dropped,
                            // so a burst of taps starts the page once.
                            if (SystemUtil.isFastClick()) {
                                return;
                            }
                            Intent intent = new Intent(context, ActivityLoginAgreementH5Show.class);
                            intent.putExtra("protocol_type", 0);
                            context.startActivity(intent);
                        }

                        // Overriding without calling super removes the underline and also skips
                        // the default link colour, so the red comes from the ForegroundColorSpan
                        // added below.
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
                            Intent intent = new Intent(context, ActivityLoginAgreementH5Show.class);
                            intent.putExtra("protocol_type", 2);
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    };

                    // Offsets count back from the end of the text. Twenty-three characters follow
                    // the second bracketed name, so the second span runs from length-29 to
                    // length-23 (6 characters, brackets included). The first runs from length-38
                    // to length-30 (8 characters), just before the single joining character. Any
                    // edit to the text means these numbers must be recomputed.
                    spanString.setSpan(serviceAgreementSpan, spanString.length()- 38, spanString.length()-38+8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(privacyPolicySpan, spanString.length()- 29, spanString.length()-29+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comm_red)), spanString.length()- 38, spanString.length()-38+8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comm_red)), spanString.length()- 29, spanString.length()-29+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // LinkMovementMethod is needed for the ClickableSpans to receive taps, and the
                    // transparent highlight keeps a tapped link from being painted with a
                    // background.
                    messages.setMovementMethod(LinkMovementMethod.getInstance());
                    messages.setHighlightColor(Color.TRANSPARENT);
                    messages.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    messages.setLineSpacing(context.getResources().getDimension(R.dimen.width_24), 0);
                    messages.setText(spanString);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) messages.getLayoutParams();
                    layoutParams.leftMargin = (int)(context.getResources().getDimension(R.dimen.width_30));
                    layoutParams.rightMargin = (int)(context.getResources().getDimension(R.dimen.width_30));
                    layoutParams.bottomMargin = (int)(context.getResources().getDimension(R.dimen.width_20));
                    messages.requestLayout();
                }
            } else {
                messages.setVisibility(View.GONE);
            }

            // without any message, show the custom view instead
            if(message == null && subMessage == null && customView != null) {
                ((LinearLayout)layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout)layout.findViewById(R.id.content)).addView(customView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // The listener returns false, so the default back handling still runs. With cancelable
            // false that handling does not close the dialog, which is why the listener dismisses
            // it.
            if (!cancelable && dismissOnBack) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
            }
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * gravity is applied to the message text; it stays CENTER if setMessage is never called.
         */
        public Builder setMessage(CharSequence message, int gravity) {
            this.message = message;
            this.gravity = gravity;
            return this;
        }

        /**
         * The listener is stored as given, and a null one leaves the button without a click
         * action.
         */
        public Builder setNegativeButton(String negativeText, final OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, final OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
