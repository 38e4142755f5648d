/*
 * Drives the capture screen for one handwritten font: it shows template pages of 16 characters
 * each in a pager, lets the user photograph pages, generate the font, share or email the template,
 * and switch to the full 6886-character set. onCreate wraps the window in a swipe-to-close layout,
 * registers PageTakenReceiver, reads the FontItem extra in initData, picks a page count, builds
 * pages in initDataForView and finally positions the pager in locationCurrentSelect. The fields
 * totalPageNum, currentPage, hadWriten, target, choiceGen, inputTTF and newCodeTable are shared by
 * every path; newCodeTable also picks FontDbHelper3 or UserFontDatabase. Bus events (onEvent
 * methods), page-taken broadcasts and the background TTF download all recount and rebuild the
 * pages through initDataForView. initView must run before initData, and initSlidingMenu before any
 * call that touches fragment.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.createrttf.camera.bean.PageItem;
import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.applysign.FontSaleAgreementActivity;
import com.dalnezo.makefont.applysign.view.AgreementAllowTipsDialog;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.base.widget.sliding.SlidingToCloseLayout;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commview.CommonViewPager;
import com.dalnezo.makefont.commview.LoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.FontLogic;
import com.dalnezo.makefont.createrttf.FontOperationCallback;
import com.dalnezo.makefont.createrttf.cameraevent.FadePageTransformer;
import com.dalnezo.makefont.createrttf.commpaylogic.CreateFontHelper;
import com.dalnezo.makefont.createrttf.commpaylogic.SignAlertChangeFontNameDialog;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.htmlshow.HtmlShowActivty;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.model.EmptyBean;
import com.dalnezo.makefont.model.FlagBean;
import com.dalnezo.makefont.model.KeyValueBean;
import com.dalnezo.makefont.model.PairBean;
import com.dalnezo.makefont.model.RequestBean;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.personal.ActivityEditInfoChangeEmail;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.dalnezo.makefont.sliding.SlidingMenu;
import com.dalnezo.makefont.sliding.app.SlidingFragmentActivity;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.dalnezo.makefont.util.IoUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ZipUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ActivityCameraDetail extends SlidingFragmentActivity implements View.OnClickListener {

	/**
	 * Request code for the email-editing screen, started by mGetEmailListener when the user has no
	 * email on file.
	 */
	public static final int REQUEST_CODE_DOWNLOAD_TEMPLATE = 3;
	/**
	 * Side-menu fragment created in initSlidingMenu; cameraLiberalize and the event handlers call
	 * it without a null check, so they rely on initSlidingMenu having run.
	 */
	private CameraMenuFragment fragment;
	/**
	 * Registered in onCreate before initData can fail and finish, and unregistered in onDestroy.
	 */
	private PageTakenReceiver mReceiveBroadCast;
	private RelativeLayout titleRL;
	private RelativeLayout leftBackRL;
	private TextView titleContentTV;
	private FontItem fontItem;
	public int mFontID;
	/**
	 * Server flag read from upSc; when it equals "1" the pages cover the full 6886-character set
	 * instead of the stage target.
	 */
	public String choiceGen;
	/**
	 * Count of characters already written for this font, read from the database picked by
	 * newCodeTable and refreshed after each page broadcast.
	 */
	public int hadWriten;
	/**
	 * True once a TTF sample has been imported; it forces the full character set and TTF mode on
	 * the adapter.
	 */
	public boolean inputTTF;
	/**
	 * Page count of the current stage; it is also the row limit when loading page status in
	 * initDataForView.
	 */
	public int totalPageNum;
	/**
	 * Goal character count; initData resets any value other than 100 to 100.
	 */
	public int target;
	/**
	 * Worked page counts for the old code table, which breaks a page after char 775 and at 898:
	 * 775 chars give 48 full pages plus 7 leftovers, so 49 pages; 776..898 adds 7 full pages plus
	 * 11, so 8; total 57.
	 */
	private static final int DEFAULT_MAX_PAGES = 57;
	/**
	 * The new code table also breaks at 100, 300 and 500, so 898 chars give 7 + 13 + 13 + 25 = 58
	 * pages, one more than the old table.
	 */
	private static final int DEFAULT_MAX_PAGES_NEW = 58;
	/**
	 * 301..500 is 200 chars, which gives 12 full pages plus 8, so 13 pages; added to 20 this makes
	 * 33.
	 */
	private static final int DEFAULT_MAX_PAGES_500 = 33;
	/**
	 * 101..300 is 200 chars, which gives 12 full pages plus 8, so 13 pages; added to the first 7
	 * this makes 20.
	 */
	private static final int DEFAULT_MAX_PAGES_300 = 20;
	/**
	 * 100 chars at 16 per page give 6 full pages plus 4 leftovers, so 7 pages.
	 */
	private static final int DEFAULT_MAX_PAGES_100 = 7;
	/**
	 * 899..1851 is 953 chars, which gives 59 full pages plus 9, so 60 pages; 57 + 60 = 117.
	 */
	private static final int DEFAULT_MAX_PAGES_1851 = 117;
	/**
	 * Same 60 extra pages on top of the new table's 58, so 118.
	 */
	private static final int DEFAULT_MAX_PAGES_1851_NEW = 118;
	/**
	 * 1852..6886 is 5035 chars, which gives 314 full pages plus 11, so 315 pages; 117 + 315 = 432.
	 */
	private static final int DEFAULT_MAX_PAGES_6886 = 432;
	/**
	 * 118 + 315 = 433 for the new table.
	 */
	private static final int DEFAULT_MAX_PAGES_6886_NEW = 433;
	private RelativeLayout rightSharedRL;
	public static String sSmallPicUrl;

	public static boolean bPhoneNumHasVerified = false;
	private CommonViewPager singlePagePreVP;
	private CameraPagerAdapter pageAdapter;
	/**
	 * Zero-based pager index; freshTitleDesc shows it plus one.
	 */
	private int currentPage = 0;
	private TextView currentPageTV;
	private TextView currentStagePagesTV;
	private RelativeLayout helpRL;
	private String mFontName;
	private SlidingToCloseLayout slidingPaneLayout;
	private LinearLayout bottomBarLL;
	private RelativeLayout guidePagesRL;
	private RelativeLayout takePicRL;
	private RelativeLayout generateFontRL;
	private Button getFont;
	private String ttfState;
	private View singleFixTV;
	private TextView pageFixTV;
	private View guideOneRL;
	private View guideTwoRL;
	private ImageView leftMoveIV;
	private ImageView rightMoveIV;
	/**
	 * Character handed to the adapter by freshViewByPageNum; freshSingleCameraView clears it to an
	 * empty string.
	 */
	private String fontChar;
	private int userID;
	/**
	 * Zip file downloaded by downloadFile, named "<fontName>-<fontId>.zip" in the download
	 * directory.
	 */
	private String filePath;
	/**
	 * Extracted TTF path, "<fontName>-<fontId>.ttf"; downAndInputTTF checks it to skip
	 * downloading, and the adapter gets it as its sample.
	 */
	private String fileDest;
	/**
	 * Download percentage; with integer division it only exceeds 99 once down reaches total.
	 */
	private int progress;
	// 标志位，标志该字是否是新版字库
	public boolean newCodeTable;
	/**
	 * Set in initData from isHaveTtf equal to "1", and in onCreate when ttfState is "3"; onDestroy
	 * resets it.
	 */
	public boolean isEnoughInputTTF;
	// 服务器模板的下载地址
	private String modeURL;
	/**
	 * Page status rows loaded in initDataForView, limited to totalPageNum, and handed to the menu
	 * fragment after each page broadcast.
	 */
	public ArrayList<PageItem> mPageStatusList;
	/**
	 * Broadcast action PageTakenReceiver listens for; the intent is expected to carry a "pagenum"
	 * string extra.
	 */
	public static final String Action_On_Page_Taken = "com.dalnezo.makefont.ON_PAGE_TAKEN";
	/**
	 * Kept so that a rename event can push the new name into the helper that is creating the font.
	 */
	private CreateFontHelper mCreateFontHelper;
	/**
	 * Page index to jump to after the generate choice is made; showBigChoice sets it and the
	 * RequestBean and FlagBean handlers read it.
	 */
	private int currentIndex;
	/**
	 * Zoom value from the FontItem; initData replaces null with an empty string.
	 */
	public static String sZoom_Param;
	/**
	 * Built in initAnimation, which onCreate calls before initSlidingMenu hands it to the menu.
	 */
	private SlidingMenu.SlidingCanvasTransformer mTransformer;

	/**
	 * 根据完成的字数，计算该阶段总页数
	 * @param num 该阶段总字数
	 */
	private void calculateCurrentStatePages(int num) {
		// Maps a stage character count to its page count; for 898, 1851 and 6886 the new table
		// gets one more page, and unknown counts fall back to the 898 values.
		switch (num) {
			case 100:
				totalPageNum = DEFAULT_MAX_PAGES_100;
				break;
			case 300:
				totalPageNum = DEFAULT_MAX_PAGES_300;
				break;
			case 500:
				totalPageNum = DEFAULT_MAX_PAGES_500;
				break;
			case 898:
				if (newCodeTable) {
					totalPageNum = DEFAULT_MAX_PAGES_NEW;
				} else {
					totalPageNum = DEFAULT_MAX_PAGES;
				}
				break;
			case 1851:
				if (newCodeTable) {
					totalPageNum = DEFAULT_MAX_PAGES_1851_NEW;
				} else {
					totalPageNum = DEFAULT_MAX_PAGES_1851;
				}
				break;
			case 6886:
				if (newCodeTable) {
					totalPageNum = DEFAULT_MAX_PAGES_6886_NEW;
				} else {
					totalPageNum = DEFAULT_MAX_PAGES_6886;
				}
				break;

			default:
				if (newCodeTable) {
					totalPageNum = DEFAULT_MAX_PAGES_NEW;
				} else {
					totalPageNum = DEFAULT_MAX_PAGES;
				}
				break;
		}
	}

	// 开放全部页（6886字）
	private void cameraLiberalize() {
		// Opens the full set: sets the 6886 page count, rebuilds the pages and updates the menu,
		// so the fragment must already exist.
		if (newCodeTable) {
			totalPageNum = DEFAULT_MAX_PAGES_6886_NEW;
			currentStagePagesTV.setText(String.valueOf(DEFAULT_MAX_PAGES_6886_NEW));
		} else {
			totalPageNum = DEFAULT_MAX_PAGES_6886;
			currentStagePagesTV.setText(String.valueOf(DEFAULT_MAX_PAGES_6886));
		}
		initDataForView(userID, 6886);
		fragment.refreshProgress();
		fragment.setupMenuData(6886);
	}

	private void freshTitleDesc(int currentPage) {
		// Shows the one-based page number together with the stage total.
		currentPageTV.setText(String.valueOf(currentPage + 1));
		currentStagePagesTV.setText(String.valueOf(totalPageNum));
	}

	/**
	 * Fetches the share URL for the template and caches it in modeURL, so later share clicks open
	 * the dialog without a request.
	 */
	private void gainModeDownURL() {
		if (NetworkState.isNetworkAvailable(this)) {
			// The loading dialog is dismissed in both callbacks, whichever one runs.
			LoadingDialog.getInstance().show(this, "", false, true, null, null);
			// 向服务器请求临摹模板的下载地址
			FontRepository.getInstance().fetchShareUrl(mFontID, new ResultCallback<String>() {
				@Override
				public void onSuccess(String response) {
					LoadingDialog.getInstance().dismiss();
					modeURL = response;
					showSharedDialog();
				}

				@Override
				public void onFailure(String error) {
					LoadingDialog.getInstance().dismiss();
					ToastUtils.showResIdWithDuration(ActivityCameraDetail.this, R.string.network_bad,
							ToastUtils.defaultShortDuration);
				}
			});
		} else {
			// 无网络连接的情况
			ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);

		}
	}

	/**
	 * Looks up the font's TTF zip URL and starts downloadFile; isFirstDown is passed through as
	 * its success flag, and true skips the import dialog and menu refresh.
	 */
	private void getDownloadUrlFromServer(final boolean isFirstDown) {
		if (NetworkState.isNetworkAvailable(this)) {
			LoadingDialog.getInstance().show(this, "", false, true, null, null);
			FontRepository.getInstance().fetchFontById(mFontID + "", new ResultCallback<FontItem>() {
				@Override
				public void onSuccess(FontItem entity) {
					LoadingDialog.getInstance().dismiss();
					String fontUrl = entity.getTtfPath();
					// 获取后开始下载
					downloadFile(fontUrl, isFirstDown);
				}

				@Override
				public void onFailure(String error) {
					LoadingDialog.getInstance().dismiss();
					ToastUtils.showResIdWithDuration(ActivityCameraDetail.this, R.string.network_bad,
														ToastUtils.defaultDuration);
				}
			});
		} else {
			// 无网络连接
			ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
		}
	}

	@SuppressLint("NewApi")
	private void hideVirtualGuideBar() {
		// Hides the navigation bar in immersive mode; onResume calls this again so the bar stays
		// hidden after returning to the screen.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// 隐藏导航栏（沉浸模式）
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		window.setAttributes(params);
	}

	/**
	 * 初始化侧滑动画
	 */
	private void initAnimation() {
		// Scales the menu canvas around its centre from 0.75 when closed to 1.0 when open; at
		// percentOpen 0.5 the scale is 0.875.
		mTransformer = new SlidingMenu.SlidingCanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.scale((float) (percentOpen * 0.25 + 0.75), (float) (percentOpen * 0.25 + 0.75),
						canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		};
	}

	/**
	 * Copies the FontItem extra into fields, syncs the generate choice and import state with local
	 * prefs, counts written characters and sets the page count; returning false makes onCreate
	 * finish.
	 */
	private boolean initData() {
		userID = UserSession.getInstance().getUserId();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fontItem = (FontItem) getIntent().getSerializableExtra("font_info");
			if (fontItem == null) {
				return false;
			}
			// Only the string "1" marks the new code table.
			newCodeTable = "1".equals(fontItem.isNewFont);
			mFontID = Integer.valueOf(fontItem.getFontId());
			mFontName = fontItem.fontName;
			sSmallPicUrl = fontItem.getSmallImagePath();
			sZoom_Param = fontItem.zoom;
			if (sZoom_Param == null) {
				sZoom_Param = "";
			}
			choiceGen = fontItem.upSc;
			ttfState = fontItem.status;
			String choiceGenHeZi = null;
			// If the server says no choice yet but the local pref says "1", that choice is adopted
			// and sent to the server again.
			if ("0".equalsIgnoreCase(choiceGen)) {
				choiceGenHeZi = ConfigPrefs.getString(this, "choice_gen_mark_3_7_0" + mFontID, "0");
				if ("1".equalsIgnoreCase(choiceGenHeZi)) {
					choiceGen = choiceGenHeZi;
					updateGenStateChoiceMain();
					// Setting this pref stops PageTakenReceiver from showing the generate prompt
					// for this font.
					ConfigPrefs.putBoolean(this, "camera_show_choice_3_7_0" + mFontID, true);
				}
			} else {
				ConfigPrefs.putBoolean(this, "camera_show_choice_3_7_0" + mFontID, true);
			}

			if (!CharSequenceUtil.isEmpty(fontItem.isHaveTtf) && "1".equals(fontItem.isHaveTtf)) {
				isEnoughInputTTF = true;
			} else {
				isEnoughInputTTF = false;
			}
			titleContentTV.setText(mFontName);// 更新标题
			// The first guide shows once per font; after that the page hint shows until a camera
			// click clears its pref.
			if (!ConfigPrefs.getBoolean(this, "is_camera_assistant_showed" + mFontID, false)) {
				guideOneRL.setVisibility(View.VISIBLE);
			} else if (ConfigPrefs.getBoolean(this, "single_page_camera_3_7_0", true)) {
				guideOneRL.setVisibility(View.GONE);
				pageFixTV.setVisibility(View.VISIBLE);
			}
			// An empty ttfIsInput counts as not imported.
			if (!CharSequenceUtil.isEmpty(fontItem.ttfIsInput)) {
				inputTTF = "1".equalsIgnoreCase(fontItem.ttfIsInput);
				if (inputTTF) {
					ConfigPrefs.putBoolean(this, "camera_show_choice_3_7_0" + mFontID, true);
				}
			} else {
				inputTTF = false;
			}
			// Falls back to the local record of an earlier import, and sends the import state to
			// the server again.
			if (!inputTTF) {
				inputTTF = ConfigPrefs.getBoolean(this, mFontID + "upload_input_camera_3_7_0", false);
				if (inputTTF) {
					uploadInputTtfState();
					ConfigPrefs.putBoolean(this, "camera_show_choice_3_7_0" + mFontID, true);
				}
			}
			// 获取该字体已经完成了多少个字
			if (newCodeTable) {
				hadWriten = FontDbHelper3.getInstance().countWrittenChars(userID, mFontID);
			} else {
				hadWriten = UserFontDatabase.getInstance().countWritten(userID, mFontID);
			}
			// An empty goal parses as 0; any goal other than 100 is reset to 100 and sent to the
			// server, so target is 100 from here on.
			target = CharSequenceUtil.isEmpty(fontItem.goalCount) ? 0 : Integer.parseInt(fontItem.goalCount);
			if (target != 100) {
				target = 100;
				updateTargetToServer(100);
			}
			// Full set: 433 or 432 pages, the same values as the 6886 constants.
			if (inputTTF || "1".equalsIgnoreCase(choiceGen)) {
				if (newCodeTable) {
					totalPageNum = 433;
				} else {
					totalPageNum = 432;
				}
			} else {
				calculateCurrentStatePages(target);
			}
			currentStagePagesTV.setText(String.valueOf(totalPageNum));
			// For font name "A" and id 5 the paths end in "A-5.zip" and "A-5.ttf" inside the
			// download directory.
			String ttfName = mFontName + "-" + mFontID + ".zip";
			fileDest = UserConfig.getInstance().getDownloadTTFDirPath() + mFontName + "-" + mFontID + ".ttf";
			filePath = UserConfig.getInstance().getDownloadTTFDirPath() + ttfName;
		}
		return true;

	}

	/**
	 * Makes sure the per-user, per-font tables exist, loads page status rows and up to
	 * currentPages characters, splits them into pages and feeds them to the pager; currentPages is
	 * a character count, not a page count.
	 */
	private void initDataForView(int userId, int currentPages) {
		LogUtil.logWarning("qHp", "initDataForView target = " + currentPages);
		if (newCodeTable) {
			// 如果没有该字体的表，就先创建表格
			if (!FontDbHelper3.getInstance().tableExists("tb_ttf_chars_info_" + userID + "_" + mFontID)) {
				// 创建表格
				FontDbHelper3.getInstance().createCharTable(userID, mFontID);
			}
			// 如果没有该字体的页表，就创建页表
			if (!FontDbHelper3.getInstance().tableExists("tb_ttf_page_info_" + userID + "_" + mFontID)) {
				// 创建表格
				FontDbHelper3.getInstance().createPageTable(userID, mFontID);
			}
		} else {
			// 如果没有该字体的表，就先创建表格
			boolean isTableExist = UserFontDatabase.getInstance().tableExists(
					"tb_usercreatedfontcharsinfo_" + userID + "_" + mFontID);
			// Same lazy creation for the old-table layout, under different table names.
			if (!isTableExist) {
				// 创建表格
				UserFontDatabase.getInstance().createCharsTable(userID, mFontID);
			}
			// 如果没有该字体的页表，就创建页表
			isTableExist = UserFontDatabase.getInstance().tableExists(
					"tb_usercreatedfont_page_info_" + userID + "_" + mFontID);
			if (!isTableExist) {
				// 创建表格
				UserFontDatabase.getInstance().createPageTable(userID, mFontID);
			}
		}

		// The empty list is replaced at once by the database result.
		mPageStatusList = new ArrayList<>();
		if (newCodeTable) {
			mPageStatusList = FontDbHelper3.getInstance().getPagesLimited(userId, mFontID, totalPageNum);
		} else {
			mPageStatusList = UserFontDatabase.getInstance().getPageInfoList(userId, mFontID, totalPageNum);
		}
		List<ArrayList<FontInfo>> pageInfo = new ArrayList<>();
		// 创建页图片集
		ArrayList<FontInfo> pageImg = new ArrayList<>();
		ArrayList<FontInfo> fontInfoList;
		if (newCodeTable) {
			fontInfoList = FontDbHelper3.getInstance().getCharsLimited(userID, mFontID, currentPages);
		} else {
			fontInfoList = UserFontDatabase.getInstance().getCharInfoList(userID, mFontID, currentPages);
		}
		// Number of characters in the page being filled; it resets whenever a page is closed.
		int temp = 0;
		if (newCodeTable) {
			// 按阶段和每页16个字分页
			for (int i = 0; i < fontInfoList.size(); i++) {
				pageImg.add(fontInfoList.get(i));
				temp++;
				// The continue skips the 16-count check, so a boundary that falls on a multiple of
				// 16 adds only one page.
				if ((i + 1) == 100 || (i + 1) == 300 || (i + 1) == 500) {
					pageInfo.add(pageImg);
					pageImg = new ArrayList<>();
					temp = 0;
					continue;
				}
				if (temp % 16 == 0) {
					// 当temp累加够16个字的时候，就新建一页
					pageInfo.add(pageImg);
					// 重新创建一页（16个汉字为一页）
					pageImg = new ArrayList<>();
					temp = 0;
				} else if ((i + 1) == 898 || (i + 1) == 1851 || (i + 1) == 6886) {
					pageInfo.add(pageImg);
					// 重新创建一页（16个汉字为一页）
					pageImg = new ArrayList<>();
					temp = 0;
				}
			}
		} else {
			// The old table has no 100/300/500 breaks; it breaks after the 775th char instead.
			for (int i = 0; i < fontInfoList.size(); i++) {
				pageImg.add(fontInfoList.get(i));
				temp++;
				// 当累计到第775个字的时候，新建一页
				if (i == 774) {
					pageInfo.add(pageImg);
					pageImg = new ArrayList<>();
					temp = 0;
					continue;
				} else if (temp % 16 == 0) {
					// 当temp累加够16个字的时候，就新建一页
					pageInfo.add(pageImg);
					// 重新创建一页（16个汉字为一页）
					pageImg = new ArrayList<>();
					temp = 0;
				} else if ((i + 1) == 898 || (i + 1) == 1851 || (i + 1) == 6886) {
					pageInfo.add(pageImg);
					// 重新创建一页（16个汉字为一页）
					pageImg = new ArrayList<>();
					temp = 0;
				}
			}
		}

		// The adapter is built once with the current inputTTF and fileDest; later calls only swap
		// its pages, so TTF mode is switched on separately through enableTtfMode.
		if (pageAdapter == null) {
			// 将各页的字集合传递给适配器
			pageAdapter = new CameraPagerAdapter(this, newCodeTable, pageInfo, mFontID, inputTTF, fileDest);
			singlePagePreVP.setAdapter(pageAdapter);
		} else {
			pageAdapter.setPages(pageInfo);
			pageAdapter.notifyDataSetChanged();
			singlePagePreVP.invalidate();
		}
		singlePagePreVP.setPageTransformer(true, new FadePageTransformer());
		// Tracks the selected page and allows swipe-back only on the first page, so swipes on
		// later pages turn pages instead of closing the screen.
		singlePagePreVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int paramInt) {
			}

			@Override
			public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				freshTitleDesc(position);
				setAllowSwipeBackOld(currentPage == 0);
			}
		});
		// Clearing both image caches makes page images load again after a new capture.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		singlePagePreVP.setCurrentItem(currentPage);
		pageAdapter.notifyDataSetChanged();
	}

	private void initListener() {
		leftBackRL.setOnClickListener(this);
		rightSharedRL.setOnClickListener(this);
		helpRL.setOnClickListener(this);
		guidePagesRL.setOnClickListener(this);
		takePicRL.setOnClickListener(this);
		generateFontRL.setOnClickListener(this);
		guideOneRL.setOnClickListener(this);
		guideTwoRL.setOnClickListener(this);
	}

	/**
	 * Moves the window's content under a SlidingToCloseLayout: a blank view sits at index 0 and
	 * the old content at index 1, and closing the panel finishes with a fade.
	 */
	private void initSlideBackClose() {
		slidingPaneLayout = new SlidingToCloseLayout(this);
		slidingPaneLayout.setPanelSlideListener(new SlidingToCloseLayout.PanelSlideListener() {
			@Override
			public void onPanelClosed(View panel) {
				finish();
				overridePendingTransition(R.anim.fast_alpha_in, R.anim.alpha_out);
			}
		});
		// 设置滑动后，下层的背景颜色
		slidingPaneLayout.setSliderFadeColor(0);
		// 添加一个用于监听事件的空白View
		View blankView = new View(this);
		blankView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		slidingPaneLayout.addView(blankView, 0);
		// 取出当前Activity的顶层布局
		ViewGroup decorChild = (ViewGroup) getWindow().getDecorView();
		ViewGroup decorChild2 = (ViewGroup) decorChild.getChildAt(0);
		// 防止滑动关闭后，上上一个界面有残影
		decorChild2.setBackgroundColor(this.getResources().getColor(android.R.color.white));
		// 把顶层布局从DecorView中移除
		decorChild.removeView(decorChild2);
		// 把slidingPaneLayout添加到DecorView中
		decorChild.addView(slidingPaneLayout);
		// 设置slidingPaneLayout的内容界面
		slidingPaneLayout.addView(decorChild2, 1);
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initSlidingMenu() {
		// Commits the menu fragment into menu_frame and sets up the sliding menu; its listeners
		// restore the title and bottom bars that the page-guide click hid, hide the keyboard once
		// closed and refresh progress once opened.
		fragment = new CameraMenuFragment();
		setBehindContentView(R.layout.menu_frame_left);

		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.menu_frame, fragment);
		transaction.commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setMode(0);
		sm.setShadowWidthRes(R.dimen.width_20);
		sm.setShadowDrawable(null);
		sm.setBehindOffsetRes(R.dimen.width_80);
		sm.setFadeDegree(0.8f);
		sm.setTouchModeAbove(2);
		sm.setBehindScrollScale(0.2f);
		sm.setBehindCanvasTransformer(mTransformer);
		sm.setOnCloseListener(new SlidingMenu.OnSlidingCloseListener() {
			@Override
			public void onClose() {
				titleRL.setVisibility(View.VISIBLE);
				bottomBarLL.setVisibility(View.VISIBLE);
			}
		});
		sm.setOnClosedListener(new SlidingMenu.OnSlidingClosedListener() {
			@Override
			public void onClosed() {
				try {
					// Any failure while hiding the keyboard is caught and only logged.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(singlePagePreVP.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		sm.setOnOpenedListener(new SlidingMenu.OnSlidingOpenedListener() {
			@Override
			public void onOpened() {
				if (fragment != null) {
					fragment.refreshProgress();
				}
			}
		});
	}

	/**
	 * Must run before initData, which writes to the title, the guide views, the page hint and the
	 * page-total text.
	 */
	private void initView() {
		titleRL = findViewById(R.id.title_rl);
		leftBackRL = findViewById(R.id.head_left_layout);
		titleContentTV = findViewById(R.id.head_name_text);
		rightSharedRL = findViewById(R.id.head_right_layout);
		singlePagePreVP = findViewById(R.id.camera_page_view_vp);
		// Keeps one page on each side of the current page alive.
		singlePagePreVP.setOffscreenPageLimit(1);
		currentPageTV = findViewById(R.id.current_page_show_tv);
		currentStagePagesTV = findViewById(R.id.current_stage_all_pages_tv);
		helpRL = findViewById(R.id.help_rl);
		bottomBarLL = findViewById(R.id.ll_bottom);
		guidePagesRL = findViewById(R.id.guide_pages_rl);
		takePicRL = findViewById(R.id.take_pic_rl);
		generateFontRL = findViewById(R.id.generate_font_rl);
		getFont = findViewById(R.id.get_font);
		singleFixTV = findViewById(R.id.single_fix_tv);
		pageFixTV = findViewById(R.id.page_fix_tv);
		guideOneRL = findViewById(R.id.guide_rl_one);
		guideTwoRL = findViewById(R.id.guide_rl_two);
		leftMoveIV = findViewById(R.id.left_move_iv);
		rightMoveIV = findViewById(R.id.right_move_iv);
	}

	// 根据数据库存的字体，定位当前页数位置
	private void locationCurrentSelect() {
		String firstColumnName;
		if (newCodeTable) {
			firstColumnName = FontDbHelper3.getInstance().getFirstPageName(UserSession.getInstance().getUserId(), mFontID);
		} else {
			firstColumnName = UserFontDatabase.getInstance().getFirstPageIndex(UserSession.getInstance().getUserId(), mFontID);
		}

		// 没有查到页码时，定位到该阶段的最后一页
		if ("".equalsIgnoreCase(firstColumnName)) {
			// initData forces target to 100, so in practice an empty value gives index 6, the
			// seventh page.
			switch (target) {
				case 100:
					// 显示第7页
					currentPage = DEFAULT_MAX_PAGES_100 - 1;
					break;
				case 300:
					// 显示第20页
					currentPage = DEFAULT_MAX_PAGES_300 - 1;
					break;
				case 500:
					// 显示第33页
					currentPage = DEFAULT_MAX_PAGES_500 - 1;
					break;
				case 898:
					if (newCodeTable) {
						currentPage = DEFAULT_MAX_PAGES_NEW - 1;
					} else {
						currentPage = DEFAULT_MAX_PAGES - 1;
					}
					break;
				case 1851:
					if (newCodeTable) {
						currentPage = DEFAULT_MAX_PAGES_1851_NEW - 1;
					} else {
						currentPage = DEFAULT_MAX_PAGES_1851 - 1;
					}
					break;

				case 6886:
					if (newCodeTable) {
						currentPage = DEFAULT_MAX_PAGES_6886_NEW - 1;
					} else {
						currentPage = DEFAULT_MAX_PAGES_6886 - 1;
					}
					break;

				default:
					currentPage = DEFAULT_MAX_PAGES;
					break;
			}
		} else {
			// For example "3" selects index 2.
			currentPage = Integer.parseInt(firstColumnName) - 1;
		}
		// Passing false toggles the sliding menu before refreshing.
		freshViewByPageNum(false);
		if (fragment != null) {
			fragment.refreshProgress();
		}
	}

	/**
	 * Permission-dialog callback; the camera opens only when permission was granted.
	 */
	private void startCameraIfAllowed(boolean success) {
		if (success) {
			startCameraTake();
		}
	}

	/**
	 * The label changes only when the goal is reached and ttfState is set: "1" shows the
	 * in-progress label and "3" the failure label, while "0", "2" and other values keep the
	 * default.
	 */
	private void setGetFontBtnState(String state) {
		if (hadWriten >= target && !CharSequenceUtil.isEmpty(state)) {
			int type = -1;
			switch (state) {
				case "0":
					type = 1;
					break;
				case "1":
					type = 3;
					break;
				case "2":
					type = 2;
					break;
				case "3":
					type = 4;
					break;
			}
			switch (type) {
				case 3:
					getFont.setText("生成中...");
					break;
				case 4:
					getFont.setText("生成失败");
					break;

				default:
					getFont.setText("生成字体");
					break;
			}
		} else {
			getFont.setText("生成字体");
		}
	}

	// 用户拍满，弹出生成框询问
	private void showBigChoice(int target) {
		switch (target) {
			case 100:
				currentIndex = 7;
				break;
			case 300:
				currentIndex = 20;
				break;
			case 500:
				currentIndex = 33;
				break;
			case 898:
				if (newCodeTable) {
					currentIndex = 58;
				} else {
					currentIndex = 57;
				}
				break;
			case 1851:
				if (newCodeTable) {
					currentIndex = 118;
				} else {
					currentIndex = 117;
				}
				break;
			case 6886:
				currentIndex = currentPage;
				break;

			default:
				if (newCodeTable) {
					currentIndex = 58;
				} else {
					currentIndex = 57;
				}
				break;
		}
		// Passing true here, unlike the false passed from the generate button, starts creation
		// from the stage-complete prompt.
		mCreateFontHelper = new CreateFontHelper(this, 1, mFontID + "", mFontName);
		mCreateFontHelper.startCreateWithNewMode(true, !newCodeTable);

	}

	/**
	 * 引导页,移动
	 */
	private void showGuideAnimation() {
		// Runs one-second horizontal animations on both arrow images in opposite directions;
		// fillAfter keeps them at their end position.
		guideTwoRL.setVisibility(View.VISIBLE);
		int[] leftMove = new int[2];
		leftMoveIV.getLocationOnScreen(leftMove);
		TranslateAnimation left2Right = new TranslateAnimation(leftMove[0] + 50, leftMove[0], leftMove[1], leftMove[1]);
		left2Right.setDuration(1000);
		left2Right.setFillAfter(true);
		leftMoveIV.startAnimation(left2Right);

		int[] rightMove = new int[2];
		rightMoveIV.getLocationOnScreen(rightMove);
		TranslateAnimation right2Left = new TranslateAnimation(rightMove[0] - 50, rightMove[0], rightMove[1], rightMove[1]);
		right2Left.setDuration(1000);
		right2Left.setFillAfter(true);
		rightMoveIV.startAnimation(right2Left);
	}

	// 导入TTF成功后的提示框
	private void showLoadTTFSuccessDialog() {
		// The count shown is hadWriten at the time the dialog is built.
		String message = "共导入6886个字\r\n其中包括您书写的" + hadWriten + "字";
		CommonDialog dialog = new CommonDialog();
		dialog.setTitle(R.string.tip_dlg_title)
				.setMessage(message)
				.setPositiveButton(1, "我知道了")
				.setOnClickListener(new BaseDialog.ClickListener() {
					@Override
					public void onClick(int which) {
						// Confirming is the only way out of this non-cancelable dialog, and it
						// also sends the import state to the server.
						if (which == 1) {
							LoadingDialog.getInstance().dismiss();
							uploadInputTtfState();
						}
					}
				})
				.setCancelAble(false);
		dialog.show(this);
	}

	/**
	 * 通知服务器用户选择的合字
	 */
	private void updateGenStateChoiceMain() {
		// The callback sets choiceGen and the local pref to "1" whether or not the call succeeded,
		// then posts an EmptyBean refresh.
		FontLogic.getInstance().updateGenStateChoice(mFontID + "", new FontOperationCallback() {
			@Override
			public void onGenStateResult(boolean success, CommRequestResponse result) {
				super.onGenStateResult(success, result);
				choiceGen = "1";
				ConfigPrefs.putString(ActivityCameraDetail.this, "choice_gen_mark_3_7_0" + mFontID, "1");
				AppConstants.isInitialized = true;
				EventHelper.eventPost(new EmptyBean());
			}
		});
	}

	/**
	 * 更新目标字数到服务器
	 *
	 * @param target 更新数量
	 */
	private void updateTargetToServer(int target) {
		// Offline calls send nothing; the refresh event is posted only when the server reports
		// success.
		if (NetworkState.isNetworkAvailable(this)) {
			FontLogic.getInstance().uploadGoalNum(mFontID + "", target + "", new FontOperationCallback() {
				@Override
				public void onGoalNumResult(boolean success, CommRequestResponse result) {
					super.onGoalNumResult(success, result);
					if (success && result != null && result.isSuccess()) {
						AppConstants.isInitialized = true;
						EventHelper.eventPost(new EmptyBean());
					}
				}
			});
		}
	}

	// 上传ttf导入成功后状态
	private void uploadInputTtfState() {
		// The local pref is written whether or not the upload succeeded; initData reads it to
		// treat the font as imported.
		FontLogic.getInstance().uploadInputTtf(mFontID + "", new FontOperationCallback() {
			@Override
			public void onUploadInputTtfResult(boolean success, CommRequestResponse result) {
				super.onUploadInputTtfResult(success, result);
				ConfigPrefs.putBoolean(ActivityCameraDetail.this, mFontID + "upload_input_camera_3_7_0", true);
			}
		});
	}

	/**
	 * Reuses an existing non-empty TTF file instead of downloading it; otherwise it fetches the
	 * URL and downloads. A false success shows the import dialog, posts a refresh and updates the
	 * menu; onCreate passes true and runs before initSlidingMenu, and only the false path touches
	 * fragment.
	 */
	public void downAndInputTTF(boolean success) {
		File checkFile = new File(fileDest);
		if (!checkFile.exists() || checkFile.length() <= 0) {
			getDownloadUrlFromServer(success);

		} else {
			inputTTF = true;// 不需要下载了,标志位变为导入成功
			calculateCurrentStatePages(6886);
			initDataForView(userID, 6886);
			// The adapter is set again so the pager rebuilds its views with the full set.
			singlePagePreVP.setAdapter(pageAdapter);
			singlePagePreVP.setCurrentItem(currentPage);
			pageAdapter.enableTtfMode();
			pageAdapter.setSampleUrl(fileDest);
			if (newCodeTable) {
				currentStagePagesTV.setText(String.valueOf(433));
			} else {
				currentStagePagesTV.setText(String.valueOf(432));
			}
			if (!success) {
				AppConstants.isInitialized = true;
				EventHelper.eventPost(new EmptyBean());
				ConfigPrefs.putBoolean(ActivityCameraDetail.this, mFontID + "upload_input_camera_3_7_0", true);
				showLoadTTFSuccessDialog();
				fragment.setupMenuData(6886);
				fragment.refreshProgress();
			}
		}
	}

	/**
	 * Runs the download on a new thread: it streams the zip into filePath, extracts it, renames
	 * the first extracted file to fileDest and then switches the UI to TTF mode on the main
	 * thread.
	 */
	public void downloadFile(final String fontUrl, final boolean success) {
		LoadingDialog.getInstance().show(this, "", false, true, null, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[1024 * 4];
				RandomAccessFile raf = null;
				InputStream ins = null;
				HttpURLConnection httpCon = null;
				try {
					URL url = new URL(fontUrl);
					httpCon = (HttpURLConnection) url.openConnection();
					// Sends a Referer header, with a 15 s connect timeout and a 30 s read timeout.
					httpCon.setRequestProperty("Referer", "https://zz.fontapp.example");
					httpCon.setConnectTimeout(15000);
					httpCon.setReadTimeout(30000);
					httpCon.connect();
					// 创建目录文件
					File fontDir = new File(UserConfig.getInstance().getDownloadTTFDirPath());
					if (!fontDir.exists()) {
						boolean result = fontDir.mkdirs();
						LogUtil.logError(ActivityCameraDetail.class.getSimpleName(), "downloadFile mkdirs:" + result);
					}
					// 创建二进制文件
					raf = new RandomAccessFile(filePath, "rwd");
					// 下载
					ins = httpCon.getInputStream();
					int total = httpCon.getContentLength();
					int len = 0, down = 0;
					progress = 0;
					// With an unknown length (total <= 0) the loop runs once more after end of
					// stream; that pass sets total to down, so progress becomes 100 and extraction
					// starts, and the next check exits because total is now positive.
					while ((len = ins.read(buffer)) != -1 || (total <= 0 && down > 0)) {
						if (len == -1) {
							// 长度未知时，读完即视为下载完成
							total = down;
						} else {
							raf.write(buffer, 0, len);
							down += len;
						}
						// While the length is unknown, total is -1 and progress stays negative, so
						// extraction waits for the final pass.
						progress = down * 100 / total;
						if (progress > 99) {
							try {
								// 解压到目录文件夹中去
								File[] fileZipArray = ZipUtils.extractZipPath(filePath,
										UserConfig.getInstance().getDownloadTTFDirPath(), "", true);
								// 将解压出的文件重命名为目标字体文件
								if (fileZipArray != null && fileZipArray.length > 0) {
									File des_file = new File(fileDest);
									File old_file = fileZipArray[0];
									// This rename flag is scoped to the if block; the later
									// success check on the UI thread reads the method parameter.
									boolean success = old_file.renameTo(des_file);
									LogUtil.logError(ActivityCameraDetail.class.getSimpleName(), "downloadFile renameTo:" + success);
								}
								// UI changes run on the main thread and repeat the local-file
								// branch of downAndInputTTF, then close the loading dialog.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										inputTTF = true;
										calculateCurrentStatePages(6886);
										initDataForView(userID, 6886);
										singlePagePreVP.setAdapter(pageAdapter);
										singlePagePreVP.setCurrentItem(currentPage);
										pageAdapter.enableTtfMode();
										pageAdapter.setSampleUrl(fileDest);
										pageAdapter.notifyDataSetChanged();
										if (newCodeTable) {
											currentStagePagesTV.setText(String.valueOf(433));
										} else {
											currentStagePagesTV.setText(String.valueOf(432));
										}
										if (!success) {
											AppConstants.isInitialized = true;
											EventHelper.eventPost(new EmptyBean());
											ConfigPrefs.putBoolean(ActivityCameraDetail.this, mFontID + "upload_input_camera_3_7_0", true);
											showLoadTTFSuccessDialog();
											fragment.setupMenuData(6886);
											fragment.refreshProgress();
										}
										LoadingDialog.getInstance().dismiss();
									}
								});

							} catch (net.lingala.zip4j.exception.ZipException e) {
								// 解压过程中出了问题
								e.printStackTrace();
								// A zip error only closes the loading dialog, while other
								// exceptions also show the network toast.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										LoadingDialog.getInstance().dismiss();
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingDialog.getInstance().dismiss();
							ToastUtils.showResIdWithDuration(ActivityCameraDetail.this, R.string.network_bad,
									ToastUtils.defaultDuration);
						}
					});
				} finally {
					// Both streams are closed and the connection dropped on every path.
					IoUtils.closeQuietly(raf);
					IoUtils.closeQuietly(ins);
					if (httpCon != null) {
						httpCon.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Hides the single-character hint for good through its pref, clears the selected character and
	 * refreshes without toggling the menu.
	 */
	public void freshSingleCameraView() {
		singleFixTV.setVisibility(View.GONE);
		ConfigPrefs.putBoolean(ActivityCameraDetail.this, "single_font_camera_3_7_0", false);
		setSelectedFontChar("");
		freshViewByPageNum(true);
	}

	/**
	 * Jumps to currentPage and repaints with the selected character; when isSelect is false it
	 * also toggles the sliding menu.
	 */
	public void freshViewByPageNum(boolean isSelect) {
		if (!isSelect) {
			toggle();
		}
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		singlePagePreVP.setCurrentItem(currentPage);
		pageAdapter.setSelectedChar(fontChar);
		pageAdapter.notifyDataSetChanged();
		freshTitleDesc(currentPage);
	}


	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	/**
	 * Finishes with a slide-out-right animation.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to back, the two guide steps, the page menu, the camera,
		// generation, sharing and help.
		switch (v.getId()) {
			case R.id.head_left_layout:
				finish();
				overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
				break;
			case R.id.guide_rl_one:
				// The per-font pref stops the first guide from showing again, then the second
				// guide animates.
				ConfigPrefs.putBoolean(this, "is_camera_assistant_showed" + mFontID, true);
				guideOneRL.setVisibility(View.GONE);
				showGuideAnimation();
				break;
			case R.id.guide_rl_two:
				guideTwoRL.setVisibility(View.GONE);
				if (ConfigPrefs.getBoolean(this, "single_page_camera_3_7_0", true)) {
					pageFixTV.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.guide_pages_rl:
				// The bars are hidden while the menu opens; the menu's close listener makes them
				// visible again.
				titleRL.setVisibility(View.INVISIBLE);
				bottomBarLL.setVisibility(View.INVISIBLE);
				toggle();
				break;
			case R.id.take_pic_rl:
				// Fast clicks and offline state stop the camera request; the page hint is
				// dismissed even if permission is later refused.
				if (SystemUtil.isFastClick()) {
					return;
				}
				if (!NetworkState.isNetworkAvailable(this)) {
					ToastUtils.showResIdWithDuration(ActivityCameraDetail.this, R.string.network_bad,
							ToastUtils.defaultShortDuration);
					return;
				}
				PermissionDialogHelper.requestPermission(ActivityCameraDetail.this, "请授予拍照权限", "需要通过您的相机扫描字稿", this::startCameraIfAllowed,
						Manifest.permission.CAMERA);
				ConfigPrefs.putBoolean(ActivityCameraDetail.this, "single_page_camera_3_7_0", false);
				pageFixTV.setVisibility(View.GONE);
				break;
			case R.id.generate_font_rl:
				// A tap while the label reads as in progress does nothing.
				if ("生成中...".equals(getFont.getText().toString())) {
					// 字体生成中
					return;
				}
				AnalyticsEvents.reportEvent(this, null, 59);
				if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
					ToastUtils.showResIdWithDuration(ActivityCameraDetail.this, R.string.network_bad,
							ToastUtils.defaultDuration);
					return;
				}
				// Generation needs at least one scanned character.
				if (hadWriten == 0) {
					ToastUtils.showWithDuration(ActivityCameraDetail.this, "您还未扫描成功任意字~", ToastUtils.defaultDuration);
					return;
				}
				mCreateFontHelper = new CreateFontHelper(this, 1, mFontID + "", mFontName);
				mCreateFontHelper.startCreateWithNewMode(false, !newCodeTable);
				break;
			case R.id.head_right_layout:
				//进行分享
				if (SystemUtil.isFastClick()) {
					return;
				}
				// The cached URL must be longer than one character to skip the request.
				if (modeURL != null && modeURL.length() > 1) {
					showSharedDialog();
				} else {
					// 向后台请求模板地址
					gainModeDownURL();
				}
				break;

			case R.id.help_rl:
				//帮助
				AnalyticsEvents.reportEvent(this, null, 64);
				Intent intentHelp = new Intent(this, HtmlShowActivty.class);
				intentHelp.putExtra("url", "https://zz.fontapp.example/help/help/help.html");
				// The help page is opened for a result with request code 10001.
				startActivityForResult(intentHelp, 10001);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initSlideBackClose runs before super.onCreate, right after the no-title request, so the
		// sliding layout already wraps the decor content when the menu base class and
		// setContentView run.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initSlideBackClose();
		super.onCreate(savedInstanceState);

		// Finishes any draft-detail or public-detail screens still on the activity stack.
		if (ActivityStack.isRunning(FontDraftDetailActivity.class)) {
			ActivityStack.finishMatching(FontDraftDetailActivity.class);
		}
		if (ActivityStack.isRunning(FontDetailPublicActivity.class)) {
			ActivityStack.finishMatching(FontDetailPublicActivity.class);
		}
		setContentView(R.layout.activity_font_create_camera_detail);
		// 注册广播接收器对象
		mReceiveBroadCast = new PageTakenReceiver();
		// 创建广播过滤器
		IntentFilter filter = new IntentFilter();
		filter.addAction(Action_On_Page_Taken);
		// 注册广播
		registerReceiver(mReceiveBroadCast, filter);
		hideVirtualGuideBar();
		initView();
		// 获取intent中封装的过来的字体
		if (!initData()) {
			ToastUtils.showText("数据错误");
			finish();
			return;
		}
		initListener();
		// An imported font uses the local TTF or downloads it; fonts with ttfState "2", "3" or "5"
		// skip the generate prompt.
		if (inputTTF) {
			downAndInputTTF(true);
		} else {
			if (ttfState != null && ("2".equalsIgnoreCase(ttfState) || "3".equalsIgnoreCase(ttfState)
					|| "5".equalsIgnoreCase(ttfState))) {
				ConfigPrefs.putBoolean(this, "camera_show_choice_3_7_0" + mFontID, true);
				if ("3".equalsIgnoreCase(ttfState)) {
					isEnoughInputTTF = true;
				}
			}
		}
		initAnimation();
		initSlidingMenu();
		// For fonts created before 4.7.3, the full set opens if more than the target is written,
		// or if the total differs from the distinct count within the target; if the counts match,
		// the full set opens only at exactly 100 with the choice already made.
		if (StringUtils.compareVersions(fontItem.createVersion, "4.7.3") < 0) {
			// 旧字体，先判断已写字数是否超出目标
			if (hadWriten > target) {
				// 已写字数超出目标，直接开放全部页
				cameraLiberalize();
				if (choiceGen.equalsIgnoreCase("0")) {
					choiceGen = "1";
					updateGenStateChoiceMain();
				}
			} else {
				int numCount = FontDbHelper3.getInstance().countWrittenDistinct(userID + "", fontItem.getFontId(), target + "");
				LogUtil.logWarning("qHp", "hadWriten = " + hadWriten + "   hadWrittenFront100 = " + numCount);
				// 与去重后的已写字数比较
				if (hadWriten == numCount) {
					// With both counts at 100 and choiceGen "1" the full set opens; otherwise only
					// the stage pages are built.
					if (numCount == 100 && choiceGen.equalsIgnoreCase("1")) {
						cameraLiberalize();
					} else {
						initDataForView(userID, target);
					}
				} else {
					cameraLiberalize();
				}
			}
		} else {
			// 这里表示使用 合字或者样本文字
			if (inputTTF || "1".equalsIgnoreCase(choiceGen)) {
				initDataForView(userID, 6886);
			} else {
				initDataForView(userID, target);
			}
		}
		// Reaching the goal with no choice made shows the prompt; going past it makes the choice
		// automatically and opens the full set.
		if (hadWriten == target && "0".equalsIgnoreCase(choiceGen)) {
			showBigChoice(target);
		} else if (hadWriten > target && "0".equalsIgnoreCase(choiceGen)) {
			updateGenStateChoiceMain();
			cameraLiberalize();
		}

		// Runs last because it needs the adapter and the menu fragment.
		locationCurrentSelect();
		setGetFontBtnState(ttfState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any loading dialog still shown and cancels pending image loads.
		LoadingDialog.getInstance().dismiss();
		ImageLoaderHelper.getInstance().cancelLoading();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is guarded.
		try {
			// 反注册广播接收器
			if (mReceiveBroadCast != null) {
				unregisterReceiver(mReceiveBroadCast);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isEnoughInputTTF = false;
	}

	/**
	 * Handles the RequestBean event: it records the choice, opens the full set, jumps to the page
	 * stored by showBigChoice and refreshes the button and menu.
	 */
	public void onEvent(RequestBean stateBean) {
		updateGenStateChoiceMain();
		if (newCodeTable) {
			totalPageNum = DEFAULT_MAX_PAGES_6886_NEW;
			currentStagePagesTV.setText(String.valueOf(DEFAULT_MAX_PAGES_6886_NEW));
		} else {
			totalPageNum = DEFAULT_MAX_PAGES_6886;
			currentStagePagesTV.setText(String.valueOf(DEFAULT_MAX_PAGES_6886));
		}
		initDataForView(userID, 6886);
		choiceGen = "1";
		fragment.refreshProgress();
		currentPage = currentIndex;
		singlePagePreVP.setCurrentItem(currentPage);
		freshTitleDesc(currentPage);
		setGetFontBtnState(ttfState);
		fragment.setupMenuData(6886);
	}

	public void onEventMainThread(MessageEventRefresh event) {
		try {
			// Only type 9 events for this font id update the button, and only when the state
			// actually changed.
			if (event.getType() == 9) {
				if (("" + mFontID).equals(event.getZiku_id())) {
					if (ttfState == null || !ttfState.equals(event.getZiku_state())) {
						ttfState = event.getZiku_state();
						setGetFontBtnState(ttfState);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent for later getIntent calls; initData is not run again here.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home item opens or closes the sliding menu.
				toggle();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Main-thread part of the email flow: it closes the loading dialog that mGetEmailListener left
	 * open and reports success or failure in a non-cancelable dialog.
	 */
	public void onPDFEmailSent_QsThread_1(CommonResponse response) {
		LoadingDialog.getInstance().dismiss();

		if (response != null && response.isResponseOK()) {
			CommonDialog dialog = new CommonDialog();
			dialog.setTitle(R.string.tip_dlg_title)
					.setMessage("已把模板文件发送到您邮箱，请注意查收。\n我的资料中可以修改邮箱地址")
					.setPositiveButton(1, "确定")
					.setOnClickListener(new BaseDialog.ClickListener() {
						@Override
						public void onClick(int which) {
							if (which == 1) {
								ToastUtils.showWithDuration(ActivityCameraDetail.this, "发送成功，去下载并打印吧", ToastUtils.defaultDuration);
							}
						}
					})
					.setCancelAble(false);
			dialog.show(this);
		} else {
			CommonDialog dialog = new CommonDialog();
			dialog.setTitle(R.string.tip_title)
					.setMessage("模板发送失败，请重新尝试")
					.setPositiveButton(1, "好的")
					.setCancelAble(false);
			dialog.show(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideVirtualGuideBar();
	}

	/**
	 * Blocking call made from the HTTP thread by SendPdfTask; any exception is passed on as a null
	 * response, which shows the failure dialog.
	 */
	public void sendPDFByEmail_QsThread_0(String fontId, String mail) {
		try {
			FontApi mApiService = HttpClient.createService(FontApi.class);
			CommonResponse response = HttpClient.executeRequest(mApiService.sendFontTemplate(fontId, mail));
			onPDFEmailSent(response);
		} catch (Exception e) {
			e.printStackTrace();
			onPDFEmailSent(null);
		}
	}

	/**
	 * 设置是否允许滑动返回
	 *
	 * @param isEdgeSlide flag.
	 */
	public void setAllowSwipeBackOld(boolean isEdgeSlide) {
		// The sliding layout is created in initSlideBackClose, so this is a no-op before it
		// exists.
		if (slidingPaneLayout != null) {
			slidingPaneLayout.setAllowSlidingBack(isEdgeSlide);
		}
	}

	/**
	 * Also updates swipe-back, which stays allowed only on the first page.
	 */
	public void setCurrentPage(int page) {
		currentPage = page;
		setAllowSwipeBackOld(currentPage == 0);
	}

	public void setSelectedFontChar(String keyChar) {
		fontChar = keyChar;
	}

	/**
	 * Shows a bottom-anchored, full-size, non-cancelable share sheet with email, WeChat and QQ
	 * options; each option closes it, and any exception while building it is only logged.
	 */
	protected void showSharedDialog() {
		try {
			// 点击分享弹出对话框
			LayoutInflater inflater = LayoutInflater.from(this);
			final Dialog shareDialog = new Dialog(this, R.style.dialog_theme);
			View shareDialogView = inflater.inflate(R.layout.font_show_share_template_layout, null);
			shareDialog.setContentView(shareDialogView);
			Window shareWindow = shareDialog.getWindow();
			if (shareWindow != null) {
				shareWindow.setWindowAnimations(R.style.dialog_theme); // 添加动画
				WindowManager.LayoutParams lp = shareWindow.getAttributes();
				lp.gravity = Gravity.BOTTOM;
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				shareWindow.setAttributes(lp);
			}

			// 发送到邮箱
			LinearLayout layout_share_email = (LinearLayout) shareDialogView
					.findViewById(R.id.layout_popmenus_share_email);
			// 微信
			LinearLayout layout_share_wechat = (LinearLayout) shareDialogView
					.findViewById(R.id.layout_popmenus_share_wechat);
			// QQ
			LinearLayout layout_share_qq = (LinearLayout) shareDialogView
					.findViewById(R.id.layout_popmenus_share_qqfriend);

			TextView btn_cancel = (TextView) shareDialogView.findViewById(R.id.text_menu_share_cancel);
			layout_share_email.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取用户邮箱，如果没有邮箱，需要填写信息
					if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
						LoadingDialog.getInstance().show(ActivityCameraDetail.this, "", false, false, null, null);
						PersonalRequests.getInstance().getUserDetailInfo(mGetEmailListener);
					} else {
						ToastUtils.showResIdWithDuration(ActivityCameraDetail.this, R.string.network_bad,
								ToastUtils.defaultDuration);
					}
					shareDialog.dismiss();
					AnalyticsEvents.reportEvent(ActivityCameraDetail.this, null, 49);
				}

			});

			// 分享微信
			layout_share_wechat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
						// WeChat and QQ both share the cached template URL in modeURL.
						ShareManager.getInstance().shareToPlatform(ActivityCameraDetail.this, "Wechat", mFontName + "模板", "将模板下载并打印后即可书写", modeURL, "",
								true, true, true, null);
					} else {
						ToastUtils.showResIdWithDuration(ActivityCameraDetail.this, R.string.network_bad,
								ToastUtils.defaultDuration);
					}
					shareDialog.dismiss();
				}
			});


			// 分享到QQ
			layout_share_qq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
						ShareManager.getInstance().shareToQq(ActivityCameraDetail.this, false, mFontName + "模板", "将模板下载并打印后即可书写", null, modeURL, false, true, new StringListener());
					} else {
						ToastUtils.showResIdWithDuration(ActivityCameraDetail.this, R.string.network_bad,
								ToastUtils.defaultDuration);
					}
					shareDialog.dismiss();
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});

			shareDialog.setCancelable(false);
			shareDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * 拍照
	 */
	public void startCameraTake_QsPermission_0() {
		// Opens the capture screen with the font, target, import and choice flags, the current
		// written count and a save path built for page "000".
		Intent intent = new Intent(this, ActivityCameraTakeTemplatePic.class);
		intent.putExtra("font_id", mFontID + "");
		intent.putExtra("font_name", mFontName);
		intent.putExtra("target", target);
		intent.putExtra("save_path", FontPaths.getCameraPageFile(mFontID + "", "000"));
		intent.putExtra("input_ttf", inputTTF);
		intent.putExtra("up_sc", choiceGen);
		// 如果新字体的话，就传 true。 旧字体的话，就传 false
		intent.putExtra("new_ziku", newCodeTable);
		//当前已写的字数
		intent.putExtra("had_written_num", hadWriten);
		startActivity(intent);
	}

	/**
	 * 处理重写或甄选的选择结果
	 */
	public void onEvent(FlagBean event) {
		// A true flag means rewrite: it is blocked by fast clicks or no network, sets choiceGen
		// before notifying the server and marks the prompt as shown. A false flag means selection
		// and skips those checks; both paths open the full set at currentIndex.
		if (event.flag) {
			//重置重写
			if (SystemUtil.isFastClick()) {
				return;
			}
			if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
				ToastUtils.showResIdWithDuration(ActivityCameraDetail.this, R.string.network_bad,
						ToastUtils.defaultDuration);
				return;
			}
			choiceGen = "1";
			updateGenStateChoiceMain();
			if (newCodeTable) {
				totalPageNum = DEFAULT_MAX_PAGES_6886_NEW;
				currentStagePagesTV.setText(String.valueOf(DEFAULT_MAX_PAGES_6886_NEW));
			} else {
				totalPageNum = DEFAULT_MAX_PAGES_6886;
				currentStagePagesTV.setText(String.valueOf(DEFAULT_MAX_PAGES_6886));
			}
			initDataForView(userID, 6886);
			fragment.refreshProgress();
			currentPage = currentIndex;
			singlePagePreVP.setCurrentItem(currentPage);
			freshTitleDesc(currentPage);
			fragment.setupMenuData(6886);
			setGetFontBtnState(ttfState);
			ConfigPrefs.putBoolean(this, "camera_show_choice_3_7_0" + mFontID, true);
			//埋点121 点击确定重写
			AnalyticsEvents.reportEvent(this, null, 121);
		} else {
			// 选择甄选
			updateGenStateChoiceMain();
			if (newCodeTable) {
				totalPageNum = DEFAULT_MAX_PAGES_6886_NEW;
				currentStagePagesTV.setText(String.valueOf(DEFAULT_MAX_PAGES_6886_NEW));
			} else {
				totalPageNum = DEFAULT_MAX_PAGES_6886;
				currentStagePagesTV.setText(String.valueOf(DEFAULT_MAX_PAGES_6886));
			}
			initDataForView(userID, 6886);
			choiceGen = "1";
			fragment.refreshProgress();
			currentPage = currentIndex;
			singlePagePreVP.setCurrentItem(currentPage);
			freshTitleDesc(currentPage);
			setGetFontBtnState(ttfState);
			fragment.setupMenuData(6886);
			//埋点122 点击选择甄选
			AnalyticsEvents.reportEvent(this, null, 122);

		}
	}


	// 字体名称修改
	public void onEvent(PairBean contentPair) {
		// first carries the font id as a string and second the new name; the title and any running
		// creation helper get the new name.
		if (String.valueOf(mFontID).equals(contentPair.first)) {
			mFontName = contentPair.second;
			fontItem.fontName = contentPair.second;
			titleContentTV.setText(contentPair.second);
			//同步修改mCreateFontHelper的字库名称
			if (mCreateFontHelper != null) {
				mCreateFontHelper.setFontName2(mFontName);
			}
		}
	}

	public void onEvent(KeyValueBean event) {
		// Value "1" offers home or keep writing; other values offer applying to sell or going
		// home.
		if ("1".equals(event.value)) {
			CommonDialog dialog = new CommonDialog();
			dialog.setTitle("字体制作申请成功")
					.setMessage(event.key)
					.setPositiveButton(0, "返回首页")
					.setNegativeButton(1, "继续书写更多字")
					.setOnClickListener(new BaseDialog.ClickListener() {
						@Override
						public void onClick(int which) {
							if (which == 0) {
								ActivityStack.finishAllExcept(ActivityMainNew.class);
							}
						}
					})
					.setCancelAble(false);
			dialog.show(this);
		} else {
			CommonDialog dialog = new CommonDialog();
			dialog.setTitle("字体制作申请成功")
					.setMessage(event.key)
					.setPositiveButton(0, "申请售卖")
					.setNegativeButton(1, "返回首页")
					.setOnClickListener(new BaseDialog.ClickListener() {
						@Override
						public void onClick(int which) {
							if (which == 0) {
								SignAlertChangeFontNameDialog d1 = new SignAlertChangeFontNameDialog();
								d1.setTitle("温馨提示").setFontName(mFontName).setFontId(mFontID + "")
										.setMessage("申请售卖后字体名称不可修改")
										.setPositiveButton(0, "不修改")
										.setNegativeButton(1, "修改")
										.setOnClickListener(new BaseDialog.ClickListener() {
											@Override
											public void onClick(int which) {
												// 0 opens the sale agreement directly; 999 first
												// shows a tip, and the agreement opens when that tip
												// is dismissed.
												if (which == 0) {
													Intent intent = new Intent(ActivityCameraDetail.this, FontSaleAgreementActivity.class);
													intent.putExtra("bk_font_id", String.valueOf(mFontID));
													intent.putExtra("bk_from_type", 1);
													intent.putExtra("bk_hide_tip", 1);
													startActivity(intent);
												} else if (which == 999) {
													//修改成功后弹出提示，关闭后进入售卖协议
													AgreementAllowTipsDialog d1 = new AgreementAllowTipsDialog();
													d1.setImage(R.drawable.ic_allow_orange);
													d1.setText("修改成功!");
													d1.setOnDismissListener(di -> {
														Intent intent = new Intent(ActivityCameraDetail.this, FontSaleAgreementActivity.class);
														intent.putExtra("bk_font_id", String.valueOf(mFontID));
														intent.putExtra("bk_from_type", 1);
														intent.putExtra("bk_hide_tip", 1);
														startActivity(intent);
													});
													d1.show(ActivityCameraDetail.this);
												}
											}
										})
										.setCancelAble(false);
								d1.show(ActivityCameraDetail.this);
								AnalyticsEvents.reportEvent(MainApplication.getInstance2(), null, 300);
							} else {
								//返回首页并埋点
								AnalyticsEvents.reportEvent(MainApplication.getInstance2(), null, 301);
								ActivityStack.finishAllExcept(ActivityMainNew.class);
							}
						}
					})
					.setCancelAble(false);
			dialog.show(this);
		}
	}

	/**
	 * Handles the user-detail result of the email option: it returns if the activity is gone, then
	 * on the UI thread sends the template, opens email editing or shows a failure dialog.
	 */
	private PersonalCallback mGetEmailListener = new PersonalCallback() {
		@Override
		public void onPersonalDetailInfo(final boolean result, final PersonalDetailInfo detail) {
			super.onPersonalDetailInfo(result, detail);
			if (!ActivityStack.isActivityAlive(ActivityCameraDetail.this)) {
				// 页面退出
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean dismiss = true;
					if (result && detail != null) {
						// 获得到信息
						if (detail.user_email != null && detail.user_email.length() > 0) {
							// 存在邮箱，发送模板
							sendPDFByEmail(mFontID + "", detail.user_email);
							// Leaves the loading dialog open; onPDFEmailSent_QsThread_1 closes it
							// once sending finishes.
							dismiss = false;
						} else {
							// 还未添加邮箱
							Intent intentEmail = new Intent(ActivityCameraDetail.this, ActivityEditInfoChangeEmail.class);
							intentEmail.putExtra("tag", "");
							startActivityForResult(intentEmail, REQUEST_CODE_DOWNLOAD_TEMPLATE);
						}
					} else {
						// 请求失败，提示
						CommonDialog dialog = new CommonDialog();
						dialog.setTitle(R.string.tip_dlg_title)
								.setMessage("个人信息获取失败，请稍候再进行查看")
								.setPositiveButton(1, "好的")
								.setCancelAble(false);
						dialog.show(ActivityCameraDetail.this);
					}
					if (dismiss) {
						LoadingDialog.getInstance().dismiss();
					}
				}
			});
		}
	};

	/**
	 * After each captured page it recounts written characters, may show the generate prompt,
	 * rebuilds the pages, jumps to the page named in the broadcast, updates the menu and posts a
	 * refresh; any exception is only logged.
	 */
	public class PageTakenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Action_On_Page_Taken.equals(intent.getAction())) {
				LogUtil.logWarning("", "切分完一页，更新列表");
				LogUtil.logWarning("qHp", "1");
				try {
					String currentPages = intent.getStringExtra("pagenum");
					if (newCodeTable) {
						hadWriten = FontDbHelper3.getInstance().countWrittenChars(userID, mFontID);
					} else {
						hadWriten = UserFontDatabase.getInstance().countWritten(userID, mFontID);
					}
					// The prompt shows only when the goal is reached exactly, the per-font pref is
					// unset, and no import or choice exists.
					if (hadWriten == target && !ConfigPrefs.getBoolean(ActivityCameraDetail.this, "camera_show_choice_3_7_0" + mFontID, false)) {
						if (!inputTTF && "0".equalsIgnoreCase(choiceGen)) {
							// 弹出生成框
							showBigChoice(target);
						}
					}

					LogUtil.logWarning("qHp", "2");
					int hasWrittenFront100Num = FontDbHelper3.getInstance().countWrittenDistinct(userID + "", fontItem.getFontId(), target + "");
					// If the total written differs from the distinct count within the target,
					// characters beyond the stage were written, so the full set is built.
					if (inputTTF || "1".equalsIgnoreCase(choiceGen) || hadWriten != hasWrittenFront100Num) {
						calculateCurrentStatePages(6886);
						initDataForView(userID, 6886);
					} else {
						initDataForView(userID, target);
					}
					LogUtil.logWarning("qHp", "3");
					// pagenum is one-based; "3" gives index 2.
					currentPage = Integer.parseInt(currentPages) - 1;
					freshTitleDesc(currentPage);
					// The adapter is set again so the pager recreates its views for the rebuilt
					// pages.
					singlePagePreVP.setAdapter(pageAdapter);
					singlePagePreVP.setCurrentItem(currentPage);
					if (fragment != null) {
						fragment.setPageStatusList(mPageStatusList);
						fragment.refreshProgress();
					}
					LogUtil.logWarning("qHp", "4");
					// The single-character hint shows until freshSingleCameraView clears its pref.
					if (ConfigPrefs.getBoolean(ActivityCameraDetail.this, "single_font_camera_3_7_0", true)) {
						singleFixTV.setVisibility(View.VISIBLE);
					}
					AppConstants.isInitialized = true;
					EventHelper.eventPost(new EmptyBean());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}


	@Override
	public void bindEventByQsPlugin() {
		// Registers five handlers with EventHelper, one each for MessageEventRefresh, RequestBean,
		// FlagBean, PairBean and KeyValueBean.
		EventHelper.register(this,
				new EventHandler[]{new CameraDetailMainThreadEventHandler(this, MessageEventRefresh.class),
				new CameraDetailCodeEventHandler(this, RequestBean.class),
				new CameraDetailBaseEventHandler(this, FlagBean.class),
				new CameraDetailFinishEventHandler(this, PairBean.class),
				new CameraDetailErrorEventHandler(this, KeyValueBean.class)});
	}

	public void startCameraTake() {
		String[] permission = new String[]{
				Manifest.permission.CAMERA,
		};
		// Opens the camera screen at once if permission is granted, otherwise requests it with
		// CameraDetailPermissionCallback.
		if (PermissionHelper.isPermissionGranted(permission)) {
			startCameraTake_QsPermission_0();
		} else {
			PermissionHelper.getInstance().startRequestPermission(new CameraDetailPermissionCallback(this), false, "未打开相应权限", permission);
		}
	}

	@Override
	public void unbindEventByQsPlugin() {
		// Removes every event registration made in bindEventByQsPlugin.
		EventHelper.unregister(this);
	}


	private void sendPDFByEmail(String fontId, String user_email) {
		//发送pdf格式的模板到绑定邮箱地址
		QsThreadPollHelper.runOnHttpThread(new SendPdfTask(this, fontId, user_email));
	}

	private void onPDFEmailSent(CommonResponse<Object> response) {
		// The response goes to CameraDetailEmailSentRunnable through QsThreadPollHelper.post.
		QsThreadPollHelper.post(new CameraDetailEmailSentRunnable(this, response));
	}

}
