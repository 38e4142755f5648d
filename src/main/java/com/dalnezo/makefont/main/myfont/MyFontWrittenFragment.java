/*
 * Shows the write-up-list fonts as selectable rows and deletes one or several through
 * MyFontPresenter, like the writing page but without the swipe hint or dispatcher. updateData
 * wraps each font in a new SelectableItem. setOpenEdit switches all rows into or out of selection
 * mode and shows the emptyContainer bar. Tapping that bar's emptyTextView deletes the selected
 * rows as a batch.
 */
package com.dalnezo.makefont.main.myfont;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ISuperRecyclerView;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.fragment.BaseRecyclerFragment;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.databinding.MyFontsWrittenBinding;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.main.myfont.presenter.MyFontPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyFontWrittenFragment extends BaseRecyclerFragment<MyFontPresenter, SelectableItem<MainMakeFontItem>> implements EditableList {
    /**
     * Raw list last given by the activity; the adapter holds the wrappers built from it.
     */
    private List<MainMakeFontItem> dataList;


    public MyFontWrittenFragment() {
    }

    @Override
    public void updateData(List<MainMakeFontItem> dataList) {
        this.dataList = dataList;
        update();
    }

    @Override
    public boolean isOpenEdit() {
        List<SelectableItem<MainMakeFontItem>> data = getData();
        // The first item's editMode stands for the whole list, so an empty list reads as not
        // editing.
        return !data.isEmpty() && data.get(0).editMode == 1;
    }

    @Override
    public void setOpenEdit(boolean openEdit) {
        List<SelectableItem<MainMakeFontItem>> data = getData();
        // There is no early return for an empty list, so the loop does nothing and the bar still
        // follows openEdit. Each row is reset to closed swipe and unselected.
        for (SelectableItem<MainMakeFontItem> item : data) {
            item.editMode = openEdit ? 1 : 0;
            item.swipeState = 0;
            item.selected = false;
        }
        updateAdapter();
        contentBinding.emptyContainer.setVisibility(openEdit ? View.VISIBLE : View.GONE);
    }

    private void update() {
        // A null or empty list clears the adapter.
        if (dataList != null && !dataList.isEmpty()) {//加上编辑状态和选中状态
            setData(castData(dataList));
        } else {
            setData(null);
        }
    }

    /**
     * Set in onCreateContentView; setOpenEdit and onViewClick read it, so both need the view to
     * exist first.
     */
    private MyFontsWrittenBinding contentBinding;

    @Override
    public Object createPresenter() {
        BasePresenter<ISuperRecyclerView<SelectableItem<MainMakeFontItem>>> presenter = new MyFontPresenter();
        presenter.attachView(this);
        return presenter;
    }


    /**
     * Builds new wrappers on every call, so no earlier edit or selection state carries over.
     */
    private List<SelectableItem<MainMakeFontItem>> castData(List<MainMakeFontItem> dataList) {
        List<SelectableItem<MainMakeFontItem>> retList = new ArrayList<>();
        for (MainMakeFontItem item : dataList) {
            retList.add(new SelectableItem<>(item));
        }
        return retList;
    }


    @Override
    public void onReloadData() {

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Gathers rows whose selected flag is set and does nothing if none are selected. This page
        // passes false where the writing page passes true.
        if (v == contentBinding.emptyTextView) {
            List<SelectableItem<MainMakeFontItem>> data = getData();
            if (data.isEmpty()) {
                return;
            }
            ArrayList<SelectableItem<MainMakeFontItem>> selectedDataList = new ArrayList<>();
            for (SelectableItem<MainMakeFontItem> bean : data) {
                if (bean.selected) {
                    selectedDataList.add(bean);
                }
            }
            if (selectedDataList.size() > 0) {
                //批量删除接口
                MyFontPresenter presenter = (MyFontPresenter) getPresenter();
                presenter.deleteFontsAsync(selectedDataList, false);
            }
        }
    }


    @Override
    public void onReceiveAdapterItemEvent(int eventType, SelectableItem<MainMakeFontItem> itemData, int position) {
        // The superclass handler runs first; then event type 0 deletes that single font.
        super.onReceiveAdapterItemEvent(eventType, itemData, position);
        if (eventType == 0) {
            MyFontPresenter presenter = (MyFontPresenter) getPresenter();
            presenter.deleteFont(itemData, false);//删除单个字体
        }
    }

    @Override
    public AdapterItem2<SelectableItem<MainMakeFontItem>> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup container, int viewType) {
        // Rows use MyFontItemHolderV2, which, unlike the writing page's holder, takes no
        // dispatcher.
        return new MyFontItemHolderV2(inflater, container);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Adds one fixed gap, taken from the width_15 dimension, below every row.
        int dimensionPixelSize = (int) requireContext().getResources().getDimension(R.dimen.width_15);
        return new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, dimensionPixelSize);
            }
        };
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        contentBinding = MyFontsWrittenBinding.inflate(inflater, parent, true);
        // The binding receives this fragment as its listener, and the batch bar stays hidden until
        // setOpenEdit(true).
        contentBinding.setListener(this);
        contentBinding.emptyContainer.setVisibility(View.GONE);
        return contentBinding.getRoot();
    }


}
