/*
 * Runs a camera screen that scans a printed handwriting template page, cuts the characters out of
 * it and uploads them. SurfaceCallback opens and sizes the camera preview and lays out the corner
 * marker views. doTake then installs PreviewFrameCallback, which analyses at most one frame per
 * 500 ms. It asks the native ImageProcess for three locating points and a barcode, checks the
 * points against the markers, and decodes the barcode into a model id and page number. An accepted
 * page is saved, passed to onTakeOk for character extraction on a worker thread, and recorded by
 * updateDbAndLocalData, which leads to an UploadTask whose outcome arrives at uploadObserver.
 * Shared fields such as nPtArr, bRotate, w, h, mPageNumReally and the code lists carry one scan's
 * state between the preview, worker and UI threads.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.founder.jni.ImageProcess;
import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.PersonalFontCallback;
import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.api.PersonalFontCameraLogic;
import com.dalnezo.makefont.api.PersonalFontLogic;
import com.dalnezo.makefont.api.UserBindCallback;
import com.dalnezo.makefont.api.UserBindLogic;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.FirstExperienceTTFCreateBean;
import com.dalnezo.makefont.commbean.FontDetailBean;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commbean.ModelBean;
import com.dalnezo.makefont.commbean.ModelFontStateBean;
import com.dalnezo.makefont.commbean.MovableActiveList;
import com.dalnezo.makefont.commbean.MovableFontBean;
import com.dalnezo.makefont.commbean.PersonalFontCreateAliyunUploadPath;
import com.dalnezo.makefont.commbean.UserTelBindStateResult;
import com.dalnezo.makefont.model.EmptyBean;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.TwoButtonDialog;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;
import com.dalnezo.makefont.createrttf.camera.view.CameraScanAnim;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.htmlshow.ActivityAgreementJumpPhoneNumberH5Show;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.FontEventCallback;
import com.dalnezo.makefont.main.social.FontEventLogic;
import com.dalnezo.makefont.personal.ActivityForcedPhoneNumBinding;
import com.dalnezo.makefont.upload.UploadListener;
import com.dalnezo.makefont.upload.UploadTask;
import com.dalnezo.makefont.upload.UploadTaskQueue;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.CameraHelper;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.YuvConverter;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the preview-detail header and the gain-mode row, both wired
 * in initListener; the back arrow gets its own listener in init.
 */
public class ActivityPersonalFontCreateActiveTakePic extends BaseActivitySupport implements View.OnClickListener
{

	/**
	 * Opened in SurfaceCallback.surfaceCreated and released in surfaceDestroyed or onDestroy, each
	 * of which sets it back to null, so the null checks in stopTake and doTake skip a closed
	 * camera.
	 */
	public Camera camera;

	/**
	 * Action of the broadcast sent by refreshLocalTimeAndMainList, carrying the extras pagenum and
	 * bigpicurl.
	 */
	public static final String Action_On_Page_Taken = "com.dalnezo.makefont.ON_PAGE_TAKEN";

	private SurfaceView surfaceView;
	/**
	 * Preview size used to map screen positions into frame pixels; set by initSurfaceView and
	 * overwritten on every analysed frame from the frame built by CameraHelper.buildFrame, with
	 * its width and height swapped.
	 */
	private int width_camera, height_camera;

	/**
	 * Height in pixels of the red frame area set by initPointsPosition; showAnim passes it, minus
	 * a margin dimension, to the scan animation.
	 */
	private int heightScancer;

	private Camera.Parameters parameters = null;
	/**
	 * JPEG bytes of the last accepted frame, written to disk by afterAnalysisTitleBar.
	 */
	private byte[] bWritePic;
	/**
	 * Region codes returned by checkPointType; sort also uses them as indexes into the point array
	 * (code times two for x) and checkRTpoint as indexes into a split string.
	 */
	private static final int Tag_One = 0;
	private static final int Tag_Two = 1;
	private static final int Tag_Three = 2;
	private static final int Tag_Four = 3;

	/**
	 * The constant string is the monitor that startWaitingDialog and closeWaitingDialog lock on
	 * while creating or dismissing waitingDialog.
	 */
	public final static String SYNCHRONIZED = "synchronized";

	private int[] point0 = new int[2];
	private int[] point1 = new int[2];

	private int[] point2 = new int[2];

	/**
	 * Frame-pixel positions of the top-left, bottom-left and bottom-right marker views, computed
	 * by checkPoints; sortPoints accepts a detected point only when it lies at or beyond its
	 * marker origin and within mDistanceCamera of it.
	 */
	private int[] pointOri0 = new int[2];
	private int[] pointOri1 = new int[2];

	private int[] pointOri2 = new int[2];
	/**
	 * Side length in screen pixels of each marker view, set in initPointsPosition; mDistanceCamera
	 * is the same length scaled to frame pixels by checkPoints.
	 */
	private int mDistance = 0;
	private int mDistanceCamera = 0;

	/**
	 * Frames arriving less than 500 ms after the last analysed frame are dropped at the top of
	 * onPreviewFrame.
	 */
	private final static long MinTime = 500;
	private long mLastScanTimeMills = 0;

	public Vibrator mVb = null;

	/**
	 * After 100 analysed frames without a take, onPreviewFrame removes the preview callback and
	 * shows the tips dialog. frameCount is reset in the tips button handler and in onTakeOk. With
	 * the 500 ms throttle this takes at least 50 seconds.
	 */
	private int Max_time = 100;

	private int frameCount = 0;

	private ImageView sfvReplaceIv;
	private ImageView mImgLB;
	private ImageView mImgLT;
	private ImageView mImgRB;
	private ImageView mImgRT;

	private CameraScanAnim mAnimView;
	RelativeLayout rightPreView;
	private RelativeLayout gainModeRL;

	/**
	 * Stops the timeout tips dialog from opening twice; its button clears the flag again.
	 */
	private boolean isShowingAlert;

	// 当前预览帧的宽高
	int w, h;

	/**
	 * Created lazily by startWaitingDialog and reset to null by closeWaitingDialog.
	 */
	private MessageProgressDialog waitingDialog;
	private String mFontName;
	/**
	 * Selects the font-name branch in onBackOk, mServerListener and uploadObserver; onPreviewFrame
	 * sets it to false before handling located points.
	 */
	private boolean mIsFontNamePic;
	private String mStringChars;
	boolean mIsXiaoMiSix;

	/**
	 * Rotated NV21 frame of the current scan. The native extraction reads it on the worker thread,
	 * and most reject or retry paths set it to null.
	 */
	byte[] bRotate = null;
	int nCurrPageCharCount;
	/**
	 * One string of characters per template page, loaded through FontDbHelper2.getPageChars;
	 * ResetArray reads the entry at page number minus one.
	 */
	String[] mPageCharsArr;

	/**
	 * Set from the photobig path of a successful upload-path reply.
	 */
	private String mAliyunPagePath;

	public static final String TAG_Font_id = "font_id";
	public static final String TAG_Font_name = "font_name";
	public static final String TAG_Get_PointsInfo = "points_info";
	public static final String TAG_Get_pagenum = "page_num";
	public static final String TAG_page_num = "page_num";
	public static final String TAG_SavePath = "save_path";
	public static final String TAG_Get_PicPath = "save_path";
	/**
	 * Static, so it is shared by every instance of this activity; set true once the phone-binding
	 * check passes or the binding and agreement screens return.
	 */
	public static boolean bPhoneNumHasVerified;

	/**
	 * Last three decimal digits of the decoded barcode number, kept as a string: 12007 gives
	 * "007". Used in page file names, the remote page path and, parsed to 7, in ResetArray.
	 */
	String mPageNumReally;
	String mSavepath;
	String modelName;
	/**
	 * Models parsed from the modelInfo extra when no font and model were preselected;
	 * onPreviewFrame rejects a barcode whose model id is not among them.
	 */
	ArrayList<ModelBean> modelList;


	/**
	 * True while PreviewFrameCallback is installed; doTake installs a new callback only when it is
	 * false.
	 */
	private boolean isTaking;
	/**
	 * Each id is -1 when its extra is missing; userID comes from UserSession at the end of
	 * initData.
	 */
	int fontID, modelID, userID;
	private int actID;
	private String actName;

	/**
	 * Filled by ImageProcess.isDataEligible. Slots 0 to 5 hold the three locating points as x,y
	 * pairs, or -1 where nothing was found. onPreviewFrame copies the barcode position into slots
	 * 6 and 7.
	 */
	int[] nPtArr = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};

	//nPtArrBar：扫条码坐标数组
	int[] nPtArrBar = new int[]{-1, -1};

	/**
	 * Sixteen slots for one page. nInArr holds the code points to extract (positions 1..n for a
	 * font name) and -1 after them. After ImageProcess.imageProcess, an nOutArr slot other than -1
	 * marks a code that failed, as read by the update methods.
	 */
	int[] nInArr = new int[16];
	int[] nOutArr = new int[16];
	/**
	 * Failed and extracted characters, rebuilt by the update methods; splitCharString is posted
	 * with the page's split info in uploadObserver.
	 */
	private String unsplitCharString = "";
	private String splitCharString = "";

	ArrayList<String> uploadCodes = new ArrayList<>();  // 提取成功、待上传的字码
	private ArrayList<String> unsplitCodes = new ArrayList<>();  // 提取失败的字码
	private int completeCount;
	/**
	 * Latches one accepted frame: located points are processed only while it is false, and doTake
	 * clears it.
	 */
	private boolean isTakeOk;

	/**
	 * Sorted point string from sortPoints followed by the barcode x and y, handed to onBackOk.
	 */
	private String pointinfoall;
	Dialog chooseDialog;
	Dialog createDialog;
	private Dialog createTtfDialog;
	/**
	 * Zero-based page index set by refreshLocalTimeAndMainList and passed to the detail screen.
	 */
	private int currentPage;
	/**
	 * isSlected is true when both fontID and modelID came with the intent, and the scan then
	 * requires the barcode model to equal modelID. isFontCreate is set when the font state is
	 * anything other than "1".
	 */
	boolean isSlected = false, isFontCreate = false;

	/**
	 * Raw preview buffer of the accepted frame, passed on through onBackOk; the take methods only
	 * read its length to size the JPEG stream.
	 */
	private byte[] dataPic;
	/**
	 * Decoded freeze-frame shown in sfvReplaceIv; saveToSDCard uses it instead of the bytes it is
	 * given whenever it is set.
	 */
	private Bitmap mBmp;

	/**
	 * Lets callbacks open only one of the choose, create or create-TTF dialogs at a time; each of
	 * those dialogs clears it on dismiss.
	 */
	private boolean isDialogShow = false;
	/**
	 * Reply to getModelFontState from initFontStaus. State "1" runs checkFinishStatus, and any
	 * other state sets isFontCreate. A failed call or a missing state changes nothing.
	 */
	private FontCameraCallback fontStateListener = new FontCameraCallback()
	{
		@Override
		public void onFontStateResult(final boolean success, final ModelFontStateBean fontState)
		{
			super.onFontStateResult(success, fontState);
			// The reply can arrive after the activity has finished; returning here keeps the
			// handler away from its views.
			if (!ActivityStack.isActivityAlive(ActivityPersonalFontCreateActiveTakePic.this)) {
				return;
			}
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (success && fontState != null && fontState.state != null) {
						if ("1".equalsIgnoreCase(fontState.state)) {
							checkFinishStatus();
						} else {
							isFontCreate = true;
						}

					}
				}
			});

		}
	};

	/**
	 * Reply to getOwnerActiveFonts, which onPreviewFrame issues when no model was preselected. An
	 * empty list opens the create dialog and a non-empty one the font chooser. A failed call drops
	 * the frozen still, returns to the live preview and shows a network toast.
	 */
	FontCameraCallback fontListListener = new FontCameraCallback()
	{
		@Override
		public void onActiveFontsResult(final boolean success, final MovableActiveList activeList)
		{
			super.onActiveFontsResult(success, activeList);
			if (!ActivityStack.isActivityAlive(ActivityPersonalFontCreateActiveTakePic.this)) {
				return;
			}
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					closeWaitingDialog();
					if (success && activeList != null && activeList.data != null && activeList.data.size() >= 0) {
						if (activeList.data.size() == 0) {
							if (!isDialogShow) {
								isDialogShow = true;
								showCreateDialog();
							}
						} else {
							// A missing or empty modelName falls back to the model_name of the
							// first returned font.
							if ("".equalsIgnoreCase(modelName) || modelName == null) {
								modelName = activeList.data.get(0).model_name;
							}
							if (!isDialogShow) {
								isDialogShow = true;
								showChooseFontDialog(activeList.data);
							}
						}
						return;
					}
					bRotate = null;
					sfvReplaceIv.setImageBitmap(null);
					changeTheVisable(false);
					ToastUtils.showResIdWithDuration(ActivityPersonalFontCreateActiveTakePic.this, R.string.network_bad, ToastUtils.defaultShortDuration);
				}
			});

		}

	};

	/**
	 * Receives the result of createPersonalFont issued in ensureToCreateFontCameraMethod.
	 */
	PersonalFontCallback2 mListener = new CreateFontCallback(this);

	/**
	 * Reply to getAliyunUploadPath. A failed call or a non-zero result shows an error and resumes
	 * scanning. A zero result that carries both photobig and unzip paths builds an UploadTask for
	 * the page and starts the queue, whose outcome reaches uploadObserver.
	 */
	private PersonalFontCallback mServerListener = new PersonalFontCallback()
	{
		@Override
		public void onUploadPathResult(final boolean success, final PersonalFontCreateAliyunUploadPath uploadPath, final boolean showErrorTip)
		{
			if (!ActivityStack.isActivityAlive(ActivityPersonalFontCreateActiveTakePic.this))
			{
				return;
			}
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (success) {
						// A successful call without a body ends here, showing a tip only when
						// showErrorTip is set; the waiting dialog stays open.
						if (uploadPath == null) {
							if (showErrorTip) {
								ToastUtils.showResIdWithDuration(ActivityPersonalFontCreateActiveTakePic.this, R.string.personalfont_fontcreate_return_error, ToastUtils.defaultDuration);
								AnalyticsEvents.reportEvent(ActivityPersonalFontCreateActiveTakePic.this, null, 63);
							}
							return;
						}
						if (Integer.valueOf(uploadPath.result).intValue() != 0) { // != 0 就是失败
							closeWaitingDialog();
							ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
							AnalyticsEvents.reportEvent(ActivityPersonalFontCreateActiveTakePic.this, null, 63);
							changeTheVisable(false);
							doTake();
							showAnim(true);
						} else {
							// A missing photobig or unzip path ends the handler with no task
							// queued and the waiting dialog still open.
							if (uploadPath.photobig == null || uploadPath.photobig.length() <= 0)
							{
								return;
							}
							if (uploadPath.unzip == null || uploadPath.unzip.length() <= 0)
							{
								return;
							}
							mAliyunPagePath = uploadPath.photobig;
							UploadTask task = new UploadTask();
							task.setState(1);
							task.ownerId = UserSession.getInstance().getUserId();
							task.fontId = fontID;
							// localPicDir gets the on-device directory from FontPaths and
							// remotePicDir the server-returned path. pageLocalPath is the .tm file
							// written by saveToSDCard; pageRemotePath is the server path plus the
							// page number and ".jpg".
							task.pageLocalPath = mSavepath;
							// A font-name picture is read from the temp-names directory and sent
							// to the fontpic path; page characters are read from the camera-chars
							// directory and sent to the unzip path.
							if (mIsFontNamePic) {
								task.localPicDir = FontPaths.getTempNamesDir(fontID + "");
							} else {
								task.localPicDir = FontPaths.getCameraCharsDir(fontID + "");
							}

							if (mIsFontNamePic)
							{
								task.remotePicDir = uploadPath.fontpic;
							} else {
								task.remotePicDir = uploadPath.unzip;
							}

							task.pageRemotePath = uploadPath.photobig + mPageNumReally + ".jpg";

							if (mIsFontNamePic) {
								task.fontNameRemotePath = uploadPath.fontpic;
								task.fontNameLocalPath = FontPaths.getTempNamesDir(fontID + "") + fontID + ".png";
							}
							if (!mIsFontNamePic){
								// 将一页的所有字码由十六进制转为十进制
								for (int i = 0; i < uploadCodes.size(); i++){
									// Parses each hex code: "4E00" is stored as "19968".
									int code = Integer.parseInt(uploadCodes.get(i),16);
									task.pageNames.add(code+"");
								}
							}

							// processNext starts the upload right after the task is queued; the
							// result arrives at uploadObserver, registered in init.
							UploadTaskQueue.getInstance().addTask(task);
							UploadTaskQueue.getInstance().processNext();

						}
					} else {
						closeWaitingDialog();
						ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
						AnalyticsEvents.reportEvent(ActivityPersonalFontCreateActiveTakePic.this, null, 63);
						changeTheVisable(false);
						doTake();
						showAnim(true);
					}
				}
			});
		}
	};

	/**
	 * Receives the font-name and split-info posts made from uploadObserver.onSuccess.
	 */
	private PersonalFontCallback2 mServerUploadInfoListener = new UploadResultCallback(this);

	/**
	 * Reply to checkUserTelBind from the create-TTF dialog. An unbound phone opens the forced
	 * binding screen. A bound phone opens the agreement page when its dialog was not yet shown for
	 * this user and font, or otherwise requests updateExperience with a count of 48. Both screens
	 * use request code 10001 and come back through onActivityResult.
	 */
	private UserBindCallback bindTelListener = new UserBindCallback()
	{

		@Override
		public void onUserTelBindState(final boolean success, final UserTelBindStateResult bindState)
		{
			super.onUserTelBindState(success, bindState);
			if (!ActivityStack.isActivityAlive(ActivityPersonalFontCreateActiveTakePic.this))
			{
				return;
			}
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					closeWaitingDialog();
					if (success && bindState != null) {

						if (bindState != null) {
							if (createTtfDialog != null && createTtfDialog.isShowing()) {
								createTtfDialog.dismiss();
							}
							if (bindState.isNotBinded())
							{
								startActivityForResult(new Intent(ActivityPersonalFontCreateActiveTakePic.this, ActivityForcedPhoneNumBinding.class), 10001);
							} else {
								if (!PersonalFontConfig.getInstance().isAgreementDlgShown(userID, fontID)) {
									bPhoneNumHasVerified = true;
									Intent intent = new Intent(ActivityPersonalFontCreateActiveTakePic.this, ActivityAgreementJumpPhoneNumberH5Show.class).putExtra("fontID", fontID);
									startActivityForResult(intent, 10001);
								} else {
									bPhoneNumHasVerified = true;
									//更新体验数据
									PersonalFontLogic.getInstance().updateExperience(UserSession.getInstance().getUserId(), fontID, 48, mSetMakeModelTTFListener);
								}
							}
						} else {
							ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "无法验证手机号是否绑定，请稍候再试", ToastUtils.defaultDuration);
						}
					} else {
						ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "无法验证手机号是否绑定，请稍候再试", ToastUtils.defaultDuration);
					}
				}
			});
		}
	};

	/**
	 * Listener on the shared UploadTaskQueue. A failure resumes scanning on the UI thread. A
	 * success posts either the font-name picture or the page's split counts back to the server.
	 * Both paths then call FileUtils.deleteDir on the temp-names directory.
	 */
	private UploadListener uploadObserver = new UploadListener()
	{
		@Override
		public void onFailure(int code, int subCode, int progress, String msg)
		{
			LogUtil.logWarning("Aliyun Upload", "onFailure");
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					closeWaitingDialog();
					ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
					AnalyticsEvents.reportEvent(ActivityPersonalFontCreateActiveTakePic.this, null, 63);
					changeTheVisable(false);
					doTake();
					showAnim(true);
				}
			});
			FileUtils.deleteDir(new File(FontPaths.getTempNamesDir(fontID + "")), false);
		}

		@Override
		public void onSuccess(int taskid, int progress)
		{
			LogUtil.logWarning("Aliyun Upload", "onSuccess");
			if (mIsFontNamePic) {
				PersonalFontCameraLogic.getInstance().uploadCameraLocalFontnamePic(UserSession.getInstance().getUserId() + "",
						fontID + "", mServerUploadInfoListener);
			} else {
				// The first count posted is written + unwritten and the second is unwritten alone,
				// where unwritten is counted together with this page's uploadCodes; 30 and 12 post
				// "42" and "12".
				int written = FontDbHelper2.getInstance().countWritten(userID, fontID, modelID);
				int unwritten = FontDbHelper2.getInstance().countUnwritten(userID, fontID, modelID, uploadCodes);

				// 上传单页拆分结果
				PersonalFontCameraLogic.getInstance().postAliyunUploadSplitPicInfo(fontID + "", (written + unwritten) + "",
						unwritten + "", mPageNumReally, splitCharString, Boolean.TRUE, mServerUploadInfoListener);
			}
			LogUtil.logWarning("Aliyun Upload", "delFileDir");
			FileUtils.deleteDir(new File(FontPaths.getTempNamesDir(fontID + "")), false);
		}
	};

	/**
	 * Reply to updateExperience. Only a successful call with result 0 closes the create-TTF
	 * dialog, posts an EmptyBean event and shows a confirmation that cannot be cancelled; other
	 * replies are ignored.
	 */
	private PersonalFontCallback mSetMakeModelTTFListener = new PersonalFontCallback()
	{

		@Override
		public void onExperienceResult(final boolean success, final FirstExperienceTTFCreateBean experience)
		{

			if (!ActivityStack.isActivityAlive(ActivityPersonalFontCreateActiveTakePic.this))
			{
				return;
			}
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (success && experience != null && experience.result != null && Integer.valueOf(experience.result) == 0) {

						if (!ActivityStack.isActivityAlive(ActivityPersonalFontCreateActiveTakePic.this)) {
							return;
						}
						if (createTtfDialog != null) {
							createTtfDialog.dismiss();
						}
						EventHelper.eventPost(new EmptyBean());
						CommonDialog dialog = new CommonDialog();
						dialog.setTitle("字体制作申请成功")
								.setMessage("您的字体已开始制作，制作结果将以消息通知您，请您及时关注。")
								.setPositiveButton(1, "好的")
								.setCancelAble(false);

						dialog.show(ActivityPersonalFontCreateActiveTakePic.this);

					}
				}
			});
		}
	};

	/**
	 * Handles returns from the binding and agreement screens by their result code, not the request
	 * code. On 10000, if the agreement was already shown, it requests updateExperience with the
	 * stored character-record count, or else it opens the agreement screen. On 10001 it requests
	 * updateExperience with that count. Any other result code does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10000) {
			if (PersonalFontConfig.getInstance().isAgreementDlgShown(userID, fontID)) {

				bPhoneNumHasVerified = true;
				ArrayList<FontInfo> fontCharInfo = FontDbHelper2.getInstance().getFontCharRecords(userID, fontID, modelID);
				// Falls back to 48 when no records are stored; 37 stored records give 37.
				int count = 48;
				if (fontCharInfo != null && fontCharInfo.size() > 0) {
					count = fontCharInfo.size();
				}
				PersonalFontLogic.getInstance().updateExperience(UserSession.getInstance().getUserId(), fontID, count, mSetMakeModelTTFListener);

			} else {
				bPhoneNumHasVerified = true;
				Intent intent = new Intent(ActivityPersonalFontCreateActiveTakePic.this, ActivityAgreementJumpPhoneNumberH5Show.class).putExtra("fontID", fontID);
				startActivityForResult(intent, 10001);
			}
		} else if (resultCode == 10001) {
			int count = 48;
			ArrayList<FontInfo> fontCharInfo = FontDbHelper2.getInstance().getFontCharRecords(userID, fontID, modelID);
			if (fontCharInfo != null && fontCharInfo.size() > 0) {
				count = fontCharInfo.size();
			}
			PersonalFontLogic.getInstance().updateExperience(UserSession.getInstance().getUserId(), fontID, count, mSetMakeModelTTFListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_active_camera_take);
		// init runs after setContentView because it looks up views from that layout.
		init();

	}

	@Override
	protected void onDestroy()
	{
		closeWaitingDialog();
		// Removing uploadObserver from the shared queue keeps later uploads from calling into this
		// finished activity; the camera is released here only if surfaceDestroyed has not done so
		// already.
		UploadTaskQueue.getInstance().getListeners().remove(uploadObserver);
		ImageLoaderHelper.getInstance().clear();
		super.onDestroy();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SystemUtil.setFlymeLightStatusBar(ActivityPersonalFontCreateActiveTakePic.this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through onBackCanceled, so it stops the animation and frame analysis and
		// finishes with RESULT_CANCELED.
		onBackCanceled();
	}

	/**
	 * True when init opened the first-use tips dialog. Until its button is pressed, surfaceCreated
	 * does not start scanning and initPointsPosition does not start the animation.
	 */
	private boolean mShowAlertDlgFirst;

	/**
	 * Called on the UI thread after afterAnalysisTitleBar has saved the still; it sends control to
	 * the font-name or the page extraction flow according to mIsFontNamePic.
	 */
	public void onBackOk(String info, byte[] datapic)
	{
		if (!ActivityStack.isActivityAlive(this))
		{
			return;
		}
		if (mIsFontNamePic) {
			onTakeFontNameOk(info, datapic);
		} else {
			onTakeOk(info, datapic);
		}
	}

	public void onBackCanceled()
	{
		mAnimView.setRunning(false);
		stopTake();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		// The header opens the detail screen only after getFontDetailInfo returns info; the
		// gain-mode row opens the template screen for actID. initData hides both views when font
		// and model were preselected.
		if (v.getId() == R.id.head_right_layout) {

			if (NetworkState.isNetworkAvailable(this)) {
				FontEventLogic.getInstance().getFontDetailInfo(userID + "", fontID + "", new FontEventCallback()
				{
					@Override
					public void onFontDetail(boolean success, FontDetailBean detail)
					{
						super.onFontDetail(success, detail);
						if (success && detail != null && detail.getInfo() != null) {
							Intent intent = new Intent(ActivityPersonalFontCreateActiveTakePic.this, ActivityPersonalFontCreateActiveDetailNew.class);
							FontListItem bean = detail.getInfo();
							intent.putExtra("font_id", fontID);
							intent.putExtra("font_name", bean.ziku_name);
							intent.putExtra("zoom_param", "");
							intent.putExtra("modelID", modelID);
							intent.putExtra("modelName", modelName);
							intent.putExtra("actName", actName);
							intent.putExtra("split_pic_url", bean.smallpicurl);

							intent.putExtra("isTakePic", true);
							intent.putExtra("currentPage", currentPage);

							startActivity(intent);

						}
					}
				});

			} else {
				ToastUtils.showResIdWithDuration(ActivityPersonalFontCreateActiveTakePic.this, R.string.network_bad, ToastUtils.defaultShortDuration);
			}
		} else if (v.getId() == R.id.active_take_pic_gain_mode_rl) {
			startActivity(new Intent(ActivityPersonalFontCreateActiveTakePic.this, ActivityMovableTemplate.class).putExtra("actID", actID));
		}
	}

	private void checkPoints(boolean same)
	{
		// Runs only until pointOri0 holds positive values, so later frames reuse the first
		// mapping.
		if (pointOri0[0] > 0 && pointOri0[1] > 0) {
			return;
		}

		// With same false, positions are taken relative to the SurfaceView's on-screen origin.
		// With same true, ints stays at 0,0 and the screen width is the horizontal scale. Each
		// coordinate is multiplied before it is divided to keep integer precision: a marker 270 px
		// right of the origin, on a 1080 px surface with width_camera 720, maps to 270*720/1080 =
		// 180.
		int[] ints = new int[2];
		int w_sf = surfaceView.getWidth();
		if (!same) {
			surfaceView.getLocationOnScreen(ints);
		} else {
			w_sf = MainApplication.getInstance2().getScreenWidth();
		}

		int h_sf = surfaceView.getHeight();

		int[] ints1 = new int[2];
		mImgLT.getLocationOnScreen(ints1);
		pointOri0[0] = (ints1[0] - ints[0]) * width_camera / w_sf;
		pointOri0[1] = (ints1[1] - ints[1]) * height_camera / h_sf;

		int[] ints2 = new int[2];
		mImgLB.getLocationOnScreen(ints2);
		pointOri1[0] = (ints2[0] - ints[0]) * width_camera / w_sf;
		pointOri1[1] = (ints2[1] - ints[1]) * height_camera / h_sf;

		int[] ints3 = new int[2];
		mImgRB.getLocationOnScreen(ints3);
		pointOri2[0] = (ints3[0] - ints[0]) * width_camera / w_sf;
		pointOri2[1] = (ints3[1] - ints[1]) * height_camera / h_sf;

		// The tolerance is scaled by the width ratio only, and sortPoints also uses it for
		// vertical checks.
		mDistanceCamera = mDistance * width_camera / w_sf;

		LogUtil.logWarning("", "preview=" + width_camera + "  , " + height_camera);
		LogUtil.logWarning("", "pointOri0=" + pointOri0[0] + "  , " + pointOri0[1]);
		LogUtil.logWarning("", "pointOri1=" + pointOri1[0] + "  , " + pointOri1[1]);
		LogUtil.logWarning("", "pointOri2=" + pointOri2[0] + "  , " + pointOri2[1]);
		LogUtil.logWarning("", "mDistance=" + mDistance + "  mDistanceCamera=" + mDistanceCamera);
	}

	/***
	 * 按页码重置输入字码数组和输出数组
	 */

	private void ResetArray(int[] mInArray, int[] mOutList, int pageNum)
	{
		// pageNum is 1-based, so page 7 reads mPageCharsArr[6].
		String pageChars = mPageCharsArr[pageNum - 1];
		nCurrPageCharCount = pageChars.length();
		String[] arr = null;
		if (pageChars != null && pageChars.length() > 0) {
			String unicodeChars = StringUtils.toUnicodeEscape(pageChars);
			unicodeChars = unicodeChars.substring(2);  // remove leading "\\u"
			arr = unicodeChars.split("\\\\u");
		}

		// All 16 slots are rewritten: the input takes the page's code points followed by -1, and
		// every output slot is set to -1, the value the update methods read as not failed.
		for (int i = 0; i < mOutList.length; i++)
		{
			if (i < arr.length) {
				mInArray[i] = Integer.valueOf(arr[i], 16);
			} else { // no more pageChars
				mInArray[i] = -1;
			}
			mOutList[i] = -1;
		}
	}

	/***
	 * 按字体名长度重置输入数组和输出数组
	 */

	private void ResetFontnameArray(int[] mInArray, int[] mOutList, int pageNum)
	{
		// Input slots are character positions, not code points: a three-character name gives 1, 2,
		// 3 and then -1.
		nCurrPageCharCount = mFontName.length();
		for (int i = 0; i < mOutList.length; i++)
		{
			if (i < mFontName.length()) {
				mInArray[i] = i + 1;
			} else { // no more pageChars
				mInArray[i] = -1;
			}
			mOutList[i] = -1;
		}
	}

	@SuppressWarnings("static-access")
	private void init()
	{
		mVb = (Vibrator) ActivityPersonalFontCreateActiveTakePic.this.getApplication().getSystemService(Service.VIBRATOR_SERVICE);

		mAnimView = (CameraScanAnim) findViewById(R.id.zenClockSurface1);
		// Placing the animation surface on top with a transparent format lets the camera preview
		// show through it.
		mAnimView.setZOrderOnTop(true);
		mAnimView.getHolder().setFormat(PixelFormat.TRANSPARENT);

		mImgLT = (ImageView) findViewById(R.id.img_main_camera_pos_lt);
		mImgLB = (ImageView) findViewById(R.id.img_main_camera_pos_lb);
		mImgRB = (ImageView) findViewById(R.id.img_main_camera_pos_rb);
		mImgRT = (ImageView) findViewById(R.id.img_main_camera_pos_rt);

		rightPreView = (RelativeLayout) findViewById(R.id.head_right_layout);
		gainModeRL = (RelativeLayout) findViewById(R.id.active_take_pic_gain_mode_rl);

		// Clearing the shared queue's listeners before adding uploadObserver leaves this activity
		// as the only listener.
		UploadTaskQueue.getInstance().getListeners().clear();
		UploadTaskQueue.getInstance().getListeners().add(uploadObserver);

		// initData has to run before the tip check because that check reads fontID.
		initData();
		//每个字体的拍照指南提示
		if (!PersonalFontConfig.getInstance().isCameraTakeTipShown() && PersonalFontConfig.getInstance().isCameraFontFirst(UserSession.getInstance().getUserId(), fontID + "")) {
			// Clearing isFirstSnowTip here stops surfaceCreated from also showing the tip toast
			// while the tips dialog is up.
			mShowAlertDlgFirst = true;
			isFirstSnowTip = false;
			showAlert(false);
			PersonalFontConfig.getInstance().setCameraTakeTipShown();
		} else {
			mShowAlertDlgFirst = false;
		}

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);// 屏幕常亮
		surfaceView.getHolder().addCallback(new SurfaceCallback());// 在surface回调中打开相机

		sfvReplaceIv = (ImageView) findViewById(R.id.surfaceView_replace_iv);

		findViewById(R.id.head_back_img).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackCanceled();
			}
		});
		initListener();
		initFontStaus();
		ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "三个框对准模版，会自动扫描。", ToastUtils.defaultDuration);
	}

	private void initData()
	{
		// A missing int extra reads as -1. A missing actID calls finish, but the rest of this
		// setup still runs.
		try {
			actID = getIntent().getIntExtra("actID", -1);
			fontID = getIntent().getIntExtra("fontID", -1);
			modelID = getIntent().getIntExtra("modelID", -1);
			modelName = getIntent().getStringExtra("modelName");
			actName = getIntent().getStringExtra("actName");
		} catch (Exception e) {
			actID = -1;
			e.printStackTrace();
		}

		if (actID == -1) {
			finish();
		}
		// Without both ids, the allowed models come from modelInfo as "#"-separated id_name
		// entries: "12_A#15_B" gives model 12 named A and model 15 named B.
		if (fontID == -1 || modelID == -1) {
			String modelInfo = getIntent().getStringExtra("modelInfo");
			if (modelInfo != null && modelInfo.length() > 0) {
				modelList = new ArrayList<>();
				String[] modelInfoArr = modelInfo.split("#");
				for (int i = 0; i < modelInfoArr.length; i++) {
					String[] temp = modelInfoArr[i].split("_");
					ModelBean bean = new ModelBean();
					bean.model_id = Integer.parseInt(temp[0]);
					bean.model_name = temp[1];
					modelList.add(bean);
				}
			}
		} else {
			// With both ids known the model is fixed, so the header and gain-mode buttons are
			// hidden.
			isSlected = true;
			rightPreView.setVisibility(View.GONE);
			gainModeRL.setVisibility(View.GONE);
		}

		if (fontID > 0) {
			checkTargetFile();
		}
		userID = UserSession.getInstance().getUserId();
	}

	/**
	 * Creates the temp-names, camera-pages and camera-chars directories for this font when they
	 * are absent.
	 */
	final void checkTargetFile()
	{
		File f = new File(FontPaths.getTempNamesDir(fontID + ""));
		if (!f.exists()) {
			f.mkdirs();
		}

		f = new File(FontPaths.getCameraPagesDir(fontID + ""));
		if (!f.exists()) {
			f.mkdirs();
		}
		f = new File(FontPaths.getCameraCharsDir(fontID + ""));
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	final void initFontStaus()
	{
		// The state is requested only with a positive fontID and a network; fontStateListener
		// handles the reply.
		if (fontID > 0 && NetworkState.isNetworkAvailable(this)) {
			FontCameraLogic.getInstance().getModelFontState(fontID + "", fontStateListener);
		}
	}

	private void initListener()
	{
		rightPreView.setOnClickListener(this);
		gainModeRL.setOnClickListener(this);
	}

	private void initPointsPosition(int setWidth, int setHeight, int orientation)
	{
		// 非小米6时，可用高度需扣除状态栏和顶部边距
		if (!mIsXiaoMiSix)
		{
			// If the frame would be taller than the usable height, both sides shrink by
			// tempHeight/setHeight, which keeps the ratio.
			int tempHeight = MainApplication.getInstance2().getScreenHeight() - (int) getResources().getDimension(R.dimen.width_30) - ScreenUtils.getStatusBarHeight();
			if (tempHeight < setHeight) {
				setWidth = setWidth * tempHeight / setHeight;
				setHeight = tempHeight;
			}
		}

		RelativeLayout mainPos_RL = (RelativeLayout) findViewById(R.id.layout_main_camera_pos);

		// 红框按 126.5:200 的宽高比计算
		float frameHeight = setHeight;
		float frameWidth = (int) (frameHeight * 126.5f / 200f);
		float surfaceWidth = setWidth;
		float fitHeight = (int) (200f * surfaceWidth / 126.5f);
		Log.e("tag", "w：" + frameWidth + "_    h:" + fitHeight + "    height=" + setHeight + "_  width=" + setWidth);

		// The frame takes the full height when the width that fits that height is not wider than
		// the surface; otherwise it takes the full width if that height fits; otherwise nothing is
		// laid out. With 1080x1800, the full-height width is 1138, which is too wide, so the frame
		// becomes 1080 wide and 1707 high.
		if ((frameWidth - surfaceWidth) <= 0) {
			Log.e("", "高度为预览高度");
		} else if ((fitHeight - frameHeight) <= 0) {
			Log.e("", "宽度为预览宽度");
			frameHeight = fitHeight;
			frameWidth = surfaceWidth;
		} else {
			Log.e("", "都不合适========================");
			frameHeight = 0;
			frameWidth = 0;
		}
		if (frameWidth > 0) {
			Log.e("tag", "屏幕尺寸：" + MainApplication.getInstance2().getScreenWidth() + "_" + MainApplication.getInstance2().getScreenHeight() + "    红框区域尺寸=" + frameWidth + "_" + frameHeight);
			int rectWidth = (int) frameWidth;
			int rectHeight = (int) frameHeight;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rectWidth, rectHeight);
			if(mIsXiaoMiSix){
				params.setMargins(0, (int) getResources().getDimension(R.dimen.width_10), 0, 0);
			}else{
				params.setMargins(0, (int) getResources().getDimension(R.dimen.width_50), 0, 0);
			}
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mainPos_RL.setLayoutParams(params);

			// mDistance above equals frameHeight*30/192 at the current MAX_DISTANCE_RATE, so a
			// 1707 px frame gives 266 px markers.
			heightScancer = rectHeight;

			//----------轮廓
			mDistance = (int) (frameHeight / 192.f * 10.f * MAX_DISTANCE_RATE);
			ViewGroup.LayoutParams param = mImgLT.getLayoutParams();
			param.width = mDistance;
			param.height = mDistance;
			mImgLT.setLayoutParams(param);

			param = mImgLB.getLayoutParams();
			param.width = mDistance;
			param.height = mDistance;
			mImgLB.setLayoutParams(param);

			param = mImgRB.getLayoutParams();
			param.width = mDistance;
			param.height = mDistance;
			mImgRB.setLayoutParams(param);

			param = mImgRT.getLayoutParams();
			param.width = mDistance;
			param.height = mDistance;
			mImgRT.setLayoutParams(param);
			mAnimView.onWidthMeasured(rectWidth);

			// Starts the animation only when no first-use tips dialog is pending; that dialog's
			// button starts it otherwise.
			if (!mShowAlertDlgFirst) {
				showAnim(true);
			}
		}
	}

	/**
	 * Scales marker size, so raising it enlarges both the marker views and mDistanceCamera, the
	 * tolerance used by sortPoints.
	 */
	private static float MAX_DISTANCE_RATE = 3f;

	/**
	 * 用相机预览的分辨率和屏幕的分辨率确定surfaceview的大小
	 */
	private void initSurfaceView(int size_width, int size_height)
	{
		// Fills the usable screen height (screen minus status bar) when the resulting width fits;
		// otherwise it fills the screen width and sets status to 1. With preview 1080x1920 and
		// usable area 1080x2260, the width at full height is 1271, which is too wide, so the size
		// becomes 1080x1920.
		int status = 0;

		int sfH = MainApplication.getInstance2().getScreenHeight() - ScreenUtils.getStatusBarHeight();
		int sfW = MainApplication.getInstance2().getScreenWidth();
		int setWidth = sfH * size_width / size_height;
		int setHeight = size_height * sfW / size_width;

		if (setWidth <= sfW) {
			Log.e("", "高度为屏幕高度");
			setHeight = sfH;
		} else if (setHeight <= sfH) {
			Log.e("", "宽度为屏幕宽度");
			status = 1;
			setWidth = sfW;
		} else {
			Log.e("", "都不合适========================");
			setWidth = 0;
			setHeight = 0;
		}

		if (setWidth > 0) {
			if(mIsXiaoMiSix){
				ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
				params.width = setWidth;
				params.height = setHeight;
				surfaceView.setLayoutParams(params);

				initPointsPosition(setWidth, setHeight, status);
			}else{
				// Outside the mIsXiaoMiSix branch, a surface smaller than the screen in either
				// direction is enlarged by the larger of the two ratios so it covers the screen.
				// The markers are then laid out against the full screen size. In the example the
				// factors are 1.0 and about 1.177, giving roughly 1271x2260.
				if(setWidth >= sfW && setHeight >= sfH){
					ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
					params.width = setWidth;
					params.height = setHeight;
					surfaceView.setLayoutParams(params);
					initPointsPosition(setWidth, setHeight, status);
				} else {
					// 按较大的比例放大，使预览铺满屏幕
					float factor_width = sfW /(float) setWidth;
					float factor_height = sfH /(float) setHeight;
					float factor = factor_width;
					if ((factor_height - factor_width) > 0) {
						factor = factor_height;
					}
					ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
					params.width = (int) (setWidth * factor);
					params.height = (int) (setHeight * factor);
					surfaceView.setLayoutParams(params);
					initPointsPosition(MainApplication.getInstance2().getScreenWidth(), MainApplication.getInstance2().getScreenHeight(), status);
				}
			}
			// The preview size is stored only when a surface size was chosen; otherwise these
			// fields keep their earlier values.
			width_camera = size_width;
			height_camera = size_height;
			Log.e("", "相机预览:" + width_camera + "x" + height_camera);
			Log.e("", "surfaceview :" + setWidth + "x" + setHeight);
		}

	}

	/**
	 * Owns the camera lifecycle: surfaceCreated opens and configures the camera, surfaceChanged
	 * rotates the display and surfaceDestroyed releases it.
	 */
	final private class SurfaceCallback implements SurfaceHolder.Callback
	{
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			try {
				// Build.VERSION.SDK is the API level as a string; from level 8 on, the display is
				// rotated 90 degrees for portrait.
				if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
					camera.setDisplayOrientation(90);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			try {
				// Any failure while opening or configuring the camera, including a null result
				// from Camera.open, ends in the catch block, which shows a toast and leaves
				// through onBackCanceled.
				camera = Camera.open();
				camera.setPreviewDisplay(holder);
				parameters = camera.getParameters();
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				// The chosen size is applied only when pickPreviewSize returns positive
				// dimensions; otherwise the camera keeps its default.
				int[] previewSize = CameraHelper.pickPreviewSize(parameters.getSupportedPreviewSizes());
				if (previewSize[0] > 0 && previewSize[1] > 0) {
					parameters.setPreviewSize(previewSize[0], previewSize[1]);
					camera.setParameters(parameters);
				}

				camera.startPreview();
				// Reading the size back from the camera covers the case where the requested size
				// was not applied.
				Camera.Size prevSize = camera.getParameters().getPreviewSize();

				if (Integer.parseInt(Build.VERSION.SDK) >= 8)
				{
					// 预览旋转了90度，宽高互换
					initSurfaceView(prevSize.height, prevSize.width);
				} else {
					initSurfaceView(prevSize.width, prevSize.height);
				}

				// Scanning starts here unless the first-use tips dialog is showing; its button
				// calls doTake instead.
				if (!mShowAlertDlgFirst) {
					changeTheVisable(false);
					doTake();
				}

				if (isFirstSnowTip) {
					isFirstSnowTip = false;
					Toast toast = Toast.makeText(getApplicationContext(), "三个框对准模板三个点，会自动扫描", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "无法启动相机", ToastUtils.defaultDuration);
				onBackCanceled();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
				// Clearing isTaking lets the next doTake install the callback on a newly opened
				// camera.
				isTaking = false;
			}

		}
	}

	private class PreviewFrameCallback implements Camera.PreviewCallback
	{
		@Override
		public void onPreviewFrame(byte[] data, Camera camera)
		{

			long scanTimeMills = System.currentTimeMillis();
			// mLastScanTimeMills moves only for frames that pass, so at most about two frames a
			// second reach the analysis.
			if (scanTimeMills - mLastScanTimeMills < MinTime) { // 刷新时间判断
				LogUtil.logWarning("", "啊~~太快啦~~ ");
				return;
			}
			mLastScanTimeMills = scanTimeMills;

			try {

				// Frames 0 to 99 are analysed. The 101st frame to pass the throttle removes the
				// callback and shows the tips once, and later frames are only counted.
				if (frameCount >= Max_time) {
					if (frameCount == Max_time && !isShowingAlert) {
						isShowingAlert = true;
						stopTake();
						showAlert(true);
					}
					frameCount++;
					return;
				} else {
					frameCount++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小
				w = size.width;
				h = size.height;

				// Without a network the activity finishes and the frame is dropped.
				if (!NetworkState.isNetworkAvailable(ActivityPersonalFontCreateActiveTakePic.this)) {
					bRotate = null;
					ToastUtils.showResIdWithDuration(ActivityPersonalFontCreateActiveTakePic.this, R.string.network_bad, Toast.LENGTH_SHORT);
					finish();
					return;
				}

				LogUtil.logWarning("", "w=" + w + " h=" + h);
				// buildFrame returns the rotated frame. The camera-size fields take its dimensions
				// swapped, and checkPoints is called with same set when the rotated width equals
				// the raw width.
				YuvConverter.ImageData imageData = CameraHelper.buildFrame(data, w, h, true);
				bRotate = imageData.data;
				width_camera = imageData.height;
				height_camera = imageData.width;
				checkPoints(w == imageData.width);

				// From here w and h hold the rotated frame's size; the native and YuvImage calls
				// below pass them as (h, w).
				w = imageData.width;
				h = imageData.height;

				dataPic = new byte[data.length];
				dataPic = data;
				byte[] barBytes = new byte[20];

				// Resetting the point slots makes a point that was not detected read as -1 instead
				// of keeping the previous frame's value.
				for (int i = 0; i < nPtArr.length; i++) {
					nPtArr[i] = -1;
				}

				Log.e("-------isDataEligible", "begin...");
				// The native call reads the rotated frame and fills nPtArr with point pairs,
				// nPtArrBar with the barcode position and barBytes with the barcode text.
				ImageProcess.isDataEligible(bRotate, h, w, nPtArr, nPtArrBar, barBytes);
				Log.e("-------isDataEligible", "end...");
				nPtArr[6] = nPtArrBar[0];
				nPtArr[7] = nPtArrBar[1];

				// Only the first 10 of the 20 barcode bytes become text.
				String detectBarCode;
				try {
					detectBarCode = new String(barBytes, 0, 10, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					detectBarCode = "";
				}

				try {
					detectBarCode = new String(barBytes, 0, 10, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				Log.e("", "barInfo=" + detectBarCode);
				Log.e("", "nPtArrBar=" + nPtArrBar[0] + ", ---------, " + nPtArrBar[1]);
				Log.e("", "nPtArr=" + nPtArr.toString());

				// 条码以Z开头时提示继续拍下一张
				if (("" + detectBarCode.charAt(0)).equals("Z")) {
					bRotate = null;
					ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "请继续拍下一张", Toast.LENGTH_SHORT);
					return;
				}
				mIsFontNamePic = false;

				// Continues only when all three points were found; any -1 among the six
				// coordinates makes the frame count as rejected.
				if (nPtArr[0] != -1 && nPtArr[1] != -1 && nPtArr[2] != -1 && nPtArr[3] != -1 && nPtArr[4] != -1 && nPtArr[5] != -1) {
					LogUtil.logWarning("", "array=" + nPtArr[0] + "," + nPtArr[1] + "," + nPtArr[2] + "," + nPtArr[3] + "," + nPtArr[4] + "," + nPtArr[5]);

					// 三个定位点排序，并校验是否落在对应框内
					String info = sortPoints(nPtArr, width_camera / 2, height_camera / 2);
					// Only the first frame whose points pass sortPoints is processed; stopTake
					// removes this callback so no further frames arrive.
					if (info != null && !isTakeOk) {
						isTakeOk = true;
						stopTake();

						pointinfoall = info + " " + nPtArrBar[0] + " " + nPtArrBar[1];
						LogUtil.logWarning("-----------saveToSDCard", "begin1  ...");

						// The rotated frame is compressed at quality 100 to show as a still and to
						// save later; each toByteArray call returns its own copy.
						YuvImage image = new YuvImage(bRotate, ImageFormat.NV21, h, w, null);
						ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);
						image.compressToJpeg(new Rect(0, 0, h, w), 100, stream);

						try {
							byte[] jpegBytes = stream.toByteArray();
							bWritePic = stream.toByteArray();
							if (jpegBytes != null) {
								try {
									if (jpegBytes.length > 0) {
										mBmp = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
										if (mBmp == null) {
											bRotate = null;
											return;
										}
										sfvReplaceIv.setImageBitmap(mBmp);
										Long start_show = System.currentTimeMillis();
										changeTheVisable(true);
										LogUtil.logWarning("------****-----", "" + (System.currentTimeMillis() - start_show));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// The barcode is accepted only when its first byte is set, its 10
							// characters are alphanumeric and its position is positive; otherwise
							// the still is dropped further down.
							if (barBytes[0] != 0 && StringUtils.isAlphanumeric(detectBarCode) && detectBarCode.length() == 10) {
								if (nPtArrBar != null && nPtArrBar[0] > 0 && nPtArrBar[1] > 0) {
									try {
										LogUtil.logWarning("--------------", "识别正确");
										LogUtil.logWarning("--------------", "识别正确" + detectBarCode);
										// The barcode is read as a base-32 number. Its last three
										// decimal digits give the page and the rest the model id:
										// 12007 gives page "007" and model "12".
										String longCode = "" + NumberUtils.fromRadixString(detectBarCode, 32);
										Log.e("", "code=" + longCode);
										mPageNumReally = longCode.substring(longCode.length() - 3, longCode.length());
										String scanModelID = longCode.substring(0, longCode.length() - 3);
										Log.e("", "scanModelID=" + scanModelID);
										// When a modelInfo list exists, a model id that is not in
										// it is refused before any other check.
										if (modelList != null) {
											boolean isModelTrue = false;
											for (int i = 0; i < modelList.size(); i++) {
												if (("" + modelList.get(i).model_id).equalsIgnoreCase(scanModelID)) {
													isModelTrue = true;
												}
											}
											if (!isModelTrue) {
												ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "非当前活动模板，无法识别", Toast.LENGTH_SHORT);
												bRotate = null;
												sfvReplaceIv.setImageBitmap(null);
												changeTheVisable(false);
												return;
											}
										}

										if (isSlected) {
											// With a preselected model, a mismatch is refused. A
											// match loads the page characters for modelID and
											// continues in afterAnalysisTitleBar.
											if (!scanModelID.equals("" + modelID)) {
												bRotate = null;
												String showTxt = "模板错了，你应该使用" + modelName + "模板";
												ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, showTxt, Toast.LENGTH_SHORT);
												sfvReplaceIv.setImageBitmap(null);
												changeTheVisable(false);
												return;
											}
											//获取字典
											ArrayList<String> array = FontDbHelper2.getInstance().getPageChars(modelID);
											int pageCount = array.size();
											mPageCharsArr = new String[pageCount];
											for (int i = 0; i < pageCount; i++) {
												mPageCharsArr[i] = array.get(i);
											}
											afterAnalysisTitleBar();
											return;
										}

										// 无模板页面验证模板
										modelID = Integer.parseInt(scanModelID);
										// Without a preselected model, the scanned id becomes
										// modelID and the user's fonts for it are requested;
										// fontListListener takes over from there. Without a
										// network the still is dropped.
										if (NetworkState.isNetworkAvailable(ActivityPersonalFontCreateActiveTakePic.this)) {
											startWaitingDialog(ActivityPersonalFontCreateActiveTakePic.this, "", false, false);
											FontCameraLogic.getInstance().getOwnerActiveFonts(scanModelID, "" + userID, "" + actID, fontListListener);
											return;
										}
										sfvReplaceIv.setImageBitmap(null);
										changeTheVisable(false);
										bRotate = null;
										ToastUtils.showResIdWithDuration(ActivityPersonalFontCreateActiveTakePic.this, R.string.no_net, ToastUtils.defaultShortDuration);
										return;
									} catch (Exception e) {
										// Any error while parsing the barcode drops the still, for
										// example a number shorter than three digits, which makes
										// substring throw.
										e.printStackTrace();
										bRotate = null;
										sfvReplaceIv.setImageBitmap(null);
										changeTheVisable(false);
										ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "请拍摄正确的字体模板(条码解析异常)", Toast.LENGTH_SHORT);
										return;
									}
								}
							}
							// Reached when the barcode checks above did not pass.
							bRotate = null;
							sfvReplaceIv.setImageBitmap(null);
							changeTheVisable(false);
							return;
						} catch (Exception e) {
							e.printStackTrace();
							bRotate = null;
							sfvReplaceIv.setImageBitmap(null);
							changeTheVisable(false);
							closeWaitingDialog();
							ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
							changeTheVisable(false);
							doTake();
							showAnim(true);
							return;
						}
					}
					// Reached when the points fall outside the markers or a take is already
					// latched.
					bRotate = null;
					sfvReplaceIv.setImageBitmap(null);
					changeTheVisable(false);
					return;
				}
				// Reached when not all three points were found.
				bRotate = null;
				return;

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	final void afterAnalysisTitleBar()
	{
		// ptarr refers to the same array as nPtArr, not a copy. The still is cropped below the
		// lowest locating point and saved off the UI thread. Extraction then starts through
		// onBackOk on the UI thread, and a save failure instead shows a toast and resumes
		// scanning.
		final int[] ptarr = nPtArr;
		ThreadUtils.runOnWorkThread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					saveToSDCard(bWritePic, bWritePic.length, getMaxHeight(ptarr));
					LogUtil.logWarning("-----------saveToSDCard", "end1  ...");
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							onBackOk(pointinfoall, dataPic);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
							changeTheVisable(false);
							doTake();
							showAnim(true);
						}
					});
				}
			}
		});
	}

	final void changeTheVisable(boolean visibleType)
	{
		// true freezes the view: it pauses the animation and shows the still in place of the
		// camera surface. false brings back the live surface and resumes the animation.
		if (visibleType) {
			mAnimView.setPaused(true);

			sfvReplaceIv.setVisibility(View.VISIBLE);
			surfaceView.setVisibility(View.GONE);
		} else {
			mAnimView.setPaused(false);

			sfvReplaceIv.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
		}
	}

	public void saveToSDCard(byte[] data, int len, int height)
	{
		// Writes the page to its camera page path with a ".tm" suffix, replacing any old file. The
		// freeze-frame bitmap mBmp is used whenever it is set; data is decoded only when mBmp is
		// null. Rows below height are cut off, and the image is stored at JPEG quality 20. Errors
		// are rethrown, so callers' catch blocks see them.
		mSavepath = FontPaths.getCameraPageFile(fontID + "", mPageNumReally) + ".tm";
		try {
			File file = new File(mSavepath);
			// An existing file is deleted first; otherwise the parent directory is created if it
			// is missing.
			if (file.exists()) {
				file.delete();
			} else {
				File fileDir = file.getParentFile();
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
			}

			Bitmap bitmap = mBmp;
			if( bitmap == null){
				bitmap = BitmapFactory.decodeByteArray(data, 0, len);
            }
			// The crop keeps rows from the top: a 720x1280 still with height 900 is saved as
			// 720x900.
			if (bitmap.getHeight() > height) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
			}
			BitmapUtils.saveAsJpeg(bitmap, file.getAbsolutePath(), 20);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/***
	 * 按所在象限对模板上的3个定位点归类，并校验是否都落在对应的框内
	 */
	private String sort(int[] arrays, int xCenter, int yCenter)
	{
		// Sorts points with checkPointType: top-left into temp2, bottom-left into temp3 and
		// bottom-right into temp1. A point in the top-right region is not stored, leaving a slot
		// at 0,0. The string lists temp1, temp2 and temp3, and null is returned when any
		// coordinate misses its marker box.
		int temp1[] = new int[2];
		int temp2[] = new int[2];
		int temp3[] = new int[2];
		int firstArr = checkPointType(arrays[Tag_One * 2], arrays[Tag_One * 2 + 1], xCenter, yCenter);
		switch (firstArr)
		{
		case Tag_One:
			temp2[0] = arrays[Tag_One * 2];
			temp2[1] = arrays[Tag_One * 2 + 1];
			break;
		case Tag_Two:
			temp3[0] = arrays[Tag_One * 2];
			temp3[1] = arrays[Tag_One * 2 + 1];
			break;
		case Tag_Four:
			temp1[0] = arrays[Tag_One * 2];
			temp1[1] = arrays[Tag_One * 2 + 1];
			break;
		default:
			break;
		}

		int secondArr = checkPointType(arrays[Tag_Two * 2], arrays[Tag_Two * 2 + 1], xCenter, yCenter);
		switch (secondArr)
		{
		case Tag_One:
			temp2[0] = arrays[Tag_Two * 2];
			temp2[1] = arrays[Tag_Two * 2 + 1];
			break;
		case Tag_Two:
			temp3[0] = arrays[Tag_Two * 2];
			temp3[1] = arrays[Tag_Two * 2 + 1];
			break;
		case Tag_Four:
			temp1[0] = arrays[Tag_Two * 2];
			temp1[1] = arrays[Tag_Two * 2 + 1];
			break;
		default:
			break;
		}

		int thirdArr = checkPointType(arrays[Tag_Three * 2], arrays[Tag_Three * 2 + 1], xCenter, yCenter);
		switch (thirdArr)
		{
		case Tag_One:
			temp2[0] = arrays[Tag_Three * 2];
			temp2[1] = arrays[Tag_Three * 2 + 1];
			break;
		case Tag_Two:
			temp3[0] = arrays[Tag_Three * 2];
			temp3[1] = arrays[Tag_Three * 2 + 1];
			break;
		case Tag_Four:
			temp1[0] = arrays[Tag_Three * 2];
			temp1[1] = arrays[Tag_Three * 2 + 1];
			break;
		default:
			break;
		}
		String strInfo = temp1[0] + " " + temp1[1] + " " + temp2[0] + " " + temp2[1] + " " + temp3[0] + " " + temp3[1];

		boolean isT1 = (temp2[0] >= pointOri0[0]) && ((Math.abs(temp2[0] - pointOri0[0]) - mDistanceCamera) <= 0);
		boolean isT2 = (temp2[1] >= pointOri0[1]) && ((Math.abs(temp2[1] - pointOri0[1]) - mDistanceCamera) <= 0);
		boolean isT3 = (temp3[0] >= pointOri1[0]) && ((Math.abs(temp3[0] - pointOri1[0]) - mDistanceCamera) <= 0);
		boolean isT4 = (temp3[1] >= pointOri1[1]) && ((Math.abs(temp3[1] - pointOri1[1]) - mDistanceCamera) <= 0);
		boolean isT5 = (temp1[0] >= pointOri2[0]) && ((Math.abs(temp1[0] - pointOri2[0]) - mDistanceCamera) <= 0);
		boolean isT6 = (temp1[1] >= pointOri2[1]) && ((Math.abs(temp1[1] - pointOri2[1]) - mDistanceCamera) <= 0);

		if (isT1 && isT2 && isT3 && isT4 && isT5 && isT6) {

		} else {
			LogUtil.logWarning("", "三个点不在相应的框中");
			LogUtil.logWarning("", strInfo);
			return null;
		}

		return strInfo;
	}

	private String sortPoints(int[] arrays, int xCenter, int yCenter)
	{
		int temp1[] = new int[2];
		int temp2[] = new int[2];
		int temp3[] = new int[2];
		// Each point is sorted by a simple rule: x right of centre makes it the right point
		// (temp3); otherwise y below centre makes it bottom-left (temp2); otherwise it is top-left
		// (temp1). Two points in the same class overwrite each other and leave another slot at
		// 0,0, which fails the marker test whenever that marker's origin is positive.
		if (arrays[0] > xCenter) {
			temp3[0] = arrays[0];
			temp3[1] = arrays[1];
		} else if (arrays[1] > yCenter) {
			temp2[0] = arrays[0];
			temp2[1] = arrays[1];
		} else {
			temp1[0] = arrays[0];
			temp1[1] = arrays[1];
		}
		if (arrays[2] > xCenter) {
			temp3[0] = arrays[2];
			temp3[1] = arrays[3];
		} else if (arrays[3] > yCenter) {
			temp2[0] = arrays[2];
			temp2[1] = arrays[3];
		} else {
			temp1[0] = arrays[2];
			temp1[1] = arrays[3];
		}
		if (arrays[4] > xCenter) {
			temp3[0] = arrays[4];
			temp3[1] = arrays[5];
		} else if (arrays[5] > yCenter) {
			temp2[0] = arrays[4];
			temp2[1] = arrays[5];
		} else {
			temp1[0] = arrays[4];
			temp1[1] = arrays[5];
		}


		// The order is right point, top-left, bottom-left, each as x then y: "600 900 50 60 40
		// 950".
		String info = temp3[0] + " " + temp3[1] + " " + temp1[0] + " " + temp1[1] + " " + temp2[0] + " " + temp2[1];

		// Each coordinate must be at or beyond its marker origin and at most mDistanceCamera past
		// it: with origin 40 and tolerance 60, values from 40 to 100 pass.
		boolean isT1 = (temp1[0] >= pointOri0[0]) && ((Math.abs(temp1[0] - pointOri0[0]) - mDistanceCamera) <= 0);
		boolean isT2 = (temp1[1] >= pointOri0[1]) && ((Math.abs(temp1[1] - pointOri0[1]) - mDistanceCamera) <= 0);
		boolean isT3 = (temp2[0] >= pointOri1[0]) && ((Math.abs(temp2[0] - pointOri1[0]) - mDistanceCamera) <= 0);
		boolean isT4 = (temp2[1] >= pointOri1[1]) && ((Math.abs(temp2[1] - pointOri1[1]) - mDistanceCamera) <= 0);
		boolean isT5 = (temp3[0] >= pointOri2[0]) && ((Math.abs(temp3[0] - pointOri2[0]) - mDistanceCamera) <= 0);
		boolean isT6 = (temp3[1] >= pointOri2[1]) && ((Math.abs(temp3[1] - pointOri2[1]) - mDistanceCamera) <= 0);

		if (isT1 && isT2 && isT3 && isT4 && isT5 && isT6) {

		} else {
			return null;
		}

		return info;
	}

	/**
	 * 判断该点相对中心点所在的区域
	 *
	 * @return 返回一个整形 tag
	 * tag = Tag_One 在左上
	 * tag = Tag_Two 在左下
	 * tag = Tag_Three 在右上
	 * tag = Tag_Four 在右下
	 */
	private int checkPointType(int x, int y, int x_centerSingle, int y_centerSingle)
	{
		// The comparisons are strict, so a point on a centre line counts as left or top.
		if (x > x_centerSingle) {
			if (y > y_centerSingle) {
				return Tag_Four;
			} else {
				return Tag_Three;
			}
		} else {
			if (y > y_centerSingle) {
				return Tag_Two;
			} else {
				return Tag_One;
			}
		}

	}

	/**
	 * 判断第一个点是否在右上区域且不超出预览宽度
	 */
	private boolean checkRTpoint(String str_p3, int xCenter, int yCenter)
	{

		// strr[Tag_One] and strr[Tag_Two] are the first x and y of a space-separated point string;
		// a parse failure returns false.
		try {
			String[] strr = str_p3.split(" ");
			int range = checkPointType(Integer.parseInt(strr[Tag_One]), Integer.parseInt(strr[Tag_Two]), xCenter, yCenter);
			if (range == Tag_Three && Integer.parseInt(strr[Tag_One]) <= width_camera) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	private void stopTake()
	{
		// Removing the preview callback stops frame analysis while the preview itself keeps
		// running.
		if (camera != null) {
			camera.setPreviewCallback(null);
		}
		isTaking = false;
	}

	final void doTake()
	{
		// isTakeOk is cleared even when the callback is still installed, so the next matching
		// frame can be taken.
		isTakeOk = false;
		if (!isTaking) {
			if (camera != null) {
				camera.setPreviewCallback(new PreviewFrameCallback());
				isTaking = true;
			}
		}
	}

	private void showChooseFontDialog(List<MovableFontBean> fontList)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Lists the user's fonts for the scanned model, and item clicks go to
		// FontItemClickListener. The lower button switches to the create dialog. The dialog cannot
		// be cancelled, and dismissing it clears isDialogShow.
		chooseDialog = new Dialog(this, R.style.dialog);
		View layout = inflater.inflate(R.layout.model_choose_font_dialog_layout, null);
		chooseDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout close_rl = (RelativeLayout) layout.findViewById(R.id.dialog_one_button_rl);
		ImageView close = (ImageView) layout.findViewById(R.id.dialog_font_close);
		ListView listView = (ListView) layout.findViewById(R.id.content_fonts_lv);
		FontListAdapter adapter = new FontListAdapter(this, fontList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FontItemClickListener(this, fontList));

		close_rl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseDialog.dismiss();
				showCreateDialog();
			}
		});
		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The close icon drops the still and returns to the live preview.
				chooseDialog.dismiss();
				bRotate = null;
				sfvReplaceIv.setImageBitmap(null);
				changeTheVisable(false);
			}
		});

		chooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isDialogShow = false;
			}
		});
		chooseDialog.setCancelable(false);
		chooseDialog.show();
	}

	/**
	 * Lets surfaceCreated show the centred scanning toast once per activity; init clears it when
	 * the tips dialog is shown instead.
	 */
	private boolean isFirstSnowTip = true;

	/**
	 * 创建字体
	 */
	private void showCreateDialog()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		createDialog = new Dialog(this, R.style.dialog);
		View layout = inflater.inflate(R.layout.model_create_dialog_layout, null);
		createDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
		Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
		final EditText fontName = (EditText) layout.findViewById(R.id.font_name_et);
		fontName.clearFocus();
		fontName.setSelected(false);
		// Caps the name at 10 characters. beforeTextChanged keeps the previous text (cut to 10),
		// and an edit that goes past 10 puts it back, so typing an 11th character restores the
		// 10-character text and shows a toast.
		fontName.addTextChangedListener(new TextWatcher()
		{
			private String mPreviousString = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				mPreviousString = s.toString();
				if (mPreviousString.length() > 10) {
					mPreviousString = mPreviousString.substring(0, 10);
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (fontName.getText().toString().length() > 10) {
					fontName.setText(mPreviousString);
					fontName.setSelection(start);
					ToastUtils.showResIdWithDuration(ActivityPersonalFontCreateActiveTakePic.this, R.string.create_font_name_limit_desc, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}


		});
		// The name is validated in ensureToCreateFontCameraMethod, which creates the font only if
		// every check passes.
		positiveButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String name = fontName.getText().toString();
				ensureToCreateFontCameraMethod(name);

			}
		});
		negativeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancelling drops the still and returns to the live preview.
				createDialog.dismiss();
				bRotate = null;
				sfvReplaceIv.setImageBitmap(null);
				changeTheVisable(false);
			}
		});

		createDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isDialogShow = false;
			}
		});
		createDialog.setCancelable(false);
		createDialog.show();
	}

	final void updateFontlist()
	{
		// Posts a MessageEventRefresh built with the value 7.
		EventHelper.eventPost(new MessageEventRefresh(7));
	}

	final void refreshLocalTimeAndMainList(String updateTime, String bigPicUrl)
	{
		// The page number also sets currentPage as a zero-based index, so page "007" gives 6.
		PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, String.valueOf(fontID), updateTime);
		Intent intent = new Intent();
		intent.putExtra("pagenum", mPageNumReally);
		intent.putExtra("bigpicurl", bigPicUrl);
		intent.setAction(Action_On_Page_Taken);
		sendBroadcast(intent);
		AppConstants.needRefreshMainList = true;
		currentPage = Integer.parseInt(mPageNumReally) - 1;
	}

	private void showAlert(boolean isNeedResetCamera)
	{
		// Shown either as the failure notice after the frame timeout (isNeedResetCamera true,
		// animation paused) or as the first-use tips from init.
		if (isNeedResetCamera) {
			showAnim(false);
		}
		CommonDialog dialog = new CommonDialog();
		dialog.setTitle(isNeedResetCamera ? "扫描不成功" : "温馨提示")
				.setMessage("扫描时请注意以下事项\n" +
						"1、尽量保证镜头清洁\n" +
						"2、将手机上三个框对准模板三个点\n" +
						"3、纸张保持平整，避免阴影\n")
				.setPositiveButton(1, "我知道了")
				.setOnClickListener(new BaseDialog.ClickListener()
				{
					@Override
					public void onClick(int which)
					{
						// The button clears the still, restarts the animation, zeroes frameCount
						// and calls doTake, which is also how scanning first starts after the
						// first-use tips.
						if (which == 1) {
							isShowingAlert = false;
							if (sfvReplaceIv != null) {
								sfvReplaceIv.setImageBitmap(null);
							}
							changeTheVisable(false);
							showAnim(true);

							bRotate = null;
							frameCount = 0;
							doTake();
						}
					}
				})
				.setCancelAble(false);

		dialog.show(this);
	}

	private void showCreateTtfDialog()
	{
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(ActivityPersonalFontCreateActiveTakePic.this);
		builder.setCancelable(false);
		builder.setMessage("趁阳光正好微风不燥，快去生成字体吧！", Gravity.CENTER);
		// The negative button starts the phone-binding check that bindTelListener answers; the
		// positive button only dismisses.
		builder.setNegativeButton("生成", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				UserBindLogic.getInstance().checkUserTelBind(UserSession.getInstance().getUserId() + "", bindTelListener);
			}
		});
		builder.setPositiveButton("暂不", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setTitle("您可以生成字体了");
		createTtfDialog = builder.create();
		// Every dismissal clears isDialogShow and restarts scanning with doTake.
		createTtfDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isDialogShow = false;
				doTake();
			}
		});
		createTtfDialog.show();
	}

	/***
	 * 启动动画
	 */
	final void showAnim(boolean isShown)
	{
		// true restarts the scan line over heightScancer minus a margin dimension and unpauses it;
		// false only pauses.
		if (isShown) mAnimView.startAnim(heightScancer - (int) getResources().getDimension(R.dimen.width_60));
		mAnimView.setPaused(!isShown);
	}

	private void checkFinishStatus()
	{
		// The font counts as finished only when every page status equals 4, and an empty list also
		// counts as finished. Scanning then stops and the create-TTF dialog opens if no other
		// dialog is showing.
		List<Integer> list = FontDbHelper2.getInstance().getPageStatuses(userID, fontID, modelID);
		boolean finished = true;
		for (int i = 0; i < list.size(); i++) {
			int s = list.get(i);
			if (s != 4) {
				finished = false;
				break;
			}
		}
		if (finished) {
			if (!isDialogShow) {
				isDialogShow = true;
				stopTake();
				showCreateTtfDialog();
			}
		}
	}

	final void fullfillFontPageInfo(List<MovableFontBean> fonts, int pos)
	{
		// Fetches the big picture for the chosen font; FontPicCallback receives the list and the
		// position.
		PersonalFontCameraLogic.getInstance().getBigPic(UserSession.getInstance().getUserId() + "", fonts.get(pos).ziku_id + "", new FontPicCallback(this, fonts, pos));
	}

	private void updateDbAndLocalData()
	{
		unsplitCharString = "";
		splitCharString = "";
		unsplitCodes.clear();
		uploadCodes.clear();
		for (int i = 0; i < nOutArr.length; i++) {
			if (nOutArr[i] != -1) {  // 提取失败
				unsplitCharString = unsplitCharString + StringUtils.fromUnicodeEscape("\\u" + Integer.toHexString(nOutArr[i]));
				// Codes are stored as four-digit uppercase hex, so 0x4e00 becomes "4E00" and 65
				// becomes "0041".
				String codeHex = String.format("%04X", nOutArr[i]);
				unsplitCodes.add(codeHex);
			} else if (nInArr[i] != -1) {  // 待上传
				// A slot with output -1 and a real input is counted as extracted and queued for
				// upload.
				splitCharString = splitCharString + StringUtils.fromUnicodeEscape("\\u" + Integer.toHexString(nInArr[i]));
				String codeHex = String.format("%04X", nInArr[i]);
				uploadCodes.add(codeHex);
			}
		}
		// When any character failed, the user first confirms a dialog listing them; with no
		// failures the same database update and upload request run at once.
		if (unsplitCharString.length() > 0) {
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					CommonDialog dialog = new CommonDialog();
					dialog.setTitle(R.string.tip_dlg_title)
							.setMessage("提取失败的字：" + unsplitCharString + "\n稍后需要重新扫描或重写哦~")
							.setPositiveButton(1, "知道了")
							.setOnClickListener(new BaseDialog.ClickListener()
							{
								@Override
								public void onClick(int which)
								{
									if (which == 1) {
										// If nothing on the page was extracted, scanning simply
										// resumes.
										if (uploadCodes.size() == 0) {
											closeWaitingDialog();
											changeTheVisable(false);
											doTake();
											showAnim(true);
										} else {
											ThreadUtils.runOnWorkThread(new Runnable()
											{
												@Override
												public void run()
												{

													ArrayList<String> temp = new ArrayList<>();
													temp.add("file://" + FontPaths.getCameraPageFile(fontID + "", mPageNumReally));
													// Page state is raised to 1 only when it is below 1
													// in this branch, and only when below 2 in the
													// branch without failures.
													if (FontDbHelper2.getInstance().getPageInfo(userID, fontID, modelID, mPageNumReally).getState() < 1) {
														FontDbHelper2.getInstance().updatePageStatusAndImages(userID, fontID, modelID, 1, temp);
													}
													//清除缓存
													DiskCache diskCache1 = ImageLoader.getInstance().getDiscCache();
													// Removing disk and memory cache entries for the
													// page and character files makes ImageLoader load
													// the newly written images.
													if (diskCache1.get(temp.get(0)).exists()) {
														ImageLoader.getInstance().getDiscCache().get(temp.get(0)).delete();
													}
													ImageLoader.getInstance().getMemoryCache().remove(temp.get(0));

													if (uploadCodes.size() > 0) {  // 更新此页待上传字的状态
														FontDbHelper2.getInstance().updateStatusForCodes(userID, fontID, modelID, 2, uploadCodes);

														for (int i = 0; i < uploadCodes.size(); i++) {
															String filePath = "file://" + new File(FontPaths.getCameraCharFile(fontID + "", uploadCodes.get(i))).getAbsolutePath();
															//清除缓存
															try {
																if (ImageLoader.getInstance().getDiscCache().get(filePath).exists()) {
																	ImageLoader.getInstance().getDiscCache().get(filePath).delete();
																}
																ImageLoader.getInstance().getMemoryCache().remove(filePath);
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													}
												}
											});

											// The network check and the upload request run right
											// away, without waiting for the worker's database
											// update to finish.
											if (!NetworkState.isNetworkAvailable(ActivityPersonalFontCreateActiveTakePic.this)) {
												runOnUiThread(new Runnable()
												{
													@Override
													public void run()
													{
														closeWaitingDialog();
														ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "当前无网络…", ToastUtils.defaultDuration);
														changeTheVisable(false);
														doTake();
														showAnim(true);
													}
												});
												return;
											}

											runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													if (waitingDialog != null && waitingDialog.isShowing()) {
														waitingDialog.setMessage("正在上传…");
													}
												}
											});

											// The upload-path request goes to mServerListener,
											// which builds and queues the UploadTask.
											ThreadUtils.runOnWorkThread(new Runnable()
											{
												@Override
												public void run()
												{
													PersonalFontLogic.getInstance().getAliyunUploadPath(UserSession.getInstance().getUserId(), fontID, true, mServerListener);
												}
											});
										}
									}
								}
							})
							.setCancelAble(false);

					dialog.show(ActivityPersonalFontCreateActiveTakePic.this);
				}
			});
		} else {


			ThreadUtils.runOnWorkThread(new Runnable()
			{
				@Override
				public void run()
				{
					ArrayList<String> temp = new ArrayList<>();
					temp.add("file://" + FontPaths.getCameraPageFile(fontID + "", mPageNumReally));
					if (FontDbHelper2.getInstance().getPageInfo(userID, fontID, modelID, mPageNumReally).getState() < 2) {
						FontDbHelper2.getInstance().updatePageStatusAndImages(userID, fontID, modelID, 1, temp);
					}

					if (uploadCodes.size() > 0) {  // 更新此页待上传字的状态
						FontDbHelper2.getInstance().updateStatusForCodes(userID, fontID, modelID, 2, uploadCodes);

						for (int i = 0; i < uploadCodes.size(); i++) {
							String filePath = "file://" + new File(FontPaths.getCameraCharFile(fontID + "", uploadCodes.get(i))).getAbsolutePath();
							//清除缓存
							try {
								if (ImageLoader.getInstance().getDiscCache().get(filePath).exists()) {
									ImageLoader.getInstance().getDiscCache().get(filePath).delete();
								}
								ImageLoader.getInstance().getMemoryCache().remove(filePath);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});

			if (!NetworkState.isNetworkAvailable(ActivityPersonalFontCreateActiveTakePic.this)) {
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						closeWaitingDialog();
						ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "当前无网络…", ToastUtils.defaultDuration);
						changeTheVisable(false);
						doTake();
						showAnim(true);
					}
				});
				return;
			}

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.setMessage("正在上传…");
					}
				}
			});

			ThreadUtils.runOnWorkThread(new Runnable()
			{
				@Override
				public void run()
				{
					PersonalFontLogic.getInstance().getAliyunUploadPath(UserSession.getInstance().getUserId(), fontID, true, mServerListener);
				}
			});
		}
	}

	private void startWaitingDialog(Context context, String msg, boolean horizontal, boolean indeterminate)
	{
		try {
			synchronized (SYNCHRONIZED) {
				// An existing dialog is shown again with its old message and flags; a new one is
				// cancelable. Exceptions while showing are caught and printed.
				if (waitingDialog == null) {
					waitingDialog = new MessageProgressDialog(context, msg, horizontal, indeterminate, null, null);
					waitingDialog.setCancelable(true);
					waitingDialog.show();
				} else {
					if (!waitingDialog.isShowing()) {
						waitingDialog.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void closeWaitingDialog()
	{
		try {
			synchronized (SYNCHRONIZED) {
				// Setting the field to null after dismissing makes the next startWaitingDialog
				// build a fresh dialog.
				if (waitingDialog != null) {
					waitingDialog.dismiss();
				}
				waitingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateFontNameDbAndLocalData()
	{
		unsplitCharString = "";
		splitCharString = "";
		unsplitCodes.clear();
		uploadCodes.clear();
		// Same split as updateDbAndLocalData, but a single failed slot rejects the whole font
		// name.
		for (int i = 0; i < nOutArr.length; i++) {
			if (nOutArr[i] != -1) {  // 提取失败
				unsplitCharString = unsplitCharString + StringUtils.fromUnicodeEscape("\\u" + Integer.toHexString(nOutArr[i]));
				String codeHex = String.format("%04X", nOutArr[i]);
				unsplitCodes.add(codeHex);
			} else if (nInArr[i] != -1) {  // 待上传
				splitCharString = splitCharString + StringUtils.fromUnicodeEscape("\\u" + Integer.toHexString(nInArr[i]));
				String codeHex = String.format("%04X", nInArr[i]);
				uploadCodes.add(codeHex);
			}
		}
		// Any failure asks for the full name to be written; otherwise the page is marked state 2
		// on a worker thread and an upload path is requested.
		if (unsplitCharString.length() > 0) {
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					closeWaitingDialog();

					CommonDialog dialog = new CommonDialog();
					dialog.setTitle(R.string.tip_dlg_title)
							.setMessage("请书写完整字体名后，再拍照上传。")
							.setPositiveButton(1, "好的")
							.setOnClickListener(new BaseDialog.ClickListener()
							{
								@Override
								public void onClick(int which)
								{
									if (which == 1) {
										changeTheVisable(false);
										doTake();
										showAnim(true);
									}
								}
							})
							.setCancelAble(false);
					dialog.show(ActivityPersonalFontCreateActiveTakePic.this);
				}
			});
		} else {
			if (!NetworkState.isNetworkAvailable(ActivityPersonalFontCreateActiveTakePic.this)) {
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						closeWaitingDialog();
						ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "当前无网络…", ToastUtils.defaultDuration);
						changeTheVisable(false);
						doTake();
						showAnim(true);
					}
				});
				return;
			}

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.setMessage("正在上传…");
					}
				}
			});

			ThreadUtils.runOnWorkThread(new Runnable()
			{
				@Override
				public void run()
				{
					try {
						ArrayList<String> temp = new ArrayList<>();
						temp.add("file://" + FontPaths.getCameraPageFile(fontID + "", mPageNumReally));
						FontDbHelper2.getInstance().updatePageStatusAndImages(userID, fontID, modelID, 2, temp);
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (waitingDialog != null && waitingDialog.isShowing()) {
									waitingDialog.setMessage("正在上传…");
								}
							}
						});
						PersonalFontLogic.getInstance().getAliyunUploadPath(UserSession.getInstance().getUserId(), fontID, true, mServerListener);
					} catch (Exception e) {
						e.printStackTrace();
						// An exception whose message is "not all" shows the same rewrite dialog as
						// a failed slot; any other exception shows a cover failure dialog.
						if (("" + e.getMessage()).equals("not all")) {
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									closeWaitingDialog();
									CommonDialog dialog = new CommonDialog();
									dialog.setTitle(R.string.tip_dlg_title)
											.setMessage("请书写完整字体名后，再拍照上传。")
											.setPositiveButton(1, "好的")
											.setOnClickListener(new BaseDialog.ClickListener()
											{
												@Override
												public void onClick(int which)
												{
													if (which == 1) {
														changeTheVisable(false);
														doTake();
														showAnim(true);
													}
												}
											})
											.setCancelAble(false);

									dialog.show(ActivityPersonalFontCreateActiveTakePic.this);
								}
							});
						} else {
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									closeWaitingDialog();
									CommonDialog dialog = new CommonDialog();
									dialog.setTitle(R.string.tip_dlg_title)
											.setMessage("合成字体封面失败，请重试。")
											.setPositiveButton(1, "好的")
											.setOnClickListener(new BaseDialog.ClickListener()
											{
												@Override
												public void onClick(int which)
												{
													if (which == 1) {
														changeTheVisable(false);
														doTake();
														showAnim(true);
													}
												}
											})
											.setCancelAble(false);
									dialog.show(ActivityPersonalFontCreateActiveTakePic.this);
								}
							});
						}
					}
				}
			});
		}

	}

	/***
	 * 三个定位点中最大的纵坐标，再加上预览高度的5%，作为保存图片的截取高度
	 */
	private int getMaxHeight(int[] pointsArr)
	{
		// Reads only the y slots 1, 3 and 5: y values 100, 880 and 860 with height_camera 1280
		// give 880 + 64 = 944.
		int maxPoint = -1;
		if (pointsArr[1] > -1) {
			maxPoint = pointsArr[1];
		}
		if (pointsArr[3] > maxPoint) {
			maxPoint = pointsArr[3];
		}
		if (pointsArr[5] > maxPoint) {
			maxPoint = pointsArr[5];
		}
		return maxPoint + (int) (height_camera * 0.05);
	}

	private void onTakeOk(String info, byte[] datapic)
	{
		// Resetting frameCount gives the next round of scanning a fresh timeout.
		frameCount = 0;
		showAnim(false);
		if (waitingDialog != null && waitingDialog.isShowing()) {
			closeWaitingDialog();
		}

		startWaitingDialog(ActivityPersonalFontCreateActiveTakePic.this, "", false, true);
		LogUtil.logError("time", "正在切分----2----页...");

		ThreadUtils.runOnWorkThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Integer.parseInt turns "007" into 7, the 1-based page that ResetArray expects.
				ResetArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));
				int result = -1;
				try {
					LogUtil.logWarning("-----------imageProcess", "begin  ...");
					result = ImageProcess.imageProcess(bRotate, h, w, nInArr, nOutArr,
							FontPaths.getCameraCharsDir(fontID + ""), nPtArr);
					LogUtil.logWarning("-----------imageProcess", "end  ...");
				} catch (Exception ex) {
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							bRotate = null;
							closeWaitingDialog();
							ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "提取过程中出错，错误信息：" + ex.getMessage(), Toast.LENGTH_LONG);
							changeTheVisable(false);
							doTake();
							showAnim(true);
						}
					});
				}

				// result stays -1 when extraction throws, so this branch also runs in that case.
				if (result != 0 || nOutArr == null || nOutArr.length <= 0) {
					bRotate = null;
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							closeWaitingDialog();
							ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "亲，字体提取功能异常，请反馈给我们吧…", Toast.LENGTH_SHORT);
							changeTheVisable(false);
							showAnim(true);
							doTake();
						}
					});
				} else {

					LogUtil.logWarning("-----------saveToSDCard", "begin  ...");
					YuvImage image = new YuvImage(bRotate, ImageFormat.NV21, h, w, null);
					ByteArrayOutputStream stream = new ByteArrayOutputStream(datapic.length);
					image.compressToJpeg(new Rect(0, 0, h, w), 100, stream);

					try {
						// 重新压缩为jpg格式
						byte[] b = stream.toByteArray();
						// The page is cropped below the lowest locating point before the database
						// and upload step, which runs on this worker thread.
						saveToSDCard(b, b.length, getMaxHeight(nPtArr));
						updateDbAndLocalData();
					} catch (Exception e) {
						e.printStackTrace();
						bRotate = null;
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								closeWaitingDialog();
								ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
								changeTheVisable(false);
								doTake();
								showAnim(true);
							}
						});
						LogUtil.logWarning("-----------saveToSDCard", "end  ...");
					}
				}
			}
		});
	}

	private void onTakeFontNameOk(String info, byte[] datapic)
	{
		showAnim(false);
		startWaitingDialog(ActivityPersonalFontCreateActiveTakePic.this, String.format("字体提取中…", mPageNumReally), false, true);
		LogUtil.logError("time", "正在切分----2----页...");
		ThreadUtils.runOnWorkThread(new Runnable()
		{
			@Override
			public void run()
			{
				ResetFontnameArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));
				// Unlike onTakeOk, result starts at 0 here, and an extraction exception returns
				// early.
				int result = 0;
				try {
					LogUtil.logWarning("-----------imageProcess", "begin ...");
					result = ImageProcess.imageProcess(bRotate, h, w, nInArr, nOutArr,
							FontPaths.getTempNamesDir(fontID + ""), nPtArr);
					LogUtil.logWarning("-----------imageProcess", "end  ...");
				} catch (Exception ex) {
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							bRotate = null;
							closeWaitingDialog();
							ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "提取过程中出错，错误信息：" + ex.getMessage(), Toast.LENGTH_LONG);
							AnalyticsEvents.reportEvent(ActivityPersonalFontCreateActiveTakePic.this, null, 62);
							changeTheVisable(false);
							doTake();
							showAnim(true);
						}
					});
					return;
				}

				if (result != 0 || nOutArr == null || nOutArr.length <= 0) {
					bRotate = null;
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							closeWaitingDialog();
							ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "亲，字体提取功能异常，请反馈给我们吧…", Toast.LENGTH_SHORT);
							AnalyticsEvents.reportEvent(ActivityPersonalFontCreateActiveTakePic.this, null, 62);
							changeTheVisable(false);
							showAnim(true);
							doTake();
						}
					});
				} else {

					LogUtil.logWarning("-----------saveToSDCard", "begin2  ...");
					YuvImage image = new YuvImage(bRotate, ImageFormat.NV21, h, w, null);
					ByteArrayOutputStream stream = new ByteArrayOutputStream(datapic.length);
					image.compressToJpeg(new Rect(0, 0, h, w), 100, stream);

					try {

						// 重新压缩为jpg格式
						byte[] b = stream.toByteArray();
						saveToSDCard(b, b.length, getMaxHeight(nPtArr));
						updateFontNameDbAndLocalData();
					} catch (Exception e) {
						e.printStackTrace();
						bRotate = null;
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								closeWaitingDialog();
								ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
								AnalyticsEvents.reportEvent(ActivityPersonalFontCreateActiveTakePic.this, null, 63);
								changeTheVisable(false);
								doTake();
								showAnim(true);
							}
						});
						LogUtil.logWarning("-----------saveToSDCard", "end2  ...");
					}
				}
			}
		});
	}

	private void ensureToCreateFontCameraMethod(String name)
	{
		if (!NetworkState.isNetworkAvailable(this)) {
			ToastUtils.showResIdWithDuration(ActivityPersonalFontCreateActiveTakePic.this, R.string.create_font_net_bad, ToastUtils.defaultDuration);
			return;
		}
		// Each failed check shows a toast and reports event 47; a name that passes reports event
		// 46.
		if (name.length() <= 0) {
			AnalyticsEvents.reportEvent(this, null, 47);
			ToastUtils.showResIdWithDuration(ActivityPersonalFontCreateActiveTakePic.this, R.string.personalfont_fontcreate_fontname_null, ToastUtils.defaultDuration);
			return;
		}
		// Every character must pass StringUtils.containsCjk, and textToChars must report no
		// unsupported characters.
		for (int i = 0; i < name.length(); i++) {
			String sw = name.substring(i, i + 1);
			if (!StringUtils.containsCjk(sw)) {
				ToastUtils.showWithDuration(this, getString(R.string.create_font_name_limit_only_china), ToastUtils.defaultDuration);
				AnalyticsEvents.reportEvent(this, null, 47);
				return;
			}
		}
		ArrayList<String> lst = new ArrayList<String>();
		String errs = UserFontDatabase.getInstance().textToChars(name, lst);
		if (errs != null && errs.length() > 0) {
			ToastUtils.showWithDuration(ActivityPersonalFontCreateActiveTakePic.this, getString(R.string.create_font_name_limit_not_support) + errs + "”字", ToastUtils.defaultDuration);
			AnalyticsEvents.reportEvent(this, null, 47);
			return;
		}

		//制作字体
		AnalyticsEvents.reportEvent(this, null, 46);
		// Math.random()*5 lies in [0,5), so after adding 17 and truncating, fontNum is an integer
		// from 17 to 21.
		int fontNum = (int) (Math.random() * 5.0 + 17.0);
		startWaitingDialog(this, "", false, true);
		// The result arrives at mListener.
		PersonalFontCameraLogic.getInstance().createPersonalFont("", modelID + "", "" + fontNum, "这款字，我为何而写？", actID + "", 3, name, userID, "1", mListener);
	}
}
