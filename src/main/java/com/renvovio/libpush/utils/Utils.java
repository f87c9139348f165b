package com.renvovio.libpush.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Device information for the push registration and the meta-data that carries each push
 * platform's app id and key.
 */
public class Utils {
    private static String TAG = "PushUtils>>";

    /**
     * @return 手机品牌 (Build.BRAND, e.g. "Xiaomi", "Redmi", "Meizu", "OPPO")
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * @return 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns "" when the id cannot be read: no phone-state permission, or Android 10 and later,
     * where apps may no longer read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Catching Exception covers the SecurityException thrown without the permission or on
        // Android 10 and later.
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "getIMEI: " + e);
        }
        // Never returns null.
        return imei == null ? "" : imei;
    }

    /**
     * Same rules as getIMEI; "" also when there is no SIM.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        String imsi = null;
        try {
            // A null TelephonyManager, on a device without telephony, ends up in the catch below
            // and gives "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            Log.e(TAG, "getIMSI: " + e);
        }
        // Never returns null.
        return imsi == null ? "" : imsi;
    }

    /**
     * Reads a meta-data value declared on a receiver in the manifest; null when the receiver or
     * the key is not declared. Numbers are returned as text.
     */
    public static String getReceiverMetaData(Context context, String receiverClassName, String key) {
        try {
            // ComponentName(context, name) looks in this app's own package. The name must be the
            // fully qualified class name as declared in the manifest.
            ComponentInfo info = context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, receiverClassName), PackageManager.GET_META_DATA);
            // metaData is null when the receiver declares no meta-data; getMetaValue turns that
            // into null.
            return getMetaValue(info.metaData, key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getReceiverMetaData: " + receiverClassName + " not declared");
        }
        return null;
    }

    /**
     * Reads a meta-data value declared on a service in the manifest; null when the service or the
     * key is not declared. Numbers are returned as text.
     */
    public static String getServiceMetaData(Context context, String serviceClassName, String key) {
        try {
            ComponentInfo info = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, serviceClassName), PackageManager.GET_META_DATA);
            // metaData is null when the service declares no meta-data; getMetaValue turns that
            // into null.
            return getMetaValue(info.metaData, key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getServiceMetaData: " + serviceClassName + " not declared");
        }
        return null;
    }

    /**
     * A purely numeric android:value is stored as a number, so the value is read as an Object.
     */
    private static String getMetaValue(Bundle metaData, String key) {
        if (metaData == null) {
            return null;
        }
        // Getting the value as an Object avoids a cast failure when it is stored as a number. For
        // android:value="123456", Bundle.get returns an Integer and String.valueOf gives "123456".
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
