/*
 * Withdrawal screen that shows three amount strings taken from the launch bundle. The next-step
 * button is enabled only when the real amount parses to a positive number, and tapping it opens
 * CarryNextStepFragment. onCreateContentView reads the fields that bindBundleByQsPlugin fills, so
 * binding has to happen first.
 */
package com.dalnezo.makefont.applysign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.applysign.fragment.CarryNextStepFragment;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.databinding.ActivityCarryBinding;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

/**
 * 提现页面
 */
public class CarryActivity extends SuperActivity {
    private ActivityCarryBinding contentBinding;
    String canWithdrawAmount;
    String realAmount;
    String taxAmount;

    /**
     * Any parse failure, such as null, empty or non-numeric text, gives 0, which disables
     * withdrawal; "12.50" gives 12.5 and enables it, while "abc" gives 0.
     */
    private float getRealAmountValue() {
        float f = 0;
        try {
            f = Float.parseFloat(realAmount);
        } catch (Exception ignored) {
        }
        return f;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    // 返回
    private void finishOnClick(View view) {
        activityFinish();
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup viewGroup) {
        FontInfoBinding actionbarBinding = createDefaultActionbar(inflater, viewGroup);
        actionbarBinding.setPresenter(this);
        actionbarBinding.setSubtitle("提现");
        actionbarBinding.leftIcon.setOnClickListener(view -> finishOnClick(view));
        return actionbarBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        contentBinding = ActivityCarryBinding.inflate(inflater, container, true);
        contentBinding.setPresenter(this);
        // A real amount of zero or less shows 0.00 in all three fields instead of the strings that
        // arrived.
        if (getRealAmountValue() > 0) {
            contentBinding.textView1.setText(canWithdrawAmount);
            contentBinding.textView4.setText(taxAmount);
            contentBinding.textView3.setText(realAmount);
            contentBinding.textView2.setEnabled(true);
        } else {
            contentBinding.textView1.setText("0.00");
            contentBinding.textView4.setText("0.00");
            contentBinding.textView3.setText("0.00");
            contentBinding.textView2.setEnabled(false);
        }
        return contentBinding.getRoot();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == contentBinding.textView2) {// 下一步
            CarryNextStepFragment nextStepFragment = new CarryNextStepFragment();
            // Passes a copy of the launch extras, so the fragment sees the same amount keys and
            // its arguments stay separate from the intent.
            Bundle args = new Bundle(this.getIntent().getExtras());
            nextStepFragment.setArguments(args);
            commitFragment(nextStepFragment);
        }
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        // A null bundle leaves the amounts null; getRealAmountValue then returns 0, and the screen
        // shows the zeroed, disabled state.
        if (bundle == null) return;
        canWithdrawAmount = ViewBindHelper.getString(bundle, "canWithdrawAmount");
        realAmount = ViewBindHelper.getString(bundle, "realAmount");
        taxAmount = ViewBindHelper.getString(bundle, "taxAmount");
    }
}
