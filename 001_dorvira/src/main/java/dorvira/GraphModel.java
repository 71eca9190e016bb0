package dorvira;

import java.util.ArrayList;

/**
 * A page holding axes: the plots, whose axes the canvas size panel rescales.
 */
public interface GraphModel {
    public ArrayList getAxes();
}
