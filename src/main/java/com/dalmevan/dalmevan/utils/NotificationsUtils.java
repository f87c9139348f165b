/*
 * Covers the app's notification-permission steps. It checks whether this app's notifications are
 * on and opens the system screen where the user can turn them on. It can also dismiss a prompt
 * dialog held in a static field. The screen opened depends on the Android version, because the
 * per-app notification settings page only exists from Android 8.0.
 */
package com.dalmevan.dalmevan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限工具
 */
public class NotificationsUtils {

    // 提示打开通知的对话框
    private static Dialog notificationDialog;

    /**
     * 应用的通知是否已打开
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页面（Android 8.0 以下打开应用详情页）
     */
    public static void gotoNotificationSettings(Activity activity) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * 关闭提示对话框
     */
    public static void closeNotificationDialog() {
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.dismiss();
        }
        // The static reference is cleared even when the dialog is already hidden, so the dialog
        // and the Activity it was built with are not held after it closes.
        notificationDialog = null;
    }
}
