/*
 * Shows up to four recommended store fonts in a header block, each slot with a cover image, name,
 * price and, for fonts on sale, a cart icon. setData stores the list and redraws it, and initData
 * and each OptionBean event redraw from that same stored list. bindViewByQsPlugin fills the view
 * fields and sends clicks from the slots, the cart icons and the "more" link through one listener
 * into onViewClick, which maps a view id to a slot index. Opening a slot starts the public font
 * detail screen, and a cart click adds the font through ShoppingCartManager with a throw
 * animation.
 */
package com.dalnezo.makefont.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.throwanim.ThrowAnimHelper;
import com.dalnezo.makefont.model.OptionBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.main.FontStoreListActivity;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.dalnezo.makefont.util.ImageLoader2;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;

/**
 * 字库列表中的字体商店推荐
 */
public class FontListFontStoreFragment extends BaseFragment {

    /**
     * Outer block of the recommendations. refreshFontStore hides it when the list is null or
     * empty, and treats it being null as a sign that the views are not bound yet.
     */
    View vg_font_store;
    View view_font_0;
    View view_font_1;
    View view_font_2;
    View view_font_3;
    ImageView iv_font_0;
    ImageView iv_font_1;
    ImageView iv_font_2;
    ImageView iv_font_3;
    ImageView iv_shopping_0;//购物车按钮
    ImageView iv_shopping_1;
    ImageView iv_shopping_2;
    ImageView iv_shopping_3;
    TextView tv_font_name_0;
    TextView tv_font_name_1;
    TextView tv_font_name_2;
    TextView tv_font_name_3;
    TextView tv_font_price_0;
    TextView tv_font_price_1;
    TextView tv_font_price_2;
    TextView tv_font_price_3;
    /**
     * Data for the slots: entry i drives slot i, and entries past index 3 are ignored. It may be
     * null until setData runs, and each reader checks for null or bounds first.
     */
    private ArrayList<FontDetailInfo> list;

    @Override public int contentViewLayoutId() {
        return R.layout.view_font_list_header_store_recommend2;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    /**
     * Slot views and cart icons with ids 0 to 3 map to the same list index. The handlers check
     * that index again, so a click on a slot whose entry is missing does nothing.
     */
    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_font_store_more:
                intent2Activity(FontStoreListActivity.class);
                break;
            case R.id.view_font_0:
                onFontStoreItemClick(0);
                break;
            case R.id.view_font_1:
                onFontStoreItemClick(1);
                break;
            case R.id.view_font_2:
                onFontStoreItemClick(2);
                break;
            case R.id.view_font_3:
                onFontStoreItemClick(3);
                break;
            case R.id.iv_shopping_0:
                addToShoppingCart(iv_shopping_0, 0);
                break;
            case R.id.iv_shopping_1:
                addToShoppingCart(iv_shopping_1, 1);
                break;
            case R.id.iv_shopping_2:
                addToShoppingCart(iv_shopping_2, 2);
                break;
            case R.id.iv_shopping_3:
                addToShoppingCart(iv_shopping_3, 3);
                break;
        }
    }

    /**
     * Redraws from whatever setData stored. If setData ran while the fields were still null, it
     * returned early, and this call shows that list, provided the views are bound by then.
     */
    @Override public void initData(Bundle savedInstanceState) {
        refreshFontStore();
    }

    /**
     * Replacing the list redraws at once when the views exist; otherwise the list waits for
     * initData or the next event.
     */
    public void setData(ArrayList<FontDetailInfo> list) {
        this.list = list;

        refreshFontStore();
    }

    private void refreshFontStore() {
        // The fields stay null until bindViewByQsPlugin runs, so this guard lets setData and
        // events arrive earlier without a NullPointerException.
        if (vg_font_store == null) {
            return;
        }

        if (list != null && !list.isEmpty()) {
            int size = list.size();
            LogUtil.logError(initTag(), "refreshFontStore.....size:" + size);

            // INVISIBLE keeps a slot's space, while GONE removes it. Traced by size: 1 gives slot
            // 0 visible, slot 1 invisible, slots 2 and 3 gone; 2 gives slots 0 and 1 visible, 2
            // and 3 gone; 3 gives slots 0 to 2 visible and slot 3 invisible; 4 or more shows all.
            // Slot 3 reads slot 2's new visibility, so the slot 2 line must run first.
            vg_font_store.setVisibility(View.VISIBLE);
            view_font_0.setVisibility(View.VISIBLE);
            view_font_1.setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
            view_font_2.setVisibility(size > 2 ? View.VISIBLE : View.GONE);
            view_font_3.setVisibility(size > 3 ? View.VISIBLE : (view_font_2.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.GONE));

            // setFontStoreView skips any slot with no entry, so that slot keeps its earlier
            // content; the visibility set above is what hides it.
            setFontStoreView(list, 0, iv_font_0, tv_font_name_0, tv_font_price_0, iv_shopping_0);
            setFontStoreView(list, 1, iv_font_1, tv_font_name_1, tv_font_price_1, iv_shopping_1);
            setFontStoreView(list, 2, iv_font_2, tv_font_name_2, tv_font_price_2, iv_shopping_2);
            setFontStoreView(list, 3, iv_font_3, tv_font_name_3, tv_font_price_3, iv_shopping_3);
        } else {
            vg_font_store.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one slot from list entry index. An index at or past the list size returns without
     * touching the views.
     */
    private void setFontStoreView(ArrayList<FontDetailInfo> list, int index, ImageView iv_font, TextView tv_font_name, TextView tv_font_price, ImageView iv_shopping) {
        if (index < list.size()) {
            FontDetailInfo fontTmpInfo = list.get(index);
            ImageLoader2.loadImageWithDefault(iv_font, fontTmpInfo.showImage);

            // Text is set only when it differs from what is shown, so repeated redraws with the
            // same data leave the views alone. A null name or price still reaches setText, because
            // equals(null) is false.
            if (tv_font_name.getText() == null || !tv_font_name.getText().toString().equals(fontTmpInfo.fontName)) {
                tv_font_name.setText(fontTmpInfo.fontName);
            }
            if (tv_font_price.getText() == null || !tv_font_price.getText().toString().equals(fontTmpInfo.getPrice())) {
                tv_font_price.setText(fontTmpInfo.getPrice());
            }

            // Fonts not for sale lose their cart icon entirely. For-sale fonts show the "added" or
            // "add" drawable, depending on whether ShoppingCartManager already holds the font id,
            // so a redraw after a cart change updates the icon.
            if (fontTmpInfo.isForSaled()) {
                iv_shopping.setVisibility(View.VISIBLE);
                int shoppingImg;
                if (ShoppingCartManager.getInstance().isInCart(fontTmpInfo.fontId)) {
                    shoppingImg = R.drawable.ic_fontitem_shopping_added;
                } else {
                    shoppingImg = R.drawable.ic_fontitem_shopping_add;
                }
                iv_shopping.setImageResource(shoppingImg);
            } else {
                iv_shopping.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The bounds check means a click on a slot with no entry is ignored. Only the font id is
     * passed to the detail screen.
     */
    private void onFontStoreItemClick(int index) {
        if (list != null && index >= 0 && index < list.size()) {
            ModelBaseFont modelBaseFont = list.get(index);

            FontDetailPublicActivity.start(getContext(), modelBaseFont.fontId);
        }
    }

    /**
     * 加入购物车
     */
    private void addToShoppingCart(View shoppingIcon, int index) {
        // A font already in the cart only gets a toast. Otherwise a loading indicator opens, the
        // icon is animated toward the view with id vg_shopping_font_list, and addToCart runs with
        // a callback.
        if (list != null && index >= 0 && index < list.size()) {
            final ModelBaseFont modelBaseFont = list.get(index);
            if (!ShoppingCartManager.getInstance().isInCart(modelBaseFont.fontId)) {
                loading(false);
                ThrowAnimHelper.showThrowAnim(getActivity(), shoppingIcon, R.id.vg_shopping_font_list);
                ShoppingCartManager.getInstance().addToCart(modelBaseFont.fontId, new ShoppingCartManager.ShoppingCartCallback() {
                    @Override public void onResult(final boolean success, final String fontId, final String msg) {
                        // The callback may arrive after the activity is gone or finishing; it then
                        // returns without closing the loading indicator or showing a toast. On
                        // success only the loading indicator closes; the message is shown only on
                        // failure.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        loadingClose();
                        if (!success) {
                            ToastUtils.showText(msg);
                        }
                    }
                });
            } else {
                ToastUtils.showText("已添加");
            }
        }
    }

    /**
     * Each OptionBean event redraws all slots from the stored list, which also brings the cart
     * icons up to date.
     */
    public void onEvent(OptionBean event) {
        refreshFontStore();
    }

    /**
     * Registers a handler that holds this fragment, for OptionBean events. unbindEventByQsPlugin
     * removes this fragment's registrations.
     */
    @Override public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new FontStoreEventHandler(this, OptionBean.class)});
    }

    @Override public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        if (view == null) {
            return;
        }
        // Each lookup is null-checked, so an id missing from the layout leaves its field as it was
        // instead of failing. A view of the wrong type under an id would throw ClassCastException
        // at the cast.
        View fontStoreView = view.findViewById(R.id.vg_font_store);
        if (fontStoreView != null) {
            vg_font_store = fontStoreView;
        }
        View fontView0 = view.findViewById(R.id.view_font_0);
        if (fontView0 != null) {
            view_font_0 = fontView0;
        }
        View fontView1 = view.findViewById(R.id.view_font_1);
        if (fontView1 != null) {
            view_font_1 = fontView1;
        }
        View fontView2 = view.findViewById(R.id.view_font_2);
        if (fontView2 != null) {
            view_font_2 = fontView2;
        }
        View fontView3 = view.findViewById(R.id.view_font_3);
        if (fontView3 != null) {
            view_font_3 = fontView3;
        }
        View fontImage0 = view.findViewById(R.id.iv_font_0);
        if (fontImage0 != null) {
            iv_font_0 = (ImageView) fontImage0;
        }
        View fontImage1 = view.findViewById(R.id.iv_font_1);
        if (fontImage1 != null) {
            iv_font_1 = (ImageView) fontImage1;
        }
        View fontImage2 = view.findViewById(R.id.iv_font_2);
        if (fontImage2 != null) {
            iv_font_2 = (ImageView) fontImage2;
        }
        View fontImage3 = view.findViewById(R.id.iv_font_3);
        if (fontImage3 != null) {
            iv_font_3 = (ImageView) fontImage3;
        }
        View shoppingView0 = view.findViewById(R.id.iv_shopping_0);
        if (shoppingView0 != null) {
            iv_shopping_0 = (ImageView) shoppingView0;
        }
        View shoppingView1 = view.findViewById(R.id.iv_shopping_1);
        if (shoppingView1 != null) {
            iv_shopping_1 = (ImageView) shoppingView1;
        }
        View shoppingView2 = view.findViewById(R.id.iv_shopping_2);
        if (shoppingView2 != null) {
            iv_shopping_2 = (ImageView) shoppingView2;
        }
        View shoppingView3 = view.findViewById(R.id.iv_shopping_3);
        if (shoppingView3 != null) {
            iv_shopping_3 = (ImageView) shoppingView3;
        }
        View fontName0 = view.findViewById(R.id.tv_font_name_0);
        if (fontName0 != null) {
            tv_font_name_0 = (TextView) fontName0;
        }
        View fontName1 = view.findViewById(R.id.tv_font_name_1);
        if (fontName1 != null) {
            tv_font_name_1 = (TextView) fontName1;
        }
        View fontName2 = view.findViewById(R.id.tv_font_name_2);
        if (fontName2 != null) {
            tv_font_name_2 = (TextView) fontName2;
        }
        View fontName3 = view.findViewById(R.id.tv_font_name_3);
        if (fontName3 != null) {
            tv_font_name_3 = (TextView) fontName3;
        }
        View fontPrice0 = view.findViewById(R.id.tv_font_price_0);
        if (fontPrice0 != null) {
            tv_font_price_0 = (TextView) fontPrice0;
        }
        View fontPrice1 = view.findViewById(R.id.tv_font_price_1);
        if (fontPrice1 != null) {
            tv_font_price_1 = (TextView) fontPrice1;
        }
        View fontPrice2 = view.findViewById(R.id.tv_font_price_2);
        if (fontPrice2 != null) {
            tv_font_price_2 = (TextView) fontPrice2;
        }
        View fontPrice3 = view.findViewById(R.id.tv_font_price_3);
        if (fontPrice3 != null) {
            tv_font_price_3 = (TextView) fontPrice3;
        }
        // One listener serves the "more" link, the four slots and the four cart icons; onViewClick
        // tells them apart by id.
        FontStoreClickListener clickListener = new FontStoreClickListener(this);
        View moreView = view.findViewById(R.id.tv_font_store_more);
        if (moreView != null) {
            moreView.setOnClickListener(clickListener);
        }
        if (fontView0 != null) {
            fontView0.setOnClickListener(clickListener);
        }
        if (fontView1 != null) {
            fontView1.setOnClickListener(clickListener);
        }
        if (fontView2 != null) {
            fontView2.setOnClickListener(clickListener);
        }
        if (fontView3 != null) {
            fontView3.setOnClickListener(clickListener);
        }
        if (shoppingView0 != null) {
            shoppingView0.setOnClickListener(clickListener);
        }
        if (shoppingView1 != null) {
            shoppingView1.setOnClickListener(clickListener);
        }
        if (shoppingView2 != null) {
            shoppingView2.setOnClickListener(clickListener);
        }
        if (shoppingView3 != null) {
            shoppingView3.setOnClickListener(clickListener);
        }
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
