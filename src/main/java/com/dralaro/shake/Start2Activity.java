/*
 * Runs one acceleration measurement against the bound Bluetooth LE device and lists the saved
 * reports. The side menu opens other screens, and the start button calls Start. Start opens a
 * worker thread that connects, turns on notifications and steps through a command exchange. It
 * checks each step by polling volatile flags that the PeripheryServiceListener callbacks set from
 * the Bluetooth thread. Notification frames collect in RevData. After the user names the run,
 * SaveData decodes them with Analysis into the X, Y and Z lists, stores a Report and reloads the
 * list. IsRunning stops a second Start while a run is in progress, and Stop clears it.
 */
package com.dralaro.shake;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvania.Bluetooth.BLEGattService;
import com.obvania.Bluetooth.PeripheryService;
import com.obvania.Bluetooth.PeripheryServiceListener;
import com.obvania.Utils.ByteUtil;
import com.obvania.Utils.DateUtil;
import com.obvania.Utils.StringUtil;
import com.dralaro.shake.Controls.SlidingMenu.SlidingMenu;
import com.dralaro.shake.Core.AppConfig;
import com.dralaro.shake.Core.ReportHelper;
import com.dralaro.shake.Model.DeviceConfig;
import com.dralaro.shake.Model.Report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Start2Activity extends ListActivity {

    /**
     * IsConnected becomes true only in OnServicesed, so the worker treats the link as usable only
     * after services are discovered; IsRunning is set by Start and cleared only by Stop.
     */
    public volatile boolean IsConnected = false, IsRunning = false;
    /**
     * TX is the characteristic whose notifications carry replies and samples; RX is the
     * characteristic the worker writes commands to; both are upper case because callbacks compare
     * them against upper-cased UUID strings.
     */
    public final String TX = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E", RX = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * Write-completion flags polled by the worker: 0 means still waiting, 1 means the operation
     * failed and 2 means it succeeded; the worker resets one to 0 before each operation it waits
     * on.
     */
    public volatile int TXR = 0, RXR = 0;
    /**
     * Raw notification payloads that are not short status frames, appended by
     * OnCharacteristicChanged and cleared at the start of each run and again just before the test
     * command.
     */
    public List<byte[]> RevData = new ArrayList<>();
    /**
     * Latest short status frame (3 or 4 bytes starting with 0x10), overwritten by each new one;
     * the worker nulls it before a command so a non-null value means a fresh reply arrived.
     */
    public volatile byte[] TXR_Command;
    /**
     * Decoded samples per axis, cleared by Start and appended to by Analysis; SaveData hands these
     * same lists to the Report.
     */
    public List<Double> X = new ArrayList<>(), Y = new ArrayList<>(), Z = new ArrayList<>();

    private BluetoothAdapter _BluetoothAdapter;
    private PeripheryService _PeripheryService;

    private ImageView btnOptions;
    private TextView txtActivityTitle;
    private TextView txtScanDevice;
    private TextView txtSetting;
    private TextView txtHistory;
    private TextView txtClear;
    private TextView txtUpload;
    private TextView txtAbout;
    private LinearLayout btnLogout;
    private TextView txtEmpty;
    private ImageView btnConnect;
    private Button btnStart;
    private SlidingMenu menu;

    private List<Report> _Reports;
    private ProgressDialog _ProgressDialog;
    private Dialog _AlertDialog;
    private ListView_HistoryListAdapter _ListView_ReportListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.IsExistSDCard();
        AppConfig.InitConfig();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_start2);

        // The sliding menu wraps the activity content and holds the navigation entries looked up
        // below, which is why setMenu comes before the findViewById calls for those entries.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.activity_start_leftmenu);

        btnOptions = (ImageView) findViewById(R.id.btnOptions);
        txtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        txtScanDevice = (TextView) findViewById(R.id.txtScanDevice);
        txtSetting = (TextView) findViewById(R.id.txtSetting);
        txtHistory = (TextView) findViewById(R.id.txtHistory);
        txtClear = (TextView) findViewById(R.id.txtClear);
        txtUpload = (TextView) findViewById(R.id.txtUpload);
        txtAbout = (TextView) findViewById(R.id.txtAbout);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        btnLogout = (LinearLayout) findViewById(R.id.btnLogout);
        btnConnect = (ImageView) findViewById(R.id.btnConnect);
        btnStart = (Button) findViewById(R.id.btnStart);

        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu: a second tap while it is showing closes it.
                if (menu.isMenuShowing()) {
                    menu.toggle();
                } else {
                    menu.showMenu();
                }
            }
        });

        txtActivityTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start2Activity.this, ScanDeviceActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        txtScanDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start2Activity.this, ScanDeviceActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start2Activity.this, CleanActivity.class);
                startActivity(intent);
            }
        });

        txtUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start2Activity.this, UploadCloudActivity.class);
                startActivity(intent);
            }
        });

        txtAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start2Activity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming ends the whole process through System.exit rather than finishing only
                // this activity.
                new AlertDialog.Builder(Start2Activity.this).setTitle("")
                        .setIcon(android.R.drawable.ic_dialog_info).setMessage("请确认是否退出程序？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Start();
            }
        });

        txtHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start2Activity.this, HistoryActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        txtSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start2Activity.this, SettingActivity.class);
                startActivityForResult(intent, 4);
            }
        });

        // The title shows the bound device name only when one is set, otherwise the layout's
        // default text stays.
        if (AppConfig.BindDevice != null && !AppConfig.BindDevice.isEmpty()) {
            txtActivityTitle.setText(AppConfig.BindDevice);
        }

        // The adapter gets _ListViewCallBack so a deletion in the list can trigger a reload here;
        // the null check keeps an existing adapter from being replaced.
        txtClear.setVisibility(View.GONE);
        if (_ListView_ReportListAdapter == null) {
            _ListView_ReportListAdapter = new ListView_HistoryListAdapter(this, _ListViewCallBack);
            setListAdapter(_ListView_ReportListAdapter);
        }

        // The connection icon is hidden, but the listener callbacks still swap its image on
        // connect and disconnect.
        btnConnect.setVisibility(View.GONE);

        LoadLocalData();
    }

    /**
     * Reloads the saved reports: shows a blocking progress dialog, waits one second on a
     * background thread, reads the list via ReportHelper and passes it to the adapter on the UI
     * thread. onCreate, onResume, SaveData and the delete callback all call it, so on first launch
     * it runs twice.
     */
    public void LoadLocalData() {
        try {
            if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
                _ProgressDialog.dismiss();
            }
            // Any open dialog is dismissed first so only one progress dialog is tracked in
            // _ProgressDialog.
            _ProgressDialog = ProgressDialog.show(Start2Activity.this, "", "正在加载数据...",
                    true, false, null);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        ReportHelper reportHelper = new ReportHelper();
                        _Reports = reportHelper.GetReportList();
                        // A null list skips the adapter update but still dismisses the dialog; an
                        // exception while loading also just dismisses it.
                        if (_Reports != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Add(_Reports);
                                }
                            });
                        }
                        _ProgressDialog.dismiss();
                    } catch (Exception ex) {
                        _ProgressDialog.dismiss();
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            // Failing to show the dialog or start the thread closes the activity.
            finish();
        }
    }

    /**
     * Hides the empty-list hint only when at least one report exists and hands the list to the
     * adapter's Add, then refreshes the view; errors are logged and ignored.
     */
    private void Add(List<Report> reports) {
        try {
            if (reports != null && reports.size() > 0) {
                txtEmpty.setVisibility(View.GONE);
            }
            if (_ListView_ReportListAdapter != null) {
                _ListView_ReportListAdapter.Add(reports);
                _ListView_ReportListAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Log.e("Start2Activity", "Add:" + ex.toString());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 returns from the device scan screen: on RESULT_OK the title is refreshed from
        // AppConfig.BindDevice, which that screen is expected to have updated.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (AppConfig.BindDevice != null && !AppConfig.BindDevice.isEmpty()) {
                    txtActivityTitle.setText(AppConfig.BindDevice);
                }
            }
        } else if (requestCode == 3) {
            try {
                Uri uri = data.getData();
                String fileName = uri.getPath();
                Toast.makeText(this, fileName, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the Bluetooth connection if a run left a service behind; Stop nulls the
        // reference, so this only acts when no Stop has happened since it was created.
        try {
            if (_PeripheryService != null) {
                _PeripheryService.Dispose();
            }
        } catch (Exception ex) {
            Log.e("Start2Activity", "onDestroy => " + ex.toString());
        }
        super.onDestroy();
    }

    /**
     * Callbacks come from the Bluetooth stack's thread, so they only set volatile fields or post
     * UI work with runOnUiThread; the worker thread in Start reads those fields.
     */
    public PeripheryServiceListener mPeripheryServiceListener = new PeripheryServiceListener() {
        @Override
        public void OnConnected() {

        }

        @Override
        public void OnDisConnect() {
            // Clearing IsConnected makes the worker's next connection check stop the run.
            IsConnected = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnConnect.setImageResource(R.mipmap.disconnect);
                    Toast.makeText(Start2Activity.this, "设备已断开连接！", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void OnServicesed(List<BLEGattService> serviceList) {
            // Service discovery, not OnConnected, marks the link as ready, which ends the worker's
            // connection wait loop.
            IsConnected = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnConnect.setImageResource(R.mipmap.connect);
                    Toast.makeText(Start2Activity.this, "已经连接上设备！", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void OnCharacteristicRead(UUID uuid, byte[] data) {

        }

        @Override
        public void OnCharacteristicWrite(UUID uuid, boolean status) {
            // A completed write on RX records success as 2 and failure as 1, and the command steps
            // in Start poll that value.
            if (RX.equals(uuid.toString().toUpperCase())) {
                if (status) {
                    RXR = 2;
                } else {
                    RXR = 1;
                }
            }
            if ("".equals(uuid.toString().toUpperCase())) {
                if (status) {
                    TXR = 2;
                } else {
                    TXR = 1;
                }
            }
        }

        @Override
        public void OnDescriptorWrite(UUID uuid, boolean status) {
            // The client configuration descriptor is written when EnableNotification runs, so its
            // result tells the worker whether notifications on TX were turned on.
            if (PeripheryService.CLIENT_CONFIGURATION.equalsIgnoreCase(uuid.toString())) {
                if (status) {
                    TXR = 2;
                } else {
                    TXR = 1;
                }
            }
        }

        @Override
        public void OnCharacteristicChanged(UUID uuid, byte[] data) {
            // Only TX notifications count. A frame of 3 or 4 bytes that starts with 0x10 is taken
            // as a status reply, e.g. {0x10, 0x01, 0x01} answers the device-info command with
            // success. All other payloads, longer sample blocks included, go into RevData.
            if (TX.equals(uuid.toString().toUpperCase())) {
                if ((data.length == 3 || data.length == 4) && data[0] == (byte) 0x10) {
                    TXR_Command = data;
                } else {
                    RevData.add(data);
                }
            }
        }
    };

    /**
     * Does nothing while a run is active. It checks that Bluetooth is on and that a device is
     * bound, clears the buffers from the last run, then does all connection and command work on a
     * new thread. That thread ends through Stop, and only on full success does it open the
     * file-name prompt.
     */
    public void Start() {
        if (!IsRunning) {
            //读取系统蓝牙状态
            try {
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                _BluetoothAdapter = bluetoothManager.getAdapter(); //获取BluetoothAdapter
                // A null adapter (no Bluetooth hardware) and a disabled adapter both stop here
                // with a toast, before IsRunning is set.
                if (_BluetoothAdapter == null || !_BluetoothAdapter.isEnabled()) {
                    Toast.makeText(this, "请打开手机蓝牙！", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception ex) {
                Toast.makeText(this, "无法使用手机蓝牙！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (AppConfig.BindDevice == null || AppConfig.BindDevice.isEmpty()) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                return;
            }

            // IsRunning is set before the thread starts, so a second tap cannot start a parallel
            // run.
            IsRunning = true;
            btnStart.setText("");
            X.clear();
            Y.clear();
            Z.clear();
            RevData.clear();
            // The service is created with mPeripheryServiceListener so the callbacks above feed
            // this run. Stop nulls the field, so each new run gets a fresh service.
            if (_PeripheryService == null) {
                _PeripheryService = new PeripheryService(_BluetoothAdapter, this, AppConfig.BindDevice, mPeripheryServiceListener);
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //搜索绑定设备，并且等待连接上
                        boolean isConnect = _PeripheryService.Connect();
                        if (isConnect) {
                            SetProgress(1);
                            // count limits the whole wait: after more than 60 polls of at least
                            // one second each the run gives up. connection_connecting tracks time
                            // spent in the connecting state; after more than 15 polls there it
                            // disposes the link, pauses 3 s, reconnects and restarts that counter.
                            // A link that drops to disconnected is reconnected with a 3 s pause.
                            int count = 0, connection_connecting = 0;
                            while (!IsConnected) {
                                if (count > 60) {
                                    _PeripheryService.Dispose();
                                    Stop("无法连接设备！");
                                    return;
                                }
                                //等连接 15秒无响应
                                if (_PeripheryService.BLE_STATE == _PeripheryService.BLE_STATE_CONNECTING && connection_connecting > 15) {
                                    _PeripheryService.Dispose();
                                    Thread.sleep(3000);
                                    _PeripheryService.Connect();
                                    connection_connecting = 0;
                                }
                                if (_PeripheryService.BLE_STATE == _PeripheryService.BLE_STATE_DISCONNECTED) {
                                    _PeripheryService.Connect();
                                    Thread.sleep(3000);
                                }
                                count++;
                                connection_connecting++;
                                Thread.sleep(1000);
                            }
                        } else {
                            Stop("找不到设备！");
                            return;
                        }

                        // Every stage checks IsConnected first, because a disconnect callback may
                        // arrive between steps; Stop(null) ends the run with no toast.
                        if (!IsConnected) {
                            Stop(null);
                            return;
                        }
                        SetProgress(15);
                        //1.启用 通知
                        TXR = 0;
                        // TXR is reset before the request so the loop below sees only this
                        // descriptor write's result.
                        _PeripheryService.EnableNotification(TX, true);

                        int count = 0;
                        boolean success = false;
                        // Polls every 500 ms for up to 301 rounds, about 150 s. The first result
                        // ends the loop, and only a value of 2 counts as success.
                        while (count <= 300) {
                            if (TXR > 0) {
                                if (TXR == 2) {
                                    success = true;
                                }
                                break;
                            } else {
                                count++;
                                Thread.sleep(500);
                            }
                        }

                        if (!success) {
                            _PeripheryService.Dispose();
                            Stop("同步失败，请稍后重试！");
                            return;
                        }

                        // 请求用户设置信息
                        if (!IsConnected) {
                            Stop(null);
                            return;
                        }
                        SetProgress(30);
                        byte[] TXBuff = AppConfig.BindDeviceInfo.GetCommand(3);
                        // The user-settings command is sent only if GetCommand(3) returns at most
                        // 12 bytes. Otherwise this step is skipped and the run goes on to the
                        // device-info command.
                        if (TXBuff != null && TXBuff.length <= 12) {
                            RXR = 0;
                            success = _PeripheryService.WriteCharacteristic(RX, TXBuff);
                            Log.i("Start2Activity", "Write : " + ByteUtil.bytesToHexString(TXBuff) + " status:" + success);
                            count = 0;
                            success = false;
                            // Same wait as for the notification step, but on RXR, which the RX
                            // write callback sets.
                            while (count <= 300) {
                                if (RXR > 0) {
                                    if (RXR == 2) {
                                        success = true;
                                    }
                                    break;
                                } else {
                                    count++;
                                    Thread.sleep(500);
                                }
                            }

                            if (!success) {
                                _PeripheryService.Dispose();
                                Stop("同步失败，请稍后重试！");
                                return;
                            }
                        }

                        if (!IsConnected) {
                            Stop(null);
                            return;
                        }
                        SetProgress(45);
                        //2.设备信息
                        TXBuff = AppConfig.BindDeviceInfo.GetCommand(1);
                        if (TXBuff != null) {
                            // TXR_Command is cleared so only a reply to this command can end the
                            // wait. A reply counts as success only if byte 1 is 1 (device-info
                            // reply) and byte 2 is 1. Any other first reply ends the loop as a
                            // failure. The limit is 31 polls of 500 ms, about 15.5 s.
                            TXR_Command = null;
                            RXR = 0;
                            success = _PeripheryService.WriteCharacteristic(RX, TXBuff);
                            Log.i("Start2Activity", "Write : " + ByteUtil.bytesToHexString(TXBuff) + " status:" + success);
                            count = 0;
                            success = false;
                            while (count <= 30) {
                                if (TXR_Command != null) {
                                    if (TXR_Command[1] == 1) {
                                        success = TXR_Command[2] == 1;
                                    }
                                    break;
                                } else {
                                    count++;
                                    Thread.sleep(500);
                                }
                            }
                            if (!success) {
                                _PeripheryService.Dispose();
                                Stop("同步失败，请稍后重试！");
                                return;
                            }
                        }
                        if (!IsConnected) {
                            Stop(null);
                            return;
                        }
                        SetProgress(60);
                        //开始测试
                        RevData.clear();
                        TXR_Command = null;
                        RXR = 0;
                        TXBuff = new byte[]{};
                        success = _PeripheryService.WriteCharacteristic(RX, TXBuff);
                        Log.i("Start2Activity", "Write : " + ByteUtil.bytesToHexString(TXBuff) + " status:" + success);
                        count = 0;
                        success = false;
                        while (count <= 30) {
                            if (TXR_Command != null) {
                                // Accepts a type-3 reply whose byte 3 is 0x01, 0x20 or 0x31.
                                // Reading byte 3 needs a 4-byte frame: a 3-byte one throws, and
                                // the catch below reports it as a sync failure.
                                if (TXR_Command[1] == 3) {
                                    success = TXR_Command[3] == 0x01 || TXR_Command[3] == 0x20 || TXR_Command[3] == 0x31;
                                }
                                break;
                            } else {
                                count++;
                                Thread.sleep(500);
                            }
                        }
                        if (!success) {
                            _PeripheryService.Dispose();
                            Stop("同步失败，请稍后重试！");
                            return;
                        }
                        if (!IsConnected) {
                            Stop(null);
                            return;
                        }
                        SetProgress(80);
                        //3.完成测试
                        count = 0;
                        success = false;
                        while (count <= 60) {
                            if (TXR_Command != null && TXR_Command[1] == 3 && TXR_Command[2] == 1 && TXR_Command[3] == 0x31) {
                                success = true;
                                break;
                            } else {
                                count++;
                                Thread.sleep(1000);
                            }
                        }
                        SetProgress(100);
                        // After the first Dispose, the loop checks once a second and calls Dispose
                        // again while the disconnect callback has not come, up to 11 times. If the
                        // link still reports connected after that, IsConnected is cleared by hand.
                        _PeripheryService.Dispose();
                        count = 0;
                        while (true) {
                            Thread.sleep(1000);
                            if (IsConnected && count <= 10) {
                                _PeripheryService.Dispose();
                                count++;
                            } else {
                                if (count > 10) {
                                    IsConnected = false;
                                }
                                break;
                            }
                        }

                        // Stop runs first so IsRunning and the button are reset before the naming
                        // dialog appears on the UI thread.
                        if (success) {
                            Stop("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    InputFileName();
                                }
                            });
                        } else {
                            Stop("");
                            return;
                        }
                    } catch (Exception ex) {
                        // Any exception, including an interrupted sleep, ends the run with a
                        // disconnect and a sync-failure toast.
                        Log.e("Start2Activity", "Start =>" + ex.toString());
                        _PeripheryService.Dispose();
                        Stop("同步失败，请稍后重试！");
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Ends a run from any thread: it clears IsRunning so Start can run again and drops the service
     * reference, and it posts the UI changes. A null or empty message shows no toast.
     */
    public void Stop(final String errMsg) {
        IsRunning = false;
        _PeripheryService = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (errMsg != null && !errMsg.isEmpty()) {
                        Toast.makeText(Start2Activity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                    btnStart.setText("");
                } catch (Exception ex) {
                    Log.e("Start2Activity", "Stop => " + ex.toString());
                }
            }
        });
    }

    public void SetProgress(int i) {
    }

    /**
     * Joins all buffered payloads and reads them as 3-byte groups, keeping a trailing group
     * shorter than 3 bytes out. Each group becomes one value, and the values go to the axes in the
     * device's configured order.
     */
    public void Analysis(List<byte[]> datalist) {
        try {
            List<Double> list = new ArrayList<Double>();
            byte[] data = ByteUtil.byteMerger(datalist);
            for (int i = 0; i + 3 <= data.length; i += 3) {
                byte[] hex = new byte[]{data[i], data[i + 1], data[i + 2]};
                // Keeps the top 20 bits of the 24-bit group by taking the first five hex digits.
                // E.g. 0x12 0x34 0x56 gives "12345", padded to "012345", so the value is 0x012345
                // = 74565.
                hex = ByteUtil.hexStringToBytes("0" + ByteUtil.bytesToHexString(hex).substring(0, 5));
                double value = (double) (hex[0] & 0xff) * 256 * 256 + (double) (hex[1] & 0xff) * 256 + (double) (hex[2] & 0xff);
                // When the first byte's top bit is set, the 20-bit value is made negative as a
                // two's complement number. E.g. 0xFF 0xFF 0xF0 gives 0xFFFFF = 1048575, and
                // subtracting 2^20 leaves -1.
                if (StringUtil.PadLeft(Integer.toBinaryString(data[i]), 8).substring(0, 1).equals("1")) {
                    value -= Math.pow(2, 20);
                }
                list.add(value);
            }
            DeviceConfig config = AppConfig.BindDeviceInfo.getConfig();

            // axial sets how the values interleave: 0 is X only, 1 Y only, 2 Z only, 3 is X then
            // Y, 4 X then Z, 5 Y then Z, 6 X, Y, Z. Any other value adds nothing. A final group
            // with too few values throws, and the catch keeps what was added before.
            int axial = config.getAxial();
            for (int i = 0; i < list.size(); i++) {
                if (axial == 0 || axial == 3 || axial == 4 || axial == 6) {
                    X.add(list.get(i));
                    if (axial == 3) {
                        i++;
                        Y.add(list.get(i));
                    } else if (axial == 4) {
                        i++;
                        Z.add(list.get(i));
                    } else if (axial == 6) {
                        i++;
                        Y.add(list.get(i));
                        i++;
                        Z.add(list.get(i));
                    }
                } else if (axial == 1 || axial == 5) {
                    Y.add(list.get(i));
                    if (axial == 5) {
                        i++;
                        Z.add(list.get(i));
                    }
                } else if (axial == 2) {
                    Z.add(list.get(i));
                } else {
                    break;
                }
            }
        } catch (Exception ex) {
            Log.e("Start2Activity", "Analysis =>" + ex.toString());
        }
    }

    /**
     * Asks for a report name, prefilled with the device name plus DateUtil's rendering of the
     * current time, and saves under the confirmed text. Cancelling saves nothing, and the samples
     * stay in RevData until the next Start clears them.
     */
    public void InputFileName() {
        final EditText txtName = new EditText(this);
        txtName.setText(AppConfig.BindDeviceInfo.getName() + DateUtil.ToString(new Date(), ""));
        new AlertDialog.Builder(this).setTitle("请设置文件名").setView(txtName).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    final String reportName = txtName.getText().toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SaveData(reportName);
                        }
                    });
                } catch (Exception ex) {
                }
            }
        }).setOnCancelListener(null).show();
    }

    /**
     * Decodes and stores the finished run on a background thread behind a progress dialog. When
     * the save succeeds it reloads the list and opens the chart screen for the new report. When it
     * fails it shows a toast.
     */
    public void SaveData(final String fileName) {
        try {
            if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
                _ProgressDialog.dismiss();
            }
            _ProgressDialog = ProgressDialog.show(Start2Activity.this, "",
                    "", true, false, null);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Analysis appends to X, Y and Z, which Start cleared, so the report gets
                        // only this run's samples.
                        Analysis(RevData);
                        Report report = new Report();
                        // The report ID is a random UUID with its dashes removed, 32 hex
                        // characters, and it is passed to the chart screen under the "ID" extra.
                        report.setReportID(UUID.randomUUID().toString().replace("-", ""));
                        // An empty name falls back to the same device-name-plus-time default the
                        // prompt offered.
                        if (!fileName.isEmpty()) {
                            report.setName(fileName);
                        } else {
                            report.setName(AppConfig.BindDeviceInfo.getName() + DateUtil.ToString(new Date(), ""));
                        }
                        report.setMacAddress(AppConfig.BindDeviceInfo.getMacAddress());
                        report.setCreateTime(new Date());
                        report.setConfig(AppConfig.BindDeviceInfo.getConfig());
                        report.setX(X);
                        report.setY(Y);
                        report.setZ(Z);

                        ReportHelper reportHelper = new ReportHelper();
                        // A false result from SaveReport becomes an exception, so it reaches the
                        // same failure toast as other errors.
                        if (!reportHelper.SaveReport(report)) {
                            throw new Exception("SaveReport failed");
                        }
                        final String reportID = report.getReportID();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadLocalData();
                                Intent intent = new Intent(Start2Activity.this, ChartColumnActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("ID", reportID);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });

                    } catch (Exception ex) {
                        Log.e("Start2Activity", "SaveData =>" + ex.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Start2Activity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
                        _ProgressDialog.cancel();
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            Log.e("Start2Activity", "SaveData =>" + ex.toString());
        }
    }

    @Override
    protected void onResume() {
        // The list reloads each time the activity returns to the foreground, so changes from other
        // screens such as history or cleanup appear.
        LoadLocalData();
        super.onResume();
    }

    /**
     * Adds a deletion hook to the history screen's callback type. The instance below goes to the
     * list adapter so deleting a report reloads the list here.
     */
    public interface ListViewCallBack extends HistoryActivity.ListViewCallBack {
        public void OnDeleted();
    }

    public ListViewCallBack _ListViewCallBack = new ListViewCallBack() {
        @Override
        public void OnDeleted() {
            // The reload is posted to the UI thread because LoadLocalData shows a dialog and the
            // callback may come from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadLocalData();
                }
            });
        }
    };
}
