package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.util.SpenError;

/**
 * Class which defines the shape type Line</p>*/
public final class SpenObjectLine extends SpenObjectShapeBase {

    /**
     * Type of straight line.
     * @see #TYPE_ELBOW
     * @see #TYPE_CURVE
     * @see #setLineType(int)                  */
    public static final int TYPE_STRAIGHT = 0;

    /**
     * Type of elbow line.
     * @see #TYPE_STRAIGHT
     * @see #TYPE_CURVE
     * @see #setLineType(int)                  */
    public static final int TYPE_ELBOW = 1;

    /**
     * Type of curve line.
     * @see #TYPE_STRAIGHT
     * @see #TYPE_ELBOW
     * @see #setLineType(int)                  */
    public static final int TYPE_CURVE = 2;

    /**
     * Exclusive upper bound for the type checks, so valid types are 0 to 2. A new TYPE_ constant
     * needs this raised.
     */
    private static final int LINE_TYPE_MAX = 3;

    /**
     * Connection magnetic position at the starting point of the line
     * @see #connect(int, SpenObjectShapeBase, int)  */
    public static final int CONNECTOR_BEGIN = 0;

    /**
     * Connection magnetic position at the finishing point of the line
     * @see #connect(int, SpenObjectShapeBase, int)  */
    public static final int CONNECTOR_END = 1;

    /**
     * Structure which provides the detailed information of SpenObjectLine.
     * @see SpenObjectLine#getPath()
     * @see SpenObjectLine#getProperties()           */
    public static class Properties {
        /** Beginning point of the line */
        PointF beginConnector;
        /** Finishing point of the line */
        PointF endConnector;
        /** Middle points of the line */
        PointF[] controlPoints;
        /** Bounding rectangle of the line */
        RectF lineRect;
        /** Beginning point of the line relative to lineRect */
        PointF lineBeginPos;
        /** Finishing point of the line relative to lineRect */
        PointF lineEndPos;
        /** Middle points of the line relative to lineRect */
        PointF[] lineControlPoints;
        /** Line type */
        int type;
        /** Indicator of the direction from the starting point of the line (beginConnector) */
        int startDirection;
        /** Number of middle points of the line (controlPoints) */
        int controlPointCount;
        /** Rotated angle of the line */
        float degree;
        /** Index of the changed middle point (controlPoints) */
        int changedControlPointIndex;
        /** Rectangle indicating the location in which the object at the starting point of the line is located */
        RectF beginShapeRect;
        /** Rectangle indicating the location in which the object at the finishing point of the line is located */
        RectF endShapeRect;
        /** Angle rotated by the object at the starting point of the line */
        float beginShapeDegree;
        /** Angle rotated by the object at the finishing point of the line */
        float endShapeDegree;
        /**
         * Changed middle point of the line
         * @see #setControlPoint(int, PointF)  */
        PointF changedControlPoint;

        /**
         * Stores the caller's PointF and RectF by reference. rect is not checked and may be null.
         * Resets changedControlPointIndex to -1 and degree to 0, so any earlier control point edit
         * and rotation no longer apply.
         */
        public void setBeginConnector(PointF point, RectF rect, float degree) {
            if (point == null) {
                throw new IllegalArgumentException("point can not be null.");
            }

            this.beginConnector = point;
            this.beginShapeRect = rect;
            this.beginShapeDegree = degree;
            this.changedControlPointIndex = -1;
            this.degree = 0;
        }

        /**
         * Same rules as setBeginConnector, applied to the finishing point.
         */
        public void setEndConnector(PointF point, RectF rect, float degree) {
            if (point == null) {
                throw new IllegalArgumentException("point can not be null.");
            }

            this.endConnector = point;
            this.endShapeRect = rect;
            this.endShapeDegree = degree;
            this.changedControlPointIndex = -1;
            this.degree = 0;
        }

        /**
         * Records only the index and the new point. The controlPoints array is not updated. The
         * index is checked against controlPointCount, not against the array length.
         */
        public void setControlPoint(int index, PointF point) {
            if (index < 0 || index >= this.controlPointCount) {
                throw new IndexOutOfBoundsException("index(" + index + ") is out of range. (control point count = "
                        + this.controlPointCount + ")");
            }
            if (point == null) {
                throw new IllegalArgumentException("point can not be null.");
            }

            this.changedControlPointIndex = index;
            this.changedControlPoint = point;
        }

        /**
         * Scales the connectors and control points from lineRect onto rect, per axis. Needs
         * lineRect, lineBeginPos, lineEndPos and lineControlPoints set, as getProperties leaves
         * them. lineControlPoints must have at least controlPointCount entries. Example: lineRect
         * (0,0,10,10), rect (0,0,20,5) and lineBeginPos (2,4) give ratios 2 and 0.5, so
         * beginConnector becomes (4,2).
         */
        public void setRect(RectF rect) {
            if (rect == null) {
                throw new IllegalArgumentException("rect can not be.");
            }

            // Widens the caller's rect in place when it is under 1 wide or high, so the caller's
            // object changes too.
            if (Math.abs(rect.left - rect.right) < 1) {
                rect.right += 1;
            }
            if (Math.abs(rect.top - rect.bottom) < 1) {
                rect.bottom += 1;
            }

            float widthRatio = 0;
            float heightRatio = 0;

            // A zero span in lineRect leaves its ratio at 0, which collapses every point onto
            // rect.left or rect.top on that axis.
            if ((this.lineRect.right - this.lineRect.left) != 0) {
                widthRatio = (rect.right - rect.left) / (this.lineRect.right - this.lineRect.left);
            }

            if ((this.lineRect.bottom - this.lineRect.top) != 0) {
                heightRatio = (rect.bottom - rect.top) / (this.lineRect.bottom - this.lineRect.top);
            }

            // Writes into the existing beginConnector, endConnector and controlPoints objects, so
            // any caller holding those PointF references sees the new values.
            this.beginConnector.x = rect.left + (this.lineBeginPos.x - this.lineRect.left) * widthRatio;
            this.beginConnector.y = rect.top + (this.lineBeginPos.y - this.lineRect.top) * heightRatio;
            this.endConnector.x = rect.left + (this.lineEndPos.x - this.lineRect.left) * widthRatio;
            this.endConnector.y = rect.top + (this.lineEndPos.y - this.lineRect.top) * heightRatio;

            for (int i = 0; i < this.controlPointCount; i++) {
                this.controlPoints[i].x = rect.left + (this.lineControlPoints[i].x - this.lineRect.left) * widthRatio;
                this.controlPoints[i].y = rect.top + (this.lineControlPoints[i].y - this.lineRect.top) * heightRatio;
            }

            // The index is set to 0 even when there are no control points. In that case
            // changedControlPoint keeps its previous value. Otherwise it refers to the same object
            // as controlPoints[0].
            this.changedControlPointIndex = 0;
            if (this.controlPointCount > 0) {
                this.changedControlPoint = this.controlPoints[0];
            }
        }

        /**
         * Retains default constructor.
         */
        private Properties() {
        }
    }

    /**
     * Constructor of {@link com.samsung.android.sdk.pen.document.SpenObjectLine}. This creates a Line shape.</p>
     * @param type  Line type. Available values : {@link #TYPE_STRAIGHT}, {@link #TYPE_ELBOW}, {@link #TYPE_CURVE}
     * @param startPoint  Starting point X,Y of the line
     * @param endPoint  End point X,Y of the line
     * @throws IllegalArgumentException  If any parameter has invalid value.
     * @throws SpenAlreadyClosedException  If this has been already disposed.                            */
    public SpenObjectLine(int type, PointF startPoint, PointF endPoint) {
        super(8);

        // Arguments are validated before native initialisation, so an invalid type or a null point
        // throws without calling the engine.
        if (type < TYPE_STRAIGHT || type >= LINE_TYPE_MAX) {
            throw new IllegalArgumentException("Unknown type");
        }

        if (startPoint == null || endPoint == null) {
            throw new IllegalArgumentException("startPoint or endPoint is null.");
        }

        // A false result means the engine refused. The error code is read from SpenError right
        // after the failing call.
        if (!ObjectLine_init2(type, startPoint, endPoint)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Constructor of {@link com.samsung.android.sdk.pen.document.SpenObjectLine} with a brush flag.
     * This creates a line shape.</p>
     * @param type  Line type. Available values : {@link #TYPE_STRAIGHT}, {@link #TYPE_ELBOW}, {@link #TYPE_CURVE}
     * @param startPoint  Starting point X,Y of the line
     * @param endPoint  End point X,Y of the line
     * @param brush  Brush flag passed to the engine
     * @throws IllegalArgumentException  If any parameter has invalid value.
     * @throws SpenAlreadyClosedException  If this has been already disposed. */
    public SpenObjectLine(int type, PointF startPoint, PointF endPoint, boolean brush) {
        super(8);

        if (type < TYPE_STRAIGHT || type >= LINE_TYPE_MAX) {
            throw new IllegalArgumentException("Unknown type");
        }

        if (startPoint == null || endPoint == null) {
            throw new IllegalArgumentException("startPoint or endPoint is null.");
        }

        if (!ObjectLine_init3(type, startPoint, endPoint, brush)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Package-private constructor that initialises an empty line with no type or points.
     */
    SpenObjectLine() {
        super(8);

        if (!ObjectLine_init1()) {
            throwUncheckedException(SpenError.getError());
        }
    }

    @Override
    public void copy(SpenObjectBase objectBase) {
        // A null source is rejected here before the native copy is attempted.
        if (objectBase == null) {
            throw new IllegalArgumentException("source is null.");
        }

        if (!ObjectLine_copy(objectBase)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Returns the space which displays the object.</p>
     * @return {@link Properties}.
     * @throws SpenAlreadyClosedException  If this has been already disposed.                                 */
    public Properties getProperties() {
        Properties properties = new Properties();
        // The native call fills the passed object. Its return value is not used.
        ObjectLine_getProperties(properties);

        // Derive the line geometry from the connectors when the engine did not provide it.
        if (properties.lineRect == null || properties.lineBeginPos == null || properties.lineEndPos == null
                || properties.lineControlPoints == null) {
            // This fallback runs whenever any of the four derived fields is null. It reads
            // beginConnector and endConnector, so the native fill must have set both.
            properties.lineBeginPos = new PointF(properties.beginConnector.x, properties.beginConnector.y);
            properties.lineEndPos = new PointF(properties.endConnector.x, properties.endConnector.y);

            // Undoes the line's rotation around the midpoint of the two connectors, so lineRect
            // bounds the unrotated line. Example: degree 90, begin (0,0), end (10,0) gives center
            // (5,0), sin -1 and cos 0, so begin maps to (5,5) and end to (5,-5).
            if (properties.degree != 0.0) {
                PointF center = new PointF((properties.beginConnector.x + properties.endConnector.x) / 2,
                        (properties.beginConnector.y + properties.endConnector.y) / 2);

                double hallAngle = (double) (0 - properties.degree) / 180.0 * Math.PI;
                double sin = Math.sin(hallAngle);
                double cos = Math.cos(hallAngle);

                properties.lineBeginPos.x = (float) ((properties.beginConnector.x - center.x) * cos
                        - (properties.beginConnector.y - center.y) * sin) + center.x;
                properties.lineBeginPos.y = (float) ((properties.beginConnector.x - center.x) * sin
                        + (properties.beginConnector.y - center.y) * cos) + center.y;
                properties.lineEndPos.x = (float) ((properties.endConnector.x - center.x) * cos
                        - (properties.endConnector.y - center.y) * sin) + center.x;
                properties.lineEndPos.y = (float) ((properties.endConnector.x - center.x) * sin
                        + (properties.endConnector.y - center.y) * cos) + center.y;
            }

            // Bounding box of the two positions, grown from the begin point. For the 90 degree
            // example it is left 5, right 5, top -5, bottom 5 before the minimum size is applied.
            properties.lineRect = new RectF();
            properties.lineRect.left = properties.lineRect.right = properties.lineBeginPos.x;
            properties.lineRect.top = properties.lineRect.bottom = properties.lineBeginPos.y;
            if (properties.lineRect.left > properties.lineEndPos.x) {
                properties.lineRect.left = properties.lineEndPos.x;
            }
            if (properties.lineRect.right < properties.lineEndPos.x) {
                properties.lineRect.right = properties.lineEndPos.x;
            }
            if (properties.lineRect.top > properties.lineEndPos.y) {
                properties.lineRect.top = properties.lineEndPos.y;
            }
            if (properties.lineRect.bottom < properties.lineEndPos.y) {
                properties.lineRect.bottom = properties.lineEndPos.y;
            }

            // Keeps lineRect at least 1 wide and 1 high, so setRect never divides by a zero span.
            // In the example, right becomes 6.
            if (Math.abs(properties.lineRect.left - properties.lineRect.right) < 1) {
                properties.lineRect.right += 1;
            }
            if (Math.abs(properties.lineRect.top - properties.lineRect.bottom) < 1) {
                properties.lineRect.bottom += 1;
            }

            // Both end positions are reset here to the raw connector coordinates, so the rotated
            // values above only shape lineRect and are not kept in lineBeginPos or lineEndPos.
            properties.lineBeginPos = new PointF(properties.beginConnector.x, properties.beginConnector.y);
            properties.lineEndPos = new PointF(properties.endConnector.x, properties.endConnector.y);

            // Always three slots. When controlPoints is non-null it must hold at least three
            // entries or the copies below throw. When it is null, all three slots stay null.
            properties.lineControlPoints = new PointF[3];
            if (properties.controlPoints != null) {
                properties.lineControlPoints[0] = new PointF(properties.controlPoints[0].x, properties.controlPoints[0].y);
                properties.lineControlPoints[1] = new PointF(properties.controlPoints[1].x, properties.controlPoints[1].y);
                properties.lineControlPoints[2] = new PointF(properties.controlPoints[2].x, properties.controlPoints[2].y);
            }
        }

        return properties;
    }

    /**
     * Returns the detailed information of path.</p>
     * @return Detailed information of path
     * @see    SpenPath
     * @throws SpenAlreadyClosedException  If this has been already disposed.                                 */
    public SpenPath getPath() {
        return ObjectLine_getPath();
    }

    /**
     * <p>Returns the detailed information of path made from the given properties.</p>
     * @param properties  Set {@link Properties}
     * @return Detailed information of path
     * @see    SpenPath
     * @throws IllegalArgumentException  If properties is null.                                 */
    public static SpenPath makePath(Properties properties) {
        // Static, so a path can be built from edited Properties without the line object.
        if (properties == null) {
            throw new IllegalArgumentException("properties is null.");
        }

        return ObjectLine_makePath(properties);
    }

    /**
     * <p>Fixes the line's starting position or finishing position specified by the parameter <b>connector</b>
     * to the specified {@link SpenObjectShapeBase} shape.</p>
     * @param connector  Point in the line to be connected. Available values :
     *     {@link #CONNECTOR_BEGIN}, {@link #CONNECTOR_END}
     * @param shape  Shape object to connect
     * @param indexOfTargetMagneticConnectionPoint  Index of the magnetic connection point of the shape object.
     *                This should be less than the total number of magnetic connection points of
     *                the target which are obtained by {@link SpenObjectShapeBase#getMagneticConnectionPointCount()}.
     * @throws IllegalArgumentException  If any parameter has invalid value.
     * @throws IndexOutOfBoundsException  If any parameter is out of index.
     * @throws SpenAlreadyClosedException  If this has been already disposed.                          */
    public void connect(int connector, SpenObjectShapeBase shape, int indexOfTargetMagneticConnectionPoint) {
        // Only CONNECTOR_BEGIN and CONNECTOR_END are accepted. The same check guards every
        // connector-based method.
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }

        if (shape == null) {
            throw new IllegalArgumentException("targetShape is null.");
        }

        // The index is checked against the target's own count before the native call. A shape with
        // no magnetic points rejects every index.
        int count = shape.getMagneticConnectionPointCount();
        if (indexOfTargetMagneticConnectionPoint < 0 || indexOfTargetMagneticConnectionPoint >= count) {
            throw new IndexOutOfBoundsException("indexOfTargetMagneticConnectionPoint("
                    + indexOfTargetMagneticConnectionPoint + ") is invalid.");
        }

        if (!ObjectLine_connect3(connector, shape, indexOfTargetMagneticConnectionPoint)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * <p>Disconnects the connection specified by the parameter <b>connector</b>.</p>
     * @param connector  Point in the line to be disconnected.
     *                  Available values : {@link #CONNECTOR_BEGIN}, {@link #CONNECTOR_END}
     * @see    SpenObjectLine#connect(int, SpenObjectShapeBase, int)
     * @throws IllegalArgumentException  If any parameter has invalid value.
     * @throws SpenAlreadyClosedException  If this has been already disposed.          */
    public void disconnect(int connector) {
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }

        if (!ObjectLine_disconnect(connector)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * <p>Returns the shape object connected to the starting or finishing point of the line.</p>
     * @param connector  Point in the line. Available values : {@link #CONNECTOR_BEGIN}, {@link #CONNECTOR_END}
     * @return Shape object connected to the point of the line
     * @see    SpenObjectLine#connect(int, SpenObjectShapeBase, int)
     * @see    SpenObjectLine#disconnect(int)
     * @throws IllegalArgumentException  If any parameter has invalid value.                      */
    public SpenObjectShapeBase getConnectedObject(int connector) {
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }

        return ObjectLine_getConnectedObject(connector);
    }

    /**
     * <p>Returns the current connection position of the specified point of the line.</p>
     * @param connector  Point in the line.
     *                   Available values : {@link #CONNECTOR_BEGIN}, {@link #CONNECTOR_END}
     * @return Connection position
     * @see    SpenObjectLine#connect(int, SpenObjectShapeBase, int)
     * @see    SpenObjectLine#disconnect(int)
     * @throws IllegalArgumentException  If any parameter has invalid value.                  */
    public PointF getConnectorPosition(int connector) {
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }

        return ObjectLine_getConnectorPosition(connector);
    }

    /**
     * <p>Returns the current connection position of the specified point of the line.</p>
     * @param connector  Point in the line.
     *                   Available values : {@link #CONNECTOR_BEGIN}, {@link #CONNECTOR_END}
     * @param observedDegree  Rotation angle
     * @return Connection position
     * @see    SpenObjectLine#connect(int, SpenObjectShapeBase, int)
     * @see    SpenObjectLine#disconnect(int)
     * @throws IllegalArgumentException  If any parameter has invalid value.                  */
    public PointF getConnectorPosition(int connector, float observedDegree) {
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }

        return ObjectLine_getConnectorPositionWithRotation(connector, observedDegree);
    }

    /**
     * <p>Returns the line's middle point as specified by the parameter <b>index</b>.</p>
     * <p>You can obtain the number of middle points of the line by using {@link #getControlPointCount()}.</p>
     * @param index  Index of line's middle point
     * @return X,Y values of line's middle point
     * @see    #moveControlPoint(int, android.graphics.PointF)
     * @see    SpenObjectLine#getControlPointCount()
     * @throws IndexOutOfBoundsException  If index is out of range.                  */
    public PointF getControlPoint(int index) {
        // The range check and the message each query the count, so the engine is asked twice when
        // the index is invalid.
        if (index < 0 || index >= getControlPointCount()) {
            throw new IndexOutOfBoundsException("index(" + index + ") is out of range. (control point count = "
                    + ObjectLine_getControlPointCount() + ")");
        }

        return ObjectLine_getControlPoint(index);
    }

    /**
     * <p>Returns the line's middle point as specified by the parameter <b>index</b>.</p>
     * <p>You can obtain the number of middle points of the line by using {@link #getControlPointCount()}.</p>
     * @param index           Index of line's middle point
     * @param observedDegree  Rotation angle
     * @return X,Y values of line's middle point
     * @see    #moveControlPoint(int, android.graphics.PointF)
     * @throws IndexOutOfBoundsException  If index is out of range.                  */
    public PointF getControlPoint(int index, float observedDegree) {
        if (index < 0 || index >= getControlPointCount()) {
            throw new IndexOutOfBoundsException("index(" + index + ") is out of range. (control point count = "
                    + ObjectLine_getControlPointCount() + ")");
        }

        return ObjectLine_getControlPointWithRotation(index, observedDegree);
    }

    /**
     * <p>Specifies the line type.</p>
     * @param type  Line type to specify. Available values : {@link #TYPE_STRAIGHT}, {@link #TYPE_ELBOW}, {@link #TYPE_CURVE}
     * @see    SpenObjectLine#getLineType()
     * @throws IllegalArgumentException  If any parameter has invalid value.
     * @throws SpenAlreadyClosedException  If this has been already disposed.                  */
    public void setLineType(int type) {
        if (type < TYPE_STRAIGHT || type >= LINE_TYPE_MAX) {
            throw new IllegalArgumentException("type(" + type + ") is unknown type.");
        }

        if (!ObjectLine_setLineType(type)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * <p>Returns the line type.</p>
     * @return Line type
     * @see    SpenObjectLine#setLineType(int)                  */
    public int getLineType() {
        return ObjectLine_getLineType();
    }

    /**
     * <p>Move the line's middle point specified by the parameter <b>index</b> to the configured X,Y coordinate.
     * After moving the line's middle point, update the line path with {@link #getPath()} or {@link #makePath(Properties)}.</p>
     * <p>You can obtain the number of middle points of the line by using {@link SpenObjectLine#getControlPointCount()}.</p>
     * @param index  Index of line's middle point
     * @param point  New X,Y coordinates of line's middle point
     * @see    #getControlPoint(int)
     * @see    SpenObjectLine#getControlPointCount()
     * @throws IllegalArgumentException  If any parameter has invalid value.
     * @throws IndexOutOfBoundsException  If index is out of range.
     * @throws SpenAlreadyClosedException  If this has been already disposed.                  */
    public void moveControlPoint(int index, PointF point) {
        // The index is checked before the null point, so an out-of-range index with a null point
        // throws IndexOutOfBoundsException.
        if (index < 0 || index >= getControlPointCount()) {
            throw new IndexOutOfBoundsException("index(" + index + ") is out of range. (control point count = "
                    + ObjectLine_getControlPointCount() + ")");
        }

        if (point == null) {
            throw new IllegalArgumentException("point is null.");
        }

        if (!ObjectLine_moveControlPoint(index, point)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * <p>Returns the number of line's middle points.</p>
     * @return Number of the line's middle points
     * @see    #moveControlPoint(int, android.graphics.PointF)
     * @see    #getControlPoint(int)                  */
    public int getControlPointCount() {
        return ObjectLine_getControlPointCount();
    }

    /**
     * <p>Changes the connection starting or finishing position specified by the parameter <b>connector</b>
     * to a different one.</p>
     * @param connector  Point in the line.
     *                   Available values : {@link #CONNECTOR_BEGIN}, {@link #CONNECTOR_END}
     * @param point      New position of point to be changed
     * @throws IllegalArgumentException  If any parameter has invalid value.
     * @throws SpenAlreadyClosedException  If this has been already disposed.                  */
    public void setConnectorPosition(int connector, PointF point) {
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }

        if (point == null) {
            throw new IllegalArgumentException("point is null.");
        }

        if (!ObjectLine_setConnectorPosition(connector, point)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    String getAdvancedPenSetting() {
        return ObjectLine_getAdvancedPenSetting();
    }

    void setAdvancedPenSetting(String info) {
        if (!ObjectLine_setAdvancedPenSetting(info)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    String getDefaultPenName() {
        // If the native entry cannot be linked, the error is printed and null is returned instead
        // of propagating the link error.
        try {
            return ObjectLine_getDefaultPenName();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return null;
        }
    }

    void setDefaultPenName(String penName) {
        // A link failure is printed and ignored, so the name is left unchanged without any
        // exception reaching the caller.
        try {
            if (!ObjectLine_setDefaultPenName(penName)) {
                throwUncheckedException(SpenError.getError());
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    String getPenName() {
        return ObjectLine_getPenName();
    }

    void setPenName(String penName) {
        if (!ObjectLine_setPenName(penName)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public SpenPath getPath(float observedDegree) {
        return ObjectLine_getPathWithRotation(observedDegree);
    }

    /**
     * Same as makePath, with the path computed for the given observed rotation.
     */
    public static SpenPath makePath(Properties properties, float observedDegree) {
        if (properties == null) {
            throw new IllegalArgumentException("properties is null.");
        }

        return ObjectLine_makePathWithRotation(properties, observedDegree);
    }

    private void throwUncheckedException(int error) {
        // Error 19 is reported as SpenAlreadyClosedException, with this object in the message.
        // Every other code is thrown by SpenError.
        if (error == 19) {
            throw new SpenAlreadyClosedException("SpenObjectLine(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(error);
        }
    }

    private native boolean ObjectLine_init1();

    private native boolean ObjectLine_init2(int type, PointF startPoint, PointF endPoint);

    private native boolean ObjectLine_init3(int type, PointF startPoint, PointF endPoint, boolean Brush);

    private native String ObjectLine_getAdvancedPenSetting();

    private native boolean ObjectLine_setAdvancedPenSetting(String setting);

    private native String ObjectLine_getDefaultPenName();

    private native boolean ObjectLine_setDefaultPenName(String penName);

    private native String ObjectLine_getPenName();

    private native boolean ObjectLine_setPenName(String penName);

    private native Properties ObjectLine_getProperties(Properties obj);

    private native SpenPath ObjectLine_getPath();

    private native SpenPath ObjectLine_getPathWithRotation(float observedDegree);

    private static native SpenPath ObjectLine_makePath(Properties properties);

    private static native SpenPath ObjectLine_makePathWithRotation(Properties properties, float observedDegree);

    private native boolean ObjectLine_connect1(int connector, SpenObjectShapeBase shape, PointF point);

    private native boolean ObjectLine_connect2(int connector, SpenObjectShapeBase shape, boolean id);

    private native boolean ObjectLine_connect3(int connector, SpenObjectShapeBase shape, int indexOfTargetMagneticConnectionPoint);

    private native boolean ObjectLine_disconnect(int connector);

    private native SpenObjectShapeBase ObjectLine_getConnectedObject(int connector);

    private native PointF ObjectLine_getConnectorPosition(int connector);

    private native PointF ObjectLine_getConnectorPositionWithRotation(int connector, float observedDegree);

    private native PointF ObjectLine_getControlPoint(int index);

    private native PointF ObjectLine_getControlPointWithRotation(int index, float observedDegree);

    private native boolean ObjectLine_setLineType(int type);

    private native int ObjectLine_getLineType();

    private native boolean ObjectLine_moveControlPoint(int index, PointF point);

    private native int ObjectLine_getControlPointCount();

    private native boolean ObjectLine_setConnectorPosition(int connector, PointF point);

    private native boolean ObjectLine_copy(SpenObjectBase objectBase);
}
