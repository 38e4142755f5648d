/*
 * Scans a printed handwriting template and turns each accepted page into per-character images
 * queued for upload. Camera preview frames go to PreviewCallbackHandler; in onCreate, test feeds
 * image files from a directory instead. Each frame is rotated and passed to the native
 * ImageProcess.isDataEligible, which returns a sharpness score, three locator points and a
 * barcode. A frame that passes is JPEG-encoded, shown in place of the preview, and saved cropped
 * under the font's template path. onBackOk then hands off to onTakeOk or onTakeFontNameOk. These
 * split the page on a pool thread, update the local code tables, and fetch the font directory
 * whose callback queues the upload. The steps share bRotate, nPtArr, nInArr/nOutArr,
 * mPageNumReally and uploadCodes, so each step must finish before the next reads them.
 */
package com.dalnezo.makefont.createrttf.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.dalnezo.makefont.AppState;
import com.dalnezo.makefont.LocalDataManager;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.WaitingDialog;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.camera.view.CameraScanAnim;
import com.dalnezo.makefont.createrttf.db.NewCodeDbHelper;
import com.dalnezo.makefont.createrttf.db.OldCodeDbHelper;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.server.FontDetailCallback;
import com.dalnezo.makefont.server.FontRepository;
import com.dalnezo.makefont.server.ServerApi;
import com.dalnezo.makefont.server.UploadInfoListener;
import com.dalnezo.makefont.server.UserSession;
import com.dalnezo.makefont.task.executor.ThreadPool;
import com.dalnezo.makefont.upload.UploadManager;
import com.dalnezo.makefont.upload.UploadObserver;
import com.dalnezo.makefont.upload.UploadRequest;
import com.dalnezo.makefont.util.ActivityStateUtil;
import com.dalnezo.makefont.util.ClickGuard;
import com.dalnezo.makefont.util.DensityUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontPathUtil;
import com.dalnezo.makefont.util.FrameCodec;
import com.dalnezo.makefont.util.FrameConverter;
import com.dalnezo.makefont.util.ImageCacheManager;
import com.dalnezo.makefont.util.ImageSaver;
import com.dalnezo.makefont.util.NetworkUtil;
import com.dalnezo.makefont.util.PrefsUtil;
import com.dalnezo.makefont.util.RadixUtil;
import com.dalnezo.makefont.util.StatisticsHelper;
import com.dalnezo.makefont.util.StringUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Scanning is armed by doTake, which installs a PreviewCallbackHandler, and disarmed by stopTake,
 * which clears it. Most failure paths return to live scanning by calling changeTheVisable(false),
 * doTake and showAnim(true).
 */
public class DEMOActivityCameraTakeTemplatePic extends BaseActivitySupport {

	private SurfaceView surfaceView;
	private CameraScanAnim mAnimView;
	private TextView clearTv;

	private ImageView mImgLT;
	private ImageView mImgLB;
	private ImageView mImgRB;
	private ImageView mImgRT;

	/**
	 * Rotated preview height in camera pixels. onPreviewFrame sets it from the converted frame's
	 * width, and test sets it to 1080; sortPoints uses half of it as the vertical quadrant
	 * boundary.
	 */
	private int height_camera;

	/**
	 * Rotated preview width in camera pixels. onPreviewFrame sets it from the converted frame's
	 * height; it scales screen offsets in checkPoints and, halved, is the horizontal quadrant
	 * boundary in sortPoints.
	 */
	private int width_camera;

	/**
	 * Height of the red positioning box in screen pixels, set by initPointsPosition; showAnim
	 * subtracts a dimension from it to get the scan-line travel.
	 */
	private int heightScancer;

	/**
	 * Intent extra keys. TAG_Get_PicPath and TAG_SavePath share the key "save_path", and
	 * TAG_Get_pagenum and TAG_page_num share "page_num", so either name reads the same extra.
	 */
	public static final String TAG_Font_id = "font_id";
	public static final String TAG_Font_name = "font_name";
	public static final String TAG_Get_pagenum = "page_num";
	public static final String TAG_Get_PicPath = "save_path";
	public static final String TAG_Get_PointsInfo = "points_info";
	public static final String TAG_SavePath = "save_path";
	public static final String TAG_page_num = "page_num";
	/**
	 * The interned literal serves as the lock object in startWaitingDialog and closeWaitingDialog,
	 * so showing and dismissing waitingDialog from different threads never interleave.
	 */
	public static final String SYNCHRONIZED = "synchronized";

	private WaitingDialog waitingDialog;

	/**
	 * target is the character-count goal from the intent and selects the page limit in
	 * judgeRightPageNum; hadWritten starts from an extra but judgeRightPageNum overwrites it with
	 * the page count for the 6886 target.
	 */
	private int target, hadWritten;
	private boolean inputTTF;
	private String chioceGen;

	boolean mIsXiaoMiSix;

	/**
	 * Stops the scan animation and frame delivery before finishing, so no callback runs against a
	 * finishing activity. The caller then sees RESULT_CANCELED.
	 */
	public void onBackCanceled() {
		mAnimView.setScanEnabled(false);
		stopTake();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Runs on the UI thread once the cropped template is on disk. The liveness check keeps a
	 * finished activity from opening dialogs. mIsFontNamePic picks between the font-name flow and
	 * the template-page flow.
	 */
	public void onBackOk(String points_info, byte[] noRotate_data) {

		if (!ActivityStateUtil.isAlive(this))
			return;

		if (mIsFontNamePic) {
			onTakeFontNameOk(points_info, noRotate_data);
		} else {
			onTakeOk(points_info, noRotate_data);
		}

	}

	@Override
	public void onBackPressed() {
		onBackCanceled();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before content is set, so this has to
		// come before init, which calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();

		loading(false);
		// Every file in the test picture directory goes through test on a pool thread, with
		// character cuts written to the picsChars directory. listFiles returns null when the
		// directory is missing, and the loop is then skipped. The loading indicator is closed on
		// the UI thread afterwards.
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				File picDir = new File("/mnt/sdcard/picsTest");
				File[] listFiles = picDir.listFiles();
				if (listFiles != null) {
					for (File file : listFiles) {
						test(file.getAbsolutePath(), "/mnt/sdcard/picsChars/");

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

	@Override
	protected void onDestroy() {
		// The preview callback is cleared before stopPreview and release, so no frame is delivered
		// to a released camera. The field is nulled so the many camera != null checks elsewhere
		// skip it.
		closeWaitingDialog();
		ImageCacheManager.getInstance().clear();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		super.onDestroy();

		// Releases the upload queue after the activity is torn down, so uploadObserver callbacks
		// stop along with the screen.
		UploadManager.getInstance().release();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideVirtualGuideBar();

		ClickGuard.install(this);

		MobclickAgent.onResume(this);

	}

	@SuppressLint("NewApi")
	private void hideVirtualGuideBar() {
		// Hides the navigation bar in immersive mode. onResume calls this each time, so the flags
		// are put back whenever the activity returns to the front.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		window.setAttributes(params);
	}

	/**
	 * Minimum gap between processed frames. If a frame was processed at t=1000 ms, one at 1300 ms
	 * is dropped (300 < 500) and one at 1550 ms is processed and becomes the new mark.
	 */
	private static final long MinTime = 500;
	private long mLastScanTimeMills = 0;
	int imageWidth;
	int imageHeight;
	private Bitmap mBmp;
	/**
	 * Receives the font's remote directory and builds one upload request for the current page. The
	 * template's big image path is the remote prefix plus the page number plus ".jpg"; for page
	 * "012" it ends in 012.jpg. The prefix is also kept in mAliyunPagePath for the URLs that
	 * updateDbAndLocalData records.
	 */
	private FontDetailCallback<FontDir> getDirCallBack = new FontDetailCallback<FontDir>() {

		@Override
		public void onSuccess(FontDir result) {
			mAliyunPagePath = result.templateBigImagePath;
			UploadRequest request = new UploadRequest();
			request.setType(1);
			request.userId = UserSession.getInstance().getUserId();
			request.fontId = Integer.parseInt(mFontId);
			String pageNumString = mPageNumReally;
			request.savePath = mSavepath;
			request.fontDir = FontPathUtil.getPicDir(mFontId);
			request.smallImagePath = result.smallImagePath;
			request.bigImagePath = result.templateBigImagePath + mPageNumReally + ".jpg";
			// uploadCodes holds four-digit hex strings, and the request wants decimal text, so
			// "4E00" is parsed base 16 and stored as "19968".
			for (int i = 0; i < uploadCodes.size(); i++) {
				request.codes.add(Integer.parseInt(uploadCodes.get(i), 16) + "");
			}
			// Pending tasks are cleared before this request is enqueued, so the queue holds only
			// the current page when start runs.
			UploadManager.getInstance().getTasks().clear();
			UploadManager.getInstance().addObserver(uploadObserver);
			UploadManager.getInstance().enqueue(request);
			UploadManager.getInstance().start();
		}

		@Override
		public void onFailure(String result) {
			DEMOActivityCameraTakeTemplatePic.this.closeWaitingDialog();
			ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "上传失败，请重新尝试", ToastUtils.LENGTH_LONG);
			StatisticsHelper.report(DEMOActivityCameraTakeTemplatePic.this, null, 63);
			changeTheVisable(false);
			doTake();
			showAnim(true);
		}

	};
	private UploadInfoListener mServerUploadInfoListener = new UploadInfoListenerImpl(this);
	public Vibrator mVb = null;

	/**
	 * Counts consecutive frames that fail the sharpness threshold with a non-zero score. At 3 the
	 * definition tip is shown; a sharp frame resets it to 0, and a score of exactly 0 leaves it
	 * unchanged.
	 */
	private int dimCount = 0;

	/**
	 * bRotate is the rotated NV21 frame being worked on; every rejection path sets it to null.
	 * nPtArr holds three locator points as x,y pairs in slots 0-5 and the barcode position in
	 * slots 6-7, with -1 meaning not found.
	 */
	byte[] bRotate = null;
	int[] nPtArr = new int[] { -1, -1, -1, -1, -1, -1, -1, -1 };
	int[] nPtArrBar = new int[] { -1, -1 };
	String[] mPageCharsArr;

	int nCurrPageCharCount;

	/**
	 * Where the LT, LB and RB marker boxes sit in camera coordinates. checkPoints computes them
	 * once, and sort compares detected points against them.
	 */
	private int[] pointOri0 = new int[2];
	private int[] pointOri1 = new int[2];
	private int[] pointOri2 = new int[2];

	/**
	 * Multiplier that sets the marker box size from the red box height in initPointsPosition.
	 */
	private static float MAX_DISTANCE_RATE = 3;

	/**
	 * Marker box side in screen pixels, and the same length scaled to camera pixels; the camera
	 * value is the tolerance sort allows around each expected point.
	 */
	private int mDistance = 0;
	private int mDistanceCamera = 0;
	/**
	 * Three-digit page number cut from the barcode, such as "012". ResetArray and
	 * judgeRightPageNum parse it to an int, and the template path and upload names use it as text.
	 */
	String mPageNumReally;
	private String mFontName;

	/**
	 * Loads the expected characters of a page into nInArr and marks every nOutArr slot -1 for the
	 * native splitter to fill. The page's line in mPageCharsArr is at pageNum-1, so page 12 reads
	 * the twelfth line.
	 */
	private void ResetArray(int[] nInArr, int[] nOutArr, int pageNum) {
		String pageChars = mPageCharsArr[pageNum - 1];

		nCurrPageCharCount = pageChars.length();
		String[] temp = null;
		if (pageChars != null && pageChars.length() > 0) {
			String c = StringUtils.toUnicodeEscape(pageChars);
			// Drops the leading backslash-u and splits on each following one, leaving the hex
			// digits of each code. For the characters U+4E00 and U+4E8C this yields "4e00" and
			// "4e8c", which become 19968 and 20140 in nInArr. Slots past the page's length get -1,
			// and characters past the 16th are dropped.
			temp = c.substring(2).split("\\\\u");
		}

		for (int i = 0; i < nOutArr.length; i++) {
			if (i < temp.length) {
				nInArr[i] = Integer.valueOf(temp[i], 16);
			} else {
				nInArr[i] = -1;
			}
			nOutArr[i] = -1;
		}
	}

	/**
	 * Sixteen-slot buffers shared with the native splitter. nInArr holds the expected codes, or
	 * 1-based name positions for the font-name flow. After imageProcess, a nOutArr slot other than
	 * -1 is treated by the update methods as a character that failed to extract.
	 */
	int[] nInArr = new int[16], nOutArr = new int[16];

	/**
	 * For a font name of n characters this fills nInArr with 1..n and the rest with -1; for a
	 * 3-character name that is 1, 2, 3, -1, and so on. getFontNamePic reads the character images
	 * back under those same 1-based names. pageNum is not read.
	 */
	private void ResetFontnameArray(int[] nInArr, int[] nOutArr, int pageNum) {
		nCurrPageCharCount = mFontName.length();
		for (int i = 0; i < nOutArr.length; i++) {
			if (i < mFontName.length()) {
				nInArr[i] = (i + 1);
			} else {
				nInArr[i] = -1;
			}
			nOutArr[i] = -1;
		}
	}

	/**
	 * true freezes the screen on the captured still by showing sfvReplaceIv over a hidden preview;
	 * false brings the live SurfaceView back. Both also set the scan animation's animating flag.
	 */
	final void changeTheVisable(boolean b) {
		if (b) {
			mAnimView.setAnimating(true);
			sfvReplaceIv.setVisibility(View.VISIBLE);
			surfaceView.setVisibility(View.GONE);
		} else {
			mAnimView.setAnimating(false);
			sfvReplaceIv.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 将定位框在屏幕上的位置换算为相机预览坐标
	 */
	private void checkPoints(boolean isLand) {

		// Runs once: when the LT point is already positive the mapping is kept. Each marker's
		// screen offset from the surface is scaled by camera size over surface size. For example,
		// a marker 100 px from the surface's left edge, with a surface 1080 px wide and
		// width_camera 1920, maps to x = 100*1920/1080 = 177. In landscape, loc1 stays at (0,0)
		// and the screen width replaces the surface width.
		if (pointOri0[0] > 0 && pointOri0[1] > 0)
			return;

		int[] loc1 = new int[2];
		int surfaceW = surfaceView.getWidth();
		if (!isLand) {
			surfaceView.getLocationOnScreen(loc1);
		} else {
			surfaceW = MainApplication.getInstance().getScreenWidth();
		}

		int surfaceH = surfaceView.getHeight();

		int[] loc2 = new int[2];

		mImgLT.getLocationOnScreen(loc2);

		pointOri0[0] = (loc2[0] - loc1[0]) * width_camera / surfaceW;
		pointOri0[1] = (loc2[1] - loc1[1]) * height_camera / surfaceH;

		mImgLB.getLocationOnScreen(loc2);

		pointOri1[0] = (loc2[0] - loc1[0]) * width_camera / surfaceW;
		pointOri1[1] = (loc2[1] - loc1[1]) * height_camera / surfaceH;

		mImgRB.getLocationOnScreen(loc2);
		pointOri2[0] = (loc2[0] - loc1[0]) * width_camera / surfaceW;
		pointOri2[1] = (loc2[1] - loc1[1]) * height_camera / surfaceH;
		// The marker box side is converted with the same horizontal scale, so sort can compare it
		// directly with camera-pixel distances.
		mDistanceCamera = mDistance * width_camera / surfaceW;
		LogUtil.d("", "preview=" + width_camera + "  , " + height_camera);
		LogUtil.d("", "pointOri0=" + pointOri0[0] + "  , " + pointOri0[1]);
		LogUtil.d("", "pointOri1=" + pointOri1[0] + "  , " + pointOri1[1]);
		LogUtil.d("", "pointOri2=" + pointOri2[0] + "  , " + pointOri2[1]);
		LogUtil.d("", "mDistance=" + mDistance + "  mDistanceCamera=" + mDistanceCamera);
	}

	/**
	 * Reads the first "x y" pair of a point string and accepts it only when it lies in quadrant 2
	 * of checkPointType (right of w, not below h) and x is within width_camera. A string that does
	 * not parse gives false.
	 */
	private boolean checkRTpoint(String s, int w, int h) {
		try {
			String[] strs = s.split(" ");

			int l = Integer.parseInt(strs[0]);
			if (checkPointType(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]), w, h) == 2 && l <= width_camera) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Takes the same lock as startWaitingDialog and nulls the field, so the next start builds a
	 * fresh dialog. Exceptions from dismiss are printed and do not propagate.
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

	/**
	 * Clears isTakeOk so the next good frame can be accepted. A new handler is installed only when
	 * none is active, which avoids replacing a live callback; stopTake is what clears isTaking
	 * again.
	 */
	final void doTake() {
		isTakeOk = false;
		if (!isTaking && camera != null) {
			camera.setPreviewCallback(new PreviewCallbackHandler());
			isTaking = true;
		}
	}

	/**
	 * Builds the font cover image from the character images written by the name split. The dialog
	 * text is updated on the UI thread first. Each image 1..n must exist; the first missing one
	 * throws Exception("not all"), and updateFontNameDbAndLocalData checks for that message to ask
	 * the user for a complete name.
	 */
	private void getFontNamePic() throws Exception {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.setMessage("正在合成字体封面...");

				}

			}
		});
		// AppState.charLayouts has one row per name length. Element 0 is the target glyph height;
		// then come x,y pairs, one per character.
		int[] charWHandmarginh = AppState.charLayouts[mFontName.length() - 1];
		int mTargetH = charWHandmarginh[0];
		File[] mCharImagePath = new File[mFontName.length()];
		for (int i = 0; i < mFontName.length(); i++) {
			StringUtils.toUnicodeEscape("" + mFontName.charAt(i));
			mCharImagePath[i] = new File(FontPathUtil.getCharImagePath(mFontId, i + 1 + ""));
			if (mCharImagePath[i].exists()) {
				ImageSaver.scaleImage(mCharImagePath[i], mCharImagePath[i].getAbsolutePath() + "temp", mTargetH);
			} else {
				throw new Exception("not all");
			}
		}
		int temW = 360;
		int magin_h = 0;
		Bitmap bitmap_map = null;
		try {
			// nextInt(19) picks one of assets pic_0.jpg to pic_18.jpg. The decoded bitmap is
			// immutable, so it is copied as mutable ARGB_8888 before a Canvas draws on it.
			bitmap_map = BitmapFactory.decodeStream(getAssets().open("pic_" + new Random().nextInt(19) + ".jpg"));

		} catch (Exception e) {

			e.printStackTrace();
		}
		// With no asset, a black 360x360 canvas is used; magin_h records which case applies, so
		// the overlay below is opaque black for the plain canvas and half-transparent black over a
		// photo.
		if (bitmap_map == null) {

			bitmap_map = Bitmap.createBitmap(temW, temW, Bitmap.Config.ARGB_8888);
			magin_h = 0;
		} else {
			bitmap_map = bitmap_map.copy(Bitmap.Config.ARGB_8888, true);
			magin_h = 1;
		}

		Canvas cv = new Canvas(bitmap_map);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿

		if (magin_h == 0) {
			cv.drawColor(0xFF000000);

		} else {
			cv.drawColor(0x80000000);
		}

		int temCharJiange = 0;
		int[] charwh = AppState.charLayouts[mFontName.length() - 1];
		for (int i = 0; i < mFontName.length(); i++) {
			StringUtils.toUnicodeEscape("" + mFontName.charAt(i));
			File yourFile = new File(FontPathUtil.getCharImagePath(mFontId, i + 1 + "") + "temp");
			if (yourFile.exists()) {
				Bitmap Singlebitmap = BitmapFactory.decodeFile(yourFile.getAbsolutePath());
				// Character i is placed at layout entries 2i+1 and 2i+2. With two characters, the
				// first goes at row[1],row[2] and the second at row[3],row[4]. The scaled bitmap
				// is recycled right after drawing to keep memory low.
				cv.drawBitmap(Singlebitmap, charwh[temCharJiange + 1], charwh[temCharJiange + 2], p);
				Singlebitmap.recycle();

			} else {
				throw new Exception("not all");
			}
			temCharJiange = temCharJiange + 2;
		}
		cv.save();
		// The cover is saved at full quality and then copied as <fontId>.png into the font
		// directory, which is the file the upload picks up.
		ImageSaver.saveBitmap(bitmap_map, FontPathUtil.getZikuPicPath(mFontId), 100);
		bitmap_map.recycle();
		FileUtils.copyFile(FontPathUtil.getZikuPicPath(mFontId), FontPathUtil.getFontDir(mFontId) + mFontId + ".png", true);
	}

	/**
	 * 获取底部最高点
	 * 
	 * @param nPtArr
	 * @return
	 */

	private int getMaxHeight(int[] nPtArr) {
		// Lowest locator point plus a 5% margin of height_camera, used as the crop height in
		// saveToSDCard. For y values 200, 1700 and 1650 with height_camera 1080, it gives 1700 +
		// 54 = 1754. Only the y slots 1, 3 and 5 are read, and if none were found the result is -1
		// plus the margin.
		int h = -1;
		if (nPtArr[1] > -1) {
			h = nPtArr[1];
		}
		if (nPtArr[3] > h) {
			h = nPtArr[3];
		}
		if (nPtArr[5] > h) {
			h = nPtArr[5];
		}
		return h + (int) (height_camera * 0.05);
	}

	/**
	 * 根据预览尺寸调整定位框大小
	 * 
	 * @param width
	 * @param height
	 * @param isLand
	 */
	private void initPointsPosition(int width, int height, int isLand) {
		// Outside the special device case, the usable height is the screen minus a title dimension
		// and the status bar. A taller preview is scaled down to fit: for height 2000 and usable
		// 1800, width is multiplied by 1800/2000 and height becomes 1800.
		if (!mIsXiaoMiSix) {
			int titleHeightTem = (int) getResources().getDimension(R.dimen.width_30);
			int itemHeightTem = MainApplication.getInstance().getScreenHeight() - titleHeightTem - DensityUtils.getStatusBarHeight();
			if (itemHeightTem < height) {
				width = width * itemHeightTem / height;
				height = itemHeightTem;
			}
		}
		RelativeLayout mRullayout = (RelativeLayout) findViewById(R.id.layout_main_camera_pos);
		// 根据预览大小动态调整红框大小
		float boxH = 0, boxW = 0;
		// The box keeps a 126.5:200 width-to-height ratio. boxW is the width at full height and
		// boxH the height at full width; the int casts drop fractions before the fit test.
		boxW = (int) ((float) height * 126.5F / 200.0F);
		boxH = (int) (200.0F * (float) width / 126.5F);
		Log.e("tag", "w：" + boxW + "_    h:" + boxH + "    height=" + height + "_  width=" + width);

		// Full height is tried first. For width 1080 and height 1700, boxW = 1075 fits, so the box
		// is 1075x1700. Only when that is too wide is full width tried. If neither fits, both
		// become 0 and the layout below is skipped.
		if (boxW - width <= 0) {
			Log.e("", "高度为预览高度");
			boxH = height;
		} else if (boxH - height <= 0) {
			Log.e("", "宽度为预览宽度");
			boxW = width;

		} else {
			Log.e("", "都不合适========================");
			boxW = boxH = 0;

		}
		if (boxW > 0) {
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams((int) boxW, (int) boxH);// 创建对象
			if (mIsXiaoMiSix) {
				rllp.setMargins(0, (int) getResources().getDimension(R.dimen.width_10), 0, 0);// 定义四边的边距

			} else {
				rllp.setMargins(0, (int) getResources().getDimension(R.dimen.width_50), 0, 0);// 定义四边的边距
			}
			Log.e("tag", "屏幕尺寸：" + MainApplication.getInstance().getScreenWidth() + "_" + MainApplication.getInstance().getScreenHeight() + "    红框区域尺寸=" + boxW + "_" + boxH);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mRullayout.setLayoutParams(rllp);

			heightScancer = (int) boxH;
			// Marker box side. For a box 1700 high: 1700/192*10*3 ≈ 265 px, and the four corner
			// markers are resized to that square.
			mDistance = (int) (boxH / 192 * 10 * MAX_DISTANCE_RATE);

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

			mAnimView.setScanWidth((int) boxW);
			// While the first-run tip dialog is up the animation is held back; its button calls
			// showAnim itself.
			if (!mShowAlertDlgFirst) {
				showAnim(true);
			}
		}
	}

	private void init() {
		setContentView(R.layout.activity_personalfont_create_camera_take);
		mVb = (Vibrator) this.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Without a font id the activity finishes with an error toast and the rest of setup is
		// skipped.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(TAG_Font_id)) {
			if (extras.containsKey(TAG_Get_pagenum)) {
				("" + extras.getString(TAG_Get_pagenum)).equals("000");
			}
			if (extras.containsKey(TAG_Get_PicPath)) {
				mSavepath = extras.getString(TAG_Get_PicPath);

			}
			mFontId = extras.getString(TAG_Font_id);

			target = extras.getInt("target");
			hadWritten = extras.getInt("had_written_num");
			inputTTF = extras.getBoolean("input_ttf");

			chioceGen = extras.getString("up_sc");
			newCodeTable = extras.getBoolean("new_ziku");
			// The extra is read and then replaced with false, so in this activity info.cfg,
			// OldCodeDbHelper and the template-1 barcode rules are the ones in effect.
			newCodeTable = false;
			if (extras.containsKey(TAG_Font_name)) {
				mFontName = extras.getString(TAG_Font_name);

			}
			if (newCodeTable) {
				mStringChars = FileUtils.readAsset(this, "page.txt");
			} else {
				mStringChars = FileUtils.readAsset(this, "info.cfg");
			}
			// One line per page, separated by CRLF; ResetArray reads line pageNum-1.
			mPageCharsArr = mStringChars.split("\r\n");

			// The font, template and pic directories are created up front, because the native
			// splitter and saveToSDCard write into them.
			File fontdir = new File(FontPathUtil.getFontDir("" + mFontId));
			if (!fontdir.exists()) {
				fontdir.mkdirs();
			}

			File templatedir = new File(FontPathUtil.getTemplateDir("" + mFontId));
			if (!templatedir.exists()) {
				templatedir.mkdirs();
			}

			File picsdir = new File(FontPathUtil.getPicDir("" + mFontId));
			if (!picsdir.exists()) {
				picsdir.mkdirs();
			}
		} else {
			finish();
			ToastUtils.show(this, "传值错误", ToastUtils.LENGTH_SHORT);
			return;
		}

		mAnimView = (CameraScanAnim) findViewById(R.id.zenClockSurface1);
		// Puts the animation surface above the camera surface with a translucent holder, so the
		// scan line draws over the live preview.
		mAnimView.setZOrderOnTop(true);// 设置surfaceview放于顶部
		mAnimView.getHolder().setFormat(PixelFormat.TRANSLUCENT);// 设置画布 背景透明

		clearTv = (TextView) findViewById(R.id.head_name_text);

		mImgLT = (ImageView) findViewById(R.id.img_main_camera_pos_lt);
		mImgLB = (ImageView) findViewById(R.id.img_main_camera_pos_lb);
		mImgRB = (ImageView) findViewById(R.id.img_main_camera_pos_rb);
		mImgRT = (ImageView) findViewById(R.id.img_main_camera_pos_rt);
		definitionTv = (TextView) findViewById(R.id.tv_definition_tip);

		// The scanning tip is shown only if it has never been shown and needShowScanTip allows it
		// for this user and font. It is then marked as shown, and mShowAlertDlgFirst delays the
		// animation until the dialog is dismissed.
		if (!(LocalDataManager.getInstance().hasShownScanTip())
				&& LocalDataManager.getInstance().needShowScanTip(UserSession.getInstance().getUserId(), mFontId)) {

			mShowAlertDlgFirst = true;
			isFirstSnowTip = false;
			showAlert(false);
			LocalDataManager.getInstance().setScanTipShown();
		} else {
			mShowAlertDlgFirst = false;
		}

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		sfvReplaceIv = (ImageView) findViewById(R.id.surfaceView_replace_iv);
		// A tap starts an autofocus pass; autoFocusCallback then reinstalls the frame handler.
		surfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("qHp", "click focus");
				if (camera != null) {
					camera.autoFocus(autoFocusCallback);
				}

			}
		});
		findViewById(R.id.head_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DEMOActivityCameraTakeTemplatePic.this.onBackCanceled();
			}
		});
	}

	/**
	 * 重置预览大小
	 * 
	 * @param iDisplayHeight
	 * @param iDisplayWidth
	 */
	private void initSurfaceView(int iDisplayHeight, int iDisplayWidth) {
		// Fits the preview into the screen area below the status bar. With preview arguments
		// (1080, 1920) and a 1080x1857 area, proportionalWidth = 1857*1080/1920 = 1044, which
		// fits, so the view is 1044x1857 and isLand is 0. The else branch is used when scaling to
		// full width fits instead.
		LogUtil.d("qHp", "camera width = " + iDisplayHeight + "   height = " + iDisplayWidth);
		int titleHeightTem = DensityUtils.getStatusBarHeight();
		int itemHeightTem = MainApplication.getInstance().getScreenHeight() - titleHeightTem;
		int itemWightTem = MainApplication.getInstance().getScreenWidth();

		int proportionalWidth;
		int proportionalHeight;
		int isLand = 0;

		// 按照屏幕高度重置预览尺寸
		proportionalWidth = itemHeightTem * iDisplayHeight / iDisplayWidth;
		proportionalHeight = itemWightTem * iDisplayWidth / iDisplayHeight;

		// 按照屏幕的高度和宽度比例设置预览尺寸
		if (proportionalWidth <= itemWightTem) {
			Log.e("", "高度为屏幕高度" + "  h=" + itemHeightTem + "   w=" + proportionalWidth);
			proportionalHeight = itemHeightTem;
			isLand = 0;
		} else if (proportionalHeight <= itemHeightTem) {
			Log.e("", "宽度为屏幕宽度" + "  h=" + proportionalHeight + "   w=" + itemWightTem);
			proportionalWidth = itemWightTem;
			isLand = 1;
		} else {
			Log.e("", "都不合适========================");
			proportionalHeight = proportionalWidth = 0;
		}

		if (proportionalWidth > 0) {

			if (mIsXiaoMiSix) {
				ViewGroup.LayoutParams svlp = surfaceView.getLayoutParams();
				svlp.width = proportionalWidth;
				svlp.height = proportionalHeight;
				surfaceView.setLayoutParams(svlp);
				initPointsPosition(proportionalWidth, proportionalHeight, isLand);

			} else {
				// A view smaller than the screen on either side is enlarged by the larger of the
				// two ratios, so it covers the screen. In the example, wRatio = 1080/1044 ≈ 1.034
				// beats hRatio = 1, giving about 1080x1920; the overflow lies off screen.
				if (proportionalWidth >= itemWightTem && proportionalHeight >= itemHeightTem) {
					ViewGroup.LayoutParams svlp = surfaceView.getLayoutParams();
					svlp.width = proportionalWidth;
					svlp.height = proportionalHeight;
					surfaceView.setLayoutParams(svlp);
					initPointsPosition(proportionalWidth, proportionalHeight, isLand);

				} else {
					float wRatio = (float) (itemWightTem) / proportionalWidth;// 宽度比例
					float hRatio = (float) (itemHeightTem) / proportionalHeight;// 高度比例
					float resultRatio;

					if ((hRatio - wRatio) > 0) {
						resultRatio = hRatio;

					} else {
						resultRatio = wRatio;
					}

					ViewGroup.LayoutParams svlp = surfaceView.getLayoutParams();
					svlp.width = (int) (proportionalWidth * resultRatio);
					svlp.height = (int) (proportionalHeight * resultRatio);
					surfaceView.setLayoutParams(svlp);
					initPointsPosition(MainApplication.getInstance().getScreenWidth(), MainApplication.getInstance().getScreenHeight(), isLand);

				}

			}

			// Camera sizes are stored only when a fit was found; checkPoints then maps screen
			// positions with them.
			width_camera = iDisplayHeight;
			height_camera = iDisplayWidth;
			Log.e("", "相机预览:" + iDisplayHeight + "x" + iDisplayWidth);
			Log.e("", "surfaceview :" + proportionalWidth + "x" + proportionalHeight);
		}
	}

	private boolean judgeRightPageNum(String page) {
		// The barcode page is numeric text with leading zeros, so "012" parses to 12.
		int temPageNum = Integer.parseInt(page);
		int pagenum = NewCodeDbHelper.getInstance().countPagesOfTarget("" + UserSession.getInstance().getUserId(), mFontId, target + "");

		hadWritten = NewCodeDbHelper.getInstance().countPagesOfTarget("" + UserSession.getInstance().getUserId(), mFontId, "6886");

		boolean check = false;

		// For TTF import, up_sc "1", or when the 6886 page count differs from the target's, any
		// page up to 433 is accepted. Otherwise the limit depends on target. For target 500, page
		// 34 fails (> 33) and page 33 passes. A target not listed accepts every page.
		if (inputTTF || (chioceGen != null && chioceGen.equalsIgnoreCase("1")) || hadWritten != pagenum) {
			if (temPageNum <= 433) {
				check = true;
			}
			return check;
		}

		switch (target) {
		case 100:
			if (temPageNum <= 7) {
				check = true;
			}
			break;

		case 300:
			if (temPageNum <= 20) {
				check = true;
			}
			break;

		case 500:

			if (temPageNum <= 33) {
				check = true;
			}
			break;

		case 898:
			if (newCodeTable) {
				if (temPageNum <= 58) {
					check = true;
				}
			} else {
				if (temPageNum <= 57) {
					check = true;
				}
			}

			break;

		case 1851:
			if (newCodeTable) {
				if (temPageNum <= 118) {
					check = true;
				}
			} else {
				if (temPageNum <= 117) {
					check = true;
				}
			}

			break;

		case 6886:
			if (newCodeTable) {
				if (temPageNum <= 433) {
					check = true;
				}
			} else {
				if (temPageNum <= 432) {
					check = true;
				}
			}

			break;
		default:
			check = true;
			break;
		}
		return check;

	}

	/**
	 * Font-name version of the split. The native splitter writes into the font directory, where
	 * getFontNamePic later looks for the images named 1..n. On success the template is saved
	 * again, cropped, and the name result is handled.
	 */
	private void onTakeFontNameOk(final String points_info, final byte[] noRotate_data) {
		showAnim(false);
		startWaitingDialog(this, String.format("字体提取中…", mPageNumReally), false, true);

		LogUtil.i("time", "正在切分----2----页...");
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				// nInArr gets name positions rather than code points, so the splitter's output
				// names match what getFontNamePic reads.
				ResetFontnameArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));
				int imageProcess = 0;
				try {
					LogUtil.d("-----------imageProcess", "begin ...");
					imageProcess = ImageProcess.imageProcess(bRotate, imageHeight, imageWidth, nInArr, nOutArr, FontPathUtil.getFontDir("" + mFontId), nPtArr);
					LogUtil.d("-----------imageProcess", "end  ...");
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							bRotate = null;
							closeWaitingDialog();
							ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "提取过程中出错，错误信息：" + e.getMessage(), Toast.LENGTH_LONG);
							StatisticsHelper.report(DEMOActivityCameraTakeTemplatePic.this, null, 62);
							changeTheVisable(false);
							doTake();
							showAnim(true);
						}
					});

				}
				// Success requires a native result of 0. The rotated frame is then re-encoded to a
				// JPEG at quality 100, with a buffer sized from the raw frame length.
				if (imageProcess == 0 && nOutArr != null && nOutArr.length > 0) {
					LogUtil.d("-----------saveToSDCard", "begin2  ...");
					YuvImage yuvimage = new YuvImage(bRotate, ImageFormat.NV21, imageHeight, imageWidth, null);
					ByteArrayOutputStream baos = new ByteArrayOutputStream(noRotate_data.length);
					yuvimage.compressToJpeg(new Rect(0, 0, imageHeight, imageWidth), 100, baos);

					try {
						byte[] rawImage = baos.toByteArray();
						saveToSDCard(rawImage, rawImage.length, getMaxHeight(nPtArr));
						updateFontNameDbAndLocalData();
					} catch (Exception e) {
						e.printStackTrace();

						bRotate = null;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄" + "", Toast.LENGTH_SHORT);
								StatisticsHelper.report(DEMOActivityCameraTakeTemplatePic.this, null, 63);
							}
						});
						LogUtil.d("-----------saveToSDCard", "end2  ...");

					}
				} else {
					bRotate = null;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							closeWaitingDialog();
							ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "亲，字体提取功能异常，请反馈给我们吧…", Toast.LENGTH_SHORT);
							StatisticsHelper.report(DEMOActivityCameraTakeTemplatePic.this, null, 62);
							changeTheVisable(false);
							showAnim(true);
							doTake();
						}
					});
				}
			}
		});
	}

	/**
	 * Page version of the split. The frame counters are reset so the timeout alert counts again
	 * from zero on the next scan, then the native splitter cuts the page into the pic directory.
	 * On success the cropped template is saved and updateDbAndLocalData sorts the characters into
	 * extracted and failed.
	 */
	private void onTakeOk(final String points_info, final byte[] noRotate_data) {
		alertFrameCount = 0;
		failedFrameCount = 0;

		startWaitingDialog(this, String.format("字体提取中…", mPageNumReally), false, true);

		LogUtil.i("time", "正在切分----2----页...");
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				// nInArr must hold the page's expected codes before imageProcess, because nOutArr
				// is read against it afterwards by position.
				ResetArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));
				int imageProcess = -1;
				try {
					LogUtil.d("-----------imageProcess", "begin  ...");
					imageProcess = ImageProcess.imageProcess(bRotate, imageWidth, imageHeight, nInArr, nOutArr, FontPathUtil.getPicDir("" + mFontId), nPtArr);
					LogUtil.d("-----------imageProcess", "end  ...");

				} catch (final Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							bRotate = null;
							closeWaitingDialog();
							ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "提取过程中出错，错误信息：" + e.getMessage(), Toast.LENGTH_LONG);
							changeTheVisable(false);
							doTake();
							showAnim(true);
						}
					});

				}
				if (imageProcess == 0 && nOutArr != null && nOutArr.length > 0) {
					LogUtil.d("-----------saveToSDCard", "" + nOutArr.toString());
					YuvImage yuvimage = new YuvImage(bRotate, ImageFormat.NV21, imageHeight, imageWidth, null);
					ByteArrayOutputStream baos = new ByteArrayOutputStream(noRotate_data.length);
					yuvimage.compressToJpeg(new Rect(0, 0, imageHeight, imageWidth), 100, baos);

					try {
						byte[] rawImage = baos.toByteArray();
						saveToSDCard(rawImage, rawImage.length, getMaxHeight(nPtArr));
						updateDbAndLocalData();
					} catch (Exception e) {
						e.printStackTrace();
						bRotate = null;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DEMOActivityCameraTakeTemplatePic.this.closeWaitingDialog();
								ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
								changeTheVisable(false);
								doTake();
								showAnim(true);
							}
						});
						LogUtil.d("-----------saveToSDCard", "end  ...");
					}

				} else {
					bRotate = null;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							closeWaitingDialog();
							ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "亲，字体提取功能异常，请反馈给我们吧…", Toast.LENGTH_SHORT);
							changeTheVisable(false);
							showAnim(true);
							doTake();
						}
					});

				}
			}
		});

	}

	/**
	 * Saves the local time at once, then counts finished codes on a pool thread and broadcasts
	 * ON_PAGE_TAKEN with the page number and image URL. The activity finishes only when the
	 * finished count equals target and the per-font preference flag is not set.
	 */
	final void refreshLocalTimeAndMainList(final String agrs, final String url) {
		LocalDataManager.getInstance().saveLocalTime(UserConfig.getInstance().userId, mFontId, agrs);

		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				int hadfinishNum = newCodeTable ? NewCodeDbHelper.getInstance().countFinished(UserSession.getInstance().getUserId(), Integer.valueOf(mFontId)) : OldCodeDbHelper.getInstance().countFinished(
						UserSession.getInstance().getUserId(), Integer.valueOf(mFontId));

				Intent mI = new Intent();
				mI.putExtra("pagenum", mPageNumReally);
				mI.putExtra("bigpicurl", url);
				mI.setAction("com.dalnezo.makefont.ON_PAGE_TAKEN");
				sendBroadcast(mI);
				AppState.pageTaken = true;
				if (!PrefsUtil.getBoolean(DEMOActivityCameraTakeTemplatePic.this, "camera_show_choice_3_7_0" + mFontId, false)) {
					if (hadfinishNum == target) {
						finish();
					}
				}

			}
		});
	}

	/**
	 * Shared by the first-run tip (fail false) and the scan-timeout alert (fail true, which stops
	 * the animation first). The dialog cannot be cancelled. Its button clears isShowingAlert,
	 * resets both frame counters so the alert does not fire again at once, and re-arms scanning.
	 */
	private void showAlert(boolean fail) {
		if (fail) {
			showAnim(false);
		}

		CommonDialog dialog = new CommonDialog();
		dialog.setTitle(fail ? "扫描不成功" : "温馨提示").setMessage("扫描时请注意以下事项\n" + "1、尽量保证镜头清洁\n" + "2、将手机上三个框对准模板三个点\n" + "3、纸张保持平整，避免阴影\n").setPositiveButton(1, "我知道了")
				.setOnClickListener(new BaseDialog.OnDialogClickListener() {
					@Override
					public void onClick(int buttonId) {
						if (buttonId == 1) {
							isShowingAlert = false;
							changeTheVisable(false);
							showAnim(true);
							alertFrameCount = 0;
							failedFrameCount = 0;
							doTake();
						}
					}
				}).setCancelAble(false);
		dialog.show(this);
	}

	/**
	 * true resets the scan height to the box height minus a dimension and sets animating false;
	 * false only sets animating true.
	 */
	final void showAnim(boolean bRest) {

		if (bRest) {
			mAnimView.setScanHeight(heightScancer - (int) getResources().getDimension(R.dimen.width_60));
		}
		mAnimView.setAnimating(!bRest);
	}

	/**
	 * 按象限整理三个定位点，并检查它们是否都落在对应的框内
	 * 
	 * @return 定位点信息，不在框内时为 null
	 */

	private String sort(int[] nptArr2, int width, int height) {

		// Assigns each of the three points to a slot by quadrant: 0 to nptTem0, 1 to nptTem1, 3 to
		// nptTem2. Quadrant 2 is dropped, and a later point in the same quadrant overwrites an
		// earlier one. Unfilled slots stay 0.
		int[] nptTem0 = new int[2];
		int[] nptTem1 = new int[2];
		int[] nptTem2 = new int[2];

		switch (checkPointType(nptArr2[0], nptArr2[1], width, height)) {
		case 0:

			nptTem0[0] = nptArr2[0];
			nptTem0[1] = nptArr2[1];

			break;
		case 1:
			nptTem1[0] = nptArr2[0];
			nptTem1[1] = nptArr2[1];
			break;
		case 2:

			break;
		case 3:
			nptTem2[0] = nptArr2[0];
			nptTem2[1] = nptArr2[1];
			break;
		default:
			break;
		}

		switch (checkPointType(nptArr2[2], nptArr2[3], width, height)) {
		case 0:
			nptTem0[0] = nptArr2[2];
			nptTem0[1] = nptArr2[3];

			break;
		case 1:
			nptTem1[0] = nptArr2[2];
			nptTem1[1] = nptArr2[3];
			break;
		case 2:

			break;
		case 3:
			nptTem2[0] = nptArr2[2];
			nptTem2[1] = nptArr2[3];
			break;
		default:
			break;
		}

		switch (checkPointType(nptArr2[4], nptArr2[5], width, height)) {
		case 0:
			nptTem0[0] = nptArr2[4];
			nptTem0[1] = nptArr2[5];

			break;
		case 1:
			nptTem1[0] = nptArr2[4];
			nptTem1[1] = nptArr2[5];
			break;
		case 2:

			break;
		case 3:
			nptTem2[0] = nptArr2[4];
			nptTem2[1] = nptArr2[5];
			break;
		default:
			break;
		}

		// Output order is bottom-right, top-left, bottom-left, matching the order sortPoints
		// produces.
		String string = nptTem2[0] + " " + nptTem2[1] + " " + nptTem0[0] + " " + nptTem0[1] + " " + nptTem1[0] + " " + nptTem1[1];

		// Each point must lie at or right of and below its expected corner, within
		// mDistanceCamera. With pointOri0 = (100,200) and a tolerance of 150, (180,260) passes;
		// (90,260) fails on x and (180,360) fails on y.
		if (nptTem0[0] >= pointOri0[0] && Math.abs(nptTem0[0] - pointOri0[0]) - mDistanceCamera <= 0 && nptTem0[1] >= pointOri0[1] && Math.abs(nptTem0[1] - pointOri0[1]) - mDistanceCamera <= 0 && nptTem1[0] >= pointOri1[0] && Math.abs(nptTem1[0] - pointOri1[0]) - mDistanceCamera <= 0 && nptTem1[1] >= pointOri1[1] && Math.abs(nptTem1[1] - pointOri1[1]) - mDistanceCamera <= 0 && nptTem2[0] >= pointOri2[0] && Math.abs(nptTem2[0] - pointOri2[0]) - mDistanceCamera <= 0 && nptTem2[1] >= pointOri2[1] && Math.abs(nptTem2[1] - pointOri2[1]) - mDistanceCamera <= 0) {
			return string;
		} else {
			LogUtil.d("", "三个点不在相应的框中");
			LogUtil.d("", string);
			return null;
		}
	}

	/**
	 * 
	 * 定位点排序：右侧、左上、下方
	 * 
	 * @param nPtArr
	 * @param iDisplayWidth
	 * @param iDisplayHeight
	 * @return
	 */
	private String sortPoints(int[] nPtArr, int iDisplayWidth, int iDisplayHeight) {
		// Slot 2 takes any point right of the half-width; of the rest, slot 1 takes points below
		// the half-height and slot 0 the others. With halves 960 and 540, the points (1500,300),
		// (200,900) and (200,100) give "1500 300 200 100 200 900". A later point in the same slot
		// overwrites an earlier one, and an empty slot prints 0 0.
		int[] nPtTemArr0 = new int[2];
		int[] nPtTemArr1 = new int[2];
		int[] nPtTemArr2 = new int[2];
		if (nPtArr[0] > iDisplayWidth) {
			nPtTemArr2[0] = nPtArr[0];
			nPtTemArr2[1] = nPtArr[1];

		} else {
			if (nPtArr[1] > iDisplayHeight) {
				nPtTemArr1[0] = nPtArr[0];
				nPtTemArr1[1] = nPtArr[1];
			} else {
				nPtTemArr0[0] = nPtArr[0];
				nPtTemArr0[1] = nPtArr[1];
			}
		}
		if (nPtArr[2] > iDisplayWidth) {
			nPtTemArr2[0] = nPtArr[2];
			nPtTemArr2[1] = nPtArr[3];

		} else {
			if (nPtArr[3] > iDisplayHeight) {
				nPtTemArr1[0] = nPtArr[2];
				nPtTemArr1[1] = nPtArr[3];
			} else {
				nPtTemArr0[0] = nPtArr[2];
				nPtTemArr0[1] = nPtArr[3];
			}
		}
		if (nPtArr[4] > iDisplayWidth) {
			nPtTemArr2[0] = nPtArr[4];
			nPtTemArr2[1] = nPtArr[5];

		} else {
			if (nPtArr[5] > iDisplayHeight) {
				nPtTemArr1[0] = nPtArr[4];
				nPtTemArr1[1] = nPtArr[5];
			} else {
				nPtTemArr0[0] = nPtArr[4];
				nPtTemArr0[1] = nPtArr[5];
			}
		}
		return nPtTemArr2[0] + " " + nPtTemArr2[1] + " " + nPtTemArr0[0] + " " + nPtTemArr0[1] + " " + nPtTemArr1[0] + " " + nPtTemArr1[1];
	}

	/**
	 * Creates the dialog only when none exists, and reshows an existing hidden one, so repeated
	 * calls never stack dialogs. Exceptions are printed and do not propagate.
	 */
	private void startWaitingDialog(Context context, String msg, boolean cancelable, boolean indeterminate) {
		try {
			synchronized (SYNCHRONIZED) {
				if (waitingDialog == null) {
					waitingDialog = new WaitingDialog(context, msg, cancelable, indeterminate, null, null);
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
	 * Clearing the callback stops frame delivery. An exception from a released camera is only
	 * logged, and isTaking is cleared in either case so doTake can re-arm.
	 */
	private void stopTake() {
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
			} catch (Exception e) {
				LogUtil.d("cyl", "stopTake error:" + e.getMessage());
			}
		}
		isTaking = false;
	}

	/**
	 * Runs the frame pipeline on an image file instead of a preview frame. The bitmap is encoded
	 * into a fixed 1080x1920 frame and the camera sizes are set to match. The sharpness, barcode
	 * and locator checks, the still display and the cropped save follow. Unlike onPreviewFrame, it
	 * has no isTakeOk guard, does not compare the font id, and runs imageProcess directly into
	 * outDirPath.
	 */
	private void test(String picPath, String outDirPath) {

		try {

			byte[] frameData = FrameCodec.encodeBitmap(1080, 1920, BitmapFactory.decodeFile(picPath, new BitmapFactory.Options()));
			FrameCodec.Frame frame = new FrameCodec.Frame();
			frame.data = frameData;
			frame.width = 1080;
			frame.height = 1920;
			bRotate = frameData;

			width_camera = 1920;
			height_camera = 1080;
			imageWidth = 1080;
			imageHeight = 1920;

			// The native call writes up to 20 barcode bytes here; the first 10 are read as the
			// code.
			byte[] barcode = new byte[20];// 条形码

			// Locator slots are reset to -1 before each detection, so a point kept from a previous
			// image cannot pass the -1 checks.
			for (int i = 0; i < nPtArr.length; i++) {
				nPtArr[i] = -1;
			}
			Log.e("-------isDataEligible", "begin...");
			long currentTimeMillis = System.currentTimeMillis();
			// The sharpness score must reach 56.95*(imageHeight/1000)^-1.039 - 9. For imageHeight
			// 1920: 1.92^-1.039 ≈ 0.508, times 56.95 ≈ 28.9, minus 9 ≈ 19.9, so a score of 19 is
			// rejected.
			int imageDefinition = ImageProcess.isDataEligible(bRotate, imageWidth, imageHeight, nPtArr, nPtArrBar, barcode);
			Log.e("qHp", "imageDefinition = " + imageDefinition + " time = " + (System.currentTimeMillis() - currentTimeMillis));
			// 清晰度阈值
			if (imageDefinition < Double.valueOf(56.95 * Math.pow((double) imageHeight / 1000, -1.039) - 9)) {
				bRotate = null;
				if (imageDefinition != 0) {

					dimCount++;
					if (dimCount >= 3) {
						definitionTv.setVisibility(View.VISIBLE);
					}
				}
				return;
			} else {
				dimCount = 0;
			}

			// The barcode position goes into the last two nPtArr slots, so the point array passed
			// to imageProcess carries it too.
			nPtArr[nPtArr.length - 2] = nPtArrBar[0];
			nPtArr[nPtArr.length - 1] = nPtArrBar[1];

			String barInfo;
			try {
				barInfo = new String(barcode, 0, 10, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				barInfo = "";
			}
			String a = "barInfo=" + barInfo;
			String b = "nPtArrBar=" + nPtArrBar[0] + ", ---------, " + nPtArrBar[1];
			String c = "nPtArr=" + nPtArr.toString();

			// A code starting with "Z" gets its own toast and is rejected before the numeric check
			// below.
			if ((barInfo.charAt(0) + "").equals("Z")) {
				bRotate = null;
				ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "请继续拍下一张", Toast.LENGTH_SHORT);
				return;
			}

			mIsFontNamePic = false;
			// The code needs a non-zero first byte, exactly 10 numeric characters, and a barcode
			// position with both coordinates positive; otherwise the frame is dropped quietly.
			if (barcode[0] == 0 || !StringUtils.isNumeric(barInfo) || barInfo.length() != 10 || nPtArrBar == null || nPtArrBar[0] <= 0 || nPtArrBar[1] <= 0) {
				bRotate = null;
				Log.e("qHp", "请拍摄正确的字体模板(条码解析异常)2");

				return;
			}

			// A code starting with "1" drops that digit and passes the rest through
			// RadixUtil.convert with 32. The last three characters of the result are the page and
			// the part before them is the template type, which must be 2 for the new table and 1
			// for the old. If the result reads "1012", the type is 1 and the page is "012". Other
			// codes are allowed only with the old table.
			try {
				if (newCodeTable) {
					if ((barInfo.charAt(0) + "").equals("1")) {

						barInfo = barInfo.substring(1, barInfo.length());
						Log.e("", "code=1   " + barInfo);

						barInfo = RadixUtil.convert(barInfo, 32) + "";
						Log.e("", "code=2  " + barInfo);
						int fontType = Integer.parseInt(barInfo.substring(0, barInfo.length() - 3));
						Log.e("", "code=3  " + fontType);
						if (fontType != 2) {
							bRotate = null;
							ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);

							return;
						}

						Log.e("", "code=4 " + barInfo);

						mPageNumReally = barInfo.substring(barInfo.length() - 3, barInfo.length());

						LogUtil.d("--------------", "识别正确");

						Log.e("", "code=5 " + mPageNumReally);

						if (!judgeRightPageNum(mPageNumReally)) {
							bRotate = null;
							ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);

							return;
						}
					} else {
						bRotate = null;
						ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);

						return;
					}

				} else {
					if ((barInfo.charAt(0) + "").equals("1")) {
						barInfo = barInfo.substring(1, barInfo.length());
						Log.e("", "code=1   " + barInfo);

						barInfo = RadixUtil.convert(barInfo, 32) + "";
						Log.e("", "code=2  " + barInfo);
						int fontType = Integer.parseInt(barInfo.substring(0, barInfo.length() - 3));
						Log.e("", "code=3  " + fontType);
						if (fontType != 1) {
							bRotate = null;
							ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板1”", Toast.LENGTH_SHORT);

							return;
						}

						Log.e("", "code=4 " + barInfo);

						mPageNumReally = barInfo.substring(barInfo.length() - 3, barInfo.length());

						LogUtil.d("--------------", "识别正确");

						Log.e("", "code=5 " + mPageNumReally);
						if (!judgeRightPageNum(mPageNumReally)) {
							bRotate = null;
							ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);

							return;
						}
					} else {
						// Old-style code: the page is the three characters before the last, and
						// the font id is everything before the last four. For a converted
						// "88880125", the page is "012" and the font id is "8888".
						barInfo = RadixUtil.convert(barInfo, 32) + "";
						Log.e("qHp", "code=" + barInfo);
						mPageNumReally = barInfo.substring(barInfo.length() - 4, barInfo.length() - 1);
						Log.e("qHp", "fontId=" + barInfo.substring(0, barInfo.length() - 4));

					}

				}

			} catch (Exception e) {

				e.printStackTrace();
				bRotate = null;
				Log.e("qHp", "请拍摄正确的字体模板(条码解析异常)1");
				ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "请拍摄正确的字体模板(条码解析异常)", Toast.LENGTH_SHORT);
				StatisticsHelper.report(DEMOActivityCameraTakeTemplatePic.this, null, 61);
				return;
			}

			try {

				// Any of the three locator points missing drops the frame; the barcode position
				// was checked above.
				if (nPtArr[0] == -1 || nPtArr[1] == -1 || nPtArr[2] == -1 || nPtArr[3] == -1 || nPtArr[4] == -1 || nPtArr[5] == -1) {
					bRotate = null;
					return;
				} else {
					LogUtil.d("", "array=" + nPtArr[0] + "," + nPtArr[1] + "," + nPtArr[2] + "," + nPtArr[3] + "," + nPtArr[4] + "," + nPtArr[5]);
				}
				String pointinfo = sortPoints(nPtArr, width_camera / 2, height_camera / 2);

				if (pointinfo == null) {
					bRotate = null;
					return;
				}

				stopTake();

				// The joined text is the three sorted points followed by the barcode position:
				// eight numbers separated by spaces.
				pointinfoall = pointinfo + " " + nPtArrBar[0] + " " + nPtArrBar[1];
				LogUtil.d("-----------saveToSDCard", "begin1  ...");
				long currentTimeMillis2 = System.currentTimeMillis();
				YuvImage yuvimage = new YuvImage(bRotate, ImageFormat.NV21, imageHeight, imageWidth, null);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(frameData.length);
				yuvimage.compressToJpeg(new Rect(0, 0, imageHeight, imageWidth), 100, baos);
				long currentTimeMillis3 = System.currentTimeMillis();
				byte[] rawImage;

				try {
					rawImage = baos.toByteArray();
					try {
						if (rawImage != null && rawImage.length > 0) {
							// The decoded still is kept in mBmp, so saveToSDCard crops it instead
							// of decoding the JPEG a second time.
							mBmp = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
							if (mBmp == null) {
								bRotate = null;
								return;
							}

							LogUtil.d("qHp", "mBmp width = " + mBmp.getWidth() + "   height = " + mBmp.getHeight());

							sfvReplaceIv.setImageBitmap(mBmp);

							long start = System.currentTimeMillis();
							changeTheVisable(true);
							LogUtil.d("------****-----", (System.currentTimeMillis() - start) + "");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					bRotate = null;
					ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
					return;
				}

				long currentTimeMillis4 = System.currentTimeMillis();
				saveToSDCard(rawImage, rawImage.length, getMaxHeight(nPtArr));
				LogUtil.d("-----------saveToSDCard", "end1  ...");
				alertFrameCount = 0;
				failedFrameCount = 0;
				// nInArr must be reloaded for the barcode's page before the native split, since
				// mPageNumReally can change with each image.
				ResetArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));
				try {
					LogUtil.d("-----------imageProcess", "begin  ...");
					ImageProcess.imageProcess(bRotate, imageWidth, imageHeight, nInArr, nOutArr, outDirPath, nPtArr);
					LogUtil.d("-----------imageProcess", "end  ...");

				} catch (final Exception e) {
					e.printStackTrace();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (final Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 保存模板图片，并按最低定位点裁掉底部
	 */

	public void saveToSDCard(byte[] data, int count, int imageHeight) {

		// mSavepath is replaced with the template path plus ".tm" for the page now in
		// mPageNumReally, so it always names the latest saved template.
		mSavepath = FontPathUtil.getTemplatePath("" + mFontId, mPageNumReally) + ".tm";
		try {
			File file = new File(mSavepath);
			// An old file is deleted so the save starts fresh; a missing parent directory is
			// created.
			if (file.exists())
				file.delete();
			else if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			// The bitmap already shown is reused when there is one, so count is used only when
			// mBmp is null. The image is cut at imageHeight only if it is taller, then saved at
			// quality 20. Exceptions are printed and rethrown.
			Bitmap bm = mBmp != null ? mBmp : BitmapFactory.decodeByteArray(data, 0, count);
			// Here the imageHeight parameter, not the field of the same name, is the crop row
			// count that getMaxHeight computed.
			bm = bm.getHeight() > imageHeight ? Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), imageHeight) : bm;
			ImageSaver.saveBitmap(bm, file.getAbsolutePath(), 20);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is wrapped as a RuntimeException so the callers' catch blocks can show
			// the save-failed path.
			throw new RuntimeException(e);
		}
	}

	/**
	 * synchronized so two callers cannot interleave reading and writing the camera parameters. A
	 * mode the device does not list is ignored without error.
	 */
	public synchronized void setFocusMode(String focusMode) {
		if (camera == null)
			return;
		paras = camera.getParameters();

		// 判断设备是否支持所需功能
		if (paras.getSupportedFocusModes().contains(focusMode)) {
			LogUtil.d("qHp", "reset focus mode");
			paras.setFocusMode(focusMode);
			camera.setParameters(paras);
		}
	}

	/**
	 * 判断点所在的象限
	 * 
	 * @param pointX
	 * @param pointY
	 * @param iDisplayWidth
	 * @param iDisplayHeight
	 * @return
	 */
	private int checkPointType(int pointX, int pointY, int iDisplayWidth, int iDisplayHeight) {

		// Quadrant codes relative to the split point: 0 top-left, 1 bottom-left, 2 top-right, 3
		// bottom-right. A coordinate equal to the split counts as left or top, so with a split of
		// (960,540) the point (960,540) is 0.
		if (pointX > iDisplayWidth) {
			if (pointY > iDisplayHeight) {
				return 3;
			} else {
				return 2;
			}
		} else {
			if (pointY > iDisplayHeight) {
				return 1;
			} else {
				return 0;
			}

		}

	}

	/**
	 * Handles live preview frames. Frames are throttled, and two counters can stop scanning with
	 * an alert. Each frame is rotated and checked for sharpness, barcode, page and locator points.
	 * The first frame that passes freezes the display, and saving runs on a pool thread, which
	 * then calls onBackOk on the UI thread.
	 */
	private class PreviewCallbackHandler implements Camera.PreviewCallback {

		@Override
		public void onPreviewFrame(final byte[] data, final Camera camera) {
			long now = System.currentTimeMillis();
			if (now - mLastScanTimeMills < MinTime) {
				LogUtil.d("", "啊~~太快啦~~ ");
			} else {
				mLastScanTimeMills = now;
				try {
					// alertFrameCount counts every frame processed since the last reset. When it
					// equals Max_time (100) the alert shows once; later frames only increment it
					// and return. With the 500 ms throttle, that is at least about 50 seconds of
					// scanning.
					if (alertFrameCount >= Max_time) {
						if (alertFrameCount == Max_time && !isShowingAlert) {
							isShowingAlert = true;
							stopTake();

							showAlert(true);
						}
						alertFrameCount++;
						return;
					} else {
						alertFrameCount++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// failedFrameCount grows only when processing a frame throws; at Max_time it
					// stops processing and shows the same alert once.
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

				try {
					Camera.Size size = camera.getParameters().getPreviewSize();
					imageWidth = size.width;
					imageHeight = size.height;
					// Without a network the activity finishes, because the page could not be
					// uploaded anyway.
					if (!NetworkUtil.isNetworkAvailable(DEMOActivityCameraTakeTemplatePic.this)) {
						bRotate = null;
						ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, R.string.network_bad, Toast.LENGTH_SHORT);
						finish();
						return;
					}

					LogUtil.d("", "w=" + imageWidth + " h=" + imageHeight);

					// The rotated frame swaps its dimensions into the camera sizes. checkPoints
					// gets true when the conversion kept the original width, and only then are
					// imageWidth and imageHeight replaced by the frame's own size.
					FrameCodec.Frame frame = FrameConverter.convert(data, imageWidth, imageHeight, true);
					bRotate = frame.data;
					width_camera = frame.height;
					height_camera = frame.width;
					checkPoints(imageWidth == frame.width);
					imageWidth = frame.width;
					imageHeight = frame.height;

					byte[] barcode = new byte[20];// 条形码

					for (int i = 0; i < nPtArr.length; i++) {
						nPtArr[i] = -1;
					}
					Log.e("-------isDataEligible", "begin...");
					int imageDefinition = ImageProcess.isDataEligible(bRotate, imageHeight, imageWidth, nPtArr, nPtArrBar, barcode);
					// The tip is hidden on each frame and shown again once dimCount reaches 3. The
					// threshold uses the same formula as test: for imageHeight 1080, 1.08^-1.039 ≈
					// 0.923, times 56.95 ≈ 52.6, minus 9 ≈ 43.6.
					definitionTv.setVisibility(View.GONE);
					// 清晰度阈值
					if (imageDefinition < Double.valueOf(56.95 * Math.pow((double) imageHeight / 1000, -1.039) - 9)) {
						bRotate = null;
						if (imageDefinition != 0) {

							dimCount++;
							if (dimCount >= 3) {
								definitionTv.setVisibility(View.VISIBLE);
							}
						}
						return;
					} else {
						dimCount = 0;
					}

					nPtArr[nPtArr.length - 2] = nPtArrBar[0];
					nPtArr[nPtArr.length - 1] = nPtArrBar[1];

					String barInfo;
					try {
						barInfo = new String(barcode, 0, 10, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						barInfo = "";
					}
					String a = "barInfo=" + barInfo;
					String b = "nPtArrBar=" + nPtArrBar[0] + ", ---------, " + nPtArrBar[1];
					String c = "nPtArr=" + nPtArr.toString();

					if ((barInfo.charAt(0) + "").equals("Z")) {
						bRotate = null;
						ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "请继续拍下一张", Toast.LENGTH_SHORT);
						return;
					}

					mIsFontNamePic = false;
					if (barcode[0] == 0 || !StringUtils.isNumeric(barInfo) || barInfo.length() != 10 || nPtArrBar == null || nPtArrBar[0] <= 0 || nPtArrBar[1] <= 0) {
						bRotate = null;

						return;
					}

					try {
						if (newCodeTable) {
							if ((barInfo.charAt(0) + "").equals("1")) {

								barInfo = barInfo.substring(1, barInfo.length());
								Log.e("", "code=1   " + barInfo);

								barInfo = RadixUtil.convert(barInfo, 32) + "";
								Log.e("", "code=2  " + barInfo);
								int fontType = Integer.parseInt(barInfo.substring(0, barInfo.length() - 3));
								Log.e("", "code=3  " + fontType);
								if (fontType != 2) {
									bRotate = null;
									ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);

									return;
								}

								Log.e("", "code=4 " + barInfo);

								mPageNumReally = barInfo.substring(barInfo.length() - 3, barInfo.length());

								LogUtil.d("--------------", "识别正确");

								Log.e("", "code=5 " + mPageNumReally);

								if (!judgeRightPageNum(mPageNumReally)) {
									bRotate = null;
									ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);

									return;
								}
							} else {
								bRotate = null;
								ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);

								return;
							}

						} else {
							if ((barInfo.charAt(0) + "").equals("1")) {
								barInfo = barInfo.substring(1, barInfo.length());
								Log.e("", "code=1   " + barInfo);

								barInfo = RadixUtil.convert(barInfo, 32) + "";
								Log.e("", "code=2  " + barInfo);
								int fontType = Integer.parseInt(barInfo.substring(0, barInfo.length() - 3));
								Log.e("", "code=3  " + fontType);
								if (fontType != 1) {
									bRotate = null;
									ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板1”", Toast.LENGTH_SHORT);

									return;
								}

								Log.e("", "code=4 " + barInfo);

								mPageNumReally = barInfo.substring(barInfo.length() - 3, barInfo.length());

								LogUtil.d("--------------", "识别正确");

								Log.e("", "code=5 " + mPageNumReally);
								if (!judgeRightPageNum(mPageNumReally)) {
									bRotate = null;
									ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);

									return;
								}
							} else {
								barInfo = RadixUtil.convert(barInfo, 32) + "";
								Log.e("", "code=" + barInfo);
								mPageNumReally = barInfo.substring(barInfo.length() - 4, barInfo.length() - 1);
								String fontId = barInfo.substring(0, barInfo.length() - 4);
								Log.e("", "fontId=" + fontId);
								// For old-style codes the font id in the barcode must match the
								// font opened in this activity; a page from another font is
								// rejected and reported as event 61.
								if (!fontId.equals(mFontId)) {
									bRotate = null;
									ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "由于模板名和字体名不一致，无法识别", Toast.LENGTH_SHORT);
									StatisticsHelper.report(DEMOActivityCameraTakeTemplatePic.this, null, 61);
									return;
								}

							}

						}

					} catch (Exception e) {

						e.printStackTrace();
						bRotate = null;
						ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "请拍摄正确的字体模板(条码解析异常)", Toast.LENGTH_SHORT);
						StatisticsHelper.report(DEMOActivityCameraTakeTemplatePic.this, null, 61);
						return;
					}

					if (nPtArr[0] == -1 || nPtArr[1] == -1 || nPtArr[2] == -1 || nPtArr[3] == -1 || nPtArr[4] == -1 || nPtArr[5] == -1) {
						bRotate = null;
						return;
					} else {
						LogUtil.d("", "array=" + nPtArr[0] + "," + nPtArr[1] + "," + nPtArr[2] + "," + nPtArr[3] + "," + nPtArr[4] + "," + nPtArr[5]);
					}
					String pointinfo = sortPoints(nPtArr, width_camera / 2, height_camera / 2);

					if (pointinfo == null) {
						bRotate = null;
						return;
					}

					// After one frame has been accepted, later frames still in flight are dropped
					// until doTake clears the flag.
					if (isTakeOk) {
						bRotate = null;
						return;
					}

					isTakeOk = true;

					// Frame delivery is stopped before the encode and save, so no second frame
					// replaces bRotate or nPtArr while they are in use.
					stopTake();

					pointinfoall = pointinfo + " " + nPtArrBar[0] + " " + nPtArrBar[1];
					LogUtil.d("-----------saveToSDCard", "begin1  ...");
					long currentTimeMillis2 = System.currentTimeMillis();
					YuvImage yuvimage = new YuvImage(bRotate, ImageFormat.NV21, imageHeight, imageWidth, null);
					ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
					yuvimage.compressToJpeg(new Rect(0, 0, imageHeight, imageWidth), 100, baos);
					long currentTimeMillis3 = System.currentTimeMillis();

					try {
						final byte[] rawImage = baos.toByteArray();
						try {
							if (rawImage != null && rawImage.length > 0) {
								mBmp = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
								if (mBmp == null) {
									bRotate = null;
									return;
								}

								LogUtil.d("qHp", "mBmp width = " + mBmp.getWidth() + "   height = " + mBmp.getHeight());

								sfvReplaceIv.setImageBitmap(mBmp);

								long start = System.currentTimeMillis();
								changeTheVisable(true);
								LogUtil.d("------****-----", (System.currentTimeMillis() - start) + "");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						long currentTimeMillis4 = System.currentTimeMillis();
						// pointArr refers to the same array as nPtArr, not a copy; it is read on
						// the pool thread for the crop height.
						final int[] pointArr = nPtArr;
						ThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								try {

									saveToSDCard(rawImage, rawImage.length, getMaxHeight(pointArr));
									LogUtil.d("-----------saveToSDCard", "end1  ...");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The raw preview bytes go along so the split can size
											// its JPEG buffer from them.
											onBackOk(pointinfoall, data);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											bRotate = null;
											ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
											changeTheVisable(false);
											doTake();
											showAnim(true);
										}
									});
								}
							}
						});
						return;
					} catch (Exception e1) {
						e1.printStackTrace();
						bRotate = null;
						closeWaitingDialog();
						ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
						changeTheVisable(false);
						doTake();
						showAnim(true);
						return;
					}

				} catch (Throwable e) {
					e.printStackTrace();
					failedFrameCount++;
				}

			}

		}

	}

	/**
	 * Sorts each slot of the page into extracted or failed. A slot whose nOutArr value is not -1
	 * counts as failed and its code goes to unsplitCodes. Otherwise a real expected code in nInArr
	 * goes to uploadCodes. With in = [19968, 20140, -1...] and out = [-1, 20140, -1...],
	 * uploadCodes is ["4E00"] and the failed list is ["4E8C"]. Codes are four uppercase hex
	 * digits.
	 */
	private void updateDbAndLocalData() {
		unsplitCharString = "";
		splitCharString = "";
		unsplitCodes.clear();
		uploadCodes.clear();
		for (int index = 0; index < nOutArr.length; index++) {
			if (nOutArr[index] != -1) {
				unsplitCharString += StringUtils.fromUnicodeEscape("\\u" + String.format("%04X", nOutArr[index]));
				String code = String.format("%04X", nOutArr[index]);
				unsplitCodes.add(code);
			} else {
				if (nInArr[index] != -1) {
					splitCharString += StringUtils.fromUnicodeEscape("\\u" + String.format("%04X", nInArr[index]));
					String code = String.format("%04X", nInArr[index]);
					uploadCodes.add(code);
				}
			}
		}

		// If any character failed, a dialog lists the failures. After it is acknowledged, the page
		// is recorded with status 1 only when no record exists, the cached images are evicted, and
		// the extracted codes are marked status 2 before uploading. If nothing was extracted,
		// scanning simply resumes.
		if (unsplitCharString.length() > 0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!ActivityStateUtil.isAlive(DEMOActivityCameraTakeTemplatePic.this)) {
						return;
					}

					CommonDialog dialog = new CommonDialog();
					dialog.setTitle(R.string.tip_dlg_title).setMessage("提取失败的字：" + unsplitCharString + "\n" + "稍后需要重新扫描或重写哦~").setPositiveButton(1, "知道了").setOnClickListener(new BaseDialog.OnDialogClickListener() {
						@Override
						public void onClick(int buttonId) {
							if (buttonId == 1) {

								if (uploadCodes.size() == 0) {

									closeWaitingDialog();
									changeTheVisable(false);
									doTake();
									showAnim(true);
									return;
								}
								ThreadPool.execute(new Runnable() {

									@Override
									public void run() {
										ArrayList<String> urls = new ArrayList<String>();
										// The remote page URL is used when an earlier directory
										// fetch stored mAliyunPagePath; otherwise the local
										// template file URI is used.
										urls.add(mAliyunPagePath != null ? mAliyunPagePath + mPageNumReally + ".jpg" : "file://" + FontPathUtil.getTemplatePath(mFontId, mPageNumReally));
										if (newCodeTable) {
											if (NewCodeDbHelper.getInstance().getPageRecord(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), mPageNumReally).getCount() < 1) {
												NewCodeDbHelper.getInstance().addCodes(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 1, urls);
											}

										} else {

											if (OldCodeDbHelper.getInstance().getPageRecord(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), mPageNumReally).getCount() < 1) {
												OldCodeDbHelper.getInstance().addCodes(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 1, urls);
											}

										}

										// The page image and each character image are removed from
										// the ImageLoader disk and memory caches, so screens that
										// show them load the new files instead of stale copies.
										DiskCache discCache = ImageLoader.getInstance().getDiscCache();
										if (discCache.get(urls.get(0)).exists()) {
											ImageLoader.getInstance().getDiscCache().get(urls.get(0)).delete();
										}

										ImageLoader.getInstance().getMemoryCache().remove(urls.get(0));
										if (uploadCodes.size() > 0) {
											if (newCodeTable) {
												NewCodeDbHelper.getInstance().updateCodeStatus(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, uploadCodes);

											} else {
												OldCodeDbHelper.getInstance().updateCodeStatus(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, uploadCodes);

											}

											for (int i = 0; i < uploadCodes.size(); i++) {
												File file = new File(FontPathUtil.getPicPath(mFontId, uploadCodes.get(i)));
												String uri = "file://" + file.getAbsolutePath();
												try {

													if (ImageLoader.getInstance().getDiscCache().get(uri).exists()) {
														ImageLoader.getInstance().getDiscCache().get(uri).delete();
													}
													ImageLoader.getInstance().getMemoryCache().remove(uri);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}

									}
								});
								if (!NetworkUtil.isNetworkAvailable(DEMOActivityCameraTakeTemplatePic.this)) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											closeWaitingDialog();
											ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "当前无网络…", ToastUtils.LENGTH_SHORT);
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
								ThreadPool.execute(new Runnable() {

									@Override
									public void run() {

										FontRepository.getInstance().fetchFontDir(mFontId, getDirCallBack);
									}
								});
							}
						}
					}).setCancelAble(false);
					dialog.show(DEMOActivityCameraTakeTemplatePic.this);
				}
			});
		} else {

			// With no failures the page is recorded with status 2, unless its record count is
			// already 2 or more. The extracted codes are marked and their cached images evicted.
			// Then, if a network is available, the upload starts through fetchFontDir.
			ThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add("file://" + FontPathUtil.getTemplatePath(mFontId, mPageNumReally));

					if (newCodeTable) {
						if (NewCodeDbHelper.getInstance().getPageRecord(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), mPageNumReally).getCount() < 2) {
							NewCodeDbHelper.getInstance().addCodes(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, urls);
						}

					} else {

						if (OldCodeDbHelper.getInstance().getPageRecord(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), mPageNumReally).getCount() < 2) {
							OldCodeDbHelper.getInstance().addCodes(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, urls);
						}

					}

					if (uploadCodes.size() > 0) {
						if (newCodeTable) {
							NewCodeDbHelper.getInstance().updateCodeStatus(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, uploadCodes);

						} else {
							OldCodeDbHelper.getInstance().updateCodeStatus(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, uploadCodes);

						}

						for (int i = 0; i < uploadCodes.size(); i++) {
							File file = new File(FontPathUtil.getPicPath(mFontId, uploadCodes.get(i)));
							String uri = "file://" + file.getAbsolutePath();
							try {

								if (ImageLoader.getInstance().getDiscCache().get(uri).exists()) {
									ImageLoader.getInstance().getDiscCache().get(uri).delete();
								}
								ImageLoader.getInstance().getMemoryCache().remove(uri);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				}
			});

			if (!NetworkUtil.isNetworkAvailable(DEMOActivityCameraTakeTemplatePic.this)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						closeWaitingDialog();
						ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "当前无网络…", ToastUtils.LENGTH_SHORT);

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
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {

					FontRepository.getInstance().fetchFontDir(mFontId, getDirCallBack);
				}
			});

		}

	}

	/**
	 * Font-name version of the update. Any failed slot shows a dialog asking for the full name and
	 * resumes scanning. Otherwise, if a network is available, getFontNamePic builds the cover and
	 * the page is recorded with status 2. The font directory is then fetched, and getDirCallBack
	 * queues the upload.
	 */
	private void updateFontNameDbAndLocalData() {
		unsplitCharString = "";
		splitCharString = "";
		unsplitCodes.clear();
		uploadCodes.clear();
		for (int index = 0; index < nOutArr.length; index++) {
			if (nOutArr[index] != -1) {
				unsplitCharString += StringUtils.fromUnicodeEscape("\\u" + nOutArr[index]);
				String code = String.format("%04X", nOutArr[index]);
				unsplitCodes.add(code);
			} else {
				if (nInArr[index] != -1) {
					splitCharString += StringUtils.fromUnicodeEscape("\\u" + nInArr[index]);
					String code = String.format("%04X", nInArr[index]);
					uploadCodes.add(code);
				}
			}
		}

		if (unsplitCharString.length() > 0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					closeWaitingDialog();

					CommonDialog dialog = new CommonDialog();
					dialog.setTitle(R.string.tip_dlg_title).setMessage("请书写完整字体名后，再拍照上传。").setPositiveButton(1, "好的").setOnClickListener(new BaseDialog.OnDialogClickListener() {
						@Override
						public void onClick(int buttonId) {
							if (buttonId == 1) {
								changeTheVisable(false);
								doTake();
								showAnim(true);
							}
						}
					}).setCancelAble(false);
					dialog.show(DEMOActivityCameraTakeTemplatePic.this);
				}
			});

		} else {

			if (!NetworkUtil.isNetworkAvailable(DEMOActivityCameraTakeTemplatePic.this)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						closeWaitingDialog();
						ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "当前无网络…", ToastUtils.LENGTH_SHORT);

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
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						getFontNamePic();

						File zikuPicPath = new File(FontPathUtil.getZikuPicPath(mFontId));
						if (zikuPicPath.exists()) {
							ArrayList<String> urls = new ArrayList<String>();
							urls.add("file://" + FontPathUtil.getTemplatePath(mFontId, mPageNumReally));

							if (newCodeTable) {
								NewCodeDbHelper.getInstance().addCodes(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, urls);
							} else {
								OldCodeDbHelper.getInstance().addCodes(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2, urls);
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
						} else {
							// A missing cover after getFontNamePic is turned into an exception
							// with a different message, so it gets the general failure dialog
							// below and not the incomplete-name one.
							throw new Exception("zikupic file not found");
						}

					} catch (Exception e) {
						e.printStackTrace();
						// The "not all" message from getFontNamePic is how a missing character
						// image is told apart from other failures.
						if (("" + e.getMessage()).equals("not all")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									closeWaitingDialog();

									CommonDialog dialog = new CommonDialog();
									dialog.setTitle(R.string.tip_dlg_title).setMessage("请书写完整字体名后，再拍照上传。").setPositiveButton(1, "好的").setOnClickListener(new BaseDialog.OnDialogClickListener() {
										@Override
										public void onClick(int buttonId) {
											if (buttonId == 1) {
												changeTheVisable(false);
												doTake();
												showAnim(true);
											}
										}
									}).setCancelAble(false);
									dialog.show(DEMOActivityCameraTakeTemplatePic.this);
								}
							});

						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									closeWaitingDialog();

									CommonDialog dialog = new CommonDialog();
									dialog.setTitle(R.string.tip_dlg_title).setMessage("合成字体封面失败，请重试。").setPositiveButton(1, "好的").setOnClickListener(new BaseDialog.OnDialogClickListener() {
										@Override
										public void onClick(int buttonId) {
											if (buttonId == 1) {
												changeTheVisable(false);
												doTake();
												showAnim(true);
											}
										}
									}).setCancelAble(false);
									dialog.show(DEMOActivityCameraTakeTemplatePic.this);
								}
							});

						}

					}
				}
			});

		}

	}

	/**
	 * Handles the result of the queued upload. On success the finished task is removed and the
	 * server is told: font-name pages through uploadFontName, template pages through
	 * uploadPageInfo. The font directory is then deleted with FileUtils.deleteFile.
	 */
	private UploadObserver uploadObserver = new UploadObserver() {
		@Override
		public void onSuccess(int fontId, int templateId) {
			LogUtil.d("Aliyun Upload", "onSuccess");
			UploadManager.getInstance().removeTask(UploadManager.getInstance().getCurrentTaskId());
			if (mIsFontNamePic)
				ServerApi.getInstance().uploadFontName(UserSession.getInstance().getUserId() + "", mFontId, mServerUploadInfoListener);
			else {

				int hadfinishNum;
				int unUploadNum;
				if (newCodeTable) {
					hadfinishNum = NewCodeDbHelper.getInstance().countFinished(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId));
					unUploadNum = NewCodeDbHelper.getInstance().countUnuploaded(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), uploadCodes);
					LogUtil.d("qHp", "hadFinishNum = " + hadfinishNum + "   unUploadNum = " + unUploadNum + "   " + uploadCodes.size());
				} else {
					hadfinishNum = OldCodeDbHelper.getInstance().countFinished(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId));
					unUploadNum = OldCodeDbHelper.getInstance().countUnuploaded(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), uploadCodes);
				}
				// The total sent is finished plus not-yet-uploaded codes. With 120 finished and 15
				// unuploaded, it sends "135" and "15", along with the page number and the
				// extracted characters.
				ServerApi.getInstance().uploadPageInfo(mFontId, (hadfinishNum + unUploadNum) + "", unUploadNum + "", mPageNumReally, splitCharString, true, mServerUploadInfoListener);
			}
			LogUtil.d("Aliyun Upload", "delFileDir");
			FileUtils.deleteFile(new File(FontPathUtil.getFontDir(mFontId)), false);
		}

		@Override
		public void onFailure(int fontId, int templateId, int errorCode, String errorMessage) {
			LogUtil.d("Aliyun Upload", "onFailure");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DEMOActivityCameraTakeTemplatePic.this.closeWaitingDialog();
					ToastUtils.show(DEMOActivityCameraTakeTemplatePic.this, "上传失败，请重新尝试", ToastUtils.LENGTH_LONG);
					StatisticsHelper.report(DEMOActivityCameraTakeTemplatePic.this, null, 63);
					changeTheVisable(false);
					doTake();
					showAnim(true);
				}
			});

			FileUtils.deleteFile(new File(FontPathUtil.getFontDir(mFontId)), false);
			UploadManager.getInstance().release();
		}
	};

	/**
	 * splitCharString holds the characters extracted from the current page and is sent as page
	 * info; uploadCodes holds their hex codes and is read by getDirCallBack and uploadObserver
	 * after the update methods fill it.
	 */
	private String splitCharString = "";
	ArrayList<String> uploadCodes = new ArrayList<String>();
	private ArrayList<String> unsplitCodes = new ArrayList<String>();
	private String unsplitCharString = "";
	private Camera.Parameters paras = null;
	private boolean mShowAlertDlgFirst;
	/**
	 * Set while the timeout alert is up, so frames that arrive before stopTake takes effect cannot
	 * open a second alert.
	 */
	private boolean isShowingAlert;

	private TextView definitionTv;

	private boolean isFirstSnowTip = true;

	/**
	 * Still image shown over the hidden preview while a captured page is being processed.
	 */
	private ImageView sfvReplaceIv;
	private String mAliyunPagePath;
	String mFontId, mSavepath;
	boolean newCodeTable;
	private String pointinfoall;

	private String mStringChars;
	private static final int Tag_One = 0, Tag_Two = 1, Tag_Three = 2, Tag_Four = 3;
	/**
	 * 扫描次数，超过一定数量的话弹出扫描异常提示
	 */
	private int Max_time = 100;

	/**
	 * Both counters are reset in onTakeOk and by the alert's button, so each scanning session gets
	 * a fresh 100-frame budget.
	 */
	private int alertFrameCount = 0;
	private int failedFrameCount = 0;

	/**
	 * May be null; every use here is guarded, and onDestroy releases it and sets it back to null.
	 */
	public Camera camera;
	private boolean isTaking;
	/**
	 * isTaking tracks whether a frame handler is installed; isTakeOk marks that a frame has
	 * already been accepted for the current scan.
	 */
	private boolean isTakeOk;
	private boolean mIsFontNamePic;

	/**
	 * After a tap-triggered focus pass, focus is cancelled and a new frame handler is installed.
	 * Frames then flow again even if stopTake had cleared the callback, and isTaking is left as it
	 * was.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean s, Camera camera) {
			LogUtil.d("qHp", "onAutoFocus success = " + s);
			camera.cancelAutoFocus();
			camera.setPreviewCallback(new PreviewCallbackHandler());
		}
	};

}
