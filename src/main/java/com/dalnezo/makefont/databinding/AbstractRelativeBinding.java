/*
 * Abstract binding whose only view is the RelativeLayout passed in as rootContainer; it declares
 * no variables, so subclasses have nothing to bind beyond that reference.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractRelativeBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final RelativeLayout rootContainer;

    protected AbstractRelativeBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
            , RelativeLayout rootContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootContainer = rootContainer;
    }
}
