/*
 * Shows a photo chosen for OCR, lets the user retake it with the camera, and submits it for
 * recognition for fontId. The remaining count is read from OcrTimesManager when the view is built,
 * refreshed on every resume, and updated through OcrCountEvent into updateCounts. Submitting runs
 * beforeOcr_QsThread_0 on the HTTP thread pool. With no times data it shows a network error toast;
 * with zero or fewer times left it posts the pay dialog that leads to OcrTimesPayActivity;
 * otherwise the presenter starts recognition. A camera capture writes into a temp file whose path
 * is kept across state saving, so onActivityResult can load it.
 */
package com.dalnezo.makefont.createrttf.ocr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivity;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.ocr.fontsync.OcrTimesManager;
import com.dalnezo.makefont.createrttf.ocr.presenter.OcrPreviewPresenter;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.ItemHeaderBinding;
import com.dalnezo.makefont.javaBean.ModelUserOcrTimes;
import com.dalnezo.makefont.model.OcrCountEvent;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.ClickEventCode;
import com.dalnezo.makefont.util.EventTracker;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;

/**
 * ocr识别-图片预览界面
 */
public class PicPreviewActivity extends BaseActivity<OcrPreviewPresenter> {
    /**
     * Font id from the bk_font_id extra. It is passed to the presenter for recognition and is
     * package-private so GoPayListener can read it.
     */
    String fontId;
    public static final String BK_FONT_NAME = "bk_font_name";
    public static final String BK_FONT_ID = "bk_font_id";
    /**
     * Extra key for the local image path. initData closes the screen if the path is empty or the
     * file does not exist.
     */
    public static final String BK_PIC_PATH = "pic_path";
    private ItemHeaderBinding binding;
    /**
     * Current image path. It starts from the extra and is replaced by the camera file after a
     * successful capture, so later submits send the newest photo.
     */
    private String picPath;
    private static final int REQUEST_CODE_PHOTO_CAPTURE = 111;
    /**
     * Target file handed to the camera app. It is saved and restored across recreation because the
     * activity can be destroyed while the camera is in front.
     */
    private File cameraPicFileTemp;
    private static final String STATE_CAMERA_PIC_FILE = "state_camera_pic_file";
    @Override
    public void bindBundleByQsPlugin(Bundle savedBundle) {
        super.bindBundleByQsPlugin(savedBundle);
        if (savedBundle == null) return;
        fontId = ViewBindHelper.getString(savedBundle, BK_FONT_ID); // 字库ID
        picPath = ViewBindHelper.getString(savedBundle, BK_PIC_PATH); // 本地图片路径
    }

    @Override
    public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new OcrCountEventHandler(this, OcrCountEvent.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (CharSequenceUtil.isEmpty(picPath)) {
            // 图片为空关闭页面
            finish();
            return;
        }
        File file = new File(picPath);
        if (!file.exists()) {
            // 图片不存在关闭页面
            finish();
            return;
        }

        // 设置图片view尺寸
        resetImageViewSize();
        // Memory and disk caches are both skipped, so the picture is decoded from the file each
        // time it is shown.
        ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
        builder.load(new File(picPath));
        builder.setUsePlaceholder(false);
        builder.skipMemoryCache();
        builder.skipDiskCache();
        builder.into(binding.ivLeft);
    }

    /**
     * 设置图片view尺寸
     */
    private void resetImageViewSize() {
        // Sizes the view to the screen width minus width_40 and keeps the image's aspect ratio.
        // For example, a 3000x4000 photo on a 1080 px screen with a 40 px margin gives width 1040
        // and height 4000*1040/3000 = 1386.
        try {
            //构造一个解析配置参数对象
            BitmapFactory.Options options = new BitmapFactory.Options();
            //不去真的解析图片，只是获取图片的宽高
            options.inJustDecodeBounds = true;
            //此时还没有生成Bitmap对象
            BitmapFactory.decodeFile(picPath, options);
            int width = MainApplication.getInstance2().getScreenWidth() - (int) getResources().getDimension(R.dimen.width_40);
            // Multiplying before dividing keeps integer truncation to the last step.
            int height = options.outHeight * width / options.outWidth;
            binding.ivLeft.getLayoutParams().height = height;
            binding.ivLeft.getLayoutParams().width = width;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup root) {
        FontInfoBinding actionbarBinding = createDefaultActionbar(inflater, root);
        actionbarBinding.setSubtitle("照片提交");
        return actionbarBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup root) {
        binding = (ItemHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.activity_ocr_pic_preview, root, false);
        binding.setPresenter(this);
        // getCounts is read as {remaining, total}, matching updateCounts(count, maxValue) and the
        // (remaining, times) order in onEvent. Later changes arrive through onEvent.
        int[] times = OcrTimesManager.getInstance().getCounts();
        boolean freeOver = OcrTimesManager.getInstance().isFreeOver();
        updateCounts(times[0], times[1], freeOver);
        return binding.getRoot();
    }

    /**
     * 更新剩余次数展示
     */
    private void updateCounts(int count, int maxValue, boolean isOverFreeTime) {
        // Before the free quota is over, a total of 0 is shown as 3; for example, (count 0, max 0,
        // not over) reads as 3 free chances with 0 left. Once the quota is over, the real total is
        // shown and the text gets the larger width_100 left margin.
        if (!isOverFreeTime && maxValue == 0) {
            maxValue = 3;
        }
        binding.tvTitle.setText(isOverFreeTime ? String.format("您有%s次识别机会\n剩余%s次", maxValue, count) :
                String.format("您有%s次免费识别机会\n剩余%s次", maxValue, count));
        if (isOverFreeTime) {
            ((ConstraintLayout.LayoutParams) (binding.tvTitle.getLayoutParams())).leftMargin = (int) getResources().getDimension(R.dimen.width_100);
        }
    }

    /**
     * 识别次数变动事件
     */
    public void onEvent(OcrCountEvent event) {
        updateCounts(event.remaining, event.times, event.freeOver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only while the presenter's loading is showing; every other case goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getPresenter().isLoadingShowing()) {
            return true;// 加载过程中，不允许退出
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        OcrTimesManager.getInstance().refreshAsync(); // 刷新最新的次数信息
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Taking a photo checks permission twice: first through PermissionDialogHelper's request,
        // then again in startCameraTake through PermissionHelper before launching.
        if (v == binding.tvSubtitle) {
            //拍照
            PermissionDialogHelper.requestPermission(this, "请授予拍照权限", "需要通过拍照获取图像", new PermissionDialogHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        startCameraTake();
                    }
                }
            }, Manifest.permission.CAMERA);
        } else if (v == binding.tvAction) {
            // 开始识别
            EventTracker.trackEvent(ClickEventCode.识别_提交);
            beforeOcr();
        }
    }

    /**
     * 检测是否允许进行ocr操作，并判断是否需要付费
     */
    private void beforeOcr() {
        // The check runs through runOnHttpThread via BeforeOcrRunnable. The dialog step is handed
        // back through QsThreadPollHelper.post in needPayTimes.
        QsThreadPollHelper.runOnHttpThread(new BeforeOcrRunnable(this));
    }

    /**
     * Loading is shown only around getTimes and closed before branching. A null result means the
     * fetch failed. A remaining count of 0 or below asks for payment, with ocrFreeIsOver == 1
     * choosing the paid-over wording. A positive count starts recognition with the current fontId
     * and picPath.
     */
    public void beforeOcr_QsThread_0() {
        loading(false);
        ModelUserOcrTimes times = OcrTimesManager.getInstance().getTimes();
        loadingClose();
        if (times == null) {
            // null 服务器异常、网络异常
            ToastUtils.showResId(R.string.network_bad);
        } else if (times.ocrRemainingCount <= 0) {
            // 次数不足
            needPayTimes(times.ocrFreeIsOver == 1);
        } else {
            // 次数足够
            getPresenter().startRecognitionAsync(fontId, picPath);
        }
    }

    /**
     * 次数不足，提示费用支付
     */
    public void needPayTimes(boolean overFree) {
        QsThreadPollHelper.post(new NeedPayTimesRunnable(this, overFree));
    }

    /**
     * Builds a one-button dialog whose message differs only in whether it says the free times or
     * all times are used up. 去支付 opens OcrTimesPayActivity via GoPayListener without waiting for a
     * result, so the counts here update only through the onResume refresh and OcrCountEvent.
     */
    public void needPayTimes_QsThread_1(boolean overFree) {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("提示").setMessage(overFree ? "呃，次数已用完，支付1元再来3次吧\n提交字稿越多，造字效果越好哒" : "呃，免费次数已用完，支付1元再来3次吧\n提交字稿越多，造字效果越好哒")
                .setPositiveButton(0, "去支付")
                .setOnClickListener(new GoPayListener(this));
        dialog.show(this);
    }

    /**
     * 点击检查权限，请求相机权限
     */
    public void startCameraTake() {
        // Launches the camera at once when CAMERA is already granted. Otherwise it requests the
        // permission, and CameraPermissionListener launches the camera only on a grant.
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (PermissionHelper.isPermissionGranted(permissions)) {
            startCameraTake_QsPermission_0();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new CameraPermissionListener(this), false, "未打开相应权限", permissions);
        }
    }

    /**
     * 权限通过后启动相机拍照
     */
    public void startCameraTake_QsPermission_0() {
        // Creates a jpeg in the external cache dir, creating the folder if needed, and exposes it
        // through a FileProvider URI. The camera app has to write to that URI, and portrait
        // orientation is requested for the capture.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//action is capture
        // The millisecond prefix gives each capture a new file name, so a retake does not
        // overwrite the previous file.
        this.cameraPicFileTemp = new File(AppConfig.getExternalCacheDir(), System.currentTimeMillis() + "ocr.jpeg");
        if (!this.cameraPicFileTemp.getParentFile().exists()) {
            this.cameraPicFileTemp.getParentFile().mkdirs();
        }
        Uri uri = AppFileProvider.getUriForFile(takePictureIntent, cameraPicFileTemp);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        PackageManager pm = PicPreviewActivity.this.getActivity().getPackageManager();
        // Read and write access is granted to each package that can handle the capture intent,
        // since the app that will take it is not known here. Without the grant, the camera app
        // cannot write to the URI.
        for (ResolveInfo o : pm.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
            String cameraPackageName = o.activityInfo.packageName;
            LogUtil.logError(initTag(), "授权：" + cameraPackageName);
            PicPreviewActivity.this.getActivity().grantUriPermission(cameraPackageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivityForResult(takePictureIntent, REQUEST_CODE_PHOTO_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved only when a file is set. onRestoreInstanceState rebuilds the File from
        // it, so onActivityResult can still find the photo after recreation.
        if (cameraPicFileTemp != null) {
            outState.putString(STATE_CAMERA_PIC_FILE, cameraPicFileTemp.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString(STATE_CAMERA_PIC_FILE);
        if (path != null) {
            cameraPicFileTemp = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, such as a cancel, leaves the current picture unchanged. An OK result
        // whose file is missing shows 图片获取失败 instead.
        if (requestCode == REQUEST_CODE_PHOTO_CAPTURE && resultCode == RESULT_OK) {
            if (cameraPicFileTemp != null && cameraPicFileTemp.exists()) {
                LogUtil.logError("test", "相机拍照图片：" + cameraPicFileTemp.getAbsolutePath());
                // The new photo replaces picPath, so the next submit recognizes it. The view is
                // then resized and reloaded the same way as in initData.
                picPath = cameraPicFileTemp.getAbsolutePath();
                // 设置图片view尺寸
                resetImageViewSize();
                ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
                builder.load(new File(picPath));
                builder.setUsePlaceholder(false);
                builder.skipMemoryCache();
                builder.skipDiskCache();
                builder.into(binding.ivLeft);
            } else {
                ToastUtils.showText("图片获取失败");
            }
        }
    }

    @Override
    public Object createPresenter() {
        // The presenter is attached to this activity before it is returned. onKeyDown and
        // beforeOcr_QsThread_0 reach it through getPresenter.
        OcrPreviewPresenter mPresenter = new OcrPreviewPresenter();
        mPresenter.attachView(this);
        return mPresenter;
    }
}
