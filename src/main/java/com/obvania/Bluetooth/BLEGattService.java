/*
 * Wraps a discovered GATT service as a public list with one entry per characteristic, in the order
 * the service returns them; each entry pairs the platform characteristic with a byte array for its
 * value.
 */
package com.obvania.Bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

/**
 * A discovered GATT service with its characteristics, each keeping the last value read from it.
 */
public class BLEGattService {
    public List<BLEGattCharacteristic> CharacterList = new ArrayList<>();

    public BLEGattService(BluetoothGattService gattService) {
        for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
            BLEGattCharacteristic item = new BLEGattCharacteristic();
            item.GattCharacteristic = characteristic;
            CharacterList.add(item);
        }
    }

    public static class BLEGattCharacteristic {
        public BluetoothGattCharacteristic GattCharacteristic;
        /**
         * Left null by the constructor; nothing in this class fills it.
         */
        public byte[] val;
    }
}
