/*
 * Abstract base for stroke brushes. A static factory maps an integer type to a subclass, and the
 * constructor records the screen's physical x and y density. Setters hold the brush size, width
 * scale, pressure options and the target canvas, and subclasses read all of these. drawEvent is
 * the entry point for input: it logs each event, passes it to the subclass's handleEvent, and adds
 * up how long that call took.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.dalnezo.makefont.LogUtil;

public abstract class BaseBrush {
    /**
     * Drawing target; setCanvas must be called before events reach a subclass, because subclasses
     * draw through getCanvas().
     */
    private Canvas canvas;
    private float widthScale;
    private float brushSize;// 笔触大小
    /**
     * Wall-clock milliseconds spent in handleEvent and the number of timed events; drawEvent adds
     * to both, and getAverageDrawTime divides them.
     */
    private float totalDrawTime;
    private int drawCount;
    private boolean usePressure;
    private int pressureMode;
    private final int brushType;
    final private float xDpi;
    final private float yDpi;
    /**
     * Brush size after widthScale is applied, as set by setBrushSize.
     */
    private float scaledBrushSize;


    public final float getBrushSize() {
        return this.brushSize;
    }
    public final float getWidthScale() {
        return this.widthScale;
    }
    public final void setBrushSize(float brushSize_, float scaleWidth) {
        brushSize = brushSize_;
        widthScale = scaleWidth;
        // A scale of zero or below leaves the size unscaled. Size 4 with scale 1.5 gives 6; with
        // scale 0 it gives 4.
        if (widthScale > 0.0f)
            scaledBrushSize = scaleWidth * brushSize_;
        else {
            scaledBrushSize = brushSize_;
        }
        String strMess = "setBrushSize....brushSize:" + brushSize_ + ", widthScale:" + scaleWidth + ", scaledBrushSize:" + scaledBrushSize;
    }
    final float getScaledBrushSize() {
        return this.scaledBrushSize;
    }
    public final int getPressureMode() {
        return this.pressureMode;
    }
    public final void setPressureOptions(boolean isPressureSensitive, int pressureMode) {
        usePressure = isPressureSensitive;
        this.pressureMode = pressureMode;
    }

    /**
     * @return 是否处理了
     */
    public boolean drawEvent(int actionType,
                             int pointerId,
                             long downTime,
                             float x, float y, float pressure) {

        String strMess = "draw......action:" + actionType + ", eventIndex:" + pointerId + ", x:" + x + ", y:" + y + ", pressure:" + pressure ;
        LogUtil.logError(getClass().getSimpleName(),strMess);
        //获取当前的时间
        final long t0 = System.currentTimeMillis();
        boolean handled=handleEvent(actionType, pointerId, downTime, x, y ,pressure);
        //用于统计时间
        final long t1 = System.currentTimeMillis();
        this.totalDrawTime += t1 - t0;
        this.drawCount++;

        return handled;
    }

    public abstract boolean handleEvent(int type,
                                        int pointerId,
                                        long downTime,
                                        float X,
                                        float Y,
                                        float pressure);
    public final float getAverageDrawTime() {
        float result = 0.0f;
        // Keeps the average at 0 before any event instead of dividing by zero.
        if (this.drawCount > 0) {
            result = this.totalDrawTime / this.drawCount;
        }
        return result;
    }

    public static  BaseBrush create(int brush, Context context) {
        String strMess = "create......brushType:"+brush;
        // Types 0 to 6 and 8 to 15 each map to one subclass. Type 7 and any other value fall to
        // LeafBrush. The type is passed on, so getBrushType returns it.
        switch(brush){
            case  0 :
                return new SegmentedPenBrush(brush, context);
            case  1 :
                return new CalligraphyBrush(brush, context);
            case  2 :
                return  new PenBrush(brush, context);
            case  3 :
                return  new LangHaoBrush(brush, context);
            case  4 :
                return  new YangHaoBrush(brush, context);
            case  5 :
                return  new SpeckleBrush(brush, context);
            case  6 :
                return  new NibBrush(brush, context);
            case  8 :
                return  new VelocityBrush(brush, context);
            case  9 :
                return  new BitmapBrush(brush, context);
            case  10 :
                return  new BitmapBrush2(brush, context);
            case  11 :
                return  new JitterBrush(brush, context);
            case  12 :
                return  new ShapeBrush(brush, context);
            case  13 :
                return  new LineSmoothBrush(brush, context);
            case  14 :
                return  new DotBrush(brush, context);
            case  15 :
                return  new LineBrush(brush, context);

            default:
                return  new LeafBrush(brush, context);
        }
    }

    public final float getXDpi() {
        return this.xDpi;
    }

    public final float getYDpi() {
        return this.yDpi;
    }

    BaseBrush(int brush, Context context) {
        this.brushType = brush;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();// DisplayMetrics
        // Densities are fixed at construction. Subclasses divide pixel positions by them to get
        // physical units.
        this.xDpi = metrics.xdpi;// X轴方向物理像素密度
        this.yDpi = metrics.ydpi;// Y轴方向物理像素密度
    }

    public final int getBrushType() {
        return this.brushType;
    }

    public final boolean isUsePressure() {
        return this.usePressure;
    }

    public final Canvas getCanvas() {
        return canvas;
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /** @brief 获取两点(x1,y1)与(x2,y2)之间的距离
    */
    float distance(float x1, float y1, float x2, float y2) {
        // Euclidean length, so the order of the two points does not matter. For example, (0,0) to
        // (3,4) gives sqrt(9+16) = 5.
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt((x * x) + (y * y));
    }
}
