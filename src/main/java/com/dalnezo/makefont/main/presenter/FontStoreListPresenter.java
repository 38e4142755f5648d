/*
 * Backs a paged font-market list screen and its like action. loadListAsync runs loadList on an
 * HTTP thread, which requests pages of 10 by pageIndex and either replaces or appends the view's
 * data. favourFont sends a like request on its own thread and broadcasts the new count as a
 * MessageEventRefresh. markCollected flags one font in a copy of the view data and hands the whole
 * copy back to the view.
 */
package com.dalnezo.makefont.main.presenter;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.base.widget.LoadingFooter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.main.FontStoreListActivity;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.List;

public class FontStoreListPresenter extends BasePresenter<FontStoreListActivity> {

    /**
     * The next page to request. It is reset to 0 on refresh and advanced only after an OK
     * response, so a failed page is retried with the same index. For example, a refresh loads page
     * 0 and leaves 1, then load-more asks for page 1.
     */
    private int pageIndex;

    /**
     * Created lazily on the first loadList call and reused afterwards.
     */
    private FontApi fontApi;

    public void favourFont(FontDetailInfo fontDetailInfo) {
        ThreadUtils.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FontApi fontApi = HttpClient.createService(FontApi.class);
                    CommonResponse<FavourBean> response = HttpClient.executeRequest(fontApi.likeFont(fontDetailInfo.fontId));
                    // A null response, a non-OK status, missing data or any exception all end in
                    // the same network_bad toast.
                    if (response == null || !response.isResponseOK() || response.data == null) {
                        ToastUtils.showResId(R.string.network_bad);
                    } else {
                        // The refresh event is still posted when hasAlreadyZan is true, so
                        // listeners always receive the server's zanCount.
                        if (response.data.hasAlreadyZan()) {
                            ToastUtils.showText("您已赞过");
                        }
                        EventHelper.eventPost(new MessageEventRefresh(2, fontDetailInfo.fontId, null, response.data.zanCount));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showResId(R.string.network_bad);
                }
            }
        });
    }

    public void loadList(boolean isLoadMore) {
        if (fontApi == null) fontApi = createApi(FontApi.class);
        if (!isLoadMore) pageIndex = 0;
        CommonResponse<List<FontDetailInfo>> response = executeRequest(fontApi.getFontMarket(pageIndex, 10));
        // On a load-more failure only the footer shows the error, so the items already loaded
        // stay. On a refresh failure the whole error view is shown.
        if (response != null && response.isResponseOK()) {
            pageIndex++;
            if (isLoadMore) {
                getView().addData(response.data);
            } else {
                getView().setData(response.data);
            }
        } else {
            if (isLoadMore) {
                getView().setLoadingState(LoadingFooter.FooterState.NetWorkError);
            } else {
                getView().showErrorView();
            }
        }
    }

    /**
     * Only the first font with a matching id is changed, and the view is reset with the full
     * copied list. If no id matches, the view is left untouched.
     */
    public void markCollected(String fontId) {
        FontStoreListActivity view = getView();
        if (view == null) return;
        List<FontDetailInfo> list = view.copyData();
        FontDetailInfo info;
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (info.fontId.equals(fontId)) {
                info.isZan = 1;
                view.setData(list);
                break;
            }
        }
    }

    public void loadListAsync(boolean isLoadMore) {
        QsThreadPollHelper.runOnHttpThread(() -> loadList(isLoadMore));
    }

}
