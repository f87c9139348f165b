/*
 * Checks and requests the fine location permission, tests whether device location is switched on,
 * and shows a dialog that sends the user to the system location settings.
 * checkPermissionAndLocation only reads state. checkLocationPermission does the same permission
 * test and also asks the system for the permission when it is missing. isLocationEnabled is the
 * location-service half of checkPermissionAndLocation and picks its test by API level. The methods
 * keep no state between calls.
 */
package com.dalmevan.dalmevan.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.R;

import java.util.ArrayList;

/**
 * 权限管理工具类<br/>
 **/
public class PermissionUtils {

    // 日志Tag
    private static String TAG = "PermissionUtils>>";

    /**
     * 判断【权限】和【位置服务】是否开启<br/>
     *
     * @return true 已开 false 未开
     */
    public static boolean checkPermissionAndLocation(Context context) {
        // The permission is tested first, so a missing permission returns false without reading
        // any location setting.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) { // 判断是否有定位权限
            return false;
        }
        return isLocationEnabled(context); // 判断是否开启位置服务
    }

    /**
     * 判断定位权限，未授予时发起请求<br/>
     *
     * @return true 已开启 false 未开启
     */
    public static boolean checkLocationPermission(Activity activity) {
        // The list can only ever hold the fine location permission, so a request asks for that one
        // permission or nothing.
        ArrayList<String> permissionList = new ArrayList<>();
        boolean hasPermission = true;
        //判断是否有定位权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!hasPermission) {
            // The result comes back later through the activity's permission-result callback with
            // request code 0. A false return therefore means the permission was missing and has
            // been asked for, not that the user refused it.
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 0);
        }
        return hasPermission;
    }

    /**
     * 显示提示打开位置服务的Dialog<br/>
     */
    public static void showLocationDialog(final Context context) {
        // Because the dialog is not cancelable, back and outside touches do nothing, and it closes
        // only through one of its two buttons.
        new AlertDialog.Builder(context)
                .setTitle(R.string.tv_tip_unopened_location)
                .setMessage(String.format(context.getString(R.string.tv_tip_open_location_service2), context.getString(R.string.ActionTitleSettings)))
                .setNegativeButton(R.string.ConfigViewLanguage12, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.ActionTitleSettings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // NEW_TASK lets startActivity work even when the given context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If the location settings screen cannot be opened, the same intent is
                        // reused with only its action changed, so the NEW_TASK flag still applies
                        // to the general settings screen.
                        try {
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            /*跳转到位置设置界面报错时进入设置界面*/
                            LogUtils.e(TAG, "gotoLocationSettings: ");
                            intent.setAction(Settings.ACTION_SETTINGS);
                            context.startActivity(intent);
                        }
                        // The dialog is closed once a settings screen has been launched.
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 检测位置服务是否开启<br/>
     * 位置模式为关闭或仅使用设备传感器时视为未开启
     *
     * @param context
     * @return true 位置服务开启 false 位置服务关闭
     */
    public static boolean isLocationEnabled(Context context) {
        // From KitKat on, the location mode setting decides the result. Older versions read the
        // allowed-providers string, where any non-empty value counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing location mode setting counts as location off.
                return false;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // This starts as true, so below API 28 or with a null LocationManager the result rests
            // on location mode alone.
            boolean isGPSProvider = true;
            if (locationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    isGPSProvider = locationManager.isLocationEnabled();//只有在API28或以上才可用
                }
            }
            // The mode must be above sensors-only, meaning battery saving or high accuracy. OFF
            // and SENSORS_ONLY both give false, even when GPS is available.
            return (locationMode > Settings.Secure.LOCATION_MODE_SENSORS_ONLY &&
                    isGPSProvider);
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
