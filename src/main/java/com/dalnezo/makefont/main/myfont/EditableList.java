/*
 * Describes a recycler list of selectable font items that MyFontActivity can drive. It re-declares
 * the host operations inherited from ISuperRecyclerView and adds three list calls. The activity
 * pushes fresh server lists through updateData, reads isOpenEdit to choose the action-bar title,
 * and turns batch selection on or off with setOpenEdit. Both font fragments implement it.
 */
package com.dalnezo.makefont.main.myfont;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.base.ISuperRecyclerView;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;

import java.util.List;

public interface EditableList extends ISuperRecyclerView<SelectableItem<MainMakeFontItem>> {

    @Override
    void activityFinish();

    @Override
    void activityFinish(int enterAnim, int exitAnim);

    @Override
    void activityFinish(boolean withAnimation);

    @Override
    FragmentActivity getActivity();

    @Override
    Context getContext();

    @Override
    void intent2Activity(Class clazz);

    @Override
    void intent2Activity(Class clazz, int requestCode);

    @Override
    void intent2Activity(Class clazz, Bundle bundle);

    @Override
    void intent2Activity(Class clazz, Bundle bundle, int requestCode);

    @Override
    void intent2Activity(Class clazz, Bundle bundle, int requestCode, ActivityOptionsCompat options);

    @Override
    void loading();

    @Override
    void loading(int messageResId);

    @Override
    void loading(int messageResId, boolean cancelAble);

    @Override
    void loading(String message);

    @Override
    void loading(String message, boolean cancelAble);

    @Override
    void loading(boolean cancelAble);

    @Override
    void loadingClose();

    @Override
    void onBackPressed();

    @Override
    void onViewClicked(View view);

    @Override
    void onViewClicked(View view, long interval);

    /**
     * Takes the raw server list; implementations wrap each entry in a new SelectableItem before
     * showing it.
     */
    void updateData(List<MainMakeFontItem> dataList);

    /**
     * Both implementations read this from the first item's editMode, so an empty list always
     * reports false.
     */
    boolean isOpenEdit();

    void setOpenEdit(boolean openEdit);
}
