/*
 * Pull-to-refresh list of the user's letter papers, with the presenter supplying both the data and
 * the row adapters. The initial load, pull-to-refresh and every LabelBean event call
 * requestData(false), while onLoad calls requestData(true). Each item's type field selects one of
 * four row layouts, and the presenter builds the adapter for each type.
 */
package com.dalnezo.makefont.letter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BasePullListActivity;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.model.LabelBean;
import com.dalnezo.makefont.letter.presenter.MyLetterPaperPresenter;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

/**
 * 我的信纸列表
 */

public class MyLetterPaperActivity extends BasePullListActivity<MyLetterPaperPresenter, SelectableItem> implements View.OnClickListener {

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = super.initView(inflater);
        TextView tv_actionbar_title = view.findViewById(R.id.tv_actionbar_title);
        tv_actionbar_title.setText("我的信纸");
        view.findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
        // Lets list rows draw outside their own bounds and into the list's padding.
        getListView().setClipChildren(false);
        getListView().setClipToPadding(false);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getListView().setBackgroundColor(0xFFfafafa);
        getPresenter().requestData(false);
    }

    @Override
    public Object createPresenter() {
        BasePresenter<MyLetterPaperActivity> presenter = new MyLetterPaperPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override public int getViewTypeCount() {
        // Every type value returned by getItemViewType must fall within the four view types
        // declared here.
        return 4;
    }

    @Override public int getItemViewType(SelectableItem data, int position) {
        return data.type;
    }

    @Override
    public AdapterItem<SelectableItem> getListAdapterItem(int viewType) {
        return getPresenter().createAdapter(viewType);
    }

    @Override
    public void onRefresh() {
        getPresenter().requestData(false);
    }

    @Override
    public void onLoad() {
        getPresenter().requestData(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so any click closes the screen.
        activityFinish();
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    public void onEvent(LabelBean labelBean) {
        // The LabelBean contents are ignored; the event only triggers a full reload.
        getPresenter().requestData(false);
    }

    @Override
    public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new MyLetterEventHandler(this, LabelBean.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
