package dorvira;

import java.awt.Dimension;
import java.awt.Point;

/** This class is extended by classes that can provide zoomed
 * view of the data in the form of a screen image. These classes know
 * how to translate a line or a point from the model scale to the
 * screen and back. These classes provide the current size of the
 * visible image.
 */
public abstract class ViewTransform {

	// Returns the current size of the view
	public abstract Dimension getViewSize();
	// The zoom factor that is used to show the data
	public abstract double getZoom(); 
	public abstract double getPageHeight(); 
	public abstract RectD getXAxis();
	public abstract RectD getYAxis();
	public abstract double getRenderDpi(); 
	public abstract double getScaleX(); 
	public abstract double getScaleY(); 

	/**
	 * These convert lengths or offsets by scale only. For example, with a scale of 2, a model x
	 * of 10 maps to a screen x of 20.
	 */
	public double toScreenX( final double x ) {
		return x * getScaleX(); // This must always be a linear transformation
	}
	public double toScreenY( final double y ) {
		return y * getScaleY(); // This must always be a linear transformation
	}
	public double toModelX( final double x ) {
		return x / getScaleX(); // This must always be a linear transformation
	}
	public double toModelY( final double y ) {
		return y / getScaleY(); // This must always be a linear transformation
	}

	/** Converts length on the screen to model length.
	 * \param length Length on the screen
	 * \return The corresponding length in the model coordinates */
	public abstract double toModelLength( final double length );
	/** Converts a point from the screen point space to model
	 * space.
	 * \param point Point in the screen point space
	 * \return The point converted into the model space */
	public PointD toModel( final Point point ) {
		// Each coordinate is divided by its own axis scale. A zero scale gives infinite or NaN
		// coordinates.
		return new PointD( point.x / getScaleX(), point.y / getScaleY() );
	}
}
