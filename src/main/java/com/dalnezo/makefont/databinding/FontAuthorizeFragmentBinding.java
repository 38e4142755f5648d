/*
 * Binds an authorization-order form. Four text fields mirror the string fields of an
 * AuthorizeOrderCreateReq in both directions, and a check image follows a boolean. A title shows
 * tip text, two containers are filled from category and font-detail lists through ViewBinder, and
 * four clickable views forward to one ViewClickHandler. Each setter stores its value, raises its
 * own bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views whose mask matches. Text the user types flows back
 * through the InverseBindingListener fields into the current request object, and clicks go through
 * IndexedClickListener into onButtonClick.
 */
package com.dalnezo.makefont.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.binding.ViewBinder;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

/**
 * Implements IndexedClickListener.ClickCallback so that every IndexedClickListener created in the
 * constructor reports its source index back to onButtonClick on this object.
 */
public class FontAuthorizeFragmentBinding extends AuthorizeOrderBinding implements IndexedClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  /**
   * Maps layout ids to binding-array slots 11 to 21, so mapBindings can place views found by id.
   * Slots 0 to 10 are filled from views tagged for binding.
   */
  private static final android.util.SparseIntArray viewIdMap;

  static {
    includedLayouts = null;
    viewIdMap = new android.util.SparseIntArray();
    viewIdMap.put(R.id.tv_font_title, 11);
    viewIdMap.put(R.id.view_line, 12);
    viewIdMap.put(R.id.tv_authorize_title, 13);
    viewIdMap.put(R.id.view_line_1, 14);
    viewIdMap.put(R.id.tv_input_title, 15);
    viewIdMap.put(R.id.view_line_2, 16);
    viewIdMap.put(R.id.tv_be_authorized, 17);
    viewIdMap.put(R.id.tv_contact_name, 18);
    viewIdMap.put(R.id.tv_contact_phone, 19);
    viewIdMap.put(R.id.tv_email, 20);
    viewIdMap.put(R.id.vg_custom_authorize, 21);
  }
  // views
  private final android.widget.LinearLayout rootLayout;
  private final com.dalnezo.makefont.base.widget.LimitEditText userNameEdit;
  private final android.widget.EditText userPhoneEdit;
  private final android.widget.EditText userEmailEdit;
  // listeners
  private final android.view.View.OnClickListener checkClickListener;
  private final android.view.View.OnClickListener partyClickListener;
  private final android.view.View.OnClickListener submitClickListener;
  private final android.view.View.OnClickListener customAuthorizeClickListener;

  /**
   * mapBindings walks the inflated tree into a 22-slot array, indices 0 to 21, which the private
   * constructor then unpacks by index.
   */
  public FontAuthorizeFragmentBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includedLayouts, viewIdMap));
  }
  private FontAuthorizeFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.dalnezo.makefont.base.widget.LimitEditText) bindings[3]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[7]
        , (android.view.View) bindings[12]
        , (android.view.View) bindings[14]
        , (android.view.View) bindings[16]
        );
    // The binding tags were needed only to find these views during mapping, so they are cleared
    // once the views are held.
    this.editInput.setTag(null);
    this.imageView.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.userNameEdit = (com.dalnezo.makefont.base.widget.LimitEditText) bindings[4];
    this.userNameEdit.setTag(null);
    this.userPhoneEdit = (android.widget.EditText) bindings[5];
    this.userPhoneEdit.setTag(null);
    this.userEmailEdit = (android.widget.EditText) bindings[6];
    this.userEmailEdit.setTag(null);
    this.textTitle.setTag(null);
    this.textContent.setTag(null);
    this.layoutFirst.setTag(null);
    this.layoutThird.setTag(null);
    this.layoutFourth.setTag(null);
    // Links the root view to this binding so the data binding library can find the binding from
    // the view later.
    setRootTag(root);
    // listeners
    this.checkClickListener = new IndexedClickListener(this, 4);
    this.partyClickListener = new IndexedClickListener(this, 2);
    this.submitClickListener = new IndexedClickListener(this, 3);
    this.customAuthorizeClickListener = new IndexedClickListener(this, 1);
    // Runs last, after every view and listener field is set, so that the first pass binds
    // everything.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x40L;
    }
    requestRebind();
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
  public void setCategories(java.util.List<com.dalnezo.makefont.commbean.ModelAuthorizeCategory.ItemInfo> Categories) {
    this.mCategories = Categories;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.categories);
    super.requestRebind();
  }
  @Override
  public void setFontDetails(java.util.List<com.dalnezo.makefont.javaBean.FontDetailInfo> FontDetails) {
    this.mFontDetails = FontDetails;
    synchronized(this) {
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.fontDetails);
    super.requestRebind();
  }
  @Override
  public void setChecked(boolean Checked) {
    this.mChecked = Checked;
    synchronized(this) {
        mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.checked);
    super.requestRebind();
  }
  @Override
  public void setListener(com.dalnezo.makefont.base.ViewClickHandler Listener) {
    this.mListener = Listener;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }
  @Override
  public void setTipText(java.lang.CharSequence TipText) {
    this.mTipText = TipText;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }
  @Override
  public void setOrderRequest(com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq OrderRequest) {
    this.mOrderRequest = OrderRequest;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(20);
    super.requestRebind();
  }

  @Override
  public final void onButtonClick(int sourceId, android.view.View view) {
    switch (sourceId) {
      case 1:
      case 2:
      case 3:
      case 4: {
        // localize variables for thread safety
        // listener
        com.dalnezo.makefont.base.ViewClickHandler listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
          listener.onViewClicked(view);
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq orderRequest = mOrderRequest;
    java.util.List<com.dalnezo.makefont.commbean.ModelAuthorizeCategory.ItemInfo> Categories = mCategories;
    java.lang.CharSequence tipText = mTipText;
    boolean isChecked = mChecked;
    java.util.List<com.dalnezo.makefont.javaBean.FontDetailInfo> FontDetails = mFontDetails;
    java.lang.String orderRequestUserName = null;
    java.lang.String orderRequestUserPhone = null;
    java.lang.String orderRequestAuthorizedParty = null;
    java.lang.String orderRequestUserEmail = null;
    boolean orderRequestJavaLangObjectNull = false;
    Drawable checkDrawable = null;

    // When the request is null, the four strings stay null, and the fields are cleared below.
    if ((dirtyFlags & 0x41L) != 0) {
        // read orderRequest != null
        orderRequestJavaLangObjectNull = (orderRequest) != (null);
        if (orderRequestJavaLangObjectNull) {
            // read orderRequest.userName
            orderRequestUserName = orderRequest.userName;
            // read orderRequest.userPhone
            orderRequestUserPhone = orderRequest.userPhone;
            // read orderRequest.authorizedParty
            orderRequestAuthorizedParty = orderRequest.authorizedParty;
            // read orderRequest.userEmail
            orderRequestUserEmail = orderRequest.userEmail;
        }
    }
    if ((dirtyFlags & 0x50L) != 0) {
        if ((dirtyFlags & 0x50L) != 0) {
            if (isChecked) {
                dirtyFlags |= 0x100L;
            }
            else {
                dirtyFlags |= 0x80L;
            }
        }
        // the check image follows the checked state
        if (isChecked) {
            checkDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageView.getContext(), R.drawable.ck_checked_yellow);
        }
        else {
            checkDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageView.getContext(), R.drawable.ck_unchecked_yellow);
        }
    }
    // TextViewBindingAdapter.setText returns early when the field already holds the same
    // characters. A value that a watcher just wrote back into the request therefore does not reset
    // the field or its cursor.
    if ((dirtyFlags & 0x41L) != 0) {
        TextViewBindingAdapter.setText(this.editInput, orderRequestAuthorizedParty);
        TextViewBindingAdapter.setText(this.userNameEdit, orderRequestUserName);
        TextViewBindingAdapter.setText(this.userPhoneEdit, orderRequestUserPhone);
        TextViewBindingAdapter.setText(this.userEmailEdit, orderRequestUserEmail);
    }
    // Only a full invalidation (0x40) attaches the watchers and click listeners, because these
    // objects are fixed at construction and never need replacing.
    if ((dirtyFlags & 0x40L) != 0) {
        // Only the after-text-changed slot gets a callback, so each edit ends in the inverse
        // listener's onChange, which copies the text into the request.
        TextViewBindingAdapter.setTextWatcher(this.editInput, null, null, null, authorizedPartyListener);
        TextViewBindingAdapter.setTextWatcher(this.userNameEdit, null, null, null, userNameListener);
        TextViewBindingAdapter.setTextWatcher(this.userPhoneEdit, null, null, null, userPhoneListener);
        TextViewBindingAdapter.setTextWatcher(this.userEmailEdit, null, null, null, userEmailListener);
        this.textContent.setOnClickListener(this.checkClickListener);
        this.layoutFirst.setOnClickListener(this.partyClickListener);
        this.layoutThird.setOnClickListener(this.customAuthorizeClickListener);
        this.layoutFourth.setOnClickListener(this.submitClickListener);
    }
    if ((dirtyFlags & 0x50L) != 0) {
        androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageView, checkDrawable);
    }
    if ((dirtyFlags & 0x44L) != 0) {
        TextViewBindingAdapter.setText(this.textTitle, tipText);
    }
    // The list is passed on as it stands, null included, and ViewBinder decides how to fill
    // layoutFirst.
    if ((dirtyFlags & 0x42L) != 0) {

        ViewBinder.bindAuthorizeCategories(this.layoutFirst, Categories);
    }
    if ((dirtyFlags & 0x60L) != 0) {

        ViewBinder.bindFontDetails(this.layoutThird, FontDetails);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Copies editInput's text into orderRequest.authorizedParty. It raises no dirty bit, so writing
   * the text back does not cause a rebind that would rewrite the field being typed in. With a null
   * request the typed text is not stored anywhere.
   */
  private InverseBindingListener authorizedPartyListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = TextViewBindingAdapter.getTextString(editInput);
            // localize variables for thread safety
            // orderRequest != null
            boolean orderRequestJavaLangObjectNull = false;
            // orderRequest
            com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq orderRequest = mOrderRequest;

            orderRequestJavaLangObjectNull = (orderRequest) != (null);
            if (orderRequestJavaLangObjectNull) {
                orderRequest.authorizedParty = ((java.lang.String) (text));
            }
        }
    };
  /**
   * Same pattern as the listener above, for userNameEdit into orderRequest.userName.
   */
  private InverseBindingListener userNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = TextViewBindingAdapter.getTextString(userNameEdit);
            // localize variables for thread safety
            // orderRequest != null
            boolean orderRequestJavaLangObjectNull = false;
            // orderRequest
            com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq orderRequest = mOrderRequest;

            orderRequestJavaLangObjectNull = (orderRequest) != (null);
            if (orderRequestJavaLangObjectNull) {
                orderRequest.userName = ((java.lang.String) (text));
            }
        }
    };
  /**
   * Same pattern, for userPhoneEdit into orderRequest.userPhone.
   */
  private InverseBindingListener userPhoneListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = TextViewBindingAdapter.getTextString(userPhoneEdit);
            // localize variables for thread safety
            // orderRequest != null
            boolean orderRequestJavaLangObjectNull1 = false;
            // orderRequest
            com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq orderRequest = mOrderRequest;

            orderRequestJavaLangObjectNull1 = (orderRequest) != (null);
            if (orderRequestJavaLangObjectNull1) {
                orderRequest.userPhone = ((java.lang.String) (text));
            }
        }
    };
  /**
   * Same pattern, for userEmailEdit into orderRequest.userEmail.
   */
  private InverseBindingListener userEmailListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = TextViewBindingAdapter.getTextString(userEmailEdit);
            // localize variables for thread safety
            // orderRequest != null
            boolean orderRequestJavaLangObjectNull1 = false;
            // orderRequest
            com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq orderRequest = mOrderRequest;

            orderRequestJavaLangObjectNull1 = (orderRequest) != (null);
            if (orderRequestJavaLangObjectNull1) {
                orderRequest.userEmail = ((java.lang.String) (text));
            }
        }
    };
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.categories == variableId) {
      setCategories((java.util.List<com.dalnezo.makefont.commbean.ModelAuthorizeCategory.ItemInfo>) variable);
    }
    else if (BR.fontDetails == variableId) {
      setFontDetails((java.util.List<com.dalnezo.makefont.javaBean.FontDetailInfo>) variable);
    }
    else if (BR.checked == variableId) {
      setChecked((boolean) variable);
    }
    else if (BR.presenter == variableId) {
      setListener((com.dalnezo.makefont.base.ViewClickHandler) variable);
    }
    else if (19 == variableId) {
      setTipText((java.lang.CharSequence) variable);
    }
    else if (20 == variableId) {
      setOrderRequest((com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
