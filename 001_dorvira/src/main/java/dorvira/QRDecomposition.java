/*
 * Computes a Householder QR factorization of a matrix and uses it to solve linear systems by least
 * squares. The constructor leaves the scaled Householder vectors on and below the diagonal of
 * qrMatrix, R's strict upper triangle above it, and R's diagonal in diagonal. solve reuses that
 * state to form Q-transpose times B and then back-substitutes.
 */
package dorvira;

import java.io.Serializable;

public class QRDecomposition implements Serializable {
	private double[][] qrMatrix;
	private int rowCount;
	private int columnCount;
	private double[] diagonal;

	public QRDecomposition(Matrix matrix) {

		qrMatrix = matrix.getDataCopy();
		rowCount = matrix.getRowCount();
		columnCount = matrix.getColumnCount();
		diagonal = new double[columnCount];

		// The norm takes the pivot's sign so that adding 1.0 never cancels. Example: column (3, 4)
		// has norm 5, scales to (0.6, 0.8), the pivot becomes 1.6, and R's diagonal entry is -5.
		for (int i = 0; i < columnCount; i++) {
			// Householder transform
			double norm = 0.0;
			for (int j = i; j < rowCount; j++) {
				norm = Hypot.hypot(norm, qrMatrix[j][i]);
			}
			if (norm != 0.0) {
				if (qrMatrix[i][i] < 0.0) {
					norm = -norm;
				}
				for (int j = i; j < rowCount; j++) {
					qrMatrix[j][i] /= norm;
				}
				qrMatrix[i][i] += 1.0;
				for (int j = i + 1; j < columnCount; j++) {
					// Apply
					double s = 0.0;
					for (int m = i; m < rowCount; m++) {
						s += qrMatrix[m][i] * qrMatrix[m][j];
					}
					double t = -s / qrMatrix[i][i];
					for (int m = i; m < rowCount; m++) {
						qrMatrix[m][j] += t * qrMatrix[m][i];
					}
				}
			}
			diagonal[i] = -norm;
		}
	}

	/**
	 * A zero-norm column leaves a zero on R's diagonal, which makes solve throw.
	 */
	public boolean isFullRank() {
		for (int i = 0; i < columnCount; i++) {
			if (diagonal[i] == 0) {
				return false;
			}
		}
		return true;
	}

	public Matrix solve(Matrix matrix) {
		if (matrix.getRowCount() != rowCount) {
			throw new IllegalArgumentException(
					"Matrix row dimensions must agree.");
		}
		if (!isFullRank()) {
			throw new RuntimeException("Matrix is rank deficient.");
		}

		// Copy right hand side
		int columns = matrix.getColumnCount();
		double[][] data = matrix.getDataCopy();

		// Compute Y = transpose(Q)*B
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < columns; j++) {
				double s = 0.0;
				for (int m = i; m < rowCount; m++) {
					s += qrMatrix[m][i] * data[m][j];
				}
				s = -s / qrMatrix[i][i];
				for (int m = i; m < rowCount; m++) {
					data[m][j] += s * qrMatrix[m][i];
				}
			}
		}
		// Solve R*X = Y;
		for (int i = columnCount - 1; i >= 0; i--) {
			for (int j = 0; j < columns; j++) {
				data[i][j] /= diagonal[i];
			}
			for (int j = 0; j < i; j++) {
				for (int m = 0; m < columns; m++) {
					data[j][m] -= data[i][m] * qrMatrix[j][i];
				}
			}
		}
		return new Matrix(data, columnCount, columns).getSubMatrix(0,
				columnCount - 1, 0, columns - 1);
	}
}
