/*
 * Runs the order-payment screen for one font: the launching intent supplies price, buy type, font
 * id and font name, the user picks WeChat or Alipay and ticks the policy box, and the pay button
 * passes fast-click, policy and network checks before doPay hands channel, buy type and font id to
 * PayHelper. A successful payment returns RESULT_OK with the font id and order number. A failed
 * payment, back press, header back button or swipe-out finishes with no result set. Cancelling
 * keeps the screen open for another try, and the business-authorization row hands the font to
 * AuthorizeManager and closes.
 */
package com.dalnezo.makefont.fontdetail.fontpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.authorize.AuthorizeManager;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.SwipeBackListener;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.login.ActivityLoginAgreementH5Show;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.pay.PayCallback;
import com.dalnezo.makefont.pay.PayChannel;
import com.dalnezo.makefont.pay.PayHelper;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;

public class ActivityFontPay extends BaseActivitySupport implements View.OnClickListener, SwipeBackListener {
    private String mPayPrice = "";
    /**
     * The value "0" buys fine fonts in doPay; any other value, null included, buys personal fonts.
     */
    private String mBuyType;
    /**
     * 1 selects the WeChat channel in doPay and any other value selects Alipay; the two pay rows
     * set it to 1 or 0.
     */
    private int mPayType = 1; //默认微信
    /**
     * Used as the commodity id for payment and returned to the caller as "ziku_id" on success.
     */
    private String mFontId;
    private String mFontName;

    private ImageView iv_check_wx;
    private ImageView iv_check_ali;
    private ImageView ic_check_policy;
    /**
     * Starts false and flips on each policy-checkbox tap; the pay button is refused while it is
     * false.
     */
    private boolean policyChecked;

    private void doPay() {
        // The loading dialog opens before the asynchronous call, and each of the three callbacks
        // closes it.
        loading("", true);
        PayHelper.getInstance().payByCommodityId(this, mPayType == 1 ? PayChannel.WX_PAY : PayChannel.ALI_PAY, "0".equals(mBuyType) ? BuyType.FINE_FONTS : BuyType.PERSONAL_FONTS, mFontId, new PayCallback() {
            @Override
            public void onSuccess(String content) {
                loadingClose();
                ToastUtils.showText("支付成功");
                // The callback content becomes the order number handed back to the caller.
                onPaySuccess(content);
            }

            @Override
            public void onFailed(String content) {
                loadingClose();
                ToastUtils.showText(content);
                // A failure finishes the screen, while cancel below leaves it open so the user can
                // pay again.
                onPayFailed();
            }

            @Override
            public void onCancel() {
                loadingClose();
                ToastUtils.showText("支付取消");
            }
        });
    }

    /**
     * Finishes without setResult, so the caller gets Android's default RESULT_CANCELED; back
     * press, the header back button and swipe-out all end here.
     */
    private void onPayFailed() {
        finish();
    }

    private void onPaySuccess(String tn) {
        Intent intent = new Intent();
        intent.putExtra("ziku_id", mFontId);
        intent.putExtra("order_number", tn);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_font_pay;
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        TextView headText = ((TextView) findViewById(R.id.head_name_text));
        headText.setText("订单支付");
        Bundle extras = getIntent().getExtras();
        // Without extras the fields keep their defaults: an empty price and null type, id and
        // name, which doPay then treats as a personal-font purchase.
        if (extras != null) {
            mPayPrice = extras.getString("price");
            mBuyType = extras.getString("type");
            mFontId = extras.getString("font_id");
            mFontName = extras.getString("font_name");
        }
        ((TextView) findViewById(R.id.tv_pay_type)).setText(mFontName);
        ((TextView) findViewById(R.id.tv_price)).setText(mPayPrice);

        iv_check_wx = findViewById(R.id.iv_check_wx);
        iv_check_ali = findViewById(R.id.iv_check_ali);
        ic_check_policy = findViewById(R.id.ic_check_policy);

        findViewById(R.id.head_left_layout).setOnClickListener(this);
        findViewById(R.id.vg_auth_business).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        findViewById(R.id.lv_wx_pay).setOnClickListener(this);
        findViewById(R.id.lv_ali_pay).setOnClickListener(this);
        findViewById(R.id.ic_check_policy).setOnClickListener(this);
        findViewById(R.id.tv_policy).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        onPayFailed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_layout:
                onPayFailed();
                break;
            case R.id.tv_pay:
                // The fast-click guard comes first, so a rapid second tap is dropped before any
                // toast or payment starts.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                if (!policyChecked) {
                    ToastUtils.showWithDuration(this, "请阅读协议并同意", ToastUtils.DURATION_SHORT);
                    return;
                }
                boolean networkAvailable = NetworkState.isNetworkAvailable(MainApplication.getInstance2());
                if (!networkAvailable) {
                    ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.DURATION_LONG);
                } else {
                    doPay();
                }
                break;
            case R.id.lv_wx_pay:
                mPayType = 1;
                iv_check_wx.setImageResource(R.drawable.ic_check_on);
                iv_check_ali.setImageResource(R.drawable.ic_check_off);
                break;
            case R.id.lv_ali_pay:
                mPayType = 0;
                iv_check_wx.setImageResource(R.drawable.ic_check_off);
                iv_check_ali.setImageResource(R.drawable.ic_check_on);
                break;
            case R.id.vg_auth_business:
                // Wraps the current font in a one-element list for AuthorizeManager, then closes
                // this screen without a result.
                ArrayList<FontDetailInfo> list = new ArrayList<>();
                FontDetailInfo detailInfo = new FontDetailInfo();
                detailInfo.fontId = mFontId;
                detailInfo.fontName = mFontName;
                list.add(detailInfo);
                AuthorizeManager.getInstance().startBusinessAuthorize(this, list);
                finish();
                break;
            case R.id.ic_check_policy:
                policyChecked = !policyChecked;
                ic_check_policy.setImageResource(policyChecked ? R.drawable.ck_checked_yellow : R.drawable.ck_unchecked_yellow);
                break;
            case R.id.tv_policy:
                if (SystemUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(this, ActivityLoginAgreementH5Show.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSlideOutFinished() {
        onPayFailed();
    }
}
