/*
 * Factors a square matrix with partial pivoting into a unit lower triangular L and an upper
 * triangular U, recording the row order in permutation. Solve reorders each column of a right-hand
 * side by that permutation, then does forward substitution with L and back substitution with U.
 * All factoring happens in the constructor, so Solve can be called repeatedly on one instance.
 */
package com.obvania.Utils.LinearAlgebra;

public class LUDecomposition {
    public double[][] L;     // Lower triangular matrix
    public double[][] U;     // Upper triangular matrix
    /**
     * permutation[k] is the original row index that now sits at row k, so the permuted input
     * equals L times U.
     */
    private int[] permutation;

    // Initialize and compute LU decomposition of argument matrix
    public LUDecomposition (double[][] matrix) throws Exception
    {
        int i, j, k, maxIndex;
        final int m, n;
        double maxValue;

        m = Matrix.Rows(matrix);
        n = Matrix.Cols(matrix);
        if (m != n)
            throw new Exception ("Matrix is not square");

        // Assign space for and initialize L and U
        L = Matrix.Identity (n);
        // U starts as a per-row copy, so the caller's matrix is not changed by the elimination
        // below.
        U = new double[n][];
        for (i = 0; i < n; i++) { U[i] = matrix[i].clone (); }

        permutation = new int[m];
        for (i = 0; i < m; i++) { permutation[i] = i; }

        // Runs over columns 0 to n-2; the last column has no rows below the diagonal to eliminate.
        for (k = 0; k < (n-1); k++)                 // Main loop
        {
            // Picks the row with the largest absolute value in column k. For example, with column
            // entries 2, -5 and 3 from row k down, the row holding -5 is chosen.
            maxIndex = k;                           // Find largest pivot element
            maxValue = 0;
            for (i = k; i < m; i++)
            {
                if (Math.abs(U[i][k]) > maxValue)
                {
                    maxValue = Math.abs(U[i][k]);
                    maxIndex = i;
                }
            }
            if (maxValue == 0) throw new Exception("Matrix is singlar");
            // Swap maxIndex'th and k'th rows
            i = permutation[k];
            permutation[k] = permutation[maxIndex];
            permutation[maxIndex] = i;

            // Only columns left of k are swapped. Those are the multipliers already computed; both
            // rows still hold 1 on the diagonal and 0 to its right in L.
            for (int p = 0; p < k; p++)   // Swap all entries of L left of the diagonal
            {
                double temp = L[k][p];
                L[k][p] = L[maxIndex][p];
                L[maxIndex][p] = temp;
            }

            SwapRows(U, k, maxIndex);              // Swap rows of U
            // Pivot
            for (i = k + 1; i < m; i++)
            {
                // The multiplier is stored in L; subtracting that multiple of row k makes U[i][k]
                // zero. For example, 6 over a pivot of 3 gives 2.
                L[i][k] = U[i][k] / U[k][k];
                for (j = k; j < n; j++)
                {
                    U[i][j] -= L[i][k] * U[k][j];
                }
            }
        }
    }

    /**
     * Requires B to have n rows and solves for each column of B separately, returning X with the
     * same shape.
     */
    public double[][] Solve (double[][] B) throws Exception
    {
        int k, j;

        if (Matrix.Rows(B) != Matrix.Rows(L)) throw new Exception("Invalid matrix size");

        double[][] ret = new double[Matrix.Rows(B)][Matrix.Cols(B)];
        double[] Bcol = new double[Matrix.Rows(B)];
        double[] Ycol;
        double[] Xcol;

        for (j = 0; j < Matrix.Cols(B); j++)
        {
            // Applies the pivoting to the right-hand side before substitution.
            for (k = 0; k < Matrix.Rows(B); k++) { Bcol[k] = B[permutation[k]][j]; }
            Ycol = ForwardSub (L, Bcol);
            Xcol = BackSub (U, Ycol);
            for (k = 0; k < Xcol.length; k++) { ret[k][j] = Xcol[k]; }
        }
        return ret;
    }

    /**
     * Solves L y = b from the top row down, using the y values already found.
     */
    private double[] ForwardSub (double[][] L, double[] b)
    {
        int i, j;
        final int n;

        n = Matrix.Rows(L);
        double[] y = new double[n];

        for (i = 0; i < n; i++)
        {
            y[i] = b[i];
            for (j = 0; j < i; j++)
            {
                y[i] -= L[i][j] * y[j];
            }
            y[i] /= L[i][i];
        }

        return y;
    }

    /**
     * Solves U x = y from the bottom row up; each x[i] uses only x values to its right.
     */
    private double[] BackSub (double[][] U, double[] y)
    {
        int i, j;
        final int n;

        n = Matrix.Rows(U);
        double[] x = new double[n];

        for (i = n - 1; i > -1; i--)
        {
            x[i] = y[i];
            for (j = n - 1; j > i; j--)
            {
                x[i] -= U[i][j] * x[j];
            }
            x[i] /= U[i][i];
        }

        return x;
    }

    private double[] rowBuffer;

    /**
     * Swaps row references instead of copying elements.
     */
    private void SwapRows (double[][] Matrix, int rowA, int rowB)
    {
        rowBuffer = Matrix[rowB];
        Matrix[rowB] = Matrix[rowA];
        Matrix[rowA] = rowBuffer;
    }


}
