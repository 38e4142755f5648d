/*
 * ProgressView that inflates view_loading straight into the container and writes messages into its
 * tv_dialog_message text; it asks for a 300 ms delay before showing.
 */
package com.dalnezo.makefont.base.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnezo.makefont.R;

public class LoadingDialogView extends ProgressView {

    private TextView messageView;

    @Override
    public long getDuration() {
        return 300L;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true, inflate returns the container itself, so the host does not add
        // it again.
        View view = inflater.inflate(R.layout.view_loading, container, true);
        messageView = view.findViewById(R.id.tv_dialog_message);
        return view;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
    }
}
