/*
 * Shows the movable templates fetched for one activity id and lets the user share a chosen
 * template by email, WeChat or QQ. Each onResume calls initServerData, which shows the waiting
 * dialog and asks FontCameraLogic for the model list; modelListener then shows either the list or
 * an error panel. fullFillTableInfo asks for the template's code pages through a
 * ModelCodeCallback, and on success its CodePageResultTask opens showSharedDialog. The email
 * option first loads the user's profile to get an address, and mEmailDownloadTemplateListener
 * reports the result. Every request shares one waitingDialog field, which is created and dismissed
 * only while holding the lock on SYNCHRONIZED.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.api.PersonalFontCameraLogic;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.MovableTemplateBean;
import com.dalnezo.makefont.commbean.MovableTemplateList;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.personal.ActivityEditInfoChangeEmail;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;

public class ActivityMovableTemplate extends BaseActivitySupport implements View.OnClickListener {

	/**
	 * Lock object for startWaitingDialog and closeWaitingDialog, so creating, showing and
	 * dismissing the shared waitingDialog cannot interleave between threads.
	 */
	public static final String SYNCHRONIZED = "synchronized";

	/**
	 * One progress dialog is reused by every request here; it is null when none exists, and
	 * closeWaitingDialog resets it to null so the next start builds a new one.
	 */
	private MessageProgressDialog waitingDialog;
	private RelativeLayout headLeftBack;
	private RelativeLayout noNetRL;
	private RelativeLayout noDataRL;
	private RelativeLayout wrongDataRL;
	private ListView contentLV;
	
	/**
	 * Activity id read from the "actID" intent extra, or -1 when the extra is missing; it is the
	 * only argument sent with the model-list request.
	 */
	private int actID;
	
	/**
	 * Built on the first non-empty model list; later results go through setTemplates, so the
	 * ListView keeps the same adapter.
	 */
	private MovableTemplateAdapter adapter;
	
	/**
	 * Receives the result of emailing a template; it returns if the activity is no longer alive
	 * and otherwise moves all UI work onto the main thread.
	 */
	private PersonalFontCallback2 mEmailDownloadTemplateListener = new PersonalFontCallback2(){ //邮箱
        @Override
        public void onTemplate(final boolean success, final CommRequestResponse commResponse, final String strPath) {
            if(!ActivityStack.isActivityAlive(ActivityMovableTemplate.this)){
                return;		
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	closeWaitingDialog();
            		if(success){
            			if(commResponse!=null&&commResponse.result != null){
            				// The result is turned into a string before the comparison, so a
            				// numeric 0 and the text "0" both count as success; any other value
            				// shows the failure dialog.
            				if((commResponse.result+"").equals("0")){
            					CommonDialog dialog = new CommonDialog();
                				dialog.setTitle(R.string.tip_dlg_title).setMessage("已把模板文件发送到您邮箱，请注意查收。\n我的资料中可以修改邮箱地址")
                						.setPositiveButton(1, "确定").setOnClickListener(new BaseDialog.ClickListener() {
											@Override
											public void onClick(int which) {
												if(which == 1){
													ToastUtils.showWithDuration(ActivityMovableTemplate.this, "发送成功，去下载并打印吧", ToastUtils.defaultDuration);  
												}
												
											}
										}).setCancelAble(false);
                				dialog.show(ActivityMovableTemplate.this);
                				// A repeated close does no harm, because closeWaitingDialog checks
                				// for null and then clears the field.
                				closeWaitingDialog();
            				}else {
            					closeWaitingDialog();
            					CommonDialog dialog = new CommonDialog();
                				dialog.setTitle(R.string.tip_title).setMessage("模板发送失败，请重新尝试").setPositiveButton(1, "确定").setCancelAble(false);
                				dialog.show(ActivityMovableTemplate.this);
            				}
            				
            			}else{
            				// The request succeeded but the response or its result is null, so a
            				// generic error toast is shown; the dialog was already closed at the
            				// top of run.
            				ToastUtils.showResIdWithDuration(ActivityMovableTemplate.this, R.string.personalfont_fontcreate_return_error, ToastUtils.defaultDuration);
            			}
            		}else {
            			closeWaitingDialog();
            			ToastUtils.showResIdWithDuration(ActivityMovableTemplate.this,
            					R.string.network_bad_null_refresh, ToastUtils.defaultDuration);
            		}
                }
            });
        }
    };
    
   /**
    * Model-list callback; only a successful result with at least one template fills the list, and
    * every other case falls through to the wrongDataRL panel.
    */
   private FontCameraCallback modelListener  = new FontCameraCallback(){
	   @Override
	   public void onModelListResult(final boolean success, final MovableTemplateList templateList) {
		   super.onModelListResult(success, templateList);
		   if(!ActivityStack.isActivityAlive(ActivityMovableTemplate.this)){
			   return;
		   }
		   runOnUiThread(new Runnable() {
			   @Override
			   public void run() {
				   closeWaitingDialog();
				   if(success){             
					   if(templateList!=null&&templateList.modellist!=null&&templateList.modellist.size()>0){
						   if(adapter==null){
							   adapter = new MovableTemplateAdapter(ActivityMovableTemplate.this, ActivityMovableTemplate.this, templateList.modellist);
							   contentLV.setAdapter(adapter);
						   }else {
							   adapter.setTemplates(templateList.modellist);
						   }
						   contentLV.setVisibility(View.VISIBLE);
						   noNetRL.setVisibility(View.GONE);
						   wrongDataRL.setVisibility(View.GONE);
						   // The return skips the error fallback below, which is reached on
						   // failure, on a null list and on an empty list (size 0 shows
						   // wrongDataRL).
						   return;
					   }
				   }
				   contentLV.setVisibility(View.GONE);
				   wrongDataRL.setVisibility(View.VISIBLE);
			   }
		   });
	   }
    }; 

	/**
	 * Package-private so CodePageResultTask can close the dialog; any exception from dismiss is
	 * caught and printed, and it is never thrown to the caller.
	 */
	final void closeWaitingDialog() {
		try {
			synchronized (SYNCHRONIZED) {
				if (waitingDialog != null) {
					waitingDialog.dismiss();
				}
				waitingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData(){
		try {
			actID  = getIntent().getIntExtra("actID", -1);
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	private void initListener() {
		headLeftBack.setOnClickListener(this);
		noNetRL.setOnClickListener(this);
		noDataRL.setOnClickListener(this);
		wrongDataRL.setOnClickListener(this);
	}

	/**
	 * Called from onResume and from the retry panels; with no network it shows noNetRL and sends
	 * no request, and with a network noNetRL stays visible until a successful list hides it.
	 */
	private void initServerData(){
		if(NetworkState.isNetworkAvailable(this)){
			startWaitingDialog(this, "", false, true);
			FontCameraLogic.getInstance().getModelListInfo(actID, modelListener);
		}else{
			contentLV.setVisibility(View.GONE);
			noNetRL.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView() {
		headLeftBack = (RelativeLayout) findViewById(R.id.head_left_layout);
		contentLV = (ListView) findViewById(R.id.listview_mode);
		noNetRL = (RelativeLayout) findViewById(R.id.no_net_rl);
		noDataRL = (RelativeLayout) findViewById(R.id.nothing_rl);
		wrongDataRL = (RelativeLayout) findViewById(R.id.data_bad_rl);
	}
	
	/**
	 * Creates the dialog only when none exists and re-shows a hidden one; when it is already
	 * showing nothing happens, so overlapping requests share one spinner and the first close hides
	 * it for all of them.
	 */
	private void startWaitingDialog(Context context, String msg, boolean cancelable, boolean setOnCancelListener) {
		try {
			synchronized (SYNCHRONIZED) {
				if (waitingDialog == null) {
					waitingDialog = new MessageProgressDialog(context, msg, cancelable, setOnCancelListener, null, null);
					waitingDialog.setCancelable(true);
					waitingDialog.show();
				}else if (!waitingDialog.isShowing()) {
					waitingDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * model_id is concatenated with "" to pass it as a string; the callback keeps this bean so the
	 * share dialog later gets its url, id and name.
	 */
	public void fullFillTableInfo(MovableTemplateBean bean) {
		startWaitingDialog(ActivityMovableTemplate.this, "", false, false);
		FontCameraLogic.getInstance().getModelCodeInfo(bean.model_id+"", new ModelCodeCallback(ActivityMovableTemplate.this, bean));
	}

	@Override
	public void onClick(View v) {
		// The three status panels all retry the load, and the back header finishes the activity.
		switch(v.getId()){
			case R.id.head_left_layout:
				finish();
				break;
			case R.id.no_net_rl:
				initServerData();
				break;
			case R.id.nothing_rl:
				initServerData();
				break;
			case R.id.data_bad_rl:
				initServerData();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movable_template);
		ScreenUtils.setImmersiveMode(this);
		
		// initView has to run before initListener, because the listeners attach to the views it
		// looks up; loading waits for onResume.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initServerData();
	}
	
	/**
	 * Builds a bottom-aligned, full-size dialog with email, WeChat, QQ and cancel options; each
	 * share option dismisses the dialog right after starting its action, with or without a
	 * network.
	 */
	public void showSharedDialog(final String modelUrl, final int modelId, final String modelName) {
		try {
			LayoutInflater inflater = LayoutInflater.from(this);
			final Dialog delDialog = new Dialog(ActivityMovableTemplate.this, R.style.dialog_theme);
			View dlgView = inflater.inflate(R.layout.show_share_template_movable_layout, null);
			delDialog.setContentView(dlgView);

			Window dlgWindow = delDialog.getWindow();
			dlgWindow.setWindowAnimations(R.style.dialog_theme);
			WindowManager.LayoutParams wlp = dlgWindow.getAttributes();
			wlp.gravity = Gravity.BOTTOM;
			wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			dlgWindow.setAttributes(wlp);
			
			LinearLayout layout_popmenus_share_email = (LinearLayout) dlgView.findViewById(R.id.layout_popmenus_share_email);
			LinearLayout layout_popmenus_share_wechat = (LinearLayout) dlgView.findViewById(R.id.layout_popmenus_share_wechat);
			LinearLayout layout_popmenus_share_qqfriend = (LinearLayout) dlgView.findViewById(R.id.layout_popmenus_share_qqfriend);
			TextView text_menu_share_cancel = (TextView) dlgView.findViewById(R.id.text_menu_share_cancel);
			layout_popmenus_share_email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The email address comes from the user's profile, so that is fetched first;
					// with an address the template request goes out, and the spinner stays up
					// until mEmailDownloadTemplateListener closes it.
					if(NetworkState.isNetworkAvailable(MainApplication.getInstance())){
						startWaitingDialog(ActivityMovableTemplate.this, "", false, true);
						PersonalRequests.getInstance().getUserDetailInfo(new PersonalCallback(){
							@Override
							public void onPersonalDetailInfo(final boolean success,
									final PersonalDetailInfo info) {
								super.onPersonalDetailInfo(success, info);
								if (!ActivityStack.isActivityAlive(ActivityMovableTemplate.this)) {
									return;
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(success&&info!=null){
											// A null or empty address counts as none, and the user
											// is sent to ActivityEditInfoChangeEmail with request
											// code 3; the list reloads through onResume on return.
											if(info.user_email!=null&&info.user_email.length()>0){
												PersonalFontCameraLogic.getInstance().getCameraFontModelBigPic(modelId, "", UserSession.getInstance().getUserId(), info.user_email, "", mEmailDownloadTemplateListener);
											}else {
												closeWaitingDialog();
												Intent intent = new Intent(ActivityMovableTemplate.this, ActivityEditInfoChangeEmail.class);
												intent.putExtra("tag", "");
												startActivityForResult(intent, 3);
											}
										}else{
											CommonDialog dialog = new CommonDialog();
											dialog.setTitle(R.string.tip_dlg_title).setMessage("个人信息获取失败，请稍候再进行查看")
													.setPositiveButton(1, "好的").setCancelAble(false);
											dialog.show(ActivityMovableTemplate.this);
											closeWaitingDialog();
										}
									}
								});
							}
						});
					}else {
						ToastUtils.showResIdWithDuration(ActivityMovableTemplate.this, R.string.network_bad, ToastUtils.defaultDuration);
					}
					// The share dialog closes as soon as the request starts and does not wait for
					// it to finish.
					delDialog.dismiss();
				}
			});
			layout_popmenus_share_wechat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetworkState.isNetworkAvailable(MainApplication.getInstance())){
						// The title is the model name plus a suffix, and modelUrl is the link that
						// is shared.
						ShareManager.getInstance().shareToPlatform(ActivityMovableTemplate.this, "Wechat", modelName+"模板", "将模板下载并打印后即可书写",
								modelUrl, "", false, false, true, null);
								}else {
								ToastUtils.showResIdWithDuration(ActivityMovableTemplate.this, R.string.network_bad, ToastUtils.defaultDuration);
								}
								delDialog.dismiss();
								}
								});
						layout_popmenus_share_qqfriend.setOnClickListener(new View.OnClickListener() {
				
								@Override
								public void onClick(View v) {
								if(NetworkState.isNetworkAvailable(MainApplication.getInstance())){
								// The QQ share uses the same title, text and modelUrl as the
								// WeChat share.
								ShareManager.getInstance().shareToQq(ActivityMovableTemplate.this, false, modelName+"模板", 
									"将模板下载并打印后即可书写", null, modelUrl, false, 
									true,new StringListener());
										}else {
										ToastUtils.showResIdWithDuration(ActivityMovableTemplate.this, R.string.network_bad, ToastUtils.defaultDuration);
										}
										delDialog.dismiss();
									}
								});
						text_menu_share_cancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								delDialog.dismiss();
								}
								});
				// Makes the back key close the share dialog as well as the cancel text.
				delDialog.setCancelable(true);
				delDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true unconditionally, overriding the base activity's hook.
	 */
	@Override
	public boolean isOpenSlidingToClose() {
		return true;
	}

}
