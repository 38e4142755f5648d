/*
 * Shows one award event: a header and footer filled from list responses, above a pager of three
 * EventListFragment lists that each use a different sort_type, with two synced tab rows and
 * pull-to-refresh. initData reads the event id from the launching intent, and initView builds the
 * fragments and wires their LoadCallback and ScrollListener back to this activity. onCreate picks
 * the no-network or loading layer, and onDataLoaded later swaps in the error or content layer.
 * HeaderScrollView reports offsets to onScroll, which fades the title bar and slides a second
 * title and tab row into place, while animationListener moves that pair as a list scrolls. The
 * write buttons first ask FontEventLogic whether the event is open, then check the user's font
 * count before opening ActivityCreateFont.
 */
package com.dalnezo.makefont.main.event;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.AwardEventBean;
import com.dalnezo.makefont.commbean.DynamicBean;
import com.dalnezo.makefont.commbean.FontCreating;
import com.dalnezo.makefont.commbean.FontCreatingItem;
import com.dalnezo.makefont.commbean.IsEndingBean;
import com.dalnezo.makefont.commbean.VoteStateBean;
import com.dalnezo.makefont.commview.LoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.ActivityCreateFont;
import com.dalnezo.makefont.createrttf.FontCreateDispatcher;
import com.dalnezo.makefont.htmlshow.EventShowActivty;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.main.social.FontEventCallback;
import com.dalnezo.makefont.main.social.FontEventLogic;
import com.dalnezo.makefont.main.event.view.AwardFooterView;
import com.dalnezo.makefont.main.event.view.AwardHeaderView;
import com.dalnezo.makefont.main.view.TabLayout;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.personal.View.HeaderScrollView;
import com.dalnezo.makefont.personal.View.scroll.ScrollableContainer;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the ScrollableContainer that HeaderScrollView asks for the current list, and as the
 * scroll listener it reports offsets to. It is also the click listener for its own buttons and for
 * the buttons inside the header and footer views.
 */
public class ActivityAwardEvent extends BaseActivitySupport implements
        View.OnClickListener, ScrollableContainer,
        HeaderScrollView.OnScrollListener {

	private TabLayout tabLayout;

	/**
	 * Passed to ActivityCreateFont as event_target. The initial value is kept unless a response
	 * carries a non-empty target_count.
	 */
	private int target=898;
	/**
	 * -1 means no usable id arrived in the intent, and initData then calls finish.
	 */
	private int actID=-1;
	private String actName;
	private ViewPager mViewPager;
	/**
	 * Tab titles, one per pager page. ChannelPagerAdapter takes its page count from this array, so
	 * it must stay the same length as fragments.
	 */
	private String[] channels = new String[] { "热榜", "最新", "疾书榜" };
	/**
	 * Holds the three list fragments in pager order: hottest, latest, topSpeed.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private HeaderScrollView headerScrollView;
	private FrameLayout shareEvent;
	/**
	 * Page 0 uses sort_type 1, page 1 (latestFragment) uses sort_type 3, and page 2
	 * (topSpeedFragment) uses sort_type 2. Several switches below depend on this position order.
	 */
	private EventListFragment hottestFragment;
	private EventListFragment topSpeedFragment;
	private EventListFragment latestFragment;
	
	private int userId;
	private int titleBarHeight;
	private int bannerHeight;
	// 页面顶部，titleRl下部，浮动
	private RelativeLayout titleRl;
	/**
	 * Second title bar that takes over once the header scrolls away. Its topMargin is driven both
	 * by onScroll and by animationListener.
	 */
	private RelativeLayout hideTitleRl;
	/**
	 * Second tab row that is pinned under hideTitleRl. Its topMargin is kept at titleBarHeight
	 * plus the title's margin.
	 */
	private RelativeLayout hideTabRl;
	private ImageView ivBackBlack;
	private ImageView ivBackWhite;
	private ImageView imgShareBlack;
	private ImageView imgShareWhite;
	
	/**
	 * Bound to the same ViewPager as tabLayout, so selecting a tab in either row moves both.
	 */
	private TabLayout tabHide;
	// 错误界面
	private RelativeLayout noNetRL;
	private ImageView noNetIV;
	private RelativeLayout dataBadRL;

	// 主界面的等待界面
	private RelativeLayout mLayoutWaiting;
	private ProgressBar mProgressWaiting;
	private TextView mTextWaiting;
	
	/**
	 * Layer that holds the real page content. It is visible only in the content state set by
	 * showRightPageViewsOld.
	 */
	private RelativeLayout inEventRL;
	/**
	 * Pull-to-refresh wrapper around the page. It can start a refresh only when the header scroll
	 * view is at its top.
	 */
	private PtrClassicFrameLayout ptrLayout;
	/**
	 * Measured after first layout in initView. Nothing else in the class reads it.
	 */
	private int headerHeight;
	private int tabWidth;
	/**
	 * Left margin that centres both tab rows. It is half of the screen width minus the measured
	 * tab width.
	 */
	private int lMargin;
	
	// head 部分控件
	private AwardHeaderView awardHeaderView;
	
	// footer部分控件
	private AwardFooterView awardFooterView;
	/**
	 * Loads a draft by id when the footer asks to continue writing. It is released in onDestroy.
	 */
	private FontCreateDispatcher fontWriteHelper;
	/**
	 * True while the floating bars follow the header scroll. animationListener clears it once a
	 * list scroll has moved them, and onScroll sets it again when the header returns below the
	 * slide zone.
	 */
	private boolean fromTop=true;
	/**
	 * Guards the write buttons against a second event-state request while one is pending.
	 * isEndListener clears it once the reply has been handled.
	 */
	private boolean waitingInterface=false;
	
	/**
	 * Shared by both tab rows. It restyles tab text and moves the pager. It also refreshes the
	 * newly shown list, using the same position-to-fragment order as fragments.
	 */
	private TabLayout.OnTabSelectedListener tabSelectedListener=new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {

			View tabChild = tab.getCustomView();
			if (tabChild instanceof TextView) {
				final TextView tab_text = (TextView) tabChild;
				setTabTextViewStyle(tab_text, getResources().getColor(R.color.black_333333));
			}

			// A selection in either row lands here, and moving the pager makes the other row
			// follow through setupWithViewPager.
			mViewPager.setCurrentItem(tab.getPosition());
			switch (mViewPager.getCurrentItem()) {
				case 0:
					hottestFragment.refreshViewsState();
					break;
				case 1:
					latestFragment.refreshViewsState();
					break;
				case 2:
					topSpeedFragment.refreshViewsState();
					break;
			}
			// Sliding-to-close is enabled only on the first tab. This is likely so a horizontal
			// swipe on the other pages reaches the pager instead.
			setAllowSlidingToClose(tab.getPosition() == 0 ? true : false);
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

			View tabChild = tab.getCustomView();
			if (tabChild instanceof TextView) {
				final TextView tab_text = (TextView) tabChild;
				setTabTextViewStyle(tab_text, getResources().getColor(R.color.gray_b2b2b2));
			}
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	};
	
	/**
	 * The footer hands back the draft the user chose. The draft is reopened by its ziku_id through
	 * fontWriteHelper.
	 */
	private AwardFooterView.ContinueWriteListener continueWriteFontListener=new AwardFooterView.ContinueWriteListener() {
		
		@Override
        public void onContinueWrite(FontCreatingItem item) {
	         fontWriteHelper.loadFontById(item.getZiku_id());
        }
	};
	
	
	/**
	 * Shared by all three fragments, so whichever list loads last decides the header, footer,
	 * target and actName.
	 */
	private EventListFragment.LoadCallback awardEventDataListener=new EventListFragment.LoadCallback()
	{

		@Override
		public void onDataLoaded(AwardEventBean awardEventBean, int length,
								 int state) {
			// Ends the pull-to-refresh animation, whether the load succeeded or failed.
			ptrLayout.refreshComplete();
			// State 1 shows the error layer. Any other state shows the content layer, even when
			// the bean is null; the header and footer then keep their old data.
			if(state==1){
				showLoadingErrorOld();
			}else{
				showRightPageViewsOld();
				if(awardEventBean!=null){
					if(awardEventBean.awardInfoBean!=null){
						awardHeaderView.setData( awardEventBean.awardInfoBean);// 设置数据
						LogUtil.logWarning("qHp", "target_count = "+awardEventBean.awardInfoBean.getTarget_count());
						// A non-empty target_count that is not a whole number makes
						// Integer.parseInt throw here.
						if(!TextUtils.isEmpty(awardEventBean.awardInfoBean.getTarget_count()))
						 target=Integer.parseInt(awardEventBean.awardInfoBean.getTarget_count());
						 // The name from the response replaces the one from the intent and is
						 // pushed into every list fragment.
						 if(!TextUtils.isEmpty(awardEventBean.awardInfoBean.getActName())){
							 actName=awardEventBean.awardInfoBean.getActName();
							 hottestFragment.setActName(actName);
							 latestFragment.setActName(actName);
							 topSpeedFragment.setActName(actName);
						 }
					}
					if(awardEventBean.awardFontBean!=null)
					awardFooterView.setData(awardEventBean.awardFontBean);//设置数据
				}
			}
		}
		
	};
	
	
	/**
	 * Runs only while the header is shown. It slides the floating title by the list's dy, clamped
	 * to 0..-titleBarHeight, and keeps the tab row right below it. Example: titleBarHeight = 132 and top = -50
	 * give a tab topMargin of 82.
	 */
	private  EventListFragment.ScrollListener animationListener=new EventListFragment.ScrollListener() {
		
		@Override
		public void onListScrolled(int position, int dy) {
			if(headerScrollView.isHeaderShown()){
			ViewGroup.MarginLayoutParams params2title =(ViewGroup.MarginLayoutParams)hideTitleRl.getLayoutParams();
			ViewGroup.MarginLayoutParams paramsTab=(ViewGroup.MarginLayoutParams)hideTabRl.getLayoutParams();
			int top=params2title.topMargin-dy;
			if(top>0)
				top=0;
			if(top<-titleBarHeight)
				top=-titleBarHeight;
			params2title.topMargin=top;
			hideTitleRl.requestLayout();
			paramsTab.topMargin=titleBarHeight+top;
			hideTabRl.requestLayout();
			// A list scroll has now placed the floating bars. onScroll reads this flag and then
			// moves them only when its position would push them lower.
			fromTop=false;
			
			}
		}
	};
	
	/**
	 * Reply to the event-state request made by the write buttons.
	 */
	private FontEventCallback isEndListener=new FontEventCallback() {
		
		@Override
		public void onEndingBanner(final boolean success, final IsEndingBean endingBean) {
			// Skips all UI work if the activity has already gone, since the reply may arrive after
			// the user left.
			if (!ActivityStack.isActivityAlive(ActivityAwardEvent.this))
				return;
			ActivityAwardEvent.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LoadingDialog.getInstance().dismiss();
					if (success) {
						if (endingBean != null) {
							// State "0" is the only value that continues to createFont. Every
							// other value shows the same "not within the valid period" toast.
							if(endingBean.getState().equalsIgnoreCase("0")){
								createFont();
							}else if(endingBean.getState().equalsIgnoreCase("1")){
								ToastUtils.showWithDuration(ActivityAwardEvent.this,"活动不在有效期内",ToastUtils.defaultShortDuration);
							}else{
								ToastUtils.showWithDuration(ActivityAwardEvent.this,"活动不在有效期内",ToastUtils.defaultShortDuration);
							}
						} else
							ToastUtils.showResIdWithDuration(ActivityAwardEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
					} else
						ToastUtils.showResIdWithDuration(ActivityAwardEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
					// Runs after every handled reply, success or failure, so the write buttons
					// work again.
					waitingInterface=false;
				}
			});
		}
	};
	/**
	 * Checks the network, then fetches the user's font-creation status. ActivityCreateFont opens
	 * only if ziku_count parses and is below 20. For example, a count of 19 opens the editor,
	 * while 20 shows the limit toast.
	 */
	private void createFont() {
		if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
			ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
			return;
		}
		//等待
		LoadingDialog.getInstance().show(this, "", false, false, null, null);
		// The loading dialog shown before this call is dismissed in both callbacks, before
		// anything else happens.
		FontRepository.getInstance().fetchFontCreatingStatus(new ResultCallback<FontCreating>() {
			@Override
			public void onFailure(String errMsg) {
				LoadingDialog.getInstance().dismiss();
				ToastUtils.showWithDuration(ActivityAwardEvent.this,"字体创建失败，请重试",ToastUtils.defaultDuration);
			}

			@Override
			public void onSuccess(FontCreating result) {
				LoadingDialog.getInstance().dismiss();
				try {
					// A missing or non-numeric ziku_count ends in the catch below, which shows the
					// generic failure toast.
					int count=Integer.parseInt(result.ziku_count);
					LogUtil.logWarning("","count="+count);
					if (count< 20) {
						LogUtil.logWarning("qHp", "create in target = "+target);
						Intent intent = new Intent(ActivityAwardEvent.this, ActivityCreateFont.class)
								.putExtra("actID",actID)
								.putExtra("event_target",target);
						startActivity(intent);
						}else {
						ToastUtils.showWithDuration(ActivityAwardEvent.this,"您的字体数已达到上限",ToastUtils.defaultDuration);
					}
				}catch (Exception e){
					e.printStackTrace();
					ToastUtils.showWithDuration(ActivityAwardEvent.this,"字体创建失败，请重试",ToastUtils.defaultDuration);
				}
			}
		});
	}


	/**
	 * Turns sliding-to-close on for this page. The tab listener then toggles it by position.
	 */
	@Override
	public boolean isOpenSlidingToClose() {
		return true;
	}

	/**
	 * initData must run before initView, because the fragment arguments are built from actID and
	 * actName.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_event);
		// Adds bottom margin to the main layout so the system navigation bar does not cover it.
		this.setViewMarginBottomToFixNavigationBar(findViewById(R.id.lv_main));
		initData();
		initView();
		initListener();
		// Only the waiting or no-network layer is chosen here. The content or error layer appears
		// when a fragment reports back through awardEventDataListener.
		if (!NetworkState.isNetworkAvailable(this)) {
			showNoNetPageViewsOld();
		} else {
			showLoadingViewsOld();
		}
	}

	//QsPlugin初始化以后 绑定订阅者
	@Override
	public void bindEventByQsPlugin() {
		// Subscribes this activity to VoteStateBean events. Each event arrives in
		// onEventMainThread.
		EventHelper.register(this, new EventHandler[]{new VoteStateEventHandler(this, VoteStateBean.class)});
	}

	//QsPlugin初始化以后 销毁订阅者
	@Override
	public void unbindEventByQsPlugin() {
		EventHelper.unregister(this);
	}

	/*
	 *  订阅者方法事件名称为 onEventMainThread
	 */
	public void onEventMainThread(VoteStateBean bean) {
		// from_type matches a list's sort_type, and that list is skipped because it already holds
		// the change. For example, from_type 3 updates the hottest and topSpeed lists but not
		// latestFragment.
		if (bean.from_type != 1) {
			hottestFragment.updateVoteState(bean);
		}
		if (bean.from_type != 3) {
			latestFragment.updateVoteState(bean);
		}
		if (bean.from_type != 2) {
			topSpeedFragment.updateVoteState(bean);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This only replaces the intent that getIntent returns. initData runs only from onCreate,
		// so the page keeps its current actID and lists.
		setIntent(intent);
	}

	/**
	 * Reads the user id and the event id and name from the intent extras, then caches bar sizes
	 * and creates fontWriteHelper.
	 */
	private void initData() {
    	userId = UserSession.getInstance().getUserId();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The id arrives as a string extra and is parsed to an int. If it is absent, actID
			// stays -1.
			String actIdExtra = bundle.getString("actID");
			if (actIdExtra != null) {
				actID = Integer.parseInt(actIdExtra);
			}
			actName=getIntent().getStringExtra("actName");
		}

		if (actID ==-1) {
			finish();
		}
		// titleBarHeight is the title bar height, used as the slide distance of the floating bars.
		// bannerHeight is the scroll distance over which the title background fades in.
		titleBarHeight = (int) getResources().getDimension(R.dimen.width_44);
		bannerHeight = (int) getResources().getDimension(R.dimen.width_162);
		fontWriteHelper=new FontCreateDispatcher(this);
	}

	/**
	 * Must run after initView, because every view touched here is looked up there.
	 */
	private void initListener() {
		shareEvent.setOnClickListener(this);
		// HeaderScrollView asks this activity for the current list through getScrollableView, and
		// reports offsets to onScroll.
		headerScrollView.setCurrentScrollableContainer(this);
		headerScrollView.setOnScrollListener(this);
		mViewPager.addOnPageChangeListener(onPageChangeListener);
		noNetIV.setOnClickListener(this);
	    findViewById(R.id.iv_award_refresh).setOnClickListener(this);
	    findViewById(R.id.iv_award_refresh_hide).setOnClickListener(this);
	    findViewById(R.id.activity_award_back).setOnClickListener(this);
	    findViewById(R.id.activity_award_back_hide).setOnClickListener(this);
	    findViewById(R.id.activity_share_award_event_hide).setOnClickListener(this);
	}

	private  void initView() {
		titleRl = (RelativeLayout) findViewById(R.id.head_guide);
		hideTitleRl=(RelativeLayout)findViewById(R.id.head_guide_hide);
		// mutate gives this view its own drawable, so changing its alpha does not affect other
		// views that share the same background resource.
		titleRl.getBackground().mutate().setAlpha(0);
		ivBackBlack =(ImageView) findViewById(R.id.iv_back_black);
		ivBackWhite =(ImageView) findViewById(R.id.iv_back_white);
		// The page starts with the white back and share icons fully shown and the black ones
		// hidden. onScroll cross-fades them later.
		ivBackBlack.getBackground().mutate().setAlpha(0);
		ivBackWhite.getBackground().mutate().setAlpha(255);
		shareEvent = (FrameLayout) findViewById(R.id.activity_share_award_event);
		imgShareBlack = (ImageView)findViewById(R.id.img_opera_share_black);
		imgShareWhite = (ImageView)findViewById(R.id.img_opera_share_white);
		imgShareBlack.getBackground().mutate().setAlpha(0);
		imgShareWhite.getBackground().mutate().setAlpha(255);
		hideTabRl=(RelativeLayout)findViewById(R.id.rl_navigate_hide);
		tabHide=(TabLayout)findViewById(R.id.award_index_tab_hide);
		
		mLayoutWaiting = (RelativeLayout) findViewById(R.id.layout_waitings);
		mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waitings);
		mTextWaiting = (TextView) findViewById(R.id.text_waitings);
		noNetRL = (RelativeLayout) findViewById(R.id.no_net_rl);
		noNetIV = (ImageView) findViewById(R.id.no_net_iv);
		dataBadRL = (RelativeLayout) findViewById(R.id.data_bad_rl);
		ImageView dataBadIv = (ImageView) findViewById(R.id.data_bad_iv);
		noNetRL.setOnClickListener(this);
		noNetIV.setOnClickListener(this);
		dataBadRL.setOnClickListener(this);
		dataBadIv.setOnClickListener(this);
		
		inEventRL=(RelativeLayout)findViewById(R.id.run_in_rl);
		awardHeaderView=(AwardHeaderView)findViewById(R.id.activity_award_event_header);//header
		awardHeaderView.setOnHeaderButtonClickListener(this);
		awardFooterView=(AwardFooterView)findViewById(R.id.activity_award_event_footer);//footer
		awardFooterView.setOnFooterButtonClickListener(this);
		awardFooterView.setContinueWriteFontListener(continueWriteFontListener);
		// header
		tabLayout = (TabLayout) findViewById(R.id.award_index_tab);
		headerScrollView = (HeaderScrollView) findViewById(R.id.scroll_view_header_award_event);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_award_event);
		// A limit of 2 keeps all three pages alive, so switching tabs does not rebuild a list.
		mViewPager.setOffscreenPageLimit(2);

		// Builds the fragments only when the list is empty. Each one gets act_id, act_name and its
		// sort_type, plus this activity's load and scroll callbacks.
		if (fragments.size() == 0) {
			Bundle homeBundle = new Bundle();
			homeBundle.putInt("sort_type", 1);//1：热度排序
			homeBundle.putInt("act_id", actID);
			homeBundle.putString("act_name", actName);
			hottestFragment = new EventListFragment();
			hottestFragment.setArguments(homeBundle);
			hottestFragment.setLoadCallback(awardEventDataListener);
			hottestFragment.setScrollListener(animationListener);
			
			Bundle infoBundle = new Bundle();
			infoBundle.putInt("sort_type", 3);// 3：即时排序
			infoBundle.putInt("act_id", actID);
			infoBundle.putString("act_name", actName);
			latestFragment = new EventListFragment();
			latestFragment.setArguments(infoBundle);
			latestFragment.setLoadCallback(awardEventDataListener);
			latestFragment.setScrollListener(animationListener);
			
			Bundle findBundle=new Bundle();
			findBundle.putInt("sort_type", 2);
			findBundle.putInt("act_id", actID);
			findBundle.putString("act_name", actName);
			topSpeedFragment = new EventListFragment();
			topSpeedFragment.setArguments(findBundle);
			topSpeedFragment.setLoadCallback(awardEventDataListener);
			topSpeedFragment.setScrollListener(animationListener);
			
			fragments.add(hottestFragment);
			fragments.add(latestFragment);
			fragments.add(topSpeedFragment);
		}
		// The adapter shares the fragments list and the channels array.
		ChannelPagerAdapter adapter = new ChannelPagerAdapter(fragments, channels, getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		
		tabLayout.setupWithViewPager(mViewPager);
		tabHide.setupWithViewPager(mViewPager);
		
		// Adds 13dp bottom padding to the row's first child, the tab strip, before the indicator
		// spacing is changed.
		tabLayout.getChildAt(0).setPadding(0,0,0,
				getResources().getDimensionPixelSize(R.dimen.width_13));
		setIndicator(this, tabLayout);
		 // Replaces each tab with a TextView. The current page gets the dark colour and the others
		 // get grey, matching what tabSelectedListener applies later.
		 for (int i = 0; i < tabLayout.getTabCount(); i++) {
	            TabLayout.Tab tab = tabLayout.getTabAt(i);
	            if (tab != null) {
	                //为Tab设置自定义布局
	                TextView view = new TextView(this);
	                view.setBackgroundColor(getResources().getColor(R.color.transparent));
	                view.setText(channels[i]);
	                if (i == mViewPager.getCurrentItem()) {
	                	setTabTextViewStyle(view, getResources().getColor(R.color.black_333333));
	                } else {
	                	setTabTextViewStyle(view, getResources().getColor(R.color.gray_b2b2b2));
	                }
	                tab.setCustomView(view);
	            }
	        }
		 tabHide.getChildAt(0).setPadding(0,0,0,
				 getResources().getDimensionPixelSize(R.dimen.width_13));
		setIndicator(this, tabHide);
		for (int i = 0; i < tabHide.getTabCount(); i++) {
			TabLayout.Tab tab = tabHide.getTabAt(i);
			if (tab != null) {
				//为Tab设置自定义布局
				TextView view = new TextView(this);
				view.setBackgroundColor(getResources().getColor(R.color.transparent));
				view.setText(channels[i]);
				if (i == mViewPager.getCurrentItem()) {
					setTabTextViewStyle(view, getResources().getColor(R.color.black_333333));
				} else {
					setTabTextViewStyle(view, getResources().getColor(R.color.gray_b2b2b2));
				}
				tab.setCustomView(view);
			}
		}
		// Listeners are added after the custom views exist, because the callbacks read
		// getCustomView.
		tabLayout.addOnTabSelectedListener(tabSelectedListener);
		tabHide.addOnTabSelectedListener(tabSelectedListener);
			
		ptrLayout= (PtrClassicFrameLayout)findViewById(R.id.content_ptr_layout);
		ptrLayout.setPtrHandler(new PtrHandler() {//实现下拉刷新
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull refreshes only the visible list. Its completion comes back through
				// awardEventDataListener, which ends the pull animation.
				switch (mViewPager.getCurrentItem()) {
				case 0:
					hottestFragment.loadingListener.onRefresh();
					break;
				case 1:
					latestFragment.loadingListener.onRefresh();
					break;
				case 2:
					topSpeedFragment.loadingListener.onRefresh();
					break;
				}
			}
			
			public void c(int posY, int lastPosY) {
				// do nothing
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when the header is at its top, so a pull in the middle of a
				// scroll keeps scrolling the page.
				return headerScrollView.isAtTop();
			}
		});
		// These settings tune how far the user must pull and how long the header takes to close.
		ptrLayout.setResistance(1.7f); 
		ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrLayout.setDurationToClose(200);
		ptrLayout.setDurationToCloseHeader(500);
		// 默认实现的刷新的效果方式
		ptrLayout.setPullToRefresh(false);
		// 保持刷新
		ptrLayout.setKeepHeaderWhenRefresh(true);
		
		// Posted so that the row has been measured. For example, a screen 1080 wide and a tab row
		// 600 wide give a left margin of 240 on both rows.
		tabLayout.post(new Runnable() {
            @Override
            public void run() {
            	tabWidth=tabLayout.getMeasuredWidth();
            	lMargin=(MainApplication.getInstance2().getScreenWidth()-tabWidth)/2;
            	LogUtil.logWarning("qHp","tabWidth = "+tabWidth);
            	ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams)tabLayout.getLayoutParams();
            	layoutParams.leftMargin=lMargin;
            	tabLayout.requestLayout();
            	ViewGroup.MarginLayoutParams hideParams=(ViewGroup.MarginLayoutParams)tabHide.getLayoutParams();
            	hideParams.leftMargin=lMargin;
            	tabHide.requestLayout();
            }
        });
		awardHeaderView.post(new Runnable() {
			
			@Override
			public void run() {
				headerHeight=awardHeaderView.getMeasuredHeight();
				LogUtil.logWarning("qHp", "headerHeight = "+headerHeight);
			}
		});
		
	}
	

	/**
	 * Uses reflection to reach the field mTabStrip on the runtime class of tabs. It returns
	 * quietly if the field or its value is missing. Otherwise each tab gets 1dp side padding, 15dp
	 * side margins and layout weight 1.
	 */
	public static void setIndicator(Context context, TabLayout tabs) {
		Class<?> tabLayout = tabs.getClass();
		Field tabStrip = null;
		try {
			// getDeclaredField looks only at fields declared by that exact class, not by its
			// superclasses.
			tabStrip = tabLayout.getDeclaredField("mTabStrip");
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}

		if(tabStrip == null){
			return;
		}

		tabStrip.setAccessible(true);
		LinearLayout ll_tab = null;
		try {
			ll_tab = (LinearLayout) tabStrip.get(tabs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if(ll_tab == null){
			return;
		}
		int marginLeft = ScreenUtil.dp2px(context, 15);
		int marginRight = ScreenUtil.dp2px(context, 15);
		int paddingLeft =  ScreenUtil.dp2px(context, 1);
		int paddingRight = ScreenUtil.dp2px(context, 1);
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			View child = ll_tab.getChildAt(i);
			child.setPadding(paddingLeft, 0, paddingRight, 0);

			// Uses WRAP_CONTENT width with weight 1, so tabs share the leftover width in the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = marginLeft;
			params.rightMargin = marginRight;
			child.setLayoutParams(params);
			child.invalidate();
		}

	}

    /**
     * Serves the shared fragments list in order. The page count and titles come from the titles
     * array.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private List<Fragment> fragments;

        ChannelPagerAdapter(List<Fragment> fragments, String[] titles, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
    
    /**
     * Every tab gets the same size and fake bold. Only the colour shows which tab is selected.
     */
    private void setTabTextViewStyle(TextView textView, int color){
    	textView.setTextSize(16);
    	textView.getPaint().setFakeBoldText(true);
    	 textView.setTextColor(color);
    }

	@Override
	public View getScrollableView() {
		// Gives HeaderScrollView the list of the visible page, using the same position order as
		// fragments.
		switch(mViewPager.getCurrentItem()){
			case 0:
				return hottestFragment.getScrollableView();
			case 1:
				return latestFragment.getScrollableView();
			case 2:
				return topSpeedFragment.getScrollableView();
		}
		// Reached only for a pager position outside 0 to 2.
		return null;
	}
	
	

	@Override
	public void onClick(View v) {
		Intent intent;
		// Handles clicks from this activity's own views and from the header and footer views,
		// which received this activity as their listener.
		switch (v.getId()) {
		case R.id.activity_award_back:
		case R.id.activity_award_back_hide:
			finish();
			overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
			break;
		case R.id.iv_award_refresh:
		case R.id.iv_award_refresh_hide:
			// The refresh icons reload only the visible list.
			if (SystemUtil.isFastClick()) // 防止快速点击造成的重复加载
				return;
			switch (mViewPager.getCurrentItem()) {
				case 0:
					hottestFragment.loadWhenVisible();
					break;
				case 1:
					latestFragment.loadWhenVisible();
					break;
				case 2:
					topSpeedFragment.loadWhenVisible();
					break;
				default:
					break;
			}
			break;
		case R.id.activity_share_award_event:
		case R.id.activity_share_award_event_hide:
			if (SystemUtil.isFastClick()) // 防止快速点击造成的重复加载
				return;
			showSharedDialog();
			break;
		// The clicked header view carries its DynamicBean as a tag under adapter_item_object.
		case R.id.item_award_header_user_layout:
			DynamicBean tag = (DynamicBean)v.getTag(R.id.adapter_item_object);
			intent = new Intent(this, ActivityHomePage.class);
			intent.putExtra("targetUserId", tag.user_id);
			startActivity(intent);
			break;
			case R.id.item_award_header_font_image:
				// Opens the draft detail page for the tagged item, passing its ziku_id as a
				// string.
				FontDraftDetailActivity.start(this, "" + ((DynamicBean) v.getTag(R.id.adapter_item_object)).ziku_id);
				break;
		case R.id.no_net_iv:
		case R.id.data_bad_iv:
			// Shows the waiting layer first. With no network, the page switches back to the
			// no-network layer after 500 ms, so the retry tap visibly does something.
			showLoadingViewsOld();
			if (!NetworkState.isNetworkAvailable(this)) {
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showNoNetPageViewsOld();
					}
				}, 500);
			} else {
				// A retry reloads through the hottest list only. Its LoadCallback then restores
				// the content or error layer.
				if (hottestFragment != null)
					hottestFragment.loadAwardEvent();
				else
					ToastUtils.showWithDuration(this,
							"更新数据失败，请重进页面",ToastUtils.defaultShortDuration);
			}
			break;
		case R.id.tv_no_font:
		case R.id.tv_one_font:
			case R.id.tv_multiple_font:
				if (SystemUtil.isFastClick())
					return;
				// Checked after isFastClick, so a second tap while a request is pending returns
				// here and sends no request.
				if(waitingInterface)
					return;
				waitingInterface=true;
				HashMap<String, String> map = new HashMap<>();
				LogUtil.logWarning("qHp", "actName = "+actName);
				map.put("on_click", "集字活动-" + actName);
				// Logs the click to analytics with the event name attached, and reports event 103,
				// before the event state is requested.
				MobclickAgent.onEvent(ActivityAwardEvent.this, AnalyticsEvents.eventNames[205], map);
				AnalyticsEvents.reportEvent(ActivityAwardEvent.this,null, 103);
				// 添加等待界面
				LoadingDialog.getInstance().show(this, "", false, false, null, null);
				// 调用判断是否结束的接口
				FontEventLogic.getInstance().isEndingBannerEvent(actID + "", isEndListener);
			break;
		case R.id.award_event_header_regular:
			intent = new Intent(ActivityAwardEvent.this, EventShowActivty.class);
			intent.putExtra("isFloatTile", false);
			intent.putExtra("url", "https://api.fontapp.example/h5/fontCollection/tip.html?act_id="+actID);
			intent.putExtra("content", "content");
			intent.putExtra("title", "title");
			startActivity(intent);
			break;
		default:
			break;
		}

	}


	/**
	 * Each show method sets the visibility of the same set of views: the share button, the waiting
	 * layer, the no-network layer, the error layer and the content layer. Changing one means
	 * checking the others.
	 */
	private void showLoadingViewsOld() {
		shareEvent.setVisibility(View.GONE);
		mLayoutWaiting.setVisibility(View.VISIBLE);
		mProgressWaiting.setVisibility(View.VISIBLE);
		mTextWaiting.setText("加载中...");
		noNetRL.setVisibility(View.GONE);
		dataBadRL.setVisibility(View.GONE);
		//主界面各标签页加载信息使用
		inEventRL.setVisibility(View.GONE);
	}

	/**
	 * Keeps ptrLayout visible but hides the content layer, so only the no-network panel shows.
	 */
	private void showNoNetPageViewsOld() {
		shareEvent.setVisibility(View.GONE);
		ptrLayout.setVisibility(View.VISIBLE);
		mLayoutWaiting.setVisibility(View.GONE);
		noNetRL.setVisibility(View.VISIBLE);
		dataBadRL.setVisibility(View.GONE);
		//主界面各标签页加载信息使用
		inEventRL.setVisibility(View.GONE);
	}

	/**
	 * Hides ptrLayout as well, so a pull cannot start from the error state.
	 */
	private void showLoadingErrorOld() {
		shareEvent.setVisibility(View.GONE);
		ptrLayout.setVisibility(View.GONE);
		mLayoutWaiting.setVisibility(View.GONE);
		mProgressWaiting.setVisibility(View.GONE);
		noNetRL.setVisibility(View.GONE);
		dataBadRL.setVisibility(View.VISIBLE);
		//主界面各标签页加载信息使用
		inEventRL.setVisibility(View.GONE);
	}

	/**
	 * The share button becomes visible only in this content state.
	 */
	private void showRightPageViewsOld() {
		shareEvent.setVisibility(View.VISIBLE);
		ptrLayout.setVisibility(View.VISIBLE);
		mLayoutWaiting.setVisibility(View.GONE);
		mProgressWaiting.setVisibility(View.GONE);
		noNetRL.setVisibility(View.GONE);
		dataBadRL.setVisibility(View.GONE);
		//主界面各标签页加载信息使用
		inEventRL.setVisibility(View.VISIBLE);
	}

	// 分享到微信，qq，朋友圈，qq空间
	private void showSharedDialog() {
		// Any exception while building the dialog is only printed, and no dialog appears.
		try {
			String shareTitle = "活动已开，火速前来";
			// Falls back to the default title when actName is null or empty.
			if (actName!= null && !"".equalsIgnoreCase(actName)) {
				shareTitle = actName;
			}

			LayoutInflater inflater = LayoutInflater.from(this);
			final Dialog dialog = new Dialog(this, R.style.dialog_theme);
			View shareDialogView = inflater.inflate(R.layout.share_dialog_common_layout, null);
			dialog.setContentView(shareDialogView);

			Window window = dialog.getWindow();
			if (window != null) {
				window.setWindowAnimations(
						R.style.dialog_theme);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.gravity = Gravity.BOTTOM;
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				window.setAttributes(lp);
			}

			LinearLayout shareWechatLl = (LinearLayout) shareDialogView.findViewById(R.id.share_wechat_ll);
			LinearLayout shareFriendLl = (LinearLayout) shareDialogView.findViewById(R.id.share_friend_ll);
			LinearLayout shareSqLl = (LinearLayout) shareDialogView.findViewById(R.id.share_qq_ll);
			LinearLayout shareQzLl = (LinearLayout) shareDialogView.findViewById(R.id.share_qq_heaven_ll);

			TextView shareCancelTv = (TextView) shareDialogView.findViewById(R.id.cut_share_cancel_tv);

			// The share link carries the OS version, the app version, the current time t and four
			// tokens. Each token hashes those values with actID in a different order.
			String sys = DeviceInfoUtil.getOsVersion();
			String clientSW = SystemUtil.getVersionName(MainApplication.getInstance2());
			String t = DateUtils.getCurrentSecondsMillis() + "";
			String HashActId = HashUtils.hash(actID + clientSW);
			String tokenInfo = HashUtils.hash(sys + HashActId + t);
			String tokenHot = HashUtils.hash(sys + HashUtils.hash(actID + "") + clientSW + t);
			String tokenMax = HashUtils.hash(HashUtils.hash(sys + actID + t) + clientSW);
			String tokenNew = HashUtils.hash(t + HashUtils.hash(clientSW) + sys + actID);
			String url = "https://api.fontapp.example//h5/fontCollection/index.html?act_id=" + actID + "&sys=" + sys + "&t=" + t + "&clientSW=" + clientSW +
					"&token_info=" + tokenInfo + "&token_hot=" + tokenHot + "&token_max=" + tokenMax + "&token_new=" + tokenNew;
			// Every https scheme in the built link is rewritten to http before it is shared.
			url = url.replace("https://", "http://");
			final String finalUrl = url;
			final String finalShareTitle = shareTitle;

			// Each platform button checks the network first. It dismisses the dialog only after
			// the share has been started, so an offline tap leaves the dialog open.
			shareWechatLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkState.isNetworkAvailable(ActivityAwardEvent.this)) {
						ToastUtils.showResIdWithDuration(ActivityAwardEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
						return;
					}
					ShareManager.getInstance().shareToPlatform(ActivityAwardEvent.this, "Wechat",
							finalShareTitle, "手迹造字活动开启，惊喜不断，赶快参加吧！", finalUrl, null, true, true, true, new StringListener());
					dialog.dismiss();
				}
			});

			shareFriendLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkState.isNetworkAvailable(ActivityAwardEvent.this)) {
						ToastUtils.showResIdWithDuration(ActivityAwardEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
						return;
					}
					ShareManager.getInstance().shareToPlatform(ActivityAwardEvent.this, "WechatMoments",
							finalShareTitle, "手迹造字活动开启，惊喜不断，赶快参加吧！", finalUrl, null, true, true, true, new StringListener());
					dialog.dismiss();
				}
			});

			shareSqLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkState.isNetworkAvailable(ActivityAwardEvent.this)) {
						ToastUtils.showResIdWithDuration(ActivityAwardEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
						return;
					}
					ShareManager.getInstance().shareToQq(ActivityAwardEvent.this, false, finalShareTitle,
							"手迹造字活动开启，惊喜不断，赶快参加吧！", "", finalUrl, true, true, new StringListener());
					dialog.dismiss();
				}
			});

			shareQzLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkState.isNetworkAvailable(ActivityAwardEvent.this)) {
						ToastUtils.showResIdWithDuration(ActivityAwardEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
						return;
					}
					ShareManager.getInstance().shareToQZone(false, false, finalShareTitle,
							"手迹造字活动开启，惊喜不断，赶快参加吧！", "", finalUrl, true, true, new StringListener());
					dialog.dismiss();
				}
			});

			shareCancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// A back press or tap outside the dialog also closes it.
			dialog.setCancelable(true);
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only logs pager events. Tab state is kept in sync through setupWithViewPager and
	 * tabSelectedListener instead.
	 */
	private ViewPager.OnPageChangeListener  onPageChangeListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			LogUtil.logWarning("qHp", "onPageSelected");
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogUtil.logWarning("qHp", "onPageScrolled");
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			LogUtil.logWarning("qHp", "onPageScrollStateChanged");
		}
	};

	@Override
	public void onScroll(int scrollY, int pagerOffset) {
		// Reaching the very top also scrolls the visible list to its first item.
		if (scrollY == 0) {
			((EventListFragment) fragments.get(mViewPager.getCurrentItem())).scrollToTop();
		}

		// Above scrollY 0 the title background and the black icons fade in while the white icons
		// fade out, reaching full opacity at bannerHeight.
		if (scrollY <= 0) {
			titleRl.getBackground().setAlpha(0);
			imgShareBlack.getBackground().setAlpha(0);
			imgShareWhite.getBackground().setAlpha(255);
			ivBackBlack.getBackground().setAlpha(0);
			ivBackWhite.getBackground().setAlpha(255);
		} else if (scrollY < bannerHeight) {
			// alpha is the fraction of the banner still in view. For example, bannerHeight 400 and
			// scrollY 100 give 0.75, so the title becomes 63 opaque and the white icons 191.
			float alpha = (float)(bannerHeight - scrollY) / bannerHeight;
			titleRl.getBackground().setAlpha((int) ((1 - alpha) * 255));
			imgShareBlack.getBackground().setAlpha((int) ((1 - alpha) * 255));
			imgShareWhite.getBackground().setAlpha((int) (alpha * 255));
			ivBackBlack.getBackground().setAlpha((int) ((1 - alpha) * 255));
			ivBackWhite.getBackground().setAlpha((int) (alpha * 255));
		} else {
			titleRl.getBackground().setAlpha(255);
			imgShareBlack.getBackground().setAlpha(255);
			imgShareWhite.getBackground().setAlpha(0);
			ivBackBlack.getBackground().setAlpha(255);
			ivBackWhite.getBackground().setAlpha(0);
		}
		
		// 处理title的移动事件
		ViewGroup.MarginLayoutParams params =(ViewGroup.MarginLayoutParams) titleRl.getLayoutParams();
		// The hidden bars in the middle zone follow the header only while fromTop is true. After a
		// list scroll has moved them, they move only if this position would push the tab row
		// lower.
		ViewGroup.MarginLayoutParams params2title =(ViewGroup.MarginLayoutParams) hideTitleRl.getLayoutParams();
		ViewGroup.MarginLayoutParams params2Tab =(ViewGroup.MarginLayoutParams) hideTabRl.getLayoutParams();
		// There are three zones, each titleBarHeight high below pagerOffset. With pagerOffset 800 and
		// titleBarHeight 132, a scrollY under 668 keeps everything in place, 668..799 slides the title up
		// by scrollY - 668, and 800 or more pins the title at -132.
		if(scrollY<pagerOffset-titleBarHeight){
			// Resets all bars, and fromTop is set again so the next slide follows the header
			// directly.
			params.topMargin=0;
			params2title.topMargin=0;
			params2Tab.topMargin=titleBarHeight;
			fromTop=true;
		}else if(scrollY<pagerOffset){
			// The visible title slides up by the amount the scroll has entered this zone.
			params.topMargin=(pagerOffset-scrollY)-titleBarHeight;
			if(fromTop){
				params2title.topMargin=(pagerOffset-scrollY)-titleBarHeight;
				params2Tab.topMargin=pagerOffset-scrollY;
			}
			else{
				// Compares against the tab row's margin, which animationListener keeps at
				// titleBarHeight plus the title's margin.
				if ((pagerOffset - scrollY) > params2Tab.topMargin) {
					params2title.topMargin=(pagerOffset-scrollY)-titleBarHeight;
					params2Tab.topMargin=pagerOffset-scrollY;
				}
			}
		}else{
			// Past pagerOffset, only the original title is parked above the screen. The hidden
			// bars stay wherever the last branch or animationListener left them.
			params.topMargin=-titleBarHeight;
		}
		// Margins change on the layout params directly, so each bar needs requestLayout to take
		// the new position.
		titleRl.requestLayout();
		hideTitleRl.requestLayout();
		hideTabRl.requestLayout();
		// 处理 fixTitlebar显示问题
		if (scrollY < pagerOffset - titleBarHeight) {
			// Visibility uses the same three zones: only the original title below the slide zone,
			// both sets within it, and only the hidden pair past pagerOffset.
			titleRl.setVisibility(View.VISIBLE);
			hideTitleRl.setVisibility(View.GONE);
			hideTabRl.setVisibility(View.GONE);
		} else if (scrollY < pagerOffset) {
			titleRl.setVisibility(View.VISIBLE);
			hideTitleRl.setVisibility(View.VISIBLE);
			hideTabRl.setVisibility(View.VISIBLE);
		} else {
			titleRl.setVisibility(View.GONE);
			hideTitleRl.setVisibility(View.VISIBLE);
			hideTabRl.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper that was created in initData.
		fontWriteHelper.release();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit transition as the back buttons in onClick.
		overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
	}

}
