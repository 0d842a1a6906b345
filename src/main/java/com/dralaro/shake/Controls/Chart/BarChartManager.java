package com.dralaro.shake.Controls.Chart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a BarChart with one data set per series, grouped side by side.
 */
public class BarChartManager {
    private BarChart mBarChart;
    private XAxis xAxis;

    public BarChartManager(BarChart barChart) {
        this.mBarChart = barChart;
        this.xAxis = barChart.getXAxis();
    }

    public void clear() {
        mBarChart.clear();
    }

    /**
     * Series i is named names[i] and coloured colours[i]; its j-th value belongs to xValues[j].
     * The series are grouped so that one group of bars fills one unit of the x axis.
     */
    public void showBarChart(List<Float> xValues, List<List<Float>> yValues, List<String> names, List<Integer> colours) {
        BarData data = new BarData();
        for (int i = 0; i < yValues.size(); i++) {
            List<BarEntry> entries = new ArrayList<>();
            for (int j = 0; j < yValues.get(i).size(); j++) {
                entries.add(new BarEntry(xValues.get(j), yValues.get(i).get(j)));
            }
            BarDataSet dataSet = new BarDataSet(entries, names.get(i));
            dataSet.setColor(colours.get(i));
            data.addDataSet(dataSet);
        }
        // groupSpace + count * (barWidth + barSpace) = 0.2 + 0.8 = 1
        float slot = 0.8f / yValues.size();
        data.setBarWidth(slot * 0.9f);
        data.groupBars(xValues.get(0), 0.2f, slot * 0.1f);
        mBarChart.setData(data);
        mBarChart.invalidate();
    }

    public void setXAxis(float max, float min, int labelCount) {
        LineChartManager.setRange(xAxis, max, min, labelCount);
        mBarChart.invalidate();
    }
}
