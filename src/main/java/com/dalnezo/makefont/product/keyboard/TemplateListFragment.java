/*
 * Lists one category's templates in a horizontal RecyclerView and keeps track of which one is
 * selected. Every holder created is added to itemList. One ListDownloadListener, built over that
 * list, is registered with DownloadManager in onCreate and removed in onDestroy. initData fetches
 * the templates for categoryId, can put a default entry with id "-1" in front, and wraps each
 * template in a SelectableItem that is selected when its id equals selectedTemplateId. A select
 * action from a holder reaches onReceiveAdapterItemEvent. The setters take effect only if they are
 * called before initData runs.
 */
package com.dalnezo.makefont.product.keyboard;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.fragment.SuperRecyclerFragment;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commbean.ProductTemplate;
import com.dalnezo.makefont.common.download.DownloadListener;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.common.download.ListDownloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示某个分类下的模板列表
 */

public class TemplateListFragment extends SuperRecyclerFragment<SelectableItem<ProductTemplate>> {

    /**
     * The listener holds this same list object, so it is cleared in place and never replaced.
     */
    private final List<TemplateItemHolder> itemList = new ArrayList<>();
    private String                         categoryId;
    private ListDownloadListener<ProductTemplate> downloadListener;
    private boolean                           showDefaultTemplate;
    private String                            selectedTemplateId;
    private TemplateSelectedListener          templateSelectedListener;
    private int                               dividerSpace;//分隔线
    private int                               startEndSpace;//左右两边空出来的距离

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first item gets startEndSpace on its left, the last gets dividerSpace on its
                // left and startEndSpace on its right, and the rest get dividerSpace on their
                // left. With a single item, position 0 takes the first branch, so that item gets
                // no right space.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.set(startEndSpace, 0, 0, 0);
                } else if (itemPosition == getAdapter().getItemCount() - 1) {
                    outRect.set(dividerSpace, 0, startEndSpace, 0);
                } else {
                    outRect.set(dividerSpace, 0, 0, 0);
                }
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public AdapterItem2<SelectableItem<ProductTemplate>> getRecycleAdapterItem(LayoutInflater inflater,
                                                                               ViewGroup parent, int viewType) {
        // Holders are only added here and are removed only when the whole list is cleared.
        TemplateItemHolder itemHolder = new TemplateItemHolder(inflater, parent);
        itemList.add(itemHolder);
        return itemHolder;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // These values are read before the fetch starts. The item decoration reads them whenever
        // the list is laid out.
        startEndSpace = (int) getResources().getDimension(R.dimen.width_20);
        dividerSpace = (int) getResources().getDimension(R.dimen.width_12);
        ProductRepository.getInstance().fetchSubjectTemplates(categoryId,
            new ResultCallback<ArrayList<ProductTemplate>>() {
                @Override
                public void onFailure(String error) {
                    showErrorView();
                }

                @Override
                public void onSuccess(ArrayList<ProductTemplate> productTemplates) {
                    // A null or empty result passes null to setData. The default entry is added
                    // only when the server returns at least one template.
                    if (productTemplates != null && !productTemplates.isEmpty()) {
                        if (showDefaultTemplate) {
                            ProductTemplate defaultTemplate = new ProductTemplate();
                            defaultTemplate.setId("-1");
                            defaultTemplate.setTemplateName("默认模板");
                            // Inserted at index 0, so the default entry is first in the list.
                            productTemplates.add(0, defaultTemplate);
                        }
                        ArrayList<SelectableItem<ProductTemplate>> list =
                            new ArrayList<>(productTemplates.size());
                        for (ProductTemplate productTemplate : productTemplates) {
                            SelectableItem<ProductTemplate> item = new SelectableItem<>(productTemplate);
                            // The null test guards each element. The default entry starts selected
                            // when selectedTemplateId is "-1".
                            item.selected = productTemplate != null
                                && productTemplate.getId().equals(selectedTemplateId);
                            list.add(item);
                        }
                        setData(list);
                    } else {
                        setData(null);
                    }
                }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Emptied before the listener is built, so the listener starts with no holders.
        itemList.clear();
        // The field keeps the listener so onDestroy can remove this same instance.
        DownloadManager.forType(ProductTemplate.class).addListener(downloadListener =
            new ListDownloadListener<ProductTemplate>(itemList));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Holders of the destroyed view are dropped. Holders created when the view is rebuilt are
        // added to the same list, while the listener stays registered.
        itemList.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same instance that onCreate registered, which is kept in the
        // downloadListener field.
        DownloadManager.forType(ProductTemplate.class).removeListener(downloadListener);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setOnTemplateSelectedListener(TemplateSelectedListener templateSelectedListener) {
        this.templateSelectedListener = templateSelectedListener;
    }

    public void setSelectedTemplateId(String selectedTemplateId) {
        this.selectedTemplateId = selectedTemplateId;
    }

    public void setShowDefaultTemplate(boolean showDefaultTemplate) {
        this.showDefaultTemplate = showDefaultTemplate;
    }

    @Override
    public void onReceiveAdapterItemEvent(int viewId, SelectableItem<ProductTemplate> data, int position) {
        super.onReceiveAdapterItemEvent(viewId, data, position);
        // Compares by identity, so only the clicked SelectableItem stays selected and all the
        // others are cleared. updateAdapter is then called to refresh the rows.
        for (SelectableItem<ProductTemplate> item : getData()) {
            item.selected = data == item;
        }
        updateAdapter();
        // The listener is optional. When it is set, it receives the chosen template after the list
        // has been refreshed.
        if (templateSelectedListener != null) {
            templateSelectedListener.onTemplateSelected(data.data);
        }
    }
}
