/*
 * Declares service FEE1 with four characteristics named key, plain, cipher and control. It also
 * declares three operations, each taking an integer mode or type and reporting success as a
 * boolean.
 */
package normezo.dev.bler.gatt.service;

import normezo.dev.util.Utils;

import java.util.UUID;

public interface IAuthService extends IService
{
    final UUID UUID_SERVICE = Utils.UUID16("FEE1");
    final UUID UUID_CHARACTERISTIC_KEY = Utils.UUID16("FED0");
    final UUID UUID_CHARACTERISTIC_PLAIN = Utils.UUID16("FED1");
    final UUID UUID_CHARACTERISTIC_CIPHER = Utils.UUID16("FED2");
    final UUID UUID_CHARACTERISTIC_CONTROL = Utils.UUID16("FED3");
    
    
    public boolean authenticate(int encryptMode, byte[] data);
    public boolean authorize(int encryptMode, byte[] data);
    public boolean confirm(int confirmationType);
}
