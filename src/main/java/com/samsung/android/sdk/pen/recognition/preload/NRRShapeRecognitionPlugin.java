/*
 * Recognizes shapes in pen strokes on a background thread and hands the generated shape objects to
 * a listener on the main thread. onLoad sets up the native engine, a ShapeRecognizer limited to
 * the allowed shape list, and a single-thread executor, and request must come after it. request
 * checks its input and queues a RecognitionTask, whose constructor copies the stroke points into
 * engine vectors on the caller's thread. The task then recognizes shapes, turns the first
 * ShapeInfo of each group into a drawable object with a builder picked by shape type, and posts
 * the result list to the main looper for mListener.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenRecognitionInterface;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeInfoVector;
import com.samsung.recognitionengine.ShapeRecognizer;
import com.samsung.recognitionengine.ShapeType;
import com.samsung.recognitionengine.ShapeTypeVector;
import com.samsung.recognitionengine.SizeTVector;
import com.samsung.recognitionengine.VectorPointFVectors;
import com.samsung.recognitionengine.VectorShapeInfoVectors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NRRShapeRecognitionPlugin implements SpenRecognitionInterface
{
    private static final String LOG_TAG = NRRShapeRecognitionPlugin.class.getSimpleName();

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private volatile ResultListener mListener;    // Should be volatile because it is to be also accessed from 'recognitionTask'

    /**
     * Builds the set of shape types the recognizer is created with, 39 entries in all; reserve(50)
     * only pre-sizes the vector's capacity above that count.
     */
    private static ShapeTypeVector getAllowedShapes() {
        ShapeTypeVector allowedShapes = new ShapeTypeVector();
        allowedShapes.reserve(50);


        allowedShapes.add(ShapeType.ShapeType_Square);
        allowedShapes.add(ShapeType.ShapeType_Rect);
        allowedShapes.add(ShapeType.ShapeType_Circle);
        allowedShapes.add(ShapeType.ShapeType_Ellipse);
        allowedShapes.add(ShapeType.ShapeType_Triangle);
        allowedShapes.add(ShapeType.ShapeType_Triangle_Equilateral);
        allowedShapes.add(ShapeType.ShapeType_Triangle_Isosceles);
        allowedShapes.add(ShapeType.ShapeType_Triangle_RightAngled);
        allowedShapes.add(ShapeType.ShapeType_Triangle_RightAngled_Isosceles);
        allowedShapes.add(ShapeType.ShapeType_Parallelogram);
        allowedShapes.add(ShapeType.ShapeType_Trapezium);
        allowedShapes.add(ShapeType.ShapeType_Isosceles_Trapezium);
        allowedShapes.add(ShapeType.ShapeType_RightAngled_Trapezium);
        allowedShapes.add(ShapeType.ShapeType_Pentagon);
        allowedShapes.add(ShapeType.ShapeType_Hexagon);
        allowedShapes.add(ShapeType.ShapeType_Elongated_Hexagon);
        allowedShapes.add(ShapeType.ShapeType_Cross);
        allowedShapes.add(ShapeType.ShapeType_Heart);
        allowedShapes.add(ShapeType.ShapeType_Diamond);
        allowedShapes.add(ShapeType.ShapeType_LeftArrow);
        allowedShapes.add(ShapeType.ShapeType_LeftRightArrow);
        allowedShapes.add(ShapeType.ShapeType_Moon);
        allowedShapes.add(ShapeType.ShapeType_Chevron);
        allowedShapes.add(ShapeType.ShapeType_Pentagon_Equilateral);
        allowedShapes.add(ShapeType.ShapeType_LShape);
        allowedShapes.add(ShapeType.ShapeType_ConcaveArrow);
        allowedShapes.add(ShapeType.ShapeType_Pie);
        allowedShapes.add(ShapeType.ShapeType_SandGlass);
        allowedShapes.add(ShapeType.ShapeType_ConcaveFlag);
        allowedShapes.add(ShapeType.ShapeType_Star4);
        allowedShapes.add(ShapeType.ShapeType_Star5);
        allowedShapes.add(ShapeType.ShapeType_Star6);
        allowedShapes.add(ShapeType.ShapeType_Hexagram);
        allowedShapes.add(ShapeType.ShapeType_Pentagram);
        allowedShapes.add(ShapeType.ShapeType_FlowchartTerminator);
        allowedShapes.add(ShapeType.ShapeType_Quadrilateral);
        allowedShapes.add(ShapeType.ShapeType_Angle);
        allowedShapes.add(ShapeType.ShapeType_Arc);
        allowedShapes.add(ShapeType.ShapeType_Line);
        return allowedShapes;
    }

    /**
     * Both mExecutor and mRecognizer stay null until onLoad, and request checks them. The executor
     * has one thread, so tasks run one at a time in submission order and never share mRecognizer
     * at once.
     */
    private ExecutorService mExecutor;
    private ShapeRecognizer mRecognizer;

    // region Recognition plugin Implementation.

    @Override
    public void onLoad(final Context context)
    {
        Log.e(LOG_TAG, "onLoad");

        // Native shape setup runs here, before the ShapeRecognizer and executor are created.
        NRRNativeInit.initializeShape();
        mRecognizer = new ShapeRecognizer(getAllowedShapes());
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onUnload()
    {
        Log.e(LOG_TAG, "onUnload");

        // Clearing the listener first means a result posted after this point is dropped on the
        // main thread. shutdownNow interrupts a running task and discards queued ones. mRecognizer
        // and mExecutor keep their values, so a later request passes the null check and reaches
        // execute on a shut-down executor, which rejects it.
        mListener = null;
        mExecutor.shutdownNow();
    }

    @Override
    public void request(final List<SpenObjectBase> objects)
    {
        if((mRecognizer == null) || (mExecutor == null)) {
            throw new IllegalStateException("Plugin should be loaded first");
        }
        if(objects == null) {
            throw null;
        }
        // A non-empty list is accepted even if it holds no strokes; the task then passes an empty
        // gesture vector to the recognizer.
        if(objects.isEmpty()) {
            throw new IllegalArgumentException();
        }

        // Building the task here runs its constructor on the calling thread, so point copying
        // happens before request returns. Only recognition and conversion run on the executor.
        mExecutor.execute(new RecognitionTask(objects));
    }

    @Override
    public void setResultListener(final ResultListener listener)
    {
        mListener = listener;
    }

    @Override
    public void getProperty(Bundle bundle)
    {
        // nothing to do
    }

    @Override
    public void setProperty(Bundle settings)
    {
        // nothing to do
    }

    @Override
    public long getNativeHandle()
    {
        // We don't expose native.
        return 0;
    }

    @Override
    public boolean unlock(String key)
    {
        // Ignores value of key param.
        return true;  
    }

    @Override
    public String getPrivateKeyHint()
    {
        return null;
    }

    // endregion

    private class RecognitionTask implements Runnable
    {
        /**
         * mGestures and mStrokes are filled together and only for stroke objects, so gesture index
         * k always belongs to mStrokes.get(k). mInput keeps the full original list, non-strokes
         * included, and is passed back unchanged to the listener.
         */
        private final VectorPointFVectors mGestures;
        private final List<SpenObjectBase> mInput;
        private final List<SpenObjectStroke> mStrokes;

        /**
         * Picks a builder by the recognized type. Polygon-like types go to the simple builder,
         * which draws one line per edge. Hexagram and Unknown each have their own builder. Line
         * uses the default builder with arguments 3 and false. Any other type, such as Circle,
         * Ellipse, Heart, Moon, Pie, Arc or FlowchartTerminator, uses the default builder's
         * no-argument form. The simple builder returns null when the shape has no points.
         */
        private SpenObjectBase convertLayoutObject(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
            String message = "convertLayoutObject: " + shapeInfo.shapeTypeToString();

            switch(shapeInfo.getShapeType()) {
                case ShapeType_Angle:
                case ShapeType_Cross:
                case ShapeType_LShape:
                case ShapeType_Heptagon:
                case ShapeType_Pentagon:
                case ShapeType_Pentagon_Equilateral:
                case ShapeType_Hexagon:
                case ShapeType_Elongated_Hexagon:
                case ShapeType_Rect:
                case ShapeType_Square:
                case ShapeType_Parallelogram:        // tilted square
                case ShapeType_Triangle:
                case ShapeType_Triangle_Equilateral:
                case ShapeType_Triangle_Isosceles:
                case ShapeType_Triangle_RightAngled:
                case ShapeType_Triangle_RightAngled_Isosceles:
                case ShapeType_Trapezium:
                case ShapeType_RightAngled_Trapezium:
                case ShapeType_Isosceles_Trapezium:
                case ShapeType_Star4:
                case ShapeType_Star5:
                case ShapeType_Star6:
                case ShapeType_LeftArrow:
                case ShapeType_LeftRightArrow:
                case ShapeType_Pentagram:
                case ShapeType_ConcaveFlag:
                case ShapeType_ConcaveArrow:
                case ShapeType_Diamond:
                case ShapeType_SandGlass:
                case ShapeType_Chevron:
                case ShapeType_LeftSquareBracket:
                case ShapeType_RightSquareBracket:
                case ShapeType_Quadrilateral:
                    NRRSimpleShapeStrokesBuilder builder_simpleShape = new NRRSimpleShapeStrokesBuilder(penSettings, shapeInfo);
                    return builder_simpleShape.buildLayoutObject();

                case ShapeType_Hexagram:
                    NRRHexagramShapeStrokesBuilder builder_star = new NRRHexagramShapeStrokesBuilder(penSettings, shapeInfo);
                    return builder_star.buildLayoutObject();

                case ShapeType_Line:
                    NRRDefaultShapeStrokesBuilder builder_line = new NRRDefaultShapeStrokesBuilder(penSettings, shapeInfo);
                    return builder_line.buildLayoutObject(3, false);

                case ShapeType_Unknown:
                    NRRUnknownShapeStrokesBuilder builder_unknown = new NRRUnknownShapeStrokesBuilder(penSettings, shapeInfo);
                    return builder_unknown.buildLayoutObject();
                
                default:
                    NRRDefaultShapeStrokesBuilder builder_default = new NRRDefaultShapeStrokesBuilder(penSettings, shapeInfo);
                    return builder_default.buildLayoutObject();
            }
        }

        /**
         * Walks every group of results but uses only the first ShapeInfo in each. For example,
         * three groups whose second is empty and whose third builder returns null give a
         * one-element list. A run that yields no objects returns null rather than an empty list,
         * so listeners receive null in that case.
         */
        private List<SpenObjectBase> convertLayoutObjects(final VectorShapeInfoVectors resultVectors) {
            long groupCount = resultVectors.size();
            List<SpenObjectBase> layouts = new ArrayList<>((int)groupCount);

            for(int i = 0; i < groupCount; i++) {
                ShapeInfoVector sivec = resultVectors.get(i);
                long siCount = sivec.size();
                for(int j = 0; j < siCount; j++) {
                    if (j >= 1) {   //Allow one ShapeInfo per each ShapeInfoVector!!!!!!!!
                        break;
                    }
                    // The returned indices point into mGestures, and so also into mStrokes through
                    // the parallel order set up in the constructor. The first index is read
                    // without a size check.
                    SizeTVector indices = mRecognizer.getIndexesOfGesturesForShapeInfo(sivec.get(j));
                    // The generated shape takes the pen name, size and color of the first stroke
                    // that formed it. Gesture indices count strokes only.
                    SpenObjectStroke firstStroke = mStrokes.get((int)indices.get(0));
                    NRRPenSettings penSettings = new NRRPenSettings(firstStroke.getPenName()
                                                            , firstStroke.getPenSize()
                                                            , firstStroke.getColor());
                    // The shape is beautified before being aligned to the axes. adjustToAxis
                    // receives 15 degrees converted to radians, about 0.2618.
                    ShapeInfo shapeInfo = NRRShapeBeautifier.beautifyShape(sivec.get(j));
                    shapeInfo.adjustToAxis(
                            (float) Math.toRadians(15.0));
                    SpenObjectBase layout = convertLayoutObject(penSettings, shapeInfo);
                    if(layout != null) {
                        // Each produced object is tagged with its type name under the extra-data
                        // key "ShapeType", so consumers can tell which shape it came from.
                        layout.setExtraDataString("ShapeType", shapeInfo.shapeTypeToString());
                        layouts.add(layout);
                    }
                }
            }
            return layouts.isEmpty() ? null : layouts;
        }

        private RecognitionTask(final List<SpenObjectBase> layouts)
        {
            mInput = layouts;
            mGestures = new VectorPointFVectors();
            mStrokes = new ArrayList<>();

            // Reserves one slot per input object, an upper bound because non-stroke objects are
            // skipped below.
            mGestures.reserve((int) layouts.size());
            for(final SpenObjectBase inputObj : layouts)  {
                // Only stroke objects are passed to the recognizer.
                if(inputObj.getType() != 1){
                    continue;
                }

                SpenObjectStroke srcStroke = (SpenObjectStroke)inputObj;
                mStrokes.add(srcStroke);
                PointFVector vecStroke = new PointFVector();
                final PointF point[] = srcStroke.getPoints();
                vecStroke.reserve(point.length);
                for(int i = 0; i < point.length; i++)  {
                    // Converts each Android PointF to the engine's own PointF type with the same x
                    // and y.
                    vecStroke.add(new com.samsung.recognitionengine.PointF(point[i].x, point[i].y));
                }
                mGestures.add(vecStroke);
            }
        }

        @Override
        public void run()
        {
            // Runs on the executor thread; both the native recognition and the building of objects
            // happen off the main thread.
            VectorShapeInfoVectors resultVectors = mRecognizer.recognize(mGestures);
            final List<SpenObjectBase> output = convertLayoutObjects(resultVectors);

            // Delivery happens on the main looper. The listener is checked only when this post
            // runs, so a listener cleared by onUnload before then receives nothing.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener != null) {
                        mListener.onResult(mInput, output);
                    }
                }
            });
        }
    }
}
