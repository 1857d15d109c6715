package com.talmeno.utils;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 笔迹算法
 */
public class MarkPenUtils {

    /**
     * point holds x and y. vector is a unit direction pointing back toward the previous kept
     * point. distance is the length from that point. runningLength is the path length up to and
     * including this point.
     */
    public static class StrokePoint {
        public double[] point;
        public double pressure;
        public double[] vector;
        public double distance;
        public double runningLength;

        public StrokePoint(double[] point, double pressure, double[] vector, double distance, double runningLength) {
            this.point = point;
            this.pressure = pressure;
            this.vector = vector;
            this.distance = distance;
            this.runningLength = runningLength;
        }
    }

    /**
     * taper is the path length over which that end narrows. 0 turns the taper off, because a
     * running length is never below 0.
     */
    public static class CapOptions {
        public boolean cap;
        public int taper;

        public CapOptions(boolean cap, int taper) {
            this.cap = cap;
            this.taper = taper;
        }
    }

    /**
     * size is the full pen width. At pressure 0.5 the radius is always size / 2, whatever the
     * thinning.
     */
    public static class StrokeOptions {
        public double size;
        public double streamline;
        public double smoothing;
        public boolean last;
        public CapOptions start;
        public CapOptions end;
        public double thinning;
        public boolean simulatePressure;

        public StrokeOptions(double size, double thinning, double smoothing, boolean simulatePressure, CapOptions start, CapOptions end, double streamline) {
            this.size = size;
            this.thinning = thinning;
            this.smoothing = smoothing;
            this.simulatePressure = simulatePressure;
            this.start = start;
            this.end = end;
            this.streamline = streamline;
        }
    }

    public static double[] neg(double[] v) {
        return new double[]{ -v[0], -v[1] };
    }

    public static double[] add(double[] v, double[] w) {
        return new double[]{ v[0] + w[0], v[1] + w[1] };
    }

    public static double[] sub(double[] v, double[] w) {
        return new double[]{ v[0] - w[0], v[1] - w[1] };
    }

    public static double[] mul(double[] v, double t) {
        return new double[]{ v[0] * t, v[1] * t };
    }

    public static double[] div(double[] v, double t) {
        return new double[]{ v[0] / t, v[1] / t };
    }

    public static double[] per(double[] v) {
        // Rotates a vector a quarter turn, so (x, y) becomes (y, -x). per(per(v)) equals neg(v).
        return new double[]{ v[1], -v[0] };
    }

    public static double dpr(double[] v, double[] w) {
        return v[0] * w[0] + v[1] * w[1];
    }

    public static boolean isEqual(double[] v, double[] w) {
        return v[0] == w[0] && v[1] == w[1];
    }

    public static double len(double[] v) {
        return Math.hypot(v[0], v[1]);
    }

    public static double len2(double[] v) {
        return v[0] * v[0] + v[1] * v[1];
    }

    public static double dist2(double[] v, double[] w) {
        return len2(sub(v, w));
    }

    public static double[] uni(double[] v) {
        // A zero vector gives NaN components, because the division is 0 / 0.
        return div(v, len(v));
    }

    public static double dist(double[] v, double[] w) {
        return Math.hypot(v[1] - w[1], v[0] - w[0]);
    }

    public static double[] med(double[] v, double[] w) {
        return mul(add(v, w), 0.5f);
    }

    /**
     * Rotates A about C by r radians. In y-down screen coordinates a positive r turns clockwise.
     */
    public static double[] rotAround(double[] A, double[] C, double r) {
        double s = Math.sin(r);
        double c = Math.cos(r);
        double px = A[0] - C[0];
        double py = A[1] - C[1];
        double nx = px * c - py * s;
        double ny = px * s + py * c;
        return new double[]{ nx + C[0], ny + C[1] };
    }

    public static double[] lrp(double[] v, double[] w, double t) {
        // t = 0 gives v and t = 1 gives w. Values of t outside 0..1 extrapolate.
        return add(v, mul(sub(w, v), t));
    }

    public static double[] prj(double[] v, double[] w, double d) {
        // Moves v along w by d. This is a true distance only when w has unit length.
        return add(v, mul(w, d));
    }

    private static final double RATE_OF_PRESSURE_CHANGE = 0.275;

    private static final double FIXED_PI = 3.1416926535897933;

    @Deprecated
    private static List<double[]> getStrokeOutlinePointsOrigin(List<StrokePoint> points, StrokeOptions options)
    {
        var size = options.size;
        var smoothing = options.smoothing;
        var thinning = options.thinning;
        var simulatePressure = options.simulatePressure;
        var capStart = options.start.cap;
        var capEnd = options.end.cap;

        if (points == null || points.isEmpty()) {
            return new ArrayList<>();
        }
        var totalLength = points.get(points.size() - 1).runningLength;

        var taperStart = options.start.taper;
        var taperEnd = options.end.taper;
        var minDistance = Math.pow(size * smoothing, 2);
        var leftPts = new ArrayList<double[]>();
        var rightPts = new ArrayList<double[]>();

        // Previous pressure (start with a running average of the first ten pressures)
        var prevPressure = points.get(0).pressure;

        // Seeds prevPressure from up to the first ten points, averaging toward each in turn.
        for (var i = 0 ; i < 10 && i < points.size(); i++) {
            var rp = points.get(i).pressure;
            if (simulatePressure) {
                // Speed of pressure change
                var sp = Math.min(1, points.get(i).distance / size);
                // Rate of pressure change
                var rp2 = Math.min(1, 1 - sp);
                rp = Math.min(1, prevPressure + (rp2 - prevPressure) * (sp * RATE_OF_PRESSURE_CHANGE));
            }

            prevPressure = (prevPressure + rp) / 2;
        }

        // The current radius
        var radius = getStrokeRadius(size, thinning, points.get(points.size() - 1).pressure);

        // Previous vector
        var prevVector = points.get(0).vector;

        // Previous left and right points
        var pl = points.get(0).point;
        var pr = pl;
        var tl = pl;
        var tr = pr;

        // Radius of the first drawn point
        var firstRadius = 0d;

        // Whether the previous point was drawn as a sharp corner
        var isPrevPointSharpCorner = false;

        for (var i = 0; i < points.size(); i++) {
            var pressure = points.get(i).pressure;
            var point = points.get(i).point;
            var vector = points.get(i).vector;
            var distance = points.get(i).distance;
            var runningLength = points.get(i).runningLength;

            // Removes noise from ending of the line
            if (i < points.size() - 1 && totalLength - runningLength < 3) {
                continue;
            }

            // Calculate the radius
            if (thinning != 0) {
                // If we're simulating pressure, then do so based on the distance between
                // the current point and the previous point.
                if (simulatePressure) {
                    // Speed of pressure change
                    var sp = Math.min(1, distance / size);
                    // Rate of pressure change
                    var rp = Math.min(1, 1 - sp);
                    // Adjust the pressure
                    pressure = Math.min(1, prevPressure + (rp - prevPressure) * (sp * RATE_OF_PRESSURE_CHANGE));
                }

                radius = getStrokeRadius(size, thinning, pressure);
            } else {
                radius = size / 2;
            }

            if (firstRadius == 0) {
                firstRadius = radius;
            }

            // Taper the ends
            var ts = runningLength < taperStart ? startEase(runningLength / taperStart) : 1;
            var te = totalLength - runningLength < taperEnd ? endEase((totalLength - runningLength) / taperEnd) : 1;
            radius = Math.max(0.01, radius * Math.min(ts, te));

            // Handle sharp corners

            // Find the dot product between the current point and next point
            var nextDpr = i < points.size() - 1 ? dpr(vector, points.get(i + 1).vector) : 1;

            // Find the normal to the line
            var nextPerpendicular = mul(per(vector), radius);

            // Is the turn mostly behind us?
            boolean isPointSharpCorner = dpr(vector, prevVector) < 0 && !isPrevPointSharpCorner;
            // Is the next point a sharp corner?
            boolean isNextPointSharpCorner = nextDpr < 0;

            if (isPointSharpCorner || isNextPointSharpCorner) {
                // It's a sharp corner. Draw a rounded cap and move on to the next point
                var offset = mul(per(prevVector), radius);
                for (var step = 0d; step <= 1; step += 1 / 13d) {
                    tl = rotAround(sub(point, offset), point, FIXED_PI * step);
                    leftPts.add(tl);
                    tr = rotAround(add(point, offset), point, FIXED_PI * -step);
                    rightPts.add(tr);
                }
                pl = tl;
                pr = tr;
                if (isNextPointSharpCorner) {
                    isPrevPointSharpCorner = true;
                }
                continue;
            }

            isPrevPointSharpCorner = false;

            // The left and right points
            var isLastPoint = i == points.size() - 1;

            if (isLastPoint) {
                var offset = mul(nextPerpendicular, 1);

                // Draw the last point, then move on to the next point
                leftPts.add(sub(point, offset));
                rightPts.add(add(point, offset));
                continue;
            }

            // Add regular points
            {
                // Get the next line's offset by interpolating between the current vector and the next vector using the dot product between them
                var offset = mul(per(lrp(points.get(i + 1).vector, vector, nextDpr)), radius);

                // Add left and right points
                tl = sub(point, offset);

                // Only add the point if it's far enough away from the previous point
                if (i <= 1 || dist2(pl, tl) > minDistance) {
                    leftPts.add(tl);
                    pl = tl;
                }

                tr = add(point, offset);

                // Only add the point if it's far enough away from the previous point
                if (i <= 1 || dist2(pr, tr) > minDistance) {
                    rightPts.add(tr);
                    pr = tr;
                }
            }

            // Remember the current vector and pressure
            prevVector = vector;
            prevPressure = pressure;
        }


        var leftCap = new ArrayList<double[]>();
        var rightCap = new ArrayList<double[]>();

        var firstPoint = Arrays.copyOfRange(points.get(0).point, 0, 2);
        double[] lastPoint;

        if (points.size() > 1) {
            lastPoint = Arrays.copyOfRange(points.get(points.size() - 1).point, 0 , 2);
        } else {
            // Teeny-tiny circle
            lastPoint = add(points.get(0).point, new double[]{1, 1});
        }

        // draw a dot for a single point
        if (points.size() == 1) {
            // It depends if we need to cap the line with a dot or leave it open.
            if (!(taperStart > 0 || taperEnd > 0) || options.last) {
                //Draw a dot instead of a line
                var prjLength = firstRadius != 0 ? firstRadius : radius;
                var start = prj(firstPoint, uni(per(sub(firstPoint, lastPoint))), -prjLength);
                var dotPts = new ArrayList<double[]>();
                for (var step = 1 / 13d; step <= 1; step += 1 / 13d) {
                    dotPts.add(rotAround(start, firstPoint, FIXED_PI * 2 * step));
                }
                return dotPts;
            }
        } else {
            // Draw the start cap
            if (!(taperStart > 0)) {
                if (taperEnd > 0 && points.size() == 1) {
                    // The end point will draw its own cap
                } else {
                    // Draw a rounded cap around the first point
                    if (capStart) {
                        for (var step = 1 / 13d; step <= 1; step += 1 / 13d) {
                            var pt = rotAround(rightPts.get(0), firstPoint, FIXED_PI * step);
                            leftCap.add(pt);
                        }
                    } else {
                        // Draw a flat cap
                        var cornersVector = sub(leftPts.get(0), rightPts.get(0));
                        var offsetA = mul(cornersVector, 0.5);
                        var offsetB = mul(cornersVector, 0.51);

                        leftCap.addAll(Arrays.asList(
                                sub(firstPoint, offsetA),
                                sub(firstPoint, offsetB),
                                add(firstPoint, offsetB),
                                add(firstPoint, offsetA)
                        ));
                    }
                }
            }
            var direction = per(neg(points.get(points.size() - 1).vector));

            // Draw the end cap
            if (taperEnd > 0 || (taperStart > 0 && points.size() == 1)) {
                // The start point will draw its own cap
                rightCap.add(lastPoint);
            } else {
                // Draw a rounded cap around the last point
                if (capEnd) {
                    var start = prj(lastPoint, direction, radius);
                    for (var step = 1 / 29d; step < 1; step += 1 / 29d) {
                        rightCap.add(rotAround(start, lastPoint, FIXED_PI * 3 * step));
                    }
                } else {
                    // Draw a flat cap
                    rightCap.addAll(Arrays.asList(
                            add(lastPoint, mul(direction, radius)),
                            add(lastPoint, mul(direction, radius * 0.99)),
                            sub(lastPoint, mul(direction, radius * 0.99)),
                            sub(lastPoint, mul(direction, radius))
                    ));
                }
            }
        }

        var results = new ArrayList<double[]>();

        results.addAll(leftPts);
        results.addAll(rightCap);
        ArrayList<double[]> resultList = new ArrayList<>(rightPts);
        Collections.reverse(resultList); // 反转右侧点的顺序，使轮廓闭合
        results.addAll(resultList);
        results.addAll(leftCap);

        return results;
    }

    @Deprecated
    private static List<StrokePoint> getStrokePointsOrigin(List<double[]> originPoints, StrokeOptions options) {
        if (originPoints.isEmpty()) {
            return new ArrayList<>();
        }
        // Points, with additional data
        var pts = new ArrayList<StrokePoint>();
        var streamline = options.streamline;
        var size = options.size;
        var isComplete = options.last;

        // Error rate: as 't' gets smaller, the points will be spaced further apart
        // The streamline p (0.0 to 1.0) affects the 't' (1.0 to 0.15)
        var t = 0.15d + (1 - streamline) * 0.85d;

        // Normalize the input to [x, y, pressure]
        List<double[]> sharedPoints = new ArrayList<>();
        for (var input: originPoints) {
            // Inputs without a third value get pressure 0.5.
            sharedPoints.add(input.length >= 3
                    ? new double[]{input[0], input[1], input[2]}
                    : new double[]{input[0], input[1], 0.5});
        }

        // For lines with only two points, add 3 more points to smooth the curve
        if (sharedPoints.size() == 2) {
            var last = sharedPoints.get(1);
            sharedPoints = sharedPoints.subList(0, 1);

            for (var i = 1; i < 5; i++) {
                var point = lrp(sharedPoints.get(0), last, i / (float)4);
                // lrp returns two values, so these points always take the 0.5 pressure branch.
                sharedPoints.add(point.length >= 3
                        ? new double[]{point[0], point[1], point[2]}
                        : new double[]{point[0], point[1], 0.5});
            }
        }

        // If there is only one point, add another so there are at least two
        if (sharedPoints.size() == 1) {
            sharedPoints.add(new double[]{sharedPoints.get(0)[0] + 1, sharedPoints.get(0)[1] + 1, sharedPoints.get(0)[2]});
        }

        // Add the first point
        pts.add(new StrokePoint(Arrays.copyOfRange(sharedPoints.get(0),0,2),sharedPoints.get(0)[2] >= 0 ? sharedPoints.get(0)[2] : 0.25, new double[]{1,1},0,0));

        var lastAddedPoint = pts.get(0).point;

        // Keep track of the running length of the shape
        var totalLength = 0d;
        // We're set this to true, then set it to false once we've reached a minimum length
        var isSlow = true ;
        var maxIndex = sharedPoints.size() - 1;

        // Iterate through all of the input points
        for (var i = 1 ; i < sharedPoints.size(); i++) {
            double[] point;
            if (isComplete && i == maxIndex) {
                // If we're at the last point, add it exactly,
                point = Arrays.copyOfRange(sharedPoints.get(i), 0,2);
            } else {
                // Otherwise, using the t calculated from the radius/spacing sizes
                point = lrp(lastAddedPoint, sharedPoints.get(i), t);
            }

            // If the new point is the same as the last added point, skip ahead
            if (isEqual(lastAddedPoint, point)) {
                continue;
            }

            // Pressure is the 'z' in the array
            var pressure = sharedPoints.get(i)[2] >= 0 ? sharedPoints.get(i)[2] : 0.5;

            // Get the distance from the last added point to the new point
            var distance = dist(point, lastAddedPoint);

            // Add the distance to the total length
            totalLength += distance;

            // If the distance is too small and we're not at the end, skip ahead
            if (i < maxIndex && isSlow) {
                // If the distance is too small, continue to the next point
                if (totalLength < size) {
                    continue;
                }
                // Otherwise, stop skipping short segments
                isSlow = false;
            }

            // Create the point, with the distance and total length
            var strokePoint = new StrokePoint(
                    point,
                    pressure,
                    uni(sub(lastAddedPoint, point)),
                    distance,
                    totalLength
            );

            pts.add(strokePoint);
            // Queue the point for future interpolation
            lastAddedPoint = strokePoint.point;
        }
        // The first point borrows the second point's direction, or gets (0, 0) when it is alone.
        pts.get(0).vector = pts.size() > 1 ? pts.get(1).vector : new double[]{0, 0};
        return pts;
    }

    @Deprecated
    public static List<double[]> getStrokeOrigin(List<double[]> originPoints) {
        // This path uses a fixed pen width of 16, thinning 0.99 and no simulated pressure, with
        // rounded caps and no taper at either end.
        int penWidth = 16;

        var options = new StrokeOptions(
                penWidth,
                0.99,
                0.48,
                false,
                new CapOptions(true, 0),
                new CapOptions(true, 0),
                0.49
        );

        List<StrokePoint> points = getStrokePointsOrigin(originPoints,  options);
        return getStrokeOutlinePointsOrigin(points, options);
    }

    private static List<PointF> getStrokeOutlinePoints(
            List<StrokePoint> points, StrokeOptions options)
    {
        var size = options.size;
        var smoothing = options.smoothing;
        var thinning = options.thinning;
        var simulatePressure = options.simulatePressure;
        var capStart = options.start.cap;
        var capEnd = options.end.cap;

        if (points == null || points.isEmpty()) {
            return new ArrayList<PointF>();
        }
        var totalLength = points.get(points.size() - 1).runningLength;

        var taperStart = options.start.taper;
        var taperEnd = options.end.taper;
        // The threshold is squared so it can be compared against dist2 without a square root. With
        // size 15 and smoothing 0.48 it is 51.84, so a side point closer than 7.2 to the last kept
        // one is dropped.
        var minDistance = Math.pow(size * smoothing, 2);
        var leftPts = new ArrayList<PointF>();
        var rightPts = new ArrayList<PointF>();

        // Previous pressure (start with a running average of the first ten pressures)
        var prevPressure = points.get(0).pressure;

        // Seeds prevPressure from up to the first ten points. Each step averages with the next
        // value, so later points weigh more.
        for (var i = 0 ; i < 10 && i < points.size(); i++) {
            var rp = points.get(i).pressure;
            if (simulatePressure) {
                // Speed of pressure change
                var sp = Math.min(1, points.get(i).distance / size);
                // Rate of pressure change
                var rp2 = Math.min(1, 1 - sp);
                rp = Math.min(1, prevPressure + (rp2 - prevPressure) * (sp * RATE_OF_PRESSURE_CHANGE));
            }

            prevPressure = (prevPressure + rp) / 2;
        }

        // The current radius
        var radius = getStrokeRadius(size, thinning, points.get(points.size() - 1).pressure);

        // Previous vector
        var prevVector = points.get(0).vector;

        // Previous left and right points
        var pl = points.get(0).point;
        var pr = pl;
        var tl = pl;
        var tr = pr;

        // Radius of the first drawn point
        var firstRadius = 0d;

        // Whether the previous point was drawn as a sharp corner
        var isPrevPointSharpCorner = false;

        for (var i = 0; i < points.size(); i++) {
            var pressure = points.get(i).pressure;
            var point = points.get(i).point;
            var vector = points.get(i).vector;
            var distance = points.get(i).distance;
            var runningLength = points.get(i).runningLength;

            // Removes noise from ending of the line
            if (i < points.size() - 1 && totalLength - runningLength < 3) {
                continue;
            }

            // Calculate the radius
            if (thinning != 0) {
                // If we're simulating pressure, then do so based on the distance between
                // the current point and the previous point.
                if (simulatePressure) {
                    // Speed of pressure change
                    var sp = Math.min(1, distance / size);
                    // Rate of pressure change
                    var rp = Math.min(1, 1 - sp);
                    // Adjust the pressure
                    pressure = Math.min(1, prevPressure + (rp - prevPressure) * (sp * RATE_OF_PRESSURE_CHANGE));
                }

                radius = getStrokeRadius(size, thinning, pressure);
            } else {
                radius = size / 2;
            }

            // firstRadius is taken before tapering. If a radius computes to exactly 0, the next
            // point's radius is used instead.
            if (firstRadius == 0) {
                firstRadius = radius;
            }

            // Taper the ends
            var ts = runningLength < taperStart ? startEase(runningLength / taperStart) : 1;
            var te = totalLength - runningLength < taperEnd ? endEase((totalLength - runningLength) / taperEnd) : 1;
            // The floor keeps the radius positive where a taper reaches 0.
            radius = Math.max(0.01, radius * Math.min(ts, te));

            // Handle sharp corners

            // Find the dot product between the current point and next point
            var nextDpr = i < points.size() - 1 ? dpr(vector, points.get(i + 1).vector) : 1;

            // Find the normal to the line
            var nextPerpendicular = mul(per(vector), radius);

            // Is the turn mostly behind us?
            boolean isPointSharpCorner = dpr(vector, prevVector) < 0 && !isPrevPointSharpCorner;
            // Is the next point a sharp corner?
            boolean isNextPointSharpCorner = nextDpr < 0;

            // The continue below skips updating prevVector and prevPressure. The next point
            // therefore still compares against the direction before the corner.
            if (isPointSharpCorner || isNextPointSharpCorner) {
                // It's a sharp corner. Draw a rounded cap and move on to the next point
                var offset = mul(per(prevVector), radius);
                // Sweeps both sides through about half a turn around the point in steps of 1/13.
                // The accumulated step may or may not land exactly on 1.
                for (var step = 0d; step <= 1; step += 1 / 13d) {
                    tl = rotAround(sub(point, offset), point, FIXED_PI * step);
                    leftPts.add(new PointF((float) tl[0], (float) tl[1]));
                    tr = rotAround(add(point, offset), point, FIXED_PI * -step);
                    rightPts.add(new PointF((float) tr[0], (float) tr[1]));
                }
                pl = tl;
                pr = tr;
                if (isNextPointSharpCorner) {
                    isPrevPointSharpCorner = true;
                }
                continue;
            }

            isPrevPointSharpCorner = false;

            // The left and right points
            var isLastPoint = i == points.size() - 1;

            if (isLastPoint) {
                // The last point has no next vector to blend with, so it is offset along its own
                // normal.
                var offset = mul(nextPerpendicular, 1);

                // Draw the last point, then move on to the next point
                tl = sub(point, offset); //left
                leftPts.add(new PointF((float) tl[0], (float) tl[1]));

                tr = add(point, offset); //right
                rightPts.add(new PointF((float) tr[0], (float) tr[1]));
                continue;
            }

            // Add regular points
            {
                // Get the next line's offset by interpolating between the current vector and the next vector using the dot product between them
                var offset = mul(per(lrp(points.get(i + 1).vector, vector, nextDpr)), radius);

                // Add left and right points
                tl = sub(point, offset);

                // Only add the point if it's far enough away from the previous point
                if (i <= 1 || dist2(pl, tl) > minDistance) {
                    leftPts.add(new PointF((float) tl[0], (float) tl[1]));
                    pl = tl;
                }

                tr = add(point, offset);

                // Only add the point if it's far enough away from the previous point
                if (i <= 1 || dist2(pr, tr) > minDistance) {
                    rightPts.add(new PointF((float) tr[0], (float) tr[1]));
                    pr = tr;
                }
            }

            // Remember the current vector and pressure
            prevVector = vector;
            prevPressure = pressure;
        }


        var leftCap = new ArrayList<PointF>();
        var rightCap = new ArrayList<PointF>();

        // copyOfRange gives the cap math its own arrays, separate from the stroke points.
        var firstPoint = Arrays.copyOfRange(points.get(0).point, 0, 2);
        double[] lastPoint;

        if (points.size() > 1) {
            lastPoint = Arrays.copyOfRange(points.get(points.size() - 1).point, 0 , 2);
        } else {
            // Teeny-tiny circle
            lastPoint = add(points.get(0).point, new double[]{1, 1});
        }

        // draw a dot for a single point
        if (points.size() == 1) {
            // It depends if we need to cap the line with a dot or leave it open.
            if (!(taperStart > 0 || taperEnd > 0) || options.last) {
                //Draw a dot instead of a line
                var prjLength = firstRadius != 0 ? firstRadius : radius;
                var start = prj(firstPoint, uni(per(sub(firstPoint, lastPoint))), -prjLength);
                var dotPts = new ArrayList<PointF>();
                for (var step = 1 / 13d; step <= 1; step += 1 / 13d) {
                    var d = rotAround(start, firstPoint, FIXED_PI * 2 * step);
                    dotPts.add(new PointF((float) d[0], (float) d[1]));
                }
                return dotPts;
            }
        } else {
            // Draw the start cap
            if (!(taperStart > 0)) {
                if (taperEnd > 0 && points.size() == 1) {
                    // The end point will draw its own cap
                } else {
                    // Draw a rounded cap around the first point
                    if (capStart) {
                        // Swings the first right-side point about half a turn around the first
                        // point to round the start. rightPts is never empty here.
                        for (var step = 1 / 13d; step <= 1; step += 1 / 13d) {
                            var pt = rotAround(new double[]{rightPts.get(0).x, rightPts.get(0).y}, firstPoint, FIXED_PI * step);
                            leftCap.add(new PointF((float) pt[0], (float) pt[1]));
                        }
                    } else {
                        // Draw a flat cap
                        var cornersVector = sub(new double[]{leftPts.get(0).x, leftPts.get(0).y}, new double[]{rightPts.get(0).x, rightPts.get(0).y});
                        // The 0.5 and 0.51 offsets put two nearly coincident points at each
                        // corner, giving a square end.
                        var offsetA = mul(cornersVector, 0.5);
                        var offsetB = mul(cornersVector, 0.51);
                        List<double[]> offsetList = Arrays.asList(
                                sub(firstPoint, offsetA),
                                sub(firstPoint, offsetB),
                                add(firstPoint, offsetB),
                                add(firstPoint, offsetA)
                        );
                        for (double[] pt : offsetList) {
                            leftCap.add(new PointF((float) pt[0], (float) pt[1]));
                        }
                    }
                }
            }
            // The last vector points backward, so negating it and turning it a quarter gives the
            // side normal at the end.
            var direction = per(neg(points.get(points.size() - 1).vector));

            // Draw the end cap
            if (taperEnd > 0 || (taperStart > 0 && points.size() == 1)) {
                // The start point will draw its own cap
                rightCap.add(new PointF((float) lastPoint[0], (float) lastPoint[1]));
            } else {
                // Draw a rounded cap around the last point
                if (capEnd) {
                    var start = prj(lastPoint, direction, radius);
                    // Steps of 1/29 up to, but not including, 1 give about 28 points swept around
                    // the last point.
                    for (var step = 1 / 29d; step < 1; step += 1 / 29d) {
                        var d = rotAround(start, lastPoint, FIXED_PI * 3 * step);
                        rightCap.add(new PointF((float) d[0], (float) d[1]));
                    }
                } else {
                    // Draw a flat cap
                    List<double[]> capList = Arrays.asList(
                            add(lastPoint, mul(direction, radius)),
                            add(lastPoint, mul(direction, radius * 0.99)),
                            sub(lastPoint, mul(direction, radius * 0.99)),
                            sub(lastPoint, mul(direction, radius))
                    );
                    for (double[] pt : capList) {
                        rightCap.add(new PointF((float) pt[0], (float) pt[1]));
                    }
                }
            }
        }

        var results = new ArrayList<PointF>();

        results.addAll(leftPts);
        results.addAll(rightCap);
        ArrayList<PointF> resultList = new ArrayList<>(rightPts);
        // Reversing the right side makes the outline one closed polygon. It runs forward along the
        // left side, round the end cap, back along the right side and round the start cap.
        Collections.reverse(resultList);
        results.addAll(resultList);
        results.addAll(leftCap);

        return results;
    }

    private static List<StrokePoint> getStrokePoints(List<PointF> originPoints, List<Double> originPressures, StrokeOptions options) {
        if (originPoints.isEmpty()) {
            return new ArrayList<>();
        }
        // Points, with additional data
        var streamline = options.streamline;
        var size = options.size;
        var isComplete = options.last;

        // Error rate: as 't' gets smaller, the points will be spaced further apart
        // The streamline p (0.0 to 1.0) affects the 't' (1.0 to 0.15)
        var t = 0.15d + (1 - streamline) * 0.85d;

        // Convert the input to [x, y, pressure]
        List<double[]> sharedPoints = new ArrayList<>();
        var pressuresOrigin = originPressures;
        var maxIndex = pressuresOrigin.size();
        // Pressures are matched to points by index. A missing or null entry falls back to 0.5, and
        // extra pressures are ignored.
        for (var i =0; i< originPoints.size(); i++) {
            var originPointF = originPoints.get(i);
            double pressure = 0.5;
            // 缺少压力值时使用默认值 0.5
            if (maxIndex <= i || pressuresOrigin.get(i) == null) {
            } else {
                pressure = pressuresOrigin.get(i);
            }
            sharedPoints.add(new double[]{originPointF.x, originPointF.y, pressure});
        }

        // For lines with only two points, add 3 more points to smooth the curve
        if (sharedPoints.size() == 2) {
            var last = sharedPoints.get(1);
            // subList returns a live view of the first element. The adds below write through to
            // the backing list, leaving 5 points.
            sharedPoints = sharedPoints.subList(0, 1);

            for (var i = 1; i < 5; i++) {
                // i / 4 gives 0.25, 0.5, 0.75 and 1.0, so the last new point lands on the original
                // second point. lrp returns only x and y, so these points carry no pressure and
                // later read as 0.5.
                var point = lrp(sharedPoints.get(0), last, i / (float)4);
                sharedPoints.add(point);
            }
        }

        // If there is only one point, add another so there are at least two
        if (sharedPoints.size() == 1) {
            // A single tap gets a second point offset by (1, 1) with the same pressure, so that a
            // direction exists.
            sharedPoints.add(new double[]{sharedPoints.get(0)[0] + 1, sharedPoints.get(0)[1] + 1, sharedPoints.get(0)[2]});
        }

        var pts = new ArrayList<StrokePoint>();
        // Add the first point
        pts.add(new StrokePoint(Arrays.copyOfRange(sharedPoints.get(0),0,2),sharedPoints.get(0)[2] >= 0 ? sharedPoints.get(0)[2] : 0.25, new double[]{1,1},0,0));

        var lastAddedPoint = pts.get(0).point;

        // Keep track of the running length of the shape
        var totalLength = 0d;
        // We're set this to true, then set it to false once we've reached a minimum length
        var isSlow = true ;
        // maxIndex is reused here as the last index of the padded list.
        maxIndex = sharedPoints.size() - 1;

        // Iterate through all of the input points
        for (var i = 1 ; i < sharedPoints.size(); i++) {
            double[] point;
            // The StrokeOptions constructor never sets last. So for getStroke this branch is not
            // taken, and even the final point is only pulled by t toward its input.
            if (isComplete && i == maxIndex) {
                // If we're at the last point, add it exactly,
                point = Arrays.copyOfRange(sharedPoints.get(i), 0,2);
            } else {
                // Otherwise, using the t calculated from the radius/spacing sizes
                point = lrp(lastAddedPoint, sharedPoints.get(i), t);
            }

            // If the new point is the same as the last added point, skip ahead
            if (isEqual(lastAddedPoint, point)) {
                continue;
            }

            // Pressure is the 'z' in the array, if it exists
            var pressure = sharedPoints.get(i).length >= 3
                    ? sharedPoints.get(i)[2] >= 0.0d ? sharedPoints.get(i)[2] : 0.5
                        : 0.5;

            // Get the distance from the last added point to the new point
            var distance = dist(point, lastAddedPoint);

            // Add the distance to the total length
            totalLength += distance;

            // If the distance is too small and we're not at the end, skip ahead
            if (i < maxIndex && isSlow) {
                // If the distance is too small, continue to the next point
                if (totalLength < size) {
                    continue;
                }
                // Otherwise, stop skipping short segments
                isSlow = false;
            }

            // Create the point, with the distance and total length
            var strokePoint = new StrokePoint(
                    point,
                    pressure,
                    uni(sub(lastAddedPoint, point)),
                    distance,
                    totalLength
            );

            pts.add(strokePoint);
            // Queue the point for future interpolation
            lastAddedPoint = strokePoint.point;
        }
        // The first point has no predecessor, so it borrows the second point's direction. With no
        // second point it gets (0, 0).
        pts.get(0).vector = pts.size() > 1 ? pts.get(1).vector : new double[]{0, 0};
        return pts;
    }

    /**
     * Only the first pressure is checked. If it is exactly 0.5, the input is treated as having no
     * real pressure: the pen is widened 1.5 times and pressure is derived from speed. An empty
     * list never simulates.
     */
    public static List<PointF> getStroke(List<PointF> originPoints, List<Double> pressures, int penWidth) {
        // Simulate pressure when only the default pressure value is present
        var simulatePressure = !pressures.isEmpty() && Double.valueOf(0.5).equals(pressures.get(0));
        double thinning = 0.7;
        // With penWidth 10 and simulation, size becomes 15. That makes minDistance (15 × 0.48)^2 =
        // 51.84 and t = 0.15 + 0.51 × 0.85 = 0.5835. The start gets a rounded cap with no taper.
        // The end tapers over its last 10 units, so it gets no cap of its own.
        var options = new StrokeOptions(
                simulatePressure ? penWidth * 1.5 : penWidth,
                thinning,
                0.48,
                simulatePressure,
                new CapOptions(true, 0),
                new CapOptions(true, 10),
                0.49
        );
        List<StrokePoint> points = getStrokePoints(originPoints, pressures, options);
        return getStrokeOutlinePoints(points, options);
    }

    //按照矩形移动缩放
    public static List<PointF> getRealList(List<PointF> data, RectF rectCur) {
        // data holds coordinates relative to the rectangle, where x = 0 maps to left and 1 to
        // right. With left 100 and width 200, x = 0.25 maps to 150.
        if (data.isEmpty()) {
            return new ArrayList<>();
        }
        List<PointF> list = new ArrayList<>();
        var size = data.size();
        for (var i = 0; i < size; i++) {
            var pointF = data.get(i);
            PointF realPoint = new PointF();
            realPoint.x = rectCur.left + rectCur.width() * pointF.x;
            realPoint.y = rectCur.top + rectCur.height() * pointF.y;
            list.add(realPoint);
        }
        return list;
    }

    public static double endEase(double t) {
        // Computes (t - 1)^3 + 1, since the pre-decrement applies before the products. endEase(0)
        // = 0, endEase(0.5) = 0.875 and endEase(1) = 1.
        return --t * t * t + 1;
    }

    public static double getStrokeRadius(double size, double thinning, double pressure) {
        // Thinning scales how far pressure moves the radius away from size / 2. With size 16 and
        // thinning 0.7, pressure 0 gives 2.4, 0.5 gives 8 and 1 gives 13.6.
        return size * (0.5 - thinning * (0.5 - pressure));
    }

    public static double startEase(double t) {
        // Eases out from 0 to 1. startEase(0) = 0, startEase(0.5) = 0.75 and startEase(1) = 1.
        return t * (2 - t);
    }

}
