/*
 * Callbacks that a ThrowAnimTask uses to report its start and end and to schedule frames and
 * redraws on its host view.
 */
package com.dalnezo.makefont.common.animator.throwAnim;

import android.content.Context;

public interface ThrowAnimListener {
    void onAnimStart(ThrowAnimTask anim);

    void onAnimEnd(ThrowAnimTask anim);

    Context getContext();

    void invalidate();

    boolean post(Runnable run);

    void postOnAnimation(Runnable run);
}
