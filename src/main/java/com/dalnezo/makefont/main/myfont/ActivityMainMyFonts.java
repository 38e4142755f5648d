/*
 * Shows the user's fonts on a two-page pager, one page for fonts still being written and one for
 * generated fonts, and drives an action-bar button that turns edit mode on and off for the visible
 * page. initData starts the first load, and each font list or font state event starts another,
 * this time with a loading indicator. requestData hands the work to the http thread, where
 * requestData_QsThread_0 enqueues the getMyFontList call, and MyFontsRequestCallback writes result
 * and pushes the lists into both fragments. The fragment fields are filled in createModelPagers,
 * which has to run before any callback uses them.
 */
package com.dalnezo.makefont.main.myfont;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.SuperViewPagerActivity;
import com.dalnezo.makefont.base.model.PagerItem;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.core.event.FontListChangedEvent;
import com.dalnezo.makefont.core.event.FontStateChangedEvent;
import com.dalnezo.makefont.core.http.HttpHelper;
import com.dalnezo.makefont.databinding.ActionbarMainMyfontsBinding;
import com.dalnezo.makefont.javaBean.MainMakeFontList;
import com.dalnezo.makefont.main.event.MainEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

/**
 * @describe 我的字体主界面
 */
public class ActivityMainMyFonts extends SuperViewPagerActivity {
    /**
     * onActivityResult reacts only when this request code comes back together with RESULT_OK.
     */
    public static final int REQUEST_EDIT = 10000;


    private ActionbarMainMyfontsBinding actionbarBinding;
    FragmentMainMyFontsWriting writingFragment;
    FragmentMainMyFontsWritten writtenFragment;
    /**
     * Last font list from the server. It stays null until the first successful response, and while
     * it is null the action button has no label and clicks on it are ignored.
     */
    MainMakeFontList result;

    /**
     * The button's own label stores the edit state: "管理" means edit mode is off, so the next click
     * should turn it on.
     */
    private boolean isButtonShowEditText() {
        return actionbarBinding.actionButton.getText().toString().equals("管理");
    }

    /**
     * Sets the label from the visible page: "取消" while that page is editing, no label when its
     * list is empty, and "管理" otherwise. A page that is not an EditableList leaves the label as it
     * is.
     */
    final void updateEditButtonVisibleState() {
        if (result == null || getViewPagerAdapter() == null) {
            actionbarBinding.setActionText((CharSequence) null);
            return;
        }
        int currentItem = getViewPager().getCurrentItem();
        PagerItem pagerItem = getViewPagerAdapter().getPagerItem(currentItem);
        Fragment fragment = pagerItem.fragment;
        if (fragment instanceof EditableList) {
            EditableList editableList = (EditableList) fragment;
            if (editableList.isOpenEdit()) {
                actionbarBinding.setActionText("取消");
            } else if (editableList.getData().isEmpty()) {
                actionbarBinding.setActionText((CharSequence) null);
            } else {
                actionbarBinding.setActionText("管理");
            }
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // Both handlers are removed again in unbindEventByQsPlugin.
        EventHelper.register(this,
                new EventHandler[]{new FontListChangedEventHandler(this, FontListChangedEvent.class),
                new FontStateChangedEventHandler(this, FontStateChangedEvent.class)});
    }

    @Override
    public PagerItem[] createModelPagers() {
        // Both fragments are kept in fields so that MyFontsRequestCallback can push the server
        // lists into them.
        writingFragment = new FragmentMainMyFontsWriting();
        PagerItem a = new PagerItem();
        a.fragment = writingFragment;
        a.title = "书写中";
        writtenFragment = new FragmentMainMyFontsWritten();
        PagerItem b = new PagerItem();
        b.fragment = writtenFragment;
        b.title = "已生成";
        return new PagerItem[]{a, b};
    }

    @Override
    public int contentViewBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_main_my_fonts;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Swiping between the pages is turned off.
        getViewPager().setCanScroll(false);
        // The first load passes false, so loading() is not called. The content or error view
        // reports the outcome instead.
        requestData(false);
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            String hasTTF = data.getStringExtra("hasTTF");
            boolean isEditName = data.getBooleanExtra("isEditName", false);
            // 需要修改名字
            if (!"0".equals(hasTTF) && isEditName) {
                CommonDialog mTipDialog = new CommonDialog();
                mTipDialog.setTitle(R.string.tip_dlg_title)
                        .setMessage("提交成功，字体名称修改稍有延迟，修改成功后会发送至您绑定的邮箱，请注意查收")
                        .setPositiveButton(1, "好的")
                        .setOnClickListener(which -> {
                            // Pressing the positive button (id 1) clears the ImageLoader disk and
                            // memory caches, so images shown later are loaded again rather than
                            // taken from the cache.
                            if (which == 1) {
                                ImageLoader.getInstance().clearDiskCache();
                                ImageLoader.getInstance().clearMemoryCache();
                            }
                        }).setCancelAble(false);
                mTipDialog.show(this);
            } else {
                ToastUtils.show("提交成功");
            }
        }
    }

    @Override
    public View onCreateActionbarView(LayoutInflater mInflater, ViewGroup container) {
        actionbarBinding = createDefaultActionbar(mInflater, container);
        actionbarBinding.setTitle("我的字体");
        actionbarBinding.setColor(getResources().getColor(R.color.orange_FF762B));
        return actionbarBinding.getRoot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventHelper.eventSend(new MainEvent(7));
    }

    /**
     * A font list change reloads the data with the loading indicator shown, and so does a font
     * state change (see the handler further down).
     */
    public void onEvent(FontListChangedEvent event) {
        requestData(true);
    }

    @Override
    public void onPageSelected(int fragmentIndex, int currentSelectedIndex) {
        super.onPageSelected(fragmentIndex, currentSelectedIndex);
        // The label has to follow the edit state of the page that has just come into view.
        updateEditButtonVisibleState();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == actionbarBinding.actionButton) {
            if (result == null || getViewPagerAdapter() == null) {
                return;
            }
            TextView textView = actionbarBinding.actionButton;
            // The label is read before it is changed because the label is the state. Example: it
            // shows "管理", so isButtonShowEditText is true, the label becomes "取消", and the page
            // gets setOpenEdit(true).
            boolean isButtonShowEditText = isButtonShowEditText();
            textView.setText(isButtonShowEditText ? "取消" : "管理");
            int currentItem = getViewPager().getCurrentItem();
            PagerItem pagerItem = getViewPagerAdapter().getPagerItem(currentItem);
            Fragment fragment = pagerItem.fragment;
            if (fragment instanceof EditableList) {
                ((EditableList) fragment).setOpenEdit(isButtonShowEditText);
            }
        }
    }

    public void requestData(boolean isSpringAnimation) {
        QsThreadPollHelper.runOnHttpThread(new RequestDataTask(this, isSpringAnimation));
    }

    // Runs on the http thread, started from requestData
    public void requestData_QsThread_0(boolean isSpringAnimation) {
        // Only the refreshes show loading. MyFontsRequestCallback calls loadingClose on success
        // and on failure.
        if (isSpringAnimation) {
            loading();
        }
        HttpHelper.enqueue(HttpHelper.create(FontApi.class).getMyFontList(),
                new MyFontsRequestCallback(this));
    }

    public void onEvent(FontStateChangedEvent event) {
        requestData(true);
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
