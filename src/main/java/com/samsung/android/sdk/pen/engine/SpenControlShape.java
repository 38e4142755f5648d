/*
 * Hosts a shape object selected on a page and edits the text inside it through an attached text
 * box. Touch input enters through onTouchEvent, goes to the base class touch manager and a gesture
 * detector, and comes back through handleTouchDownEvent, handleTouchMoveEvent and
 * handleTouchUpEvent. Those handlers drag shape control points on an unrotated copy
 * (mObjectShapeForMove) and commit the point to the real shape on touch up. The text box is
 * created only in onAttachedToWindow, and most text methods forward to it and quietly do nothing
 * while it is null. mEditable switches between control-point mode and text-input mode, and
 * setEditable re-registers the touch zones to match.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPath;
import com.samsung.android.sdk.pen.document.textspan.SpenAlignmentParagraph;
import com.samsung.android.sdk.pen.document.textspan.SpenBulletParagraph;
import com.samsung.android.sdk.pen.document.textspan.SpenFontNameSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenFontSizeSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenForegroundColorSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenLineSpacingParagraph;
import com.samsung.android.sdk.pen.util.SpenControlUtil;
import com.samsung.android.sdk.pen.util.SpenError;

public class SpenControlShape extends SpenControlBase implements SpenTextBoxInterface {
    private final static String TAG = "SpenControlShape";
    private final static boolean DBG = true;

    /**
     * Resource name of the control-point icon, loaded once in the constructor.
     */
    private final static String DEFAULT_EDIT_POINT = "shape_point_edit";

    private final Context mContext;
    private GestureListener mGestureListener;

    private SpenTextBox mTextBox = null;
    /**
     * Cached text settings; setTextSettingInfo compares against them to send only changed
     * attributes, and the text box callback onSettingTextInfoChanged refreshes them.
     */
    private SpenSettingTextInfo mTextSettingInfo = new SpenSettingTextInfo();

    /**
     * Set by onSizeChanged; onDraw consumes it to refit the text box while editing, and a drag in
     * progress is reset when it is seen during a move.
     */
    private boolean mSizeChanged = false;
    private boolean mEditable = false;

    private boolean mDisableDoubleTapTextSelection = false;
    /**
     * One-shot flag read and cleared by isObjectChanged, set by onSizeChanged and by fitInternal
     * outside a touch up.
     */
    private boolean mBlockObjectChanged = false;

    /**
     * Margins are stored here so onAttachedToWindow can apply them to a text box that does not
     * exist yet when setMargin is called.
     */
    private int LEFT_MARGIN;
    private int RIGHT_MARGIN;
    private int TOP_MARGIN;
    private int BOTTOM_MARGIN;
    private ActionListener mActionListener = null;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so posted fits run
     * on that thread.
     */
    private final Handler mTextUpdateHandler = new Handler();
    /**
     * Thread that built this control; fit(boolean) compares the caller against it.
     */
    private final Thread mCurrentThread;

    /**
     * Copy of the shape with rotation 0 and its rect in view-relative coordinates; drag moves its
     * control points and its path is drawn as the preview, leaving the real shape untouched until
     * touch up.
     */
    private SpenObjectShape mObjectShapeForMove = null;
    /**
     * True once a control-point drag passes the 20 pixel threshold; touch up commits only when it
     * is set.
     */
    private boolean mTrivialMovingEn = false;
    /**
     * Last touch point in the unrotated frame, used for move deltas.
     */
    private PointF mPrevRotatedPoint;

	private Drawable mControlPointDrawable;
	/**
	 * Control point count seen at the last non-editing registerTouchZone; fit re-registers when
	 * the shape reports a different count.
	 */
	private int mShapeControlPointCount = 0;
	/**
	 * Half the resize icon size, passed as the size of each control-point zone and of the type 9
	 * zone; it keeps its last value while editing and is 0 before any non-editing registration.
	 */
	private float mControlPointZoneSize;

	private final GestureDetector mGestureDetector;
	/**
	 * Whether a down has been seen since the last up; a move without it is rewritten into a down.
	 */
	private boolean mIsTouchDownEventHistory = false;
	/**
	 * Down position used to measure how far the finger has moved.
	 */
	private final PointF mTouchDownPoint;
	/**
	 * Set when a move is turned into a down, so the next handleTouchDownEvent passes true to the
	 * base and does not close on zone type -1.
	 */
	private boolean mIsTouchDownOnFirstSelection = false;

	/**
	 * Shadowed copy of the icon; drawControlPoint draws this bitmap, not the drawable.
	 */
	private Bitmap mControlShapePointShadowBitmap = null;

    /**
     * True only during handleTouchUpEvent, which stops fitInternal from setting
     * mBlockObjectChanged during that time.
     */
    private boolean mTransactionTouchUpEvent = false;

	public SpenControlShape(Context context, SpenPageDoc pageDoc) {
		super(context, pageDoc);
		mContext = context;

        mTouchDownPoint = new PointF();

        mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(mContext, mGestureListener);
		mGestureDetector.setOnDoubleTapListener(new DoubleTapListener());

        // Pixel size of the edit icon from a dimension resource, used for both icon width and
        // height.
        int controlIconSize = SpenControlUtil.getDimensionPixelSize(mContext,
            "control_handler_edit_icon_size");

		mControlPointDrawable = resizeImage(DEFAULT_EDIT_POINT, controlIconSize, controlIconSize);
		// Without a drawable no shadow bitmap is built, and drawControlPoint returns early for
		// that case.
		if (mControlPointDrawable != null) {
			mControlPointDrawable.setColorFilter(getControlPaint().getPaint(10).getColor(),
                PorterDuff.Mode.MULTIPLY);
			mControlShapePointShadowBitmap = addShadow(mControlPointDrawable, mControlPointDrawable.getIntrinsicHeight(),
					mControlPointDrawable.getIntrinsicWidth(), 0xFF000000, 3, 1.0f, 3.0f);
		}

        // Reads the CSC feature flag by reflection; double tap selection is disabled when it is unavailable.
        Object cscfeature;
        try {
            cscfeature = Class.forName("com.sec.android.app.CscFeature").getMethod("getInstance").invoke(null);
            Class<?>[] paramType = { String.class, boolean.class };
            String disable = (String) "CscFeature_Framework_DisableDoubleTapTextSelection";
            mDisableDoubleTapTextSelection = (Boolean) cscfeature.getClass()
                    .getMethod("getEnableStatus", paramType).invoke(cscfeature, disable, false);
        } catch (NoClassDefFoundError e) {
            mDisableDoubleTapTextSelection = true;
            e.printStackTrace();
        } catch (Exception e) {
            mDisableDoubleTapTextSelection = true;
            e.printStackTrace();
        }

        // Recorded so fit(boolean) can tell whether it is called off the constructing thread.
        mCurrentThread = Thread.currentThread();
	}

    /**
     * Guards the cursor and selection calls: error code 8 is raised when the control is not in
     * edit mode.
     */
    private void checkInvalidStateEditable() {
        if (!mEditable) {
            SpenError.ThrowUncheckedException(8);
        }
    }

    /**
     * Ranges enforced: align -1 to 3, direction 0 or 1, non-null font, non-negative size and line
     * spacing, and style 0 to 7, the three style bits; any miss raises code 7.
     */
    private void checkSettingTextInfo(SpenSettingTextInfo settingTextInfo) {
        if (settingTextInfo.align < -1 || settingTextInfo.align > 3) {
            SpenError.ThrowUncheckedException(7);
        }

        if (settingTextInfo.direction < 0 || settingTextInfo.direction > 1) {
            SpenError.ThrowUncheckedException(7);
        }

        if (settingTextInfo.font == null || settingTextInfo.lineSpacing < 0f
                || settingTextInfo.size < 0f) {
            SpenError.ThrowUncheckedException(7);
        }

        if (settingTextInfo.style < 0 || settingTextInfo.style > 7) {
            SpenError.ThrowUncheckedException(7);
        }
    }

    /**
     * True once onAttachedToWindow has created the text box.
     */
    private boolean checkTextBoxValidation() {
        if (mTextBox == null) {
            return false;
        }
        return true;
    }

	/**
	 * Draws the shadow bitmap centred on each control point's touch rect, then the drag preview
	 * path; nothing is drawn while editing. For an icon 25 pixels wide, halfWidth is
	 * Math.round(12.5) = 13, so the bound is 26 pixels wide.
	 */
	private void drawControlPoint(Canvas canvas) {
		if (mControlPointDrawable == null || mEditable == true) {
			return;
		}

        int controlPointSide = SpenControlUtil.getDimensionPixelSize(mContext,
            "control_handler_edit_icon_size");
		int controlPointCount = getObject().getControlPointCount();

		for (int i = 0; i < controlPointCount; i++) {
            RectF rect = getTouchManager().getControlRect(controlPointSide,
                getObject().getControlPoint(i, 0f));

			int width = mControlPointDrawable.getIntrinsicWidth();
			int height = mControlPointDrawable.getIntrinsicHeight();
			int halfWidth = Math.round(width / 2f);
			int halfHeight = Math.round(height / 2f);
			Rect bound = new Rect();
			int centerX = Math.round(rect.centerX());
			int centerY = Math.round(rect.centerY());
			bound.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
            mControlPointDrawable.setBounds(new Rect(bound.left, bound.top, bound.right,
                bound.bottom));
			canvas.drawBitmap(mControlShapePointShadowBitmap, bound.left, bound.top, null);
		}

		// The preview shows only during an active drag with no resize since the drag began.
		if (mTrivialMovingEn && !mSizeChanged) {
			drawPath(canvas);
		}
	}

    /**
     * Draws the unrotated move copy's path with control paint 0; it is reached only while a drag
     * is active, after setObject has created the copy.
     */
    private void drawPath(Canvas canvas) {
        SpenPath spenPath = new SpenPath();
        mObjectShapeForMove.getPath(spenPath);

        canvas.drawPath(spenPath.copyToAndroidPath(), getControlPaint().getPaint(0));
    }

	@Override
	public void appendText(String text) {
		// Without a text box the call is ignored; null text raises code 7. If the control's
		// context menu is showing, it is shown again after the append.
		if (!checkTextBoxValidation()) {
			return;
		}
		if (text == null) {
			SpenError.ThrowUncheckedException(7);
			return;
		}

		mTextBox.appendText(text);
		if (isControlContextMenuShowing()) {
			showControlContextMenu();
		}
	}

	@Override
	public void close() {
		if (mControlShapePointShadowBitmap != null) {
			mControlShapePointShadowBitmap.recycle();
			mControlShapePointShadowBitmap = null;
		}
		if (!getPageDoc().isValid()) {
			if (mTextBox != null) {
				mTextBox.close();
				mTextBox = null;
			}
			super.close();
			return;
		}

        // On a valid page the shape's hypertext is parsed, then edit mode is left: while editing,
        // the keyboard is hidden and the listener gets onVisibleUpdated(true, true); otherwise the
        // change is reported through onObjectChanged.
        try {
            if (mTextBox != null) {
                SpenObjectShape shape = mTextBox.getObjectText();
                if (shape != null) {
                    try {
                        shape.parseHyperText();
                        if (mEditable) {
                            mEditable = false;
                            mTextBox.hideSoftInput();
                            if (getListener() != null) {
                                getListener().onVisibleUpdated(getObjectList(), true, true);
                            }
                        } else {
                            mEditable = false;
                            onObjectChanged();
                        }
                    } catch (SpenAlreadyClosedException e) {
                        e.printStackTrace();
                    }
                }
                // The text box is closed even when it holds no shape or parsing failed, so later
                // text calls become no-ops.
                mTextBox.close();
                mTextBox = null;
            }
        } catch (SpenAlreadyClosedException e1) {
            e1.printStackTrace();
        }
        super.close();
    }

	@Override
	public void fit() {
		int controlPointCount = getObject().getControlPointCount();
		if (mShapeControlPointCount != controlPointCount) {
			registerTouchZone();
		}

		if (mObjectShapeForMove != null) {
            mObjectShapeForMove.copy(getObject());
			mObjectShapeForMove.setRotation(0f);
			RectF movingRect = new RectF();
			relativeCoordinate(movingRect, getObject().getRect(), getCoodinateInfo());
            mObjectShapeForMove.setRect(movingRect, false);
		}
		super.fit();
	}

	@Override
	public void fit(boolean checkCursorPosition) {
		super.fit();
		if (mTextBox != null && mEditable) {
            if (mCurrentThread == Thread.currentThread()) {
                mTextBox.fit(checkCursorPosition, false);
            } else {
                mTextUpdateHandler.post(new UpdateRunnable(checkCursorPosition));
            }
		}
	}

    /**
     * Outside a touch up this sets the one-shot block flag, so the next isObjectChanged reports
     * false; unlike fit(boolean), it refits the text box whether or not editing.
     */
    void fitInternal(boolean checkCursorPosition) {
        if (!mTransactionTouchUpEvent) {
            mBlockObjectChanged = true;
        }

        super.fit();
        if (mTextBox != null) {
            mTextBox.fit(checkCursorPosition, false);
        }
    }

	@Override
	protected PointF getControlPoint(int controlType, float radian) {
		return getObject().getControlPoint(controlType, radian);
	}

	public SpenObjectShape getObject() {
		// Casts the object set by setObject back to its shape type.
		return (SpenObjectShape) getObjectBase();
	}

	@Override
	protected String getPanKey(int startRatio, int endRatio) {
		if (mTextBox != null && mEditable) {
			if (startRatio > endRatio) {
				return new String("WidthHeight"); //$NON-NLS-1$
			} else {
				return new String("HeightWidth"); //$NON-NLS-1$
			}
		}
		return super.getPanKey(startRatio, endRatio);
	}

	@Override
	public int getPixel(int x, int y) {
		if (mTextBox != null) {
            int tx = x - (int) (mTextBox.getX() + 1);
            int ty = y - (int) (mTextBox.getY() + 1);
			return mTextBox.getPixel(tx, ty);
		} else {
			return 0;
		}
	}

	@Override
	public String getText(boolean cursorPositionOnly) {
		if (!checkTextBoxValidation()) {
			return null;
		}

		return mTextBox.getText(cursorPositionOnly);
	}

	@Override
	public int getTextCursorPosition() {
		if (!checkTextBoxValidation()) {
			return 0;
		}
		checkInvalidStateEditable();

		return mTextBox.getCursorPos();
	}

	@Override
	public int getTextLimit() {
		if (!checkTextBoxValidation()) {
			return -1;
		}
		return mTextBox.getTextLimit();
	}

	@Override
	public SpenSettingTextInfo getTextSettingInfo() {
		SpenSettingTextInfo retInfo = new SpenSettingTextInfo();
		retInfo.style = this.mTextSettingInfo.style;
		retInfo.color = this.mTextSettingInfo.color;
		retInfo.size = this.mTextSettingInfo.size;
		retInfo.font = this.mTextSettingInfo.font;
		retInfo.align = this.mTextSettingInfo.align;
        retInfo.lineIndent = this.mTextSettingInfo.lineIndent;
		retInfo.lineSpacing = this.mTextSettingInfo.lineSpacing;
		retInfo.lineSpacingType = this.mTextSettingInfo.lineSpacingType;
		retInfo.direction = this.mTextSettingInfo.direction;
		retInfo.bulletType = this.mTextSettingInfo.bulletType;
		retInfo.isRTLmode = this.mTextSettingInfo.isRTLmode;
		return retInfo;
	}

    @Override
	protected void handleTouchDownEvent(SpenControlBase.ControlTouchManager.TouchZone touchZone, PointF point,
        boolean selectedBeforeDown) {
		if (mIsTouchDownOnFirstSelection)
			super.handleTouchDownEvent(touchZone, point, true);
		else
			super.handleTouchDownEvent(touchZone, point, false);

		if (touchZone == null) {
			this.close();
			return;
        }

		if (touchZone.getType() == -1 && !mIsTouchDownOnFirstSelection) {
			this.close();
			return;
		}

		PointF rotatedPoint = null;
		mIsTouchDownOnFirstSelection = false;
		// For a control-point zone, the touch is rotated about the control pivot by the negative
		// border angle, so later deltas are measured in the shape's unrotated frame.
		if (touchZone.getType() == 11) {
            PointF centerPoint = getControlPivot(touchZone.getType());
            rotatedPoint = getTouchManager().getRotatedPoint((int) point.x,
                (int) point.y, centerPoint.x, centerPoint.y, -getBorderAngle());
            mPrevRotatedPoint = rotatedPoint;
        }

        // While editing, a touch on an unfocused control puts the text box in view mode and raises
        // this control.
        if (mEditable && !isFocused()) {
            mTextBox.setViewModeEnabled(true);
			bringToFront();
        }
	}

	@Override
	protected void handleTouchMoveEvent(SpenControlBase.ControlTouchManager.TouchZone touchZone, PointF point) {
		super.handleTouchMoveEvent(touchZone, point);

		if (touchZone == null || touchZone.getType() == -1) {
			return;
		}

		if (touchZone.getType() == 11) {
            PointF centerPoint = getControlPivot(touchZone.getType());
            PointF rotatedPoint = getTouchManager().getRotatedPoint((int)point.x, (int)point.y, centerPoint.x, centerPoint
                    .y, -getBorderAngle());

			int shapeControlPointType = touchZone.getControlPointIndex();
            float dx = rotatedPoint.x - mPrevRotatedPoint.x;
            float dy = rotatedPoint.y - mPrevRotatedPoint.y;
			if (mTrivialMovingEn == false && Math.abs(dx) < 20 && Math.abs(dy) < 20) {
				return;
			}

			mTrivialMovingEn = true;
			String orgControlPoint = "orgControlPoint = " + mObjectShapeForMove.getControlPoint(shapeControlPointType);
			mObjectShapeForMove.moveControlPoint(shapeControlPointType, rotatedPoint);
			mPrevRotatedPoint = rotatedPoint;
			// A resize during the drag clears the drag state, so the threshold applies again and
			// touch up will not commit.
			if (mSizeChanged) {
				mSizeChanged = false;
				mTrivialMovingEn = false;
            }
            invalidate();
		}
	}

	@Override
	protected void handleTouchUpEvent(SpenControlBase.ControlTouchManager.TouchZone touchZone, PointF point) {
        // Set before the base handler runs so any fitInternal called meanwhile does not block the
        // next change report.
        mTransactionTouchUpEvent = true;

        setLongPressStatus(false);
		super.handleTouchUpEvent(touchZone, point);
		if (touchZone == null || touchZone.getType() == -1
            || getObjectBase() == null) {
			mTransactionTouchUpEvent = false;
			return;
		}

		// A committed drag moves the real shape's control point to the touch point in absolute
		// coordinates and reports the change; a tap on a point without passing the threshold
		// changes nothing.
		if (touchZone.getType() == 11) {
			if (mTrivialMovingEn == true) {
				mTrivialMovingEn = false;
				int shapeControlPointType = touchZone.getControlPointIndex();
                PointF absPoint = getTouchManager().getAbsoluteCoordinate(point);
				getObject().moveControlPoint(shapeControlPointType, absPoint);
				onObjectChanged();
            }
		}
		// After any touch, an editing text box leaves view mode and is refit and remeasured.
		if (mEditable && mTextBox != null) {
			mTextBox.setViewModeEnabled(false);
			mTextBox.fit(true, false);
			mTextBox.measureText();
        }
        mTransactionTouchUpEvent = false;
	}

	@Override
	public void hideSoftInput() {
		if (!checkTextBoxValidation()) {
			return;
		}
		mTextBox.hideSoftInput();
	}


    @Override
    public boolean isContextMenuVisible() {
        if (mTextBox != null && isEditable()) {
            return mTextBox.isContextMenuVisible();
        } else {
            return super.isContextMenuVisible();
        }
    }

	@Override
    public boolean isEditable() {
        return mEditable;
    }

	@Override
	protected boolean isObjectChanged() {
		boolean ret = !mBlockObjectChanged;
        mBlockObjectChanged = false;

		return ret;
	}

	@Override
    public boolean isSelectByKey() {
        if (!checkTextBoxValidation()) {
            SpenError.ThrowUncheckedException(8);
            return false;
        }

        return mTextBox.isSelectByKey();
    }

	@Override
	protected void onAttachedToWindow() {
		super.fit();
		RectF rect = getRect();
        SpenObjectShape objectBase = (SpenObjectShape) getObjectBase();
		if (verifyRect(rect)) {
			if (!getPageDoc().isValid()) {
				return;
			}

            mTextBox = new SpenTextBox(getContext(), (ViewGroup) getParent(),
            getPageDoc().getWidth(), getPageDoc().getHeight());
            mTextBox.setObjectText(objectBase);
            mTextBox.setDisableDoubleTapTextSelection(mDisableDoubleTapTextSelection);

            mTextBox.setTextBoxListener(mTextBoxActionListener);

            mTextBox.setSelection(objectBase.getCursorPosition(), true);

            // Settings stored before the text box existed are applied now: margins, the one-shot
            // soft-input flag (then reset to true), edit state, hover and any text limit other
            // than -1.
            mTextBox.setMargin(LEFT_MARGIN, TOP_MARGIN, RIGHT_MARGIN, BOTTOM_MARGIN);
			mTextBox.setShowSoftInputEnable(mIsShowSoftInputEnable);
			mIsShowSoftInputEnable = true;
			mTextBox.enableTextInput(mEditable);
			mTextBox.setHoverEnabled(isHoverEnabled());
			if (mTextLimitCount != -1) {
				mTextBox.setTextLimit(mTextLimitCount);
            }

            String content = mTextBox.getText(false);

            // Exposes the current text as the content description and sends a hover-enter
            // accessibility event.
            setContentDescription("TextBox " + (content == null ? "" : content)); //$NON-NLS-1$ //$NON-NLS-2$

            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);

            // In edit mode the text box is fit; otherwise this control is raised above it.
            if (mEditable) {
                mTextBox.fit(true, false);
            } else {
                bringToFront();
            }
        }
		super.onAttachedToWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!checkTextBoxValidation()) {
			return;
		}

		if (mSizeChanged && mTextBox != null && mEditable) {
			mSizeChanged = false;
            mTextBox.fit(true, false);
        }

		super.onDraw(canvas);
	}

	@Override
    protected void onDrawBorder(Canvas canvas, RectF rect, SpenObjectBase objectBase) {
		super.onDrawBorder(canvas, rect, objectBase);
		drawControlPoint(canvas);
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mBlockObjectChanged = true;

		super.onSizeChanged(w, h, oldw, oldh);
        mSizeChanged = true;

		if (mTextBox != null && mTextBox.isContextMenuShowing()) {
			mTextBox.updateContextMenuLocation(true);
        }

		if (mObjectShapeForMove != null) {
            mObjectShapeForMove.copy(getObject());
			mObjectShapeForMove.setRotation(0f);
			RectF movingRect = new RectF();
			relativeCoordinate(movingRect, getObject().getRect(), getCoodinateInfo());
            mObjectShapeForMove.setRect(movingRect, false);
		}
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTextBox != null && !isClosed()) {
            if (!isTouchEnabled()) {
                cancelTouchEvent();
                return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The first raw down arms the gesture listener; single taps are ignored before it.
				mGestureListener.start();
			}
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// A move without a preceding down is treated as the start of the gesture.
				if (!mIsTouchDownEventHistory) {
					// The event itself is rewritten, so the touch manager and gesture detector
					// below both receive a down.
					event.setAction(MotionEvent.ACTION_DOWN);
					mIsTouchDownEventHistory = true;
					mIsTouchDownOnFirstSelection = true;
					mTouchDownPoint.x = event.getX();
					mTouchDownPoint.y = event.getY();
				} else if (mIsTouchDownEventHistory) {
					PointF currentPoint = new PointF(event.getX(), event.getY());
					// Straight-line distance from the down point: an offset of 60 and 80 gives
					// 100, past 70, which hides the control context menu.
					int movingRadius = (int)Math.sqrt(Math.pow(Math.abs((mTouchDownPoint.x - currentPoint.x)), 2)
							+ Math.pow(Math.abs(mTouchDownPoint.y - currentPoint.y), 2));
					if (movingRadius > 70) {
						hideControlContextMenu();
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				mIsTouchDownEventHistory = true;
				mTouchDownPoint.x = event.getX();
				mTouchDownPoint.y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				mIsTouchDownEventHistory = false;
				performClick();
				// The long-press status is read here, before the touch manager handles the up, so
				// a long press ends with a selection update.
				if (isLongPressStatus() == true) {
					mTextBox.selectionChange();
				}
				break;
			}
			// The result comes only from the touch manager; the detector's return is ignored.
			boolean result = getTouchManager().onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);

			return result;
		}

		return true;
	}

    @Override
    protected void onVisibilityChanged(View v, int visibility) {
        if (visibility == View.INVISIBLE) {
            hideSoftInput();
        } else if (visibility == View.VISIBLE) {
            showSoftInput();
        }
        super.onVisibilityChanged(v, visibility);
    }

	@Override
	protected void registerTouchZone() {
		super.registerTouchZone();

		if (!mEditable) {
			SpenObjectShape curObject = getObject();

			mShapeControlPointCount = curObject.getControlPointCount();
            String rotate = "controlPointCount = " + mShapeControlPointCount;

            int controlIconSize = SpenControlUtil.getDimensionPixelSize(mContext,
                "control_handler_resize_icon_size");

			mControlPointZoneSize = controlIconSize/2f;
			if (mShapeControlPointCount > 0) {
				int controlPointIndex[] = new int[mShapeControlPointCount];
				for (int i = 0; i < mShapeControlPointCount; i++) {
					SpenControlBase.ControlTouchManager.TouchZone touchZone = new SpenControlBase.ControlTouchManager.TouchZone(
						11, mControlPointZoneSize, curObject.getControlPoint(i, 0f), i);
					controlPointIndex[i] = this.getTouchManager().add(touchZone);
				}
			}
		}

		SpenControlBase.ControlTouchManager.TouchZone touchZone = new SpenControlBase.ControlTouchManager.TouchZone(9,
			mControlPointZoneSize);
		this.getTouchManager().add(touchZone);

		this.getTouchManager().updateTouchZoneList();
	}

	@Override
	public void removeText() {
		// Ignored without a text box.
		if (!checkTextBoxValidation()) {
			return;
		}
		mTextBox.removeText();
	}

	@Override
	public void selectAllText() {
		if (!checkTextBoxValidation()) {
			return;
		}
		checkInvalidStateEditable();
		mTextBox.setSelectionAll();
	}

	/**
	 * One-shot: consumed when applied to the text box in onAttachedToWindow or setEditable(true),
	 * then reset to true.
	 */
	private boolean mIsShowSoftInputEnable = true;

	/**
	 * Receives the focus, more-button, selection and setting callbacks forwarded from the text
	 * box.
	 */
	protected void setActionListener(ActionListener listener) {
		mActionListener = listener;
	}

	/**
	 * Applied only while editing with a text box; otherwise the value is dropped.
	 */
	protected void setCheckCursorOnScroll(boolean checkCursorOnScroll) {
		if (mTextBox != null && mEditable) {
			mTextBox.setCheckCursorOnScroll(checkCursorOnScroll);
		}
	}

	@Override
    public void setContextMenuVisible(boolean visible) {
        if (mTextBox != null && isEditable()) {
            mTextBox.setContextMenuVisible(visible);
            mTextBox.updateContextMenuLocation(false);
        } else {
            super.setContextMenuVisible(visible);
        }
    }

	/**
	 * Stored even without a text box, so onAttachedToWindow can pass it on later.
	 */
	protected void setDisableDoubleTapTextSelection(boolean disable) {
		mDisableDoubleTapTextSelection = disable;
		if (!checkTextBoxValidation()) {
			return;
        }
        mTextBox.setDisableDoubleTapTextSelection(disable);
    }

	@Override
	public void setEditable(boolean editable) {
		if (isClosed()) return;
        if (mEditable == editable) return;

		mEditable = editable;
		if (mEditable) {
            super.setContextMenuVisible(false);
            if (mTextBox != null) {
                mTextBox.bringToFront();
                mTextBox.setShowSoftInputEnable(mIsShowSoftInputEnable);
                mIsShowSoftInputEnable = true;
                mTextBox.enableTextInput(true);
            }
        } else {
            super.setContextMenuVisible(true);
            if (mTextBox != null) {
                onObjectChanged();
                mTextBox.setFocusable(false);
                mTextBox.hideTextBox();
                mTextBox.hideSoftInput();
                if (getListener() != null) {
                    getListener().onVisibleUpdated(getObjectList(), true, true);
                }
            }
		}

		// Zones are re-registered so control-point zones exist only outside edit mode.
		if (getObject() != null) {
			registerTouchZone();
        }

		if (!mEditable) {
			bringToFront();
		}
	}

	@Override
	protected void setHoverEnabled(boolean enabled) {
		super.setHoverEnabled(enabled);
		if (mTextBox != null) {
			mTextBox.setHoverEnabled(enabled);
        }
	}

	@Override
	public void setMargin(int startPadding, int topPadding, int endPadding, int bottomPadding) {
		LEFT_MARGIN = startPadding;
		RIGHT_MARGIN = endPadding;
		TOP_MARGIN = topPadding;
		BOTTOM_MARGIN = bottomPadding;
		if (!checkTextBoxValidation()) {
			return;
        }
		mTextBox.setMargin(startPadding, topPadding, endPadding, bottomPadding);
    }

    /**
     * Null is ignored. Otherwise the move copy is rebuilt with rotation 0 and a view-relative
     * rect, which the drag code needs before any control-point move.
     */
    public void setObject(SpenObjectShape object) {
		if (object == null) {
			return;
        }

		setObjectBase(object);
        mObjectShapeForMove = new SpenObjectShape();
        mObjectShapeForMove.copy(getObject());
		mObjectShapeForMove.setRotation(0f);

		RectF movingRect = new RectF();
		relativeCoordinate(movingRect, getObject().getRect(), getCoodinateInfo());
        mObjectShapeForMove.setRect(movingRect, false);
	}

	@Override
	public void setSelection(int startOffset, int endOffset) {
		if (!checkTextBoxValidation()) {
			return;
        }
		checkInvalidStateEditable();

		String text = mTextBox.getText(false);

		if (text == null || startOffset > endOffset) {
			SpenError.ThrowUncheckedException(7);
		} else if (startOffset < 0 || endOffset > text.length()) {
			SpenError.ThrowUncheckedException(7);
		} else {
            if (startOffset == endOffset) {
                mTextBox.setSelection(startOffset, true);
            } else {
                mTextBox.setSelection(startOffset, endOffset, true, true);
            }
		}
    }

    /**
     * Consumed by the next text box setup.
     */
    protected void setShowSoftInputEnable(boolean enable) {
        mIsShowSoftInputEnable = enable;
    }

	@Override
	public void setText(String text) {
		if (!checkTextBoxValidation()) {
			return;
        }
		if (text == null) {
			SpenError.ThrowUncheckedException(7);
			return;
        }
		mTextBox.setText(text);
	}

	@Override
	public void setTextCursorPosition(int index) {
		if (!checkTextBoxValidation()) {
			return;
        }
		checkInvalidStateEditable();

		String text = mTextBox.getText(false);
		if (text == null) {
			SpenError.ThrowUncheckedException(7);
		} else if (index < 0 || index > text.length()) {
			SpenError.ThrowUncheckedException(7);
		} else {
			mTextBox.setCursorPos(index);
		}
	}

	/**
	 * -1 means no limit set; onAttachedToWindow skips it then.
	 */
	private int mTextLimitCount = -1;

    @Override
	public void setTextLimit(int count) {
		if (count <= -1) {
			SpenError.ThrowUncheckedException(7);
		} else {
			mTextLimitCount = count;
        }

		if (!checkTextBoxValidation()) {
			return;
        }
		mTextBox.setTextLimit(count);
	}

    @Override
    public void setTextSelectionContextMenu(SpenContextMenu contextMenu) {
        if (mTextBox != null) {
            mTextBox.setContextMenu(contextMenu);
        }
    }

    @Override
	public void setTextSettingInfo(SpenSettingTextInfo textInfo) {
		if (!checkTextBoxValidation()) {
			return;
        }

		checkSettingTextInfo(textInfo);

		// Style is a three-bit mask. Only the bits that differ are sent, each on or off as in the
		// new style: 0 -> 5 turns styles 1 and 4 on.
		if (this.mTextSettingInfo.style != textInfo.style) {
			int style = this.mTextSettingInfo.style ^ textInfo.style;
			if ((style & 1) == 1) {
				mTextBox.setTextStyle(1, (textInfo.style & 1) == 1);
            }
			if ((style & 2) == 2) {
				mTextBox.setTextStyle(2, (textInfo.style & 2) == 2);
            }
			if ((style & 4) == 4) {
				mTextBox.setTextStyle(4, (textInfo.style & 4) == 4);
            }
		}
		// Colour, size and font name each go as their own span.
		if (this.mTextSettingInfo.color != textInfo.color) {
			SpenForegroundColorSpan fontSpan = new SpenForegroundColorSpan();
			fontSpan.setColor(textInfo.color);
			mTextBox.setTextFont(fontSpan);
		}
		if (this.mTextSettingInfo.size != textInfo.size) {
			SpenFontSizeSpan fontSpan = new SpenFontSizeSpan();
			fontSpan.setSize(textInfo.size);
			mTextBox.setTextFont(fontSpan);
		}
		if (this.mTextSettingInfo.font.compareTo(textInfo.font) != 0) {
			SpenFontNameSpan fontSpan = new SpenFontNameSpan();
			fontSpan.setName(textInfo.font);
			mTextBox.setTextFont(fontSpan);
		}
		if (this.mTextSettingInfo.align != textInfo.align) {
			SpenAlignmentParagraph paragraphSpan = new SpenAlignmentParagraph();
			paragraphSpan.setAlignment((char) textInfo.align);
			mTextBox.setParagraph(paragraphSpan);
		}
		// Spacing and its type change together, since one paragraph carries both.
		if (this.mTextSettingInfo.lineSpacing != textInfo.lineSpacing
            || this.mTextSettingInfo.lineSpacingType != textInfo.lineSpacingType) {
			SpenLineSpacingParagraph paragraphSpan = new SpenLineSpacingParagraph();
			paragraphSpan.setLineSpacingType(textInfo.lineSpacingType);
			paragraphSpan.setLineSpacing(textInfo.lineSpacing);
			mTextBox.setParagraph(paragraphSpan);
		}
		if (this.mTextSettingInfo.bulletType != textInfo.bulletType) {
			SpenBulletParagraph paragraphSpan = new SpenBulletParagraph();
			paragraphSpan.setBulletType(textInfo.bulletType);
			mTextBox.setParagraph(paragraphSpan);
		}
		this.mTextSettingInfo.style = textInfo.style;
		this.mTextSettingInfo.color = textInfo.color;
		this.mTextSettingInfo.size = textInfo.size;
		this.mTextSettingInfo.font = textInfo.font;
		this.mTextSettingInfo.align = textInfo.align;
		this.mTextSettingInfo.lineSpacing = textInfo.lineSpacing;
		this.mTextSettingInfo.lineSpacingType = textInfo.lineSpacingType;
		this.mTextSettingInfo.direction = textInfo.direction;
		this.mTextSettingInfo.bulletType = textInfo.bulletType;
		this.mTextSettingInfo.isRTLmode = textInfo.isRTLmode;

        if (!mEditable) {
            super.fit();
            onObjectChanged();
        }
	}

	@Override
	public void setTouchEnabled(boolean enable) {
		super.setTouchEnabled(enable);

		if (mTextBox != null) {
			mTextBox.enableTouch(enable);
        }
	}

	@Override
	public void showSoftInput() {
		if (!checkTextBoxValidation()) {
			return;
        }
		mTextBox.showSoftInput();
	}

	/**
	 * Handles long press and single tap. mIsStart is set by start() on the first down and never
	 * cleared.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener {
		boolean mIsStart = false;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
		}

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
		}

        @Override
        public void onLongPress(MotionEvent event) {
            SpenObjectShape curObject = (SpenObjectShape) getObjectBase();
            SpenControlBase.ControlTouchManager touchManager = getTouchManager();
            if (touchManager == null) {
				return;
			}

            RectF relativeRect = touchManager.getRelativeRect(curObject.getRect());
            if (relativeRect == null) return;

            PointF rotatedPoint = touchManager.getRotatedPoint((int) event.getX(), (int) event.getY(),
                relativeRect.centerX(), relativeRect.centerY(),
                getObject().getRotation() * (-1f));

            // Only a long press inside the shape while editing starts text selection, measured
            // from the rect's top-left.
            if ((relativeRect.contains(rotatedPoint.x, rotatedPoint.y)) && mEditable) {
                mTextBox.setViewModeEnabled(false);
                mTextBox.longPress(rotatedPoint.x - relativeRect.left, rotatedPoint.y - relativeRect.top);
                setLongPressStatus(true);
            }
		}

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			if (mIsStart) {
				if (mTextBox == null) {
					return true;
				}
				SpenObjectShape curObject = (SpenObjectShape) getObjectBase();
				SpenControlBase.ControlTouchManager touchManager = getTouchManager();
				if (touchManager == null) {
					return true;
                }

                RectF relativeRect = touchManager.getRelativeRect(curObject.getRect());
                if (relativeRect == null) return true;

                PointF rotatedPoint = touchManager.getRotatedPoint((int) event.getX(), (int) event.getY(),
                    relativeRect.centerX(), relativeRect.centerY(),
                    getObject().getRotation() * (-1f));

                if (relativeRect.contains(rotatedPoint.x, rotatedPoint.y)) {
					if (mEditable) {
                        mTextBox.setCursorPos(rotatedPoint.x - relativeRect.left,
                            rotatedPoint.y - relativeRect.top);
						mTextBox.needSoftInputShow();
						mTextBox.showSoftInput();
					} else if (!curObject.isTextReadOnlyEnabled()) {
                        mTextBox.bringToFront();

                        mTextBox.enableTextInput(true);
						mTextBox.fit(true, true);
						mTextBox.measureText();
						setEditable(true);

						hideControlContextMenu();
					}
				}

				// For any style other than 2 the control context menu is then shown, including
				// right after the switch to editing.
				if (getStyle() != 2) {
					showControlContextMenu();
                }
			}
            return true;
        }

		void start() {
			mIsStart = true;
        }
	}

	private class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
        /**
         * Returns at once when double-tap selection is disabled. Otherwise a double tap inside the
         * shape while editing selects at the rect-relative point and shows the keyboard.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (mDisableDoubleTapTextSelection) {
                return true;
            }
            SpenObjectShape curObject = (SpenObjectShape) getObjectBase();
            SpenControlBase.ControlTouchManager touchManager = getTouchManager();
            if (touchManager == null) {
				return true;
			}
			RectF relativeRect = touchManager.getRelativeRect(curObject.getRect());
            if (relativeRect == null) return true;

            PointF rotatedPoint = touchManager.getRotatedPoint((int) event.getX(), (int) event.getY(),
                relativeRect.centerX(), relativeRect.centerY(),
                getObject().getRotation() * (-1f));

            if ((relativeRect.contains(rotatedPoint.x, rotatedPoint.y)) && mEditable) {
                mTextBox.setSelection(rotatedPoint.x - relativeRect.left, rotatedPoint.y - relativeRect.top);
                mTextBox.needSoftInputShow();
                mTextBox.showSoftInput();
            }

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
        }
	}

	/**
	 * True only for positive width and height, so a zero-width rect gives false.
	 */
	private boolean verifyRect(RectF rect) {
		if (rect == null) {
			return false;
        }

		if (rect.width() > 0f && rect.height() > 0f) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Carries the flag to the constructing thread; the null check covers a text box closed before
     * the post runs.
     */
    private class UpdateRunnable implements Runnable {
        private final boolean checkCursorPosition;

        UpdateRunnable(boolean checkCursorPosition) {
            this.checkCursorPosition = checkCursorPosition;
        }

        public void run() {
            if (mTextBox != null)
                mTextBox.fit(checkCursorPosition, false);
        }
    }

    /**
     * Forwards text box events to the action listener and keeps this control's geometry in step
     * with the text.
     */
    private final SpenTextBox.TextBoxActionListener mTextBoxActionListener = new SpenTextBox.TextBoxActionListener() {
        @Override
        public void onFocusChanged(boolean focused) {
            if (mActionListener != null) {
                mActionListener.onFocusChanged(focused);
            }
		}

		@Override
        public void onMoreButtonDown(SpenObjectShape objectBase) {
            if (mActionListener != null) {
                mActionListener.onMoreButtonDown(objectBase);
			}
		}

		@Override
        public void onObjectChanged(SpenObjectShape objectBase) {
            if (getObject() == null) return;
            if (getObject().getRect() == null) return;

            resetCoordinateInfo();
            adjustObjectRect(getObject());
            fit(getObject(), getRect());
            getTouchManager().updateTouchZoneList();

            invalidate();
        }

		@Override
        public void onRequestCoordinateInfo(CoordinateInfo coordinateInfo) {
            if (getListener() != null) {
                getListener().onRequestCoordinateInfo(coordinateInfo);
            }
		}

		@Override
        public void onRequestScroll(float x, float y) {
            SpenControlShape.this.onRequestScroll(x, y);
		}

		@Override
        public void onExceedLimit() {
		}

        @Override
        public boolean onSelectionChanged(int start, int end) {
            // With no listener, selection changes are accepted.
            if (mActionListener != null) {
                return mActionListener.onSelectionChanged(start, end);
            } else {
                return true;
            }
        }

        @Override
        public void onSettingTextInfoChanged(SpenSettingTextInfo info, boolean writecopy) {
            // The cache is always updated; the listener is told only when writecopy is true.
            if (info != null) {
				mTextSettingInfo.style = info.style;
				mTextSettingInfo.color = info.color;
				mTextSettingInfo.size = info.size;
				mTextSettingInfo.font = info.font;
				mTextSettingInfo.align = info.align;
                mTextSettingInfo.lineIndent = info.lineIndent;
				mTextSettingInfo.lineSpacing = info.lineSpacing;
				mTextSettingInfo.lineSpacingType = info.lineSpacingType;
				mTextSettingInfo.direction = info.direction;
				mTextSettingInfo.bulletType = info.bulletType;
				mTextSettingInfo.isRTLmode = info.isRTLmode;
                if (mActionListener != null && writecopy) {
                    mActionListener.onSettingTextInfoChanged(info);
                }
			}
		}

        @Override
        public void onUndo() {
            mEditable = false;
            SpenControlShape.this.onObjectChanged();
            mEditable = true;
		}

        @Override
        public void onVisibleUpdated(SpenObjectShape objectBase, boolean visible, boolean undoable) {
            if (getListener() != null) {
                getListener().onVisibleUpdated(getObjectList(), visible, undoable);
            }
		}
	};
}
