/*
 * Scans a printed handwriting template through the camera, extracts the handwritten character
 * images, and records and uploads them. doTake installs a preview callback that throttles frames,
 * scores sharpness and finds three marks and a barcode through ImageProcess. It then decodes the
 * page number, checks the marks against the on-screen boxes, and freezes and saves the snapshot.
 * onBackOk passes the capture to onTakeOk or the name-page variant, which segment the page on a
 * worker thread, update page and character states, fetch the remote directory, queue an upload and
 * report to the server. Shared fields such as bRotate, nPtArr, nInArr, nOutArr and mPageNumReally
 * carry one capture through these steps.
 */
package com.dalnezo.makefont.createrttf.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.jni.ImageProcess;
import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.api.PersonalFontCameraLogic;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.camera.view.CameraScanAnim;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.upload.UploadListener;
import com.dalnezo.makefont.upload.UploadTask;
import com.dalnezo.makefont.upload.UploadTaskQueue;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.CameraHelper;
import com.dalnezo.makefont.util.ConfigPrefs;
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
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

/**
 * 扫描拍照
 */
public class TestActivityCameraTakeTemplatePic extends BaseActivitySupport {
	
	/**
	 * Quadrant codes that checkPointType returns for a point relative to a centre. Tag_One is
	 * upper-left, Tag_Two lower-left, Tag_Three upper-right and Tag_Four lower-right, with y
	 * growing downward as in image coordinates.
	 */
	private static final int Tag_One = 0;
	private static final int Tag_Two = 1;
	private static final int Tag_Three = 2;
	private static final int Tag_Four = 3;

	/**
	 * Intent extra keys read in init. TAG_Get_pagenum and TAG_page_num both hold "page_num", and
	 * TAG_Get_PicPath and TAG_SavePath both hold "save_path", so either name reads the same extra.
	 */
	public static final String TAG_Get_pagenum = "page_num";
	public static final String TAG_Font_id = "font_id";
	public static final String TAG_Get_PicPath = "save_path";
	public static final String TAG_Get_PointsInfo = "points_info";
	public static final String TAG_Font_name = "font_name";
	public static final String TAG_SavePath = "save_path";
    public static final String TAG_page_num="page_num";
    
	private ImageView sfvReplaceIv;// 用来显示快照的控件
	private SurfaceView surfaceView;//摄像头
	/**
	 * Four corner frames drawn over the preview. checkPoints converts the on-screen positions of
	 * LT, LB and RB into the camera-frame boxes that the detected marks must fall into; RT is only
	 * resized.
	 */
	private ImageView mImgLT;
	private ImageView mImgLB;
	private ImageView mImgRB;
	private ImageView mImgRT;
	
    /**
     * Progress dialog shared between the UI and worker threads; it is created and cleared only
     * inside the SYNCHRONIZED lock in startWaitingDialog and closeWaitingDialog.
     */
    private MessageProgressDialog waitingDialog;
    String mSavepath, mFontId;
    /**
     * Preview camera; doTake, stopTake, the surface tap handler and onDestroy each act on it only
     * when it is non-null.
     */
    public Camera camera;
    /**
     * True while a PreviewFrameCallback is installed; doTake installs a new one only when this is
     * false, and stopTake clears it.
     */
    private boolean isTaking;
	/**
	 * Frame size in camera coordinates. initSurfaceView sets it from the preview size, each
	 * analysed frame resets it to the converted frame's height and width, and checkPoints scales
	 * screen positions into this space.
	 */
	private int width_camera, height_camera;	// camera的尺寸
	private CameraScanAnim mAnimView;
	/**
	 * Time of the last frame that passed the MinTime throttle.
	 */
	private long mLastScanTimeMills = 0;
	
	/**
	 * Height of the red scan frame in pixels; initPointsPosition sets it, and showAnim uses it as
	 * the basis for the scan bar's travel.
	 */
	private int heightScancer;//扫条高度

	private Camera.Parameters parameters = null;
	/**
	 * Camera-frame top-left corners of the LT, LB and RB marker boxes. checkPoints computes them
	 * once and skips recomputation while pointOri0 has both coordinates positive.
	 */
	private int[] pointOri0 = new int[2];	// 矩形左上位置定位点
	private int[] pointOri1 = new int[2];	// 矩形左下位置定位点
	private int[] pointOri2 = new int[2];	// 矩形右下位置定位点
    private String mStringChars;
    /**
     * One entry per template page, taken from the asset text split on CRLF; page number n reads
     * entry n - 1.
     */
    String[] mPageCharsArr;
    /**
     * Chooses between onTakeFontNameOk and onTakeOk in onBackOk, and between the two server
     * reports after upload. The preview callback resets it to false on each frame that passes the
     * sharpness check.
     */
    private boolean mIsFontNamePic;
    /**
     * Set when init shows the first-use tip dialog, so initPointsPosition does not start the scan
     * animation behind it; the dialog's confirm button starts the animation instead.
     */
    private boolean mShowAlertDlgFirst;
    /**
     * Bitmap decoded from the captured JPEG; saveToSDCard reuses it instead of decoding the bytes
     * again.
     */
    private Bitmap mBmp;
    private TextView clearTv;
    private static final long MinTime = 500;//两帧之间的最小扫描间隔
   
	/**
	 * Multiplier for the marker box size. initPointsPosition uses cutHeight / 192 * 10 *
	 * MAX_DISTANCE_RATE, so a 1536 px frame gives 1536 / 192 = 8, times 10 = 80, times 3 = 240 px
	 * boxes.
	 */
	private static float MAX_DISTANCE_RATE = 3;
	/**
	 * mDistance is the marker box edge in screen pixels. mDistanceCamera is the same edge scaled
	 * into camera coordinates by checkPoints, and sort accepts a mark only within that distance of
	 * a box corner.
	 */
	private int mDistance = 0;
	private int mDistanceCamera = 0;
	
	public Vibrator mVb = null;
	/**
	 * Frame limits: after Max_time counted frames, or Max_time failed frames, scanning stops and
	 * the tips dialog appears. With the 500 ms throttle, 100 counted frames take at least roughly
	 * 50 seconds.
	 */
	private int Max_time = 100;
	/**
	 * Counts every frame that passes the throttle, whether or not a barcode is found. Only the
	 * frame at exactly Max_time shows the alert; later frames just increment the count until
	 * showAlert's button or onTakeOk resets it to zero.
	 */
	private int noCodeFrameCount = 0;
	/**
	 * Counts frames whose conversion or analysis threw; unlike noCodeFrameCount, it stops growing
	 * at Max_time.
	 */
	private int failedFrameCount = 0;
	/**
	 * Frame data in the layout returned by CameraHelper.buildFrame. It is the input to both the
	 * eligibility check and the later character extraction, and is set to null whenever a frame is
	 * rejected.
	 */
	byte[] bRotate = null;
	/**
	 * Filled by ImageProcess.isDataEligible: slots 0 to 5 hold three detected marks as x,y pairs.
	 * Slots 6 and 7 are then overwritten with the barcode position from nPtArrBar before the array
	 * goes to imageProcess.
	 */
	int[] nPtArr = { -1, -1, -1, -1, -1, -1, -1, -1 };//总共4个点
	int[] nPtArrBar = { -1, -1 };//条码坐标
	/**
	 * Per-page character slots for ImageProcess.imageProcess. nInArr holds the code points or name
	 * slot numbers expected on the page, with -1 for unused slots. nOutArr starts at -1, and after
	 * processing any slot not equal to -1 is treated as a character that failed to split.
	 */
	int[] nInArr = new int[16];
	int[] nOutArr = new int[16];
    /**
     * Number of characters expected on the current page or name, set by the two Reset methods.
     */
    int nCurrPageCharCount;
    /**
     * Frame dimensions shared across threads by the preview callback, onTakeOk and test; after
     * conversion, w is the frame width and h its height.
     */
    int h;
    int w;
	boolean mIsXiaoMiSix;
	/**
	 * Written-character count; init reads it from the intent, and judgeRightPageNum overwrites it
	 * with the count for the 6886 set.
	 */
	private int hadWritten;
	/**
	 * Character-set size chosen for the font, such as 100, 300 or 6886. judgeRightPageNum maps it
	 * to the last valid page, and refreshLocalTimeAndMainList compares the written count to it.
	 */
	private int target;
	private boolean inputTTF;
	private String chioceGen;
	/**
	 * When true, uses page.txt and FontDbHelper3 and accepts barcodes of page type 2. When false,
	 * uses info.cfg and UserFontDatabase and accepts page type 1 or font-id barcodes.
	 */
	boolean newCodeTable;
	/**
	 * Guards against a second capture once a frame has been accepted; doTake clears it.
	 */
	private boolean isTakeOk;
	
	/**
	 * Page number decoded from the barcode as a three-digit string such as "007". It names the
	 * saved page file, selects the page characters and is reported to the server.
	 */
	String mPageNumReally;

	/**
	 * Characters that failed to split and characters accepted for upload on the last processed
	 * page. uploadCodes holds the accepted ones as four-digit upper-case hex, and splitCharString
	 * is sent to the server after upload.
	 */
	private String unsplitCharString = "";
	private String splitCharString = "";
	ArrayList<String> uploadCodes = new ArrayList<>();
	private ArrayList<String> unsplitCodes = new ArrayList<>();

	private void ResetArray(int[] inArr, int[] outArr, int pageIndex) {

		String str = mPageCharsArr[pageIndex - 1];
		nCurrPageCharCount = str.length();
		String[] strs = null;
		if (str != null && str.length() > 0) {
			strs = StringUtils.toUnicodeEscape(str).substring(2).split("\\\\u");
		}
		for (int i = 0; i < outArr.length; i++) {
			if (i < strs.length) {
				inArr[i] = Integer.valueOf(strs[i], 16);
			} else {
				inArr[i] = -1;
			}
			outArr[i] = -1;

		}
	}

	/**
	 * Name pages carry slot numbers instead of code points. A three-character name gives inArr 1,
	 * 2, 3 and then -1, matching the numbered files that getFontNamePic later reads; the page
	 * index is not used.
	 */
	private void ResetFontnameArray(int[] inArr, int[] outArr, int pageIndex) {
		nCurrPageCharCount = mFontName.length();
		for (int i = 0; i < outArr.length; i++) {
			if (i < mFontName.length()) {
				inArr[i] = i + 1;
			} else {
				inArr[i] = -1;
			}
			outArr[i] = -1;
		}
	}

	private String mFontName;
	
	/**
	 * Shows the frozen snapshot while a capture is being processed and the live surface otherwise,
	 * pausing or resuming the scan animation with it.
	 */
	final void changeTheVisable(boolean taken) {
		// 根据是否已经拍照来改变surface和imageview的显示和隐藏状态

		if (taken) {
			mAnimView.setPaused(true);
			sfvReplaceIv.setVisibility(View.VISIBLE);
			surfaceView.setVisibility(View.GONE);
		} else {
			mAnimView.setPaused(false);
			sfvReplaceIv.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断识别区域的选取点
	 * 
	 * @param fillWidth
	 */
	private void checkPoints(boolean fillWidth) {
		// 用surfaceview去做
		if (pointOri0[0] > 0 && pointOri0[1] > 0) {
			return;
		}

		// Each marker's screen offset from the preview origin is scaled by camera size over view
		// size. With fillWidth, the view width is taken as the screen width and the origin stays
		// at 0,0. For example, a marker 100 px from the left on a 720 px wide view with a 1080
		// wide frame lands at 100 * 1080 / 720 = 150.
		int[] shue = { 0, 0 };
		int surfaceviewWidth = surfaceView.getWidth();
		if (fillWidth) {
			surfaceviewWidth = MainApplication.getInstance2().getScreenWidth();
		} else {
			surfaceView.getLocationOnScreen(shue);
		}
		int surfaceviewHeight = surfaceView.getHeight();

		int[] theXiaoMiShue = new int[2];
		// 以surfaceview作为摄像头的显示区域，坐标也以这个view作为参照定位
		mImgLT.getLocationOnScreen(theXiaoMiShue);
		int coordinateShiftX = theXiaoMiShue[0] - shue[0];
		int coordinateShiftY = theXiaoMiShue[1] - shue[1];

		pointOri0[0] = coordinateShiftX * width_camera / surfaceviewWidth;
		pointOri0[1] = coordinateShiftY * height_camera / surfaceviewHeight;

		mImgLB.getLocationOnScreen(theXiaoMiShue);
		coordinateShiftX = theXiaoMiShue[0] - shue[0];
		coordinateShiftY = theXiaoMiShue[1] - shue[1];
		pointOri1[0] = coordinateShiftX * width_camera / surfaceviewWidth;
		pointOri1[1] = coordinateShiftY * height_camera / surfaceviewHeight;

		mImgRB.getLocationOnScreen(theXiaoMiShue);
		coordinateShiftX = theXiaoMiShue[0] - shue[0];
		coordinateShiftY = theXiaoMiShue[1] - shue[1];
		pointOri2[0] = coordinateShiftX * width_camera / surfaceviewWidth;
		pointOri2[1] = coordinateShiftY * height_camera / surfaceviewHeight;

		// The box edge is scaled by the horizontal ratio only, so the same value bounds both x and
		// y in sort.
		mDistanceCamera = mDistance * width_camera / surfaceviewWidth;

		LogUtil.logWarning("", "preview=" + width_camera + "  , " + height_camera);
		LogUtil.logWarning("", "pointOri0=" + pointOri0[0] + "  , " + pointOri0[1]);
		LogUtil.logWarning("", "pointOri1=" + pointOri1[0] + "  , " + pointOri1[1]);
		LogUtil.logWarning("", "pointOri2=" + pointOri2[0] + "  , " + pointOri2[1]);
		LogUtil.logWarning("", "mDistance=" + mDistance + "  mDistanceCamera=" + mDistanceCamera);

	}

	/**
	 * Reports whether the first two space-separated numbers of points lie above and right of the
	 * given centre (Tag_Three) with x no greater than width_camera; malformed input returns false.
	 */
	private boolean checkRTpoint(String points, int pointWidth, int pointHeight) {
		boolean boo = false;
		try {
			String[] tempArray = points.split(" ");
			// 根据坐标的实际位置判断类型
			int type = checkPointType(Integer.parseInt(tempArray[0]), Integer.parseInt(tempArray[1]), pointWidth, pointHeight);
			if (type == Tag_Three && Integer.parseInt(tempArray[0]) <= width_camera) {
				boo = true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return boo;
	}

	public static final String SYNCHRONIZED = "synchronized";

	/**
	 * Dismisses and forgets the progress dialog, so the next startWaitingDialog builds a new one;
	 * exceptions from dismiss are only printed.
	 */
	final void closeWaitingDialog() {
		try {
			// Both dialog methods lock on this same string constant, so creation and dismissal
			// from the UI and worker threads do not run at the same time.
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

	/**
	 * Re-arms capture by clearing isTakeOk. It installs a fresh frame callback unless one is
	 * already installed, which stopTake signals by clearing isTaking.
	 */
	final void doTake() {
		isTakeOk = false;
		if (!isTaking && camera != null) {
			camera.setPreviewCallback(new PreviewFrameCallback());
			isTaking = true;
		}
	}

	/**
	 * Receives the server's answer to the final report; the static nested class holds this
	 * activity explicitly.
	 */
	private PersonalFontCallback2 mServerUploadInfoListener = new ServerUploadInfoListener(this);

	/**
	 * 拍照取图像
	 * 
	 */
	private class PreviewFrameCallback implements Camera.PreviewCallback {

		/**
		 * Handles one preview frame. After throttling and the frame-count limits, it converts the
		 * frame and asks isDataEligible for a sharpness score, the marks and the barcode. It
		 * validates the barcode against the template and font and checks the mark positions. On
		 * acceptance it stops further frames, shows the snapshot and saves it on a worker thread,
		 * then calls onBackOk on the UI thread. A rejected frame returns early with bRotate
		 * cleared.
		 */
		@Override
		public void onPreviewFrame(final byte[] data, Camera camera2) {
			long currTimeMills = System.currentTimeMillis();
			// Frames closer than MinTime (500 ms) to the last accepted one are dropped before any
			// counting.
			if (currTimeMills - mLastScanTimeMills < MinTime) {
				LogUtil.logWarning("", "啊~~太快啦~~ ");
				return;
			}
			mLastScanTimeMills = currTimeMills;
			try {
				// Once the count reaches Max_time, the alert is shown once: when the count equals
				// Max_time and no alert is up. stopTake removes this callback, so no further
				// frames are analysed until doTake runs again.
				if (noCodeFrameCount >= Max_time) {
					if (noCodeFrameCount == Max_time && !isShowingAlert) {
						isShowingAlert = true;
						stopTake();
						showAlert(true);
					}
					noCodeFrameCount++;
					return;
				} else {
					noCodeFrameCount++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (failedFrameCount >= Max_time) {
					if (failedFrameCount == Max_time && !isShowingAlert) {
						isShowingAlert = true;
						stopTake();
						showAlert(true);
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			int code;
			byte[] barInfoArr;
			try {
				Camera.Size size = camera2.getParameters().getPreviewSize(); // 获取预览大小
				w = size.width;
				h = size.height;
				// Without network the page could not be uploaded, so the screen closes
				// immediately.
				if (!NetworkState.isNetworkAvailable(TestActivityCameraTakeTemplatePic.this)) {
					bRotate = null;
					ToastUtils.showResIdWithDuration(TestActivityCameraTakeTemplatePic.this, R.string.network_bad, Toast.LENGTH_SHORT);
					finish();
					return;
				}
				LogUtil.logWarning("", "w=" + w + " h=" + h);
				// The converted frame's height and width go into width_camera and height_camera.
				// checkPoints is told whether the preview width equals the converted width.
				YuvConverter.ImageData frame = CameraHelper.buildFrame(data, w, h, true);
				bRotate = frame.data;
				width_camera = frame.height;
				height_camera = frame.width;

				checkPoints(w == frame.width);
				w = frame.width;
				h = frame.height;

				// Marks are reset to -1 before each analysis, so stale positions from an earlier
				// frame cannot pass the later -1 checks.
				barInfoArr = new byte[20];
				for (int i = 0; i < nPtArr.length; i++) {
					nPtArr[i] = -1;
				}
				Log.e("-------isDataEligible", "begin...");
				System.currentTimeMillis();
				// isDataEligible returns a sharpness score and fills the marks, the barcode
				// position and up to 20 barcode bytes; any throwable here counts as a failed
				// frame.
				code = ImageProcess.isDataEligible(bRotate, h, w, nPtArr, nPtArrBar, barInfoArr);
				System.currentTimeMillis();
				definitionTv.setVisibility(View.GONE);
			} catch (Throwable e1) {
				e1.printStackTrace();
				failedFrameCount++;
				return;
			}

			try {
				// 清晰度阈值随预览高度变化
				double defaultDefinition = Math.pow(h / 1000.0, -1.039) * 56.95 - 9;
				
				// The threshold falls as frame height grows: for h = 1080 it is 1.08^-1.039 *
				// 56.95 - 9 ≈ 43.6, and for h = 720 about 71.1. A nonzero score below it counts as
				// dim, and three dim frames without a sharp one between them show the sharpness
				// tip. A score of 0 is rejected without counting.
				if (code < Double.valueOf(defaultDefinition)) {
					bRotate = null;
					if (code != 0) {
						dimCount ++;
						if (dimCount >= 3) {
							definitionTv.setVisibility(View.VISIBLE);
						}
					}
					return;
				} else {
					dimCount = 0;
				}

				// Slots 6 and 7 of nPtArr carry the barcode position, so imageProcess receives it
				// together with the three marks.
				nPtArr[6] = nPtArrBar[0];
				nPtArr[7] = nPtArrBar[1];
				String barInfo = "";
				try {
					// Only the first 10 barcode bytes form the code string.
					barInfo = new String(barInfoArr, 0, 10, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String strBarInfo = "barInfo=" + barInfo;
				String strBarInfoNo = "nPtArrBar=" + nPtArrBar[0] + ", ---------, " + nPtArrBar[1];
				String str = "nPtArr=" + nPtArr.toString();
				// A code starting with Z is not processed further; the user is only told to take
				// the next picture.
				if (("" + barInfo.charAt(0)).equals("Z")) {
					bRotate = null;
					ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "请继续拍下一张", Toast.LENGTH_SHORT);
					return;
				}
				mIsFontNamePic = false;

				// Processing continues only with a 10-character alphanumeric code whose first byte
				// is nonzero and a barcode position with both coordinates positive.
				if (barInfoArr[0] == 0 || !StringUtils.isAlphanumeric(barInfo) || barInfo.length() != 10 || nPtArrBar == null || nPtArrBar[0] <= 0 || nPtArrBar[1] <= 0) {
					bRotate = null;
					return;
				}

				try {
					
					// With a leading 1, the other nine characters are read with radix 32 into a
					// decimal string. Its last three digits are the page and the prefix is the
					// page type, so "2015" would mean type 2, page "015". The new table accepts
					// only type 2; the old one accepts type 1 or a code without the leading 1 that
					// carries the font id.
					if (newCodeTable) {

						if (("" + barInfo.charAt(0)).equals("1")) {

							String tempBarInfo1 = barInfo.substring(1, barInfo.length());
							Log.e("", "code=1   " + tempBarInfo1);

							String strCode = "" + NumberUtils.fromRadixString(tempBarInfo1, 32);
							Log.e("", "code=2  " + strCode);
							int _pagetype = Integer.parseInt(strCode.substring(0, strCode.length() - 3));
							Log.e("", "code=3  " + _pagetype);

							if (_pagetype == 2) {
								Log.e("", "code=4 " + strCode);
								mPageNumReally = strCode.substring(strCode.length() - 3, strCode.length());
								LogUtil.logWarning("--------------", "识别正确");
								Log.e("", "code=5 " + mPageNumReally);
								
								if (!judgeRightPageNum(mPageNumReally)) {
									bRotate = null;
									ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);
									return;
								}
							} else {
								bRotate = null;
								ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);
								return;
							}
						} else {
							bRotate = null;
							ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);
							return;
						}
					} else {
						if (("" + barInfo.charAt(0)).equals("1")) {

							String tempBarInfo1 = barInfo.substring(1, barInfo.length());
							Log.e("", "code=1   " + tempBarInfo1);

							String strCode = "" + NumberUtils.fromRadixString(tempBarInfo1, 32);
							Log.e("", "code=2  " + strCode);
							int _pagetype = Integer.parseInt(strCode.substring(0, strCode.length() - 3));
							Log.e("", "code=3  " + _pagetype);

							if (_pagetype == 1) {
								Log.e("", "code=4 " + strCode);
								mPageNumReally = strCode.substring(strCode.length() - 3, strCode.length());
								LogUtil.logWarning("--------------", "识别正确");
								Log.e("", "code=5 " + mPageNumReally);
								
								if (!judgeRightPageNum(mPageNumReally)) {
									bRotate = null;
									ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);
									return;
								}
							} else {
								bRotate = null;
								ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板1”", Toast.LENGTH_SHORT);
								return;
							}
						} else {

							// Here the whole code is read with radix 32. The last digit is
							// ignored, the three before it are the page and the rest is the font
							// id, so "123450071" gives page "007" and font id "12345". A font id
							// other than mFontId rejects the frame.
							String strCode = "" + NumberUtils.fromRadixString(barInfo, 32);
							Log.e("", "code=" + strCode);

							mPageNumReally = strCode.substring(strCode.length() - 4, strCode.length() - 1);
							String strFontId = strCode.substring(0, strCode.length() - 4);
							Log.e("", "fontId=" + strFontId);
							if (!strFontId.equals(mFontId)) {
								bRotate = null;
								ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "由于模板名和字体名不一致，无法识别", Toast.LENGTH_SHORT);
								AnalyticsEvents.reportEvent(TestActivityCameraTakeTemplatePic.this, null, 61);
								return;
							}
						}
					}

				} catch (Exception e) {
					// Any parse failure, such as a decoded string too short for the substrings or
					// a non-numeric page type, is reported as a barcode error with analytics event
					// 61.
					e.printStackTrace();
					bRotate = null;
					ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "请拍摄正确的字体模板(条码解析异常)", Toast.LENGTH_SHORT);
					AnalyticsEvents.reportEvent(TestActivityCameraTakeTemplatePic.this,null, 61);// 模板问题
					return;
				}
				
				// All three marks must have been found; the barcode position was checked earlier.
				if (nPtArr[0] == -1 || nPtArr[1] == -1 || nPtArr[2] == -1 || nPtArr[3] == -1 || nPtArr[4] == -1 || nPtArr[5] == -1) {
					bRotate = null;
					return;
				}
				
				LogUtil.logWarning("", "array=" + nPtArr[0] + "," + nPtArr[1] + "," + nPtArr[2] + "," + nPtArr[3] + "," + nPtArr[4] + "," + nPtArr[5]);
				// The marks are ordered around the frame centre into right, upper-left and
				// lower-left, which is the order written into pointinfoall.
				String pointInfo = sortPoints(nPtArr, width_camera / 2, height_camera / 2);
				if (pointInfo == null) {
					bRotate = null;
					return;
				}
				
				// Only the first accepted frame proceeds; isTakeOk stays true until doTake clears
				// it.
				if (isTakeOk) {
					bRotate = null;
					return;
				}
				isTakeOk = true;
				stopTake();
				// pointinfoall is eight space-separated numbers: the three sorted marks, then the
				// barcode position.
				pointinfoall = pointInfo + " " + nPtArrBar[0] + " " + nPtArrBar[1];
				LogUtil.logWarning("-----------saveToSDCard", "begin1  ...");
				System.currentTimeMillis();
				// The frame is encoded from NV21 to JPEG at quality 100, with h as the width and w
				// as the height, covering the whole frame.
				YuvImage image = new YuvImage(bRotate, ImageFormat.NV21, h, w, null);
				ByteArrayOutputStream outputSteam = new ByteArrayOutputStream(data.length);
				image.compressToJpeg(new Rect(0, 0, h, w), 100, outputSteam);
				System.currentTimeMillis();
				try {
					final byte[] rawImage = outputSteam.toByteArray();

					if (rawImage != null) {
						try {
							if (rawImage.length > 0) {
								// The decoded snapshot is kept in mBmp so saveToSDCard can reuse
								// it, and it is shown in place of the live preview.
								mBmp = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
								if (mBmp == null) {
									bRotate = null;
									return;
								}
								LogUtil.logWarning("qHp", "mBmp width = " + mBmp.getWidth() + "   height = " + mBmp.getHeight());
								sfvReplaceIv.setImageBitmap(mBmp);
								Long t1 = System.currentTimeMillis();
								changeTheVisable(true);
								LogUtil.logWarning("------****-----", "" + (System.currentTimeMillis() - t1));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					System.currentTimeMillis();
					final int[] nPtArr_temp = nPtArr;
					// Saving runs off the UI thread. onBackOk runs only after the page file was
					// written, and a save failure returns to live preview.
					ThreadUtils.runOnWorkThread(new Runnable() {
						@Override
						public void run() {
							try {
								// The saved image is cropped just below the lowest mark by
								// getMaxHeight.
								saveToSDCard(rawImage, rawImage.length, getMaxHeight(nPtArr_temp));
								LogUtil.logWarning("-----------saveToSDCard", "end1  ...");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										onBackOk(pointinfoall, data);
									}
								});
							} catch (Exception e1) {
								e1.printStackTrace();
								bRotate = null;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
										changeTheVisable(false);
										doTake();
										showAnim(true);
									}
								});
							}
						}
					});
					
					return;
					

				} catch (Exception e2) {
					e2.printStackTrace();
					bRotate = null;
					closeWaitingDialog();
					ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
					changeTheVisable(false);
					doTake();
					showAnim(true);
					return;
				}

			} catch (Throwable e1) {
				e1.printStackTrace();
				failedFrameCount++;
			}
		}
	}
	/**
	 * Splits the saved frame into character images on a worker thread, using the expected
	 * characters of the decoded page, then hands the results to updateDbAndLocalData; byteData
	 * only sizes the JPEG buffer.
	 */
	private void onTakeOk(final String points, final byte[] byteData) {
		// A successful capture clears both frame counters, so the next page gets the full Max_time
		// allowance.
		noCodeFrameCount = 0;
		failedFrameCount = 0;

		startWaitingDialog(this, String.format("字体提取中…", mPageNumReally), false, true);

		LogUtil.logError("time", "正在切分----2----页...");
	
		ThreadUtils.runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				
				ResetArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));
				
				int result = -1;

				try {
					LogUtil.logWarning("-----------imageProcess", "begin  ...");

					// imageProcess writes character images into the camera chars directory and
					// marks in nOutArr the slots it could not split; 0 means success.
					result = ImageProcess.imageProcess(bRotate, w, h, nInArr, nOutArr, FontPaths.getCameraCharsDir("" + mFontId), nPtArr);

					LogUtil.logWarning("-----------imageProcess", "end  ...");
				} catch (Exception e2) {
					final Exception e2_final = e2;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bRotate = null;
							closeWaitingDialog();
							ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "提取过程中出错，错误信息：" + e2_final.getMessage(), Toast.LENGTH_LONG);
							changeTheVisable(false);
							doTake();
							showAnim(true);
						}
					});
				}

				// On success the frame is encoded and saved again, then the database and upload
				// steps run on this same worker thread.
				if (result == 0 && nOutArr != null && nOutArr.length > 0) {
					LogUtil.logWarning("-----------saveToSDCard", nOutArr.toString());
					//经过图像切分方法处理之后生成一个矩阵
					YuvImage image = new YuvImage(bRotate, ImageFormat.NV21, h, w, null);
					ByteArrayOutputStream outputSteam = new ByteArrayOutputStream(byteData.length);
					image.compressToJpeg(new Rect(0, 0, h, w), 100, outputSteam);
					try {
						byte[] rawImage = outputSteam.toByteArray();
						saveToSDCard(rawImage, rawImage.length, getMaxHeight(nPtArr));

						updateDbAndLocalData();

						return;
					} catch (Exception e1) {
						e1.printStackTrace();

						bRotate = null;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeWaitingDialog();
								ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
								changeTheVisable(false);
								doTake();
								showAnim(true);
							}
						});
						LogUtil.logWarning("-----------saveToSDCard", "end  ...");

						return;
					}
				}

				// Any nonzero result ends here with a generic error and a return to live preview.
				bRotate = null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeWaitingDialog();
						ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "亲，字体提取功能异常，请反馈给我们吧…", Toast.LENGTH_SHORT);
						changeTheVisable(false);
						showAnim(true);
						doTake();
					}
				});



			}
		});
	}

	//获得图片的高度
	private int getMaxHeight(int[] nPtArr) {
		// Returns the lowest mark's y plus 5% of height_camera as the crop height. For mark y
		// values 300, 900 and 850 with height_camera 1920, it gives 900 + 96 = 996. The barcode
		// slots 6 and 7 are not considered.
		int maxY = -1;

		if (nPtArr[1] > maxY) {
			maxY = nPtArr[1];
		}

		if (nPtArr[3] > maxY) {
			maxY = nPtArr[3];
		}

		if (nPtArr[5] > maxY) {
			maxY = nPtArr[5];
		}

		return maxY + (int) (height_camera * 0.05);// 在最低的定位点下方再多留预览高度的5%
	}

	/**
	 * Runs after the server accepts the page. It stores totalCount as the font's update time, then
	 * on a worker thread counts written characters and broadcasts ON_PAGE_TAKEN with the page
	 * number and remote image path. It closes the screen when the count equals target, unless the
	 * per-font camera_show_choice_3_7_0 preference is set.
	 */
	final void refreshLocalTimeAndMainList(final String totalCount, final String remoteImagePath) {
		PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, mFontId, totalCount);

		ThreadUtils.runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				int hadFinishNum = 0;
				if (newCodeTable) {
					hadFinishNum = FontDbHelper3.getInstance().countWrittenChars(UserSession.getInstance().getUserId(), Integer.valueOf(mFontId));
				} else {
					hadFinishNum = UserFontDatabase.getInstance().countWritten(UserSession.getInstance().getUserId(), Integer.valueOf(mFontId));
				}

				Intent intent = new Intent();
				intent.putExtra("pagenum", mPageNumReally);
				intent.putExtra("bigpicurl", remoteImagePath);
				intent.setAction("com.dalnezo.makefont.ON_PAGE_TAKEN");

				sendBroadcast(intent);

				AppConstants.isInitialized = true;
			
				if (!ConfigPrefs.getBoolean(TestActivityCameraTakeTemplatePic.this, "camera_show_choice_3_7_0" + mFontId, false) && hadFinishNum == target) {
					finish();
				}
			}
		});
	}

	/**
	 * Splits the slots into failed characters (nOutArr set) and uploadable ones (nOutArr -1 but
	 * nInArr set), each also kept as four-digit hex. It then updates page and character states,
	 * evicts stale cached images and starts the directory fetch that leads to the upload.
	 */
	private void updateDbAndLocalData() {
		unsplitCharString = "";
		splitCharString = "";
		unsplitCodes.clear();
		uploadCodes.clear();
		// 切分失败的字和要上传的字分开记录
		for (int i = 0; i < nOutArr.length; i++) {
			if (nOutArr[i] != -1) {
				unsplitCharString = unsplitCharString + new String(Character.toChars(nOutArr[i]));
				// %04X pads to four upper-case hex digits, so 27704 becomes "6C38"; getDirCallBack
				// parses these back to decimal.
				String code = String.format("%04X", Integer.valueOf(nOutArr[i]));
				unsplitCodes.add(code);
			} else if (nInArr[i] != -1) {
				splitCharString = splitCharString + new String(Character.toChars(nInArr[i]));
				String code = String.format("%04X", Integer.valueOf(nInArr[i]));
				uploadCodes.add(code);
			}
		}
		// If any character failed, the page waits for the dialog, its status is raised only to 1,
		// and the remote page image is recorded (the local page file while the directory is not yet
		// known). If none failed, it is raised to 2 with the local page file.
		if (unsplitCharString.length() > 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The dialog is shown only while the activity is still alive.
					if (!ActivityStack.isActivityAlive(TestActivityCameraTakeTemplatePic.this)) {
						return;
					}
					CommonDialog dialog = new CommonDialog();
					dialog.setTitle(R.string.tip_dlg_title)
							.setMessage("提取失败的字：" + unsplitCharString + "\n稍后需要重新扫描或重写哦~")
							.setPositiveButton(1, "知道了")
							.setOnClickListener(new BaseDialog.ClickListener() {
								@Override
								public void onClick(int which) {
									if (which == 1) {
										// If every expected character failed, there is nothing to
										// upload, so scanning resumes directly.
										if (uploadCodes.size() == 0) {
											closeWaitingDialog();
											changeTheVisable(false);
											doTake();
											showAnim(true);
											return;
										}
										ThreadUtils.runOnWorkThread(new Runnable() {
											@Override
											public void run() {
												ArrayList<String> ziPicsList = new ArrayList<>();
												// mAliyunPagePath is null until a directory fetch
												// has succeeded in this screen, so the first page
												// records the local file URI instead.
												ziPicsList.add(mAliyunPagePath != null ? mAliyunPagePath + mPageNumReally + ".jpg" : "file://" + FontPaths.getCameraPageFile(mFontId, mPageNumReally));
												if (newCodeTable) {
													if (FontDbHelper3.getInstance().getPageInfo(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), mPageNumReally).getState() < 1) {
														FontDbHelper3.getInstance().updatePageStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 1, ziPicsList);
													}
												} else if (UserFontDatabase.getInstance().getPageInfo(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), mPageNumReally).getState() < 1) {
													UserFontDatabase.getInstance().updatePageStatusesByImages(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 1, ziPicsList);
												}
												// Cached copies under the same key are removed so
												// ImageLoader reloads the newly written images
												// instead of showing older ones.
												DiskCache discCache = ImageLoader.getInstance().getDiscCache();
												if (discCache.get(ziPicsList.get(0)).exists()) {
													ImageLoader.getInstance().getDiscCache().get(ziPicsList.get(0)).delete();
												}
												ImageLoader.getInstance().getMemoryCache().remove(ziPicsList.get(0));
												if (uploadCodes.size() > 0) {
													// Uploadable characters move to state 2 in whichever
													// database matches newCodeTable.
													if (newCodeTable) {
														FontDbHelper3.getInstance().updateCharStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, uploadCodes);
													} else {
														UserFontDatabase.getInstance().updateCharStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, uploadCodes);
													}
													for (int m = 0; m < uploadCodes.size(); m++) {
														String picCharName = "file://" + new File(FontPaths.getCameraCharFile(mFontId, uploadCodes.get(m))).getAbsolutePath();
														try {
															if (ImageLoader.getInstance().getDiscCache().get(picCharName).exists()) {
																ImageLoader.getInstance().getDiscCache().get(picCharName).delete();
															}
															ImageLoader.getInstance().getMemoryCache().remove(picCharName);
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}
											}
										});
										// The database update is already queued; offline, nothing
										// is uploaded and scanning resumes.
										if (!NetworkState.isNetworkAvailable(TestActivityCameraTakeTemplatePic.this)) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													closeWaitingDialog();
													ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "当前无网络…", ToastUtils.defaultDuration);
													changeTheVisable(false);
													doTake();
													showAnim(true);
												}
											});
											return;
										}
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (waitingDialog != null && waitingDialog.isShowing()) {
													waitingDialog.setMessage("正在上传…");
												}
											}
										});
										// fetchFontDir reports to getDirCallBack, which builds and
										// queues the upload.
										ThreadUtils.runOnWorkThread(new Runnable() {
											@Override
											public void run() {
												FontRepository.getInstance().fetchFontDir(mFontId, getDirCallBack);
											}
										});
									}
								}
							}).setCancelAble(false);
					dialog.show(TestActivityCameraTakeTemplatePic.this);
				}
			});
		} else {
			// Every character split, so the page goes to state 2 with its local file, unless it is
			// already at 2 or above.
			ThreadUtils.runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> ziPicsList = new ArrayList<>();
					ziPicsList.add("file://" + FontPaths.getCameraPageFile(mFontId, mPageNumReally));
					if (newCodeTable) {
						if (FontDbHelper3.getInstance().getPageInfo(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), mPageNumReally).getState() < 2) {
							FontDbHelper3.getInstance().updatePageStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, ziPicsList);
						}
					} else if (UserFontDatabase.getInstance().getPageInfo(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), mPageNumReally).getState() < 2) {
						UserFontDatabase.getInstance().updatePageStatusesByImages(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, ziPicsList);
					}
					if (uploadCodes.size() > 0) {
						if (newCodeTable) {
							FontDbHelper3.getInstance().updateCharStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, uploadCodes);
						} else {
							UserFontDatabase.getInstance().updateCharStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, uploadCodes);
						}
						for (int m = 0; m < uploadCodes.size(); m++) {
							String picCharName = "file://" + new File(FontPaths.getCameraCharFile(mFontId, uploadCodes.get(m))).getAbsolutePath();
							try {
								if (ImageLoader.getInstance().getDiscCache().get(picCharName).exists()) {
									ImageLoader.getInstance().getDiscCache().get(picCharName).delete();
								}
								ImageLoader.getInstance().getMemoryCache().remove(picCharName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			// Offline, the state changes queued above still run but the upload is skipped.
			if (!NetworkState.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeWaitingDialog();
						ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "当前无网络…", ToastUtils.defaultDuration);
						changeTheVisable(false);
						doTake();
						showAnim(true);
					}
				});
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.setMessage("正在上传…");
					}
				}
			});
			ThreadUtils.runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					FontRepository.getInstance().fetchFontDir(mFontId, getDirCallBack);
				}
			});
		}
	}

	/**
	 * Name-page counterpart of updateDbAndLocalData. Any failed slot asks the user to write the
	 * whole name again. Otherwise the cover is composed, the page state is set to 2 without
	 * checking its previous state, and the directory fetch starts.
	 */
	private void updateFontNameDbAndLocalData() {
		unsplitCharString = "";
		splitCharString = "";
		unsplitCodes.clear();
		uploadCodes.clear();
		for (int i = 0; i < nOutArr.length; i++) {
			if (nOutArr[i] != -1) {
				unsplitCharString = unsplitCharString + StringUtils.fromUnicodeEscape("\\u" + nOutArr[i]);
				String code = String.format("%04X", Integer.valueOf(nOutArr[i]));
				unsplitCodes.add(code);
			} else if (nInArr[i] != -1) {
				splitCharString = splitCharString + StringUtils.fromUnicodeEscape("\\u" + nInArr[i]);
				String code = String.format("%04X", Integer.valueOf(nInArr[i]));
				uploadCodes.add(code);
			}
		}
		if (unsplitCharString.length() > 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeWaitingDialog();
					CommonDialog dialog = new CommonDialog();
					dialog.setTitle(R.string.tip_dlg_title)
							.setMessage("请书写完整字体名后，再拍照上传。")
							.setPositiveButton(1, "好的")
							.setOnClickListener(new BaseDialog.ClickListener() {
								@Override
								public void onClick(int which) {
									if (which == 1) {
										changeTheVisable(false);
										doTake();
										showAnim(true);
									}
								}
							}).setCancelAble(false);
					dialog.show(TestActivityCameraTakeTemplatePic.this);
				}
			});
		} else {
			if (!NetworkState.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeWaitingDialog();
						ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "当前无网络…", ToastUtils.defaultDuration);
						changeTheVisable(false);
						doTake();
						showAnim(true);
					}
				});
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.setMessage("正在上传…");
					}
				}
			});
			ThreadUtils.runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					try {
						// getFontNamePic throws "not all" when a numbered name image is missing,
						// which selects the rewrite dialog below; any other failure shows the
						// cover error dialog.
						getFontNamePic();
						if (!new File(FontPaths.getFontCoverFile(mFontId)).exists()) {
							throw new Exception("zikupic file not found");
						}
						ArrayList<String> ziPicsList = new ArrayList<>();
						ziPicsList.add("file://" + FontPaths.getCameraPageFile(mFontId, mPageNumReally));
						if (newCodeTable) {
							FontDbHelper3.getInstance().updatePageStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, ziPicsList);
						} else {
							UserFontDatabase.getInstance().updatePageStatusesByImages(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, ziPicsList);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (waitingDialog != null && waitingDialog.isShowing()) {
									waitingDialog.setMessage("正在上传…");
								}
							}
						});
						FontRepository.getInstance().fetchFontDir(mFontId, getDirCallBack);
					} catch (Exception e) {
						e.printStackTrace();
						if (("" + e.getMessage()).equals("not all")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									closeWaitingDialog();
									CommonDialog dialog = new CommonDialog();
									dialog.setTitle(R.string.tip_dlg_title)
											.setMessage("请书写完整字体名后，再拍照上传。")
											.setPositiveButton(1, "好的")
											.setOnClickListener(new BaseDialog.ClickListener() {
												@Override
												public void onClick(int which) {
													if (which == 1) {
														changeTheVisable(false);
														doTake();
														showAnim(true);
													}
												}
											}).setCancelAble(false);
									dialog.show(TestActivityCameraTakeTemplatePic.this);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									closeWaitingDialog();
									CommonDialog dialog = new CommonDialog();
									dialog.setTitle(R.string.tip_dlg_title)
											.setMessage("合成字体封面失败，请重试。")
											.setPositiveButton(1, "好的")
											.setOnClickListener(new BaseDialog.ClickListener() {
												@Override
												public void onClick(int which) {
													if (which == 1) {
														changeTheVisable(false);
														doTake();
														showAnim(true);
													}
												}
											}).setCancelAble(false);
									dialog.show(TestActivityCameraTakeTemplatePic.this);
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * Creates and shows the progress dialog, or reshows an existing hidden one; content is used
	 * only when creating, so an existing dialog keeps its message.
	 */
	private void startWaitingDialog(Context context, final String content, boolean cancelAble, boolean canceledOnTouchOutside) {
		try {
			synchronized (SYNCHRONIZED) {
				if (waitingDialog == null) {
					waitingDialog = new MessageProgressDialog(context, content, cancelAble, canceledOnTouchOutside, null, null);
					waitingDialog.setCancelable(cancelAble);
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

	/**
	 * Removes the frame callback so no further frames are analysed; errors are only logged, and
	 * isTaking is cleared in every case.
	 */
	private void stopTake() {
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
			} catch (Exception e) {
				LogUtil.logWarning("cyl", "stopTake error:" + e.getMessage());
			}
		}
		isTaking = false;
	}

	/**
	 * Leaves with RESULT_CANCELED after halting the animation and frame analysis; both the back
	 * key and the header back button use it.
	 */
	public void onBackCanceled() {
		mAnimView.setRunning(false);
		stopTake();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Entry point after a frame was saved. It does nothing if the activity is no longer alive,
	 * otherwise it routes to the name-page or template-page handler.
	 */
	public void onBackOk(String pointinfoall, byte[] data) {
		if (!ActivityStack.isActivityAlive(TestActivityCameraTakeTemplatePic.this)) {
			return;
		}
		if (mIsFontNamePic) {
			onTakeFontNameOk(pointinfoall, data);
		} else {
			onTakeOk(pointinfoall, data);
		}
	}

	/**
	 * Blocks a second tips dialog from the frame-count limits until the user confirms the current
	 * one.
	 */
	private boolean isShowingAlert;
	/**
	 * Sharpness tip, hidden on each analysed frame and shown after three dim frames.
	 */
	private TextView definitionTv;
	private boolean isFirstSnowTip = true;
	/**
	 * Tapping the surface starts autofocus. When focus completes, this cancels it and installs a
	 * new frame callback, resuming analysis without changing isTaking.
	 */
	private Camera.AutoFocusCallback afcb = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			LogUtil.logWarning("qHp", "onAutoFocus success = " + success);
			camera.cancelAutoFocus();
			camera.setPreviewCallback(new PreviewFrameCallback());
		}
	};

	/**
	 * Shows the scanning tips; isFailed selects the failure title and pauses the animation.
	 * Confirming clears isShowingAlert and both frame counters and returns to live scanning.
	 */
	private void showAlert(boolean isFailed) {
		if (isFailed) {
			showAnim(false);
		}
		CommonDialog dialog = new CommonDialog();
		dialog.setTitle(isFailed?"扫描不成功":"温馨提示").setMessage("扫描时请注意以下事项\n" +
				"1、尽量保证镜头清洁\n" +
				"2、将手机上三个框对准模板三个点\n" +
				"3、纸张保持平整，避免阴影\n")
				.setPositiveButton(1, "我知道了")
				.setOnClickListener(new BaseDialog.ClickListener() {
					@Override
					public void onClick(int which) {
						if (which == 1) {
							isShowingAlert = false;
							changeTheVisable(false);
							showAnim(true);
							noCodeFrameCount = 0;
							failedFrameCount = 0;
							doTake();
						}
					}
				}).setCancelAble(false);
		dialog.show(this);
	}

	/**
	 * Sizes the preview surface for a camera preview of width x height. It first fits by screen
	 * height, then by width, and unless mIsXiaoMiSix is set it scales up so the view covers the
	 * screen. Example: screen 1080 wide with 2136 usable height and preview 1080x1920. Fitting the
	 * height needs 1201 px of width, which is too wide, so it fits the width at 1080x1920. That is
	 * shorter than the screen, so the larger scale 2136/1920 ≈ 1.11 gives a 1201x2136 surface.
	 */
	private void initSurfaceView(final int width, final int height) {
		LogUtil.logWarning("qHp", "camera width = " + width + "   height = " + height);
		int SCREEN_HEIGHT = (MainApplication.getInstance2().getScreenHeight() - ScreenUtils.getStatusBarHeight());
		int SCREEN_WIDTH = MainApplication.getInstance2().getScreenWidth();

		// 以屏幕高度为准
		int flatHeight = SCREEN_HEIGHT;
		int flatWidth = flatHeight * width / height;
		// 以屏幕宽度为准
		int flatWidth1 = SCREEN_WIDTH;
		int flatHeight1 = height * flatWidth1 / width;

		float w, h;
		int fMode = 0;
		if (flatWidth <= SCREEN_WIDTH) {
			Log.e("", "高度为屏幕高度  h=" + SCREEN_HEIGHT + "   w=" + flatWidth);
			w = (float) flatWidth;
			h = (float) flatHeight;
		} else if (flatHeight1 <= SCREEN_HEIGHT) {
			Log.e("", "宽度为屏幕宽度  h=" + flatHeight1 + "   w=" + SCREEN_WIDTH);
			w = (float) flatWidth1;
			h = (float) flatHeight1;
			fMode = 1;
		} else {
			// Neither fit works; w stays 0, so nothing is resized and the camera size fields are
			// left unchanged.
			w = 0;
			h = 0;
			Log.e("", "都不合适========================");
		}

		if (w > 0) {

			if (mIsXiaoMiSix) {
				ViewGroup.LayoutParams viewLayoutParams = surfaceView.getLayoutParams();
				viewLayoutParams.width = (int) w;
				viewLayoutParams.height = (int) h;
				surfaceView.setLayoutParams(viewLayoutParams);
				initPointsPosition((int) w, (int) h, fMode);

			} else {
				if (w >= SCREEN_WIDTH && h >= SCREEN_HEIGHT) {
					ViewGroup.LayoutParams viewLayoutParams = surfaceView.getLayoutParams();
					viewLayoutParams.width = (int) w;
					viewLayoutParams.height = (int) h;
					surfaceView.setLayoutParams(viewLayoutParams);
					initPointsPosition((int) w, (int) h, fMode);
				} else {
					float scale1 = SCREEN_WIDTH / w;
					float scale2 = SCREEN_HEIGHT / h;
					float scale = (scale2 - scale1) > 0 ? scale2 : scale1;
					ViewGroup.LayoutParams viewLayoutParams = surfaceView.getLayoutParams();
					viewLayoutParams.width = (int) (w * scale);
					viewLayoutParams.height = (int) (h * scale);
					surfaceView.setLayoutParams(viewLayoutParams);
					// After cover scaling, the marker layout is computed from the full screen size
					// rather than the surface size.
					initPointsPosition(MainApplication.getInstance2().getScreenWidth(), MainApplication.getInstance2().getScreenHeight(), fMode);
				}
			}

			this.width_camera = width;
			this.height_camera = height;

			Log.e("", "相机预览:" + width + "x" + height);

			Log.e("", "surfaceview :" + ((int) w) + "x" + ((int) h));
		}
	}

	/**
	 * Checks a decoded page number against the chosen character set. The per-target limit applies
	 * when no TTF import is involved, up_sc is not "1", and the written count for target equals
	 * that for 6886. The last allowed page is then 7, 20, 33, or 57/117/432 (one more with the new
	 * table); an unknown target accepts any page. Otherwise any page up to 433 is accepted.
	 * Example: target 300 and page "021" gives 21 > 20, so false.
	 */
	private boolean judgeRightPageNum(String pagenum) {
		boolean isRight = true;
		int pagelist = Integer.parseInt(pagenum);

		int dbwritten = 0;
		dbwritten = FontDbHelper3.getInstance().countWrittenDistinct("" + UserSession.getInstance().getUserId(), mFontId, "" + target);
		hadWritten = FontDbHelper3.getInstance().countWrittenDistinct("" + UserSession.getInstance().getUserId(), mFontId, "" + 6886);
		if (!inputTTF && (chioceGen == null || !chioceGen.equalsIgnoreCase("1")) && hadWritten == dbwritten) {
			switch (target) {
			case 100:
				if (pagelist <= 7) {
					isRight = true;
				} else {
					isRight = false;
				}
				break;
			case 300:
				if (pagelist <= 20) {
					isRight = true;
				} else {
					isRight = false;
				}
				break;
			case 500:
				if (pagelist <= 33) {
					isRight = true;
				} else {
					isRight = false;
				}
				break;
			case 898:
				if (newCodeTable ? pagelist <= 58 : pagelist <= 57) {
					isRight = true;
				} else {
					isRight = false;
				}
				break;
			case 1851:
				if (newCodeTable ? pagelist <= 118 : pagelist <= 117) {
					isRight = true;
				} else {
					isRight = false;
				}
				break;
			case 6886:
				if (newCodeTable ? pagelist <= 433 : pagelist <= 432) {
					isRight = true;
				} else {
					isRight = false;
				}
				break;
			default:
				break;

			}
		} else {
			if (pagelist <= 433) {
				isRight = true;
			} else {
				isRight = false;
			}
		}
		return isRight;
	}

	/**
	 * Reads the intent extras, loads the page-character table, creates the working directories and
	 * binds the views; a missing bundle or font id ends the screen at once.
	 */
	private void init() {
		setContentView(R.layout.activity_personalfont_create_camera_take);
		mVb = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);//获取系统震动服务
		Bundle bundle = getIntent().getExtras();
		if (bundle == null || !bundle.containsKey(TAG_Font_id)) {
			finish();
			ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "传值错误", ToastUtils.defaultDuration);
			return;
		}
		if (bundle.containsKey(TAG_page_num)) {
			("" + bundle.getString(TAG_Get_pagenum)).equals("000");
		}
		if (bundle.containsKey(TAG_Get_PicPath)) {
			mSavepath = bundle.getString(TAG_Get_PicPath);
		}

		mFontId = bundle.getString(TAG_Font_id);
		target = bundle.getInt("target");
		hadWritten = bundle.getInt("had_written_num");
		inputTTF = bundle.getBoolean("input_ttf");
		chioceGen = bundle.getString("up_sc");
		newCodeTable = bundle.getBoolean("new_ziku");
		if (bundle.containsKey(TAG_Font_name)) {
			mFontName = bundle.getString(TAG_Font_name);
		}
		// The page table differs between template generations; each CRLF-separated line lists the
		// characters of one page.
		if (newCodeTable) {
			mStringChars = FileUtils.readAssetText(this, "page.txt");
		} else {
			mStringChars = FileUtils.readAssetText(this, "info.cfg");
		}

		mPageCharsArr = mStringChars.split("\r\n");

		// Directories for this font's name-character images, page images and character images are
		// created up front, before any capture writes into them.
		File savePathDir = new File(FontPaths.getTempNamesDir("" + mFontId));
		if (!savePathDir.exists()) {
			savePathDir.mkdirs();
		}
		File saveCPathDir = new File(FontPaths.getCameraPagesDir("" + mFontId));
		if (!saveCPathDir.exists()) {
			saveCPathDir.mkdirs();
		}
		File saveCCharsPathDir = new File(FontPaths.getCameraCharsDir("" + mFontId));
		if (!saveCCharsPathDir.exists()) {
			saveCCharsPathDir.mkdirs();
		}
		
		// The animation surface is drawn above the camera surface with a translucent format, so
		// the preview shows through it.
		mAnimView = (CameraScanAnim) findViewById(R.id.zenClockSurface1);
		mAnimView.setZOrderOnTop(true);
		mAnimView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		clearTv = (TextView) findViewById(R.id.head_name_text);

		mImgLT = (ImageView) findViewById(R.id.img_main_camera_pos_lt);
		mImgLB = (ImageView) findViewById(R.id.img_main_camera_pos_lb);
		mImgRB = (ImageView) findViewById(R.id.img_main_camera_pos_rb);
		mImgRT = (ImageView) findViewById(R.id.img_main_camera_pos_rt);
		definitionTv = (TextView) findViewById(R.id.tv_definition_tip);
		// 显示相机拍照的说明提示
		if (!PersonalFontConfig.getInstance().isCameraTakeTipShown() && PersonalFontConfig.getInstance().isCameraFontFirst(UserSession.getInstance().getUserId(), mFontId)) {
			// The tip dialog is shown only once overall and only for a font's first camera use;
			// mShowAlertDlgFirst then keeps the animation off until the dialog is dismissed.
			mShowAlertDlgFirst = true;
			isFirstSnowTip = false;
			showAlert(false);
			PersonalFontConfig.getInstance().setCameraTakeTipShown();
		} else {
			mShowAlertDlgFirst = false;
		}

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);

		sfvReplaceIv = (ImageView) findViewById(R.id.surfaceView_replace_iv);

		// Tapping the preview requests autofocus, and afcb restarts frame analysis afterwards.
		surfaceView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.logWarning("qHp", "click focus");
				if (camera != null) {
					camera.autoFocus(afcb);
				}
			}
		});
		findViewById(R.id.head_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackCanceled();
			}
		});

	}

	/**
	 * Builds the screen, then on a worker thread runs every file of a fixed local image directory
	 * through test, writing into a fixed output directory. The loading indicator stays up until
	 * all files are done.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
		
		loading(false);

		ThreadUtils.runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				File picsTestDir  = new File("/mnt/sdcard/picsTest2");
				File[] pics = picsTestDir.listFiles();
				if (pics != null) {
					for (File pic: pics) {
						String picPath = pic.getAbsolutePath();
						test(picPath, "/mnt/sdcard/picsChars2/");
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					loadingClose();
					}
				});
			}
		});
		
	}
	
	/**
	 * Runs one stored image through the same checks as the preview callback, then saves the page
	 * and extracts characters into saveDir. It converts the bitmap to YUV itself and passes w and
	 * h to isDataEligible in the other order. A font id from an old-style barcode is only logged,
	 * the snapshot is posted to the UI thread, and no database update or upload follows.
	 */
	private void test(String picPath, String saveDir) {
		byte[] byteData;
		byte[] barInfoArr;
		int code;
		try {
			Bitmap mBmp = BitmapFactory.decodeFile(picPath, new BitmapFactory.Options());
			byteData =  YuvConverter.bitmapToYuv(mBmp.getWidth(), mBmp.getHeight(), mBmp);
			YuvConverter.ImageData frame= new YuvConverter.ImageData();
			frame.data = byteData;
			frame.width = mBmp.getWidth();
			frame.height = mBmp.getHeight();
			// width_camera and height_camera take the frame's height and width, as in the preview
			// path.
			bRotate = frame.data;
			width_camera = frame.height;
			height_camera = frame.width;
			w = frame.width;
			h = frame.height;

			barInfoArr = new byte[20];
			for (int i = 0; i < nPtArr.length; i++) {
				nPtArr[i] = -1;
			}
			Log.e("-------isDataEligible", "begin...");
			long time = System.currentTimeMillis();
			code = ImageProcess.isDataEligible(bRotate, w, h, nPtArr, nPtArrBar, barInfoArr);
			long time2 = System.currentTimeMillis();
			Log.e("qHp", "imageDefinition = " + code + " time = " + (time2 - time));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			// Same sharpness threshold as the preview path, computed from the image height.
			int qing = h;
			double hhh = Math.pow(qing / 1000.0, -1.039) * 56.95 - 9;
			
			if (code < Double.valueOf(hhh)) {
				bRotate = null;
				if (code != 0) {
					dimCount ++;
					if (dimCount >= 3) {
						definitionTv.setVisibility(View.VISIBLE);
					}
				}
				return;
			} else {
				dimCount = 0;
			}
			
			nPtArr[6] = nPtArrBar[0];
			nPtArr[7] = nPtArrBar[1];
			String barInfo = "";
			try {
				barInfo = new String(barInfoArr, 0, 10, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String strBarInfo = "barInfo=" + barInfo;
			String strBarInfoNo = "nPtArrBar=" + nPtArrBar[0] + ", ---------, " + nPtArrBar[1];
			String str = "nPtArr=" + nPtArr.toString();
			if (("" + barInfo.charAt(0)).equals("Z")) {
				bRotate = null;
				ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "请继续拍下一张", Toast.LENGTH_SHORT);
				return;
			}
			mIsFontNamePic = false;

			if (barInfoArr[0] == 0 || !StringUtils.isAlphanumeric(barInfo) || barInfo.length() != 10 || nPtArrBar == null || nPtArrBar[0] <= 0 || nPtArrBar[1] <= 0) {
				bRotate = null;
				Log.e("qHp", "请拍摄正确的字体模板(条码解析异常)2");
				return;
			}
			try {
				if (newCodeTable) {

					if (("" + barInfo.charAt(0)).equals("1")) {

						String tempBarInfo1 = barInfo.substring(1, barInfo.length());
						Log.e("", "code=1   " + tempBarInfo1);

						String strCode = "" + NumberUtils.fromRadixString(tempBarInfo1, 32);
						Log.e("", "code=2  " + strCode);
						int _pagetype = Integer.parseInt(strCode.substring(0, strCode.length() - 3));
						Log.e("", "code=3  " + _pagetype);

						if (_pagetype == 2) {
							Log.e("", "code=4 " + strCode);
							mPageNumReally = strCode.substring(strCode.length() - 3, strCode.length());
							LogUtil.logWarning("--------------", "识别正确");
							Log.e("", "code=5 " + mPageNumReally);
							if (!judgeRightPageNum(mPageNumReally)) {
								bRotate = null;
								ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);
								return;
							}
						} else {
							bRotate = null;
							ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);
							return;
						}
					} else {
						bRotate = null;
						ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);
						return;
					}
				} else {
					if (("" + barInfo.charAt(0)).equals("1")) {

						String tempBarInfo1 = barInfo.substring(1, barInfo.length());
						Log.e("", "code=1   " + tempBarInfo1);

						String strCode = "" + NumberUtils.fromRadixString(tempBarInfo1, 32);
						Log.e("", "code=2  " + strCode);
						int _pagetype = Integer.parseInt(strCode.substring(0, strCode.length() - 3));
						Log.e("", "code=3  " + _pagetype);

						if (_pagetype == 1) {
							Log.e("", "code=4 " + strCode);
							mPageNumReally = strCode.substring(strCode.length() - 3, strCode.length());
							LogUtil.logWarning("--------------", "识别正确");
							Log.e("", "code=5 " + mPageNumReally);
							if (!judgeRightPageNum(mPageNumReally)) {
								bRotate = null;
								ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);
								return;
							}
						} else {
							bRotate = null;
							ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板1”", Toast.LENGTH_SHORT);
							return;
						}
					} else {

						String strCode = "" + NumberUtils.fromRadixString(barInfo, 32);
						Log.e("qHp", "code=" + strCode);

						mPageNumReally = strCode.substring(strCode.length() - 4, strCode.length() - 1);
						Log.e("qHp", "fontId=" + strCode.substring(0, strCode.length() - 4));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				bRotate = null;
				Log.e("qHp", "请拍摄正确的字体模板(条码解析异常)1");
				ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "请拍摄正确的字体模板(条码解析异常)", Toast.LENGTH_SHORT);
				AnalyticsEvents.reportEvent(TestActivityCameraTakeTemplatePic.this, null, 61);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		byte[] rawImage;
		try {
			if (nPtArr[0] == -1 || nPtArr[1] == -1 || nPtArr[2] == -1 || nPtArr[3] == -1 || nPtArr[4] == -1 || nPtArr[5] == -1) {
				bRotate = null;
				return;
			}
			
			LogUtil.logWarning("", "array=" + nPtArr[0] + "," + nPtArr[1] + "," + nPtArr[2] + "," + nPtArr[3] + "," + nPtArr[4] + "," + nPtArr[5]);
			String pointInfo = sortPoints(nPtArr, width_camera / 2, height_camera / 2);
			if (pointInfo == null) {
				bRotate = null;
				return;
			}
			// Stops any live frame analysis before the snapshot is shown.
			stopTake();
			pointinfoall = pointInfo + " " + nPtArrBar[0] + " " + nPtArrBar[1];
			LogUtil.logWarning("-----------saveToSDCard", "begin1  ...");
			System.currentTimeMillis();
			YuvImage image = new YuvImage(bRotate, ImageFormat.NV21, h, w, null);
			ByteArrayOutputStream outputSteam = new ByteArrayOutputStream(byteData.length);
			image.compressToJpeg(new Rect(0, 0, h, w), 100, outputSteam);
			System.currentTimeMillis();
			try {
				rawImage = outputSteam.toByteArray();

				if (rawImage != null) {
					try {
						if (rawImage.length > 0) {
							mBmp = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
							if (mBmp == null) {
								bRotate = null;
								return;
							}
							LogUtil.logWarning("qHp", "mBmp width = " + mBmp.getWidth() + "   height = " + mBmp.getHeight());
							final Bitmap shownBmp = mBmp;
							Long t1 = System.currentTimeMillis();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									sfvReplaceIv.setImageBitmap(shownBmp);
									changeTheVisable(true);
								}
							});
							LogUtil.logWarning("------****-----", "" + (System.currentTimeMillis() - t1));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				System.currentTimeMillis();
			} catch (Exception e2) {
				e2.printStackTrace();
				bRotate = null;
				ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			saveToSDCard(rawImage, rawImage.length, getMaxHeight(nPtArr));
			LogUtil.logWarning("-----------saveToSDCard", "end1  ...");
			// Counters and slots are reset as in onTakeOk before extraction.
			noCodeFrameCount = 0;
			failedFrameCount = 0;
			ResetArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));
			try {
				LogUtil.logWarning("-----------imageProcess", "begin  ...");

				ImageProcess.imageProcess(bRotate, w, h, nInArr, nOutArr, saveDir, nPtArr);

				LogUtil.logWarning("-----------imageProcess", "end  ...");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Dim frames since the last sharp one; at 3, the sharpness tip becomes visible.
	 */
	private int dimCount = 0;
	
	/**
	 * Name-page counterpart of onTakeOk: slots are numbered name positions, character images go to
	 * the temporary names directory, and the results continue in updateFontNameDbAndLocalData. It
	 * reports analytics event 62 on extraction errors and 63 on save errors.
	 */
	private void onTakeFontNameOk(final String points, final byte[] byteData) {
		showAnim(false);
		startWaitingDialog(this, String.format("字体提取中…", mPageNumReally), false, true);

		LogUtil.logError("time", "正在切分----2----页...");

		ThreadUtils.runOnWorkThread(new Runnable() {
			@Override
			public void run() {

				ResetFontnameArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));
				
				int result = 0;

				try {
					LogUtil.logWarning("-----------imageProcess", "begin ...");

					result = ImageProcess.imageProcess(bRotate, h, w, nInArr, nOutArr, FontPaths.getTempNamesDir("" + mFontId), nPtArr);

					LogUtil.logWarning("-----------imageProcess", "end  ...");
				} catch (Exception e2) {
					final Exception e2_final = e2;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bRotate = null;
							closeWaitingDialog();
							ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "提取过程中出错，错误信息：" + e2_final.getMessage(), Toast.LENGTH_LONG);
							AnalyticsEvents.reportEvent(TestActivityCameraTakeTemplatePic.this,null, 62);
							changeTheVisable(false);
							doTake();
							showAnim(true);
						}
					});
				}

				if (result == 0 && nOutArr != null && nOutArr.length > 0) {
					LogUtil.logWarning("-----------saveToSDCard", "begin2  ...");
					YuvImage image = new YuvImage(bRotate, ImageFormat.NV21, h, w, null);
					ByteArrayOutputStream outputSteam = new ByteArrayOutputStream(byteData.length);
					image.compressToJpeg(new Rect(0, 0, h, w), 100, outputSteam);
					try {
						byte[] rawImage = outputSteam.toByteArray();
						saveToSDCard(rawImage, rawImage.length, getMaxHeight(nPtArr));

						updateFontNameDbAndLocalData();

						return;
					} catch (Exception e1) {
						e1.printStackTrace();
						bRotate = null;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
								AnalyticsEvents.reportEvent(TestActivityCameraTakeTemplatePic.this, null, 63);
							}
						});
						LogUtil.logWarning("-----------saveToSDCard", "end2  ...");
						return;
					}
				}
				bRotate = null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeWaitingDialog();
						ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "亲，字体提取功能异常，请反馈给我们吧…", Toast.LENGTH_SHORT);
						AnalyticsEvents.reportEvent(TestActivityCameraTakeTemplatePic.this, null, 62);
						changeTheVisable(false);
						showAnim(true);
						doTake();
					}
				});
			}
		});

	}

	/**
	 * 用字体名的单字图片合成字体封面
	 */
	private void getFontNamePic() throws Exception {
		// The progress message is updated on the UI thread while the cover is composed here on the
		// worker thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.setMessage("正在合成字体封面...");
				}
			}
		});
		// 按字体名长度取单字尺寸和各字在封面上的位置
		int[] layout = AppConstants.fontNameCoverLayouts[mFontName.length() - 1];
		// layout[0] is the character edge, and entries 2i+1 and 2i+2 are the x and y of character
		// i, so a two-character name reads size, x1, y1, x2, y2.
		int charSize = layout[0];
		int length = mFontName.length();
		File[] charFiles = new File[length];
		// Each numbered name image must exist; it is scaled to charSize into a copy with "temp"
		// appended, which the drawing loop reads.
		for (int i = 0; i < length; i++) {
			StringUtils.toUnicodeEscape("" + mFontName.charAt(i));
			charFiles[i] = new File(FontPaths.getTempNameCharFile(mFontId, "" + (i + 1)));
			if (!charFiles[i].exists()) {
				throw new Exception("not all");
			}
			BitmapUtils.scaleImageFile(charFiles[i], charFiles[i].getAbsolutePath() + "temp", charSize);
		}
		Bitmap background = null;
		try {
			// nextInt(19) picks one of the backgrounds pic_0.jpg to pic_18.jpg; if loading fails,
			// a plain 360x360 canvas is used.
			InputStream bgStream = getAssets().open("pic_" + new Random().nextInt(19) + ".jpg");
			try {
				background = BitmapFactory.decodeStream(bgStream);
			} finally {
				bgStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap cover;
		boolean hasBackground;
		if (background == null) {
			cover = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
			hasBackground = false;
		} else {
			cover = background.copy(Bitmap.Config.ARGB_8888, true);
			hasBackground = true;
		}
		Canvas canvas = new Canvas(cover);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (!hasBackground) {
			canvas.drawColor(Color.BLACK);
		} else {
			// Over a photo background, a black fill with alpha 0x80 (about half opacity) darkens
			// it; without one, the canvas is filled solid black.
			canvas.drawColor(0x80000000);
		}
		int[] positions = AppConstants.fontNameCoverLayouts[mFontName.length() - 1];
		for (int i = 0; i < length; i++) {
			StringUtils.toUnicodeEscape("" + mFontName.charAt(i));
			File charFile = new File(FontPaths.getTempNameCharFile(mFontId, "" + (i + 1)) + "temp");
			if (!charFile.exists()) {
				throw new Exception("not all");
			}
			Bitmap charBitmap = BitmapFactory.decodeFile(charFile.getAbsolutePath());
			canvas.drawBitmap(charBitmap, positions[i * 2 + 1], positions[i * 2 + 2], paint);
			charBitmap.recycle();
		}
		canvas.save();
		// The cover is saved as JPEG at quality 100 and copied as fontId.png into the temporary
		// names directory.
		BitmapUtils.saveAsJpeg(cover, FontPaths.getFontCoverFile(mFontId), 100);
		cover.recycle();
		FileUtils.copyFile(FontPaths.getFontCoverFile(mFontId), FontPaths.getTempNamesDir(mFontId) + mFontId + ".png", true);
	}

	/**
	 * Sizes the red scan frame to a 126.5:200 width-to-height ratio inside the given area, then
	 * sizes the four marker boxes from its height. Unless the tip dialog is pending, it also
	 * starts the scan animation. Example: a 1080x1600 area gives cutWidth (int)(1600 * 126.5 /
	 * 200) = 1012, which fits, so the frame is 1012x1600.
	 */
	private void initPointsPosition(int width, int height, final int mode) {
		if (!mIsXiaoMiSix) {
			// Height left for the frame after the status bar and a width_30 margin; a taller area
			// is shrunk proportionally.
			int SCREEN_HEIGHT = MainApplication.getInstance2().getScreenHeight() - (int) getResources().getDimension(R.dimen.width_30) - ScreenUtils.getStatusBarHeight();
			if (SCREEN_HEIGHT < height) {
				width = width * SCREEN_HEIGHT / height;
				height = SCREEN_HEIGHT;
			}
		}
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_main_camera_pos);

		// 要根据View的高度计算点的位置

		float mShowWidth = width;
		float mShowHeight = height;
		float cutWidth = (int) (mShowHeight * 126.5f / 200f);
		float cutHeight = (int) (200f * mShowWidth / 126.5f);

		Log.e("tag", "w：" + cutWidth + "_" + "    h:" + cutHeight + "    height=" + height + "_" + "  width=" + width);

		// Height-limited if the ratio width fits, otherwise width-limited if the ratio height
		// fits; the last branch leaves a zero size and skips all layout.
		if (cutWidth - mShowWidth <= 0) {
			Log.e("", "高度为预览高度");
			cutHeight = mShowHeight;

		} else if (cutHeight - mShowHeight <= 0) {
			Log.e("", "宽度为预览宽度");
			cutWidth = mShowWidth;

		} else {
			Log.e("", "都不合适========================");
			cutHeight = 0;
			cutWidth = 0;

		}

		if (cutWidth > 0) {

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) cutWidth, (int) cutHeight);

			if (mIsXiaoMiSix) {
				layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.width_10), 0, 0);
			} else {
				layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.width_50), 0, 0);
			}

			Log.e("tag", "屏幕尺寸：" + MainApplication.getInstance2().getScreenWidth() + "_" + MainApplication.getInstance2().getScreenHeight() + "    " + "红框区域尺寸=" + cutWidth + "_" + cutHeight);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			layout.setLayoutParams(layoutParams);
			this.heightScancer = (int) cutHeight;

			// 定位框边长与红框高度成比例
			mDistance = (int) (cutHeight / 192 * 10 * MAX_DISTANCE_RATE);
			ViewGroup.LayoutParams ltParams = mImgLT.getLayoutParams();
			ltParams.width = mDistance;
			ltParams.height = mDistance;
			mImgLT.setLayoutParams(ltParams);
			ViewGroup.LayoutParams lbParams = mImgLB.getLayoutParams();
			lbParams.width = mDistance;
			lbParams.height = mDistance;
			mImgLB.setLayoutParams(lbParams);
			ViewGroup.LayoutParams rbParams = mImgRB.getLayoutParams();
			rbParams.width = mDistance;
			rbParams.height = mDistance;
			mImgRB.setLayoutParams(rbParams);
			ViewGroup.LayoutParams rtParams = mImgRT.getLayoutParams();
			rtParams.width = mDistance;
			rtParams.height = mDistance;
			mImgRT.setLayoutParams(rtParams);

			mAnimView.onWidthMeasured((int) cutWidth);

			if (!mShowAlertDlgFirst) {
				showAnim(true);
			}
		}

	}

	/**
	 * Starting restarts the bar with a travel of the frame height minus a width_60 dimension;
	 * stopping only pauses it.
	 */
	final void showAnim(boolean play) {
		if (play) {
			mAnimView.startAnim(heightScancer - (int) getResources().getDimension(R.dimen.width_60));
		}
		mAnimView.setPaused(!play);
	}

	/**
	 * Writes the page image to the page file with a .tm suffix, replacing any earlier one. It
	 * prefers the already decoded snapshot, crops it from the top to height rows when taller, and
	 * saves it as JPEG at quality 20. Failures become a RuntimeException, so callers' catch blocks
	 * show the save error. mSavepath is updated and later used as the upload's local page path.
	 */
	public void saveToSDCard(byte[] rawImage, int length, int height) {

		mSavepath = FontPaths.getCameraPageFile("" + mFontId, mPageNumReally) + ".tm";

		try {
			File saveFile = new File(mSavepath);

			if (saveFile.exists()) {
				saveFile.delete();
			} else if (!saveFile.getParentFile().exists()) {
				saveFile.getParentFile().mkdirs();
			}

			Bitmap mBmp = this.mBmp;
			if (mBmp == null) {
				mBmp = BitmapFactory.decodeByteArray(rawImage, 0, length);
			}

			if (mBmp.getHeight() > height) {
				mBmp = Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(), height);
			}

			BitmapUtils.saveAsJpeg(mBmp, saveFile.getAbsolutePath(), 20);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Closes the dialog and releases the camera before super.onDestroy, then resets the shared
	 * upload queue.
	 */
	@Override
	protected void onDestroy() {
		closeWaitingDialog();
		ImageLoaderHelper.getInstance().release();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;

		}

		super.onDestroy();
		UploadTaskQueue.getInstance().reset();
	}

	@Override
	public void onBackPressed() {
		onBackCanceled();

	}

	/**
	 * Reapplies full screen and the status bar style on every resume and reports the resume to
	 * MobclickAgent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		hideVirtualGuideBar();
		SystemUtil.setFlymeLightStatusBar(this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Requests immersive mode with a hidden navigation bar through the window attributes.
	 */
	@SuppressLint("NewApi")
	private void hideVirtualGuideBar()// 全屏
	{
		Window window = getWindow();
		
		WindowManager.LayoutParams params = window.getAttributes();
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		window.setAttributes(params);
	}

	/**
	 * Eight-number point string of the accepted frame, passed to onBackOk.
	 */
	private String pointinfoall;
	/**
	 * Forwards the server's reply to the final report. Failure returns to live scanning with
	 * analytics event 63. Success dismisses the dialog and refreshes local state, using the reply
	 * as the total count along with the remote page path.
	 */
	private static final class ServerUploadInfoListener implements PersonalFontCallback2 {

		private final TestActivityCameraTakeTemplatePic activity;

		ServerUploadInfoListener(TestActivityCameraTakeTemplatePic activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onFailure(String errorString, int errorCode, int failedReason) {
			activity.closeWaitingDialog();
			ToastUtils.showWithDuration(activity, "上传失败，请重新尝试", ToastUtils.defaultDuration);
			AnalyticsEvents.reportEvent(activity, null, 63);
			activity.changeTheVisable(false);
			activity.doTake();
			activity.showAnim(true);
		}

		@Override
		public void onSuccess(Object object) {
			activity.closeWaitingDialog();
			// 更新本地时间并通知页面已拍摄
			activity.refreshLocalTimeAndMainList(object + "", activity.mAliyunPagePath + activity.mPageNumReally + ".jpg");
		}
	}

	/**
	 * Result of fetchFontDir. On success it records the remote page directory and queues one
	 * UploadTask holding the local .tm page file, the camera characters directory and the remote
	 * directories. Character names are decimal code points parsed from uploadCodes, so "6C38"
	 * becomes "27704". Existing queue listeners are cleared so only uploadObserver is notified.
	 */
	private ResultCallback<FontDir> getDirCallBack = new ResultCallback<FontDir>(){

		@Override
		public void onFailure(String message) {
			closeWaitingDialog();
			ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "上传失败，请重新尝试", ToastUtils.defaultDuration);
			AnalyticsEvents.reportEvent(TestActivityCameraTakeTemplatePic.this, null, 63);
			changeTheVisable(false);
			doTake();
			showAnim(true);

		}

		@Override
		public void onSuccess(FontDir data) {
			mAliyunPagePath = data.templateBigImagePath;
			UploadTask uploadTask = new UploadTask();
			uploadTask.setState(1);
			uploadTask.ownerId = UserSession.getInstance().getUserId();
			uploadTask.fontId = Integer.parseInt(mFontId);
			String pageName = mPageNumReally;
			uploadTask.pageLocalPath = mSavepath;
			uploadTask.localPicDir = FontPaths.getCameraCharsDir(mFontId);
			uploadTask.remotePicDir = data.smallImagePath;
			uploadTask.pageRemotePath = data.templateBigImagePath + mPageNumReally + ".jpg";

			if (uploadCodes.size() > 0) {

				for (int m = 0; m < uploadCodes.size(); m++) {
					uploadTask.pageNames.add("" + Integer.parseInt(uploadCodes.get(m), 16));
				}
			}

			UploadTaskQueue.getInstance().getListeners().clear();
			UploadTaskQueue.getInstance().addListener(uploadObserver);
			UploadTaskQueue.getInstance().addTask(uploadTask);
			UploadTaskQueue.getInstance().processNext();
		}
	};

	private String mAliyunPagePath;

	/**
	 * Upload queue listener; both outcomes delete the temporary names directory. On success it
	 * removes the finished task and reports to the server: the name cover for name pages,
	 * otherwise the total written count (database count plus a count over uploadCodes), that
	 * second count, the page and splitCharString. The reply arrives at mServerUploadInfoListener.
	 */
	private UploadListener uploadObserver = new UploadListener() {

		@Override
		public void onFailure(int errorCode, int errorNO, int retries, String result) {
			LogUtil.logWarning("Aliyun Upload", "onFailure");
			// UI changes are posted to the UI thread before the temporary files and queue are
			// cleared here.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeWaitingDialog();
					ToastUtils.showWithDuration(TestActivityCameraTakeTemplatePic.this, "上传失败，请重新尝试", ToastUtils.defaultDuration);
					AnalyticsEvents.reportEvent(TestActivityCameraTakeTemplatePic.this, null, 63);
					changeTheVisable(false);
					doTake();
					showAnim(true);
				}
			});
			FileUtils.deleteFile(new File(FontPaths.getTempNamesDir(mFontId)), false);
			UploadTaskQueue.getInstance().reset();
		}

		@Override
		public void onSuccess(int errorCode, int errorNumber) {
			LogUtil.logWarning("Aliyun Upload", "onSuccess");
			UploadTaskQueue.getInstance().removeTask(UploadTaskQueue.getInstance().getCurrentTask());

			if (mIsFontNamePic) {
				PersonalFontCameraLogic.getInstance().uploadCameraLocalFontnamePic("" + UserSession.getInstance().getUserId(), mFontId, mServerUploadInfoListener);
			} else {

					int dbwritten = 0;
					int upWritten = 0;
					if(newCodeTable)
					{
						dbwritten = FontDbHelper3.getInstance().countWrittenChars(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId));
						upWritten = FontDbHelper3.getInstance().countWrittenCodes(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), uploadCodes);
						LogUtil.logWarning("qHp", "hadFinishNum = " + dbwritten + "   unUploadNum = " + upWritten + "   " + uploadCodes.size());
					}
					else
					{
						dbwritten = UserFontDatabase.getInstance().countWritten(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId));
						upWritten = UserFontDatabase.getInstance().countMissingChars(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), uploadCodes);
				
					}
					PersonalFontCameraLogic.getInstance().postAliyunUploadSplitPicInfo(mFontId, "" + (dbwritten + upWritten), ""
							+ upWritten,mPageNumReally, splitCharString, true, mServerUploadInfoListener);

			}
			LogUtil.logWarning("Aliyun Upload", "delFileDir");
			FileUtils.deleteFile(new File(FontPaths.getTempNamesDir(mFontId)), false);
		}

	};

	/**
	 * 判断点相对中心(cX, cY)所在的区域
	 * 
	 * @return Tag_One ~ Tag_Four
	 */
	private int checkPointType(int pX, int pY, int cX, int cY) {
		// Points on the centre lines count as left or upper. Example with centre 540,960: 700,1000
		// is Tag_Four and 540,960 is Tag_One.
		if (pX > cX) {
			if (pY > cY) {
				return Tag_Four;
			} else {
				return Tag_Three;
			}
		} else {
			if (pY > cY) {
				return Tag_Two;
			} else {
				return Tag_One;
			}
		}
	}

	/**
	 * 按区域把三个定位点归位，并检查它们是否都落在对应的定位框内
	 * 
	 * @return 三个点都在框内时返回点的坐标串，否则返回null
	 */
	private String sort(int[] array, int pWidth, int pHeight) {
		int[] point1 = new int[2]; // Tag_Four 区域的点
		int[] point2 = new int[2]; // Tag_One 区域的点
		int[] point3 = new int[2]; // Tag_Two 区域的点
		// Each detected mark is placed by quadrant. A mark in Tag_Three is dropped and a repeated
		// quadrant keeps the later mark, so an unfilled point stays 0,0.
		int point1TagNum = checkPointType(array[0], array[1], pWidth, pHeight);
		switch (point1TagNum) {
		case Tag_One:
			point2[0] = array[0];
			point2[1] = array[1];
			break;
		case Tag_Two:
			point3[0] = array[0];
			point3[1] = array[1];
			break;
		case Tag_Three:
			break;
		case Tag_Four:
			point1[0] = array[0];
			point1[1] = array[1];
			break;
		}

		int point2TagNum = checkPointType(array[2], array[3], pWidth, pHeight);
		switch (point2TagNum) {
		case Tag_One:
			point2[0] = array[2];
			point2[1] = array[3];
			break;
		case Tag_Two:
			point3[0] = array[2];
			point3[1] = array[3];
			break;
		case Tag_Three:
			break;
		case Tag_Four:
			point1[0] = array[2];
			point1[1] = array[3];
			break;
		}
		int point3TagNum = checkPointType(array[4], array[5], pWidth, pHeight);
		switch (point3TagNum) {
		case Tag_One:
			point2[0] = array[4];
			point2[1] = array[5];
			break;
		case Tag_Two:
			point3[0] = array[4];
			point3[1] = array[5];
			break;
		case Tag_Three:
			break;
		case Tag_Four:
			point1[0] = array[4];
			point1[1] = array[5];
			break;
		}

		// A mark passes when it lies at or right of and below its marker corner by at most
		// mDistanceCamera on each axis. With pointOri0 at 150,200 and mDistanceCamera 120, a mark
		// at 200,250 passes and one at 280,250 fails since 130 > 120. Upper-left is tested against
		// LT, lower-left against LB and lower-right against RB.
		String pointInfo1 = point1[0] + " " + point1[1] + " " + point2[0] + " " + point2[1] + " " + point3[0] + " " + point3[1];

		//如果点在正确的框中
		if ((point2[0] >= pointOri0[0] && point2[0] - pointOri0[0] <= mDistanceCamera && point2[1] >= pointOri0[1] && point2[1] - pointOri0[1] <= mDistanceCamera)
				&& (point3[0] >= pointOri1[0] && point3[0] - pointOri1[0] <= mDistanceCamera && point3[1] >= pointOri1[1] && point3[1] - pointOri1[1] <= mDistanceCamera)
				&& (point1[0] >= pointOri2[0] && point1[0] - pointOri2[0] <= mDistanceCamera && point1[1] >= pointOri2[1] && point1[1] - pointOri2[1] <= mDistanceCamera)) {
			return pointInfo1;
		}
		LogUtil.logWarning("", "三个点不在相应的框中");
		LogUtil.logWarning("", pointInfo1);

		return null;

	}

	/**
	 * 按与中心的位置关系给三个定位点排序
	 * 
	 * @return 右侧点、左侧上方点、左侧下方点的坐标串
	 */
	private String sortPoints(int[] array, int pWidth, int pHeight) {
		int[] point1 = new int[2]; // 右侧的点
		int[] point2 = new int[2]; // 左侧下方的点
		int[] point3 = new int[2]; // 左侧上方的点
		// A mark right of the centre x becomes the right point; otherwise it is lower-left if
		// below the centre y, else upper-left. A later mark in the same class replaces an earlier
		// one, and an empty class stays 0,0.
		if (array[0] > pWidth) {
			point1[0] = array[0];
			point1[1] = array[1];
		} else if (array[1] > pHeight) {
			point2[0] = array[0];
			point2[1] = array[1];
		} else {
			point3[0] = array[0];
			point3[1] = array[1];
		}

		if (array[2] > pWidth) {
			point1[0] = array[2];
			point1[1] = array[3];
		} else if (array[3] > pHeight) {
			point2[0] = array[2];
			point2[1] = array[3];
		} else {
			point3[0] = array[2];
			point3[1] = array[3];
		}

		if (array[4] > pWidth) {
			point1[0] = array[4];
			point1[1] = array[5];
		} else if (array[5] > pHeight) {
			point2[0] = array[4];
			point2[1] = array[5];
		} else {
			point3[0] = array[4];
			point3[1] = array[5];
		}
		// Output order is right, upper-left, lower-left.
		return point1[0] + " " + point1[1] + " " + point3[0] + " " + point3[1] + " " + point2[0] + " " + point2[1];

	}

	/**
	 * Applies a focus mode only if the camera reports it as supported; the parameters are re-read
	 * from the camera on each call.
	 */
	public synchronized void setFocusMode(String mode) {
		if (camera == null) {
			return;
		} else {
			parameters = camera.getParameters();
		}
		if (parameters.getSupportedFocusModes().contains(mode)) {
			LogUtil.logWarning("qHp", "reset focus mode");
			parameters.setFocusMode(mode);
			camera.setParameters(parameters);
		
		}
	}
	
}
