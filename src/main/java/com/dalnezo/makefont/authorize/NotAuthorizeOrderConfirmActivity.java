/*
 * Shows the order confirmation for authorizing the fonts held by the AuthorizeManager singleton.
 * If no order request is stored, initData closes the page. Otherwise it asks the server for the
 * price of that request and font type, warns about fonts that need no purchase, and binds the
 * remaining fonts and a sized price text. Clicking the title view opens AuthorizeOrderPayActivity
 * only once the confirmation box is ticked.
 */
package com.dalnezo.makefont.authorize;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.AuthorizeApi;
import com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq;
import com.dalnezo.makefont.authorize.model.ModelAuthorizePriceResp;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.databinding.FontDetailBaseBinding;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.shop.ShoppingListActivity;
import com.dalnezo.makefont.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权确认订单页面
 *
 */
public class NotAuthorizeOrderConfirmActivity extends SuperActivity {
    private FontDetailBaseBinding contentBinding;
    /**
     * Whether the user ticked the confirmation box; it starts false, footer clicks flip it, and it
     * gates the move to the payment page.
     */
    private boolean hasCheckData;

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup root) {
        FontInfoBinding topBinding = createDefaultActionbar(inflater, root);
        topBinding.setSubtitle("确认订单");
        return topBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup root) {
        contentBinding = DataBindingUtil.inflate(inflater, R.layout.activity_not_authorize_order_confirm, root, true);
        contentBinding.setPresenter(this);
        contentBinding.setEditable(hasCheckData);
        return contentBinding.getRoot();
    }

    @Override
    public void initData(Bundle paramBundle) {
        final AuthorizeOrderCreateReq orderReq = AuthorizeManager.getInstance().getOrderReq();
        // Without a stored order request there is nothing to price, so the page closes before any
        // request is sent.
        if (null == orderReq) {
            activityFinish();
            return;
        }
        final BuyType fontType = AuthorizeManager.getInstance().getFontType();
        AuthorizeApi api = HttpClient.createService(AuthorizeApi.class);
        HttpClient.enqueueRequest(api.getPriceList(orderReq.generateRequestText(), fontType.type), new HttpCallback<CommonResponse<ModelAuthorizePriceResp>>() {
            @Override
            public void onSuccess(CommonResponse<ModelAuthorizePriceResp> response) {
                // A missing response, a non-OK status and empty data are all handled like a
                // network failure: the error view is shown.
                if(null == response || !response.isResponseOK() || null == response.data) {
                    showErrorView();
                    return;
                }

                // filterCommodities gets the server's commodity ids, and its result fills the
                // filtered-out dialog. The empty check below runs after that call, so it judges
                // the font list as it stands afterwards.
                List<FontDetailInfo> filterList = AuthorizeManager.getInstance().filterCommodities(response.data.commodityIdList);
                List<FontDetailInfo> fontList = AuthorizeManager.getInstance().getFontList();
                // With no font left, a blocking dialog is shown instead of the content, and
                // showContentView is never reached.
                if(fontList.isEmpty()) {
                    showNoFontTipsDialog();
                    return;
                }

                if(null != filterList && !filterList.isEmpty()) {
                    showFilterOutFontsDlg(filterList);
                }
                // The warning dialog does not stop the flow; the content is still bound and shown
                // beneath it.
                contentBinding.setFontDetails(AuthorizeManager.getInstance().getFontList());
                String price = response.data.price;
                CharSequence sequence = getPriceSpan(price);
                contentBinding.setText(sequence);
                AuthorizeManager.getInstance().setOrderNumber(response.data.price);
                showContentView();
            }

            @Override
            public void onFailed(String errorMsg) {
                showErrorView();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the button is the only way out: it closes the dialog and
     * calls ActivityStack.finishAbove with ShoppingListActivity.
     */
    private void showNoFontTipsDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("注意");
        dialog.setMessage("当前所选字体无需购买");
        dialog.setCancelAble(false);
        dialog.setPositiveButton(1, "我知道了");
        dialog.setOnClickListener(v -> {
            dialog.dismissAllowingStateLoss();
            ActivityStack.finishAbove(ShoppingListActivity.class);
        });
        dialog.show(this);
    }

    private void showFilterOutFontsDlg(List<FontDetailInfo> filterList) {
        int count = filterList.size();
        // Builds the count line, then the names joined by 、 with no separator after the last one;
        // for fonts A, B and C the list reads A、B、C.
        StringBuilder msgBuilder = new StringBuilder("有");
        msgBuilder.append(count);
        msgBuilder.append("款字体无需购买\n已为您过滤掉的字体：\n");
        for (int i = 0; i < count; i++) {
            FontDetailInfo detailInfo = filterList.get(i);
            msgBuilder.append(detailInfo.fontName);
            if(i == (count - 1)) {
                continue;
            }
            msgBuilder.append("、");
        }

        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("注意");
        String msg = msgBuilder.toString();
        dialog.setMessage(msg);
        dialog.setPositiveButton(1, "我知道了");
        dialog.setOnClickListener(v -> dialog.dismissAllowingStateLoss());
        dialog.show(this);
    }

    /**
     * Returns "¥ " followed by the price, with text sizes set by spans; a null or empty price is
     * shown as 0.00.
     */
    private CharSequence getPriceSpan(String price) {
        if (TextUtils.isEmpty(price)) {
            price = "0.00";
        }

        float integerSize = getResources().getDimension(R.dimen.size_12);
        float decimalSize = getResources().getDimension(R.dimen.size_17);

        SpannableStringBuilder builder = new SpannableStringBuilder("¥ " + price);
        // The sign and its space take indexes 0 and 1, so every index into price is shifted by 2
        // in the built text.
        builder.setSpan(new AbsoluteSizeSpan((int) integerSize), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int index = price.indexOf('.');
        // For "12.50" the text is "¥ 12.50" and the point is at index 2 of price. Characters 2 to
        // 4 ("12") get the size_17 dimension and 4 to 7 (".50") the size_12 one. A price with no
        // point, or starting with one, is sized size_17 throughout.
        if (index > 0) {
            builder.setSpan(new AbsoluteSizeSpan((int) decimalSize), 2, (index + 2), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan((int) integerSize), (index + 2), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new AbsoluteSizeSpan((int) decimalSize), 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // The footer toggles the confirmation box and rebinds it, so the layout follows
        // hasCheckData.
        if (v == contentBinding.footerLayout) {
            hasCheckData = !hasCheckData;
            contentBinding.setEditable(hasCheckData);
        } else if(v == contentBinding.containerLayout) {
            ArrayList<FontDetailInfo> fontList = AuthorizeManager.getInstance().getFontList();
            AuthorizeFontListActivity.start(this, fontList, AuthorizeManager.getInstance().getPayOrderNumber());
        } else if (v == contentBinding.titleView) {
            List<FontDetailInfo> fontList = AuthorizeManager.getInstance().getFontList();
            if(fontList.isEmpty()) {
                ToastUtils.showText("未选择任何字体");
                return;
            }

            if (!hasCheckData) {
                ToastUtils.showText("请仔细核对所填信息并勾选选择框");
                return;
            }
            intent2Activity(AuthorizeOrderPayActivity.class);
        }
    }
}
