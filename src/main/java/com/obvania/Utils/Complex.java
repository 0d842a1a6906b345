/*
 * Immutable complex number holding only its two parts; FFT builds a new instance for every result
 * instead of changing one.
 */
package com.obvania.Utils;

public class Complex {
    private final double re;
    private final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public double re() {
        return re;
    }

    public double im() {
        return im;
    }
}
