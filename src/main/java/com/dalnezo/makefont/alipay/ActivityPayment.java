/*
 * Lets a user buy one font: the typeface arrives as a serialized extra, its picture and price are
 * shown, and paying is allowed only while the agreement box is checked. Pressing pay asks
 * FontRepository to create an order. An order that is already paid finishes the screen at once;
 * otherwise the Alipay SDK runs on a worker thread and posts its result to mHandler. A "9000"
 * status starts polling through queryOrder, PaymentQueryTask and PaymentQueryCallback, which share
 * orderBean. Polling ends by opening OrderDetailActivity for a result that this screen can pass
 * back to its own caller.
 */
package com.dalnezo.makefont.alipay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.PayResult;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.PayOrderBean;
import com.dalnezo.makefont.login.ActivityLoginAgreementH5Show;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.Map;

public class ActivityPayment extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Marks messages that carry the Alipay result map from the payment thread back to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Used both as the result code returned to this screen's caller and as the request code for
     * OrderDetailActivity.
     */
    public static final int PAY_FINISHED = 10000;

    private TextView payTV;
    /**
     * Set only by createOrder's success callback and read by PaymentQueryTask and
     * jumpToOrderDetail, so polling and the jump to order detail must not start before an order
     * has been created.
     */
    PayOrderBean orderBean;
    private CheckBox agreementCB;
    private TextView agreementTV;
    private int userId;
    private TypefaceBean bean;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" starts polling with attempt 1 and no delay; any other status
                    // only shows a toast and leaves the screen open so the user can tap pay again.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        queryOrder(1,0);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        ToastUtils.showText("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    private void createOrder() {
        if (NetworkState.isNetworkAvailable(this)) {
            // The blocking dialog is dismissed in both callbacks below; with no network it is
            // never shown.
            PdfUrlLoadingDialog.getInstance().show(this, "请稍候…", false, false, null, null);
            // Inside this callback the parameter named bean hides the TypefaceBean field, which is
            // why the success branch reaches it through ActivityPayment.this.bean.
            FontRepository.getInstance().createFontOrder(bean.getZikuId(), "0", "0", new ResultCallback<PayOrderBean>() {
                @Override
                public void onSuccess(PayOrderBean bean) {
                    PdfUrlLoadingDialog.getInstance().dismiss();
                    orderBean = bean;
                    // An order reported as already successful at creation skips Alipay and returns
                    // PAY_FINISHED with the font's ziku_id.
                    if (orderBean.isOrderSuccess()) {
                        //支付成功
                        ToastUtils.showText("支付成功");
                        setResult(ActivityPayment.PAY_FINISHED,new Intent().putExtra("ziku_id",ActivityPayment.this.bean.getZikuId()));
                        ActivityPayment.this.finish();
                    } else {
                        // Otherwise the server's aliPayInformation is handed unchanged to the SDK
                        // as the order string.
                        payV2(bean.aliPayInformation);
                    }
                }

                @Override
                public void onFailure(String errorTips) {
                    PdfUrlLoadingDialog.getInstance().dismiss();
                    ToastUtils.showWithDuration(ActivityPayment.this, "订单创建失败", ToastUtils.defaultShortDuration);

                }
            });

        } else {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    private void initListener() {
        payTV.setOnClickListener(this);
        agreementTV.setOnClickListener(this);
        agreementCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.logWarning("qHp", "checked changed");
                // Any change of the box clears the selected highlight that onClick sets when pay
                // is tapped without agreeing.
                agreementCB.setSelected(false);
                // Checked paints the pay button blue with white text, unchecked paints it grey, so
                // its look follows whether paying is allowed.
                if (isChecked) {
                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_payment_pay);
                    drawable.setColor(getResources().getColor(R.color.blue_5796CC));
                    payTV.setBackground(drawable);
                    payTV.setTextColor(getResources().getColor(R.color.white));
                } else {
                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_payment_pay);
                    drawable.setColor(getResources().getColor(R.color.progress_first_color_update));
                    payTV.setBackground(drawable);
                    payTV.setTextColor(getResources().getColor(R.color.comm_grey));
                }
            }
        });
        // The listener is attached before setChecked(true), so if the layout starts the box
        // unchecked the listener fires and applies the enabled blue style.
        agreementCB.setSelected(false);
        //默认同意协议
        agreementCB.setChecked(true);
    }

    private void initView() {
        setContentView(R.layout.activity_payment);
        findViewById(R.id.activity_clock_in_back).setOnClickListener(this);
        // Needs bean to be non-null, which onCreate reads from the intent before calling this
        // method.
        ImageLoader2.loadRoundedImage(ActivityPayment.this, (ImageView) findViewById(R.id.iv_font_pic), bean.getZikuBigPic(), 0, getResources().getDisplayMetrics().density / 2, System.currentTimeMillis());
        ((TextView)findViewById(R.id.tv_price)).setText(getString(R.string.font_price,bean.getFontPrice()));
        payTV = (TextView) findViewById(R.id.tv_alipay_pay);
        agreementCB = findViewById(R.id.cb_agreement);
        agreementTV = findViewById(R.id.tv_agreement);
    }

    /**
     * Request code PAY_FINISHED ties the order detail's reply to onActivityResult;
     * PaymentQueryCallback calls this after a confirmed payment or after the fifth poll.
     */
    final void jumpToOrderDetail() {
        startActivityForResult(new Intent(this, OrderDetailActivity.class)
                .putExtra("order_num", orderBean.orderNumber), ActivityPayment.PAY_FINISHED);

    }

    /**
     * Attempts count from 1, and the dialog is shown only on attempt 1 so it stays up across
     * retries until PaymentQueryCallback dismisses it. For example, attempt 1 runs at once and
     * attempts 2 to 5 each run 1000 ms after the previous reply.
     */
    final void queryOrder(int attempt, int delayMillis) {
        if (attempt == 1) {
            PdfUrlLoadingDialog.getInstance().show(ActivityPayment.this, "等待支付结果…", false, false, null, null);
        }
        mHandler.postDelayed(new PaymentQueryTask(this, attempt), delayMillis);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logWarning("qHp", "ActivityPayment  + requestCode = " + requestCode + "   resultCode = " + resultCode);
        // Forwards data and finishes only when both codes equal PAY_FINISHED; any other reply
        // leaves this screen open.
        if (requestCode == ActivityPayment.PAY_FINISHED && resultCode == ActivityPayment.PAY_FINISHED) {
            setResult(ActivityPayment.PAY_FINISHED, data);
            ActivityPayment.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_clock_in_back:
                onBackPressed();
                break;
            case R.id.tv_alipay_pay:
                // Quick repeat taps are dropped so that they do not start a second order request.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                // Paying without agreement marks the box selected and shows a toast instead of
                // creating an order.
                if (!agreementCB.isChecked()) {
                    agreementCB.setSelected(true);
                    ToastUtils.showWithDuration(ActivityPayment.this, "请阅读协议并同意", ToastUtils.defaultShortDuration);
                    LogUtil.logWarning("qHp", "设置选择");
                    return;
                }
                //支付宝
                createOrder();
                AnalyticsEvents.reportEvent(this, null, 181);
                break;
            case R.id.tv_agreement:
                AnalyticsEvents.reportEvent(this, null, 180);
                startActivity(new Intent(this, ActivityLoginAgreementH5Show.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setImmersiveMode(this);
        // With no extras at all the screen closes before any view is bound, so initView never sees
        // a missing bean.
        if (getIntent().getExtras() != null) {
            bean = (TypefaceBean) getIntent().getSerializableExtra("typefaceBean");
            userId = UserSession.getInstance().getUserId();
            initView();
            initListener();
        } else {
            finish();
            ToastUtils.showText("数据异常");
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * 支付宝SDK支付
     */
    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread
        // and returns its map through mHandler; PayResult parsing and toasts then happen on the
        // main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityPayment.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                result.toString();

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
