/*
 * Shows a character image loaded from a file path or URL, decoded off the main thread into an
 * off-screen bitmap the size of the view. Setting a source only records a request with a fresh
 * random id. The next onDraw with a non-zero size allocates the cache bitmap and hands the request
 * to a worker, which downloads if needed, subsamples, decodes and draws into the cache, then posts
 * an invalidate. Every stage compares the request id with the current one, so a newer request
 * abandons older ones, and later draws copy the cache to the screen, clipped to rounded corners
 * when a corner radius attribute is set.
 */
package com.dalnezo.makefont.createrttf.write.beautify;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class BeautifyPreviewImageView extends AppCompatImageView {
    /**
     * Guards cacheBitmap and cacheCanvas between onDraw, which may recycle and recreate them, and
     * the worker that draws into them.
     */
    private final Object canvasLock = new Object();
    /**
     * Set by the worker after drawing. onDraw shows the cache only while this is true, so the
     * previous image disappears as soon as a new source is set.
     */
    private AtomicBoolean imageReady;
    private ImageRequest pendingRequest;
    private Random random;//只是为了给requestId赋值
    private int requestId;
    private OnImageDownloadedListener downloadListener;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private RectF drawRect;
    private RectF clipRect;
    private Path clipPath;
    /**
     * Eight radii, an x and a y for each corner, all filled with the same value.
     */
    private float[] cornerRadii = new float[8];

    public BeautifyPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        imageReady = new AtomicBoolean();
        random = new Random();
        drawRect = new RectF();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BeautifyPreviewImageView);
            // Reads the first attribute of the styleable as a pixel radius. Zero leaves clipPath
            // null and disables clipping.
            int cornerRadius = typedArray.getDimensionPixelOffset(0, 0);
            if (cornerRadius > 0) {
                clipRect = new RectF();
                clipPath = new Path();
                Arrays.fill(cornerRadii, cornerRadius);

            }
            typedArray.recycle();
        }

    }
    private void decodeAndDraw(ImageRequest r) {
        decodeImage(r);
    }
    private void decodeImage(ImageRequest r) {
        // Runs on a worker thread and skips requests already replaced by a later set call.
        if (requestId != r.requestId) {
            return;
        }
        String filePath = null;
        // Type 1 is a URL downloaded through ImageLoader2. The listener is called on this worker
        // thread, and only if the request is still current.
        if (r.type == 1) {
            if (!CharSequenceUtil.isEmpty(r.source)) {
                ImageLoader2.Builder loader = ImageLoader2.builder();
                loader.setUsePlaceholder(false);
                File file = loader.downloadFile(r.source);
                if (file != null && file.exists() && requestId == r.requestId) {
                    if (downloadListener != null) {
                        downloadListener.onImageDownloaded(r.source, file);
                    }
                    filePath = file.getAbsolutePath();
                }
            }
        } else {
            filePath = r.source;
        }
        if (!CharSequenceUtil.isEmpty(filePath) && requestId == r.requestId) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);
            int sampleSize = 1;
            int width = o.outWidth;

            // 按视图宽度计算采样率
            while (width * 0.8 > r.viewWidth) {
                // Doubles the sample size while 80% of the width still exceeds the view width. An
                // outWidth of 1000 on a 300 px view goes 1000, 500, 250 and stops at sample size
                // 4.
                sampleSize *= 2;
                width /= 2;
            }
            o.inSampleSize = sampleSize;
            o.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, o);
            // Rechecks the id after the slow decode and rejects empty or unusable results without
            // marking the image ready.
            if (requestId != r.requestId || bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                return;
            }
            // With no box, as from setImageFile and setImageUrl, the whole bitmap is stretched to
            // fill the cache.
            if (r.boxWidth <= 0 || r.boxHeight <= 0) {
                synchronized (canvasLock) {
                    cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    cacheCanvas.drawBitmap(bitmap, null, drawRect, null);
                }
            } else {
                RectF srcRect = new RectF();
                BitmapUtils.getTrimBounds(bitmap, srcRect);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // The scale that would enlarge the trimmed content to the full bitmap size, capped
                // by the box value. A 200 px bitmap with 50 px of content gives 4, cut to 2 when
                // boxWidth is 2. The scale is centred on the content, and the content centre is
                // then moved to the bitmap centre.
                float sx = bitmapWidth * 1.0f / srcRect.width();
                float sy = bitmapHeight * 1.0f / srcRect.height();
                sx = Math.min(sx, r.boxWidth);
                sy = Math.min(sy, r.boxHeight);
                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy, srcRect.centerX(), srcRect.centerY());
                matrix.postTranslate(bitmapWidth / 2f - srcRect.centerX(), bitmapHeight / 2f - srcRect.centerY());
                synchronized (canvasLock) {
                    // Maps bitmap pixels to cache pixels, using the width ratio for both axes.
                    float viewScale = cacheBitmap.getWidth() * 1.0f / bitmap.getWidth();
                    matrix.postScale(viewScale, viewScale);
                    cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    cacheCanvas.drawBitmap(bitmap, matrix, null);
                }
            }
            imageReady.set(true);
            // Uses postInvalidate because this runs off the main thread.
            postInvalidate();
        }
    }

    private void submitDecode(ImageRequest r) {
        QsThreadPollHelper.runOnWorkThread(() -> decodeAndDraw(r));
    }

    public void setImageFromFile(float maxWidth, float maxHeight, String path) {
        requestId = random.nextInt();
        pendingRequest = new ImageRequest(0, requestId, maxWidth, maxHeight, path);
        imageReady.set(false);
        invalidate();
    }

    public void setImageFromUrl(float maxWidth, float maxHeight, String url) {
        requestId = random.nextInt();
        pendingRequest = new ImageRequest(1, requestId, maxWidth, maxHeight, url);
        imageReady.set(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            // A pending request is dispatched here rather than in the setter, because only now is
            // the view size known for subsampling and for the cache bitmap. Nothing is drawn on
            // this pass.
            if (pendingRequest != null) {
                pendingRequest.viewWidth = getWidth();
                pendingRequest.viewHeight = getHeight();
                synchronized (canvasLock) {
                    // A width change discards the cache; a change of height alone keeps it.
                    if (cacheBitmap != null && cacheBitmap.getWidth() != getWidth()) {
                        cacheBitmap.recycle();
                        cacheBitmap = null;
                    }
                    if (cacheBitmap == null) {
                        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        cacheCanvas = new Canvas(cacheBitmap);
                        // Turns on bitmap filtering for all drawing into the cache.
                        cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
                        drawRect.set(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
                    }
                }
                submitDecode(pendingRequest);
                // Cleared so that later draws show the cache instead of dispatching again.
                pendingRequest = null;
            } else if (imageReady.get() && cacheBitmap != null) {
                if (clipPath != null) {
                    clipPath.reset();
                    clipRect.set(0, 0, getWidth(), getHeight());
                    clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                }
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
            }
        }
    }

    /**
     * Without a box, the image is stretched to the view rather than trimmed and centred.
     */
    public void setImageFile(String filePath) {
        setImageFromFile(0, 0, filePath);
    }

    public void setImageUrl(String url) {
        setImageFromUrl(0, 0, url);
    }

    public BeautifyPreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    public void setOnImageDownloadedListener(OnImageDownloadedListener l) {
        downloadListener = l;
    }

    /**
     * Type 0 is a file path and type 1 a URL. Box values of 0 select plain stretching, and onDraw
     * fills in viewWidth and viewHeight.
     */
    private static class ImageRequest {
        int type;
        String source;
        int requestId;
        int viewWidth;
        int viewHeight;
        float boxWidth;
        float boxHeight;

        public ImageRequest(int type, int requestId, float boxWidth, float boxHeight, String source) {
            this.type = type;
            this.requestId = requestId;
            this.boxWidth = boxWidth;
            this.boxHeight = boxHeight;
            this.source = source;
        }
    }

    public interface OnImageDownloadedListener {
        void onImageDownloaded(String url, File file);
    }
}
