/*
 * Checks ScanCallback's filtering and timing against Robolectric's shadow adapter. Each test
 * starts a scan, then plays the radio by calling the LeScanCallback that the library registered,
 * passing it crafted scan records. One test shows that only the filtered service is reported, that
 * a device heard twice is reported once, and that stopping removes the callback. The other shows
 * that a name-prefix filter refuses an unnamed device, and that a stopped scan's timer does not
 * end a later scan.
 */
package normezo.dev.bler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import normezo.dev.bler.core.ScanCallback;
import normezo.dev.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The library runs on its own, without the app's Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanCallbackTest {

	/** A 62-byte scan record: flags, then the complete 16-bit service list (LSB first). */
	public static byte[] scanRecord(int service16) {
		// Worked for 0xFEE0: the bytes 02 01 06 03 03 E0 FE, then zeros up to 62 bytes, where a
		// zero length byte ends the data.
		byte[] record = new byte[62];
		// Each entry is a length byte followed by a type and its data: length 2 covers the flags
		// type 0x01 and value 0x06, and length 3 covers type 0x03 and the service, low byte first.
		byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) service16, (byte) (service16 >> 8)};
		System.arraycopy(head, 0, record, 0, head.length);
		return record;
	}

	@Test
	public void scanReportsOnlyDevicesAdvertisingTheFilteredServiceOnce() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		ScanCallback.DeviceFilter filter = new ScanCallback.DeviceFilter();
		filter.setService(Utils.UUID16("FEE0"));
		final List<String> found = new ArrayList<>();
		ScanCallback scan = new ScanCallback(new ScanCallback.DeviceFilter[]{filter},
				(device, rssi, record) -> found.add(device.getAddress()));

		assertEquals(true, scan.startScan(10000));
		BluetoothAdapter.LeScanCallback radio = shadowOf(adapter).getLeScanCallbacks().iterator().next();
		BluetoothDevice band = adapter.getRemoteDevice("88:0F:10:00:00:01");
		BluetoothDevice other = adapter.getRemoteDevice("88:0F:10:00:00:02");
		// A device advertising 0x180D is filtered out, and the band's second report is dropped
		// even with a different RSSI, so exactly one address is recorded.
		radio.onLeScan(other, -60, scanRecord(0x180D));
		radio.onLeScan(band, -60, scanRecord(0xFEE0));
		radio.onLeScan(band, -58, scanRecord(0xFEE0));
		scan.stopScan();

		assertEquals(List.of("88:0F:10:00:00:01"), found);
		// No LeScanCallback stays registered after stopScan.
		assertEquals(0, shadowOf(adapter).getLeScanCallbacks().size());
	}

	@Test
	public void aNamePrefixRefusesUnnamedDevicesAndAStoppedScansTimerLeavesTheNextScan() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		ScanCallback.DeviceFilter filter = new ScanCallback.DeviceFilter();
		filter.setNamePrefix("MI");
		final List<String> found = new ArrayList<>();
		ScanCallback scan = new ScanCallback(new ScanCallback.DeviceFilter[]{filter},
				(device, rssi, record) -> found.add(device.getAddress()));

		// The first scan's 300 ms timer would fire during the sleep below; stopScan must cancel
		// it, or it would end the second scan.
		assertEquals(true, scan.startScan(300));
		scan.stopScan();
		assertEquals(true, scan.startScan(10000));
		// The device from getRemoteDevice has no name, so the MI prefix refuses it even though it
		// advertises FEE0.
		shadowOf(adapter).getLeScanCallbacks().iterator().next()
				.onLeScan(adapter.getRemoteDevice("88:0F:10:00:00:03"), -60, scanRecord(0xFEE0));
		assertEquals(List.of(), found);
		// 700 ms is well past the first scan's 300 ms timeout but far short of the second scan's
		// 10000 ms.
		Thread.sleep(700);
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		scan.stopScan();
	}
}
