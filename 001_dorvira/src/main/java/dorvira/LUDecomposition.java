package dorvira;

import java.io.Serializable;

/**
 * LU decomposition with partial pivoting of a square matrix: the rows permuted by pivot equal L*U,
 * with L unit lower triangular and U upper triangular, both kept in one array. Matrix.solve uses it
 * for square systems.
 */
public class LUDecomposition implements Serializable {
	private double[][] lu;
	private int size;
	private int[] pivot;

	public LUDecomposition(Matrix matrix) {
		lu = matrix.getDataCopy();
		size = matrix.getRowCount();
		pivot = new int[size];
		for (int i = 0; i < size; i++) {
			pivot[i] = i;
		}
		for (int k = 0; k < size; k++) {
			// The row with the largest entry in column k becomes the pivot row.
			int p = k;
			for (int i = k + 1; i < size; i++) {
				if (Math.abs(lu[i][k]) > Math.abs(lu[p][k])) {
					p = i;
				}
			}
			if (p != k) {
				double[] row = lu[p];
				lu[p] = lu[k];
				lu[k] = row;
				int t = pivot[p];
				pivot[p] = pivot[k];
				pivot[k] = t;
			}
			if (lu[k][k] != 0.0) {
				for (int i = k + 1; i < size; i++) {
					lu[i][k] /= lu[k][k];
					for (int j = k + 1; j < size; j++) {
						lu[i][j] -= lu[i][k] * lu[k][j];
					}
				}
			}
		}
	}

	public boolean isNonsingular() {
		for (int i = 0; i < size; i++) {
			if (lu[i][i] == 0.0) {
				return false;
			}
		}
		return true;
	}

	/** Solves A*X = B. */
	public Matrix solve(Matrix matrix) {
		if (matrix.getRowCount() != size) {
			throw new IllegalArgumentException("Matrix row dimensions must agree.");
		}
		if (!isNonsingular()) {
			throw new RuntimeException("Matrix is singular.");
		}
		int columns = matrix.getColumnCount();
		double[][] b = matrix.getData();
		double[][] data = new double[size][columns];
		for (int i = 0; i < size; i++) {
			data[i] = b[pivot[i]].clone();
		}
		// Forward substitution with L, then back substitution with U.
		for (int k = 0; k < size; k++) {
			for (int i = k + 1; i < size; i++) {
				for (int j = 0; j < columns; j++) {
					data[i][j] -= data[k][j] * lu[i][k];
				}
			}
		}
		for (int k = size - 1; k >= 0; k--) {
			for (int j = 0; j < columns; j++) {
				data[k][j] /= lu[k][k];
			}
			for (int i = 0; i < k; i++) {
				for (int j = 0; j < columns; j++) {
					data[i][j] -= data[k][j] * lu[i][k];
				}
			}
		}
		return new Matrix(data, size, columns);
	}
}
