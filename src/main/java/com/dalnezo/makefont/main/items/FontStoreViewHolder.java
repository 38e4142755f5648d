/*
 * Binds one font store row and routes its taps. bindViewByQsPlugin finds the name, favour, cover
 * and shopping views and gives the row, favour and shopping views one shared debouncing listener.
 * bindData stores the info and position that onViewClick later reads, so taps do nothing until a
 * row has been bound. Each bind resets the favour icon from the collected state, plays a one-shot
 * pulse when the info asks for one, and shows the cart icon only for fonts on sale. A shopping tap
 * adds the font through the shared cart manager, with a throw animation and a loading state that
 * the callback closes.
 */
package com.dalnezo.makefont.main.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.throwanim.ThrowAnimHelper;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.ImageLoader2;

/**
 * Row in the font store list. The favour tap is passed to sendEvent instead of being requested
 * here.
 */
public class FontStoreViewHolder extends AdapterItem<FontDetailInfo> {
    TextView nameText;
    ImageView favourIcon;
    ImageView coverImage;
    ImageView shoppingIcon;
    private FontDetailInfo fontInfo;
    private int position;

    @Override
    public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        if (view == null) {
            return;
        }
        View oName = view.findViewById(R.id.tv_font_name);
        if (oName != null) {
            nameText = (TextView) oName;
        }
        View oFavour = view.findViewById(R.id.iv_favour);
        if (oFavour != null) {
            favourIcon = (ImageView) oFavour;
        }
        View oCover = view.findViewById(R.id.iv_font_cover);
        if (oCover != null) {
            coverImage = (ImageView) oCover;
        }
        View oShopping = view.findViewById(R.id.iv_shopping);
        if (oShopping != null) {
            shoppingIcon = (ImageView) oShopping;
        }
        // All three views share this one listener, so its 500 ms window covers taps on any of them
        // together rather than per view.
        FontStoreClickListener clickListener = new FontStoreClickListener(this);
        View oParent = view.findViewById(R.id.vg_parent);
        if (oParent != null) {
            oParent.setOnClickListener(clickListener);
        }
        if (oFavour != null) {
            oFavour.setOnClickListener(clickListener);
        }
        if (oShopping != null) {
            oShopping.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_font_store_list;
    }

    @Override
    protected void bindData(FontDetailInfo info, int position, int index) {
        this.fontInfo = info;
        this.position = position;
        // nameText, coverImage, favourIcon and shoppingIcon are used without null checks here, so
        // the layout is expected to contain all four ids looked up in bindViewByQsPlugin.
        nameText.setText(info.fontName);
        ImageLoader2.loadImageWithDefault(coverImage, info.coverPicture);
        if (info.isCollectedFont()) {
            favourIcon.setImageResource(R.drawable.ic_fontitem_favour);
        } else {
            favourIcon.setImageResource(R.drawable.ic_fontitem_unfavour);
        }
        if (info.playCollectionAnim) {
            // The flag is cleared before pulsing, so a later rebind of the same info, for example
            // after scrolling, does not replay the animation.
            info.playCollectionAnim = false;
            AnimationUtil.pulseImage(favourIcon);
        }
        if (info.isForSaled()) {
            shoppingIcon.setVisibility(View.VISIBLE);
            // The icon shows the cart state at bind time; the add request below does not change
            // it, and only the next bind refreshes it.
            shoppingIcon.setImageResource(ShoppingCartManager.getInstance().isInCart(info.fontId) ?
                    R.drawable.ic_fontitem_shopping_added : R.drawable.ic_fontitem_shopping_add);
        } else
            shoppingIcon.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View view) {
        // Taps that arrive before the first bindData are ignored because no info has been stored
        // yet.
        if (fontInfo == null) return;
        switch (view.getId()) {
            case R.id.iv_favour:
                // Hands the tap to sendEvent with the bound info and its list position.
                sendEvent(0, fontInfo, position);
                break;
            case R.id.vg_parent:
                FontDetailPublicActivity.start(getContext(), fontInfo.fontId);
                break;
            case R.id.iv_shopping:
                // A font that is already in the cart only gets a toast, and no second add request
                // is made.
                if (ShoppingCartManager.getInstance().isInCart(fontInfo.fontId)) {
                    ToastUtils.showText("\u5DF2\u6DFB\u52A0");
                } else {
                    // This loading state is closed in the callback, unless the activity is null or
                    // finishing, in which case the callback returns first.
                    loading(false);
                    // The animation starts from the row's cart icon toward the view with id
                    // iv_shopping_car, before the add request has a result.
                    ThrowAnimHelper.showThrowAnim(getActivity(), shoppingIcon, R.id.iv_shopping_car);
                    ShoppingCartManager.getInstance().addToCart(fontInfo.fontId, new ShoppingCartManager.ShoppingCartCallback() {
                        @Override
                        public void onResult(boolean success, String msg, String desc) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            loadingClose();
                            // On failure the desc text from the result is shown; a success shows
                            // nothing here.
                            if (!success) {
                                ToastUtils.showText(desc);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
