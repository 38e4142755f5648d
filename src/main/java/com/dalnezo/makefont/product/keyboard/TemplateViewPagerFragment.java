/*
 * Builds a pager with one TemplateListFragment for each template category fetched from
 * ProductRepository. createModelPagers returns null, so the pages exist only after the category
 * request succeeds and initViewPager is called, and a failed request shows the error view. Each
 * page receives its category's sub id and name, the shared selected template id and the selection
 * listener. Only the first page shows the default template. A tap on the action bar's right icon
 * calls onBackPressed.
 */
package com.dalnezo.makefont.product.keyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.base.fragment.SuperViewPagerFragment;
import com.dalnezo.makefont.base.pager.ModelPager;
import com.dalnezo.makefont.commbean.ProductTemplateCategory;
import com.dalnezo.makefont.databinding.ActionbarProductEditBinding;

import java.util.ArrayList;

/**
 * 加载模板分类以及某个分类下的模板
 */
public class TemplateViewPagerFragment extends SuperViewPagerFragment {

    private TemplateSelectedListener        templateSelectedListener;
    private String                          selectedTempLateId;
    private ActionbarProductEditBinding     actionbarBinding;

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public ModelPager[] createModelPagers() {
        // No pages at creation, because they depend on the network result handled in initData.
        return null;
    }

    @Override
    public boolean isShowActionbarShadow() {
        return false;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_product_edit_template_pager;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ProductRepository.getInstance().fetchTemplateCategories(new ResultCallback<ArrayList<ProductTemplateCategory>>() {
            @Override
            public void onFailure(String error) {
                // The callback can arrive after the view is gone. Returning early leaves destroyed
                // views untouched.
                if (isViewDestroyed()) {
                    return;
                }
                showErrorView();
            }

            @Override
            public void onSuccess(ArrayList<ProductTemplateCategory> productTemplateCategories) {
                if (isViewDestroyed()) {
                    return;
                }
                // Any exception while building pages, including a null category list, is
                // printed, and the error view is shown.
                try {
                    ModelPager[] modelPagers =
                        new ModelPager[productTemplateCategories.size()];
                    for (int i = 0; i < productTemplateCategories.size(); i++) {
                        ProductTemplateCategory category = productTemplateCategories.get(i);
                        ModelPager modelPager = new ModelPager();
                        TemplateListFragment fragment = new TemplateListFragment();
                        fragment.setCategoryId(category.getSub_id());
                        // Only the first category gets the default entry, so the "-1" template
                        // appears on one page only.
                        if (i == 0) {
                            fragment.setShowDefaultTemplate(true);
                        }
                        // Set before the pages start, because TemplateListFragment reads these
                        // values in its initData.
                        fragment.setSelectedTemplateId(selectedTempLateId);
                        fragment.setOnTemplateSelectedListener(templateSelectedListener);
                        modelPager.fragment = fragment;
                        modelPager.title = category.getSub_name();
                        modelPagers[i] = modelPager;
                    }
                    initViewPager(modelPagers);
                    showContentView();
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorView();
                }
            }
        });

    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        // Inflates straight into the container, because attachToRoot is true.
        actionbarBinding = ActionbarProductEditBinding.inflate(inflater, container, true);
        actionbarBinding.setPresenter(this);
        actionbarBinding.setTitle("添加背景");
        actionbarBinding.setChecked(false);
        return actionbarBinding.getRoot();
    }

    /**
     * 是否拦截返回键
     */
    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public void onViewClick(View v) {
        // Only the right icon is handled, and a tap on it goes through the same path as the back
        // key.
        if (v == actionbarBinding.ivRight) {
            onBackPressed();
        }
    }

    /**
     * The listener and selected id are copied into the pages when the category response builds
     * them, so values set after that do not reach existing pages.
     */
    public void setOnTemplateSelectedListener(TemplateSelectedListener templateSelectedListener) {
        this.templateSelectedListener = templateSelectedListener;
    }

    public void setSelectedTemplateId(String selectedTempLateId) {
        this.selectedTempLateId = selectedTempLateId;
    }
}
