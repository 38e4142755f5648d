/*
 * Lets the user pick an image from the album or take one with the camera, then opens
 * PhotoCutDialog to crop it. openAlbum and openCamera each record a fresh request code and the
 * chosen source before calling startActivityForResult. The listener registered in the constructor
 * routes every activity result to handleActivityResult, which reads that stored state to build the
 * dialog. checkCameraPermissionAndOpen either opens the camera at once or goes through
 * CameraPermissionListener, which calls openCamera back.
 */
package com.dalnezo.makefont.common.photochoose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.base.ISuperView;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.io.File;
import java.util.Random;

public class PhotoChooser {
    private final ISuperView view;
    private final Random random;
    /**
     * Holds only the latest launch's code, so a result carrying an earlier launch's code is
     * ignored.
     */
    private int requestCode;
    /**
     * Chooses whether the result is read from tempImageFile or from the returned Intent's Uri.
     */
    private boolean useCamera;
    private File tempImageFile;
    private final PhotoCutCallback callback;
    private int cutWidth;// 裁剪下来的图片的最终尺寸
    private int cutHeight;// 裁剪下来的图片的最终尺寸

    public PhotoChooser(ISuperView view, PhotoCutCallback callback) {
        this.view = view;
        this.callback = callback;
        this.cutWidth = 500;
        this.cutHeight = 500;
        this.random = new Random();
        // Registered once here, so every result delivered to the view passes through
        // handleActivityResult.
        view.setOnActivityResultListener(this::onActivityResult);
    }

    private int nextRequestCode() {
        // Yields 0 to 9999 and is drawn anew for each launch.
        return random.nextInt(10000);
    }

    private Uri getFileUri(File file) {
        return AppFileProvider.getUriForFile(file);
    }

    private void onActivityResult(FragmentActivity activity, int req, int res, Intent data) {
        handleActivityResult(req, res, data);
    }

    private void handleActivityResult(int req, int res, Intent data) {
        // Stops here when the view is gone, since showing the dialog needs the view's activity.
        if (view.isViewDestroyed()) return;
        if (LogUtil.isDebuggable()) {
            LogUtil.logError(getLogTag(), "onActivityResult...requestCode:" + req + ", current requestCode:" + requestCode + ", result code:" + res);
        }
        // Both checks must pass: the user did not cancel, and the code matches the most recent
        // openAlbum or openCamera call.
        if (res == Activity.RESULT_OK && requestCode == req) {
            PhotoCutDialog dialog = new PhotoCutDialog();
            // The camera writes into tempImageFile through EXTRA_OUTPUT, so its path is used; the
            // album returns the picked image's Uri in data.
            if (useCamera) {
                dialog.setData(tempImageFile.getPath(), cutWidth, cutHeight);
            } else {
                dialog.setData(data.getData(), cutWidth, cutHeight);
            }
            dialog.setListener(callback);
            dialog.show(view.getActivity());
        }
    }

    public void openAlbum() {
        if (view.isViewDestroyed()) return;
        LogUtil.logError(getLogTag(), "openAlbum.........");
        requestCode = nextRequestCode();
        useCamera = false;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        view.getActivity().startActivityForResult(intent, requestCode);
    }

    public void openCamera() {
        if (view.isViewDestroyed()) return;
        requestCode = nextRequestCode();
        useCamera = true;
        // Every capture reuses this one fixed file name, so the old file is deleted first; when
        // there is none, the parent directories are created so the camera has somewhere to write.
        String imagePath = view.getContext().getExternalCacheDir() + "/photo_choose_temp.png";
        tempImageFile = new File(imagePath);
        LogUtil.logError(getLogTag(), "openCamera.........image path:" + tempImageFile.getAbsolutePath());
        if (tempImageFile.exists()) {
            boolean delete = tempImageFile.delete();
            LogUtil.logError(getLogTag(), "delete old image success:" + delete);
        } else {
            File parentFile = tempImageFile.getParentFile();
            if (!parentFile.exists()) {
                boolean mkdirs = parentFile.mkdirs();
                LogUtil.logError(getLogTag(), "create header image dir success:" + mkdirs);
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, the file is shared as a provider Uri, and the camera app needs a read
        // grant on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(tempImageFile));
        view.getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * The default is 500x500. The values are read only when a result arrives, so they must be set
     * before then.
     */
    public void setCutSize(int width, int height) {
        this.cutWidth = width;
        this.cutHeight = height;
    }

    private String getLogTag() {
        return "PhotoChooser";
    }

    /**
     * When CAMERA is already granted, the camera opens directly; otherwise the request result
     * reaches CameraPermissionListener.
     */
    public void checkCameraPermissionAndOpen() {
        String[] permissionArray = {Manifest.permission.CAMERA};
        if (PermissionHelper.isPermissionGranted(permissionArray)) {
            openCamera();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new CameraPermissionListener(this), false, "未打开相应权限", permissionArray);
        }

    }
}
