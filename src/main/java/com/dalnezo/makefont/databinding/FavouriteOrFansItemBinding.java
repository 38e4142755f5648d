/*
 * Abstract binding for one row of a favourites-or-fans list. Nine row views become public final
 * fields, and two protected slots hold the row's list item and the adapter passed in as user. A
 * concrete subclass implements setItem and setUser to fill those slots. The constructor only hands
 * the component, root and field count to ViewDataBinding and copies the views.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.commbean.FavouriteOrFansListItem;
import com.dalnezo.makefont.commview.CircleImageView;
import com.dalnezo.makefont.personal.FavouriteOrFansAdapter;

public abstract class FavouriteOrFansItemBinding extends ViewDataBinding {
    public final CircleImageView avatarView;
    public final TextView nameText;
    public final ConstraintLayout rootLayout;
    public final ImageView ivBadge;
    public final TextView detailText;
    public final TextView statusText;
    public final LinearLayout actionLayout;
    public final TextView countText;
    public final TextView timeText;

    protected FavouriteOrFansListItem item;
    protected FavouriteOrFansAdapter user;

    protected FavouriteOrFansItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout _rootLayout
            , FrameLayout flPriceAction
            , ImageView _ivBadge
            , CircleImageView _avatarView
            , View divider
            , TextView _nameText
            , TextView _detailText
            , TextView _statusText
            , LinearLayout _actionLayout
            , TextView _countText
            , TextView _timeText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each field takes the argument with the same name minus its leading underscore.
        this.rootLayout = _rootLayout;
        this.ivBadge = _ivBadge;
        this.avatarView = _avatarView;
        this.nameText = _nameText;
        this.detailText = _detailText;
        this.statusText = _statusText;
        this.actionLayout = _actionLayout;
        this.countText = _countText;
        this.timeText = _timeText;
    }

    /**
     * Abstract, so the concrete binding decides how the item is stored and when the row's views
     * are refreshed from it.
     */
    public abstract void setItem(FavouriteOrFansListItem item);

    /**
     * The user slot takes the list's adapter object, not a person record; its declared type is
     * FavouriteOrFansAdapter.
     */
    public abstract void setUser(FavouriteOrFansAdapter user);

}
