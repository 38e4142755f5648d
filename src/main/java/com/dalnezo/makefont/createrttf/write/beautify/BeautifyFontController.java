/*
 * Rescales and recentres the glyph in each PNG of a source directory and writes the result under
 * the same name in a target directory. A file whose name does not decode to a CJK ideograph, digit
 * or Latin letter is copied as it is. beautifyFonts checks its arguments and prepares the target
 * directory on the calling thread. A worker task then splits the file list into ranges, runs
 * processFiles for each range in its own task, waits on LOCK until every range has finished and
 * reports through the callback. Each processFiles call creates its own controller, so its decode
 * buffer, ModelBitmapInfo and paint are used by one loop only.
 */
package com.dalnezo.makefont.createrttf.write.beautify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.thread.TaskExecutor.ThreadUtils;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BeautifyFontController {

    /**
     * Static, so one monitor is shared by every beautifyFonts run in the process.
     */
    private static final Object LOCK = new Object();

    /**
     * matches tests the whole string, so this is true only for exactly one character: a CJK
     * Unified Ideograph from U+4E00 to U+9FEF, an ASCII digit or an ASCII letter; "7" passes, "ab"
     * does not.
     */
    public static boolean isFontCharacter(String s) {
        return s.matches("[\u4E00-\u9FEF]") ||
                s.matches("[0-9]") ||
                s.matches("[a-z]") ||
                s.matches("[A-Z]");
    }

    private static void notifyLock() {
        try {
            synchronized (LOCK) {
                LOCK.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller already holds LOCK; the nested synchronized re-enters it and wait releases it. An
     * interrupt is only printed, so the caller's loop must recheck its condition.
     */
    private static void awaitLock() {
        try {
            synchronized (LOCK) {
                LOCK.wait();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles files[start, end). The name without ".png" is parsed as a decimal code point, so
     * "65.png" gives 'A'. A matching file is redrawn, a non-matching one is copied, and a file
     * that fails to load is skipped. A name that is not a number makes parseInt throw, which ends
     * the range.
     */
    private static void processFiles(String savedDir, float ratioX, float ratioY, File[] files, int start, int end) throws FileNotFoundException {
        BeautifyFontController controller = new BeautifyFontController();
        Bitmap controllerBitmap = controller.getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(controllerBitmap.getWidth(),
                controllerBitmap.getHeight(),
                controllerBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        for (int j = start; j < end; j++) {
            String name = files[j].getName();
            String uCode = name.replace(".png", "");
            if (BeautifyFontController.isFontCharacter(String.valueOf((char) Integer.parseInt(uCode)))) {
                // Decoding writes into controllerBitmap through inBitmap, which is why the draw
                // below reads controllerBitmap.
                if (controller.loadImageBounds(files[j])) {
                    ModelBitmapInfo info = controller.getInfo();
                    // This is the scale that would stretch the trimmed content to fill the image,
                    // capped by the user ratio. For example, a 500-wide image with 250-wide
                    // content gives 2.0, and a ratioX of 1.2 caps it at 1.2. A zero content width
                    // gives Infinity, so the cap applies.
                    float scaleWidth = (info.outRect.width() * 1.0f) / info.contentRect.width();
                    scaleWidth = Math.min(scaleWidth, ratioX);
                    float scaleHeight = (info.outRect.height() * 1.0f) / info.contentRect.height();
                    scaleHeight = Math.min(scaleHeight, ratioY);
                    matrix.reset();
                    // Scaling about the content centre and then moving that centre to the image
                    // centre centres the glyph whatever its original offset.
                    matrix.postScale(scaleWidth, scaleHeight, info.contentRect.centerX(), info.contentRect.centerY());
                    matrix.postTranslate(info.outRect.centerX() - info.contentRect.centerX(),
                            info.outRect.centerY() - info.contentRect.centerY());
                    // The output bitmap is reused, so the previous glyph must be cleared first.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(controllerBitmap, matrix, controller.paint);
                    try (FileOutputStream out = new FileOutputStream(savedDir + "/" + name)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (FileNotFoundException e) {
                        throw e;
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            } else {
                FileUtils.copyFile(files[j], new File(savedDir + "/" + name));
            }
        }
    }

    /**
     * Input and directory problems are reported through onFailed synchronously on the calling
     * thread. The final onSuccess or onFailed comes later on a worker thread. A null callback
     * silences all reporting.
     */
    public static void beautifyFonts(float ratioX, float ratioY, String sourceDir, String savedDir, ResultCallback callback) {

        if (ratioX <= 0 || ratioY <= 0) {
            if (callback != null) {
                callback.onFailed("ratioX and ratioY must be greater than 0!");
            }
            return;
        }
        if (TextUtils.isEmpty(sourceDir)) {
            if (callback != null) {
                callback.onFailed("source dir path is empty!");
            }
            return;
        }
        if (TextUtils.isEmpty(savedDir)) {
            if (callback != null) {
                callback.onFailed("saved dir path is empty!");
            }
            return;
        }

        File sourceFile = new File(sourceDir);
        if (sourceFile.exists() && sourceFile.isDirectory()) {
            File savedFile = new File(savedDir);
            // An existing directory is reused, so older outputs with the same names are
            // overwritten.
            if (savedFile.exists()) {
                if (savedFile.isFile()) {
                    if (!savedFile.delete()) {
                        if (callback != null) {
                            callback.onFailed("delete saved file failed!");
                        }
                        return;
                    }
                    if (!savedFile.mkdirs()) {
                        if (callback != null) {
                            callback.onFailed("create saved dir after delete saved file failed!");
                        }
                        return;
                    }
                }
            } else {
                if (!savedFile.mkdirs()) {
                    if (callback != null) {
                        callback.onFailed("create saved dir failed!");
                    }

                    return;
                }
            }

            File[] files = sourceFile.listFiles();
            if (files.length == 0) {
                if (callback != null) {
                    callback.onFailed("source dir is empty!");
                }
                return;
            }

            ThreadUtils.runOnWorkThread(() -> {
                // Split the files into batches of about 100, each handled by its own task
                int threads = 1;
                if (files.length > 100) {
                    threads = files.length / 100 + 1;
                }
                int segmentSize = files.length / threads;
                AtomicInteger count = new AtomicInteger(0);
                AtomicBoolean isSuccess = new AtomicBoolean(true);
                for (int i = 0; i < threads; i++) {
                    int start = i * segmentSize;
                    // The last range runs to files.length so the remainder of the division is
                    // kept: with 250 files it is [166, 250).
                    int end = (i == threads - 1) ? files.length : start + segmentSize;
                    int finalThreads = threads;
                    ThreadUtils.runOnWorkThread(() -> {
                        try {
                            processFiles(savedDir, ratioX, ratioY, files, start, end);
                        } catch (Exception e) {
                            LogUtil.logThrowable("BeautifyFontController", e);
                            isSuccess.set(false);
                        } finally {
                            // The count is raised in finally, so a failed range still counts. Only
                            // the task that brings the count to threads sends the signal.
                            int j = count.addAndGet(1);
                            if (j == finalThreads) {
                                notifyLock();
                            }
                        }
                    });
                }

                // The count is checked while LOCK is held, and notifyLock must also take LOCK, so
                // the signal cannot land between the check and the wait.
                synchronized (LOCK) {
                    while (count.get() < threads) {
                        awaitLock();
                    }
                }

                if (callback != null) {
                    // A single failed range turns the whole run into a failure, while the other
                    // ranges' outputs stay written.
                    if (isSuccess.get()) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed("美化失败");
                    }
                }
            });

        } else {
            if (callback != null) {
                callback.onFailed("source dir is not exist or not directory!");
            }
            return;
        }
    }

    private final Bitmap bitmap;

    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();


    private final ModelBitmapInfo info;
    private final Paint paint;

    public BeautifyFontController() {
        this(500);
    }

    /**
     * Every decode reuses this size-by-size ARGB_8888 buffer through inBitmap, and processFiles
     * sizes its output from it.
     */
    public BeautifyFontController(int size) {
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        decodeOptions.inBitmap = bitmap;
        info = new ModelBitmapInfo();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public ModelBitmapInfo getInfo() {
        return info;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Each call overwrites info with the trimmed content bounds and the decoded size. It returns
     * true only when the decoded width is positive.
     */
    public boolean loadImageBounds(File file) {
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
            BitmapUtils.getTrimBounds(bitmap, info.contentRect);
            info.outRect.set(0, 0, decodeOptions.outWidth, decodeOptions.outHeight);
            if (info.outRect.width() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty or null path returns false without touching info.
     */
    public boolean loadImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return loadImageBounds(new File(path));
    }
}
