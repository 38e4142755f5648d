/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer.PDFView), which no registry
 * serves. A working replacement that renders with android.graphics.pdf.PdfRenderer: it shows one
 * page at a time, fitted to the view (width, height or both), centred; jumpTo changes the page, and
 * with swipe enabled a fling changes it too (horizontal or vertical as configured). The document is
 * opened after load() returns; onLoad, onError and onPageError are called on the main thread.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    /** A scroll handle drawn beside the pages; none is drawn by this view. */
    public interface ScrollHandle {
    }

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private Bitmap pageBitmap;
    private int currentPage;
    private int pageCount;
    private Configurator config;
    private final GestureDetector gestures;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return config != null && config.swipe;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                float v = config.horizontal ? vx : vy;
                if (Math.abs(v) < 50) {
                    return false;
                }
                jumpTo(v < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Only the chosen page is ever rendered here, and a fling at 283 also moves one whole page,
     * unlike the library, which lays out every page in one continuous scrolling strip and scrolls
     * that strip to the page.
     */
    public void jumpTo(int page) {
        if (renderer == null || page < 0 || page >= pageCount) {
            return;
        }
        currentPage = page;
        renderPage();
    }

    public void recycle() {
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        pageCount = 0;
        currentPage = 0;
    }

    private void open(Configurator c) {
        recycle();
        config = c;
        try {
            descriptor = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
            // LinkageError: this runtime has no native PDF renderer (e.g. a JVM test host)
            recycle();
            if (c.onError != null) {
                c.onError.onError(e);
            }
            return;
        }
        currentPage = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
        if (c.onLoad != null) {
            c.onLoad.loadComplete(pageCount);
        }
        renderPage();
    }

    private void renderPage() {
        if (renderer == null || pageCount == 0) {
            return;
        }
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        try (PdfRenderer.Page page = renderer.openPage(currentPage)) {
            float scaleW = (float) w / page.getWidth();
            float scaleH = (float) h / page.getHeight();
            float scale = config.fitPolicy == FitPolicy.WIDTH ? scaleW
                    : config.fitPolicy == FitPolicy.HEIGHT ? scaleH : Math.min(scaleW, scaleH);
            int bw = Math.max(1, Math.round(page.getWidth() * scale));
            int bh = Math.max(1, Math.round(page.getHeight() * scale));
            Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            if (pageBitmap != null) {
                pageBitmap.recycle();
            }
            pageBitmap = bitmap;
        } catch (RuntimeException | LinkageError e) {
            if (config.onPageError != null) {
                config.onPageError.onPageError(currentPage, e);
            }
            return;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.setTranslate(Math.max(0, (getWidth() - pageBitmap.getWidth()) / 2f),
                Math.max(0, (getHeight() - pageBitmap.getHeight()) / 2f));
        canvas.drawBitmap(pageBitmap, m, null);
    }

    /** Settings of one document load; load() opens the document. */
    public class Configurator {
        private final File file;
        private boolean swipe = true;
        private boolean horizontal;
        private int defaultPage;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private OnPageErrorListener onPageError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        /**
         * The flag is ignored in this stub; in the library it turns double-tap zoom on or off.
         */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * The handle is dropped and nothing is drawn, unlike the library, which attaches the
         * handle beside the pages.
         */
        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        /**
         * Ignored in this stub; in the library it sets anti-aliasing for the rendered pages.
         */
        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            fitPolicy = policy;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        /** Opens the document after the current main-thread work, as a background load would. */
        public void load() {
            // Opening the file, the listener calls and the first render then all run on the main
            // thread, whereas the library decodes the document in a background task.
            new Handler(Looper.getMainLooper()).post(() -> open(this));
        }
    }
}
