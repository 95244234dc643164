/*
 * Runs a timed Bluetooth LE scan and reports each newly seen device that passes a set of filters.
 * startScan clears the set of reported addresses, starts the adapter scan with this object as the
 * callback, and spawns a thread that sleeps for the timeout and then calls stopScan if no later
 * scan has started since. onLeScan skips addresses already reported; otherwise isValid checks
 * address prefix, name prefix, minimum RSSI and an advertised service UUID, which AdvData decodes
 * from the raw scan record. A device is reported at most once per scan, the first time it matches.
 */
package normezo.dev.bler.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import normezo.dev.util.Logdog;
import normezo.dev.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class ScanCallback implements BluetoothAdapter.LeScanCallback {

	private final BluetoothAdapter m_BTA;
	private boolean m_isScanning = false;
	/** Counts the scans started, so a timer only stops the scan that started it. */
	private int m_ScanCount = 0;
	/**
	 * A null or empty array accepts every device; otherwise a device passes if any one filter
	 * matches, and a null entry matches everything.
	 */
	private final DeviceFilter[] m_Filters;
	private final IDeviceFoundCallback m_DeviceFoundCB;
	/**
	 * Keyed by address and cleared by startScan, so devices seen in an earlier scan can be
	 * reported again.
	 */
	private final Map<String, BluetoothDevice> m_DiscoveredDevices = new HashMap<>();

	public ScanCallback(final DeviceFilter[] filters, final IDeviceFoundCallback deviceFoundCB) {
		Logdog.TRACE_CALL(filters, deviceFoundCB);

		m_BTA = BluetoothAdapter.getDefaultAdapter();

		m_Filters = filters;
		m_DeviceFoundCB = deviceFoundCB;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
		Logdog.TRACE_CALL(device, rssi, scanRecord);

		// Only reported devices are stored, so a device that failed the filters is checked again
		// on each advertisement and can still pass later, for example once its RSSI rises above
		// rssiMin.
		if (!m_DiscoveredDevices.containsKey(device.getAddress())
				&& isValid(device, rssi, scanRecord)) {
			m_DiscoveredDevices.put(device.getAddress(), device);
			m_DeviceFoundCB.onDeviceFound(device, rssi, scanRecord);
		}
	}

	public synchronized boolean startScan(final int timeout) {
		Logdog.TRACE_CALL(timeout);
		// The timeout is in milliseconds, as it is passed straight to Thread.sleep.
		Logdog.ASSERT(timeout > 0, "timeout (" + timeout + ") SHOULD > 0");
		Logdog.ASSERT(!m_isScanning, "m_isScanning == true");

		boolean ret = false;

		if (!m_isScanning) {
			m_DiscoveredDevices.clear();

			ret = m_BTA.startLeScan(this);
			Logdog.ASSERT(ret, "startLeScan()");

			if (ret) {
				// The flag and the timer are set only when the adapter accepted the scan, so a
				// failed start returns false and changes no state.
				m_isScanning = true;

				// Stops the scan once the timeout has elapsed.
				final int scan = ++m_ScanCount;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(timeout);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Runs even if the sleep was interrupted; stopScan does nothing when
						// scanning has already stopped, and a later scan is left to its own timer.
						synchronized (ScanCallback.this) {
							// Example: scan 1 starts (count 1) and is stopped by hand, then scan 2
							// starts (count 2); when scan 1's timer wakes, 1 != 2, so scan 2 keeps
							// running.
							if (scan == m_ScanCount) {
								stopScan();
							}
						}
					}
				}).start();
			}
		}

		return ret;
	}

	public synchronized void stopScan() {
		Logdog.TRACE_CALL();

		// Calling this twice, or from the timer after a manual stop, does nothing the second time.
		if (m_isScanning) {
			m_BTA.stopLeScan(this);
			m_isScanning = false;
		}
	}

	/**
	 * Returns true as soon as one filter matches. Within a filter the checks run in order,
	 * address, name, RSSI, then service, and the first failing check rejects that filter; the scan
	 * record is parsed only once the first three pass.
	 */
	private boolean isValid(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
		Logdog.TRACE_CALL(device, rssi, scanRecord);

		boolean ret = true;

		if (m_Filters == null || m_Filters.length == 0) {
			return ret;
		}

		ret = false;

		for (final DeviceFilter f : m_Filters) {
			if (f == null) {
				ret = true;
				break;
			}

			ret = true;

			// The setter upper-cases the prefix, so a prefix given as "aa:bb" matches an address
			// reported in upper case.
			if (f.addrPrefix != null && !device.getAddress().startsWith(f.addrPrefix)) {
				ret = false;
			} else if (f.namePrefix != null && (device.getName() == null || !device.getName().startsWith(f.namePrefix))) {
				ret = false;
			} else if (rssi < f.rssiMin) {
				ret = false;
			} else {
				final AdvData ad = new AdvData(scanRecord);
				Logdog.DEBUG(ad.toString());

				if (f.service != null && !ad.services.contains(f.service)) {
					ret = false;
				}
			}

			if (ret) {
				break;
			}
		}

		return ret;
	}

	/**
	 * Unset fields impose no condition; every field that is set must hold for the filter to match.
	 */
	public static final class DeviceFilter {

		private UUID service = null;
		private String addrPrefix = null;
		private String namePrefix = null;
		private int rssiMin = Integer.MIN_VALUE;

		public void setService(final UUID service) {
			this.service = service;
		}

		public void setAddrPrefix(final String addrPrefix) {
			// Passing null throws NullPointerException from toUpperCase.
			this.addrPrefix = addrPrefix.toUpperCase(Locale.US);
		}

		public void setNamePrefix(final String namePrefix) {
			this.namePrefix = namePrefix;
		}

		public void setRSSIMin(final int rssiMin) {
			this.rssiMin = rssiMin;
		}

		@Override
		public String toString() {
			return "DeviceFilter [service=" + service + ", addrPrefix=" + addrPrefix + ", namePrefix=" + namePrefix
					+ ", rssiMin=" + rssiMin + "]";
		}

	}

	/**
	 * Decodes the advertisement data of a scan record into flags, local name, TX power, service
	 * and solicited-service UUID lists, and manufacturer data.
	 */
	private static final class AdvData {

		private static final byte GAP_AD_TYPE_FLAG = 0x01;

		private static final byte GAP_AD_TYPE_INCOMPLETE_SERVICE_UUID16 = 0x02;

		private static final byte GAP_AD_TYPE_COMPLETE_SERVICE_UUID16 = 0x03;

		private static final byte GAP_AD_TYPE_INCOMPLETE_SERVICE_UUID128 = 0x06;

		private static final byte GAP_AD_TYPE_COMPLETE_SERVICE_UUID128 = 0x07;

		private static final byte GAP_AD_TYPE_SHORT_LOCAL_NAME = 0x08;

		private static final byte GAP_AD_TYPE_COMPLETE_LOCAL_NAME = 0x09;

		private static final byte GAP_AD_TYPE_TX_POWER_LEVEL = 0x0A;

		private static final byte GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA = (byte) 0xFF;

		private static final byte GAP_AD_TYPE_SERVICE_SOLICITATION_UUID128 = 0x15;

		private static final byte GAP_AD_TYPE_SERVICE_SOLICITATION_UUID16 = 0x14;

		private int flag = 0x00;

		private String localName = "";

		private int txPowerLevel = 0;

		private final List<UUID> services = new ArrayList<>();

		private final List<UUID> solicitedServices = new ArrayList<>();

		private byte[] manufacturerData = null;
		private final byte[] scanRecord;

		private AdvData(final byte[] scanRecord) {
			this.scanRecord = scanRecord;

			parse();
		}

		// Walks the length/type/value AD structures of a 62-byte scan record.
		private void parse() {
			Logdog.ASSERT(scanRecord != null, "scanRecord == null");

			if (scanRecord != null) {
				Logdog.ASSERT(scanRecord.length == 62, "scanRecord.length (" + scanRecord.length + ") != 62");

				if (scanRecord.length == 62) {
					int i = 0, j = 0, length = 0;
					byte[] uuid = null;

					while (i < 62) {
						// Each structure is a length byte counting the type byte plus data, then
						// the type, then data, so length holds the data size alone; a zero length
						// byte gives -1 and ends parsing at the zero padding.
						if (((length = (scanRecord[i++] & 0xFF) - 1) == -1)) {
							break;
						}

						// Example: for bytes 02 01 06 at index 0, i is 1 here, length is 1 and end
						// is 3, where the next structure starts; a structure running past 62 bytes
						// stops parsing.
						final int end = i + 1 + length;
						if (end > 62) {
							break;
						}

						switch (scanRecord[i++]) {
							case GAP_AD_TYPE_FLAG:
								Logdog.ASSERT(length == 1, "length (" + length + ") != 1");
								if (length >= 1) {
									flag = scanRecord[i++];
								}
								break;
							case GAP_AD_TYPE_SHORT_LOCAL_NAME:
								// A short name is kept only if no name has been seen yet, while a
								// complete name always overwrites it.
								if (localName.isEmpty()) {
									localName = new String(Arrays.copyOfRange(scanRecord, i, i + length));
								}

								i += length;
								break;
							case GAP_AD_TYPE_COMPLETE_LOCAL_NAME:
								localName = new String(Arrays.copyOfRange(scanRecord, i, i + length));
								i += length;
								break;
							case GAP_AD_TYPE_TX_POWER_LEVEL:
								Logdog.ASSERT(length == 1, "length (" + length + ") != 1");
								if (length >= 1) {
									// The byte is widened with its sign, so 0xF4 gives -12.
									txPowerLevel = scanRecord[i++];
								}
								break;
							case GAP_AD_TYPE_COMPLETE_SERVICE_UUID16:
							case GAP_AD_TYPE_INCOMPLETE_SERVICE_UUID16:
								// 16-bit UUIDs arrive low byte first, so the two bytes are swapped
								// before Utils.UUID; an odd trailing byte is skipped by the jump
								// to end.
								for (j = 0; j + 2 <= length; j += 2) {
									uuid = new byte[2];
									uuid[1] = scanRecord[i++];
									uuid[0] = scanRecord[i++];
									services.add(Utils.UUID(uuid));
								}
								break;
							case GAP_AD_TYPE_SERVICE_SOLICITATION_UUID16:
								for (j = 0; j + 2 <= length; j += 2) {
									uuid = new byte[2];
									uuid[1] = scanRecord[i++];
									uuid[0] = scanRecord[i++];
									solicitedServices.add(Utils.UUID(uuid));
								}
								break;
							case GAP_AD_TYPE_COMPLETE_SERVICE_UUID128:
							case GAP_AD_TYPE_INCOMPLETE_SERVICE_UUID128:
								for (j = 0; j + 16 <= length; j += 16) {
									uuid = new byte[16];
									for (int k = 0; k < 16; k++) {
										// 128-bit UUIDs are reversed whole for the same reason as
										// the 16-bit ones.
										uuid[15 - k] = scanRecord[i++];
									}
									services.add(Utils.UUID(uuid));
								}
								break;
							case GAP_AD_TYPE_SERVICE_SOLICITATION_UUID128:
								for (j = 0; j + 16 <= length; j += 16) {
									uuid = new byte[16];
									for (int k = 0; k < 16; k++) {
										uuid[15 - k] = scanRecord[i++];
									}
									solicitedServices.add(Utils.UUID(uuid));
								}
								break;
							case GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA:
								manufacturerData = Arrays.copyOfRange(scanRecord, i, i + length);
								i += length;
								break;
							default:
								i += length;
								break;
						}

						// Jumping to end realigns on the next structure however many bytes the
						// case consumed, for example a flag structure of length 2 from which only
						// one byte was read.
						i = end;
					}
				}
			}
		}

		@Override
		public String toString() {
			// Used for the debug log written in isValid.
			final StringBuilder sb = new StringBuilder(256);
			sb.append("[[[ AdvData ]]]");
			sb.append("\nFlag: " + flag);
			sb.append("\nLocal Name: " + localName);
			sb.append("\nTx Power Level: " + txPowerLevel);

			if (!services.isEmpty()) {
				sb.append("\nServices:");
				for (final UUID UUID : services) {
					sb.append("\n  " + UUID);
				}
			}

			if (!solicitedServices.isEmpty()) {
				sb.append("\nSolicited Services:");
				for (final UUID UUID : solicitedServices) {
					sb.append("\n  " + UUID);
				}
			}

			if (manufacturerData != null) {
				sb.append("\nMFG Spec Data: " + Utils.bytesToHexString(manufacturerData));
			}

			return sb.toString();
		}
	}

}
