/*
 * A text view that fills a white curved shape on its left side before drawing its text. setOffset
 * moves the curve and redraws it. setVerticalText passes its text through
 * StringUtils.joinWithNewlines first.
 */
package com.dalnezo.makefont.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.StringUtils;

public class VerticalTextView extends AppCompatTextView {
    private float offset = 0;
    private Paint paint = new Paint();
    private Path path;

    public VerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.moveTo(-offset, 0);
        // With offset -40 and height 200, the curve starts and ends at x=40 and passes through x=0
        // at mid-height. The fill lies between the curve and the closing line at x=40.
        path.quadTo(offset, getHeight() / 2, -offset, getHeight());
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    public void setOffset(float ofs) {
        offset = ofs;
        invalidate();
    }

    public void setVerticalText(String value) {
        setText(StringUtils.joinWithNewlines(value));
    }
}
