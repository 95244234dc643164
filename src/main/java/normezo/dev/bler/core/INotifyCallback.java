/*
 * Receives each notified or indicated value of one characteristic.
 */
package normezo.dev.bler.core;

public interface INotifyCallback {
    void notify(byte[] data);
}
