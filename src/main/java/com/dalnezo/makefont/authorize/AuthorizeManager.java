/*
 * Holds one shared session for buying font authorizations: the fonts being licensed, the chosen
 * authorization items, the order numbers and the order-creation request, and opens the screen for
 * each step. startBusinessAuthorize and startPersonalAuthorize reset the session and open either
 * the item-choosing screen or the confirm screen. setAuthItemsAndConfirm stores the chosen items,
 * rebuilds the request and opens the business confirm screen. Package-private getters and setters
 * let the screens read the session and record order numbers. All state lives in plain fields of a
 * lazily created singleton, so each start call overwrites the previous session.
 */
package com.dalnezo.makefont.authorize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory.ItemInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.htmlshow.HtmlShowActivty;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.pay.BuyType;

import java.util.ArrayList;
import java.util.List;

/**
 * description ： 授权相关流程管理类
 */
public class AuthorizeManager {

    /**
     * Fonts of the current session; filterCommodities removes entries from this same list in
     * place.
     */
    private               ArrayList<FontDetailInfo>         fontList;
    /**
     * Chosen authorization items; null until setAuthItemsAndConfirm runs, and reset to null by
     * every start call.
     */
    private               ArrayList<ItemInfo>               itemInfoList;
    private               String                            orderNumber;
    private               String                            payOrderNumber;
    /**
     * Request body built from fontList and itemInfoList; filterCommodities rewrites its commodity
     * id list.
     */
    private               AuthorizeOrderCreateReq           orderReq;
    private static        AuthorizeManager                  instance;
    private               boolean                           businessAuthorize;

    /**
     * Creates the instance on the first call and returns that same object afterwards, until
     * resetInstance clears it.
     */
    public static AuthorizeManager getInstance() {
        if (instance == null) {
            synchronized (AuthorizeManager.class) {
                if (instance == null) {
                    instance = new AuthorizeManager();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance call then builds a fresh manager with every field empty.
     */
    static void resetInstance() {
        instance = null;
    }

    public void startBusinessAuthorize(Context context, ArrayList<FontDetailInfo> fontList) {
        startAuthorize(context, fontList, true);
    }

    public void startPersonalAuthorize(Context context, ArrayList<FontDetailInfo> fontList) {
        startAuthorize(context, fontList, false);
    }

    /**
     * A null or empty list shows a toast and leaves the previous session untouched. Otherwise the
     * items and order numbers are cleared first, so nothing from an earlier flow leaks into this
     * one.
     */
    private void startAuthorize(Context context, ArrayList<FontDetailInfo> fontList, boolean isBusiness) {
        if (fontList == null || fontList.isEmpty()) {
            ToastUtils.showText("字体不可为空");
            return;
        }
        this.businessAuthorize = isBusiness;
        this.fontList = fontList;
        this.itemInfoList = null;
        this.orderNumber = null;
        this.payOrderNumber = null;
        if (isBusiness) {
            // The business request is built later by setAuthItemsAndConfirm, once the items are
            // known.
            this.orderReq = null;
            context.startActivity(new Intent(context, AuthorizeChooseActivity.class));
        } else {
            // itemInfoList was just set to null, so this request carries only commodity ids and no
            // authorization type items.
            this.orderReq = buildOrderCreateReq();
            context.startActivity(new Intent(context, NotAuthorizeOrderConfirmActivity.class));
        }
    }

    List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    ArrayList<FontDetailInfo> getFontList() {
        return fontList;
    }

    String getPayOrderNumber() {
        return payOrderNumber;
    }

    String getOrderNumber() {
        return orderNumber;
    }

    BuyType getFontType() {
        return businessAuthorize ? BuyType.BUSINESS_AUTHORIZE : BuyType.PERSONAL_FONTS;
    }

    AuthorizeOrderCreateReq getOrderReq() {
        return orderReq;
    }

    boolean isBusinessAuthorize() {
        return businessAuthorize;
    }

    /**
     * Items are stored before buildOrderCreateReq runs because the builder reads the field, not
     * the argument.
     */
    void setAuthItemsAndConfirm(Context context, ArrayList<ItemInfo> orderItems) {
        if (fontList == null || fontList.isEmpty()) {
            ToastUtils.showText("字体列表不可为空");
            return;
        }
        if (orderItems == null || orderItems.isEmpty()) {
            ToastUtils.showText("授权项不可为空");
            return;
        }
        itemInfoList = orderItems;
        orderReq = buildOrderCreateReq();
        context.startActivity(new Intent(context, AuthorizeOrderConfirmActivity.class));
    }

    void setPayOrderNumber(String payOrderNumber) {
        this.payOrderNumber = payOrderNumber;
    }

    void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Does nothing when no items have been chosen.
     */
    void openLicensingPageForItems(ViewClickHandler activity) {
        openLicensingPageForTypes(activity, itemInfoList);
    }

    /**
     * Treats the paid order as personal and keeps the given pay order number for the success
     * screen; orderReq is not touched.
     */
    public void startPaySuccess(Context context, String payOrderNumber, ArrayList<FontDetailInfo> paySuccessFontList) {
        if (paySuccessFontList == null || paySuccessFontList.isEmpty()) {
            ToastUtils.showText("字体不可为空");
            return;
        }
        this.businessAuthorize = false;
        this.fontList = paySuccessFontList;
        this.itemInfoList = null;
        this.orderNumber = null;
        this.payOrderNumber = payOrderNumber;
        context.startActivity(new Intent(context, NotAuthorizeOrderPaySuccessActivity.class));
    }

    /**
     * True if any chosen item has isNeedAuthProof equal to 1; false when no items are chosen.
     */
    boolean needAuthProof() {
        if (itemInfoList != null && !itemInfoList.isEmpty()) {
            for (ItemInfo itemInfo : itemInfoList) {
                if (itemInfo.isNeedAuthProof == 1) return true;
            }
        }
        return false;
    }

    /**
     * commodityIdList gets one fontId per font, in list order. Each item becomes an AuthTypeItem
     * carrying its typeItemId. When the item has an authorized party, each of its custom fields
     * adds one CustomData holding only the field id. A list stays unset when its source is null or
     * empty.
     */
    private AuthorizeOrderCreateReq buildOrderCreateReq() {
        AuthorizeOrderCreateReq req = new AuthorizeOrderCreateReq();
        if (fontList != null && !fontList.isEmpty()) {
            req.commodityIdList = new ArrayList<>(fontList.size());
            for (FontDetailInfo fontDetailInfo : fontList) {
                req.commodityIdList.add(fontDetailInfo.fontId);
            }
        }
        if (itemInfoList != null && !itemInfoList.isEmpty()) {
            req.businessAuthTypeItemList = new ArrayList<>(itemInfoList.size());
            for (ItemInfo itemInfo : itemInfoList) {
                AuthorizeOrderCreateReq.AuthTypeItem authTypeItem = new AuthorizeOrderCreateReq.AuthTypeItem();
                authTypeItem.businessAuthTypeId = itemInfo.typeItemId;
                if (itemInfo.isHaveAuthorizedParty()) {
                    authTypeItem.customDataList = new ArrayList<>();
                    for (ModelAuthorizeCategory.CustomField customField : itemInfo.customFieldList) {
                        AuthorizeOrderCreateReq.CustomData customData = new AuthorizeOrderCreateReq.CustomData();
                        customData.customFieldId = customField.customFieldId;
                        authTypeItem.customDataList.add(customData);
                    }
                }
                req.businessAuthTypeItemList.add(authTypeItem);
            }
        }
        return req;
    }

    /**
     * Keeps only the fonts whose fontId appears in commodities and returns the removed fonts, or
     * null if none were removed. Example: fonts A, B, C with commodities [A, C] leaves [A, C] and
     * returns [B]. A null or empty argument removes and returns every font but leaves orderReq
     * alone. fontList must not be null here.
     */
    List<FontDetailInfo> filterCommodities(List<String> commodities) {
        List<FontDetailInfo> removedCommodities = null;
        if (commodities == null || commodities.isEmpty()) {
            removedCommodities = new ArrayList<>(fontList);
            fontList.clear();
        } else {
            // Iterates over an array copy so that removing from fontList inside the loop does not
            // throw ConcurrentModificationException.
            FontDetailInfo[] array = fontList.toArray(new FontDetailInfo[0]);
            for (FontDetailInfo item : array) {
                if (!commodities.contains(item.fontId)) {
                    fontList.remove(item);
                    if (removedCommodities == null) removedCommodities = new ArrayList<>();
                    removedCommodities.add(item);
                }
            }

            // 修改字体ID列表
            if (orderReq != null && orderReq.commodityIdList != null) {
                orderReq.commodityIdList.clear();
                // The request ids become exactly the given list, not the ids of the fonts left in
                // fontList.
                orderReq.commodityIdList.addAll(commodities);
            }
        }
        return removedCommodities;
    }

    /**
     * Appends the item type ids to the licensing URL as a comma-separated type parameter. Example:
     * ids 3 and 7 give "...licensing?type=3,7". Does nothing when the view is null or the list is
     * null or empty.
     */
    public static void openLicensingPageForTypes(ViewClickHandler view, List<ItemInfo> itemInfoList) {
        if (view == null || itemInfoList == null || itemInfoList.isEmpty()) return;
        Bundle bundle = new Bundle();
        StringBuilder builder = new StringBuilder(getLicensingUrl()).append("?type=");
        final int size = itemInfoList.size();
        for (int i = 0; i < size; i++) {
            builder.append(itemInfoList.get(i).typeItemId);
            if (i != size - 1) builder.append(',');
        }
        bundle.putString("url", builder.toString());
        bundle.putBoolean("bk_can_share", false);
        view.intent2Activity(HtmlShowActivty.class, bundle);
    }

    /**
     * 授权说明
     */
    public static void openLicensingPage(ViewClickHandler view) {
        if (view == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("url", getLicensingUrl());
        bundle.putBoolean("bk_can_share", false);
        view.intent2Activity(HtmlShowActivty.class, bundle);
    }

    private static String getLicensingUrl() {
        return "https://hw.appsite.example/sjzz/licensing";
    }
}
