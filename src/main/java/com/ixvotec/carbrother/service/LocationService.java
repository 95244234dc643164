/*
 * Keeps GPS updates running in the background and republishes the newest fix once a second as a
 * broadcast limited to this app's package. The GPS listener only stores each fix in curlocation. A
 * Timer task puts that fix in an Intent under LOCATION_BROADCAST, used as both action and extra
 * key, then moves it to lastlocation and clears it. A tick with no new fix since the last one
 * therefore broadcasts null. startLocation runs from onCreate and stopLocation from onDestroy, and
 * the static isRun flag records which ran last.
 */
package com.ixvotec.carbrother.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service {

    /**
     * 经纬座标发送距离
     */
    public static final int SEND_LOCATION_DISTANCE = 1000;
    public static final String LOCATION_BROADCAST = "LOCATION_BROADCAST";
    /**
     * Static so other components can check whether updates are active; set true at the end of
     * startLocation and false in stopLocation.
     */
    public static boolean isRun = false;
    private Location lastlocation;
    private Location curlocation;
    private LocationListener locationListener;
    private Criteria criteria;
    private Timer locationTimer;
    private LocationManager mLocationManager;
    private GpsStatus.Listener listener;

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported, so clients get data only through the broadcast.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startLocation();
        NavDogService.showNavLog("LocationService>>>>>onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: if the process is killed, the system recreates the service, and onCreate
        // restarts location updates.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();
        NavDogService.showNavLog("LocationService>>>>>onDestroy");
    }

    private void stopLocation() {
        // The timer is stopped first so no broadcast is sent after the listeners are removed.
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
        if (mLocationManager != null) {
            mLocationManager.removeGpsStatusListener(listener);
            mLocationManager.removeUpdates(locationListener);
            mLocationManager = null;
        }
        if (locationListener != null) {
            locationListener = null;
        }
        isRun = false;
    }

    private void startLocation() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListener();
        listener = new MyGpsStatusListener();

        locationTimer = new Timer();
        // The first broadcast is immediate, often carrying null because no fix has arrived yet;
        // then one follows every 1000 ms.
        locationTimer.schedule(new SendLocationTask(), 0, 1000);

        mLocationManager.addGpsStatusListener(listener);
        // GPS only, at most every 500 ms with no minimum distance; callbacks arrive on the looper
        // of the thread running onCreate. Without location permission the platform throws
        // SecurityException.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);
        isRun = true;
    }

    class SendLocationTask extends TimerTask {
        public void run() {
            getCurrentLocation();
        }

    }

    public void getCurrentLocation() {
        sendBroadCastListener();
    }

    /**
     * 返回查询条件
     */
    private Criteria getCriteria() {
        // Reuses one Criteria and reapplies fine accuracy, low power, and no speed, bearing,
        // altitude or cost on each call.
        if (criteria == null) {
            criteria = new Criteria();
        }
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * 定位监听
     *
     * @ClassName: MyLocationListener
     */
    private class MyLocationListener implements LocationListener {

        public void onLocationChanged(Location arg0) {
            // Overwrites any fix not yet broadcast, so only the newest fix between two ticks is
            // sent.
            curlocation = arg0;
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    break;

                case LocationProvider.AVAILABLE:
                    break;
            }
        }
    }

    private class MyGpsStatusListener implements GpsStatus.Listener {

        public void onGpsStatusChanged(int event) {

            switch (event) {

                case GpsStatus.GPS_EVENT_FIRST_FIX:

                    // 第一次定位

                    break;

                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                    // 卫星状态改变

                    break;

                case GpsStatus.GPS_EVENT_STARTED:

                    // 定位启动

                    break;

                case GpsStatus.GPS_EVENT_STOPPED:

                    // 定位结束

                    break;

            }

        }

    }

    private void sendBroadCastListener() {
        Intent intent = new Intent();
        // Location is Parcelable, so the fix travels in the extra; receivers read it under
        // LOCATION_BROADCAST and must handle null.
        intent.putExtra(LOCATION_BROADCAST, curlocation);
        intent.setAction(LOCATION_BROADCAST);
        // Limiting the broadcast to this package keeps the fix from reaching other apps.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        lastlocation = curlocation;
        // Cleared so the same fix is not sent twice; the next tick sends null unless a new fix
        // arrives.
        curlocation = null;
    }

}
