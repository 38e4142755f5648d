/*
 * Shows a fixed "application submitted" screen: it inflates its layout, shows the content at once
 * in initData with nothing to load, and passes clicks straight to the base class.
 */
package com.dalnezo.makefont.authorize.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.SuperFragment;

/**
 * description ： 提交申请成功
 */

public class AuthorizationAskFinishFragment extends SuperFragment {


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_authorization_ask_finish, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        showContentView();
    }


    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
    }
}
