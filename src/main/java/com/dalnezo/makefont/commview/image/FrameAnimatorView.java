/*
 * Plays a one-shot frame animation from an assets directory named in the layout attributes. The
 * directory listing is sorted into frame paths. A background thread decodes each frame in turn and
 * posts a redraw, and onDraw center-crops whichever bitmap is current. The thread and the UI
 * thread share the volatile frame and detached fields. The thread starts only when the directory
 * yields at least one file and autostart is on.
 */
package com.dalnezo.makefont.commview.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays a sequence of image frames loaded from an assets directory.
 */
public class FrameAnimatorView extends View {
    
    /**
     * Filled on the constructing thread before the loader starts, then only read by the loader
     * thread.
     */
    private final ArrayList<String> framePaths = new ArrayList<>();
    private FrameLoader loader;
    /**
     * Written by the loader thread and read by onDraw on the UI thread, so it is volatile.
     */
    private volatile Bitmap frame;
    private RectF drawRect;
    /**
     * Set once the view leaves the window and never reset; the loader checks it before each frame
     * and stops.
     */
    private volatile boolean detached;
    private int frameDelay;
    
    public FrameAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }
    
    private void initAttributes(AttributeSet attrs) {
        drawRect = new RectF();
        loader = new FrameLoader();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FrameAnimatorView);
    
            // Minimum time per frame in milliseconds; defaults to 50, which is also used when
            // there are no attributes.
            frameDelay = typedArray.getInt(3, 50);
            String frameDirectory = typedArray.getString(0);
            boolean autoStart = typedArray.getBoolean(1, true);
            int startDelay = typedArray.getInt(2, 0);
            typedArray.recycle();
            
            if (!CharSequenceUtil.isEmpty(frameDirectory)) {
                loadFramePaths(frameDirectory);
                if (autoStart) {
                    startAnimation(startDelay);
                }
            }
        } else {
            frameDelay = 50;
        }
    }
    
    private void loadFramePaths(String assetPath){
        try {
            // An empty or missing directory returns early, leaving the list empty, so
            // startAnimation does nothing.
            String[] fileNames = getContext().getAssets().list(assetPath);
            if (fileNames==null || fileNames.length==0){
                LogUtil.logWarning("FrameAnimatorView", "no file found in assets path:" + assetPath);
                return;
            }
            framePaths.clear();
            for (String fileName : fileNames) {
                framePaths.add(assetPath + "/" + fileName);
            }
            // Plain string order, so "f10.png" sorts before "f2.png"; frame names need equal-width
            // numbering to play in sequence.
            Collections.sort(framePaths);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private void startAnimation(int startDelay){
        if (framePaths.size() == 0) {
            return;
        }
        loader.scheduleStart(startDelay);
    }
    
    public FrameAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null && !frame.isRecycled()) {
            int w = getWidth();
            int h = getHeight();
            float scaleX = 1.0f * getWidth() / frame.getWidth();
            float scaleY = 1.0f * getHeight() / frame.getHeight();
            // center-crop: scale so the frame covers the whole view
            float scale = Math.max(scaleX, scaleY);
            float scaledWidth = frame.getWidth() * scale;
            float scaledHeight = frame.getHeight() * scale;
            drawRect.set(w / 2.0F - scaledWidth / 2F, h / 2.0F - scaledHeight / 2F, w / 2.0F + scaledWidth / 2F, h / 2.0F + scaledHeight / 2F);
            canvas.drawBitmap(frame, null, drawRect, null);
        }
    }
    
    private class FrameLoader implements Runnable {
        
        /**
         * A Java thread can start only once, which is why scheduleStart guards with started.
         */
        private final Thread thread = new Thread(this);
        private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        private Bitmap spareBitmap;
        private boolean started;
        private long startTime;
        private int frameIndex;
        private int delayMs;
    
        private void scheduleStart(int startDelay) {
            if (started){
                return;
            }
            started = true;
            // The start delay is counted from here, so time spent decoding the first frame is
            // taken off it.
            startTime = System.currentTimeMillis();
            delayMs = startDelay;
            thread.start();
        }
    
            
        @Override
        public void run() {
            try {
                
                frameIndex = 0;//重置
                String path = framePaths.get(0);
                try (InputStream in = getContext().getAssets().open(path)) {
                    // The first decode has no reuse bitmap; it also fills outWidth and outHeight
                    // used for the two buffers below.
                    frame = BitmapFactory.decodeStream(in, null, decodeOptions);
                }
                postInvalidate();
                
                // Later frames decode into these two buffers in turn (never the one being drawn),
                // so frames are expected to match the first frame's size.
                decodeOptions.inBitmap = Bitmap.createBitmap(decodeOptions.outWidth, decodeOptions.outHeight, Bitmap.Config.ARGB_8888);//只需要申明一次
                spareBitmap = Bitmap.createBitmap(decodeOptions.outWidth, decodeOptions.outHeight, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: a 500 ms delay with a first decode of 120 ms leaves 380 ms to sleep; if
            // decoding took longer, no sleep.
            if (delayMs > 0){
                long currentTime = System.currentTimeMillis();
                long elapseTime = currentTime - startTime;
                delayMs -= elapseTime;
            }
            if (delayMs > 0){
                LogUtil.logError("FrameAnimatorView", "start animator delayed " + delayMs + "ms......");
                SystemClock.sleep(delayMs);
            }
            LogUtil.logError("FrameAnimatorView", "after delayed " + delayMs + "ms, isDetached:" + detached + "......");
            // Plays through once; after the last path the thread ends and the final frame stays on
            // screen.
            while (!detached && frameIndex < framePaths.size()) {
                try {

                    long startTime = System.currentTimeMillis();

                    String path = framePaths.get(frameIndex);

                    // decodes into the reused inBitmap
                    Bitmap target = decodeOptions.inBitmap;
                    Bitmap decoded;
                    try (InputStream in = getContext().getAssets().open(path)) {
                        decoded = BitmapFactory.decodeStream(in, null, decodeOptions);
                    }
                    // The freshly decoded buffer becomes the shown frame and the old spare becomes
                    // the next target, so decoding never writes into the bitmap onDraw is drawing;
                    // on a null result nothing is swapped.
                    if (decoded != null) {
                        frame = decoded;
                        decodeOptions.inBitmap = spareBitmap;
                        spareBitmap = target;
                    }
                    postInvalidate();
                    ++frameIndex;
                    
                    // Example: frameDelay 50 and a 20 ms decode sleeps 30 ms; a 60 ms decode moves
                    // on at once.
                    long endTime = System.currentTimeMillis();
                    long elapseTime = endTime - startTime;
                    if (elapseTime < frameDelay) {
                        SystemClock.sleep(frameDelay - elapseTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A frame that fails is skipped rather than retried, so one bad asset cannot
                    // stall the loop.
                    ++frameIndex;
                }

            }
        }

    }

}
