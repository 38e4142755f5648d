/*
 * Draws a stippled stroke. Each move event builds a quadratic curve that starts at the previous
 * segment's end midpoint, bends through the previous touch point and ends at the midpoint toward
 * the new point. At regular arc-length intervals along that curve it scatters grid points inside a
 * disc whose radius follows the stroke width. The points are dealt at random into ten buckets,
 * which are drawn with rising alpha to give a speckled shade. A down event must come first,
 * because it resets the arc length, the interval flags and the width history that drawSegment and
 * drawEndSegment share; an up event with size above 3 adds a short tail.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.Random;

class DotBrush extends BaseBrush {

    /**
     * Shared by every bucket: drawSegment and drawEndSegment set its stroke width as the point
     * size, and drawDots changes only its alpha.
     */
    private final Paint paint = new Paint(Paint.DITHER_FLAG);
    /**
     * The seed is fixed, so a new brush object given the same sequence of calls spreads its dots
     * over the buckets in the same way.
     */
    private final Random random = new Random(10L);
    /**
     * One flag per tipWidth-long interval of arc length along the stroke; a set flag stops
     * drawSegment from stamping that interval again. The array grows on demand and is cleared on
     * down.
     */
    private boolean[] filled;
    /**
     * Ten buckets, each laid out as [count, x0, y0, x1, y1, ...]: index 0 holds the number of
     * stored points and the pairs start at index 1.
     */
    private final float[][] dotBuckets;
    private float baseWidth;
    private float currentWidth;
    private float previousWidth;
    private float prevX;
    private float prevY;
    private float lastX;
    private float lastY;
    private float prevPrevX;
    private float prevPrevY;
    /**
     * Counts the segments drawn since down; drawSegment compares it with -1 to choose the radius
     * formula.
     */
    private float segmentCount;
    private float controlX = 0;
    private float controlY = 0;
    private float smoothPrevX = 0;
    private float smoothPrevY = 0;
    /**
     * Arc length of the stroke before the current segment, built from segment chords; it is added
     * to the distances within the segment to index filled.
     */
    private float totalLength;
    /**
     * Sums the lengths of consecutive short segments (under 5). Once the sum reaches 5, the next
     * segment uses the computed sample count and the sum resets.
     */
    private float distanceAccum;
    private int dotCount;
    /**
     * Set to 10000 on down: the number of times interval 0 may be stamped before its flag is
     * allowed to stay set.
     */
    private int dotLimit;
    /**
     * Lower bound for the index that decides whether filled must grow; reset to 0 on down.
     */
    private int maxRound = 0;

    DotBrush(int type, Context context) {
        super(type, context);
        this.filled = new boolean[100];
        this.dotBuckets = new float[10][];
        for (int i = 0; i < this.dotBuckets.length; i++) {
            // 101 floats hold the count plus 50 x,y pairs before addDot has to grow the bucket.
            this.dotBuckets[i] = new float[101];
        }
    }

    /**
     * Appends one point to a randomly chosen bucket. When the next pair would not fit, the bucket
     * is copied into an array of 2*length+1 that replaces it in dotBuckets; for example, 101
     * floats grow to 203 on the 51st point.
     */
    private void addDot(int x, int y) {
        int index = this.random.nextInt(this.dotBuckets.length);
        float[] bucket = this.dotBuckets[index];
        int count = (int)bucket[0];
        int length = bucket.length;
        if (count * 2 + 2 >= length) {
            float[] newBucket = new float[bucket.length * 2 + 1];
            System.arraycopy(bucket, 0, newBucket, 0, bucket.length);
            bucket = newBucket;
            this.dotBuckets[index] = newBucket;
        }

        bucket[count * 2 + 1] = x;
        bucket[count * 2 + 2] = y;
        ++count;
        bucket[0] = count;
    }

    /**
     * With ten buckets the alpha step is 200/10 = 20, so bucket 0 is drawn at alpha 20 and bucket
     * 9 at 200. drawPoints reads count*2 floats starting at offset 1, which skips the stored
     * count.
     */
    private void drawDots() {
        int alpha = 200 / this.dotBuckets.length;

        for(int i = 0; i < this.dotBuckets.length; ++i) {
            float[] bucket = this.dotBuckets[i];
            if (bucket[0] > 0.0F) {
                this.paint.setAlpha((i + 1) * alpha);
                this.getCanvas().drawPoints(bucket, 1, (int)bucket[0] << 1, this.paint);
            }
        }

    }

    /**
     * Empties the buckets by zeroing their counts alone; the old coordinates stay, but addDot and
     * drawDots never read past the count.
     */
    private void clearDots() {
        float[][] buckets = this.dotBuckets;
        int count = buckets.length;

        for(int i = 0; i < count; ++i) {
            float[] bucket = buckets[i];
            bucket[0] = 0.0F;
        }

    }

    /**
     * Renders one move step. rounds goes to computeWidth, so the target width is 0 when rounds is
     * 0 and baseWidth/2 when it is 1 or more; the disc width then runs from previousWidth to that
     * target along the curve. This must run before handleEvent shifts lastX/lastY, because those
     * still hold the previous touch point used as the control point.
     */
    private void drawSegment(int rounds, float x1, float y1) {
        this.clearDots();
        this.baseWidth = this.getScaledBrushSize() * 5.0F;
        this.currentWidth = this.computeWidth(rounds, this.baseWidth);
        //controlX和controlY这里实际代表上一个点坐标 lastX lastY
        this.controlX = lastX;
        this.controlY = lastY;
        float controlX = this.controlX;
        float controlY = this.controlY;
        // Grid step and point size: baseWidth/20, floored and held between 1 and 3; for example,
        // baseWidth 50 gives 2.
        int width = (int)Math.floor(this.baseWidth / 20.0F);
        if (width < 1) {
            width = 1;
        } else {
            width = Math.min(width, 3);
        }

        this.paint.setStrokeWidth(width);
        int segments = 1; //分段数->插值的数量
        float startX = this.smoothPrevX;
        float startY = this.smoothPrevY;
        // Ending at the midpoint rather than at the new point means the next segment starts
        // exactly where this one ends, so joins stay smooth.
        float endX = (controlX + x1) / 2.0F; //x1 是该点的坐标
        float endY = (controlY + y1) / 2.0F;
        float length = distance(startX, startY, endX, endY);
        // Short segments add to distanceAccum and keep one sample. Otherwise the count is length
        // divided by a quarter of the summed widths, with that divisor at least 2; for example,
        // length 30 with both widths 20 gives ceil(30/5) = 6.
        if (length < 5.0F && this.distanceAccum < 5.0F) {
            this.distanceAccum += length;
            segments = 1;
        } else {
            segments = Math.max(1, (int)Math.ceil((double)(length / Math.max((this.currentWidth + this.previousWidth) / 8.0F, 2.0F))));
            this.distanceAccum = 0.0F;
        }

        // Raises the count to at least 50, so the computed count above only matters when it
        // exceeds 50.
        segments = Math.max(segments, 50);

        //插值 根据计算出来的插值数量，以及该段的起点坐标以及控制点坐标
        for(int i = 0; i < segments; ++i) {
            float t = (float)i / (float)segments; //百分比
            float prevT = (float)Math.max(0, i - 1) / (float)segments; //百分比
            float nextT = (float)Math.min(segments - 1, i + 1) / (float)segments; //百分比

            //贝塞尔曲线 该公式中 controlX 和 controlY 实际是该点的上一个点的坐标
            //t 是该曲线中的的百分比
            //1.当前点位置 q1 该点
            float q1x = (1.0F - t) * (1.0F - t) * startX + 2.0F * (1.0F - t) * t * controlX + t * t * endX;
            float q1y = (1.0F - t) * (1.0F - t) * startY + 2.0F * (1.0F - t) * t * controlY + t * t * endY;
            //2.top点位置 q2 上一个点
            float q2x = (1.0F - prevT) * (1.0F - prevT) * startX + 2.0F * (1.0F - prevT) * prevT * controlX + prevT * prevT * endX;
            float q2y = (1.0F - prevT) * (1.0F - prevT) * startY + 2.0F * (1.0F - prevT) * prevT * controlY + prevT * prevT * endY;
            //3.bottom点位置 q3 下一个点
            float q3x = (1.0F - nextT) * (1.0F - nextT) * startX + 2.0F * (1.0F - nextT) * nextT * controlX + nextT * nextT * endX;
            float q3y = (1.0F - nextT) * (1.0F - nextT) * startY + 2.0F * (1.0F - nextT) * nextT * controlY + nextT * nextT * endY;
            //到起点的累计距离
            float q1Distance = this.totalLength + distance(q1x, q1y, startX, startY);
            float q2Distance = this.totalLength + distance(q2x, q2y, startX, startY);
            float q3Distance = this.totalLength + distance(q3x, q3y, startX, startY);
            //单个笔尖宽度
            float tipWidth = baseWidth / 12F;
            // round is the nearest multiple of tipWidth. The q1 sample stamps only when it lies at
            // least as close to that multiple as its neighbours at prevT and nextT, so each
            // multiple is hit about once. For example, tipWidth 4 and q1Distance 9.5 give round 2
            // and offset 0.375.
            int round = Math.round(q1Distance / tipWidth);
            float q1Offset = Math.abs((q1Distance / tipWidth) - round);
            float q2Offset = Math.abs((q2Distance / tipWidth) - round);
            float q3Offset = Math.abs((q3Distance / tipWidth) - round);

            // When round is past the end of filled, the array grows to roundIndex+100 entries and
            // keeps its old flags, so the filled[round] access below stays in range.
            int roundIndex = Math.max(round, this.maxRound);
            if (this.filled.length < roundIndex + 1) {
                roundIndex += 100;
                boolean[] grown = new boolean[roundIndex];
                System.arraycopy(this.filled, 0, grown, 0, this.filled.length);
                this.filled = grown;
            }

            if (!this.filled[round] && q1Offset <= q2Offset && q1Offset <= q3Offset) {
                this.filled[round] = true;
                // After interval 0 is stamped, its flag is cleared again while dotCount is under
                // dotLimit, so the start of the stroke can be stamped up to 10000 times per
                // stroke.
                if (round == 0) {
                    if (this.dotCount < this.dotLimit) {
                        this.filled[round] = false;
                        ++this.dotCount;
                    }
                }

                // Disc radius is normally the width interpolated linearly from previousWidth at
                // t=0 to currentWidth at t=1, then halved. When segmentCount is -1 it is instead
                // the smaller of currentWidth/2 and 1.5 times that interpolated width. The next
                // line truncates it and holds it at 1 or more.
                float density = this.segmentCount == -1.0F ? Math.min(this.currentWidth / 2.0F, (this.previousWidth - (this.previousWidth - this.currentWidth) * t) * 3.0F / 2.0F) : (this.previousWidth - (this.previousWidth - this.currentWidth) * t) / 2.0F;
                float distance = (float)Math.max(1, (int)density);
                int xMax = (int)(q1x + distance);
                int yMin = (int)(q1y - distance);
                int yMax = (int)(q1y + distance);

                // Scans the bounding square in steps of width and keeps the grid points strictly
                // inside the circle; for example, radius 3 with step 1 scans about 6 by 6
                // positions.
                for(int jx = (int)(q1x - distance); jx < xMax; jx += width) {
                    for(int jy = yMin; jy < yMax; jy += width) {
                        if (distance(jx, jy, q1x, q1y) < distance) {
                            this.addDot(jx, jy);
                        }
                    }
                }
            }
        }
        //计算长度
        this.totalLength += distance(startX, startY, endX, endY);
        // The end midpoint becomes the next segment's start and currentWidth becomes its starting
        // width, so consecutive segments join in both position and width.
        this.smoothPrevX = endX;
        this.smoothPrevY = endY;
        this.previousWidth = this.currentWidth;
        ++this.segmentCount;
        this.drawDots();
    }

    /**
     * Draws the tail. Since (c + c + 0.05(c - pp))/2 = c + 0.025(c - pp), the curve ends 2.5% of
     * the prevPrev-to-last vector beyond the last point; for example, prevPrev (0,0) and last
     * (40,0) give an end of (41,0). Unlike drawSegment, it uses a fixed 50 samples, stamps
     * whatever the filled flags say, and draws both passes before a single drawDots.
     */
    private void drawEndSegment() {
        this.clearDots();
        int width = (int)Math.floor(this.baseWidth / 20.0F);
        if (width < 1) {
            width = 1;
        } else {
            width = Math.min(width, 3);
        }

        this.paint.setStrokeWidth(width);

        // The second pass starts from the first pass's end, because smoothPrevX/Y are updated at
        // the end of each pass.
        for(int pass = 1; pass <= 2; ++pass) {
            float prevPrevX = this.prevPrevX;
            float lastX = this.lastX;
            float prevPrevY = this.prevPrevY;
            float lastY = this.lastY;
            float controlX = this.controlX = lastX;
            float controlY = this.controlY = lastY;
            float startX = this.smoothPrevX;
            float startY = this.smoothPrevY;
            //沿最后的方向略微延伸笔尾
            float endX = (controlX + ((controlX - prevPrevX) * 0.5F * 0.1F + controlX)) / 2.0F;
            float endY = (controlY + ((controlY - prevPrevY) * 0.5F * 0.1F + controlY)) / 2.0F;
            float length = distance(startX, startY, endX, endY);
            if (length < 5.0F && this.distanceAccum < 5.0F) {
                this.distanceAccum += length;
            } else {
                this.distanceAccum = 0.0F;
            }

            for(int i = 0; (float)i < 50.0F; ++i) {
                float t = (float)i / 50.0F;
                float prevT = (float)Math.max(0, i - 1) / 50.0F;
                float nextT = (float)Math.min(49.0F, (float)(i + 1)) / 50.0F;
                float q1x = (1.0F - t) * (1.0F - t) * startX + 2.0F * (1.0F - t) * t * controlX + t * t * endX;
                float q1y = (1.0F - t) * (1.0F - t) * startY + 2.0F * (1.0F - t) * t * controlY + t * t * endY;
                float q2x = (1.0F - prevT) * (1.0F - prevT) * startX + 2.0F * (1.0F - prevT) * prevT * controlX + prevT * prevT * endX;
                float q2y = (1.0F - prevT) * (1.0F - prevT) * startY + 2.0F * (1.0F - prevT) * prevT * controlY + prevT * prevT * endY;
                float q3x = (1.0F - nextT) * (1.0F - nextT) * startX + 2.0F * (1.0F - nextT) * nextT * controlX + nextT * nextT * endX;
                float q3y = (1.0F - nextT) * (1.0F - nextT) * startY + 2.0F * (1.0F - nextT) * nextT * controlY + nextT * nextT * endY;
                float q1Distance = this.totalLength + distance(q1x, q1y, startX, startY);
                float q2Distance = this.totalLength + distance(q2x, q2y, startX, startY);
                float q3Distance = this.totalLength + distance(q3x, q3y, startX, startY);
                float tipWidth = baseWidth / 12F;
                int round = Math.round(q1Distance / tipWidth);
                float q1Offset = Math.abs((q1Distance / tipWidth) - round);
                float q2Offset = Math.abs((q2Distance / tipWidth) - round);
                float q3Offset = Math.abs((q3Distance / tipWidth) - round);
                int roundIndex = Math.max(round, this.maxRound);
                if (this.filled.length < roundIndex + 1) {
                    roundIndex += 100;
                    boolean[] grown = new boolean[roundIndex];
                    System.arraycopy(this.filled, 0, grown, 0, this.filled.length);
                    this.filled = grown;
                }

                if (q1Offset <= q2Offset && q1Offset <= q3Offset) {
                    this.filled[round] = true;
                    float radius = Math.max(1, (int)((this.previousWidth - (this.previousWidth - this.currentWidth) * t) / 2.0F));
                    int xMax = (int)(q1x + radius);
                    int yMin = (int)(q1y - radius);
                    int yMax = (int)(q1y + radius);

                    for(int jx = (int)(q1x - radius); jx < xMax; jx += width) {
                        for(int jy = yMin; jy < yMax; jy += width) {
                            if (distance(jx, jy, q1x, q1y) < radius) {
                                this.addDot(jx, jy);
                            }
                        }
                    }
                }
            }

            this.smoothPrevX = endX;
            this.smoothPrevY = endY;
            this.previousWidth = this.currentWidth;
        }

        this.drawDots();
    }

    /**
     * Returns whether size exceeds 1. A move draws first and only then shifts the point history,
     * so lastX/Y holds the previous point while drawing, and prevPrevX/Y ends up two points back
     * for use by the tail.
     */
    @Override
    public boolean handleEvent(int eventType, int size, long eventTime, float x, float y, float pressure) {
        switch(eventType) {
            // Down starts a stroke, move adds a point and up ends it.
            case MotionEvent.ACTION_DOWN:
                this.previousWidth = this.getScaledBrushSize();
                this.lastX = this.smoothPrevX = this.controlX = x;
                this.lastY = this.smoothPrevY = this.controlY = y;
                this.prevPrevX = this.prevX = 0.0F;
                this.prevPrevY = this.prevY = 0.0F;
                this.segmentCount = 0.0F;
                this.totalLength = 0.0F;
                this.maxRound = 0;
                this.distanceAccum = 0.0F;
                // previousWidth ends at 0 here, so the first segment's width grows from zero.
                this.previousWidth = 0.0F;
                this.dotCount = 0;
                this.dotLimit = 10000;
                // Clears the flags without shrinking filled, so a grown array keeps its length
                // across strokes.
                Arrays.fill(this.filled, false);
                break;
            case MotionEvent.ACTION_UP:
                // The tail is drawn only when size is above 3; the coordinates are zeroed in
                // either case.
                if (size > 3) {
                    this.drawEndSegment();
                }

                this.prevPrevX = this.prevPrevY =  this.prevX = this.prevY = this.lastX = this.lastY = 0.0F;
                break;
            case MotionEvent.ACTION_MOVE:
                this.drawSegment(size, x, y);
                this.prevPrevX = this.prevX;
                this.prevX = this.lastX;
                this.lastX = x;
                this.prevPrevY = this.prevY;
                this.prevY = this.lastY;
                this.lastY = y;
        }

        return size > 1;
    }

    private float computeWidth(int rounds, float baseWidth) {
        float width;
        if (rounds < 2) {
            width = (baseWidth / 2.0F) * (float)rounds;
        } else {
            width = baseWidth / 2.0F;
        }

        return width;
    }
}
