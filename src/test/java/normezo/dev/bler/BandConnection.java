/*
 * Connects a library peripheral to a simulated band for the tests. device() hands out the remote
 * device, and connect() asks the peripheral to connect before attach() plays the radio: it offers
 * the band's services on the newest client and reports the connection. The instance is also the
 * peripheral's connection callback, so its latches open when the library reports a connect or a
 * disconnect. notifyClient pushes a band characteristic through the client's callback and needs
 * attach to have set gatt first.
 */
package normezo.dev.bler;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import device.BandPeripheral;
import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.bler.core.IConnectionStateChangeCallback;

/**
 * Wires a library peripheral to the band stand-in through Robolectric's Bluetooth shadows, which
 * stand in for the radio: connectGatt only records the client, so this offers the band's services
 * and reports the connection, as the radio would.
 */
public final class BandConnection implements IConnectionStateChangeCallback {

    /**
     * The one address serves both to fetch the device and to report the connection, so the
     * library's callbacks receive that same device.
     */
    public static final String ADDRESS = "88:0F:10:00:00:01";
    /**
     * The key the band is built with; BandTest shows a different 16-byte key being refused.
     */
    public static final byte[] KEY = "0123456789abcdef".getBytes();

    public final BandPeripheral band = new BandPeripheral(KEY);
    /**
     * Each latch opens at most once and is never re-armed, so every link in the tests gets a fresh
     * BandConnection.
     */
    public final CountDownLatch connected = new CountDownLatch(1);
    public final CountDownLatch disconnected = new CountDownLatch(1);
    /**
     * Null until attach picks the client that gets connected.
     */
    public BluetoothGatt gatt;

    public static BluetoothDevice device() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter is switched on before the device is returned, so library code that
        // checks the adapter's state finds it on.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        return adapter.getRemoteDevice(ADDRESS);
    }

    /** connect(false), then the radio connects it; true once the library reports it connected. */
    public boolean connect(GattPeripheral peripheral) throws InterruptedException {
        // Nothing answers connectGatt in Robolectric, so the connection only happens when attach
        // reports it below.
        peripheral.connect(false);
        attach(peripheral.getDevice());
        // False means the library did not report onConnected within five seconds, which includes
        // the case where it reported a failure instead.
        return connected.await(5, TimeUnit.SECONDS);
    }

    /** The radio connects the device's latest client to the band. */
    public void attach(BluetoothDevice device) {
        java.util.List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The last entry comes from the most recent connectGatt on this device; BlerExample opens
        // two links to the same address, so earlier entries can belong to another profile.
        gatt = gatts.get(gatts.size() - 1);
        // Services are made discoverable before the connection is reported, so a discoverServices
        // that follows finds them.
        for (BluetoothGattService s : band.services()) {
            shadowOf(gatt).addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                // Only characteristics flagged notify are allowed notifications on the shadow
                // client, so the library can switch on notifications for them.
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) shadowOf(gatt).allowCharacteristicNotification(c);
            }
        }
        // Reported last, once the services and notification permissions are in place.
        shadowOf(gatt).notifyConnection(ADDRESS);
    }

    /** The band pushes the characteristic's value to the connected client. */
    public void notifyClient(BluetoothGattCharacteristic c) {
        // Goes through the callback the library registered on the client, so the value reaches the
        // library's handler the way a real notification would.
        band.notify(gatt, shadowOf(gatt).getGattCallback(), c);
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        connected.countDown();
    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        disconnected.countDown();
    }

    /**
     * A failed connection opens no latch, so connect() then waits out its timeout and returns
     * false.
     */
    @Override
    public void onConnectionFailed(BluetoothDevice device) {
    }
}
