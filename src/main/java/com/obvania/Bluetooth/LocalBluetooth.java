package com.obvania.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs the phone's LE scan and reports every advertisement to a LocalBluetoothListener: the first
 * sighting of an address as OnEntered, later ones as OnUpdate.
 */
public class LocalBluetooth {
    private BluetoothAdapter _BluetoothAdapter;
    private LocalBluetoothListener _LocalBluetoothListener;
    private final Set<String> _Addresses = new HashSet<>();
    private boolean IsScanning = false;

    public LocalBluetooth(BluetoothAdapter bluetoothAdapter, LocalBluetoothListener listener) {
        this._BluetoothAdapter = bluetoothAdapter;
        this._LocalBluetoothListener = listener;
    }

    /**
     * Starts or stops the scan. Starting while a scan runs does nothing; a start the adapter
     * refuses (Bluetooth off) leaves IsScanning false, so a later call tries again.
     */
    public synchronized void ScanLeDevice(boolean enable) {
        if (enable) {
            if (!IsScanning) {
                IsScanning = _BluetoothAdapter.startLeScan(mLeScanCallback);
            }
        } else if (IsScanning) {
            _BluetoothAdapter.stopLeScan(mLeScanCallback);
            IsScanning = false;
            _LocalBluetoothListener.OnScanComplete();
        }
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BLE item = new BLE();
            item.setName(device.getName());
            item.setMacAddress(device.getAddress());
            item.setRSSI(rssi);
            item.setScanData(scanRecord);
            item.setLastScanTime(new Date());
            boolean entered;
            synchronized (_Addresses) {
                entered = _Addresses.add(device.getAddress());
            }
            if (entered) {
                _LocalBluetoothListener.OnEntered(item);
            } else {
                _LocalBluetoothListener.OnUpdate(item);
            }
        }
    };
}
