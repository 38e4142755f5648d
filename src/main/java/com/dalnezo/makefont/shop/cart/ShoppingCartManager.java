/*
 * Holds one shared, insertion-ordered set of cart font ids and changes it only from server
 * replies. add, remove and refresh all go through request, which runs the matching call and
 * replaces the whole set when the reply is OK and carries a list. It then works out a success flag
 * and a message for the caller. A successful outcome also raises the shopping_cart OptionBean
 * event so other screens can react.
 */
package com.dalnezo.makefont.shop.cart;

import com.dalnezo.makefont.api.FontOrderApi;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.javaBean.ModelShoppingList;
import com.dalnezo.makefont.model.OptionBean;
import com.dalnezo.makefont.net.http.HttpClient;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import retrofit2.Call;

/**
 * 购物车：keeps the fontIds of the user's cart as the server last reported them. Requests run on
 * the HTTP thread; callbacks and the OptionBean change event come on the main thread.
 */
public class ShoppingCartManager {

    private static final ShoppingCartManager instance = new ShoppingCartManager();

    /**
     * Synchronized because the HTTP thread writes to the set while other threads read it.
     * LinkedHashSet keeps the order of the server list.
     */
    private final Set<String> fontIds = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static ShoppingCartManager getInstance() {
        return instance;
    }

    public boolean isInCart(String fontId) {
        return fontId != null && fontIds.contains(fontId);
    }

    public int getCartCount() {
        return fontIds.size();
    }

    /**
     * getCount, getItemCount and getShoppingCount all return the same value as getCartCount.
     */
    public int getCount() {
        return getCartCount();
    }

    public int getItemCount() {
        return getCartCount();
    }

    public int getShoppingCount() {
        return getCartCount();
    }

    /** Reloads the cart's fontIds from the server. */
    public void refresh() {
        // A null call makes request fetch the id list; there is no font and no callback.
        request(null, null, false, null);
    }

    public void sync() {
        refresh();
    }

    public void addToCart(String fontId, ShoppingCartCallback callback) {
        // The Retrofit call is only created here; request executes it later on the HTTP thread.
        request(HttpClient.createService(FontOrderApi.class).addToShopCart(fontId), fontId, true, callback);
    }

    public void removeFont(String fontId, ShoppingCartCallback callback) {
        request(HttpClient.createService(FontOrderApi.class).removeFromShopCart(fontId), fontId, false, callback);
    }

    private void request(final Call<CommonResponse<ModelShoppingList>> call, final String fontId, final boolean add, final ShoppingCartCallback callback) {
        QsThreadPollHelper.runOnHttpThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                CommonResponse<ModelShoppingList> res = null;
                try {
                    // Any exception leaves res null, which the caller sees as the network-error
                    // message.
                    res = HttpClient.executeRequest(call != null ? call : HttpClient.createService(FontOrderApi.class).getShopCartFontIds());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean responseOk = res != null && res.isResponseOK();
                // The set is replaced only when the reply holds a list; otherwise the old ids
                // stay.
                if (responseOk && res.data != null && res.data.fontIdList != null) {
                    // Locks on the set, which is the synchronizedSet's own lock, so clear and
                    // addAll happen together and readers never see the empty state between them.
                    synchronized (fontIds) {
                        fontIds.clear();
                        fontIds.addAll(res.data.fontIdList);
                    }
                }
                final String msg;
                // Message choice: no reply gives the network-error text; a reply that is not OK
                // gives the server's msg; a refresh gives none; an add gives added-to-cart if the
                // returned list holds the id, else cart-full; a remove gives removed-from-cart.
                if (res == null) {
                    msg = "网络异常，请稍后重试";
                } else if (!responseOk) {
                    msg = res.msg;
                } else if (call == null) {
                    msg = null;
                } else if (add) {
                    msg = isInCart(fontId) ? "已加入购物车" : "购物车已满";
                } else {
                    msg = "已从购物车移除";
                }
                // An add that the server accepts but whose returned list lacks the id counts as a
                // failure and carries the cart-full text. A remove is not checked against the
                // list.
                final boolean ok = responseOk && (call == null || !add || isInCart(fontId));
                QsThreadPollHelper.post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        // The change event is posted only on success; the callback runs either
                        // way.
                        if (ok) EventHelper.eventPost(new OptionBean("shopping_cart", true));
                        if (callback != null) callback.onResult(ok, fontId, msg);
                    }
                });
            }
        });
    }

    /** result: the request succeeded; fontId: the font asked for; msg: the text to show. */
    public static class ShoppingCartCallback {
        public void onResult(boolean result, String fontId, String msg) {
        }
    }
}
