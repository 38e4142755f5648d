/*
 * Takes a confirmed order to payment. The user picks a payment channel and must have accepted the
 * user service agreement; the shared order request and BuyType from AuthorizeManager are then
 * passed to PayHelper. A successful payment stores the returned order number and opens one of two
 * success screens, depending on whether the order is a business authorization. Cancel and failure
 * only close the loading state and show a toast.
 */
package com.dalnezo.makefont.authorize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.FontInfoBaseBinding;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.login.ActivityLoginAgreementH5Show;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.pay.PayCallback;
import com.dalnezo.makefont.pay.PayChannel;
import com.dalnezo.makefont.pay.PayHelper;
import com.dalnezo.makefont.util.ActivityStack;

public class AuthorizeOrderPayActivity extends SuperActivity {

    private FontInfoBaseBinding binding;
    /**
     * The chosen channel, WX_PAY by default. leftLayout switches it to ALI_PAY and rightLayout
     * back to WX_PAY, and each change is rebound through setFontInfo.
     */
    private PayChannel payType = PayChannel.WX_PAY;


    @Override
    public boolean isOpenViewState() {
        return false;
    }

    /**
     * Left empty because everything this screen shows is read from AuthorizeManager and UserConfig
     * in onCreateContentView.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }


    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        FontInfoBinding actionBinding = createDefaultActionbar(inflater, container);
        actionBinding.setListener(this);
        actionBinding.setSubtitle("订单支付");
        return actionBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_authorize_order_pay, container, true);
        binding.setListener(this);
        binding.setFontInfo(payType);
        binding.setFontName(AuthorizeManager.getInstance().getOrderNumber());
        // The agreement tick lives in UserConfig rather than in this screen. It is the same flag
        // that onViewClick toggles and commits, and that submitPay requires.
        binding.setEditable(UserConfig.getInstance().isUserServerAgreementChecked);
        return binding.getRoot();
    }



    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if(v == binding.priceText){
            if(UserConfig.getInstance().isUserServerAgreementChecked) {
                submitPay();
            }else {
                ToastUtils.showText("未勾选用户服务协议");
            }
        }else if(v == binding.leftLayout){
            payType = PayChannel.ALI_PAY;
            binding.setFontInfo(payType);
        }else if(v == binding.rightLayout){
            payType = PayChannel.WX_PAY;
            binding.setFontInfo(payType);
        }else if (v == binding.actionsLayout) {
            // Flips the agreement flag: the binding is updated first, then UserConfig is changed
            // and committed.
            boolean isAgree = UserConfig.getInstance().isUserServerAgreementChecked;
            binding.setEditable(!isAgree);
            UserConfig.getInstance().isUserServerAgreementChecked = !isAgree;
            UserConfig.getInstance().commit();
        }else if (v == binding.nameText) {
            intent2Activity(ActivityLoginAgreementH5Show.class);
        }
    }

    // 提交支付
    private void submitPay() {
        // Each of the three callbacks closes the loading shown here.
        loading("支付中");
        BuyType fontType = AuthorizeManager.getInstance().getFontType();
        AuthorizeOrderCreateReq orderRequest = AuthorizeManager.getInstance().getOrderReq();
        PayHelper.getInstance().payByRequest(this, payType, fontType, orderRequest, new PayCallback() {
            @Override
            public void onSuccess(String orderNumber) {
                loadingClose();
                // The pay order number is saved before navigating, because
                // AuthorizeOrderPaySuccessActivity reads it back for invoices, sharing, the font
                // list and the authorization request.
                AuthorizeManager.getInstance().setPayOrderNumber(orderNumber);
                ActivityStack.finishAbove(ActivityMainNew.class);
                if(AuthorizeManager.getInstance().isBusinessAuthorize()){
                    intent2Activity(AuthorizeOrderPaySuccessActivity.class);
                }else{
                    intent2Activity(NotAuthorizeOrderPaySuccessActivity.class);
                }
            }

            @Override
            public void onCancel() {
                loadingClose();
                ToastUtils.showText("已取消支付");
            }

            @Override
            public void onFailed(String msg) {
                loadingClose();
                ToastUtils.showText(msg);
            }
        });
    }
}
