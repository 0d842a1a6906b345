/*
 * Wraps one MPAndroidChart LineChart: showLineChart turns parallel lists into one LineDataSet per
 * series, and the setters change the cached x axis, the left y axis or the description.
 * showLineChart and every setter end with invalidate so the chart redraws straight away. The
 * static setRange holds the range steps that BarChartManager reuses for its own x axis.
 */
package com.dralaro.shake.Controls.Chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a LineChart with one line per series and sets its axes and description.
 */
public class LineChartManager {
    private LineChart lineChart;
    private XAxis xAxis;
    /**
     * Only the left y axis is kept; nothing in this class touches the right one.
     */
    private YAxis leftAxis;

    public LineChartManager(LineChart lineChart) {
        this.lineChart = lineChart;
        this.xAxis = lineChart.getXAxis();
        this.leftAxis = lineChart.getAxisLeft();
    }

    public void clear() {
        lineChart.clear();
    }

    /**
     * Line i is named names[i] and coloured colours[i]; its j-th point is (xValues[j], yValues[i][j]).
     */
    public void showLineChart(List<Float> xValues, List<List<Float>> yValues, List<String> names, List<Integer> colours) {
        LineData data = new LineData();
        for (int i = 0; i < yValues.size(); i++) {
            List<Entry> entries = new ArrayList<>();
            // Each series is paired index by index with xValues, so xValues needs at least as many
            // items as the longest series or get(j) throws; extra x values go unused.
            for (int j = 0; j < yValues.get(i).size(); j++) {
                entries.add(new Entry(xValues.get(j), yValues.get(i).get(j)));
            }
            LineDataSet dataSet = new LineDataSet(entries, names.get(i));
            dataSet.setColor(colours.get(i));
            data.addDataSet(dataSet);
        }
        // setData replaces any earlier lines rather than adding to them.
        lineChart.setData(data);
        lineChart.invalidate();
    }

    /**
     * Colours the x axis line and labels, e.g. "#00ffffff" hides them.
     */
    public void setXAxis(String color) {
        // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // anything else.
        xAxis.setAxisLineColor(Color.parseColor(color));
        xAxis.setTextColor(Color.parseColor(color));
        lineChart.invalidate();
    }

    public void setXAxis(float max, float min, int labelCount) {
        setRange(xAxis, max, min, labelCount);
        lineChart.invalidate();
    }

    public void setYAxis(float max, float min, int labelCount) {
        setRange(leftAxis, max, min, labelCount);
        lineChart.invalidate();
    }

    /**
     * Package-private and static so BarChartManager can apply the same maximum, minimum and label
     * count to its x axis.
     */
    static void setRange(AxisBase axis, float max, float min, int labelCount) {
        axis.setAxisMaximum(max);
        axis.setAxisMinimum(min);
        // With force false the count is a target, and the chart may move labels to rounder values.
        axis.setLabelCount(labelCount, false);
    }

    public void setDescription(String text) {
        // A new Description each call sets only the text; position and font stay at the library's
        // defaults.
        Description description = new Description();
        description.setText(text);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }
}
