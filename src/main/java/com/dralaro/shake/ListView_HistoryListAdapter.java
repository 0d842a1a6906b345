/*
 * Feeds a ListView with saved reports, one row per report. Add replaces the held list, and getView
 * binds each row's number, name and formatted creation time. Tapping a row opens
 * ChartColumnActivity with the report's ID in the extra "ID". A long press asks for confirmation;
 * on the positive button, the report is deleted through ReportHelper and the callback's OnDeleted
 * runs. Row views are recycled, with a ViewHolder kept in each view's tag.
 */
package com.dralaro.shake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvania.Utils.DateUtil;
import com.dralaro.shake.Core.ReportHelper;
import com.dralaro.shake.Model.Report;

import java.util.ArrayList;
import java.util.List;

public class ListView_HistoryListAdapter extends BaseAdapter {

    private Activity _Activity;
    private LayoutInflater _Inflater;
    /**
     * Owned by the adapter: only Add fills it, and getCount, getItem and getView read it by
     * position.
     */
    private List<Report> ReportList;
    /**
     * May be null; a long press then shows no dialog but is still consumed.
     */
    private HistoryActivity.ListViewCallBack _ListViewCallBack;

    public ListView_HistoryListAdapter(Activity activity,  HistoryActivity.ListViewCallBack listViewCallBack) {
        _Activity = activity;
        ReportList = new ArrayList<Report>();
        _ListViewCallBack = listViewCallBack;
        _Inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return ReportList.size();
    }

    @Override
    public Object getItem(int position) {
        return ReportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same report can get another id after Add reloads the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // If any step below throws, the exception is dropped and null is returned for this row.
        View result = null;
        try {
            final Report report = ReportList.get(position);
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise its holder is
            // read back from the tag, so the lookups run once per row view.
            if (view == null) {
                holder = new ViewHolder();
                view = _Inflater.inflate(R.layout.control_report_list, null);
                holder.labID= (TextView) view.findViewById(R.id.labID);
                holder.labName= (TextView) view.findViewById(R.id.labName);
                holder.labCreateTime = (TextView) view.findViewById(R.id.labCreateTime);
                view.setTag(holder);
            } else{
                holder = (ViewHolder) view.getTag();
            }

            // Row numbers are 1-based: position 0 shows "1".
            holder.labID.setText((position + 1) + "");
            holder.labName.setText(report.getName());
            holder.labCreateTime.setText(DateUtil.ToString(report.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

            // Listeners are set again on every bind because a recycled view may have shown another
            // report; each listener captures this row's final report.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(_Activity, ChartColumnActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putString("ID", report.getReportID());
                    intent.putExtras(mbundle);
                    _Activity.startActivity(intent);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(_ListViewCallBack!=null) {
                        new AlertDialog.Builder(_Activity)
                                .setTitle("确认要删除吗？")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage(report.getName())
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The delete runs before OnDeleted, so a callback that
                                        // reloads the list no longer sees this report.
                                        new ReportHelper().DeleteReport(report.getReportID());
                                        if (_ListViewCallBack != null) {
                                            _ListViewCallBack.OnDeleted();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                    // Returning true marks the long press as handled, so no click is delivered
                    // after it.
                    return true;
                }
            });
            result = view;
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Replaces rather than appends: the list is cleared, then each report is copied in order, so
     * two calls with the same list leave one copy. It does not call notifyDataSetChanged.
     */
    public void Add(List<Report> reports) {
        try {
            ReportList.clear();
            for (int i = 0; i < reports.size(); i++) {
                Report report = reports.get(i);
                ReportList.add(report);
            }
        } catch (Exception ex) {
        }
    }

    public final class ViewHolder {
        public TextView labID;
        public TextView labName;
        public TextView labCreateTime;
    }
}
