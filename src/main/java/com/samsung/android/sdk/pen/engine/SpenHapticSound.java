/*
 * Plays pen sounds that follow stylus strokes through SmpsManager. registerPensoundSolution must
 * run first: it checks support, creates the manager and looks up sound indices for pencil, marker,
 * brush and eraser. setPenSize, setEraserSize, setRemoverSize and setScreenInfo store the current
 * tool and frame, and onTouchHaptic applies them at each stroke start, then passes every event
 * inside the frame to generateSound. unregisterPensoundSolution, also reached through close,
 * destroys the manager.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.view.MotionEvent;

import com.samsung.audio.SmpsManager;

class SpenHapticSound {

    private static final String TAG = "SpenHapticSound";

    private static final String penNameInkPen = "com.samsung.android.sdk.pen.pen.preload.InkPen";
    private static final String penNameObliquePen = "com.samsung.android.sdk.pen.pen.preload.ObliquePen";
    private static final String penNamePencil = "com.samsung.android.sdk.pen.pen.preload.Pencil";
    private static final String penNameFountainPen = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
    private static final String penNameBrush = "com.samsung.android.sdk.pen.pen.preload.Brush";
    private static final String penNameChineseBrush = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";
    private static final String penNameMarker = "com.samsung.android.sdk.pen.pen.preload.Marker";
    private static final String penNameMagicPen = "com.samsung.android.sdk.pen.pen.preload.MagicPen";

    /**
     * Set by registerPensoundSolution from the library's support flag, and false whenever the
     * library cannot be loaded.
     */
    private boolean bIsSupportPenSound = false;
    private SmpsManager mSmps = null;

    /**
     * Frame rectangle set by setScreenInfo; only touches strictly inside it produce sound.
     */
    private int mRatioFrameWidth;
    private int mRatioFrameHeight;
    private int mFrameStartX;
    private int mFrameStartY;

    /**
     * Sound indices returned by the manager, -1 until registration.
     */
    private int mIndexPencil = -1;
    private int mIndexMarker = -1;
    private int mIndexBrush = -1;
    private int mIndexEraser = -1;

    /**
     * The pen size is stored already divided by its maximum, while the eraser and remover sizes
     * are stored raw and divided at stroke start.
     */
    private float mPenSize;
    private float mEraserSize;
    private float mRemoverSize;
    /**
     * Sound index applied for tools that are not erasers; it survives unregistering, so a later
     * registration restores it.
     */
    private int activePen = -1;
    private boolean mIsCancelStroke = false;

    private final Context mContext;

    public SpenHapticSound(Context context) {
        mContext = context;
    }

    /**
     * Maximum size for each pen class, used to turn sizes into fractions; an unknown name returns
     * 0.
     */
    private int convertPenNameToMaxThicknessValue(String strPenClassName)
    {
        int maxThicknessValue = 0;

        if(strPenClassName.equals(penNameInkPen) || strPenClassName.equals(penNameObliquePen)) {
            maxThicknessValue = 64;
        } else if(strPenClassName.equals(penNamePencil) || strPenClassName.equals(penNameFountainPen)) {
            maxThicknessValue = 32;
        }  else if(strPenClassName.equals(penNameBrush) || strPenClassName.equals(penNameChineseBrush)) {
            maxThicknessValue = 80;
        }  else if(strPenClassName.equals(penNameMarker)) {
            maxThicknessValue = 108;
        }  else if(strPenClassName.equals(penNameMagicPen) || strPenClassName.equals("Eraser")) {
            maxThicknessValue = 100;
        }
        return maxThicknessValue;
    }

    /**
     * If cancel stroke in action down, set flag.
     */
    public synchronized void cancelStroke() {
        // Silences the rest of the current stroke; the next ACTION_DOWN in onTouchHaptic clears
        // the flag.
        mIsCancelStroke = true;
    }

    /**
     * Releases the pen sound solution.
     */
    public void close() {
        unregisterPensoundSolution();
    }

    /**
     * Call generateSound method in MotionEvent
     *
     * @param event the motion event
     * @param toolType the tool type
     */
    public boolean onTouchHaptic(MotionEvent event, int toolType){
        // Always returns false, so the caller's touch handling is never consumed; finger touches
        // never make sound.
        if(mSmps == null){
            return false;
        }

        int action = event.getActionMasked();
        if( toolType == MotionEvent.TOOL_TYPE_STYLUS
            || toolType == 8 || toolType == MotionEvent.TOOL_TYPE_MOUSE || toolType == MotionEvent.TOOL_TYPE_ERASER
                ) {
            float x = event.getX();
            float y = event.getY();
            // A new stroke clears any earlier cancellation before the check below.
            if (action == MotionEvent.ACTION_DOWN) {
                mIsCancelStroke = false;
            }

            if (mIsCancelStroke) {
                return false;
            }
            // The bounds are exclusive, so a touch exactly on the frame edge is silent.
            if ((x > mFrameStartX && (x < mFrameStartX + mRatioFrameWidth)) && (y > mFrameStartY && (y < mFrameStartY + mRatioFrameHeight))) {
                if (bIsSupportPenSound) {
                    // Sound and thickness are fixed only at ACTION_DOWN, and later events in the
                    // stroke reuse them. A mouse uses the eraser size and an eraser tool the
                    // remover size, both divided by 100: a size of 50 becomes 0.5.
                    if (action == MotionEvent.ACTION_DOWN) {
                        if (toolType == MotionEvent.TOOL_TYPE_MOUSE) {
                            mSmps.setActivePen(mIndexEraser);
                            mSmps.setThickness(mEraserSize / convertPenNameToMaxThicknessValue("Eraser"));
                        }
                        else if (toolType == MotionEvent.TOOL_TYPE_ERASER) {
                            mSmps.setActivePen(mIndexEraser);
                            mSmps.setThickness(mRemoverSize / convertPenNameToMaxThicknessValue("Eraser"));
                        }
                        else {
                            mSmps.setActivePen(activePen);
                            mSmps.setThickness(mPenSize);
                        }
                    }
                    mSmps.generateSound(event);
                }
            }
        }
        return false;
    }/* onTouchHaptic */



    /**
     * Registers the Pent Sound Solution.
     */
    public void registerPensoundSolution() {
        try {
            // Reading the flag loads the sound library, so a missing or incompatible library shows
            // up as one of these linkage errors and disables sound.
            bIsSupportPenSound = SmpsManager.isSupport;
        } catch (UnsatisfiedLinkError e) {
            bIsSupportPenSound = false;
            return;
        } catch (NoClassDefFoundError e) {
            bIsSupportPenSound = false;
            return;
        } catch (ExceptionInInitializerError e) {
            bIsSupportPenSound = false;
            return;
        } catch (NoSuchFieldError e){
            bIsSupportPenSound = false;
            return;
        }

        if(bIsSupportPenSound){
            if(mSmps == null) {
                try {
                    mSmps = new SmpsManager(mContext);
                    if(mSmps != null) {
                        // pen indices for pencil, marker, brush and eraser sounds
                        mIndexPencil = mSmps.getPenIndex(1);
                        mIndexMarker = mSmps.getPenIndex(2);
                        mIndexBrush = mSmps.getPenIndex(3);
                        mIndexEraser = mSmps.getPenIndex(4);
                        // A pen chosen before an earlier unregister is restored; otherwise the
                        // pencil sound becomes active when it exists.
                        if (activePen != -1)
                            mSmps.setActivePen(activePen);
                        else if (mIndexPencil != -1) {
                            activePen  = mIndexPencil;
                            mSmps.setActivePen(activePen);
                        }
                    }
                } catch (java.lang.SecurityException e) {
                    // Without permission to use the service, sound stays off.
                    bIsSupportPenSound = false;
                }
            }
        }
    }



    /**
     * Set the size - erase size
     * @param size the size value
     */
    public synchronized void setEraserSize(float size){
        mEraserSize = size;
    }


    /**
     * Set the size
     * @param strPenClassName pen type
     * @param size the size value
     */
    public synchronized void setPenSize(String strPenClassName, float size){
        // Does nothing before registration, so a pen chosen before then is not remembered.
        if(!bIsSupportPenSound || mSmps == null){
            return;
        }
        if( strPenClassName.equals(penNameInkPen)
                || strPenClassName.equals(penNamePencil)
                || strPenClassName.equals(penNameFountainPen)
                || strPenClassName.equals(penNameObliquePen))
        {
            activePen = mIndexPencil;
        }
        else if(strPenClassName.equals(penNameBrush)
                || strPenClassName.equals(penNameChineseBrush))
        {
            activePen = mIndexBrush;
        }
        else if(strPenClassName.equals(penNameMarker) || strPenClassName.equals(penNameMagicPen))
        {
            activePen = mIndexMarker;
        }
        // An unrecognised class name keeps the previous activePen and thickness.
        mSmps.setActivePen(activePen);

        // Sizes become fractions of the pen's maximum: a marker of size 54 gives 54 / 108 = 0.5.
        // An unknown class returns here before any division by zero.
        int maxThicknessValue = convertPenNameToMaxThicknessValue(strPenClassName);
        if (maxThicknessValue == 0) {
            return;
        }
        float widthValue = size / maxThicknessValue;
        mPenSize = widthValue;
        mSmps.setThickness(widthValue);
    }


    /**
     * Set the size - remover size
     * @param size the size value
     */
    public synchronized void setRemoverSize(float size){
        mRemoverSize = size;
    }

    /**
     * Set the size, coordinate information
     * @param width frame width
     * @param height frame height
     * @param coordinateX frame x coordinate
     * @param coordinateY frame y coordinate
     */
    public synchronized void setScreenInfo(int width, int height, int coordinateX, int coordinateY){
        // Only a change in width or height is stored, so a call with the same size but a new
        // position keeps the old start coordinates.
        if(mRatioFrameWidth == width && mRatioFrameHeight == height){
            return;
        }
        mRatioFrameWidth = width;
        mRatioFrameHeight = height;
        mFrameStartX = coordinateX;
        mFrameStartY = coordinateY;
    }


    /**
     * Unregister Pen Sound Solution
     */
    public synchronized void unregisterPensoundSolution(){
        // After the manager is destroyed, onTouchHaptic returns at once until registration runs
        // again.
        if(bIsSupportPenSound && mSmps != null){
            mSmps.onDestroy();
            mSmps = null;
        }
    }/* unregisterPensoundSolution */
}
