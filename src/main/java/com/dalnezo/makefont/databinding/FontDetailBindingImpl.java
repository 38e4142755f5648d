/*
 * Binds a font detail header whose only variable is a ViewClickHandler. The constructor pulls 22
 * views out of the inflated root, hands them to FontDetailPublicHeaderBinding, creates six
 * IndexedClickListener callbacks numbered 1 to 6 and schedules a first pass. executeBindings
 * attaches those callbacks to eight views, but only on a full invalidation. A click comes back
 * through onButtonClick, which reads mListener at that moment and forwards the view. Because the
 * listener is read only at click time, setListener changes behaviour without any view being
 * rebound.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.CircleImageView;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.main.view.HorizontalScrollView;

public class FontDetailBindingImpl extends FontDetailPublicHeaderBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Each callback is built with the index in its name, and the case numbers in onButtonClick use
     * the same indexes.
     */
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;
    /**
     * Starts at -1 (all bits set), but the constructor's invalidateAll replaces it with 2 before
     * any pass runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slots 7 to 21 are located by view id; slots 0 to 6 are filled by mapBindings from the
        // layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_head_bg, 7);
        sViewsWithIds.put(R.id.tv_name, 8);
        sViewsWithIds.put(R.id.scroll_top_image, 9);
        sViewsWithIds.put(R.id.scroll_top_image_list, 10);
        sViewsWithIds.put(R.id.tv_font_name_label, 11);
        sViewsWithIds.put(R.id.tv_collect_count, 12);
        sViewsWithIds.put(R.id.tv_font_name, 13);
        sViewsWithIds.put(R.id.iv_font_tag, 14);
        sViewsWithIds.put(R.id.tv_font_channel, 15);
        sViewsWithIds.put(R.id.tv_font_intro_label, 16);
        sViewsWithIds.put(R.id.tv_font_intro, 17);
        sViewsWithIds.put(R.id.tv_font_show_label, 18);
        sViewsWithIds.put(R.id.tv_font_show_tip, 19);
        sViewsWithIds.put(R.id.vg_include, 20);
        sViewsWithIds.put(R.id.tv_font_hot_label, 21);
    }

    public FontDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 22 is the array size, one slot per mapped view, indexes 0 to 21.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private FontDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Each cast must match the view type at that slot in the layout, or construction fails
        // with ClassCastException.
        super(bindingComponent, root, 0
                , (ImageView) objects[3]
                , (CircleImageView) objects[1]
                , (View) objects[7]
                , (ImageView) objects[14]
                , (HorizontalScrollView) objects[9]
                , (RecyclerView) objects[10]
                , (TextView) objects[12]
                , (TextView) objects[2]
                , (TextView) objects[15]
                , (TextView) objects[21]
                , (TextView) objects[17]
                , (TextView) objects[16]
                , (TextView) objects[13]
                , (TextView) objects[11]
                , (TextView) objects[18]
                , (TextView) objects[19]
                , (TextView) objects[6]
                , (TextView) objects[8]
                , (TextView) objects[5]
                , (ConstraintLayout) objects[0]
                , (LinearLayout) objects[4]
                , (LinearLayout) objects[20]);
        // Resets the tags of the seven tagged views to null now that they are held in fields.
        this.coverImage.setTag(null);
        this.avatarImage.setTag(null);
        this.authorText.setTag(null);
        this.descriptionText.setTag(null);
        this.styleText.setTag(null);
        this.headerLayout.setTag(null);
        this.actionLayout.setTag(null);
        setRootTag(root);
        // Callbacks 4 and 6 are each attached to two views later, so one index can come from
        // either of them.
        this.mCallback5 = new IndexedClickListener(this, 5);
        this.mCallback3 = new IndexedClickListener(this, 3);
        this.mCallback1 = new IndexedClickListener(this, 1);
        this.mCallback6 = new IndexedClickListener(this, 6);
        this.mCallback4 = new IndexedClickListener(this, 4);
        this.mCallback2 = new IndexedClickListener(this, 2);
        // Must run after the callbacks exist, since the pass it schedules attaches them to views.
        invalidateAll();
    }

    /**
     * Replaces the flags with 2 alone, dropping a pending bit 1; nothing is lost because
     * executeBindings never acts on bit 1.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // bit 2 marks the click listeners as unbound
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll until executeBindings clears the flags; the read is
     * locked like every write.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always false: no observable fields are registered, matching the local field count of 0
     * passed to the super constructor.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Stores the handler, sets bit 1 and notifies BR.presenter observers; no view needs rebinding
     * for it, since clicks read mListener directly.
     */
    @Override
    public void setListener(@Nullable ViewClickHandler listener) {
        this.mListener = listener;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    /**
     * Copies and clears the flags under the lock, so a change arriving during the pass sets a
     * fresh bit for the next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Example: after only setListener the flags are 1, and 1 & 2 is 0, so nothing here runs
        // and the views keep the callbacks they already have.
        if ((dirtyFlags & 2L) != 0L) {
            this.coverImage.setOnClickListener(this.mCallback3);
            this.avatarImage.setOnClickListener(this.mCallback1);
            this.authorText.setOnClickListener(this.mCallback2);
            this.descriptionText.setOnClickListener(this.mCallback6);
            this.styleText.setOnClickListener(this.mCallback5);
            this.actionLayout.setOnClickListener(this.mCallback4);
            // useFontText reuses callback 4 and downloadCountText reuses callback 6, so taps on
            // them report index 4 or 6.
            this.useFontText.setOnClickListener(this.mCallback4);
            this.downloadCountText.setOnClickListener(this.mCallback6);
        }
    }

    /**
     * Copies mListener to a local before the null check, so the check and the call use the same
     * reference; with no listener the click is dropped.
     */
    @Override
    public final void onButtonClick(int sourceId, View view) {
        boolean listenerNotNull = false;
        // 1 avatarImage, 2 authorText, 3 coverImage, 4 actionLayout, 5 styleText, 6
        // descriptionText and downloadCountText. All cases behave alike, so the handler tells them apart by the view.
        switch (sourceId) {
            case 1: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
            case 2: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
            case 3: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
            case 4: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
            case 5: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
            case 6: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
        }
    }

    /**
     * Accepts only BR.presenter and returns false for any other id; a value of another type throws
     * ClassCastException, while null clears the listener.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setListener((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
