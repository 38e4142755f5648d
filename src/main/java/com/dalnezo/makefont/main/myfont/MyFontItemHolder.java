/*
 * Binds one selectable font entry in a swipe-to-delete list row, showing its name and a type label
 * chosen from the font's origin flags. Clicks are routed by view: the delete icon passes the item
 * up to the adapter with action code 0. The row body either toggles selection in edit mode or asks
 * the dispatcher to load the font. The edit icon opens the font-info screen for a result. All rows
 * share the adapter's data list, so a click can first clear marks on any row and refresh the whole
 * list. bindData must run before any click, since every handler reads currentItem.
 */
package com.dalnezo.makefont.main.myfont;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.createrttf.ActivityEditFontInfo;
import com.dalnezo.makefont.createrttf.FontCreateDispatcher;
import com.dalnezo.makefont.databinding.ItemMyFontsWritingNewBaseBinding;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.garletix.qsbase.plugin.route.QsRoute;

public class MyFontItemHolder extends AdapterItem2<SelectableItem<MainMakeFontItem>> {

    /**
     * Receives the font id to load when a row is tapped outside edit mode.
     */
    private final FontCreateDispatcher listener;
    private SelectableItem<MainMakeFontItem> currentItem;

    private ItemMyFontsWritingNewBaseBinding binding;

    public MyFontItemHolder(LayoutInflater inflater, ViewGroup parent, FontCreateDispatcher emitter) {
        super(inflater, parent);
        listener = emitter;
    }

    /**
     * Walks every item in the adapter's list, not only this row, and resets any with markState 1.
     * The adapter is refreshed only when at least one mark was cleared. The returned flag lets a
     * tap that merely dismissed marks stop there.
     */
    private boolean clearMarkedItems() {
        boolean hasMark = false;
        for (SelectableItem<MainMakeFontItem> item : getAdapter().getData()) {
            if (isMarked(item)) {
                clearMark(item);// 清除所有已标记的item元素，并刷新列表
                hasMark = true;
            }
        }
        if (hasMark) {
            getAdapter().updateAdapter();
        }
        return hasMark;
    }

    private boolean isEditMode() {
        // Only editMode value 1 counts as edit mode; any other value is normal mode.
        return currentItem.editMode == 1;
    }

    private boolean isMarked(SelectableItem item) {
        return item.markState == 1;
    }

    private void clearMark(SelectableItem item) {
        item.markState = 0;
    }

    private void openEditInfo() {
        // The result is ignored: the edit screen opens whether or not marks were cleared.
        clearMarkedItems();
        QsRoute.withClass(ActivityEditFontInfo.class)
                .putString("fontID", currentItem.data.fontId)
                .start(getActivity(), MyFontActivity.REQUEST_EDIT);
        AnalyticsEvents.reportEvent(getContext(), null, 110);
    }

    private void handleItemClick() {
        // In edit mode a tap only flips selection and redraws the check image; no font is loaded.
        if (isEditMode()) {
            currentItem.selected = !currentItem.selected;
            refreshEditState();
        } else if (!SwipeMenuLayout.hasOpenedMenu() && !clearMarkedItems()) {
            LogUtil.logError(getClass().getSimpleName(), "onItemClicked..........." + currentItem.data.fontId);
            listener.loadFontById(currentItem.data.fontId);
            AnalyticsEvents.reportEvent(getContext(), null, 1);
        }
    }

    private void refreshEditState() {
        if (isEditMode()) {
            // Swiping is turned off while selecting, so the delete menu cannot be dragged open.
            // The elevation of 30 lifts the row, and it drops back to 0 outside edit mode.
            binding.swipeLayout.setSwipeEnable(false);
            binding.checkImage.setVisibility(View.VISIBLE);
            binding.checkImage.setSelected(currentItem.selected);
            binding.itemLayout.setElevation(30);
        } else {
            binding.swipeLayout.setSwipeEnable(true);
            binding.checkImage.setVisibility(View.GONE);
            binding.itemLayout.setElevation(0);
        }
        // Any open menu is closed on every refresh, so a rebound or mode-switched row never keeps
        // a stale open menu.
        if (binding.swipeLayout.isMenuOpen()) {
            binding.swipeLayout.closeMenu();
        }
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup parent) {
        binding = ItemMyFontsWritingNewBaseBinding.inflate(inflater, parent, false);
        // The layout's click bindings call back into onViewClick through this holder.
        binding.setListener(this);
        binding.swipeLayout.setLeftSwipe(false);
        return binding.getRoot();
    }

    @Override
    protected void bindData(SelectableItem<MainMakeFontItem> item, int position, int totalCount) {
        // Stored before refreshEditState, which reads it, and kept for the click handlers.
        currentItem = item;
        refreshEditState();
        MainMakeFontItem fontItem = item.data;
        binding.nameText.setText(fontItem.getZiku_name());

        // The OCR flag is checked before the scan flag; a font with neither gets the third,
        // on-screen handwriting label.
        if (fontItem.isOcrFont()) {
            binding.typeText.setText("任意字稿");
        } else if (fontItem.isScanFont()) {
            binding.typeText.setText("模板纸写");
        } else {
            binding.typeText.setText("屏幕手写");
        }

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == binding.deleteImage) {
            // Deletion is not done here: the item goes up through notifyAction with code 0 for the
            // adapter's owner to handle.
            notifyAction(0, currentItem, 0);
        } else if (v == binding.itemLayout) {
            handleItemClick();
        } else if (v == binding.editImage) {
            openEditInfo();
        }
    }

}
