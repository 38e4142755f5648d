/*
 * Shared loading dialog for a PDF link request, built like the general loading dialog but with its
 * own layout, a placeholder view and state that clears itself. show dismisses any earlier dialog
 * and builds a new one. It installs a dismiss listener that clears the stored dialog and animation
 * when that dialog closes by any route, then passes the event on to the caller's listener. dismiss
 * can also be called directly and does nothing when no dialog is stored.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dalnezo.makefont.R;

public class PdfUrlLoadingDialog {

    private AppCompatDialog dialog;
    private AnimationDrawable animation;
    private static PdfUrlLoadingDialog instance;

    private PdfUrlLoadingDialog() {
    }

    public static PdfUrlLoadingDialog getInstance() {
        if (instance == null) {
            instance = new PdfUrlLoadingDialog();
        }
        return instance;
    }

    public void dismiss() {
        if (dialog != null) {
            if (animation != null) {
                animation.stop();
            }
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(Context context, String msg, boolean cancelable, boolean flagDim,
                     DialogInterface.OnKeyListener keyListener, DialogInterface.OnDismissListener dismissListener) {
        // Each call replaces the field, so an older dialog still on screen is dismissed first.
        dismiss();
        // flagDim selects the dimming or the non-dimming progress style.
        dialog = new AppCompatDialog(context, flagDim ? R.style.progressdialog_backdim : R.style.progressdialog_backnotdim);

        ViewGroup parentView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.dlg_get_pdf_url_progress, null);
        TextView msgTextView = (TextView) parentView.findViewById(R.id.text_progressdlg_msg);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        ImageView imageView = (ImageView) parentView.findViewById(R.id.dlg_get_pdf_progress_image);
        View placeHolderView = parentView.findViewById(R.id.place_holder_progressdlg);
        // The image background must be an animation drawable for this cast to succeed.
        animation = (AnimationDrawable) imageView.getBackground();
        animation.start();

        dialog.setCancelable(cancelable);

        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }

        final DialogInterface.OnDismissListener callerListener = dismissListener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Identity check. If dialog A is replaced by B and A's callback runs afterwards, A
                // differs from the stored B, so B's references are kept. The caller's listener
                // still runs in both cases.
                if (dialog == d) {
                    if (animation != null) {
                        animation.stop();
                    }
                    animation = null;
                    dialog = null;
                }
                if (callerListener != null) {
                    callerListener.onDismiss(d);
                }
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }

        // INVISIBLE keeps the placeholder's space in the layout when there is no message; GONE
        // removes that space when the text line is shown.
        if (TextUtils.isEmpty(msg)) {
            msgTextView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.INVISIBLE);
        } else {
            placeHolderView.setVisibility(View.GONE);
            msgTextView.setVisibility(View.VISIBLE);
            msgTextView.setText(msg);
        }

        dialog.setContentView(parentView);
    }
}
