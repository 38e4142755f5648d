/*
 * Loads the papers of one category and packs them into rows of two for LetterPaperSubListFragment,
 * which draws each two-slot array as one list row. An empty or missing list shows the empty state,
 * and a failed request shows the error state.
 */
package com.dalnezo.makefont.letter.presenter;

import com.dalnezo.makefont.api.LetterPaperApi;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.commbean.ModelLetterPaperList;
import com.dalnezo.makefont.letter.fragment.LetterPaperSubListFragment;
import com.dalnezo.makefont.net.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class LetterPaperSubListPresenter extends BasePresenter<LetterPaperSubListFragment> {

    public void loadPaperList(String typeId) {
        LetterPaperApi api = createApi(LetterPaperApi.class);
        requestWithCallback(api.getLetterPaperList(typeId), new HttpCallback<ModelLetterPaperList>() {
            @Override
            public void onSuccess(ModelLetterPaperList result) {
                if (result == null || result.TemplateList == null || result.TemplateList.size() <= 0) {
                    getView().showEmptyView();
                } else {
                    List<ModelLetterPaperInfo> modeList = result.TemplateList;
                    List<ModelLetterPaperInfo[]> array = new ArrayList<>();
                    ModelLetterPaperInfo[] one = null;
                    for (int i = 0; i < modeList.size(); i++) {
                        // An even index opens a new two-slot row and an odd index fills that row's
                        // second slot. Five papers give the rows [0,1], [2,3] and [4,null], so the
                        // last slot stays null when the count is odd. one is set at every odd
                        // index because index 0 creates it first.
                        int remainder = i % 2;
                        if (remainder == 0) {
                            one = new ModelLetterPaperInfo[2];
                            one[0] = modeList.get(i);
                            array.add(one);
                        } else {
                            one[1] = modeList.get(i);
                        }
                    }
                    getView().setData(array);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().showErrorView();
            }
        });
    }
}
