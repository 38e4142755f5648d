/*
 * Draws a preview bitmap of a short horizontal stroke for a pen plugin with a given color and
 * size. The constructor gets the plugin manager singleton and wraps it in a SpenPenPluginManager,
 * which supplies the plugin info list. getPresetPreview finds the plugin by class name, loads it
 * if needed, gives it a new bitmap, and sends it a made-up touch sequence of down, move and up.
 * Only for the Beautify plugin is the caller's advanced setting applied, and the earlier setting
 * is put back afterwards. The bitmap, size and color set on the plugin are not undone.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;
import com.samsung.android.sdk.pen.util.SPenUtilImage;

import java.util.ArrayList;

public class SpenPenPresetPreviewManager {
    /**
     * Passed to getIntValueAppliedDensity to get the preview bitmap width.
     */
    private static final float DENSITY = 44;
    private static final float SCALE = 1.f;

    private Context mContext;
    private final RectF mRect;
    /**
     * SRC mode copies source pixels over the destination in place of blending with them.
     */
    private final Paint mBitmapPaint;
    private DisplayMetrics mLocalDisplayMetrics;
    private final SPenUtilImage mDrawableImg;
    private final SpenPluginManager mPluginManager;

    protected ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    private SpenPenPluginManager mPenPluginManager;

    public SpenPenPresetPreviewManager(Context context) {
        mContext = context;

        mDrawableImg = new SPenUtilImage(mContext, "", SCALE);
        mPluginManager = SpenPluginManager.getInstance(context);
        if (mPluginManager != null) {
            initPenPlugin(mContext);
        }
        mPenPluginManager = new SpenPenPluginManager(mPluginManager);
        mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mRect = new RectF();
        mLocalDisplayMetrics = mContext.getResources().getDisplayMetrics();
    }

    private void initPenPlugin(Context context) {
        mPenPluginManager = new SpenPenPluginManager(mPluginManager);
        mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();
    }

    /**
     * Scales the brush size by screen density: at density 1 it is halved (20 becomes 10), at
     * density 2 it is multiplied by 0.6 (20 becomes 12), and other densities keep it as is.
     * Returns null when the plugin name is unknown or the plugin cannot be loaded.
     */
    public Bitmap getPresetPreview(String penPluginClassName, int color, float size, String advancedSetting) {
        float scaleValue = 1;

        scaleValue = 0.5f;
        if (mLocalDisplayMetrics.density == 1) {
            size = size * scaleValue;
        } else if (mLocalDisplayMetrics.density == 2) {
            scaleValue = 0.6f;
            size = size * scaleValue;
        }
        Bitmap mBitmap =
                Bitmap.createBitmap(mDrawableImg.getIntValueAppliedDensity(DENSITY), (int) Math.ceil(size), Bitmap.Config.ARGB_8888);
        mBitmap.eraseColor(Color.TRANSPARENT);
        Canvas mCanvas = new Canvas(mBitmap);

        int i = mPenPluginManager.getPenPluginIndexByPenName(penPluginClassName);

        if (i == -1) {
            return null;
        }

        // Loads the plugin on first use, then checks again, because loading can fail and leave the
        // object null.
        if (mPenPluginInfoList.get(i).getPenPluginObject() == null) {
            mPenPluginManager.loadPenPlugin(mContext, penPluginClassName);

            if (mPenPluginInfoList.get(i).getPenPluginObject() == null) {
                return null;
            }
        }
        mPenPluginInfoList.get(i).getPenPluginObject().setBitmap(mBitmap);
        // Saved before any change so the Beautify setting can be put back once the preview is
        // drawn.
        String orgAdvancesSetting = mPenPluginInfoList.get(i).getPenPluginObject().getAdvancedSetting();
        mPenPluginInfoList.get(i).getPenPluginObject().setSize(size);
        mPenPluginInfoList.get(i).getPenPluginObject().setColor(color);
        float centerYPos = mBitmap.getHeight() / 2.0f;
        if (penPluginClassName.equals("com.samsung.android.sdk.pen.pen.preload.Beautify")) {
            mPenPluginInfoList.get(i).getPenPluginObject().setAdvancedSetting(advancedSetting);
            centerYPos = mBitmap.getHeight() / 2.0f;
        }
        mBitmap.eraseColor(Color.TRANSPARENT);

        long eventTime = System.currentTimeMillis();

        // The stroke starts and ends half a brush width inside the edges, so round caps are not
        // cut off. For example, with a width of 88 and size 10: down at 5, move at 41.5, up at 83.
        // Marker strokes start at 0.
        float startX = size / 2;
        float endX = mBitmap.getWidth() - size / 2;

        if (penPluginClassName.contains("Marker")) {
            startX = 0;
        }

        // Uses pressure 0.5 and the scaled size as the touch size; the three events are 0, 5 and
        // 10 ms apart so the plugin sees a forward-moving stroke.
        MotionEvent mMotionEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, startX, centerYPos, 0.5f, size, 0, 0.f,
                0.f, 0, 0);
        mPenPluginInfoList.get(i).getPenPluginObject().draw(mMotionEvent, mRect);
        mMotionEvent.recycle();

        mMotionEvent = MotionEvent.obtain(eventTime, eventTime + 5, MotionEvent.ACTION_MOVE, endX / 2, centerYPos, 0.5f, size, 0, 0.f, 0.f, 0,
                0);
        mPenPluginInfoList.get(i).getPenPluginObject().draw(mMotionEvent, mRect);
        mMotionEvent.recycle();

        mMotionEvent = MotionEvent.obtain(eventTime, eventTime + 10, MotionEvent.ACTION_UP, endX, centerYPos, 0.5f, size, 0, 0.f, 0.f, 0, 0);
        mPenPluginInfoList.get(i).getPenPluginObject().draw(mMotionEvent, mRect);
        mMotionEvent.recycle();

        mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        // Puts the saved setting back so the preview leaves the plugin's Beautify style as it was.
        if (penPluginClassName.equals("com.samsung.android.sdk.pen.pen.preload.Beautify")) {
            mPenPluginInfoList.get(i).getPenPluginObject().setAdvancedSetting(orgAdvancesSetting);
        }

        return mBitmap;
    }
}
