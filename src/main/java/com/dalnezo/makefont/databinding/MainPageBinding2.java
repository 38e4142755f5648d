/*
 * Binds the home page header, whose only variable is a ViewClickHandler. The constructor maps 31
 * view slots, passes most views to the superclass, clears tags, builds ten IndexedClickListener
 * callbacks and forces a full rebind. On that full rebind, executeBindings attaches the callbacks
 * to eleven views. Each click arrives in onButtonClick, which forwards the clicked view to
 * whichever handler is set at that moment. Setting the handler later only marks a bit that
 * executeBindings never tests, so the listeners are not attached again.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.banner.AutoScrollViewPager;
import com.dalnezo.makefont.base.widget.banner.CirclePageIndicator;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.commview.shadow.ShadowFrameLayout;
import com.dalnezo.makefont.main.view.HorizontalScrollView;
import com.youth.banner.view.RounderCornerImageView;

public class MainPageBinding2 extends FragmentMainUseFontsHeaderBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {

        // Each id is stored with the slot index where mapBindings places that view, and the
        // constructor reads the views back from those indices; for example, asvp_header comes from
        // slot 16 as the AutoScrollViewPager.
        sViewsWithIds.put(R.id.img_bg, 11);
        sViewsWithIds.put(R.id.layout_top, 12);
        sViewsWithIds.put(R.id.iv_red_point_shopping, 13);
        sViewsWithIds.put(R.id.iv_red_point_portrait, 14);
        sViewsWithIds.put(R.id.vg_banner, 15);
        sViewsWithIds.put(R.id.asvp_header, 16);
        sViewsWithIds.put(R.id.cpi_header, 17);
        sViewsWithIds.put(R.id.tv_ad_title, 18);
        sViewsWithIds.put(R.id.group_ad, 19);
        sViewsWithIds.put(R.id.group_theme, 20);
        sViewsWithIds.put(R.id.vg_good_font, 21);
        sViewsWithIds.put(R.id.hsr_header, 22);
        sViewsWithIds.put(R.id.rv_font_list, 23);
        sViewsWithIds.put(R.id.vg_header_draft, 24);
        sViewsWithIds.put(R.id.hsv_draft, 25);
        sViewsWithIds.put(R.id.rv_draft, 26);
        sViewsWithIds.put(R.id.vg_letter_paper, 27);
        sViewsWithIds.put(R.id.hsv_letter_paper, 28);
        sViewsWithIds.put(R.id.rv_letter_paper, 29);
        sViewsWithIds.put(R.id.lv_header_product, 30);
    }

    // views
    @NonNull
    private final ConstraintLayout rootView;
    // variables
    private long mDirtyFlags = -1L;
    /**
     * There are ten listeners, one for each index from 1 to 10. Their declaration order differs
     * from their indices and does not matter, since onButtonClick dispatches on the index each one
     * holds.
     */
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback9;

    public MainPageBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 slots cover the highest index in use, 30 for lv_header_product.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    private MainPageBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order, so each
        // index must match the view type its cast expects.
        super(bindingComponent, root, 0
                , (AutoScrollViewPager) bindings[16]
                , (CirclePageIndicator) bindings[17]
                , (ShadowFrameLayout) bindings[19]
                , (ShadowFrameLayout) bindings[20]
                , (HorizontalScrollView) bindings[22]
                , (HorizontalScrollView) bindings[25]
                , (HorizontalScrollView) bindings[28]
                , (ImageView) bindings[11]
                , (RounderCornerImageView) bindings[4]
                , (RounderCornerImageView) bindings[5]
                , (ImageView) bindings[14]
                , (ImageView) bindings[13]
                , (LinearLayout) bindings[12]
                , (FrameLayout) bindings[30]
                , (RecyclerView) bindings[26]
                , (RecyclerView) bindings[23]
                , (RecyclerView) bindings[29]
                , (TextView) bindings[18]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[10]
                , (TextView) bindings[8]
                , (TextView) bindings[1]
                , (TextView) bindings[9]
                , (ConstraintLayout) bindings[15]
                , (FrameLayout) bindings[21]
                , (FrameLayout) bindings[24]
                , (FrameLayout) bindings[27]
                , (FrameLayout) bindings[3]
                , (FrameLayout) bindings[2]
        );
        this.roundImageOne.setTag(null);
        this.roundImageTwo.setTag(null);
        // The root is kept only in this class. Its tag is the one view tag set to a value instead
        // of null.
        this.rootView = (ConstraintLayout) bindings[0];
        // The tag becomes the tag_sw600dp string resource, so any code reading the root's tag sees
        // that value rather than null.
        this.rootView.setTag(rootView.getResources().getString(R.string.tag_sw600dp));
        this.textTwo.setTag(null);
        this.textThree.setTag(null);
        this.textFour.setTag(null);
        this.textFive.setTag(null);
        this.textSix.setTag(null);
        this.textSeven.setTag(null);
        this.frameSlotFour.setTag(null);
        this.frameSlotFive.setTag(null);
        // Lets the library find this binding from the root view.
        setRootTag(root);
        // listeners
        mCallback7 = new IndexedClickListener(this, 7);
        // Listeners are created once and reused, so attaching them again on later full rebinds
        // makes no new objects.
        mCallback5 = new IndexedClickListener(this, 5);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback8 = new IndexedClickListener(this, 8);
        mCallback6 = new IndexedClickListener(this, 6);
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback10 = new IndexedClickListener(this, 10);
        mCallback9 = new IndexedClickListener(this, 9);
        // Must come after listener creation, because the rebind it requests runs executeBindings,
        // which attaches these final fields.
        invalidateAll();
    }

    /**
     * Only two dirty bits are used: 0x1 when the handler is set and 0x2 for a full rebind. The
     * initial -1 keeps the binding pending until the first executeBindings.
     */
    @Override
    public void setClickHandler(@Nullable ViewClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
        synchronized (this) {
            // Bit 0x1 is not in the 0x2 mask that executeBindings checks, so a new handler
            // attaches nothing; clicks pick it up by reading mClickHandler at click time.
            mDirtyFlags |= 0x1L;
        }
        // Notifies under BR.presenter, the same id that setVariable accepts for this handler.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    /**
     * All ten cases do the same thing: copy the field to a local so the null check and the call
     * see one object, then pass the clicked view on. The index is not forwarded, so the handler
     * must identify the source by the view. A null handler drops the click, and an index outside 1
     * to 10 is ignored.
     */
    @Override
    public final void onButtonClick(int index, View view) {
        switch (index) {
            // Index 1 is shared by textSix and productEditButton, so both reach the handler
            // through this case, told apart only by the view.
            case 1: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            // Index 10 is attached to textFour.
            case 10: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler mClickHandler = this.mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing under the lock means a bit set by another thread after the snapshot
        // stays for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Worked case: after construction dirtyFlags is 0x2, so this block runs. A later
        // setClickHandler leaves only 0x1, and 0x1 & 0x2 is zero, so nothing here runs again.
        if ((dirtyFlags & 0x2L) != 0) {

            this.roundImageOne.setOnClickListener(mCallback4);
            this.roundImageTwo.setOnClickListener(mCallback5);
            this.textTwo.setOnClickListener(mCallback6);
            this.textThree.setOnClickListener(mCallback7);
            this.textFour.setOnClickListener(mCallback10);
            this.textFive.setOnClickListener(mCallback8);
            // mCallback1 is attached twice, here and on productEditButton below.
            this.textSix.setOnClickListener(mCallback1);
            this.textSeven.setOnClickListener(mCallback9);
            this.frameSlotFour.setOnClickListener(mCallback3);
            this.frameSlotFive.setOnClickListener(mCallback2);
            this.productEditButton.setOnClickListener(mCallback1);
        }
    }

    /**
     * Returns true from construction until the first executeBindings, and again after any setter
     * or invalidateAll until the next pass.
     */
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
        // Assigns rather than ORs, discarding a pending 0x1; nothing is lost because 0x1 triggers
        // no work in executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * No observable fields are bound, so field changes never request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true only for BR.presenter. A value that is not a ViewClickHandler throws
     * ClassCastException, and null stores no handler, so later clicks are dropped.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setClickHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
