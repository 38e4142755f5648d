/*
 * Builds the list for the my-letter-paper screen from one paged request. Page 0 yields the user's
 * orders (or an empty placeholder), followed by a title and rows of two papers, while later pages
 * only add orders. requestData fetches 20 entries per page and turns the response into
 * SelectableItem entries whose type field picks the cell, and createAdapter maps those same type
 * codes to cell classes. The view's data is either replaced or inserted into. pageIndex and
 * currentItems persist between calls, so a load-more needs an earlier successful refresh to know
 * where the paper block starts.
 */
package com.dalnezo.makefont.letter.presenter;

import com.dalnezo.makefont.api.LetterPaperApi;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.commbean.ModelMyLetterPaperList;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.letter.MyLetterPaperActivity;
import com.dalnezo.makefont.letter.paperlist.PaperOrderEmptyItem;
import com.dalnezo.makefont.letter.paperlist.PaperListItem;
import com.dalnezo.makefont.letter.paperlist.PaperOrderItem;
import com.dalnezo.makefont.letter.paperlist.PaperRecommendTitleItem;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyLetterPaperPresenter extends BasePresenter<MyLetterPaperActivity> {

    /**
     * Next page to request. A refresh resets it to 0 and only onSuccess advances it, so a failed
     * request retries the same page. For example, a refresh asks for 0 and leaves 1, and the first
     * load-more asks for 1.
     */
    private int pageIndex = 0;
    /**
     * The title and paper-row items from the last refresh that had papers. They sit at the tail of
     * the view's list, and their count tells a load-more where the orders end.
     */
    private ArrayList<SelectableItem> currentItems;

    /**
     * Type codes match those set in requestData: 1 is the empty order placeholder, 2 the recommend
     * title and 3 a row of two papers. Type 0, used for orders, falls to the default.
     */
    public AdapterItem<SelectableItem> createAdapter(int type) {

        AdapterItem<SelectableItem> adapterItem;
        switch (type) {
            case 1:
                adapterItem = new PaperOrderEmptyItem();
                break;
            case 2:
                adapterItem = new PaperRecommendTitleItem();
                break;
            case 3:
                adapterItem = new PaperListItem(getActivity());
                break;
            default:
                adapterItem = new PaperOrderItem(getActivity());
                break;

        }
        return adapterItem;
    }

    private boolean hasItems(List list) {
        return list != null && !list.isEmpty();
    }

    public void requestData(final boolean isLoadMore) {
        final int requestPageIndex;
        if (isLoadMore) {
            requestPageIndex = pageIndex;
        } else {
            requestPageIndex = 0;
            pageIndex = 0;
        }
        LogUtil.logError(getTag(), "requestMyPaperListData......." + requestPageIndex);
        LetterPaperApi api = createApi(LetterPaperApi.class);
        requestWithCallback(api.getTemplateOrderList(requestPageIndex, 20), new HttpCallback<ModelMyLetterPaperList>() {
            @Override
            public void onSuccess(ModelMyLetterPaperList modelMyLetterPaperList) {
                // Counted before the destroyed check, so the page advances even when the screen is
                // gone.
                pageIndex++;
                if (isViewDestroyed()) {
                    return;
                }
                if (isLoadMore) {
                    ArrayList<SelectableItem> list = new ArrayList<>();
                    if (modelMyLetterPaperList != null && hasItems(modelMyLetterPaperList.orderList)) {
                        for (ModelMyLetterPaperList.PaperOrderInfo orderInfo : modelMyLetterPaperList.orderList) {
                            SelectableItem selectableItem = new SelectableItem<>(orderInfo);
                            selectableItem.type = 0;
                            list.add(selectableItem);
                        }
                        // New orders must go before the paper block. For example, 5 orders, a
                        // title and 3 rows make 9 items with currentItems holding 4, so insertion
                        // starts at index 9 - 4 = 5.
                        if (hasItems(currentItems)) {
                            int currentListSize = getView().copyData().size();
                            int currentPaperSize = currentItems.size();
                            // A list shorter than the paper block means the view and currentItems
                            // disagree, so nothing is inserted and only a toast is shown.
                            if (currentListSize >= currentPaperSize) {
//                                新数据插入到信纸列表之前
                                int frontSize = currentListSize - currentPaperSize;
                                getView().addData(list, frontSize);
                            } else {
                                ToastUtils.showText("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u4e0b\u62c9\u5237\u65b0");
                            }
                        } else {
//                            如果自己请求为空，直接添加
                            getView().addData(list);
                        }
                    } else {
                        // A null body or an empty page still hands the view an empty list.
                        getView().addData(list);
                    }
                } else {
                    // Cleared so that a refresh without papers leaves later load-mores appending
                    // at the end. The items already given to the view were copied into list, so
                    // clearing this does not shrink it.
                    if (currentItems != null) {
                        currentItems.clear();
                    }
                    // The empty view is shown only when both orders and papers are absent or the
                    // body is null.
                    if (modelMyLetterPaperList != null && (hasItems(modelMyLetterPaperList.orderList) || hasItems(modelMyLetterPaperList.letterPaperList))) {
                        ArrayList<SelectableItem> list = new ArrayList<>();
                        if (hasItems(modelMyLetterPaperList.orderList)) {
                            for (ModelMyLetterPaperList.PaperOrderInfo orderInfo : modelMyLetterPaperList.orderList) {
                                SelectableItem selectableItem = new SelectableItem<>(orderInfo);
                                selectableItem.type = 0;
                                list.add(selectableItem);
                            }
                        } else {
//                            没有订单数据时，展示空白项
                            SelectableItem emptySelectableItem = new SelectableItem<>(null);
                            emptySelectableItem.type = 1;
                            list.add(emptySelectableItem);
                        }
                        if (hasItems(modelMyLetterPaperList.letterPaperList)) {
                            ArrayList<SelectableItem> tempItems = new ArrayList<>();
                            SelectableItem titleItem = new SelectableItem<>(null);
                            titleItem.type = 2;
                            tempItems.add(titleItem);
                            int size = modelMyLetterPaperList.letterPaperList.size();
                            ModelLetterPaperInfo[] array = null;
                            // 每行两个信纸
                            for (int i = 0; i < size; i++) {
                                ModelLetterPaperInfo o = modelMyLetterPaperList.letterPaperList.get(i);
                                // Even indexes open a new two-slot row and odd indexes fill its
                                // second slot. So 5 papers give rows [p0,p1], [p2,p3], [p4,null],
                                // and an odd count leaves the last slot null.
                                if (i % 2 == 0) {
                                    array = new ModelLetterPaperInfo[2];
                                    SelectableItem<ModelLetterPaperInfo[]> rowItem = new SelectableItem<>(array);
                                    rowItem.type = 3;
                                    array[0] = o;
                                    tempItems.add(rowItem);
                                } else {
                                    array[1] = o;
                                }
                            }
                            currentItems = tempItems;
                            list.addAll(tempItems);
                        }
                        // setData replaces everything, so a refresh discards pages added by
                        // earlier load-mores.
                        getView().setData(list);
                    } else {
                        getView().showEmptyView();
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                // Failures after the view is gone are dropped, and pageIndex stays unchanged
                // either way.
                if (!isViewDestroyed()) {
                    getView().showErrorView();
                }
            }
        });
    }

}
