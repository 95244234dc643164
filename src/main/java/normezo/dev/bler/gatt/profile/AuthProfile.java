/*
 * A minimal GattPeripheral subclass that exposes only the authentication service. The constructor
 * creates it, init() delegates to its init(), and cleanup() lets it clean up before the base class
 * does.
 */
package normezo.dev.bler.gatt.profile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.bler.core.IConnectionStateChangeCallback;
import normezo.dev.bler.gatt.service.IAuthService;
import normezo.dev.bler.gatt.service.Services;
import normezo.dev.util.Logdog;

public final class AuthProfile extends GattPeripheral {

	private final IAuthService m_AuthService;

	public AuthProfile(Context context, BluetoothDevice remote, IConnectionStateChangeCallback connCB) {

		super(context, remote, connCB);
		Logdog.TRACE_CALL(context, remote, connCB);

		m_AuthService = Services.newAuthService(this);
	}

	@Override
	public boolean init() {
		Logdog.TRACE_CALL();
		return m_AuthService.init();
	}

	@Override
	protected void cleanup() {

		Logdog.TRACE_CALL();
		// AuthService.cleanup() only logs, but the call keeps the same service-then-base order as
		// the other profiles.
		m_AuthService.cleanup();

		super.cleanup();
	}

	public IAuthService getAuthService() {
		Logdog.TRACE_CALL();
		return m_AuthService;
	}
}
