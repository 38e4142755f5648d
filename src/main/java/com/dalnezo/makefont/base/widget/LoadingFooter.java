/*
 * List footer that shows one of four states, each in its own ViewStub inflated the first time that
 * state is needed. setState stores the state and posts refreshState, which hides the other views
 * and shows or inflates the one for that state. onAttachedToWindow applies the stored state again.
 * init must inflate base_view_list_footer before any state is applied, since the stubs come from
 * that layout.
 */
package com.dalnezo.makefont.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;

public class LoadingFooter extends FrameLayout {
    public enum FooterState {
        Init,       // 默认状态
        TheEnd,     // 已加载完毕
        Loading,    // 加载中
        NetWorkError;  // 网络出错
    }

    private View initView;      //初始化view
    private View loadingView;   //加载中view
    private View endView;       //已加载完毕
    private View errorView;     //显示加载出错状态view
    /**
     * The last requested state; it can be ahead of what is displayed until the posted refresh
     * runs.
     */
    private FooterState state;

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void refreshState() {
        setViewState(state);
    }

    private void setViewState(FooterState state) {
        // Each view field stays null until its stub is inflated. A ViewStub leaves the hierarchy
        // once inflated, so its id is looked up only once per state, and later calls toggle
        // visibility on the kept view. The inflated view starts out visible.
        switch (state) {
            case Init:
                if (endView != null)
                    endView.setVisibility(View.GONE);
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                if (initView != null) {
                    initView.setVisibility(View.VISIBLE);
                } else {
                    ViewStub viewStub = findViewById(R.id.vs_footer_init);
                    initView = viewStub.inflate();
                }
                break;
            case Loading:
                if (endView != null)
                    endView.setVisibility(View.GONE);
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
                if (initView != null)
                    initView.setVisibility(View.GONE);
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    ViewStub viewStub = findViewById(R.id.vs_footer_loading);
                    loadingView = viewStub.inflate();
                }
                break;
            case TheEnd:
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
                if (initView != null)
                    initView.setVisibility(View.GONE);
                if (endView != null) {
                    endView.setVisibility(View.VISIBLE);
                } else {
                    ViewStub viewStub = findViewById(R.id.vs_footer_end);
                    endView = viewStub.inflate();
                }
                break;
            case NetWorkError:
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                if (endView != null)
                    endView.setVisibility(View.GONE);
                if (initView != null)
                    initView.setVisibility(View.GONE);
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    ViewStub viewStub = findViewById(R.id.vs_footer_error);
                    errorView = viewStub.inflate();
                }
                break;
            default:
                break;
        }
    }

    public void init() {
        inflate(getContext(), R.layout.base_view_list_footer, this);
        setState(FooterState.Init);
    }


    public FooterState getState() {
        return state;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LogUtil.logError("LoadingFooter", "onAttachedToWindow  state:" + state);
        // Applies the stored state directly, without posting.
        if (state != null) {
            setViewState(state);
        }
    }

    public void setState(FooterState state) {
        LogUtil.logError("LoadingFooter", "setState  state:" + state);
        // A null state is ignored, so the previous state stays.
        if (state != null) {
            this.state = state;
            // View.post runs this on the main thread, and before attach it waits until the view is
            // attached. refreshState reads the field only when it runs, so after setState(Loading)
            // then setState(TheEnd), both posts show TheEnd.
            post(() -> refreshState());
        }
    }
}
