/*
 * Static helpers on double[][] arrays treated as row-major matrices: size queries, transpose,
 * product and identity construction. Column count is read from row 0, so every helper assumes
 * rectangular input.
 */
package com.obvania.Utils.LinearAlgebra;

public class Matrix {

    public static int Rows (double[][] Matrix) {
        return Matrix.length;
    }

    public static int Cols (double[][] Matrix) {
        // An empty matrix reports 0 columns instead of indexing a missing row 0.
        return Matrix.length > 0 ? Matrix[0].length : 0;
    }

    // Computes transpose matrix T of the argument Matrix.
    public static double[][] Transpose (double[][] Matrix)
    {
        // A 2×3 input gives a 3×2 result, with Trans[j][i] taken from Matrix[i][j].
        double[][] Trans = new double[Cols(Matrix)][Rows(Matrix)];

        for (int i=0;i<Rows(Matrix);i++) {
            for (int j=0; j<Cols(Matrix); j++) {
                Trans[j][i] = Matrix[i][j];
            }
        }

        return Trans;
    }

    // Multiplies Matrix1 by Matrix2 and returns the product as a new matrix
    public static double[][] Product (double[][] Matrix1, double[][] Matrix2) throws Exception
    {
        // Throws unless the inner dimensions agree; for example, 2×3 times 3×4 gives 2×4.
        if (Cols(Matrix1) != Rows(Matrix2)) throw new Exception ("Invalid matrix size");
        double[][] Prod = new double[Rows(Matrix1)][Cols(Matrix2)];

        for (int i = 0; i < Rows(Matrix1); i++) {
            for (int j = 0; j < Cols(Matrix2); j++) {
                for (int k = 0; k < Cols(Matrix1); k++) {
                    // New Java arrays start at zero, so += accumulates each dot product from 0.
                    Prod[i][j] += Matrix1[i][k] * Matrix2[k][j];
                }
            }
        }

        return Prod;
    }


    // Converts a square matrix to an identity matrix
    public static void  Identity (double[][] Matrix) throws Exception
    {
        // Overwrites the argument in place: every entry is set to 0, then the diagonal to 1.
        if (Cols(Matrix) != Rows(Matrix))
            throw new Exception ("Argument matrix is not square!");

        for (int i = 0; i < Rows(Matrix); i++)
        {
            for (int j = 0; j < Cols(Matrix); j++)
            {
                Matrix[i][j] = 0;
            }
        }
        for (int i = 0; i < Rows(Matrix); i++)
        {
            Matrix[i][i] = 1;
        }
    }

    // Creates and returns an identity matrix
    public static double[][] Identity (int N)
    {
        // Only the diagonal is set, because a new array is already filled with zeros.
        double[][] Matrix = new double[N][N];

        for (int i = 0; i < N; i++)
        {
            Matrix[i][i] = 1;
        }

        return Matrix;
    }
}
