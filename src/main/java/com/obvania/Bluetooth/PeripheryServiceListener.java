/*
 * Callbacks that PeripheryService raises from its GATT callback: connection up and down,
 * discovered services, results of reads, writes and descriptor writes, and incoming notifications,
 * with UUIDs and raw bytes.
 */
package com.obvania.Bluetooth;

import java.util.List;
import java.util.UUID;

public interface PeripheryServiceListener {

    //服务交互
    public void OnServicesed(List<BLEGattService> gattServices);
    //连接设备
    public void OnConnected();
    //断开连接
    public void OnDisConnect();

    //写入
    public void OnCharacteristicWrite(UUID characteristic, boolean result);
    //特征值变化通知
    public void OnCharacteristicChanged(UUID characteristic, byte[] bytes);

    //写描述符
    public void OnDescriptorWrite(UUID characteristic, boolean result);
    //读取特征值
    public  void OnCharacteristicRead(UUID characteristic,byte[] bytes);
}
