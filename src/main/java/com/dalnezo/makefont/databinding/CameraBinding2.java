/*
 * Drives a camera screen layout from one integer state. setState stores the value, raises dirty
 * bit 0x1, notifies observers of BR.state and requests a rebind. executeBindings later takes and
 * clears the dirty bits under the lock. If bit 0x1 or 0x2 is set, it recomputes the visibility of
 * the root, frame, linear container, hint and capture image, and the hint text. The private
 * constructor ends with invalidateAll, whose bit 0x2 makes the first pass apply the current state
 * even before any setState call, and hasPendingBindings reports whether any bit is still set.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.camera.CameraView;

public class CameraBinding2 extends CameraBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps camera_view to slot 5 of the holder array; the remaining slots are filled from the
     * binding tags the layout carries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.camera_view, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final FrameLayout frameContainer;
    @NonNull
    private final LinearLayout linearContainer;

    public CameraBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the holder array mapBindings fills; the private constructor reads slots
        // 0 to 5, so another view in the layout needs this count raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    @Override
    public void setState(int State) {
        // Only the dirty bits are guarded by the lock; executeBindings copies mState into a local
        // once, so a single pass works from one consistent value.
        this.mState = State;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the bits in one locked step means a setState arriving during
            // the pass sets its bit again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String hintText = null;
        int mState = this.mState;
        // Bit 0x1 comes from setState and 0x2 from invalidateAll; either one forces the same full
        // recompute of every view below.
        long stateDirty = dirtyFlags & 0x3L;
        int captureVisibility = 0;
        int frameVisibility;
        int linearVisibility;
        int hintVisibility;
        int rootVisibility;
        if (stateDirty != 0) {
            boolean stateIs3 = mState == 3;
            boolean stateIs2 = mState == 2;
            boolean stateIs0 = mState == 0;
            boolean stateIs1 = mState == 1;
            if (stateDirty != 0) {
                dirtyFlags |= stateIs3 ? 0x8L : 0x4L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= stateIs2 ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= stateIs0 ? (0x200L | 0x2000L) : (0x100L | 0x1000L);
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= stateIs1 ? (0x20L | 0x80L) : (0x10L | 0x40L);
            }
            // state 3 hides the whole layout, state 2 the frame; state 0 shows the linear container,
            // state 1 hides the hint and shows the capture image
            rootVisibility = stateIs3 ? android.view.View.GONE : android.view.View.VISIBLE;
            frameVisibility = stateIs2 ? android.view.View.GONE : android.view.View.VISIBLE;
            hintText = tvHint.getResources().getString(stateIs0 ? R.string.write_ok_start_camera : R.string.submit);
            linearVisibility = stateIs0 ? android.view.View.VISIBLE : android.view.View.GONE;
            hintVisibility = stateIs1 ? android.view.View.GONE : android.view.View.VISIBLE;
            // captureVisibility starts at 0, which is View.VISIBLE, so only state 1 keeps the
            // capture image shown. Example, state 2: root visible, frame gone, linear gone, hint
            // visible with the submit string, capture image gone.
            if (!stateIs1) {
                captureVisibility = android.view.View.GONE;
            }
        } else {
            // These zeros are never applied, because the view update below is guarded by the same
            // 0x3 test that chose this branch.
            rootVisibility = 0;
            frameVisibility = 0;
            linearVisibility = 0;
            hintVisibility = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Update views
            this.ivCapture.setVisibility(captureVisibility);
            this.rootLayout.setVisibility(rootVisibility);
            this.frameContainer.setVisibility(frameVisibility);
            this.linearContainer.setVisibility(linearVisibility);
            TextViewBindingAdapter.setText(this.tvHint, hintText);
            this.tvHint.setVisibility(hintVisibility);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is replaced by 0x2; both lead to
                // the same full recompute, so nothing is skipped.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    private CameraBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] holder) {
        super(bindingComponent, root, 0
            , (CameraView) holder[5]
            , (ImageView) holder[4]
            , (TextView) holder[3]
        );
        // Views located through binding tags get those tags cleared once mapped; camera_view,
        // located by id, is left alone.
        this.ivCapture.setTag(null);
        this.rootLayout = (ConstraintLayout) holder[0];
        this.rootLayout.setTag(null);
        this.frameContainer = (FrameLayout) holder[1];
        this.frameContainer.setTag(null);
        this.linearContainer = (LinearLayout) holder[2];
        this.linearContainer.setTag(null);
        this.tvHint.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial dirty value with 0x2 and requests a rebind, so the views
        // receive their state-based visibility on the next scheduled pass.
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never asks for a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.state == variableId) {
            // Only BR.state is accepted; the cast unboxes an Integer, so a null value throws
            // NullPointerException and another type throws ClassCastException. Any other id
            // returns false and changes nothing.
            setState((int) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
