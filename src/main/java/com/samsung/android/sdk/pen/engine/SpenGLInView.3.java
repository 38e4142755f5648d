/*
 * Bridges a native canvas, identified by the nativeCanvas handle, to Android views, selection
 * controls and listeners. Stylus hover over a text box is hit-tested glyph by glyph; after a 300
 * ms dwell on a qualifying hypertext span, a link preview is shown at the pointer. Object
 * selection builds one control per selection, either a list control or a type-specific one, and
 * installs it through setControl. The other callbacks hand hypertext taps, image animation, page
 * animation end, page loading and replay progress to registered listeners. Hover and coordinate
 * state (mDeltaX, mDeltaY, mRatio, mScreenStartX/Y, mHoverSpan, mHoverEnterTime) is shared across
 * calls.
 */
package com.samsung.android.sdk.pen.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectLine;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.textspan.SpenHyperTextSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenTextSpanBase;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import java.util.ArrayList;

class SpenGLInView implements SpenInViewInterface {
    /**
     * Created lazily on the first preview that needs it; stays null when the multi-window classes
     * cannot be loaded.
     */
    private SMultiWindowActivity mMultiWindowActivity;
    /**
     * Display size used to clip the preview anchor; width and height are swapped for landscape
     * orientations.
     */
    private DisplayInfo mDisplayInfo;
    /**
     * Together with mDeltaY and mRatio, the parameters for SpenEngineUtil's conversions between
     * view and page coordinates.
     */
    private float mDeltaX;
    private float mDeltaY;
    private float mRatio;
    /**
     * Offset of the drawing area inside the view: subtracted from hover events and added back to
     * rectangles mapped to the screen.
     */
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    private Context mContext = null;
    private View mView;
    private ViewGroup mParentLayout;
    private SpenPageDoc mPageDoc = null;
    private SpenControlListener mControlListener = null;
    private SpenControlBase mControl;
    private SpenPageEffectListener mPageEffectListener = null;
    private SpenHyperTextListener mHyperTextListener = null;
    /**
     * Handle of the native canvas; 0 means there is no canvas, and the hover and page-animation
     * paths then do nothing.
     */
    private long nativeCanvas;
    private SpenGLImageAnimation mImageAnimation;
    private SpenReplayListener mReplayListener = null;
    private SpenSetPageDocListener mSpenSetPageDocListener = null;
    private int mScreenOrientation;
    private boolean mIsTouchPre;
    private Handler mUpdateHandler;
    private SpenSettingTextInfo mTextSettingInfo = null;
    /**
     * Objects of the current selection, compared against a new selection to skip reselecting the
     * same list.
     */
    ArrayList<SpenObjectBase> mSelectObjectList = null;
    private SpenHoverPointerIconWrapper mHoverPointer = null;
    /**
     * Time when the pointer entered the current span. A value of 0 or less means no dwell is in
     * progress, so the next new span restarts the timer.
     */
    private long mHoverEnterTime;
    /**
     * Span whose preview is showing; hovering the same start and end again does nothing.
     */
    private SpenHyperTextSpan mHoverSpan;
    private Toast mRemoverToastMessage;
    /**
     * Created on first use and re-targeted to each hovered text box.
     */
    private SpenTextMeasure mTextMeasure;

    /**
     * Display width, height and density; only width and height are read here.
     */
    public static class DisplayInfo {
        public float density;
        public int height;
        public int width;
    }

    /**
     * Returns true while the pointer is over a qualifying hypertext span (dwelling or previewing)
     * and false otherwise. Any miss resets the hover state through resetVariableForHoverHyperText.
     */
    private boolean onHoverHyperText(MotionEvent event) {
        if (event != null && nativeCanvas != 0 && mPageDoc != null && mPageDoc.isValid() && mView != null
                && mHoverPointer != null && mParentLayout != null) {
            int action = event.getActionMasked();
            // Leaving the view always clears the hover state, even when link preview is disabled.
            if (action == MotionEvent.ACTION_HOVER_EXIT) {
                resetVariableForHoverHyperText();
                return false;
            }
            if (!SpenEngineUtil.isLinkPreviewEnabled(mContext, event.getToolType(0))) {
                return false;
            }
            if (action == MotionEvent.ACTION_HOVER_MOVE) {
                // Moves the event into the drawing area's frame; this changes the caller's
                // MotionEvent.
                event.offsetLocation(-mScreenStartX, -mScreenStartY);
                // A rectangle from the origin to the pointer lets the rectangle helper convert a
                // single point; the converted point is read back from right and bottom.
                RectF rect = new RectF(0, 0, event.getX(), event.getY());
                SpenEngineUtil.absoluteCoordinate(rect, rect, mDeltaX, mDeltaY, mRatio);
                PointF point = new PointF(rect.right, rect.bottom);
                SpenObjectTextBox textBox = null;
                if (mPageDoc != null) {
                    // The result is cast to a text box, so only objects of type 2 are looked for.
                    textBox = (SpenObjectTextBox) mPageDoc.findTopObjectAtPosition(2, point.x, point.y);
                }
                if (textBox != null && textBox.isSelectable() && textBox.isVisible()) {
                    // A text box already open for editing in the current control handles its own
                    // text, so no preview is offered.
                    if (mControl != null && mControl instanceof SpenTextBoxInterface &&
                            mControl.getObjectBase().equals(textBox) && ((SpenTextBoxInterface) mControl).isEditable()) {
                        resetVariableForHoverHyperText();
                        return false;
                    }
                    String string = textBox.getText();
                    if (string == null) {
                        resetVariableForHoverHyperText();
                        return false;
                    }
                    int count = string.length();
                    if (count <= 0) {
                        resetVariableForHoverHyperText();
                        return false;
                    }
                    int index;

                    PointF touch = new PointF(point.x, point.y);
                    float rotation = textBox.getRotation();
                    RectF drawnRect = textBox.getDrawnRect();
                    RectF objectRect = textBox.getRect();
                    // Rotates the touch point by 360 minus the box's rotation around the drawn
                    // centre, so it can be tested against unrotated glyph rectangles. Example:
                    // rotation 90 gives angle 270, which is 3π/2 radians.
                    if (rotation != 0.00f) {
                        double angle = 360.00f - rotation;
                        double rotate = (angle / (double) 180) * Math.PI;
                        double cos = Math.cos(rotate);
                        double sin = Math.sin(rotate);
                        double x = touch.x - drawnRect.centerX();
                        double y = touch.y - drawnRect.centerY();
                        touch.x = (float) ((x * cos) - (y * sin)) + drawnRect.centerX();
                        touch.y = (float) ((x * sin) + (y * cos)) + drawnRect.centerY();
                    }
                    // Glyph rectangles from the measurer are relative to the object's top-left, so
                    // the point is made local to it.
                    touch.offset(-objectRect.left, -objectRect.top);
                    index = -1;
                    if (mTextMeasure == null) {
                        mTextMeasure = new SpenTextMeasure();
                    }
                    mTextMeasure.setObjectText(textBox);
                    // Linear scan for the first character whose rectangle contains the point;
                    // index stays -1 when none does.
                    for (int i = 0; i < count; i++) {
                        rect = mTextMeasure.getTextRect(i);
                        if (rect != null && rect.contains(touch.x, touch.y)) {
                            index = i;
                            break;
                        }
                    }

                    if (index < 0 || index >= count) {
                        resetVariableForHoverHyperText();
                        return false;
                    }
                    ArrayList<SpenTextSpanBase> textSpan = textBox.findTextSpan(index, index);
                    if (textSpan != null) {
                        int start;
                        int end;

                        SpenHyperTextSpan hyperTextSpan = null;

                        // Only a hypertext span whose type is 3 qualifies; the first one found
                        // wins.
                        for (int i = 0; i < textSpan.size(); i++) {
                            SpenTextSpanBase span = textSpan.get(i);
                            if (span != null && span instanceof SpenHyperTextSpan) {
                                SpenHyperTextSpan hSpan = (SpenHyperTextSpan) span;
                                if (hSpan.getHyperTextType() == 3) {
                                    hyperTextSpan = hSpan;
                                    break;
                                }
                            }
                        }
                        if (hyperTextSpan == null) {
                            resetVariableForHoverHyperText();
                            return false;
                        }
                        // Clamps the span to the text. Example: span 4..12 on 10 characters yields
                        // substring(4, 10).
                        start = (hyperTextSpan.getStart() > 0 ? hyperTextSpan.getStart() : 0);
                        end = (hyperTextSpan.getEnd() > count ? count : hyperTextSpan.getEnd());
                        string = textBox.getText().substring(start, end);
                        if (string == null || string.length() <= 0) {
                            resetVariableForHoverHyperText();
                            return false;
                        }
                        // Still over the span already previewed: returns false and keeps the
                        // existing preview and timer.
                        if (mHoverSpan != null && start == mHoverSpan.getStart() && end == mHoverSpan.getEnd()) {
                            return false;
                        }
                        if (mHoverEnterTime > 0) {
                            long hoverTime = System.currentTimeMillis() - mHoverEnterTime;
                            // The preview appears only on a move more than 300 ms after the dwell
                            // began; earlier moves return true without showing anything.
                            if (hoverTime > 300) {
                                if (mHoverSpan != null) {
                                    // Closes the preview of the previous span before the new one
                                    // is shown.
                                    SpenEngineUtil.dismissHermes(mContext);
                                }
                                // Resets the timer, so the next different span starts a fresh
                                // dwell in the else branch.
                                mHoverEnterTime = -1;
                                mHoverSpan = hyperTextSpan;
                                RectF textRect = mTextMeasure.getTextRect(index);
                                if (textRect == null) {
                                    resetVariableForHoverHyperText();
                                    return false;
                                }
                                // Maps the glyph rectangle back to the screen: page coordinates,
                                // then view coordinates, then the drawing-area offset, and the
                                // box's rotation re-applied around its centre.
                                textRect.offset(objectRect.left, objectRect.top);
                                SpenEngineUtil.relativeCoordinate(textRect, textRect, mDeltaX, mDeltaY, mRatio);
                                SpenEngineUtil.relativeCoordinate(objectRect, objectRect, mDeltaX, mDeltaY, mRatio);
                                textRect.offset(mScreenStartX, mScreenStartY);
                                objectRect.offset(mScreenStartX, mScreenStartY);
                                if (rotation != 0.00f) {
                                    Matrix matrix = new Matrix();
                                    matrix.reset();
                                    matrix.setRotate(rotation, objectRect.centerX(), objectRect.centerY());
                                    matrix.mapRect(textRect);
                                }

                                Rect globalVisibleRect =  new Rect();
                                mView.getGlobalVisibleRect(globalVisibleRect);
                                // Adds the view's position in its window, producing window-level
                                // coordinates.
                                textRect.offset(globalVisibleRect.left, globalVisibleRect.top);

                                RectF displayRect = new RectF(0, 0, mDisplayInfo.width, mDisplayInfo.height);
                                if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                                        mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                    displayRect = new RectF(0, 0, mDisplayInfo.height, mDisplayInfo.width);
                                }
                                // The result of intersect is not checked; textRect stays unchanged
                                // when it lies outside the display.
                                textRect.intersect(displayRect);
                                // The preview is anchored to a 1-pixel-wide column at the
                                // pointer's raw x; only top and bottom come from the glyph.
                                float tempLeft = (int) event.getRawX();
                                textRect.left = tempLeft;
                                textRect.right = textRect.left + 1;
                                if (mMultiWindowActivity == null && mParentLayout != null) {
                                    Context localContext = mParentLayout.getContext();
                                    if (localContext != null && localContext instanceof Activity) {
                                        try {
                                            mMultiWindowActivity = new SMultiWindowActivity((Activity) localContext);
                                        } catch (NoClassDefFoundError e) {
                                            mMultiWindowActivity = null;
                                        }
                                    }
                                }
                                if (mMultiWindowActivity != null && mMultiWindowActivity.isMultiWindow()) {
                                    Rect windowRect = mMultiWindowActivity.getRectInfo();
                                    // A scaled window shrinks the whole display into windowRect.
                                    // Example: window 540 wide on a 1080-wide display gives ratio
                                    // 0.5, so raw x 400 becomes 200 before the window offset is
                                    // added.
                                    if (mMultiWindowActivity.isScaleWindow()) {
                                        float ratio = windowRect.width() / displayRect.width();
                                        float left = tempLeft * ratio;
                                        textRect.set((int) left, (int) (textRect.top * ratio), (int) left + 1,
                                                (int) (textRect.bottom * ratio));
                                        textRect.offset(windowRect.left, windowRect.top);
                                    } else {
                                        // An unscaled window only shifts vertically by its top.
                                        textRect.offset(0, windowRect.top);
                                    }
                                }
                                Rect hermesRect = new Rect((int) textRect.left, (int) textRect.top, (int) textRect.right, (int) textRect.bottom);
                                SpenEngineUtil.showHermes(mContext, string, hermesRect);
                            }
                        } else {
                            // First move onto a new span starts the dwell timer and switches the
                            // pointer icon.
                            mHoverEnterTime = System.currentTimeMillis();
                            if (mHoverPointer != null) {
                                mHoverPointer.setSpenIconMore(true);
                            }
                        }
                    } else {
                        resetVariableForHoverHyperText();
                        return false;
                    }
                    return true;
                } else {
                    resetVariableForHoverHyperText();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the tapped object by runtime handle and passes a text box to the listener. Type 7
     * shapes are copied into a new text box with the same text, spans and paragraphs; other types
     * are not reported.
     */
    private void onHyperText(String url, int hyperTextType, int objectID) {
        if (mHyperTextListener == null)
            return;

        if (mPageDoc != null) {
            SpenObjectBase textBox = mPageDoc.getObjectByRuntimeHandle(objectID);
            if (textBox.getType() == 2) {
                mHyperTextListener.onSelected(url, hyperTextType, (SpenObjectTextBox) textBox);
            } else if (textBox.getType() == 7) {
                SpenObjectTextBox spenObjectTextBox = new SpenObjectTextBox(false);
                spenObjectTextBox.setText(((SpenObjectShape) textBox).getText());
                spenObjectTextBox.setTextSpan(((SpenObjectShape) textBox).getTextSpan());
                spenObjectTextBox.setTextParagraph(((SpenObjectShape) textBox).getTextParagraph());
                mHyperTextListener.onSelected(url, hyperTextType, spenObjectTextBox);
            }
        }
    }

    /**
     * Builds a rectangle from the four coordinate arguments and starts the image animation only
     * when type is 1. Any exception is caught and the animation skipped.
     */
    private void onNotifyImageAnimation(int type, int handle, int srclabel, int left, int top) {
        String str = "onNotifyImageAnimation=" + type + " left=" + handle + " top=" + srclabel + " right=" + left
                + " bottom=" + top;
        Rect rect = new Rect(handle, srclabel, left, top);
        if (type == 1) {
            try {
                mImageAnimation.startAnimation(rect);
            } catch (Exception e) {
                String str2 = "onNotifyImageAnimation=" + e.getMessage();
            }
        }
    }

    /**
     * Work is posted to mUpdateHandler, so the listener and native calls run on that handler's
     * thread rather than the caller's.
     */
    private void onPageAnimationEnd() {
        if (this.nativeCanvas == 0)
            return;

        if (mView != null && mUpdateHandler != null) {
            this.mUpdateHandler.post(new Runnable() {
                public void run() {
                    // Checked again because the canvas handle can become 0 between posting and
                    // running.
                    if (nativeCanvas == 0)
                        return;

                    if (SpenGLInView.this.mPageEffectListener != null) {
                        SpenGLInView.this.mPageEffectListener.onFinish();
                    }
                    // Stops the native animation, refreshes the note and then redraws, in that
                    // order.
                    Native_onPageAnimationStop(nativeCanvas);
                    updateNotepad();
                    Native_updateScreen(nativeCanvas);
                }
            });
        }
    }

    /**
     * Reports the page document currently held to the set-page-doc listener.
     */
    private void onPageDocCompleted(int error) {
        if (this.mSpenSetPageDocListener != null) {
            this.mSpenSetPageDocListener.onCompleted(this.mPageDoc);
        }
    }

    /**
     * Relays replay progress unchanged to the replay listener, if one is set.
     */
    private void onProgressChanged(int progressType, int percent) {
        if (this.mReplayListener != null) {
            this.mReplayListener.onProgressChanged(progressType, percent);
        }
    }

    @SuppressWarnings("unused")
    private boolean onSelectObject(ArrayList<SpenObjectBase> objectList, int extras, int type, float x, float y, int action) {
        if (this.mControl != null) {
            if (type == 0 && objectList.equals(this.mSelectObjectList)) {
                return false;
            } else if (this.mControl.isTouchEnabled() == false) {
                return false;
            }
            // Any other selection first closes the existing control.
            closeControl();
        }

        // Clears the previous selection list before objectList takes its place.
        if (!this.mSelectObjectList.isEmpty()) {
            this.mSelectObjectList.clear();
            this.mSelectObjectList = null;
            this.mSelectObjectList = new ArrayList<SpenObjectBase>();
        }

        this.mSelectObjectList = objectList;
        if (this.mSelectObjectList == null) {
            return false;
        }

        if (mSelectObjectList.size() == 0) {
            return false;
        }

        ArrayList<Rect> rectList = new ArrayList<Rect>();
        ArrayList<SpenContextMenuItemInfo> contextMenuItemList
                = new ArrayList<SpenContextMenuItemInfo>();
        ArrayList<Integer> styleList = new ArrayList<Integer>();
        PointF point = new PointF(x, y);

        Rect rect = null;
        RectF rectf = new RectF();
        Rect r = new Rect(0, 0, 0, 0);

        String str = "onSelectObject : objectList.size() =" + this.mSelectObjectList.size();

        // Converts each object's page rectangle to view pixels for the listener; a single null
        // entry aborts the whole selection with false.
        for (int i = 0; i < this.mSelectObjectList.size(); i++) {
            SpenObjectBase object = this.mSelectObjectList.get(i);
            if (object == null) {
                return false;
            }
            rect = new Rect();

            SpenEngineUtil.relativeCoordinate(rectf, object.getRect(), mDeltaX, mDeltaY, mRatio);
            rectf.round(rect);
            rectList.add(rect);
            r.union(rect);
        }

        // One style entry, 0, is offered by default; the listener receives the same lists and can
        // change them before they are applied.
        styleList.add(0);

        // Request to create controller
        if (this.mSelectObjectList.size() > 1) {
            if (this.mControlListener != null) {
                // A listener that returns false cancels the control but still consumes the event.
                if (!this.mControlListener.onCreated(
                        this.mSelectObjectList, rectList, contextMenuItemList, styleList, type, point)) {
                    return true;
                }
            }
            // Only selects in the page document when nothing is selected there yet. A rejection is
            // logged and yields false without a control.
            if (this.mPageDoc.getSelectedObjectCount() == 0) {
                try {
                    this.mPageDoc.selectObject(this.mSelectObjectList);
                } catch (IllegalArgumentException e) {
                    Log.e("SpenGLInView", "selectObject : object is not in current layer");
                    return false;
                } catch (IllegalStateException e) {
                    Log.e("SpenGLInView", "selectObject : pageDoc is not loaded");
                    return false;
                }
            }

            // Two or more objects always get a list control, whatever their types.
            SpenControlList controlList = new SpenControlList(this.mContext, this.mPageDoc);
            controlList.setStyle(styleList.get(0));
            controlList.setContextMenu(contextMenuItemList);
            controlList.setObject(this.mSelectObjectList);
            this.setControl(controlList);
            return true;
        }

        SpenControlBase controlBase = null;
        SpenObjectBase object = this.mSelectObjectList.get(0);

        if (this.mPageDoc.getSelectedObjectCount() == 0) {
            try {
                this.mPageDoc.selectObject(object);
            } catch (IllegalArgumentException e) {
                Log.e("SpenGLInView", "selectObject : object is not in current layer");
                return false;
            } catch (IllegalStateException e) {
                Log.e("SpenGLInView", "selectObject : pageDoc is not loaded");
                return false;
            }
        }

        // Chooses the control class from the object's type code. Each case casts to the matching
        // object class, and an unlisted type leaves controlBase null, so the method returns false.
        switch (object.getType()) {
            case 1: {
                SpenControlStroke control = new SpenControlStroke(this.mContext, this.mPageDoc);
                control.setObject((SpenObjectStroke) object);
                controlBase = control;
            }
            break;

            case 8: {
                SpenControlLine control = new SpenControlLine(this.mContext, this.mPageDoc);
                control.setObject((SpenObjectLine) object);
                controlBase = control;
            }
            break;

            case 2: {
                boolean editEnable = true;
                // A text box becomes read-only when any of tool types 1 to 4 has action 6, or the
                // selection type is 2.
                if (this.getToolTypeAction(1) == 6
                        || this.getToolTypeAction(2) == 6
                        || this.getToolTypeAction(3) == 6
                        || this.getToolTypeAction(4) == 6
                        || type == 2) {
                    editEnable = false;
                }

                if (this.mTextSettingInfo == null) {
                    this.mTextSettingInfo = new SpenSettingTextInfo();
                }
                // Applies the current text settings to the object before its control is built; the
                // settings object is created on first need.
                SpenEngineUtil.applyTextSetting((SpenObjectShape) object, this.mTextSettingInfo);

                SpenControlTextBox control = new SpenControlTextBox(this.mContext, this.mPageDoc);
                control.setObject((SpenObjectTextBox) object);
                controlBase = control;

                // The soft keyboard setting is passed only for a type-0 selection that is
                // editable, using the last touch state.
                if (type == 0 && editEnable) {
                    control.setShowSoftInputEnable(this.mIsTouchPre);
                }
                control.setEditable(editEnable);
            }
            break;

            case 7: {
                boolean editEnable = false;
                // A shape is editable only for a type-1 selection while one of tool types 1 to 3
                // has action 7.
                if ((this.getToolTypeAction(1) == 7
                        || this.getToolTypeAction(2) == 7
                        || this.getToolTypeAction(3) == 7)
                        && type == 1) {
                    editEnable = true;
                }

                if (this.mTextSettingInfo == null) {
                    this.mTextSettingInfo = new SpenSettingTextInfo();
                }
                SpenEngineUtil.applyTextSetting((SpenObjectShape) object, this.mTextSettingInfo);

                SpenControlShape control = new SpenControlShape(this.mContext, this.mPageDoc);
                control.setObject((SpenObjectShape) object);
                controlBase = control;

                if (editEnable) {
                    control.setShowSoftInputEnable(this.mIsTouchPre);
                }
                control.setEditable(editEnable);
            }
            break;

            case 3: {
                SpenControlImage control = new SpenControlImage(this.mContext, this.mPageDoc);
                control.setObject((SpenObjectImage) object);
                controlBase = control;
            }
            break;

            case 4: {
                SpenControlContainer control = new SpenControlContainer(this.mContext, this.mPageDoc);
                control.setObject((SpenObjectContainer) object);
                controlBase = control;
            }
            break;
        }

        if (this.mControlListener != null) {
            // In the single-object path the control is built first, but it is attached only if the
            // listener allows it.
            if (!this.mControlListener.onCreated(this.mSelectObjectList, rectList, contextMenuItemList, styleList, type, point)) {
                return true;
            }
        }

        if (controlBase != null) {
            controlBase.setStyle(styleList.get(0));
            controlBase.setContextMenu(contextMenuItemList);
            controlBase.setFocusable(true);
            controlBase.requestFocus();
            controlBase.setNextFocusDownId(240784);
            // Whenever the control gains focus, a DPAD_RIGHT key-down is delivered to the current
            // control.
            controlBase.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && mControl != null) {
                        mControl.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    }
                }
            });
            this.setControl(controlBase);
            return true;
        }
        return false;
    }

    /**
     * Cancels the previous toast so repeated messages replace each other instead of queueing.
     * mRemoverToastMessage must already be set when this is called.
     */
    private void onShowRemoverMessage() {
        mRemoverToastMessage.cancel();
        mRemoverToastMessage = Toast.makeText(mContext, getResourceString("string_unable_to_erase_heavy_lines"), Toast.LENGTH_SHORT);
        mRemoverToastMessage.show();
    }
}
