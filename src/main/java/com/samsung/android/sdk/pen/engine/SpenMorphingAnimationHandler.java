/*
 * Turns each batch of pen strokes delivered as a Handler message into recognized shapes and lines,
 * adds them to the page document, and plays a 600 ms morph from the raw strokes toward the
 * recognized geometry. handleMessage runs recognition and splits strokes into recognized and
 * leftover groups using each result's "rawStrokeIndex" extra data. It also attaches recognized
 * lines to nearby shape connection points and then starts a ValueAnimator. The update listener
 * hands interpolated strokes to the Listener each frame, calls onFinish at the end and clears the
 * per-batch state. setPageDoc and setZoomRatio are expected before messages arrive: with no page
 * document nothing happens, and the zoom ratio divides the display density passed to the
 * recognizer.
 */
package com.samsung.android.sdk.pen.engine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectLine;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

class SpenMorphingAnimationHandler extends Handler {
    private static final String TAG = "SpenMorphingAnimation";
    private Context mContext = null;
    private SpenPageDoc mPageDoc = null;
    private Listener mListener = null;
    private SpenShapeRecognitionHandler mShapeRecognizer = null;
    /**
     * Results of the current batch; while null, the update listener ignores every frame.
     */
    private ArrayList<SpenObjectBase> mRecognizedObject = null;
    /**
     * Morph animations for recognized strokes and for leftover strokes, created per batch and
     * dropped when the batch finishes or recognition returns null.
     */
    private SpenStrokeAnimation mRecogObjAnimator = null;
    private SpenStrokeAnimation mUnrecogObjAnimator = null;
    private ValueAnimator mAnimator;
    private float mZoomRatio = 0;
    /**
     * Set only on an intermediate frame and cleared on the finishing frame, so it stays false
     * between start() and the first frame.
     */
    private boolean mIsRunning = false;
    /**
     * Distance tolerance given to findTopObjectAtPosition when looking for a shape under either
     * end of a recognized line.
     */
    private static final float RECOGNITION_CONNECTION_TRESHOLD = 70.f;

    /**
     * Receives the interpolated stroke lists for each frame and one notification when a batch
     * ends.
     */
    public interface Listener {
        void onUpdate(ArrayList<SpenObjectBase> recogBase, ArrayList<SpenObjectBase> unrecogBase);

        void onFinish();
    }

    /**
     * If the native recognition library fails to load, a toast is shown and the recognizer stays
     * null, which makes handleMessage return early for every message.
     */
    SpenMorphingAnimationHandler(Context context, Listener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mIsRunning = false;

        if (mShapeRecognizer == null) {
            try {
                mShapeRecognizer = new SpenShapeRecognitionHandler(mContext,
                        0);
            } catch (UnsatisfiedLinkError e) {
                Toast.makeText(mContext, "Recognition library is not loaded.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only a running animator is cancelled and dropped; the next batch then builds a fresh one
     * with the update listener attached.
     */
    public void close() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public float getZoomRatio() {
        return mZoomRatio;
    }

    /**
     * msg.obj is cast unchecked to a list of strokes, so senders must post exactly that type.
     */
    @Override
    public void handleMessage(Message msg) {
        if (mShapeRecognizer == null) {
            return;
        }

        if (mPageDoc == null) {
            return;
        }

        ArrayList<SpenObjectStroke> input = (ArrayList<SpenObjectStroke>) msg.obj;

        if (input == null) {
            return;
        }

        // A running animation is finished before this batch replaces its data.
        if (mAnimator != null && mAnimator.isRunning()) {
            // end() jumps to the final value and fires the update listener, whose finishing branch
            // reports onFinish for the old batch and nulls its animators, which is why they are
            // recreated below.
            mAnimator.end();
        }

        if (mRecogObjAnimator == null) {
            mRecogObjAnimator = new SpenStrokeAnimation(11);
        }

        if (mUnrecogObjAnimator == null) {
            mUnrecogObjAnimator = new SpenStrokeAnimation(11);
        }

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Averages horizontal and vertical density: xdpi 400 and ydpi 420 give 410, and with a
        // zoom ratio of 2 the recognizer gets 205.
        float ppi = ((metrics.xdpi + metrics.ydpi) / 2);

        mShapeRecognizer.setPPI(ppi / mZoomRatio);
        mRecognizedObject = mShapeRecognizer.processRecognition(input);

        // A null result discards both animators and starts no animation; mRecognizedObject stays
        // null, so no frames reach the listener.
        if (mRecognizedObject == null) {
            mRecogObjAnimator = null;
            mUnrecogObjAnimator = null;
            return;
        } else if (mRecognizedObject.size() > 0) {
            SpenShapeStrokeConverter cvt = new SpenShapeStrokeConverter();
            ArrayList<SpenObjectStroke> strokeList;
            ArrayList<SpenObjectStroke> inputStroke;

            int size = input.size();
            ArrayList<SpenObjectStroke> unrecoginzeObjectList = new ArrayList<>();
            // A flag of 1 marks a stroke not yet consumed by a recognized object. With three
            // strokes and a shape that consumed indices 0 and 2, only stroke 1 later goes to the
            // leftover animation.
            byte[] used = new byte[size];

            for (int i = 0; i < size; i++)
                used[i] = 1;

            // Recognized objects are appended before the line pass, so lines in this batch can
            // find shapes from the same batch when searching for connection targets.
            mPageDoc.appendObjectList(mRecognizedObject);

            for (SpenObjectBase recogObject : mRecognizedObject) {
                if (recogObject.getType() == 7) {
                    inputStroke = new ArrayList<>();
                    strokeList = new ArrayList<>();

                    int shapeType = 0;
                    if (recogObject.getType() == 7) {
                        shapeType = ((SpenObjectShape) recogObject).getShapeType();
                    }
                    // Each byte is an index into input, naming the raw strokes that produced this
                    // object; they become the start of its morph.
                    byte[] indexArray = recogObject.getExtraDataByteArray("rawStrokeIndex");
                    if (indexArray != null) {
                        for (int i = 0; i < indexArray.length; i++) {
                            inputStroke.add(input.get(indexArray[i]));
                            used[indexArray[i]] = 0;
                        }
                    }

                    // The converter supplies the target strokes that the raw strokes morph into.
                    strokeList = cvt.Convert(recogObject);

                    mRecogObjAnimator.add(inputStroke, strokeList, shapeType);
                } else if (recogObject.getType() == 8) {
                    SpenObjectLine lineObject = (SpenObjectLine) recogObject;

                    // check relation of lineObject and shape
                    PointF pointOfLine = lineObject.getConnectorPosition(0); // 0 : start point of line
                    SpenObjectShape shape;
                    SpenObjectShape beginShape = null;
                    int beginID = -1;
                    int temp;
                    // The start end is attached only if a shape is found there and it reports a
                    // magnetic connection point index of 0 or more.
                    shape = (SpenObjectShape) mPageDoc.findTopObjectAtPosition(70,
                            pointOfLine.x, pointOfLine.y,
                            RECOGNITION_CONNECTION_TRESHOLD);
                    if (shape != null) {
                        temp = shape.getNearestMagneticConnectionPointIndex(pointOfLine.x, pointOfLine.y);
                        if (temp >= 0) {
                            beginShape = shape;
                            beginID = temp;
                        }
                    }

                    SpenObjectShape endShape = null;
                    int endID = -1;
                    pointOfLine = lineObject.getConnectorPosition(1); // 1 : end point of line
                    // The same search for the end point; a shape without a usable connection point
                    // is discarded.
                    SpenObjectBase endObjectBase = mPageDoc.findTopObjectAtPosition(70, pointOfLine.x, pointOfLine.y, RECOGNITION_CONNECTION_TRESHOLD);
                    if (endObjectBase != null) {
                        endShape = (SpenObjectShape) endObjectBase;
                        temp = endShape.getNearestMagneticConnectionPointIndex(pointOfLine.x, pointOfLine.y);
                        if (temp >= 0) {
                            endID = temp;
                        } else {
                            endShape = null;
                        }
                    } else
                        endShape = null;

                    // line is not connect, remove line object
                    if (beginShape == null && endShape == null && lineObject.getLineType() == 1) {
                        // The removed line keeps its raw strokes flagged as unused, so they
                        // animate as leftover strokes instead of morphing.
                        mPageDoc.removeObject(recogObject);

                        continue;
                    }
                    
                    try {
                        if (beginShape != null && beginShape.equals(endShape) && (beginID == endID)) {
                            // both ends hit the same connection point: connect only the closer end
                            PointF pointAtConnPoint = endShape.getMagneticConnectionPoint(beginID);
                            PointF pointAtBeginPoint = lineObject.getConnectorPosition(0);
                            PointF pointAtEndPoint = lineObject.getConnectorPosition(1);

                            // Squared distances suffice for the comparison. With start (0,0), end
                            // (3,4) and connection point (0,1), diff1 is 1 and diff2 is 18, so the
                            // start is attached; ties attach the end.
                            double diff1 = Math.pow(pointAtBeginPoint.x - pointAtConnPoint.x, 2) + Math.pow(pointAtBeginPoint.y - pointAtConnPoint.y, 2);
                            double diff2 = Math.pow(pointAtEndPoint.x - pointAtConnPoint.x, 2) + Math.pow(pointAtEndPoint.y - pointAtConnPoint.y, 2);

                            if (diff1 < diff2) {
                                lineObject.connect(0, beginShape, beginID);
                            } else {
                                lineObject.connect(1, endShape, endID);
                            }
                        } else {
                            if (beginShape != null) {
                                lineObject.connect(0, beginShape, beginID);
                            }

                            if (endShape != null) {
                                lineObject.connect(1, endShape, endID);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        // A failed connect is only logged; the line still stays on the page and
                        // still animates.
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    inputStroke = new ArrayList<>();
                    strokeList = new ArrayList<>();

                    byte[] indexArray = recogObject.getExtraDataByteArray("rawStrokeIndex");
                    if (indexArray != null) {
                        for (int i = 0; i < indexArray.length; i++) {
                            inputStroke.add(input.get(indexArray[i]));
                            used[indexArray[i]] = 0;
                        }
                    }

                    strokeList = cvt.Convert(recogObject);

                    // Lines always morph with shape type 0.
                    mRecogObjAnimator.add(inputStroke, strokeList, 0);
                }
            }

            // Strokes not claimed by any recognized object, including those of removed lines, are
            // gathered for the leftover animation.
            for (int i = 0; i < size; i++) {
                if (used[i] == 1)
                    unrecoginzeObjectList.add(input.get(i));
            }

            if (unrecoginzeObjectList.size() > 0) {
                mUnrecogObjAnimator.add(unrecoginzeObjectList, null, 0);
            }
        } else {
            // With an empty result, every input stroke animates as leftover; the finish rule then
            // ends the batch halfway through.
            ArrayList<SpenObjectStroke> strokeList = new ArrayList<>();

            for (int i = 0; i < input.size(); i++) {
                strokeList.add(input.get(i));
            }

            mUnrecogObjAnimator.add(strokeList, null, 0);
        }

        // The animator is built once and reused for later batches, running from 0 to 1 over 600
        // ms.
        if (mAnimator == null) {
            mAnimator = new ValueAnimator();

            mAnimator.setFloatValues(0, 1);
            mAnimator.setDuration(600);
            mAnimator.addUpdateListener(onUpdate);
        }

        if (mAnimator.isRunning()) {
            mAnimator.end();
        }

        mAnimator.start();
    }

    /**
     * Drives both animations and decides when a batch ends.
     */
    public ValueAnimator.AnimatorUpdateListener onUpdate = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (mRecognizedObject == null || (float) animation.getAnimatedValue() < 0) {
                return;
            }

            // With recognized objects the batch ends only at value 1; with none, it ends on the
            // first frame at or past 0.5. Later frames of the same run then return at the null
            // check above.
            if ((mRecognizedObject.size() > 0 && (float) animation.getAnimatedValue() == 1) ||
                    (mRecognizedObject.size() == 0 && (float) animation.getAnimatedValue() >= 0.5f)) {
                mListener.onFinish();
                mIsRunning = false;

                // Clearing the batch state keeps later frames and the next batch's end() from
                // reusing it.
                mRecognizedObject = null;
                mRecogObjAnimator = null;
                mUnrecogObjAnimator = null;
            } else {
                if (mRecognizedObject == null || (float) animation.getAnimatedValue() < 0)
                    return;

                mIsRunning = true;
                // Both animations are sampled at the same progress value, so recognized and
                // leftover strokes move in step.
                mListener.onUpdate(mRecogObjAnimator.getAnimationStroke((float) animation.getAnimatedValue()),
                        mUnrecogObjAnimator.getAnimationStroke((float) animation.getAnimatedValue()));
            }
        }
    };

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setPageDoc(SpenPageDoc pageDoc) {
        mPageDoc = pageDoc;
    }

    /**
     * Read on every batch to scale the recognizer's density, so a change applies from the next
     * message.
     */
    public void setZoomRatio(float zoomRatio) {
        this.mZoomRatio = zoomRatio;
    }
}
