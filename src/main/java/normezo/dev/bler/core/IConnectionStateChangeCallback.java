/*
 * Receives connection outcomes for a device; GattPeripheral calls these from its single event
 * thread.
 */
package normezo.dev.bler.core;

import android.bluetooth.BluetoothDevice;

public interface IConnectionStateChangeCallback {
    void onConnected(BluetoothDevice device);
    void onDisconnected(BluetoothDevice device);
    void onConnectionFailed(BluetoothDevice device);
}
