/*
 * Manages one BLE GATT connection to a peripheral chosen by MAC address. Connect opens a new GATT
 * client or reuses the existing one. The shared callback object then moves BLE_STATE through
 * connecting, connected and disconnected, runs service discovery once a link is up, and caches the
 * discovered services in BLEGattServiceList. Read, write and notification calls look up
 * characteristics in that cache by UUID string and act only while connected; their results come
 * back asynchronously through the callback and are passed to the listener. Dispose sets BLE_STATE
 * to 0, which the event-forwarding callbacks treat as a signal to drop events, apart from a final
 * disconnect notice.
 */
package com.obvania.Bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.obvania.Utils.ByteUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PeripheryService {
    public final static String TAG = "Periphery";
    /**
     * Standard UUID of the Client Characteristic Configuration Descriptor (0x2902), which
     * EnableNotification writes to turn notifications or indications on or off at the peripheral.
     */
    public final static String CLIENT_CONFIGURATION = "00002902-0000-1000-8000-00805f9b34fb";

    // 外围设备
    public BluetoothDevice Periphery = null;
    /**
     * This field has the same name as the Android type, so expressions such as
     * BluetoothGatt.GATT_SUCCESS in this class are resolved through the field; static constants
     * read this way still work while the field is null. It is null until Connect, and is reset to
     * null by Dispose and after a failed connection status.
     */
    public BluetoothGatt BluetoothGatt = null;
    /**
     * Rebuilt from scratch on each successful service discovery; GetCharacteristic and
     * onCharacteristicRead search it linearly.
     */
    public List<BLEGattService> BLEGattServiceList = new ArrayList<>();

    protected Context _Context;
    private String _MacAddress;
    protected BluetoothAdapter _BluetoothAdapter = null;

    private PeripheryServiceListener _PeripheryServiceListener;

    //连接最大错误次数
    private final int BluetoothGattMaxError = 30;
    //连接错误
    private int BluetoothGattError = 0;

    /**
     * 0 is both the initial value and the value Dispose sets; most callbacks stop at 0, so a late
     * event after Dispose is not forwarded.
     */
    public int BLE_STATE = 0; //外设当前状态
    public int BLE_STATE_CONNECTING = 1;  // 蓝牙设备即将连接
    public int BLE_STATE_CONNECTED = 2;  // 蓝牙设备已经连接
    public int BLE_STATE_DISCONNECTED = 3;  // 蓝牙设备断开

    /**
     * Only stores its arguments; no Bluetooth work happens until Connect is called.
     */
    public PeripheryService(BluetoothAdapter mBluetoothAdapter, Context context, String macAddress, PeripheryServiceListener listener) {
        this._BluetoothAdapter = mBluetoothAdapter;
        this._Context = context;
        this._MacAddress = macAddress;
        this._PeripheryServiceListener = listener;
    }

    /**
     * True means a connection attempt was started, not that the link is up; the outcome arrives in
     * onConnectionStateChange. After Dispose or a failed status the client is null, so this takes
     * the new-client path and sets the state back to CONNECTING.
     */
    public boolean Connect() {

        boolean result = false;

        try {
            String address = _MacAddress;

            if (_BluetoothAdapter == null) {
                Log.w(TAG, "BluetoothAdapter not initialized.");
            } else if (address == null) {
                Log.w(TAG, "Unspecified address.");
            } else if (BluetoothGatt != null) {
                Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
                // Reconnects the existing client instead of creating a second one for the same
                // device.
                if (BluetoothGatt.connect()) {
                    BLE_STATE = BLE_STATE_CONNECTING;
                    result = true;
                }
            } else {
                final BluetoothDevice device = _BluetoothAdapter.getRemoteDevice(address);
                if (device == null) {
                    Log.w(TAG, "Device not found. Unable to connect.");
                } else {
                    // autoConnect is false, so this is a direct connection attempt, and every
                    // event is delivered to the single shared mBluetoothGattCallback.
                    BluetoothGatt = device.connectGatt(_Context, false, mBluetoothGattCallback);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Requested right after connectGatt, before the link is up; the boolean
                        // result is not checked.
                        BluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    }
                    Log.d(TAG, "Trying to create a new connection.");
                    Log.d(TAG, "Bluetooth device address is :" + address);
                    BLE_STATE = BLE_STATE_CONNECTING;
                    Periphery = device;
                    result = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Connect() =>" + ex.toString());
        }
        return result;
    }

    /**
     * Compares UUID strings case-insensitively, so "0000FFF1-..." matches a cached "0000fff1-...".
     * The break leaves only the inner loop, so if several services hold the same UUID, the last
     * one searched wins. Returns null when not connected, when nothing matches, or when an
     * exception is caught, for example a null argument while the cache is not empty.
     */
    public BluetoothGattCharacteristic GetCharacteristic(String characteristic) {
        try {
            if (BLE_STATE == BLE_STATE_CONNECTED) {
                BluetoothGattCharacteristic GattCharacteristic = null;
                for (int j = 0; j < BLEGattServiceList.size(); j++) {
                    BLEGattService  bLEGattService = BLEGattServiceList.get(j);

                    for (int i = 0; i < bLEGattService.CharacterList.size(); i++) {
                        BLEGattService.BLEGattCharacteristic  gattCharacteristic = bLEGattService.CharacterList.get(i);

                        if (characteristic.toLowerCase().equals(gattCharacteristic.GattCharacteristic.getUuid().toString().toLowerCase())) {
                            GattCharacteristic = gattCharacteristic.GattCharacteristic;
                            break;
                        }
                    }
                }

                if (GattCharacteristic != null) {
                    return GattCharacteristic;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "GetCharacteristic =>" + ex.toString());
        }
        return null;
    }

    /**
     * True only means the read was issued; the readCharacteristic result is ignored, and the value
     * arrives in onCharacteristicRead, which also stores it in the cache.
     */
    public boolean ReadCharacteristic(String characteristic) {
        try {
            if (BLE_STATE == BLE_STATE_CONNECTED) {
                Log.i(TAG, "Read Characteristic : " + characteristic);
                BluetoothGattCharacteristic GattCharacteristic = GetCharacteristic(characteristic);

                if (GattCharacteristic != null) {
                    BluetoothGatt.readCharacteristic(GattCharacteristic);
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "ReadCharacteristic() =>" + ex.toString());
        }
        return false;
    }

    /**
     * Returns false for a null value, but only after that value has been logged; the write outcome
     * is reported later through OnCharacteristicWrite.
     */
    public boolean WriteCharacteristic(String characteristic, byte[] value) {
        try {
            if (BLE_STATE == BLE_STATE_CONNECTED) {
                Log.i(TAG, " Write Characteristic : " + characteristic + " bytes:" + ByteUtil.bytesToHexString(value));

                BluetoothGattCharacteristic GattCharacteristic = GetCharacteristic(characteristic);

                if (GattCharacteristic != null && value != null) {
                    GattCharacteristic.setValue(value);
                    BluetoothGatt.writeCharacteristic(GattCharacteristic);
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "WriteCharacteristic() =>" + ex.toString());
        }
        return false;
    }

    /**
     * Returns false when not connected or when the UUID is unknown, because GetCharacteristic then
     * returns null. The result reflects only the local setCharacteristicNotification call; the
     * descriptor write is confirmed later through OnDescriptorWrite.
     */
    public boolean EnableNotification(String characteristic, boolean enabled) {
        boolean result = false;
        try {

            BluetoothGattCharacteristic gattCharacteristic = GetCharacteristic(characteristic);

            if (gattCharacteristic != null) {
                // Enables local delivery to onCharacteristicChanged only; the peripheral starts
                // sending once the descriptor write below succeeds.
                result = BluetoothGatt.setCharacteristicNotification(gattCharacteristic, enabled);

                if (result) {
                    // Only the client configuration descriptor is written. A characteristic that
                    // has indicate but not notify is enabled with the indication value.
                    for (BluetoothGattDescriptor dp : gattCharacteristic.getDescriptors()) {
                        // Descriptors are matched case-insensitively against CLIENT_CONFIGURATION;
                        // descriptors with any other UUID are left alone.
                        if (dp != null && CLIENT_CONFIGURATION.equalsIgnoreCase(dp.getUuid().toString())) {
                            if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                if (enabled)
                                    dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                else
                                    dp.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                            } else if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)
                                dp.setValue(enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                            // Each writeDescriptor is asynchronous; its status comes back through
                            // onDescriptorWrite.
                            BluetoothGatt.writeDescriptor(dp);
                        }
                    }
                    Log.i(TAG, "Set up notifications：" + characteristic + " --> " + enabled);
                }
            }
        } catch (Exception ex) {

            Log.e(TAG, "EnableNotification() =>" + ex.toString());
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean SetMTU(int mtu) {
        boolean ret = false;
        Log.d(TAG, "setMTU " + mtu);
        // An MTU of 20 or less, or an API level below Lollipop, returns false without sending a
        // request. The client must already exist, so call this after Connect. The granted size
        // only reaches onMtuChanged, which logs it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mtu > 20) {
            ret = BluetoothGatt.requestMtu(mtu);
            Log.d("BLE", "requestMTU " + mtu + " ret=" + ret);
        }
        return ret;
    }

    // 回调
    public final BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {
        //监听蓝牙是否连接上了
        @Override
        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            // Order matters in this method: a success status updates the state and resets the
            // error counter, and any other status closes the client and may retry.
            try {
                Log.i(TAG, "onConnectionStateChange => status:" + status + "  newState:" + newState);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {

                        // 已经调用Dispose
                        if(BLE_STATE == 0){
                            return;
                        }

                        // OnConnected fires before BLE_STATE becomes CONNECTED and before
                        // discovery, so calls to Read or Write made inside it see CONNECTING and
                        // return false. Use OnServicesed for the first GATT operations.
                        if(_PeripheryServiceListener != null){
                            _PeripheryServiceListener.OnConnected();
                        }

                        BLE_STATE = BLE_STATE_CONNECTED;
                        Log.i(TAG, "Connected to GATT server.");
                        // Attempts to discover services after successful connection.

                        // when bonded, wait for a possible Service Changed indication
                        try {
                            // When the device is bonded, this callback blocks for 1600 ms before
                            // discoverServices, to allow for a Service Changed indication.
                            if (BluetoothGatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                                int delay = 1600;
                                Log.i("onConnectionStateChange", "Waiting " + delay + " ms for a possible Service Changed indication...");
                                Thread.sleep(delay);
                            }
                        } catch (Exception ex) {
                        }

                        // The discoverServices result is only logged; the services arrive in
                        // onServicesDiscovered.
                        Log.i(TAG, "Attempting to start service discovery." + BluetoothGatt.discoverServices());

                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                        // 已经调用Dispose
                        if(BLE_STATE == 0){
                            // Even after Dispose, a clean disconnect is still reported, so the
                            // listener sees the link close.
                            if(_PeripheryServiceListener != null){
                                _PeripheryServiceListener.OnDisConnect();
                            }
                            return;
                        }

                        // A disconnect that happens while still connecting is not reported to the
                        // listener; only a link that was CONNECTED triggers OnDisConnect.
                        if(BLE_STATE == BLE_STATE_CONNECTED) {
                            if (_PeripheryServiceListener != null) {
                                _PeripheryServiceListener.OnDisConnect();
                            }
                        }
                        BLE_STATE = BLE_STATE_DISCONNECTED;
                        Log.i(TAG, "Disconnected from GATT server.");
                    }
                    //状态正常时重新将错误计次置零
                    BluetoothGattError = 0;
                } else {
                    Log.d(TAG, "onConnectionStateChange received: " + status);

                    // 已经调用Dispose
                    if(BLE_STATE == 0){
                        return;
                    }
                    // The client is closed and nulled so that the retry Connect below creates a
                    // fresh client instead of reusing this one.
                    if (BluetoothGatt != null) {
                        Log.w(TAG, "BluetoothGatt closed");
                        BluetoothGatt.close();
                        BluetoothGatt = null;
                    }
                    BluetoothGattError += 1;
                    // Retries only while still connecting, up to 29 times in a row; the count
                    // resets on any successful status. Once the limit is hit, the state goes to
                    // DISCONNECTED; a connected link that fails also tells the listener.
                    if ((BLE_STATE == BLE_STATE_CONNECTING) && BluetoothGattError < BluetoothGattMaxError) {
                        // Connect runs again inside the callback and starts a new connectGatt; its
                        // own failure comes back to this method and increments the same counter.
                        Connect();
                        return;
                    } else {
                        if (BLE_STATE == BLE_STATE_CONNECTED && _PeripheryServiceListener != null) {
                            _PeripheryServiceListener.OnDisConnect();
                        }
                        BLE_STATE = BLE_STATE_DISCONNECTED;
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "onConnectionStateChange =>" + ex.toString());
            }
            super.onConnectionStateChange(bluetoothGatt, status, newState);
        }

        //蓝牙是否存在服务
        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            try {
                Log.i(TAG, "onServicesDiscovered => status:" + status);

                // 已经调用Dispose
                if(BLE_STATE == 0){
                    return;
                }

                // Discovery results are ignored unless the status is success, so the cache keeps
                // its previous contents on failure.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.i(TAG, "Services Discovered.");

                    String uuids = "---- Service UUID List -----\n";
                    List<BluetoothGattService> gattServices = bluetoothGatt.getServices();

                    // Cleared first, so a repeat discovery replaces the cache instead of appending
                    // duplicate services.
                    BLEGattServiceList.clear();

                    for (int i = 0; i < gattServices.size(); i++) { // service list
                        BluetoothGattService gattService = gattServices.get(i);

                        BLEGattServiceList.add(new BLEGattService(gattService));

                        // Services are numbered from 1 in the log, for example "1、<uuid>".
                        uuids += (i + 1) + "、" + gattService.getUuid().toString() + "\n";
                    }
                    Log.i(TAG, uuids);
                    if(_PeripheryServiceListener != null){
                        // The listener receives the live cache list itself; it is cleared and
                        // refilled on the next discovery.
                        _PeripheryServiceListener.OnServicesed(BLEGattServiceList);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "onServicesDiscovered =>" + ex.toString());
            }

            super.onServicesDiscovered(bluetoothGatt, status);
        }

        //读取数据成功后的返回
        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
            try {
                Log.i(TAG, "onCharacteristicRead => characteristic:" + characteristic.getUuid().toString() + " status:" + status);

                // 已经调用Dispose
                if(BLE_STATE == 0){
                    return;
                }

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    String sUUID = characteristic.getUuid().toString();

                    byte[] value = characteristic.getValue();

                    // 更新GattCharacteristic的值
                    for (int j = 0; j < BLEGattServiceList.size(); j++) {
                        BLEGattService bLEGattService = BLEGattServiceList.get(j);

                        for (int i = 0; i < bLEGattService.CharacterList.size(); i++) {
                            BLEGattService.BLEGattCharacteristic gCharacteristic = bLEGattService.CharacterList.get(i);

                            // The break leaves only the inner loop, so the matching characteristic
                            // in every service gets the new value in val.
                            if (sUUID.toLowerCase().equals(gCharacteristic.GattCharacteristic.getUuid().toString().toLowerCase())) {

                                gCharacteristic.val = value;
                                break;
                            }
                        }
                    }

                    if(_PeripheryServiceListener != null){
                        _PeripheryServiceListener.OnCharacteristicRead(characteristic.getUuid(), value);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "onCharacteristicRead =>" + ex.toString());
            }

            super.onCharacteristicRead(bluetoothGatt, characteristic, status);
        }

        //写入数据后的返回
        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
            try {
                Log.i(TAG, "onCharacteristicWrite => characteristic:" + characteristic.getUuid().toString() + " status:" + status);

                // 已经调用Dispose
                if(BLE_STATE == 0){
                    return;
                }

                // Any status other than GATT_SUCCESS is reported to the listener as false.
                boolean result = false;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    result = true;
                }
                if(_PeripheryServiceListener != null){
                    _PeripheryServiceListener.OnCharacteristicWrite(characteristic.getUuid(), result);
                }
            } catch (Exception ex) {
                Log.e(TAG, "onCharacteristicWrite =>" + ex.toString());
            }

            super.onCharacteristicWrite(bluetoothGatt, characteristic, status);
        }


        //设备发过来的通知（订阅蓝牙发过来的通知）
        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
            try {
                Log.i(TAG, "onCharacteristicChanged => characteristic:" + characteristic.getUuid().toString() + " bytes:" + ByteUtil.bytesToHexString(characteristic.getValue()));

                // 已经调用Dispose
                if(BLE_STATE == 0){
                    return;
                }

                // Notified values are forwarded but, unlike read results, are not stored in the
                // cache.
                byte[] value = characteristic.getValue();

                if(_PeripheryServiceListener != null){
                    _PeripheryServiceListener.OnCharacteristicChanged(characteristic.getUuid(), value);
                }
            } catch (Exception ex) {
                Log.e(TAG, "onCharacteristicChanged =>" + ex.toString());
            }

            super.onCharacteristicChanged(bluetoothGatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int status) {

            try {
                // Only logged; no listener method exists for descriptor reads, and no disposed
                // check is made.
                Log.i(TAG, "onDescriptorRead => descriptor:" + descriptor.getUuid().toString() + " status:" + status);
            } catch (Exception ex) {
                Log.e(TAG, "onDescriptorRead =>" + ex.toString());
            }
            super.onDescriptorRead(bluetoothGatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int status) {

            try {
                Log.i(TAG, "onDescriptorWrite => descriptor:" + descriptor.getUuid().toString() + " status:" + status);

                // 已经调用Dispose
                if(BLE_STATE == 0){
                    return;
                }

                boolean result = false;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    result = true;
                }
                if(_PeripheryServiceListener != null){
                    // Passes the descriptor's UUID, so after EnableNotification the listener
                    // receives the CLIENT_CONFIGURATION UUID, not the characteristic's UUID.
                    _PeripheryServiceListener.OnDescriptorWrite(descriptor.getUuid(), result);
                }

            } catch (Exception ex) {
                Log.e(TAG, "onDescriptorWrite =>" + ex.toString());
            }
            super.onDescriptorWrite(bluetoothGatt, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt bluetoothGatt, int status) {
            try {
                // Only logged; no reliable-write API is used in this class.
                Log.i(TAG, "onReliableWriteCompleted => status:" + status);
            } catch (Exception ex) {
                Log.e(TAG, "onReliableWriteCompleted =>" + ex.toString());
            }
            super.onReliableWriteCompleted(bluetoothGatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int rssi, int status) {

            try {
                // Only logged; this class never requests an RSSI read.
                Log.i(TAG, "onReadRemoteRssi => rssi: " + rssi + " status:" + status);
            } catch (Exception ex) {
                Log.e(TAG, "onReadRemoteRssi =>" + ex.toString());
            }
            super.onReadRemoteRssi(bluetoothGatt, rssi, status);
        }


        @Override
        public void onMtuChanged(BluetoothGatt bluetoothGatt, int mtu, int status) {
            try {
                // Only logged, so callers of SetMTU cannot learn the granted MTU through the
                // listener.
                Log.i(TAG, "onMtuChanged => mtu: " + mtu + " status:" + status);
            } catch (Exception ex) {
                Log.e(TAG, "onMtuChanged =>" + ex.toString());
            }
            super.onMtuChanged(bluetoothGatt, mtu, status);
        }
    };

    /**
     * BLE_STATE is set to 0 before disconnecting, so the callbacks fired by the disconnect are
     * suppressed, except OnDisConnect.
     */
    public void Dispose() {
        try {
            BLE_STATE = 0;

            if (BluetoothGatt != null) {
                Log.w(TAG, "Dispose");

                BluetoothGatt.disconnect();

                // clear the cached services through the hidden refresh() method
                if (BluetoothGatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        Method refresh = BluetoothGatt.getClass().getMethod("refresh");
                        if (refresh != null) {
                            boolean refreshed = (Boolean) refresh.invoke(BluetoothGatt);
                            Log.i(TAG, "gatt.refresh:" + refreshed);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "gatt.refresh:" + ex.toString());
                    }
                }

                // The client is closed after disconnect, which releases it.
                BluetoothGatt.close();

                // Nulling the field makes the next Connect create a new client instead of reusing
                // the closed one.
                BluetoothGatt = null;
            }

        } catch (Exception ex) {
            Log.e(TAG, "Dispose() =>" + ex.toString());
        }
    }
}
