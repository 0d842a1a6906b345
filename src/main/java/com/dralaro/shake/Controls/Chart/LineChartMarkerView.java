/*
 * Shows a chart marker popup. On each highlight it writes the point's X with one decimal and its Y
 * with four decimals into a text view, each prefixed by the axis names given to SetAxialNames, and
 * it places itself centred above the touched point.
 */
package com.dralaro.shake.Controls.Chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.dralaro.shake.R;

import java.text.DecimalFormat;

public class LineChartMarkerView extends MarkerView {

    private DecimalFormat format = new DecimalFormat("##0.0000");
    /**
     * Index 0 labels X and index 1 labels Y; until SetAxialNames is called both are empty, giving
     * text such as ":1.5,:0.1234".
     */
    private String[] axialNames = new String[]{ "", "" };

    private TextView tvContent;

    public LineChartMarkerView(Context context) {
        super(context, R.layout.control_chart_tip);
        tvContent = (TextView) findViewById(R.id.labContent);
    }

    public void SetAxialNames(String x, String y) {
        axialNames[0] = x;
        axialNames[1] = y;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(axialNames[0] + ":" + new DecimalFormat("##0.0").format(e.getX()) + "," + axialNames[1] + ":" + format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height plus 10 pixels centres the
        // marker above the point; a 100x40 view gives the offset (-50, -50).
        return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }

}
