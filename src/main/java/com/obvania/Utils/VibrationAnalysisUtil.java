/*
 * Turns a report's three axes of raw samples into time-domain and spectral vibration figures, all
 * stored in public fields. Analysis drives the work: GetAcceleration scales counts to g, and
 * Filter subtracts a fitted polynomial and smooths the result. When the unit type asks for it,
 * GetSpeed or GetDisplacement then integrates in the frequency domain. The chosen series goes
 * through MathEx.nextpow2 and FFT, and GetMagnitude turns it into rows of [frequency, amplitude]
 * that GetMultiplier searches at one, two and three times the running frequency. Exceptions are
 * caught inside each step, some logged and some silently, and fields that a step fails to set keep
 * their previous values.
 */
package com.obvania.Utils;

import android.util.Log;

import com.obvania.Utils.LinearAlgebra.PolyFit;
import com.dralaro.shake.Model.Report;

import java.util.ArrayList;
import java.util.List;

public class VibrationAnalysisUtil
{
    /**
     * Log tag used by every catch block here that logs; it is an instance field, not a static one.
     */
    public final String TAG = "VibrationAnalysis";

    /**
     * One row per FFT bin, each holding {frequency in Hz, amplitude}, built by GetMagnitude. A
     * field is only assigned when that axis passes the even-length check in Analysis, so otherwise
     * it keeps the previous report's spectrum, or null on a new object.
     */
    public double[][] FX, FY, FZ;

    /**
     * The processed series in g, mm/s or um, depending on getUnitType, after MathEx.nextpow2. They
     * are reassigned for every non-null report and can be null when an earlier step returned null.
     */
    public double[] X, Y, Z;

    /**
     * Peak-to-peak is taken as twice the peak, not as maximum minus minimum.
     */
    public double T_Peakpeak_X = 0, T_Peakpeak_Y = 0, T_Peakpeak_Z = 0;
    public double T_Peak_X = 0, T_Peak_Y = 0, T_Peak_Z = 0;
    public double T_RootMeanSquare_X = 0, T_RootMeanSquare_Y = 0, T_RootMeanSquare_Z = 0;
    /**
     * Mean of the square roots of each sample's absolute deviation from the mean, rounded to four
     * places.
     */
    public double T_Margin_X = 0, T_Margin_Y = 0, T_Margin_Z = 0;
    /**
     * Despite the name, Analysis stores the population standard deviation here, rounded to four
     * places.
     */
    public double T_Kurtosis_X = 0, T_Kurtosis_Y = 0, T_Kurtosis_Z = 0;

    /**
     * Amplitude of the first spectral row at or above one, two or three times getRPM()/60 Hz, or 0
     * when no row qualifies or the spectrum is null.
     */
    public double T_1Multiplier_X = 0, T_1Multiplier_Y = 0, T_1Multiplier_Z = 0;
    public double T_2Multiplier_X = 0, T_2Multiplier_Y = 0, T_2Multiplier_Z = 0;
    public double T_3Multiplier_X = 0, T_3Multiplier_Y = 0, T_3Multiplier_Z = 0;


    /**
     * Nothing is prepared here; every field stays at zero or null until Analysis runs.
     */
    public VibrationAnalysisUtil()
    {

    }

    /**
     * A null report leaves every field as it was. The time figures must be computed before the
     * final comparisons, and the peak before the peak-to-peak, because later steps read fields
     * that earlier steps have just written.
     */
    public void Analysis(Report R)
    {
        if (R != null)
        {
            try
            {
                //// Convert raw samples to acceleration in g.
                double[] tempX = GetAcceleration(R.getX(), R.getConfig().getMagnitude());
                double[] tempY = GetAcceleration(R.getY(), R.getConfig().getMagnitude());
                double[] tempZ = GetAcceleration(R.getZ(), R.getConfig().getMagnitude());

                //// Remove the polynomial trend and smooth the data.
                tempX = Filter(tempX, R.getConfig().getRate());
                // Filter needs at least five samples; with fewer, or with a null array from
                // GetAcceleration, it returns null.
                tempY = Filter(tempY, R.getConfig().getRate());
                tempZ = Filter(tempZ, R.getConfig().getRate());

                //// Calculation speed and displacement.
                //// Acceleration no need to calculate.
                if (R.getConfig().getUnitType() == 1)
                {
                    //// Speed mm/s
                    X = GetSpeed(tempX, R.getConfig().getRate());
                    // GetSpeed and GetDisplacement return null on null input or when their
                    // angular-frequency table has the wrong size, so any axis can be null from
                    // here on, and every later step tests for that.
                    Y = GetSpeed(tempY, R.getConfig().getRate());
                    Z = GetSpeed(tempZ, R.getConfig().getRate());
                }
                else if (R.getConfig().getUnitType() == 2)
                {
                    //// Displacement um
                    X = GetDisplacement(tempX, R.getConfig().getRate());
                    Y = GetDisplacement(tempY, R.getConfig().getRate());
                    Z = GetDisplacement(tempZ, R.getConfig().getRate());
                }
                else
                {
                    //// Acceleration g
                    X = tempX;
                    Y = tempY;
                    Z = tempZ;
                }

                //// Get 2 power of binary
                X = MathEx.nextpow2(X);
                Y = MathEx.nextpow2(Y);
                Z = MathEx.nextpow2(Z);

                // The FFT only runs on a non-empty, even-length series; if it is skipped, FX is
                // not touched.
                if (X != null && X.length > 0 && X.length % 2 == 0)
                {
                    Complex[] C_FFT_X = FFT.fft(FFT.ConvertComplex(X));

                    // With rate 1024 and 2048 points, the rows step by 0.5 Hz, from 0 Hz up to
                    // 1023.5 Hz.
                    FX = GetMagnitude(C_FFT_X, R.getConfig().getRate());
                }

                if (Y != null && Y.length > 0 && Y.length % 2 == 0)
                {
                    Complex[] C_FFT_Y = FFT.fft(FFT.ConvertComplex(Y));

                    FY = GetMagnitude(C_FFT_Y, R.getConfig().getRate());
                }

                if (Z != null && Z.length > 0 && Z.length % 2 == 0)
                {
                    Complex[] C_FFT_Z = FFT.fft(FFT.ConvertComplex(Z));

                    FZ = GetMagnitude(C_FFT_Z, R.getConfig().getRate());
                }

                //#region Get Time
                //// T_Peak_####
                try
                {
                    // The unit type is passed along, so MathEx.peak can treat the three units
                    // differently.
                    if (X != null && X.length > 0)
                    {
                        T_Peak_X = MathEx.peak(X, R.getConfig().getUnitType());
                    }

                    if (Y != null && Y.length > 0)
                    {
                        T_Peak_Y = MathEx.peak(Y, R.getConfig().getUnitType());
                    }

                    if (Z != null && Z.length > 0)
                    {
                        T_Peak_Z = MathEx.peak(Z, R.getConfig().getUnitType());
                    }
                }
                catch (Exception e)
                {

                }

                //// T_Peakpeak_####
                try
                {
                    if (X != null && X.length > 0)
                    {
                        // This reads T_Peak_X as set just above, so a failed peak step leaves the
                        // previous value to be doubled.
                        T_Peakpeak_X = T_Peak_X * 2;
                    }

                    if (Y != null && Y.length > 0)
                    {
                        T_Peakpeak_Y = T_Peak_Y * 2;
                    }

                    if (Z != null && Z.length > 0)
                    {
                        T_Peakpeak_Z = T_Peak_Z * 2;
                    }
                }
                catch (Exception e)
                {

                }

                //// T_RootMeanSquare_####
                try
                {
                    if (X != null && X.length > 0)
                    {
                        // Rounded to four decimal places, like every stored figure except the peak
                        // values.
                        T_RootMeanSquare_X = MathEx.rms(X);
                        T_RootMeanSquare_X = MathEx.round(T_RootMeanSquare_X, 4);
                    }

                    if (Y != null && Y.length > 0)
                    {
                        T_RootMeanSquare_Y = MathEx.rms(Y);
                        T_RootMeanSquare_Y = MathEx.round(T_RootMeanSquare_Y, 4);
                    }

                    if (Z != null && Z.length > 0)
                    {
                        T_RootMeanSquare_Z = MathEx.rms(Z);
                        T_RootMeanSquare_Z = MathEx.round(T_RootMeanSquare_Z, 4);
                    }
                }
                catch (Exception e)
                {

                }

                //// T_Margin_####
                try
                {
                    if (X != null && X.length > 0)
                    {
                        // Worked example: for X = {1, 3}, the mean is 2, each |deviation| is 1,
                        // each square root is 1, and the margin is 2 / 2 = 1.
                        double Avg = MathEx.average(X);
                        double sum = 0;

                        for (int i = 0; i < X.length; i++)
                        {
                            sum = sum + (Math.sqrt(Math.abs(X[i] - Avg)));
                        }

                        T_Margin_X = sum / X.length;
                        T_Margin_X = MathEx.round(T_Margin_X, 4);
                    }

                    if (Y != null && Y.length > 0)
                    {
                        double Avg = MathEx.average(Y);
                        double sum = 0;

                        for (int i = 0; i < Y.length; i++)
                        {
                            sum = sum + (Math.sqrt(Math.abs(Y[i] - Avg)));
                        }

                        T_Margin_Y = sum / Y.length;
                        T_Margin_Y = MathEx.round(T_Margin_Y, 4);
                    }

                    if (Z != null && Z.length > 0)
                    {
                        double Avg = MathEx.average(Z);
                        double sum = 0;

                        for (int i = 0; i < Z.length; i++)
                        {
                            sum = sum + (Math.sqrt(Math.abs(Z[i] - Avg)));
                        }

                        T_Margin_Z = sum / Z.length;
                        T_Margin_Z = MathEx.round(T_Margin_Z, 4);
                    }
                }
                catch (Exception e)
                {

                }

                //// T_Kurtosis_####
                try
                {
                    if (X != null && X.length > 0)
                    {
                        // Worked example: for X = {1, 3}, the squared deviations sum to 2, 2 / 2 =
                        // 1, and the square root gives 1.
                        double Avg = MathEx.average(X);
                        double sum = 0;

                        for (int i = 0; i < X.length; i++)
                        {
                            sum = sum + (Math.pow(X[i] - Avg, 2));
                        }

                        T_Kurtosis_X = Math.pow(sum / X.length, 0.5);
                        T_Kurtosis_X = MathEx.round(T_Kurtosis_X, 4);
                    }

                    if (Y != null && Y.length > 0)
                    {
                        double Avg = MathEx.average(Y);
                        double sum = 0;

                        for (int i = 0; i < Y.length; i++)
                        {
                            sum = sum + (Math.pow(Y[i] - Avg, 2));
                        }

                        T_Kurtosis_Y = Math.pow(sum / Y.length, 0.5);
                        T_Kurtosis_Y = MathEx.round(T_Kurtosis_Y, 4);
                    }

                    if (Z != null && Z.length > 0)
                    {
                        double Avg = MathEx.average(Z);
                        double sum = 0;

                        for (int i = 0; i < Z.length; i++)
                        {
                            sum = sum + (Math.pow(Z[i] - Avg, 2));
                        }

                        T_Kurtosis_Z = Math.pow(sum / Z.length, 0.5);
                        T_Kurtosis_Z = MathEx.round(T_Kurtosis_Z, 4);
                    }
                }
                catch (Exception e)
                {

                }
                //#endregion

                //#region Get Frequence
                //// T_###Multiplier_####
                try
                {
                    // getRPM()/60 is integer division, because GetMultiplier takes an int: 1500
                    // rpm gives 25 Hz, but 1490 rpm gives 24. A null FX is caught inside
                    // GetMultiplier, which then returns 0.
                    T_1Multiplier_X = GetMultiplier(FX, R.getConfig().getRPM() / 60);
                    T_1Multiplier_X = MathEx.round(T_1Multiplier_X, 4);

                    T_2Multiplier_X = GetMultiplier(FX, (R.getConfig().getRPM() / 60) * 2);
                    T_2Multiplier_X = MathEx.round(T_2Multiplier_X, 4);

                    T_3Multiplier_X = GetMultiplier(FX, (R.getConfig().getRPM() / 60) * 3);
                    T_3Multiplier_X = MathEx.round(T_3Multiplier_X, 4);

                    T_1Multiplier_Y = GetMultiplier(FY, R.getConfig().getRPM() / 60);
                    T_1Multiplier_Y = MathEx.round(T_1Multiplier_Y, 4);

                    T_2Multiplier_Y = GetMultiplier(FY, (R.getConfig().getRPM() / 60) * 2);
                    T_2Multiplier_Y = MathEx.round(T_2Multiplier_Y, 4);

                    T_3Multiplier_Y = GetMultiplier(FY, (R.getConfig().getRPM() / 60) * 3);
                    T_3Multiplier_Y = MathEx.round(T_3Multiplier_Y, 4);

                    T_1Multiplier_Z = GetMultiplier(FZ, R.getConfig().getRPM() / 60);
                    T_1Multiplier_Z = MathEx.round(T_1Multiplier_Z, 4);

                    T_2Multiplier_Z = GetMultiplier(FZ, (R.getConfig().getRPM() / 60) * 2);
                    T_2Multiplier_Z = MathEx.round(T_2Multiplier_Z, 4);

                    T_3Multiplier_Z = GetMultiplier(FZ, (R.getConfig().getRPM() / 60) * 3);
                    T_3Multiplier_Z = MathEx.round(T_3Multiplier_Z, 4);
                }
                catch (Exception e)
                {

                }
                //#endregion

                //// Fix Data
                if (T_Margin_X > T_Peakpeak_X)
                {
                    // The comparisons run even for a skipped axis, against whatever the fields
                    // already hold; a margin larger than the peak-to-peak span is replaced by 0.
                    T_Margin_X = 0;
                }

                if (T_Margin_Y > T_Peakpeak_Y)
                {
                    T_Margin_Y = 0;
                }

                if (T_Margin_Z > T_Peakpeak_Z)
                {
                    T_Margin_Z = 0;
                }

                // Same rule for the deviation stored in the kurtosis fields: any value above
                // peak-to-peak becomes 0.
                if (T_Kurtosis_X > T_Peakpeak_X)
                {
                    T_Kurtosis_X = 0;
                }

                if (T_Kurtosis_Y > T_Peakpeak_Y)
                {
                    T_Kurtosis_Y = 0;
                }

                if (T_Kurtosis_Z > T_Peakpeak_Z)
                {
                    T_Kurtosis_Z = 0;
                }
            }
            catch (Exception e)
            {
                // Fields assigned before the failing call keep their new values, and the rest keep
                // the previous report's values.
                Log.e(TAG, e.toString());
            }
        }
    }

	/**
	 * Subtracts a PolyFit curve fitted against time in seconds, then applies twenty passes of a
	 * five-point smoothing to the residual. It returns null for null input, for fewer than five
	 * samples (an index error is caught), or when the fit throws.
	 */
	public double[] Filter(double[] num, int rate)
	{
        double[] filterdata = null;

		try
		{
			int n = 4;

			double[] t = new double[num.length];
			double[] z_data = new double[num.length];

			for (int i = 0; i < num.length; i++)
			{
				// Time axis in seconds: with rate 100, t is 0, 0.01, 0.02 and so on.
				t[i] = (double)i / (double)rate;
				z_data[i] = num[i];
			}

            PolyFit fit = new PolyFit(t, z_data, n);

            double[] yfit = new double[z_data.length];
            double[] diff = new double[z_data.length];

            for (int i = 0; i < z_data.length; i++)
            {
                yfit[i] = fit.Polyval(t[i]);
                // Keeps only the residual, so the fitted slow trend is not carried into the
                // smoothing or the later integration.
                diff[i] = z_data[i] - yfit[i];
            }

            z_data = diff;

			// Each pass smooths the output of the previous one, so twenty passes widen the
			// effective smoothing window.
			int iterno = 20;
			int N = z_data.length;
			double[] b = null;

			for (int i = 0; i < iterno; i++)
			{
				// A fresh array on every pass means each pass reads only the previous pass's
				// values; smoothing in place would mix already-smoothed neighbours into the later
				// points.
				b = new double[N];

				// The first two points use one-sided weights, (69, 4, -6, 4, -1)/70 and (2, 27,
				// 12, -8, 2)/35. Each set sums to one, so a constant signal passes through
				// unchanged.
				b[0] = 69 * z_data[0] + 4 * z_data[1] - 6 * z_data[2] + 4 * z_data[3] - z_data[4]; b[0] = b[0] / 70.0;
				b[1] = 2 * z_data[0] + 27 * z_data[1] + 12 * z_data[2] - 8 * z_data[3]; b[1] = (b[1] + 2 * z_data[4]) / 35.0;

				// Interior points use the symmetric quadratic least-squares (Savitzky–Golay)
				// weights (-3, 12, 17, 12, -3)/35. For a constant c, the result is 35c / 35 = c.
				for (int j = 2; j <= N - 2 - 1; j++)
				{
					b[j] = -3 * z_data[j - 2] + 12 * z_data[j - 1] + 17 * z_data[j]; b[j] = (b[j] + 12 * z_data[j + 1] - 3 * z_data[j + 2]) / 35.0;
				}

				// The last two points mirror the weights of the first two.
				b[N - 2] = 2 * z_data[N - 4 - 1] - 8 * z_data[N - 3 - 1] + 12 * z_data[N - 2 - 1]; b[N - 2] = (b[N - 2] + 27 * z_data[N - 1 - 1] + 2 * z_data[N - 1]) / 35.0;
				b[N - 1] = -1 * z_data[N - 4 - 1] + 4 * z_data[N - 3 - 1] - 6 * z_data[N - 2 - 1]; b[N - 1] = (b[N - 1] + 4 * z_data[N - 1 - 1] + 69 * z_data[N - 1]) / 70.0;

				z_data = b;
			}

            // After the loop, b holds the output of the twentieth pass.
            filterdata = b;
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}

        return filterdata;
	}

    /**
     * Converts each count to g using a per-range resolution in micro-g. A mag other than 10, 20 or
     * 40 leaves every entry at 0.0, and a null list or null element makes the method return null.
     */
    public double[] GetAcceleration(List<Double> rawdatas, int mag)
    {
        double[] accdatas = null;
        try
        {
            accdatas = new double[rawdatas.size()];

            for (int i = 0; i < rawdatas.size(); i++)
            {
                //// Scale raw counts by the resolution of the selected range.
                if (mag == 10)
                {
                    // Example at range 10: 1000 counts × 19.53 / 1e6 = 0.01953 g. Ranges 20 and 40
                    // double and quadruple the step.
                    accdatas[i] = rawdatas.get(i).doubleValue() * 19.53 / 1000.0 / 1000.0;
                }
                else if (mag == 20)
                {
                    accdatas[i] = rawdatas.get(i).doubleValue() * 39.06 / 1000.0 / 1000.0;
                }
                else if (mag == 40)
                {
                    accdatas[i] = rawdatas.get(i).doubleValue() * 78.12 / 1000.0 / 1000.0;
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            accdatas = null;
        }

        return accdatas;
    }

    /**
     * Returns one row per FFT bin, {frequency, amplitude}, covering the mirrored upper half too,
     * so the row count equals the FFT length.
     */
    public double[][] GetMagnitude(Complex[] fftdatas, int rate)
    {
        double[][] magdatas = null;

        try
        {
            //// |FFT|
            Double[] FFT_M = new Double[fftdatas.length];

            for (int i = 0; i < fftdatas.length; i++)
            {
                FFT_M[i] = Math.sqrt(Math.pow(fftdatas[i].re(), 2) + Math.pow(fftdatas[i].im(), 2));
                // Dividing by n/2 turns a bin of a pure sine with amplitude A, whose magnitude is
                // A·n/2, back into A. The integer division is exact because callers pass only even
                // lengths.
                FFT_M[i] = FFT_M[i] / (fftdatas.length / 2);
            }
            // The DC bin's magnitude is n times the mean, so after dividing by n/2 it is halved
            // again to give the mean itself.
            FFT_M[0] = FFT_M[0] / 2;

            //// Frequence Array
            Double[] FFT_X = new Double[fftdatas.length];

            for (int i = 1; i <= fftdatas.length; i++)
            {
                // Bin k sits at k·rate/n Hz: rate 1000 with 1024 bins gives about 0.977 Hz per
                // row.
                FFT_X[i - 1] = (i - 1) * ((double)rate / (double)fftdatas.length);
            }

            magdatas = new double[FFT_X.length][2];

            for(int i = 0; i < FFT_X.length; i++)
            {
                magdatas[i][0] = FFT_X[i];
                magdatas[i][1] = FFT_M[i];
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            magdatas = null;
        }

        return magdatas;
    }

    /**
     * Rows are in ascending frequency, so this returns the amplitude of the bin at or just above
     * value. It returns 0 when value is beyond the last row, and a null array is caught, logged
     * and also gives 0.
     */
    public double GetMultiplier(double[][] magdatas, int value)
    {
        double mag = 0;
        try
        {
            for (int i = 0; i < magdatas.length; i++)
            {
                if (magdatas[i][0] >= value)
                {
                    mag = magdatas[i][1];
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }

        return mag;
    }

    /**
     * Integrates acceleration in g to velocity in mm/s. It does this by dividing the spectrum by
     * jω, keeping only a band of bins and inverse transforming. It returns null when the FFT
     * cannot run, when the ω table size differs from the FFT length, or on any exception.
     */
    public double[] GetSpeed(double[] tempdatas, int rate)
    {
        double[] speeds = null;

        try
        {
            double[] num = new double[tempdatas.length];

            for (int i = 0; i < num.length; i++)
            {
                // Converts g to m/s², so the integrated result comes out in m/s before the final
                // scaling.
                num[i] = tempdatas[i] * 9.809;
            }

            double[] temp = MathEx.nextpow2(num);

            Complex[] C_FFT = null;

            if (temp != null && temp.length > 0 && temp.length % 2 == 0)
            {
                C_FFT = FFT.fft(FFT.ConvertComplex(temp));
            }

            if (C_FFT != null && C_FFT.length == temp.length)
            {
                double[][] finalMagDatas = GetMagnitude(C_FFT, rate);

                //-----------------Define-----------------//
                int fminz = 5;
                // Integer division: an odd rate such as 1001 gives an upper cut-off of 500 Hz.
                int fmaxz = rate / 2;
                //----------------------------------------//

                //-----------------Find the lower cut-off from the first significant bin-----------------//
                for (int i = 0; i < finalMagDatas.length; i++)
                {
                    // The scan starts at row 2, skipping DC and the lowest bin. It covers every
                    // row, including the mirrored half, and stops at the first amplitude that
                    // rounds to the threshold or above.
                    if (i > 1 && MathEx.round(finalMagDatas[i][1], 2) >= 0.147135)
                    {
                        fminz = (int)Math.round(finalMagDatas[i][0]);

                        // Worked example: a first strong bin at 8 Hz gives a lower cut-off of 2,
                        // one at 30 Hz gives 15, and one at 100 Hz gives 80. With no strong bin,
                        // the cut-off stays at 5 Hz.
                        if (fminz < 10)
                        {
                            fminz = 2;
                        }
                        else if (fminz < 50)
                        {
                            fminz = (int)Math.round(fminz * 0.5);
                        }
                        else
                        {
                            fminz = (int)Math.round(fminz * 0.8);
                        }

                        break;
                    }
                }
                //---------------------------------------------------------//

                double df = rate / (double)temp.length;
                // ni and na are 1-based bin numbers of the band edges. With rate 1024 and 1024
                // points, df is 1 Hz, so fminz 5 gives ni = 6, and fmaxz 512 gives na = 513.
                int ni = (int)Math.round((fminz) / df + 1);
                int na = (int)Math.round((fmaxz) / df + 1);
                // Step in angular frequency between neighbouring bins, in rad/s.
                double dw = 2 * Math.PI * df;
                List<Double> w = new ArrayList<Double>();
                double p;

                // Builds ω for bins 0 to n/2, stopping once past π·rate, which is the Nyquist
                // frequency in rad/s. For n = 1024 this adds 513 values.
                for (int i = 0; ; i++)
                {
                    p = MathEx.round(i * dw, 6);

                    if (p <= MathEx.round((Math.PI * rate), 6))
                    {
                        w.add(p);
                    }
                    else
                    {
                        break;
                    }
                }

                // Adds the negative frequencies from -(n/2 - 1)·dw up to -dw, in FFT bin order;
                // for n = 1024 that is 511 more values, 1024 in all.
                for (int i = 0; ; i++)
                {
                    p = MathEx.round(i * dw - 2 * Math.PI * (0.5 * rate - df), 6);

                    if (p <= MathEx.round(-1 * dw, 6))
                    {
                        w.add(p);
                    }
                    else
                    {
                        break;
                    }
                }

                // Rounding to six places could change how many values the loops add; if the table
                // does not line up with the bins, nothing is integrated and null is returned.
                if (w.size() == temp.length)
                {
                    Complex[] a = new Complex[temp.length];
                    Complex[] yy = new Complex[temp.length];
                    Complex temp_complex = null;

                    for (int i = 0; i < temp.length; i++)
                    {
                        temp_complex = C_FFT[i];

                        if (i > 0)
                        {
                            a[i] = new Complex((temp_complex.re() / w.get(i)), (temp_complex.im() / w.get(i)));
                        }
                        else
                        {
                            // ω is 0 at DC, so the DC bin is set to zero instead of divided, which
                            // also drops any constant offset.
                            a[i] = new Complex(0.0, 0.0);
                        }

                        // Multiplies by j, mapping (re, im) to (-im, re). Together with the
                        // negation after the inverse FFT, this yields division by jω.
                        yy[i] = new Complex(a[i].im() * -1, a[i].re());
                    }

                    Complex[] a1 = new Complex[temp.length];

                    for (int i = 0; i < temp.length; i++)
                    {
                        a1[i] = new Complex(0.0, 0.0);

                        // Keeps the positive-frequency band, indices ni-1 to na-1; in the
                        // 1024-point example, bins 5 to 512.
                        if (i >= (ni - 1) && i <= (na - 1))
                        {
                            a1[i] = yy[i];
                        }

                        // Keeps the matching mirrored bins, n-na to n-ni (511 to 1018 in the
                        // example), so the inverse transform stays real-valued.
                        if (i >= (temp.length - na) && i <= (temp.length - ni))
                        {
                            a1[i] = yy[i];
                        }
                    }

                    Complex[] r_fft = FFT.ifft(a1);

                    for (int i = 0; i < r_fft.length; i++)
                    {
                        r_fft[i] = new Complex(r_fft[i].re() * -1, r_fft[i].im());
                    }

                    speeds = new double[r_fft.length];

                    for (int i = 0; i < r_fft.length; i++)
                    {
                        // Converts m/s to mm/s.
                        speeds[i] = r_fft[i].re() * 1000;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }

        return speeds;
    }

    /**
     * Same pipeline as GetSpeed, but each bin is divided by ω squared, so the negation after the
     * inverse FFT gives X/(jω)^2 = -X/ω², and the result is scaled to micrometres.
     */
    public double[] GetDisplacement(double[] tempdatas, int rate)
    {
        double[] displacements = null;

        try
        {
            double[] num = new double[tempdatas.length];

            for (int i = 0; i < num.length; i++)
            {
                num[i] = tempdatas[i] * 9.809;
            }

            double[] temp = MathEx.nextpow2(num);

            Complex[] C_FFT = null;

            if (temp != null && temp.length > 0 && temp.length % 2 == 0)
            {
                C_FFT = FFT.fft(FFT.ConvertComplex(temp));
            }

            if (C_FFT != null && C_FFT.length == temp.length)
            {
                double[][] finalMagDatas = GetMagnitude(C_FFT, rate);

                //-----------------Define-----------------//
                int fminz = 5;
                int fmaxz = rate / 2;
                //----------------------------------------//

                //-----------------Find the lower cut-off from the first significant bin-----------------//
                for (int i = 0; i < finalMagDatas.length; i++)
                {
                    // The lower cut-off is chosen exactly as in GetSpeed, so both integrations use
                    // the same band for a given spectrum.
                    if (i > 1 && MathEx.round(finalMagDatas[i][1], 2) >= 0.147135)
                    {
                        fminz = (int)Math.round(finalMagDatas[i][0]);

                        if (fminz < 10)
                        {
                            fminz = 2;
                        }
                        else if (fminz < 50)
                        {
                            fminz = (int)Math.round(fminz * 0.5);
                        }
                        else
                        {
                            fminz = (int)Math.round(fminz * 0.8);
                        }

                        break;
                    }
                }
                //---------------------------------------------------------//

                double df = rate / (double)temp.length;
                int ni = (int)Math.round((fminz) / df + 1);
                int na = (int)Math.round((fmaxz) / df + 1);
                double dw = 2 * Math.PI * df;
                List<Double> w = new ArrayList<Double>();
                double p;

                for (int i = 0; ; i++)
                {
                    p = MathEx.round(i * dw, 6);

                    if (p <= MathEx.round((Math.PI * rate), 6))
                    {
                        // Stores ω² rather than ω, so each bin is later divided by the square of
                        // its angular frequency.
                        w.add(Math.pow(p, 2));
                    }
                    else
                    {
                        break;
                    }
                }

                for (int i = 0; ; i++)
                {
                    p = MathEx.round(i * dw - 2 * Math.PI * (0.5 * rate - df), 6);

                    if (p <= MathEx.round(-1 * dw, 6))
                    {
                        w.add(Math.pow(p, 2));
                    }
                    else
                    {
                        break;
                    }
                }

                if (w.size() == temp.length)
                {
                    Complex[] a = new Complex[temp.length];
                    Complex[] yy = new Complex[temp.length];
                    Complex temp_complex = null;

                    for (int i = 0; i < temp.length; i++)
                    {
                        temp_complex = C_FFT[i];

                        // ω² is 0 at DC, so that bin is zeroed instead of divided.
                        if (i > 0)
                        {
                            a[i] = new Complex((temp_complex.re() / w.get(i)), (temp_complex.im() / w.get(i)));
                        }
                        else
                        {
                            a[i] = new Complex(0.0, 0.0);
                        }

                        // No multiplication by j here; two integrations need only the sign change
                        // applied after the inverse FFT.
                        yy[i] = new Complex(a[i].re(), a[i].im());
                    }

                    Complex[] a1 = new Complex[temp.length];

                    for (int i = 0; i < temp.length; i++)
                    {
                        a1[i] = new Complex(0.0, 0.0);

                        // Same band limits as GetSpeed: indices ni-1 to na-1 and their mirror,
                        // with every other bin zeroed.
                        if (i >= (ni - 1) && i <= (na - 1))
                        {
                            a1[i] = yy[i];
                        }

                        if (i >= (temp.length - na) && i <= (temp.length - ni))
                        {
                            a1[i] = yy[i];
                        }
                    }

                    Complex[] r_fft = FFT.ifft(a1);

                    for (int i = 0; i < r_fft.length; i++)
                    {
                        r_fft[i] = new Complex(r_fft[i].re() * -1, r_fft[i].im());
                    }

                    displacements = new double[r_fft.length];

                    for (int i = 0; i < r_fft.length; i++)
                    {
                        // Converts metres to micrometres.
                        displacements[i] = r_fft[i].re() * 1000 * 1000;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }

        return displacements;
    }
}
