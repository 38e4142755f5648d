/*
 * Checkout screen for one letter-paper template passed in the launching Intent. On start it shows
 * the template's name, price and picture, then asks LetterPaperApi for its pay status. An already
 * paid template goes straight on, and a free one gets an order placed through PayHelper with no
 * user step. Otherwise the server price is shown and the user picks the WX or ALI channel and
 * pays. Every success ends in goToWritten, which either returns RESULT_OK to the caller or, after
 * a storage permission prompt, opens LetterPaperWrittenActivity.
 */
package com.dalnezo.makefont.letter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.LetterPaperApi;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.commbean.ModelLetterPaperPayState;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.model.LabelBean;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.pay.PayCallback;
import com.dalnezo.makefont.pay.PayChannel;
import com.dalnezo.makefont.pay.PayHelper;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.garletix.qsbase.plugin.event.EventHelper;

public class LetterPaperPayActivity extends BaseActivitySupport implements View.OnClickListener {
    private ModelLetterPaperInfo mInfo;
    private ImageView iv_paper, iv_check_wx, iv_check_ali;
    /**
     * Chooses how goToWritten exits: a result back to the caller, or opening the writing screen.
     */
    private boolean fromFontDetail;
    private TextView tv_paper_name, tv_paper_price;

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_letter_paper_pay;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }


    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Needs initView to have assigned the views already. Missing extras or a missing info
        // object close the screen before any request is sent.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            activityFinish();
            return;
        }
        ModelLetterPaperInfo info = (ModelLetterPaperInfo) bundle.getSerializable("bk_letter_paper_info");
        if (info == null) {
            activityFinish();
            return;
        }
        // Only the key's presence counts; its value is never read.
        if (bundle.containsKey("bk_letter_paper_from_font_detail")) {
            fromFontDetail = true;
        }
        mInfo = info;
        tv_paper_name.setText(info.templateName);
        tv_paper_price.setText(info.androidPrice);
        ImageLoader2.loadImageWithDefault(iv_paper, info.templatePic);
        // The price set above stays shown unless the status response reports an unpaid template,
        // in which case the response's androidPrice replaces it.
        HttpClient.enqueueCommonRequest(HttpClient.createService(LetterPaperApi.class).getTemplatePayStatus(info.templateId), new HttpCallback<ModelLetterPaperPayState>() {
            @Override
            public void onSuccess(ModelLetterPaperPayState responseInfo) {
                // A null body is handled like a failed request and shows the error view.
                if (responseInfo != null) {
                    if (responseInfo.hasPay()) {
                        goToWritten();
                    } else if (responseInfo.isFree()) {
                        // Uses mInfo, which was assigned above before the request was sent.
                        createFreeOrderOnly(mInfo.templateId);
                    } else {
                        tv_paper_price.setText(responseInfo.androidPrice);
                        showContentView();
                    }
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                showErrorView();
            }
        });
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View rootView = super.initView(inflater);
        ((TextView) rootView.findViewById(R.id.tv_actionbar_title)).setText("订单支付");
        rootView.findViewById(R.id.iv_actionbar_left).setOnClickListener(this);

        iv_paper = rootView.findViewById(R.id.iv_paper);
        tv_paper_name = rootView.findViewById(R.id.tv_paper_name);
        tv_paper_price = rootView.findViewById(R.id.tv_paper_price);
        iv_check_ali = rootView.findViewById(R.id.iv_check_ali);
        iv_check_wx = rootView.findViewById(R.id.iv_check_wx);
        rootView.findViewById(R.id.tv_wx_pay).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ali_pay).setOnClickListener(this);
        rootView.findViewById(R.id.tv_pay).setOnClickListener(this);

        // WX is the default channel. The two check icons act as a radio pair, and onClick keeps
        // exactly one selected after each tap.
        iv_check_wx.setSelected(true);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_actionbar_left) {
            activityFinish();
        } else if (i == R.id.tv_wx_pay) {
            iv_check_wx.setSelected(true);
            iv_check_ali.setSelected(false);
        } else if (i == R.id.tv_ali_pay) {
            iv_check_wx.setSelected(false);
            iv_check_ali.setSelected(true);
        } else if (i == R.id.tv_pay) {
            // WX is checked first. If neither icon were selected, tapping pay would do nothing.
            if (iv_check_wx.isSelected()) requestPay(PayChannel.WX_PAY, mInfo.templateId);
            else if (iv_check_ali.isSelected()) requestPay(PayChannel.ALI_PAY, mInfo.templateId);
        }
    }

    private void goToWritten() {
        // Does nothing once the activity is finishing, so a late pay or status callback cannot act
        // on a closing screen.
        if (isFinishing()) return;
        if (fromFontDetail) {
            // The caller receives RESULT_OK and this screen closes. The LabelBean event with the
            // template id is posted in both branches.
            setResult(Activity.RESULT_OK);
            activityFinish();
            EventHelper.eventPost(new LabelBean(mInfo.templateId));
        } else {
            // The LabelBean event below is posted right after this request call, whatever the
            // permission result. The writing screen opens and this one closes only when permission
            // is granted; a denial leaves this screen open.
            PermissionDialogHelper.requestPermission(this, "请授予存储权限", "需要申请存储权限读取本地信纸状态", new PermissionDialogHelper.PermissionCallback() {
                @Override
                public void onResult(boolean isGranted) {
                    if (isGranted) {
                        Context context = getContext();
                        Intent intent = new Intent(context, LetterPaperWrittenActivity.class);
                        intent.putExtra("bk_letter_paper_info", mInfo);
                        context.startActivity(intent);
                        activityFinish();
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            EventHelper.eventPost(new LabelBean(mInfo.templateId));
        }
    }

    private void createFreeOrderOnly(String templateId) {
        // The channel is fixed to ALI_PAY here. Cancel and failure both show the error view, with
        // no toast and no loading dialog to close.
        PayHelper.getInstance().payByCommodityId(this, PayChannel.ALI_PAY, BuyType.LETTER_PAPER, templateId, new PayCallback() {
            @Override
            public void onCancel() {
                showErrorView();
            }

            @Override
            public void onSuccess(String resultJson) {
                goToWritten();
            }

            @Override
            public void onFailed(String failMsg) {
                showErrorView();
            }
        });
    }

    private void requestPay(PayChannel channel, String templateId) {
        // The loading dialog is closed in each of the three callbacks before its toast is shown.
        loading("支付中", true);
        PayHelper.getInstance().payByCommodityId(this, channel, BuyType.LETTER_PAPER, templateId, new PayCallback() {
            @Override
            public void onCancel() {
                loadingClose();
                ToastUtils.showText("支付取消");
            }

            @Override
            public void onSuccess(String resultJson) {
                loadingClose();
                ToastUtils.showText("支付成功");
                // Opening the next screen happens only on success. Cancel and failure leave the
                // user here to retry or switch channel.
                goToWritten();
            }

            @Override
            public void onFailed(String failMsg) {
                loadingClose();
                ToastUtils.showText(failMsg);
            }
        });
    }
}
