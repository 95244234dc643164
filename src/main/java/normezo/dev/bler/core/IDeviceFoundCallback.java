/*
 * Callback for a found device with its signal strength and raw scan record.
 */
package normezo.dev.bler.core;

import android.bluetooth.BluetoothDevice;

public interface IDeviceFoundCallback {
    void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
}
