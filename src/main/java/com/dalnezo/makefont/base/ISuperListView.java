/*
 * Contract for a list screen whose items have type D. It joins ISuperView with the item click,
 * item long click and scroll listener interfaces, so one implementing object can serve as these
 * listeners. On top of the re-declared inherited members it adds several groups: header and footer
 * creation, and checks on whether the list can scroll up or down. It also adds operations that
 * read, replace, add and remove items, plus adapter refresh. Adapter items are looked up by
 * position, and view types are chosen per item.
 */
package com.dalnezo.makefont.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;

import java.util.List;

/**
 * @param <D> type of the list's data items
 */
public interface ISuperListView<D> extends ISuperView, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
    @Override
    FragmentActivity getActivity();

    @Override
    Context getContext();

    @Override
    void activityFinish();

    @Override
    void activityFinish(boolean result);

    @Override
    void activityFinish(int stay, int result);

    @Override
    void intent2Activity(Class requestCodeActivity);

    @Override
    void intent2Activity(Class requestCodeActivity, int requestCode);

    @Override
    void intent2Activity(Class requestCodeActivity, Bundle bundle);

    @Override
    void intent2Activity(Class requestCodeActivity, Bundle bundle, int requestCode);

    @Override
    void intent2Activity(Class requestCodeActivity, Bundle bundle, int requestCode, ActivityOptionsCompat options);

    @Override
    void onViewClicked(View view, long inteval);

    @Override
    void onViewClicked(View view);

    @Override
    void onBackPressed();

    @Override
    void loading();

    @Override
    void loading(boolean cancelabel);

    @Override
    void loading(final int messageId);

    @Override
    void loading(final int messageId, boolean cancelabel);

    @Override
    void loading(String message);

    @Override
    void loading(String message, boolean cancelabel);

    @Override
    void loadingClose();

    /**
     * The header and footer each come in two forms, a view built from the inflater and a layout id
     * below.
     */
    View onCreateListHeaderView(LayoutInflater inflater);

    View onCreateListFooterView(LayoutInflater inflater);

    /**
     * header's layout id.
     */
    int headerLayoutId();

    /**
     * footer's layout id.
     */
    int footerLayoutId();

    /**
     * Each check answers for one direction only, so the list can report both true when it sits
     * mid-scroll.
     */
    boolean canListScrollUp();

    boolean canListScrollDown();

    ListView getListView();

    List<D> getData();

    List<D> copyData();

    /**
     * Besides this plain form, setData also takes an isRemoveAllData flag, just as updateAdapter
     * has two forms.
     */
    void setData(List<D> data);

    void removeData(D data);

    void removeAllData();

    /**
     * add data to current data.
     */
    void addData(D data);

    /**
     * The add and remove operations accept either one item or a list. The two indexed forms take
     * their arguments in opposite order: list then index, or index then item.
     */
    void removeData(List<D> data);

    void addData(List<D> data);

    void addData(List<D> data, int index);

    void addData(int index, D data);

    void setData(List<D> data, boolean isRemoveAllData);

    void updateAdapter();

    void updateAdapter(boolean isRemoveAllData);

    /**
     * Two separate accessors each return the adapter item for a position, typed by D.
     */
    ListAdapterItem<D> getAdapterItem(int position);

    ListAdapterItem<D> getListAdapterItem(int position);

    /**
     * These pair as the view-type count and the per-position choice; the choice receives the item
     * itself as well as its position.
     */
    int getViewTypeCount();

    int getItemViewType(D data, int position);

    LayoutInflater getLayoutInflater();

    /**
     * Receives an event for the item at a position, together with that item and an integer tag
     * that tells events apart.
     */
    void onReceiveAdapterItemEvent(int position, D data, int eventTag);

    /**
     * @param position index of {@link #getListView()}
     */
    void onAdapterGetView(int position, int viewType);
}
