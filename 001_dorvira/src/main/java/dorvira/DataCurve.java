package dorvira;

/**
 * A curve made from a data set, as the residual plot builds it (see BaselineFit.createCurve).
 */
public interface DataCurve {

    void setLabelName(String name);
}
