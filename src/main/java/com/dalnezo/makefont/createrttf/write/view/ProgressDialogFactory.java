/*
 * Builds a full-screen progress dialog from the dialog_progress layout, with an optional close
 * icon. The inner layout is stretched to the screen size reported by MainApplication, and
 * currentIndex decides how the progress text is set up. Pressing the close icon only calls the
 * CloseListener and leaves dismissal to the caller.
 */
package com.dalnezo.makefont.createrttf.write.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;

public class ProgressDialogFactory {

    /**
     * Gives the same dialog with no close callback, so pressing the close icon does nothing.
     */
    public Dialog createProgressDialog(Context context, int currentIndex, boolean backTip) {
        return createProgressDialog(context, currentIndex, backTip, null);
    }

    public Dialog createProgressDialog(Context context, int currentIndex, boolean backTip, final CloseListener listener) {
        final Dialog progressDialog = new Dialog(context, R.style.dialog_fullscreen);
        Window progressWindow = progressDialog.getWindow();
        if (progressWindow != null) {
            progressWindow.setWindowAnimations(R.style.dialogWindowAnim);
        }

        View mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        progressDialog.addContentView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout mLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_progress);
        ViewGroup.LayoutParams params = mLayout.getLayoutParams();
        params.width = MainApplication.getInstance2().getScreenWidth();
        params.height = MainApplication.getInstance2().getScreenHeight();
        mLayout.setLayoutParams(params);
        View imgLayoutClose = mRootView.findViewById(R.id.img_dialog_progress_close);
        // INVISIBLE rather than GONE keeps the icon's space in the layout when backTip is false.
        imgLayoutClose.setVisibility(backTip ? View.VISIBLE : View.INVISIBLE);

        imgLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, and with a null listener the icon is inert.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        TextView tvProgressBarPrecent = (TextView) mRootView.findViewById(R.id.text_roundProgressBar);
        // Values 1, 2 and 3 centre the text, and 3 also sets the local-data download label; any
        // other value keeps the layout's own gravity and text.
        if (currentIndex == 2) {
            tvProgressBarPrecent.setGravity(Gravity.CENTER);
        } else if (currentIndex == 1) {
            /*进度条居中显示*/
            tvProgressBarPrecent.setGravity(Gravity.CENTER);
        } else if (currentIndex == 3) {
            /*进度条居中显示*/
            tvProgressBarPrecent.setGravity(Gravity.CENTER);
            tvProgressBarPrecent.setText(R.string.personalfont_fontcreate_download_local_data);
        }
        progressDialog.setContentView(mRootView);
        return progressDialog;
    }

    public interface CloseListener {
        void onClose();
    }
}
