/*
 * Binds one selectable written-font entry in a swipe-to-delete row, loading the item's getTmpic()
 * image into the row. Clicks are routed by view: imageView2 passes the item up with action code 0,
 * shadowFrame toggles selection in edit mode or opens the public detail page, and imageView3 opens
 * the font-info editor for a result. Marks are shared across the adapter's list, so a tap can
 * clear them on every row and refresh the list. bindData must run before any click, because the
 * handlers read currentItem.
 */
package com.dalnezo.makefont.main.myfont;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.createrttf.ActivityEditFontInfo;
import com.dalnezo.makefont.databinding.ItemMyFontsWrittenBinding;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.garletix.qsbase.plugin.route.QsRoute;

public class MyFontItemHolderV2 extends AdapterItem2<SelectableItem<MainMakeFontItem>> {

    private SelectableItem<MainMakeFontItem> currentItem;

    private ItemMyFontsWrittenBinding binding;

    public MyFontItemHolderV2(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    /**
     * Resets markState on every adapter item with mark 1 and refreshes the list once if any
     * changed. It returns whether anything was cleared, so a tap that only dismissed marks goes no
     * further.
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
        // Only editMode value 1 means edit mode.
        return currentItem.editMode == 1;
    }

    private boolean isCurrentMarked() {
        return isMarked(currentItem);
    }

    private boolean isMarked(SelectableItem item) {
        return item.markState == 1;
    }

    private void clearMark(SelectableItem item) {
        item.markState = 0;
    }

    private void openEditInfo() {
        // Unlike a row tap, the edit icon clears marks only when this row itself is marked; marks
        // on other rows are otherwise left in place.
        if (isCurrentMarked()) {
            clearMarkedItems();
        }
        QsRoute.withClass(ActivityEditFontInfo.class)
                .putString("fontID", currentItem.data.fontId)
                .start(getActivity(), MyFontActivity.REQUEST_EDIT);
        AnalyticsEvents.reportEvent(getContext(), null, 110);
    }

    private void handleItemClick() {
        // In edit mode a tap only toggles selection and redraws the check image.
        if (isEditMode()) {
            currentItem.selected = !currentItem.selected;
            refreshEditState();
        } else if (!SwipeMenuLayout.hasOpenedMenu() && !clearMarkedItems()) {
            FontDetailPublicActivity.start(getContext(), currentItem.data.fontId);
        }
    }

    private void refreshEditState() {
        if (isEditMode()) {
            // Swiping is disabled while selecting; unlike the other row holder, no elevation is
            // changed.
            binding.swipeMenu.setSwipeEnable(false);
            binding.imageView1.setVisibility(View.VISIBLE);
            binding.imageView1.setSelected(currentItem.selected);
        } else {
            binding.swipeMenu.setSwipeEnable(true);
            binding.imageView1.setVisibility(View.GONE);
        }
        // Any open menu is closed on each refresh, so a rebound or mode-switched row never shows a
        // stale open menu.
        if (binding.swipeMenu.isMenuOpen()) {
            binding.swipeMenu.closeMenu();
        }
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup parent) {
        binding = ItemMyFontsWrittenBinding.inflate(inflater, parent, false);
        // The layout's click bindings reach onViewClick through this holder set as the view model.
        binding.setViewModel(this);
        binding.swipeMenu.setLeftSwipe(false);
        return binding.getRoot();
    }

    @Override
    public void onViewClick(View v) {
        if (v == binding.imageView2) {
            // Deletion is left to the adapter's owner: the item is passed up through notifyAction
            // with code 0.
            notifyAction(0, currentItem, 0);
        } else if (v == binding.shadowFrame) {
            handleItemClick();
        } else if (v == binding.imageView3) {
            openEditInfo();
        }
    }

    @Override
    protected void bindData(SelectableItem<MainMakeFontItem> item, int position, int totalCount) {
        // Set before refreshEditState, which reads editMode and selected from it.
        currentItem = item;
        refreshEditState();
        MainMakeFontItem fontItem = item.data;
        // The image is fetched through the loader on every bind, so a recycled row gets the new
        // item's picture.
        ImageLoader2.Builder builder = ImageLoader2.builder();
        builder.load(fontItem.getTmpic());
        builder.into(binding.imageView4);
    }
}
