/*
 * Declares the standard Immediate Alert service, its alert-level characteristic, three level
 * constants and a single call that writes a level.
 */
package normezo.dev.bler.gatt.service;

import normezo.dev.util.Utils;

import java.util.UUID;

public interface IImmediateAlertService extends IService
{
    final UUID UUID_SERVICE = Utils.UUID16("1802");
    final UUID UUID_CHARACTERISTIC_ALERT_LEVEL = Utils.UUID16("2A06");
    
    /**
     * The levels run from 0 for none to 2 for high. The implementation writes whatever byte it is
     * given, without checking it against these values.
     */
    public static final byte NO_ALERT   = 0x00;
    public static final byte MILD_ALERT = 0x01;
    public static final byte HIGH_ALERT = 0x02;
    
    
    
    public boolean alert(byte alertLevel);
}
