/*
 * Pairs a remote device, through GattPeripheral, with an auth service and an advertising-data
 * control service, both created in the constructor. init() brings them up auth first, cleanup()
 * releases both before the base class, and the getters expose them to callers.
 */
package normezo.dev.bler.gatt.profile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.bler.core.IConnectionStateChangeCallback;
import normezo.dev.bler.gatt.service.IAdvDataControlService;
import normezo.dev.bler.gatt.service.IAuthService;
import normezo.dev.bler.gatt.service.Services;
import normezo.dev.util.Logdog;

public final class AdvDataControlProfile extends GattPeripheral {

	private final IAuthService m_AuthService;
	private final IAdvDataControlService m_AdvDataControlService;

	public AdvDataControlProfile(Context context, BluetoothDevice remote, IConnectionStateChangeCallback connCB) {

		super(context, remote, connCB);
		Logdog.TRACE_CALL(context, remote, connCB);

		m_AuthService = Services.newAuthService(this);
		m_AdvDataControlService = Services.newAdvDataControlService(this);
	}

	@Override
	public boolean init() {
		Logdog.TRACE_CALL();
		// If the auth service fails to init, && skips the advertising-data service and the method
		// returns false.
		return m_AuthService.init()
				&& m_AdvDataControlService.init();
	}

	@Override
	protected void cleanup() {

		Logdog.TRACE_CALL();
		// Runs whatever init() returned; AdvDataControlService.cleanup() skips unregistering when
		// its characteristic was never found.
		m_AuthService.cleanup();
		m_AdvDataControlService.cleanup();

		super.cleanup();
	}

	public IAuthService getAuthService() {
		Logdog.TRACE_CALL();
		return m_AuthService;
	}

	public IAdvDataControlService getAdvDataControlService() {
		Logdog.TRACE_CALL();
		return m_AdvDataControlService;
	}
}
