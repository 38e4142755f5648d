/*
 * Hosts a two-page pager of the user's fonts and fills both pages from one getUserFonts request:
 * the writing list goes to one fragment and the write-up list to the other. requestData stores the
 * response in result and pushes each list to its fragment. updateEditButtonVisibleState then sets
 * the action-bar title from the current page's data. Tapping that title calls switchEditMode,
 * which toggles batch selection on the current page only and locks the tabs while it is open. Bus
 * handlers registered in bindEventByQsPlugin either reload the data or close edit mode.
 */
package com.dalnezo.makefont.main.myfont;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.SuperViewPagerActivity;
import com.dalnezo.makefont.base.pager.ModelPager;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.model.EmptyBean;
import com.dalnezo.makefont.model.PairBean;
import com.dalnezo.makefont.model.StringListBean;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.javaBean.MainMakeFontList;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

public class MyFontActivity extends SuperViewPagerActivity {

    /**
     * Only a RESULT_OK result carrying this request code is handled in onActivityResult.
     */
    public final static int REQUEST_EDIT = 10000;
    private FontInfoBinding actionbarBinding;

    /**
     * Last successful payload. It is null until the first success, and title taps are ignored
     * while it is null.
     */
    private MainMakeFontList result;
    /**
     * Both fragments are created in createModelPagers and are updated directly from requestData's
     * callback.
     */
    private MyFontWritingFragment writingFragment;
    private MyFontWrittenFragment writtenFragment;


    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public int contentViewBackgroundColor() {
        return -1;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Swiping between pages is off, so only the tabs change pages; because switchEditMode
        // disables the tabs, the page stays fixed while edit mode is open.
        getViewPager().setCanScroll(false);
        // The first load shows no loading dialog; reloads triggered by events pass true.
        requestData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // A missing hasTTF is null, which also counts as not "0". So the dialog appears only
            // when hasTTF is not "0" and isEditName is true; every other case shows the toast.
            String hasTTF = data.getStringExtra("hasTTF");
            boolean isEditName = data.getBooleanExtra("isEditName", false);
            if (!"0".equals(hasTTF) && isEditName) {
                CommonDialog dialog = new CommonDialog();
                dialog.setTitle(R.string.tip_dlg_title).setMessage("\u63d0\u4ea4\u6210\u529f\uff0c\u5b57\u4f53\u540d\u79f0\u4fee\u6539\u7a0d\u6709\u5ef6\u8fdf\uff0c\u4fee\u6539\u6210\u529f\u540e\u4f1a\u53d1\u9001\u81f3\u60a8\u7ed1\u5b9a\u7684\u90ae\u7bb1\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536")
                        .setPositiveButton(1, "\u597d\u7684").setOnClickListener(which -> {
                    if (which == 1) {//清理缓存
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                    }
                }).setCancelAble(false);
                dialog.show(this);
            } else {
                ToastUtils.showText("\u63d0\u4ea4\u6210\u529f");
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // The title doubles as the edit toggle. If it shows the text that switchEditMode sets for
        // open mode, the tap closes edit mode; otherwise it opens it. Nothing happens before the
        // first successful load or before the adapter exists.
        if (v == actionbarBinding.titleView) {
            if (result != null && getViewPagerAdapter() != null) {
                switchEditMode(!"\u5b8c\u6210".equals(actionbarBinding.titleView.getText().toString()));
            }
        }
    }

    /**
     * Sets the tab state and title text first, then applies the mode to the fragment on the
     * visible page only. The other page keeps whatever mode it already had.
     */
    private void switchEditMode(boolean openEditMode) {
        if (openEditMode) {
            getTabs().setEnabled(false);
            actionbarBinding.titleView.setText("\u5b8c\u6210");
        } else {
            getTabs().setEnabled(true);
            actionbarBinding.titleView.setText("\u6279\u91cf\u9009\u62e9");
        }
        int currentItem = getViewPager().getCurrentItem();
        // The index points into the array from createModelPagers, so 0 is writingFragment and 1 is
        // writtenFragment.
        ModelPager item = getViewPagerAdapter().getModelPagers()[currentItem];
        if (item.fragment instanceof EditableList) {
            EditableList fragment = (EditableList) item.fragment;
            fragment.setOpenEdit(openEditMode);
        }
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup parent) {
        // The binding is kept because its titleView is the edit toggle, and onViewClick compares
        // its text.
        actionbarBinding = createDefaultActionbar(inflater, parent);
        actionbarBinding.setSubtitle("\u6211\u7684\u5b57\u4f53");
        actionbarBinding.setTextColor(getResources().getColor(R.color.orange_FF762B));
        return actionbarBinding.getRoot();
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_main_my_fonts;
    }

    @Override
    public boolean isShowActionbarShadow() {
        return false;
    }

    /**
     * The array order fixes the page indices: 0 is writingFragment and 1 is writtenFragment. The
     * fields let requestData reach each page without going through the adapter.
     */
    @Override
    public ModelPager[] createModelPagers() {
        writingFragment = new MyFontWritingFragment();
        ModelPager writingPager = new ModelPager();
        writingPager.fragment = writingFragment;
        writingPager.title = "\u4e66\u5199\u4e2d";

        writtenFragment = new MyFontWrittenFragment();
        ModelPager writtenPager = new ModelPager();
        writtenPager.fragment = writtenFragment;
        writtenPager.title = "\u5df2\u751f\u6210";

        return new ModelPager[]{writingPager, writtenPager};
    }

    /**
     * Fetches all of the user's fonts in one call. If showLoadingDlg is true the loading dialog
     * opens, and every outcome path calls loadingClose.
     */
    public void requestData(boolean showLoadingDlg) {
        if (showLoadingDlg) {
            loading();
        }
        HttpClient.enqueueRequest(HttpClient.createService(FontApi.class).getUserFonts(), new HttpCallback<CommonResponse<MainMakeFontList>>() {
            @Override
            public void onSuccess(CommonResponse<MainMakeFontList> response) {
                // The callback can arrive after the views are destroyed, so it stops before
                // touching the bindings or fragments.
                if (isViewDestroyed()) {
                    return;
                }
                if (response != null && response.data != null) {
                    result = response.data;
                    // writingFragment and writtenFragment are set in createModelPagers, so they must exist
                    // before any response comes back.
                    writingFragment.updateData(result.getWritingList());
                    writtenFragment.updateData(result.getWriteUpList());
                    // Runs after both updates because it reads the current page fragment's new
                    // data to decide the title.
                    updateEditButtonVisibleState();
                    showContentView();
                    loadingClose();
                } else {
                    // A response with no data is treated like a failure; result keeps its previous
                    // value.
                    showErrorView();
                    loadingClose();
                }
            }

            @Override
            public void onFailed(String message) {
                showErrorView();
                loadingClose();
            }
        });
    }

    /**
     * Clears the title when there is no result, no adapter or an empty current page. Otherwise it
     * shows the open-mode or closed-mode text matching that page's isOpenEdit. For example, page 1
     * with three items not in edit mode gets the closed-mode text.
     */
    private void updateEditButtonVisibleState() {
        if (result == null) {
            actionbarBinding.setTitle(null);
            return;
        }
        if (getViewPagerAdapter() != null) {
            int currentItem = getViewPager().getCurrentItem();
            ModelPager item = getViewPagerAdapter().getModelPagers()[currentItem];
            if (item.fragment instanceof EditableList) {
                EditableList fragment = (EditableList) item.fragment;
                if (fragment.getData().isEmpty()) {
                    actionbarBinding.setTitle(null);
                } else {
                    actionbarBinding.setTitle(fragment.isOpenEdit() ? "\u5b8c\u6210" : "\u6279\u91cf\u9009\u62e9");
                }
            }
        } else {
            actionbarBinding.setTitle(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a MessageEventRefresh on the bus for other listeners, then releases
        // SwipeMenuLayout's class-level cached view.
        EventHelper.eventSend(new MessageEventRefresh(7));
        SwipeMenuLayout.releaseCachedView();
    }

    @Override
    public void onPageSelected(int position, int lastPosition) {
        super.onPageSelected(position, lastPosition);
        // Each page change recomputes the title from the newly shown page.
        updateEditButtonVisibleState();
    }

    @Override
    public void bindEventByQsPlugin() {
        // Each handler's parameter class selects which bus events it receives and which onEvent
        // overload it calls; all of them are removed in unbindEventByQsPlugin.
        EventHelper.register(this, new EventHandler[]{
                new RefreshEventHandler(this, EmptyBean.class),
                new ReloadEventHandler(this, PairBean.class),
                new EditModeEventHandler(this, StringListBean.class)
        });
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    /**
     * EmptyBean and PairBean events both reload with the loading dialog; the beans' contents are
     * not read.
     */
    public void onEvent(EmptyBean bean) {
        requestData(true);
    }

    public void onEvent(PairBean bean) {
        requestData(true);
    }

    /**
     * Closes edit mode on the current page and restores the tabs and title; the bean is not read.
     */
    public void onEvent(StringListBean bean) {
        switchEditMode(false);
    }

}
