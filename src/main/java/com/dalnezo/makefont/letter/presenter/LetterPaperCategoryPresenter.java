/*
 * Fetches the letter paper categories and turns each one into a titled pager page whose fragment
 * is a LetterPaperSubListFragment for that category's id. LetterPaperCategoryActivity receives one
 * of three results: the built pages followed by the content state, the empty state when there are
 * no categories, or the error state when the request fails.
 */
package com.dalnezo.makefont.letter.presenter;

import com.dalnezo.makefont.api.LetterPaperApi;
import com.dalnezo.makefont.base.pager.ModelPager;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.ModelLetterPaperCategory;
import com.dalnezo.makefont.letter.LetterPaperCategoryActivity;
import com.dalnezo.makefont.letter.fragment.LetterPaperSubListFragment;
import com.dalnezo.makefont.net.http.HttpCallback;

import java.util.List;

public class LetterPaperCategoryPresenter extends BasePresenter<LetterPaperCategoryActivity> {

    public void loadCategories() {
        LetterPaperApi api = createApi(LetterPaperApi.class);
        requestWithCallback(api.getLetterPaperType(), new HttpCallback<ModelLetterPaperCategory>() {
            @Override
            public void onSuccess(ModelLetterPaperCategory result) {
                // A response that arrives after the activity is destroyed is dropped, on both
                // success and failure.
                if (isViewDestroyed()) return;
                // A null result, a null list and an empty list all count as empty.
                if (result != null && result.TemplateTypeList != null && !result.TemplateTypeList.isEmpty()) {
                    List<ModelLetterPaperCategory.PaperCategory> categories = result.TemplateTypeList;
                    // Pages keep server order, so category i becomes page i; three categories give
                    // three pages.
                    ModelPager[] modelPagers = new ModelPager[categories.size()];
                    for (int i = 0; i < categories.size(); i++) {
                        ModelLetterPaperCategory.PaperCategory category = categories.get(i);
                        ModelPager modelPager = new ModelPager();
                        modelPager.title = category.templateTypeName;
                        modelPager.fragment = LetterPaperSubListFragment.create(category.templateTypeId);
                        modelPagers[i] = modelPager;
                    }
                    getView().initViewPager(modelPagers);
                    // The content state is shown only after the pager has its pages.
                    getView().showContentView();
                } else {
                    getView().showEmptyView();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (isViewDestroyed()) return;
                getView().showErrorView();
            }
        });
    }
}
