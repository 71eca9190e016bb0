/*
 * Contract for a model with a readable and writable parameter vector, evaluated per working copy
 * between allocate and release.
 */
package dorvira;

public interface ParameterizedModel {
    
    public void setParameters(double values[]);
    
    public double[] getParameters();
    
    public double evaluate(double x,int index);

    public double evaluateDerivative(double x, int index, int param);

    public void allocate(int count);
    
    public void release();
    
}
