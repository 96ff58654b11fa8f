/*
 * Static helpers for the spread of 2-D points: covariance builds the matrix of paired x and y
 * values, and eigenValues2X2 reduces that matrix to its two principal variances.
 */
package com.landalio.mobilesdk.tools;

import java.util.List;

public final class BehavioMath {

    private BehavioMath() { }

    /** The 2x2 population covariance matrix of paired x and y values. */
    public static double[][] covariance(List<Double> xs, List<Double> ys) {
        int n = xs.size();
        double meanX = 0;
        double meanY = 0;
        for (int i = 0; i < n; i++) {
            // Summing value/n builds each mean. With empty lists both loops do nothing and the
            // matrix stays all zeros, and ys must be at least as long as xs.
            meanX += xs.get(i) / n;
            meanY += ys.get(i) / n;
        }
        double[][] matrix = new double[2][2];
        for (int i = 0; i < n; i++) {
            double dx = xs.get(i) - meanX;
            double dy = ys.get(i) - meanY;
            // Dividing by n, not n - 1, gives the population covariance.
            matrix[0][0] += dx * dx / n;
            matrix[0][1] += dx * dy / n;
            matrix[1][1] += dy * dy / n;
        }
        matrix[1][0] = matrix[0][1];
        return matrix;
    }

    /** The eigenvalues of a symmetric 2x2 matrix, largest first. */
    public static double[] eigenValues2X2(double[][] matrix) {
        double halfTrace = (matrix[0][0] + matrix[1][1]) / 2;
        double determinant = matrix[0][0] * matrix[1][1] - matrix[0][1] * matrix[1][0];
        // The eigenvalues are halfTrace ± sqrt(halfTrace² − det): [[4,1],[1,2]] gives 3 ± √2,
        // about 4.414 and 1.586. The max with 0 keeps a slightly negative rounding result from
        // making the root NaN.
        double root = Math.sqrt(Math.max(0, halfTrace * halfTrace - determinant));
        return new double[] {halfTrace + root, halfTrace - root};
    }
}
