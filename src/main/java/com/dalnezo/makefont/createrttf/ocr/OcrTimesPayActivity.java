/*
 * Checkout screen for buying more OCR recognition times for the font id received in the font_id
 * extra. The user picks a channel with mPayType and must tick the agreement box before the pay
 * button runs doPay, which also needs a network connection. doPay hands the order to PayHelper. On
 * success it refreshes OcrTimesManager, returns RESULT_OK with the font id and order number, and
 * closes. A failed payment, the back key, the actionbar back icon and a swipe-out all just finish
 * without setting a result, while a cancel leaves the screen open.
 */
package com.dalnezo.makefont.createrttf.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.base.SwipeBackListener;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.ocr.fontsync.OcrTimesManager;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.OcrTimesPayBinding;
import com.dalnezo.makefont.login.ActivityLoginAgreementH5Show;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.pay.PayCallback;
import com.dalnezo.makefont.pay.PayChannel;
import com.dalnezo.makefont.pay.PayHelper;
import com.dalnezo.makefont.util.NetworkState;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

/**
 * ocr识别次数购买页面
 */
public class OcrTimesPayActivity extends SuperActivity implements SwipeBackListener {
    /**
     * Font id read from the font_id extra. It is sent to PayHelper and returned under ziku_id, and
     * it stays null if no bundle was supplied.
     */
    String mFontId;
    /**
     * 1 selects WX_PAY and 0 selects ALI_PAY; doPay maps any value other than 1 to ALI_PAY.
     */
    private int mPayType = 1;
    /**
     * Agreement tick state, toggled by ivBack. It starts false, so a pay tap only shows a toast
     * until the user ticks the box.
     */
    private boolean policyChecked;
    private OcrTimesPayBinding contentBinding;
    private FontInfoBinding actionbarBinding;

    @Override
    public void bindBundleByQsPlugin(Bundle savedBundle) {
        super.bindBundleByQsPlugin(savedBundle);
        if (savedBundle == null) return;
        mFontId = ViewBindHelper.getString(savedBundle, "font_id");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup root) {
        actionbarBinding = createDefaultActionbar(inflater, root);
        actionbarBinding.setSubtitle("订单支付");
        return actionbarBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup root) {
        contentBinding = OcrTimesPayBinding.inflate(inflater, root, true);
        contentBinding.setHandler(this);
        return contentBinding.getRoot();
    }

    @Override
    public void onViewClick(View v) {
        // The actionbar back icon leaves the same way as a failed payment: finish with no result
        // set.
        if (v == actionbarBinding.leftIcon) {
            onPayFailed();
        } else if (v == contentBinding.tvFirst) {
            // Checks run in order, agreement first and then network. A user who is offline and has
            // not ticked the box sees only the agreement toast.
            if (!policyChecked) {
                ToastUtils.showWithDuration(this, "请阅读协议并同意", ToastUtils.DURATION_SHORT);
                return;
            }
            // 支付按钮点击事件
            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
                return;
            }
            doPay();
        } else if (v == contentBinding.layoutThree) {
            // 点击微信
            mPayType = 1;
            // ivArrow marks the WX_PAY row and ivIcon marks the ALI_PAY row. After either tap, one
            // shows as on and the other as off.
            contentBinding.ivArrow.setImageResource(R.drawable.ic_check_on);
            contentBinding.ivIcon.setImageResource(R.drawable.ic_check_off);
        } else if (v == contentBinding.layoutOne) {
            // 点击支付宝
            mPayType = 0;
            contentBinding.ivArrow.setImageResource(R.drawable.ic_check_off);
            contentBinding.ivIcon.setImageResource(R.drawable.ic_check_on);
        } else if (v == contentBinding.ivBack) {
            // The flag is flipped and the icon redrawn in the same branch, so the icon mirrors
            // policyChecked.
            policyChecked = !policyChecked;
            // 点击协议按钮
            contentBinding.ivBack.setImageResource(policyChecked ? R.drawable.ck_checked_yellow : R.drawable.ck_unchecked_yellow);
        } else if (v == contentBinding.tvThird) {
            // 查看协议
            startActivity(new Intent(this, ActivityLoginAgreementH5Show.class));
        }
    }

    /**
     * Shows a loading indicator, then starts a BuyType.OCR_TIMES purchase for mFontId on the
     * chosen channel. Every callback closes the loading first. Only success and failure leave the
     * screen; cancel keeps it open so the user can pay again.
     */
    private void doPay() {
        loading("", true);
        PayHelper.getInstance().payByCommodityId(this, mPayType == 1 ? PayChannel.WX_PAY : PayChannel.ALI_PAY,
                BuyType.OCR_TIMES, mFontId, new PayCallback() {
                    @Override
                    public void onSuccess(String orderNum) {
                        loadingClose();
                        ToastUtils.showText("支付成功");
                        onPaySuccess(orderNum);
                    }

                    @Override
                    public void onCancel() {
                        loadingClose();
                        ToastUtils.showText("支付取消");
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        loadingClose();
                        ToastUtils.showText(errorMsg);
                        onPayFailed();
                    }
                });
    }

    private void onPayFailed() {
        finish();
    }

    /**
     * Starts an async refresh of the cached times so the counts can catch up with the purchase. It
     * then returns RESULT_OK carrying ziku_id and order_number before closing.
     */
    private void onPaySuccess(String orderNum) {
        OcrTimesManager.getInstance().refreshAsync();
        Intent intent = new Intent();
        intent.putExtra("ziku_id", mFontId);
        intent.putExtra("order_number", orderNum);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Swipe-to-close is enabled here, and onSlideOutFinished then closes the screen the same way
     * as a failed payment.
     */
    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    /**
     * The back key also closes without a result.
     */
    @Override
    public void onBackPressed() {
        onPayFailed();
    }

    @Override
    public void onSlideOutFinished() {
        onPayFailed();
    }
}
