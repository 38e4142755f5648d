/*
 * A tip dialog that shows an image and a message and closes when its root view is tapped. setImage
 * and setText always store their value, and initData applies the stored values once the views are
 * bound. If the views already exist, the setters also post the change onto the view's queue, so it
 * runs on the UI thread after the current work. bindViewByQsPlugin finds the two views by id.
 */
package com.dalnezo.makefont.applysign.view;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;

public class AgreementAllowTipsDialog extends BaseDialog {
    ImageView iv_tips;
    TextView tv_message;

    private String msg;
    private int imgId;

    @Override
    protected int contentViewLayoutId() {
        return R.layout.dialog_agreement_allow_tips;
    }

    @Override
    protected float[] getPadding() {
        return new float[]{66, 0, 66, 0};
    }

    @Override
    protected void initData() {
        setCancelAble(true);
        // If setImage or setText was not called before this runs, imgId is 0 and msg is null, and
        // both are passed on as they are.
        iv_tips.setImageResource(imgId);
        tv_message.setText(msg);
        if (getView() != null) {
            // A tap anywhere on the root closes the dialog. dismissAllowingStateLoss lets it close
            // even after the host has saved its state.
            getView().setOnClickListener(v -> {
                onCloseClick(v);
            });
        }

    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }


    private void onCloseClick(View v) {
        dismissAllowingStateLoss();
    }

    public void setImage(int imgId) {
        this.imgId = imgId;
        // When the view is not bound yet, nothing is posted; the stored imgId is applied later by
        // initData.
        if (iv_tips != null) {
            iv_tips.post(() -> {
                applyImage(imgId);
            });
        }
    }

    private void applyImage(int imgId) {
        if (iv_tips != null) {
            iv_tips.setImageResource(imgId);
        }
    }

    public void setText(String msg) {
        this.msg = msg;
        // Same rule as setImage: the text is stored first, and a posted update only happens once
        // tv_message exists.
        if (tv_message != null) {
            tv_message.post(() -> {
                applyText(msg);
            });
        }
    }

    private void applyText(String msg) {
        if (tv_message != null) {
            tv_message.setText(msg);
        }
    }

    @Override
    public void bindViewByQsPlugin(View contentView) {
        super.bindViewByQsPlugin(contentView);
        if (contentView == null) {
            return;
        }

        View view = contentView.findViewById(R.id.iv_tips);
        if (view != null) {
            iv_tips = (ImageView) view;
        }
        view = contentView.findViewById(R.id.tv_message);
        if (view != null) {
            tv_message = (TextView) view;
        }
    }
}
