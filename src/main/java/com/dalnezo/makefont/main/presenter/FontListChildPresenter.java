/*
 * Loads one page of the hot or newest font list for a fragment, either replacing its data or
 * appending after its last item. loadDataAsync runs loadData on an HTTP thread. loadData refuses
 * to start while another request is in flight, builds a cursor from the view's last item, and runs
 * the request. It then passes the font list through filterNewItems, which drops items already
 * shown when appending and calls applyListImage on each kept item. The view is checked for null
 * both before and after the request, because it can go away while the call blocks.
 */
package com.dalnezo.makefont.main.presenter;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.JavaFontListHotNew;
import com.dalnezo.makefont.main.fragment.FontListChildFragment;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.ArrayList;
import java.util.List;

public class FontListChildPresenter extends BasePresenter<FontListChildFragment> {

    /**
     * True while a request is in flight. It is checked and set under the presenter's lock, so two
     * concurrent calls cannot both start a request. A call that arrives while one is running is
     * dropped, not queued.
     */
    private volatile boolean loading;

    /**
     * Blocks for the whole network call on the calling thread, so callers go through
     * loadDataAsync. isLoadMore picks append over replace, and isHotList picks the hot endpoint
     * over the newest one.
     */
    public void loadData(boolean isLoadMore, boolean isHotList) {
        synchronized (this) {
            if (getView() == null || loading) {
                return;
            }
            loading = true;
        }
        // The cursor is the last shown item's fontId and date. A refresh, or a load-more on an
        // empty list, sends two empty strings instead. For example, if the list ends with an item
        // whose fontId is "A12", the next page is requested after that item.
        List<JavaFontListHotNew.JavaFontListHotNewItem> dataList = getView().getData();
        String fontId = "";
        String lastFontDate = "";
        if (isLoadMore && dataList.size() > 0) {
            fontId = dataList.get(dataList.size() - 1).fontId;
            lastFontDate = dataList.get(dataList.size() - 1).date;
        }
        LogUtil.logError(getTag(), "loadData.... isHot:" + isHotList + ", lastFontId:" + fontId + ", lastFontDate:" + lastFontDate);
        FontApi fontApi = createApi(FontApi.class);
        CommonResponse<JavaFontListHotNew> response;
        if (isHotList) {
            response = executeRequest(fontApi.getHotFonts(fontId, lastFontDate));
        } else {
            response = executeRequest(fontApi.getNewestFonts(fontId, lastFontDate));
        }
        // The flag is cleared before the view check, so a detached view does not leave it set and
        // block every later load.
        loading = false;
        if (getView() == null) {
            return;
        }
        // A null response from executeRequest is treated as failure.
        if (response != null) {
            JavaFontListHotNew javaBean = response.data;
            if (isLoadMore) {
                getView().addData(filterNewItems(javaBean.fontList, true));
            } else {
                getView().setData(filterNewItems(javaBean.fontList, false));
            }
        } else {
            // The error view replaces the loading view only when it is still up. If content is
            // already shown, only a toast appears, so the existing list stays visible.
            if (getView().isShowLoadingView()) {
                getView().showErrorView();
            } else {
                ToastUtils.showText("数据加载失败");
            }
        }
    }

    // When loading more, items already shown are dropped; every kept item gets its list image set
    private ArrayList<JavaFontListHotNew.JavaFontListHotNewItem> filterNewItems(ArrayList<JavaFontListHotNew.JavaFontListHotNewItem> fontList, boolean isLoadMore) {
        // Returns null if the view has gone away between the request and this call.
        if (getView() == null) {
            return null;
        }
        if (isLoadMore) {
            // Each new item is compared by fontId with the items currently in the view, giving a
            // cost of new × old comparisons. For example, old ids [1,2,3] and a page [3,4] give
            // [4].
            List<JavaFontListHotNew.JavaFontListHotNewItem> oldData = getView().getData();
            ArrayList<JavaFontListHotNew.JavaFontListHotNewItem> newData = new ArrayList<>();
            for (JavaFontListHotNew.JavaFontListHotNewItem newItem : fontList) {
                boolean needAdd = true;
                for (JavaFontListHotNew.JavaFontListHotNewItem oldItem : oldData) {
                    if (newItem.fontId.equals(oldItem.fontId)) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd) {
                    applyListImage(newItem);
                    newData.add(newItem);
                }
            }
            fontList = newData;
        } else {
            // On refresh no items are removed. The same list object is returned with its images
            // set in place.
            for (JavaFontListHotNew.JavaFontListHotNewItem item : fontList) {
                applyListImage(item);
            }
        }
        return fontList;
    }

    // Uses the first image of file type "25" as the image shown in the list
    private void applyListImage(JavaFontListHotNew.JavaFontListHotNewItem item) {
        // The first matching image wins because of the return. If nothing matches,
        // showImageUrlInList keeps whatever value it already had.
        if (item.showImageList != null && item.showImageList.size() > 0) {
            for (JavaFontListHotNew.JavaFontListHotNewItemImg javaFontListHotNewItemImg : item.showImageList) {
                if ("25".equals(javaFontListHotNewItemImg.fileType)) {
                    item.showImageUrlInList = javaFontListHotNewItemImg.filePath;
                    return;
                }
            }
        }
    }

    /**
     * Returns at once. The request and all view updates happen later on the HTTP pool thread.
     */
    public void loadDataAsync(final boolean isLoadMore, final boolean isHotList) {
        QsThreadPollHelper.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                loadData(isLoadMore, isHotList);
            }
        });
    }
}
