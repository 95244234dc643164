/*
 * Writes alert levels to the Immediate Alert characteristic of a GattPeripheral. init finds the
 * service and caches the alert-level handle, and alert then sends a single byte to that handle.
 * cleanup has nothing to release, because no notifications are used.
 */
package normezo.dev.bler.gatt.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.util.Logdog;

final class ImmediateAlertService implements IImmediateAlertService
{
    public static final String VERSION = "1.0.0.20141020";
    static
    {
        Logdog.INFO(ImmediateAlertService.class.getSimpleName() + ".VERSION: " + VERSION);
    }
    
    public ImmediateAlertService(GattPeripheral peripheral)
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
            // init returns exactly what initCharacteristics returns, and it adds only banner
            // logging.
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
        final BluetoothGattService service = m_Peripheral.getService(UUID_SERVICE);
        Logdog.ASSERT(service != null, "service == null");
        if (service != null) {
            // If the service or the characteristic is missing, the handle stays null and init
            // returns false.
            m_CharAlertLevel = service.getCharacteristic(UUID_CHARACTERISTIC_ALERT_LEVEL);
            Logdog.ASSERT(m_CharAlertLevel != null, "m_CharKey == null");
            if (m_CharAlertLevel != null) {
                int property = m_CharAlertLevel.getProperties();
                // This is a bit test rather than equality, so any property set that includes
                // write-without-response passes, for example read together with
                // write-without-response. Its outcome is only logged, because bResult is then set
                // to true.
                bResult = ((property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
                Logdog.ASSERT(bResult, "m_CharKey: NO PROPERTY_WRITE");
                
                bResult = true;
            }
        }
        
        return bResult;
    }
    @Override
    public void cleanup()
    {
        // There is nothing to release, so only the call is traced.
        Logdog.TRACE_CALL();
    }
    
    @Override
    public boolean alert(byte alertLevel)
    {
        Logdog.TRACE_CALL(alertLevel);
        // The level byte goes out exactly as passed, and the method returns the peripheral's write
        // result. init must have found the characteristic first.
        return m_Peripheral.write(m_CharAlertLevel, new byte[] { alertLevel });
    }
    
    
    
    
    private final GattPeripheral m_Peripheral;
    private BluetoothGattCharacteristic m_CharAlertLevel = null;
}
