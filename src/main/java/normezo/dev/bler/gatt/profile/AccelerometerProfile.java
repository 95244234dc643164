/*
 * Ties a remote device, through the GattPeripheral base, to three service wrappers: auth,
 * accelerometer and connection parameter update. The constructor builds each wrapper with this
 * peripheral. init() brings them up in that order and reports overall success, and cleanup()
 * releases them before the base class does. Callers get the wrappers from the getters and drive
 * the device through them.
 */
package normezo.dev.bler.gatt.profile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.bler.core.IConnectionStateChangeCallback;
import normezo.dev.bler.gatt.service.IAccelerometerService;
import normezo.dev.bler.gatt.service.IAuthService;
import normezo.dev.bler.gatt.service.IConnectionParameterUpdateService;
import normezo.dev.bler.gatt.service.Services;
import normezo.dev.util.Logdog;

public final class AccelerometerProfile extends GattPeripheral {

	private final IAuthService m_AuthService;
	private final IAccelerometerService m_AccelerometerService;
	private final IConnectionParameterUpdateService m_ConnectionParameterUpdateService;

	public AccelerometerProfile(Context context, BluetoothDevice remote, IConnectionStateChangeCallback connCB) {

		super(context, remote, connCB);
		Logdog.TRACE_CALL(context, remote, connCB);

		m_AuthService = Services.newAuthService(this);
		m_AccelerometerService = Services.newAccelerometerService(this);
		m_ConnectionParameterUpdateService = Services.newConnectionParameterUpdateService(this);
	}

	@Override
	public boolean init() {
		Logdog.TRACE_CALL();
		// Short-circuit &&: if auth init fails, the accelerometer and connection-parameter
		// services are not initialized, and false is returned.
		return m_AuthService.init()
				&& m_AccelerometerService.init()
				&& m_ConnectionParameterUpdateService.init();
	}

	@Override
	protected void cleanup() {

		Logdog.TRACE_CALL();
		// Service cleanup runs before super.cleanup(). AccelerometerService.cleanup(), for one,
		// still calls unregisterNotification on this peripheral.
		m_AuthService.cleanup();
		m_AccelerometerService.cleanup();
		m_ConnectionParameterUpdateService.cleanup();

		super.cleanup();
	}

	public IAuthService getAuthService() {
		Logdog.TRACE_CALL();
		return m_AuthService;
	}

	public IAccelerometerService getAccelerometerService() {
		Logdog.TRACE_CALL();
		return m_AccelerometerService;
	}

	public IConnectionParameterUpdateService getConnectionParameterUpdateService() {
		Logdog.TRACE_CALL();
		return m_ConnectionParameterUpdateService;
	}
}
