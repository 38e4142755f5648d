/*
 * Routes events posted for the configured parameter class to the detail activity's
 * onEventMainThread handler.
 */
package com.dalnezo.makefont.product;

import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ProductDetailEventHandler2 extends EventHandler {

    private ProductDetailActivityNew activity;
    private Class paramsClass;

    public ProductDetailEventHandler2(ProductDetailActivityNew activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    /**
     * The object is cast to MainMyFontsWrittenItem, so paramsClass must be that type or the cast
     * fails.
     */
    @Override protected void execute(Object object) {
        activity.onEventMainThread((MainMyFontsWrittenItem) object);
    }

    @Override protected Class getParamsClass() {
        return paramsClass;
    }
}
