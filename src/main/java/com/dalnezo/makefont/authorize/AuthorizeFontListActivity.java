/*
 * Shows the fonts passed in through the launch bundle as a padded list. The start overloads pack
 * the font list and an optional order number. A non-empty order number turns on export: the
 * actionbar gets an orange "导出字体" title, and each adapter item receives the same flag. Tapping the
 * title opens FontShareDialog with that order number.
 */
package com.dalnezo.makefont.authorize;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.authorize.adapter.AuthorizeFontAdapter;
import com.dalnezo.makefont.authorize.fragment.FontShareDialog;
import com.dalnezo.makefont.base.SuperListActivity;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

import java.util.ArrayList;

public class AuthorizeFontListActivity extends SuperListActivity<FontDetailInfo> {

    private FontInfoBinding actionbarBinding;

    ArrayList<FontDetailInfo> fontList;
    String orderNumber;

    /**
     * Starting without an order number leaves export off.
     */
    public static void start(ViewClickHandler viewClickHandler, ArrayList<FontDetailInfo> fontList) {
        start(viewClickHandler, fontList, null);
    }

    public static void start(ViewClickHandler viewClickHandler,
                             ArrayList<FontDetailInfo> fontList,
                             String orderNumber) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bk_font_list", fontList);
        if (orderNumber != null) {
            bundle.putString("bk_order_number", orderNumber);
        }
        viewClickHandler.intent2Activity(AuthorizeFontListActivity.class, bundle);
    }

    @Override public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        actionbarBinding = createDefaultActionbar(inflater, container);
        actionbarBinding.setSubtitle("购买字体");
        // 0xFFFF762B is an opaque ARGB colour for the export title.
        if (canOutputFonts()) {
            actionbarBinding.setTitle("导出字体");
            actionbarBinding.setTextColor(0xFFFF762B);
        }
        return actionbarBinding.getRoot();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Top and bottom padding of width_10 with clipping disabled lets the list scroll content
        // through the padded area.
        int size = (int) getResources().getDimension(R.dimen.width_10);
        getListView().setClipChildren(false);
        getListView().setClipToPadding(false);
        getListView().setPadding(0, size, 0, size);
        setData(fontList);
    }

    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == actionbarBinding.titleView) {
            FontShareDialog shareDialog = new FontShareDialog();
            shareDialog.setOrderNumber(orderNumber);
            shareDialog.show(this);
        }
    }

    @Override public ListAdapterItem<FontDetailInfo> getListAdapterItem(int viewType) {
        return new AuthorizeFontAdapter(canOutputFonts());
    }

    /**
     * Null and empty order numbers both count as no export.
     */
    private boolean canOutputFonts() {
        return !TextUtils.isEmpty(orderNumber);
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) {
            return;
        }
        // The cast is unchecked; the list is whatever was stored under "bk_font_list" by start.
        fontList = (ArrayList<FontDetailInfo>) ViewBindHelper.get(bundle, "bk_font_list");
        orderNumber = ViewBindHelper.getString(bundle, "bk_order_number");
    }
}
