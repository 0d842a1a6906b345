/*
 * Shows a table of vibration statistics for one stored report, one axis (X, Y or Z) at a time.
 * onCreate binds the views and click handlers, reads the report ID from the launching intent and
 * calls LoadData. LoadData fetches the report on a worker thread and hands it back to the UI
 * thread, where initData runs the analysis and fills the table. The selected axis (ShowAxial), the
 * report ID and the loaded report are shared fields read by the handlers, the worker thread and
 * initData. The column and wave buttons open sibling chart screens for the same ID and close this
 * one.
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

import com.obvania.Utils.StringUtil;
import com.obvania.Utils.VibrationAnalysisUtil;
import com.dralaro.shake.Core.ReportHelper;
import com.dralaro.shake.Model.Report;

public class ChartTableActivity extends Activity {

    private ImageView btnBack;
    private LinearLayout btnColumn;
    private LinearLayout btnTable;
    private LinearLayout btnWave;

    private TextView txtX;
    private TextView txtY;
    private TextView txtZ;

    private TextView txtPeakpeak;
    private TextView txtPeakpeak2;
    private TextView txtPeak;
    private TextView txtPeak2;
    private TextView txtRootMeanSquare;
    private TextView txtRootMeanSquare2;
    private TextView txtMargin;
    private TextView txtMargin2;
    private TextView txtKurtosis;
    private TextView txtKurtosis2;
    private TextView txt1Multiplier;
    private TextView txt1Multiplier2;
    private TextView txt2Multiplier;
    private TextView txt2Multiplier2;
    private TextView txt3Multiplier;
    private TextView txt3Multiplier2;

    /**
     * ID of the report to show, taken from the "ID" intent extra; it is also forwarded unchanged
     * when switching to the column or wave screen.
     */
    private String ReportID = "";
    /**
     * Stays null until the worker thread in LoadData returns; it is written on that thread and
     * read on the UI thread by initData.
     */
    private Report _Report = null;
    /**
     * Kept in a field so LoadData can dismiss an earlier dialog and the worker thread can dismiss
     * the current one.
     */
    private ProgressDialog _ProgressDialog;

    /**
     * Axis whose values the table shows: 0 is X, 1 is Y, 2 is Z; other values highlight no axis
     * and leave the table unchanged.
     */
    public int ShowAxial = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chart_table);


        this.btnBack = (ImageView) findViewById(R.id.btnBack);
        this.btnColumn = (LinearLayout) findViewById(R.id.btnColumn);
        this.btnTable = (LinearLayout) findViewById(R.id.btnTable);
        this.btnWave = (LinearLayout) findViewById(R.id.btnWave);

        this.txtX = (TextView) findViewById(R.id.txtX);
        this.txtY = (TextView) findViewById(R.id.txtY);
        this.txtZ = (TextView) findViewById(R.id.txtZ);

        this.txtPeakpeak = (TextView) findViewById(R.id.txtPeakpeak);
        this.txtPeakpeak2 = (TextView) findViewById(R.id.txtPeakpeak2);
        this.txtPeak = (TextView) findViewById(R.id.txtPeak);
        this.txtPeak2 = (TextView) findViewById(R.id.txtPeak2);
        this.txtRootMeanSquare = (TextView) findViewById(R.id.txtRootMeanSquare);
        this.txtRootMeanSquare2 = (TextView) findViewById(R.id.txtRootMeanSquare2);
        this.txtMargin = (TextView) findViewById(R.id.txtMargin);
        this.txtMargin2 = (TextView) findViewById(R.id.txtMargin2);
        this.txtKurtosis = (TextView) findViewById(R.id.txtKurtosis);
        this.txtKurtosis2 = (TextView) findViewById(R.id.txtKurtosis2);
        this.txt1Multiplier = (TextView) findViewById(R.id.txt1Multiplier);
        this.txt1Multiplier2 = (TextView) findViewById(R.id.txt1Multiplier2);
        this.txt2Multiplier = (TextView) findViewById(R.id.txt2Multiplier);
        this.txt2Multiplier2 = (TextView) findViewById(R.id.txt2Multiplier2);
        this.txt3Multiplier = (TextView) findViewById(R.id.txt3Multiplier);
        this.txt3Multiplier2 = (TextView) findViewById(R.id.txt3Multiplier2);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Passes the same report ID on and finishes, so this screen is replaced rather than kept
        // on the back stack.
        btnColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ChartTableActivity.this, ChartColumnActivity.class);
                Bundle extras = new Bundle();
                extras.putString("ID", ReportID);
                myIntent.putExtras(extras);
                startActivity(myIntent);
                finish();
            }
        });

        btnWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ChartTableActivity.this, ChartWaveActivity.class);
                Bundle extras = new Bundle();
                extras.putString("ID", ReportID);
                myIntent.putExtras(extras);
                startActivity(myIntent);
                finish();
            }
        });

        // onClick already runs on the UI thread, so runOnUiThread runs initData at once; the table
        // is rebuilt right away for the newly chosen axis.
        txtX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAxial = 0;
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
                ShowAxial = 1;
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
                ShowAxial = 2;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        });

        //Check is passed parameter sucessfull?
        try {
            // If the extras bundle is missing, getExtras() returns null and the call throws. If
            // the key is missing, getString returns null and isEmpty throws. Both cases end in the
            // catch below, which shows the same error toast as an empty ID.
            ReportID = getIntent().getExtras().getString("ID");
            if (ReportID.isEmpty()) {
                Toast.makeText(this, "参数错误！", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, "参数错误！", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Starts the asynchronous load; the table stays empty until the worker thread posts
        // initData.
        LoadData();

    }

    /**
     * Shows a blocking progress dialog, then loads the report on a new thread. initData is posted
     * back to the UI thread because views may only be touched there.
     */
    public void LoadData() {
        try {
            // Dismissing an earlier dialog first keeps repeated calls from stacking dialogs on
            // screen.
            if (_ProgressDialog != null && _ProgressDialog.isShowing()) _ProgressDialog.dismiss();
            // Indeterminate and not cancelable (the fifth argument is false), so the user cannot
            // close it with Back while the load runs.
            _ProgressDialog = ProgressDialog.show(this, "", "正在加载数据...", true, false, null);


            //Open a new thread to process..
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Holds the worker thread for one second before the report is fetched.
                        Thread.sleep(1 * 1000);
                        // The fetch runs here, off the UI thread; ReportHelper.GetReport is given
                        // the ID read in onCreate.
                        _Report = (new ReportHelper()).GetReport(ReportID);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        });

                        // This dismiss does not wait for the posted initData to finish, so the
                        // dialog may close before the table is filled.
                        _ProgressDialog.dismiss();
                    } catch (Exception ex) {
                        // If sleeping or fetching throws, the dialog is closed and _Report keeps
                        // its earlier value. No message is shown, and initData is not posted for
                        // this load.
                        _ProgressDialog.dismiss();

                    }
                }
            }).start();

        } catch (Exception ex) {
            // Reached only if showing the dialog or starting the thread throws; the screen is
            // closed.
            finish();
        }
    }

    /**
     * Must run on the UI thread. It first highlights the selected axis label, then, if a report is
     * loaded, runs the analysis again and fills every value cell for that axis. It is called after
     * each load and after each axis tap.
     */
    private void initData() {
        // All three labels are reset first, so only the selected axis is blue after a switch.
        txtX.setTextColor(Color.BLACK);
        txtY.setTextColor(Color.BLACK);
        txtZ.setTextColor(Color.BLACK);
        if (ShowAxial == 0) {
            txtX.setTextColor(Color.BLUE);
        } else if (ShowAxial == 1) {
            txtY.setTextColor(Color.BLUE);
        } else if (ShowAxial == 2) {
            txtZ.setTextColor(Color.BLUE);
        }

        // While the report is still loading, or after a failed load, only the axis colours change
        // and the value cells keep their text.
        if (this._Report != null) {
            // A new analyzer is built on every call, so switching axes recomputes all statistics
            // from the report rather than reusing earlier results.
            VibrationAnalysisUtil va = new VibrationAnalysisUtil();
            va.Analysis(this._Report);

            // The unit suffix follows the report's config unit type: 1 gives "mm/s", 2 gives "um",
            // and any other value keeps "g". For example, unit type 2 with ShowAxial 1 shows the Y
            // peak value followed by "um".
            String unitcode = "g";
            if (this._Report.getConfig().getUnitType() == 1) {
                unitcode = "mm/s";
            } else if (this._Report.getConfig().getUnitType() == 2) {
                unitcode = "um";
            }

            if (ShowAxial == 0) {
                txtPeakpeak.setText(StringUtil.ToString(va.T_Peakpeak_X) + unitcode);
                // Each second cell of a row is cleared whenever the table is filled, so no text
                // from an earlier state remains in it.
                txtPeakpeak2.setText("");
                txtPeak.setText(StringUtil.ToString(va.T_Peak_X) + unitcode);
                txtPeak2.setText("");
                txtRootMeanSquare.setText(StringUtil.ToString(va.T_RootMeanSquare_X) + unitcode);
                txtRootMeanSquare2.setText("");
                // Margin and kurtosis get no unit suffix, unlike the amplitude rows; the
                // empty-string prefix only forces string concatenation.
                txtMargin.setText("" + StringUtil.ToString(va.T_Margin_X));
                txtMargin2.setText("");
                txtKurtosis.setText("" + StringUtil.ToString(va.T_Kurtosis_X));
                txtKurtosis2.setText("");
                txt1Multiplier.setText(StringUtil.ToString(va.T_1Multiplier_X) + unitcode);
                txt1Multiplier2.setText("");
                txt2Multiplier.setText(StringUtil.ToString(va.T_2Multiplier_X) + unitcode);
                txt2Multiplier2.setText("");
                txt3Multiplier.setText(StringUtil.ToString(va.T_3Multiplier_X) + unitcode);
                txt3Multiplier2.setText("");
            } else if (ShowAxial == 1) {
                txtPeakpeak.setText(StringUtil.ToString(va.T_Peakpeak_Y) + unitcode);
                txtPeakpeak2.setText("");
                txtPeak.setText(StringUtil.ToString(va.T_Peak_Y) + unitcode);
                txtPeak2.setText("");
                txtRootMeanSquare.setText(StringUtil.ToString(va.T_RootMeanSquare_Y) + unitcode);
                txtRootMeanSquare2.setText("");
                txtMargin.setText("" + StringUtil.ToString(va.T_Margin_Y));
                txtMargin2.setText("");
                txtKurtosis.setText("" + StringUtil.ToString(va.T_Kurtosis_Y));
                txtKurtosis2.setText("");
                txt1Multiplier.setText(StringUtil.ToString(va.T_1Multiplier_Y) + unitcode);
                txt1Multiplier2.setText("");
                txt2Multiplier.setText(StringUtil.ToString(va.T_2Multiplier_Y) + unitcode);
                txt2Multiplier2.setText("");
                txt3Multiplier.setText(StringUtil.ToString(va.T_3Multiplier_Y) + unitcode);
                txt3Multiplier2.setText("");
            } else if (ShowAxial == 2) {
                txtPeakpeak.setText(StringUtil.ToString(va.T_Peakpeak_Z) + unitcode);
                txtPeakpeak2.setText("");
                txtPeak.setText(StringUtil.ToString(va.T_Peak_Z) + unitcode);
                txtPeak2.setText("");
                txtRootMeanSquare.setText(StringUtil.ToString(va.T_RootMeanSquare_Z) + unitcode);
                txtRootMeanSquare2.setText("");
                txtMargin.setText("" + StringUtil.ToString(va.T_Margin_Z));
                txtMargin2.setText("");
                txtKurtosis.setText("" + StringUtil.ToString(va.T_Kurtosis_Z));
                txtKurtosis2.setText("");
                txt1Multiplier.setText(StringUtil.ToString(va.T_1Multiplier_Z) + unitcode);
                txt1Multiplier2.setText("");
                txt2Multiplier.setText(StringUtil.ToString(va.T_2Multiplier_Z) + unitcode);
                txt2Multiplier2.setText("");
                txt3Multiplier.setText(StringUtil.ToString(va.T_3Multiplier_Z) + unitcode);
                txt3Multiplier2.setText("");
            }
        }
    }

    /**
     * Inflates the options menu from menu_chart_table; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chart_table, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here and does nothing else; every other item goes to
            // the default handling below.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
