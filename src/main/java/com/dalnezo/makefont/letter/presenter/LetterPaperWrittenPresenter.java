/*
 * Drives the letter-writing screen. loadPaper runs PaperLoadRunnable on the HTTP thread, and that
 * run ends in processData with the paper bitmap and its config file. processData scales the config
 * rectangle to the screen width and posts bitmap and rectangle to the activity. saveWrittenBitmap
 * writes the finished letter as a PNG into the Camera folder under the DCIM path on a work thread,
 * then asks the media scanner to index it.
 */
package com.dalnezo.makefont.letter.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;
import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.letter.LetterPaperWrittenActivity;
import com.dalnezo.makefont.letter.model.LetterPaperINIInfo;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class LetterPaperWrittenPresenter extends BasePresenter<LetterPaperWrittenActivity> {
    /**
     * 加载信纸图片和配置信息
     */
    public void loadPaper(String paperId) {
        runOnHttpThread(new PaperLoadRunnable(this, paperId));
    }

    /**
     * Runs off the main thread, called from PaperLoadRunnable or from IniParseRunnable.
     */
    final void processData(final Bitmap bitmap, final LetterPaperINIInfo info, File iniFile) {
        try {
            int width = bitmap.getWidth();
            int screenWidth = MainApplication.getInstance2().getScreenWidth();
            // Maps bitmap pixels to screen pixels. A 1080-pixel screen and a 720-pixel-wide bitmap
            // give a scale of 1.5, so a config left of 40 becomes 60.
            float scale = screenWidth / (float) width;

            FileReader reader = new FileReader(iniFile);
            LetterPaperINIInfo paperINIInfo;
            try {
                // The file is read into a new object, and only its four edges are copied, scaled,
                // into info. info therefore keeps its own paperId and URL, while paperINIInfo
                // keeps the unscaled values used in the log.
                paperINIInfo = new Gson().fromJson(reader, LetterPaperINIInfo.class);
            } finally {
                reader.close();
            }
            info.left = paperINIInfo.left * scale;
            info.top = paperINIInfo.top * scale;
            info.right = paperINIInfo.right * scale;
            info.bottom = paperINIInfo.bottom * scale;
            LogUtil.logError(getTag(), "processData....bitmap size:(" + bitmap.getWidth() + "," + bitmap.getHeight() + "), ini config:" +
                    paperINIInfo.toString());
            LogUtil.logError(getTag(), "scale:" + scale + ", scaled EditText size:" + info.toString());

            // The view update is posted, and it is skipped if the view is gone by the time it
            // runs.
            postIfViewAlive(new SafeRunnable() {
                @Override
                protected void safeRun() {
                    getView().processBitmap(bitmap, info);
                }
            });
        } catch (Exception e) {
            getView().showErrorView();
            e.printStackTrace();
        }
    }

    public void saveWrittenBitmap(final Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getWidth() > 0) {
            getView().loading();
            // The loading indicator is shown first; encoding and writing the file then happen off
            // the calling thread.
            runOnWorkThread(new SafeRunnable() {
                @Override
                protected void safeRun() {
                    saveBitmap(bitmap);
                }
            });
        } else {
            ToastUtils.showText("图片异常");
        }
    }

    private void saveBitmap(final Bitmap bitmap) {
        // 首先保存图片
        String dateSeconds = System.nanoTime() + ".png";
        File dir = ensureCameraDir();
        File file = new File(dir, dateSeconds);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // A false result from compress is turned into an IOException so that the catch below
            // deletes the partial file.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not writing succeeded. notifyMediaScan returns early when the file no
        // longer exists, and loadingClose is still called.
        notifyMediaScan(file);
        getView().loadingClose();
    }

    private void notifyMediaScan(File file) {
        // Without a file or a context there is no broadcast and no success toast.
        if (!file.exists() || getContext() == null) {
            return;
        }
        // 最后通知图库更新
        Uri uri = Uri.parse("file://" + file.getPath());
        LogUtil.logError(getTag(), "sendBroadcastIfSuccess save bitmap:" + uri.toString());
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        // The success toast appears only after the file check passes and the broadcast is sent.
        ToastUtils.showText("保存成功");
    }

    /**
     * 确保相机目录存在
     *
     * @return path
     */
    private File ensureCameraDir() {
        // The Camera folder sits under the DCIM path. mkdirs also creates missing parent folders,
        // and its result is only logged.
        File dir = new File(AppConfig.getDCIMPath(), "Camera");
        if (!dir.exists()) {
            boolean result = dir.mkdirs();
            LogUtil.logError(getTag(), "storeNetworkFile...create photo dir:" + result);
        }
        return dir;
    }
}
