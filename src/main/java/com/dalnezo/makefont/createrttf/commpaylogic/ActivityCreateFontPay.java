/*
 * Shows an order payment screen for a font service, lets the user pick one of two payment
 * channels, starts the payment and returns the outcome to the calling activity. initData reads the
 * price, buy type, font id and an optional earlier price from the launching intent's extras, using
 * the public key constants at the bottom. Payment runs through PayHelper with a callback: success
 * finishes with RESULT_OK, failure finishes through onPayFailed, and cancel keeps the screen open.
 * The back press, the header back button and a finished swipe-out also all end in onPayFailed.
 */
package com.dalnezo.makefont.createrttf.commpaylogic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.SwipeBackListener;
import com.dalnezo.makefont.commview.LoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.pay.PayCallback;
import com.dalnezo.makefont.pay.PayChannel;
import com.dalnezo.makefont.pay.PayHelper;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;

public class ActivityCreateFontPay extends BaseActivitySupport implements View.OnClickListener, SwipeBackListener {
    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_font_create_pay;
    }

    @Override
    public void initData(Bundle ss) {
        super.initData(ss);
        TextView tv_head = findViewById(R.id.head_name_text);
        tv_head.setText("订单支付");

        /*****************************************上个页面传进来的支付参数*******************************************************************/
        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its default, so mBuyType stays 0. With extras, a
        // missing string key gives null and a missing buy type gives 0.
        if (extras != null) {
            mPayPrice = extras.getString(PAY_PRICE);
            mBuyType = extras.getInt(BUY_TYPE);
            mFontId = extras.getString(PAY_FONT_ID);
            if(extras.containsKey(PAY_PRICE_PRE)){
                mPricePre = extras.getString(PAY_PRICE_PRE);
            }
        }

        TextView tv_pay_type = findViewById(R.id.tv_pay_type);
        TextView tv_price = findViewById(R.id.tv_price);
        // Buy type 1 picks this label here and BuyType.CREATE_FONT_SERVER in doPay; every other
        // value picks the other label and BuyType.CREATE_FONT_COUNT.
        if(mBuyType == 1){
            tv_pay_type.setText("造字服务");
        }
        else{
            tv_pay_type.setText("修改服务");
        }
        tv_price.setText(mPayPrice);

        iv_check_wx = findViewById(R.id.iv_check_wx);
        iv_check_ali = findViewById(R.id.iv_check_ali);
        findViewById(R.id.head_left_layout).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        findViewById(R.id.lv_wx_pay).setOnClickListener(this);
        findViewById(R.id.lv_ali_pay).setOnClickListener(this);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void onBackPressed() {
        onPayFailed();
    }

    private void onPayFailed(){
        // A result is attached only once doPay has run. Leaving before that sets no result, so the
        // caller gets the activity default of RESULT_CANCELED with no data.
        if(mWentToPay) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(BUY_TYPE, mBuyType);
            returnIntent.putExtra(PAY_PRICE, mPayPrice);
            if(!CharSequenceUtil.isEmpty(mPricePre)) {
                returnIntent.putExtra(PAY_PRICE_PRE, mPricePre);
            }
            setResult(RESULT_CANCELED, returnIntent);
        }
        finish();
    }

    private void onPaySuccess() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(BUY_TYPE, mBuyType);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_layout:
                onPayFailed();
                break;
            // Payment starts only after the fast-click guard and the network check pass; if either
            // fails, the method returns before mWentToPay is set.
            case R.id.tv_pay:
                if (SystemUtil.isFastClick()) {
                    return;
                }
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {//check network
                    ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
                    return;
                }
                doPay();
                break;

            case R.id.lv_wx_pay:
                // Picking a row sets the channel code that doPay reads and swaps the two check
                // marks.
                mPayType = 1;
                iv_check_wx.setImageResource(R.drawable.ic_check_on);
                iv_check_ali.setImageResource(R.drawable.ic_check_off);
                break;
            case R.id.lv_ali_pay:
                mPayType = 0;
                iv_check_wx.setImageResource(R.drawable.ic_check_off);
                iv_check_ali.setImageResource(R.drawable.ic_check_on);
                break;
        }
    }

    private void doPay() {
        // This is set before the request, so any later exit, even back after a cancelled payment,
        // reports RESULT_CANCELED with the order data.
        mWentToPay = true;
        loading("", false);
        PayHelper.getInstance().payByCommodityId(this, mPayType == 1 ? PayChannel.WX_PAY : PayChannel.ALI_PAY, mBuyType == 1?BuyType.CREATE_FONT_SERVER : BuyType.CREATE_FONT_COUNT, mFontId, new PayCallback() {
            @Override
            public void onSuccess(String msg) {
                loadingClose();
                ToastUtils.showText("支付成功");
                onPaySuccess();
            }

            @Override
            public void onFailed(String failMsg) {
                loadingClose();
                ToastUtils.showText(failMsg);
                onPayFailed();
            }

            // Cancel only hides the loading dialog and leaves the screen open, so the user can pay
            // again or leave.
            @Override
            public void onCancel() {
                loadingClose();
                ToastUtils.showText("支付取消");
            }
        });
    }
    @Override
    public void onSlideOutFinished() {
        onPayFailed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the shared loading dialog cancelable again each time this screen returns to the
        // foreground.
        LoadingDialog.getInstance().setCancelable(true);
    }

    // 1: WeChat pay, 0: Alipay
    private int mPayType = 1;
    private String mPayPrice = "";
    private int mBuyType;
    private String mFontId;
    private String mPricePre;

    private ImageView iv_check_wx;
    private ImageView iv_check_ali;

    private boolean mWentToPay = false;

    /**
     * These keys are used both in the launching intent's extras and in the result intent.
     */
    public static final String PAY_PRICE = "price";
    public static final String BUY_TYPE = "type";
    public static final String PAY_FONT_ID = "font_id";
    public static final String PAY_PRICE_PRE = "price_pre";
}
