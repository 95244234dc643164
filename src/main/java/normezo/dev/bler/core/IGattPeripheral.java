/*
 * Package-private contract for one GATT client device: connection control, service lookup,
 * characteristic reads and writes, and notification subscription.
 */
package normezo.dev.bler.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

interface IGattPeripheral {
    /**
     * The autoReconnect flag decides whether the implementation reconnects after the link drops or
     * a connect fails.
     */
    void connect(boolean autoReconnect);
    void disconnect(boolean autoReconnect);
    BluetoothDevice getDevice();
    BluetoothGattService getService(UUID uuid);
    byte[] read(BluetoothGattCharacteristic characteristic);
    int readRemoteRSSI();
    boolean write(BluetoothGattCharacteristic characteristic, byte data[]);
    boolean registerNotification(BluetoothGattCharacteristic characteristic, INotifyCallback notifyCB);
    boolean unregisterNotification(BluetoothGattCharacteristic characteristic);
    boolean discoverServices();
}
