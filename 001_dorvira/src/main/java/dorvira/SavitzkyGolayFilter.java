package dorvira;

/**
 * Class to perform Savitzky-Golay Smoothing. 
 * 
 * Class can be instantiated once and used for several runs
 */
public class SavitzkyGolayFilter {
    private double coefficients[];
    private int polyOrder;    
    private int leftPoints;
    private int rightPoints;
    private boolean circular;

    /**
     * Creates a filter
     *
     * @param iNL number of points to left of data point
     * @param iNR number of points to right of data point
     * @param iLD polynomial order of least squares equation (...,x^1,x^0)
     * @param iCircular treat the input data array as circularly
     * continuous.
     */
    public SavitzkyGolayFilter(int iNL, int iNR, int iLD, boolean iCircular) {
        coefficients = set_coeffs(iNL, iNR, iLD);
        polyOrder = iLD;
        leftPoints = iNL;
        rightPoints = iNR;
        circular = iCircular;                
    }

    /**
     * Performs in-place smoothing of the data
     * @param iData input data array
     */
    public void smooth(double iData[]) {
        // Results go to a separate buffer so each point is smoothed from its original neighbours,
        // not from already smoothed ones.
        double[] result = new double[iData.length];
        final int left = this.leftPoints;
        final int right = this.rightPoints;
        // Edge points whose window would leave the array use convolveAt, while middle points index
        // directly; when arrays are short the loops overlap and the last one wins.
        for (int i=0; i < Math.min(left, iData.length); ++i) {
            // NaN points stay NaN, and NaN neighbours add nothing without the other weights being
            // rescaled.
            result[i] = Double.isNaN(iData[i]) ? Double.NaN
                    : convolveAt(iData, this.coefficients, i, left, this.circular); 
        }
        for (int i=left; i < iData.length-right; ++i) {
            result[i] = Double.isNaN(iData[i]) ? Double.NaN
                    :  weightedSum(iData, this.coefficients, i, left);
        }
        for (int i= Math.max(iData.length-right, 0); i < iData.length; ++i) {
            result[i] = Double.isNaN(iData[i]) ? Double.NaN
                    : convolveAt(iData, this.coefficients, i, left, this.circular); 
        }
        System.arraycopy(result, 0, iData, 0, iData.length);
    }
    
    /** Internal function to sum just a range of centerPoint + or - nl indexes */
    private static double weightedSum(double iData[], double aCoeffs[], int iCenter, int nl){
        double result = 0.0;
        for (int j=0; j < aCoeffs.length; j++) {
            final int k = iCenter-nl+j;
            if (!Double.isNaN(iData[k])) {
                result += aCoeffs[j] * iData[k];
            }
        }
        return result;
    }

    /** Convolve input data and coefficients at given index **/
    private static double convolveAt(double iData[], double aCoeffs[], int iCenter
            , int nl, boolean circular)
    {
        double result= 0.0;
        // loop through range around center of convolution
        for (int j=0; j < aCoeffs.length; j++)
        {
            // when convolve goes outside of data array, ensure data is continuous
            int k=iCenter-nl+j;
            final double v;
            if (k < 0) {
                if (circular) {
                    // Wraps as many lengths as the window reaches past the data.
                    v = iData[Math.floorMod(k, iData.length)];
                } else {
                    // Non-circular data repeats the end value beyond each edge.
                    v = iData[0];
                }
            } else if (k > iData.length-1) { 
                if (circular) {
                    v = iData[Math.floorMod(k, iData.length)];
                } else {
                    v = iData[iData.length-1];
                }
            } else {
                v = iData[k];
            }
            if (!Double.isNaN(v)) {
                result += aCoeffs[j] * v;
            }
        }
        return result;
    }

    /** Internal filter coefficient generation. */
    private static double[] set_coeffs(int iNL, int iNR, int iLD){
        int j;
        int windowSize = iNR+iNL+1;
        // A polynomial of order iLD needs more than iLD points to fit.
        if (windowSize <= iLD) throw new IllegalArgumentException();
        double coeffs[] = new double[windowSize];
        int i;

        // store pointer indexes in a double
        double tp[] = new double[windowSize];
        // Offsets relative to the center point, running from -iNL to iNR.
        for (j=0; j<windowSize; j++) tp[j]= (double)-iNL + j;

        // set the design matrix
        double A[][] = new double[iLD+1][iLD+1];
        double ap[] = new double[2*iLD+1];
        for (i=0; i<2*iLD+1; i++) {
            for (j=0; j<windowSize; j++) {
                ap[i] += Math.pow(tp[j], i);
            }
            ap[i] /= (double)windowSize;
        }

        // ap[i] is the mean of offset^i, and A uses descending powers to match evalPolynomial.
        for (i=0; i<iLD+1; i++) {
            for (j=0; j<iLD+1; j++) {
                A[i][j] = ap[(2*iLD)-i-j];
            }
        }
        // perform the LU decomposition
        Matrix inv = new Matrix(A);
        LUDecomposition LU= inv.lu();

        Matrix a2= new Matrix(new double[iLD+1], iLD+1);
        // solve for each point of the window independently
        for (i=0; i<windowSize; i++)
        {
            for (j=0; j<iLD+1; j++)
                a2.set(j, 0,Math.pow(tp[i], iLD-j));

            Matrix a3 = LU.solve(a2);
            double x[] = a3.getColumnPackedCopy();
            // tp[iNL] is 0, so only the constant term counts; e.g. iNL=iNR=1 with iLD=0 gives 1/3
            // for each point.
            coeffs[i] = evalPolynomial(x, (double)tp[iNL])/windowSize;
        }
        return coeffs;
    }

    /** Evaluates a polynomial with coefficients in descending order at x. */
    private static double evalPolynomial(double aCoeffs[], double x)
    {
        // Math.pow(0, 0) is 1, so at x = 0 the result is the last coefficient.
        double result= 0.0;

        for (int i=0; i<aCoeffs.length; i++)
            result += Math.pow(x, aCoeffs.length-i-1) * aCoeffs[i];

        return result;
    }
}
