/*
 * Extends AppCompatDialog into a progress dialog with a frame animation and an optional message.
 * Its settings are held in fields until show applies them. The public constructors store the
 * message, cancel flag, listeners or text color, and leave the theme and centering to the private
 * constructor. show first shows the dialog, then inflates a fresh layout, starts the animation and
 * installs the stored settings. dismiss stops the animation before closing.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dalnezo.makefont.R;

/**
 * The content view is built in show(), not in the constructor. setMessage before the first show
 * stores the text that show() then displays.
 */
public class MessageProgressDialog extends AppCompatDialog {

    private TextView messageView;
    private Context context;
    /**
     * A null or empty value hides the message line when show runs.
     */
    private String message = null;
    private OnKeyListener keyListener;
    private OnDismissListener dismissListener;
    private boolean cancelable = false;
    private AnimationDrawable animation;
    /**
     * -1 keeps the layout's own text color; only the second public constructor can set another
     * value.
     */
    private int textColor = -1;


    public MessageProgressDialog(Context context, String message, boolean cancelable, boolean flagDim,
                                 OnKeyListener keyListener, OnDismissListener dismissListener) {
        // flagDim chooses the dimming or non-dimming style, and textColor stays -1 on this path.
        this(context, flagDim ? R.style.progressdialog_backdim : R.style.progressdialog_backnotdim);
        this.message = message;
        this.cancelable = cancelable;
        this.keyListener = keyListener;
        this.dismissListener = dismissListener;
    }

    public MessageProgressDialog(Context context, int theme, String message, int textColor, boolean cancelable) {
        this(context, theme);
        this.message = message;
        this.textColor = textColor;
        this.cancelable = cancelable;
    }

    private MessageProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Before show, only the field changes. Afterwards the visible text is updated too, but the
     * visibility chosen in show is kept, so text set after an empty message was shown stays
     * hidden.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void dismiss() {
        if (animation != null) {
            animation.stop();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Each show inflates a new view, so a repeated show replaces messageView and starts a new
        // animation.
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_progressdlg, null);
        messageView = (TextView) view.findViewById(R.id.text_progressdlg_msg);
        ImageView imageView = (ImageView) view.findViewById(R.id.dlg_progress_image);
        animation = (AnimationDrawable) imageView.getBackground();
        animation.start();
        setCancelable(cancelable);

        if (keyListener != null) {
            setOnKeyListener(keyListener);
        }
        if (dismissListener != null) {
            // The caller's listener is wrapped and receives the same dialog argument.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissListener.onDismiss(dialog);
                }
            });
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            if (textColor != -1) {
                messageView.setTextColor(textColor);
            }
            messageView.setText(message);
        }
        setContentView(view);
    }

}
