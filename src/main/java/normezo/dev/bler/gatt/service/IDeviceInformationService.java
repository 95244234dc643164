/*
 * Declares the Device Information service id and its six text characteristics, and one getter per
 * characteristic.
 */
package normezo.dev.bler.gatt.service;

import normezo.dev.util.Utils;

import java.util.UUID;

public interface IDeviceInformationService extends IService
{
    /**
     * 180A is the standard Bluetooth Device Information service, and the 2A24–2A29 values are its
     * standard string characteristics. The hardware, firmware and software getters map to the
     * revision characteristics.
     */
    final UUID UUID_SERVICE = Utils.UUID16("180A");
    final UUID UUID_CHARACTERISTIC_MANUFACTURER_NAME = Utils.UUID16("2A29");
    final UUID UUID_CHARACTERISTIC_MODEL = Utils.UUID16("2A24");
    final UUID UUID_CHARACTERISTIC_SERIAL = Utils.UUID16("2A25");
    final UUID UUID_CHARACTERISTIC_HARDWARE_REVISION = Utils.UUID16("2A27");
    final UUID UUID_CHARACTERISTIC_FIRMWARE_REVISION = Utils.UUID16("2A26");
    final UUID UUID_CHARACTERISTIC_SOFTWARE_REVISION = Utils.UUID16("2A28");
    
    public String getManufacturerName();
    public String getModel();
    public String getSerial();
    public String getHardwareVersion();
    public String getFirmwareVersion();
    public String getSoftwareVersion();
}
