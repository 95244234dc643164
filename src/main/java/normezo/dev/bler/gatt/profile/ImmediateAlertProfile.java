/*
 * Connects a remote device, through GattPeripheral, to an auth service and an immediate-alert
 * service built in the constructor. init() runs auth first and then the alert service, cleanup()
 * releases both ahead of the base class, and callers reach each service through its getter.
 */
package normezo.dev.bler.gatt.profile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.bler.core.IConnectionStateChangeCallback;
import normezo.dev.bler.gatt.service.IAuthService;
import normezo.dev.bler.gatt.service.IImmediateAlertService;
import normezo.dev.bler.gatt.service.Services;
import normezo.dev.util.Logdog;

public final class ImmediateAlertProfile extends GattPeripheral {

	private final IAuthService m_AuthService;
	private final IImmediateAlertService m_ImmediateAlertService;

	public ImmediateAlertProfile(Context context, BluetoothDevice remote, IConnectionStateChangeCallback connCB) {

		super(context, remote, connCB);
		Logdog.TRACE_CALL(context, remote, connCB);

		m_AuthService = Services.newAuthService(this);
		m_ImmediateAlertService = Services.newImmediateAlertService(this);
	}

	@Override
	public boolean init() {
		Logdog.TRACE_CALL();
		// Short-circuit &&: a failed auth init leaves the immediate-alert service uninitialized.
		return m_AuthService.init()
				&& m_ImmediateAlertService.init();
	}

	@Override
	protected void cleanup() {

		Logdog.TRACE_CALL();
		m_AuthService.cleanup();
		m_ImmediateAlertService.cleanup();

		super.cleanup();
	}

	public IAuthService getAuthService() {
		Logdog.TRACE_CALL();
		return m_AuthService;
	}

	public IImmediateAlertService getImmediateAlertService() {
		Logdog.TRACE_CALL();
		return m_ImmediateAlertService;
	}
}
