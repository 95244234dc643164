/*
 * Runs a challenge-response check against a device's authentication GATT service. init() resolves
 * four characteristics in a fixed chain (key, plain, cipher, control) and stops at the first
 * missing one. authorize() writes an app ID and a 16-byte key to the key characteristic.
 * authenticate() writes the app ID with 16 random bytes to the plain characteristic, reads the
 * cipher characteristic, and compares the answer with a local AES encryption of the byte-reversed
 * key and challenge. confirm() writes the app ID and a flag to the control characteristic.
 */
package normezo.dev.bler.gatt.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.util.Logdog;
import normezo.dev.util.Utils;

import java.security.SecureRandom;

final class AuthService implements IAuthService {

	public static final String VERSION = "1.0.0.20141020";

	static {
		Logdog.INFO(AuthService.class.getSimpleName() + ".VERSION: " + VERSION);
	}

	private final GattPeripheral m_Peripheral;

	/**
	 * All four stay null until initCharacteristics() finds them; each is looked up only if every
	 * earlier one was found.
	 */
	private BluetoothGattCharacteristic m_CharKey = null;
	private BluetoothGattCharacteristic m_CharPlain = null;
	private BluetoothGattCharacteristic m_CharCipher = null;
	private BluetoothGattCharacteristic m_CharControl = null;

	public AuthService(GattPeripheral peripheral) {

		Logdog.TRACE_CALL(peripheral);
		m_Peripheral = peripheral;
	}

	@Override
	public boolean init() {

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

			// obtain KEY characteristic

			m_CharKey = service.getCharacteristic(UUID_CHARACTERISTIC_KEY);

			Logdog.ASSERT(m_CharKey != null, "m_CharKey == null");
			if (m_CharKey != null) {

				Logdog.ASSERT(m_CharKey.getProperties() == BluetoothGattCharacteristic.PROPERTY_WRITE, "m_CharKey: NOT PROPERTY_WRITE");

				// obtain PLAIN characteristic

				m_CharPlain = service.getCharacteristic(UUID_CHARACTERISTIC_PLAIN);

				Logdog.ASSERT(m_CharPlain != null, "m_CharPlain == null");
				if (m_CharPlain != null) {

					Logdog.ASSERT(m_CharPlain.getProperties() == BluetoothGattCharacteristic.PROPERTY_WRITE, "m_CharPlain: NOT PROPERTY_WRITE");

					// obtain CIPHER characteristic

					m_CharCipher = service.getCharacteristic(UUID_CHARACTERISTIC_CIPHER);

					Logdog.ASSERT(m_CharCipher != null, "m_CharCipher == null");
					if (m_CharCipher != null) {

						Logdog.ASSERT(m_CharCipher.getProperties() == BluetoothGattCharacteristic.PROPERTY_READ, "m_CharCipher: NOT PROPERTY_READ");

						// obtain CONTROL characteristic

						m_CharControl = service.getCharacteristic(UUID_CHARACTERISTIC_CONTROL);

						Logdog.ASSERT(m_CharControl != null, "m_CharControl == null");
						if (m_CharControl != null) {

							// ret becomes true only when all four characteristics exist; this
							// property comparison, like the earlier ones, only feeds
							// Logdog.ASSERT.
							ret = (m_CharControl.getProperties() == BluetoothGattCharacteristic.PROPERTY_WRITE);
							Logdog.ASSERT(ret, "m_CharVerify: NOT PROPERTY_WRITE");
							ret = true;
						}
					}
				}
			}
		}

		return ret;
	}

	@Override
	public void cleanup() {
		Logdog.TRACE_CALL();
	}

	/**
	 * AES authorize data:
	 * [ appID(4 bytes, little endian) | key(16 bytes) ]
	 */
	@Override
	public boolean authorize(int appID, byte[] key) {
		Logdog.TRACE_CALL(appID, key);
		boolean ok = false;

		Logdog.ASSERT(key != null, "key == null");
		if (key != null) {

			Logdog.ASSERT(key.length == 16, "key.length (" + key.length + ") != 16");
			if (key.length == 16) {

				byte[] data = new byte[20];

				// Little-endian packing: appID 0x12345678 becomes 78 56 34 12, and the 0xFF mask
				// keeps negative IDs to one byte each even though >> sign-extends.
				data[0] = (byte)((appID >>  0) & 0xFF);
				data[1] = (byte)((appID >>  8) & 0xFF);
				data[2] = (byte)((appID >> 16) & 0xFF);
				data[3] = (byte)((appID >> 24) & 0xFF);

				// The key fills data[4..19] in its given order, unlike authenticate(), which
				// reverses it for the local AES.
				for (int i = 0; i < 16; i++) {
					data[i + 4] = key[i];
				}

				ok = m_Peripheral.write(m_CharKey, data);
			}
		}

		// Returns false without any write when key is null or not 16 bytes long.
		return ok;
	}

	/**
	 * AES challenge data:
	 * [ appID(4 bytes, little endian) | random plaintext (16 bytes) ]
	 *
	 * The challenge is written to {@code m_CharPlain}, the device's answer is read
	 * from {@code m_CharCipher} and its last 16 bytes are compared against the
	 * locally computed ciphertext.
	 */
	@Override
	public boolean authenticate(int appID, byte[] key) {

		Logdog.TRACE_CALL(appID, key);
		Logdog.ASSERT(key != null, "key == null");
		if (key == null) {
			return false;
		}

		Logdog.ASSERT(key.length == 16, "key.length (" + key.length + ") != 16");
		if (key.length != 16) {
			return false;
		}

		byte[] plaintext = new byte[20];
		// All 20 bytes are randomized, then bytes 0..3 are overwritten with the app ID, leaving 16
		// random challenge bytes at 4..19.
		new SecureRandom().nextBytes(plaintext);

		plaintext[0] = (byte)((appID >>  0) & 0xFF);
		plaintext[1] = (byte)((appID >>  8) & 0xFF);
		plaintext[2] = (byte)((appID >> 16) & 0xFF);
		plaintext[3] = (byte)((appID >> 24) & 0xFF);

		boolean success = m_Peripheral.write(m_CharPlain, plaintext);
		if (!success) {
			return false;
		}

		// A null or empty read is taken to mean the device holds no key.
		byte[] ciphertext = m_Peripheral.read(m_CharCipher);
		if (ciphertext == null || ciphertext.length == 0) {
			Logdog.WARN("NO VALID KEY FOUND ON DEVICE");
			return false;
		}

		// At least 20 bytes are needed because the comparison below reads ciphertext[4..19]; bytes
		// past index 19 are ignored.
		Logdog.ASSERT(ciphertext.length >= 20, "ciphertext.length (" + ciphertext.length + ") < 20");
		if (ciphertext.length < 20) {
			return false;
		}

		byte[] bytekey = new byte[16];
		byte[] byteplain = new byte[16];

		// reverse the key and the 16 random plaintext bytes (plaintext[4..19])
		for (int i = 0; i < 16; i++) {
			// Example: bytekey[0]=key[15], byteplain[0]=plaintext[19] and
			// byteplain[15]=plaintext[4], so the AES input is the challenge in reverse.
			bytekey[i] = key[15 - i];
			byteplain[i] = plaintext[19 - i];
		}

		byte[] localexpected = Utils.AESEncrypt(bytekey, byteplain);

		Logdog.WARN("+-----------------------------------------------------------+");
		Logdog.WARN("|              REMOVE THIS IN PRODUCTION BUILD              |");
		Logdog.WARN("+-----------------------------------------------------------+");
		Logdog.DEBUG("   plaintext: " + Utils.bytesToHexString(plaintext));
		Logdog.DEBUG("  ciphertext: " + Utils.bytesToHexString(localexpected));
		Logdog.DEBUG("      return: " + Utils.bytesToHexString(ciphertext));

		success = true;

		// the device answers with the ciphertext in reversed byte order,
		// after a 4-byte header
		for (int i = 0; i < 16; i++) {
			// ciphertext[4] is checked against localexpected[15] and ciphertext[19] against
			// localexpected[0]; answer bytes 0..3 are not checked, and the loop keeps going after
			// a mismatch.
			if (ciphertext[i + 4] != localexpected[15 - i]) {
				success = false;
			}
		}

		if (success) {
			Logdog.INFO("[AES] AUTHENTICATION SUCCESS");
		}
		else {
			Logdog.INFO("[AES] AUTHENTICATION FAILED");
		}

		return success;
	}

	@Override
	public boolean confirm(int appID) {

		Logdog.TRACE_CALL(appID);

		// Five bytes: the app ID little-endian as in authorize(), then the 0x01 flag; relies on
		// init() having found m_CharControl.
		byte[] data = {

				(byte)((appID >>  0) & 0xFF),
				(byte)((appID >>  8) & 0xFF),
				(byte)((appID >> 16) & 0xFF),
				(byte)((appID >> 24) & 0xFF),

				// confirmation flag

				0x01,
		};

		return m_Peripheral.write(m_CharControl, data);
	}
}
