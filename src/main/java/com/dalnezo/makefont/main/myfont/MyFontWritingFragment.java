/*
 * Shows the writing-list fonts as swipeable, selectable rows and deletes them one at a time or in
 * a batch through MyFontPresenter. updateData wraps each font in a SelectableItem. The first time
 * a non-empty list appears, it plays a one-off hint under a mask that expands and then closes the
 * first row's swipe menu. setOpenEdit puts every row in or out of selection mode and shows the
 * batch bar, whose button gathers the selected rows for deletion. The FontCreateDispatcher made in
 * initData is handed to every row holder and released in onDestroy.
 */
package com.dalnezo.makefont.main.myfont;

import android.graphics.Rect;
import android.os.Bundle;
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
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.createrttf.FontCreateDispatcher;
import com.dalnezo.makefont.databinding.FragmentMyFontsWritingBinding;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.main.myfont.presenter.MyFontPresenter;
import com.dalnezo.makefont.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;

public class MyFontWritingFragment extends BaseRecyclerFragment<MyFontPresenter, SelectableItem<MainMakeFontItem>> implements EditableList {
    public static final String TAG = "FragmentMainMyFontsWriting";
    private FragmentMyFontsWritingBinding contentBinding;
    /**
     * Raw list last given by the activity; the adapter holds the SelectableItem wrappers built
     * from it.
     */
    private List<MainMakeFontItem> dataList;

    private FontCreateDispatcher fontWriteHelper;

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_main_my_fonts_writing;
    }

    @Override
    public Object createPresenter() {
        BasePresenter<ISuperRecyclerView<SelectableItem<MainMakeFontItem>>> presenter = new MyFontPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fontWriteHelper = new FontCreateDispatcher(getContext());
    }

    @Override
    public void updateData(List<MainMakeFontItem> dataList) {
        this.dataList = dataList;
        update();
    }

    @Override
    public boolean isOpenEdit() {
        List<SelectableItem<MainMakeFontItem>> data = getData();
        // Edit state is stored per item, so the first item's editMode stands for the whole list.
        return !data.isEmpty() && data.get(0).editMode == 1;
    }

    @Override
    public void setOpenEdit(boolean openEdit) {
        List<SelectableItem<MainMakeFontItem>> data = getData();
        // On an empty list only the bar below is hidden.
        if (data.isEmpty()) {
            contentBinding.frameLayout.setVisibility(View.GONE);
            return;
        }
        // Every row gets the same mode and is reset to closed swipe and unselected, so old
        // selections never carry over when edit mode opens or closes.
        for (SelectableItem<MainMakeFontItem> item : data) {
            item.editMode = openEdit ? 1 : 0;
            item.swipeState = 0;
            item.selected = false;
        }
        updateAdapter();
        // The batch bar is visible only while edit mode is open.
        contentBinding.frameLayout.setVisibility(openEdit ? View.VISIBLE : View.GONE);
    }

    private void update() {
        // A null or empty list clears the adapter and skips the swipe hint.
        if (dataList != null && !dataList.isEmpty()) {//加上编辑状态和选中状态
            setData(castData(dataList));
            startAnimation();
        } else {
            setData(null);
        }
    }

    /**
     * Once markSwipeHintShown stores the preference flag, later calls return here and the hint
     * never plays again.
     */
    private void startAnimation() {
        boolean hasShow = ConfigPrefs.getBoolean(getActivity(), "is_fonts_list_animation_showed", false);
        if (hasShow) {
            return;
        }
        setMaskShowing(true);
        // Timeline: wait 600 ms, expand the first row, keep it open for 1500 ms, close it, wait
        // 600 ms more, then hide the mask and save the flag. That is about 2.7 s in all.
        postDelayed(() -> playSwipeHint(), 600);
    }

    private void setMaskShowing(boolean isShow) {
        contentBinding.relativeLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void playSwipeHint() {
        // The first attached row may not exist yet or the list may be empty. In that case the mask
        // hides without saving the flag, so the hint is tried again on the next non-empty update.
        View childAt = getRecyclerView().getChildAt(0);
        if (childAt == null) {
            setMaskShowing(false);
            return;
        }
        SwipeMenuLayout swipeLayout =  childAt.findViewById(R.id.swipe_layout);
        if (swipeLayout == null) {
            setMaskShowing(false);
            return;
        }
        swipeLayout.smoothExpand();
        postDelayed(() -> closeSwipeHint(swipeLayout), 1500);
    }

    private void closeSwipeHint(SwipeMenuLayout swipeLayout) {
        // The row is closed only if it is still expanded; the final 600 ms wait runs either way.
        if (swipeLayout.isExpand()) {
            swipeLayout.smoothClose();
        }
        postDelayed(() -> markSwipeHintShown(), 600);
    }

    private void markSwipeHintShown() {
        setMaskShowing(false);
        ConfigPrefs.putBoolean(getActivity(), "is_fonts_list_animation_showed", true);
    }

    /**
     * Builds new wrappers on every call, so no edit or selection state from earlier items carries
     * over.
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
        // Only rows whose selected flag is set are deleted; with none selected the tap does
        // nothing. This page passes true where the written page passes false.
        if (v == contentBinding.textView) {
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
            if (selectedDataList.size() > 0) { //批量删除接口
                MyFontPresenter presenter = (MyFontPresenter) getPresenter();
                presenter.deleteFontsAsync(selectedDataList, true);
            }
        }
    }

    @Override
    public void onReceiveAdapterItemEvent(int eventType, SelectableItem<MainMakeFontItem> itemData, int position) {
        // Only event type 0 is handled, deleting that row's font; unlike the written page, the
        // superclass handler is not called.
        if (eventType == 0) {
            MyFontPresenter presenter = (MyFontPresenter) getPresenter();
            presenter.deleteFont(itemData, true);
        }
    }

    @Override
    public AdapterItem2<SelectableItem<MainMakeFontItem>> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new MyFontItemHolder(inflater, container, fontWriteHelper);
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
        contentBinding = FragmentMyFontsWritingBinding.inflate(inflater, parent, true);
        contentBinding.setViewModel(this);
        // The batch bar starts hidden and is shown only through setOpenEdit(true).
        contentBinding.frameLayout.setVisibility(View.GONE);
        return contentBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Frees the dispatcher shared by all row holders before the superclass teardown.
        fontWriteHelper.release();
        super.onDestroy();
    }
}
