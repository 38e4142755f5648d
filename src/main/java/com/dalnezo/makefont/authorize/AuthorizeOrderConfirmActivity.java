/*
 * Runs the order confirmation step of a font licence purchase. On load it requests a price list
 * built from the order request held in the AuthorizeManager singleton. It then has
 * AuthorizeManager filter its font list against the commodity ids the server returns, and fills
 * the screen with the remaining fonts and a formatted price. The licence categories and request
 * fields are bound into the layout, and extra input blocks are inflated for categories that have
 * an authorized party. Submitting checks the shared order request field by field, including custom
 * fields and the confirmation tick, then opens AuthorizeOrderPayActivity, which reads the same
 * singleton.
 */
package com.dalnezo.makefont.authorize;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.AuthorizeApi;
import com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq;
import com.dalnezo.makefont.authorize.model.ModelAuthorizePriceResp;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.databinding.AuthorizeInputItemBinding;
import com.dalnezo.makefont.databinding.AuthorizeOrderBinding;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.shop.ShoppingListActivity;
import com.dalnezo.makefont.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeOrderConfirmActivity extends SuperActivity {

    private AuthorizeOrderBinding contentBinding;
    /**
     * Whether the user has ticked the box confirming the entered details. It starts false, is
     * flipped by a tap on layoutFourth, and must be true before onSubmitButtonClicked goes on to
     * payment.
     */
    private boolean hasCheckData;

    /**
     * Builds the label as "¥ " plus the price: the sign and any decimal part use the small size,
     * and the integer part uses the large size. For "128.50" the '.' is at index 3, so chars 0–2
     * are small, 2–5 ("128") are large and 5–8 (".50") are small. "128" has no '.', so everything
     * after the sign is large, and so is a price starting with '.', since index must be above 0.
     * An empty or null price is shown as "0.00".
     */
    private CharSequence getPriceSpan(String price) {
        if (TextUtils.isEmpty(price)) {
            price = "0.00";
        }
        int textSize = (int) getResources().getDimension(R.dimen.size_12);
        int largeSize = (int) getResources().getDimension(R.dimen.size_17);
        SpannableStringBuilder ssb = new SpannableStringBuilder("¥ " + price);
        ssb.setSpan(new AbsoluteSizeSpan(textSize), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int index = price.indexOf('.');
        if (index > 0) {
            ssb.setSpan(new AbsoluteSizeSpan(largeSize), 2, 2 + index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(textSize), 2 + index, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new AbsoluteSizeSpan(largeSize), 2, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Used when filtering leaves no fonts to buy. The dialog cannot be cancelled, and its only
     * button calls ActivityStack.finishAbove with ShoppingListActivity rather than revealing this
     * screen's content.
     */
    private void showNoFontTipsDialog() {
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setTitle("注意");
        commonDialog.setMessage("当前所选字体无需购买");
        commonDialog.setCancelAble(false);
        commonDialog.setPositiveButton(1, "我知道了");
        commonDialog.setOnClickListener(checkId -> {
            commonDialog.dismissAllowingStateLoss();
            ActivityStack.finishAbove(ShoppingListActivity.class);
        });
        commonDialog.show(this);
    }

    /**
     * Names the fonts that filtering removed, joined with '、' with no separator after the last
     * one. Its button only dismisses the dialog, so the confirmation screen stays usable.
     */
    private void showFilterOutFontsDlg(List<FontDetailInfo> removeList) {
        int size = removeList.size();
        StringBuilder sb = new StringBuilder("有").append(size).append("款字体无需购买\n已为您过滤掉的字体：\n");
        for (int i = 0; i < size; i++) {
            sb.append(removeList.get(i).fontName);
            if (i != size - 1) {
                sb.append('、');
            }
        }
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setTitle("注意");
        commonDialog.setMessage(sb.toString());
        commonDialog.setPositiveButton(1, "我知道了");
        commonDialog.setOnClickListener(checkId -> {
            commonDialog.dismissAllowingStateLoss();
        });
        commonDialog.show(this);
    }

    /**
     * Returns true because initData switches this screen between showErrorView and
     * showContentView.
     */
    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        try{
            AuthorizeOrderCreateReq orderReq = AuthorizeManager.getInstance().getOrderReq();
            BuyType fontType = AuthorizeManager.getInstance().getFontType();
            // The request text comes from the shared order request and the type from the current
            // BuyType, both read from AuthorizeManager. If either is null the call throws, and the
            // catch below only prints it.
            HttpClient.enqueueRequest(HttpClient.createService(AuthorizeApi.class).getPriceList(orderReq.generateRequestText(), fontType.type), new HttpCallback<CommonResponse<ModelAuthorizePriceResp>>() {
                @Override
                public void onFailed(String msg) {
                    showErrorView();
                }

                @Override
                public void onSuccess(CommonResponse<ModelAuthorizePriceResp> resp) {
                    // A null response, a non-OK response or missing data all end in the error
                    // view, and the font list is not filtered.
                    if(null == resp || !resp.isResponseOK() || resp.data == null){
                        showErrorView();
                        return;
                    }
                    // The font list is read only after filterCommodities has run on the returned
                    // commodity ids. removeList holds the fonts it reports as taken out.
                    List<FontDetailInfo> removeList = AuthorizeManager.getInstance().filterCommodities(resp.data.commodityIdList);
                    // With no fonts left the content view is never shown, and the blocking dialog
                    // takes over.
                    if(AuthorizeManager.getInstance().getFontList().isEmpty()){
                        showNoFontTipsDialog();
                        return;
                    }
                    if(removeList != null && !removeList.isEmpty()){
                        showFilterOutFontsDlg(removeList);
                    }
                    contentBinding.setFontDetails(AuthorizeManager.getInstance().getFontList());
                    String price = resp.data.price;
                    CharSequence priceSpan = getPriceSpan(price);
                    contentBinding.setTipText(priceSpan);
                    // The returned price is stored through setOrderNumber, and
                    // AuthorizeOrderPayActivity reads this value back with getOrderNumber for its
                    // display.
                    AuthorizeManager.getInstance().setOrderNumber(resp.data.price);
                    showContentView();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        FontInfoBinding actionBinding = createDefaultActionbar(inflater, container);
        actionBinding.setSubtitle("确认订单");
        return actionBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot set to true, so the root is already inside container. The
        // category list and order request bound here are the ones onSubmitButtonClicked later
        // checks.
        contentBinding = DataBindingUtil.inflate(inflater, R.layout.activity_authorize_order_confirm, container, true);
        contentBinding.setListener(this);
        contentBinding.setChecked(hasCheckData);
        contentBinding.setCategories(AuthorizeManager.getInstance().getItemInfoList());
        contentBinding.setOrderRequest(AuthorizeManager.getInstance().getOrderReq());
        addCustomAuthorize(contentBinding.layoutSecond);
        return contentBinding.getRoot();
    }

    /**
     * textContent submits the order, layoutFourth toggles the confirmation tick, layoutThird opens
     * the current font list, and layoutFirst opens the licensing page through AuthorizeManager.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if(v == contentBinding.textContent){
            onSubmitButtonClicked();
        }else if(v == contentBinding.layoutFourth){
            hasCheckData = !hasCheckData;
            contentBinding.setChecked(hasCheckData);
        }else if(v == contentBinding.layoutThird){
            AuthorizeFontListActivity.start(this, AuthorizeManager.getInstance().getFontList());
        }else if(v == contentBinding.layoutFirst){
            AuthorizeManager.getInstance().openLicensingPageForItems(this);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: fonts selected,
     * authorized party, contact name, phone, email, confirmation tick, then every custom field.
     */
    private void onSubmitButtonClicked() {
        if(AuthorizeManager.getInstance().getFontList().isEmpty()){
            ToastUtils.showText("未选择任何字体");
            return;
        }
        AuthorizeOrderCreateReq orderReq = AuthorizeManager.getInstance().getOrderReq();
        if(TextUtils.isEmpty(orderReq.authorizedParty)){
            ToastUtils.showText("请输入被授权方信息");
            return;
        }
        if(TextUtils.isEmpty(orderReq.userName)){
            ToastUtils.showText("请输入联系人");
            return;
        }
        if(TextUtils.isEmpty(orderReq.userPhone)){
            ToastUtils.showText("请输入联系方式");
            return;
        }
        // The phone number is checked only for a length of exactly 11 characters, not for digits.
        if(orderReq.userPhone.length() != 11){
            ToastUtils.showText("请输入正确的手机号");
            return;
        }
        if(TextUtils.isEmpty(orderReq.userEmail)){
            ToastUtils.showText("请输入联系邮箱");
            return;
        }
        // Only the first '@' is checked, and it must be neither the first nor the last character.
        // So "a@b" passes, while "@b" and "a@" fail.
        int index = orderReq.userEmail.indexOf('@');
        if(index <= 0 || index == orderReq.userEmail.length() - 1){
            ToastUtils.showText("请输入正确的邮箱");
            return;
        }
        if(!hasCheckData){
            ToastUtils.showText("请仔细核对所填信息并勾选选择框");
            return;
        }
        // The custom-field loop assumes that businessAuthTypeItemList and the category list line
        // up by index, since the toast takes its names from itemList.get(i) and
        // customFieldList.get(j). Items with no customDataList are skipped.
        List<ModelAuthorizeCategory.ItemInfo> itemList = AuthorizeManager.getInstance().getItemInfoList();
        List<AuthorizeOrderCreateReq.AuthTypeItem> temp = orderReq.businessAuthTypeItemList;
        for (int i = 0; i < temp.size(); i++) {
            AuthorizeOrderCreateReq.AuthTypeItem typeItem = temp.get(i);
            if(typeItem.customDataList == null){
                continue;
            }
            for (int j = 0; j < typeItem.customDataList.size(); j++) {
                if(TextUtils.isEmpty(typeItem.customDataList.get(j).value)){
                    ModelAuthorizeCategory.ItemInfo itemInfo = itemList.get(i);
                    ModelAuthorizeCategory.CustomField customField = itemInfo.customFieldList.get(j);
                    ToastUtils.showText("请输入:" + itemInfo.getShowName() + " - " + customField.customFieldName);
                    return;
                }
            }
        }

        // 到支付界面
        intent2Activity(AuthorizeOrderPayActivity.class);
    }

    /**
     * Adds one input block to container for each category whose isHaveAuthorizedParty is true.
     * Each block is titled with the category's show name and holds one input row per custom field.
     * Nothing is added when the category list is null or empty, or when no category qualifies.
     */
    private void addCustomAuthorize(LinearLayout container) {
        List<ModelAuthorizeCategory.ItemInfo> infoList = AuthorizeManager.getInstance().getItemInfoList();
        AuthorizeOrderCreateReq orderReq = AuthorizeManager.getInstance().getOrderReq();
        if(infoList == null || infoList.isEmpty()){
            return;
        }
        List<ModelAuthorizeCategory.ItemInfo> itemList = null;
        for (ModelAuthorizeCategory.ItemInfo itemInfo : infoList) {
            if(itemInfo.isHaveAuthorizedParty()){
                if(itemList == null){
                    itemList = new ArrayList<>();
                }
                itemList.add(itemInfo);
            }
        }
        if(itemList == null){
            return;
        }
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (ModelAuthorizeCategory.ItemInfo itemInfo : itemList) {
            AuthorizeOrderCreateReq.AuthTypeItem item = orderReq.findTypeItemById(itemInfo.typeItemId);
            // A category with no matching type item in the order request ends the whole method, so
            // the categories after it get no block either.
            if(item == null){
                return;
            }
            final View itemRoot = inflater.inflate(R.layout.view_authorize_input_block, container, false);
            ViewGroup resultContainer = itemRoot.findViewById(R.id.vg_input_container);
            TextView title = itemRoot.findViewById(R.id.tv_unit_info);
            title.setText(String.format("授权信息 - %s", itemInfo.getShowName()));

            ArrayList<ModelAuthorizeCategory.CustomField> customFieldList = itemInfo.customFieldList;
            for (int i = 0, size = customFieldList.size(); i < size; i++) {
                ModelAuthorizeCategory.CustomField customField = customFieldList.get(i);
                AuthorizeInputItemBinding inputItemBinding = AuthorizeInputItemBinding.inflate(inflater, resultContainer, false);
                inputItemBinding.setCustomField(customField);
                // Custom data is bound only when the request has an entry at the same index, so
                // any extra field gets a row with no data object.
                if(i < item.customDataList.size()){
                    inputItemBinding.setCustomData(item.customDataList.get(i));
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every row after the first gets a width_20 top margin as spacing.
                if(i != 0){
                    layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.width_20);
                }
                resultContainer.addView(inputItemBinding.getRoot(), layoutParams);
            }
            container.addView(itemRoot);
        }
    }

}
