/*
 * Wraps a peripheral's accelerometer GATT service. init() looks up the service and its
 * acceleration characteristic and keeps the characteristic in a field.
 * enableAccelerationNotification() then registers or removes a notification callback on that
 * characteristic through the peripheral, and cleanup() unregisters the notification if the
 * characteristic was found. The field starts as null, so the notification calls depend on init()
 * having run first.
 */
package normezo.dev.bler.gatt.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.bler.core.INotifyCallback;
import normezo.dev.util.Logdog;

final class AccelerometerService implements IAccelerometerService {

	public static final String VERSION = "1.0.0.20141020";

	static {
		// Runs once, when the class is first initialized, so the version is logged once per class
		// load rather than once per instance.
		Logdog.INFO(AccelerometerService.class.getSimpleName() + ".VERSION: " + VERSION);
	}

	private final GattPeripheral m_Peripheral;

	/**
	 * Null until initCharacteristics() finds it; cleanup() and the notification calls all use this
	 * one reference.
	 */
	private BluetoothGattCharacteristic m_CharAcceleration = null;

	public AccelerometerService(GattPeripheral peripheral) {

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
		// A missing service or characteristic leaves ret false, which init() reports as failure.
		BluetoothGattService service = m_Peripheral.getService(UUID_SERVICE);

		Logdog.ASSERT(service != null, "service == null");
		if (service != null) {

			m_CharAcceleration = service.getCharacteristic(UUID_CHARACTERISTIC_ACCELERATION);

			Logdog.ASSERT(m_CharAcceleration != null, "m_CharAcceleration == null");
			if (m_CharAcceleration != null) {

				// Only finding the characteristic decides success; the exact READ|NOTIFY
				// comparison is passed to Logdog.ASSERT and then ret is set to true.
				ret = (m_CharAcceleration.getProperties() == (BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
				Logdog.ASSERT(ret, "m_CharAcceleration: NOT PROPERTY_READ/PROPERTY_NOTIFY");
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public final void cleanup() {
		Logdog.TRACE_CALL();
		if (m_CharAcceleration != null) {
			m_Peripheral.unregisterNotification(m_CharAcceleration);
		}
	}

	@Override
	public boolean enableAccelerationNotification(boolean enable, INotifyCallback notifyCB) {
		Logdog.TRACE_CALL(enable, notifyCB);
		boolean ret;
		// With enable=true, notifyCB is registered; with enable=false, notifyCB is ignored and the
		// characteristic is unregistered. In both cases the peripheral's boolean is returned.
		if (enable) {
			ret = m_Peripheral.registerNotification(m_CharAcceleration, notifyCB);
			Logdog.ASSERT(ret, "registerNotification()");
		}
		else {
			ret = m_Peripheral.unregisterNotification(m_CharAcceleration);
			Logdog.ASSERT(ret, "unregisterNotification()");
		}
		return ret;
	}
}
