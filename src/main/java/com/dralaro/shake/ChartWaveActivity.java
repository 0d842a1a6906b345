/*
 * Shows one stored vibration report as two line charts, a time-domain waveform and a frequency
 * spectrum, for one axis at a time. onCreate reads the report ID from the launching intent.
 * LoadData then fetches the report on a worker thread and hands it to LoadChart on the UI thread.
 * LoadChart highlights the selected axis label and redraws both charts; each chart method runs its
 * own VibrationAnalysisUtil pass over the shared _Report and plots only the axis chosen by
 * ShowAxial. The X, Y and Z labels change ShowAxial and redraw, while the column and table buttons
 * hand the same ID to sibling screens.
 */
package com.dralaro.shake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.obvania.Utils.VibrationAnalysisUtil;
import com.dralaro.shake.Controls.Chart.LineChartManager;
import com.dralaro.shake.Controls.Chart.LineChartMarkerView;
import com.dralaro.shake.Core.ReportHelper;
import com.dralaro.shake.Model.Report;

import java.util.ArrayList;
import java.util.List;

public class ChartWaveActivity extends Activity {
    /**
     * Filled from the "ID" extra in onCreate and forwarded under the same key when switching to
     * the column or table screen.
     */
    public String ReportID = ""; //报告ID
    /**
     * Null until the worker thread in LoadData assigns it; while it is null, both chart methods
     * skip drawing and leave their charts cleared.
     */
    private Report _Report = null; //报告实体
    /**
     * Read by LoadChart and both chart methods. Values other than 1 or 2 highlight the X label,
     * but the chart methods draw data only for exactly 0, 1 or 2.
     */
    public int ShowAxial = 0; //0 X轴 1 Y轴 2 Z轴
    /**
     * Kept in a field so that a dialog still showing from an earlier LoadData call can be
     * dismissed before a new one opens.
     */
    private ProgressDialog _ProgressDialog;
    private ImageView btnBack; //返回按钮
    private LinearLayout btnColumn; //柱状图按钮
    private LinearLayout btnTable; //表格按钮
    private LinearLayout btnWave; //波形图按钮
    private TextView txtX;
    private TextView txtY;
    private TextView txtZ;
    private TextView txtRMS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chart_wave);

        btnBack = findViewById(R.id.btnBack);
        btnColumn = findViewById(R.id.btnColumn);
        btnTable = findViewById(R.id.btnTable);
        btnWave = findViewById(R.id.btnWave);
        txtX= findViewById(R.id.txtX);
        txtY= findViewById(R.id.txtY);
        txtZ= findViewById(R.id.txtZ);
        txtRMS= findViewById(R.id.txtRMS);

        //触发返回键
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //柱状图
        btnColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current report ID to the column chart screen, then finishes so this
                // screen is replaced rather than kept beneath it.
                Intent intent=new Intent(ChartWaveActivity.this,ChartColumnActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("ID",ReportID);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        //表格
        btnTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hand-over as the column button, using the same "ID" key that onCreate
                // reads.
                Intent intent=new Intent(ChartWaveActivity.this,ChartTableActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("ID",ReportID);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        //X轴
        txtX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are delivered on the UI thread, so runOnUiThread here runs LoadChart
                // immediately rather than queuing it.
                ShowAxial=0;
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        LoadChart();
                    }
                });
            }
        });

        //Y轴
        txtY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAxial=1;
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        LoadChart();
                    }
                });
            }
        });

        //Z轴
        txtZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAxial=2;
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        LoadChart();
                    }
                });
            }
        });

        try
        {
            // If the intent carries no extras, getExtras returns null and this call throws; the
            // catch below then shows the same error toast and finishes.
            ReportID = this.getIntent().getExtras().getString("ID");
            if (ReportID.isEmpty()) {
                Toast.makeText(this, "参数错误！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        catch(Exception ex)
        {
            Toast.makeText(this, "参数错误！", Toast.LENGTH_SHORT).show();
            finish();
        }

        LoadData();
    }

    /**
     * 加载数据
     */

    public void LoadData()
    {
        try
        {
            // Closes a dialog left from a previous call so that only one loading dialog is visible
            // at a time.
            if (_ProgressDialog!=null  && _ProgressDialog.isShowing()) {
                _ProgressDialog.dismiss();
            }
            // The dialog is indeterminate and not cancelable, so the user cannot dismiss it while
            // the report loads.
            this._ProgressDialog = ProgressDialog.show(this, "", "正在加载数据...", true, false, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // Waits one second before reading the report.
                        Thread.sleep(1000);
                        // GetReport runs off the UI thread, but chart drawing touches views, so
                        // LoadChart is posted back with runOnUiThread.
                        _Report = new ReportHelper().GetReport(ReportID);
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                LoadChart();
                            }
                        });
                        _ProgressDialog.dismiss();
                    }
                    catch (Exception ex)
                    {
                        // On failure _Report keeps its previous value and LoadChart is not called.
                        _ProgressDialog.dismiss();
                    }
                }
            }).start();
        }
        catch (Exception e)
        {
            finish();
        }
    }

    /**
     * 图形绘制
     */
    public void LoadChart() {
        // Resets all three labels first so that exactly one of them ends up blue after the branch
        // below.
        txtX.setTextColor(Color.BLACK);
        txtY.setTextColor(Color.BLACK);
        txtZ.setTextColor(Color.BLACK);
        if(ShowAxial==1)
        {
            txtY.setTextColor(Color.BLUE);
        }
        else if(ShowAxial==2)
        {
            txtZ.setTextColor(Color.BLUE);
        }
        else
        {
            txtX.setTextColor(Color.BLUE);
        }

        // Both charts are rebuilt from _Report on every call, so switching axis replaces the
        // previous axis's data in both.
        LoadTimeChart();
        LoadFrequencyChart();
    }

    /**
     * 加载时域图
     */
    public void LoadTimeChart() {
        try {
            // Resetting the label first means an early return below leaves it without a value left
            // over from another axis.
            txtRMS.setText("均方根：");

            LineChart lineChart1 = (LineChart) findViewById(R.id.chart1);
            LineChartMarkerView custommarkerView1 = new LineChartMarkerView(this);
            custommarkerView1.SetAxialNames("时间","峰值");
            lineChart1.setMarker(custommarkerView1);
            LineChartManager lineChartManager1 = new LineChartManager(lineChart1);
            // Clearing happens before the null check, so a missing report or missing axis data
            // shows an empty chart instead of the previous one.
            lineChartManager1.clear();

            if (_Report != null)
            {

                // A fresh analysis pass fills the X, Y, Z arrays and the RMS values read below;
                // LoadFrequencyChart repeats the pass on its own.
                VibrationAnalysisUtil analysis = new VibrationAnalysisUtil();
                analysis.Analysis(_Report);

                //横坐标及各轴数据
                ArrayList<Float> xValues = new ArrayList<Float>();
                List<List<Float>> yValues = new ArrayList<>();
                List<Float> yValue_x = new ArrayList<>(); //x轴
                List<Float> yValue_y =new ArrayList<>(); //y轴
                List<Float> yValue_z=new ArrayList<>(); //z轴

                // Casting both operands to double avoids integer division: a length of 1000
                // samples at a rate of 3000 gives 0.333 s instead of 0.
                double secondTimes = ((double)_Report.getConfig().getLength() / (double)_Report.getConfig().getRate());

                //时间 X轴 峰值
                float maxValue = 0;
                float minValue = 0;

                if (ShowAxial == 0) {
                    if(analysis.X==null)
                        return;
                    for (int m = 0; m < analysis.X.length; m++)
                    {
                        // Spreads the samples evenly over the capture duration. For example, with
                        // secondTimes 2.0 and 2048 samples, sample m sits at m × 0.000977 s, and
                        // the last sample falls just short of 2.0 s.
                        xValues.add((float)(m*(secondTimes/(double)analysis.X.length)));
                        if (analysis.X != null && analysis.X.length > m) {
                            yValue_x.add((float)analysis.X[m]);

                            if(analysis.X[m] > maxValue)
                            {
                                maxValue=(float)analysis.X[m];
                            }

                            if(analysis.X[m] < minValue)
                            {
                                minValue=(float)analysis.X[m];
                            }

                        } else {
                            yValue_x.add(0f);
                        }
                    }

                    yValues.add(yValue_x);
                }

                //时间 Y轴 峰值
                if (ShowAxial == 1) {
                    if(analysis.Y==null)
                        return;
                    for (int m = 0; m < analysis.Y.length; m++)
                    {
                        xValues.add((float)(m*(secondTimes/(double)analysis.Y.length)));
                        if (analysis.Y != null && analysis.Y.length > m) {
                            yValue_y.add((float)analysis.Y[m]);

                            if(analysis.Y[m] > maxValue)
                            {
                                maxValue=(float)analysis.Y[m];
                            }

                            if(analysis.Y[m] < minValue)
                            {
                                minValue=(float)analysis.Y[m];
                            }

                        } else {
                            yValue_y.add(0f);
                        }
                    }
                    yValues.add(yValue_y);
                }

                //时间 Z轴 峰值
                if (ShowAxial == 2) {
                    if(analysis.Z==null)
                        return;
                    for (int m = 0; m < analysis.Z.length; m++) {
                        xValues.add((float)(m*(secondTimes/(double)analysis.Z.length)));
                        if (analysis.Z != null && analysis.Z.length > m) {
                            yValue_z.add((float)analysis.Z[m]);

                            if(analysis.Z[m] > maxValue)
                            {
                                maxValue=(float)analysis.Z[m];
                            }

                            if(analysis.Z[m] < minValue)
                            {
                                minValue=(float)analysis.Z[m];
                            }

                        } else {
                            yValue_z.add(0f);
                        }
                    }
                    yValues.add(yValue_z);
                }

                //单位
                String unitcode = "g";
                // Unit type 1 labels values in mm/s and 2 in um; any other value falls back to g.
                if(_Report.getConfig().getUnitType()==1)
                {
                    unitcode="mm/s";
                }
                else if(_Report.getConfig().getUnitType()==2)
                {
                    unitcode = "um";
                }


                //标题，设置均方根值
                if (ShowAxial == 0) {
                    // The RMS figure comes from the same analysis pass as the plotted samples and
                    // is shown with the unit chosen above.
                    txtRMS.setText("均方根："+analysis.T_RootMeanSquare_X + unitcode);
                }
                if (ShowAxial == 1) {
                    txtRMS.setText("均方根："+analysis.T_RootMeanSquare_Y + unitcode);
                }
                if (ShowAxial == 2) {
                    txtRMS.setText("均方根："+analysis.T_RootMeanSquare_Z + unitcode);
                }


                //线条颜色
                List<Integer> colours1 = new ArrayList<>();
                // Each axis uses the same color in both charts, so X, Y and Z keep one color
                // across the time and spectrum views.
                if (ShowAxial == 0) {
                    colours1.add(Color.parseColor("#7cb5ec"));
                }
                if (ShowAxial == 1) {
                    colours1.add(Color.parseColor("#434348"));
                }
                if (ShowAxial == 2) {
                    colours1.add(Color.parseColor("#90ed7d"));
                }

                //线条名称
                List<String> names1 = new ArrayList<>();
                if (ShowAxial == 0) {
                    names1.add("X轴");
                }
                if (ShowAxial == 1) {
                    names1.add("Y轴");
                }
                if (ShowAxial == 2) {
                    names1.add("Z轴");
                }

                //设置最大最小值
                if(maxValue > 0) {
                    maxValue = maxValue * 1.2f;
                }

                if(maxValue < 0) {
                    maxValue = maxValue / 1.2f;
                }

                if(minValue > 0) {
                    minValue = minValue / 1.2f;
                }

                if(minValue < 0) {
                    minValue = minValue * 1.2f;
                }

                lineChartManager1.showLineChart(xValues, yValues, names1, colours1);
                lineChartManager1.setDescription("时域图");


                // Axis limits are applied after the data is shown. The Y axis takes the padded
                // bounds and the X axis runs from 0 to the capture duration in seconds.
                lineChartManager1.setYAxis(maxValue, minValue, 5);
                lineChartManager1.setXAxis((float)secondTimes, 0, 10);
            }
        }
        catch (Exception ex) {
            // A failure in analysis or drawing is only logged; the screen stays open with whatever
            // the chart holds at that point.
            Log.e("ChartWaveActivity", "LoadTimeChart =>" + ex.toString());
        }
    }

    /**
     * 加载频谱图
     */
    public void LoadFrequencyChart() {
        try
        {
            LineChart lineChart2 = (LineChart) findViewById(R.id.chart2);
            LineChartMarkerView custommarkerView2 = new LineChartMarkerView(this);
            custommarkerView2.SetAxialNames("频率","幅度");
            lineChart2.setMarker(custommarkerView2);
            LineChartManager lineChartManager2 = new LineChartManager(lineChart2);
            // As in the time chart, clearing first leaves an empty chart when there is no report
            // or no spectrum for the selected axis.
            lineChartManager2.clear();

            if (_Report != null)
            {

                VibrationAnalysisUtil analysis = new VibrationAnalysisUtil();
                // This is a separate analysis pass from LoadTimeChart's; it fills FX, FY and FZ,
                // which are read below.
                analysis.Analysis(_Report);


                // Each clause is true unless its axis is selected and its spectrum array is null.
                // So the chart is drawn only when the selected axis has spectrum data; with
                // ShowAxial 1 and FY null, the chart stays cleared.
                if((ShowAxial != 0 || analysis.FX!=null) && (ShowAxial != 1 || analysis.FY!=null) && (ShowAxial != 2 || analysis.FZ!=null)) {
                    //横坐标及各轴数据
                    ArrayList<Float> xValues = new ArrayList<Float>();
                    List<List<Float>> yValues = new ArrayList<>();
                    List<Float> yValue_x = new ArrayList<>(); //x轴
                    List<Float> yValue_y =new ArrayList<>(); //y轴
                    List<Float> yValue_z=new ArrayList<>(); //z轴


                    //频率 幅度
                    float maxValue = 0;
                    float minValue = 0;

                    if (ShowAxial == 0) {
                        // Column 0 of each row becomes the x value and column 1 the y value. Only
                        // the first half of the rows is plotted, so 1024 rows give 512 points.
                        for (int m = 0; m < analysis.FX.length / 2; m++) {
                            xValues.add((float) analysis.FX[m][0]);

                            yValue_x.add((float) analysis.FX[m][1]);

                            if (analysis.FX[m][1] > maxValue) {
                                maxValue = (float) analysis.FX[m][1];
                            }

                            if (analysis.FX[m][1] < minValue) {
                                minValue = (float) analysis.FX[m][1];
                            }
                        }
                        yValues.add(yValue_x);
                    }

                    if (ShowAxial == 1) {
                        for (int m = 0; m < analysis.FY.length / 2; m++) {
                            xValues.add((float) analysis.FY[m][0]);

                            yValue_y.add((float) analysis.FY[m][1]);

                            if (analysis.FY[m][1] > maxValue) {
                                maxValue = (float) analysis.FY[m][1];
                            }

                            if (analysis.FY[m][1] < minValue) {
                                minValue = (float) analysis.FY[m][1];
                            }
                        }

                        yValues.add(yValue_y);
                    }

                    if (ShowAxial == 2) {
                        for (int m = 0; m < analysis.FZ.length / 2; m++) {
                            xValues.add((float) analysis.FZ[m][0]);

                            yValue_z.add((float) analysis.FZ[m][1]);

                            if (analysis.FZ[m][1] > maxValue) {
                                maxValue = (float) analysis.FZ[m][1];
                            }

                            if (analysis.FZ[m][1] < minValue) {
                                minValue = (float) analysis.FZ[m][1];
                            }

                        }

                        yValues.add(yValue_z);
                    }


                    //线条颜色
                    List<Integer> colours2 = new ArrayList<>();
                    if (ShowAxial == 0) {
                        colours2.add(Color.parseColor("#7cb5ec"));
                    }
                    if (ShowAxial == 1) {
                        colours2.add(Color.parseColor("#434348"));
                    }
                    if (ShowAxial == 2) {
                        colours2.add(Color.parseColor("#90ed7d"));
                    }

                    //线条名称
                    List<String> names2 = new ArrayList<>();
                    if (ShowAxial == 0) {
                        names2.add("X轴");
                    }
                    if (ShowAxial == 1) {
                        names2.add("Y轴");
                    }
                    if (ShowAxial == 2) {
                        names2.add("Z轴");
                    }

                    //设置最大最小值
                    if(maxValue > 0) {
                        maxValue = maxValue * 1.2f;
                    }

                    if(maxValue < 0) {
                        maxValue = maxValue / 1.2f;
                    }

                    if(minValue > 0) {
                        minValue = minValue / 1.2f;
                    }

                    if(minValue < 0) {
                        minValue = minValue * 1.2f;
                    }


                    lineChartManager2.showLineChart(xValues, yValues, names2, colours2);

                    lineChartManager2.setXAxis("#00ffffff");//隐藏顶部x轴
                    lineChartManager2.setDescription("频谱图");

                    lineChartManager2.setYAxis(maxValue, minValue, 5);
                    // The X axis ends at the last plotted frequency. If no rows were plotted,
                    // get(-1) throws and the catch below logs it.
                    lineChartManager2.setXAxis(xValues.get(xValues.size()-1),0, 10);
                }
            }
        } catch (Exception ex) {
            Log.e("ChartWaveActivity", "LoadFrequencyChart =>" + ex.toString());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chart_wave, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returns true to mark the settings item as handled; it performs no other action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
