/*
 * Declares the ids of the acceleration characteristic in service FEE0, plus a boolean switch for
 * its notifications that are delivered to an INotifyCallback.
 */
package normezo.dev.bler.gatt.service;

import normezo.dev.bler.core.INotifyCallback;
import normezo.dev.util.Utils;

import java.util.UUID;

public interface IAccelerometerService extends IService
{
    final UUID UUID_SERVICE = Utils.UUID16("FEE0");
    final UUID UUID_CHARACTERISTIC_ACCELERATION = Utils.UUID16("FF0E");
    
    public boolean enableAccelerationNotification(boolean enable, INotifyCallback notifyCB);
}
