package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The linear algebra under the fitter: Matrix.solve by LU for square systems (pivoting, singular
 * matrices refused) and by QR in the least-squares sense otherwise.
 */
public class FitSolveTest {

    @Test
    public void squareSystemNeedingPivotingIsSolved() {
        // The zero in the top left corner needs a row exchange.
        Matrix a = new Matrix(new double[][] { { 0, 2, 1 }, { 1, 1, 1 }, { 2, 1, 3 } });
        Matrix b = new Matrix(new double[][] { { 7 }, { 6 }, { 13 } });
        Matrix x = a.solve(b);
        assertEquals(1, x.get(0, 0), 1e-12);
        assertEquals(2, x.get(1, 0), 1e-12);
        assertEquals(3, x.get(2, 0), 1e-12);
        Matrix inv = a.lu().solve(Matrix.identity(3, 3));
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                double s = 0;
                for (int k = 0; k < 3; k++) {
                    s += a.get(i, k) * inv.get(k, j);
                }
                assertEquals(i == j ? 1 : 0, s, 1e-12);
            }
        }
    }

    @Test
    public void singularSystemIsRefused() {
        Matrix a = new Matrix(new double[][] { { 1, 2 }, { 2, 4 } });
        try {
            a.solve(new Matrix(new double[][] { { 1 }, { 2 } }));
            fail("a singular matrix must not be solved");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void overdeterminedSystemGivesTheLeastSquaresLine() {
        // y = 2x + 1 with residuals +0.1, -0.1, -0.1, +0.1 that cancel in the normal equations.
        double[] x = { 0, 1, 2, 3 };
        double[] r = { 0.1, -0.1, -0.1, 0.1 };
        Matrix a = new Matrix(4, 2);
        Matrix b = new Matrix(4, 1);
        for (int i = 0; i < 4; i++) {
            a.set(i, 0, x[i]);
            a.set(i, 1, 1);
            b.set(i, 0, 2 * x[i] + 1 + r[i]);
        }
        Matrix p = a.solve(b);
        assertEquals(2, p.get(0, 0), 1e-12);
        assertEquals(1, p.get(1, 0), 1e-12);
    }
}
