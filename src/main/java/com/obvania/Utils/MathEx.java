/*
 * Numeric helpers for sample arrays: power-of-two sizing for FFT input, extremes, a peak estimate,
 * mean, RMS and decimal rounding. The array version of nextpow2 builds on the int version, and
 * peak rounds its result with round. Several methods catch exceptions and return 0 or null rather
 * than throwing.
 */
package com.obvania.Utils;

import android.util.Log;

import java.util.Arrays;

public class MathEx {
    public static String TAG = "MathEx";

    public static int nextpow2(int x) {
        //  nextpow2 Next higher power of 2. (e.g. x -> 2^n)
        //          nextpow2(x) returns the first P >= 1 such that 2^P > x.
        int y = 1;
        while(true){
            try {
                // For x=100, the loop stops at y=7 because 2^7=128 exceeds 100, and any x below 2
                // returns 1.
                if(Math.pow(2.0, y)>x)
                    break;
            }catch (Exception e) {
                y=-1;
                break;
            }
            y++;
        }
        return y;
    }

    public static double[] nextpow2(double[] data) {
        // nextpow2 1xM vector flooring down  (e.g. 100 -> 6)
        //          nextpow2(x) returns flooring down length of data for fft.
        double[] ndata = null;
        if (data != null && data.length != 0) {
            int len = data.length;
            // Stepping one power back gives the largest power of two not above len: 100 gives
            // 7-1=6, keeping the first 64 samples, while exactly 64 keeps all 64. Any non-empty
            // input makes nlen at least 1.
            int n = MathEx.nextpow2(len)-1;
            int nlen = (int) Math.pow(2,n);
            if (nlen>0){
                ndata = new double[nlen];
                for (int i=0; i<nlen; i++)
                    ndata[i] = data[i];
            }
        }
        return ndata;
    }

    public static double min(double[] data) {
        // An empty array throws here and is not caught.
        double min=data[0];
        for(int i=0;i<data.length;i++)
            if(data[i]<min)
                min=data[i];
        return min;
    }

    public static double max(double[] data) {
        double max=data[0];
        for(int i=0;i<data.length;i++)
            if(data[i]>max)
                max=data[i];
        return max;
    }

    public static double peak(double[] data, int unitType) {
        // mean of the ten largest absolute values; unitType 0 uses all samples, otherwise the middle part
        double peak = 0;
        try {
            double[] sdata;
            if(unitType==0) {
                sdata=new double[data.length];
                for (int i = 0; i < data.length; i++)
                    sdata[i] = Math.abs(data[i]);
                Arrays.sort(sdata);
            }else{
                int dataLen = data.length;
                // Skips about 20% at each end, e.g. 100 samples read data[20] to data[79].
                int st = (int) Math.round(0.2*dataLen);
                int en = (int) Math.round(dataLen-dataLen*0.2);
                sdata=new double[en-st];
                for (int i = 0; i < sdata.length; i++)
                    sdata[i] = Math.abs(data[st+i]);

                Arrays.sort(sdata);
            }
            // Ascending sort puts the ten largest magnitudes at the end of sdata, and the result
            // is rounded to four decimals.
            double sum = 0.0;
            // Fewer than ten samples throws and leaves peak at 0.
            for (int i=1; i<=10; i++)
                sum = sum + sdata[sdata.length-i];
            peak = round( sum / 10.0,4);

        } catch (Exception e) {
            return peak;
        }
        return peak;
    }

    public static double average(double[] data) {
        double av=0;
        try {
            for (int i = 0; i < data.length; i++)
                av = av + data[i];
            // A null array lands in the catch and gives 0, while an empty array divides 0 by 0 and
            // returns NaN without throwing.
            av = av / data.length;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            av = 0;
        }
        return av;
    }

    public static double rms(double[] data) {
        double ms;
        try {
            double[] sdata=new double[data.length];
            double sum=0;
            for(int i=0;i<data.length;i++) {
                sdata[i] = Math.pow(data[i], 2);
                sum = sum + sdata[i];
            }
            // As with average, an empty array yields NaN and a null array yields 0.
            ms = Math.sqrt(sum / data.length);
        } catch (Exception e) {
            Log.e(TAG,"rms => "+ e.toString());
            ms = 0;
        }
        return ms;
    }

    public static double round(double d, int decimals) {
        double output;
        try {
            double dd = Math.pow(10, decimals);
            // For example, round(3.14159, 2) scales to 314.159, rounds to 314 and divides back to
            // 3.14.
            output = Math.round(d * dd) / dd;
        } catch (Exception e) {
            Log.e(TAG,"round => "+ e.toString());
            output = 0;
        }
        return output;
    }
}
