/*
 * Groups stateless static helpers used across the app: text encoding and filtering, device and
 * system queries, screen metrics, image decoding and saving, system sharing, and copying, deleting
 * and reading files. Nothing is cached between calls; each method reads the system, Context or
 * file it is given at call time, and the filter patterns are compiled anew each time. Most
 * failures become a fallback value such as "", null or false and are logged under TAG, while
 * saveImage and getImageStream throw IOException to their caller. Image rotation and drawable
 * conversion are handed to ImageUtils, and the current SSID comes from WiFiAdmin.
 */
package com.dalmevan.dalmevan.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.apconfig.WiFiAdmin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {

    /**
     * Prefix for every log line these helpers write through LogUtils.
     */
    private static final String TAG = "Utils>>";

    /**
     * 设备名允许的字符以外的字符：只保留字母（含中文等）、数字、空格、'-' 和 '_'
     */
    private static final String REGEX_FILTER = "[^\\p{L}\\p{M}\\p{N} _\\-]";

    /**
     * 分组名、备注名中不允许的特殊字符（半角和全角标点）
     */
    private static final String REGEX_FILTER2 =
            "[`~!@#$%^&*()+=|{}':;,\\\\\\[\\].<>/?\"！￥…（）—【】‘；：”“’。，、？]";

    /**
     * Used for both the connect and the read timeout in getImageStream, in milliseconds, so a
     * stalled server fails after about 5 seconds in each phase.
     */
    private static final int IMAGE_CONNECT_TIMEOUT = 5000;

    // ---------------------------------------------------------------- 字符串

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input gives null, not "", unlike decodeBase64 and shaEncode.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte aSrc : src) {
            // Masking with 0xFF maps a signed byte to 0..255, so -1 becomes 255 and prints as "ff"
            // rather than "ffffffff".
            int v = aSrc & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 get a leading zero so every byte takes exactly two characters; for
            // example 10 gives "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Base64 解码为 UTF-8 文本；空输入或非法的 Base64 得到 ""
     */
    public static String decodeBase64(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            // Decoding is all or nothing: malformed input throws IllegalArgumentException and the
            // method returns "", never partial text.
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "decodeBase64: " + e.getMessage());
            return "";
        }
    }

    /**
     * SHA-1 摘要，小写十六进制
     */
    public static String shaEncode(String data) {
        try {
            // The name "SHA" resolves to SHA-1, so the digest is 20 bytes and the result is 40 hex
            // characters; a null data throws NullPointerException at getBytes instead of returning
            // "".
            MessageDigest digest = MessageDigest.getInstance("SHA");
            byte[] bytes = digest.digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "shaEncode: " + e.getMessage());
            return "";
        }
    }

    /**
     * 去掉设备名中不允许的字符
     */
    public static String stringFilter(String str) {
        // For example "My-Cam #1!" becomes "My-Cam 1"; combining marks are kept so accented
        // letters stay whole.
        return Pattern.compile(REGEX_FILTER).matcher(str).replaceAll("");
    }

    /**
     * 去掉分组名、备注名中的特殊字符
     */
    public static String stringFilter2(String str) {
        // Letters, digits, spaces, '_' and '-' are not in the class and pass through, so "Home
        // (1)!" becomes "Home 1".
        return Pattern.compile(REGEX_FILTER2).matcher(str).replaceAll("");
    }

    /**
     * 取 url 中某个参数的值，没有该参数时为 null
     */
    public static String getParamByUrl(String url, String name) {
        // Pattern.quote makes the name literal, and the leading [?&] stops a longer name from
        // matching, so "id" is not found in "?xid=3". The value runs to the next '&' or '#' and is
        // returned still URL-encoded; "?a=&b=2" gives "" for "a".
        Matcher matcher = Pattern.compile("[?&]" + Pattern.quote(name) + "=([^&#]*)").matcher(url);
        // find() stops at the first match, so a repeated parameter returns its first value.
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static byte intToByte(int value) {
        // The cast keeps only the low 8 bits, so 255 gives -1 and 300 gives 44.
        return (byte) value;
    }

    /**
     * 文件大小的可读形式，例如 1536 为 "1.50KB"
     */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Below 1024 the size prints as a whole number of bytes without decimals; negative sizes
        // also land here, so -5 gives "-5B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            // Each step divides by a double, so 1048576 gives "1.00MB", and anything from
            // 1073741824 up is shown in GB.
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    // ---------------------------------------------------------------- 系统与手机

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel(Context context) {
        return Build.MODEL;
    }

    /**
     * 系统语言，例如 "zh"、"en"
     */
    public static String getSystemLanguage() {
        // Resources.getSystem() reflects the device locale, not a locale the app has set on its
        // own resources; getLocalLanguage reads the app's configuration instead.
        Configuration configuration = Resources.getSystem().getConfiguration();
        // From Android 7.0 the configuration holds a locale list whose first entry is the
        // preferred one; older versions only have the single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        return locale.getLanguage();
    }

    /**
     * 应用当前使用的语言和地区，例如 "zh-CN"（与 LoginActivity 保存的 local_language 同形式）
     */
    public static String getLocalLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        // A locale without a country gives a trailing dash, for example "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getAppVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionName is read from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用是否不在前台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list only holds processes this app may see and can be null, which is treated as
        // background.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package is checked, so a secondary process
            // whose name adds a ":" suffix is ignored.
            if (process.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND, including IMPORTANCE_VISIBLE,
                // counts as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Reached when no process with the package name is listed.
        return true;
    }

    /**
     * 是否运行在电视上
     */
    public static boolean isRunningTv() {
        // Uses the application instance from App, so no Context argument is needed.
        UiModeManager uiModeManager = (UiModeManager) App.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * 当前连接的 WiFi 是否为名称中含 head 的设备热点（不区分大小写）
     */
    public static boolean isConnectedRenvovioWifi(Context context, String head) {
        String ssid = WiFiAdmin.currentWifi(context);
        // Lower-casing both sides makes the match case-insensitive; an empty head matches every
        // SSID, since every string contains "".
        return ssid.toLowerCase().contains(head.toLowerCase());
    }

    /**
     * 系统屏幕亮度的最大值（多数设备为 255）
     */
    public static int getSystemMaxBrightness() {
        Resources system = Resources.getSystem();
        // The maximum comes from a framework integer resource looked up by name; getIdentifier
        // returns 0 when this Android build does not define it, and 255 is used then.
        int id = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
        if (id != 0) {
            return system.getInteger(id);
        }
        return 255;
    }

    // ---------------------------------------------------------------- 屏幕

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: at density 2.75, 10dp
        // is 27.5 and becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px2(Context context, float dpValue) {
        // applyDimension returns a float that the cast truncates, so the same 10dp at density 2.75
        // gives 27, one pixel less than dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        // Reads metrics from Resources.getSystem(), which needs no Context, while the overloads
        // below read the given context's own resources.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return {宽, 高}，随当前横竖屏
     */
    public static int[] getScreenWidthAndHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The framework status bar height dimension is looked up by name; 0 is returned when it is
        // not found, so callers should treat 0 as unknown.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * 屏幕当前的旋转角度：0、90、180 或 270
     */
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Surface.ROTATION_* are index constants, not degrees; the switch converts them, and
        // ROTATION_0 falls into default.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面。Called before super.onCreate, so it only sets window flags.
     */
    public static void setImmersiveStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flags are changed before the color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lays content out under the status bar and LAYOUT_STABLE keeps insets
        // steady while bars show and hide, so top content needs its own padding, for example from
        // getStatusBarHeight.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    // ---------------------------------------------------------------- 图片

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ImageUtils.drawableToBitmap(drawable);
    }

    /**
     * 解码图片数据并按 orientation 旋转；无法解码时为 null
     */
    public static Bitmap getBitmapFromBytes(byte[] data, BitmapFactory.Options options, int orientation) {
        // Decodes the whole array; data must not be null, since its length is read here.
        return getBitmapFromBytes(data, data.length, options, orientation);
    }

    public static Bitmap getBitmapFromBytes(byte[] data, int length, BitmapFactory.Options options, int orientation) {
        // Only the first length bytes are decoded, starting at offset 0; the rotation is then
        // applied by ImageUtils.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        return ImageUtils.getRotateBitmap(bitmap, orientation);
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap getScaleBmp(Bitmap bitmap, int width, int height) {
        // filter true smooths the result with bilinear filtering; the aspect ratio is not kept, so
        // callers choose both sizes.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 打开网络图片的输入流；服务器没有返回 200 时为 null
     */
    public static InputStream getImageStream(String path) throws IOException {
        // openConnection does not connect yet; the request is sent when getResponseCode is called
        // below.
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        connection.setConnectTimeout(IMAGE_CONNECT_TIMEOUT);
        connection.setReadTimeout(IMAGE_CONNECT_TIMEOUT);
        connection.setRequestMethod("GET");
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // The caller owns this stream and must close it.
            return connection.getInputStream();
        }
        return null;
    }

    /**
     * 保存图片到 dir 目录下，文件名以 .png 结尾时存为 PNG，否则为 JPEG
     *
     * @return 保存的文件路径
     */
    public static String saveImage(Bitmap bitmap, String dir, String name) throws IOException {
        File folder = new File(dir);
        // The result of mkdirs is not checked; if the folder still does not exist, the
        // FileOutputStream below throws IOException.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        // The extension check ignores case, so "A.PNG" is saved as PNG; every other name,
        // including one without an extension, gets JPEG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG quality, and PNG, being lossless, ignores it; a file
            // of the same name is overwritten.
            bitmap.compress(format, 100, fos);
            fos.flush();
        } finally {
            // finally closes the stream even when compress or flush throws, and that exception
            // still reaches the caller.
            fos.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * 同 saveImage，保存失败时返回 ""
     */
    public static String saveImageAndReturnPath(Bitmap bitmap, String dir, String name) {
        try {
            return saveImage(bitmap, dir, name);
        } catch (IOException e) {
            LogUtils.e(TAG, "saveImageAndReturnPath: " + e.getMessage());
            return "";
        }
    }

    /**
     * 把已编码的图片数据（JPEG）原样写入 dir 目录；name 为空时以当前毫秒数命名
     *
     * @return 文件路径，失败时为 ""
     */
    public static String saveBitmapToSdCard(byte[] data, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (name == null || name.isEmpty()) {
            // Millisecond names keep repeated saves from overwriting each other unless two land in
            // the same millisecond.
            name = System.currentTimeMillis() + ".jpg";
        }
        File file = new File(folder, name);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The bytes are written as given, with no decoding or re-encoding, so the file
                // holds whatever format data already has, whatever its extension.
                fos.write(data);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "saveBitmapToSdCard: " + e.getMessage());
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * 调用系统分享；imgPath 为空时分享文字
     */
    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty path shares text only, with subject and text added below.
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain");
        } else {
            File file = new File(imgPath);
            if (file.exists() && file.isFile()) {
                intent.setType("image/*");
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(context.getApplicationContext(),
                            context.getApplicationContext().getPackageName() + ".selector.provider", file);
                    // Lets the receiving app read the content URI without holding a storage
                    // permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // Needed because context may not be an Activity, and a non-Activity context can only start
        // activities in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser lists the apps that accept ACTION_SEND with this type, under activityTitle.
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }

    // ---------------------------------------------------------------- 文件

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteDir(File dir) {
        // Children are removed first, depth first, because File.delete fails on a directory that
        // is not empty.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            // listFiles returns null on an I/O error or missing permission; the loop is then
            // skipped and the final delete fails.
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        // Only this top-level delete is reported, so a child that could not be removed shows up as
        // false here; a path that does not exist also gives false.
        return dir.delete();
    }

    /**
     * 复制文件，deleteSource 为 true 时复制成功后删除源文件
     */
    public static boolean copyFile(String sourcePath, String destPath, boolean deleteSource) {
        File source = new File(sourcePath);
        File dest = new File(destPath);
        // Missing parent folders of the destination are created first; a destination without a
        // parent gives null and is skipped.
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    // The 8 KB buffer is reused; read returns -1 at end of file and may fill fewer
                    // bytes than the buffer holds, so only the bytes read are written.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                } finally {
                    // The nested finally blocks close the output before the input, and each one
                    // still closes if the step inside it throws.
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "copyFile: " + e.getMessage());
            return false;
        }
        // The source is only deleted after the copy has finished without an IOException.
        if (deleteSource) {
            source.delete();
        }
        return true;
    }

    /**
     * 读取文本文件内容，读取失败时为 ""
     */
    public static String readTxt(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // All bytes are gathered before decoding, so a multi-byte UTF-8 character split
                // across two 4 KB reads comes out intact.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "readTxt: " + e.getMessage());
            return "";
        }
    }
}
