/*
 * Computes the discrete Fourier transform by recursive radix-2 splitting: fft halves the input
 * into even and odd samples, transforms each half and merges them with twiddle factors, while ifft
 * reuses fft through conjugation. ConvertComplex lifts real samples into the Complex form both
 * methods take.
 */
package com.obvania.Utils;

/**
 * Radix-2 discrete Fourier transform. Lengths must be powers of two.
 */
public class FFT {

    public static Complex[] ConvertComplex(double[] data) {
        Complex[] complexes = new Complex[data.length];
        for (int i = 0; i < data.length; i++) {
            complexes[i] = new Complex(data[i], 0);
        }
        return complexes;
    }

    /**
     * X[k] = sum x[n] e^(-2πikn/N), unscaled.
     */
    public static Complex[] fft(Complex[] x) {
        int n = x.length;
        if (n == 1) {
            return new Complex[]{x[0]};
        }
        // Only evenness is checked at each level, so a length such as 6 passes here and fails one
        // level down at 3; an empty array skips both loops and returns an empty result.
        if (n % 2 != 0) {
            throw new IllegalArgumentException("length is not a power of 2");
        }
        Complex[] even = new Complex[n / 2];
        Complex[] odd = new Complex[n / 2];
        for (int k = 0; k < n / 2; k++) {
            even[k] = x[2 * k];
            odd[k] = x[2 * k + 1];
        }
        Complex[] e = fft(even);
        Complex[] o = fft(odd);
        Complex[] y = new Complex[n];
        for (int k = 0; k < n / 2; k++) {
            // Twiddle factor W = e^(-2πik/n); the next two lines form W·o[k] by complex
            // multiplication.
            double angle = -2 * Math.PI * k / n;
            double re = Math.cos(angle) * o[k].re() - Math.sin(angle) * o[k].im();
            double im = Math.cos(angle) * o[k].im() + Math.sin(angle) * o[k].re();
            // Butterfly: W for k + n/2 is −W, so both halves reuse the same product. For x = {1,
            // 3}: e = {1}, o = {3}, W = 1, giving {4, −2}.
            y[k] = new Complex(e[k].re() + re, e[k].im() + im);
            y[k + n / 2] = new Complex(e[k].re() - re, e[k].im() - im);
        }
        return y;
    }

    /**
     * The inverse of fft, scaled by 1/N: conjugate, transform, conjugate and divide.
     */
    public static Complex[] ifft(Complex[] x) {
        int n = x.length;
        Complex[] y = new Complex[n];
        for (int i = 0; i < n; i++) {
            y[i] = new Complex(x[i].re(), -x[i].im());
        }
        y = fft(y);
        for (int i = 0; i < n; i++) {
            // Negating the imaginary part conjugates the result back, and dividing by n undoes the
            // unscaled forward sum.
            y[i] = new Complex(y[i].re() / n, -y[i].im() / n);
        }
        return y;
    }
}
