/*
 * Reads the device name and the appearance value from the Generic Access service of a
 * GattPeripheral. init caches both characteristic handles, and it succeeds only if the service and
 * both characteristics are found. getDeviceName decodes the name bytes into text, and
 * getAppearance assembles a 16-bit little-endian integer. Both getters read the cached handles
 * without checking them for null, so they depend on init having succeeded first.
 */
package normezo.dev.bler.gatt.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.util.Logdog;

final class GenericAccessService implements IGenericAccessService
{
    public static final String VERSION = "1.0.0.20141020";
    static
    {
        Logdog.INFO(GenericAccessService.class.getSimpleName() + ".VERSION: " + VERSION);
    }
    
    public GenericAccessService(GattPeripheral peripheral)
    {
        Logdog.TRACE_CALL(peripheral);
        
        m_Peripheral = peripheral;
    }
    
    @Override
    public boolean init()
    {
        Logdog.TRACE_CALL();
        
        boolean bResult = false;
        {
            // init returns exactly the result of initCharacteristics, adding only banner logging.
            boolean bRet = this.initCharacteristics();
            Logdog.ASSERT(bRet, "initCharacteristics()");
            if (bRet) {
                bResult = true;
            }
        }
        if (bResult) {
            Logdog.INFO("=================================================");
            Logdog.INFO("============= INITIALIZATION SUCCESS ============");
            Logdog.INFO("=================================================");
        }
        else {
            Logdog.ERROR("=================================================");
            Logdog.ERROR("============= INITIALIZATION FAILED =============");
            Logdog.ERROR("=================================================");
        }
        
        return bResult;
    }
    private boolean initCharacteristics()
    {
        Logdog.TRACE_CALL();
        
        boolean bResult = false;
        BluetoothGattService service = m_Peripheral.getService(UUID_SERVICE);
        Logdog.ASSERT(service != null, "service == null");
        if (service != null) {
            m_CharDeviceName = service.getCharacteristic(UUID_CHARACTERISTIC_DEVICE_NAME);
            Logdog.ASSERT(m_CharDeviceName != null, "m_CharDeviceName == null");
            // The lookups are nested, so appearance is looked up only after the device name is
            // found, and both must exist for success. A mismatch in properties is only logged.
            if (m_CharDeviceName != null) {
                Logdog.ASSERT(m_CharDeviceName.getProperties() == BluetoothGattCharacteristic.PROPERTY_READ,
                    "m_CharDeviceName: NOT PROPERTY_READ");
                
                m_CharAppearance = service.getCharacteristic(UUID_CHARACTERISTIC_APPEARANCE);
                Logdog.ASSERT(m_CharAppearance != null, "m_CharAppearance == null");
                if (m_CharAppearance != null) {
                    // The property test is overwritten on the next line, so finding the appearance
                    // characteristic is enough for init to succeed.
                    bResult = (m_CharAppearance.getProperties() == BluetoothGattCharacteristic.PROPERTY_READ);
                    Logdog.ASSERT(bResult, "m_CharAppearance: NOT PROPERTY_READ");
                    
                    bResult = true;
                }
            }
        }
        
        return bResult;
    }
    @Override
    public void cleanup()
    {
        Logdog.TRACE_CALL();
    }
    
    @Override
    public String getDeviceName()
    {
        Logdog.TRACE_CALL();
        
        byte[] ret = m_Peripheral.read(m_CharDeviceName);
        Logdog.ASSERT(ret != null, "read() return null");
        
        // The bytes are decoded with the platform default charset. A failed read gives null, never
        // an empty string.
        return ret == null ? null : new String(ret);
    }
    
    @Override
    public int getAppearance()
    {
        Logdog.TRACE_CALL();
        
        // -1 marks a failed read. Decoded values always fall in 0..65535, so -1 cannot be mistaken
        // for a real appearance.
        int retval = -1;
        byte[] ret = m_Peripheral.read(m_CharAppearance);
        Logdog.ASSERT(ret != null, "read() return null");
        if (ret != null) {
            Logdog.ASSERT(ret.length == 2, "ret.length != 2");
            // The value is little-endian: bytes {0x40, 0x03} give 0x40 | (0x03 << 8) = 832. Only
            // the first two bytes are used, and a different length is only logged. A one-byte
            // value would index past the end of the array.
            retval = ret[0] & 0xFF | ((ret[1] & 0xFF) << 8);
        }
        return retval;
    }
    
    
    
    
    
    
    
    private final GattPeripheral m_Peripheral;
    private BluetoothGattCharacteristic m_CharDeviceName = null;
    private BluetoothGattCharacteristic m_CharAppearance = null;
}
