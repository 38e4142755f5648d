/*
 * Callback that receives the template picked from a list.
 */
package com.dalnezo.makefont.product.keyboard;

import com.dalnezo.makefont.commbean.ProductTemplate;

public interface TemplateSelectedListener {
    void onTemplateSelected(ProductTemplate productTemplate);
}
