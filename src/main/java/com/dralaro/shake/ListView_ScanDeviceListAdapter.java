/*
 * Feeds a ListView of scanned devices. AddOrUpdate drops unnamed devices and those that do not
 * match Key, then merges scan results by MAC address, giving new entries sequential display IDs.
 * getView shows ID, name, MAC and a model/firmware label. Tapping a row asks for confirmation
 * before passing the device to the callback's OnBind. Clear empties the list. Neither AddOrUpdate
 * nor Clear calls notifyDataSetChanged. Key is checked only when a device is added, so changing it
 * leaves already listed devices in place.
 */
package com.dralaro.shake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaro.shake.Model.Device;

import java.util.ArrayList;
import java.util.List;

public class ListView_ScanDeviceListAdapter extends BaseAdapter {

    private Activity _Activity;
    private LayoutInflater _Inflater;
    private List<Device> DeviceList;
    private ScanDeviceActivity.ListViewCallBack _ListViewCallBack;
    /**
     * Search filter set by the caller: a case-sensitive substring match against the name or the
     * MAC address.
     */
    public String Key = "";

    public ListView_ScanDeviceListAdapter(Activity activity,  ScanDeviceActivity.ListViewCallBack listViewCallBack) {
        _Activity = activity;
        _Inflater = activity.getLayoutInflater();
        DeviceList = new ArrayList<Device>();
        _ListViewCallBack = listViewCallBack;
    }

    public void AddOrUpdate(Device device) {
        try {
            if(device!=null) {
                // Skip unnamed devices and devices not matching the search key
                if(device.getName()==null || device.getName().equals(""))
                    return;
                // Filtering applies only when Key is non-null and non-empty; for example, Key "A1"
                // keeps a device named "Shake-A1" or one whose MAC contains "A1".
                if(Key!=null && !Key.isEmpty()){
                    if(!device.getName().contains(Key) && !device.getMacAddress().contains(Key))
                        return;
                }
                // A linear search by exact MAC equality; on a match, the fresh scan values are
                // copied into the existing object, so the row keeps its position and ID.
                for (int i = 0; i < DeviceList.size(); i++) {
                    Device d = DeviceList.get(i);
                    if (d.getMacAddress().equals(device.getMacAddress())) {
                        d.setName(device.getName());
                        d.setRSSI(device.getRSSI());
                        d.setScanData(device.getScanData());
                        d.setLastScanTime(device.getLastScanTime());
                        d.setHardwareModel(device.getHardwareModel());
                        d.setFirmware(device.getFirmware());
                        d.setVoltage(device.getVoltage());
                        return;
                    }
                }
                // New devices are numbered from the current size: the first gets 1, the fourth
                // gets 4. Entries are only removed by Clear, so IDs stay equal to position plus
                // one.
                device.setID(DeviceList.size()+1);
                DeviceList.add(device);
            }
        }
        catch (Exception ex){
        }
    }

    @Override
    public int getCount() {
        return DeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return DeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * After this, the next added device is numbered 1 again.
     */
    public void Clear(){
        DeviceList.clear();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // On failure, the exception is logged and the view is returned as it stands, which is null
        // if it was never inflated.
        try {
            final Device d = DeviceList.get(position);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = _Inflater.inflate(R.layout.control_scan_device_list, null);
                holder.txtID= (TextView) view.findViewById(R.id.txtID);
                holder.txtName = (TextView) view.findViewById(R.id.txtName);
                holder.txtMacAddress = (TextView) view.findViewById(R.id.txtMacAddress);
                holder.txtMode = (TextView) view.findViewById(R.id.txtMode);
                holder.btnDetail = (ImageView) view.findViewById(R.id.btnDetail);
                view.setTag(holder);
            } else{
                holder = (ViewHolder) view.getTag();
            }
            holder.txtID.setText(d.getID()+"");
            holder.txtName.setText(d.getName());
            holder.txtMacAddress.setText(d.getMacAddress());

            // The placeholder is shown if either the model or the firmware is missing; with model
            // "X" and firmware "1.2", the label reads "X(v1.2)".
            if(d.getHardwareModel()==null || d.getHardwareModel().isEmpty()
            || d.getFirmware()==null || d.getFirmware().isEmpty()){
                holder.txtMode.setText("--(v--)");
            }
            else {
                holder.txtMode.setText(d.getHardwareModel() + "(v" + d.getFirmware() + ")");
            }

            // Set again on each bind because a recycled view may have shown another device; the
            // dialog and OnBind use this row's captured device.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(_Activity)
                            .setTitle("绑定设备")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("请确认是否绑定设备(MAC:" + d.getMacAddress() + ")?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OnBind runs only from the positive button; the negative
                                    // button just dismisses the dialog.
                                    if (_ListViewCallBack != null) {
                                        _ListViewCallBack.OnBind(d);
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
        } catch (Exception ex) {
            Log.e("getView", "Exception: " + ex.toString());
        }
        return view;
    }

    public final class ViewHolder {
        public TextView txtID;
        public TextView txtName;
        public TextView txtMacAddress;

        public ImageView btnDetail;

        public TextView txtMode;
    }
}
