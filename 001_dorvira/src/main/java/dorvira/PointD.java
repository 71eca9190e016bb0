package dorvira;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Mutable point with public fields; copy, clone and the copy constructors give independent
 * instances.
 */
public class PointD implements Serializable {

    public double x;
    public double y;

    public PointD()
    {
        this.x = 0;
        this.y = 0;
    }

    public PointD(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public PointD(PointD anotherPoint)
    {
        this.x = anotherPoint.getX();
        this.y = anotherPoint.getY();
    }

    public PointD( Point2D anotherPoint )
    {
        this.x = anotherPoint.getX();
        this.y = anotherPoint.getY();
    }

    public double getX()
    {
        return this.x;
    }

    public double getY()
    {
        return this.y;
    }

    public void setX( double x )
    {
        this.x = x;
    }

    public void setY( double y )
    {
        this.y = y;
    }

    public double distanceTo( PointD anotherPoint )
    {
        // StrictMath gives the same result on every platform.
        return StrictMath.sqrt( ( this.x - anotherPoint.x ) * ( this.x - anotherPoint.x ) + ( this.y - anotherPoint.y ) * ( this.y - anotherPoint.y ) );
    }

    public double distanceTo( double x1, double y1 )
    {
        return StrictMath.sqrt( ( this.x - x1 ) * ( this.x - x1 ) + ( this.y - y1 ) * ( this.y - y1 ) );
    }

    public static double dotProduct( PointD p1, PointD p2 )
    {
        return ( p1.x * p2.x + p1.y * p2.y );
    }

    public static double distanceToSegment( double x1, double y1, double x2, double y2, PointD pointQ )
    {
        /*
        Calculates the minimal distance between line segment P1P2 and point Q

            P1 = (x1, y1)
            P2 = (x2, y2)

        The idea is first to find the projection of point Q onto the line P1P2
        AB = P2 - P1
        AQ = Q - P1

               AQ * AB
        q = -----------
               AB * AB
        where
            * means dot product

        If q <= 0, point projection lies on (or beyond) vertex P1
        Return |P1Q|

        If q >= 1, point projection lies on (or beyond) vertex P2
        Return |P2Q|

        Otherwise point projection Rq lies on the segment.
        Calculate Rq = P1 + (P2 - P1)q
        Return |QRq|
        */
        PointD vectorAB = new PointD( x2 - x1, y2 - y1 );
        PointD vectorAQ = new PointD( pointQ.x - x1, pointQ.y - y1 );
        // Holds AQ·AB, the numerator of q.
        double crossProduct = PointD.dotProduct( vectorAQ, vectorAB );

        // A zero-length segment gives 0 here, so it returns |P1Q| without dividing by zero.
        if ( crossProduct <= 0 )
        {
            return pointQ.distanceTo( x1, y1 );
        }

        double abSquared = PointD.dotProduct( vectorAB, vectorAB );

        // Compared before dividing; the same test as q >= 1.
        if ( abSquared <= crossProduct )
        {
            return pointQ.distanceTo( x2, y2 );
        }

        // Example: P1 (0,0), P2 (10,0), Q (4,3) give AQ·AB = 40, AB·AB = 100, q = 0.4, Rq = (4,0)
        // and distance 3.
        double q = crossProduct / abSquared;
        PointD pr = new PointD( x1 + q * vectorAB.x, y1 + q * vectorAB.y );
        return pointQ.distanceTo( pr );

    }

    @Override
    public String toString()
    {
        return "(" + this.x + "; " + this.y + ")";
    }

    public PointD copy()
    {
        return new PointD( this.x, this.y );
    }

    /**
     * Returns copy() instead of super.clone(), so no Cloneable is needed.
     */
    @Override
    public Object clone()
    {
        return copy();
    }
}
