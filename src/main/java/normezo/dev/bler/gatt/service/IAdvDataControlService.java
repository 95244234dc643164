/*
 * Declares the FEE0 service id, its advertising-data characteristic, and one call that sets that
 * data from raw bytes.
 */
package normezo.dev.bler.gatt.service;

import normezo.dev.util.Utils;

import java.util.UUID;

public interface IAdvDataControlService extends IService
{
    final UUID UUID_SERVICE = Utils.UUID16("FEE0");
    final UUID UUID_CHARACTERISTIC_ADV_DATA = Utils.UUID16("FF02");
    
    
    boolean setAdvData(byte[] data);
}
