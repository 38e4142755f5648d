/*
 * Shows the result of a paid licence order: the bought fonts, the licence categories, the
 * authorized party and a sentence naming every font, all read from AuthorizeManager. Taps lead to
 * invoice application, a share dialog, the font list, the licensing page or
 * AuthorizationAskActivity, each using the pay order number stored after payment. When the order
 * needs a usage proof, a non-cancellable reminder to send back a sample is shown on load. The
 * shared AuthorizeManager instance is reset when the screen is destroyed.
 */
package com.dalnezo.makefont.authorize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.authorize.fragment.FontShareDialog;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.databinding.AuthorizeFontBaseBinding;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.invoice.InvoiceManager;
import com.dalnezo.makefont.javaBean.FontDetailInfo;

import java.util.List;

public class AuthorizeOrderPaySuccessActivity extends SuperActivity {

    private AuthorizeFontBaseBinding contentBinding;
    /**
     * Whether the user must send back a usage sample to get the licence document. It is assigned
     * from needAuthProof in onCreateContentView, and read by initData and by the binding's
     * editable flag.
     */
    private boolean shouldUploadAuthProof;

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shows the proof reminder when it is needed. Otherwise, if AuthorizeManager has no font
        // list, the screen closes itself.
        if(shouldUploadAuthProof){
            CommonDialog dlg = new CommonDialog();
            dlg.setTitle("注意");
            dlg.setMessage("请务必于完成设计稿之后回传您的使用样张，否则您将无法获得字体相应授权书。\n回传方式：进入“我的-字体订单-获取授权书”");
            dlg.setPositiveButton(1, "我知道了");
            dlg.setCancelAble(false);
            dlg.setOnClickListener(checkId -> {
                dlg.dismissAllowingStateLoss();
            });
            dlg.show(this);
        }else if(AuthorizeManager.getInstance().getFontList() == null){
            activityFinish();
        }
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        FontInfoBinding actionBinding = createDefaultActionbar(inflater, container);
        actionBinding.setListener(this);
        actionBinding.setSubtitle("购买成功");
        return actionBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        List<FontDetailInfo> fontList = AuthorizeManager.getInstance().getFontList();
        shouldUploadAuthProof = AuthorizeManager.getInstance().needAuthProof();
        if(fontList != null){
            List<ModelAuthorizeCategory.ItemInfo> authorizeItems = AuthorizeManager.getInstance().getItemInfoList();
            contentBinding = DataBindingUtil.inflate(inflater, R.layout.activity_authorize_order_pay_success, container, true);
            contentBinding.setPresenter(this);
            contentBinding.setFontDetails(fontList);
            contentBinding.setAuthorizeItems(authorizeItems);
            // Builds the note naming every bought font, joined with '、' inside the quotes; for
            // example, fonts A and B give “A、B”.
            StringBuilder sb = new StringBuilder("说明：您已在购买的授权范围内获得“");
            for (int i = 0; i < fontList.size(); i++) {
                FontDetailInfo fontDetailInfo = fontList.get(i);
                sb.append(fontDetailInfo.fontName);
                if(i != fontList.size()-1){
                    sb.append('、');
                }
            }
            sb.append("”的商业授权，下载字体使用。");
            contentBinding.setTitle(sb.toString());
            contentBinding.setSubtitle(AuthorizeManager.getInstance().getOrderReq().authorizedParty);
            contentBinding.setEditable(shouldUploadAuthProof);
        }
        return contentBinding.getRoot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls resetInstance on AuthorizeManager, dropping the instance that held this purchase's
        // order request, font list and pay order number.
        AuthorizeManager.resetInstance();
    }

    /**
     * subtitleView applies for an invoice, menuImage opens the share dialog, footerLayout lists
     * the fonts, contentLayout opens the licensing page, and titleView asks for an authorization;
     * each of these except contentLayout uses the pay order number.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if(v == contentBinding.subtitleView) {
            String orderNumber = AuthorizeManager.getInstance().getPayOrderNumber();
            InvoiceManager.getInstance().startInvoiceApply(this, orderNumber);
        }else if(v == contentBinding.menuImage) {
            FontShareDialog dialog = new FontShareDialog();
            dialog.setOrderNumber(AuthorizeManager.getInstance().getPayOrderNumber());
            dialog.show(this);
        }else if(v == contentBinding.footerLayout){
            AuthorizeFontListActivity.start(this, AuthorizeManager.getInstance().getFontList(), AuthorizeManager.getInstance().getPayOrderNumber());
        }else if(v == contentBinding.contentLayout){
            AuthorizeManager.getInstance().openLicensingPageForItems(this);
        }else if(v == contentBinding.titleView) {
            String orderNumber = AuthorizeManager.getInstance().getPayOrderNumber();

            // The pay order number is passed to AuthorizationAskActivity under the "order_number"
            // key.
            Bundle activityBundle = new Bundle();
            activityBundle.putString("order_number", orderNumber);
            intent2Activity(AuthorizationAskActivity.class, activityBundle);
        }
    }

}
