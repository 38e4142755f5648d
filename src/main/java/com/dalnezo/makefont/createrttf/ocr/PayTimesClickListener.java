/*
 * Opens OcrTimesPayActivity for the owning activity's font when the pay dialog is clicked.
 */
package com.dalnezo.makefont.createrttf.ocr;

import android.content.Intent;

import com.dalnezo.makefont.base.dialog.BaseDialog;

class PayTimesClickListener implements BaseDialog.ClickListener {

    final OcrPreviewActivity activity;

    PayTimesClickListener(OcrPreviewActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(int which) {
        Intent intent = new Intent(activity, OcrTimesPayActivity.class);
        // The which value is ignored, so any button opens it.
        intent.putExtra("font_id", activity.fontItem.fontId);
        activity.startActivity(intent);
    }
}
