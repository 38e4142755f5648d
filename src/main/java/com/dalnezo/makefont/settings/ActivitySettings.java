/*
 * Settings screen that ties each row to an action: it toggles push messages through the Umeng
 * PushAgent and PersonalFontConfig, opens sub-screens, measures and clears cache folders on a
 * worker thread, logs out, and checks for updates. The update check shows a waiting dialog and
 * calls SettingsLogic with an UpdateCheckListener. The result comes back through
 * UpdateCheckRunnable and UpdateConfirmListener, which call back into closeWaitingDialog,
 * hideAPPAndDismiss, dismissDiaglogUpdate and isServiceRunning. onResume re-measures the cache and
 * re-reads the push flag each time the screen is shown.
 */
package com.dalnezo.makefont.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CheckUpdateResponse;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;

public class ActivitySettings extends BaseActivitySupport implements View.OnClickListener {
	/**
	 * Lock object for startWaitingDialog and closeWaitingDialog; both synchronize on it, so
	 * creating and dismissing waitingDialog do not interleave.
	 */
	public static final String SYNCHRONIZED = "synchronized";

	private PushAgent mPushAgent;
	/**
	 * Created lazily by startWaitingDialog and reset to null by closeWaitingDialog; because it is
	 * cancelable, it can also be non-null but hidden, which startWaitingDialog handles by showing
	 * it again.
	 */
	private MessageProgressDialog waitingDialog;
	private CheckBox mSwitchPushMesg;
	private boolean mHasCacheFont;
	/**
	 * Starts false and is set true only by the refresh worker, so tapping clear cache before the
	 * first measurement finishes shows the no-cache toast; a successful clear resets it.
	 */
	private boolean mHasCacheApp;

	/**
	 * Update-check callback that keeps a reference to this activity so the result can be shown on
	 * its UI thread.
	 */
	private SettingsCallback mListener = new UpdateCheckListener(this);

	/**
	 * Returns true if any of the at most 30 running services reported by ActivityManager has
	 * exactly this class name; a match beyond those 30 is reported as not running.
	 * UpdateConfirmListener uses it to check whether UpdateService is running.
	 */
	public static boolean isServiceRunning(Activity context, String serviceName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList) manager.getRunningServices(30);
		for (int i = 0; i < serviceList.size(); i++) {
			if ((serviceList.get(i)).service.getClassName().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 更新时弹出的dialog操作
	 */
	final void dismissDiaglogUpdate(final CheckUpdateResponse rsp) {
		// Sends the app to the home screen only when the response demands a mandatory update;
		// otherwise the call does nothing.
		if (rsp.mustUpdateToNewVersion()){
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
	}
	/**
	 *  隐藏当前APP，回到桌面
	 */
	final void hideAPPAndDismiss() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.activity_settings);
		// 返回按钮
		View view = findViewById(R.id.activity_settings_back);
		view.setOnClickListener(this);
		// 关于
		view = findViewById(R.id.layout_settings_about);
		view.setOnClickListener(this);
		findViewById(R.id.layout_settings_msg).setOnClickListener(this);
		mSwitchPushMesg = (CheckBox) findViewById(R.id.checkbox_settings_push_switch);
		mSwitchPushMesg.setOnClickListener(this);
		// Kept in a field because the push switch in onClick enables or disables pushes through
		// this agent.
		mPushAgent = PushAgent.getInstance(this);
		view = findViewById(R.id.layout_settings_banding);
		view.setOnClickListener(this);
		// 清除缓存
		view = findViewById(R.id.layout_settings_clear_cache);
		view.setOnClickListener(this);
		// 版本更新
		view = findViewById(R.id.layout_settings_checkupdate);
		view.setOnClickListener(this);
		// 退出登陆
		findViewById(R.id.setting_login_out_rl).setOnClickListener(this);
		findViewById(R.id.delete_font_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsLogic.getInstance().deleteFontWithoutCheck("66721", new SettingsCallback(){
					@Override
					public void onDeleteResult(boolean bSuccess, CommRequestResponse rsp) {
						super.onDeleteResult(bSuccess, rsp);
					}
				});
			}
		});
	}

	/**
	 * Measures sizes off the UI thread, then posts the text back to the UI thread, because views
	 * may only be changed there. Only the cacheDirs size is displayed; the imgTempPaths
	 * measurement only sets mHasCacheFont. On any exception the spinner is still hidden and the
	 * previous text is kept.
	 */
	private void refresh() {
		try {
			ThreadUtils.runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					try {
						String fontSize = "" + FileUtils.getFileSize(AppConstants.imgTempPaths);
						// A size text equal to the str_settings_null string counts as empty; any
						// other text marks that cache as present.
						if (!fontSize.equals(ActivitySettings.this.getString(R.string.str_settings_null))) {
							mHasCacheFont = true;
						}
						fontSize = FileUtils.getFileSize(cacheDirs());
						if (!("" + fontSize).equals(ActivitySettings.this.getString(R.string.str_settings_null))) {
							mHasCacheApp = true;
						}
						// Copied to a final local so the UI-thread Runnable can capture it.
						final String cacheSize = "" + fontSize;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ActivitySettings.this.findViewById(R.id.progress_settings_cache).setVisibility(View.GONE);
								((TextView) ActivitySettings.this.findViewById(R.id.text_settings_cache)).setText("" + cacheSize);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ActivitySettings.this.findViewById(R.id.progress_settings_cache).setVisibility(View.GONE);
							}
						});
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists the paths that are both measured and cleared: the internal cache, the external cache
	 * when getExternalCacheDir is non-null (it is null when shared storage is unavailable), and
	 * the two WebView database files. Without external storage the array holds 3 paths; otherwise
	 * it holds 4.
	 */
	private String[] cacheDirs() {
		ArrayList<String> dirs = new ArrayList<>();
		dirs.add(getCacheDir().getAbsolutePath());
		File ext = getExternalCacheDir();
		if (ext != null) {
			dirs.add(ext.getAbsolutePath());
		}
		dirs.add(getDatabasePath("WebView.db").getAbsolutePath());
		dirs.add(getDatabasePath("WebViewCache.db").getAbsolutePath());
		return dirs.toArray(new String[0]);
	}

	/**
	 * Sets both the checked and the selected state from the stored flag, because onClick reads
	 * isSelected to work out the new value.
	 */
	private void refreshSwich(){
		mSwitchPushMesg.setChecked(PersonalFontConfig.getInstance().isPushMsgsOn());
		mSwitchPushMesg.setSelected(PersonalFontConfig.getInstance().isPushMsgsOn());
	}

	/**
	 * Builds and shows the dialog on first use, or re-shows the existing one if it is hidden, so
	 * repeated calls do not stack a second dialog; exceptions are logged and ignored.
	 */
	private void startWaitingDialog(Context context, String mesg, boolean bDefRing, boolean bShowLogo){
		try {
			synchronized (SYNCHRONIZED) {
				if (waitingDialog == null) {
					waitingDialog = new MessageProgressDialog(context, mesg, bDefRing, bShowLogo, null, null);
					waitingDialog.setCancelable(true);
					waitingDialog.show();
				} else if (!waitingDialog.isShowing()) {
					waitingDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses any open waiting dialog and clears the reference, so the next startWaitingDialog
	 * builds a fresh one. With no dialog open, it only resets the field. UpdateCheckRunnable calls
	 * it first when an update result arrives.
	 */
	final void closeWaitingDialog() {
		try {
			synchronized (SYNCHRONIZED) {
				if(waitingDialog != null) {
					waitingDialog.dismiss();
				}
				waitingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IUmengCallback mUmengCallback = new IUmengCallback() {
		@Override
		public void onSuccess() {}

		@Override
		public void onFailure(String s, String s1) {}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_settings_back:
				finish();
				break;
			case R.id.checkbox_settings_push_switch: {
				// The new state is the inverse of isSelected rather than isChecked, because a
				// CheckBox toggles its checked state before its click listener runs. The stored
				// flag, both view states and the push agent are then all set to match.
				boolean bOn = !mSwitchPushMesg.isSelected();
				PersonalFontConfig.getInstance().setPushMsgsOn(bOn);
				mSwitchPushMesg.setChecked(bOn);
				mSwitchPushMesg.setSelected(bOn);
				if(bOn){
					mPushAgent.enable(mUmengCallback);
				} else {
					mPushAgent.disable(mUmengCallback);
				}
				break;
			}
			case R.id.layout_settings_msg:
				startActivity(new Intent(ActivitySettings.this, ActivitySettingsPush.class));
				break;
			case R.id.layout_settings_banding:
				startActivity(new Intent(ActivitySettings.this, ActivitySettingBanding.class));
				break;
			case R.id.layout_settings_about:
				startActivity(new Intent(ActivitySettings.this, ActivitySettingsAbout.class));
				break;
			case R.id.layout_settings_clear_cache: {
				// Only the app cache flag is tested. While refresh is still running, or after a
				// successful clear, the no-cache toast is shown instead of the dialog.
				if (!mHasCacheApp) {
					ToastUtils.showResIdWithDuration(this, R.string.str_settings_no_cache, ToastUtils.defaultDuration);
					return;
				}
				final CommonDialog dialog = new CommonDialog();
				dialog.setTitle(R.string.tip_dlg_title).setMessage(R.string.str_settings_tip_content)
						.setPositiveButton(1, "清除")
						.setNegativeButton(2, "取消")
						.setOnClickListener(new BaseDialog.ClickListener() {
							@Override
							public void onClick(int id) {
								// Id 1 is the clear button set above; id 2, cancel, takes no
								// action here.
								if (id == 1) {
									ThreadUtils.runOnWorkThread(()->{
										boolean ok = false;
										try {
											// ok stays false if deletion throws. In that case the
											// UI step only closes the waiting dialog and leaves
											// the shown size and mHasCacheApp unchanged.
											FileUtils.deleteFiles(cacheDirs());
											ok = true;
										} catch (Exception e) {
											e.printStackTrace();
										}
										final boolean deleted = ok;
										runOnUiThread(() -> {
											closeWaitingDialog();
											if (!deleted) {
												return;
											}
											ToastUtils.showResIdWithDuration(ActivitySettings.this, R.string.str_settings_clear_over, ToastUtils.defaultDuration);
											((TextView) findViewById(R.id.text_settings_cache)).setText(R.string.str_settings_null);
											mHasCacheApp = false;
										});
									});
								}
							}
						}).setCancelAble(false);
				dialog.show(this);
				break;
			}
			case R.id.layout_settings_checkupdate:
				// The waiting dialog stays open until UpdateCheckRunnable closes it on the UI
				// thread, once the result arrives through mListener.
				startWaitingDialog(this, "", false, false);
				SettingsLogic.getInstance().checkUpdate(mListener);
				break;
			case R.id.setting_login_out_rl:{
				// Returns early when SystemUtil.isFastClick reports a rapid repeat tap, so the
				// exit dialog is not opened twice.
				if (SystemUtil.isFastClick()){
					return;
				}
				final CommonDialog dialog = new CommonDialog();
				dialog.setTitle("退出提示").setMessage("您确定要退出吗？")
						.setPositiveButton(1, "确定")
						.setNegativeButton(2, "取消")
						.setOnClickListener(new BaseDialog.ClickListener() {
							@Override
							public void onClick(int id) {
								if (id == 1) {
									// Stored login data and the session are cleared before the
									// login screen is opened, so that screen starts signed out.
									UserConfig.logout();
									UserSession.getInstance().clear();
									Intent intent = new Intent(ActivitySettings.this, LoginMainActivity.class);
									startActivity(intent);
									// 延迟一秒再执行
									new Handler().postDelayed(new Runnable() {
										public void run() {
											ActivityStack.finishAllExcept(LoginMainActivity.class);
										}
									}, 1000);

								}
							}
						}).setCancelAble(false);
				dialog.show(this);
				break;
			}
		}
	}


	@Override
	public boolean isOpenSlidingToClose() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SystemUtil.setFlymeLightStatusBar(this);
		// Repeated on every resume, so the cache size and the push switch are re-read whenever the
		// screen returns to the foreground.
		refresh();
		refreshSwich();
		try {
			// The update icon is visible only while MainApplication.debugEnabled is true;
			// UpdateCheckRunnable sets that flag when it offers an update, so the icon appears on
			// the next resume. A failure such as a missing view is logged.
			findViewById(R.id.ic_settings_checkupdate).setVisibility(MainApplication.debugEnabled ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
