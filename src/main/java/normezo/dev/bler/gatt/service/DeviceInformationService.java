/*
 * Reads the six text characteristics of the Device Information service from a GattPeripheral. init
 * finds the service and caches a handle for each characteristic, and each getter then reads its
 * own handle and decodes the bytes into a String. A characteristic that is missing, or a read that
 * fails, yields null from that getter rather than an error. Because the handles start null,
 * calling a getter before init always returns null. cleanup has nothing to release, since no
 * notifications are registered.
 */
package normezo.dev.bler.gatt.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.util.Logdog;

final class DeviceInformationService implements IDeviceInformationService
{
    public static final String VERSION = "1.0.0.20141020";
    static
    {
        Logdog.INFO(DeviceInformationService.class.getSimpleName() + ".VERSION: " + VERSION);
    }
    
    public DeviceInformationService(GattPeripheral peripheral)
    {
        Logdog.TRACE_CALL(peripheral);
        
        m_Peripheral = peripheral;
    }
    
    public final boolean init()
    {
        Logdog.TRACE_CALL();
        
        boolean bResult = false;
        {
            // The result here is exactly the result of initCharacteristics, and this method adds
            // only banner logging.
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
        // If the service itself is missing, every handle stays null and init returns false.
        BluetoothGattService service = m_Peripheral.getService(UUID_SERVICE);
        Logdog.ASSERT(service != null, "service == null");
        if (service != null) {
            // Each of the six lookups is independent of the others. A missing characteristic, or
            // one whose properties are not exactly PROPERTY_READ, is only logged, and the field
            // keeps whatever getCharacteristic returned, which may be null.
            m_CharManufacturerName = service.getCharacteristic(UUID_CHARACTERISTIC_MANUFACTURER_NAME);
            Logdog.ASSERT(m_CharManufacturerName != null, "m_CharManufacturerName == null");
            Logdog.ASSERT(m_CharManufacturerName == null || m_CharManufacturerName.getProperties() == BluetoothGattCharacteristic.PROPERTY_READ,
                "m_CharManufacturerName: NOT PROPERTY_READ");
            
            m_CharModel = service.getCharacteristic(UUID_CHARACTERISTIC_MODEL);
            Logdog.ASSERT(m_CharModel != null, "m_CharModel == null");
            Logdog.ASSERT(m_CharModel == null || m_CharModel.getProperties() == BluetoothGattCharacteristic.PROPERTY_READ,
                "m_CharModel: NOT PROPERTY_READ");
            
            m_CharSerial = service.getCharacteristic(UUID_CHARACTERISTIC_SERIAL);
            Logdog.ASSERT(m_CharSerial != null, "m_CharSerial == null");
            Logdog.ASSERT(m_CharSerial == null || m_CharSerial.getProperties() == BluetoothGattCharacteristic.PROPERTY_READ,
                "m_CharSerial: NOT PROPERTY_READ");
            
            m_CharHardwareRevision = service.getCharacteristic(UUID_CHARACTERISTIC_HARDWARE_REVISION);
            Logdog.ASSERT(m_CharHardwareRevision != null, "m_CharHardwareRevision == null");
            Logdog.ASSERT(m_CharHardwareRevision == null || m_CharHardwareRevision.getProperties() == BluetoothGattCharacteristic.PROPERTY_READ,
                "m_CharHardwareRevision: NOT PROPERTY_READ");
            
            m_CharFirmwareRevision = service.getCharacteristic(UUID_CHARACTERISTIC_FIRMWARE_REVISION);
            Logdog.ASSERT(m_CharFirmwareRevision != null, "m_CharFirmwareRevision == null");
            Logdog.ASSERT(m_CharFirmwareRevision == null || m_CharFirmwareRevision.getProperties() == BluetoothGattCharacteristic.PROPERTY_READ,
                "m_CharFirmwareRevision: NOT PROPERTY_READ");
            
            m_CharSoftwareRevision = service.getCharacteristic(UUID_CHARACTERISTIC_SOFTWARE_REVISION);
            Logdog.ASSERT(m_CharSoftwareRevision != null, "m_CharSoftwareRevision == null");
            // This check is only logged, because the next line sets bResult to true.
            // Initialization therefore fails only when the whole service is absent.
            bResult = (m_CharSoftwareRevision == null || m_CharSoftwareRevision.getProperties() == BluetoothGattCharacteristic.PROPERTY_READ);
            Logdog.ASSERT(bResult, "m_CharSoftwareRevision: NOT PROPERTY_READ");
            
            bResult = true;
        }
        
        return bResult;
    }
    public final void cleanup()
    {
        // There is no notification or other registration to undo, so only the call is traced.
        Logdog.TRACE_CALL();
    }
    
    /**
     * A failed read gives null; a value is decoded with the platform default charset, as by every
     * getter below.
     */
    private static String toText(byte[] value)
    {
        return value == null ? null : new String(value);
    }
    

    @Override
    public String getManufacturerName()
    {
        Logdog.TRACE_CALL();
        
        // A handle that is null skips the peripheral completely. Otherwise the raw read result
        // goes through toText, so a null return means either that the characteristic is absent or
        // that the read failed.
        return m_CharManufacturerName == null ? null : toText(m_Peripheral.read(m_CharManufacturerName));
    }
    
    @Override
    public String getModel()
    {
        Logdog.TRACE_CALL();
        
        return m_CharModel == null ? null : toText(m_Peripheral.read(m_CharModel));
    }
    
    @Override
    public String getSerial()
    {
        Logdog.TRACE_CALL();
        
        return m_CharSerial == null ? null : toText(m_Peripheral.read(m_CharSerial));
    }
    
    @Override
    public String getHardwareVersion()
    {
        Logdog.TRACE_CALL();
        
        // The hardware version getter reads the hardware-revision characteristic. The firmware and
        // software getters below pair with their revision characteristics in the same way.
        return m_CharHardwareRevision == null ? null : toText(m_Peripheral.read(m_CharHardwareRevision));
    }
    
    @Override
    public String getFirmwareVersion()
    {
        Logdog.TRACE_CALL();
        
        return m_CharFirmwareRevision == null ? null : toText(m_Peripheral.read(m_CharFirmwareRevision));
    }
    
    @Override
    public String getSoftwareVersion()
    {
        Logdog.TRACE_CALL();
        
        return m_CharSoftwareRevision == null ? null : toText(m_Peripheral.read(m_CharSoftwareRevision));
    }
    
    
    
    
    
    
    
    private final GattPeripheral m_Peripheral;
    /**
     * Each of these six handles is null until init runs, and after init it stays null for any
     * characteristic the service lacks.
     */
    private BluetoothGattCharacteristic m_CharManufacturerName = null;
    private BluetoothGattCharacteristic m_CharModel = null;
    private BluetoothGattCharacteristic m_CharSerial = null;
    private BluetoothGattCharacteristic m_CharHardwareRevision = null;
    private BluetoothGattCharacteristic m_CharFirmwareRevision = null;
    private BluetoothGattCharacteristic m_CharSoftwareRevision = null;
}
