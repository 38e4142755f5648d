/*
 * Shows a static completion screen inflated from activity_card_info_finished; initData only
 * switches to the content view, and clicks go straight to the base fragment's handling.
 */
package com.dalnezo.makefont.applysign.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.SuperFragment;

public class PersonalAccountInfoEditFinishFragment extends SuperFragment {
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_card_info_finished, parent, false);
    }

    @Override
    public void initData(Bundle arguments) {
        // No arguments are read; the content view is shown right away.
        showContentView();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
    }

}
