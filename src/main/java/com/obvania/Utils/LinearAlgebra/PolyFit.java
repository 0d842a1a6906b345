package com.obvania.Utils.LinearAlgebra;

/**
 * Least-squares polynomial fit. Coeff holds order + 1 values, highest power first.
 */
public class PolyFit {
    public double[] Coeff;

    public PolyFit(double[] x, double[] y, int order) throws Exception {
        // X will carry powers of x (linear least squares design matrix);
        // x becomes powers..
        double[][] X = new double[x.length][order + 1];
        double[][] Y = new double[x.length][1];

        if (x.length != y.length) throw new Exception("x and y array lengths do not match!");

        // Data to be fit to a polynomial passed to class in array of x and y values.
        for (int i = 0; i < y.length; i++) {
            Y[i][0] = y[i];
        }
        // Row i becomes [1, x, x^2, ...]. For x = 2 and order 2 it is [1, 2, 4].
        for (int i = 0; i < x.length; i++) {
            double nVal = 1;
            for (int j = 0; j < order+1; j++) {
                X[i][j] = nVal;
                nVal *= x[i];
            }
        }
        // Normal equations: (XT*X) * coeff = XT*Y
        double[][] XT = Matrix.Transpose(X);
        double[][] XTX = Matrix.Product(XT, X);
        double[][] XTY = Matrix.Product(XT, Y);

        // LUDecomposition is only needed while fitting, so a local variable suffices.
        LUDecomposition LU = new LUDecomposition(XTX);
        double[][] temp = LU.Solve(XTY);
        // Store coefficients with the highest order first
        double[] r = new double[temp.length];
        for (int i = 0; i < temp.length; i++) {
            // Solve returns the constant term first, so the order is reversed here. For y = 1 + 2x
            // + 3x^2, Coeff becomes [3, 2, 1].
            r[i] = temp[temp.length - 1 - i][0];
        }
        Coeff = r;

    }

    // Use this to fit results to array x
    public double[] Fit(double[] x) {
        // Workspace to receive the fitted y results
        double[] y = new double[x.length];
        int pos = 0;
        // y starts zero-filled, so += accumulates. Coeff is walked from its end, so xcoeff,
        // starting at 1, meets the constant term first.
        for (double xval : x) {
            // Raise x to powers 0, 1, etc. times coeffs (lowest order last in Coeff) and accumulate in y
            double xcoeff = 1;
            for (int i = Coeff.length - 1; i >= 0; i--) {
                y[pos] += Coeff[i] * xcoeff;
                xcoeff *= xval;
            }
            pos++;
        }
        return y;
    }

    public double Polyval(double x) {
        // Solves polynomial for a single x-value.
        int n = Coeff.length - 1;
        double xval = 0;
        for (int i = 0; i < Coeff.length; i++) {
            // Coeff[i] multiplies x^(n - i). This gives the same result as Fit does for a single
            // point.
            xval += Coeff[i]*Math.pow(x, n - i);
        }
        return xval;
    }
}
