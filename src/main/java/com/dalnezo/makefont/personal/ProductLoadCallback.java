/*
 * Receives the production-list response, drops it when the fragment has no activity, and posts a
 * ProductLoadTask to the UI thread; refresh holds the isLoadMore value the request was made with.
 */
package com.dalnezo.makefont.personal;

import com.dalnezo.makefont.commbean.ProductionBeanList;

class ProductLoadCallback extends PersonalCallback {
    final FragmentProduct fragment;
    final boolean refresh;

    ProductLoadCallback(FragmentProduct fragment, boolean refresh) {
        super();
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onProductionList(boolean ifSuc, ProductionBeanList productionList) {
        super.onProductionList(ifSuc, productionList);
        if (fragment.getActivity() == null) {
            return;
        }
        ProductLoadTask productLoadTask = new ProductLoadTask(this, ifSuc, productionList);
        fragment.getActivity().runOnUiThread(productLoadTask);
    }
}
