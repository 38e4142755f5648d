/*
 * Forwards plugin events to ProductDetailActivity: execute casts each object to
 * MainMyFontsWrittenItem, which throws ClassCastException for any other type, and calls
 * onEventMainThread; getParamsClass returns the class passed to the constructor.
 */
package com.dalnezo.makefont.product;

import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ProductDetailEventHandler extends EventHandler {
    private ProductDetailActivity activity;
    private Class paramsClass;

    public ProductDetailEventHandler(ProductDetailActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object object) {
        activity.onEventMainThread((MainMyFontsWrittenItem) object);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
