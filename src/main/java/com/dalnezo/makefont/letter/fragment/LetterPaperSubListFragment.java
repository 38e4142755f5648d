/*
 * Shows one category's letter papers as a pull-to-refresh list in which each row holds two papers,
 * loaded by LetterPaperSubListPresenter for the category id given to create. A refresh reloads the
 * same list, and there is no paging. While the fragment is bound to the event plugin, a LabelBean
 * event whose label matches a paper's templateId marks that paper as bought and redraws the list.
 */
package com.dalnezo.makefont.letter.fragment;

import android.os.Bundle;

import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.base.fragment.BasePullListFragment;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.letter.paperlist.PaperListRowItem;
import com.dalnezo.makefont.letter.presenter.LetterPaperSubListPresenter;
import com.dalnezo.makefont.model.LabelBean;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.List;

public class LetterPaperSubListFragment extends BasePullListFragment<LetterPaperSubListPresenter, ModelLetterPaperInfo[]> {
    private String         typeId;

    /**
     * typeId exists only in this field, so the fragment must be built through create before
     * initData runs. Every loadPaperList call passes it unchanged.
     */
    public static LetterPaperSubListFragment create(String typeId) {
        LetterPaperSubListFragment fragment = new LetterPaperSubListFragment();
        fragment.typeId = typeId;
        return fragment;
    }

    @Override
    public void initData(Bundle bundle) {
        // With child and padding clipping turned off, rows can draw past their own bounds and into
        // the list's padding.
        getListView().setBackgroundColor(0XFFFAFAFA);
        getListView().setClipChildren(false);
        getListView().setClipToPadding(false);
        getPresenter().loadPaperList(typeId);
        // The pull indicator is closed right after the request starts, not when the response
        // arrives.
        closePullLoading();
    }

    @Override
    public AdapterItem<ModelLetterPaperInfo[]> getListAdapterItem(int itemType) {
        return new PaperListRowItem(getActivity());
    }

    @Override
    public int footerLayoutId() {
        return 0;
    }

    @Override
    public void onRefresh() {
        getPresenter().loadPaperList(typeId);
    }

    /**
     * This method is empty, so reaching the end of the list loads nothing more; each category is
     * fetched in a single request.
     */
    @Override
    public void onLoad() {

    }

    @Override
    public void bindEventByQsPlugin() {
        EventHelper.register(this,
                new EventHandler[]{new LetterPaperSubListEventHandler(this, LabelBean.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    public Object createPresenter() {
        LetterPaperSubListPresenter presenter = new LetterPaperSubListPresenter();
        presenter.attachView(this);
        return presenter;
    }

    /**
     * Scans every row and both of its slots for the first paper whose templateId equals the event
     * label. A row's second slot is null when the count is odd, hence the null check. Only the
     * first match is marked and the list re-set before returning. If nothing matches, the data is
     * left untouched.
     */
    public void onEvent(LabelBean event) {
        List<ModelLetterPaperInfo[]> datas = getData();
        for (ModelLetterPaperInfo[] array : datas) {
            for (ModelLetterPaperInfo info : array) {
                if (info != null && info.templateId != null && info.templateId.equals(event.label)) {
                    info.setHasBuy();
                    setData(datas);
                    return;
                }
            }
        }
    }
}
