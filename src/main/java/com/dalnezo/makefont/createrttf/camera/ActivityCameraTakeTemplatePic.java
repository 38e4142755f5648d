/*
 * Scans template pages with the camera, extracts the characters of a recognized page on the device
 * and uploads the results for the font given in the intent. SurfaceCallback opens and sizes the
 * camera, doTake installs PreviewFrameCallback, and each throttled frame is scored, its bar code
 * checked and its three points aligned before the frame is frozen and saved. onBackOk then runs
 * ImageProcess.imageProcess on a worker thread, updateDbAndLocalData (or
 * updateFontNameDbAndLocalData) records the result and requests the upload directory,
 * getDirCallBack queues an UploadTask, and uploadObserver reports the finished upload. The rotated
 * frame bRotate, nPtArr, nInArr/nOutArr, the preview sizes and mPageNumReally are written by the
 * preview callback and read by the later worker steps. isTakeOk and stopTake keep a single capture
 * in progress. Every failure path goes back to live scanning through changeTheVisable(false),
 * doTake and showAnim(true).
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
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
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
import com.dalnezo.makefont.thread.TaskExecutor;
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
import com.dalnezo.makefont.util.IoUtils;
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
import java.util.Arrays;
import java.util.Random;

/**
 * Requires the font_id extra, and without it the activity finishes at once; it also reads target,
 * had_written_num, input_ttf, up_sc and new_ziku, and optionally save_path and font_name. Leaving
 * by back sets RESULT_CANCELED; refreshLocalTimeAndMainList reports a taken page by broadcast.
 */
public class ActivityCameraTakeTemplatePic extends BaseActivitySupport {
    /**
     * The pairs TAG_Get_PicPath/TAG_SavePath and TAG_Get_pagenum/TAG_page_num hold the same key
     * strings, so either constant of a pair reads the same extra.
     */
    public static final String TAG_Get_PicPath = "save_path";
    public static final String TAG_SavePath = "save_path";
    public static final String TAG_Get_pagenum = "page_num";
    public static final String TAG_page_num = "page_num";
    public static final String TAG_Font_id = "font_id";
    public static final String TAG_Font_name = "font_name";
    public static final String TAG_Get_PointsInfo = "points_info";
    private TextView clearTv;
    /**
     * Decoded JPEG of the last accepted frame. It is shown in sfvReplaceIv while the screen is
     * frozen, and while it is non-null saveToSDCard uses it in place of the bytes it is given.
     */
    private Bitmap mBmp;
    private CameraScanAnim mAnimView;
    private ImageView mImgLT;
    private ImageView mImgLB;
    private ImageView mImgRB;
    private ImageView mImgRT;
    private TextView definitionTv;
    /**
     * 扫描间隔,单位:毫秒
     */
    private static final long MinTime = 500;
    /**
     * Time of the last frame that got past the MinTime throttle; a dropped frame leaves it
     * unchanged.
     */
    private long mLastScanTimeMills = 0;

    /**
     * Multiplier in initPointsPosition: the corner-marker side mDistance is frame height / 192 ×
     * 10 × this rate.
     */
    private static float MAX_DISTANCE_RATE = 3f;
    public Camera camera;
    private Camera.Parameters parameters = null;
    private SurfaceView surfaceView;
    private ImageView sfvReplaceIv;
    /**
     * Camera-frame positions of the top-left (mImgLT), bottom-left (mImgLB) and bottom-right
     * (mImgRB) corner markers, set once by checkPoints. sortPoints accepts a point only at or
     * beyond the matching corner and no more than mDistanceCamera past it.
     */
    private int[] pointOri0 = new int[2];
    private int[] pointOri1 = new int[2];
    private int[] pointOri2 = new int[2];

    /**
     * Counts frames whose nonzero score stayed under the pass mark; at 3 the definition tip
     * appears. A passing frame resets it, and a score of 0 leaves it as it is.
     */
    private int dimCount = 0;
    /**
     * Marker side in screen pixels, set by initPointsPosition; mDistanceCamera is the same length
     * in camera-frame pixels and serves as the alignment tolerance.
     */
    private int mDistance = 0;
    private int mDistanceCamera = 0;
    /**
     * Quadrant codes from checkPointType, relative to its limits: Tag_One left-top, Tag_Two
     * left-bottom, Tag_Three right-top, Tag_Four right-bottom.
     */
    private static final int Tag_One = 0;
    private static final int Tag_Two = 1;
    private static final int Tag_Three = 2;
    private static final int Tag_Four = 3;
    /**
     * Scan frame height from initPointsPosition; showAnim sweeps over this height less the
     * width_60 dimension.
     */
    private int heightScancer;
    /**
     * Lock object for creating and dismissing waitingDialog.
     */
    public static final String SYNCHRONIZED = "synchronized";
    /**
     * isTakeOk is set when a frame is accepted and blocks a second acceptance until doTake clears
     * it. isTaking records whether a PreviewFrameCallback is installed, so doTake installs at most
     * one.
     */
    private boolean isTakeOk;
    private boolean isTaking;

    /**
     * True while the first-use tip dialog is up; surfaceCreated and initPointsPosition then start
     * neither scanning nor the animation, and the dialog button starts both.
     */
    private boolean mShowAlertDlgFirst;
    public Vibrator mVb = null;
    /**
     * Limit for frameFailCount and decodeFailCount. At one processed frame per 500 ms, 100 frames
     * means at least 50 seconds of scanning before the tips dialog appears.
     */
    private int Max_time = 100;
    private int frameFailCount = 0;
    private int decodeFailCount = 0;
    /**
     * Camera-frame size for point coordinates. initSurfaceView sets it from the preview size, and
     * onPreviewFrame sets it again with the processed frame's height as width_camera and its width
     * as height_camera.
     */
    private int height_camera;
    private int width_camera;
    /**
     * Processed NV21 data of the frame under way. The preview callback writes it, the extraction
     * workers read it, and each rejection path sets it to null.
     */
    byte[] bRotate = null;
    /**
     * Filled by isDataEligible with three x,y pairs in [0..5]; [6],[7] then take the bar-code
     * position. -1 marks a missing value.
     */
    int[] nPtArr = {-1, -1, -1, -1, -1, -1, -1, -1};
    int[] nPtArrBar = {-1, -1};
    /**
     * Sixteen slots for imageProcess. nInArr holds what to extract (code points for a page, name
     * indexes for a font name) with -1 for unused slots. Afterwards a slot whose nOutArr value is
     * still -1 counts as extracted, and any other value is a character that failed to split.
     */
    int[] nInArr = new int[16];
    int[] nOutArr = new int[16];
    /**
     * Hold the raw camera preview size until onPreviewFrame replaces them with the processed
     * frame's size; imageProcess and the JPEG encoding take them in height, width order.
     */
    int previewWidth;
    int previewHeight;
    /**
     * When true: page.txt, the FontDbHelper3 tables and template-2 bar codes. When false:
     * info.cfg, UserFontDatabase and the template-1 or font-id codes.
     */
    boolean newCodeTable;
    /**
     * One line of characters per template page; page N reads entry N-1.
     */
    String[] mPageCharsArr;
    /**
     * Three-digit page number decoded from the bar code, such as "017". It names the saved page
     * file and the remote page image.
     */
    String mPageNumReally;

    /**
     * Starts as the had_written_num extra; judgeRightPageNum overwrites it with the DB count for
     * 6886.
     */
    private int hadWritten;

    /**
     * Rebuilt by each update...DbAndLocalData call: the characters that failed to split, and those
     * that were split.
     */
    private String unsplitCharString = "";
    private String splitCharString = "";

    /**
     * Upper-case hex code points of the split characters, at least four digits. They feed the
     * character status updates and become decimal pageNames in getDirCallBack.
     */
    ArrayList<String> uploadCodes = new ArrayList<>();

    private ArrayList<String> unsplitCodes = new ArrayList<>();
    /**
     * Keeps the failure counters from raising the tips dialog a second time while one is open.
     */
    private boolean isShowingAlert;
    /**
     * Lets the centered alignment toast in surfaceCreated appear once. init clears it when the tip
     * dialog is shown instead.
     */
    private boolean isFirstSnowTip = true;
    private MessageProgressDialog waitingDialog;
    String mFontId;
    /**
     * Target character count from the intent. It caps the valid pages in judgeRightPageNum and
     * lets refreshLocalTimeAndMainList finish the activity.
     */
    private int target;
    private boolean inputTTF;
    private String mStringChars;
    String mSavepath;
    private String mFontName;
    private String pointinfoall;
    /**
     * up_sc extra; "1", in any case, lifts the per-target page cap in judgeRightPageNum.
     */
    private String chioceGen;
    private String mAliyunPagePath;

    /**
     * Length of the current page's character line or of the font name, set by the Reset methods.
     */
    int nCurrPageCharCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before init, because init calls setContentView and a window feature can't be
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        init();
    }

    /**
     * Reads the extras, loads the page character table, creates the three per-font directories,
     * then wires the views and listeners. Without font_id the activity finishes with a toast and
     * no camera surface is set up.
     */
    private void init() {
        setContentView(R.layout.activity_personalfont_create_camera_take);

        mVb = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey(TAG_Font_id)) {

            if (b.containsKey(TAG_page_num)) {
                // 结果未被使用
                ("" + b.getString(TAG_page_num)).equals("000");
            }

            if (b.containsKey(TAG_Get_PicPath)) {
                mSavepath = b.getString(TAG_Get_PicPath);
            }

            mFontId = b.getString(TAG_Font_id);
            target = b.getInt("target");
            hadWritten = b.getInt("had_written_num");
            inputTTF = b.getBoolean("input_ttf");
            chioceGen = b.getString("up_sc");

            newCodeTable = b.getBoolean("new_ziku");

            if (b.containsKey("font_name")) {
                mFontName = b.getString("font_name");
            }

            if (newCodeTable) {
                // The whole asset is read and split on CRLF, giving one entry per page.
                mStringChars = FileUtils.readAssetText(this, "page.txt");
            } else {
                mStringChars = FileUtils.readAssetText(this, "info.cfg");
            }

            mPageCharsArr = mStringChars.split("\r\n");

            // The temp names dir receives the font-name crops and the cover. The pages dir
            // receives saved page JPEGs. The chars dir receives the extracted character images.
            File tempDir1 = new File(FontPaths.getTempNamesDir("" + mFontId));
            if (!tempDir1.exists()) {
                tempDir1.mkdirs();
            }

            File tempDir = new File(FontPaths.getCameraPagesDir("" + mFontId));
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            File tempDir2 = new File(FontPaths.getCameraCharsDir("" + mFontId));
            if (!tempDir2.exists()) {
                tempDir2.mkdirs();
            }

            mAnimView = (CameraScanAnim) findViewById(R.id.zenClockSurface1);
            // With setZOrderOnTop and a translucent format, the animation surface draws over the
            // camera SurfaceView.
            mAnimView.setZOrderOnTop(true);
            SurfaceHolder sfhTrackHolder = mAnimView.getHolder();
            sfhTrackHolder.setFormat(PixelFormat.TRANSLUCENT);

            clearTv = (TextView) findViewById(R.id.head_name_text);

            mImgLT = (ImageView) findViewById(R.id.img_main_camera_pos_lt);
            mImgLB = (ImageView) findViewById(R.id.img_main_camera_pos_lb);
            mImgRB = (ImageView) findViewById(R.id.img_main_camera_pos_rb);
            mImgRT = (ImageView) findViewById(R.id.img_main_camera_pos_rt);
            definitionTv = (TextView) findViewById(R.id.tv_definition_tip);
            // The tip dialog appears only when it has never been shown and this is the font's
            // first camera use; scanning then waits for its button, and the later alignment toast
            // is suppressed.
            if (!PersonalFontConfig.getInstance().isCameraTakeTipShown() && PersonalFontConfig.getInstance().isCameraFontFirst(UserSession.getInstance().getUserId(), mFontId)) {
                mShowAlertDlgFirst = true;
                isFirstSnowTip = false;
                showAlert(false);// 默认弹出对话框显示方法和功能
                PersonalFontConfig.getInstance().setCameraTakeTipShown();
            } else {
                mShowAlertDlgFirst = false;
            }

            surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
            // PUSH_BUFFERS is the surface type camera preview needs on old Android versions;
            // keep-screen-on holds the display while scanning.
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceView.getHolder().setKeepScreenOn(true);
            surfaceView.getHolder().addCallback(new SurfaceCallback());

            sfvReplaceIv = (ImageView) findViewById(R.id.surfaceView_replace_iv);

            // A tap starts autofocus; afcb reinstalls the frame callback when focusing ends.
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

        } else {

            finish();
            ToastUtils.showWithDuration(this, "传值错误", ToastUtils.defaultDuration);
        }

    }

    /**
     * Fills the slots with the 1-based indexes of the font name's characters instead of code
     * points: a three-character name gives nInArr 1, 2, 3, -1… with every nOutArr slot at -1.
     * getFontNamePic finds the crops by these indexes. Characters beyond slot 16 are not
     * requested.
     */
    private void ResetFontnameArray(int[] nInArr, int[] nOutArr, int nPageNum) {
        nCurrPageCharCount = mFontName.length();

        for (int i = 0; i < nOutArr.length; i++) {
            if (i < mFontName.length()) {
                nInArr[i] = i + 1;
            } else {
                nInArr[i] = -1;
            }
            nOutArr[i] = -1;
        }

    }

    private void ResetArray(int[] nInArr, int[] nOutArr, int nPageNum) {
        String mStringChars0 = mPageCharsArr[nPageNum - 1];
        nCurrPageCharCount = mStringChars0.length();
        String[] codes = null;
        if (mStringChars0 != null && mStringChars0.length() > 0) {
            codes = StringUtils.toUnicodeEscape(mStringChars0).substring(2).split("\\\\u");
        }

        for (int i = 0; i < nOutArr.length; i++) {
            if (i < codes.length) {
                nInArr[i] = Integer.valueOf(codes[i], 16);
            } else {
                nInArr[i] = -1;
            }
            nOutArr[i] = -1;
        }
    }

    /**
     * Shows the tips as a dialog that can't be cancelled. With bAnimShowing it first pauses the
     * animation and uses the failed-scan title. The button restarts scanning: it clears
     * isShowingAlert, goes back to live preview, zeroes both failure counters and calls doTake.
     */
    private void showAlert(boolean bAnimShowing) {
        if (bAnimShowing)
            showAnim(false);
        String strTitle = bAnimShowing ? "扫描不成功" : "温馨提示";
        CommonDialog builder = new CommonDialog();
        builder.setTitle(strTitle)
                .setMessage("扫描时请注意以下事项\n1、尽量保证镜头清洁\n2、将手机上三个框对准模板三个点\n3、纸张保持平整，避免阴影\n")
                .setPositiveButton(1, "我知道了")
                .setOnClickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 1) {
                            isShowingAlert = false;
                            changeTheVisable(false);
                            showAnim(true);
                            frameFailCount = 0;
                            decodeFailCount = 0;
                            doTake();
                        }
                    }
                }).setCancelAble(false);
        builder.show(this);

    }

    /**
     * Clears isTakeOk so the next good frame can be accepted. A callback is installed only if none
     * is active and the camera is open. With the camera still null the call does nothing, and
     * surfaceCreated arms scanning once the camera opens, unless the tip dialog is pending.
     */
    final void doTake() {
        isTakeOk = false;

        if (!isTaking && camera != null) {
            camera.setPreviewCallback(new PreviewFrameCallback());
            isTaking = true;
        }
    }

    /**
     * Restarts the sweep when shown; setPaused then resumes it or pauses it.
     */
    final void showAnim(boolean show) {
        if (show) {
            mAnimView.startAnim(heightScancer
                    - (int) getResources().getDimension(
                    R.dimen.width_60));
        }
        mAnimView.setPaused(!show);

    }

    /**
     * true freezes the screen on the captured frame, false goes back to live preview. Hiding the
     * SurfaceView destroys its surface, so surfaceDestroyed releases the camera; showing it again
     * leads to surfaceCreated, which reopens the camera.
     */
    final void changeTheVisable(boolean bVisivle) {
        if (bVisivle) {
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
     * Runs when focusing ends, whether it succeeded or not. cancelAutoFocus lets the continuous
     * focus mode resume. The callback is reinstalled directly and not through doTake, so isTaking
     * is not changed here.
     */
    private Camera.AutoFocusCallback afcb = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            LogUtil.logWarning("qHp", "onAutoFocus success = " + success);
            camera.cancelAutoFocus();
            camera.setPreviewCallback(new PreviewFrameCallback());
        }
    };

    boolean mIsXiaoMiSix;

    /**
     * Stops the animation and the frame callback, then finishes with RESULT_CANCELED. Used by the
     * back key, the header back button and a failed camera open.
     */
    public void onBackCanceled() {
        mAnimView.setRunning(false);
        stopTake();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Runs on the UI thread once the first JPEG save has finished. Nothing happens after the
     * activity is no longer alive; otherwise mIsFontNamePic picks the name or the page extraction.
     */
    public void onBackOk(String strPointsInfo, byte[] data) {
        if (!ActivityStack.isActivityAlive(this))
            return;

        if (mIsFontNamePic) {
            onTakeFontNameOk(strPointsInfo, data);

        } else {
            onTakeOk(strPointsInfo, data);
        }

    }

    /**
     * Extracts the handwritten font-name characters from bRotate into the temp names dir, saves
     * the page image, then hands over to updateFontNameDbAndLocalData. Each failure clears
     * bRotate, closes the dialog, reports an analytics event and resumes scanning.
     */
    private void onTakeFontNameOk(final String strPointsInfo, final byte[] data) {

        showAnim(false);

        startWaitingDialog(ActivityCameraTakeTemplatePic.this, String.format("字体提取中…", mPageNumReally), false, true);
        LogUtil.logError("time", "正在切分----2----页...");
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                ResetFontnameArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));

                int iReturn = 0;
                try {

                    LogUtil.logWarning("-----------imageProcess", "begin ...");

                    // Runs on a worker thread with the points of the accepted frame, taking height
                    // and width in the order isDataEligible used.
                    iReturn = ImageProcess.imageProcess(bRotate, previewHeight, previewWidth, nInArr, nOutArr,
                            FontPaths.getTempNamesDir("" + mFontId), nPtArr);

                    LogUtil.logWarning("-----------imageProcess", "end  ...");

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            bRotate = null;

                            closeWaitingDialog();

                            ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "提取过程中出错，错误信息：" + e.getMessage(), Toast.LENGTH_LONG);
                            AnalyticsEvents.reportEvent(ActivityCameraTakeTemplatePic.this, null, 62);
                            changeTheVisable(false);
                            doTake();
                            showAnim(true);
                        }
                    });
                    return;
                }

                // Any nonzero return counts as failure.
                if (iReturn != 0 || nOutArr == null || nOutArr.length <= 0) {
                    bRotate = null;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeWaitingDialog();

                            ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "亲，字体提取功能异常，请反馈给我们吧…", Toast.LENGTH_SHORT);
                            AnalyticsEvents.reportEvent(ActivityCameraTakeTemplatePic.this, null, 62);
                            changeTheVisable(false);
                            showAnim(true);
                            doTake();
                        }
                    });

                    return;
                }

                LogUtil.logWarning("-----------saveToSDCard", "begin2  ...");

                // Re-encodes the same NV21 frame at quality 100; the output stream is sized to the
                // raw preview data's length.
                YuvImage yuvimage = new YuvImage(bRotate, ImageFormat.NV21, previewHeight, previewWidth, null);

                ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);

                yuvimage.compressToJpeg(new Rect(0, 0, previewHeight, previewWidth), 100, baos);

                try {
                    byte[] jpegBytes = baos.toByteArray();
                    // The saved page is cropped a little below the lowest detected point.
                    saveToSDCard(jpegBytes, jpegBytes.length, getMaxHeight(nPtArr));
                    updateFontNameDbAndLocalData();

                } catch (Exception e1) {
                    e1.printStackTrace();
                    bRotate = null;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeWaitingDialog();
                            ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
                            AnalyticsEvents.reportEvent(ActivityCameraTakeTemplatePic.this, null, 63);
                            changeTheVisable(false);
                            doTake();
                            showAnim(true);
                        }
                    });

                    LogUtil.logWarning("-----------saveToSDCard", "end2  ...");
                }
            }
        });

    }

    /**
     * Runs page extraction on a worker thread: loads the page's code points, calls imageProcess
     * into the chars dir, then saves the page and hands over to updateDbAndLocalData. The failure
     * counters are zeroed at the start, since a frame was accepted.
     */
    private void onTakeOk(String strPointsInfo, final byte[] data) {
        frameFailCount = 0;
        decodeFailCount = 0;

        showAnim(false);

        startWaitingDialog(ActivityCameraTakeTemplatePic.this, String.format("字体提取中…", mPageNumReally), false, true);
        LogUtil.logError("time", "正在切分----2----页...");
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                ResetArray(nInArr, nOutArr, Integer.parseInt(mPageNumReally));

                // Starts at -1, so anything but a real 0 return, including a throw, fails the test
                // below.
                int iReturn = -1;
                try {

                    LogUtil.logWarning("-----------imageProcess", "begin  ...");

                    iReturn = ImageProcess.imageProcess(bRotate, previewHeight, previewWidth, nInArr, nOutArr,
                            FontPaths.getCameraCharsDir("" + mFontId), nPtArr);

                    LogUtil.logWarning("-----------imageProcess", "end  ...");

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            bRotate = null;

                            closeWaitingDialog();

                            ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "提取过程中出错，错误信息：" + e.getMessage(), Toast.LENGTH_LONG);
                            changeTheVisable(false);
                            doTake();
                            showAnim(true);
                        }
                    });
                }

                // 切分成功（返回0）时才保存并处理结果
                if (iReturn == 0 && nOutArr != null && nOutArr.length > 0) {

                    LogUtil.logWarning("-----------saveToSDCard", nOutArr.toString());

                    YuvImage yuvimage = new YuvImage(bRotate, ImageFormat.NV21, previewHeight, previewWidth, null);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);

                    yuvimage.compressToJpeg(new Rect(0, 0, previewHeight, previewWidth), 100, baos);

                    try {
                        byte[] jpegBytes = baos.toByteArray();
                        // Crops at getMaxHeight of the frame's points; a failure is rethrown by
                        // saveToSDCard and handled just below.
                        saveToSDCard(jpegBytes, jpegBytes.length, getMaxHeight(nPtArr));
                        updateDbAndLocalData();

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        bRotate = null;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                closeWaitingDialog();
                                ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
                                changeTheVisable(false);
                                doTake();
                                showAnim(true);
                            }
                        });

                        LogUtil.logWarning("-----------saveToSDCard", "end  ...");
                    }

                } else {
                    bRotate = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeWaitingDialog();

                            ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "亲，字体提取功能异常，请反馈给我们吧…", Toast.LENGTH_SHORT);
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
     * 把页面图片裁剪到指定高度后保存
     *
     * @param data
     * @param length
     * @param nPointMaxHeight
     */
    public void saveToSDCard(byte[] data, int length, int nPointMaxHeight) {

        // Each page is written to the page file name plus ".tm", replacing any earlier capture of
        // the same page. The JPEG is cropped to nPointMaxHeight rows and saved at quality 20.
        // A save failure is rethrown, so callers' catch blocks see it.
        mSavepath = FontPaths.getCameraPageFile("" + mFontId, mPageNumReally) + ".tm";
        try {
            File f = new File(mSavepath);

            // An older capture of the page is deleted; otherwise the parent directory is made when
            // missing.
            if (f.exists()) {
                f.delete();
            } else if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }

            // While mBmp holds the frozen frame, that bitmap is used as it is and the given bytes
            // are not decoded.
            Bitmap full;
            if (mBmp != null) {
                full = mBmp;
            } else {
                full = BitmapFactory.decodeByteArray(data, 0, length);
            }

            // Only rows from the top are kept. A 720×1280 image with nPointMaxHeight 964 keeps
            // rows 0 to 963, and a limit taller than the image leaves it whole.
            Bitmap property = full;
            if (full.getHeight() > nPointMaxHeight) {
                property = Bitmap.createBitmap(full, 0, 0, full.getWidth(), nPointMaxHeight);
            }

            BitmapUtils.saveAsJpeg(property, f.getAbsolutePath(), 20);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 取nPtArr中三个点最大的Y值
     *
     * @param nPtArr
     * @return 高度，像素点单位
     */
    private int getMaxHeight(int[] nPtArr) {
        // Starts at -1 and takes the largest of the three point Ys. For Ys 120, 900 and 880 with
        // height_camera 1280 the result is 900 + 64 = 964.
        int iMaxY = -1;
        if (nPtArr[1] > -1) {
            iMaxY = nPtArr[1];
        }
        if (nPtArr[3] > iMaxY) {
            iMaxY = nPtArr[3];
        }
        if (nPtArr[5] > iMaxY) {
            iMaxY = nPtArr[5];
        }

        // 再多留出预览高度的5%
        iMaxY += (int) (0.05 * height_camera);
        return iMaxY;
    }

    /**
     * Converts the screen positions of the three corner markers into camera-frame pixels once; it
     * returns at once after pointOri0 has positive values. Each offset from the surface origin is
     * scaled by width_camera/surfaceW and height_camera/surfaceH in integer math. mImgLT at (54,
     * 210), origin (0, 0), a 1080×1920 surface and a 720×1280 frame give (36, 140), and mDistance
     * 90 becomes 60.
     */
    private void checkPoints(boolean normal) {
        if (pointOri0[0] > 0 && pointOri0[1] > 0) {
            return;
        }

        int x = 0, y = 0;

        int[] surfaceLocation = new int[2];
        int surfaceW = surfaceView.getWidth();
        int surfaceH = 0;

        // With normal false, the SurfaceView's own screen origin and width are used. With normal
        // true, the origin stays (0, 0) and the screen width replaces the view width. The height
        // is always the view's.
        if (!normal) {
            surfaceView.getLocationOnScreen(surfaceLocation);
        } else {
            surfaceW = MainApplication.getInstance2().getScreenWidth();
        }

        surfaceH = surfaceView.getHeight();

        int[] location = new int[2];
        mImgLT.getLocationOnScreen(location);
        x = (int) ((location[0] - surfaceLocation[0]) * width_camera / surfaceW);
        y = (int) ((location[1] - surfaceLocation[1]) * height_camera / surfaceH);
        pointOri0[0] = x;
        pointOri0[1] = y;

        int[] location1 = new int[2];
        mImgLB.getLocationOnScreen(location1);
        x = (int) ((location1[0] - surfaceLocation[0]) * width_camera / surfaceW);
        y = (int) ((location1[1] - surfaceLocation[1]) * height_camera / surfaceH);
        pointOri1[0] = x;
        pointOri1[1] = y;

        int[] location2 = new int[2];
        mImgRB.getLocationOnScreen(location2);
        x = (int) ((location2[0] - surfaceLocation[0]) * width_camera / surfaceW);
        y = (int) ((location2[1] - surfaceLocation[1]) * height_camera / surfaceH);
        pointOri2[0] = x;
        pointOri2[1] = y;

        mDistanceCamera = (int) ((mDistance * width_camera / surfaceW));

        LogUtil.logWarning("", "preview=" + width_camera + "  , " + height_camera);

        LogUtil.logWarning("", "pointOri0=" + pointOri0[0] + "  , " + pointOri0[1]);
        LogUtil.logWarning("", "pointOri1=" + pointOri1[0] + "  , " + pointOri1[1]);
        LogUtil.logWarning("", "pointOri2=" + pointOri2[0] + "  , " + pointOri2[1]);
        LogUtil.logWarning("", "mDistance=" + mDistance + "  mDistanceCamera=" + mDistanceCamera);
    }

    /**
     * Ignores a mode the device does not list; a listed mode is applied to the camera.
     */
    public synchronized void setFocusMode(String focusMode) {

        if (camera == null)
            return;

        // Fresh parameters are read for each call and stored in the shared parameters field.
        parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(focusMode)) {

            LogUtil.logWarning("qHp", "reset focus mode");

            parameters.setFocusMode(focusMode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Dismisses and forgets the dialog under the SYNCHRONIZED lock; an exception from dismiss is
     * only logged, and the field is still cleared when dismiss returns normally.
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
     * Creates the dialog only once. If one exists, it is shown again when hidden and showingMsg is
     * ignored, which is why later steps change the text with setMessage.
     */
    private void startWaitingDialog(Context context, String showingMsg, boolean flag, boolean backKeyFlag) {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog == null) {
                    waitingDialog = new MessageProgressDialog(context, showingMsg, flag, backKeyFlag, null, null);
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

    @SuppressLint("NewApi")
    private void hideVirtualGuideBar() {

        // Writes the raw systemUiVisibility value into the window attributes. onResume calls this,
        // so it is applied again each time the activity comes back.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = 0x00000802;
        window.setAttributes(params);

    }

    @Override
    protected void onResume() {
        super.onResume();

        hideVirtualGuideBar();
        SystemUtil.setFlymeLightStatusBar(this);

        // The MobclickAgent onResume and onPause calls are paired so the analytics library can
        // measure the session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The camera is also released here if it is still open; the callback is cleared before
        // stopPreview so no frame arrives during release. The upload queue is reset after
        // super.onDestroy.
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
     * Ties the camera to the preview surface: opened and sized in surfaceCreated, rotated in
     * surfaceChanged, released in surfaceDestroyed.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                // The preview is rotated 90 degrees; surfaceCreated swaps width and height for the
                // layout under the same API-level test.
                if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                    camera.setDisplayOrientation(90);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Camera.open is called here on the main thread, so preview callbacks arrive on
                // the main looper and the UI calls inside onPreviewFrame run on that thread.
                camera = Camera.open();
                camera.setPreviewDisplay(holder);
                parameters = camera.getParameters();
                // The focus mode reaches the camera only together with the preview size, through
                // setParameters below, and that happens only when CameraHelper returns a positive
                // size.
                parameters.setFocusMode("continuous-video");

                int size[] = CameraHelper.pickPreviewSize(parameters.getSupportedPreviewSizes());
                if (size[0] > 0 && size[1] > 0) {
                    parameters.setPreviewSize(size[0], size[1]);
                    camera.setParameters(parameters);
                }

                camera.startPreview();

                Camera.Size size2 = camera.getParameters().getPreviewSize();

                // The layout gets the size as (height, width) because of the 90-degree rotation;
                // initSurfaceView stores the pair as width_camera and height_camera.
                if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                    initSurfaceView(size2.height, size2.width);
                } else {
                    initSurfaceView(size2.width, size2.height);
                }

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
                ToastUtils.showText("无法启动相机");
                onBackCanceled();
            }
        }

        /**
         * isTaking is cleared along with the callback, so doTake can install a new one once the
         * surface and camera return.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    isTaking = false;
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the frame callback and clears isTaking. An error from the camera is logged and the
     * flag is still reset.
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
     * True when the first x,y pair of the space-separated string lies in the Tag_Three quadrant
     * for the given limits and its x is within width_camera; a parse error or a short string gives
     * false.
     */
    private boolean checkRTpoint(String strPointsInfo, int limitWidth, int limitHeight) {
        try {
            String[] points = strPointsInfo.split(" ");
            if (checkPointType(Integer.parseInt(points[0]), Integer.parseInt(points[1]), limitWidth, limitHeight) == Tag_Three
                    && Integer.parseInt(points[0]) <= width_camera) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Places each point by checkPointType: Tag_One into array2, Tag_Two into array3, Tag_Four into
     * array1, and Tag_Three into none. The string lists array1, array2 and array3, and is returned
     * only if array2 fits the LT marker, array3 the LB marker and array1 the RB marker. Each
     * coordinate must be at least the marker corner and at most mDistanceCamera past it.
     */
    private String sort(int[] nPtArr, int limitWidth, int limitHeight) {
        int array1[] = new int[2];
        int array2[] = new int[2];
        int array3[] = new int[2];
        int pos1 = checkPointType(nPtArr[0], nPtArr[1], limitWidth, limitHeight);
        if (pos1 == Tag_One) {
            array2[0] = nPtArr[0];
            array2[1] = nPtArr[1];
        } else if (pos1 == Tag_Two) {
            array3[0] = nPtArr[0];
            array3[1] = nPtArr[1];
        } else if (pos1 == Tag_Four) {
            array1[0] = nPtArr[0];
            array1[1] = nPtArr[1];
        }
        int pos2 = checkPointType(nPtArr[2], nPtArr[3], limitWidth, limitHeight);
        if (pos2 == Tag_One) {
            array2[0] = nPtArr[2];
            array2[1] = nPtArr[3];
        } else if (pos2 == Tag_Two) {
            array3[0] = nPtArr[2];
            array3[1] = nPtArr[3];
        } else if (pos2 == Tag_Four) {
            array1[0] = nPtArr[2];
            array1[1] = nPtArr[3];
        }
        int pos3 = checkPointType(nPtArr[4], nPtArr[5], limitWidth, limitHeight);
        if (pos3 == Tag_One) {
            array2[0] = nPtArr[4];
            array2[1] = nPtArr[5];
        } else if (pos3 == Tag_Two) {
            array3[0] = nPtArr[4];
            array3[1] = nPtArr[5];
        } else if (pos3 == Tag_Four) {
            array1[0] = nPtArr[4];
            array1[1] = nPtArr[5];
        }
        String strPointsInfo = array1[0] + " " + array1[1] + " " + array2[0] + " " + array2[1] + " " + array3[0] + " "
                + array3[1];

        if (array2[0] >= pointOri0[0] && (Math.abs((array2[0] - pointOri0[0])) - mDistanceCamera <= 0)
                && array2[1] >= pointOri0[1] && (Math.abs((array2[1] - pointOri0[1])) - mDistanceCamera <= 0)
                && array3[0] >= pointOri1[0] && (Math.abs((array3[0] - pointOri1[0])) - mDistanceCamera <= 0)
                && array3[1] >= pointOri1[1] && (Math.abs((array3[1] - pointOri1[1])) - mDistanceCamera <= 0)
                && array1[0] >= pointOri2[0] && (Math.abs((array1[0] - pointOri2[0])) - mDistanceCamera <= 0)
                && array1[1] >= pointOri2[1] && (Math.abs((array1[1] - pointOri2[1])) - mDistanceCamera <= 0)) {
            return strPointsInfo;
        }
        LogUtil.logWarning("", "三个点不在相应的框中");
        LogUtil.logWarning("", strPointsInfo);
        return null;
    }

    /**
     * Places each point: x above limitWidth goes to array3; otherwise y above limitHeight goes to
     * array2; otherwise array1. With limits 360/640, points (60,100), (70,1100) and (650,1110)
     * give "650 1110 60 100 70 1100". Two points in one group overwrite each other and leave a
     * group at 0, which fails the range test whenever that marker's corner is above zero.
     */
    private String sortPoints(int[] nPtArr, int limitWidth, int limitHeight) {
        int array1[] = new int[2];
        int array2[] = new int[2];
        int array3[] = new int[2];
        if (nPtArr[0] > limitWidth) {
            array3[0] = nPtArr[0];
            array3[1] = nPtArr[1];
        } else if (nPtArr[1] > limitHeight) {
            array2[0] = nPtArr[0];
            array2[1] = nPtArr[1];
        } else {
            array1[0] = nPtArr[0];
            array1[1] = nPtArr[1];
        }
        if (nPtArr[2] > limitWidth) {
            array3[0] = nPtArr[2];
            array3[1] = nPtArr[3];
        } else if (nPtArr[3] > limitHeight) {
            array2[0] = nPtArr[2];
            array2[1] = nPtArr[3];
        } else {
            array1[0] = nPtArr[2];
            array1[1] = nPtArr[3];
        }
        if (nPtArr[4] > limitWidth) {
            array3[0] = nPtArr[4];
            array3[1] = nPtArr[5];
        } else if (nPtArr[5] > limitHeight) {
            array2[0] = nPtArr[4];
            array2[1] = nPtArr[5];
        } else {
            array1[0] = nPtArr[4];
            array1[1] = nPtArr[5];
        }
        String strPointsInfo = array3[0] + " " + array3[1] + " " + array1[0] + " " + array1[1] + " " + array2[0] + " "
                + array2[1];

        // array1 is checked against mImgLT, array2 against mImgLB and array3 against mImgRB. With
        // pointOri0 (40,80) and tolerance 60, the point (60,100) passes because 60 ≥ 40, 20 ≤ 60,
        // 100 ≥ 80 and 20 ≤ 60.
        if (array1[0] >= pointOri0[0] && (Math.abs((array1[0] - pointOri0[0])) - mDistanceCamera <= 0)
                && array1[1] >= pointOri0[1] && (Math.abs((array1[1] - pointOri0[1])) - mDistanceCamera <= 0)
                && array2[0] >= pointOri1[0] && (Math.abs((array2[0] - pointOri1[0])) - mDistanceCamera <= 0)
                && array2[1] >= pointOri1[1] && (Math.abs((array2[1] - pointOri1[1])) - mDistanceCamera <= 0)
                && array3[0] >= pointOri2[0] && (Math.abs((array3[0] - pointOri2[0])) - mDistanceCamera <= 0)
                && array3[1] >= pointOri2[1] && (Math.abs((array3[1] - pointOri2[1])) - mDistanceCamera <= 0)) {
            return strPointsInfo;
        }
        return null;
    }

    /**
     * With limits 360 and 640: (60,100) is Tag_One, (70,1100) Tag_Two, (650,100) Tag_Three and
     * (650,1110) Tag_Four. A value equal to a limit counts as the left or top side.
     */
    private int checkPointType(int x, int y, int limitWidth, int limitHeight) {
        int type = Tag_One;
        if (x > limitWidth) {
            type = Tag_Three;
            if (y > limitHeight) {
                type = Tag_Four;
            }
        } else if (y > limitHeight) {
            type = Tag_Two;
        }
        return type;
    }

    /**
     * Checks each preview frame and, when one passes every test, freezes and saves it and starts
     * extraction. The tests run in this order: time throttle, failure limits, network, frame
     * conversion, score, bar-code text, template and page, point presence, point alignment. A
     * frame that fails any test is dropped and scanning goes on.
     */
    private class PreviewFrameCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            long t1 = System.currentTimeMillis();
            // With MinTime 500, a frame 200 ms after one processed at 1000 ms is dropped.
            if ((t1 - mLastScanTimeMills) < MinTime) {
                LogUtil.logWarning("", "啊~~太快啦~~ ");
                return;
            }
            mLastScanTimeMills = t1;

            try {
                // Every frame that gets past the throttle is counted, good or bad. At exactly
                // Max_time scanning stops and the tips dialog opens once. Later frames keep
                // counting, so the equality cannot fire again until showAlert's button resets the
                // counter.
                if (frameFailCount >= Max_time) {
                    if (frameFailCount == Max_time && !isShowingAlert) {
                        isShowingAlert = true;
                        stopTake();
                        showAlert(true);
                    }
                    frameFailCount++;
                    return;
                }
                frameFailCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // This counter grows only in the Throwable catch at the end, not here, so
                // isShowingAlert is what stops the dialog from opening again.
                if (decodeFailCount >= Max_time) {
                    if (decodeFailCount == Max_time && !isShowingAlert) {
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

                previewWidth = size.width;
                previewHeight = size.height;

                // Without a network the activity finishes at the first frame checked.
                if (!NetworkState.isNetworkAvailable(ActivityCameraTakeTemplatePic.this)) {
                    bRotate = null;
                    ToastUtils.showResIdWithDuration(ActivityCameraTakeTemplatePic.this, R.string.network_bad, Toast.LENGTH_SHORT);
                    finish();
                    return;
                }

                LogUtil.logWarning("", "w=" + previewWidth + " h=" + previewHeight);
                // After this conversion only the processed data is used: bRotate holds it, and
                // width_camera/height_camera take its height/width.
                YuvConverter.ImageData _imageData = CameraHelper.buildFrame(data, previewWidth, previewHeight, true);
                // 之后统一使用处理后的帧数据
                bRotate = _imageData.data;
                width_camera = _imageData.height;
                height_camera = _imageData.width;

                // normal is true when the processed frame kept the raw preview width; checkPoints
                // uses it to choose the origin and width it scales by.
                if (previewWidth == _imageData.width) {
                    checkPoints(true);
                } else {
                    checkPoints(false);
                }
                // 预览宽高改为处理后帧的宽高
                previewWidth = _imageData.width;
                previewHeight = _imageData.height;

                int boolIsEng;
                byte[] byteBars = new byte[20];
                // Reset to -1 so that a point missing from this frame can't be carried over from
                // an earlier one.
                Arrays.fill(nPtArr, -1);
                Log.e("-------isDataEligible", "begin...");
                System.currentTimeMillis();
                // Returns a score and fills nPtArr with three points, nPtArrBar with the bar-code
                // position and byteBars with the bar-code bytes.
                boolIsEng = ImageProcess.isDataEligible(bRotate, previewHeight, previewWidth, nPtArr, nPtArrBar, byteBars);
                System.currentTimeMillis();

                definitionTv.setVisibility(View.GONE);
                double valuDimision = 0;
                // The pass mark falls as previewHeight rises: 56.95 × (previewHeight/1000)^-1.039
                // − 9 is about 71 at 720 and about 44 at 1080.
                valuDimision = 56.95
                        * (Math.pow(previewHeight / 1000.0, -1.039))
                        - 9;
                if (boolIsEng < valuDimision) {
                    bRotate = null;

                    // A score of 0 is rejected without counting toward dimCount.
                    if(boolIsEng!=0){
                        dimCount++;
                        if(dimCount>=3)
                            definitionTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    dimCount = 0;

                    // Copying the bar position into nPtArr[6..7] sends it to imageProcess together
                    // with the three points.
                    nPtArr[6] = nPtArrBar[0];
                    nPtArr[7] = nPtArrBar[1];
                    String m;
                    try {
                        // The first ten bytes are taken as the bar-code text.
                        m = new String(byteBars, 0, 10, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        m = "";
                    }
                    String s = "barInfo=" + m;
                    String s2 = "nPtArrBar=" + nPtArrBar[0] + ", ---------, " + nPtArrBar[1];
                    String s3 = "nPtArr=" + Arrays.toString(nPtArr);

                    // A code whose first character is Z is rejected with a prompt to take the next
                    // picture.
                    if (("" + m.charAt(0)).equals("Z")) {
                        bRotate = null;
                        ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "请继续拍下一张", Toast.LENGTH_SHORT);
                        return;
                    }

                    // Each frame that reaches this point goes down the page path in onBackOk.
                    mIsFontNamePic = false;

                    // Only a ten-character alphanumeric code with a nonzero first byte continues.
                    if (byteBars[0] == 0 || !StringUtils.isAlphanumeric(m) || m.length() != 10) {
                        bRotate = null;
                        return;
                    }

                    if (nPtArrBar != null && nPtArrBar[0] > 0 && nPtArrBar[1] > 0) {

                        try {

                            // The code must begin with 1; the other nine characters are read in
                            // base 32. The decimal result splits into a template number (all but
                            // the last three digits) and a three-digit page, so 2017 would give
                            // template 2 and page "017". Only template 2 is accepted.
                            if (newCodeTable) {

                                if (!("" + m.charAt(0)).equals("1")) {
                                    bRotate = null;
                                    ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);
                                    return;
                                }

                                String c = m.substring(1, m.length());
                                Log.e("", "code=1   " + c);
                                String decimalCode = "" + NumberUtils.fromRadixString(c, 32);
                                Log.e("", "code=2  " + decimalCode);
                                int templateNumber = Integer.parseInt(decimalCode.substring(0, decimalCode.length() - 3));
                                Log.e("", "code=3  " + templateNumber);

                                if (templateNumber != 2) {
                                    bRotate = null;
                                    ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板2”", Toast.LENGTH_SHORT);
                                    return;
                                }

                                Log.e("", "code=4 " + decimalCode);

                                mPageNumReally = decimalCode.substring(decimalCode.length() - 3, decimalCode.length());

                                LogUtil.logWarning("--------------", "识别正确");
                                Log.e("", "code=5 " + mPageNumReally);
                                // The page is also checked against the font's target in
                                // judgeRightPageNum.
                                if (!judgeRightPageNum(mPageNumReally)) {
                                    bRotate = null;
                                    ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);
                                    return;
                                }
                            } else if (("" + m.charAt(0)).equals("1")) {

                                // Decoded the same way as above, but the template number must be
                                // 1.
                                String c = m.substring(1, m.length());
                                Log.e("", "code=1   " + c);
                                String decimalCode = "" + NumberUtils.fromRadixString(c, 32);
                                Log.e("", "code=2  " + decimalCode);
                                int templateNumber = Integer.parseInt(decimalCode.substring(0, decimalCode.length() - 3));
                                Log.e("", "code=3  " + templateNumber);

                                if (templateNumber != 1) {
                                    bRotate = null;
                                    ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "当前模板错误,您应该使用“通用模板1”", Toast.LENGTH_SHORT);
                                    return;
                                }

                                Log.e("", "code=4 " + decimalCode);

                                mPageNumReally = decimalCode.substring(decimalCode.length() - 3, decimalCode.length());

                                LogUtil.logWarning("--------------", "识别正确");
                                Log.e("", "code=5 " + mPageNumReally);
                                if (!judgeRightPageNum(mPageNumReally)) {
                                    bRotate = null;
                                    ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "模板错误，您扫描了" + target + "字外的模板页", Toast.LENGTH_SHORT);
                                    return;
                                }
                            } else {

                                // The whole code in base 32 encodes the font itself. The last
                                // decimal digit is skipped, the three before it are the page and
                                // the rest is the font id, which must equal mFontId: 123450171
                                // gives font "12345" and page "017". This form skips
                                // judgeRightPageNum.
                                String code = "" + NumberUtils.fromRadixString(m, 32);
                                Log.e("", "code=" + code);
                                mPageNumReally = code.substring(code.length() - 4, code.length() - 1);
                                String fontId = code.substring(0, code.length() - 4);
                                Log.e("", "fontId=" + fontId);
                                if (!fontId.equals(mFontId)) {
                                    bRotate = null;
                                    ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "由于模板名和字体名不一致，无法识别", Toast.LENGTH_SHORT);
                                    AnalyticsEvents.reportEvent(ActivityCameraTakeTemplatePic.this, null, 61);
                                    return;
                                }
                            }

                        } catch (Exception e) {
                            // A parse error rejects the frame as a wrong template, for instance a
                            // decimal string too short for its substrings, where parseInt of an
                            // empty string throws.
                            e.printStackTrace();
                            bRotate = null;
                            ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "请拍摄正确的字体模板(条码解析异常)", Toast.LENGTH_SHORT);

                            AnalyticsEvents.reportEvent(ActivityCameraTakeTemplatePic.this, null, 61);
                            return;
                        }

                    } else {
                        // With no usable bar position the frame is dropped without a message.
                        bRotate = null;
                        return;
                    }

                    // All three points must have been found.
                    if ((nPtArr[0] == -1) || (nPtArr[1] == -1) || (nPtArr[2] == -1) || (nPtArr[3] == -1)
                            || (nPtArr[4] == -1) || (nPtArr[5] == -1)) {
                        bRotate = null;
                        return;
                    }

                    LogUtil.logWarning("", "array=" + nPtArr[0] + "," + nPtArr[1] + "," + nPtArr[2] + "," + nPtArr[3]
                            + "," + nPtArr[4] + "," + nPtArr[5]);

                    // The limits are half the camera frame: with a 720×1280 frame a point is on
                    // the right when x > 360 and at the bottom when y > 640.
                    String strPointsInfo = sortPoints(nPtArr, width_camera / 2, height_camera / 2);
                    // isTakeOk stops a second frame from being accepted before the first is
                    // handled.
                    if (strPointsInfo == null || isTakeOk) {
                        bRotate = null;
                        return;
                    }

                    isTakeOk = true;
                    // The callback is removed before the slow encoding and saving, so no further
                    // frames come in.
                    stopTake();

                    // The sorted points followed by the bar position, passed on to onBackOk.
                    pointinfoall = strPointsInfo + " " + nPtArrBar[0] + " " + nPtArrBar[1];

                    LogUtil.logWarning("-----------saveToSDCard", "begin1  ...");

                    System.currentTimeMillis();
                    // Width previewHeight and height previewWidth, the same order isDataEligible
                    // received.
                    YuvImage yuvimage = new YuvImage(bRotate, ImageFormat.NV21, previewHeight, previewWidth, null);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);

                    yuvimage.compressToJpeg(new Rect(0, 0, previewHeight, previewWidth), 100, baos);
                    System.currentTimeMillis();

                    try {

                        byte[] _data = baos.toByteArray();
                        if (_data != null) {
                            try {
                                if (_data.length > 0) {
                                    // mBmp stays set, so saveToSDCard reuses this bitmap for both
                                    // saves of the page.
                                    mBmp = BitmapFactory.decodeByteArray(_data, 0, _data.length);
                                    if (mBmp == null) {
                                        bRotate = null;
                                        return;
                                    }
                                    LogUtil.logWarning("qHp", "mBmp width = " + mBmp.getWidth() + "   height = " + mBmp.getHeight());
                                    sfvReplaceIv.setImageBitmap(mBmp);
                                    Long tLong = System.currentTimeMillis();
                                    changeTheVisable(true);
                                    LogUtil.logWarning("------****-----", "" + (System.currentTimeMillis() - tLong));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        System.currentTimeMillis();
                        final byte[] jpegBytes = _data;
                        // Refers to the same array as nPtArr and is not a copy.
                        final int[] ptArr = nPtArr;

                        // The first save runs on a worker thread; only when it succeeds does
                        // onBackOk start extraction on the UI thread.
                        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    saveToSDCard(jpegBytes, jpegBytes.length, getMaxHeight(ptArr));

                                    LogUtil.logWarning("-----------saveToSDCard", "end1  ...");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // data, the raw preview bytes, is used further on only
                                            // to size the JPEG output stream.
                                            onBackOk(pointinfoall, data);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
                                            changeTheVisable(false);
                                            doTake();
                                            showAnim(true);
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        bRotate = null;

                        closeWaitingDialog();

                        ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT);
                        changeTheVisable(false);
                        doTake();
                        showAnim(true);
                    }
                }

            } catch (Throwable t) {
                // Any unexpected error here counts toward decodeFailCount, which raises the tips
                // dialog once it reaches Max_time.
                t.printStackTrace();
                decodeFailCount++;
            }
        }

    }

    /**
     * Sizes the SurfaceView to the camera's aspect ratio and then lays out the scan frame.
     * Example: a 720×1280 camera on a 1080×1920 screen with a 60-pixel status bar, leaving 1860 of
     * height. The full-height width is 1046, which fits, so height wins (1046×1860). That is
     * scaled up by 1080/1046 to 1080×1920 to cover the screen.
     */
    private void initSurfaceView(int widthCamera, int heightCamera) {

        LogUtil.logWarning("qHp", "camera width = " + widthCamera + "   height = " + heightCamera);

        int surfaceH = MainApplication.getInstance2().getScreenHeight() - ScreenUtils.getStatusBarHeight();
        int surfaceW = MainApplication.getInstance2().getScreenWidth();

        int wReal = 0;
        int hReal = 0;
        boolean bWidth = false;

        // Integer division gives the width at full usable height and the height at full screen
        // width.
        wReal = (int) (surfaceH * widthCamera / heightCamera);
        hReal = (int) (surfaceW * heightCamera / widthCamera);

        // Height wins when its width fits the screen; otherwise width wins when its height fits;
        // if neither fits the layout is left alone.
        if (wReal <= surfaceW) {
            Log.e("", "高度为屏幕高度  h=" + surfaceH + "   w=" + wReal);
            hReal = surfaceH;
            bWidth = false;
        } else if (hReal <= surfaceH) {
            Log.e("", "宽度为屏幕宽度  h=" + hReal + "   w=" + surfaceW);
            wReal = surfaceW;
            bWidth = true;
        } else {
            Log.e("", "都不合适========================");
            wReal = 0;
            hReal = 0;
        }

        if (wReal > 0) {

            if (mIsXiaoMiSix) {
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.width = wReal;
                layoutParams.height = hReal;
                surfaceView.setLayoutParams(layoutParams);

                initPointsPosition(wReal, hReal, bWidth);
            } else {
                // 优先满足全屏预览
                if (wReal >= surfaceW && hReal >= surfaceH) {
                    ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                    layoutParams.width = wReal;
                    layoutParams.height = hReal;
                    surfaceView.setLayoutParams(layoutParams);

                    initPointsPosition(wReal, hReal, bWidth);
                } else {
                    // 按较大的缩放比放大预览，使其铺满屏幕
                    float w1 = (float) surfaceW / (float) wReal;
                    float h1 = (float) surfaceH / (float) hReal;
                    float fWrealResult = 0;
                    float fHrealResult = 0;

                    // The larger ratio is used so the view covers the screen in both directions;
                    // one side may spill past the screen.
                    if (h1 - w1 > 0) {
                        fWrealResult = (wReal * h1);
                        fHrealResult = (hReal * h1);
                    } else {
                        fWrealResult = (wReal * w1);
                        fHrealResult = (hReal * w1);
                    }

                    ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                    layoutParams.width = (int) fWrealResult;
                    layoutParams.height = (int) fHrealResult;
                    surfaceView.setLayoutParams(layoutParams);

                    // Once scaled up, the markers are laid out for the full screen size, not for
                    // the view's own size.
                    initPointsPosition(MainApplication.getInstance2().getScreenWidth(), MainApplication.getInstance2()
                            .getScreenHeight(), bWidth);
                }
            }

            // Stored only when a layout was chosen; checkPoints needs them later.
            width_camera = widthCamera;
            height_camera = heightCamera;

            Log.e("", "相机预览:" + widthCamera + "x" + heightCamera);
            Log.e("", "surfaceview :" + wReal + "x" + hReal);

        }
    }

    /**
     * Sizes the scan frame and its four corner markers. The frame keeps a 126.5:200
     * width-to-height ratio inside wReal×hReal: full height if that width fits, otherwise full
     * width. Without mIsXiaoMiSix, a 1080×1920 area first shrinks to 995×1770 for a 90-pixel
     * width_30 and a 60-pixel status bar. The full-height width 1119 is then too wide, so the
     * frame is 995×1573.
     */
    private void initPointsPosition(int wReal, int hReal, boolean bWidth) {

        if (!mIsXiaoMiSix) {

            int surfaceScrrH = MainApplication.getInstance2().getScreenHeight() - (int) getResources().getDimension(R.dimen.width_30) - ScreenUtils.getStatusBarHeight();
            if (surfaceScrrH < hReal) {
                wReal = wReal * surfaceScrrH / hReal;
                hReal = surfaceScrrH;
            }
        }

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_main_camera_pos);

        float frameH = hReal;
        float frameW = (int) (frameH * 126.5f / 200.0f);
        float previewW = wReal;
        float fitH = (int) (200.0f * previewW / 126.5f);
        Log.e("tag", "w：" + frameW + "_    h:" + fitH + "    height=" + hReal + "_  width=" + wReal);

        if (frameW - previewW <= 0) {
            Log.e("", "高度为预览高度");
        } else if (fitH - frameH <= 0) {
            Log.e("", "宽度为预览宽度");
            frameH = fitH;
            frameW = previewW;
        } else {
            Log.e("", "都不合适========================");
            frameH = 0;
            frameW = 0;
        }

        if (frameW > 0) {

            int frameWidth = (int) frameW;
            int frameHeight = (int) frameH;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frameWidth, frameHeight);

            if (mIsXiaoMiSix) {
                layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.width_10), 0, 0);
            } else {
                layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.width_50), 0, 0);
            }
            Log.e("tag", "屏幕尺寸：" + MainApplication.getInstance2().getScreenWidth() + "_" + MainApplication.getInstance2().getScreenHeight() + "    红框区域尺寸=" + frameW + "_" + frameH);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayout.setLayoutParams(layoutParams);

            heightScancer = frameHeight;

            // 1573 / 192 × 10 × 3 gives about 245 pixels in that example; checkPoints scales it to
            // camera pixels.
            mDistance = (int) ((frameH / 192f * 10) * MAX_DISTANCE_RATE);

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

            mAnimView.onWidthMeasured(frameWidth);

            // The animation waits while the first-use tip dialog is up.
            if (!mShowAlertDlgFirst) {
                showAnim(true);
            }
        }
    }

    /**
     * Tells whether a decoded page lies within the font's target. Two DB counts are compared, one
     * for target and one for 6886, and the second is stored in hadWritten.
     */
    private boolean judgeRightPageNum(String realStr) {
        int pageInt = Integer.parseInt(realStr);

        int maxWritten = FontDbHelper3.getInstance().countWrittenDistinct(
                UserSession.getInstance().getUserId() + "", mFontId, target + "");
        hadWritten = FontDbHelper3.getInstance().countWrittenDistinct(
                UserSession.getInstance().getUserId() + "", mFontId, "6886");

        // The per-target cap applies only without an imported TTF, with up_sc other than "1", and
        // when both counts are equal. Target 300 then allows pages up to 20, and newCodeTable adds
        // one page to the last three targets. An unlisted target allows any page; outside this
        // case the limit is 433.
        if (!inputTTF && (chioceGen == null || !chioceGen.equalsIgnoreCase("1")) && hadWritten == maxWritten) {
            switch (target) {
                case 100:
                    return pageInt <= 7;
                case 300:
                    return pageInt <= 20;
                case 500:
                    return pageInt <= 33;
                case 898:
                    return newCodeTable ? pageInt <= 58 : pageInt <= 57;
                case 1851:
                    return newCodeTable ? pageInt <= 118 : pageInt <= 117;
                case 6886:
                    return newCodeTable ? pageInt <= 433 : pageInt <= 432;
            }

            return true;
        }

        return pageInt <= 433;
    }

    /**
     * Chooses the font-name path or the page path in onBackOk and uploadObserver; onPreviewFrame
     * sets it false for every frame that reaches the bar-code checks.
     */
    private boolean mIsFontNamePic = false;

    /**
     * 获取上传目录后，把当前页加入上传队列
     */
    private ResultCallback<FontDir> getDirCallBack = new ResultCallback<FontDir>() {
        @Override
        public void onFailure(String errMsg) {
            // Directory lookup failed: nothing is queued and scanning resumes.
            closeWaitingDialog();
            ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "上传失败，请重新尝试", ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(ActivityCameraTakeTemplatePic.this, null, 63);
            changeTheVisable(false);
            doTake();
            showAnim(true);
        }

        @Override
        public void onSuccess(FontDir data) {

            // Kept as the remote page directory of the current font.
            mAliyunPagePath = data.templateBigImagePath;

            UploadTask task = new UploadTask();

            // Builds one task for the page: the saved page file goes to templateBigImagePath +
            // page + ".jpg", and the chars dir goes to smallImagePath.
            task.setState(1);
            task.ownerId = UserSession.getInstance().getUserId();
            task.fontId = Integer.parseInt(mFontId);
            String pageNum = mPageNumReally;

            task.pageLocalPath = mSavepath;

            task.localPicDir = FontPaths.getCameraCharsDir(mFontId);

            task.remotePicDir = data.smallImagePath;
            task.pageRemotePath = data.templateBigImagePath + mPageNumReally + ".jpg";

            // pageNames holds the split characters as decimal code points: "6C38" becomes "27704".
            for (int i = 0, len = uploadCodes.size(); i < len; i++) {
                task.pageNames.add(Integer.parseInt(uploadCodes.get(i), 16) + "");
            }

            // Clearing the listeners leaves uploadObserver as the queue's only listener before the
            // task is added and processing starts.
            UploadTaskQueue.getInstance().getListeners().clear();
            UploadTaskQueue.getInstance().addListener(uploadObserver);
            UploadTaskQueue.getInstance().addTask(task);
            UploadTaskQueue.getInstance().processNext();
        }
    };

    /**
     * Sorts the name slots the same way updateDbAndLocalData sorts page slots; since nInArr holds
     * indexes here, the codes are %04X of 1..n, such as "0001". A failure asks for the whole name
     * and a rescan. Otherwise, with a network, a worker builds the cover, marks the page as status
     * 2 and requests the upload directory. A missing crop ("not all") or any other error opens a
     * dialog and resumes scanning.
     */
    private void updateFontNameDbAndLocalData() {

        unsplitCharString = "";
        splitCharString = "";
        unsplitCodes.clear();
        uploadCodes.clear();

        for (int i = 0; i < nOutArr.length; i++) {

            if (nOutArr[i] != -1) {

                // 切分失败的字
                String newChar = StringUtils.fromUnicodeEscape("\\u" + Integer.toHexString(nOutArr[i]));
                unsplitCharString += newChar;

                String unicodeCode = String.format("%04X", nOutArr[i]);
                unsplitCodes.add(unicodeCode);
            } else {

                // 切分成功的字，连接成字符串
                if (nInArr[i] != -1) {

                    String s = StringUtils.fromUnicodeEscape("\\u" + Integer.toHexString(nInArr[i]));

                    splitCharString += s;

                    String unicodeCode = String.format("%04X", nInArr[i]);
                    uploadCodes.add(unicodeCode);
                }
            }
        }

        if (unsplitCharString.length() > 0) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWaitingDialog();

                    CommonDialog builder = new CommonDialog();
                    builder.setTitle(R.string.tip_dlg_title)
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
                    builder.show(ActivityCameraTakeTemplatePic.this);
                }
            });

        } else {

            if (!NetworkState.isNetworkAvailable(ActivityCameraTakeTemplatePic.this)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWaitingDialog();
                        ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "当前无网络…", ToastUtils.defaultDuration);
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

            TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getFontNamePic();

                        // Absence of the cover file written by getFontNamePic counts as a failure.
                        if (!(new File(FontPaths.getGrzkFontImageFile(mFontId)).exists()))
                            throw new Exception("zikupic file not found");

                        ArrayList<String> filePaths = new ArrayList<>();
                        filePaths.add("file://" + FontPaths.getCameraPageFile(mFontId, mPageNumReally));

                        if (newCodeTable) {
                            FontDbHelper3.getInstance().updatePageStatuses(
                                    UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2,
                                    filePaths);
                        } else {

                            UserFontDatabase.getInstance().updatePageStatusesByImages(
                                    UserSession.getInstance().getUserId(), Integer.parseInt(mFontId), 2,
                                    filePaths);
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

                        // 字体名中的字没有全部切分出来
                        if (("" + e.getMessage()).equals("not all")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeWaitingDialog();
                                    CommonDialog builder = new CommonDialog();
                                    builder.setTitle(R.string.tip_dlg_title)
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
                                    builder.show(ActivityCameraTakeTemplatePic.this);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeWaitingDialog();
                                    CommonDialog builder = new CommonDialog();
                                    builder.setTitle(R.string.tip_dlg_title)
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
                                    builder.show(ActivityCameraTakeTemplatePic.this);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the font cover. Each name character's crop is turned into an inverted binary image of
     * the cell size, and all are drawn over a darkened random background. The result is saved as a
     * quality-100 JPEG and copied as <fontId>.png. The sizes row for name length n is read as:
     * entry 0 cell size, entries 2i+1 and 2i+2 the left and top of character i. An empty name
     * indexes row -1 and throws.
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
        int[] mImageGridSize;
        int mGridCount;

        mImageGridSize = AppConstants.imageGridSizes[mFontName.length() - 1];
        int mCellSize = mImageGridSize[0];
        mGridCount = mFontName.length();

        File[] fontnameFiles = new File[mGridCount];

        // 为字体名的每个字生成缩放后的字图
        for (int i = 0; i < mGridCount; i++) {

            String charCode = StringUtils.toUnicodeEscape("" + mFontName.charAt(i));
            // The crop for character i is looked up under the file name getCameraCharFile gives
            // for index i+1, matching the 1-based slots, but in the temp names dir.
            fontnameFiles[i] = new File(FontPaths.getTempNamesDir(mFontId), new File(FontPaths.getCameraCharFile(mFontId, (i + 1) + "")).getName());
            if (!fontnameFiles[i].exists()) {
                throw new Exception("not all");
            } else {
                BitmapUtils.saveInvertedBinary(fontnameFiles[i], fontnameFiles[i].getAbsolutePath() + "temp", mCellSize);
            }
        }

        // 准备背景，随机取一张
        int ind = new Random().nextInt(19);

        Bitmap bmpCanvas = null;
        InputStream bgStream = null;
        try {
            bgStream = getAssets().open(
                    "pic_" + ind + ".jpg");
            bmpCanvas = BitmapFactory.decodeStream(bgStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bgStream);
        }

        boolean bbb = true;
        int bg_size = 360;
        // When the asset can't be read, an opaque black 360×360 canvas is used. A decoded asset is
        // copied as mutable ARGB_8888, because a Canvas only draws into a mutable bitmap.
        if (bmpCanvas == null) {
            bbb = false;
            bmpCanvas = Bitmap.createBitmap(bg_size, bg_size, Bitmap.Config.ARGB_8888);
        } else {
            bmpCanvas = bmpCanvas.copy(Bitmap.Config.ARGB_8888, true);
        }

        Canvas canvas = new Canvas(bmpCanvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (bbb) {
            canvas.drawColor(0x80000000);// 半透明遮罩
        } else {
            canvas.drawColor(0xff000000);
        }

        mImageGridSize = AppConstants.imageGridSizes[mFontName.length() - 1];

        // 把每个字图画到封面上
        for (int i = 0; i < mGridCount; i++) {
            String charCode = StringUtils.toUnicodeEscape("" + mFontName.charAt(i));
            File fontnameFile = new File(fontnameFiles[i].getAbsolutePath() + "temp");
            if (!fontnameFile.exists()) {
                throw new Exception("not all");
            } else {

                Bitmap bmpTmp = BitmapFactory.decodeFile(fontnameFile.getAbsolutePath());
                // Each character is drawn at the offsets the sizes row gives for its index; a
                // missing processed crop throws "not all".
                canvas.drawBitmap(bmpTmp, mImageGridSize[i * 2 + 1], mImageGridSize[i * 2 + 2], paint);
                bmpTmp.recycle();
            }
        }

        canvas.save();
        BitmapUtils.saveAsJpeg(bmpCanvas, FontPaths.getGrzkFontImageFile(mFontId), 100);
        bmpCanvas.recycle();
        // The copy path is the temp names dir path with the font id and ".png" appended directly.
        FileUtils.copyFile(FontPaths.getGrzkFontImageFile(mFontId), FontPaths.getTempNamesDir(mFontId) + mFontId + ".png", true);
    }

    /**
     * 上传信息提交到服务器后的回调
     */
    private PersonalFontCallback2 mServerUploadInfoListener = new UploadCallback(this);

    /**
     * 阿里云上传监听
     */
    private UploadListener uploadObserver = new UploadListener() {

        @Override
        public void onFailure(int alreadyFinishedCount, int totalCount, int percent, String errMsg) {
            LogUtil.logWarning("Aliyun Upload", "onFailure");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWaitingDialog();
                    ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
                    AnalyticsEvents.reportEvent(ActivityCameraTakeTemplatePic.this, null, 63);
                    changeTheVisable(false);
                    doTake();
                    showAnim(true);
                }
            });
            FileUtils.deleteRecursively(new File(FontPaths.getTempNamesDir(mFontId)), false);
            UploadTaskQueue.getInstance().reset();
        }

        @Override
        public void onSuccess(int numberOfUploadedFiles, int totalNumberOfFiles) {
            LogUtil.logWarning("Aliyun Upload", "onSuccess");
            // The finished task is removed first. For a page, the total sent is the written count
            // plus the DB count for uploadCodes: 120 and 14 send "134" and "14". The temp names
            // dir is deleted on both paths.
            UploadTaskQueue.getInstance().removeTask(UploadTaskQueue.getInstance().getCurrentTask());

            if (mIsFontNamePic) {
                PersonalFontCameraLogic.getInstance().uploadCameraLocalFontnamePic("" + UserSession.getInstance().getUserId(),
                        mFontId, mServerUploadInfoListener);
            } else {

                int hadFinishNum;

                int unUploadNum;

                if (newCodeTable) {
                    hadFinishNum = FontDbHelper3.getInstance().countWrittenChars(UserSession.getInstance().getUserId(), Integer.parseInt(mFontId));

                    unUploadNum = FontDbHelper3.getInstance().countWrittenCodes(UserSession.getInstance().getUserId(),
                            Integer.parseInt(mFontId), uploadCodes);
                    LogUtil.logWarning("qHp", "hadFinishNum = " + hadFinishNum + "   unUploadNum = " + unUploadNum
                            + "   " + uploadCodes.size());
                } else {
                    hadFinishNum = UserFontDatabase.getInstance().countWritten(UserSession.getInstance().getUserId(),
                            Integer.parseInt(mFontId));

                    unUploadNum = UserFontDatabase.getInstance().countMissingChars(UserSession.getInstance().getUserId(),
                            Integer.parseInt(mFontId), uploadCodes);
                }

                PersonalFontCameraLogic.getInstance().postAliyunUploadSplitPicInfo(
                        mFontId,
                        (hadFinishNum + unUploadNum) + "",
                        unUploadNum + "",
                        mPageNumReally,
                        splitCharString,
                        true,
                        mServerUploadInfoListener);
            }
            LogUtil.logWarning("Aliyun Upload", "delFileDir");
            FileUtils.deleteRecursively(new File(FontPaths.getTempNamesDir(mFontId)), false);
        }
    };

    /**
     * 更新数据库状态以及本地图片缓存，然后上传
     */
    private void updateDbAndLocalData() {

        unsplitCharString = "";
        splitCharString = "";
        unsplitCodes.clear();
        uploadCodes.clear();

        // A slot is split when nOutArr[i] is -1 and nInArr[i] holds a code; any other nOutArr
        // value is a failed character. nInArr 27704, 21644 with nOutArr -1, 21644 gives split
        // U+6C38 with uploadCodes ["6C38"], and failed U+548C.
        for (int i = 0; i < nOutArr.length; i++) {

            if (nOutArr[i] != -1) {

                // 切分失败的字
                String newChar = StringUtils.fromUnicodeEscape("\\u" + Integer.toHexString(nOutArr[i]));
                unsplitCharString += newChar;

                String unicodeCode = String.format("%04X", nOutArr[i]);
                unsplitCodes.add(unicodeCode);
            } else {

                // 切分成功的字，连接成字符串
                if (nInArr[i] != -1) {

                    String s = StringUtils.fromUnicodeEscape("\\u" + Integer.toHexString(nInArr[i]));

                    splitCharString += s;

                    String unicodeCode = String.format("%04X", nInArr[i]);
                    uploadCodes.add(unicodeCode);
                }
            }
        }

        // With failures, the user confirms a dialog that lists them; if nothing was split,
        // confirming goes back to scanning, and otherwise the split part is stored and uploaded.
        if (unsplitCharString.length() > 0) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!ActivityStack.isActivityAlive(ActivityCameraTakeTemplatePic.this))
                        return;

                    CommonDialog builder = new CommonDialog();
                    builder.setTitle(R.string.tip_dlg_title)
                            .setMessage("提取失败的字：" + unsplitCharString + "\n稍后需要重新扫描或重写哦~")
                            .setPositiveButton(1, "知道了")
                            .setOnClickListener(new BaseDialog.ClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if (which == 1) {

                                        // 全部切分失败，重新扫描
                                        if (uploadCodes.size() == 0) {
                                            closeWaitingDialog();
                                            changeTheVisable(false);
                                            doTake();
                                            showAnim(true);
                                            return;
                                        }

                                        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ArrayList<String> filePaths = new ArrayList<>();
                                                filePaths.add("file://" + FontPaths.getCameraPageFile(mFontId, mPageNumReally));

                                                if (newCodeTable) {
                                                    // A partly split page is raised to status 1 only if
                                                    // it is below 1, so a page already higher is not
                                                    // lowered.
                                                    if (FontDbHelper3.getInstance().getPageInfo(
                                                            UserSession.getInstance().getUserId(),
                                                            Integer.parseInt(mFontId), mPageNumReally).getState() < 1) {
                                                        FontDbHelper3.getInstance().updatePageStatuses(
                                                                UserSession.getInstance().getUserId(),
                                                                Integer.parseInt(mFontId), 1,
                                                                filePaths);
                                                    }
                                                } else {
                                                    if (UserFontDatabase.getInstance().getPageInfo(
                                                            UserSession.getInstance().getUserId(),
                                                            Integer.parseInt(mFontId), mPageNumReally).getState() < 1) {
                                                        UserFontDatabase.getInstance().updatePageStatusesByImages(
                                                                UserSession.getInstance().getUserId(),
                                                                Integer.parseInt(mFontId), 1,
                                                                filePaths);
                                                    }
                                                }

                                                // Cached entries for the page and character URLs are
                                                // removed from the image loader's disk and memory
                                                // caches, so the next load reads the new files.
                                                DiskCache diskCache = ImageLoader.getInstance().getDiscCache();
                                                File file = diskCache.get(filePaths.get(0));
                                                if (file.exists()) {
                                                    ImageLoader.getInstance().getDiscCache().get(filePaths.get(0)).delete();
                                                }
                                                ImageLoader.getInstance().getMemoryCache().remove(filePaths.get(0));

                                                if (uploadCodes.size() > 0) {

                                                    if (newCodeTable) {
                                                        FontDbHelper3.getInstance().updateCharStatuses(
                                                                UserSession.getInstance().getUserId(),
                                                                Integer.parseInt(mFontId), 2,
                                                                uploadCodes);
                                                    } else {

                                                        UserFontDatabase.getInstance().updateCharStatuses(
                                                                UserSession.getInstance().getUserId(),
                                                                Integer.parseInt(mFontId), 2,
                                                                uploadCodes);
                                                    }

                                                    for (int i = 0; i < uploadCodes.size(); i++) {
                                                        File f = new File(
                                                                FontPaths.getCameraCharFile(mFontId, uploadCodes.get(i)));

                                                        String localUrl = "file://" + f.getAbsolutePath();

                                                        try {

                                                            // disc
                                                            DiskCache diskCache2 = ImageLoader
                                                                    .getInstance().getDiscCache();
                                                            File cachedFile = diskCache2.get(localUrl);
                                                            if (cachedFile.exists()) {
                                                                ImageLoader.getInstance().getDiscCache()
                                                                        .get(localUrl).delete();
                                                            }

                                                            // mem
                                                            ImageLoader.getInstance().getMemoryCache()
                                                                    .remove(localUrl);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                            }
                                        });

                                        // The network test and the directory request follow right
                                        // after the DB work has been posted to a worker thread;
                                        // they don't wait for it to finish.
                                        if (!NetworkState.isNetworkAvailable(ActivityCameraTakeTemplatePic.this)) {

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    closeWaitingDialog();
                                                    ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "当前无网络…", ToastUtils.defaultDuration);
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

                                        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                FontRepository.getInstance().fetchFontDir(mFontId, getDirCallBack);
                                            }
                                        });

                                    }
                                }
                            })
                            .setCancelAble(false);
                    builder.show(ActivityCameraTakeTemplatePic.this);
                }
            });

        } else {

            TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> filePaths = new ArrayList<>();
                    filePaths.add("file://" + FontPaths.getCameraPageFile(mFontId, mPageNumReally));

                    if (newCodeTable) {
                        // A fully split page is raised to status 2 unless it is already at 2 or
                        // above, and the split characters are set to 2.
                        if (FontDbHelper3.getInstance().getPageInfo(
                                UserSession.getInstance().getUserId(),
                                Integer.parseInt(mFontId), mPageNumReally).getState() < 2) {
                            FontDbHelper3.getInstance().updatePageStatuses(
                                    UserSession.getInstance().getUserId(),
                                    Integer.parseInt(mFontId), 2, filePaths);
                        }
                    } else if (UserFontDatabase.getInstance().getPageInfo(
                            UserSession.getInstance().getUserId(),
                            Integer.parseInt(mFontId), mPageNumReally).getState() < 2) {
                        UserFontDatabase.getInstance().updatePageStatusesByImages(
                                UserSession.getInstance().getUserId(),
                                Integer.parseInt(mFontId), 2, filePaths);
                    }

                    if (uploadCodes.size() > 0) {

                        if (newCodeTable) {
                            FontDbHelper3.getInstance().updateCharStatuses(
                                    UserSession.getInstance().getUserId(),
                                    Integer.parseInt(mFontId), 2,
                                    uploadCodes);
                        } else {
                            UserFontDatabase.getInstance().updateCharStatuses(
                                    UserSession.getInstance().getUserId(),
                                    Integer.parseInt(mFontId), 2,
                                    uploadCodes);
                        }

                        for (int i = 0; i < uploadCodes.size(); i++) {
                            String localUrl = "file://" + new File(
                                    FontPaths.getCameraCharFile(mFontId, uploadCodes.get(i))).getAbsolutePath();

                            try {
                                if (ImageLoader.getInstance().getDiscCache().get(localUrl).exists()) {
                                    ImageLoader.getInstance().getDiscCache().get(localUrl).delete();
                                }
                                ImageLoader.getInstance().getMemoryCache().remove(localUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            if (!NetworkState.isNetworkAvailable(ActivityCameraTakeTemplatePic.this)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWaitingDialog();
                        ToastUtils.showWithDuration(ActivityCameraTakeTemplatePic.this, "当前无网络…", ToastUtils.defaultDuration);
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

            TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    FontRepository.getInstance().fetchFontDir(mFontId, getDirCallBack);
                }
            });
        }
    }

    /**
     * Stores the font's update time on the calling thread. A worker then counts the written
     * characters, broadcasts ON_PAGE_TAKEN with the page number and picture URL, and flags the
     * font list for refresh. The activity finishes only when the count equals target and the
     * per-font choice preference is false.
     */
    final void refreshLocalTimeAndMainList(String localTime, final String bigPicUrl) {
        PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, mFontId, localTime);
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                int writtenCount = newCodeTable
                        ? FontDbHelper3.getInstance().countWrittenChars(UserSession.getInstance().getUserId(),
                        Integer.valueOf(mFontId).intValue())
                        : UserFontDatabase.getInstance().countWritten(UserSession.getInstance().getUserId(),
                        Integer.valueOf(mFontId).intValue());
                Intent intent = new Intent();
                intent.putExtra("pagenum", mPageNumReally);
                intent.putExtra("bigpicurl", bigPicUrl);
                intent.setAction("com.dalnezo.makefont.ON_PAGE_TAKEN");
                sendBroadcast(intent);
                AppConstants.needRefreshFontList = true;
                if (!ConfigPrefs.getBoolean(ActivityCameraTakeTemplatePic.this,
                        "camera_show_choice_3_7_0" + mFontId, false)
                        && writtenCount == target) {
                    finish();
                }
            }
        });
    }

}
