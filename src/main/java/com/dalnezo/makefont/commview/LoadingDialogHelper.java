package com.dalnezo.makefont.commview;

/**
 * The loading dialog under the name some callers use: it hands out the one LoadingDialog.
 */
public class LoadingDialogHelper {

    public static LoadingDialog getInstance() {
        return LoadingDialog.getInstance();
    }
}
