/*
 * Renders a text view's content as a single line in a font loaded from a TTF file path, filling
 * the view with a fixed background colour and scaling the glyphs to the view height. setTtfURL
 * resolves the path through a three-entry cache shared by every instance. It falls back to a font
 * bundled in the app assets when the path is empty, the file is missing or zero-length, or loading
 * throws. onDraw replaces the normal text layout: it paints the background, then draws the text
 * centred in both directions; the typeface stays null until setTtfURL is called.
 */
package com.dalnezo.makefont.commview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalnezo.makefont.R;
import com.garletix.qsbase.QsApplication;

import java.io.File;

/**
 * 展示TTF字体
 */
public class TtfFontTextView extends AppCompatTextView {
    /**
     * Keyed by file path, plus the key "default" for the fallback font. With room for three
     * entries, the least recently used font is evicted, so cycling through more than three files
     * reloads them from disk.
     */
    private static final LruCache<String, Typeface> typefaceCache = new LruCache<>(3);
    private Typeface typeface;
    private Paint.FontMetricsInt fontMetrics;
    private int backgroundColor;

    public TtfFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    public TtfFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private static Typeface loadTypeface(final String ttfPath) {
        if (TextUtils.isEmpty(ttfPath)) {
            return getDefaultTypeface();
        }
        try {
            Typeface typeface = typefaceCache.get(ttfPath);
            if (typeface == null) {
                File file = new File(ttfPath);
                if (!file.exists() || file.length() <= 0) {
                    return getDefaultTypeface();
                }
                typeface = Typeface.createFromFile(ttfPath);
                typefaceCache.put(ttfPath, typeface);
            }
            return typeface;
        } catch (Exception e) {
            e.printStackTrace();
            return getDefaultTypeface();
        }
    }

    private void initView() {
        backgroundColor = getContext().getResources().getColor(R.color.make_font_bg_color);
        fontMetrics = new Paint.FontMetricsInt();
    }


    private static Typeface getDefaultTypeface() {
        String key = "default";
        Typeface typeface = typefaceCache.get(key);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(QsApplication.getInstance().getAssets(), "fonts/方正楷体_YS.TTF");
            typefaceCache.put(key, typeface);
        }
        return typeface;

    }


    protected void drawBackground(Canvas canvas) {
        canvas.drawColor(backgroundColor);
    }

    protected void drawText(Canvas canvas) {
        final int color = getTextColors().getDefaultColor();
        final String text = this.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        TextPaint textPaint = getPaint();
        textPaint.setColor(color);
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
        }

        final int height = getHeight();
        // The text size equals the view height in pixels, so the glyphs fill the height whatever
        // text size the layout XML sets.
        textPaint.setTextSize(height);
        textPaint.getFontMetricsInt(fontMetrics);
        // Averaging top and bottom gives the baseline offset of the glyph box's centre. For
        // example, top -90 and bottom 20 give offY -35, so in a 100 px view the baseline is y = 50
        // + 35 = 85 and the box spans -5..105, centred on 50.
        final int offY = (fontMetrics.bottom + fontMetrics.top) / 2;

        final float textWidth = textPaint.measureText(text, 0, text.length());
        final float x = (this.getWidth() - textWidth) / 2f;
        final float y = getHeight() / 2f - offY;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawText(canvas);
    }

    public void setTtfURL(String ttfPath) {
        this.typeface = loadTypeface(ttfPath);
    }

}
