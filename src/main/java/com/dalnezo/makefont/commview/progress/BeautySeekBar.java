/*
 * Draws a seek bar that places a background track, a progress span, an optional overlay and a
 * thumb along a horizontal or vertical track. It turns touch positions into a float progress.
 * onMeasure derives the track geometry from the measured size and padding. layoutThumbs turns that
 * geometry and the min, max, snap and current values into drawable bounds, and onDraw only paints
 * the bounds already set. Touch and setProgress update progress, rerun layoutThumbs and
 * invalidate, while setMax and setMin only store values.
 */
package com.dalnezo.makefont.commview.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnezo.makefont.R;

public class BeautySeekBar extends View {

  //横屏显示，或者竖屏显示
  private int orientation;

  //整个seekbar的最大值
  private float maxProgress;

  //最小值
  private float minProgress;

  //当前值
  private float progress;

  //吸附值，progress区域从这里开始画，当前值靠近时会吸附到这个值。
  private float snapProgress;

  //progress区域背景，注意：一定会画完整个seekbar的背景。
  private Drawable backgroundDrawable;

  //progress区域，从snapProgress到当前值，画这个区域
  private Drawable progressDrawable;

  //thumb区域
  private Drawable thumbDrawable;

  //一个叠加层区域
  private Drawable overlayDrawable;

  //横向时为控件内容高度，竖向时为线条长度
  private float trackThickness;

  //横向时为线条长度，竖向时为控件内容宽度
  private float trackLength;

  /**
   * Start offset of the track along the horizontal axis; set in onMeasure and read by layoutThumbs
   * and onTouchEvent.
   */
  private float trackStartX;

  private float trackStartY;

  //线条粗细
  private float indicatorWidth;

  /**
   * Padding cached by onMeasure so layoutThumbs can use it without querying the view again.
   */
  private int paddingLeft;

  private int paddingTop;

  public BeautySeekBar(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    readAttributes(attributeSet);
  }

  public BeautySeekBar(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
    readAttributes(attributeSet);
  }

  /**
   * Reads the styleable values, then clamps progress and snapProgress into [minProgress,
   * maxProgress]. It supplies default background, progress and thumb drawables so onDraw can draw
   * those three without null checks, while the overlay has no default. Without an attribute set,
   * min and max stay 0, so both values end up 0.
   */
  private void readAttributes(AttributeSet attributeSet) {
    float density = getResources().getDisplayMetrics().density;
    if (attributeSet != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.BeautySeekBar);
      orientation = typedArray.getInt(3, 0);
      backgroundDrawable = typedArray.getDrawable(0);
      progressDrawable = typedArray.getDrawable(7);
      thumbDrawable = typedArray.getDrawable(9);
      overlayDrawable = typedArray.getDrawable(5);
      // The default line thickness is 3dp, converted to pixels with the screen density.
      indicatorWidth = typedArray.getDimension(8, density * 3.0F);
      maxProgress = typedArray.getFloat(1, 100);
      minProgress = typedArray.getFloat(2, 0);
      progress = typedArray.getFloat(6, 0);
      snapProgress = typedArray.getFloat(4, 0);
      typedArray.recycle();
    }
    if (progress < minProgress) {
      progress = minProgress;
    } else if (progress > maxProgress) {
      progress = maxProgress;
    }
    if (snapProgress < minProgress) {
      snapProgress = minProgress;
    } else if (snapProgress > maxProgress) {
      snapProgress = maxProgress;
    }
    if (backgroundDrawable == null) {
      backgroundDrawable = new ColorDrawable(0xffE0E0E0);
    }
    if (progressDrawable == null) {
      progressDrawable = new ColorDrawable(0xffff0000);
    }
    if (thumbDrawable == null) {
      OvalShape ovalShape = new OvalShape();
      ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
      shapeDrawable.getPaint().setColor(0xff00ff00);
      thumbDrawable = shapeDrawable;
    }
  }

  @Override
  protected void onMeasure(int wms, int hms) {
    // super.onMeasure records the measured size, so the sizes here come straight from the specs.
    // Left and top padding are cached in fields for layoutThumbs.
    super.onMeasure(wms, hms);
    int width = MeasureSpec.getSize(wms);
    int height = MeasureSpec.getSize(hms);
    paddingLeft = getPaddingLeft();
    paddingTop = getPaddingTop();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();
    if(isVertical()){
      // Vertical: trackLength holds the content width, and trackThickness holds the track's
      // vertical extent, inset at top and bottom by half the content width. Example: width 40,
      // height 300 and no padding give trackStartY 20, trackLength 40 and trackThickness 260.
      trackStartY = (width - paddingLeft - paddingRight)/ 2F;
      trackStartX = 0;
      trackLength = width - paddingLeft - paddingRight;
      trackThickness = height - trackStartY * 2;
    }else {
      //横向显示
      trackStartX = (height- paddingTop - paddingBottom)/2F;
      trackStartY = 0;
      trackLength = width - trackStartX * 2;
      trackThickness = height- paddingTop - paddingBottom;
    }
    // The bounds depend on the geometry just computed, so they are refreshed on every measure
    // pass.
    layoutThumbs();
  }

  private boolean isHorizontal(){
    return orientation == 0;
  }

  private boolean isVertical(){
    return orientation == 1;
  }

  /**
   * Sets the bounds of each drawable from the current geometry and values. It must run after
   * onMeasure has set the track fields, and again after any progress change.
   */
  private void layoutThumbs(){
    if(isHorizontal()){
      //横向显示
      //snapProgress 的位置。
      float startX = trackStartX + trackLength * (snapProgress -minProgress) / (maxProgress - minProgress);
      //progress当前的位置。
      float stopX = startX + trackLength * (progress-snapProgress)/(maxProgress-minProgress);
      // The progress span runs from the snap position to the current position in either direction,
      // so min and max order its edges. Example: with a track from 20 to 280, a range of 0..100
      // and snap 50, progress 75 gives startX 150 and stopX 215, while progress 25 gives a span
      // from 85 to 150.
      int left = (int) Math.min(startX, stopX);
      int right = (int) Math.max(startX, stopX);
      // Background and progress are bars indicatorWidth thick, centered in the content height.
      int top = (int) (paddingTop + (trackThickness - indicatorWidth)/2f);
      int bottom = (int) (paddingTop + (trackThickness + indicatorWidth)/2f);
      backgroundDrawable.setBounds((int) trackStartX, top, (int) (trackStartX + trackLength), bottom);
      progressDrawable.setBounds(left, top, right, bottom);
      // The thumb is a square whose side is the content height, centered on the current progress
      // position.
      thumbDrawable.setBounds((int) (trackStartX + trackLength * getRatio() - trackThickness / 2f),
          paddingTop, (int) (trackStartX + trackLength * getRatio() + trackThickness / 2f),
          (int) (paddingTop + trackThickness));
      if (overlayDrawable != null) {
        // The overlay is a square twice the line thickness, centered on the snap position rather
        // than on the current value.
        float overlayPadding = indicatorWidth * 2;
        float overlayPaddingHalf = overlayPadding / 2;
        overlayDrawable.setBounds((int) (startX - overlayPaddingHalf), (int) (paddingTop + (trackThickness - overlayPadding) / 2), (int) (startX + overlayPaddingHalf), (int) (paddingTop + (trackThickness + overlayPadding) / 2));
      }
    }else{
      //竖向显示。
      float startY = trackStartY + trackThickness - trackThickness * (snapProgress -minProgress) / (maxProgress - minProgress);
      //progress当前的位置。
      float stopY = startY - trackThickness * (progress-snapProgress)/(maxProgress-minProgress);
      // The value axis is inverted here: minProgress sits at the bottom of the track and
      // maxProgress at the top. Example: with trackStartY 20, thickness 260, range 0..100 and snap
      // 0, startY is 280, and progress 50 gives stopY 150.
      int top = (int)Math.min(startY, stopY);
      int bottom = (int) Math.max(startY, stopY);
      // The bar is centered horizontally within the content width.
      int left = (int) (paddingLeft + (trackLength - indicatorWidth)/2f);
      int right = (int) (paddingLeft + (trackLength + indicatorWidth)/2f);
      backgroundDrawable.setBounds(left, (int)trackStartY, right, (int) (trackStartY + trackThickness));
      progressDrawable.setBounds(left, top, right, bottom);
      // The thumb square's side is trackLength, the content width, and it is centered on the
      // current value's y.
      thumbDrawable.setBounds(paddingLeft, (int)(trackStartY + trackThickness - trackThickness * getRatio()-trackLength/2),
          (int)(paddingLeft + trackLength), (int)(trackStartY + trackThickness - trackThickness * getRatio() +trackLength/2));
      if (overlayDrawable != null) {
        // This is the same snap-centered overlay square as in the horizontal case.
        float overlayHeight = indicatorWidth * 2;
        float overlayHeightHalf = overlayHeight/2;
        overlayDrawable.setBounds((int) (paddingLeft + (trackLength - overlayHeight)/2), (int) (startY - overlayHeightHalf),
            (int) (paddingLeft + (trackLength + overlayHeight)/2), (int) (startY + overlayHeightHalf));
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Paint order sets the stacking: background, progress span, optional overlay, then the thumb
    // on top.
    backgroundDrawable.draw(canvas);
    progressDrawable.draw(canvas);
    if (overlayDrawable != null) {
      overlayDrawable.draw(canvas);
    }
    thumbDrawable.draw(canvas);
  }

  private float getRatio(){
    // Gives the fraction of the range covered by progress: 0 at minProgress and 1 at maxProgress.
    return (progress- minProgress) / getRange();
  }

  private float getRange(){
    return maxProgress - minProgress;
  }

  public float getMax() {
    return maxProgress;
  }

  public float getMin(){
    return minProgress;
  }

  public float getProgress() {
    return progress;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if(isHorizontal()){
      // The touch coordinate is clamped to the track ends, so progress stays within the range even
      // when the finger leaves the track. Example: trackStartX 20, trackLength 260, range 0..100
      // and x 85 give (65 / 260) * 100 = 25.
      float x = event.getX();
      if(x < trackStartX){
        x = trackStartX;
      }else if(x>trackStartX + trackLength){
        x = trackStartX + trackLength;
      }
      progress = x - trackStartX;
      progress = (progress/trackLength) * getRange() + getMin();
    }else{
      // One minus the fraction inverts the mapping, so the top end gives maxProgress and the
      // bottom end gives minProgress.
      float y = event.getY();
      if(y < trackStartY){
        y = trackStartY;
      }else if(y> trackStartY + trackThickness){
        y = trackStartY + trackThickness;
      }
      progress = y - trackStartY;
      progress = (1F - progress / trackThickness) * getRange() + getMin();
    }
    // Snapping uses a fixed 0.02 in progress units, not pixels, so the catch zone scales with the
    // range.
    if(Math.abs(progress - snapProgress)< 0.02F){
      progress = snapProgress;
    }
    // Every touch event refreshes the bounds and redraws, even when progress did not change.
    layoutThumbs();
    invalidate();
    // DOWN reports start then change, UP and CANCEL report change then stop. Other actions still
    // move progress but notify nothing.
    if(listener != null) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          listener.onStartTrackingTouch(this);
          listener.onProgressChanged(this, getProgress(), true);
          break;
        case MotionEvent.ACTION_MOVE:
          listener.onProgressChanged(this, getProgress(), true);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          listener.onProgressChanged(this, getProgress(), true);
          listener.onStopTrackingTouch(this);
          break;
      }
    }
    // Returning true keeps the view receiving the rest of the gesture.
    return true;
  }

  public void setMax(float max) {
    // Only stores the value: progress is not re-clamped and the bounds stay as they are until the
    // next measure, touch or setProgress.
    this.maxProgress = max;
  }

  public void setMin(float min){
    this.minProgress = min;
  }

  /**
   * 设置进度视图的值
   */
  public void setProgress(float value) {
    // Out-of-range values are clamped, and an unchanged value returns with no redraw or callback.
    // Otherwise the listener is called with fromUser false.
    if(value < minProgress){
      value = minProgress;
    }else if(value > maxProgress){
      value = maxProgress;
    }
    if(this.progress == value){
      return;
    }
    this.progress = value;
    layoutThumbs();
    invalidate();
    if (listener != null) {
      listener.onProgressChanged(this, getProgress(), false);
    }
  }

  /**
   * Holds a single listener: setting a new one replaces the old one, and null disables callbacks.
   */
  private OnSeekBarChangeListener listener;

  public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    this.listener = listener;
  }

  /**
   * fromUser is true for changes from onTouchEvent and false for those from setProgress.
   */
  public interface OnSeekBarChangeListener {

    void onStartTrackingTouch(BeautySeekBar seekBar);

    void onStopTrackingTouch(BeautySeekBar seekBar);

    void onProgressChanged(BeautySeekBar seekBar, float progress, boolean fromUser);
  }
}
