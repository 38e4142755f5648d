/*
 * Lets the user capture one handwritten character, either from a camera preview frame or a gallery
 * image, then straighten and crop it and upload it for the font identified by the launching
 * intent. Captured or picked bitmaps go into the matrix image view; the seek bar rotates it and
 * the reset controls undo edits or return to the camera. Confirm runs a chain of callbacks: save a
 * binarized image, fetch the font's remote directory, enqueue an upload task, then post counts to
 * the server. On server success, the database chosen by newCodeTable is updated, a page broadcast
 * is sent and the activity finishes. The waiting dialog opened on confirm is closed on every
 * failure path of that chain.
 */
package com.dalnezo.makefont.createrttf.camera;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.api.PersonalFontCameraLogic;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.PersonalFontCameraSendAliyunUploadInfoResult;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.progress.BeautySeekBar;
import com.dalnezo.makefont.createrttf.camera.view.MatrixImageView;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.upload.UploadTask;
import com.dalnezo.makefont.upload.UploadTaskQueue;
import com.dalnezo.makefont.upload.UploadListener;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ActivityCameraTakeSinglePic extends BaseActivitySupport implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult acts only on results carrying this code.
     */
    private static final int REQUEST_CODE_ALBUM = 1;

    private View albumButton;

    private View cameraLayout;
    private View imageLayout;
    private CameraSurfaceView cameraView;
    private ImageView cutRectView;

    private MatrixImageView imageView;
    private BeautySeekBar seekBar;
    private TextView tv_camera_rotate;

    private View resetButton;
    private View zoomIcon;

    private MessageProgressDialog waitingDialog;

    /**
     * Font identity and character fields are filled once in initData from intent extras and read
     * by the upload callbacks long after confirm is tapped.
     */
    private int fontID;
    private String fontCode;
    private String fontChar;
    private String pageNum;

    /**
     * Chooses FontDbHelper3 when true and UserFontDatabase when false, for both the counting step
     * after upload and the status update after the server reply.
     */
    private boolean newCodeTable;

    private int userID;

    /**
     * Created lazily by addDisposable and cleared in onDestroy, so the zoom hint timer stops with
     * the activity.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Called by the matrix image view around a write gesture: the start highlights the cut
     * rectangle and enables the edit reset button, and the end removes the highlight.
     */
    private MatrixImageView.WriteFlagListener writeFlagListener = new MatrixImageView.WriteFlagListener() {

        @Override
        public void onWriteStart() {
            cutRectView.setBackgroundResource(R.drawable.write_flag_bg);
            resetButton.setEnabled(true);
            // The tag is null until the first write start sets it just below, so the zoom hint
            // animation runs at most once per activity instance.
            if ((Boolean) zoomIcon.getTag() != null) {
                return;
            }

            zoomIcon.setTag(true);
            // fade the zoom hint in and out twice over twelve seconds
            addDisposable(io.reactivex.Flowable.intervalRange(0, 12, 0, 1, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new io.reactivex.functions.Consumer<Long>() {

                        @Override
                        public void accept(Long aLong) {
                            // Ticks arrive once a second with values 0 to 11: tick 0 makes the
                            // icon visible and fades it in, 4 fades it out, 6 fades it in again
                            // and 10 fades it out; each fade lasts one second and the other ticks
                            // do nothing.
                            if (aLong == 0) {
                                zoomIcon.setVisibility(View.VISIBLE);
                                ObjectAnimator.ofFloat(zoomIcon, "alpha", 0, 1).setDuration(1000).start();
                            } else if (aLong == 4) {
                                ObjectAnimator.ofFloat(zoomIcon, "alpha", 1, 0).setDuration(1000).start();
                            } else if (aLong == 6) {
                                ObjectAnimator.ofFloat(zoomIcon, "alpha", 0, 1).setDuration(1000).start();
                            } else if (aLong == 10) {
                                ObjectAnimator.ofFloat(zoomIcon, "alpha", 1, 0).setDuration(1000).start();
                            }
                        }
                    }).doOnComplete(new io.reactivex.functions.Action() {
                        @Override
                        public void run() {
                            // Runs after tick 11, taking the already transparent icon out of the
                            // layout.
                            zoomIcon.setVisibility(View.GONE);
                        }
                    })
                    .subscribe());
        }

        @Override
        public void onWriteEnd() {
            cutRectView.setBackgroundResource(0);
        }
    };

    /**
     * Receives the frame requested by the shoot button; a frame passes true as setSourceBitmap's
     * second argument, while gallery images pass false. If the camera cannot start, a toast is
     * shown and the activity closes.
     */
    private ResultCallback<Bitmap> cameraListener = new ResultCallback<Bitmap>() {

        @Override
        public void onSuccess(Bitmap data) {
            selectImage(data, true);
            showImageLayout();
        }

        @Override
        public void onFailure(String reason) {
            ToastUtils.showText("无法启动相机");
            finish();
        }
    };

    /**
     * Listener on the shared upload queue. onSuccess does no view work and so stays on the calling
     * thread, while onFailure touches the dialog and toasts and so posts to the UI thread.
     */
    private UploadListener uploadObserver = new UploadListener() {
        @Override
        public void onSuccess(int ownerId, int fontId) {
            UploadTaskQueue.getInstance().removeTask(UploadTaskQueue.getInstance().getCurrentTask());
            // A single-element list, so the per-code count covers only this activity's character.
            ArrayList<String> fontCodeList = new ArrayList<>();
            fontCodeList.add(fontCode);
            int beforeState = 0;
            int picCount = 0;
            if (newCodeTable) {
                beforeState = FontDbHelper3.getInstance().countWrittenChars(userID, fontID);
                picCount = FontDbHelper3.getInstance().countWrittenCodes(userID, fontID, fontCodeList);
            } else {
                beforeState = UserFontDatabase.getInstance().countWritten(userID, fontID);
                picCount = UserFontDatabase.getInstance().countMissingChars(userID, fontID, fontCodeList);
            }
            // The second argument is the sum of the two counts, e.g. beforeState 10 and picCount 1
            // send "11" and "1"; the server reply goes to mServerUploadInfoListener.
            PersonalFontCameraLogic.getInstance().postAliyunUploadSplitPicInfo(fontID + "", (beforeState + picCount) + "", picCount + "", pageNum, fontChar, true, mServerUploadInfoListener);


        }

        @Override
        public void onFailure(int typeId, int errorType, int errorId, String extraInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWaitingDialog();
                    ToastUtils.showText("上传失败，请重新尝试");
                    // Resets the shared queue so that the next confirm tap starts from a fresh
                    // task.
                    UploadTaskQueue.getInstance().reset();
                }
            });

        }
    };

    /**
     * Handles the server reply. It counts as success only when the flag is true and the result
     * field is exactly "0"; otherwise the user sees a failure toast and stays on this screen to
     * retry.
     */
    PersonalFontCallback2 mServerUploadInfoListener = new PersonalFontCallback2() {
        @Override
        public void onAliyunUploadInfo(boolean success, PersonalFontCameraSendAliyunUploadInfoResult uploadInfoResult, boolean onLine) {
            super.onAliyunUploadInfo(success, uploadInfoResult, onLine);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success && uploadInfoResult != null && uploadInfoResult.result != null && uploadInfoResult.result.equals("0")) {
                        LogUtil.logWarning("Aliyun Upload", "Successful interface");
                        if (newCodeTable) {
                            // After marking the character, compares the number written on its page
                            // with the page's character count. When they match, the page status is
                            // updated, with the page number padded to three digits, e.g. "7"
                            // becomes "007". pageNum must parse as a decimal integer here.
                            FontDbHelper3.getInstance().markCharWritten(userID, fontID, fontCode, 3);
                            final int paged = FontDbHelper3.getInstance().countWrittenOnPage(userID, fontID, pageNum);
                            final int allPage = FontDbHelper3.getInstance().countCharsOnPage(pageNum);
                            if (paged == allPage) {
                                FontDbHelper3.getInstance().updatePageStatus(userID, fontID, 4, String.format(Locale.getDefault(), "%03d", Integer.parseInt(pageNum)));
                            }
                        } else {
                            UserFontDatabase.getInstance().updateCharStatusByCode(userID, fontID, 2, fontCode);
                            final int paged = UserFontDatabase.getInstance().countWrittenOnPage(userID, fontID, Integer.parseInt(pageNum));
                            final int allPage = UserFontDatabase.getInstance().countCharsOnPage(pageNum);
                            if (paged == allPage) {
                                UserFontDatabase.getInstance().updatePageStatusByIndex(userID, fontID, 4, String.format(Locale.getDefault(), "%03d", Integer.parseInt(pageNum)));
                            }
                        }
                        // Stores the date returned by the server as the font's update time.
                        PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, String.valueOf(fontID), uploadInfoResult.date);
                        closeWaitingDialog();
                        ToastUtils.showText("上传成功，鼓掌撒花！");
                        // Broadcasts the page number under the page-taken action so receivers can
                        // refresh that page, then closes this screen.
                        Intent intent = new Intent();
                        intent.putExtra("pagenum", pageNum);
                        intent.setAction("com.dalnezo.makefont.ON_PAGE_TAKEN");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        closeWaitingDialog();
                        ToastUtils.showText("上传失败，请重新尝试");
                    }
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing font id becomes -1, and a missing new_ziku extra defaults newCodeTable to
        // true.
        fontID = intent.getIntExtra("ziku_id", -1);
        fontCode = intent.getStringExtra("font_code");
        fontChar = intent.getStringExtra("font_char");
        pageNum = intent.getStringExtra("page_num");
        newCodeTable = intent.getBooleanExtra("new_ziku", true);
        // Used as the owner in every database call; the upload task reads the session user id
        // again at confirm time.
        userID = UserSession.getInstance().getUserId();
    }

    private void initView() {
        setContentView(R.layout.activity_font_camera_single_take_pic);

        findViewById(R.id.iv_close_camera).setOnClickListener(this);

        albumButton = findViewById(R.id.tv_open_album);
        albumButton.setOnClickListener(this);

        cameraView = (CameraSurfaceView) findViewById(R.id.sv_camera);
        // Frames requested later through requestPreviewFrame are delivered to cameraListener.
        cameraView.setActivityAndCallback(this, cameraListener);
        cameraView.setOnClickListener(this::onCameraViewClicked);

        imageView = (MatrixImageView) findViewById(R.id.matrix_camera);
        tv_camera_rotate = (TextView) findViewById(R.id.tv_camera_rotate);
        imageView.setWriteFlagListener(writeFlagListener);

        cutRectView = (ImageView) findViewById(R.id.iv_cut_rect);
        // getHitRect is only meaningful after layout, so the crop rectangle is handed to the image
        // view in a posted runnable, in the parent's coordinates.
        cutRectView.post(new Runnable() {
            @Override
            public void run() {
                Rect cutRect = new Rect();
                cutRectView.getHitRect(cutRect);
                imageView.setCutRect(cutRect);
            }
        });

        zoomIcon = findViewById(R.id.view_scale);

        cameraLayout = findViewById(R.id.vg_camera_shoot);
        findViewById(R.id.iv_camera_shoot).setOnClickListener(this);

        imageLayout = findViewById(R.id.vg_camera_operation);
        seekBar = (BeautySeekBar) findViewById(R.id.sb_camera_rotate);
        // Only drags by the user rotate the image; the setProgress(0f) calls in selectImage and
        // the edit reset only refresh the label.
        seekBar.setOnSeekBarChangeListener(new BeautySeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(BeautySeekBar seekBar, float progress, boolean fromUser) {
                if (fromUser) {
                    imageView.rotate(progress);
                }
                String tv_value;
                if (progress == 0) {
                    tv_value = "0˚";
                } else {
                    // Rounds to two decimals: 12.345 gives round(1234.5) = 1235, then 1235 / 100 =
                    // 12.35, shown as "12.35˚".
                    float v = Math.round(progress * 100.0f);
                    tv_value = v / 100 + "˚";
                }
                tv_camera_rotate.setText(tv_value);
            }

            @Override
            public void onStartTrackingTouch(BeautySeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(BeautySeekBar seekBar) {
                // Reports an analytics event each time a drag on the rotation bar ends.
                AnalyticsEvents.reportEvent(getContext(), null, 230);
            }
        });
        findViewById(R.id.tv_reset_camera).setOnClickListener(this);
        resetButton = findViewById(R.id.iv_reset_edit);
        resetButton.setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    private void onCameraViewClicked(View view) {
        cameraView.triggerAutoFocus();
    }

    /**
     * Prepares the editor for a new bitmap: the rotation goes back to zero, and the reset button
     * stays disabled until the next write start.
     */
    private void selectImage(Bitmap bitmap, boolean random) {
        cameraView.setBackgroundColor(Color.WHITE);
        seekBar.setProgress(0f);
        imageView.setSourceBitmap(bitmap, random);
        resetButton.setEnabled(false);
    }

    /**
     * Capture mode: shows the album button and shutter area and hides the editor. showImageLayout
     * sets the exact opposite visibilities.
     */
    private void showCameraLayout() {
        albumButton.setVisibility(View.VISIBLE);

        cameraLayout.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        imageLayout.setVisibility(View.GONE);
    }

    private void showImageLayout() {
        albumButton.setVisibility(View.GONE);

        cameraLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        imageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new non-cancelable dialog on each call; closeWaitingDialog dismisses it and clears
     * the field.
     */
    private void startWaitingDialog() {
        waitingDialog = new MessageProgressDialog(this, "", false, true, null, null);
        waitingDialog.setCancelable(false);
        ScreenUtils.setImmersiveWindow(waitingDialog.getWindow());
        waitingDialog.show();
    }

    /**
     * Clearing the field after dismiss makes repeated calls, e.g. from a failure callback and then
     * onDestroy, do nothing.
     */
    private void closeWaitingDialog() {
        if (null == waitingDialog) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        waitingDialog.dismiss();
        waitingDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Immersive mode is reapplied on every resume, including the return from the gallery
        // picker.
        ScreenUtils.setImmersiveWindow(getWindow());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks, and results without data or a URI.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (null == uri) {
                return;
            }
            // Reads the picked image's file path from the media store's DATA column.
            String[] q = new String[] {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, q, null, null, null);
            if (null != cursor) {
                try {
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(cursor.getColumnIndex(q[0]));
                    int[] dimensions = BitmapUtils.getImageSize(imagePath);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    // Keeps the image's aspect ratio at screen width, e.g. a 1080-pixel screen and
                    // a 3000x4000 image give 1080 * 4000 / 3000 = 1440.
                    int height = (int) ((float) width * dimensions[1] / dimensions[0]);
                    Bitmap bitmap = BitmapUtils.decodeSampledScaled(imagePath, width, height);
                    if (null != bitmap) {
                        // Clears the previous edit before loading the gallery bitmap. Any
                        // exception in this block is printed, and the cursor is closed in finally
                        // either way.
                        imageView.reset();
                        selectImage(bitmap, false);
                        showImageLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A second click on the same view id within 1000 ms is dropped, so a fast double tap
        // cannot start two uploads or two pickers.
        if (SystemUtil.isFastClickWithinKey(1000, v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_close_camera:
                finish();
                break;
            case R.id.tv_open_album:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                } else {
                    ToastUtils.showText("没有找到系统相册，无法从相册导入");
                }
                break;
            case R.id.iv_camera_shoot:
                // The captured frame arrives asynchronously in cameraListener, which switches to
                // the editor.
                cameraView.requestPreviewFrame();
                break;
            // Retake: hides the zoom hint, discards the edit, returns to capture mode and restarts
            // the preview.
            case R.id.tv_reset_camera:
                zoomIcon.setVisibility(View.GONE);
                imageView.reset();
                showCameraLayout();
                cameraView.startPreview();
                break;
            // Undo edits only: the rotation and matrix are reset, but the editor stays on the
            // current image.
            case R.id.iv_reset_edit:
                AnalyticsEvents.reportEvent(this, null, 232);
                resetButton.setEnabled(false);
                seekBar.setProgress(0f);
                imageView.reset();
                break;
            // Confirm chain: save the binarized crop into the font's camera chars directory under
            // fontCode, fetch the font directory for its remote small-image path, then queue the
            // upload. The dialog stays up until uploadObserver or mServerUploadInfoListener closes
            // it.
            case R.id.tv_confirm:
                startWaitingDialog();
                imageView.saveBinarizedChar(FontPaths.getCameraCharsDir(fontID + ""), fontCode, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        FontRepository.getInstance().fetchFontDir(fontID + "", new ResultCallback<FontDir>() {
                            @Override
                            public void onSuccess(FontDir data) {
                                UploadTask uploadTask = new UploadTask();
                                uploadTask.setState(1);
                                uploadTask.ownerId = UserSession.getInstance().getUserId();
                                uploadTask.fontId = fontID;
                                final String pageNum = ActivityCameraTakeSinglePic.this.pageNum;
                                uploadTask.localPicDir = FontPaths.getCameraCharsDir(fontID + "");
                                uploadTask.remotePicDir = data.smallImagePath;
                                // The page name is the hex code converted to decimal, e.g. "4E00"
                                // becomes "19968".
                                uploadTask.pageNames.add(Integer.parseInt(fontCode, 16) + "");
                                // Clearing the listener list before adding uploadObserver makes
                                // this activity the only receiver of queue callbacks; processNext
                                // then starts the queued task.
                                UploadTaskQueue.getInstance().getListeners().clear();
                                UploadTaskQueue.getInstance().getListeners().add(uploadObserver);
                                UploadTaskQueue.getInstance().addTask(uploadTask);
                                UploadTaskQueue.getInstance().processNext();
                            }

                            @Override
                            public void onFailure(String reason) {
                                closeWaitingDialog();
                                ToastUtils.showText("上传失败，请重新尝试");
                            }
                        });
                    }

                    @Override
                    public void onFailure(String reason) {
                        ToastUtils.showText("保存图片失败");
                        closeWaitingDialog();
                    }
                });
                break;
        }
    }

    /**
     * The composite is made on first use, so clearDisposable has nothing to clear if no
     * subscription was ever added.
     */
    private void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (null == disposables) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void clearDisposable() {
        if (null != disposables) {
            // CompositeDisposable.clear disposes every held subscription, stopping the zoom hint
            // timer before it can touch destroyed views.
            disposables.clear();
        }
    }

    /**
     * Releases the camera, resets the shared upload queue and disposes pending timers when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeWaitingDialog();
        cameraView.stop();
        UploadTaskQueue.getInstance().reset();
        clearDisposable();
    }
}
