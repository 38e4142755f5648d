/*
 * Wraps a subclass's data-bound layout inside a base layout that also holds loading, error,
 * no-network and empty-data panels. setContentView inflates both layouts and stores the panel
 * views. Each show method then makes exactly one of five views visible: the content view or one of
 * the four panels. Tapping a retry icon calls getDataFromServer when a network is available.
 * Otherwise it shows the loading panel and then the no-network panel again. setContentView must
 * run before any show method or setTitleLayout, because they use the fields it sets.
 */
package com.dalnezo.makefont.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.databinding.RelativeLayoutContentBinding;
import com.dalnezo.makefont.util.NetworkState;

public abstract class BaseListActivityOld<SV extends ViewDataBinding> extends BaseActivitySupport implements View.OnClickListener {
    /**
     * The subclass's binding; it stays null until setContentView(int) has run.
     */
    protected SV bindingView;
    /**
     * Starts as the subclass layout's root; setShowView can point it at another view, which the
     * show methods then toggle instead.
     */
    private View showView;

    private View loadingView;
    private View errorRefresh;
    private View noNet;
    private View nothing;
    private RelativeLayoutContentBinding mBaseBinding;

    /**
     * Loads the screen's data; the retry path passes true.
     */
    protected abstract void getDataFromServer(boolean showDialog);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_left_layout) {
            finish();
        } else if (id == R.id.no_net_iv || id == R.id.data_bad_iv) {
            if (NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
                getDataFromServer(true);
            } else {
                // Without a network, the loading panel is shown for 500 ms before the no-network
                // panel returns, so the tap has visible feedback.
                showLoadingViewOld();
                bindingView.getRoot().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetViewOld();
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout is inflated with no parent; it becomes the window's content three lines
        // later.
        mBaseBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_base_list, null, false);
        bindingView = DataBindingUtil.inflate(getLayoutInflater(), layoutResID, null, false);
        RelativeLayout container = (RelativeLayout) mBaseBinding.getRoot().findViewById(R.id.container);
        container.addView(bindingView.getRoot());
        // Sets the base root on the window directly rather than calling the activity's
        // setContentView again.
        getWindow().setContentView(mBaseBinding.getRoot());
        // These lookups use the activity's findViewById, so they work only after the base root is
        // installed on the window.
        View titleView = findViewById(R.id.layout_exception);
        titleView.setVisibility(View.VISIBLE);
        loadingView = findViewById(R.id.rl_loading);
        errorRefresh = findViewById(R.id.data_bad_rl);
        noNet = findViewById(R.id.no_net_rl);
        nothing = findViewById(R.id.no_data_rl);
        showView = bindingView.getRoot();
    }

    /**
     * 设置显示的vew
     */
    public void setShowView(View view) {
        showView = view;
    }

    /**
     * Replaces the layout params of the subclass root with MATCH_PARENT params. When the title is
     * shown, it adds a top margin of the width_60 dimension so the content starts below the title.
     */
    public void setTitleLayout(boolean needShowTitle) {
        mBaseBinding.dividerView.setVisibility(needShowTitle ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (needShowTitle) {
            lp.topMargin = (int) getResources().getDimension(R.dimen.width_60);
        }
        bindingView.getRoot().setLayoutParams(lp);
    }

    /**
     * Each of the five show methods sets all five views, so the visible one never depends on
     * earlier calls.
     */
    protected void showContentViewOld() {
        loadingView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
        errorRefresh.setVisibility(View.GONE);
        noNet.setVisibility(View.GONE);
        nothing.setVisibility(View.GONE);
    }

    protected void showLoadingErrorViewOld() {
        loadingView.setVisibility(View.GONE);
        showView.setVisibility(View.GONE);
        errorRefresh.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);
        nothing.setVisibility(View.GONE);
    }

    protected void showLoadingViewOld() {
        loadingView.setVisibility(View.VISIBLE);
        showView.setVisibility(View.GONE);
        errorRefresh.setVisibility(View.GONE);
        noNet.setVisibility(View.GONE);
        nothing.setVisibility(View.GONE);
    }

    protected void showNoNetViewOld() {
        loadingView.setVisibility(View.GONE);
        showView.setVisibility(View.GONE);
        errorRefresh.setVisibility(View.GONE);
        noNet.setVisibility(View.VISIBLE);
        nothing.setVisibility(View.GONE);
    }

    protected void showNothingViewOld() {
        loadingView.setVisibility(View.GONE);
        showView.setVisibility(View.GONE);
        errorRefresh.setVisibility(View.GONE);
        noNet.setVisibility(View.GONE);
        nothing.setVisibility(View.VISIBLE);
    }
}
