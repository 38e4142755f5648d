/*
 * Binds one row of a favourites-or-fans list: an item bean supplies the raw fields, and a
 * FavouriteOrFansAdapter, set as the user variable, turns them into text, a colour, a badge
 * drawable and an intro. Each setter stores its variable, marks a dirty bit and requests a rebind.
 * executeBindings later takes and clears the bits under the lock and recomputes only the views
 * those bits affect. Bit 0x1 marks the adapter, 0x2 the item and 0x4 a full invalidation, so
 * adapter-derived views react to mask 0x7 while the avatar, the name and the action layout react
 * to 0x6.
 */
package com.dalnezo.makefont.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.FavouriteOrFansListItem;
import com.dalnezo.makefont.binding.ViewBinder;
import com.dalnezo.makefont.personal.FavouriteOrFansAdapter;

public class FavouriteFansItemBinding extends FavouriteOrFansItemBinding {

    /**
     * No layouts are included, so mapBindings gets no include table.
     */
    private static final IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views with no binding expression to their slot in the bindings array; slots
     * 1 to 8 are found by their layout tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cl_favor_fans, 9);
        sViewsWithIds.put(R.id.fl_portrait, 10);
        sViewsWithIds.put(R.id.item_fans_and_favor_divider, 11);
    }

    private final ConstraintLayout rootLayout2;
    /**
     * Starts with every bit set, so the binding reports pending work even before the constructor's
     * invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    public FavouriteFansItemBinding(DataBindingComponent bindingComponent, View root) {
        // There are 12 slots: the root at 0, tagged views at 1 to 8 and id-mapped views at 9 to
        // 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FavouriteFansItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must match the superclass constructor's parameter order; a
        // swapped index would put the wrong view in a field or throw ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (com.dalnezo.makefont.commview.CircleImageView) bindings[1]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag of each mapped view after mapBindings has read it.
        this.ivBadge.setTag(null);
        this.avatarView.setTag(null);
        this.nameText.setTag(null);
        this.detailText.setTag(null);
        this.statusText.setTag(null);
        this.actionLayout.setTag(null);
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.countText.setTag(null);
        this.timeText.setTag(null);
        // Stores this binding on the root view, then schedules the first full binding pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are replaced by the
                // full-invalidation bit; both masks in executeBindings include that bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters write under, so a bit set by a setter is seen
        // here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Neither variable is observable, so field changes never trigger a rebind.
        return false;
    }

    @Override
    public void setUser(FavouriteOrFansAdapter User) {
        // Id 2 is the same literal that setVariable routes here. The views change only on the next
        // executeBindings pass, not in this call.
        this.user = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setItem(FavouriteOrFansListItem Item) {
        // Bit 0x2 lies in both masks, so a new item refreshes the adapter-derived views as well as
        // the avatar, the name and the action layout.
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a setter that runs during this
            // pass sets fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userCleanIntro = null;
        android.graphics.drawable.Drawable userGetStateDrawable = null;
        int userGetStateColor = 0;
        java.lang.String userFormatFansCount = null;
        java.lang.String userFormatFontCount = null;
        com.dalnezo.makefont.personal.FavouriteOrFansAdapter user = this.user;
        java.lang.String userGetStateText = null;
        java.lang.String itemUserName = null;
        com.dalnezo.makefont.commbean.FavouriteOrFansListItem item = this.item;
        java.lang.String itemZikuCount = null;
        java.lang.String itemUserId = null;
        java.lang.String itemFensiCount = null;
        int userCleanIntroViewGONEViewVISIBLE = 0;
        int itemUserIdIsCurrentUserViewGONEViewVISIBLE = 0;
        java.lang.String itemState = null;
        java.lang.String itemUserImg = null;
        boolean userCleanIntroIsEmpty = false;
        boolean itemUserIdIsCurrentUser = false;
        java.lang.String itemUserSign = null;

        // The defaults stand when a variable is null. With no adapter, every text and the badge
        // become null and the colour becomes 0, and because TextUtils.isEmpty(null) is true the
        // intro view is hidden.
        if ((dirtyFlags & 0x7L) != 0) {

                // Item fields are read first because the adapter's formatters take them as
                // arguments; with no item they are passed as null.
                if(item != null) {
                    // read item.ziku_count
                    itemZikuCount = item.ziku_count;
                    // read item.fensi_count
                    itemFensiCount = item.fensi_count;
                    // read item.state
                    itemState = item.state;
                    // read item.user_sign
                    itemUserSign = item.user_sign;
                }
                if(user != null) {
                    // read user.formatFontCount(itemZikuCount)
                    userFormatFontCount = user.formatFontCount(itemZikuCount);
                    // read user.formatFansCount(itemFensiCount)
                    userFormatFansCount = user.formatFansCount(itemFensiCount);
                    // read user.getStateColor(itemState)
                    userGetStateColor = user.getStateColor(itemState);
                    // read user.getStateText(itemState)
                    userGetStateText = user.getStateText(itemState);
                    // read user.getStateDrawable(itemState)
                    userGetStateDrawable = user.getStateDrawable(itemState);
                    // read user.cleanIntro(itemUserSign)
                    userCleanIntro = user.cleanIntro(itemUserSign);
                }


                    // read userCleanIntro.isEmpty()
                    userCleanIntroIsEmpty = TextUtils.isEmpty(userCleanIntro);
                if((dirtyFlags & 0x7L) != 0) {
                    if(userCleanIntroIsEmpty) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read userCleanIntroIsEmpty ? View.GONE : View.VISIBLE
                    userCleanIntroViewGONEViewVISIBLE = ((userCleanIntroIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // 0x6 covers item and full invalidation. The avatar, the name and the own-row check
            // depend only on item, so setting user alone skips this block. A missing item or a
            // user_id that is not a number counts as a row of another user.
            if ((dirtyFlags & 0x6L) != 0) {
                if(item != null) {
                    // read item.user_name
                    itemUserName = item.user_name;
                    // read item.user_id
                    itemUserId = item.user_id;
                    // read item.user_img
                    itemUserImg = item.user_img;
                }


                    // read Integer.parseInt(itemUserId) == UserSession.getInstance().getUserId()
                    itemUserIdIsCurrentUser = isCurrentUserId(itemUserId);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemUserIdIsCurrentUser) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read itemUserIdIsCurrentUser ? View.GONE : View.VISIBLE
                    itemUserIdIsCurrentUserViewGONEViewVISIBLE = ((itemUserIdIsCurrentUser) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // The views get what the code computes: nameText the formatted fans count, detailText the
        // font count, statusText the cleaned intro, and countText the state text in the state
        // colour.
        if ((dirtyFlags & 0x7L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivBadge, userGetStateDrawable);
            TextViewBindingAdapter.setText(this.nameText, userFormatFansCount);
            TextViewBindingAdapter.setText(this.detailText, userFormatFontCount);
            TextViewBindingAdapter.setText(this.statusText, userCleanIntro);
            this.statusText.setVisibility(userCleanIntroViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.countText, userGetStateText);
            // With no adapter the colour stays 0, which as an ARGB int is fully transparent.
            this.countText.setTextColor(userGetStateColor);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Resolves the default owner avatar from the view's context on every pass and hands
            // it, together with the item's image string, to ViewBinder.loadImage.
            ViewBinder.loadImage(this.avatarView, itemUserImg, AppCompatResources.getDrawable(this.avatarView.getContext(), R.drawable.font_owner_avatar_default), false, false);
            // Hides the action layout on the row whose user_id equals the session user id; every
            // other row shows it.
            this.actionLayout.setVisibility(itemUserIdIsCurrentUserViewGONEViewVISIBLE);
            // timeText shows the item's user_name.
            TextViewBindingAdapter.setText(this.timeText, itemUserName);
        }
    }

    /**
     * Compares the ids as ints. For a session id of 42, the user_id "42" matches and so does
     * "042", because parseInt ignores leading zeros. A null or non-numeric id makes parseInt throw
     * NumberFormatException, which yields false.
     */
    private static boolean isCurrentUserId(String userId) {
        try {
            return java.lang.Integer.parseInt(userId) == UserSession.getInstance().getUserId();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for an unknown id, so the caller can tell the variable does not belong to
        // this layout. A value of the wrong type for a known id throws ClassCastException.
        boolean variableSet = true;
        if (2 == variableId) {
            setUser((FavouriteOrFansAdapter) variable);
        }
        else if (BR.item == variableId) {
            setItem((FavouriteOrFansListItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
