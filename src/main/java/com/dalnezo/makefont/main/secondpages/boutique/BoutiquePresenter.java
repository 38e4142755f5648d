/*
 * Loads boutique pages from FontRepository and sends like requests, reporting results to a
 * ListDataView. pageIndex is the last page requested: a refresh resets it to 0, a load-more
 * advances it before the request, and a failed load-more steps it back. A non-empty page also
 * sizes and fills the header image and shows headerContainer. Like requests run on the HTTP
 * thread, and the requesting flag lets only one run at a time.
 */
package com.dalnezo.makefont.main.secondpages.boutique;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BasePresenter2;
import com.dalnezo.makefont.base.list.ListDataView;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.dalnezo.makefont.databinding.BoutiqueHeaderBinding;
import com.dalnezo.makefont.javaBean.BoutiqueBean;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.FontItem;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;

public class BoutiquePresenter extends BasePresenter2 {
    private ListDataView<FontItem> listener;
    private Context context;
    private int pageIndex = 0;
    private View headerView;
    private View headerContainer;
    private int[] headerImageSize;

    BoutiquePresenter(Context context, ListDataView<FontItem> listener, BoutiqueHeaderBinding binding, View headerView, View headerContainer, int[] headerImageSize) {
        this.listener = listener;
        this.headerView = headerView;
        this.context = context;
        this.headerImageSize = headerImageSize;
        this.headerContainer = headerContainer;
    }


    /**
     * Set by requestFavour on the calling thread and cleared by doFavour on the HTTP thread once
     * the request returns or throws.
     */
    private boolean requesting = false;

    /**
     * Runs the like request on the HTTP thread. An OK response with data calls onSuccess even when
     * the font was already liked, adding a toast in that case. Other responses only show the
     * network toast.
     */
    private void doFavour(String fontId, ResultCallback callback) {
        try {
            FontApi fontApi = HttpClient.createService(FontApi.class);
            CommonResponse<FavourBean> favourItem = HttpClient.executeRequest(fontApi.likeFont(fontId));
            requesting = false;
            if (favourItem != null
                && favourItem.isResponseOK()
                && favourItem.data != null) {
                if (favourItem.data.hasAlreadyZan()) {
                    ToastUtils.showText("您已赞过");
                }
                callback.onSuccess(favourItem.data);
                EventHelper.eventPost(new MessageEventRefresh(2, fontId, null,
                    favourItem.data.zanCount));
            } else {
                ToastUtils.showResId(R.string.network_bad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure("");
            ToastUtils.showResId(R.string.network_bad);
            requesting = false;
        }
    }

    void requestFavour(String fontId, final ResultCallback<FavourBean> callback) {
        // A second like while one is still in flight fails at once with a message and does not
        // start a request.
        if (requesting) {
            callback.onFailure("重复请求：上一次请求未返回");
            return;
        }
        requesting = true;
        ThreadUtils.runOnHttpThread(() -> doFavour(fontId, callback));
    }

    void loadData(final boolean refresh) {
        // A refresh asks for page 0; a load-more asks for the next page. For example, with
        // pageIndex 3, a load-more requests page 4 and sets pageIndex to 4 before the reply.
        final int requestedPage = refresh ? 0 : pageIndex + 1;
        pageIndex = requestedPage;
        FontRepository.getInstance().fetchBoutiqueFonts(pageIndex, new ResultCallback<BoutiqueBean>() {
            @Override
            public void onSuccess(BoutiqueBean t) {
                // A null or empty list means showNothing on refresh and setNoMore on load-more.
                if (t.getFontExcellentListByPlatform() != null && t.getFontExcellentListByPlatform().size() > 0) {
                    for (FontItem fontDetailsItem : t.getFontExcellentListByPlatform()) {
                        // Image URLs are reset on every item before the list reaches the view.
                        fontDetailsItem.resetShowImageUrl();
                    }
                    listener.showAdapterView(t.getFontExcellentListByPlatform(), refresh);
                    ImageView ivHeader = headerView.findViewById(R.id.iv_boutique_header);
                    // The header is sized from the shared array on every non-empty page.
                    ivHeader.getLayoutParams().width = headerImageSize[0];
                    ivHeader.getLayoutParams().height = headerImageSize[1];
                    ivHeader.requestLayout();
                    // Without a head image URL, the header uses a bundled drawable instead.
                    if (!CharSequenceUtil.isEmpty(t.getFontExcellentHeadImage())) {
                        ImageLoader2.loadImageWithPlaceholder(context, ivHeader, t.getFontExcellentHeadImage(), R.drawable.bg_header_boutique_loading);
                    } else {
                        ivHeader.setImageResource(R.drawable.bg_header_boutique);
                    }
                    headerContainer.setVisibility(View.VISIBLE);
                } else {
                    if (refresh) {
                        listener.showNothing();
                    } else {
                        listener.setNoMore();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (refresh) {
                    listener.refreshFailure();
                } else {
                    // Steps back only if no other request changed pageIndex in the meantime. For
                    // example, if page 4 fails, pageIndex returns to 3 and the next load-more asks
                    // for 4 again.
                    if (pageIndex == requestedPage) {
                        pageIndex = requestedPage - 1;
                    }
                    listener.loadMoreFailure();
                }
            }
        });
    }
}
