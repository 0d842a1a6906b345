/*
 * Lists the Bluetooth LE devices found by a scan, filters them by search text, and lets the user
 * bind one. The listener turns each scan result into a Device on the UI thread and adds it to the
 * list adapter. A timer started in onResume restarts the scan every 500 ms and calls RefreshUI,
 * which redraws the list and its count at most about once a second. Binding stores the device in
 * AppConfig and closes the screen with RESULT_OK. onDestroy cancels the timer and stops the scan.
 */
package com.dralaro.shake;

import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvania.Bluetooth.BLE;
import com.obvania.Bluetooth.LocalBluetooth;
import com.obvania.Bluetooth.LocalBluetoothListener;
import com.dralaro.shake.Core.AppConfig;
import com.dralaro.shake.Model.Device;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫描设备的Activity
 */
public class ScanDeviceActivity extends ListActivity {
    /**
     * 设备列表的绑定回调
     */
    public interface ListViewCallBack {
        /**
         * 用户点击绑定后设置此函数被执行
         * @param device 被绑定的设备
         */
        void OnBind(Device device);
    }

    /**
     * Receives scan events from LocalBluetooth. A newly seen device and an update to a known one
     * are handled the same way: both go through AddOrUpdate, so a device seen again replaces its
     * old entry rather than adding a second row.
     */
    public LocalBluetoothListener listener = new LocalBluetoothListener() {
        @Override
        public void OnEntered(final BLE item) {
            // The adapter is only touched from the UI thread, so the scan result is handed over
            // with runOnUiThread before it is parsed and added.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Device device = new Device();
                        // Scan records that fromScanData rejects are dropped, and any parse
                        // exception is swallowed, so one bad record never stops the scan.
                        if (device.fromScanData(item)) {
                            _ListView_deviceAdapter.AddOrUpdate(device);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

        // Devices that leave range are not removed from the list here; their rows stay until the
        // search text changes and the list is cleared.
        @Override
        public void OnExited(final BLE item) {
        }

        @Override
        public void OnUpdate(final BLE item) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Device device = new Device();
                        if (device.fromScanData(item)) {
                            _ListView_deviceAdapter.AddOrUpdate(device);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

        @Override
        public void OnScanComplete() {

        }
    };



    /**
     * Recreated on every onResume and cancelled in onDestroy; it drives the periodic rescan and
     * the throttled refresh.
     */
    private Timer _Timer;

    private TextView txtSearch;
    private ListView_ScanDeviceListAdapter _ListView_deviceAdapter;
    private BluetoothAdapter _BluetoothAdapter;
    private LocalBluetooth _LocalBluetooth;


    /**
     * RefreshTime is when RefreshUI last posted a redraw, and IsRefreshing is true while that
     * redraw is still waiting to run. Together they keep timer ticks from piling up UI updates.
     */
    public Date RefreshTime = new Date();
    public boolean IsRefreshing = false;


    private ImageView btnBack;
    private TextView txtActivityTitle;

    /**
     * 页面加载时执行
     * 会自动启动设备扫描
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_device);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //返回按钮
        btnBack = (ImageView) findViewById(R.id.btnBack);
        txtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        txtSearch = (TextView) findViewById(R.id.txtSearch);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each edit to the search box resets the adapter's filter key and empties the list.
        txtSearch.addTextChangedListener(textWatcher);
        //实例化ListViewAdapter
        if (_ListView_deviceAdapter == null) {
            _ListView_deviceAdapter = new ListView_ScanDeviceListAdapter(this, _ListViewCallBack);
            setListAdapter(_ListView_deviceAdapter);
        }
        //启动蓝牙扫描
        try {
            // If the Bluetooth service or adapter cannot be used, the toast is shown and
            // _LocalBluetooth stays null. Later timer ticks then skip the rescan but still refresh
            // the list.
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            _BluetoothAdapter = bluetoothManager.getAdapter();
            _LocalBluetooth=new LocalBluetooth(_BluetoothAdapter,listener);
            _LocalBluetooth.ScanLeDevice(true);
        } catch (Exception e) {
            //无法启动蓝牙扫描时提示
            Toast.makeText(ScanDeviceActivity.this, "无法使用手机蓝牙！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from the list adapter when the user binds a row. It saves the MAC address and the
     * whole Device in AppConfig and persists them before the screen closes.
     */
    public ListViewCallBack _ListViewCallBack = new ListViewCallBack() {
        @Override
        public void OnBind(Device device) {
            AppConfig.BindDevice = device.getMacAddress();
            AppConfig.BindDeviceInfo = device;
            AppConfig.SubmitChange();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result Intent carries no extras, so the caller must read the bound
                    // device from AppConfig after it gets RESULT_OK.
                    Intent returnIntent = new Intent();
                    ScanDeviceActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            });
        }
    };


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The lock here is the TextWatcher object itself, not the activity, so it only orders
            // calls to this watcher against one another.
            synchronized (this) {
                try {
                    _ListView_deviceAdapter.Key = txtSearch.getText().toString().trim();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          // Clearing the list makes it rebuild from later scan callbacks, with the
                          // new Key already set on the adapter.
                          _ListView_deviceAdapter.Clear();
                            _ListView_deviceAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 刷新列表和标题，两次刷新间隔至少1秒
     */
    private void RefreshUI() {
        try {
            // A redraw that has been posted but has not run yet makes later timer ticks return at
            // once, so at most one redraw is queued at a time.
            if (IsRefreshing)
                return;
            if (_ListView_deviceAdapter == null) {
                return;
            }

            Date nowtime = new Date();
            long ms = nowtime.getTime() - RefreshTime.getTime();
            // The flag is raised before the time check and lowered on every path that does not
            // post. If a redraw is posted, it stays raised until the UI thread has run that
            // redraw.
            IsRefreshing = true;
            // Only gaps over 1000 ms pass. For example, with ticks at 500 ms steps after a refresh
            // at t = 0, the tick at 500 fails, the one at 1000 fails (it is not over 1000), and
            // the one at 1500 posts. So refreshes usually land about 1.5 s apart.
            if (ms > 1000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            try {
                                _ListView_deviceAdapter.notifyDataSetChanged();
                                txtActivityTitle.setText("扫描设备[" + _ListView_deviceAdapter.getCount() +"]");
                            } catch (Exception e) {

                            }
                            // Cleared even if the update threw, so a failed redraw does not block
                            // all later refreshes.
                            IsRefreshing = false;
                        }
                    }
                });
                RefreshTime = nowtime;
            } else {
                IsRefreshing = false;
            }
        } catch (Exception ex) {
            IsRefreshing = false;
        }
    }

    /**
     * 当Activity重新激活时执行
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Cancelling the previous timer keeps repeated resumes from stacking several timers
            // that would rescan in parallel.
            if (_Timer != null) {
                _Timer.cancel();
            }
            _Timer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    try {
                        synchronized (ScanDeviceActivity.this) {
                            if(_LocalBluetooth!=null){
                                _LocalBluetooth.ScanLeDevice(true);
                            }
                            RefreshUI();
                        }
                    } catch (Exception ex) {

                    }
                }
            };
            // The first tick comes 1 s after resume and then one every 500 ms. Each tick restarts
            // the scan and asks for a throttled refresh, holding the activity lock that onDestroy
            // also takes.
            _Timer.schedule(task, 1000, 500);
        } catch (Exception ex) {

        }
    }

    /**
     * 当Activity销毁时执行
     */
    @Override
    protected void onDestroy() {
        // Errors are swallowed so super.onDestroy always runs. Scanning is stopped after the timer
        // is cancelled, under the ticks' lock and dropping _LocalBluetooth, so no tick restarts it.
        try {
            synchronized (this) {
                _Timer.cancel();
                if(_LocalBluetooth!=null){
                    _LocalBluetooth.ScanLeDevice(false);
                    _LocalBluetooth = null;
                }
            }

        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan_device, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings menu item is consumed but performs no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
