package com.dalnezo.makefont.createrttf.ocr;

import android.content.Intent;

import com.dalnezo.makefont.base.dialog.BaseDialog;

/**
 * Click handler that PicPreviewActivity.needPayTimes_QsThread_1 attaches to its dialog. Any button
 * opens OcrTimesPayActivity with the activity's current fontId under the font_id extra.
 */
class GoPayListener implements BaseDialog.ClickListener {
    final PicPreviewActivity activity;

    GoPayListener(PicPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
        Intent intent = new Intent(activity, OcrTimesPayActivity.class);
        intent.putExtra("font_id", activity.fontId);
        activity.startActivity(intent);
    }
}
