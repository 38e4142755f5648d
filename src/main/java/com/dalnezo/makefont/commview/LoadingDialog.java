/*
 * Shows a centered loading dialog with a frame animation and an optional message, through one
 * shared instance. show builds a new AppCompatDialog on each call and stores it with its
 * animation. dismiss stops that animation, closes the dialog and clears the reference.
 * setCancelable acts on whichever dialog is stored, so show and dismiss should be called on the
 * same instance.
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

public class LoadingDialog {

    /**
     * Holds the dialog from the latest show. It is cleared only in dismiss, so a dialog closed by
     * back or an outside touch stays referenced until the next dismiss or show.
     */
    private AppCompatDialog dialog;
    private AnimationDrawable animation;
    private static LoadingDialog instance;

    private LoadingDialog() {
    }

    /**
     * Created on the first call and reused afterwards, so every caller shares the same stored
     * dialog.
     */
    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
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

    /**
     * Has no effect before show or after dismiss, when no dialog is stored.
     */
    public void setCancelable(boolean cancelable) {
        try {
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(Context context, String msg, boolean cancelable, boolean flagDim,
                     DialogInterface.OnKeyListener keyListener, DialogInterface.OnDismissListener dismissListener) {
        // flagDim picks between the dimming and the non-dimming progress style.
        dialog = new AppCompatDialog(context, flagDim ? R.style.progressdialog_backdim : R.style.progressdialog_backnotdim);

        ViewGroup parentView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.dlg_progressdlg, null);
        TextView msgTextView = (TextView) parentView.findViewById(R.id.text_progressdlg_msg);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        ImageView imageView = (ImageView) parentView.findViewById(R.id.dlg_progress_image);
        // The image's background in the layout must be an animation drawable, or this cast throws.
        animation = (AnimationDrawable) imageView.getBackground();
        animation.start();

        dialog.setCancelable(cancelable);

        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }

        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the message
        // line.
        if (TextUtils.isEmpty(msg)) {
            msgTextView.setVisibility(View.GONE);
        } else {
            msgTextView.setVisibility(View.VISIBLE);
            msgTextView.setText(msg);
        }

        dialog.setContentView(parentView);
    }
}
