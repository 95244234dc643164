/*
 * Plain stand-in for the Bluetooth LE band that normezo.dev.bler talks to (the device is not
 * rebuilt). It holds the band's GATT services and characteristics and answers as the band does:
 * the auth cipher (FEE1/FED2) is worked out from the last challenge written to FED1 with the
 * shared key, the pedometer (FEE0/FF06) counts the steps walked, and the name, appearance and
 * device information are its own. Its services are handed to the radio stand-in (Robolectric's
 * Bluetooth shadows: addDiscoverableService); notify() pushes a changed value to a connected
 * client, as the band's radio does.
 */
package device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BandPeripheral {

    static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
    static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;
    static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
    static final int RW = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;

    private final byte[] key;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final BluetoothGattCharacteristic plain, steps, accel, alert;
    private int walked;

    /** A band that answers the auth challenge with this 16-byte key. */
    public BandPeripheral(byte[] key) {
        this.key = key.clone();
        BluetoothGattService auth = service("FEE1");
        add(auth, "FED0", WRITE);
        plain = add(auth, "FED1", WRITE);
        BluetoothGattCharacteristic cipher = new BluetoothGattCharacteristic(uuid("FED2"), READ, RW) {
            @Override
            public byte[] getValue() {
                return answer(plain.getValue());
            }
        };
        auth.addCharacteristic(cipher);
        add(auth, "FED3", WRITE);

        BluetoothGattService band = service("FEE0");
        steps = notifying(band, "FF06", READ | NOTIFY);
        accel = notifying(band, "FF0E", READ | NOTIFY);
        notifying(band, "FF09", READ | WRITE | NOTIFY).setValue(new byte[] {39, 0, 39, 0, 0, 0, (byte) 0xF4, 1, 0, 0, 0, 0});
        add(band, "FF02", READ | WRITE).setValue(new byte[] {0x01});
        steps.setValue(new byte[] {0, 0});
        accel.setValue(new byte[6]);

        alert = add(service("1802"), "2A06", BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);

        BluetoothGattService access = service("1800");
        add(access, "2A00", READ).setValue("MI Band".getBytes(StandardCharsets.UTF_8));
        add(access, "2A01", READ).setValue(new byte[] {(byte) 0xC0, 0x00});

        BluetoothGattService info = service("180A");
        String[][] fields = {{"2A29", "Normezo"}, {"2A24", "Band 1"}, {"2A25", "SN0001"}, {"2A27", "HW1.0"}, {"2A26", "FW1.0.4"}, {"2A28", "SW1.0"}};
        for (String[] f : fields) add(info, f[0], READ).setValue(f[1].getBytes(StandardCharsets.UTF_8));
    }

    /** The band's services, to be offered to a client on discovery. */
    public List<BluetoothGattService> services() {
        return services;
    }

    /** The pedometer characteristic (FEE0/FF06). */
    public BluetoothGattCharacteristic pedometer() {
        return steps;
    }

    /** Counts steps walked: FF06 holds the total as a little-endian uint16. */
    public void walk(int count) {
        walked += count;
        steps.setValue(new byte[] {(byte) walked, (byte) (walked >> 8)});
    }

    /** The last alert level a client wrote to 2A06 (0 none, 1 mild, 2 high), or -1. */
    public int lastAlert() {
        byte[] v = alert.getValue();
        return v == null || v.length == 0 ? -1 : v[0];
    }

    /** Pushes the characteristic's current value to a client that asked for notifications. */
    public void notify(BluetoothGatt gatt, BluetoothGattCallback client, BluetoothGattCharacteristic c) {
        // This stub calls back at once on the calling thread and does not check the 2902
        // descriptor. A real BLE peripheral notifies only a client that enabled notifications
        // through that descriptor, and Android delivers onCharacteristicChanged on its own binder
        // thread.
        client.onCharacteristicChanged(gatt, c);
    }

    /** [appID | reverse(AES-128-ECB(reverse(key), reverse(challenge)))] for the last [appID | challenge] written. */
    byte[] answer(byte[] written) {
        if (written == null || written.length < 20) return new byte[0];
        try {
            byte[] k = new byte[16], r = new byte[16];
            for (int i = 0; i < 16; i++) {
                k[i] = key[15 - i];
                r[i] = written[19 - i];
            }
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            byte[] c = aes.doFinal(r);
            byte[] out = new byte[20];
            System.arraycopy(written, 0, out, 0, 4);
            for (int i = 0; i < 16; i++) out[4 + i] = c[15 - i];
            return out;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    private BluetoothGattService service(String short16) {
        BluetoothGattService s = new BluetoothGattService(uuid(short16), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(s);
        return s;
    }

    private static BluetoothGattCharacteristic add(BluetoothGattService s, String short16, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(short16), properties, RW);
        s.addCharacteristic(c);
        return c;
    }

    private static BluetoothGattCharacteristic notifying(BluetoothGattService s, String short16, int properties) {
        BluetoothGattCharacteristic c = add(s, short16, properties);
        c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), RW));
        return c;
    }
}
