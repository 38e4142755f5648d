/*
 * Lists the generated fonts and puts a per-row edit state on them, wrapping each server item in
 * ListItem. The activity pushes data in through updateData, and the action-bar button toggles edit
 * mode through setOpenEdit.
 */
package com.dalnezo.makefont.main.myfont;

import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.base.fragment.SuperListFragment;
import com.dalnezo.makefont.base.model.ListItem;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 已生成
 *
 */
public class FragmentMainMyFontsWritten extends SuperListFragment<ListItem<MainMakeFontItem>> implements EditableList {
    public static final String TAG = "FragmentMainMyFontsWriting";


    private List<MainMakeFontItem> dataList;

    /**
     * Builds a new wrapper for each item on every update.
     */
    private List<ListItem<MainMakeFontItem>> castData(List<MainMakeFontItem> dataList) {
        List<ListItem<MainMakeFontItem>> result = new ArrayList<>();
        for (MainMakeFontItem mainMakeFontItem : dataList) {
            result.add(new ListItem<>(mainMakeFontItem));
        }
        return result;
    }

    @Override
    public void onReloadData() {

    }

    @Override
    public ListAdapterItem<ListItem<MainMakeFontItem>> getListAdapterItem(int type) {
        return new MyFontsWrittenAdapterItem();
    }

    @Override
    public boolean isOpenEdit() {
        List<ListItem<MainMakeFontItem>> data = getData();
        // All items share one edit state, so checking the first item is enough. An empty list
        // reports false.
        return data.isEmpty() ? false : data.get(0).editState == 2;
    }

    @Override
    public void setOpenEdit(boolean openEdit) {
        List<ListItem<MainMakeFontItem>> data = getData();
        for (ListItem<MainMakeFontItem> item : data) {
            // 2: editing, 0: normal
            item.editState = openEdit ? 2 : 0;
        }
        // The rows are redrawn so that they show the new edit state.
        updateAdapter();
    }

    private void update() {
        if (null == dataList || dataList.isEmpty()) {
            // A null or empty list clears the view.
            setData(null);
        } else {
            setData(castData(dataList));
        }
    }

    @Override
    public void updateData(List<MainMakeFontItem> dataList) {
        this.dataList = dataList;
        update();
    }
}
