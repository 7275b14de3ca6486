// Stand-in for the mobile-keys SDK's GATT server delegate (outside code the first commit lacks): receives the BLE peripheral's events.
package com.assaabloy.mobilekeys.api.ble.gatt.server.delegate;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

public abstract class GattServerDelegate {
    public abstract void onDeviceConnected(BluetoothDevice device);

    public abstract void onDeviceDisconnected(BluetoothDevice device);

    public abstract void onDataReceived(BluetoothDevice device, byte[] data);

    public abstract void onNotificationsEnabled(BluetoothDevice device, BluetoothGattDescriptor descriptor);

    public abstract void onReadyForNotification(BluetoothDevice device);

    public abstract void onNotificationsDisabled(BluetoothDevice device);

    public abstract void onMtuChanged(BluetoothDevice device, int mtu);

    /** args {delegate, device} with first + second == 1: disconnected; {delegate, device, descriptor}: notifications enabled. */
    public static Object dispatch(Object[] args, int first, int second, int third) {
        GattServerDelegate delegate = (GattServerDelegate) args[0];
        BluetoothDevice device = (BluetoothDevice) args[1];
        if (first + second == 1) {
            delegate.onDeviceDisconnected(device);
        } else {
            delegate.onNotificationsEnabled(device, (BluetoothGattDescriptor) args[2]);
        }
        return null;
    }
}
