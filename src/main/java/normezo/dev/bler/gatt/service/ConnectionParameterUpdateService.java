/*
 * Wraps the connection-parameter characteristic of the peripheral's UUID_SERVICE. init looks up
 * the service and then the characteristic through the GattPeripheral, and caches the
 * characteristic in m_CharConnectionParams. setConnectionParams packs four integers into a write
 * to that characteristic, and the notification switch registers or unregisters a callback on the
 * same characteristic. Every later call uses the cached field, so init must have returned true
 * first. cleanup drops any notification registration.
 */
package normezo.dev.bler.gatt.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.bler.core.INotifyCallback;
import normezo.dev.util.Logdog;

final class ConnectionParameterUpdateService implements IConnectionParameterUpdateService
{
    public static final String VERSION = "1.0.0.20141020";
    static
    {
        // Runs once when the class is loaded, so the version is logged once per class load rather
        // than once per instance.
        Logdog.INFO(ConnectionParameterUpdateService.class.getSimpleName() + ".VERSION: " + VERSION);
    }
    
    
    public ConnectionParameterUpdateService(GattPeripheral peripheral)
    {
        Logdog.TRACE_CALL(peripheral);
        
        m_Peripheral = peripheral;
    }
    
    public final boolean init()
    {
        Logdog.TRACE_CALL();
        
        boolean bResult = false;
        {
            // init returns exactly what initCharacteristics returns, and it only adds banner
            // logging around that result.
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
            m_CharConnectionParams = service.getCharacteristic(UUID_CHARACTERISTIC_CONNECTION_PARAMS);
            Logdog.ASSERT(m_CharConnectionParams != null, "m_CharConnectionParams == null");
            if (m_CharConnectionParams != null) {
                int property = m_CharConnectionParams.getProperties();
                // The properties must equal read|write|notify exactly, so an extra bit such as
                // write-without-response fails this test. The outcome is only logged, because the
                // next line sets bResult to true whenever the characteristic exists.
                bResult = (property == (BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
                Logdog.ASSERT(bResult, "m_CharConnectionParams: NOT PROPERTY_READ/PROPERTY_NOTIFY/PROPERTY_WRITE");
                
                bResult = true;
            }
        }
        
        return bResult;
    }
    public final void cleanup()
    {
        Logdog.TRACE_CALL();
        
        // The null guard covers an init that was never called or that failed its lookup.
        // Unregistering is attempted even if notification was never enabled.
        if (m_CharConnectionParams != null) {
            m_Peripheral.unregisterNotification(m_CharConnectionParams);
        }
    }
    
    @Override
    public boolean setConnectionParams(int intervalMin, int intervalMax, int latency, int timeout)
    {
        // Each argument is cut to its low 16 bits. For example, intervalMin 400 (0x0190) becomes
        // 0x90, 0x01, and 70000 (0x11170) becomes 0x70, 0x11. No range check and no min-versus-max
        // check is made here. The boolean result comes from the peripheral's write.
        Logdog.TRACE_CALL(intervalMin, intervalMax, latency, timeout);
        
        // Little-endian 16-bit values, padded with zeros to 12 bytes
        return m_Peripheral.write(m_CharConnectionParams, new byte[] {
            (byte)(intervalMin & 0xFF), (byte)((intervalMin >> 8) & 0xFF),
            (byte)(intervalMax & 0xFF), (byte)((intervalMax >> 8) & 0xFF),
            (byte)(latency & 0xFF), (byte)((latency >> 8) & 0xFF),
            (byte)(timeout & 0xFF), (byte)((timeout >> 8) & 0xFF),
            0, 0, 0, 0
        });
    }
    @Override
    public boolean enableConnectionParameterUpdateNotification(boolean enable, INotifyCallback notifyCB)
    {
        Logdog.TRACE_CALL(enable, notifyCB);
        
        boolean bRet;
        // Enabling hands notifyCB to the peripheral, while disabling ignores it. Either way the
        // peripheral's result is returned as it is.
        if (enable) {
            bRet = m_Peripheral.registerNotification(m_CharConnectionParams, notifyCB);
            Logdog.ASSERT(bRet, "registerNotification()");
        }
        else {
            bRet = m_Peripheral.unregisterNotification(m_CharConnectionParams);
            Logdog.ASSERT(bRet, "unregisterNotification()");
        }
        return bRet;
    }
    
    
    
    
    
    
    
    private final GattPeripheral m_Peripheral;
    /**
     * Stays null until initCharacteristics finds it, and stays null afterwards if the service or
     * the characteristic is absent.
     */
    private BluetoothGattCharacteristic m_CharConnectionParams = null;
}
