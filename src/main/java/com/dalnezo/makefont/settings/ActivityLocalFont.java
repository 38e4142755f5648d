/*
 * Shows the locally stored fonts that LocalFontDb returns for the current user id, opens a font's
 * detail page, and in manage mode lets the user select fonts and delete them after a confirmation
 * dialog. onCreate loads and prunes the list before it builds any views. The activity, the adapter
 * and the item listener all work on the one allLocalFont list. The FontItem flags isEdit and
 * isSelected carry the UI state, and each deletion removes the item from that list, deletes its
 * file and then its database row. checkNetwork and showDataOrEmptyView recompute which of the
 * list, the empty view and the no-network view is visible.
 */
package com.dalnezo.makefont.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.util.NetworkState;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地字体列表
 */
public class ActivityLocalFont extends BaseActivitySupport implements View.OnClickListener {

    private View titleWarn;
    private TextView manager;
    private TextView delete;
    private View progress;
    private View content;
    private View nothing;
    private View noNetwork;
    /**
     * Manage-mode flag, toggled by the manager button and copied into every item's isEdit.
     */
    private boolean isEdit;

    private LocalFontAdapter adapter;

    /**
     * Shared with the adapter through replaceItems; deletions change this list directly, and
     * callers then hand it back to the adapter and refresh.
     */
    private ArrayList<FontItem> allLocalFont;

    /**
     * Action codes from the adapter: 1 means a selection changed, 2 deletes one font, 3 opens its
     * detail page; any other value is ignored.
     */
    private LocalFontAdapter.ItemActionListener localFontListener = new LocalFontAdapter.ItemActionListener() {
        @Override
        public void onItemAction(FontItem data, int what) {
            switch (what) {
                case 1:
                    // 选中状态变化，刷新删除按钮
                    boolean has = false;
                    // Stops at the first selected item. For example, with 5 items where items 2
                    // and 4 are selected, has becomes true at item 2 and the loop ends.
                    for (FontItem localFont : allLocalFont) {
                        if (localFont.isSelected) {
                            has = true;
                            break;
                        }
                    }
                    // When nothing is selected the delete button is disabled and gets one colour
                    // pair; otherwise it is enabled and gets another.
                    if (!has) {
                        delete.setEnabled(false);
                        delete.setBackgroundColor(Color.parseColor("#EAEAEA"));
                        delete.setTextColor(Color.parseColor("#B2B2B2"));
                    } else {
                        delete.setEnabled(true);
                        delete.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        delete.setTextColor(Color.parseColor("#FA533D"));
                    }
                    break;

                case 2:
                    // 删除单个字体
                    deleteFont(data);
                    // After the removal, an empty list switches the screen to the empty view.
                    showDataOrEmptyView();
                    break;
                case 3:
                    // 查看字体详情
                    FontDetailPublicActivity.start(ActivityLocalFont.this, String.valueOf(data.fontId));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView hands allLocalFont to the adapter
        // and checkNetwork reads its size.
        initData();
        initView();
    }

    private void initData() {
        allLocalFont = LocalFontDb.getInstance().getLocalFontsByOtherCreator(UserSession.getInstance().getUserId() + "");

        // Iterates over an array copy, because removing from the ArrayList inside a for-each over
        // that same list would throw ConcurrentModificationException.
        FontItem[] fontItems = allLocalFont.toArray(new FontItem[allLocalFont.size()]);
        for (FontItem fontItem : fontItems) {
            File file = new File(fontItem.getDownloadTypefacePath());
            // An entry whose font file no longer exists is dropped from both the list and the
            // database.
            if (!file.exists()) {
                allLocalFont.remove(fontItem);
                LocalFontDb.getInstance().deleteLocalFont(UserConfig.getInstance().userId, fontItem.fontId);
            }
        }

        // Every remaining item gets isSelf cleared.
        for (FontItem localFont : allLocalFont) {
            localFont.isSelf = false;
        }
    }

    private void initView() {
        setContentView(R.layout.activity_local_font);
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.activity_local_font_content));
        findViewById(R.id.activity_local_font_back).setOnClickListener(this);
        titleWarn = findViewById(R.id.activity_local_font_title_warn);
        manager = (TextView) findViewById(R.id.activity_local_font_manager);
        manager.setOnClickListener(this);
        delete = findViewById(R.id.activity_local_delete);
        delete.setOnClickListener(this);
        progress = findViewById(R.id.activity_local_font_progress_layout);
        content = findViewById(R.id.activity_local_font_content);
        nothing = findViewById(R.id.activity_local_nothing);
        noNetwork = findViewById(R.id.activity_local_font_no_network);
        noNetwork.setOnClickListener(this);

        RecyclerView localFontRv = findViewById(R.id.activity_local_font_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        localFontRv.setLayoutManager(linearLayoutManager);
        adapter = new LocalFontAdapter();
        adapter.replaceItems(allLocalFont);
        adapter.setItemListener(localFontListener);
        localFontRv.setAdapter(adapter);
        // Decides the first visibility state: the no-network view when offline, otherwise the list
        // or the empty view.
        checkNetwork();
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_local_font_back:
                onBackPressed();
                break;
            case R.id.activity_local_font_manager:
                // Each toggle clears every selection, so entering manage mode again starts with
                // nothing selected.
                isEdit = !isEdit;
                manager.setText(isEdit ? "完成" : "管理");
                // The delete bar is shown only in manage mode.
                delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);

                for (FontItem localFont : allLocalFont) {
                    localFont.isEdit = isEdit;
                    localFont.isSelected = false;
                }
                adapter.replaceItems(allLocalFont);
                adapter.notifyDataSetChanged();
                break;
            case R.id.activity_local_delete:
                deleteFontList();
                break;
            case R.id.activity_local_font_no_network:
                // Retry from the no-network view: the progress layout shows for 500 ms, then the
                // network is checked again.
                progress.setVisibility(View.VISIBLE);
                progress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        checkNetwork();
                    }
                }, 500l);

                break;
        }
    }


    /**
     * When offline, only the no-network view stays visible, whatever the list holds.
     */
    private void checkNetwork() {
        if (!NetworkState.isNetworkAvailable(this)) {
            noNetwork.setVisibility(View.VISIBLE);
            titleWarn.setVisibility(View.GONE);
            manager.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            nothing.setVisibility(View.GONE);
        } else {
            noNetwork.setVisibility(View.GONE);
            showDataOrEmptyView();
        }
    }

    /**
     * All four views depend only on whether the list is empty. With size 0, only the empty view
     * shows; with any larger size, the title warning, manager button and content show instead.
     */
    private void showDataOrEmptyView() {
        titleWarn.setVisibility(allLocalFont.size() == 0 ? View.GONE : View.VISIBLE);
        manager.setVisibility(allLocalFont.size() == 0 ? View.GONE : View.VISIBLE);
        content.setVisibility(allLocalFont.size() == 0 ? View.GONE : View.VISIBLE);
        nothing.setVisibility(allLocalFont.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The item leaves the list first. Its database row is removed only when File.delete returns
     * true; otherwise the failure is only logged.
     */
    private void deleteFont(FontItem data) {
        allLocalFont.remove(data);
        boolean delete = new File(data.getDownloadTypefacePath()).delete();
        if (delete) {
            LocalFontDb.getInstance().deleteLocalFont(UserSession.getInstance().getUserId() + "", data.fontId);
        } else {
            Log.e("cyl", "delete fail");
        }
    }


    private void deleteFontList() {
        CommonDialog dialog = new CommonDialog();
        // Button 1 is labelled cancel and button 2 confirm, and only action 2 deletes; the dialog
        // cannot be dismissed from outside.
        dialog.setTitle(R.string.tip_dlg_title)
                .setMessage("确认删除这些字体么？")
                .setPositiveButton(1, "取消")
                .setNegativeButton(2, "确认")
                .setOnClickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onClick(int action) {
                        // 2：确认删除
                        if (action == 2) {
                            // Walks from the end so each removal does not shift unvisited items.
                            // For example, with size 3 and items 0 and 2 selected, index 2 is
                            // removed, then index 1 is checked, then index 0 is removed.
                            int position = allLocalFont.size() - 1;
                            while (position >= 0) {
                                FontItem data = allLocalFont.get(position);
                                if (data.isSelected) {
                                    deleteFont(data);
                                }
                                position--;
                            }
                            // The adapter is given the pruned list again and redrawn before the
                            // empty-view check.
                            adapter.replaceItems(allLocalFont);
                            adapter.notifyDataSetChanged();
                            showDataOrEmptyView();
                        }
                    }
                })
                .setCancelAble(false);
        dialog.show(this);
    }
}
