/*
 * Turns touch samples into brush strokes on a square bitmap and keeps per-stroke snapshots for
 * undo. handleTouch adjusts pressure and queues each sample on the executor thread. There onStroke
 * records it, lets the brush draw into canvas, and on ACTION_UP counts the stroke and saves a copy
 * of the bitmap as a numbered temp PNG through StrokeImageStore. undoStroke reloads the previous
 * PNG or starts a blank bitmap, sharing the engine lock with onStroke. measureSize must run before
 * drawing, since it creates the bitmap and canvas the brush draws into.
 */
package com.dalnezo.makefont.createrttf.write.handView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.createrttf.write.handView.brush.BaseBrush;
import com.dalnezo.makefont.createrttf.write.handView.brush.BrushSettings;
import com.dalnezo.makefont.createrttf.write.handView.record.TouchRecorder;
import com.dalnezo.makefont.util.TouchForceHelper;

public class StrokeEngine {
    private final TouchRecorder recorder;

    private Canvas canvas;
    private BaseBrush brushRenderer;
    private float brushWidth;
    private int brushType;
    private boolean debug;
    private final Rect bounds;
    /**
     * Side of the square canvas in pixels, set by measureSize; stays 0 until a nonzero size is
     * measured.
     */
    private int initBitmapSize;
    private final Paint paint;
    private Bitmap strokeBitmap;//笔画画布
    /**
     * Number of completed strokes; after n strokes the temp files 1.png to n.png hold the image as
     * it was after each one.
     */
    private int strokeCount;
    /**
     * True from the first handled sample of a stroke until its ACTION_UP; decides which listener
     * callback fires.
     */
    private boolean strokeStarted;

    private StrokeListener writeListener;
    private Bitmap writtenImage;
    /**
     * Canvas side divided by 1000, passed to the brush together with the width; e.g. 1080 px gives
     * 1.08.
     */
    private float scale;
    private final AsyncStrokeExecutor executor;
    private int pressType;
    private boolean showWrittenImage;
    private boolean usePress;
    private boolean recording;
    private final HandWriteView view;
    private boolean writeEnable;

    /**
     * @param handWriteView 传进来的笔画view
     */
    public StrokeEngine(final HandWriteView handWriteView) {
        view = handWriteView;
        bounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setTextSize(40);

        //笔画初始化
        brushType = 7;
        refreshRenderer();

        recorder = new TouchRecorder();

        //初始化异步处理线程
        executor = new AsyncStrokeExecutor() {
            @Override
            void onStroke(int action, int strokeIndex, long timestamp, float posX, float posY, float pressure) {
                // Holds the engine lock, so undoStroke cannot replace or recycle the bitmap and
                // canvas while a sample draws into them or its snapshot is taken.
                synchronized (StrokeEngine.this) {
                    recorder.addPoint(posX, posY, pressure, action, timestamp);
                    // Event times are in milliseconds, so multiplying by one million hands the
                    // brush nanoseconds; debug mode uses the brush's drawEvent path instead of
                    // handleEvent.
                    boolean handled = debug ? brushRenderer.drawEvent(action, strokeIndex, timestamp * 1000 * 1000, posX, posY, pressure)
                            : brushRenderer.handleEvent(action, strokeIndex, timestamp * 1000 * 1000, posX, posY, pressure);
                    if (handled) {
                        // postInvalidate is used because this runs on the executor thread, not the
                        // UI thread.
                        view.postInvalidate();
                        // The first handled sample after an ACTION_UP sets strokeStarted and calls
                        // onStrokeMoved; later samples of the same stroke call onStrokeStart.
                        if (strokeStarted) {
                            if (writeEnable && writeListener != null) {//书写开启并且有监听回调
                                writeListener.onStrokeStart();
                            }
                        } else {
                            strokeStarted = true;
                            if (writeEnable && writeListener != null) {
                                writeListener.onStrokeMoved();
                            }
                        }

                        switch (action) {
                            case MotionEvent.ACTION_MOVE:
                                strokeStarted = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                strokeStarted = false;
                                // The thread check compares against the main looper's thread,
                                // while this block runs on the executor thread.
                                saveSnapshot(Thread.currentThread() == Looper.getMainLooper().getThread());//保存单笔画图片
                                if (recording) {
                                    recorder.addEvent(brushType, brushWidth, timestamp);
                                }
                                break;
                        }
                    }
                }
            }
        };
    }


    /**
     * 重置画笔
     */
    private void refreshRenderer() {
        // A new brush is created only when the type changes. The checks below then push the
        // current canvas, size, scale and pressure options into the active brush, touching each
        // only when it differs.
        if (brushRenderer == null || brushRenderer.getBrushType() != brushType) {
            brushRenderer = BaseBrush.create(brushType, getContext());
        }
        if (brushRenderer.getCanvas() != canvas) {
            brushRenderer.setCanvas(canvas);
        }

        if (brushRenderer.getBrushSize() != brushWidth || brushRenderer.getWidthScale() != scale) {
            brushRenderer.setBrushSize(brushWidth, scale);
        }

        if (brushRenderer.isUsePressure() != usePress || brushRenderer.getPressureMode() != pressType) {
            brushRenderer.setPressureOptions(usePress, pressType);
        }

    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 缓存单个笔划
     */
    private void saveSnapshot(boolean isMainThread) {
        // Without a live bitmap, nothing is counted or saved.
        if (strokeBitmap == null || strokeBitmap.isRecycled()) {
            return;
        }
        // The count rises before saving, so the image after the third stroke becomes 3.png.
        strokeCount++;
        // A separate immutable copy is handed over because saveTempBitmap writes it later on a
        // worker thread and recycles it, while new strokes keep drawing into strokeBitmap.
        Bitmap newBitmap = strokeBitmap.copy(strokeBitmap.getConfig(), false);
        if (newBitmap != null && !newBitmap.isRecycled()) {
            if (writeListener != null) {
                writeListener.onSnapshot(isMainThread);//通知监听器，并告知是否为主线程
            }
            StrokeImageStore.saveTempBitmap(strokeCount, newBitmap);
        }
    }

    public Context getContext() {
        return view.getContext();
    }

    /**
     * 获取初始化创建的画布大小
     *
     * @return
     */
    int getInitBitmapSize() {
        return initBitmapSize;
    }

    /**
     * 获取当前显示的图片
     *
     * @return
     */
    Bitmap getShowingBitmap() {
        return showWrittenImage ? writtenImage : strokeBitmap;
    }

    /**
     * 获取当前字的笔画数
     *
     * @return
     */
    int getStrokeCount() {
        return strokeCount;
    }

    /**
     * 是否 显示 书写的图片文件
     *
     * @return
     */
    boolean isShowWrittenImage() {
        return showWrittenImage;
    }

    /**
     * 是否开启书写功能
     *
     * @return
     */
    boolean getWriteEnable() {
        return writeEnable;
    }

    /**
     * 重置状态
     */
    void reset() {
        // Drops the count and all temp snapshots, so undo has nothing left; the drawn bitmap
        // itself is not cleared here.
        strokeCount = 0;
        StrokeImageStore.clearTempDir();//清空缓存
        if (recording) {
            recorder.startWord();
        }
    }

    /**
     * 开启录制
     *
     * @param z
     */
    void setRecordEnable(boolean z) {
        recording = z;
    }

    /**
     * 设置画笔类型
     *
     * @param type
     */
    public void setBrushType(int type) {
        brushType = type;
        refreshRenderer();
    }

    /**
     * 设置笔刷宽度
     *
     * @param widthRatio
     */
    public void setBrushWidth(float widthRatio) {
        brushWidth = widthRatio;
        refreshRenderer();
        // Sample limits grow with the width and are truncated; e.g. width 5 gives a maximum of 50
        // and a minimum of 20.
        BrushSettings.setMaxSamples((int) (30 + widthRatio * 4));
        BrushSettings.setMinSamples((int) (15 + widthRatio));
    }

    /**
     * 调试模式
     *
     * @param debug
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    void setImageWritten(Bitmap bitmap) {
        LogUtil.logError("HandWriteLogic", "setImageWritten......bitmap:" + (bitmap == null ? "null" :
                bitmap.getWidth() + ", " + bitmap.getHeight()));
        if (null == bitmap) {
            // A missing image is replaced by the placeholder drawable, so there is something to
            // show when showWrittenImage is on.
            bitmap = BitmapFactory.decodeResource(MainApplication.getInstance().getApplicationContext().getResources(), R.drawable.ic_writen_char_unfind);
        }

        if (writtenImage != null && !writtenImage.isRecycled()) {
            // The previous image is recycled before it is replaced.
            writtenImage.recycle();
        }
        writtenImage = bitmap;
        // A new image also wipes the drawn strokes and starts a new recorder word.
        clear();
    }

    public void setUsePress(boolean use) {
        usePress = use;
        recorder.setEnabled(use);
    }

    void setPressType(int z) {
        pressType = z;
        refreshRenderer();
    }

    /**
     * @param show 是否显示书写文件
     */
    void setShowWrittenImage(boolean show) {
        this.showWrittenImage = show;
    }

    /**
     * @param z 是否开启书写功能
     *          没有开启书写功能则初始化笔画数
     */
    void setWriteEnable(boolean z) {
        writeEnable = z;
        // Disabling writing zeroes the count but leaves the temp snapshots on disk.
        if (!writeEnable) {
            strokeCount = 0;
        }
    }

    /**
     * 初始化书写监听取器
     *
     * @param strokeListener
     */
    void setWriteListener(StrokeListener strokeListener) {
        writeListener = strokeListener;
    }

    /**
     * 保存书写的字
     *
     * @param context
     * @param dtfsId
     * @param storeId
     * @param unicode
     * @param strFonthand 字的路径
     * @param charHasRender
     */
    void saveStroke(Context context, int dtfsId, int storeId, String unicode, String strFonthand, boolean charHasRender) {
        // Saves whichever bitmap is showing: the written image when showWrittenImage is set,
        // otherwise the strokes.
        Bitmap writenBitmap = getShowingBitmap();
        StrokeImageStore.saveChar(context, dtfsId, storeId, unicode, strFonthand, charHasRender, writenBitmap, initBitmapSize);

        if (recording) {
            int code;
            try {
                // The code point is read as hex, e.g. 4E00 gives 19968. A non-hex string throws
                // and is printed, which skips only the recorder submission; the image is already
                // saved.
                code = Integer.parseInt(unicode, 16);
                recorder.submitWord(storeId, code, brushType, brushWidth);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With 3 strokes the count drops to 2 and 2.png is loaded, returning 1. With 1 stroke the
     * bitmap is replaced by a blank one and 0 is returned. With none, -1 is returned and nothing
     * changes.
     */
    synchronized int undoStroke() {
        if (strokeCount == 0) {//没写笔画
            return -1;
        }
        int ret;
        if (strokeCount > 1) {//否则取出上一个暂存的笔画
            LogUtil.logInfo("strokeCount", String.valueOf(--strokeCount));
            // The file holds the image after stroke strokeCount, as written by saveSnapshot into
            // the same temp_handwriting folder.
            Bitmap bitmapFromeFile = BitmapFactory.decodeFile(UserConfig.getInstance().getUserRootPath() + "/temp_handwriting/" + strokeCount + ".png", null);
            // Decoded bitmaps are immutable, so a mutable ARGB_8888 copy is needed before a Canvas
            // can draw into it.
            strokeBitmap = bitmapFromeFile.copy(Bitmap.Config.ARGB_8888, true);
            bitmapFromeFile.recycle();
            ret = 1;
            if (recording) {
                recorder.stopWord();
            }
        } else {
            ret = -1;
            if (strokeCount == 1) {//撤销最后一笔
                if (recording) {
                    recorder.startWord();
                }
                ret = 0;
            }
            strokeCount = 0;
            strokeBitmap.recycle();
            // A blank bitmap of the measured size replaces the strokes.
            strokeBitmap = Bitmap.createBitmap(initBitmapSize, initBitmapSize, Bitmap.Config.ARGB_8888);//重新创建笔画宽高
        }

        // The brush must receive the new canvas through refreshRenderer, or it would keep drawing
        // into the replaced bitmap.
        canvas = new Canvas(strokeBitmap);
        refreshRenderer();
        view.invalidate();

        return ret;
    }

    /**
     * 擦除笔画
     */
    public void clear() {
        // Clearing starts a new recorder word, but strokeCount and the temp snapshots stay, so
        // undo can still restore earlier images.
        if (recording) {
            recorder.startWord();
        }
        if (strokeBitmap != null && !strokeBitmap.isRecycled()) {
            int color = 0x00;
            // CLEAR mode makes every pixel transparent regardless of the color given.
            canvas.drawColor(color, PorterDuff.Mode.CLEAR);
        }
        view.invalidate();//HandWriteView.invalidate 刷新界面
    }

    /**
     * 绘制core
     *
     * @param canvas
     */
    void draw(Canvas canvas) {
        if (showWrittenImage && writtenImage != null && !writtenImage.isRecycled()) {
            // The written image is stretched into the canvas square, and the early return also
            // skips the debug text.
            canvas.drawBitmap(writtenImage, null, bounds, paint);
            return;
        } else {
            if (strokeBitmap != null && !strokeBitmap.isRecycled()) {
                // Strokes are drawn at the origin without scaling, matching the square size the
                // view was measured to.
                canvas.drawBitmap(strokeBitmap, 0, 0, paint);
            }
        }
        if (debug) {
            canvas.drawText(strokeCount + " :" + brushRenderer.getAverageDrawTime() + "ms", 20, 50, paint);
        }
    }

    /**
     * 测算view的大小并且 创建 原始图
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     * @return
     */
    int measureSize(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the shorter side, e.g. 1080 by 1500 gives 1080; a 0 size leaves all state
        // unchanged and returns 0.
        int size = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        if (size > 0) {
            initBitmapSize = size;//创建画布大小
            recorder.setCanvasSize(initBitmapSize);
            scale = initBitmapSize / 1000f;
            bounds.set(0, 0, initBitmapSize, initBitmapSize);
            // The bitmap is rebuilt only when missing, recycled or resized, and rebuilding
            // discards anything drawn.
            if (strokeBitmap == null ||// 还没创建
                    strokeBitmap.isRecycled() ||//创建图层被回收
                    strokeBitmap.getWidth() != initBitmapSize) {
                strokeBitmap = Bitmap.createBitmap(initBitmapSize, initBitmapSize, Bitmap.Config.ARGB_8888);

                canvas = new Canvas(strokeBitmap);
            }
            // Refreshing pushes the new canvas and scale into the brush.
            refreshRenderer();
        }
        return size;
    }


    public boolean handleTouch(float posX, float posY, float pressure, int action, long time) {
        // While the written image is shown, samples are dropped and false is returned.
        if (showWrittenImage) {//显示书写图片
            return false;
        }
        // Pressure is passed through TouchForceHelper with the usePress setting before the sample
        // is queued.
        pressure = TouchForceHelper.getInstance().adjustPressure(usePress, pressure);
        executor.enqueue(posX, posY, pressure, action, time);
        return true;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The executor stops before the bitmaps are recycled, so no sample draws into them;
        // samples still queued are discarded.
        executor.stop();
        recycleBitmap(strokeBitmap);
        recycleBitmap(writtenImage);
        recorder.quit();
    }

    void resetStrokeCount() {
        // Only the counter is zeroed; the bitmap and temp snapshots remain.
        strokeCount = 0;
    }
}
