/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list of fonts, where rows can be
 * selected, deleted and bought, and keeps a select-all icon and a selected-count label in step.
 * Loading takes two tasks: getShoppingList queues FetchShoppingListTask to request a page of 10,
 * and that posts AfterGetDataTask to merge the result. Paging is keyed by the last loaded fontId,
 * which is saved in loadMoreCursor before the request is queued. The select-all icon's view tag
 * serves as its state, holding ic_check_on or ic_check_off. It is read when a page arrives and
 * when select-all is tapped, and it is rewritten by checkSelectAllBtnState_QsThread_2.
 */
package com.dalnezo.makefont.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontOrderApi;
import com.dalnezo.makefont.authorize.AuthorizeManager;
import com.dalnezo.makefont.base.SuperPullListActivity;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.base.widget.LoadingFooter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.ListPageBinding2;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.javaBean.ModelShoppingList;
import com.dalnezo.makefont.model.TypedBean;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.shop.adapter.ShoppingFontItemAdapter;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.dalnezo.makefont.util.DeviceUtils;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;

/**
 * 购物车
 */
public class ShoppingListActivity extends SuperPullListActivity<FontDetailInfo> {

    /**
     * Set in onCreateContentView; the icon, title, subtitle and action views used later all come
     * from this binding.
     */
    private ListPageBinding2 binding;

    /**
     * Last loaded fontId. getShoppingList writes it and the queued fetch task reads it, which is
     * why it is volatile.
     */
    private volatile String loadMoreCursor;

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        FontInfoBinding binding = createDefaultActionbar(inflater, container);
        binding.setSubtitle("字体清单");
        return binding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_shopping_list, container, false);
        binding.setPresenter(this);
        return binding.getRoot();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart manager each time the screen resumes; the list itself is not reloaded
        // here.
        ShoppingCartManager.getInstance().refresh();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts with select-all on, so rows in the first page that are not off sale arrive
        // already selected in afterGetData_QsThread_1.
        binding.iconView.setTag(R.drawable.ic_check_on);

        getShoppingList(true);
        getPtrFrameLayout().disableWhenHorizontalMove(true);
    }

    private void getShoppingList(boolean isRefresh) {
        // For load more, the cursor is the fontId of the last row, or null when the list is empty.
        // A refresh leaves the old cursor in place, and the fetch task ignores it.
        if (!isRefresh) loadMoreCursor = getData().size() > 0 ? getData().get(getData().size() - 1).fontId : null;
        QsThreadPollHelper.runOnHttpThread(new FetchShoppingListTask(this, isRefresh));
    }

    /**
     * Runs inside FetchShoppingListTask. It requests up to 10 cart fonts after lastFontId, which
     * is null on refresh so the first page comes back. It hands the response to afterGetData, or
     * null after any exception.
     */
    public void getShoppingList_QsThread_0(boolean isRefresh) {
        String lastFontId = null;
        if (!isRefresh) {
            lastFontId = loadMoreCursor;
        }
        if (isRefresh) ShoppingCartManager.getInstance().refresh();
        try {
            // The page size of 10 must match the size check in afterGetData_QsThread_1, which uses
            // it to detect the last page.
            CommonResponse<ModelShoppingList> res = HttpClient.executeRequest(HttpClient.createService(FontOrderApi.class).getShopCartFonts(lastFontId, 10));
            afterGetData(isRefresh, res);
        } catch (Exception e) {
            e.printStackTrace();
            // A null response tells the result handler the request failed, so it shows the network
            // error.
            afterGetData(isRefresh, null);
        }
    }

    private void afterGetData(boolean isRefresh, CommonResponse<ModelShoppingList> res) {
        // Result handling is posted as a separate task rather than run here inside the request
        // task.
        QsThreadPollHelper.post(new AfterGetDataTask(this, isRefresh, res));
    }

    /**
     * An OK response with a list merges it, and an OK response without a list marks the end. Code
     * 519 shows a toast and restarts with a refresh. Null shows the network toast, plus the error
     * view on a refresh. Any other non-OK code has no branch, so nothing changes.
     */
    public void afterGetData_QsThread_1(boolean isRefresh, CommonResponse<ModelShoppingList> res) {
        if (res != null && res.isResponseOK()) {
            if (res.data != null && res.data.fontInfoList != null) {
                // A page shorter than 10 is the last one. For example, 7 rows sets TheEnd, while
                // exactly 10 keeps loading on, so one more page is fetched; if it is empty, it
                // sets TheEnd.
                if (res.data.fontInfoList.size() < 10) {
                    setLoadingState(LoadingFooter.FooterState.TheEnd);
                }

                // While select-all is on, new rows that are not off sale are pre-selected, so the
                // all-selected state still holds after the merge.
                if ((int) binding.iconView.getTag() == R.drawable.ic_check_on) {
                    for (FontDetailInfo fontInfo : res.data.fontInfoList) {
                        if (!fontInfo.isOffSale()) fontInfo.isSelected = true;
                    }
                }
                // A refresh replaces the list; a load more appends after the row the cursor was
                // taken from.
                if (isRefresh) {
                    setData(res.data.fontInfoList);
                } else {
                    addData(res.data.fontInfoList);
                }
                // Recomputes the select-all icon and the count from the merged data.
                checkSelectAllBtnState();
            } else {
                setLoadingState(LoadingFooter.FooterState.TheEnd);
            }
        } else if (res != null && 519 == res.code) {
            // 519：需要刷新数据
            ToastUtils.showText("数据刷新");
            // Reloads from the first page, whether the request that got 519 was a refresh or a
            // load more.
            getShoppingList(true);
        } else if (res == null) {
            ToastUtils.showResId(R.string.network_bad);
            // On load more, the rows already shown are kept; only a failed refresh swaps them for
            // the error view.
            if (isRefresh) {
                showErrorView();
            }
        }
    }

    @Override
    public void onLoad() {
        getShoppingList(false);
    }

    @Override
    public void onRefresh() {
        getShoppingList(true);
    }

    @Override
    public void onViewClick(View v) {
        // Rapid repeat taps are ignored before any dispatch, including the superclass handler.
        if (DeviceUtils.isFastClick()) return;
        super.onViewClick(v);
        // The subtitle leads to the personal purchase path and the title to the business one; see
        // jumpBuy.
        if (v == binding.subtitleView) {
            jumpBuy(false);
        } else if (v == binding.titleView) {
            jumpBuy(true);
        } else if (v == binding.iconView) {
            selectAllChange();
        }
    }

    @Override
    public ListAdapterItem<FontDetailInfo> getListAdapterItem(int viewType) {
        // A new adapter item is returned whatever the view type, since viewType is not used.
        return new ShoppingFontItemAdapter();
    }

    @Override
    public void onReceiveAdapterItemEvent(int eventType, FontDetailInfo data, int position) {
        super.onReceiveAdapterItemEvent(eventType, data, position);
        // 0：删除
        if (eventType == 0) {
            // The row is found by fontId, not by the position sent with the event.
            int removeIndex = -1;
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).fontId.equals(data.fontId)) {
                    removeIndex = i;
                    break;
                }
            }
            // Only a row found in the current data is deleted; an unknown fontId is ignored and no
            // request is made.
            if (removeIndex >= 0 && removeIndex < getData().size()) {
                // Shows a loading indicator, which the callback closes once the removal finishes.
                loading(false);
                // The fontId is fixed now and the row is looked up again when the asynchronous
                // remove callback runs on the UI thread.
                final String removeFontId = getData().get(removeIndex).fontId;
                ShoppingCartManager.getInstance().removeFont(getData().get(removeIndex).fontId, new ShoppingCartManager.ShoppingCartCallback() {
                    @Override
                    public void onResult(boolean isSuc, String t, String errorInfo) {
                        super.onResult(isSuc, t, errorInfo);
                        try {
                            // List changes are applied on the UI thread. Any exception thrown
                            // while posting is caught and ignored.
                            runOnUiThread(new SafeRunnable() {
                                @Override
                                protected void safeRun() {
                                    loadingClose();
                                    // On failure, a message is shown only when errorInfo is
                                    // non-null.
                                    if (isSuc) {
                                        for (int i = 0; i < getData().size(); i++) {
                                            if (getData().get(i).fontId.equals(removeFontId)) {
                                                getData().remove(i);
                                                break;
                                            }
                                        }
                                        updateAdapter();
                                        checkSelectAllBtnState();
                                    } else if (errorInfo != null) {
                                        ToastUtils.showText(errorInfo);
                                    }
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } else if (eventType == 1) {
            // 1：切换选中状态
            for (FontDetailInfo fontInfo : getData()) {
                // Off-sale rows never toggle. Every row with the same fontId flips, not only the
                // one that was tapped.
                if (fontInfo.fontId.equals(data.fontId) && !fontInfo.isOffSale()) {
                    fontInfo.isSelected = !fontInfo.isSelected;
                }
            }
            updateAdapter();
            checkSelectAllBtnState();
        }
    }

    public void onEvent(TypedBean event) {
        // Any TypedBean event, whatever it holds, reloads the list from the first page.
        getShoppingList(true);
    }

    private void checkSelectAllBtnState() {
        QsThreadPollHelper.post(new CheckSelectAllTask(this));
    }

    /**
     * Off-sale rows neither add to the count nor block the all-selected state. Example: A
     * selected, B off sale and C unselected gives a count of 1 with the icon off; with C selected,
     * it gives 2 with the icon on. An empty list gives a count of 0 with the icon off.
     */
    public void checkSelectAllBtnState_QsThread_2() {
        int selectCount = 0;
        boolean isAllSelection = true;
        for (FontDetailInfo fontInfo : getData()) {
            if (!fontInfo.isOffSale()) {
                if (!fontInfo.isSelected) {
                    isAllSelection = false;
                } else {
                    selectCount++;
                }
            }
        }
        setSelectAllBtnState(selectCount != 0 && isAllSelection);
        binding.actionView.setText(String.format("已选%s款", selectCount));
    }

    /**
     * With isAuth true (the business path), only selected rows that are isForAuthSaled go through;
     * the others are counted in forAuthCount. With isAuth false, every selected row goes through.
     * Example: three selected rows with one not sold for business use sends two rows on the
     * business path and shows the filtered toast.
     */
    private void jumpBuy(boolean isAuth) {
        int forAuthCount = 0;
        ArrayList<FontDetailInfo> buyFontList = new ArrayList<>();
        for (FontDetailInfo fontInfo : getData()) {
            if (fontInfo.isSelected) {
                if (fontInfo.isForAuthSaled() || !isAuth) {
                    buyFontList.add(fontInfo);
                } else {
                    forAuthCount++;
                }
            }
        }

        if (buyFontList.size() <= 0) {
            // The message tells apart rows that were selected but cannot be bought for business
            // use from no selection at all.
            ToastUtils.showText(forAuthCount != 0 ? "请选择可购买的字体" : "未选择要购买的字体");
        } else {
            if (isAuth) {
                if (forAuthCount != 0) ToastUtils.showText("已为您过滤掉不可商用授权的字体");
                AuthorizeManager.getInstance().startBusinessAuthorize(this, buyFontList);
            } else {
                AuthorizeManager.getInstance().startPersonalAuthorize(this, buyFontList);
            }
        }
    }

    private void selectAllChange() {
        // The tag decides the direction: off selects all and on clears all. Off-sale rows keep
        // their state either way.
        boolean changeToAllSelect = (int) binding.iconView.getTag() == R.drawable.ic_check_off;
        for (FontDetailInfo fontInfo : getData()) {
            if (!fontInfo.isOffSale()) {
                fontInfo.isSelected = changeToAllSelect;
            }
        }
        updateAdapter();
        // The recount rewrites the tag, so the next tap goes the other way.
        checkSelectAllBtnState();
    }

    /**
     * Tag and image are always set together, because the other methods read the tag, not the
     * image, as the select-all state.
     */
    private void setSelectAllBtnState(boolean isAllSelection) {
        if (isAllSelection) {
            binding.iconView.setTag(R.drawable.ic_check_on);
            binding.iconView.setImageResource(R.drawable.ic_check_on);
        } else {
            binding.iconView.setTag(R.drawable.ic_check_off);
            binding.iconView.setImageResource(R.drawable.ic_check_off);
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers for TypedBean events so that onEvent reloads the list; unbindEventByQsPlugin
        // removes the registration.
        EventHelper.register(this, new EventHandler[]{new ShoppingEventHandler(this, TypedBean.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
