/*
 * Wraps the advertising-data control GATT service. init() finds the service and its
 * advertising-data characteristic and stores the characteristic. setAdvData() writes caller bytes
 * to it through the peripheral, and cleanup() asks the peripheral to unregister the characteristic
 * when it was found. setAdvData() relies on init() having stored the characteristic.
 */
package normezo.dev.bler.gatt.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.util.Logdog;

final class AdvDataControlService implements IAdvDataControlService {

	public static final String VERSION = "1.0.0.20141020";

	static {
		Logdog.INFO(AdvDataControlService.class.getSimpleName() + ".VERSION: " + VERSION);
	}

	private final GattPeripheral m_Peripheral;

	/**
	 * Set by initCharacteristics(); stays null if the service or the characteristic is missing.
	 */
	private BluetoothGattCharacteristic m_CharAdvData = null;

	public AdvDataControlService(GattPeripheral peripheral) {

		Logdog.TRACE_CALL(peripheral);
		m_Peripheral = peripheral;
	}

	@Override
	public final boolean init() {

		Logdog.TRACE_CALL();
		boolean ret = initCharacteristics();
		Logdog.ASSERT(ret, "initCharacteristics()");

		if (ret) {
			Logdog.INFO("=================================================");
			Logdog.INFO("============= INITIALIZATION SUCCESS ============");
			Logdog.INFO("=================================================");
		}
		else {
			Logdog.ERROR("=================================================");
			Logdog.ERROR("============= INITIALIZATION FAILED =============");
			Logdog.ERROR("=================================================");
		}

		return ret;
	}

	private boolean initCharacteristics() {

		Logdog.TRACE_CALL();
		boolean ret = false;
		BluetoothGattService service = m_Peripheral.getService(UUID_SERVICE);

		Logdog.ASSERT(service != null, "service == null");
		if (service != null) {

			m_CharAdvData = service.getCharacteristic(UUID_CHARACTERISTIC_ADV_DATA);

			Logdog.ASSERT(m_CharAdvData != null, "m_CharAdvData == null");
			if (m_CharAdvData != null) {

				// Only finding the characteristic decides success; the exact READ|WRITE comparison
				// goes to Logdog.ASSERT before ret is set to true.
				ret = (m_CharAdvData.getProperties() == (BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE));
				Logdog.ASSERT(ret, "m_CharAdvData: NOT PROPERTY_READ/PROPERTY_WRITE");
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public final void cleanup() {
		Logdog.TRACE_CALL();
		if (m_CharAdvData != null) {
			m_Peripheral.unregisterNotification(m_CharAdvData);
		}
	}

	@Override
	public boolean setAdvData(byte[] data) {
		Logdog.TRACE_CALL(data);
		// The bytes are passed through unchanged; the result is the peripheral write's boolean,
		// and a failure is also logged.
		boolean ret = m_Peripheral.write(m_CharAdvData, data);
		Logdog.ASSERT(ret, "write() FAILED");
		return ret;
	}
}
