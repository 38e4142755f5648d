/*
 * Drives the make-font screen: loads the user's font lists, builds the list rows, and runs a chain
 * of first-use prompts. loadDataAsync queues a MakeFontLoadTask carrying the cache and privacy
 * flags. loadFromNetwork can show cached data first, then makes a blocking request, and caches the
 * result. With the privacy flag set, a good response also posts the privacy check. The prompts run
 * in order: the privacy consent dialog or a server update, then the newbie guide, then the
 * assistant animation and the sale tips. The fontList field holds the last loaded list. It is
 * shared by row building, empty-tip text, the assistant check and the sale tips, so those steps
 * only work after a load has set it.
 */
package com.dalnezo.makefont.main.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.agreement.FontDataCache;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.applysign.FontSaleListActivity;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FontCreating;
import com.dalnezo.makefont.commview.ProtocolDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.ActivityCreateFont;
import com.dalnezo.makefont.createrttf.ActivityEditFontInfo;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.javaBean.MainMakeFontList;
import com.dalnezo.makefont.main.fragment.FontSaleTipsDialog;
import com.dalnezo.makefont.main.fragment.MakeFontFragment;
import com.dalnezo.makefont.main.update.AssistantHint;
import com.dalnezo.makefont.main.update.TipsGuide;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.ArrayList;
import java.util.List;

public class MakeFontPresenter extends BasePresenter<MakeFontFragment> {
    /**
     * Last list applied to the views, from cache or network; null until the first load.
     */
    private MainMakeFontList fontList;
    /**
     * Created at most once, the first time the assistant animation is shown; stopAssist uses it.
     */
    private AssistantHint assistHelper;
    private TipsGuide guideHelper;

    /**
     * Shows the guide only if it has not been marked shown for this user id. Its dismiss listener
     * then moves on to showAssistIfNeeded. If the guide was already shown, showAssistIfNeeded runs
     * at once, so the chain goes on either way.
     */
    private void checkNewbieGuide() {
        FragmentActivity ctx = getActivity();
        if (ctx == null) return;
        int uid = UserSession.getInstance().getUserId();

        if (!PersonalFontConfig.getInstance().isPersonalMainTipsShown(uid)) {
            LogUtil.logError(getTag(), "新手引导未展示过，展示新手引导.......");
            // A guide that already exists is not shown again, so a second call while one is up
            // does nothing.
            if (guideHelper == null) {
                guideHelper = new TipsGuide(ctx);
                guideHelper.setDismissListener(this::showAssistIfNeeded);
                guideHelper.show();
            }
        } else {
            LogUtil.logError(getTag(), "新手引导已展示过，不再展示.......");
            showAssistIfNeeded();
        }
    }

    /**
     * Turns a font list into adapter rows. Font rows get viewType 0. A null or empty list instead
     * yields a single viewType 1 placeholder holding the total font count. fillEmptyTip then fills
     * its text; with a null item, that text stays at the no-fonts default.
     */
    private List<SelectableItem<MainMakeFontItem>> buildItems(ArrayList<MainMakeFontItem> items, boolean isWritingList) {
        List<SelectableItem<MainMakeFontItem>> result = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            SelectableItem<MainMakeFontItem> item = new SelectableItem<>(null);
            item.viewType = 1;
            item.count = fontList.getTotalFontCount();
            result.add(item);
            fillEmptyTip(result, null);
            return result;
        }

        // Removes entries from the passed list itself. A writing list of 8 is cut to its first 5
        // before the rows are built.
        if (isWritingList && items.size() > 5) {
            // 正在制作的字库：只取前5条
            while (items.size() > 5) {
                items.remove(items.size() - 1);
            }
        }

        for (MainMakeFontItem fontItem : items) {
            // 更新本地缓存的写字完成数
            fontItem.updateLocalCompleteCount();
            SelectableItem<MainMakeFontItem> selectableItem = new SelectableItem<>(fontItem);
            selectableItem.viewType = 0;
            result.add(selectableItem);
        }
        return result;
    }


    /**
     * Keyed by user id, so each account reads only its own cached list.
     */
    private MainMakeFontList readCache() {
        String cacheKey = "cache_key_font_data_" + UserConfig.getInstance().userId;
        return FontDataCache.load(cacheKey, MainMakeFontList.class);
    }

    private void saveCache(MainMakeFontList data) {
        if (data != null) {
            String cacheKey = "cache_key_font_data_" + UserConfig.getInstance().userId;
            FontDataCache.save(data, cacheKey);
        }
    }

    /**
     * On success the consent is stored locally and the server-side tab state is updated, and the
     * guide chain continues. On failure the dialog only closes. The local flag stays unset and the
     * guide does not run, so a later checkPrivacy can prompt again.
     */
    private void onPrivacyAgreed(final DialogInterface dialog, int which) {
        showLoading();
        int uid = UserSession.getInstance().getUserId();
        UserApiClient.getInstance().updateTabState(uid, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                LogUtil.logError(getTag(), "用户同意隐私协议，告诉服务端.......");
                PersonalFontConfig.getInstance().setPersonalPrivacyPolicyShown(true);
                UserSession.getInstance().setShopId("1");
                dialog.dismiss();
                hideLoading();
                checkNewbieGuide();
            }

            @Override
            public void onFailure(String errorMessage) {
                dialog.dismiss();
                hideLoading();
            }
        });
    }


    /**
     * Writing items feed the banner and completed items feed the main list. Both go through
     * buildItems, so an empty list still produces a placeholder row.
     */
    private void updateViews(MainMakeFontList data) {
        if (isViewDestroyed()) return;

        List<SelectableItem<MainMakeFontItem>> writingItems = buildItems(data.getWritingList(), true);
        List<SelectableItem<MainMakeFontItem>> writeUpItems = buildItems(data.getWriteUpList(), false);
        getView().updateBanner(writingItems);
        getView().setData(writeUpItems);
    }

    /**
     * Needs both an activity and a loaded fontList. The assistant animation shows only for users
     * who have never created a font. The sale tips check runs whether or not the assistant shows.
     */
    public void showAssistIfNeeded() {
        FragmentActivity ctx = getActivity();
        if (isViewDestroyed()) return;
        if (ctx != null && fontList != null) {
            if (!fontList.hasCreateFont()) {
                LogUtil.logError(getTag(), "用户未创建过字体，展示助手动画.......");
                // The ViewStub is inflated by the first AssistantHint, so the helper is built only
                // once.
                if (assistHelper == null) {
                    ViewStub stub = getView().getAssistContainer();
                    assistHelper = new AssistantHint(ctx, stub);
                    assistHelper.show();
                }
            } else {
                LogUtil.logError(getTag(), "用户已经创建过字体，不再展示助手动画.......");
            }
            showSaleTips(fontList);
        }

    }

    /**
     * A userTab of "0" means the server has no record of consent. If consent is stored locally,
     * the server is told in the background and the guide starts without waiting for the reply.
     * Otherwise a dialog that cannot be cancelled asks for consent, and declining finishes every
     * activity on the stack.
     */
    public void checkPrivacy() {
        FragmentActivity ctx = getActivity();
        if (ctx == null) return;

        if ("0".equals(UserConfig.getInstance().userTab)) {
            LogUtil.logError(getTag(), "未展示过用户隐私协议.......");
            if (PersonalFontConfig.getInstance().isPersonalPrivacyPolicyShown()) {
                LogUtil.logError(getTag(), "本地记录显示已同意用户隐私协议，告诉服务端已同意隐私协议.......");
                int uid = UserSession.getInstance().getUserId();
                UserApiClient.getInstance().updateTabState(uid, new PrivacyAgreeCallback(this));
                checkNewbieGuide();
            } else {
                LogUtil.logError(getTag(), "本地记录显示未同意用户隐私协议，弹隐私协议对话框.......");
                ProtocolDialog.ProtocolDialogBuilder builder = new ProtocolDialog.ProtocolDialogBuilder(ctx);
                builder.setCancelable(false);
                builder.setPositiveListener((dialogInterface, i) -> onPrivacyAgreed(dialogInterface, i));
                builder.setNegativeListener((dialogInterface, i) -> ActivityStack.finishAll());
                builder.create().show();
            }
        } else {
            LogUtil.logError(getTag(), "用户已同意隐私协议，不再弹窗提示.......");
            // The server already has consent, so the local flag is synced before the guide chain
            // starts.
            PersonalFontConfig.getInstance().setPersonalPrivacyPolicyShown(true);
            checkNewbieGuide();
        }
    }

    /**
     * Checks the network first, then asks the server how many fonts the user has. An exception,
     * including a null response body, shows the failure toast. A count of "20" or more shows the
     * limit toast. "3" or an unparsable count, which becomes 0, opens the create screen.
     */
    public void createFont() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResId(R.string.network_not_available);
            return;
        }

        if (isViewDestroyed()) return;

        AnalyticsEvents.reportEvent(getContext(), null, 8);
        getView().loading();

        FontRepository.getInstance().fetchFontCreatingStatus(new ResultCallback<FontCreating>() {
            @Override
            public void onSuccess(FontCreating fontCreating) {
                if (isViewDestroyed()) return;
                getView().loadingClose();

                try {
                    int count = StringUtils.parseIntOrZero(fontCreating.ziku_count);
                    if (count >= 20) {
                        ToastUtils.showText("您的字体数已达到上限");
                    } else {
                        getView().intent2Activity(ActivityCreateFont.class);
                    }
                } catch (Exception e) {
                    ToastUtils.showText("字体创建失败，请重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (isViewDestroyed()) return;
                getView().loadingClose();
                ToastUtils.showText("字体创建失败，请重试");
            }
        });
    }

    /**
     * Delegates to the helper only if it was ever created; before that, this does nothing.
     */
    public void stopAssist() {
        if (assistHelper != null) {
            assistHelper.hideIfHidden();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isViewDestroyed()) return;
        // Only request code 10000 with RESULT_OK, as ActivityEditFontInfo sets it, is handled.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK && data != null) {
            // The matching row is renamed in a copy of the adapter data, which is then set back.
            // An empty fontId skips the rename but still shows the success message.
            String fontId = data.getStringExtra("fontId");
            String fontName = data.getStringExtra("fontName");
            String hasTTF = data.getStringExtra("hasTTF");
            boolean isEditName = data.getBooleanExtra("isEditName", false);
            if (!TextUtils.isEmpty(fontId)) {
                List<SelectableItem<MainMakeFontItem>> dataList = getView().copyData();
                for (int i = 0; i < dataList.size(); i++) {
                    SelectableItem<MainMakeFontItem> item = dataList.get(i);
                    if (item.data != null && fontId.equals(item.data.getZiku_id())) {
                        item.data.setZiku_name(fontName);
                        break;
                    }
                }
                getView().setData(dataList);
            }
            // A plain toast is shown when the font has no TTF or the name was not edited.
            // Otherwise a dialog explains that the rename is delayed, and its button 1 clears the
            // image loader's disk and memory caches.
            if ("0".equals(hasTTF) || !isEditName) {
                ToastUtils.showText("提交成功");
            } else {
                CommonDialog dialog = new CommonDialog();
                dialog.setTitle(R.string.tip_dlg_title)
                        .setMessage("提交成功，字体名称修改稍有延迟，修改成功后会发送至您绑定的邮箱，请注意查收")
                        .setPositiveButton(1, "好的").setOnClickListener(which -> {
                    if (which == 1) {
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                    }
                }).setCancelAble(false);
                dialog.show(getActivity());
            }
        }
    }

    /**
     * Sends the font id under the key "fontID" and reports analytics event 110 after starting the
     * editor.
     */
    public void editFontInfo(MainMakeFontItem item) {
        if (isViewDestroyed()) return;
        Intent intent = new Intent(getContext(), ActivityEditFontInfo.class);
        intent.putExtra("fontID", item.getZiku_id());
        // This uses request code 10000, matching onActivityResult.
        getView().startActivityForResult(intent, 10000);
        AnalyticsEvents.reportEvent(getContext(), null, 110);
    }


    /**
     * A pull-to-refresh style reload that skips the cache and the privacy check.
     */
    public void refreshData() {
        loadDataAsync(false, false);
    }

    private void postPrivacyCheck() {
        QsThreadPollHelper.post(new MakeFontInitTask(this));
    }

    /**
     * Blocks on executeRequest, so it is meant to run on the worker thread. With useCache set,
     * cached data is shown first and then replaced by the network result. A good response replaces
     * fontList, updates the views, stores the total count through setAddress and saves the cache.
     */
    public void loadFromNetwork(boolean useCache, boolean checkPrivacy) {
        if (useCache) {
            MainMakeFontList cached = readCache();
            if (cached != null) {
                fontList = cached;
                updateViews(cached);
            }
        }
        FontApi api = createApi(FontApi.class);
        CommonResponse<MainMakeFontList> response = executeRequest(api.getUserFonts());
        if (isViewDestroyed()) return;
        if (response != null) {
            if (response.isResponseOK()) {
                fontList = response.data;
                updateViews(response.data);
                UserSession.getInstance().setAddress(String.valueOf(fontList.getTotalFontCount()));
                if (checkPrivacy) {
                    postPrivacyCheck();
                }
                saveCache(response.data);
            } else {
                ToastUtils.showText(response.msg);
                getView().showErrorView();
            }
        } else {
            // On a null response it waits 500 ms. It then shows the error view if no content is
            // showing, or stops refreshing and keeps the stale content with a bad-network toast.
            SystemClock.sleep(500);
            if (!getView().isShowContentView()) {
                getView().showErrorView();
            } else {
                getView().stopRefreshing();
                ToastUtils.showResId(R.string.network_bad);
            }
        }
    }

    /**
     * Only acts on a list that is exactly one placeholder row. With an item of 60 completed
     * characters the tip asks for 40 more. At 100 it asks for 0 more, and above 100 it says the
     * font is ready to generate.
     */
    public void fillEmptyTip(List<SelectableItem<MainMakeFontItem>> items, MainMakeFontItem item) {
        if (fontList == null) return;
        if (items.size() == 1 && items.get(0).viewType == 1) {
            SelectableItem<MainMakeFontItem> empty = items.get(0);
            String tipText = "没有已生成的字体";
            if (fontList.hasCreateFont() && item != null) {
                int count = item.getComplete_count();
                if (count > 100) {
                    tipText = String.format("快去生成「%s」吧！", item.getZiku_name());
                } else {
                    tipText = String.format("再写%s个字「%s」就能生成啦!", 100 - count, item.getZiku_name());
                }
            }
            empty.text = tipText;
        }
    }


    /**
     * Each of the two dialogs is shown at most once, and its flag is committed right after
     * showing. Completed fonts take priority: 3 completed fonts with 1 signed gives a sale dialog
     * counting 2. With no completed fonts but some in progress, the creation tip shows instead.
     */
    private void showSaleTips(MainMakeFontList data) {
        if (data == null) return;
        boolean createShown = UserConfig.getInstance().hasShowFontCreateTips;
        boolean saleTipShown = UserConfig.getInstance().hasShowFontSaleTips;
        if (createShown && saleTipShown) {
            LogUtil.logError(getTag(), "已展示过两种出摊弹窗，不再展示.......");
            return;
        }
        ArrayList<MainMakeFontItem> writeUpList = data.getWriteUpList();
        if (writeUpList != null && writeUpList.size() > 0) {
            LogUtil.logError(getTag(), "有已生成的字体.......");
            if (!saleTipShown) {
                int count = 0;
                for (MainMakeFontItem item : writeUpList) {
                    if (!item.isSigned()) {
                        count++;
                    }
                }
                if (count > 0) {
                    FontSaleTipsDialog dialog = new FontSaleTipsDialog();
                    dialog.setTitle("喊你出摊儿");
                    dialog.setMessage(getFormattedString(R.string.font_sale_tips_rep_1, count));
                    dialog.setButtonText("签约售卖");
                    dialog.setOnClickListener(type -> onSaleTipClicked(type));
                    dialog.show(getView());
                    UserConfig.getInstance().hasShowFontSaleTips = true;
                    UserConfig.getInstance().commit();
                }
            }
        } else {
            LogUtil.logError(getTag(), "无已生成的字体.......");
            if (!createShown) {
                ArrayList<MainMakeFontItem> makeList = data.getWritingList();
                if (makeList != null && !makeList.isEmpty()) {
                    FontSaleTipsDialog dialog = new FontSaleTipsDialog();
                    dialog.setTitle("喊你出摊儿");
                    dialog.setMessage(getString(R.string.font_sale_create_tips));
                    dialog.setCancelAble(true);
                    dialog.show(getView());
                    UserConfig.getInstance().hasShowFontCreateTips = true;
                    UserConfig.getInstance().commit();
                }
            }
        }
    }


    /**
     * The dialog type is ignored; every click opens the sale list.
     */
    private void onSaleTipClicked(int dialogType) {
        openFontSaleList();
    }

    private void openFontSaleList() {
        if (getView() != null) {
            getView().intent2Activity(FontSaleListActivity.class);
        }
    }

    /**
     * Hands both flags to a MakeFontLoadTask on the HTTP thread.
     */
    public void loadDataAsync(boolean useCache, boolean checkPrivacy) {
        QsThreadPollHelper.runOnHttpThread(new MakeFontLoadTask(this, useCache, checkPrivacy));
    }
}
