package com.dalnezo.makefont.commview.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.util.List;

public class PreviewSurfaceView extends BaseSurfaceView implements SurfaceHolder.Callback {

    public PreviewSurfaceView(Context context) {
        super(context);
    }

    public PreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    /**
     * Camera sizes are landscape, so the view's height/width is compared with width/height. For
     * example, a 1080x1920 view gives 1.78, and a 1920x1080 size matches it exactly. Among sizes
     * within 0.1 of that ratio, the one whose (short-side) height is closest to the view's width
     * wins. An empty list returns null.
     */
    @Override
    protected Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
        final double ASPECT_TOLERANCE = 0.1;
        Camera.Size optimalSize = null;
        double ratio = ((double) height) / width;
        double minHeightDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double currRatio = ((double) size.width) / size.height;
            double ratioDiff = Math.abs(currRatio - ratio);
            if (ratioDiff > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - width) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - width);
            }
        }

        // No size matches the aspect ratio: take the one with the closest height
        if (optimalSize == null) {
            minHeightDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < minHeightDiff) {
                    optimalSize = size;
                    minHeightDiff = Math.abs(size.height - height);
                }
            }
        }
        return optimalSize;
    }

    @Override
    protected Camera.PreviewCallback createPreviewCallback() {
        // Returning null installs no per-frame callback.
        return null;
    }
}
