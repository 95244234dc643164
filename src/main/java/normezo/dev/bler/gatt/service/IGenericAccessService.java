/*
 * Declares the standard Generic Access service id, its device-name and appearance characteristics,
 * and a getter for each of them.
 */
package normezo.dev.bler.gatt.service;

import normezo.dev.util.Utils;

import java.util.UUID;

public interface IGenericAccessService extends IService
{
    final UUID UUID_SERVICE = Utils.UUID16("1800");
    final UUID UUID_CHARACTERISTIC_DEVICE_NAME = Utils.UUID16("2A00");
    final UUID UUID_CHARACTERISTIC_APPEARANCE  = Utils.UUID16("2A01");
    
    public String getDeviceName();
    public int    getAppearance();
}
