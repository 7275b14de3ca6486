// Stand-in for the mobile-keys SDK's GATT server callback base (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.ble.gatt.server;

import android.bluetooth.BluetoothGattServerCallback;

public class BaseGattServerCallback extends BluetoothGattServerCallback {
}
