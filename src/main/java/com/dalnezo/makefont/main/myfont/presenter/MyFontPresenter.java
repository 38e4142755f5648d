/*
 * Deletes the user's fonts in stages across threads. deleteFont or deleteFontsAsync queue a
 * CheckDeleteTask on the HTTP thread. For fonts that are not createdOnly, that step first
 * refreshes review and sign status from the server, then posts a confirm dialog to the main thread
 * whose wording depends on count and sign state. Confirming sends one batch request with
 * comma-joined ids. On success the items leave the view, a StringListBean event is posted and a
 * LocalDeleteTask removes files on a worker thread. The createdOnly flag chosen at the start
 * travels through every stage.
 */
package com.dalnezo.makefont.main.myfont.presenter;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.ISuperRecyclerView;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.javaBean.MainMakeFontList;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.model.StringListBean;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.TypefaceLoader;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFontPresenter extends BasePresenter<ISuperRecyclerView<SelectableItem<MainMakeFontItem>>> {

    /**
     * Ids are joined with commas and no trailing one: ids 12, 34 and 56 give "12,34,56".
     */
    private void deleteFontsRemote(final List<SelectableItem<MainMakeFontItem>> items, final boolean createdOnly) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0, length = items.size(); i < length; i++) {
            builder.append(items.get(i).data.getZiku_id());
            if (i < length - 1) builder.append(',');
        }
        final String id = builder.toString();
        FontApi api = HttpClient.createService(FontApi.class);
        HttpClient.enqueueRequest(api.batchDeleteFonts(id), new HttpCallback<CommonResponse<Object>>() {
            @Override
            public void onSuccess(CommonResponse<Object> response) {
                hideLoading();
                // A null or non-OK response gets the same failure toast as a network error, and
                // the items stay in the view.
                if (response != null && response.isResponseOK()) {
                    getView().removeData(items);
                    EventHelper.eventPost(new StringListBean());
                    ToastUtils.showBigText("删除成功");

                    // 删除本地相关资源
                    deleteLocalAsync(items, createdOnly);
                } else {
                    ToastUtils.showBigTextWithIcon("删除失败", R.drawable.ic_camera_close);
                }
            }

            @Override
            public void onFailed(String failedText) {
                hideLoading();
                ToastUtils.showBigTextWithIcon("删除失败", R.drawable.ic_camera_close);
            }
        });
    }

    private void onDeleteConfirmed(List<SelectableItem<MainMakeFontItem>> items, boolean createdOnly, int action) {
        // Only the button registered with id 1 deletes; id 2 and any other action do nothing.
        if (action == 1) {
            deleteFontsRemote(items, createdOnly);
        }
    }

    private void showDeleteConfirm(final List<SelectableItem<MainMakeFontItem>> items, final boolean createdOnly) {
        String message = null;
        // Created fonts never mention signing. Otherwise a single font gets the contract notice
        // only if isSigned(), while the several-font message always carries the contract notice
        // without checking any item.
        if (createdOnly) {
            if (items.size() == 1) {
                MainMakeFontItem fontItem = items.get(0).data;
                message = "您确定要删除「" + fontItem.getZiku_name() + "」么？一旦删除，不可找回";
            } else {
                message = "确定删除这些字体么？一旦删除，不可找回";
            }
        } else {
            if (items.size() == 1) {
                MainMakeFontItem fontItem = items.get(0).data;
                if (fontItem.isSigned()) {
                    // 已签约的提示语
                    message = "您确定要删除「" + fontItem.getZiku_name() +
                            "」么？该字体已签约，删除后的字体售卖合约仍有效，您的字体销售分成将转入线下结算，结算周期不变。";
                } else {
                    // 未签约提示语
                    message = "您确定要删除「" + fontItem.getZiku_name() + "」么？一旦删除，不可找回";
                }
            } else {
                message = "确定要删除这些字体吗？有部分字体已签约，删除后的字体售卖合约仍有效，" +
                        "您的字体销售分成将转入线下结算，结算周期不变。";
            }
        }

        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(R.string.tip_dlg_title)
                .setMessage(message)
                .setPositiveButton(1, "确定")
                .setNegativeButton(2, "取消")
                .setOnClickListener(action -> onDeleteConfirmed(items, createdOnly, action))
                .setCancelAble(false);
        dialog.show(getActivity());
    }

    /**
     * Blocking network call, so it must run off the main thread. The view is checked for
     * destruction after the response returns, before any item is changed.
     */
    private void mergeReviewStatus(List<SelectableItem<MainMakeFontItem>> list) throws java.io.IOException {
        if (list == null || list.isEmpty()) {
            return;
        }
        FontApi api = HttpClient.createService(FontApi.class);
        CommonResponse<MainMakeFontList> response = HttpClient.executeRequest(api.getUserFonts());
        if (isViewDestroyed() || response == null || response.data == null) {
            return;
        }
        MainMakeFontList fontList = response.data;
        List<MainMakeFontItem> mainFonts = fontList.getWriteUpList();
        if (mainFonts == null || mainFonts.size() <= 0) {
            return;
        }
        // Each matched server entry is removed, so later items scan a shorter list. Example: with
        // three local items and two server matches, the list is empty after the second match and
        // the loop stops.
        for (SelectableItem<MainMakeFontItem> item : list) {
            int srcSize = mainFonts.size();
            if (srcSize == 0) break;

            for (int index = 0; index < srcSize; index++) {
                MainMakeFontItem fontItem = mainFonts.get(index);
                if (fontItem.getZiku_id().equals(item.data.getZiku_id())) {
                    // Only reviewStatus and isAllowSignSale are copied onto the local item; the
                    // other fields keep their local values.
                    item.data.reviewStatus = fontItem.reviewStatus;
                    item.data.isAllowSignSale = fontItem.isAllowSignSale;
                    mainFonts.remove(index);
                    break;
                }
            }
        }

    }

    public void checkBeforeDelete(List<SelectableItem<MainMakeFontItem>> list, boolean createdOnly) {
        // Created fonts skip the lookup because their confirm message does not depend on sign
        // status.
        if (!createdOnly) {
            showLoading();
            try {
                mergeReviewStatus(list);
            } catch (Exception e) {
                // Any failure aborts the delete with a network toast and no dialog; the finally
                // block hides loading on both paths.
                LogUtil.logThrowable(getTag(), e);
                ToastUtils.showResId(R.string.network_bad);
                return;
            } finally {
                hideLoading();
            }
        }
        // The dialog is a fragment: it is made and shown on the main thread.
        QsThreadPollHelper.post(() -> showDeleteConfirm(list, createdOnly));
    }

    public void deleteLocalFiles(List<SelectableItem<MainMakeFontItem>> list, boolean createdOnly) {
        // Created fonts lose their whole directory, named by font id under the created-fonts path.
        // Other fonts lose their typeface file and name picture, and then the typeface cache is
        // cleared.
        if (createdOnly) {
            for (SelectableItem<MainMakeFontItem> item : list) {
                String fontDirPath = UserConfig.getInstance().getCreatedFontsDirPath() + "/" + item.data.getZiku_id();
                File file = new File(fontDirPath);
                if (file.exists()) {
                    FileUtils.deleteFile(file, true);
                }
            }
        } else {
            for (SelectableItem<MainMakeFontItem> item : list) {
                ModelBaseFont model = item.data;
                if (model != null) {
                    FileUtils.deleteFiles(model.getTypefacePath(), model.getTypefaceNamePicPath());
                }
            }
            TypefaceLoader.clearCache();
        }

    }

    public void deleteFont(SelectableItem<MainMakeFontItem> item, boolean createdOnly) {
        // A single item is wrapped in a one-element list so it follows the same batch path.
        ArrayList<SelectableItem<MainMakeFontItem>> list = new ArrayList<>(1);
        list.add(item);
        deleteFontsAsync(list, createdOnly);
    }

    /**
     * 删除本地相关资源（后台线程删除文件）
     */
    private void deleteLocalAsync(List<SelectableItem<MainMakeFontItem>> list, boolean createdOnly) {
        QsThreadPollHelper.runOnWorkThread(new LocalDeleteTask(this, list, createdOnly));
    }

    public void deleteFontsAsync(List<SelectableItem<MainMakeFontItem>> list, boolean createdOnly) {
        // The HTTP thread is used because the first stage may make a blocking network request.
        QsThreadPollHelper.runOnHttpThread(new CheckDeleteTask(this, list, createdOnly));
    }
}
