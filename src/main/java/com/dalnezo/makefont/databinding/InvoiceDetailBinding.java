/*
 * Binds an invoice detail screen. The applied state, express name, sent time and sent-time row are
 * filled from an InvoiceInfoResp, and a nested InvoiceInfoBinding2 from an included layout
 * receives the same record. Clicks on the title view go to a ViewClickHandler. Each setter stores
 * its value, sets a dirty bit and requests a rebind. executeBindings then takes and clears the
 * bits under the lock, updates only the views whose inputs changed, and finally runs the nested
 * binding's pending work. hasPendingBindings and invalidateAll also cover the nested binding, so
 * both layouts refresh together.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public class InvoiceDetailBinding extends InvoiceApplyBinding3 implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The array size matches the eight binding slots. The include sits inside the view in slot
        // 6 (flContainer), and its binding is placed in slot 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(6
                , new String[]{"view_normal_invoice_apply_info"}
                , new int[]{7}
                , new int[]{R.layout.view_normal_invoice_apply_info});
        // Every view here is found by tag or through the include, so no id table is needed.
        sViewsWithIds = null;
    }

    /**
     * Bit 0x1 is the handler, 0x2 the invoice record and 0x4 invalidate-all. Starting at -1 makes
     * the first pass run every section.
     */
    private long mDirtyFlags = -1L;
    private final ScrollView scrollRoot;
    private final TextView tvExpressName;
    private final LinearLayout sentTimeLayout;
    private final TextView tvAppliedState;
    private final TextView tvSentTime;
    private final FrameLayout flContainer;
    private final InvoiceInfoBinding2 invoiceInfoBinding;
    private final View.OnClickListener submitClickListener;

    public InvoiceDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private InvoiceDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 becomes the inherited titleText, the view that later receives the submit
        // listener.
        super(bindingComponent, root, 0, (TextView) bindings[4]);
        this.scrollRoot = (ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.tvAppliedState = (TextView) bindings[1];
        this.tvAppliedState.setTag(null);
        this.sentTimeLayout = (LinearLayout) bindings[2];
        this.sentTimeLayout.setTag(null);
        this.tvExpressName = (TextView) bindings[3];
        this.tvExpressName.setTag(null);
        this.tvSentTime = (TextView) bindings[5];
        this.tvSentTime.setTag(null);
        this.flContainer = (FrameLayout) bindings[6];
        this.flContainer.setTag(null);
        this.invoiceInfoBinding = (InvoiceInfoBinding2) bindings[7];
        // Registers the included binding with this one as its container.
        setContainedBinding(this.invoiceInfoBinding);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        this.submitClickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding also counts as pending for this screen.
        if (invoiceInfoBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the pending bits with 0x4. Because the invoice mask 0x6 includes 0x4, a
            // full invalidation refreshes the text fields as well as attaching the listener.
            mDirtyFlags = 0x4L;
        }
        // Invalidates the nested binding too, so its views are rebuilt in the same pass.
        invoiceInfoBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setInvoiceInfo(InvoiceInfoResp invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers registered on this binding under the invoiceInfo property id.
        notifyPropertyChanged(BR.invoiceInfo);
        super.requestRebind();
    }

    @Override
    public void setHandler(ViewClickHandler handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the presenter id, the same id that setVariable maps to this setter. Bit 0x1 drives
        // no view update, because onButtonClick reads handler at click time.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String invoiceInfoExpressNameAndNumber = null;
        String invoiceInfoSentTimeStr = null;
        InvoiceInfoResp invoiceInfo = this.invoiceInfo;
        int javaLangBooleanInvoiceInfoIsSentViewVisibleViewGONE = 0;
        String invoiceInfoAppliedStateText = null;
        boolean invoiceInfoIsSent = false;
        int javaLangBooleanInvoiceInfoIsSent1ViewVisibleViewGONE = 0;
        // isSent is read twice, once for each view whose visibility depends on it.
        boolean invoiceInfoIsSent1 = false;

        // Runs when the record changed (0x2) or on full invalidation (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
            // A null record leaves every string null and both isSent values false, so the texts
            // are cleared and both sent views become GONE.
            if (invoiceInfo != null) {
                // read invoiceInfo.ExpressNameAndNumber
                invoiceInfoExpressNameAndNumber = invoiceInfo.getExpressNameAndNumber();
                // read invoiceInfo.SentTimeStr
                invoiceInfoSentTimeStr = invoiceInfo.getSentTimeStr();
                // read invoiceInfo.AppliedStateText
                invoiceInfoAppliedStateText = invoiceInfo.getAppliedStateText();
                // read invoiceInfo.isSent()
                invoiceInfoIsSent = invoiceInfo.isSent();
                // read invoiceInfo.isSent()
                invoiceInfoIsSent1 = invoiceInfo.isSent();
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (invoiceInfoIsSent) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (invoiceInfoIsSent1) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }

            // read invoiceInfo.isSent() ? View.VISIBLE : View.GONE
            javaLangBooleanInvoiceInfoIsSentViewVisibleViewGONE = invoiceInfoIsSent ? View.VISIBLE : View.GONE;
            // read invoiceInfo.isSent() ? View.VISIBLE : View.GONE
            javaLangBooleanInvoiceInfoIsSent1ViewVisibleViewGONE = invoiceInfoIsSent1 ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.tvAppliedState, invoiceInfoAppliedStateText);
            this.sentTimeLayout.setVisibility(javaLangBooleanInvoiceInfoIsSentViewVisibleViewGONE);
            TextViewBindingAdapter.setText(this.tvExpressName, invoiceInfoExpressNameAndNumber);
            TextViewBindingAdapter.setText(this.tvSentTime, invoiceInfoSentTimeStr);
            this.tvSentTime.setVisibility(javaLangBooleanInvoiceInfoIsSent1ViewVisibleViewGONE);
            // Passes the same record, possibly null, to the nested binding, which schedules its
            // own update.
            this.invoiceInfoBinding.setInvoiceInfo(invoiceInfo);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is attached only on full invalidation, since it is a final field.
            this.titleText.setOnClickListener(this.submitClickListener);
        }
        // Runs the nested binding's pending work within this pass, so both layouts show the same
        // record.
        ViewDataBinding.executeBindingsOn(this.invoiceInfoBinding);
    }

    // Listener Stub Implementations
    @Override
    public final void onButtonClick(int sourceId, View view) {
        // every listener of this layout forwards to the handler
        ViewClickHandler objectAccessHandler = handler;
        // handler != null
        boolean handlerJavaLangObjectNull = (objectAccessHandler) != null;
        // A null handler drops the click.
        if (handlerJavaLangObjectNull) {
            objectAccessHandler.onViewClicked(view);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts the invoiceInfo and presenter ids and returns false for any other id. A value of
        // the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (BR.invoiceInfo == variableId) {
            setInvoiceInfo((InvoiceInfoResp) variable);
        }
        else if (BR.presenter == variableId) {
            setHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
