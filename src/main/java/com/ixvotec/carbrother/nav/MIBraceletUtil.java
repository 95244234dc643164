/*
 * Finds a Bluetooth bracelet whose name starts with "MI", connects to it through the library's
 * ImmediateAlertProfile and sends it alert levels. scanCallMIBracelet starts a scan, and
 * onDeviceFound takes the first match, stops the scan and connects. onConnected then discovers
 * services on a new thread and sets mReady. Alerts go out only while mReady is true and a profile
 * is held. A disconnect or a failed connection closes the profile and clears both, so a later scan
 * can start over.
 */
package com.ixvotec.carbrother.nav;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import normezo.dev.bler.core.IConnectionStateChangeCallback;
import normezo.dev.bler.core.IDeviceFoundCallback;
import normezo.dev.bler.core.ScanCallback;
import normezo.dev.bler.gatt.profile.ImmediateAlertProfile;
import normezo.dev.bler.gatt.service.IImmediateAlertService;

/**
 * 小米手环提醒：扫描名字以"MI"开头的手环，连接后通过即时提醒服务震动（普通或强烈）。
 */
public class MIBraceletUtil implements IDeviceFoundCallback, IConnectionStateChangeCallback {

    private static final String NAME_PREFIX = "MI";
    /**
     * Scan duration in milliseconds, 10 seconds.
     */
    private static final int SCAN_TIME = 10 * 1000;

    private static MIBraceletUtil instance = null;
    private Context mContext;
    private ScanCallback mScanCallback;
    private ImmediateAlertProfile mProfile;
    private boolean mReady = false;

    private MIBraceletUtil(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context is kept, and setContext can replace it later.
     */
    public synchronized static MIBraceletUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MIBraceletUtil(context);
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** 蓝牙开着且还没连上手环时，扫描并连接 */
    public synchronized void scanCallMIBracelet() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A non-null profile means a connection exists or is under way, so no second scan starts.
        if (adapter == null || !adapter.isEnabled() || mProfile != null) {
            return;
        }
        ScanCallback.DeviceFilter filter = new ScanCallback.DeviceFilter();
        filter.setNamePrefix(NAME_PREFIX);
        // Each scan creates a new callback and overwrites the field.
        mScanCallback = new ScanCallback(new ScanCallback.DeviceFilter[] { filter }, this);
        mScanCallback.startScan(SCAN_TIME);
    }

    /** 普通震动 */
    public void goAlert() {
        alert(IImmediateAlertService.MILD_ALERT);
    }

    /** 强烈震动 */
    public void goAlertStrong() {
        alert(IImmediateAlertService.HIGH_ALERT);
    }

    private void alert(byte level) {
        if (mReady && mProfile != null) {
            mProfile.getImmediateAlertService().alert(level);
        }
    }

    @Override
    public synchronized void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Several devices may match before the scan stops, and only the first one is used.
        if (mProfile != null) {
            return;
        }
        mScanCallback.stopScan();
        mProfile = new ImmediateAlertProfile(mContext, device, this);
        mProfile.connect(false);
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        // discoverServices blocks until the device answers, so it runs off the callback thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local, so a concurrent forget that nulls it cannot
                // cause a null dereference partway through the next line.
                ImmediateAlertProfile profile = mProfile;
                // Short-circuit: init runs only if discovery succeeds, and mReady stays false if
                // either step fails.
                mReady = profile != null && profile.discoverServices() && profile.init();
            }
        }).start();
    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        forget();
    }

    @Override
    public void onConnectionFailed(BluetoothDevice device) {
        forget();
    }

    /**
     * Disconnect and failure both call this, so either one lets scanCallMIBracelet scan again.
     */
    private synchronized void forget() {
        mReady = false;
        if (mProfile != null) {
            mProfile.close();
            mProfile = null;
        }
    }
}
