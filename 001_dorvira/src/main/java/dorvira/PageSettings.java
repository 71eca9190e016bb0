/*
 * Holds the page settings shared by a plot and its graphs. Width and height are kept in points;
 * the dpi value turns them into output pixel counts via getDpiScale, and unitFactors convert
 * points into the display units.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

public class PageSettings extends StyleMap {
        
	/**
	 * Zoom steps in ascending order: 0.1 to 0.75, then 1 to 5 in steps of 0.5, 6 to 20 in steps of
	 * 1, and 25 to 100 in steps of 5.
	 */
	public static final ArrayList scaleSteps = new ArrayList();
	
	static {
		scaleSteps.add(new Double(0.1));
		scaleSteps.add(new Double(0.25));
		scaleSteps.add(new Double(0.5));
		scaleSteps.add(new Double(0.75));
		for (double m = 1.0; m <= 5.0; m += 0.5) scaleSteps.add(new Double(m));
		for (double m = 6.0; m <= 20.0; m += 1.0) scaleSteps.add(new Double(m));
		for (double m = 25.0; m <= 100.0; m += 5.0) scaleSteps.add(new Double(m));
	}
	
    public static final String[] unitNames = {"cm", "mm", "inch", "pt"};
    /**
     * Multipliers from points to the unit at the same index in unitNames. For example, 72 pt times
     * 0.013888 gives 1 inch, and 1 pt is 0.35278 mm.
     */
    public static final double[] unitFactors = {0.035277777777777776, 0.35277777777777775, 0.013888888888888888, 1.0};
    
    public PageSettings() {
        super();
        // Default page of 160 mm by 120 mm, stored in points: 160 / 0.35278 ≈ 453.5.
        putDouble("width", 160.0 / unitFactors[1]);
        putDouble("height", 120.0 / unitFactors[1]);
        putInt("dpi", 300);
        putBoolean("fill", true);
        putColor("fill_color", Color.white);        
    }
    
    public double getDpi() {
        return getDouble("dpi");
    }
    
    public double getDpiScale() {
        // Points are 1/72 inch, so at the default 300 dpi this is about 4.1667.
        return getDouble("dpi") / 72.0;
    }
    
    public double getWidth() {
        return getDouble("width");
    }
    
    public double getHeight() {
        return getDouble("height");
    }
   
    public double getWidthInPoints() {
        // Page width in output pixels. At 300 dpi, the default 453.5 pt becomes about 1889.8.
        return getDouble("width") * getDpiScale();
    }

    public double getHeightInPoints() {
        return getDouble("height") * getDpiScale();
    }
        
    public Dimension getSize() {
        // Casting to int truncates, so 1889.8 becomes 1889.
        return new Dimension((int)getWidthInPoints(), (int)getHeightInPoints());
    }
    
    public Dimension getDimension() {
        return getSize();
    }

    /** The resolution the page is exported at, in dots per inch. */
    public double getZoom() {
        return getDpi();
    }

    public String getSetting(String key) {
        // Returns the stored string for key, without conversion.
        return getRaw(key);
    }

    @Override
    public PageSettings copy() {
        // Starts from a page with the defaults written, then copies this page's entries onto it
        // with copyTo.
        PageSettings ns = new PageSettings();
        copyTo(ns);
        return ns;
    }
    
    @Override
    public Object clone() {
        return copy();
    }
    
}
