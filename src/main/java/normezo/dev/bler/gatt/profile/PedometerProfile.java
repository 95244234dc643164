/*
 * Connects a remote device, through GattPeripheral, to an auth service and a pedometer service
 * built in the constructor. init() brings up auth before the pedometer service, cleanup() releases
 * both ahead of the base class, and the getters hand each service to callers.
 */
package normezo.dev.bler.gatt.profile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.bler.core.IConnectionStateChangeCallback;
import normezo.dev.bler.gatt.service.IAuthService;
import normezo.dev.bler.gatt.service.IPedometerService;
import normezo.dev.bler.gatt.service.Services;
import normezo.dev.util.Logdog;

public final class PedometerProfile extends GattPeripheral {

	private final IAuthService m_AuthService;
	private final IPedometerService m_PedometerService;

	public PedometerProfile(Context context, BluetoothDevice remote, IConnectionStateChangeCallback connCB) {

		super(context, remote, connCB);
		Logdog.TRACE_CALL(context, remote, connCB);

		m_AuthService = Services.newAuthService(this);
		m_PedometerService = Services.newPedometerService(this);
	}

	@Override
	public boolean init() {
		Logdog.TRACE_CALL();
		// Short-circuit &&: when auth init fails, the pedometer service is never initialized.
		return m_AuthService.init()
				&& m_PedometerService.init();
	}

	@Override
	protected void cleanup() {

		Logdog.TRACE_CALL();
		m_AuthService.cleanup();
		m_PedometerService.cleanup();

		super.cleanup();
	}

	public IAuthService getAuthService() {
		Logdog.TRACE_CALL();
		return m_AuthService;
	}

	public IPedometerService getPedometerService() {
		Logdog.TRACE_CALL();
		return m_PedometerService;
	}
}
