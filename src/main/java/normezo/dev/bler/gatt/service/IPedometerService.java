/*
 * Declares a realtime step-count characteristic in service FEE0, a getter for it and a switch for
 * its notifications.
 */
package normezo.dev.bler.gatt.service;

import normezo.dev.bler.core.INotifyCallback;
import normezo.dev.util.Utils;

import java.util.UUID;

public interface IPedometerService extends IService
{
    final UUID UUID_SERVICE = Utils.UUID16("FEE0");
    final UUID UUID_CHARACTERISTIC_REALTIME_STEPS = Utils.UUID16("FF06");
    
    
    public int getRealtimeSteps();
    public boolean enableRealtimeStepsNotification(boolean enable, INotifyCallback notifyCB);
}
