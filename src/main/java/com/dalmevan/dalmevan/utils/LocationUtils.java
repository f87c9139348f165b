/*
 * Tracks the device location. The constructor picks an enabled provider, seeds the cached Location
 * from that provider's last known fix and registers a listener that replaces the cache on each
 * update. getLocation returns the cache, or scans every enabled provider when nothing is cached
 * yet. removeLocationUpdatesListener unregisters the listener that the constructor registered.
 */
package com.dalmevan.dalmevan.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.dalmevan.dalmevan.App;

import java.util.List;

public class LocationUtils {

    private LocationManager locationManager;
    private String locationProvider;//位置提供器
    private Location location;//位置信息

    /**
     * initLocation runs after the field initializers, so locationListener is already assigned when
     * it is registered.
     */
    public LocationUtils() {
        initLocation();
    }

    private void initLocation() {
        locationManager = (LocationManager) App.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        //获取所有可用位置提供器,优先使用网络获取地理位置
        List<String> providers = locationManager.getProviders(true);
        // The network provider wins over GPS when both are enabled. If neither is enabled,
        // locationProvider stays null, no listener is registered, and getLocation falls back to
        // the static scan.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(App.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(App.getInstance(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Holding either fine or coarse permission is enough to go on; with neither, the method
        // returns without reading a fix or registering the listener.
        if (ActivityCompat.checkSelfPermission(App.getInstance(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(App.getInstance(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // This local shadows the field and is stored through setLocation; a null fix leaves the
        // cache empty until the first update arrives.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            setLocation(location);
        }
        //监听位置改变(最小间隔1秒、1米)
        locationManager.requestLocationUpdates(locationProvider, 1000, 1, locationListener);
    }

    private void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        // Fills the cache only when it is empty; after that, calls return the held fix until the
        // listener replaces it.
        if (this.location == null) {
            this.location = getLocation(App.getInstance());
        }
        return location;
    }

    //位置监听
    LocationListener locationListener = new LocationListener() {

        /**
         * 位置信息变化时触发
         */
        @Override
        public void onLocationChanged(Location location) {
            // Replaces the cached fix with each update delivered under the 1000 ms / 1 m request.
            setLocation(location);
        }

        /**
         * 位置提供器状态变化时触发
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        /**
         * 位置提供器开启时触发
         */
        @Override
        public void onProviderEnabled(String provider) {


        }

        /**
         * 位置提供器禁用时触发
         */
        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Skips removal when neither location permission is held; otherwise unregisters the listener
     * if a LocationManager was obtained.
     */
    public void removeLocationUpdatesListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(App.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(App.getInstance(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * 获取地理位置信息
     */
    public static Location getLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Keeps the fix with the smallest accuracy radius, so a 20 m fix from one provider
            // beats a 35 m fix from another; returns null when no enabled provider has a last
            // known fix.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
}
