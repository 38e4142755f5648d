/*
 * Base for the replacement spans; copyMetrics copies leading, top, ascent, descent and bottom from
 * one metrics object to another.
 */
package com.dalnezo.makefont.text.loader.span;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public abstract class BaseFontSpan extends ReplacementSpan {

    protected final void copyMetrics(Paint.FontMetricsInt to, Paint.FontMetricsInt from) {
        to.leading = from.leading;
        to.top = from.top;
        to.ascent = from.ascent;
        to.descent = from.descent;
        to.bottom = from.bottom;
    }
}
