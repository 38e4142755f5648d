/*
 * Loads the boutique font list page by page from FontRepository into a ListDisplay, sizes and
 * fills the header image, and sends like requests. pageIndex is shared between successive
 * loadBoutique calls, and the requesting flag lets only one like request run at a time.
 */
package com.dalnezo.makefont.main.secondpages.boutique;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseListViewModel;
import com.dalnezo.makefont.base.list.ListDisplay;
import com.dalnezo.makefont.commbean.DianZanBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.data.FontDetailCallback;
import com.dalnezo.makefont.data.FontRepository;
import com.dalnezo.makefont.data.UserSession;
import com.dalnezo.makefont.util.ImageLoader;
import com.dalnezo.makefont.util.text.StringUtil;
import com.dalnezo.makefont.javaBean.BoutiqueBean;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.ui.BoutiqueHost;
import com.dalnezo.makefont.main.event.LikeChangedEvent;
import com.garletix.qsbase.plugin.event.EventHelper;

public class BoutiqueViewModel extends BaseListViewModel {
    private ListDisplay<FontItem> adapter;
    private int[] headerSize;
    private View rootView, headerContainer;
    private Context context;

    BoutiqueViewModel(Context context, ListDisplay<FontItem> adapter, BoutiqueHost host, View rootView, View headerContainer, int[] headerSize) {
        this.adapter = adapter;
        this.rootView = rootView;
        this.context = context;
        this.headerSize = headerSize;
        this.headerContainer = headerContainer;
    }

    private int pageIndex = 0;

    void loadBoutique(final boolean refresh) {
        // A refresh restarts at page 0. Otherwise the next page is requested, so after pages 0 and
        // 1 have loaded the next call asks for page 2.
        pageIndex = refresh ? 0 : pageIndex + 1;
        FontRepository.getInstance().fetchBoutique(pageIndex, new FontDetailCallback<BoutiqueBean>() {
            @Override
            public void onSuccess(BoutiqueBean content) {
                // A null or empty list leaves the header untouched. On refresh it shows the empty
                // state, and on load-more it marks the list as having no further pages.
                if (content.getFontExcellentListByPlatform() != null && content.getFontExcellentListByPlatform().size() > 0) {
                    for (FontItem item : content.getFontExcellentListByPlatform()) {
                        // resetShowImageUrl runs on every item before the items reach the adapter.
                        item.resetShowImageUrl();
                    }
                    adapter.showAdapterView(content.getFontExcellentListByPlatform(), refresh);

                    // The header is resized on every non-empty page, with headerSize[0] as the
                    // width and headerSize[1] as the height. Layout params take pixels.
                    ImageView iv_boutique_header = rootView.findViewById(R.id.iv_boutique_header);
                    iv_boutique_header.getLayoutParams().width = headerSize[0];
                    iv_boutique_header.getLayoutParams().height = headerSize[1];
                    iv_boutique_header.requestLayout();

                    // An empty head image URL falls back to the bundled header. Otherwise the
                    // loading drawable shows until the remote image arrives.
                    if (!StringUtil.isEmpty(content.getFontExcellentHeadImage())) {
                        ImageLoader.load(context, iv_boutique_header, content.getFontExcellentHeadImage(), R.drawable.bg_header_boutique_loading);
                    } else
                        iv_boutique_header.setImageResource(R.drawable.bg_header_boutique);
                    // The header container becomes visible only after a page that has items.
                    headerContainer.setVisibility(View.VISIBLE);
                } else {
                    if (refresh)
                        adapter.showNothing();
                    else
                        adapter.setNoMore();
                }
            }

            @Override
            public void onFailure(String detail) {
                if (refresh)
                    adapter.refreshFailure();
                else {
                    // The page index is rolled back so the retry requests the same page. For
                    // example, a failed page 3 leaves pageIndex at 2, and the next load-more asks
                    // for 3 again.
                    pageIndex--;
                    adapter.loadMoreFailure();
                }
            }
        });
    }

    /**
     * The flag is set before the network call and cleared only inside its callbacks. A second call
     * made in between fails at once through the caller's callback.
     */
    private boolean requesting = false;

    void likeFont(String userId, final FontDetailCallback<DianZanBean> callback) {
        if (requesting) {
            callback.onFailure("重复请求：上一次请求未返回");
            return;
        }
        requesting = true;
        // The session user id is turned into a string by concatenation and passed as the second
        // argument. The method's userId parameter goes first.
        String useId = UserSession.getInstance().getUserId() + "";

        FontRepository.getInstance().like(userId, useId, new FontDetailCallback<DianZanBean>() {
            @Override
            public void onSuccess(DianZanBean content) {
                // The caller gets the result before the flag is cleared and before the event is
                // posted.
                callback.onSuccess(content);
                requesting = false;
                // The returned ziku_id and good_count are broadcast so other subscribers can
                // update their like counts.
                EventHelper.eventPost(new LikeChangedEvent(2, content.ziku_id, null, content.good_count));
            }

            @Override
            public void onFailure(String detail) {
                // A failure shows a toast here, and the caller still receives the detail.
                ToastUtils.showToast(R.string.network_bad);
                requesting = false;
                callback.onFailure(detail);
            }
        });
    }
}
