/*
 * Turns a photo of handwriting into per-character PNG files and hands them to a font upload,
 * reporting progress through a lazily created loading view. The photo is decoded and rotated by
 * its EXIF angle, then compressed and uploaded. Recognition is requested with retries, and each
 * detected text block is cut into characters on its own worker thread while the calling thread
 * waits on a shared lock. Between stages, a dismissed loading view, whether cancelled by the user
 * or closed after an error, stops the pipeline. Cancelling also sets a one-element flag array that
 * is passed to the character upload.
 */
package com.dalnezo.makefont.createrttf.ocr.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.font.personalfont.PersonalFontNativePng;
import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.ocr.PicPreviewActivity;
import com.dalnezo.makefont.createrttf.ocr.fontsync.FontSyncUtil;
import com.dalnezo.makefont.createrttf.ocr.fontsync.OcrTimesManager;
import com.dalnezo.makefont.createrttf.ocr.model.CharacterSplitIni;
import com.dalnezo.makefont.createrttf.ocr.model.ModelOCRResult;
import com.dalnezo.makefont.createrttf.ocr.view.OcrLoadingView;
import com.dalnezo.makefont.model.ToggleBean;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.IoUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Presenter for the picture preview screen; each failure path dismisses the loading view itself,
 * usually with a toast, so callers only see an early return.
 */
public class OcrPreviewPresenter extends BasePresenter<PicPreviewActivity> {
    /**
     * Created on the first updateProgress call; a null view counts as dismissed in
     * isLoadingDismissed.
     */
    private OcrLoadingView loadingView;
    /**
     * Single-element array given to FontSyncUtil.uploadCharacterPics; onLoadingCancel sets its
     * only element to true.
     */
    private boolean[] doneFlags;
    /**
     * Monitor shared by the thread in buildCharacterList, which waits, and the block workers, the
     * last of which notifies.
     */
    private final Object lock = new Object();
    /**
     * Directory for the per-character PNGs; it is emptied at the start of every buildCharacterList
     * run.
     */
    private final String tempDir;

    public OcrPreviewPresenter() {
        // Prefers the external cache directory and falls back to the internal cache when it is
        // null.
        String extCache = AppConfig.getExternalCacheDir();
        if (extCache != null) {
            tempDir = extCache + "/ocr_temp";
        } else {
            tempDir = AppConfig.getCacheDir() + "/ocr_temp";
        }
    }

    /**
     * True only while a loading view exists and has not been dismissed.
     */
    public boolean isLoadingShowing() {
        return !isLoadingDismissed();
    }

    /**
     * 开始识别手写字体图片
     *
     * @param fontName 字库名称
     * @param picPath  图片文件本地路径
     */
    public void startRecognition(String fontName, String picPath) {
        // An empty font name or path returns at once without showing any loading view.
        if (!CharSequenceUtil.isEmpty(fontName) && !CharSequenceUtil.isEmpty(picPath)) {
            LogUtil.e(getTag(), "startRecognition........picPath:" + picPath + ", size：" + new File(picPath).length());
            // This first call creates the loading view; without it isLoadingDismissed would report
            // true and the pipeline would stop after the upload.
            updateProgress(0, 0);
            // BitmapFactory does not apply EXIF orientation, so the angle is read separately and
            // applied by hand.
            int degree = BitmapUtils.getExifRotation(picPath);
            Bitmap picBitmap = BitmapFactory.decodeFile(picPath);
            // An undecodable file only closes the loading view, with no toast.
            if (picBitmap == null) {
                dismissLoadingView();
                return;
            }
            if (degree != 0) {
                LogUtil.e(getTag(), "startRecognition.......检测到图片需要旋转" + degree + "度");
                Bitmap bitmap = BitmapUtils.rotateBitmap(picBitmap, degree);
                // The unrotated original is recycled once the rotated copy exists, so only one
                // full-size bitmap stays referenced.
                picBitmap.recycle();
                picBitmap = bitmap;
            }
            updateProgress(0, 10);
            //上传OCR高清大图
            String fileUrl = this.uploadBigPic(fontName, picBitmap, 50);
            //上传图片到OSS失败，直接退出
            if (fileUrl == null || this.isLoadingDismissed()) {
                return;
            }
            updateProgress(1, 25);
            //请求接口，识别图片
            CommonResponse<ModelOCRResult> response = requestRecognition(fontName, fileUrl, 3);
            if (response == null || this.isLoadingDismissed()) {
                return;
            }
            updateProgress(2, 50);
            // Blocks until every block worker has finished; progress moves from 50 to 75
            // meanwhile.
            CharacterSplitIni ini = buildCharacterList(picBitmap, (ModelOCRResult) response.data);
            //页面已销毁或加载已关闭时，退出执行
            if (isViewDestroyed() || this.isLoadingDismissed()) {
                return;
            }
            updateProgress(3, 75);
            // Items without a file were already removed, so an empty list here means no character
            // image was produced.
            if (ini != null && ini.characters != null && !ini.characters.isEmpty()) {
                // A fresh flag for each run, so a cancel from an earlier run does not carry over.
                doneFlags = new boolean[]{false};
                // The upload reports back through onSplitResult, which decides between the 100
                // percent state and the failure toast.
                FontSyncUtil.uploadCharacterPics(fontName, ini, doneFlags, (success, message) -> onSplitResult(response, fontName, picPath, success, message));
            } else {
                dismissLoadingView();
                ToastUtils.showText("未检测到文字，请重新拍摄");
            }
        }
    }

    public void startRecognitionAsync(String fontName, String picPath) {
        // Hands the presenter and both arguments to an OcrPreviewBinding run on a worker thread.
        QsThreadPollHelper.runOnWorkThread(new OcrPreviewBinding(this, fontName, picPath));
    }

    private void dismissLoadingView() {
        if (loadingView != null)
            loadingView.dismiss();
    }

    private void removeInvalidCharacters(CharacterSplitIni ini) {
        // Iterates over an array copy so that removing from ini.characters does not disturb the
        // loop.
        CharacterSplitIni.CharacterSplitItem[] array = ini.characters.toArray(new CharacterSplitIni.CharacterSplitItem[0]);
        for (CharacterSplitIni.CharacterSplitItem item : array) {
            // An empty path marks a character whose block was skipped or failed, or whose
            // adaptive-threshold step did not return 1.
            if (CharSequenceUtil.isEmpty(item.filePath)) {
                ini.characters.remove(item);
            }
        }
    }

    private boolean isLoadingDismissed() {
        return loadingView == null || loadingView.isDismissed();
    }

    /**
     * Runs on a worker thread for one block; it fills only the items in subList, which are shared
     * with ini.characters.
     */
    private void processBlock(ModelOCRResult.TextDetectionInfo item, Bitmap picBitmap, ArrayList<CharacterSplitIni.CharacterSplitItem> subList, AtomicInteger counter, List<ModelOCRResult.TextDetectionInfo> textDetections) {
        try {
            //加载已被关闭时，退出
            if (!isLoadingDismissed()) {
                splitAndSaveCharacters(item, picBitmap, subList);
            }
        } catch (Throwable e) {
            LogUtil.d(getTag(), e);
        } finally {
            // Counting in finally makes every block count, even a skipped or failed one, so the
            // waiting thread is always notified once the last block ends.
            if (counter.addAndGet(1) == textDetections.size()) {
                notifyWaiters();
            }
            //更新切分进度，文字切分进度范围50---75
            if (!isViewDestroyed())
                updateProgress(2, 50 + (int) (25F * (float) counter.get() / textDetections.size()));
        }
    }

    /**
     * Any cancel sets the upload flag; key 100 also finishes the activity.
     */
    private void onLoadingCancel(int key) {
        if (doneFlags != null) {
            doneFlags[0] = true;
        }
        if (key == 100) {
            getView().activityFinish();
        }
    }

    /**
     * On success the OCR counts from the recognition response are applied, progress is set to 100,
     * a ToggleBean is posted and the local photo is deleted. On failure the photo is kept and the
     * request id is recorded for the font.
     */
    private void onSplitResult(CommonResponse<ModelOCRResult> response, String fontName, String path, boolean success, String message) {
        if (success) {
            OcrTimesManager.getInstance().applyTimes(response.data.ocrRemainingCount, response.data.ocrAmountCount, response.data.ocrFreeIsOver);
            updateProgress(4, 100);
            EventHelper.eventPost(new ToggleBean(fontName, true));
            new File(path).delete();
        } else {
            OcrTimesManager.getInstance().recordUsage(fontName, response.data.RequestId);
            dismissLoadingView();
            ToastUtils.showText("切分结果提交失败，请重试");
        }
    }

    /**
     * 生成字符串列表，包含识别结果和文字小图文件
     *
     * @param picBitmap        识别的原图
     * @param textDetectionRes OCR识别结果
     * @return 切割好的文字列表, 生成失败返回Null
     */
    private CharacterSplitIni buildCharacterList(Bitmap picBitmap, ModelOCRResult textDetectionRes) {
        // A null result or a destroyed view gives null, which the caller treats as no characters
        // unless the view is gone.
        if (textDetectionRes == null || isViewDestroyed()) {
            return null;
        }
        //清空临时目录
        prepareTempDir();
        List<ModelOCRResult.TextDetectionInfo> textDetections = textDetectionRes.TextDetections;
        // Items are added in block and word order before any worker starts, so the list order does
        // not depend on which worker finishes first.
        CharacterSplitIni ini = new CharacterSplitIni();
        ini.characters = new ArrayList<>();
        AtomicInteger counter = new AtomicInteger();
        for (ModelOCRResult.TextDetectionInfo item : textDetections) {
            // One item is created for each word polygon; the block's Confidence is copied to each
            // of them.
            final int wordCount = item.WordPolygon.size();
            final ArrayList<CharacterSplitIni.CharacterSplitItem> subList = new ArrayList<>(wordCount);
            for (int i = 0; i < wordCount; i++) {
                CharacterSplitIni.CharacterSplitItem characterItem = new CharacterSplitIni.CharacterSplitItem();
                characterItem.character = item.WordPolygon.get(i).text;
                characterItem.confidence = item.Confidence;
                subList.add(characterItem);
                ini.characters.add(characterItem);
            }
            // One task per block; all tasks draw from the same source bitmap.
            QsThreadPollHelper.runOnWorkThread(() -> processBlock(item, picBitmap, subList, counter, textDetections));
        }
        // Waits only while some blocks are unfinished. An empty detection list never waits and
        // gives an empty list. The check and the wait hold the lock together, so the last block's
        // notify cannot fall between them.
        synchronized (lock) {
            if (textDetections.size() > 0 && counter.get() != textDetections.size()) {
                waitForBlocks();
            }
        }
        // Drops characters that never received a file path.
        removeInvalidCharacters(ini);
        return ini;
    }

    private void notifyWaiters() {
        try {
            synchronized (lock) {
                // notifyAll wakes the thread waiting in waitForBlocks; the caller's lock check
                // makes a notify before the wait harmless.
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void waitForBlocks() {
        try {
            //等待切分任务执行完毕
            synchronized (lock) {
                // Called while buildCharacterList already holds the lock, which Java monitors
                // allow; wait releases it so workers can notify.
                lock.wait();
            }
        } catch (Exception e) {
            // An interrupt is printed and swallowed, and the caller then goes on with whatever
            // items are filled.
            e.printStackTrace();
        }
    }

    /**
     * 请求服务器，识别字库图片，文字区域
     *
     * @param fontName  字库名称
     * @param fileUrl   OSS上大图文件路径
     * @param retryTime 剩余重试次数
     * @return 识别结果，失败返回Null
     */
    private CommonResponse<ModelOCRResult> requestRecognition(String fontName, String fileUrl, int retryTime) {
        FontApi api = createApi(FontApi.class);
        CommonResponse<ModelOCRResult> response = executeRequest(api.ocrFontImage(fontName, fileUrl, true));
        // A null response counts as a network failure and is not retried.
        if (response == null) {
            dismissLoadingView();
            ToastUtils.showText("网络异常，请重试");
            return null;
        } else if (response.code == 529) {
            dismissLoadingView();
            //免费使用的OCR次数已用完
            getView().needPayTimes(true);
            return null;
        } else if (response.code != 533 && response.data != null && response.data.isRecognizeSuccess()) {
            if (!response.data.checkData()) {
                ToastUtils.showText("未识别到文字");
                dismissLoadingView();
                return null;
            }
            return response;
        }
        // Every other outcome, including code 533, is retried recursively while budget remains;
        // the debug log gives the reason.
        if (retryTime > 0) {
            if (LogUtil.isDebuggable()) {
                String msg = "";
                if (response.code == 533) {
                    msg = "OSS文件不存在";
                } else {
                    msg = response.data == null ? "data为空" : response.data.code;
                }
                LogUtil.e(getTag(), "recognizedImage.......识别失败(" + msg + ")，重新发起识别，剩余重试次数：" + (retryTime - 1));
            }
            return requestRecognition(fontName, fileUrl, retryTime - 1);
        }
        dismissLoadingView();
        ToastUtils.showText("识别失败，请重试");
        return null;
    }

    /**
     * 将矩形区域转换为四角坐标点
     */
    private void rectToPoints(RectF mapped, float[] pts) {
        // Corners are filled in the order top-left, top-right, bottom-right, bottom-left as x, y
        // pairs.
        pts[6] = pts[0] = mapped.left;
        pts[3] = pts[1] = mapped.top;
        pts[4] = pts[2] = mapped.right;
        pts[7] = pts[5] = mapped.bottom;
    }

    /**
     * 将切出来的一个字符的图片保存到磁盘上
     *
     * @param singleWord  文字小图对象
     * @param dstCanvas   文字小图输出的画布
     * @param outputPic   文字小图输出的Bitmap
     * @param boundInfo   边界信息
     * @return 生成的文件路径
     */
    private String saveWordBitmap(Bitmap singleWord, Canvas dstCanvas, Bitmap outputPic, ModelOCRResult.WordPolygonInfo boundInfo) throws FileNotFoundException {
        RectF innerBounds = new RectF();
        //去除文字图的白色边界后的实际文字矩形框大小
        BitmapUtils.findTrimBounds(singleWord, innerBounds, -1);
        Matrix drawMatrix = new Matrix();
        // A blank crop with no content produces a plain white image.
        if (innerBounds.width() <= 0 || innerBounds.height() <= 0) {
            dstCanvas.drawColor(Color.WHITE);
        } else {
            float srcWidth = outputPic.getWidth() * 1.0F;
            float srcHeight = outputPic.getHeight() * 1.0F;
            // Width scales by the trimmed width but height by the full crop height, so line height
            // sets the vertical fit. With a 500 by 500 output, an inner width of 100 and a height
            // of 250, scaleX is 5, scaleY is 2, and 2 is used.
            float scaleX = srcWidth / innerBounds.width();
            float scaleY = srcHeight / singleWord.getHeight();
            float scale = Math.min(scaleX, scaleY);
            float centerX, centerY;
            //按文字内容居中时，取小图去除白色边缘后的中心点
            if (boundInfo.shouldTextureCenter()) {
                centerX = innerBounds.centerX();
                centerY = innerBounds.centerY();
                //否则取原图的中心点
            } else {
                centerX = singleWord.getWidth() / 2F;
                centerY = singleWord.getHeight() / 2F;
            }
            //缩放后居中绘制
            drawMatrix.reset();
            drawMatrix.postScale(scale, scale, centerX, centerY);
            // Scaling keeps the chosen centre fixed, and the translation then moves it to the
            // output centre; for example a centre of (60, 125) ends at (250, 250).
            drawMatrix.postTranslate(srcWidth / 2 - centerX, srcHeight / 2 - centerY);
            // The output bitmap is reused for every character in the block, so it is cleared
            // before each draw.
            dstCanvas.drawColor(Color.WHITE);
            dstCanvas.drawBitmap(singleWord, drawMatrix, null);
        }
        // Names come from System.nanoTime, which keeps files written one after another in the same
        // directory apart.
        String fileName = String.valueOf(System.nanoTime());
        String outPath = tempDir + "/" + fileName + ".png";
        OutputStream os = new FileOutputStream(outPath);
        outputPic.compress(Bitmap.CompressFormat.PNG, 100, os);
        IoUtils.close(os);
        return outPath;
    }

    private void prepareTempDir() {
        File dir = new File(tempDir);
        if (dir.exists()) {
            // An existing directory is emptied; otherwise it is created with its parents.
            FileUtils.deleteFiles(dir, false);
        } else {
            dir.mkdirs();
        }
    }

    /**
     * Step indexes run from 0 to 4 and progress from 0 to 100; the first call also binds the
     * cancel callback.
     */
    private void updateProgress(int stepIndex, int progress) {
        if (loadingView == null) {
            loadingView = new OcrLoadingView(getActivity());
            loadingView.setAutoDismiss(true);
            loadingView.bind(getActivity(), this::onLoadingCancel);
        }
        loadingView.setState(stepIndex, progress);
    }

    /**
     * 压缩大图并上传到OSS
     *
     * @param fontName     字库名
     * @param bitmap       大图
     * @param quality200kb JPEG压缩质量
     * @return OSS上大图文件路径，失败返回Null
     */
    private String uploadBigPic(String fontName, Bitmap bitmap, int quality200kb) {
        try {
            ByteArrayOutputStream bigOS = new ByteArrayOutputStream();
            // The whole JPEG is held in memory and uploaded as bytes under the font name with a
            // millisecond timestamp.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality200kb, bigOS);
            byte[] buffer = bigOS.toByteArray();
            String bigPicName = fontName + "/bigPic/" + System.currentTimeMillis() + ".jpg";
            String fileUrl = OssHelper.uploadBytesToDefaultPath("/ocrFont", bigPicName, buffer);
            // Debug builds also write the same JPEG to the DCIM folder; an error there also takes
            // the catch path.
            if (LogUtil.isDebuggable()) {
                String name = "OCR识别_" + quality200kb + "%质量.jpg";
                OutputStream dcimStream = new FileOutputStream(new File(AppConfig.getDCIMPath(), name));
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality200kb, dcimStream);
                IoUtils.close(dcimStream);
            }
            return fileUrl;
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingView();
            ToastUtils.showText("图片上传失败，请重试");
        }
        return null;
    }

    /**
     * 切分识别到的文字，并保存成小图
     *
     * @param detectionInfo 单个检测到的块的信息
     * @param picBitmap     拍摄的原图
     * @param subList       当前块经过切分后得到的字符对象信息
     */
    private void splitAndSaveCharacters(ModelOCRResult.TextDetectionInfo detectionInfo, Bitmap picBitmap, ArrayList<CharacterSplitIni.CharacterSplitItem> subList) throws FileNotFoundException {
        Matrix charMatrix = new Matrix();
        float[] sSrc_point = new float[8];
        float[] sDst_point = new float[8];
        RectF dstBlockRect = new RectF();
        final int wordCount = subList.size();
        //映射到原图中的文字块的坐标点
        detectionInfo.mapBlockRect(dstBlockRect);
        //原图中的文字块矩形框，转换成四角坐标点的形式
        detectionInfo.getBlockPoints(sSrc_point);
        //目标图中的文字块矩形框，转换成四角坐标点的形式
        rectToPoints(dstBlockRect, sDst_point);
        //将带文字的文字块进行形变，变成目标矩形
        Bitmap dstBlockBitmap = Bitmap.createBitmap((int) dstBlockRect.width(), (int) dstBlockRect.height(), Bitmap.Config.ARGB_8888);
        Canvas dstCanvas = new Canvas(dstBlockBitmap);
        charMatrix.reset();
        // Four point pairs define a perspective mapping, so a tilted or skewed block is
        // straightened into the target rectangle.
        charMatrix.setPolyToPoly(sSrc_point, 0, sDst_point, 0, 4);
        dstCanvas.drawBitmap(picBitmap, charMatrix, null);
        int blockWidth = dstBlockBitmap.getWidth();
        int blockHeight = dstBlockBitmap.getHeight();
        // The straightened block's pixels are passed to the native routine, which judges each
        // split line.
        int[] pixels = new int[blockWidth * blockHeight];
        dstBlockBitmap.getPixels(pixels, 0, blockWidth, 0, 0, blockWidth, blockHeight);
        //切分文字块
        int[] splitX = detectionInfo.getSplitXInLine();
        int[] splitState = PersonalFontNativePng.correctWordSplitLine(pixels, blockWidth, splitX);
        String outFilePath;

        // One 500 by 500 output bitmap and canvas are shared by all characters of this block.
        Bitmap singleWord = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas dstCanvas16 = new Canvas(singleWord);
        List<ModelOCRResult.WordPolygonInfo> wordPolygon = detectionInfo.WordPolygon;
        // A lone character is saved from the whole block without a split, binarization or adaptive
        // threshold.
        if (wordCount == 1) {
            ModelOCRResult.WordPolygonInfo boundInfo16 = wordPolygon.get(0);
            CharacterSplitIni.CharacterSplitItem characterItem = subList.get(0);
            dstBlockBitmap.setPixels(pixels, 0, blockWidth, 0, 0, blockWidth, blockHeight);
            outFilePath = saveWordBitmap(dstBlockBitmap, dstCanvas16, singleWord, boundInfo16);
            //保存到单元格对象中
            characterItem.filePath = outFilePath;
            //单个文字视为完美切割
            characterItem.state = 1;
        } else {
            for (int i = 0; i < wordCount; i++) {
                ModelOCRResult.WordPolygonInfo boundInfo16 = wordPolygon.get(i);
                final int startX, endX;
                if (i == 0) {
                    startX = 0;
                } else {
                    startX = splitX[i - 1];
                }
                if (i == wordCount - 1) {
                    endX = blockWidth;
                } else {
                    endX = splitX[i];
                }
                int wordWidth = endX - startX;
                int wordHeight = dstBlockBitmap.getHeight();
                //将单个文字裁剪出来
                Bitmap trimTarget = Bitmap.createBitmap(wordWidth, wordHeight, Bitmap.Config.ARGB_8888);
                // Drawing at negative startX copies only that column range into the crop.
                new Canvas(trimTarget).drawBitmap(dstBlockBitmap, -startX, 0, null);
                //获取裁剪文字后的像素，进行二值化处理
                int[] charPixels = new int[wordWidth * wordHeight];
                trimTarget.getPixels(charPixels, 0, wordWidth, 0, 0, wordWidth, wordHeight);
                // Binarizes the crop's pixels in place before they are written back.
                PersonalFontNativePng.binaryBitmapHighQuality(charPixels, wordWidth);
                trimTarget.setPixels(charPixels, 0, wordWidth, 0, 0, wordWidth, wordHeight);
                CharacterSplitIni.CharacterSplitItem characterItem = subList.get(i);
                outFilePath = saveWordBitmap(trimTarget, dstCanvas16, singleWord, boundInfo16);
                // The thresholded copy sits next to the saved file with an "_8" suffix.
                String charBoldPath = outFilePath.substring(0, outFilePath.lastIndexOf('.')) + "_8.png";
                // The path is set only when the native threshold returns 1; otherwise it stays
                // empty and the item is removed later.
                if (PersonalFontNativePng.PNGFileAdaptiveThreshold(outFilePath, charBoldPath) == 1) {
                    characterItem.filePath = charBoldPath;
                }
                //如果是第一个文字，则切割状态等于它后面第一条切分线的状态
                if (i == 0) {
                    characterItem.state = splitState[i];
                    //如果是最后一个文字，则切割状态等于前面一条切分线的状态
                } else if (i == wordCount - 1) {
                    characterItem.state = splitState[i - 1];
                    //如果是中间的其它文字，则两侧切分线全都完美切割时，才被视为完美切割
                } else {
                    // With 0 or 1 states, a middle character is 1 only when the lines on both of
                    // its sides are 1; for example 1 & 0 gives 0.
                    characterItem.state = splitState[i] & splitState[i - 1];
                }
            }
        }
    }

}
