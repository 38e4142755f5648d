/*
 * Builds a single stroke, wrapped in a container, that redraws the recognized points of a shape.
 * buildLayoutObject first has the engine approximate the points by straight lines and resamples
 * each line into 16 evenly spaced points. It switches to the engine's curve smoothing only when
 * that path throws. Both paths give every point pressure 1 and the current uptime as its
 * timestamp, apply the base class stroke style, and return null when the engine yields nothing.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.graphics.PointF;
import android.os.SystemClock;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.LineF;
import com.samsung.recognitionengine.LinesFVector;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.PolylineSmoother;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeInfoVector;
import com.samsung.recognitionengine.VectorPointFVectors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class NRRUnknownShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {
    private static final int CANVAS_DRAW_POINT_COUNT = 2;
    private static final int LINEARIZE_ANGLE_CONSTANT = 30;
    private static final int LINEARIZE_MIDDLE_POINT_COUNT = 14;
    private static final float MIN_RECOGNITION_DISTANCE = 10.0f;
    private static final float SMALL_LINE_COEF = 0.25f;

    public NRRUnknownShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shape) {
        super(penSettings, shape);
    }

    /**
     * Each line becomes 16 points: its start, 14 interior points one fifteenth of the line apart,
     * and its end. Returns null when linearize finds no lines. Engine exceptions propagate to
     * buildLayoutObject, which then falls back to smoothing.
     */
    private SpenObjectBase getLinearizedObject() {
        // The angle is 30 degrees converted to radians. The last two arguments are the minimum
        // distance and small-line coefficient constants.
        LinesFVector linearizedLines = PolylineSmoother.linearize(this.mShapeInfo.getRecognizedPoints(), (float) Math.toRadians(30.0d), MIN_RECOGNITION_DISTANCE, SMALL_LINE_COEF);
        int chunkCount = (int) linearizedLines.size();
        if (chunkCount == 0) {
            return null;
        }
        SpenObjectContainer originalObject = new SpenObjectContainer();
        SpenObjectStroke outputStroke = new SpenObjectStroke();
        // Each line needs 2 endpoints plus 14 interior points, so 3 lines need 48 slots, and the
        // loops below fill exactly that many.
        int pointsCount = (chunkCount * 2) + (chunkCount * 14);
        PointF[] outputPoints = new PointF[pointsCount];
        float[] outputPressures = new float[pointsCount];
        int[] timestamps = new int[pointsCount];
        Arrays.fill(outputPressures, 1.0f);
        int outputPointIndex = 0;
        int i = 0;
        while (i < chunkCount) {
            LineF currentLine = linearizedLines.get(i);
            int nextChunkIndex = i + 1;
            if (nextChunkIndex < chunkCount) {
                LineF nextLine = linearizedLines.get(nextChunkIndex);
                // join disconnected neighbouring lines at the midpoint of the gap
                if (!(currentLine.getEndPoint().getX() == nextLine.getStartPoint().getX() && currentLine.getEndPoint().getY() == nextLine.getStartPoint().getY())) {
                    // Example: an end at (10,0) and a following start at (12,4) both become
                    // (11,2). The corrected next line is written back, so the next iteration reads
                    // its new start. The last line has no successor and keeps its end.
                    float corX = (nextLine.getStartPoint().getX() + currentLine.getEndPoint().getX()) / 2.0f;
                    float corY = (nextLine.getStartPoint().getY() + currentLine.getEndPoint().getY()) / 2.0f;
                    com.samsung.recognitionengine.PointF correctionPoint = new com.samsung.recognitionengine.PointF(corX, corY);
                    currentLine = new LineF(currentLine.getStartPoint(), correctionPoint);
                    linearizedLines.set(i, currentLine);
                    linearizedLines.set(nextChunkIndex, new LineF(correctionPoint, nextLine.getEndPoint()));
                }
            }
            float pointX = currentLine.getStartPoint().getX();
            float pointY = currentLine.getStartPoint().getY();
            int outpuPointIndex = outputPointIndex;
            outputPoints[outputPointIndex] = new PointF(pointX, pointY);
            int outpuPointIndex2 = outpuPointIndex + 1;
            // Timestamps record when the stroke is built, not when it was drawn, so all points in
            // one build get nearly equal values.
            timestamps[outpuPointIndex] = (int) SystemClock.uptimeMillis();
            // Dividing by 15 gives 15 equal steps, so interior points 1 to 14 lie strictly between
            // the ends. Example: from (0,0) to (30,0), dX is 2, giving x = 2, 4, ..., 28, and then
            // the end at 30.
            float dX = (currentLine.getEndPoint().getX() - currentLine.getStartPoint().getX()) / 15.0f;
            float dY = (currentLine.getEndPoint().getY() - currentLine.getStartPoint().getY()) / 15.0f;
            int middlePoints = 1;
            // The index is advanced at the top of each pass, so after the break it points at the
            // slot right after the last interior point, which is where the end point goes.
            while (true) {
                outputPointIndex = outpuPointIndex2;
                if (middlePoints > 14) {
                    break;
                }
                float middleX = currentLine.getStartPoint().getX() + (((float) middlePoints) * dX);
                float middleY = currentLine.getStartPoint().getY() + (((float) middlePoints) * dY);
                int outpuPointIndex3 = outputPointIndex + 1;
                outputPoints[outputPointIndex] = new PointF(middleX, middleY);
                timestamps[outputPointIndex] = (int) SystemClock.uptimeMillis();
                middlePoints++;
                outpuPointIndex2 = outpuPointIndex3;
            }
            // After the join, the next line starts where this one ends, so the two segments share
            // a point that is written twice.
            outputPoints[outputPointIndex] = new PointF(currentLine.getEndPoint().getX(), currentLine.getEndPoint().getY());
            timestamps[outputPointIndex] = (int) SystemClock.uptimeMillis();
            outputPointIndex++;
            i = nextChunkIndex;
        }
        outputStroke.setPoints(outputPoints, outputPressures, timestamps);
        setStrokeStyle(outputStroke);
        outputStroke.setToolType(0);
        // The polyline result has curves disabled, whereas the smoothed fallback enables them.
        outputStroke.setCurveEnabled(false);
        originalObject.appendObject(outputStroke);
        return originalObject;
    }

    /**
     * The engine fits shapes to the points, and each shape is sampled with generatePoints(25). All
     * contours of all shapes are concatenated into one stroke, so separate contours are joined end
     * to end. The first pass only totals the sizes for the arrays, and the second copies the
     * points in the same order.
     */
    private SpenObjectBase getSmothedObject() {
        PointFVector points = this.mShapeInfo.getRecognizedPoints();
        ShapeInfoVector shapeVector = new PolylineSmoother().smoothPolyline(points);
        int shapesCount = (int) shapeVector.size();
        if (shapesCount == 0) {
            return null;
        }
        SpenObjectContainer originalObject = new SpenObjectContainer();
        SpenObjectStroke outputStroke = new SpenObjectStroke();
        List<VectorPointFVectors> outputPointsList = new ArrayList<>(shapesCount);
        int pointsCount = 0;
        for (int i = 0; i < shapesCount; i++) {
            VectorPointFVectors contours = shapeVector.get(i).generatePoints(25);
            outputPointsList.add(contours);
            int contoursCount = (int) contours.size();
            for (int j = 0; j < contoursCount; j++) {
                pointsCount = (int) (((long) pointsCount) + contours.get(j).size());
            }
        }
        PointF[] outputPoints = new PointF[pointsCount];
        float[] outputPressures = new float[pointsCount];
        int[] outputTimestamps = new int[pointsCount];
        Arrays.fill(outputPressures, 1.0f);
        int outputPointIndex = 0;
        for (VectorPointFVectors contours2 : outputPointsList) {
            int contoursCount2 = (int) contours2.size();
            for (int j2 = 0; j2 < contoursCount2; j2++) {
                PointFVector inputPoints = contours2.get(j2);
                int pointsCount2 = (int) inputPoints.size();
                for (int k = 0; k < pointsCount2; k++) {
                    com.samsung.recognitionengine.PointF oldPoint = inputPoints.get(k);
                    outputPoints[outputPointIndex] = new PointF(oldPoint.getX(), oldPoint.getY());
                    outputTimestamps[outputPointIndex] = (int) SystemClock.uptimeMillis();
                    outputPointIndex++;
                }
            }
        }
        outputStroke.setPoints(outputPoints, outputPressures, outputTimestamps);
        setStrokeStyle(outputStroke);
        outputStroke.setToolType(0);
        outputStroke.setCurveEnabled(true);
        originalObject.appendObject(outputStroke);
        return originalObject;
    }

    /**
     * Any Exception from the linearize path triggers the smoothed fallback. A null result from it
     * is returned as it is and does not trigger the fallback.
     */
    @Override
    public SpenObjectBase buildLayoutObject() {
        try {
            return getLinearizedObject();
        } catch (Exception e) {
            return getSmothedObject();
        }
    }
}
