/*
 * Shows a banner card screen that takes a share URL, content and title from the launching intent,
 * lets the user share them or pass them on to MakeGreetingCardActivity, and closes itself when
 * that activity reports back. The retry icons on the error panels either show the loading panel
 * when the network is up, or show the waiting layout and, 500 ms later, swap it for the no-network
 * panel. That swap runs through a shared Timer whose task posts a message to a main-thread
 * Handler, and the timer is cancelled when the activity is destroyed.
 */
package com.dalnezo.makefont.main.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commview.ProgressBarLoading;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.ShareDialogs;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityBannerCard extends BaseActivitySupport implements View.OnClickListener {
	public final static String TAG = "ActivityBannerCard";
	public final static int START_MAKE_CARD = 10000;
	/**
	 * Both constants equal 10000, so onActivityResult finishes only when the request code and the
	 * result code are both 10000.
	 */
	public final static int FINISH_MAKE_CARD = 10000;
	private String shareUrl;
	private String shareContent;
	private String shareTitle;

	private RelativeLayout headBackRL;
	private RelativeLayout headRightShare;
	private RelativeLayout loadingRL;
	private ProgressBarLoading loadingPB;
	private TextView loadingDescTV;
	private Button btMake;
	private RelativeLayout noNetRL;
	private ImageView noNetIV;
	private RelativeLayout dataBadRL;
	private ImageView dataBadIV;
	private RelativeLayout nothingRL;
	private View mLayoutWaitings;
	/**
	 * One Timer is shared by every retry tap; each offline tap schedules a new ShowNoNetTask on
	 * the timer's own background thread.
	 */
	private final Timer timer = new Timer();
	private ShowNoNetTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		// Translucent status is set on the window before the layout is inflated and immersive mode
		// applied.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_banner_card);
		ScreenUtils.setImmersiveMode(this);
		initViews();
		initListener();
		initData();
	}

	private void initData() {
		try {
			// Any extra may be absent and stay null; sharing then falls back to a toast, and the
			// nulls are still forwarded to the card maker.
			shareUrl = getIntent().getStringExtra("shareUrl");
			shareContent = getIntent().getStringExtra("content");
			shareTitle = getIntent().getStringExtra("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (shareUrl != null && !shareUrl.equalsIgnoreCase("")) {
		}
	}

	private void initListener() {
		btMake.setOnClickListener(this);
		headRightShare.setOnClickListener(this);
		headBackRL.setOnClickListener(this);
		dataBadIV.setOnClickListener(this);
		noNetIV.setOnClickListener(this);
	}

	private void initViews() {
		headBackRL = (RelativeLayout) findViewById(R.id.head_left_layout);
		headRightShare = (RelativeLayout) findViewById(R.id.head_right_layout);
		loadingRL = (RelativeLayout) findViewById(R.id.layout_waitings);
		loadingPB = (ProgressBarLoading) findViewById(R.id.progress_waitings);
		loadingDescTV = (TextView) findViewById(R.id.text_waitings);
		btMake = (Button) findViewById(R.id.bt_card_start_make);
		noNetRL = (RelativeLayout) findViewById(R.id.no_net_rl);
		noNetIV = (ImageView) findViewById(R.id.no_net_iv);
		dataBadRL = (RelativeLayout) findViewById(R.id.data_bad_rl);
		dataBadIV = (ImageView) findViewById(R.id.data_bad_iv);
		nothingRL = (RelativeLayout) findViewById(R.id.nothing_rl);
		// Uses the same id as loadingRL, so both fields point to one view; in the offline retry
		// path hiding loadingRL and then showing mLayoutWaitings leaves that view visible.
		mLayoutWaitings = findViewById(R.id.layout_waitings);
	}

	private void showLoadingViewsOld() {
		try {
			loadingRL.setVisibility(View.VISIBLE);
			loadingPB.setVisibility(View.VISIBLE);
			loadingDescTV.setText("加载中...");
			noNetRL.setVisibility(View.GONE);
			dataBadRL.setVisibility(View.GONE);
			nothingRL.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ActivityBannerCard.START_MAKE_CARD && resultCode == ActivityBannerCard.FINISH_MAKE_CARD) {
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_layout:
			if (SystemUtil.isFastClick()) { /** 快速点击判断 */
				return;
			}
			finish();
			break;
		case R.id.head_right_layout:// 分享
			if (SystemUtil.isFastClick()) { /** 快速点击判断 */
				return;
			}

			// All three values must be non-null; empty strings still open the dialog.
			if (shareUrl != null && shareContent != null && shareTitle != null) {
				ShareDialogs.showShareDialog(ActivityBannerCard.this, shareUrl, null, true, shareTitle, shareContent, -1, "");
			} else {
				ToastUtils.showWithDuration(ActivityBannerCard.this, "暂时无法分享", ToastUtils.defaultDuration);
			}
			// Reported whether the dialog opened or the toast was shown.
			AnalyticsEvents.reportEvent(ActivityBannerCard.this, null, 123);
			break;
		case R.id.bt_card_start_make:
			if (SystemUtil.isFastClick()) { /* 快速点击判断 */
				return;
			}

			// The request code START_MAKE_CARD is what lets onActivityResult close this screen
			// after the maker returns.
			startActivityForResult(new Intent(this, MakeGreetingCardActivity.class).putExtra("shareUrl", shareUrl).putExtra("content", shareContent).putExtra("title", shareTitle), START_MAKE_CARD);

			AnalyticsEvents.reportEvent(this, null,
					126);
			break;
		case R.id.no_net_iv:
		case R.id.data_bad_iv:
			if (SystemUtil.isFastClick()) { /** 快速点击判断 */
				return;
			}

			// With the network up this only shows the loading panel; offline, the other panels are
			// hidden, the waiting view shown, and ShowNoNetTask runs after 500 ms.
			if (NetworkState.isNetworkAvailable(this)) {
				getDataFromServer(true);
			} else {
				loadingRL.setVisibility(View.GONE);
				nothingRL.setVisibility(View.GONE);
				dataBadRL.setVisibility(View.GONE);

				mLayoutWaitings.setVisibility(View.VISIBLE);
				noNetRL.setVisibility(View.GONE);
				task = new ShowNoNetTask();
				timer.schedule(task, 500);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing when showLoading is false or the network is down.
	 */
	private void getDataFromServer(boolean showLoading) {
		if (NetworkState.isNetworkAvailable(this)) {
			if (showLoading) {
				showLoadingViewsOld();
			}

		}

	}

	@Override
	public boolean isOpenSlidingToClose() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops any task that has not yet run, so no delayed no-network message is
		// posted after this point.
		if (timer != null) {
			timer.cancel();
		}
	}

	class ShowNoNetTask extends TimerTask {
		@Override
		public void run() {
			// The task runs on the timer thread and cannot touch views, so it hands off to the
			// main-thread handler with what set to 1.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	// 消息处理器
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is acted on; it replaces the waiting view with the no-network panel.
			if (msg.what == 1) {
				// 断网了，构造无网络页面
				mLayoutWaitings.setVisibility(View.GONE);
				noNetRL.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
}
