/*
 * Progress dialog base that switches to the dialog_theme style and leaves showing a message to
 * subclasses through setMessage.
 */
package com.dalnezo.makefont.base.dialog;

import com.dalnezo.makefont.R;

public abstract class BaseProgressDialog extends BaseDialog {

    public abstract void setMessage(CharSequence message);

    @Override
    protected int getDialogTheme() {
        return R.style.dialog_theme;
    }

}
