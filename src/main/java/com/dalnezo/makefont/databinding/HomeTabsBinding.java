/*
 * Binds the home screen's tab header. Views are located by tag and id, most are passed up to
 * MainFragmentBinding, and the rest are kept here. executeBindings reads the inherited
 * headerOffset and fixedHeader values: it applies the offset as alpha to five views and switches
 * the title and tab bar visibility. On a full invalidation it also attaches five
 * IndexedClickListeners, and every click returns through onButtonClick to the inherited
 * viewHandler. Dirty bits guarded by the object's lock decide which sections run, and the alpha
 * and visibility masks both include the invalidate-all bit 0x8.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.headerview.HeaderScrollView;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.commview.PagerSlidingTabStrip;
import com.dalnezo.makefont.commview.viewpager.QsViewPager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HomeTabsBinding extends MainFragmentBinding implements IndexedClickListener.ClickCallback {

    /**
     * No included layouts, so every slot in the bindings array is a plain view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views that carry an id but no binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.swipe_container, 12);
        sViewsWithIds.put(R.id.qs_header_scroll_view, 13);
        sViewsWithIds.put(R.id.qs_header_container, 14);
        sViewsWithIds.put(R.id.tabs, 15);
        sViewsWithIds.put(R.id.pager, 16);
        sViewsWithIds.put(R.id.vg_actionbar_container, 17);
        sViewsWithIds.put(R.id.vg_actionbar_yellow, 18);
        sViewsWithIds.put(R.id.tab_actionbar, 19);
        sViewsWithIds.put(R.id.iv_red_point_shopping, 20);
        sViewsWithIds.put(R.id.iv_red_point_portrait, 21);
    }

    /**
     * Bit 0x8 means invalidate-all, and bits 0x1 and 0x2 select the alpha and visibility sections.
     * Starting at -1 sets every bit, so hasPendingBindings is true before the first pass.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout rootFrame;
    private final ImageView avatarImage;
    private final View divider2;
    private final TextView titleText2;
    private final LinearLayout tabBarContainer;
    private final ImageView redPointImage;
    private final View.OnClickListener actionbarClickListener;
    private final View.OnClickListener headerClickListener;
    private final View.OnClickListener portraitClickListener;
    private final View.OnClickListener yellowClickListener;
    private final View.OnClickListener shoppingClickListener;

    public HomeTabsBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and fills a 22-slot array: tagged views go in their own
        // slots, and the ten ids in sViewsWithIds fill slots 12 to 21.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private HomeTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type stored at that index, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ImageView) bindings[21]
                , (ImageView) bindings[20]
                , (ImageView) bindings[7]
                , (QsViewPager) bindings[16]
                , (View) bindings[3]
                , (FrameLayout) bindings[14]
                , (HeaderScrollView) bindings[13]
                , (PtrClassicFrameLayout) bindings[12]
                , (PagerSlidingTabStrip) bindings[19]
                , (PagerSlidingTabStrip) bindings[15]
                , (TextView) bindings[5]
                , (FrameLayout) bindings[17]
                , (LinearLayout) bindings[18]
                , (FrameLayout) bindings[10]
                , (FrameLayout) bindings[8]
        );
        // Clears the tag that mapBindings matched on for each tagged view, both inherited and
        // local.
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.avatarImage = (ImageView) bindings[11];
        this.avatarImage.setTag(null);
        this.divider2 = (View) bindings[2];
        this.divider2.setTag(null);
        this.titleText2 = (TextView) bindings[4];
        this.titleText2.setTag(null);
        this.tabBarContainer = (LinearLayout) bindings[6];
        this.tabBarContainer.setTag(null);
        this.redPointImage = (ImageView) bindings[9];
        this.redPointImage.setTag(null);
        this.divider.setTag(null);
        this.titleText.setTag(null);
        this.contentContainer.setTag(null);
        this.rootLayout.setTag(null);
        // Stores this binding on the root view, so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // listeners
        this.actionbarClickListener = new IndexedClickListener(this, 4);
        // Each listener carries an index that comes back as sourceId in onButtonClick: shopping 1,
        // header 2, portrait 3, actionbar 4, yellow 5.
        this.headerClickListener = new IndexedClickListener(this, 2);
        this.portraitClickListener = new IndexedClickListener(this, 3);
        this.yellowClickListener = new IndexedClickListener(this, 5);
        this.shoppingClickListener = new IndexedClickListener(this, 1);
        // mDirtyFlags is already -1 here. This call replaces it with 0x8, which still matches
        // every section of executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings use to write the flags.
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
            // Assigns rather than ORs, dropping any other pending bits. Every section's mask
            // contains 0x8, so nothing is skipped.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them under the lock. A change made during the
        // pass sets a bit again and leads to a further pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both header values are read once before any view is touched, so one pass applies a
        // consistent pair.
        float alpha = this.headerOffset;
        boolean fixedheader = this.fixedHeader;
        int title2Vis = 0x0;
        int tabBarVis = 0x0;
        // Bit 0x2 or 0x8: the fixed-header state may have changed.
        if ((dirtyFlags & 0xaL) != 0) {
            if (fixedheader) {
                dirtyFlags |= 0x20L;
                dirtyFlags |= 0x80L;
            } else {
                dirtyFlags |= 0x10L;
                dirtyFlags |= 0x40L;
            }
            // while the header is fixed the titles hide and the tab bar shows
            title2Vis = fixedheader ? View.INVISIBLE : View.VISIBLE;
            // INVISIBLE keeps the view's layout space, so swapping the titles and the tab bar does
            // not move neighbouring views. For example, fixedHeader false gives title2Vis VISIBLE
            // (0) and tabBarVis INVISIBLE (4).
            tabBarVis = fixedheader ? View.VISIBLE : View.INVISIBLE;
        }

        // Listeners are attached only on a full invalidation. They are final fields, so they do
        // not need re-attaching when the header values change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.leftIcon.setOnClickListener(this.shoppingClickListener);
            this.rightIcon.setOnClickListener(this.portraitClickListener);
            this.titleText.setOnClickListener(this.headerClickListener);
            this.contentContainer.setOnClickListener(this.yellowClickListener);
            this.rootLayout.setOnClickListener(this.actionbarClickListener);
        }
        // Bit 0x1 or 0x8: alpha comes from headerOffset. A value of 0.5, for example, draws the
        // five views half transparent.
        if ((dirtyFlags & 0x9L) != 0) {
            // View.setAlpha exists from API 11. On older builds these views keep their current
            // alpha.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.avatarImage.setAlpha(alpha);
                this.divider2.setAlpha(alpha);
                this.redPointImage.setAlpha(alpha);
                this.divider.setAlpha(alpha);

                this.titleText.setAlpha(alpha);
            }
        }
        // Runs after the alpha section, so titleText receives both its alpha and its visibility in
        // the same pass.
        if ((dirtyFlags & 0xaL) != 0) {
            this.titleText2.setVisibility(title2Vis);
            this.tabBarContainer.setVisibility(tabBarVis);
            this.titleText.setVisibility(title2Vis);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onButtonClick(int sourceId, View view) {
        // Every case has the same body. The sourceId only picks a case, so the clicked view passed
        // to the handler is what tells the clicks apart. A null handler drops the click.
        switch (sourceId) {
            case 1: {
                // handler
                ViewClickHandler handler = this.viewHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = (handler) != null;
                if (handlerJavaLangObjectNull) {
                    handler.onViewClicked(view);
                }
                break;
            }
            case 2: {
                // handler
                ViewClickHandler handler = this.viewHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = (handler) != null;
                if (handlerJavaLangObjectNull) {
                    handler.onViewClicked(view);
                }
                break;
            }
            case 3: {
                // handler
                ViewClickHandler handler = this.viewHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = (handler) != null;
                if (handlerJavaLangObjectNull) {
                    handler.onViewClicked(view);
                }
                break;
            }
            case 4: {
                // handler
                ViewClickHandler handler = this.viewHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = (handler) != null;
                if (handlerJavaLangObjectNull) {
                    handler.onViewClicked(view);
                }
                break;
            }
            case 5: {
                // handler
                ViewClickHandler handler = this.viewHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = (handler) != null;
                if (handlerJavaLangObjectNull) {
                    handler.onViewClicked(view);
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id; no variable is accepted through this method.
        boolean variableSet = false;
        return variableSet;
    }
}
