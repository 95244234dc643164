/*
 * Converts Bluetooth UUIDs between short and full forms, names characteristic property bits,
 * prints bytes as hex and encrypts with AES. A short UUID sits in the top 32 bits of the base
 * UUID; UUID16 and UUID(byte[]) build it that way, and parseUUID recognises it the same way.
 */
package normezo.dev.util;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * UUID, hex and AES helpers of the Bluetooth LE library.
 */
public final class Utils {

	/** The Bluetooth base UUID's low 64 bits: xxxxxxxx-0000-1000-8000-00805F9B34FB. */
	private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;

	public static final UUID UUID_DESCRIPTOR_CLIENT_CHARACTERISTIC_CONFIGURATION = UUID16("2902");

	private Utils() {
	}

	/** A 16-bit UUID in hex ("FEE0") on the Bluetooth base UUID. */
	public static UUID UUID16(String hex) {
		// "FEE0" gives high bits 0x0000FEE000001000, that is 0000fee0-0000-1000-8000-00805f9b34fb.
		return new UUID(((long) Integer.parseInt(hex, 16) << 32) | 0x1000L, BASE_UUID_LSB);
	}

	/** A UUID from its bytes, most significant first: 2 bytes (16-bit), 4 (32-bit) or 16. */
	public static UUID UUID(byte[] bytes) {
		if (bytes.length == 16) {
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			// ByteBuffer reads big-endian, so bytes[0] becomes the top byte of the high half.
			return new UUID(buffer.getLong(), buffer.getLong());
		}
		long value = 0;
		for (byte b : bytes) {
			// The & 0xFF stops sign extension: byte 0xE0 is -32 and would otherwise set every
			// higher bit. {0xFE, 0xE0} gives 0xFEE0.
			value = (value << 8) | (b & 0xFF);
		}
		return new UUID((value << 32) | 0x1000L, BASE_UUID_LSB);
	}

	/** A UUID on the base UUID as its short form ("0xFEE0"), any other in full. */
	public static String parseUUID(UUID uuid) {
		if ((uuid.getMostSignificantBits() & 0xFFFFFFFFL) == 0x1000L
				&& uuid.getLeastSignificantBits() == BASE_UUID_LSB) {
			long value = uuid.getMostSignificantBits() >>> 32;
			// A value above 0xFFFF keeps all eight digits, as "0x1234ABCD".
			return String.format(value > 0xFFFF ? "0x%08X" : "0x%04X", value);
		}
		return uuid.toString();
	}

	/** The names of a characteristic's property bits, for example "READ|NOTIFY". */
	public static String parseProperties(int properties) {
		String[] names = {"BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE",
				"SIGNED_WRITE", "EXTENDED_PROPS"};
		int[] bits = {BluetoothGattCharacteristic.PROPERTY_BROADCAST, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PROPERTY_INDICATE,
				BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE, BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bits.length; i++) {
			if ((properties & bits[i]) != 0) {
				sb.append(sb.length() > 0 ? "|" : "").append(names[i]);
			}
		}
		return sb.toString();
	}

	/** Hex of the bytes, two digits each, space-separated; "null" for null. */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// {0x0A, (byte) 0xFF} gives "0A FF".
			sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/** AES-128-ECB of one 16-byte block with a 16-byte key; null if the cipher fails. */
	public static byte[] AESEncrypt(byte[] key, byte[] data) {
		try {
			// With NoPadding, data whose length is not a multiple of 16 makes doFinal throw. ECB
			// encrypts each 16-byte block alone, so 32 bytes in give 32 bytes out.
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			// A bad key or data length ends here, so callers get null rather than an exception and
			// must check for it.
			Logdog.ERROR("AESEncrypt: " + e);
			return null;
		}
	}
}
