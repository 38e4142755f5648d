/*
 * A horizontal slider that reads zero with the thumb in the middle and runs from -50×scale to
 * +50×scale at the ends. Touches and setProgress only move thumbX and invalidate. onDraw turns
 * thumbX into progress and, when it changed, asks the listener whether to keep it, snapping back
 * to lastProgress if not. trackLength comes from onMeasure, so a setProgress before the first
 * measure puts the thumb at the left end.
 */
package com.dalnezo.makefont.createrttf.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnezo.makefont.R;

public class MidSeekBar extends  View {
    private static final int[] EMPTY_STATE = new int[] { };
    private static final int[] PRESSED_STATE = new int[] { android.R.attr.state_pressed,
            android.R.attr.state_window_focused };
    private SeekBarListener listener;
    private Drawable progressDefault, progressSelected,  thumb,centerDot;
    /**
     * touchMode = 0 为普通情况<br/>
     * touchMode = 1 按下时处于thumb区域<br/>
     * touchMode = 2 按下时处于非 thumb 区域<br/>
     */
    private int touchMode = 0;
    /** 拇指移动到的 X坐标 */
    private int thumbX = 0;

    private int width, height,selectedHeight;

    private int thumbWidth, thumbHeight, centerWidth, centerHeight;
    /** 拇指的上部 Y 坐标 */
    private int topOffset;


    /** 应该禁止监听器运行一次 */
    private boolean suppressListener;

    /**
     * setMaxProgress(30) gives scale 0.6 and a range of -30 to 30.
     */
    private float scale = 1.0F;
    /** 拇指总共可以移动的长度 */
    private int trackLength;
    /**
     * Sentinel for "not drawn yet"; the first onDraw adopts the current progress without calling
     * the listener.
     */
    private int lastProgress=-10086;
    private Paint textPaint;
    /**
     * 滑块左右滑动监听器
     *
     */
    public interface SeekBarListener {
        /**
         * 滑块左右滑动监听器
         *
         * @param progress
         *            进度
         * @return 是否接受更改后的位置，如果返回 true 那么将停留在更改后的位置，否则将滑动条弹回原来的位置
         */
        boolean onProgressChanging(int progress);

        /** 当点击释放拇指时 调用 */
        void onTouchRelease();
    }

    public MidSeekBar(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public MidSeekBar(Context context, AttributeSet attrs, int defBack) {
        super(context, attrs, defBack);
        topOffset = (int)getResources().getDimension(R.dimen.width_30);
        thumb = getResources().getDrawable(R.drawable.single_pic_seek_bar_thumb);
        centerDot=getResources().getDrawable(R.drawable.single_pic_progress_center_oval);
        progressDefault = getResources().getDrawable(R.drawable.single_pic_progress_default);
        progressSelected = getResources().getDrawable(R.drawable.single_pic_progress_selected);
        width = progressDefault.getIntrinsicWidth();
        height = progressDefault.getIntrinsicHeight();
        progressSelected.getIntrinsicWidth();
        selectedHeight = progressSelected.getIntrinsicHeight();
        thumbWidth = thumb.getIntrinsicWidth();
        thumbHeight = thumb.getIntrinsicHeight();
        centerWidth=centerDot.getIntrinsicWidth();
        centerHeight=centerDot.getIntrinsicHeight();
        textPaint=new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.gray_666666));
        textPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.size_16));
    }

    /**
     * Ignores the mode, so wrap_content takes all the width the parent offers.
     */
    private int measureSize(int measureSpec) {
        MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        return specSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureSize(widthMeasureSpec) ;
        trackLength = width - thumbWidth;
        // Height is fixed whatever the parent asks; topOffset leaves room above the thumb for the
        // label. The measured width replaces the track's intrinsic width set in the constructor.
        setMeasuredDimension(width, thumbHeight + topOffset + 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 500 and a 40 px thumb, trackLength is 460, so thumbX 20 gives -50, 250 gives
        // 0 and 480 gives 50 before scaling.
        int progress = (int) (((thumbX - thumbWidth / 2) * 100 / trackLength - 50) * scale);
        if(lastProgress==-10086){//初始化赋值
            lastProgress=progress;
        }
        // The flag is cleared by this draw, and any touch move made before it also bypasses the
        // listener.
        if (suppressListener) {
            suppressListener = false;
            drawContent(canvas, progress);
            lastProgress = progress;
        } else {
            if (progress != lastProgress) {

                // A missing listener counts as a refusal, so without one every change except
                // setProgressNoListener is undone.
                if (listener != null && listener.onProgressChanging(progress)) {
                    drawContent(canvas, progress);
                    lastProgress = progress;
                } else {
                    // drawContent reads thumbX, so the restored position shows in this same draw;
                    // truncation in both mappings can leave it a pixel off.
                    thumbX = (int) ((lastProgress / scale + 50) * trackLength / 100 + thumbWidth / 2);
                    drawContent(canvas, lastProgress);
                }
            } else {//进度未变，按原进度重画
                drawContent(canvas, lastProgress);
            }
        }
    }

    private void drawContent(Canvas canvas, int progress) {
        //首先画进度条底
        int top = topOffset + thumbHeight / 2 - height / 2;
        int bottom = top + height;
        progressDefault.setBounds(thumbWidth / 2, top, width - thumbWidth / 2, bottom);
        progressDefault.draw(canvas);
        //画中间圆点
        int left = (width / 2) - (centerWidth / 2);
        int right = (width / 2) + (centerWidth / 2);
        int cenTop = topOffset + thumbHeight / 2 - centerHeight/2;
        int cenBottom = topOffset + thumbHeight / 2 + centerHeight/2;
        centerDot.setBounds(left,cenTop,right,cenBottom);
        centerDot.draw(canvas);
        //画中间线到拇指之间的选中段
        int leftTop = topOffset + thumbHeight / 2 - selectedHeight / 2;
        int leftBottom = leftTop + selectedHeight;
        // The selected segment spans center to thumb on either side and has zero width at the
        // center.
        if(thumbX > width/2){//进度条在 刻度中间线 右侧
            progressSelected.setBounds(width/2,leftTop,thumbX,leftBottom);
        }else if(thumbX < width/2){//进度条在 刻度中间线左侧
            progressSelected.setBounds(thumbX,leftTop,width/2,leftBottom);
        }else{
            progressSelected.setBounds(thumbX,leftTop,width/2,leftBottom);
        }
        progressSelected.draw(canvas);
        //然后画拇指
        thumb.setBounds(thumbX - thumbWidth / 2, topOffset, thumbX + thumbWidth / 2, topOffset + thumbHeight);
        thumb.draw(canvas);
        //画文字
        canvas.drawText((progress>=0&&progress<10?" ":"")+progress+"\u00ba",thumbX+ (int)getResources().getDimension(R.dimen.width_1),topOffset-(int)getResources().getDimension(R.dimen.width_9),textPaint);



    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press elsewhere in the thumb's row jumps the thumb there, clamped to the track
                // ends, and starts a drag. Other presses leave touchMode unequal to 1, so the
                // following moves are ignored.
                touchMode = getTouchRegion(event);
                if(touchMode == 1){  //滑块上按时
                    thumb.setState(PRESSED_STATE);
                }else if(touchMode == 2){ //非滑块上按时
                    touchMode =1;
                    thumb.setState(PRESSED_STATE);
                    if ((event.getX() < 0) || (event.getX() <= thumbWidth / 2)) {
                        thumbX = thumbWidth / 2;
                    } else if (event.getX() > (width - thumbWidth / 2)) {
                        thumbX = trackLength + thumbWidth / 2;
                    } else {
                        thumbX = (int) event.getX();
                    }
                }
                invalidate();//触发onDraw方法
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    if ((event.getX() < 0) || (event.getX() <= thumbWidth / 2)) {
                        thumbX = thumbWidth / 2;
                    } else if (event.getX() >= (width - thumbWidth / 2)) {
                        thumbX = trackLength + thumbWidth / 2;
                    } else {
                        thumbX = (int) event.getX();
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Notifies the listener whatever touchMode was; touchMode is only reset by the
                // next press.
                thumb.setState(EMPTY_STATE);
                if (listener != null) {
                    listener.onTouchRelease();
                }
                break;
        }
        return true;
    }

    /**
     * 得到触摸区域
     *
     * @param event
     *            触摸事件参数
     * @return 触摸区域<br/>
     *         1为滑块区域<br/>
     *         2为滑块以外的进度条区域<br/>
     *         0为控件内其余区域<br/>
     *         3为无效区域
     */
    public int getTouchRegion(MotionEvent event) {
        // Only the thumb's vertical band counts: 1 over the thumb, 2 elsewhere in the band from x
        // 0 rightwards, 3 for anything above, below or left of the view.
        int thumbTop = topOffset;
        int thumbBottom = thumbTop + thumbHeight;
        if (event.getY() >= thumbTop && event.getY() <= thumbBottom
                && event.getX() >= thumbX - thumbWidth / 2
                && event.getX() <= thumbX + thumbWidth / 2) {
            return 1;
        } else if (event.getY() >= thumbTop && event.getY() <= thumbBottom
                && ((event.getX() >= 0 && event.getX() < thumbX - thumbWidth / 2)
                || (event.getX() > thumbX + thumbWidth / 2))) {
            return 2;
        } else if (event.getX() >= 0 && event.getX() <= width
                && event.getY() >= thumbTop
                && event.getY() <= thumbBottom) {
            return 0;
        } else {
            return 3;
        }
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Inverse of the onDraw mapping: progress 0 with trackLength 460 and a 40 px thumb gives
        // 50*460/100+20 = 250. The listener is asked on the next draw.
        thumbX = (int) ((progress / scale + 50) * trackLength / 100 + thumbWidth / 2);
        invalidate();
    }

    /**
     * 设置进度,不调用listener回调
     *
     * @param progress 进度
     */
    public void setProgressNoListener(int progress) {
        this.suppressListener = true;
        setProgress(progress);
    }

    public void setMaxProgress(int maxProgress) {
        // Neither this nor setScale redraws.
        setScale(((float) maxProgress) / 50);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }
}
