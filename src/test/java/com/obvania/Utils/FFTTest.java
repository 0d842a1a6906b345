/*
 * Checks FFT.fft on 16 seeded Gaussian samples against the direct sum X[k] = Σ x[n]·e^(−2πikn/N),
 * and that FFT.ifft returns the samples with zero imaginary parts, each within 1e-9.
 */
package com.obvania.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Random;

public class FFTTest {

    @Test
    public void fftIsTheDiscreteFourierTransformAndIfftUndoesIt() {
        double[] x = new double[16];
        // A fixed seed gives the same samples, and so the same failure, on every run.
        Random random = new Random(7);
        for (int i = 0; i < x.length; i++) {
            x[i] = random.nextGaussian();
        }
        Complex[] spectrum = FFT.fft(FFT.ConvertComplex(x));
        for (int k = 0; k < x.length; k++) {
            double re = 0, im = 0;
            for (int n = 0; n < x.length; n++) {
                re += x[n] * Math.cos(2 * Math.PI * k * n / x.length);
                im -= x[n] * Math.sin(2 * Math.PI * k * n / x.length);
            }
            assertEquals(re, spectrum[k].re(), 1e-9);
            assertEquals(im, spectrum[k].im(), 1e-9);
        }
        Complex[] back = FFT.ifft(spectrum);
        for (int n = 0; n < x.length; n++) {
            assertEquals(x[n], back[n].re(), 1e-9);
            assertEquals(0, back[n].im(), 1e-9);
        }
    }
}
