/*
 * Lists the reports stored on the device and lets the user delete all of them at once.
 * LoadLocalData reads the list on a worker thread into _Reports and posts it to the list adapter
 * on the UI thread. Delete walks the same _Reports, removes each report through ReportHelper, and
 * then reloads. The adapter reports its own deletions through _ListViewCallBack, which also
 * triggers a reload.
 */
package com.dralaro.shake;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralaro.shake.Core.ReportHelper;
import com.dralaro.shake.Model.Report;

import java.util.List;

public class HistoryActivity extends ListActivity {
    private ProgressDialog _ProgressDialog;
    private ImageView btnBack;
    private LinearLayout layoutDelete;

    private ListView_HistoryListAdapter _ListView_ReportListAdapter;
    /**
     * Shared by the delete button, the worker thread in Delete and the loader. It stays null until
     * the first load succeeds, and while it is null the delete button does nothing.
     */
    private List<Report> _Reports; //本地报告

    /**
     *  报告列表回调
     */
    public interface ListViewCallBack
    {
        void OnDeleted();
    }
    /**
     * Handed to the adapter so that a deletion made from a list row refreshes the list. The reload
     * is posted with runOnUiThread, so it reaches the UI thread whichever thread calls OnDeleted.
     */
    public ListViewCallBack _ListViewCallBack =new ListViewCallBack() {

        @Override
        public void OnDeleted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadLocalData();
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_history);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        layoutDelete =  findViewById(R.id.layoutDelete);
        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation appears only when at least one report is loaded, and its
                // message shows the count, for example 3 for three reports.
                if (_Reports != null && _Reports.size() > 0) {
                    new AlertDialog.Builder(HistoryActivity.this).setTitle("您确认要删除全部记录吗？")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("总共："+_Reports.size()+"条记录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    Delete();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });


        // The adapter is created once and kept; later loads pass their lists to this same adapter
        // instead of replacing it.
        if (_ListView_ReportListAdapter == null) {
            _ListView_ReportListAdapter = new ListView_HistoryListAdapter(this, _ListViewCallBack);
            setListAdapter(_ListView_ReportListAdapter);
        }

        //加载数据
        LoadLocalData();
    }

    /**
     * 加载本地数据
     */
    public void LoadLocalData()
    {
        try
        {
            // Closes a dialog left from an earlier load or delete so that only one is visible at a
            // time.
            if(_ProgressDialog!=null  && _ProgressDialog.isShowing()) {
                _ProgressDialog.dismiss();
            }
            this._ProgressDialog = ProgressDialog.show(this, "", "正在加载数据...", true, false, null);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        Thread.sleep(1000);
                        // When GetReportList returns null, the adapter is not touched and only the
                        // dialog is closed.
                        _Reports = new ReportHelper().GetReportList();
                        if(_Reports != null)
                        {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    // Adapter contents must change on the UI thread, so the list
                                    // is posted there from the worker thread.
                                    Add(_Reports);
                                }
                            });

                        }

                        _ProgressDialog.dismiss();
                    }
                    catch (Exception ex)
                    {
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
     * 将报告添加到列表
     * @param lists 报告集合
     */
    private void Add(List<Report> lists)
    {
        try
        {
            if (_ListView_ReportListAdapter != null) {
                _ListView_ReportListAdapter.Add(lists);
                // notifyDataSetChanged makes the ListView redraw from the adapter's updated
                // contents.
                _ListView_ReportListAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception ex)
        {
            Log.e("HistoryActivity", "Add:"+ex.toString());
        }
    }


    /**
     *  删除记录
     */
    public void Delete()
    {
        try
        {

            if(_ProgressDialog!=null  && _ProgressDialog.isShowing()) {
                _ProgressDialog.dismiss();
            }
            this._ProgressDialog = ProgressDialog.show(this, "", "正在删除，请稍等...", true, false, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // Waits one second, then deletes reports one at a time by ID with a 100 ms
                        // pause between them, so 10 reports take about 2 s plus the time of the
                        // delete calls.
                        Thread.sleep(1000);

                        for (int i=0;i<_Reports.size();i++)
                        {
                            new ReportHelper().DeleteReport(_Reports.get(i).getReportID());
                            Thread.sleep(100);
                        }


                        _ProgressDialog.dismiss();
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                // Reloading refreshes both _Reports and the list, so the delete
                                // button afterwards sees the new count.
                                LoadLocalData();
                            }
                        });
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }).start();

        }catch (Exception ex) { Log.e("HistoryActivity", "Delete:"+ex.toString()); }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history, menu);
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
            // The settings item is marked handled with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
