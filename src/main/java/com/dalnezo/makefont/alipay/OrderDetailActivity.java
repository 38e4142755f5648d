/*
 * Shows the result of one font order, identified by the "order_num" extra. onCreate reads extras
 * and binds views, and each onResume checks the network and, for a logged-in user, fetches the
 * order from ProductRepository. The screen switches between four panels: loading, no network, bad
 * data and content. A successful fetch is kept in bean, which supplies the ziku id for the two
 * entrance buttons and for the result set on back. Those buttons appear only when the caller
 * passed show_entrance and the purchase succeeded.
 */
package com.dalnezo.makefont.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHelper;

public class OrderDetailActivity extends BaseActivitySupport implements View.OnClickListener {
    /**
     * The four panels progress, noNetwork, wrongDataWork and content are switched together by the
     * show*ViewsOld methods, so that one panel is visible at a time.
     */
    private View progress;
    private View noNetwork;
    private View wrongDataWork;
    private String orderNum;
    private View content;
    private ImageView fontIv;
    private TextView payOrEditTv;
    private RelativeLayout informationRL;
    private TextView orderStateTv;
    private TextView orderPriceTv;
    private TextView orderDateTv;
    private LinearLayout fontDetailLL;
    private TextView orderNumTv;
    private int userId;
    /**
     * Stays null until a fetch succeeds; onBackPressed checks for null, while the two entrance
     * clicks depend on their views being hidden until readData has run.
     */
    private MainMyFontsWrittenItem bean;
    /**
     * getBoolean yields false when the extra is absent, so the entrances stay hidden by default.
     */
    private boolean showEntrance = false;

    /**
     * Policy: 检测网络网络
     */
    private void checkNetwork() {
        // Runs from onResume, so the order is reloaded every time the screen comes back to the
        // front.
        if (!NetworkState.isNetworkAvailable(this)) {
            showNoNetPageViewsOld();
        } else {
            getDataFromServer();
        }
    }

    /**
     * Policy: 数据请求
     */
    private void getDataFromServer() {
        // Loading is shown before the login check, so without a user the loading panel stays while
        // the login screen opens; returning from it resumes this screen and repeats the fetch.
        showLoadingViewsOld();
        userId = UserSession.getInstance().getUserId();
        if (userId > 0) {
            ProductRepository.getInstance().fetchOrderDetail(userId + "", orderNum, new ResultCallback<MainMyFontsWrittenItem>() {
                @Override
                public void onSuccess(MainMyFontsWrittenItem bean) {
                    // Replies can arrive after the screen has closed; the ActivityStack check
                    // drops them before any view is touched.
                    if (!ActivityStack.isActivityAlive(OrderDetailActivity.this)) {
                        return;
                    }
                    OrderDetailActivity.this.bean = bean;
                    readData(bean);
                    showRightPageViewsOld();
                }

                @Override
                public void onFailure(String errorTips) {
                    if (!ActivityStack.isActivityAlive(OrderDetailActivity.this)) {
                        return;
                    }
                    Log.e("test", "error=" + errorTips);
                    showWrongDataWorkViewsOld();
                }
            });

        } else {
            startActivity(new Intent(this, LoginMainActivity.class));
        }
    }

    /**
     * Policy: 获取数据
     */
    private void initData() {
        // finish() only asks for the screen to close, and onCreate still goes on to bind views,
        // with orderNum left null.
        if (getIntent().getExtras() != null) {
            orderNum = getIntent().getExtras().getString("order_num");
            showEntrance = getIntent().getExtras().getBoolean("show_entrance");
        } else {
            finish();
        }
        userId = UserSession.getInstance().getUserId();
    }

    /**
     * Policy: 设置监听
     */
    private void initListener() {
        noNetwork.setOnClickListener(this);
        wrongDataWork.setOnClickListener(this);
        payOrEditTv.setOnClickListener(this);
        fontDetailLL.setOnClickListener(this);
        // Swipe-back goes through onBackPressed, so the ziku_id result is set for swipes as well
        // as for the back button.
        setSwipeBackListener(this::onBackPressed);

    }

    /**
     * Policy: 加载控件
     */
    private void initView() {
        setContentView(R.layout.activity_order_detail);
        findViewById(R.id.activity_production_back).setOnClickListener(this);
        progress = findViewById(R.id.layout_waiting);
        noNetwork = findViewById(R.id.no_net_rl);
        wrongDataWork = findViewById(R.id.data_bad_rl);
        content = findViewById(R.id.ll_content);
        fontIv = findViewById(R.id.iv_font_pic);
        fontDetailLL = findViewById(R.id.ll_font_detail_entrance);
        orderStateTv = findViewById(R.id.tv_order_state);
        orderPriceTv = findViewById(R.id.tv_order_price);
        orderDateTv = findViewById(R.id.tv_order_date);
        orderNumTv = findViewById(R.id.tv_order_num);
        payOrEditTv = findViewById(R.id.tv_pay_or_edit);
        informationRL = findViewById(R.id.rl_contact_information);
    }

    /**
     * Policy: 读取数据
     */
    @SuppressLint("SimpleDateFormat")
    private void readData(MainMyFontsWrittenItem bean) {
        ImageLoader2.loadRoundedImage(OrderDetailActivity.this, fontIv, bean.getTmpic(), 0, getResources().getDisplayMetrics().density / 2, System.currentTimeMillis());
        // Three labels: success, failure, and any other state shown as closed. Because a fetch
        // runs on every resume, a successful order posts its event again each time the screen is
        // redrawn.
        if (bean.purchaseSucceeds()) {
            EventHelper.eventPost(bean);
            orderStateTv.setText("交易完成");
        } else if (bean.purchaseFailed()) {
            orderStateTv.setText("交易失败");
        } else {
            orderStateTv.setText("交易关闭");
        }

        // Both entrances need the caller's show_entrance flag and a successful purchase; otherwise
        // both are removed from the layout.
        if (showEntrance && bean.purchaseSucceeds()) {
            fontDetailLL.setVisibility(View.VISIBLE);
            payOrEditTv.setVisibility(View.VISIBLE);
        } else {
            fontDetailLL.setVisibility(View.GONE);
            payOrEditTv.setVisibility(View.GONE);
        }

        // Missing fields leave whatever text the layout provides; an order_date of 0 counts as
        // missing.
        if (bean.pay_amount != null) {
            orderPriceTv.setText(getString(R.string.font_price,bean.pay_amount));
        }

        if (bean.order_date != 0) {
            Long time = bean.order_date;
            orderDateTv.setText(DateUtils.formatDotDateTime(time));
        }
        if (bean.ordernum != null) {
            orderNumTv.setText(bean.ordernum);
        }
    }

    /**
     * Policy: 界面状态 加载中
     */
    private void showLoadingViewsOld() {
        // Exceptions are printed and swallowed; a failure part way through keeps the visibility
        // changes already made.
        try {
            noNetwork.setVisibility(View.GONE);
            wrongDataWork.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            informationRL.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Policy: 界面状态 无网络
     */
    private void showNoNetPageViewsOld() {
        try {
            noNetwork.setVisibility(View.VISIBLE);
            wrongDataWork.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            informationRL.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Policy: 界面状态 成功
     */
    private void showRightPageViewsOld() {
        try {
            noNetwork.setVisibility(View.GONE);
            wrongDataWork.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            informationRL.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Policy: 界面状态 数据有误
     */
    private void showWrongDataWorkViewsOld() {
        try {
            noNetwork.setVisibility(View.GONE);
            wrongDataWork.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            informationRL.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setImmersiveMode(this);
        // initData must come first so orderNum is known, and initView must come before
        // initListener because the listeners attach to the bound views; the first fetch waits for
        // onResume.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNetwork();
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // A result is set only after a successful fetch that carries a ziku id; otherwise the
        // caller gets the default result.
        if (bean != null && bean.getZiku_id() != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("ziku_id", bean.getZiku_id()));
        }
        super.onBackPressed();
        // Called after super.onBackPressed so the fade pair replaces the default closing
        // animation.
        overridePendingTransition(R.anim.fast_alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard covers every button here, including back and retry.
        if (SystemUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.activity_production_back:
                onBackPressed();
                break;
            case R.id.no_net_rl:
            case R.id.data_bad_rl:
                // Retry refetches when online; offline, it shows loading for 500 ms before the
                // no-network panel returns, so the tap still gives visible feedback.
                if (NetworkState.isNetworkAvailable(this)) {
                    getDataFromServer();
                } else {
                    showLoadingViewsOld();
                    progress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetPageViewsOld();
                        }
                    }, 500);
                }
                break;
            case R.id.ll_font_detail_entrance:
                FontDetailPublicActivity.start(OrderDetailActivity.this, bean.getZiku_id());
                break;
            case R.id.tv_pay_or_edit:
                ProductEditActivity.start(this, bean.getZiku_id());
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are updated; the onResume that follows a new intent fetches the new
        // order with them.
        if (intent.getExtras() != null) {
            orderNum = intent.getExtras().getString("order_num");
            showEntrance = intent.getExtras().getBoolean("show_entrance");
        }
    }

}
