/*
 * Builds a Path2D from a run of points in one of two modes, chosen by the closed flag at
 * construction. With closed set, points are joined by cubic Bézier curves whose control points lie
 * a third of a Catmull-Rom tangent from each end; curves are drawn one point behind and are not
 * clipped. Otherwise straight segments are clipped by Cohen–Sutherland outcodes to a box widened
 * by half the line width. Callers use start or moveTo, then addPoint or lineTo, then finishPath or
 * flush to emit the pending curve.
 */
package dorvira;

import java.awt.geom.Path2D;

public class ClippedCurvePath
{
    private boolean closed = false;

    private double minX;

    private double minY;

    private double maxX;

    private double maxY;

    private Path2D path;

    private PointD current = new PointD();

    private PointD previous = new PointD();

    private PointD beforePrevious = new PointD();

    /**
     * Reset when a segment is clipped away entirely, so the next visible segment opens a new
     * subpath.
     */
    private boolean started = false;

    private int pointCount = 0;

    private PointD next = new PointD();

    public ClippedCurvePath(boolean closed, double minX, double minY, double maxX, double maxY, double lineWidth,
            int segmentCount)
    {
        // Widens the clip box by half the line width on each side, so width 4 moves every edge out
        // by 2; segmentCount is the path's initial capacity.
        double LW = lineWidth / 2;
        this.closed = closed;
        this.minX = minX - LW;
        this.minY = minY - LW;
        this.maxX = maxX + LW;
        this.maxY = maxY + LW;

        path = new Path2D.Double(Path2D.WIND_NON_ZERO, segmentCount);
    }

    public void start(double x, double y)
    {
        current.x = x;
        current.y = y;
        previous.x = x;
        previous.y = y;
        beforePrevious.x = x;
        beforePrevious.y = y;
        pointCount = 1;
        started = false;
    }

    public void addPoint(double x, double y)
    {
        if (closed)
        {
            addCurvedPoint(x, y);
        } else
        {
            addLinePoint(x, y);
        }
        // Stores the unclipped point, because clipSegment moves current and next in place and the
        // next segment must start from the true position.
        current.x = x;
        current.y = y;
    }

    private void addCurvedPoint(double x, double y)
    {
        if (!started)
        {
            path.moveTo(current.x, current.y);
            started = true;
            pointCount = 2;
        }
        next.x = x;
        next.y = y;
        // Curves lag one point: a segment's end tangent needs the following point, so the curve
        // drawn now ends at current, not at next.
        if (pointCount > 2)
        {
            appendCurve(beforePrevious, previous, current, next, false);
        }
        beforePrevious.x = previous.x;
        beforePrevious.y = previous.y;
        previous.x = current.x;
        previous.y = current.y;
        pointCount += 1;
    }

    private void addLinePoint(double x, double y)
    {
        next.x = x;
        next.y = y;

        // Taken before clipping, since clipSegment moves current onto the box edge.
        boolean startInside = outcode(current) == 0;
        if (clipSegment(current, next))
        {
            // Opens a subpath at the clipped entry point when the segment starts outside or
            // nothing is open yet; otherwise the line continues from the last point.
            if (!started || !startInside)
            {
                path.moveTo(current.x, current.y);
                started = true;
            }
            path.lineTo(next.x, next.y);
        } else
        {
            started = false;
            pointCount = 0;
        }
    }

    public void finishCurve()
    {
        // Emits the pending segment. With more than three points it draws a curve; start plus one
        // point leaves pointCount at 3, which gives a straight line.
        if (pointCount > 3)
        {
            appendCurve(beforePrevious, previous, current, new PointD(), true);
        } else if (pointCount > 2)
        {
            path.lineTo(current.x, current.y);
        }
    }

    private void appendCurve(PointD before, PointD prev, PointD cur, PointD nxt, boolean closed)
    {
        PointD around1;
        // pointCount 3 marks the first curve, where before equals prev, so the tangent uses the
        // next point instead: points p0, p1, p2 give (p2 - p0) / 2 at both ends.
        if (pointCount == 3)
        {
            around1 = new PointD((nxt.x - prev.x) / 2, (nxt.y - prev.y) / 2);
        } else
        {
            around1 = new PointD((cur.x - before.x) / 2, (cur.y - before.y) / 2);
        }

        PointD around2;
        if (closed)
        {
            around2 = new PointD((cur.x - before.x) / 2, (cur.y - before.y) / 2);
        } else
        {
            around2 = new PointD((nxt.x - prev.x) / 2, (nxt.y - prev.y) / 2);
        }

        path.curveTo(prev.x + around1.x / 3, prev.y + around1.y / 3, cur.x - around2.x / 3, cur.y - around2.y / 3,
                cur.x, cur.y);
    }

    public PointD getCurrent()
    {
        return current;
    }

    public void closeSubpath()
    {
        // getCurrentPoint is null until a first moveTo, so an empty path is left as it is.
        if (path.getCurrentPoint() != null)
        {
            path.closePath();
        }
        started = false;
        pointCount = 0;
    }

    public void reset()
    {
        path.reset();
        started = false;
        pointCount = 0;
    }

    private int outcode(PointD p)
    {
        // Bits: 1 left of minX, 2 right of maxX, 4 below minY, 8 above maxY; 0 means inside.
        return ((p.x < minX) ? 1 : 0) + ((p.x > maxX) ? 2 : 0) + ((p.y < minY) ? 4 : 0) + ((p.y > maxY) ? 8 : 0);
    }

    private boolean clipSegment(PointD p1, PointD p2)
    {
        int code1 = outcode(p1);
        int code2 = outcode(p2);
        while (code1 != 0 || code2 != 0)
        {
            if ((code1 & code2) != 0)
            {
                return false;
            }

            int code;
            PointD p;
            if (code1 != 0)
            {
                code = code1;
                p = p1;
            } else
            {
                code = code2;
                p = p2;
            }
            // Slides the outside end along the line onto the violated edge, so p1 (-5, 0), p2 (5,
            // 10) and minX 0 move p1 to (0, 5). One pass may apply an x edge and then a y edge.
            if ((code & 1) != 0)
            {
                p.y += (p1.y - p2.y) * (minX - p.x) / (p1.x - p2.x);
                p.x = minX;
            } else if ((code & 2) != 0)
            {
                p.y += (p1.y - p2.y) * (maxX - p.x) / (p1.x - p2.x);
                p.x = maxX;
            }
            if ((code & 4) != 0)
            {
                p.x += (p1.x - p2.x) * (minY - p.y) / (p1.y - p2.y);
                p.y = minY;
            } else if ((code & 8) != 0)
            {
                p.x += (p1.x - p2.x) * (maxY - p.y) / (p1.y - p2.y);
                p.y = maxY;
            }
            if (code == code1)
            {
                code1 = outcode(p1);
            } else
            {
                code2 = outcode(p2);
            }
        }
        return true;
    }

    public Path2D getPath()
    {
        return path;
    }

    /** The names the plot renderer uses: moveTo starts, lineTo adds a point. */
    public void moveTo(double x, double y)
    {
        start(x, y);
    }

    public void lineTo(double x, double y)
    {
        addPoint(x, y);
    }

    /** Appends the curve still pending for a closed (smoothed) path. */
    public void flush()
    {
        finishPath();
    }

    public Path2D getFillPath()
    {
        return getPath();
    }

    public void closePath()
    {
        closeSubpath();
    }

    /** A copy of the last point added. */
    public PointD getLastPoint()
    {
        return getCurrent().copy();
    }

    public Path2D finishPath()
    {
        // Only the curved mode holds a pending segment; line mode writes each segment as it is
        // added.
        if (closed)
        {
            finishCurve();
        }
        return path;
    }
}
