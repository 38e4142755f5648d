/*
 * Reuses all of CommonDialog's behavior but reports a different layout resource id.
 */
package com.dalnezo.makefont.commview.dialog;

import com.dalnezo.makefont.R;

public class CommonImageDialog extends CommonDialog {

    @Override protected int contentViewLayoutId() {
        return R.layout.dialog_app_score_reminder;
    }

}
