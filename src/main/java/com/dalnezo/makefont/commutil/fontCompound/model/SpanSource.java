/*
 * The contract for per-code-point items that download a file and turn it into a text span.
 */
package com.dalnezo.makefont.commutil.fontCompound.model;

import com.dalnezo.makefont.text.loader.span.BaseFontSpan;

public interface SpanSource<D> {
    BaseFontSpan createSpan();
    int getCode();

    String getDownloadUrl();

    boolean isLoaded();
}
