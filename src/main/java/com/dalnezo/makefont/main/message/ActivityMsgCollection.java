/*
 * Shows one of four message lists, chosen by the integer extra "msg_list_type" (1 to 4); each type
 * has its own title, adapter, preference keys and paging field. On launch, retry and
 * pull-to-refresh, getOrRefreshData reads this user's saved first-item marker from ConfigPrefs and
 * fetches the first page. It flags items newer than the marker as new, saves the new first item as
 * the next marker, resets the stored new count and posts a MessageEventRefresh. Load-more sends
 * lastMsgSign, taken from the last item received, and appends the next page. The show*Views
 * helpers switch between loading, no-network, data-error, empty and list layouts, and list type 4
 * also updates follow state from relationship events.
 */
package com.dalnezo.makefont.main.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.MessageListItem;
import com.dalnezo.makefont.commview.ProgressBarLoading;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;

public class ActivityMsgCollection extends BaseActivitySupport implements View.OnClickListener {
	public static final String TAG = "ActivityMsgCollection";

	/**
	 * Stays -1 unless the intent carries a type. Values 1 to 4 select the title, adapter,
	 * preference keys, the field used as cursor and marker (date for 1 and 4, info_id for 2 and
	 * 3), and how it is parsed.
	 */
	private int msgListType = -1;
	private String userId;
	private int fontSize;

	private RecyclerView.Adapter mListAdapter;
	private ArrayList<MessageListItem> listData;
	private boolean isLoading;

	/**
	 * Cursor passed to fetchMessageList. It is reset to "" before a first-page request and then
	 * set to the date or info_id of the last item received, so each load-more continues after it.
	 */
	private String lastMsgSign;//分页标记
	/**
	 * These markers are set only in getOrRefreshData, from preferences, and are read before the
	 * new first item is saved. Load-more pages are therefore judged against the same marker as the
	 * first page.
	 */
	private Long lastAssistDate;//收到的上次查询到的第一项的date
	private int lastMakeFontId;//收到的上次查询到的第一项的info_id
	private int lastLikeId;//收到的上次查询到的第一项的info_id
	private Long lastFollowDate;//收到的上次查询到的第一项的date

	private RelativeLayout loadingRL;
	private ProgressBarLoading loadingPB;
	private TextView loadingDescTV;
	private RelativeLayout noNetRL;
	private ImageView noNetIV;
	private RelativeLayout dataBadRL;
	private ImageView dataBadIV;
	private RelativeLayout nothingRL;
	private XRecyclerView xRecyclerView;

	/**
	 * Both callbacks must end the XRecyclerView header or footer animation on every early exit;
	 * otherwise the spinner stays visible.
	 */
	private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
		//加载更多回调
		@Override
		public void onLoadMore() {
			if (!NetworkState.isNetworkAvailable(ActivityMsgCollection.this)) {
				ToastUtils.showResIdWithDuration(ActivityMsgCollection.this, R.string.network_bad, ToastUtils.defaultShortDuration);
				xRecyclerView.loadMoreComplete();
			} else {
				// isLoading is set before the request and cleared in its callbacks, so a load-more
				// that arrives during a request only ends the footer animation.
				if (isLoading) {
					xRecyclerView.loadMoreComplete();
				} else {
					isLoading = true;
					doLoadMore();
				}
			}
		}

		//刷新回调
		@Override
		public void onRefresh() {
			if (!NetworkState.isNetworkAvailable(ActivityMsgCollection.this)) {
				ToastUtils.showResIdWithDuration(ActivityMsgCollection.this, R.string.network_bad, ToastUtils.defaultShortDuration);
				xRecyclerView.refreshComplete();
			} else {
				// A refresh is dropped while a load-more or another refresh is pending.
				if (!isLoading) {
					isLoading = true;
					getOrRefreshData(false);
				} else {
					xRecyclerView.refreshComplete();
				}
			}
		}
	};

	/**
	 * Requests the page after lastMsgSign and appends it to listData. It rechecks the network
	 * because it runs as a separate step after the listener.
	 */
	private void doLoadMore() {
		if (NetworkState.isNetworkAvailable(ActivityMsgCollection.this)) {
			MessageService.getInstance().fetchMessageList(userId, msgListType, lastMsgSign, new ResultCallback<ArrayList<MessageListItem>>() {
				@Override
				public void onFailure(String errMsg) {
					isLoading = false;
					xRecyclerView.loadMoreComplete();
					ToastUtils.showResIdWithDuration(ActivityMsgCollection.this, R.string.network_bad, ToastUtils.defaultShortDuration);
				}

				@Override
				public void onSuccess(ArrayList<MessageListItem> result) {
					isLoading = false;
					xRecyclerView.loadMoreComplete();
					// An empty page means the end of the list, so the footer switches to the
					// no-more hint.
					if (result.size() > 0) {
						switch (msgListType) {
							case 1:
								for (MessageListItem messageListItem : result) {
									// Example: with lastAssistDate 1000, an item dated "1005"
									// becomes new and one dated "1000" does not. The comparison is
									// strictly greater.
									messageListItem.is_new = Long.parseLong(messageListItem.date) > lastAssistDate;
								}
								lastMsgSign = result.get(result.size() - 1).date;
								break;

							case 2:
								for (MessageListItem messageListItem : result) {
									messageListItem.is_new = Integer.parseInt(messageListItem.info_id) > lastMakeFontId;
								}
								lastMsgSign = result.get(result.size() - 1).info_id;
								break;

							case 3:
								for (MessageListItem messageListItem : result) {
									messageListItem.is_new = Integer.parseInt(messageListItem.info_id) > lastLikeId;
								}
								lastMsgSign = result.get(result.size() - 1).info_id;
								break;

							case 4:
								for (MessageListItem messageListItem : result) {
									messageListItem.is_new = Long.parseLong(messageListItem.date) > lastFollowDate;
									if (messageListItem.user_name != null) {
										int length = messageListItem.text_length;
										// Adds a width estimate for each character of user_name to
										// the server's text_length. Characters that
										// StringUtils.isAlphanumeric accepts count as half of
										// fontSize, and all others count as a full fontSize.
										// Example: with fontSize 48 and name "ab中", length grows
										// by 24 + 24 + 48 = 96.
										for (int j = 0; j < messageListItem.user_name.length(); j++) {
											length += StringUtils.isAlphanumeric(messageListItem.user_name.substring(j, j + 1))
													? fontSize / 2 : fontSize;
										}
										messageListItem.text_length = length;
									}
								}
								lastMsgSign = result.get(result.size() - 1).date;
								break;
						}

						//非小助手列表，本次返回不足20条时显示没有更多的提示语
						if (msgListType != 1 && result.size() < 20) {
							xRecyclerView.setNoMore(true);
							xRecyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
						}
						// Appends to the list held in listData, then redraws the whole adapter.
						listData.addAll(result);
						mListAdapter.notifyDataSetChanged();
					} else {
						xRecyclerView.setNoMore(true);
						xRecyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
					}
				}
			});
		} else {
			xRecyclerView.loadMoreComplete();
			ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
		}
	}


	/**
	 * 请求协议，刷新数据
	 *
	 * @param onLaunch 是否需要先显示loading
	 */
	private void getOrRefreshData(boolean onLaunch) {

		// Without a network, an empty screen gets the no-network page, while a list that already
		// has data stays visible and only shows a toast. isLoading is cleared because no request
		// is made.
		if (!NetworkState.isNetworkAvailable(ActivityMsgCollection.this)) {
			isLoading = false;
			if (listData == null || listData.size() == 0) {
				//所有项无数据
				showNoNetPageViews();
			} else {
				//项目有数据
				xRecyclerView.refreshComplete();
				ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
			}
		} else {
			if (onLaunch) {
				showLoadingViewsOld();
			}

			//读取上次保存的第一项标记，用于判断哪些条目是新消息
			switch (msgListType) {
				// The default "0" means that on first use every item with a positive date or id is
				// marked new. The key is suffixed with userId, so each account keeps its own
				// marker.
				case 1:
					lastAssistDate = Long.parseLong(ConfigPrefs.getString(this, "msg_assistant_first_item_date" + userId, "0"));
					break;
				case 2:
					lastMakeFontId = Integer.parseInt(ConfigPrefs.getString(this, "msg_font_make_first_item_id" + userId, "0"));
					break;
				case 3:
					lastLikeId = Integer.parseInt(ConfigPrefs.getString(this, "msg_like_first_item_id" + userId, "0"));
					break;
				case 4:
					lastFollowDate = Long.parseLong(ConfigPrefs.getString(this, "msg_follow_first_item_date" + userId, "0"));
					break;
			}

			//请求消息列表
			lastMsgSign = "";
			// The empty cursor requests the first page; the callback then rebuilds listData rather
			// than appending to it.
			MessageService.getInstance().fetchMessageList(userId, msgListType, lastMsgSign, new ResultCallback<ArrayList<MessageListItem>>() {
				@Override
				public void onFailure(String errMsg) {
					// The error page replaces the screen only when nothing is shown yet; otherwise
					// the existing list stays and a toast is shown.
					if (listData == null || listData.size() <= 0) {
						//所有项无数据
						showLoadingErrorViews();
					} else {
						//项目有数据
						ToastUtils.showResIdWithDuration(ActivityMsgCollection.this, R.string.network_bad, ToastUtils.defaultShortDuration);
					}
					isLoading = false;
					xRecyclerView.refreshComplete();
				}

				@Override
				public void onSuccess(ArrayList<MessageListItem> result) {
					isLoading = false;
					xRecyclerView.refreshComplete();
					// Stays 0 if msgListType is outside 1 to 4, and is posted that way.
					int resultMsgListType = 0;
					//小助手不加载更多
					if (msgListType == 1) {
						LogUtil.logWarning("qHp", "小助手来电禁止加载更多");
						// Type 1 is marked as having no more pages on every successful refresh,
						// even an empty one, so load-more never runs for it.
						xRecyclerView.setNoMore(true);
						xRecyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
					}
					LogUtil.logWarning("qHp", "get result");
					if (result.size() > 0) {
						switch (msgListType) {
							case 1:
								for (MessageListItem messageListItem : result) {
									messageListItem.is_new = Long.parseLong(messageListItem.date) > lastAssistDate;
									LogUtil.logWarning("qHp", "date = " + messageListItem.date + "   lastAssistDate = " + String.valueOf(lastAssistDate) + "   item.is_new = " + messageListItem.is_new);
								}
								// The first item becomes the marker for the next visit, and the
								// stored new-message count for this type drops to 0. The next
								// refresh flags only items whose value exceeds this marker.
								ConfigPrefs.putString(ActivityMsgCollection.this, "msg_assistant_first_item_date" + userId, result.get(0).date);
								ConfigPrefs.putInt(ActivityMsgCollection.this, "msg_assistant_new_count" + userId, 0);
								lastMsgSign = result.get(result.size() - 1).date;
								resultMsgListType = 1;
								break;

							case 2:
								for (MessageListItem messageListItem : result) {
									messageListItem.is_new = Integer.parseInt(messageListItem.info_id) > lastMakeFontId;
									LogUtil.logWarning("qHp", "info_id = " + messageListItem.info_id + "   lastMakeFontId = " + lastMakeFontId + "   item.is_new = " + messageListItem.is_new);
								}
								ConfigPrefs.putString(ActivityMsgCollection.this, "msg_font_make_first_item_id" + userId, result.get(0).info_id);
								ConfigPrefs.putInt(ActivityMsgCollection.this, "msg_font_make_new_count" + userId, 0);
								lastMsgSign = result.get(result.size() - 1).info_id;
								resultMsgListType = 2;

								break;

							case 3:
								for (MessageListItem messageListItem : result) {
									messageListItem.is_new = Integer.parseInt(messageListItem.info_id) > lastLikeId;
									LogUtil.logWarning("qHp", "info_id = " + messageListItem.info_id + "   lastLikeId = " + lastLikeId + "   item.is_new = " + messageListItem.is_new);
								}
								ConfigPrefs.putString(ActivityMsgCollection.this, "msg_like_first_item_id" + userId, result.get(0).info_id);
								ConfigPrefs.putInt(ActivityMsgCollection.this, "msg_like_new_count" + userId, 0);
								lastMsgSign = result.get(result.size() - 1).info_id;
								resultMsgListType = 3;

								break;

							case 4:
								for (MessageListItem messageListItem : result) {
									messageListItem.is_new = Long.parseLong(messageListItem.date) > lastFollowDate;
									LogUtil.logWarning("qHp", "date = " + messageListItem.date + "   lastFollowDate = " + String.valueOf(lastFollowDate) + "   item.is_new = " + messageListItem.is_new);
									if (messageListItem.user_name != null) {
										int length = messageListItem.text_length;
										for (int j = 0; j < messageListItem.user_name.length(); j++) {
											length += StringUtils.isAlphanumeric(messageListItem.user_name.substring(j, j + 1))
													? fontSize / 2 : fontSize;
										}
										messageListItem.text_length = length;
									}
								}
								ConfigPrefs.putString(ActivityMsgCollection.this, "msg_follow_first_item_date" + userId, result.get(0).date);
								ConfigPrefs.putInt(ActivityMsgCollection.this, "msg_follow_new_count" + userId, 0);
								lastMsgSign = result.get(result.size() - 1).date;
								resultMsgListType = 4;

								break;
						}
						// Posted after the preferences are updated, with code 8 and the list type,
						// so listeners can reread the reset counts. An empty result posts nothing.
						EventHelper.eventPost(new MessageEventRefresh(8, resultMsgListType));

						//非小助手列表，首次返回不足20条时直接显示没有更多的提示语
						if (msgListType != 1 && result.size() < 20) {
							xRecyclerView.setNoMore(true);
							xRecyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
						}
						// The fetched list replaces listData and is handed to the type-specific
						// adapter. Later load-more results are appended to this same object.
						listData = result;
						switch (msgListType) {
							case 1:
								((MessageAdapter) mListAdapter).setMessages(listData);
								break;

							case 2:
								((MessageAdapter2) mListAdapter).setItems(listData);
								break;

							case 3:
								((LikeMessageAdapter) mListAdapter).setItems(listData);
								break;

							case 4:
								((FollowMessageAdapter) mListAdapter).setItems(listData);
								break;
						}

						// The list is shown only after the adapter has its data; an empty first
						// page shows the empty layout instead.
						showRightPageViews();
					} else {
						showNothingPageViews();
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initViews, because the title and adapter depend on msgListType.
		// Any exception during setup closes the activity instead of leaving a half-built screen.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		try {
			initData();
			initViews();
			initListener();
			getOrRefreshData(true);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public boolean isOpenSlidingToClose() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void bindEventByQsPlugin() {
		// Routes MessageEventRefresh events through ActivityMsgEventHandler to onEventMainThread.
		EventHelper.register(this, new EventHandler[]{new ActivityMsgEventHandler(this, MessageEventRefresh.class)});
	}

	@Override
	public void unbindEventByQsPlugin() {
		EventHelper.unregister(this);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extra leaves -1, which closes the activity.
			msgListType = bundle.getInt("msg_list_type", -1);
		}
		if (msgListType == -1) {
			finish();
		}
		userId = String.valueOf(UserSession.getInstance().getUserId());
		// Pixel size of the size_16 dimension, used as the full width of one character in the type
		// 4 name-length estimate.
		fontSize = (int) getResources().getDimension(R.dimen.size_16);
	}

	private void initViews() {
		switch (msgListType) {
			case 1:
				((TextView) findViewById(R.id.tv_title_name)).setText(getString(R.string.msg_title_assistant));
				break;

			case 2:
				((TextView) findViewById(R.id.tv_title_name)).setText(getString(R.string.msg_title_font_make));
				break;

			case 3:
				((TextView) findViewById(R.id.tv_title_name)).setText(getString(R.string.msg_title_like));
				break;

			case 4:
				((TextView) findViewById(R.id.tv_title_name)).setText(getString(R.string.msg_title_follow));
				break;
		}

		loadingRL = findViewById(R.id.layout_waitings);
		loadingPB = findViewById(R.id.progress_waitings);
		loadingDescTV = findViewById(R.id.text_waitings);
		noNetRL = findViewById(R.id.no_net_rl);
		noNetIV = findViewById(R.id.no_net_iv);
		dataBadRL = findViewById(R.id.data_bad_rl);
		dataBadIV = findViewById(R.id.data_bad_iv);
		nothingRL = findViewById(R.id.nothing_rl);
		xRecyclerView = findViewById(R.id.xrv_message);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		xRecyclerView.setLayoutManager(linearLayoutManager);
		xRecyclerView.setRefreshProgressStyle(22);
		xRecyclerView.setLoadingMoreProgressStyle(7);
		xRecyclerView.setRefreshHeaderTopHeight(-100);
		xRecyclerView.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
		xRecyclerView.setLoadingListener(loadingListener);

		// The adapter class must match the cast used in getOrRefreshData for the same type.
		switch (msgListType) {
			case 1:
				mListAdapter = new MessageAdapter(ActivityMsgCollection.this);
				break;

			case 2:
				mListAdapter = new MessageAdapter2(ActivityMsgCollection.this);
				break;

			case 3:
				mListAdapter = new LikeMessageAdapter(ActivityMsgCollection.this);
				break;

			case 4:
				mListAdapter = new FollowMessageAdapter(ActivityMsgCollection.this);
				break;

			default:
				// Closes the activity for an unknown type; the adapter passed to setAdapter is
				// then null.
				finish();
				break;
		}

		xRecyclerView.setAdapter(mListAdapter);
	}

	private void initListener() {
		findViewById(R.id.activity_msg_list_back).setOnClickListener(this);
		// Both error images act as retry buttons.
		dataBadIV.setOnClickListener(this);
		noNetIV.setOnClickListener(this);
	}

	//数据错误
	private void showLoadingErrorViews() {
		try {
			xRecyclerView.setVisibility(View.GONE);
			loadingRL.setVisibility(View.GONE);
			loadingPB.setVisibility(View.GONE);
			dataBadRL.setVisibility(View.VISIBLE);
			noNetRL.setVisibility(View.GONE);
			nothingRL.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//加载中,注意对错误信息区进行状态复原
	private void showLoadingViewsOld() {
		// Every other state layout is hidden so that a retry from an error page does not leave it
		// on screen.
		try {
			xRecyclerView.setVisibility(View.GONE);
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

	//网络错误 注意对错误信息区进行状态复原
	private void showNoNetPageViews() {
		try {
			xRecyclerView.setVisibility(View.GONE);
			loadingRL.setVisibility(View.GONE);
			noNetRL.setVisibility(View.VISIBLE);
			nothingRL.setVisibility(View.GONE);
			dataBadRL.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//没数据
	private void showNothingPageViews() {
		try {
			xRecyclerView.setVisibility(View.GONE);
			loadingRL.setVisibility(View.GONE);
			noNetRL.setVisibility(View.GONE);
			dataBadRL.setVisibility(View.GONE);
			nothingRL.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//显示正常页面
	private void showRightPageViews() {
		try {
			xRecyclerView.setVisibility(View.VISIBLE);
			loadingRL.setVisibility(View.GONE);
			noNetRL.setVisibility(View.GONE);
			dataBadRL.setVisibility(View.GONE);
			nothingRL.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// A retry with network reloads and shows the loading layout. Without network, the loading
		// layout is shown for 500 ms before the no-network page returns, so the tap visibly does
		// something.
		switch (v.getId()) {
			case R.id.activity_msg_list_back:
				finish();
				break;

			case R.id.no_net_iv:
			case R.id.data_bad_iv:
				if (NetworkState.isNetworkAvailable(this)) {
					getOrRefreshData(true);
				} else {
					showLoadingViewsOld();
					postDelayed(new Runnable() {
						@Override
						public void run() {
							showNoNetPageViews();
						}
					}, 500);
				}
				break;
		}
	}

	//接收关注状态变化事件，更新关注列表数据
	public void onEventMainThread(MessageEventRefresh event) {
		// Only the follow list (type 4) reacts, and only to events with getType() 3.
		switch (msgListType) {
			case 4:
				if (event.getType() == 3) {
					refreshRelationShip(event.getTarget_id(), event.getGz_state());
				}
				break;
		}
	}

	/**
	 * Updates gz_state on every item whose user_id matches targetId, then redraws once. For an
	 * item at "0", an incoming 0 becomes "1", -1 changes nothing and other values are stored as
	 * text. For any other item, -1 becomes "0" and other values are stored as given.
	 */
	public void refreshRelationShip(String targetId, int gz_state) {
		if (xRecyclerView != null && listData != null && listData.size() != 0) {
			if (!TextUtils.isEmpty(targetId)) {
				for (int i = 0; i < listData.size(); i++) {
					MessageListItem item = listData.get(i);
					if (targetId.equals(String.valueOf(item.user_id))) {
						if (item.gz_state.equalsIgnoreCase("0")) {//未关注他人
							if (gz_state == -1) {
								// Leaves the method at once, which skips the remaining items and
								// the adapter refresh.
								return;
							} else {
								item.gz_state = gz_state == 0 ? "1" : String.valueOf(gz_state);
							}
						} else {//已关注他人

							item.gz_state = gz_state == -1 ? "0" : String.valueOf(gz_state);
						}
					}
				}

				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
