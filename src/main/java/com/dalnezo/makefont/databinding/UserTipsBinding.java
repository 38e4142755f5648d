/*
 * Binds an action bar whose look follows a scale value. As scale moves from 0 to 1, the first
 * frame's background and the tips text colour blend between two colours each, and three icons fade
 * out. Setters store a variable, mark its dirty bit and request a rebind; executeBindings
 * snapshots the bits, computes the colours and alpha, and applies them. Three IndexedClickListener
 * callbacks on the second to fourth frames send clicks through onButtonClick to whichever handler
 * is set at click time.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class UserTipsBinding extends FontStoreActionBarBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {

        // The two id-mapped image views land in slots 8 and 9, which the constructor passes first
        // to the superclass.
        sViewsWithIds.put(R.id.iv_shopping_tips, 8);
        sViewsWithIds.put(R.id.iv_user_tips, 9);
    }
    // views
    @NonNull
    private final TextView tipsText;
    @NonNull
    private final ImageView tipIcon1;
    @NonNull
    private final ImageView tipIcon2;
    @NonNull
    private final ImageView tipIcon3;
    // variables
    private long mDirtyFlags = -1L;
    /**
     * Declared out of index order. Each listener carries its own index, and executeBindings gives
     * 1, 2 and 3 to frameSecond, frameThird and frameFourth.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;

    public UserTipsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover index 9, the highest one in use.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private UserTipsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (FrameLayout) bindings[0]
                , (FrameLayout) bindings[2]
                , (FrameLayout) bindings[4]
                , (FrameLayout) bindings[6]
        );
        // Slots 1, 3, 5 and 7 hold the text and icons bound here; the even slots 0 to 6 are the
        // four frames held by the superclass.
        this.tipsText = (TextView) bindings[1];
        this.tipsText.setTag(null);
        this.tipIcon1 = (ImageView) bindings[3];
        this.tipIcon1.setTag(null);
        this.tipIcon2 = (ImageView) bindings[5];
        this.tipIcon2.setTag(null);
        this.tipIcon3 = (ImageView) bindings[7];
        this.tipIcon3.setTag(null);
        this.frameFirst.setTag(null);
        this.frameSecond.setTag(null);
        this.frameThird.setTag(null);
        this.frameFourth.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback1 = new IndexedClickListener(this, 1);
        // Runs last so that the first rebind finds the listeners already built.
        invalidateAll();
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
        synchronized (this) {
            // Bit 0x2 falls inside the 0x6 mask, so a new scale recolours the views but does not
            // attach the listeners again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.scale);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable ViewClickHandler clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            // No mask in executeBindings tests bit 0x1. A new handler needs no rebind because
            // onButtonClick reads the field when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    /**
     * All three indices forward the clicked view to the same handler method, so the handler tells
     * the frames apart by the view. The field is copied to a local so the null check and the call
     * use one object, and a null handler drops the click.
     */
    @Override
    public final void onButtonClick(int index, View view) {
        switch (index) {
            case 1: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onViewClicked(view);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onViewClicked(view);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onViewClicked(view);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Worked case: scale 0.25 gives the icons alpha 0.75, and each colour sits a quarter of
        // the way from its blend's first colour to its second; scale 0 keeps the first colours and
        // full opacity.
        float scale = this.scale;
        float oneminusScale = 0.0F;
        int textColor = 0;
        int backgroundColor = 0;

        // Reached on a scale change (0x2) or a full rebind (0x4). A handler-only change leaves
        // dirtyFlags at 0x1 and skips every block.
        if ((dirtyFlags & 0x6L) != 0) {

                // read 1 - scale
                oneminusScale = 1.0F - scale;
                // background fades from transparent to white as scale grows
                backgroundColor = ColorUtils.blendARGB(0, -1, scale);
                // text turns from white to dark grey as scale grows
                textColor = ColorUtils.blendARGB(-1, -14540254, scale);
        }

        if ((dirtyFlags & 0x6L) != 0) {

            this.tipsText.setTextColor(textColor);
            ViewBindingAdapter.setBackground(this.frameFirst, Converters.convertColorToDrawable(backgroundColor));
            // View.setAlpha exists from API level 11, so on older builds the icons keep their
            // alpha.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {

                    this.tipIcon1.setAlpha(oneminusScale);
                    this.tipIcon2.setAlpha(oneminusScale);
                    this.tipIcon3.setAlpha(oneminusScale);
            }
        }
        // Listeners are fixed after construction, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {

            this.frameSecond.setOnClickListener(mCallback1);
            this.frameThird.setOnClickListener(mCallback2);
            this.frameFourth.setOnClickListener(mCallback3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x4 drops a pending 0x2, but 0x4 runs every block anyway.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true only for BR.scale and BR.presenter. The float cast unboxes, so the scale value
     * must be a non-null Float or the cast throws.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.scale == variableId) {
            setScale((float) variable);
        }
        else if (BR.presenter == variableId) {
            setClickHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
