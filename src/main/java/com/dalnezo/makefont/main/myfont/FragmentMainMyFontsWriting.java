/*
 * Lists the fonts that are still being written and keeps an edit state on each row. The first time
 * the list has data, it plays a hint animation once that opens and closes the first row's swipe
 * menu. The activity supplies the data through updateData, and each update wraps the items in
 * ListItem. A FontWriteHelper is created in initData, handed to the adapter items, and released in
 * onDestroy.
 */
package com.dalnezo.makefont.main.myfont;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.base.fragment.SuperListFragment;
import com.dalnezo.makefont.base.model.ListItem;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.createrttf.FontWriteHelper;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 书写中
 *
 */
public class FragmentMainMyFontsWriting extends SuperListFragment<ListItem<MainMakeFontItem>> implements EditableList {
    public static final String TAG = "FragmentMainMyFontsWriting";


    /**
     * Overlay that stays visible for the whole hint animation. It is looked up in initView.
     */
    private View maskRl;

    private List<MainMakeFontItem> dataList;
    private FontWriteHelper fontWriteHelper;

    /**
     * Builds a new ListItem wrapper for each server item, so the per-row edit state lives on the
     * wrapper and not on the bean.
     */
    private List<ListItem<MainMakeFontItem>> castData(List<MainMakeFontItem> dataList) {
        List<ListItem<MainMakeFontItem>> result = new ArrayList<>();
        for (MainMakeFontItem mainMakeFontItem : dataList) {
            result.add(new ListItem<>(mainMakeFontItem));
        }
        return result;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_main_my_fonts_writing;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View contentView = super.initView(inflater, container);
        maskRl = contentView.findViewById(R.id.activity_fonts_list_mask);
        return contentView;
    }

    /**
     * Left empty on purpose: data reaches this fragment through updateData and not through a
     * reload.
     */
    @Override
    public void onReloadData() {
    }

    private void setMaskShowing(boolean isShow) {
        maskRl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Timeline: the mask appears, 600 ms later the first row expands over 600 ms, 1500 ms after
     * that the row collapses over 600 ms, and 600 ms later the mask hides and the flag is saved.
     * If no first row or no swipe layout is found, the mask hides and the flag stays unset, so the
     * next update tries again.
     */
    private void startAnimation() {
        if (SharedPrefUtils.getBoolean(getActivity(), "is_fonts_list_animation_showed", false)) {
            return;
        }
        // 启动一个展开动画 后再自动缩回去
        setMaskShowing(true);
        postDelayed(() -> {
            // Child 0 is the first visible row. It may be null if the list has not laid out its
            // rows yet.
            final View childAt = getListView().getChildAt(0);
            if (null == childAt) {
                setMaskShowing(false);
                return;
            }
            final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) childAt.findViewById(R.id.swipe_layout);
            if (null == swipeMenuLayout) {
                setMaskShowing(false);
                return;
            }
            swipeMenuLayout.smoothExpand(600);

            FragmentMainMyFontsWriting.this.postDelayed(() -> {
                        // The menu is collapsed only if it is still open, because the user may
                        // already have closed it.
                        if (swipeMenuLayout.isExpanded()) {
                            swipeMenuLayout.smoothCollapse(600);
                        }

                        postDelayed(() -> {
                                    setMaskShowing(false);
                                    SharedPrefUtils.putBoolean(getActivity(), "is_fonts_list_animation_showed", true);
                                },
                                600L);
                    }
                    , 1500L);
        }, 600L);
    }

    @Override
    public ListAdapterItem<ListItem<MainMakeFontItem>> getListAdapterItem(int type) {
        // Every adapter item gets the same FontWriteHelper instance.
        return new MyFontsWritingAdapterItem(fontWriteHelper);
    }

    @Override
    public boolean isOpenEdit() {
        List<ListItem<MainMakeFontItem>> data = getData();
        // Checking the first item is enough because setOpenEdit gives every item the same state.
        // An empty list reports false.
        return data.isEmpty() ? false : data.get(0).editState == 2;
    }

    @Override
    public void setOpenEdit(boolean openEdit) {
        List<ListItem<MainMakeFontItem>> data = getData();
        for (ListItem<MainMakeFontItem> item : data) {
            // 2: editing, 0: normal
            item.editState = openEdit ? 2 : 0;
        }
        updateAdapter();
    }

    private void update() {
        if (null == dataList || dataList.isEmpty()) {
            // A null or empty list clears the view, and the hint animation does not start.
            setData(null);
        } else {
            setData(castData(dataList));
            // Called on each non-empty update. startAnimation returns at once after the flag has
            // been saved.
            startAnimation();
        }
    }

    @Override
    public void updateData(List<MainMakeFontItem> dataList) {
        this.dataList = dataList;
        update();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fontWriteHelper = new FontWriteHelper(getContext());
    }

    @Override
    public void onDestroy() {
        fontWriteHelper.release();
        super.onDestroy();
    }
}
