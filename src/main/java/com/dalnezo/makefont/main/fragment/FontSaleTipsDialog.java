/*
 * A tips dialog with a title, a message and one button, whose texts can be set before or after the
 * views exist. Each setter stores its text and applies it at once if the view is bound, and
 * initData applies all three stored values, so text set earlier still shows. A null text hides its
 * view instead of showing it empty.
 */
package com.dalnezo.makefont.main.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;

public class FontSaleTipsDialog extends BaseDialog {
    TextView tv_title;
    TextView tv_message;
    TextView tv_button;

    private String title;
    private String msg;
    private String buttonText;

    @Override protected int contentViewLayoutId() {
        return R.layout.dialog_font_sale_tips;
    }

    /**
     * A null view means the field is not bound yet; initData applies the stored value later.
     */
    private void setView(TextView textView, String str) {
        if (textView == null) {
            return;
        }
        if (str != null) {
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override protected void initData() {
        setView(tv_title, title);
        setView(tv_message, msg);
        setView(tv_button, buttonText);
        setCancelAble(true);
    }

    /**
     * Full screen width, height wrapped to the content, centred.
     */
    @Override protected void setAttribute(WindowManager.LayoutParams layoutParams) {
        super.setAttribute(layoutParams);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * Only the button gets a click listener. With a listener set, a click reports 1 and dismisses
     * the dialog; with none, the click is ignored and the dialog stays open.
     */
    @Override public void onViewClick(View v) {
        if (listener != null) {
            listener.onClick(1);
            dismissAllowingStateLoss();
        }
    }

    public void setTitle(String title) {
        this.title = title;

        setView(tv_title, title);
    }

    public void setMessage(String msg) {
        this.msg = msg;

        setView(tv_message, msg);
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;

        setView(tv_button, buttonText);
    }

    @Override public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        if (view == null) {
            return;
        }
        View titleView = view.findViewById(R.id.tv_title);
        if (titleView != null) {
            tv_title = (TextView) titleView;
        }
        View messageView = view.findViewById(R.id.tv_message);
        if (messageView != null) {
            tv_message = (TextView) messageView;
        }
        View buttonView = view.findViewById(R.id.tv_button);
        if (buttonView != null) {
            tv_button = (TextView) buttonView;
        }
        FontSaleTipsClickListener clickListener = new FontSaleTipsClickListener(this);
        if (buttonView != null) {
            buttonView.setOnClickListener(clickListener);
        }
    }
}
