/*
 * A progress bar built from an inflated layout, in which a button layout slides along a track
 * image. setRange must be called first: it stores the track start and width, the value range and
 * the button's measured size, and derives pixelsPerUnit from them. Touches on the track move the
 * button and update progress and its label. The listener receives the value only when the touch
 * ends or is cancelled. setProgress places the button for a given value without calling the
 * listener.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;

/**
 * 透明的进度条
 * 包括点击和拖动事件
 */
public class CustomProgressBarAlpha extends LinearLayout {

	private Context context;

	private View rootView;

	private ImageView barView;

	private TextView valueText;

	private LinearLayout buttonLayout;

	private int progress;
	private int minProgress;		//进度的最小值
	private int maxProgress;		//进度的最大值
	private float pixelsPerUnit;	//每单位进度对应的像素数
	private float startOffset;		//距离起始位置的偏移量
	private int barWidth;			//进度块的宽度
	private int barHeight;			//进度块的高度
	private int trackWidth;			//滑动条的宽度

	private OnProgressChangedListener onProgressChangedListener;

	public interface OnProgressChangedListener {
		public void onProgressChanged(int progress);
	}

	public CustomProgressBarAlpha(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	//初始化各成员变量
	private void init() {
		// Inflated with no parent, then added below as this view's only child.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_custom_progressbar_alpha, null);

		TextView text_start = (TextView) rootView.findViewById(R.id.text_customprogressbar_start);
		TextView text_end = (TextView) rootView.findViewById(R.id.text_customprogressbar_end);
		valueText = (TextView) rootView.findViewById(R.id.text_customprogressbar);
		buttonLayout = (LinearLayout) rootView.findViewById(R.id.layout_customprogressbar_btn);

		barView = (ImageView) rootView.findViewById(R.id.view_customprogressbar_bar);
		barView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and move reposition the button, and up and cancel report the value.
				// Returning true keeps this listener receiving the rest of the gesture.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						updateProgressFromTouch(event.getX(),event.getY());
						break;
					case MotionEvent.ACTION_UP:
						if (onProgressChangedListener != null) {
							onProgressChangedListener.onProgressChanged(progress);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						updateProgressFromTouch(event.getX(),event.getY());
						break;
					case MotionEvent.ACTION_CANCEL:
						if (onProgressChangedListener != null) {
							onProgressChangedListener.onProgressChanged(progress);
						}
						break;
					default:
						break;
				}
				return true;
			}
		});

		this.addView(rootView);
	}

	//根据按下或移动时的位置更新成员变量和界面效果
	private void updateProgressFromTouch(float x, float y) {
		// x is relative to the track image and is shifted back by barWidth, so a touch within the
		// first barWidth pixels pins the value to minProgress.
		if (x - barWidth > 0) {
			float newX = x - barWidth;
			// newX is capped at trackWidth - barWidth so the button never passes the track end.
			// Example: track 300, bar 20 and range 0 to 100 give pixelsPerUnit 2.8. x 160 gives
			// newX 140 and progress 50, while x 400 is capped at 280 and gives 100.
			if (newX - trackWidth + barWidth > 0) {
				newX = trackWidth - barWidth;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(barWidth, barHeight);
			// The button is placed by its left margin, offset by startOffset within its
			// RelativeLayout parent.
			params.setMargins((int) (newX + startOffset), 0, 0, 0);
			buttonLayout.setLayoutParams(params);

			progress = (int) (newX / pixelsPerUnit) + minProgress;
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(barWidth, barHeight);
			params.setMargins((int) startOffset, 0, 0, 0);
			buttonLayout.setLayoutParams(params);

			progress = minProgress;
		}

		valueText.setText("" + progress);
	}

	/**
	 * Sets where the track runs on screen (startX to endX, in pixels) and the progress values it
	 * spans (min to max).
	 */
	public void setRange(int startX, int endX, int min, int max) {
		startOffset = startX;
		trackWidth = endX - startX;
		minProgress = min;
		maxProgress = max;
		buttonLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		barWidth = buttonLayout.getMeasuredWidth();
		barHeight = buttonLayout.getMeasuredHeight();
		// The button's left edge travels trackWidth - barWidth pixels across the range. max - min
		// is floored at 1 so the division never uses zero. Track 300, bar 20 and range 0 to 100
		// give 2.8.
		pixelsPerUnit = (float) (trackWidth - barWidth) / Math.max(1, max - min);
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		onProgressChangedListener = listener;
	}

	/**
	 * Clamps p to the range, then moves only the button and the label; the listener is not called.
	 */
	public void setProgress(int p) {
		if (p < minProgress) {
			p = minProgress;
		} else if (p > maxProgress) {
			p = maxProgress;
		}

		// The two ends are placed directly at the track start and at the track end minus the bar
		// width, so rounding cannot shift them.
		if (p == minProgress) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(barWidth, barHeight);
			params.setMargins((int) startOffset, 0, 0, 0);
			buttonLayout.setLayoutParams(params);
		} else if (p == maxProgress) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(barWidth, barHeight);
			params.setMargins((int) (startOffset+trackWidth- barWidth), 0, 0, 0);
			buttonLayout.setLayoutParams(params);
		} else {
			// Example: with pixelsPerUnit 2.8 and min 0, p 50 puts the button at startOffset +
			// 140.
			float newX = pixelsPerUnit * (p - minProgress);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(barWidth, barHeight);
			params.setMargins((int) (newX + startOffset), 0, 0, 0);
			buttonLayout.setLayoutParams(params);
		}

		valueText.setText("" + p);
	}


}
