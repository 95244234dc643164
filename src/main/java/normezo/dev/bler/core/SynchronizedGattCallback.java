/*
 * Turns Android's asynchronous GATT requests into blocking calls that return a status code. Each
 * synchronized* method wraps its request in a Runnable, posts it to a private HandlerThread, and
 * then waits on m_GattOperationLock. The matching platform callback, or an early failure inside
 * the Runnable, passes a status to notifyGattOperation, which wakes the waiter; if neither comes
 * within 30 seconds, a timeout code is returned instead. RSSI reads take a separate path: the
 * request is issued on the calling thread and the caller waits on m_RSSILock until
 * onReadRemoteRssi stores the value. cleanup wakes every waiter, and close stops the queue thread.
 */
package normezo.dev.bler.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.HandlerThread;

import static normezo.dev.util.Logdog.ASSERT;
import static normezo.dev.util.Logdog.DEBUG;
import static normezo.dev.util.Logdog.DEBUG_LOCK;
import static normezo.dev.util.Logdog.TRACE_CALL;
import static normezo.dev.util.Logdog.WARN;
import static normezo.dev.util.Utils.bytesToHexString;
import static normezo.dev.util.Utils.parseProperties;
import static normezo.dev.util.Utils.parseUUID;

/**
 * Subclasses override isConnected, init and cleanup. The instance-level synchronized methods let
 * only one blocking GATT operation run per instance at a time.
 */
abstract class SynchronizedGattCallback extends BluetoothGattCallback
{
    private static final String CLASS_NAME = SynchronizedGattCallback.class.getSimpleName();

    private static final String GATT_QUEUE_THREAD_NAME =
            SynchronizedGattCallback.CLASS_NAME;

    /**
     * 30 * 1000L = 30000 ms, the longest a caller waits for a single callback.
     */
    private static final long GATT_OPERATION_TIMEOUT =
            30 * 1000L;

    /**
     * Returned by synchronizedReadRemoteRSSI in place of a reading whenever the read fails.
     */
    private static final int INVALID_RSSI =
            Integer.MAX_VALUE;

    /**
     * The local error codes share the high byte 0xFF00 and differ only in the low byte, so they
     * stay apart from GATT_SUCCESS (0). For example, ERROR_GATT_OPERATION_TIMEOUT is 0xFF00 | 0x03
     * = 0xFF03. ERROR_UNKNOWN is also the initial status and the value cleanup resets to.
     */
    private static final int ERROR_UNKNOWN =
            0xFF00; // 1111 1111 0000 0000
    protected static final int ERROR_GATT_SUCCESS =
            BluetoothGatt.GATT_SUCCESS;
    private static final int ERROR_GATT_INVALID =
            ERROR_UNKNOWN | 0x01; // 1111 1111 0000 0001
    private static final int ERROR_GATT_OPERATION_FAILED =
            ERROR_UNKNOWN | 0x02; // 1111 1111 0000 0010
    private static final int ERROR_GATT_OPERATION_TIMEOUT =
            ERROR_UNKNOWN | 0x03; // 1111 1111 0000 0011
    private static final int ERROR_GATT_NOT_CONNECTED =
            ERROR_UNKNOWN | 0x04; // 1111 1111 0000 0100
    private static final int ERROR_POST =
            ERROR_UNKNOWN | 0x05; // 1111 1111 0000 0101

    /**
     * Guards m_isGattOperationLocking and m_GattOperationStatus. The flag stays true while a
     * caller waits and is cleared by notifyGattOperation or cleanup.
     */
    private final Object m_GattOperationLock = new Object();
    private boolean m_isGattOperationLocking = false;
    private int m_GattOperationStatus = ERROR_UNKNOWN;

    /**
     * RSSI reads use their own lock, flag and result fields, so they never touch the generic
     * operation state.
     */
    private final Object m_RSSILock = new Object();
    private boolean m_isRSSILocking = false;
    private int m_ReadRSSIStatus = ERROR_UNKNOWN;
    private int m_RSSI = INVALID_RSSI;

    private final Handler m_GattQueue;
    private final HandlerThread m_GattQueueThread;

    SynchronizedGattCallback()
    {
        TRACE_CALL();

        m_GattQueueThread =
                new HandlerThread(GATT_QUEUE_THREAD_NAME);

        // Exceptions thrown by a queued Runnable are only printed here and are not reported to the
        // waiting caller.
        m_GattQueueThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
            }
        });

        // The thread must be started before getLooper is called, because an unstarted
        // HandlerThread has no looper to give the Handler.
        m_GattQueueThread.start();

        m_GattQueue =
                new Handler(m_GattQueueThread.getLooper());
    }

    /**
     * Blocks until onReadRemoteRssi delivers a result or the timeout passes. It returns the
     * reading only when the callback status is GATT_SUCCESS, and INVALID_RSSI in every other case.
     */
    final synchronized int synchronizedReadRemoteRSSI(final BluetoothGatt gatt)
    {
        TRACE_CALL(gatt);
        ASSERT(gatt != null, "gatt == null");

        if (gatt != null && isConnected()) {
            synchronized (m_RSSILock) {
                // The flag is raised while m_RSSILock is held. onReadRemoteRssi needs that lock to
                // clear it, so it cannot finish until wait has released the monitor, and no
                // notification is lost.
                m_isRSSILocking = true;

                boolean ret = gatt.readRemoteRssi();
                ASSERT(ret, "readRemoteRssi()");

                if (ret) {
                    while (m_isRSSILocking) {
                        DEBUG_LOCK("WAIT: readRemoteRSSI()");

                        try {
                            m_RSSILock.wait(GATT_OPERATION_TIMEOUT);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }

                        // If the flag is still set after wait returns, either the timeout or an
                        // interrupt woke the thread; both are recorded as a timeout.
                        if (m_isRSSILocking) {
                            WARN("GATT OPERATION TIMEOUT");
                            m_ReadRSSIStatus = ERROR_GATT_OPERATION_TIMEOUT;
                            DEBUG_LOCK("CONTINUE: readRemoteRSSI()");
                            break;
                        }

                        DEBUG_LOCK("CONTINUE: readRemoteRSSI()");
                    }

                    // onReadRemoteRssi also stores the rssi when the status is a failure, so the
                    // status is checked before that value is used.
                    if (m_ReadRSSIStatus != ERROR_GATT_SUCCESS)
                        return INVALID_RSSI;

                    return m_RSSI;
                } else {
                    // The request was never issued, so no callback will clear the flag; it is
                    // reset here.
                    m_isRSSILocking = false;
                }
            }
        }

        return INVALID_RSSI;
    }

    final synchronized int synchronizedDiscoverServices(final BluetoothGatt gatt)
    {
        TRACE_CALL(gatt);
        ASSERT(gatt != null, "gatt == null");

        // The same pattern is used for every queued operation. A null gatt maps to
        // ERROR_GATT_INVALID, a lost connection to ERROR_GATT_NOT_CONNECTED, and a rejected
        // request to ERROR_GATT_OPERATION_FAILED. Each of these wakes the waiter at once.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ASSERT(gatt != null, "gatt == null");

                if (gatt == null) {
                    notifyGattOperation(ERROR_GATT_INVALID);
                    return;
                }

                if (!isConnected()) {
                    notifyGattOperation(ERROR_GATT_NOT_CONNECTED);
                    return;
                }

                final boolean ret = gatt.discoverServices();
                ASSERT(ret, "discoverServices()");

                // When the request is accepted nothing is reported here; the result arrives later
                // through onServicesDiscovered.
                if (!ret)
                    notifyGattOperation(ERROR_GATT_OPERATION_FAILED);
            }
        };

        return waitGattOperation(gatt, r);
    }

    /**
     * Blocks until onCharacteristicRead reports a status. The value that was read is left in the
     * characteristic object.
     */
    final synchronized int synchronizedReadCharacteristic(
            final BluetoothGatt gatt,
            final BluetoothGattCharacteristic characteristic)
    {
        TRACE_CALL(gatt, characteristic);
        ASSERT(gatt != null, "gatt == null");
        ASSERT(characteristic != null, "characteristic == null");

        Runnable r = new Runnable() {
            @Override
            public void run() {
                ASSERT(gatt != null, "gatt == null");

                if (gatt == null) {
                    notifyGattOperation(ERROR_GATT_INVALID);
                    return;
                }

                if (!isConnected()) {
                    notifyGattOperation(ERROR_GATT_NOT_CONNECTED);
                    return;
                }

                final boolean ret = gatt.readCharacteristic(characteristic);
                ASSERT(ret, "readCharacteristic()");

                if (!ret)
                    notifyGattOperation(ERROR_GATT_OPERATION_FAILED);
            }
        };

        return waitGattOperation(gatt, r);

    }

    /**
     * Blocks until onCharacteristicWrite reports a status or the wait times out.
     */
    final synchronized int synchronizedWriteCharacteristic(
            final BluetoothGatt gatt,
            final BluetoothGattCharacteristic characteristic,
            final byte[] value)
    {
        TRACE_CALL(gatt, characteristic, value);
        ASSERT(gatt != null, "gatt == null");
        ASSERT(characteristic != null, "characteristic == null");
        ASSERT(value != null, "value == null");

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ASSERT(gatt != null, "gatt == null");

                if (gatt == null) {
                    notifyGattOperation(ERROR_GATT_INVALID);
                    return;
                }

                if (!isConnected()) {
                    notifyGattOperation(ERROR_GATT_NOT_CONNECTED);
                    return;
                }

                // The value is stored on the characteristic inside the Runnable, just before
                // writeCharacteristic, because that call sends whatever value the object currently
                // holds.
                characteristic.setValue(value);

                final boolean ret = gatt.writeCharacteristic(characteristic);
                ASSERT(ret, "writeCharacteristic()");

                if (!ret)
                    notifyGattOperation(ERROR_GATT_OPERATION_FAILED);
            }
        };

        return waitGattOperation(gatt, r);
    }

    /**
     * Blocks until onDescriptorRead reports a status. The value that was read is left in the
     * descriptor object.
     */
    final synchronized int synchronizedReadDescriptor(
            final BluetoothGatt gatt,
            final BluetoothGattDescriptor descriptor)
    {
        TRACE_CALL(gatt, descriptor);
        ASSERT(gatt != null, "gatt == null");
        ASSERT(descriptor != null, "descriptor == null");

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ASSERT(gatt != null, "gatt == null");

                if (gatt == null) {
                    notifyGattOperation(ERROR_GATT_INVALID);
                    return;
                }

                if (!isConnected()) {
                    notifyGattOperation(ERROR_GATT_NOT_CONNECTED);
                    return;
                }

                final boolean ret = gatt.readDescriptor(descriptor);
                ASSERT(ret, "readDescriptor()");

                if (!ret)
                    notifyGattOperation(ERROR_GATT_OPERATION_FAILED);
            }
        };

        return waitGattOperation(gatt, r);
    }

    final synchronized int synchronizedWriteDescriptor(
            final BluetoothGatt gatt,
            final BluetoothGattDescriptor descriptor,
            final byte[] value)
    {
        TRACE_CALL(gatt, descriptor, value);
        ASSERT(gatt != null, "gatt == null");
        ASSERT(descriptor != null, "descriptor == null");
        ASSERT(value != null, "value == null");

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ASSERT(gatt != null, "gatt == null");

                if (gatt == null) {
                    notifyGattOperation(ERROR_GATT_INVALID);
                    return;
                }

                if (!SynchronizedGattCallback.this.isConnected()) {
                    notifyGattOperation(ERROR_GATT_NOT_CONNECTED);
                    return;
                }

                // As with characteristics, writeDescriptor sends the value currently set on the
                // descriptor, so setValue must come first.
                descriptor.setValue(value);

                final boolean ret = gatt.writeDescriptor(descriptor);
                ASSERT(ret, "writeDescriptor()");

                if (!ret)
                    notifyGattOperation(ERROR_GATT_OPERATION_FAILED);
            }
        };

        return waitGattOperation(gatt, r);
    }

    /**
     * Stores the reading and its status under m_RSSILock, then clears the flag and wakes the
     * waiting caller.
     */
    @Override
    public final void onReadRemoteRssi(
            final BluetoothGatt gatt, int rssi, int status)
    {
        TRACE_CALL(gatt, rssi, status);
        ASSERT(status == ERROR_GATT_SUCCESS, "status == ERROR_GATT_SUCCESS: " + status);

        DEBUG("RSSI: " + rssi);
        synchronized (m_RSSILock) {
            m_RSSI = rssi;
            m_ReadRSSIStatus = status;
            DEBUG_LOCK("NOTIFY: onReadRemoteRssi(): " + m_ReadRSSIStatus);
            m_isRSSILocking = false;
            m_RSSILock.notify();
        }
    }

    /**
     * Logs the discovered service, characteristic and descriptor tree, then passes the platform
     * status on to the waiting caller.
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        TRACE_CALL(gatt, status);
        ASSERT(status == ERROR_GATT_SUCCESS, "status != ERROR_GATT_SUCCESS: " + status);

        for (final BluetoothGattService service : gatt.getServices()) {
            DEBUG((service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY ? "Primary" : "Secondary") + " service: " + parseUUID(service.getUuid()));

            for (final BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                DEBUG("  Characteristic: " + parseUUID(characteristic.getUuid()));
                DEBUG("    - Properties: " + parseProperties(characteristic.getProperties()));

                for (final BluetoothGattDescriptor descriptor : characteristic.getDescriptors())
                    DEBUG("    Descriptor: " + parseUUID(descriptor.getUuid()));
            }
        }

        notifyGattOperation(status);
    }

    /**
     * The read, write and descriptor callbacks below only log the value and forward the platform
     * status, which becomes the return value of the matching synchronized* method.
     */
    @Override
    public final void onCharacteristicRead(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            int status)
    {
        TRACE_CALL(gatt, characteristic, status);
        ASSERT(status == ERROR_GATT_SUCCESS, "status != ERROR_GATT_SUCCESS: " + status);

        DEBUG("Characteristic Read: " + bytesToHexString(characteristic.getValue()));

        notifyGattOperation(status);
    }

    @Override
    public final void onCharacteristicWrite(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            int status)
    {
        TRACE_CALL(gatt, characteristic, status);
        ASSERT(status == ERROR_GATT_SUCCESS, "status == ERROR_GATT_SUCCESS: " + status);

        DEBUG("Characteristic Write: " + bytesToHexString(characteristic.getValue()));

        notifyGattOperation(status);
    }

    @Override
    public final void onDescriptorRead(
            BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor,
            int status)
    {
        TRACE_CALL(gatt, descriptor, status);
        ASSERT(status == ERROR_GATT_SUCCESS, "status == ERROR_GATT_SUCCESS: " + status);

        DEBUG("Descriptor Read: " + bytesToHexString(descriptor.getValue()));

        notifyGattOperation(status);
    }

    @Override
    public final void onDescriptorWrite(
            BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor,
            int status)
    {
        TRACE_CALL(gatt, descriptor, status);
        ASSERT(status == ERROR_GATT_SUCCESS, "status == ERROR_GATT_SUCCESS" + status);

        DEBUG("Descriptor Write: " + bytesToHexString(descriptor.getValue()));

        notifyGattOperation(status);
    }

    /**
     * Default hook that does nothing and reports success.
     */
    protected boolean init() {
        TRACE_CALL();
        return true;
    }

    /**
     * Releases any blocked caller. With the flag cleared and the status reset, a thread waiting in
     * waitGattOperation leaves its loop and returns ERROR_UNKNOWN, and an RSSI waiter returns
     * INVALID_RSSI.
     */
    protected void cleanup() {
        TRACE_CALL();

        synchronized (m_GattOperationLock) {
            m_isGattOperationLocking = false;
            m_GattOperationStatus = ERROR_UNKNOWN;
            DEBUG_LOCK("RELEASE: m_GattOperationLock");
            m_GattOperationLock.notifyAll();
        }

        synchronized (m_RSSILock)    {
            m_isRSSILocking = false;
            m_ReadRSSIStatus = ERROR_UNKNOWN;
            m_RSSI = 0;
            DEBUG_LOCK("RELEASE: m_RSSILock");
            m_RSSILock.notifyAll();
        }
    }

    /**
     * quitSafely lets messages already due on the queue run and then ends the looper. Any later
     * post is rejected, so operations then return ERROR_POST.
     */
    protected void close() {
        TRACE_CALL();
        m_GattQueueThread.quitSafely();
    }

    /**
     * The default returns true, so queued requests always proceed unless a subclass overrides
     * this.
     */
    protected boolean isConnected() {
        TRACE_CALL();
        return true;
    }

    /**
     * Records the result and wakes the single waiter. It is called from platform callbacks and
     * from the queue thread.
     */
    private void notifyGattOperation(int ret) {
        synchronized (m_GattOperationLock) {
            m_GattOperationStatus = ret;

            DEBUG_LOCK("NOTIFY", 1);

            m_isGattOperationLocking = false;
            m_GattOperationLock.notify();
        }
    }

    /**
     * The flag is raised and the Runnable posted while the lock is held. Even if the Runnable
     * fails at once, its notifyGattOperation blocks until wait releases the lock, so the failure
     * status is not lost.
     */
    private int waitGattOperation(final BluetoothGatt gatt, final Runnable r) {
        synchronized (m_GattOperationLock) {
            m_isGattOperationLocking = true;

            boolean ret = m_GattQueue.post(r);
            ASSERT(ret, "post()");

            // A rejected post returns ERROR_POST at once without waiting.
            if (!ret)
                return ERROR_POST;

            while (m_isGattOperationLocking) {
                // A null gatt skips waiting, and the method returns whatever status the field
                // holds at that moment.
                if (gatt == null) {
                    WARN("NO CONNECTION");
                    break;
                }

                DEBUG_LOCK("WAIT", 1);

                try {
                    m_GattOperationLock.wait(GATT_OPERATION_TIMEOUT);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }

                // The flag still being set after wait means neither a callback nor cleanup
                // arrived, because of the timeout or an interrupt. The status becomes
                // ERROR_GATT_OPERATION_TIMEOUT (0xFF03).
                if (m_isGattOperationLocking) {
                    m_GattOperationStatus = ERROR_GATT_OPERATION_TIMEOUT;
                    WARN("GATT OPERATION TIMEOUT");
                    DEBUG_LOCK("CONTINUE", 1);
                    break;
                }

                DEBUG_LOCK("CONTINUE", 1);
            }
        }

        // This read happens outside the lock, after the waiting loop has ended.
        return m_GattOperationStatus;
    }
}
