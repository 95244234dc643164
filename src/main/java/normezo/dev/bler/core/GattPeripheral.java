/*
 * Wraps one remote Bluetooth LE device as a GATT client with a small state machine guarded by
 * m_StateLock. connect() moves DISCONNECTED to CONNECTING and opens or reopens the link. The
 * stack's onConnectionStateChange posts the outcome to a single-thread executor, where the GattCB_
 * handlers set the final state, notify the IConnectionStateChangeCallback and run cleanup(), which
 * waits one second and connects again while auto-reconnect is on. Reads, writes, unregistering and
 * service discovery are refused unless the state is CONNECTED, and notifications are routed to
 * per-characteristic callbacks in m_NotifyCBs. The BluetoothGatt made by the first connect is kept
 * and reused by later connects.
 */
package normezo.dev.bler.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import static normezo.dev.util.Logdog.ASSERT;
import static normezo.dev.util.Logdog.DEBUG;
import static normezo.dev.util.Logdog.ERROR;
import static normezo.dev.util.Logdog.INFO;
import static normezo.dev.util.Logdog.TRACE_CALL;
import static normezo.dev.util.Logdog.WARN;
import static normezo.dev.util.Utils.UUID_DESCRIPTOR_CLIENT_CHARACTERISTIC_CONFIGURATION;
import static normezo.dev.util.Utils.bytesToHexString;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class GattPeripheral extends SynchronizedGattCallback implements IGattPeripheral {
	
	/**
	 * The constructor argument is accepted but not stored, so the numbers have no effect; only the
	 * constant itself is compared.
	 */
	public enum STATE {
		CONNECTED(2),
		CONNECTING(1),
		DISCONNECTED(0),
		DISCONNECTING(3);
		
		STATE(int state) {}
	}
	
	/**
	 * Returned by __getClientIf for a null gatt or a failed reflective read; __clientConnect
	 * treats any value that is not positive as unusable.
	 */
	private static final int ERROR_CLIENT_IF_UNKNOWN = -1;
	
	/**
	 * Bit mask for enableFeature; bit 0 turns on the reflective cache refresh done at the end of
	 * each connect.
	 */
	public static final int FEATURE_FORCE_REFRESH = (1 << 0);
	
	/**
	 * Gives each instance a distinct ID, which appears in its executor thread name.
	 */
	private static final AtomicInteger COUNT = new AtomicInteger(0);
	/**
	 * Static, so the setting applies to every instance at once.
	 */
	private static boolean __feature__forceRefresh = false;
	
	/**
	 * Static and overwritten by each constructor; the static __printDevice reads m_BTM from here,
	 * and connect reads m_BTA for the adapter state.
	 */
	private static BluetoothManager m_BTM = null;
	private static BluetoothAdapter m_BTA = null;
	
	private final Context m_Context;
	private final BluetoothDevice m_Device;
	private final IConnectionStateChangeCallback m_ConnCB;
	/**
	 * Created by the first connect and never replaced afterwards; later connects reuse this object
	 * through __clientConnect instead of calling connectGatt again.
	 */
	private BluetoothGatt m_Gatt = null;
	/**
	 * Written by registerNotification and unregisterNotification on the caller's thread and read
	 * in onCharacteristicChanged on the stack's callback thread.
	 */
	private final Map<BluetoothGattCharacteristic, INotifyCallback> m_NotifyCBs = new HashMap<>();
	/**
	 * Read and written only inside synchronized(m_StateLock).
	 */
	private STATE m_State = STATE.DISCONNECTED;
	private final Object m_StateLock = new Object();
	/**
	 * When true, cleanup() reconnects after each disconnect or failed connection; every connect,
	 * disconnect and close call overwrites it.
	 */
	private boolean m_AutoReconnect = true;
	/**
	 * One thread, so connection events are handled one at a time in arrival order, and the
	 * one-second reconnect wait blocks only this thread, not the stack's callback thread.
	 */
	private final ExecutorService m_Executor;
	private final int ID;
	
	public GattPeripheral(Context context, BluetoothDevice device, IConnectionStateChangeCallback connCB) {
		TRACE_CALL(context, device, connCB);
		ASSERT(context != null, "context == null");
		ASSERT(device  != null, "device == null");
		ASSERT(connCB  != null, "connCB == null");
		m_Context = context;
		m_Device  = device;
		m_ConnCB  = connCB;
		
		m_BTM = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		m_BTA = BluetoothAdapter.getDefaultAdapter();
		ID = COUNT.getAndIncrement();
		DEBUG("GattPeripheral ID: " + ID);
		
		// Names the thread P<pid>-G<ID>-<tail>, where the tail is the address from index 12; for
		// an address AA:BB:CC:DD:EE:FF the tail is EE:FF.
		m_Executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				TRACE_CALL(r);
				return new Thread(r, "P" + android.os.Process.myPid() + "-G" + ID + "-" + m_Device.getAddress().substring(12));
			}
		});
	}
	
	/**
	 * Overwrites the flag from bit 0 alone, so features = 3 turns refresh on, while features = 2
	 * or 0 turns it off again.
	 */
	public static final void enableFeature(int features) {
		TRACE_CALL(features);
		__feature__forceRefresh = ((features & FEATURE_FORCE_REFRESH) > 0);
	}
	
	@Override
	public final synchronized void connect(boolean autoReconnect) {
		TRACE_CALL(autoReconnect);
		
		// Stored before the adapter check, so a call that aborts because Bluetooth is off still
		// changes the reconnect setting.
		m_AutoReconnect = autoReconnect;
		// With Bluetooth off the call only logs and returns; the state is unchanged and no
		// exception is thrown.
		if (m_BTA.getState() != BluetoothAdapter.STATE_ON) {
			ERROR("CONNECTION ABORTED, REASON: BLUETOOTH NOT ON");
			
		} else {
			__printDevice(m_Device);
			if (m_Device.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
				WARN("DEVICE TYPE: UNKNOWN (BLUETOOTH OFF?)");
			}
			
			// Only DISCONNECTED may start a connect; any other state throws, so a second connect
			// while one is pending or established fails.
			synchronized(m_StateLock) {
				if (m_State != STATE.DISCONNECTED) {
					final String REASON = "CONNECTION ABORTED, REASON: ILLEGAL STATE (" + m_State + ")";
					ERROR(REASON);
					throw new RuntimeException(REASON);
				}
				m_State = STATE.CONNECTING;
			}
			
			// FIRST CONNECTION?
			if (m_Gatt == null) {
				DEBUG("Calling connectGatt()...");
				// autoConnect false makes this a direct connection attempt; its outcome arrives
				// later in onConnectionStateChange on this object.
				m_Gatt = m_Device.connectGatt(m_Context, false, this);
				if (m_Gatt == null) {
					// State is rolled back before throwing so that a later connect is not rejected
					// as an illegal state.
					synchronized(m_StateLock) { m_State = STATE.DISCONNECTED; }
					throw new RuntimeException("m_Gatt == null");
				}
				int clientIf = __getClientIf(m_Gatt);
				DEBUG("clientIf: " + clientIf);
				
				// NOT FIRST CONNECTION
			} else {
				DEBUG("Calling __clientConnect()...");
				// Reuses the client interface registered by the first connectGatt and asks for the
				// connection with autoConnect true.
				boolean ret = __clientConnect(m_Gatt, m_Device);
				if (!ret) {
					synchronized(m_StateLock) { m_State = STATE.DISCONNECTED; }
					throw new RuntimeException("__clientConnect()");
				}
				int clientIf = __getClientIf(m_Gatt);
				DEBUG("clientIf: " + clientIf);
			}
			
			// Runs after both paths; returns true without doing anything unless
			// FEATURE_FORCE_REFRESH was enabled.
			ASSERT(__forceRefresh(m_Gatt), "__forceRefresh()");
		}
	}
	
	@Override
	public final synchronized void disconnect(boolean autoReconnect) {
		TRACE_CALL(autoReconnect);
		
		// Passing false here keeps the resulting onDisconnected from triggering a reconnect in
		// cleanup().
		m_AutoReconnect = autoReconnect;
		synchronized(m_StateLock) {
			// From CONNECTED, the final DISCONNECTED state is set later by GattCB_onDisconnected
			// when the stack reports the drop.
			if (m_State == STATE.CONNECTED) {
				INFO("m_State: CONNECTED => DISCONNECTING");
				m_State = STATE.DISCONNECTING;
				m_Gatt.disconnect();
				
			} else if (m_State == STATE.CONNECTING) {
				// While connecting, the state goes straight to DISCONNECTED right after the stack
				// is asked to drop the attempt.
				m_Gatt.disconnect();
				INFO("m_State: CONNECTING => DISCONNECTING");
				m_State = STATE.DISCONNECTED;
				
			} else {
				// In DISCONNECTED or DISCONNECTING nothing is sent, but the auto-reconnect setting
				// has already been updated.
				WARN("DO NOTHING, REASON: ILLEGAL STATE (" + m_State + ")");
			}
		}
	}
	
	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		TRACE_CALL(gatt, status, newState);
		
		// Logs the stored and the reporting gatt with their clientIf side by side, so a mismatch
		// shows in the log.
		__printGatt(m_Gatt);
		__printGatt(gatt);
		
		// On success the work is handed to m_Executor, keeping user callbacks and cleanup's
		// reconnect sleep off the stack's callback thread.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			switch (newState) {
			case BluetoothProfile.STATE_DISCONNECTED:
				INFO("=================================================");
				INFO("================== DISCONNECTED =================");
				INFO("=================================================");
				m_Executor.execute(new Runnable() {
					public void run() {
						GattCB_onDisconnected();
					}
				});
				break;
			case BluetoothProfile.STATE_CONNECTED:
				INFO("=================================================");
				INFO("=================== CONNECTED ===================");
				INFO("=================================================");
				m_Executor.execute(new Runnable() {
					public void run() {
						GattCB_onConnected();
					}
				});
				break;
			default:
				// A successful status with CONNECTING or DISCONNECTING throws on the callback
				// thread.
				throw new RuntimeException("newState: " + newState);
			}
		} else {
			// Status 133 is treated as a failed connection, which is reported and may reconnect.
			// Any other status that drops the link (a supervision timeout, a remote termination)
			// is handled as a disconnection; other non-success statuses, including 257 (0x101),
			// throw on the callback thread.
			switch (status) {
			// CONNECTION FAILED
			case 133:
				ERROR("ERROR 133");
				INFO("=================================================");
				INFO("=============== CONNECTION FAILED ===============");
				INFO("=================================================");
				m_Executor.execute(new Runnable() {
					public void run() {
						GattCB_onConnectionFailed();
					}
				});
				break;
			case 141:
				throw new RuntimeException("ERROR 141");
			case 257:
				throw new RuntimeException("ERROR 0x101");
			default:
				// Example: a status such as 8 with newState DISCONNECTED is dispatched as a
				// disconnection, while the same status with CONNECTED throws.
				if (newState != BluetoothProfile.STATE_DISCONNECTED) {
					throw new RuntimeException("status: " + status);
				}
				m_Executor.execute(new Runnable() {
					public void run() {
						GattCB_onDisconnected();
					}
				});
			}
		}
	}
	
	/**
	 * Runs on m_Executor; the state is set before the caller is notified, so isConnected() already
	 * returns true inside onConnected.
	 */
	private void GattCB_onConnected() {
		TRACE_CALL();
		// UPDATE STATE
		synchronized(m_StateLock) {
			INFO("m_State: " + m_State + " => CONNECTED");
			m_State = STATE.CONNECTED;
		}
		// NOTIFY CALLER
		if (m_ConnCB != null) {
			m_ConnCB.onConnected(m_Device);
		}
	}
	
	/**
	 * Same order as GattCB_onDisconnected but reports onConnectionFailed; with auto-reconnect on,
	 * the connection is retried about a second later.
	 */
	private void GattCB_onConnectionFailed() {
		TRACE_CALL();
		// UPDATE STATE
		synchronized(m_StateLock) {
			INFO("m_State: " + m_State + " => DISCONNECTED");
			m_State = STATE.DISCONNECTED;
		}
		// NOTIFY CALLER
		if (m_ConnCB != null) {
			m_ConnCB.onConnectionFailed(m_Device);
		}
		// CLEANUP
		cleanup();
	}
	
	/**
	 * State becomes DISCONNECTED first so isConnected() is false inside the caller's callback;
	 * only after notifying may cleanup() sleep and reconnect on this same executor thread.
	 */
	private void GattCB_onDisconnected() {
		TRACE_CALL();
		// UPDATE STATE
		synchronized(m_StateLock) {
			INFO("m_State: " + m_State + " => DISCONNECTED");
			m_State = STATE.DISCONNECTED;
		}
		// NOTIFY CALLER
		if (m_ConnCB != null) {
			m_ConnCB.onDisconnected(m_Device);
		}
		// CLEANUP
		cleanup();
	}
	
	
	public final List<BluetoothGattService> getServices() {
		TRACE_CALL();
		// Null until the first connect creates m_Gatt.
		return (m_Gatt == null) ? null : m_Gatt.getServices();
	}
	
	public final int readRemoteRSSI() {
		TRACE_CALL();
		// No state check here, and m_Gatt must already exist.
		return super.synchronizedReadRemoteRSSI(m_Gatt);
	}
	
	@Override
	public final byte[] read(BluetoothGattCharacteristic characteristic) {
		TRACE_CALL(characteristic);
		// Stays null for a null characteristic, a state other than CONNECTED, or a non-success
		// status from the superclass read.
		byte[] ret = null;
		
		ASSERT(characteristic != null, "characteristic == null");
		if (characteristic != null) {
			synchronized(m_StateLock) {
				if (m_State != STATE.CONNECTED) {
					WARN("OPERATION ABORTED, REASON: ILLEGAL STATE (" + m_State + ")");
					return ret;
				}
			}
			
			int error = super.synchronizedReadCharacteristic(m_Gatt, characteristic);
			ASSERT(error == BluetoothGatt.GATT_SUCCESS, "synchronizedReadCharacteristic(): " + error);
			// On success the value is read back from the characteristic object the read was issued
			// for.
			ret = (error == BluetoothGatt.GATT_SUCCESS) ? characteristic.getValue() : null;
		}
		return ret;
	}
	
	@Override
	public final boolean write(BluetoothGattCharacteristic characteristic, byte[] data) {
		TRACE_CALL(characteristic, data);
		// Stays false for null inputs or a state other than CONNECTED; becomes true only when the
		// superclass write reports GATT_SUCCESS.
		boolean ret = false;
		
		ASSERT(characteristic != null, "characteristic == null");
		ASSERT(data  != null, "value == null");
		if (characteristic != null && data != null) {
			synchronized(m_StateLock) {
				if (m_State != STATE.CONNECTED) {
					WARN("OPERATION ABORTED, REASON: ILLEGAL STATE (" + m_State + ")");
					return ret;
				}
			}
			
			int error = super.synchronizedWriteCharacteristic(m_Gatt, characteristic, data);
			ASSERT(error == BluetoothGatt.GATT_SUCCESS, "synchronizedWriteCharacteristic(): " + error);
			ret = (error == BluetoothGatt.GATT_SUCCESS);
		}
		return ret;
	}
	
	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		TRACE_CALL(gatt, characteristic);
		ASSERT(m_Gatt == gatt, "m_Gatt != gatt");
		
		DEBUG("Characteristic Changed: " + bytesToHexString(characteristic.getValue()));
		
		byte[] value = characteristic.getValue();
		// Runs on the stack's callback thread, not on m_Executor, so the registered callback is
		// invoked on that thread too.
		INotifyCallback notifyCB = m_NotifyCBs.get(characteristic);
		ASSERT(notifyCB != null, "notifyCB == null");
		if (notifyCB != null) {
			notifyCB.notify(value);
		}
	}
	
	@Override
	public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		TRACE_CALL(gatt, status);
		ASSERT(status == BluetoothGatt.GATT_SUCCESS, "status != ERROR_GATT_SUCCESS: " + status);
		ASSERT(m_Gatt == gatt, "m_Gatt != gatt");
		// Only checks the status and gatt identity and logs a warning; nothing else is done with
		// the result.
		WARN(">>> UNEXPECTED <<<");
	}
	
	@Override
	public final boolean registerNotification(BluetoothGattCharacteristic characteristic, INotifyCallback notifyCB) {
		TRACE_CALL(characteristic, notifyCB);
		
		boolean ret = false;
		ASSERT(characteristic != null, "characteristic == null");
		ASSERT(notifyCB  != null, "notifyCB == null");
		if (characteristic != null && notifyCB != null) {
			// The callback is stored before anything is enabled, so it stays registered even when
			// a later step fails and false is returned.
			m_NotifyCBs.put(characteristic, notifyCB);
			// No state check: m_Gatt must exist, so connect has to have run first.
			boolean enabled = m_Gatt.setCharacteristicNotification(characteristic, true);
			ASSERT(enabled, "setCharacteristicNotification()");
			if (enabled) {
				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_DESCRIPTOR_CLIENT_CHARACTERISTIC_CONFIGURATION);
				ASSERT(descriptor != null, "descriptor == null");
				if (descriptor != null) {
					// Notify is preferred when a characteristic supports both; with neither
					// property no descriptor is written and false is returned, though local
					// notification was already turned on.
					if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
						ret = (super.synchronizedWriteDescriptor(m_Gatt, descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothGatt.GATT_SUCCESS);
						
					} else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
						ret = (super.synchronizedWriteDescriptor(m_Gatt, descriptor, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) == BluetoothGatt.GATT_SUCCESS);
					}
				}
			}
		}
		return ret;
	}
	
	@Override
	public final boolean unregisterNotification(BluetoothGattCharacteristic characteristic) {
		TRACE_CALL(characteristic);
		
		boolean ret = false;
		ASSERT(characteristic != null, "characteristic == null");
		if (characteristic != null) {
			// Removed before the state check, so even when not connected, later notifications for
			// this characteristic find no callback.
			m_NotifyCBs.remove(characteristic);
			
			synchronized(m_StateLock) {
				if (m_State != STATE.CONNECTED) {
					WARN("OPERATION ABORTED, REASON: ILLEGAL STATE (" + m_State + ")");
					return ret;
				}
			}
			
			boolean disabled = m_Gatt.setCharacteristicNotification(characteristic, false);
			ASSERT(disabled, "setCharacteristicNotification()");
			if (disabled) {
				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_DESCRIPTOR_CLIENT_CHARACTERISTIC_CONFIGURATION);
				ASSERT(descriptor != null, "descriptor == null");
				if (descriptor != null) {
					ret = (super.synchronizedWriteDescriptor(m_Gatt, descriptor, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) == BluetoothGatt.GATT_SUCCESS);
				}
			}
		}
		
		return ret;
	}
	
	@Override
	protected void cleanup() {
		TRACE_CALL();
		// Runs on m_Executor after a disconnect or failed connect, and on the caller's thread from
		// close().
		super.cleanup();
		
		if (m_AutoReconnect) {
			try {
				DEBUG("Delay 1 second before reconnect...");
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt during the wait is only logged; the reconnect still follows.
				e.printStackTrace();
			}
			// The calling handler has just set DISCONNECTED, so connect's state check passes; if
			// Bluetooth is off, connect only logs and no further retry is scheduled.
			connect(true);
		}
	}
	
	@Override
	public final synchronized void close() {
		TRACE_CALL();
		ASSERT(m_Gatt != null, "m_Gatt == null");
		
		// Cleared first so that the cleanup() below does not reconnect.
		m_AutoReconnect   = false;
		boolean bClosed   = false;
		
		if (m_Gatt != null) {
			m_Gatt.close();
			bClosed = true;
		}
		cleanup();
		
		if (!bClosed) {
			if (m_Gatt != null) {
				int clientIf = __getClientIf(m_Gatt);
				DEBUG("clientIf: " + clientIf);
				ASSERT(clientIf > 0, "clientIf: " + clientIf);
				
				m_Gatt.close();
			} else {
				WARN("m_Gatt == null, POSSIBLE CLIENTIF LEAK");
			}
		}
	}
	
	@Override
	public boolean isConnected() {
		TRACE_CALL();
		synchronized(m_StateLock) {
			return (m_State == STATE.CONNECTED);
		}
	}
	
	public final BluetoothDevice getDevice() {
		return m_Device;
	}
	
	public final BluetoothGattService getService(UUID UUID_SERVICE) {
		TRACE_CALL(UUID_SERVICE);
		ASSERT(UUID_SERVICE != null, "uuid == null");
		// Dereferences m_Gatt directly, so connect must have created it first.
		return m_Gatt.getService(UUID_SERVICE);
	}
	
	/**
	 * Reads BluetoothGatt's private mService field and calls its clientConnect(clientIf, address,
	 * true) with the clientIf the gatt already holds. Returns true once the call is made without
	 * an exception, and false when clientIf is not positive or any reflective step throws; the
	 * connection result itself still arrives in onConnectionStateChange.
	 */
	private static boolean __clientConnect(BluetoothGatt gatt, BluetoothDevice device) {
		TRACE_CALL(gatt, device);
		boolean ret = false;
		try {
			Field mSrvcField = BluetoothGatt.class.getDeclaredField("mService");
			mSrvcField.setAccessible(true);
			Object mSrvcObj = mSrvcField.get(gatt);
			ASSERT(mSrvcObj != null, "service == null");
			
			Class<?> mSrvcClz = mSrvcObj.getClass();
			Method clientConnect = mSrvcClz.getDeclaredMethod("clientConnect",
					int.class,
					String.class,
					boolean.class);
			
			int clientIf = __getClientIf(gatt);
			DEBUG("clientIf: " + clientIf);
			ASSERT(clientIf > 0, "clientIf: " + clientIf);
			if (clientIf > 0) {
				clientConnect.invoke(mSrvcObj, clientIf, device.getAddress(), true);
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Returns true when the feature is off, doing nothing, or when the reflective refresh() call
	 * completes; false for a null gatt or any exception.
	 */
	private static boolean __forceRefresh(BluetoothGatt gatt) {
		TRACE_CALL(gatt);
		boolean ret = true;
		
		ASSERT(gatt != null, "gatt == null");
		if (!__feature__forceRefresh) {
			DEBUG("FEATURE_FORCE_REFRESH NOT ENABLED");
		} else {
			if (gatt == null) {
				ret = false;
				
			} else {
				try {
					Method refreshDevCache = BluetoothGatt.class.getDeclaredMethod("refresh");
					refreshDevCache.invoke(gatt);
				} catch (Exception e) {
					e.printStackTrace();
					ret = false;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Reads the private int field mClientIf; a null gatt or a failed read gives
	 * ERROR_CLIENT_IF_UNKNOWN, -1.
	 */
	private static int __getClientIf(BluetoothGatt gatt) {
		TRACE_CALL(gatt);
		int clientIf = ERROR_CLIENT_IF_UNKNOWN;
		
		ASSERT(gatt != null, "gatt == null");
		if (gatt != null) {
			try {
				Field mClientIfField = BluetoothGatt.class.getDeclaredField("mClientIf");
				mClientIfField.setAccessible(true);
				clientIf = mClientIfField.getInt(gatt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return clientIf;
	}
	
	/**
	 * Uses the static m_BTM set by the constructor; a code that matches no case logs as an empty
	 * string.
	 */
	private static void __printDevice(BluetoothDevice device) {
		TRACE_CALL(device);
		ASSERT(device != null, "device == null");
		
		if (device != null) {
			int     type = device.getType();
			int bondState= device.getBondState();
			int  aclState= m_BTM.getConnectionState(device, BluetoothProfile.GATT);
			
			String typeStr        = "";
			String bondStateStr   = "";
			String aclStateStr    = "";
			
			switch (type) {
			case BluetoothDevice.DEVICE_TYPE_CLASSIC:
				typeStr = "CLASSIC";
				break;
			case BluetoothDevice.DEVICE_TYPE_DUAL:
				typeStr = "DUAL";
				break;
			case BluetoothDevice.DEVICE_TYPE_LE:
				typeStr = "LE";
				break;
			case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
				typeStr = "UNKNOWN";
				break;
			}
			
			switch (bondState) {
			case BluetoothDevice.BOND_BONDED:
				bondStateStr = "BONDED";
				break;
			case BluetoothDevice.BOND_BONDING:
				bondStateStr = "BONDING";
				break;
			case BluetoothDevice.BOND_NONE:
				bondStateStr = "NONE";
				break;
			}
			
			switch (aclState) {
			case BluetoothProfile.STATE_CONNECTED:
				aclStateStr = "CONNECTED";
				break;
			case BluetoothProfile.STATE_CONNECTING:
				aclStateStr = "CONNECTING";
				break;
			case BluetoothProfile.STATE_DISCONNECTED:
				aclStateStr = "DISCONNECTED";
				break;
			case BluetoothProfile.STATE_DISCONNECTING:
				aclStateStr = "DISCONNECTING";
				break;
			}
			
			DEBUG("device:");
			DEBUG("         name: " + device.getName());
			DEBUG("      address: " + device.getAddress());
			DEBUG("         type: " + typeStr);
			DEBUG("   bond state: " + bondStateStr);
			DEBUG("    ACL STATE: " + aclStateStr);
		}
	}
	
	private static void __printGatt(BluetoothGatt gatt) {
		TRACE_CALL(gatt);
		if (gatt == null) {
			WARN("gatt == null");
		} else {
			BluetoothDevice dev = gatt.getDevice();
			String address = (dev == null) ? "null" : dev.getAddress();
			int clientIf = __getClientIf(gatt);
			DEBUG("gatt: " + gatt + ", " + "device: " + address + ", " + "clientIf: " + clientIf);
			
		}
	}
	@Override
	public boolean discoverServices() {
		TRACE_CALL();
		boolean ret = false;
		
		synchronized(m_StateLock) {
			if (m_State != STATE.CONNECTED) {
				WARN("OPERATION ABORTED, REASON: ILLEGAL STATE (" + m_State + ")");
				return ret;
			}
		}
		
		int error = super.synchronizedDiscoverServices(m_Gatt);
		ASSERT(error == BluetoothGatt.GATT_SUCCESS, "synchronizedDiscoverServices(): " + error);
		ret = (error == BluetoothGatt.GATT_SUCCESS);
		return ret;
	}
}
