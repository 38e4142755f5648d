/*
 * Non-cancelable notice that the presenter shows when a color font is picked on a system before
 * KitKat. Its text counts down from 3s to 1s, and then the dialog dismisses itself.
 */
package com.dalnezo.makefont.product.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.databinding.ColorFontDisabledTipsBinding;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class ColorFontDisableTipsDialog extends BaseDialog {
    private ColorFontDisabledTipsBinding contentBinding;

    @Override
    protected float[] getPadding() {
        return new float[]{66, 0, 66, 0};
    }

    @Override
    protected void initData() {
        setCancelAble(false);
        contentBinding.tipsView.setText("当前手机系统不支持该字体\n"+"(3s)"+"后关闭");
        // Each step posts the next one 1000 ms later on the text view, so the text shows 3s, 2s
        // and 1s, and the dialog dismisses about 3 seconds after initData.
        contentBinding.tipsView.postDelayed(new SafeRunnable() {
            @Override
            protected void safeRun() {
                contentBinding.tipsView.setText("当前手机系统不支持该字体\n"+"(2s)"+"后关闭");
                contentBinding.tipsView.postDelayed(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        contentBinding.tipsView.setText("当前手机系统不支持该字体\n"+"(1s)"+"后关闭");
                        contentBinding.tipsView.postDelayed(new SafeRunnable() {
                            @Override
                            protected void safeRun() {
                                // Allowing state loss lets the dismiss go through even if the host
                                // has saved its state by the time the last step runs.
                                dismissAllowingStateLoss();
                            }
                        },1000);
                    }
                },1000);
            }
        },1000);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // initData reads contentBinding, which exists only after this method has run.
        contentBinding = ColorFontDisabledTipsBinding.inflate(inflater, container, true);
        contentBinding.setPresenter(this);
        return contentBinding.getRoot();
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams attributes) {
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
