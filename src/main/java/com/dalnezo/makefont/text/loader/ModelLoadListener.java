/*
 * Receives each model once its load attempt ends, whether or not it succeeded.
 */
package com.dalnezo.makefont.text.loader;

import com.dalnezo.makefont.commutil.fontCompound.model.SpanSource;

interface ModelLoadListener {
    void onModelLoaded(SpanSource spanModel);
}
