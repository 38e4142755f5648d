/*
 * Shows a progress layout with an optional message line. Its content container is made visible 400
 * ms after the view is built, and tapping it dismisses the dialog only when it is cancelable.
 * setMessage can be called before or after the view exists. Before, the message is stored and
 * applied by initData. After, the update is posted to the message view.
 */
package com.dalnezo.makefont.commview.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseProgressDialog;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class CommonProgressDialog extends BaseProgressDialog {
    private TextView     tv_message;
    private CharSequence mMessage;

    /**
     * isCancelable comes from the dialog fragment, so a non-cancelable progress dialog ignores
     * taps on its content.
     */
    private void onCancelClick(View view) {
        if (isCancelable()) dismissAllowingStateLoss();
    }

    @Override protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.progress_custom, container, false);
    }

    @Override protected View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = super.initView(inflater, container);
        tv_message = rootView.findViewById(R.id.tv_message);
        final View content = rootView.findViewById(R.id.vg_content);
        // The container is set VISIBLE only after 400 ms, posted on the view's message queue
        // through SafeRunnable.
        content.postDelayed(new SafeRunnable() {
            @Override protected void safeRun() {
                content.setVisibility(View.VISIBLE);
            }
        }, 400L);
        content.setOnClickListener(this::onCancelClick);
        return rootView;
    }

    @Override protected void initData() {
        // A null or empty message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mMessage)) {
            tv_message.setText(mMessage);
        }
    }

    /**
     * Always stores the message, so initData can apply it later. Once the view exists, the update
     * is posted through tv_message.post, which runs it on that view's UI thread whatever thread
     * calls this.
     */
    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
        if (tv_message != null) {
            tv_message.post(() -> setMessageText(message));
        }
    }

    private void setMessageText(CharSequence message) {
        tv_message.setText(message);
    }

}
