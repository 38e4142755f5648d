/*
 * Turns a recognized shape's contour points into a container of straight line strokes, one for
 * each consecutive pair of points plus a closing edge when the shape is closed.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;

class NRRSimpleShapeStrokesBuilder extends NRRShapeStrokesBuilderBase
{

    public NRRSimpleShapeStrokesBuilder(NRRPenSettings penSettings, final ShapeInfo shapeInfo)
    {
        super(penSettings, shapeInfo);
    }

    /**
     * Returns null when there are no points. Four points give three strokes for an open shape and
     * four for a closed one. A single point gives an empty container, or one stroke from the point
     * back to itself if the shape is closed.
     */
    public SpenObjectBase buildLayoutObject() {
        // Obtain the recognized contour points of the shape.
        PointFVector contourPoints = mShapeInfo.getRecognizedPoints();
        int psize = (int)contourPoints.size();
        if(psize == 0)
            return null;

        // Build a line stroke for each edge of the polygon.
        SpenObjectContainer container = new SpenObjectContainer();
        for (int i = 0; i < psize - 1; i++) {
            PointF start = contourPoints.get(i);
            PointF end = contourPoints.get(i + 1);
            container.appendObject(createLineStroke(start, end));
        }
        if(mShapeInfo.isClosedShape()){
            container.appendObject(createLineStroke(contourPoints.get(psize - 1), contourPoints.get(0)));
        }
        return container;
    }
}
