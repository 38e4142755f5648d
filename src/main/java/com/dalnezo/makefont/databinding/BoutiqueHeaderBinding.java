/*
 * Abstract base for a header binding that passes the component, root and field count to
 * ViewDataBinding and declares no variables of its own.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class BoutiqueHeaderBinding extends ViewDataBinding {

    protected BoutiqueHeaderBinding(Object bindingComponent, View root, int localFieldCount, ImageView ivBoutiqueHeader) {
        super(bindingComponent, root, localFieldCount);
    }

}
