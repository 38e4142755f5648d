/*
 * Draws an integer slider over minValue..maxValue as a track path that widens from left to right,
 * with a drawable thumb as tall as the content. Touch moves the thumb in pixels and derives the
 * value from its position. setValue stores a value and marks thumbX so onDraw places the thumb
 * from it. The track path is cached and rebuilt after size changes. The listener gets false for
 * value changes during a drag and true on release.
 */
package com.dalnezo.makefont.commview.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnezo.makefont.R;

public class CustomSeekBar extends View {

  private Paint trackPaint;
  private Paint thumbPaint;
  private Drawable thumbDrawable;
  private Path trackPath;

  private int minValue = 5;
  private int maxValue = 30;
  private int value = 20;

  /**
   * Holds the thumb center in view pixels; a value of 0 or less tells onDraw to recompute it from
   * value.
   */
  private float thumbX;

  public CustomSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void initPaints() {
    trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    trackPaint.setColor(0xFFE6E6E6);
    thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    thumbPaint.setColor(getResources().getColor(R.color.white));
    float density = getResources().getDisplayMetrics().density;
    thumbDrawable = getResources().getDrawable(R.drawable.ic_slider_white);
  }

  /**
   * Half the content height, used as the thumb's half-size and as the inset at each track end.
   */
  private float getSliderRadius() {
    return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2F;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int height = getHeight() - getPaddingTop() - getPaddingBottom();
    int width = getWidth() - getPaddingLeft() - getPaddingRight();
    if (height <= 0 || width <= 0) {
      return;
    }
    float radius = getSliderRadius();
    float top = getPaddingTop();
    float centerY = top + height / 2F;
    // Example: content height 40 gives an end radius of 2 on the left and 6.6 on the right. The
    // path joins these with a trapezoid and caps each end with a circle at the thumb's travel
    // limits.
    if (trackPath == null) {
      trackPath = new Path();
      float r1 = 0.1F * height / 2F;
      float r2 = 0.33F * height / 2F;
      trackPath.moveTo(getPaddingLeft() + radius, centerY - r1);
      trackPath.lineTo(getWidth() - getPaddingRight() - radius, centerY - r2);
      trackPath.lineTo(getWidth() - getPaddingRight() - radius, centerY + r2);
      trackPath.lineTo(getPaddingLeft() + radius, centerY + r1);
      trackPath.addCircle(getPaddingLeft() + radius, centerY, r1, Path.Direction.CW);
      trackPath.addCircle(getWidth() - getPaddingRight() - radius, centerY, r2, Path.Direction.CW);
    }
    canvas.drawPath(trackPath, trackPaint);
    // A non-positive thumbX is recomputed from value; otherwise the touch-set position is kept but
    // clamped to the travel range, which matters after a resize.
    if (thumbX <= 0) {
      float percent = (value - minValue) * 1F / (maxValue - minValue);
      thumbX = getPaddingLeft() + radius + (width - 2 * radius) * percent;
    }else if (thumbX < getPaddingLeft() + radius){
      thumbX = getPaddingLeft() + radius;
    }else if (thumbX > getWidth() - getPaddingRight() - radius){
      thumbX = getWidth() - getPaddingRight() - radius;
    }
    thumbDrawable.setBounds((int) (thumbX - radius), (int) (centerY - radius), (int) (thumbX + radius),
        (int) (centerY + radius));
    thumbDrawable.draw(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Dropping the cached path makes onDraw rebuild it for the new size.
    trackPath = null;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x;
    int nearValue;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        x = event.getX();
        // Touches inside the padding are ignored, leaving the thumb and the value unchanged.
        if (x < getPaddingLeft() || x > getWidth() - getPaddingRight()) {
          break;
        }
        float radius = getSliderRadius();
        if (x < getPaddingLeft() + radius) {
          thumbX = getPaddingLeft() + radius;
        } else if (x > getWidth() - getPaddingRight() - radius) {
          thumbX = getWidth() - getPaddingRight() - radius;
        } else {
          thumbX = x;
        }

        // The int cast floors the value. Example: width 200, height 40 and no padding give radius
        // 20 and a 160 px span, so x 100 gives percent 0.5 and a value of 5 + (int)(25 * 0.5) =
        // 17.
        float percent =
            (thumbX - getPaddingLeft() - radius) / (getWidth() - getPaddingRight() - getPaddingLeft() - 2 * radius);
        nearValue = minValue + (int) ((maxValue - minValue) * percent);
        // During a drag the listener fires only when the integer value changes.
        if (listener != null && nearValue != value) {
          listener.onValueChanged(nearValue, false);
        }
        value = nearValue;
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        // Release always reports the current value with true, even if it did not change.
        if(listener != null) {
          listener.onValueChanged(value,true);
        }
        break;
    }
    return true;
  }

  /**
   * Only redraws: value is not re-clamped, and a thumbX already set is kept.
   */
  public void setMaxValue(int value) {
    if (maxValue != value) {
      maxValue = value;
      invalidate();
    }
  }

  public void setMinValue(int value) {
    if (minValue != value) {
      minValue = value;
      invalidate();
    }
  }

  private OnValueChangeListener listener;

  public void setOnSizeChangedListener(OnValueChangeListener listener) {
    this.listener = listener;
  }

  public interface OnValueChangeListener {
    void onValueChanged(int value,boolean isEditing);
  }

  public void setValue(int value) {
    // Values outside minValue..maxValue are ignored, and no listener is called. An accepted value
    // resets thumbX to -1 so onDraw places the thumb from it.
    if (value >= minValue && value <= maxValue) {
      if (this.value != value) {
        this.value = value;
        thumbX = -1;
        invalidate();
      }
    }
  }
}
