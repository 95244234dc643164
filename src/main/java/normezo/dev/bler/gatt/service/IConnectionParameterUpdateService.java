/*
 * Declares the FEE0 connection-parameter characteristic, a notification switch for it, and a
 * setter for four connection values.
 */
package normezo.dev.bler.gatt.service;

import normezo.dev.bler.core.INotifyCallback;
import normezo.dev.util.Utils;

import java.util.UUID;

public interface IConnectionParameterUpdateService extends IService
{
    /**
     * This is the same service id as the accelerometer, pedometer and advertising-data interfaces,
     * so several wrappers look up one shared GATT service.
     */
    final UUID UUID_SERVICE = Utils.UUID16("FEE0");
    final UUID UUID_CHARACTERISTIC_CONNECTION_PARAMS = Utils.UUID16("FF09");
    
    public boolean enableConnectionParameterUpdateNotification(boolean enable, INotifyCallback notifyCB);
    public boolean setConnectionParams(int intervalMin, int intervalMax, int latency, int timeout);
}
