/*
 * Lets the user pick commercial authorization items from categories loaded from the server.
 * initData requests the categories, and updateView builds one row per category, each with a
 * line-wrapping layout of tappable items. A tapped item toggles between selected and unselected;
 * the state lives on the item view itself as a tag equal to a private sentinel object, and the
 * view's background changes to match. Tapping the title view gathers every selected item across
 * all rows, in row and item order, and hands the list to AuthorizeManager. The actionbar help icon
 * opens the licensing page.
 */
package com.dalnezo.makefont.authorize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.AuthorizeApi;
import com.dalnezo.makefont.authorize.fragment.AuthorizeChooseTipsDlg;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.TitleListBinding;
import com.dalnezo.makefont.databinding.ViewAuthorizaChooseItemBinding;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeChooseActivity extends SuperActivity {

    private FontInfoBinding actionbarBinding;
    private TitleListBinding contentBinding;
    private List<ViewAuthorizaChooseItemBinding> categoryBindingList;

    /**
     * Identity sentinel: a view counts as selected only when its tag is this exact object.
     */
    private final Object selectedTag = new Object();

    @Override public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        actionbarBinding = DataBindingUtil.inflate(inflater, R.layout.actionbar_base, container, true);
        actionbarBinding.setClickHandler(this);
        actionbarBinding.setSubtitle("授权选择");
        actionbarBinding.setStatus(R.drawable.ic_help_new);
        return actionbarBinding.getRoot();
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        contentBinding = DataBindingUtil.inflate(inflater, R.layout.activity_authoriza_choose,
                container, true);
        contentBinding.setClickHandler(this);
        return contentBinding.getRoot();
    }

    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == contentBinding.titleView) {
            // Before the categories have loaded there are no rows, so confirming does nothing.
            if (categoryBindingList == null) {
                return;
            }
            ArrayList<ModelAuthorizeCategory.ItemInfo> authItemTypes = new ArrayList<>();
            for (ViewAuthorizaChooseItemBinding itemBinding : categoryBindingList) {
                ModelAuthorizeCategory.CategoryInfo categoryInfo = itemBinding.getCategoryInfo();
                int count = itemBinding.autoChangeLineLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = itemBinding.autoChangeLineLayout.getChildAt(i);
                    if (isItemSelected(view)) {
                        // Child index i maps to typeItem index i because the layout was filled
                        // from typeItem in that same order in updateView.
                        authItemTypes.add(categoryInfo.typeItem.get(i));
                    }
                }
            }
            AuthorizeManager.getInstance().setAuthItemsAndConfirm(this, authItemTypes);
        } else if (v == actionbarBinding.rightIcon) {
            AuthorizeManager.openLicensingPage(this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        HttpClient.enqueueRequest(
                HttpClient.createService(AuthorizeApi.class).getAuthorizeCategories(), new HttpCallback<CommonResponse<ModelAuthorizeCategory>>() {

                    @Override
                    public void onSuccess(CommonResponse<ModelAuthorizeCategory> response) {
                        // A usable answer needs an OK response with non-null data and a non-null
                        // category list; anything else shows the error view.
                        if (response != null && response.isResponseOK() && response.data != null && response.data.businessAuthType != null) {
                            updateView(response.data);
                            showContentView();
                        } else {
                            showErrorView();
                        }
                    }

                    @Override
                    public void onFailed(String cause) {
                        showErrorView();
                    }
                });
    }

    /**
     * Rows are appended to contentLayout and to categoryBindingList, which is created once and
     * never cleared.
     */
    private void updateView(ModelAuthorizeCategory data) {
        if (categoryBindingList == null) {
            categoryBindingList = new ArrayList<>(data.businessAuthType.size());
        }
        int size = data.businessAuthType.size();
        for (int i = 0; i < size; i++) {
            ModelAuthorizeCategory.CategoryInfo categoryInfo = data.businessAuthType.get(i);
            ViewAuthorizaChooseItemBinding itemBinding = ViewAuthorizaChooseItemBinding.inflate(getLayoutInflater(),
                    contentBinding.contentLayout, true);
            itemBinding.setCategoryInfo(categoryInfo);
            // Only the last row hides its divider, e.g. with 3 categories row index 2 is
            // INVISIBLE, which still keeps its space.
            itemBinding.divider.setVisibility(i == size - 1 ? View.INVISIBLE : View.VISIBLE);
            categoryBindingList.add(itemBinding);

            // A category without items still gets a row but has no tappable items and adds nothing
            // on confirm.
            if (categoryInfo.typeItem != null) {
                ArrayList<String> itemList = new ArrayList<>(categoryInfo.typeItem.size());
                for (ModelAuthorizeCategory.ItemInfo itemInfo : categoryInfo.typeItem) {
                    itemList.add(itemInfo.getShowName());
                }
                itemBinding.autoChangeLineLayout.setSimpleData(itemList);
                itemBinding.autoChangeLineLayout.setOnItemClickListener(
                        (position, itemView, item) ->
                                onCategoryItemClick(categoryInfo, position, itemView, item));
            }
        }
    }

    /**
     * Flips the item's state. The tips dialog for the item appears only when it becomes selected,
     * not when it is deselected.
     */
    private void onCategoryItemClick(ModelAuthorizeCategory.CategoryInfo categoryInfo,
                                     int position,
                                     TextView itemView,
                                     AutoChangeLineLayout.ListItem item) {
        boolean selected = isItemSelected(itemView);
        setItemSelectState(itemView, !selected);
        ModelAuthorizeCategory.ItemInfo itemInfo = categoryInfo.typeItem.get(position);
        if (!selected) {
            AuthorizeChooseTipsDlg dlg = new AuthorizeChooseTipsDlg();
            dlg.setData(itemInfo);
            dlg.show(getActivity());
        }
    }

    private void setItemSelectState(View view, boolean selected) {
        // Clearing the tag to null is how an item becomes unselected; the background is then
        // chosen from the resulting state.
        view.setTag(selected ? selectedTag : null);
        view.setBackgroundResource(isItemSelected(view) ?
                R.drawable.shape_orange_16radius_stroke :
                R.drawable.shape_light_16radius);
    }

    private boolean isItemSelected(View view) {
        return view.getTag() == selectedTag;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }
}
