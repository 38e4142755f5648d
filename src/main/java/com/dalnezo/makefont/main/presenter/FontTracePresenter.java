/*
 * Loads the font trace page's data in one request, fills the fragment's header, and may then show
 * a guide overlay. loadDataAsync runs loadData on an HTTP thread. If the response is null, a toast
 * appears when content is already visible, otherwise the error view. A response missing its data
 * or any of five lists shows the empty view. A complete response is handed to postIfViewAlive to
 * run updateHeader, which then calls showGuideIfNeeded.
 */
package com.dalnezo.makefont.main.presenter;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;
import com.dalnezo.makefont.main.fragment.FontTraceFragment;
import com.dalnezo.makefont.main.update.FontTraceTips;
import com.dalnezo.makefont.net.http.HttpClient;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

public class FontTracePresenter extends BasePresenter<FontTraceFragment> {
    /**
     * Created at most once per presenter, so reloading the data does not show the guide a second
     * time.
     */
    private FontTraceTips guide;

    public void loadData() {
        FontApi fontApi = HttpClient.createService(FontApi.class);
        CommonResponse<JavaUseFontPageData> response = executeRequest(fontApi.initFontPage());
        if (response == null) {
            if (getView().isShowContentView()) {
                ToastUtils.showResId(R.string.network_bad);
            } else {
                getView().showErrorView();
            }
        } else if (response.data != null
                && response.data.bannerList != null
                && response.data.recommendDraftList != null
                && response.data.recommendProductionList != null
                && response.data.fontExcellentListByPlatform != null
                && response.data.templateList != null) {
            postIfViewAlive(() -> updateHeader(response));
        } else {
            getView().showEmptyView();
        }
    }

    private void updateHeader(CommonResponse<JavaUseFontPageData> response) {
        getView().updateHeaderView(response.data);
        showGuideIfNeeded();
    }


    /**
     * Skipped when there is no activity or when the fragment uses the pad layout. Otherwise the
     * guide appears only if the config has no record of it being shown for the current user id.
     */
    private void showGuideIfNeeded() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (getView().isPadLayout) {
            return;
        }
        int userId = UserSession.getInstance().getUserId();
        if (!PersonalFontConfig.getInstance().isPersonalMainTipsTraceShown(userId)) {
            LogUtil.logError(getTag(), "新手引导未展示过，展示新手引导.......");
            if (guide == null) {
                guide = new FontTraceTips(activity);
                guide.show();
            }
        } else {
            LogUtil.logError(getTag(), "新手引导已展示过，不再展示.......");
        }
    }

    public void loadDataAsync() {
        QsThreadPollHelper.runOnHttpThread(() -> loadData());
    }
}
