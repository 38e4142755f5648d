/*
 * Turns a line or shape object's path into pen strokes by sampling points along it. Convert
 * fetches the path. In the segment mode set by the constructor, renderPath walks the path's
 * segments and appends evenly spaced points for each straight, quadratic or cubic piece into one
 * list per sub-path. Each list then becomes a stroke with the same pen, size, pressure and
 * timestamp. Spacing comes from the static line and curve steps, so a setter call on one converter
 * changes sampling for every instance. The other mode samples an Android Path through PathMeasure
 * at fixed 5-unit intervals.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectLine;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPath;

import java.util.ArrayList;

class SpenShapeStrokeConverter {
	
	private enum SamplingMode {
		SampleByDistance,
		SampleBySegmets
	}
	
	private static final String TAG = "SpenShapeStrokeConverter";
	
	private static String mDefaultPen = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
	
	private SamplingMode mMode;
	
	private static final float DEFALUT_CURVE_STEP = 10.0f;
	
	private static float mCurveStep = DEFALUT_CURVE_STEP;
	
	private static final float DEFALUT_LINE_STEP = 10.0f;
	
	private static float mLineStep = DEFALUT_LINE_STEP;
	
	private static float mDefaultPenSize = 10.0f;
	
	private static float mPressure = 1.0f;
	
	/**
	 * Number of chords used to approximate a Bezier length; 10 chords means 11 evaluated points.
	 */
	private static final int mIterForLength = 10;
	
	/**
	 * Never changed in this class, so every emitted point carries timestamp 0, just as every point
	 * carries pressure 1.
	 */
	private static int mTimeStamp = 0;
	
    /**
     * Evaluates one coordinate of a quadratic Bezier at t in [0,1]: t=0 gives x1, t=1 gives x3,
     * and x2 only pulls the curve. For x1=0, x2=10, x3=0 at t=0.5 the result is 0.25*0 + 0.5*10 +
     * 0 = 5.
     */
    private static float quadBezierPoint(float x1, float x2, float x3, float t) {
    	return (1-t)*(1-t)*x1 + 2*(1-t)*t*x2 + t*t*x3;
    }
	
    /**
     * Cubic counterpart, with x1 and x4 as endpoints and x2 and x3 as control values; it is called
     * once for x and once for y.
     */
    private static float cubicBezierPoint(float x1, float x2, float x3, float x4, float t) {
    	return (1-t)*(1-t)*(1-t)*x1 + 3*(1-t)*(1-t)*t*x2 + 3*(1-t)*t*t*x3 + t*t*t*x4;
    }	
	
	public SpenShapeStrokeConverter() {
		mMode = SamplingMode.SampleBySegmets;
	}
	
    /**
     * Approximates curve length by summing the 10 chords between points at t = 0, 0.1, ..., 1.
     * Chords never exceed the arc, so strongly bent curves get slightly fewer samples than their
     * true length would give.
     */
    private static double getCubicBezierLength(PointF start, PointF controlPointFirst, PointF controlPointSecond, PointF end) {
    	float sum = 0;
    	float dx, dy;
    	PointF p = new PointF();
    	PointF pPrev = new PointF();
    	PointF pStart = start;
    	PointF pCF = controlPointFirst;
    	PointF pCS = controlPointSecond;
    	PointF pEnd = end;
    	
    	for (int i = 0; i <= mIterForLength; i++) {
    		p.x = (float) cubicBezierPoint(pStart.x, pCF.x, pCS.x, pEnd.x, (float)i/(float)mIterForLength);
    		p.y = (float) cubicBezierPoint(pStart.y, pCF.y, pCS.y, pEnd.y, (float)i/(float)mIterForLength);
    		if (i > 0) {
    			dx = p.x - pPrev.x;
    			dy = p.y - pPrev.y;
    			sum += Math.sqrt((double)(dx*dx+dy*dy));
    		}
    		// Copies the values rather than aliasing p, because p is overwritten on the next
    		// iteration.
    		pPrev.set(p);
    	}
    	
    	return sum;
    }	

	
	/**
	 * Appends count+1 points evenly spaced in t, where count = ceil(length/step); the first point
	 * equals start, so it repeats the last point already in the list. With an approximate length
	 * of 25 and a step of 10, count is 3 and t takes 0, 1/3, 2/3 and 1. Spacing is even in t, not
	 * exactly in distance.
	 */
	private static void renderCubicBezierSegment(ArrayList<PointF> points, PointF start, PointF cF, PointF cS, PointF end, float step) {
		float x, y;
		
		double dlength = SpenShapeStrokeConverter.getCubicBezierLength(start, cF, cS, end);
		// Without this return, count would be 0 and t would be 0/0; a zero-length curve adds
		// nothing.
		if (dlength == 0) return;
	   
		int count = (int) Math.ceil(dlength / (double)step);
		for (int i = 0; i <= count; i++){
			float t = (float)i / (float)count;
			x = cubicBezierPoint(start.x, cF.x, cS.x, end.x, t);
			y = cubicBezierPoint(start.y, cF.y, cS.y, end.y, t);
			
			points.add(new PointF(x, y));
		}
		
	}
	
	private static float getLineLength(PointF start, PointF end) {
		return (float) Math.sqrt((end.x-start.x)*(end.x-start.x)+(end.y-start.y)*(end.y-start.y));
	}

	
	/**
	 * Same scheme for a straight line, where the spacing is exactly even. From (0,0) to (20,0)
	 * with a step of 10, count is 2 and the points are (0,0), (10,0) and (20,0).
	 */
	private static void renderLineSegment(ArrayList<PointF> points, PointF start, PointF end, float stepDistance) {
		float x, y;
		
		float length = getLineLength(start, end);
		// Guards the division: with zero length, count would be 0 and t would be 0/0.
		if (length == 0) return;
		
		int count = (int) Math.ceil(length / stepDistance);
		for (int i = 0; i <= count; i++){
			float t = (float)i / (float)count;
			x = start.x + t * (end.x-start.x);
			y = start.y + t * (end.y-start.y);
			points.add(new PointF(x, y));
		}
	}
	
    /**
     * Quadratic counterpart of getCubicBezierLength, using the same 10-chord approximation.
     */
    private static float getQuadBezierLength(PointF start, PointF controlPoint, PointF end) {
    	float sum = 0;
    	float dx, dy;
    	PointF p = new PointF();
    	PointF pPrev = new PointF();
    	PointF pStart = start;
    	PointF pCP = controlPoint;
    	PointF pEnd = end;
    	
    	for (int i = 0; i <= mIterForLength; i++) {
    		p.x = (float) quadBezierPoint(pStart.x, pCP.x, pEnd.x, (float)i/(float)mIterForLength);
    		p.y = (float) quadBezierPoint(pStart.y, pCP.y, pEnd.y, (float)i/(float)mIterForLength);
    		if (i > 0) {
    			dx = p.x - pPrev.x;
    			dy = p.y - pPrev.y;
    			sum += Math.sqrt((double)(dx*dx+dy*dy));
    		}
    		pPrev.set(p);
    	}
    	
    	return sum;
    }	
	
	private static void renderQuadBezierSegment(ArrayList<PointF> points, PointF start, PointF c, PointF end, float step) {
		float x, y;
		
		double dlength = SpenShapeStrokeConverter.getQuadBezierLength(start, c, end);
		if (dlength == 0) return;
	   
		int count = (int) Math.ceil(dlength / (double)step);

		for (int i = 0; i <= count; i++){
			float t = (float)i / (float)count;
			x = quadBezierPoint(start.x, c.x, end.x, t);
			y = quadBezierPoint(start.y, c.y, end.y, t);

			points.add(new PointF(x,y));
		}
	}
	
	// Splits the path into point lists, one per sub-path
	private  static boolean renderPath(SpenPath path, ArrayList<ArrayList<PointF>> strokes) {
		// Each list starts with a (0,0) placeholder that acts as the pen position. A move
		// overwrites it in place, and each drawing segment starts from the list's last point, so a
		// path that draws before any move begins at the origin.
		SpenPath.Segment[] segments = path.getSegment();
		boolean result = true;
		PointF start;
		PointF c = new PointF();
		PointF end = new PointF();
		PointF cStart;
		PointF cEnd;
		PointF cCStart;
		PointF cCEnd;
							
		ArrayList<PointF> points = new ArrayList<PointF>();
		points.add(new PointF(0,0));
		for (SpenPath.Segment s : segments) {
			// start is a live element of the list, not a copy; the move case depends on this to
			// set the placeholder in place.
			start = points.get(points.size()-1);
			switch(s.type) {
			// Joins the last point back to the list's first point with a line, then flushes the
			// list. A list holding only the placeholder is dropped, and the next sub-path starts
			// again from a (0,0) placeholder.
			case 6: // close
				if (points.size() > 1) {
					cStart = points.get(points.size() - 1);
					cEnd = points.get(0);
					renderLineSegment(points, cStart, cEnd, mLineStep);
					strokes.add(points);
				}
				points = new ArrayList<PointF>();
				points.add(new PointF(0,0));
				break;
			case 4: // cubic
				// c and end are reused across segments; this works because the renderers store new
				// PointF objects and keep no reference to these.
				c.set(s.x, s.y);
				cStart = start;
				cEnd = c;
				// Control points are read from x1/y1 and x2/y2, and the end point from x/y.
				cCStart = new PointF(s.x1, s.y1);
				cCEnd = new PointF(s.x2, s.y2);

				renderCubicBezierSegment(points, cStart, cCStart, cCEnd, cEnd, mCurveStep);
				break;
			case 2: // line
				end.set(s.x, s.y);
				renderLineSegment(points, start, end, mLineStep);
				break;
			case 1: // move
				// A move after drawn points ends the current sub-path. start is rebound to the
				// fresh placeholder, so the set below changes the new list, not the stored one.
				if (points.size() > 1) {
					strokes.add(points);
					points = new ArrayList<PointF>();
					points.add(new PointF(0,0));
					start = points.get(points.size() - 1 );
				}
				
				start.set(s.x, s.y);
				break;
			case 3: // quad
				end.set(s.x, s.y);
				cStart = start;
				cEnd = end;
				// The single control point is read from x2/y2.
				cCStart = new PointF(s.x2, s.y2);
				renderQuadBezierSegment(points, cStart, cCStart, cEnd, mCurveStep);
				break;
			}
		}
		// Keeps the trailing sub-path only if it gained points beyond the placeholder.
		if (points.size() > 1) {
			strokes.add(points);
		}
		return result;
	}	
	
	/**
	 * Builds a stroke from the first count entries of the parallel arrays, each with the fixed
	 * pen, size, pressure and timestamp.
	 */
	private SpenObjectStroke makeObjectStroke(float [] xs, float[] ys, int count) {
		SpenObjectStroke stroke = new SpenObjectStroke(mDefaultPen);
		stroke.setPenSize(mDefaultPenSize);
		for (int i = 0; i < count; i++) {
			stroke.addPoint(new PointF(xs[i], ys[i]), mPressure, mTimeStamp);
		}
		return stroke;
	}
	
	private static SpenObjectStroke makeObjectStroke(ArrayList<PointF> points) {
		SpenObjectStroke stroke = new SpenObjectStroke(mDefaultPen);
		stroke.setPenSize(mDefaultPenSize);

		for (PointF p : points) {
			stroke.addPoint(p, mPressure, mTimeStamp);
		}
		return stroke;
	}
	
	/**
	 * Values below 1, including 0 and negatives, fall back to 10. The field is static, so this
	 * changes the curve step for all converters.
	 */
	public void setCurveStrokeStep(float step) {
		mCurveStep = step;
		if (step < 1) mCurveStep = DEFALUT_CURVE_STEP;
	}
	
	/**
	 * Same rule, applied to the step for straight segments.
	 */
	public void setLineStrokeStep(float step) {
		mLineStep = step;
		if (step < 1) mLineStep = DEFALUT_LINE_STEP;
	}
	
	/**
	 * Returns null for any type other than 8 and 7, and Convert then returns null. In the shape
	 * branch, the shape writes its outline into a fresh SpenPath.
	 */
	private SpenPath getPath(SpenObjectBase xObject) {
		SpenPath path = null;
		if (xObject.getType() == 8) { // line
			SpenObjectLine line = (SpenObjectLine)xObject;
			path = line.getPath();
		} else if (xObject.getType() == 7) { // shape
			SpenObjectShape shape = (SpenObjectShape) xObject;
			path = new SpenPath();
			shape.getPath(path);
		}
		
		return path;
	}
	
	private ArrayList<SpenObjectStroke> convertPath2StrokeByDistance(Path path) {
		ArrayList<SpenObjectStroke> result = new ArrayList<SpenObjectStroke>();
		int count;
		int j;
		float[] pos = new float[2];
		float[] tan = new float[2];
		float[] xs;
		float[] ys;
		float tmp;
		float step = 5.0f;
		float len;
		
		// With forceClosed false, open contours are measured only as drawn, with no closing edge
		// added.
		PathMeasure pm = new PathMeasure(path, false);
		boolean bNextCont = true;
		while( bNextCont ) {
			len = pm.getLength();
			// Contours of zero length are skipped and produce no stroke.
			if (!(len > 0)) {
				bNextCont = pm.nextContour();
				continue;
			}
			// Takes count-1 samples at distances 0, 5, 10, ... plus one final sample at the exact
			// end. For length 12, count is 3 and the samples fall at 0, 5 and 12; for length 10,
			// count is 2 and they fall at 0 and 10. Under 5 units, count is 1 and only the end
			// point is kept.
			count = (int) Math.ceil(len/step);
			xs = new float[count];
			ys = new float[count];
			tmp = 0;
			j = 0;
			while (j < count - 1) {
				pm.getPosTan(tmp, pos, tan);
				xs[j] = pos[0];
				ys[j] = pos[1];
				tmp += step;
				j++;
			}
			pm.getPosTan(len, pos, tan);
			xs[count-1] = pos[0];
			ys[count-1] = pos[1];
			
			result.add(makeObjectStroke(xs, ys, count));
			bNextCont = pm.nextContour();
		}
		return result;
	}
	
	private ArrayList<SpenObjectStroke> convertPath2StrokeBySegment(SpenPath path) {
		ArrayList<ArrayList<PointF>> pointSets = new ArrayList<ArrayList<PointF>>();
		// renderPath fills pointSets with one list per sub-path, and each list becomes one stroke,
		// in path order.
		boolean result = renderPath(path,pointSets);
		
		if (!result) return null;
		
		ArrayList<SpenObjectStroke> strokes = new ArrayList<SpenObjectStroke>();
		for(ArrayList<PointF> pts : pointSets) {
			strokes.add(makeObjectStroke(pts));
		}
		
		return strokes; 
	}
	
	/**
	 * Returns null when the object yields no path; otherwise returns the strokes in the order
	 * their sub-paths or contours appear.
	 */
	public ArrayList<SpenObjectStroke> Convert(SpenObjectBase xObject) {

		SpenPath path = getPath(xObject);
		if (path == null) return null;
		ArrayList<SpenObjectStroke> result = null;
		switch (mMode) {
		case SampleByDistance:
			result = convertPath2StrokeByDistance(path.copyToAndroidPath());
			break;
		case SampleBySegmets:
			result = convertPath2StrokeBySegment(path);
			break;
		}
		return result;
	}

}
