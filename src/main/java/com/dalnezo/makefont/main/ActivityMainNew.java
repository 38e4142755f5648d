package com.dalnezo.makefont.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.commbean.MessageNewCount;
import com.dalnezo.makefont.main.event2.IntHolder;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.event2.StringHolder;
import com.dalnezo.makefont.main.fragment.FontTraceFragment;
import com.dalnezo.makefont.main.fragment.MainFontStoreFragment;
import com.dalnezo.makefont.main.fragment.MakeFontFragment;
import com.dalnezo.makefont.main.message.MessageService;
import com.dalnezo.makefont.main.presenter.MainPresenter;
import com.dalnezo.makefont.main.update.AppUpdater;
import com.dalnezo.makefont.model.TypedBean;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

/**
 * Main screen: the font-trace, make-font and font-store tabs, the launch intent's targets (through
 * MainPresenter), the update check and the unread message count shown on the tabs.
 */
public class ActivityMainNew extends BaseActivitySupport<MainPresenter> {
    private final Fragment[] fragments = {new FontTraceFragment(), new MakeFontFragment(), new MainFontStoreFragment()};
    private final int[] tabIds = {R.id.tab_font_trace, R.id.tab_make_font, R.id.tab_font_store};
    private int currentTab = -1;
    private View msgDot;
    private AppUpdater appUpdater;

    @Override public int contentViewLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override public Object createPresenter() {
        MainPresenter presenter = new MainPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        msgDot = view.findViewById(R.id.iv_main_msg_dot);
        for (int id : tabIds) {
            view.findViewById(id).setOnClickListener(this::onViewClick);
        }
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.main_container, fragment).hide(fragment);
        }
        transaction.commitNow();
        selectTab(0);
        MainPresenter presenter = getPresenter();
        presenter.loginIfNeeded();
        presenter.dispatchImportFont();
        presenter.dispatchDeepLink();
        presenter.dispatchTargetUser(getIntent());
        presenter.dispatchProductId(getIntent());
        presenter.dispatchSplash(getIntent());
        presenter.dispatchNavigation();
        presenter.dispatchStatistics();
        appUpdater = new AppUpdater(this);
        appUpdater.registerCheckCallback();
    }

    @Override protected void onResume() {
        super.onResume();
        refreshMsgUnreadCount(false);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (appUpdater != null) appUpdater.cancelPendingCallbacks();
    }

    @Override public void onViewClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (v.getId() == tabIds[i]) selectTab(i);
        }
    }

    public void selectTab(int index) {
        if (index == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) transaction.hide(fragments[currentTab]);
        transaction.show(fragments[index]).commitNow();
        if (fragments[index] instanceof SuperFragment) {
            ((SuperFragment) fragments[index]).initDataWhenDelay();
        }
        currentTab = index;
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * unreadOnly shows the stored counts; otherwise the new counts are fetched from the server
     * after the newest item each message list has seen.
     */
    public void refreshMsgUnreadCount(boolean unreadOnly) {
        QsThreadPollHelper.runOnHttpThread(new MainNewUnreadCountTask(this, unreadOnly));
    }

    public void refreshMsgUnreadCount_QsThread_0(boolean unreadOnly) {
        int userId = UserSession.getInstance().getUserId();
        if (unreadOnly || userId <= 0) {
            QsThreadPollHelper.post(new MainNewRedDotTask(this));
            return;
        }
        MessageService.getInstance().fetchNewCount(userId,
                ConfigPrefs.getString(this, "msg_assistant_first_item_date" + userId, "0"),
                ConfigPrefs.getString(this, "msg_font_make_first_item_id" + userId, "0"),
                ConfigPrefs.getString(this, "msg_like_first_item_id" + userId, "0"),
                ConfigPrefs.getString(this, "msg_follow_first_item_date" + userId, "0"),
                new ResultCallback<MessageNewCount>() {
                    @Override public void onSuccess(MessageNewCount data) {
                        QsThreadPollHelper.post(new MainNewMsgCountTask(ActivityMainNew.this, data));
                    }

                    @Override public void onFailure(String errorMessage) {
                        QsThreadPollHelper.post(new MainNewRedDotTask(ActivityMainNew.this));
                    }
                });
    }

    public void refreshMsgRedDot_QsThread_1() {
        int id = UserSession.getInstance().getUserId();
        int total = ConfigPrefs.getInt(this, "msg_assistant_new_count" + id, 0)
                + ConfigPrefs.getInt(this, "msg_font_make_new_count" + id, 0)
                + ConfigPrefs.getInt(this, "msg_like_new_count" + id, 0)
                + ConfigPrefs.getInt(this, "msg_follow_new_count" + id, 0);
        if (msgDot != null) {
            msgDot.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        }
        EventHelper.eventPost(new IntHolder(total));
    }

    public void setMsgCountRecord_QsThread_2(MessageNewCount msgCount) {
        int id = UserSession.getInstance().getUserId();
        ConfigPrefs.putInt(this, "msg_assistant_new_count" + id, msgCount.assist_new);
        ConfigPrefs.putInt(this, "msg_font_make_new_count" + id, msgCount.zikumake_new);
        ConfigPrefs.putInt(this, "msg_like_new_count" + id, msgCount.zan_new);
        ConfigPrefs.putInt(this, "msg_follow_new_count" + id, msgCount.gz_new);
        refreshMsgRedDot_QsThread_1();
    }

    public void onEvent(StringHolder holder) {
        refreshMsgUnreadCount(true);
    }

    public void onEventMainThread(MessageEventRefresh event) {
        if (event.getType() == MessageEventRefresh.TYPE_UPDATE_MAIN_MESSAGE) {
            refreshMsgUnreadCount(false);
        }
    }

    public void onEvent(TypedBean bean) {
        ShoppingCartManager.getInstance().refresh();
    }

    @Override public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new MainNewEventHandler(this, StringHolder.class),
                new MainNewMainThreadHandler(this, MessageEventRefresh.class),
                new MainNewMessageEventHandler(this, TypedBean.class)});
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
