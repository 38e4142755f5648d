/*
 * A bottom-sheet dialog that lists duration options as chips in a wrapping layout, with at most
 * one selected. The confirm button reports the index of the selected chip through the inherited
 * listener and then dismisses. setItems and setTitle work both before and after the view exists:
 * values stored earlier are applied in onCreateContentView. Values set later go straight to the
 * binding.
 */
package com.dalnezo.makefont.authorize.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;
import com.dalnezo.makefont.databinding.AutoChangeLineBinding;

import java.util.List;

public class AuthorizeDurationChooseDlg extends BaseDialog {

    private List<String>       items;
    private CharSequence       title;
    /**
     * Null until onCreateContentView runs; the setters check this before touching the view.
     */
    private AutoChangeLineBinding binding;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, final ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_choose_duration, container, false);
        binding.setViewModel(this);
        if (title != null) binding.setText(title);
        if (items != null) binding.flowLayout.setSimpleData(items);
        binding.flowLayout.setOnItemClickListener(this::onDurationItemClick);
        return binding.getRoot();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onViewClick(View view) {
        // The confirm button scans the chips for the first selected one. Example: with chip 1
        // selected the listener gets 1. With no chip selected nothing happens and the dialog stays
        // open.
        if (view == binding.textView1) {
            int i = -1, childCount = binding.flowLayout.getChildCount();
            for (int j = 0; j < childCount; j++) {
                if (binding.flowLayout.getChildAt(j).isSelected()) {
                    i = j;
                    break;
                }
            }
            if (i != -1) {
                if (this.listener != null) listener.onClick(i);
                dismissAllowingStateLoss();
            }
            return;
        }
    }

    /**
     * Tapping the selected chip deselects it, which leaves none selected. Tapping any other chip
     * selects it and deselects every other chip, so only one can be selected.
     */
    private void onDurationItemClick(int i, TextView v, AutoChangeLineLayout.ListItem data) {
        if (v.isSelected()) {// 点击已选中项
            setItemSelectedState(v, false);
        } else {
            int childCount = binding.flowLayout.getChildCount();
            for (int j = 0; j < childCount; j++) {
                setItemSelectedState(binding.flowLayout.getChildAt(j), i == j);
            }
        }
    }

    /**
     * The background follows the new state: an orange outline when selected, a light fill when
     * not.
     */
    private void setItemSelectedState(View v, boolean isSelected) {
        v.setSelected(isSelected);
        int bgId = v.isSelected() ? R.drawable.shape_orange_16radius_stroke : R.drawable.shape_light_16radius;
        v.setBackgroundResource(bgId);
    }

    @Override
    protected int getDialogTheme() {
        return R.style.dialog_from_bottom;
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams attributes) {
        super.setAttribute(attributes);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
    }

    public void setItems(List<String> items) {
        this.items = items;
        if (binding != null) binding.flowLayout.setSimpleData(items);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (binding != null) binding.setText(title);
    }
}
