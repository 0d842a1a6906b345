package com.obvania.Bluetooth;

/**
 * Callbacks raised by LocalBluetooth from its LE scan, on the thread the scan results arrive on.
 */
public interface LocalBluetoothListener {
    //第一次扫描到设备
    public void OnEntered(BLE item);
    //设备离开
    public void OnExited(BLE item);
    //再次扫描到设备
    public void OnUpdate(BLE item);
    //扫描停止
    public void OnScanComplete();
}
