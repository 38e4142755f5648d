/*
 * Concrete binding for a header layout whose clickable views all report clicks to one
 * ViewClickHandler. The constructor maps 31 views into an array, hands most of them to
 * FragmentMainUseFontsHeaderBinding, clears their binding tags and builds ten IndexedClickListener
 * objects, each holding this binding and an id from 1 to 10 that onButtonClick switches on.
 * Setting the handler, or invalidateAll, marks bits in mDirtyFlags and requests a rebind, and
 * executeBindings then attaches the listeners. Each click reads the current handler when it
 * happens, so swapping the handler needs no rebinding.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class MainPageBinding extends FragmentMainUseFontsHeaderBinding implements IndexedClickListener.ClickCallback {

    /**
     * No included layouts, so mapBindings only resolves views of this layout itself.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots 11 to 30 of the bindings array; slots 0 to 10 are filled by
     * mapBindings from the views' binding tags, so the two ranges must not overlap and both must
     * stay below the count 31 passed to mapBindings.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.img_bg, 11);
        viewsWithIds.put(R.id.layout_top, 12);
        viewsWithIds.put(R.id.iv_red_point_shopping, 13);
        viewsWithIds.put(R.id.iv_red_point_portrait, 14);
        viewsWithIds.put(R.id.vg_banner, 15);
        viewsWithIds.put(R.id.asvp_header, 16);
        viewsWithIds.put(R.id.cpi_header, 17);
        viewsWithIds.put(R.id.tv_ad_title, 18);
        viewsWithIds.put(R.id.group_ad, 19);
        viewsWithIds.put(R.id.group_theme, 20);
        viewsWithIds.put(R.id.vg_good_font, 21);
        viewsWithIds.put(R.id.hsr_header, 22);
        viewsWithIds.put(R.id.rv_font_list, 23);
        viewsWithIds.put(R.id.vg_header_draft, 24);
        viewsWithIds.put(R.id.hsv_draft, 25);
        viewsWithIds.put(R.id.rv_draft, 26);
        viewsWithIds.put(R.id.vg_letter_paper, 27);
        viewsWithIds.put(R.id.hsv_letter_paper, 28);
        viewsWithIds.put(R.id.rv_letter_paper, 29);
        viewsWithIds.put(R.id.lv_header_product, 30);
    }

    /**
     * The root FrameLayout at slot 0, kept here because it is not among the arguments passed to
     * the superclass.
     */
    private final FrameLayout mboundView0;
    private final View.OnClickListener clickCallback10;
    private final View.OnClickListener clickCallback8;
    private final View.OnClickListener clickCallback5;
    private final View.OnClickListener clickCallback3;
    private final View.OnClickListener clickCallback1;
    private final View.OnClickListener clickCallback9;
    private final View.OnClickListener clickCallback7;
    private final View.OnClickListener clickCallback6;
    private final View.OnClickListener clickCallback4;
    private final View.OnClickListener clickCallback2;
    // 0x1: clickHandler changed, 0x2: click listeners not yet bound
    private long mDirtyFlags = -1L;

    public MainPageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, includes, viewsWithIds));
    }

    /**
     * The casts must follow the superclass parameter order exactly; a slot whose view is absent
     * stays null, and one holding a view of another type fails here with a ClassCastException.
     */
    private MainPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.dalnezo.makefont.base.widget.banner.AutoScrollViewPager) bindings[16]
                , (com.dalnezo.makefont.base.widget.banner.CirclePageIndicator) bindings[17]
                , (com.dalnezo.makefont.commview.shadow.ShadowFrameLayout) bindings[19]
                , (com.dalnezo.makefont.commview.shadow.ShadowFrameLayout) bindings[20]
                , (com.dalnezo.makefont.main.view.HorizontalScrollView) bindings[22]
                , (com.dalnezo.makefont.main.view.HorizontalScrollView) bindings[25]
                , (com.dalnezo.makefont.main.view.HorizontalScrollView) bindings[28]
                , (android.widget.ImageView) bindings[11]
                , (com.youth.banner.view.RounderCornerImageView) bindings[4]
                , (com.youth.banner.view.RounderCornerImageView) bindings[5]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.FrameLayout) bindings[30]
                , (androidx.recyclerview.widget.RecyclerView) bindings[26]
                , (androidx.recyclerview.widget.RecyclerView) bindings[23]
                , (androidx.recyclerview.widget.RecyclerView) bindings[29]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[9]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
                , (android.widget.FrameLayout) bindings[21]
                , (android.widget.FrameLayout) bindings[24]
                , (android.widget.FrameLayout) bindings[27]
                , (android.widget.FrameLayout) bindings[3]
                , (android.widget.FrameLayout) bindings[2]);
        // Clearing the tags that mapBindings read frees each view's tag for other use; setRootTag
        // then records this binding on the root so DataBindingUtil.getBinding can find it.
        this.roundImageOne.setTag(null);
        this.roundImageTwo.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textTwo.setTag(null);
        this.textThree.setTag(null);
        this.textFour.setTag(null);
        this.textFive.setTag(null);
        this.textSix.setTag(null);
        this.textSeven.setTag(null);
        this.frameSlotFour.setTag(null);
        this.frameSlotFive.setTag(null);
        setRootTag(root);
        // Listener objects are built once here and reused; executeBindings only attaches them to
        // views.
        this.clickCallback10 = new IndexedClickListener(this, 10);
        this.clickCallback8 = new IndexedClickListener(this, 8);
        this.clickCallback5 = new IndexedClickListener(this, 5);
        this.clickCallback3 = new IndexedClickListener(this, 3);
        this.clickCallback1 = new IndexedClickListener(this, 1);
        this.clickCallback9 = new IndexedClickListener(this, 9);
        this.clickCallback7 = new IndexedClickListener(this, 7);
        this.clickCallback6 = new IndexedClickListener(this, 6);
        this.clickCallback4 = new IndexedClickListener(this, 4);
        this.clickCallback2 = new IndexedClickListener(this, 2);
        // Sets the first dirty state and schedules executeBindings, which attaches the listeners.
        invalidateAll();
    }

    /**
     * Returns false because this binding observes no fields; 0 was passed as the local field
     * count.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The variable id notified is BR.presenter, the same id setVariable accepts. executeBindings
     * never tests bit 0x1, so the rebind changes no views; clicks pick up the new handler directly
     * from the field.
     */
    @Override
    public void setClickHandler(ViewClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    /**
     * Every id from 1 to 10 does the same thing: it reads mClickHandler at click time and forwards
     * the clicked view to onViewClicked. A null handler makes the click do nothing, and an id
     * outside 1 to 10 matches no case and is ignored. The handler tells sources apart by the View
     * it receives, not by sourceId.
     */
    @Override
    public final void onButtonClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // Copied to a local so the null check and the call use the same reference even if
                // setClickHandler runs in between.
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 5: {
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 6: {
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 7: {
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 8: {
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 9: {
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 10: {
                ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
        }
    }

    /**
     * Takes a snapshot of the flags and clears them under the lock, so bits set while views are
     * being updated remain for the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // After construction, bit 0x2 comes only from invalidateAll, so listeners are attached on
        // the first pass and after a full invalidate, never on a handler change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.roundImageOne.setOnClickListener(this.clickCallback4);
            this.roundImageTwo.setOnClickListener(this.clickCallback5);
            this.textTwo.setOnClickListener(this.clickCallback6);
            this.textThree.setOnClickListener(this.clickCallback7);
            this.textFour.setOnClickListener(this.clickCallback10);
            this.textFive.setOnClickListener(this.clickCallback8);
            // textSix and productEditButton share callback 1; since every id forwards the same
            // way, the handler still receives whichever view was clicked.
            this.textSix.setOnClickListener(this.clickCallback1);
            this.textSeven.setOnClickListener(this.clickCallback9);
            this.frameSlotFour.setOnClickListener(this.clickCallback3);
            this.frameSlotFive.setOnClickListener(this.clickCallback2);
            this.productEditButton.setOnClickListener(this.clickCallback1);
        }
    }

    /**
     * Any set bit counts, so a handler change alone reports pending work until the next
     * executeBindings clears the flags.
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

    /**
     * Replaces the flags with 0x2 rather than OR-ing, dropping a pending 0x1; that bit has no
     * effect in executeBindings, so nothing is lost.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true only for BR.presenter; the cast throws ClassCastException if the value is not a
     * ViewClickHandler, while null passes and clears the handler.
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
