package com.dalnezo.makefont.commview;

import android.content.Context;

/**
 * The message progress dialog under the name some callers use.
 */
public class WaitingDialog extends MessageProgressDialog {

    public WaitingDialog(Context context, String message, boolean cancelable, boolean flagDim,
                         OnKeyListener keyListener, OnDismissListener dismissListener) {
        super(context, message, cancelable, flagDim, keyListener, dismissListener);
    }
}
