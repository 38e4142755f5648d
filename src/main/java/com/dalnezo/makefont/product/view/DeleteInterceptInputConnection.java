/*
 * Wraps the editor's real input connection so that a delete reaches a listener first, and the
 * listener may swallow it. It covers both ways an input method deletes: deleteSurroundingText and
 * a KEYCODE_DEL key-down. If the listener returns false or is unset, the call goes on to the
 * wrapped connection.
 */
package com.dalnezo.makefont.product.view;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class DeleteInterceptInputConnection extends InputConnectionWrapper {
    private OnDeleteKeyListener deleteListener;

    public DeleteInterceptInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setDeleteListener(OnDeleteKeyListener listener) {
        deleteListener = listener;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (null != deleteListener && deleteListener.onDeleteKey()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only the key-down is offered to the listener, so one press gives one callback; the
        // matching key-up always passes through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && null != deleteListener) {
            boolean consumed = deleteListener.onDeleteKey();
            if (consumed) {
                return true;
            }
        }
        return super.sendKeyEvent(event);
    }

    public interface OnDeleteKeyListener {
        // return true, if consume delete event
        boolean onDeleteKey();
    }
}
