/*
 * Screen for letter-paper categories built on BaseViewPagerActivity. It creates and attaches a
 * LetterPaperCategoryPresenter and asks it to load categories once the base data setup has run. It
 * also wires an action bar whose left icon closes the screen and whose title is fixed text.
 */
package com.dalnezo.makefont.letter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseViewPagerActivity;
import com.dalnezo.makefont.base.pager.ModelPager;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.letter.presenter.LetterPaperCategoryPresenter;

public class LetterPaperCategoryActivity extends BaseViewPagerActivity<LetterPaperCategoryPresenter> implements View.OnClickListener {

    @Override
    public Object createPresenter() {
        // attachView runs before the presenter is returned, so the presenter already holds this
        // activity when the base class receives it.
        BasePresenter<LetterPaperCategoryActivity> presenter = new LetterPaperCategoryPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Called after super.initData, so the base setup is complete before categories are
        // requested.
        getPresenter().loadCategories();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = super.initView(inflater);
        // The same activity handles clicks; onClick below reacts only to this left action-bar
        // icon.
        rootView.findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_actionbar_title)).setText("信札");
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Any other clicked id is ignored.
        if (i == R.id.iv_actionbar_left) {
            activityFinish();
        }
    }

    @Override
    public ModelPager[] createModelPagers() {
        return null;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
