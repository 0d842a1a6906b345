/*
 * Solves a 3×3 system whose answer is x = (1, 1, 2), e.g. row two gives 4·1 − 6·1 + 0·2 = −2, then
 * checks that each row of the caller's array keeps its exact values.
 */
package com.obvania.Utils.LinearAlgebra;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LUDecompositionTest {

    @Test
    public void solvesWithRowSwapsAndLeavesTheCallersMatrixAsItWas() throws Exception {
        double[][] a = {{2, 1, 1}, {4, -6, 0}, {-2, 7, 2}};
        LUDecomposition lu = new LUDecomposition(a);

        double[][] x = lu.Solve(new double[][]{{5}, {-2}, {9}});
        assertArrayEquals(new double[]{1, 1, 2}, Matrix.Transpose(x)[0], 1e-12);
        assertArrayEquals(new double[]{2, 1, 1}, a[0], 0);
        assertArrayEquals(new double[]{4, -6, 0}, a[1], 0);
        assertArrayEquals(new double[]{-2, 7, 2}, a[2], 0);
    }
}
