/*
 * Shows a bar chart of vibration statistics for one report, one axis (X, Y or Z) at a time.
 * onCreate reads the report ID from the "ID" extra and calls LoadData. LoadData fetches the report
 * on a worker thread and then runs initData on the UI thread. initData runs the analysis on the
 * cached report and redraws the chart for the axis held in ShowAxial. Tapping an axis label only
 * changes ShowAxial and redraws; it does not reload. The table and wave buttons pass the same ID
 * on to their activities and close this one.
 */
package com.dralaro.shake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.obvania.Utils.VibrationAnalysisUtil;
import com.dralaro.shake.Controls.Chart.BarChartManager;
import com.dralaro.shake.Core.ReportHelper;
import com.dralaro.shake.Model.Report;

import java.util.ArrayList;
import java.util.List;

public class ChartColumnActivity extends Activity {

    /**
     * Navigation controls; their listeners are set up in onCreate.
     */
    private ImageView btnBack;
    private LinearLayout btnColumn;
    private LinearLayout btnTable;
    private LinearLayout btnWave;

    /**
     * Loading dialog shown while LoadData fetches the report; it is dismissed from the worker
     * thread once the fetch ends.
     */
    private ProgressDialog _ProgressDialog;
    /**
     * Axis selector labels; initData colours the selected one blue and the others black.
     */
    private TextView txtX;
    private TextView txtY;
    private TextView txtZ;

    private BarChart mBarChart;

    /**
     * Report key taken from the "ID" extra and forwarded unchanged to the table and wave
     * activities.
     */
    private String ReportID = "";
    /**
     * Stays null until LoadData's worker thread sets it; initData draws nothing while it is null.
     */
    private Report _Report = null;

    /**
     * Selected axis: 0 is X, 1 is Y and 2 is Z. For any other value initData recolours the labels
     * and returns without drawing.
     */
    public int ShowAxial = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chart_column);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnColumn = (LinearLayout) findViewById(R.id.btnColumn);
        btnTable = (LinearLayout) findViewById(R.id.btnTable);
        btnWave = (LinearLayout) findViewById(R.id.btnWave);

        mBarChart = (BarChart) findViewById(R.id.chart);

        txtX = (TextView) findViewById(R.id.txtX);
        txtY = (TextView) findViewById(R.id.txtY);
        txtZ = (TextView) findViewById(R.id.txtZ);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same report ID to the table view and finishes, so the three chart
                // screens replace each other rather than stacking.
                Intent mIntent = new Intent(ChartColumnActivity.this, ChartTableActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("ID", ReportID);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                finish();
            }
        });

        btnWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ChartColumnActivity.this, ChartWaveActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("ID", ReportID);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                finish();
            }
        });

        txtX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick already runs on the UI thread, so runOnUiThread runs initData at once;
                // the report is not fetched again.
                ShowAxial =0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });

            }
        });

        txtY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAxial =1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        });

        txtZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAxial =2;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        });

        try {
            // A missing extras bundle or a missing "ID" string both raise NullPointerException,
            // which is caught below. The same message is shown either way. finish() does not
            // return from onCreate, so LoadData at the end still runs.
            ReportID = getIntent().getExtras().getString("ID");
            if (ReportID.isEmpty()) {
                Toast.makeText(this, "参数错误！", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "参数错误！", Toast.LENGTH_SHORT).show();
            this.finish();
        }

        LoadData();
    }

    /**
     * Shows a blocking progress dialog, loads the report off the UI thread and then redraws on the
     * UI thread.
     */
    public void LoadData() {
        try {
            // Closes a dialog left over from an earlier call so that repeated calls do not stack
            // dialogs.
            if(_ProgressDialog!=null && _ProgressDialog.isShowing()){
                _ProgressDialog.dismiss();
            }
            // Indeterminate and not cancelable, so Back cannot close it while loading.
            _ProgressDialog = ProgressDialog.show(this, "", "正在加载数据...", true,false,null);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Waits one second before the fetch starts.
                        Thread.sleep(1000);
                        // Runs on the worker thread; the result is cached in _Report for every
                        // later axis switch.
                        _Report = new ReportHelper().GetReport(ReportID);

                        // initData changes views, so it has to be posted to the UI thread instead
                        // of being called here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        });

                        // The dialog is dismissed on success and on failure. After a failure
                        // _Report keeps its previous value, and nothing new is drawn.
                        _ProgressDialog.dismiss();
                    } catch (Exception ex) {
                        _ProgressDialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception ex) {
            // Reached only if setting up the dialog or starting the thread throws; the activity
            // then closes.
            finish();
        }
    }

    /**
     * Recolours the axis labels, then rebuilds the whole chart from _Report for the axis in
     * ShowAxial.
     */
    private void initData() {
        // Resets all three labels first so that only the current selection is left highlighted.
        txtX.setTextColor(Color.BLACK);
        txtY.setTextColor(Color.BLACK);
        txtZ.setTextColor(Color.BLACK);

        if (ShowAxial==0) {
            txtX.setTextColor(Color.BLUE);
        }else if(ShowAxial==1){
            txtY.setTextColor(Color.BLUE);
        }else if(ShowAxial==2){
            txtZ.setTextColor(Color.BLUE);
        }

        if(_Report!=null) {
            // A new analyser is built on each call. Analysis fills the T_* fields for all three
            // axes from the report, and only the selected axis is read below.
            VibrationAnalysisUtil vibrationAnalysisUtil = new VibrationAnalysisUtil();
            vibrationAnalysisUtil.Analysis(_Report);

            //柱状图
            BarChartManager barChartManager = new BarChartManager(mBarChart);

            barChartManager.clear();
            //x轴坐标数据
            ArrayList<Float> xValues = new ArrayList<>();
            // Nine x positions, 0 through 8 inclusive, are passed to the manager alongside eight
            // series.
            for (int i = 0; i <= 8; i++) {
                xValues.add((float) i);
            }

            //y轴坐标数据
            List<List<Float>> yValues = new ArrayList<>();

            // Each branch adds eight single-value series in a fixed order. Index i of yValues
            // pairs with names[i] and colours[i], so the order must match the two lists below.
            if (ShowAxial==0) {
                List<Float> yValue = new ArrayList<>();
                yValue.add((float) vibrationAnalysisUtil.T_Peakpeak_X);
                yValues.add(yValue);

                List<Float> yValue1 = new ArrayList<>();
                yValue1.add((float) vibrationAnalysisUtil.T_Peak_X);
                yValues.add(yValue1);

                List<Float> yValue2 = new ArrayList<>();
                yValue2.add((float) vibrationAnalysisUtil.T_RootMeanSquare_X);
                yValues.add(yValue2);

                List<Float> yValue3 = new ArrayList<>();
                yValue3.add((float) vibrationAnalysisUtil.T_Margin_X);
                yValues.add(yValue3);

                List<Float> yValue4 = new ArrayList<>();
                yValue4.add((float) vibrationAnalysisUtil.T_Kurtosis_X);
                yValues.add(yValue4);

                List<Float> yValue5 = new ArrayList<>();
                yValue5.add((float) vibrationAnalysisUtil.T_1Multiplier_X);
                yValues.add(yValue5);

                List<Float> yValue6 = new ArrayList<>();
                yValue6.add((float) vibrationAnalysisUtil.T_2Multiplier_X);
                yValues.add(yValue6);

                List<Float> yValue7 = new ArrayList<>();
                yValue7.add((float) vibrationAnalysisUtil.T_3Multiplier_X);
                yValues.add(yValue7);
            }else if(ShowAxial==1){
                List<Float> yValue = new ArrayList<>();
                yValue.add((float) vibrationAnalysisUtil.T_Peakpeak_Y);
                yValues.add(yValue);

                List<Float> yValue1 = new ArrayList<>();
                yValue1.add((float) vibrationAnalysisUtil.T_Peak_Y);
                yValues.add(yValue1);

                List<Float> yValue2 = new ArrayList<>();
                yValue2.add((float) vibrationAnalysisUtil.T_RootMeanSquare_Y);
                yValues.add(yValue2);

                List<Float> yValue3 = new ArrayList<>();
                yValue3.add((float) vibrationAnalysisUtil.T_Margin_Y);
                yValues.add(yValue3);

                List<Float> yValue4 = new ArrayList<>();
                yValue4.add((float) vibrationAnalysisUtil.T_Kurtosis_Y);
                yValues.add(yValue4);

                List<Float> yValue5 = new ArrayList<>();
                yValue5.add((float) vibrationAnalysisUtil.T_1Multiplier_Y);
                yValues.add(yValue5);

                List<Float> yValue6 = new ArrayList<>();
                yValue6.add((float) vibrationAnalysisUtil.T_2Multiplier_Y);
                yValues.add(yValue6);

                List<Float> yValue7 = new ArrayList<>();
                yValue7.add((float) vibrationAnalysisUtil.T_3Multiplier_Y);
                yValues.add(yValue7);
            }else if(ShowAxial==2){
                List<Float> yValue = new ArrayList<>();
                yValue.add((float) vibrationAnalysisUtil.T_Peakpeak_Z);
                yValues.add(yValue);

                List<Float> yValue1 = new ArrayList<>();
                yValue1.add((float) vibrationAnalysisUtil.T_Peak_Z);
                yValues.add(yValue1);

                List<Float> yValue2 = new ArrayList<>();
                yValue2.add((float) vibrationAnalysisUtil.T_RootMeanSquare_Z);
                yValues.add(yValue2);

                List<Float> yValue3 = new ArrayList<>();
                yValue3.add((float) vibrationAnalysisUtil.T_Margin_Z);
                yValues.add(yValue3);

                List<Float> yValue4 = new ArrayList<>();
                yValue4.add((float) vibrationAnalysisUtil.T_Kurtosis_Z);
                yValues.add(yValue4);

                List<Float> yValue5 = new ArrayList<>();
                yValue5.add((float) vibrationAnalysisUtil.T_1Multiplier_Z);
                yValues.add(yValue5);

                List<Float> yValue6 = new ArrayList<>();
                yValue6.add((float) vibrationAnalysisUtil.T_2Multiplier_Z);
                yValues.add(yValue6);

                List<Float> yValue7 = new ArrayList<>();
                yValue7.add((float) vibrationAnalysisUtil.T_3Multiplier_Z);
                yValues.add(yValue7);
            }else{
                // An unknown axis value leaves the chart cleared but empty.
                return;
            }

            //每个柱状图的颜色（必须和Y轴数据的个数对应）
            List<Integer> colours = new ArrayList<>();
            // Eight colours, one for each series by index.
            colours.add(Color.parseColor("#7cb5ec"));
            colours.add(Color.parseColor("#434348"));
            colours.add(Color.parseColor("#90ed7d"));
            colours.add(Color.parseColor("#f7a35c"));
            colours.add(Color.parseColor("#8085e9"));
            colours.add(Color.parseColor("#f15c80"));
            colours.add(Color.parseColor("#e4d354"));
            colours.add(Color.parseColor("#91e8e1"));

            //分组的标题（必须Y轴方向数据个数对应）
            List<String> names = new ArrayList<>();
            // Eight series labels, in the same order as the statistics added above.
            names.add("峰峰值");
            names.add("峰值");
            names.add("均方根");
            names.add("裕度");
            names.add("峭度");
            names.add("1倍频");
            names.add("2倍频");
            names.add("3倍频");

            barChartManager.showBarChart(xValues, yValues, names, colours);

            //设置x轴的刻度数
            barChartManager.setXAxis(1, 0, 5);
        }
    }

    /**
     * Inflates the menu_chart_column resource into the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chart_column, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is marked as handled and does nothing else.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
