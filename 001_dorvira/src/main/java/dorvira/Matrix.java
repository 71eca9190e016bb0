package dorvira;

import java.io.Serializable;

/**
 * Jama = Java Matrix class.<P>
 * The Java Matrix Class provides the fundamental operations of numerical
 * linear algebra.  Various constructors create Matrices from two
 * dimensional arrays of double precision floating point numbers.  Various
 * "get" and "set" methods provide access to submatrices and matrix
 * elements.  Matrices can be multiplied by a scalar, and linear systems
 * are solved by LU decomposition for square matrices and by QR
 * decomposition otherwise.  All the operations in this version of the
 * Matrix Class involve real matrices.
 */

public class Matrix implements Serializable, Cloneable {

	/* ------------------------
 * Class variables
 * ------------------------ */

	/** Array for internal storage of elements.
 @serial internal array storage.
 */
	private double[][] data;

	/** Row and column dimensions.
 @serial column dimension.
 @serial row dimension.
 */
	private int rowCount, colCount;

	/* ------------------------
 * Constructors
 * ------------------------ */

	/**
	 * Construct an m-by-n matrix of zeros.
	 * 
	 * 
	 *            Number of rows.
	 * 
	 *            Number of colums.
	 */

	public Matrix(int m, int n) {
		this.rowCount = m;
		this.colCount = n;
		data = new double[m][n];
	}

	/**
	 * Construct a matrix from a 2-D array.
	 * 
	 * 
	 *            Two-dimensional array of doubles.
	 * @exception IllegalArgumentException
	 *                All rows must have the same length
	 */

	public Matrix(double A[][]) {
		// An empty outer array fails on A[0] before any row check is made.
		rowCount = A.length;
		colCount = A[0].length;
		for (int i = 0; i < rowCount; i++) {
			if (A[i].length != colCount) {
				throw new IllegalArgumentException("All rows must have the same length.");
			}
		}
		// A is kept as it is, so later writes to A change this matrix.
		this.data = A;
	}

	/**
	 * Construct a matrix quickly without checking arguments.
	 * 
	 * 
	 *            Two-dimensional array of doubles.
	 */

	public Matrix(double[][] A, int m, int n) {
		// Nothing is checked. m and n must fit A's shape, or loops run past its ends or skip
		// elements.
		this.data = A;
		rowCount = m;
		colCount = n;
	}

	/**
	 * Construct a matrix from a one-dimensional packed array
	 * 
	 * 
	 *            One-dimensional array of doubles, packed by columns (ala
	 *            Fortran).
	 * 
	 *            Number of rows.
	 * @exception IllegalArgumentException
	 *                Array length must be a multiple of m.
	 */

	public Matrix(double vals[], int m) {
		rowCount = m;
		// m of zero is allowed only with an empty vals, giving a 0-by-0 matrix.
		colCount = (m != 0 ? vals.length / m : 0);
		if (m * colCount != vals.length) {
			throw new IllegalArgumentException("Array length must be a multiple of m.");
		}
		data = new double[m][colCount];
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < colCount; j++) {
				// Column-major order: with m=2, vals {1,2,3,4} gives rows {1,3} and {2,4}.
				data[i][j] = vals[i + j * m];
			}
		}
	}

	/* ------------------------
 * Public Methods
 * ------------------------ */

	/**
	 * Make a deep copy of a matrix
	 */

	public Matrix copy() {
		Matrix X = new Matrix(rowCount, colCount);
		double[][] C = X.getData();
		for (int i = 0; i < rowCount; i++) {
			System.arraycopy(data[i], 0, C[i], 0, colCount);
		}
		return X;
	}

	/**
	 * Clone the Matrix object.
	 */

	public Object clone() {
		return this.copy();
	}

	/**
	 * Access the internal two-dimensional array.
	 * 
	 * @return Pointer to the two-dimensional array of matrix elements.
	 */

	public double[][] getData() {
		// Returns the internal array itself, so writes to it change this matrix.
		return data;
	}

	/**
	 * Copy the internal two-dimensional array.
	 * 
	 * @return Two-dimensional array copy of matrix elements.
	 */

	public double[][] getDataCopy() {
		double[][] c = new double[rowCount][colCount];
		for (int i = 0; i < rowCount; i++) {
			System.arraycopy(data[i], 0, c[i], 0, colCount);
		}
		return c;
	}

	/**
	 * Make a one-dimensional column packed copy of the internal array.
	 * 
	 * @return Matrix elements packed in a one-dimensional array by columns.
	 */

	public double[] getColumnPackedCopy() {
		double[] vals = new double[rowCount * colCount];
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				// Inverse of the packed constructor: element (i,j) goes to index i + j*rowCount.
				vals[i + j * rowCount] = data[i][j];
			}
		}
		return vals;
	}

	/** Get row dimension. */

	public int getRowCount() {
		return rowCount;
	}

	/** Get column dimension. */

	public int getColumnCount() {
		return colCount;
	}

	/**
	 * Get a single element.
	 * 
	 * 
	 *            Row index.
	 * 
	 *            Column index.
	 * @return A(i,j)
	 */

	public double get(int i, int j) {
		return data[i][j];
	}

	/**
	 * Get a submatrix.
	 * 
	 * 
	 *            Initial row index
	 * 
	 *            Final row index
	 * 
	 *            Initial column index
	 * 
	 *            Final column index
	 * @return A(i0:i1,j0:j1)
	 * @exception ArrayIndexOutOfBoundsException
	 *                Submatrix indices
	 */

	public Matrix getSubMatrix(int i0, int i1, int j0, int j1) {
		// Both bounds are inclusive, so i0=1, i1=2 gives 2 rows. Any out-of-range index is
		// rethrown with a generic message.
		Matrix X = new Matrix(i1 - i0 + 1, j1 - j0 + 1);
		double[][] D = X.getData();
		try {
			for (int i = i0; i <= i1; i++) {
				for (int j = j0; j <= j1; j++) {
					D[i - i0][j - j0] = data[i][j];
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException("Submatrix indices");
		}
		return X;
	}

	/**
	 * Get a submatrix.
	 * 
	 * 
	 *            Array of row indices.
	 * 
	 *            Initial column index
	 * 
	 *            Final column index
	 * @return A(r(:),j0:j1)
	 * @exception ArrayIndexOutOfBoundsException
	 *                Submatrix indices
	 */

	public Matrix getSubMatrixRows(int[] r, int j0, int j1) {
		Matrix X = new Matrix(r.length, j1 - j0 + 1);
		double[][] D = X.getData();
		try {
			for (int i = 0; i < r.length; i++) {
				for (int j = j0; j <= j1; j++) {
					// Row indices in r may repeat or come in any order.
					D[i][j - j0] = data[r[i]][j];
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException("Submatrix indices");
		}
		return X;
	}

	/**
	 * Set a single element.
	 * 
	 * 
	 *            Row index.
	 * 
	 *            Column index.
	 * @param s
	 *            A(i,j).
	 */

	public void set(int i, int j, double s) {
		data[i][j] = s;
	}

	/**
	 * Multiply a matrix by a scalar.
	 * 
	 * 
	 *            scalar
	 * @return s*A
	 */

	public Matrix times(double s) {
		Matrix X = new Matrix(rowCount, colCount);
		double[][] C = X.getData();
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				C[i][j] = s * data[i][j];
			}
		}
		return X;
	}

	/** LU Decomposition
 @return LUDecomposition
 */

	public LUDecomposition lu() {
		return new LUDecomposition(this);
	}

	/**
	 * Solve A*X = B
	 * 
	 * 
	 *            right hand side
	 * @return solution if A is square, least squares solution otherwise
	 */

	public Matrix solve(Matrix B) {
		// Square matrices are solved through LUDecomposition; all others go to QRDecomposition.
		return (rowCount == colCount ? new LUDecomposition(this).solve(B) : new QRDecomposition(this).solve(B));
	}

	/**
	 * Matrix inverse or pseudoinverse
	 * 
	 * @return inverse(A) if A is square, psuedoinverse otherwise.
	 */

	public Matrix inverse() {
		// Solving against the rowCount-square identity gives a colCount-by-rowCount result.
		return solve(identity(rowCount, rowCount));
	}

	/**
	 * Generate identity matrix
	 * 
	 * 
	 *            Number of rows.
	 * 
	 *            Number of colums.
	 * @return An m-by-n matrix with ones on the diagonal and zeros elsewhere.
	 */

	public static Matrix identity(int m, int n) {
		Matrix A = new Matrix(m, n);
		double[][] X = A.getData();
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				// Non-square shapes still get ones only where i equals j; for example, 2-by-3 has
				// ones at (0,0) and (1,1).
				X[i][j] = (i == j ? 1.0 : 0.0);
			}
		}
		return A;
	}

}
