/*
 * Reads a realtime step count from the FEE0 service of a GattPeripheral and switches its
 * notifications on or off. init caches the steps handle. getRealtimeSteps reads that handle and
 * decodes a 16-bit little-endian count, and the notification switch registers an INotifyCallback
 * on the same handle through the peripheral. cleanup unregisters notification whenever the handle
 * was found. All of these need init to have succeeded first.
 */
package normezo.dev.bler.gatt.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.bler.core.INotifyCallback;
import normezo.dev.util.Logdog;

final class PedometerService implements IPedometerService
{
    public static final String VERSION = "1.0.0.20141020";
    static
    {
        Logdog.INFO(PedometerService.class.getSimpleName() + ".VERSION: " + VERSION);
    }
    
    public PedometerService(GattPeripheral peripheral)
    {
        Logdog.TRACE_CALL(peripheral);
        
        m_Peripheral = peripheral;
    }
    
    public final boolean init()
    {
        Logdog.TRACE_CALL();
        
        boolean bResult = false;
        {
            // The result is exactly that of initCharacteristics, with banner logging added.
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
            m_CharRealtimeSteps = service.getCharacteristic(UUID_CHARACTERISTIC_REALTIME_STEPS);
            Logdog.ASSERT(m_CharRealtimeSteps != null, "m_CharRealtimeSteps == null");
            if (m_CharRealtimeSteps != null) {
                int property = m_CharRealtimeSteps.getProperties();
                // Equality means the properties must be exactly notify|read, so any extra bit
                // fails this test. The result is only logged, because the next line forces success
                // once the characteristic exists.
                bResult = (property == (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ));
                Logdog.ASSERT(bResult, "m_CharRealtimeSteps: NOT PROPERTY_READ/PROPERTY_NOTIFY");
                
                bResult = true;
            }
        }
        
        return bResult;
    }
    public final void cleanup()
    {
        Logdog.TRACE_CALL();
        
        // The null guard covers an init that never ran or that failed. Unregistering is attempted
        // even when notifications were never enabled.
        if (m_CharRealtimeSteps != null) {
            m_Peripheral.unregisterNotification(m_CharRealtimeSteps);
        }
    }
    
    @Override
    public int getRealtimeSteps()
    {
        Logdog.TRACE_CALL();
        
        byte[] steps = m_Peripheral.read(m_CharRealtimeSteps);
        Logdog.ASSERT(steps != null, "steps == null");
        // A failed read gives -1. Decoded counts always fall in 0..65535, so -1 cannot be confused
        // with a real count.
        if (steps == null) {
            return -1;
        }
        
        Logdog.ASSERT(steps.length == 2, "steps.length (" + steps.length + ") != 2");
        // The count is little-endian: bytes {0x10, 0x27} give 0x10 | (0x27 << 8) = 10000 steps.
        // Extra bytes are ignored and a bad length is only logged. A one-byte value would index
        // past the end of the array.
        return steps[0] & 0xFF | ((steps[1] & 0xFF) << 8);
    }
    @Override
    public boolean enableRealtimeStepsNotification(boolean enable, INotifyCallback notifyCB)
    {
        Logdog.TRACE_CALL(enable, notifyCB);
        
        boolean bRet;
        // Enabling passes notifyCB to the peripheral, and disabling ignores it. The peripheral's
        // own success flag is returned.
        if (enable) {
            bRet = m_Peripheral.registerNotification(m_CharRealtimeSteps, notifyCB);
            Logdog.ASSERT(bRet, "registerNotification()");
        }
        else {
            bRet = m_Peripheral.unregisterNotification(m_CharRealtimeSteps);
            Logdog.ASSERT(bRet, "unregisterNotification()");
        }
        return bRet;
    }
    
    
    
    
    
    
    
    private final GattPeripheral m_Peripheral;
    /**
     * Stays null until initCharacteristics finds it, and stays null if the service or the
     * characteristic is absent.
     */
    private BluetoothGattCharacteristic m_CharRealtimeSteps = null;
}
